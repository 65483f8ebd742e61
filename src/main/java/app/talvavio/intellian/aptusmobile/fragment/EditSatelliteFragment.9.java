package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AListUtil;
import com.talvavio.util.ALog;
import com.talvavio.util.AUnitParser;
import java.util.Arrays;
import java.util.List;

/**
 * Screen that shows or edits one satellite entry. It listens to its own widgets and fills them
 * from satinfoData, editSatinfoData and lnbDic in refreshData().
 */
public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private RadioButton rb_ku, rb_c;
    private RadioGroup rg_sat_type;
    private TextView txt_sat_type_colon, txt_sat_type;
    private Spinner lnbTypeTextField;
    private EditText nameTextField;
    private EditText localTextField;
    private EditText longitudeTextField;
    private Spinner EWTextField;
    private EditText skewOffsetTextField;
    private Spinner txPolTextField;
    private Spinner trackingTextField;
    private Spinner rxPolTextField;
    private Spinner verificationTextField;
    private EditText dvbNIDTextField;
    private EditText dvbFreqTextField;
    private EditText dvbSymbolTextField;
    private EditText nbdFreqTextField;
    private EditText nbdBandwidthTextField;
    private TextView nbdBaseLocalTextField;

    private EditText lnb13V0kHzTextField;
    private EditText lnb13V22kHzTextField;
    private EditText lnb18V0kHzTextField;
    private EditText lnb18V22kHzTextField;

    private Button editButton;
    private Button btn_set_local;
    private List<String> trackingList, polList, polarityArr;
    private List<String> verificationList;
    private List<String> ewList;

    public DataMap lnbDic = new DataMap();
    private MyArrayAdapter<String> adapterLnbType;
    private MyArrayAdapter<String> adapterEw;
    private MyArrayAdapter<String> adapterTracking;
    private MyArrayAdapter<String> adapterRxPol;
    private MyArrayAdapter<String> adapterTxPol;
    private MyArrayAdapter<String> adapterVerification;
    private TextView txt_rx_pol_colon, txt_rx_pol, txt_tx_pol_colon, txt_tx_pol;

    public Struct.EDIT_SAT_INFO_TYPE infoType;
    private TextView lnbPowerLabel;

    private CheckBox cb_lnb13V0, cb_lnb18V0, cb_lnb13V22, cb_lnb18V22;
    public SatInfo editSatinfoData, satinfoData;

    /**
     * Copies the current satellite and LNB data into the widgets. It can be called again and
     * again. A field is rewritten only if its text colour is still black, its text differs from
     * the data, and it does not have focus. This keeps what the user is typing from being
     * overwritten.
     */
    @SuppressLint("ResourceAsColor")
    public void refreshData() {
        // The widgets and getResources() need the fragment to be attached, so a detached fragment
        // returns here and changes nothing.
        if (!isAdded()) return;
        // Both data objects may be missing on the first call. Creating empty ones lets the reads
        // below go ahead without null checks.
        if (editSatinfoData == null) editSatinfoData = new SatInfo();
        if (satinfoData == null) satinfoData = new SatInfo();

        // The antenna model decides which polarities, band controls and LNB slots apply.
        // Everything below branches on it.
        Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

        if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V1 || tp == Struct.MODEL_TYPES.MODEL_SERIES_V2 || tp == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
            // These models only ever offer the first two entries of polList. The list needs at
            // least two items, and at least four where entries 2 and 3 are read.
            polarityArr = Arrays.asList(polList.get(0), polList.get(1));
        } else {
            // Only the current-satellite view narrows the polarity list to the antenna's
            // configured polarity. Add and edit views get the full polList.
            if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
                Struct.SYSTEM_CONFIGURATION_BIT polarity = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.class);
                if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                        if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
                            polarityArr = Arrays.asList(polList.get(0), polList.get(1));
                        } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
                            polarityArr = Arrays.asList(polList.get(2), polList.get(3));
                        } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
                            // Linear plus circular offers all of polList. If the polarity matches
                            // none of these cases, polarityArr keeps its value from the last call.
                            polarityArr = polList;
                        }

                    } else if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
                        polarityArr = Arrays.asList(polList.get(0), polList.get(1));
                    }
                } else {
                    if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
                        polarityArr = Arrays.asList(polList.get(0), polList.get(1));
                    } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
                        polarityArr = Arrays.asList(polList.get(2), polList.get(3));
                    } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
                        polarityArr = polList;
                    }
                }
            } else {
                polarityArr = polList;
            }
        }

        // Both polarity spinners are refilled from the same list, so Rx and Tx always offer the
        // same choices.
        adapterRxPol.clear();
        adapterRxPol.addAll(polarityArr);
        adapterTxPol.clear();
        adapterTxPol.addAll(polarityArr);

        // Only this model lets the user choose between Ku and C, so the radio group is shown for
        // it alone. INVISIBLE keeps the layout space.
        if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
            txt_sat_type.setVisibility(View.VISIBLE);
            txt_sat_type_colon.setVisibility(View.VISIBLE);
            rg_sat_type.setVisibility(View.VISIBLE);
        } else {
            txt_sat_type.setVisibility(View.INVISIBLE);
            txt_sat_type_colon.setVisibility(View.INVISIBLE);
            rg_sat_type.setVisibility(View.INVISIBLE);
        }


        // The ordinal range depends on the declaration order of MODEL_TYPES. Reordering the enum
        // changes which models take this branch.
        if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
            Struct.SYSTEM_CONFIGURATION_BIT bit = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);
            if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                // With a C-band satellite only the 18V/0kHz slot stays usable. The LNB type
                // spinner and the other three slots are hidden or disabled.
                if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                    lnbTypeTextField.setVisibility(View.GONE);
                    cb_lnb13V0.setVisibility(View.GONE);
                    cb_lnb13V22.setVisibility(View.GONE);
                    cb_lnb18V22.setVisibility(View.GONE);

                    lnb13V0kHzTextField.setEnabled(false);
                    lnb13V22kHzTextField.setEnabled(false);
                    lnb18V22kHzTextField.setEnabled(false);

                    lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                }
            } else {
                if (bit == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
                    lnbTypeTextField.setVisibility(View.GONE);
                    cb_lnb13V0.setVisibility(View.GONE);
                    cb_lnb13V22.setVisibility(View.GONE);
                    cb_lnb18V22.setVisibility(View.GONE);

                    lnb13V0kHzTextField.setEnabled(false);
                    lnb13V22kHzTextField.setEnabled(false);
                    lnb18V22kHzTextField.setEnabled(false);

                    lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                }
            }
        } else if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
            txt_rx_pol.setVisibility(View.GONE);
            txt_rx_pol_colon.setVisibility(View.GONE);
            rxPolTextField.setVisibility(View.GONE);
            txt_tx_pol.setVisibility(View.GONE);
            txt_tx_pol_colon.setVisibility(View.GONE);
            txPolTextField.setVisibility(View.GONE);
        }


        if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
            editButton.setText("Edit");
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {
            editButton.setText("Edit");
            btn_set_local.setVisibility(View.GONE);
            lnbTypeTextField.setEnabled(false);
            lnb13V0kHzTextField.setEnabled(false);
            lnb13V22kHzTextField.setEnabled(false);
            lnb18V0kHzTextField.setEnabled(false);
            lnb18V22kHzTextField.setEnabled(false);


            // Disabling the spinner alone does not grey its items. The adapter background is
            // changed and redrawn as well.
            MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) lnbTypeTextField.getAdapter();
            adapter.setBackgroundColor(R.color.DISABLEDCOLOR);
            adapter.notifyDataSetChanged();

            lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD) {
            editButton.setText("Add");
            btn_set_local.setVisibility(View.GONE);
            lnbTypeTextField.setEnabled(false);
            lnb13V0kHzTextField.setEnabled(false);
            lnb13V22kHzTextField.setEnabled(false);
            lnb18V0kHzTextField.setEnabled(false);
            lnb18V22kHzTextField.setEnabled(false);

            MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) lnbTypeTextField.getAdapter();
            adapter.setBackgroundColor(R.color.DISABLEDCOLOR);
            adapter.notifyDataSetChanged();

            lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
        }


        if (satinfoData != null) {
            // NAME
            if (nameTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !nameTextField.getText().toString().equals(satinfoData.name) && !nameTextField.isFocused()) {
                nameTextField.setText(satinfoData.name);
            }

            // LONGITUDE
            if (longitudeTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !longitudeTextField.getText().toString().equals(satinfoData.longitude) && !longitudeTextField.isFocused()) {
                longitudeTextField.setText(satinfoData.longitude);
            }

            // EAST WEST
            String ewStr = "";
            // EW holds "E" or a value ending in "W". Anything else leaves an empty string, and
            // indexOf then gives -1.
            if (satinfoData.EW.equals("E"))  ewStr = "East";
            else if (satinfoData.EW.endsWith("W")) ewStr = "West";

            // selects the matching item from the list

            if (adapterEw.getTextColor()== R.color.color_black && !ewList.get(EWTextField.getSelectedItemPosition()).equals(ewStr) && !EWTextField.isFocused()) {
                EWTextField.setSelection(ewList.indexOf(ewStr));
            }

            // The band radio buttons are set only while neither is checked, so a choice the user
            // made survives a refresh.
            if (rg_sat_type.getCheckedRadioButtonId() == -1) {
                int sattypeStr = satinfoData.sattype;
                ALog.v("sattypeStr : " + sattypeStr);
                if (sattypeStr == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU.bit) {
                    rb_ku.setChecked(true);
                    rb_c.setChecked(false);
                } else if (sattypeStr == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C.bit) {
                    rb_ku.setChecked(false);
                    rb_c.setChecked(true);
                }
            }

            // LOCAL
            String localStr;
            // The current view shows the local frequency. The other views show the Rx local
            // frequency.
            if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT)
                localStr = editSatinfoData.local;
            else
                localStr = editSatinfoData.rxlocal;

            if (!localTextField.getText().toString().equals(localStr))
                localTextField.setText(localStr);

            // SKEW OFFSET
            if (skewOffsetTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK
                    && !skewOffsetTextField.getText().toString().equals(satinfoData.skewoffset)
                    && !skewOffsetTextField.isFocused()) {
                skewOffsetTextField.setText(satinfoData.skewoffset);
            }

            // Out-of-range indexes become an empty string. Its indexOf is -1, which is then passed
            // to setSelection.
            String trackingStr = "";
            if (satinfoData.trackingtype < trackingList.size())
                trackingStr = trackingList.get(satinfoData.trackingtype);

            // selects the matching item from the list
            if (adapterTracking.getTextColor()== R.color.color_black && !trackingList.get(trackingTextField.getSelectedItemPosition()).equals(trackingStr) && !trackingTextField.isFocused()) {
                trackingTextField.setSelection(trackingList.indexOf(trackingStr));
            }

            String rxStr = "";
            if (satinfoData.rxpolarity < polList.size())
                rxStr = polList.get(satinfoData.rxpolarity);

            // selects the matching item from the list
            if (adapterRxPol.getTextColor()== R.color.color_black && !rxPolTextField.getSelectedItem().toString().equals(rxStr) && !rxPolTextField.isFocused()) {
                rxPolTextField.setSelection(polList.indexOf(rxStr));
            }

            String txStr = "";
            if (satinfoData.txpolarity < polList.size())
                txStr = polList.get(satinfoData.txpolarity);

            // selects the matching item from the list

            if (adapterTxPol.getTextColor()== R.color.color_black && !txPolTextField.getSelectedItem().toString().equals(txStr) && !txPolTextField.isFocused()) {
                txPolTextField.setSelection(polList.indexOf(txStr));
            }

            String verifyStr = "";
            // The verification text is parsed on each use. If it is not numeric, AUnitParser
            // decides the index.
            if (AUnitParser.parseInt(satinfoData.verification) < verificationList.size())
                verifyStr = verificationList.get(AUnitParser.parseInt(satinfoData.verification));

            if (adapterVerification.getTextColor()== R.color.color_black && !verificationList.get(verificationTextField.getSelectedItemPosition()).equals(verifyStr) && !verificationTextField.isFocused()) {
                verificationTextField.setSelection(verificationList.indexOf(verifyStr));
            }

            /// DVB
            // FREQUENCY
            if (dvbFreqTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !dvbFreqTextField.getText().toString().equals(editSatinfoData.dvbfreq) &&
                    !dvbFreqTextField.isFocused()) {
                dvbFreqTextField.setText(satinfoData.dvbfreq);
            }

            //SYMBOL
            if (dvbSymbolTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !dvbSymbolTextField.getText().toString().equals(editSatinfoData.dvbsymbol) &&
                    !dvbSymbolTextField.isFocused()) {
                dvbSymbolTextField.setText(satinfoData.dvbsymbol);
            }

            //NID
            String nidStr = String.format("%04X", AUnitParser.parseInt(satinfoData.dvbnid) & 0xFFFF);
            if (dvbNIDTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !dvbNIDTextField.getText().toString().equals(nidStr) &&
                    !dvbNIDTextField.isFocused()) {
                dvbNIDTextField.setText(nidStr);
            }

            //NBD
            // FREQUENCY
            if (nbdFreqTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !nbdFreqTextField.getText().toString().equals(editSatinfoData.nbdfreq) &&
                    !nbdFreqTextField.isFocused()) {
                nbdFreqTextField.setText(satinfoData.nbdfreq);
            }
            //NBD
            // BANDWIDTH
            if (nbdBandwidthTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !nbdBandwidthTextField.getText().toString().equals(editSatinfoData.nbdbandwidth) &&
                    !nbdBandwidthTextField.isFocused()) {
                nbdBandwidthTextField.setText(satinfoData.nbdbandwidth);
            }

            // The base local value is written every time, without the focus or colour guard. For C
            // band it is replaced further down by crxlocal.
            nbdBaseLocalTextField.setText(satinfoData.rxlocal);

            // LNB BAND
            boolean is13v0khz = false, is18v0khz = false, is13v22khz = false, is18v22khz = false;
            String lnbpowerStr = "";
            String lnb13v0khStr = "", lnb18v0khStr = "";
            String lnb13v22khStr = "", lnb18v22khStr = "";

            Struct.MODEL_TYPES types = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

            // When the library screen is active, LNB values come from its libDic. Otherwise they
            // come from this fragment's lnbDic.
            if (((MainActivity) getActivity()).loadSatelliteFragment != null && ((MainActivity) getActivity()).loadSatelliteFragment.isLibrary) {
                int i = -1;
                // The LNB slot index i uses this order: 0=13V/0kHz, 1=18V/0kHz, 2=13V/22kHz,
                // 3=18V/22kHz. The lnbtypeArr order below must match it.
                if (tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() || tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V0KHz))
                        lnb13v0khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V0KHz);

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V22KHz))
                        lnb13v22khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V22KHz);

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V0KHz))
                        lnb18v0khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V0KHz);

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V22KHz))
                        lnb18v22khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V22KHz);

                    List<String> lnbtypeArr = Arrays.asList(lnb13v0khStr, lnb18v0khStr, lnb13v22khStr, lnb18v22khStr);

                    // The slot is found by matching the Ku low local frequency against the four
                    // slot values. If none match, i stays -1 and no power is selected.
                    if (AListUtil.contains(lnbtypeArr, editSatinfoData.kurxlowlocal)) {
                        i = AListUtil.indexOf(lnbtypeArr, editSatinfoData.kurxlowlocal);
                    }

                    int count = 0;
                    for (String value : lnbtypeArr) {
                        if (value.equals(editSatinfoData.kurxlowlocal)) {
                            count++;
                        }
                    }

                    // the local frequency matches several LNB slots, so take the stored LNB power instead
                    if (count > 1) {
                        i = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.intValue(DataMap.KEY.LNBPower);
                    }

                } else {

                    // For the models in the V240C range, every slot takes the C-band local value,
                    // and the type is treated as multi-LNB. Only 18V/0kHz switches to the Ku low
                    // local value for Ku satellites.
                    i = Struct.LNB_TYPE.LNB_MULTI.ordinal();
                    lnb13v0khStr = editSatinfoData.crxlocal;
                    lnb13v22khStr = editSatinfoData.crxlocal;
                    lnb18v22khStr = editSatinfoData.crxlocal;
                    if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                        lnb18v0khStr = editSatinfoData.crxlocal;
                        nbdBaseLocalTextField.setText(editSatinfoData.crxlocal);
                    } else {
                        lnb18v0khStr = editSatinfoData.kurxlowlocal;
                    }
                }
                // This maps the slot index to its label and checkbox. Any other value leaves the
                // label empty and all boxes unchecked.
                if (i == 0) {
                    lnbpowerStr = "13V+0KHz";
                    is13v0khz = true;
                } else if (i == 2) {
                    lnbpowerStr = "13V+22KHz";
                    is13v22khz = true;
                } else if (i == 1) {
                    lnbpowerStr = "18V+0KHz";
                    is18v0khz = true;
                } else if (i == 3) {
                    lnbpowerStr = "18V+22KHz";
                    is18v22khz = true;
                }

            } else {
                if (lnbDic.hasValue(DataMap.KEY.LNB13V0KHz))
                    lnb13v0khStr = lnbDic.stringValue(DataMap.KEY.LNB13V0KHz);

                if (lnbDic.hasValue(DataMap.KEY.LNB13V22KHz))
                    lnb13v22khStr = lnbDic.stringValue(DataMap.KEY.LNB13V22KHz);

                if (lnbDic.hasValue(DataMap.KEY.LNB18V22KHz))
                    lnb18v22khStr = lnbDic.stringValue(DataMap.KEY.LNB18V22KHz);

                // For the models in the V240C range, the 18V/0kHz slot follows the satellite band,
                // not lnbDic.
                if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {
                    if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                        lnb18v0khStr = editSatinfoData.crxlocal;
                        nbdBaseLocalTextField.setText(lnb18v0khStr);
                    } else {
                        lnb18v0khStr = editSatinfoData.kurxlowlocal;
                    }
                } else if (lnbDic.hasValue(DataMap.KEY.LNB18V0KHz)) {

                    lnb18v0khStr = lnbDic.stringValue(DataMap.KEY.LNB18V0KHz);
                }

                // LNBPower is stored as text using the same slot numbering, so "2" means
                // 13V+22kHz, not 18V.
                String powerStr = lnbDic.stringValue(DataMap.KEY.LNBPower);
                if (powerStr.equals("0")) {
                    lnbpowerStr = "13V+0KHz";
                    is13v0khz = true;
                } else if (powerStr.equals("2")) {
                    lnbpowerStr = "13V+22KHz";
                    is13v22khz = true;
                } else if (powerStr.equals("1")) {
                    lnbpowerStr = "18V+0KHz";
                    is18v0khz = true;
                } else if (powerStr.equals("3")) {
                    lnbpowerStr = "18V+22KHz";
                    is18v22khz = true;
                }
            }


            // The checkboxes are seeded only while none is checked, so a user's selection is kept.
            // silentSetCheck is used so that the change-listener callbacks do not fire.
            if (!cb_lnb13V0.isChecked() && !cb_lnb13V22.isChecked() && !cb_lnb18V0.isChecked() && !cb_lnb18V22.isChecked()) {
                silentSetCheck(cb_lnb13V0, is13v0khz);
                silentSetCheck(cb_lnb18V0, is18v0khz);
                silentSetCheck(cb_lnb13V22, is13v22khz);
                silentSetCheck(cb_lnb18V22, is18v22khz);
            }

            lnbPowerLabel.setText(lnbpowerStr);

            if (lnb13V0kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb13V0kHzTextField.getText().toString().equals(lnb13v0khStr) &&
                    !lnb13V0kHzTextField.isFocused()) {
                lnb13V0kHzTextField.setText(lnb13v0khStr);
            }
            // A slot whose frequency parses to 0 cannot be chosen. Its checkbox is enabled only
            // for a non-zero value.
            if (AUnitParser.parseInt(lnb13V0kHzTextField.getText().toString()) == 0) {
                cb_lnb13V0.setEnabled(false);
            } else {
                cb_lnb13V0.setEnabled(true);
            }

            if (lnb13V22kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb13V22kHzTextField.getText().toString().equals(lnb13v22khStr) &&
                    !lnb13V22kHzTextField.isFocused()) {
                lnb13V22kHzTextField.setText(lnb13v22khStr);
            }
            if (AUnitParser.parseInt(lnb13V22kHzTextField.getText().toString()) == 0) {
                cb_lnb13V22.setEnabled(false);
            } else {
                cb_lnb13V22.setEnabled(true);
            }

            if (lnb18V0kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb18V0kHzTextField.getText().toString().equals(lnb18v0khStr) &&
                    !lnb18V0kHzTextField.isFocused()) {
                lnb18V0kHzTextField.setText(lnb18v0khStr);
            }
            if (AUnitParser.parseInt(lnb18V0kHzTextField.getText().toString()) == 0) {
                cb_lnb18V0.setEnabled(false);
            } else {
                cb_lnb18V0.setEnabled(true);
            }

            if (lnb18V22kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb18V22kHzTextField.getText().toString().equals(lnb18v22khStr) &&
                    !lnb18V22kHzTextField.isFocused()) {
                lnb18V22kHzTextField.setText(lnb18v22khStr);
            }
            if (AUnitParser.parseInt(lnb18V22kHzTextField.getText().toString()) == 0) {
                cb_lnb18V22.setEnabled(false);
            } else {
                cb_lnb18V22.setEnabled(true);
            }

            // The array is in slot order 0..3. It is looked up as a whole in SMW_LNB_TYPE_ARRAY to
            // find the matching LNB type.
            String[] lnbtypeArr = new String[4];
            lnbtypeArr[0] = lnb13v0khStr;
            lnbtypeArr[1] = lnb18v0khStr;
            lnbtypeArr[2] = lnb13v22khStr;
            lnbtypeArr[3] = lnb18v22khStr;

            if (adapterLnbType.getTextColor()== R.color.color_black) {
                int index = AListUtil.indexOf(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr);
                // If no known type matches, the last entry of LNBTypeArray is selected. This
                // relies on both arrays sharing the same order.
                if (index == -1) {
                    index = getResources().getStringArray(R.array.LNBTypeArray).length - 1;
                }

                // The chosen index is also stored under the pos tag so the spinner's listener can
                // compare against it.
                lnbTypeTextField.setTag(R.id.pos, index);
                lnbTypeTextField.setSelection(index);
            }



        }
    }

}
