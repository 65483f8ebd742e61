package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.talvavio.util.AUnitParser;
import java.util.Arrays;
import java.util.List;

/**
 * Edit popup for a satellite entry that serves two layouts, chosen by layoutId. Each spinner's
 * text turns black when its selection equals the value held in satinfoData and red when it
 * differs, so the user can see which fields were changed.
 */
public class EditSatelliteFragment extends Fragment implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener,
        View.OnFocusChangeListener,
        RadioGroup.OnCheckedChangeListener,
        TextView.OnEditorActionListener,
        CompoundButton.OnCheckedChangeListener,
        OnMyTextWatcherListener {

    public SatInfo satinfoData;
    public DataMap lnbDic = new DataMap();

    // T240CKU
    private Spinner EWTextField_T240CKU;
    private Spinner verificationTextField_T240CKU;
    private Spinner kuPolarityTextField_T240CKU;
    private Spinner trackingBandTextField_T240CKU;
    private Spinner kuLocalTextField_T240CKU;

    private Spinner EWTextField;
    private Spinner trackingTextField;
    private Spinner rxPolTextField;
    private Spinner txPolTextField;
    private Spinner verificationTextField;

    private Spinner lnbTypeTextField;
    private List<String> lnbTypeList;

    private MyArrayAdapter<String> adapterEw;
    private MyArrayAdapter<String> adapterEw_T204KCU;
    private MyArrayAdapter<String> adapterTracking;
    private MyArrayAdapter<String> adapterRxPol;
    private MyArrayAdapter<String> adapterTxPol;
    private MyArrayAdapter<String> adapterVerification;
    private MyArrayAdapter<String> adapterVerification_T240CKU;
    private MyArrayAdapter<String> adapterLnbType;
    private MyArrayAdapter<String> adapterKuPol_T240CKU;
    private MyArrayAdapter<String> adapterTrackingBand_T240CKU;
    private MyArrayAdapter<String> adapterKuLocal_T240CKU;

    private List<String> worldLnbLocalList;

    public int layoutId;

    private EditText lnb13V0kHzTextField;
    private EditText lnb18V0kHzTextField;
    private EditText lnb13V22kHzTextField;
    private EditText lnb18V22kHzTextField;
    public SatInfo editSatinfoData;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A missing reference entry is replaced with an empty SatInfo so the comparisons below
        // have an object to read. The string fields on it, such as EW, may still be null.
        if(satinfoData == null) {
            satinfoData = new SatInfo();
        }

        // T240C KU
        if(layoutId == R.layout.pop_edit_satellite_t240) {
            if(adapterView == EWTextField_T240CKU) {
                // East/West is shown as position 0 for E and 1 for W. The position that matches
                // the stored value is shown black. If EW is neither E nor W, the color is left
                // unchanged.
                if(satinfoData.EW.equals("E")) {
                    if(i == 0) {
                        adapterEw_T204KCU.setTextColor(R.color.color_black);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    }
                    else if(i == 1) {
                        adapterEw_T204KCU.setTextColor(R.color.color_red);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    }
                }
                else if(satinfoData.EW.equals("W")) {
                    if(i == 0) {
                        adapterEw_T204KCU.setTextColor(R.color.color_red);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    } else if (i == 1) {
                        adapterEw_T204KCU.setTextColor(R.color.color_black);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    }
                }
            }
            else if(adapterView == verificationTextField_T240CKU) {
                verificationTextField_T240CKU.setTag(i);
                // The edited copy stores verification as a string form of the spinner index, which
                // matches how satinfoData stores it. It is parsed back below for the comparison.
                editSatinfoData.verification = String.valueOf(i);

                if(i == AUnitParser.parseInt(satinfoData.verification)) {
                    adapterVerification_T240CKU.setTextColor(R.color.color_black);
                    adapterVerification_T240CKU.notifyDataSetChanged();
                } else {
                    adapterVerification_T240CKU.setTextColor(R.color.color_red);
                    adapterVerification_T240CKU.notifyDataSetChanged();
                }
            }
            else if(adapterView == kuPolarityTextField_T240CKU) {
                kuPolarityTextField_T240CKU.setTag(i);

                if(i == satinfoData.kupolarity) {
                    adapterKuPol_T240CKU.setTextColor(R.color.color_black);
                    adapterKuPol_T240CKU.notifyDataSetChanged();
                } else {
                    adapterKuPol_T240CKU.setTextColor(R.color.color_red);
                    adapterKuPol_T240CKU.notifyDataSetChanged();
                }
            }
            else if(adapterView == trackingBandTextField_T240CKU) {
                trackingBandTextField_T240CKU.setTag(i);

                if(i == satinfoData.trackingband) {
                    adapterTrackingBand_T240CKU.setTextColor(R.color.color_black);
                    adapterTrackingBand_T240CKU.notifyDataSetChanged();
                } else {
                    adapterTrackingBand_T240CKU.setTextColor(R.color.color_red);
                    adapterTrackingBand_T240CKU.notifyDataSetChanged();
                }
            }
            else if(adapterView == kuLocalTextField_T240CKU) {
                kuLocalTextField_T240CKU.setTag(i);

                // This compares the selected list text with kurxhighlocal rather than comparing
                // indices, because the reference value is stored as a string. It reads
                // getSelectedItemPosition, which should equal i here.
                if(worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition()).equals(satinfoData.kurxhighlocal)) {
                    adapterKuLocal_T240CKU.setTextColor(R.color.color_black);
                    adapterKuLocal_T240CKU.notifyDataSetChanged();
                } else {
                    adapterKuLocal_T240CKU.setTextColor(R.color.color_red);
                    adapterKuLocal_T240CKU.notifyDataSetChanged();
                }
            }
        }
        else if(layoutId == R.layout.pop_edit_satellite) {
            if(adapterView == EWTextField) {
                if (satinfoData.EW.equals("E")) {
                    if(i == 0) {
                        adapterEw.setTextColor(R.color.color_black);
                        adapterEw.notifyDataSetChanged();
                    }
                    else if(i == 1) {
                        adapterEw.setTextColor(R.color.color_red);
                        adapterEw.notifyDataSetChanged();
                    }
                }
                else if(satinfoData.EW.equals("W")) {
                    if(i == 0) {
                        adapterEw.setTextColor(R.color.color_red);
                        adapterEw.notifyDataSetChanged();
                    } else if (i == 1) {
                        adapterEw.setTextColor(R.color.color_black);
                        adapterEw.notifyDataSetChanged();
                    }
                }
            } else if(adapterView == trackingTextField) {
                trackingTextField.setTag(i);
                // Only tracking type and verification are copied into editSatinfoData at selection
                // time. The other spinners record their choice only in their view tag, presumably
                // for later reading.
                editSatinfoData.trackingtype = i;

                if(i == satinfoData.trackingtype) {
                    adapterTracking.setTextColor(R.color.color_black);
                    adapterTracking.notifyDataSetChanged();
                } else {
                    adapterTracking.setTextColor(R.color.color_red);
                    adapterTracking.notifyDataSetChanged();
                }
            } else if(adapterView == rxPolTextField) {
                rxPolTextField.setTag(i);

                if(i == satinfoData.rxpolarity) {
                    adapterRxPol.setTextColor(R.color.color_black);
                    adapterRxPol.notifyDataSetChanged();
                } else {
                    adapterRxPol.setTextColor(R.color.color_red);
                    adapterRxPol.notifyDataSetChanged();
                }
            } else if(adapterView == txPolTextField) {
                txPolTextField.setTag(i);

                if(i == satinfoData.txpolarity) {
                    adapterTxPol.setTextColor(R.color.color_black);
                    adapterTxPol.notifyDataSetChanged();
                } else {
                    adapterTxPol.setTextColor(R.color.color_red);
                    adapterTxPol.notifyDataSetChanged();
                }
            } else if(adapterView == verificationTextField) {
                verificationTextField.setTag(i);
                editSatinfoData.verification = String.valueOf(i);

                if(i == AUnitParser.parseInt(satinfoData.verification)) {
                    adapterVerification.setTextColor(R.color.color_black);
                    adapterVerification.notifyDataSetChanged();
                } else {
                    adapterVerification.setTextColor(R.color.color_red);
                    adapterVerification.notifyDataSetChanged();
                }
            } else if(adapterView == lnbTypeTextField && (int) lnbTypeTextField.getTag(R.id.pos) != i) {

                // Clearing the R.id.pos tag means the lnbType branch runs again on a later
                // selection. The condition above uses the tag to skip the first callback for the
                // position that was set programmatically. getTag(R.id.pos) is unboxed to int, so
                // the tag must be set before this method first runs, or the cast throws.
                lnbTypeTextField.setTag(R.id.pos, 0);

                lnbTypeTextField.setTag(i);
                // Writes the selected LNB type index straight into the shared antenna data map, so
                // the choice takes effect before the edit is confirmed.
                AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNBPower, String.valueOf(i));

                // The last entry in lnbTypeList is treated as a custom type that maps to no preset
                // row. It is compared only against the plain tag, which is set to i just above, so
                // this test always matches and the inner else is never reached.
                if(i == lnbTypeList.size() - 1) {
                    if((int) lnbTypeTextField.getTag() == i) {
                        adapterLnbType.setTextColor(R.color.color_black);
                        adapterLnbType.notifyDataSetChanged();

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        adapterLnbType.setTextColor(R.color.color_red);

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                    }
                }
                else {
                    String lnb13v0khStr = "";
                    String lnb18v0khStr = "";
                    String lnb13v22khStr = "";
                    String lnb18v22khStr = "";

                    // values from the loaded library
                    if(((MainActivity)getActivity()).loadSatelliteFragment != null && ((MainActivity)getActivity()).loadSatelliteFragment.isLibrary) {
                        Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

                        // The ordinal range relies on the declaration order of MODEL_TYPES. It
                        // covers models from V240C up to, but not including, T240CKU. For those
                        // models all four LNB slots take the single crxlocal value, so the
                        // library's per-voltage LNB keys are ignored.
                        if(tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
                            lnb13v0khStr = satinfoData.crxlocal;
                            lnb18v0khStr = satinfoData.crxlocal;
                            lnb13v22khStr = satinfoData.crxlocal;
                            lnb18v22khStr = satinfoData.crxlocal;
                        }
                        else {
                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V0KHz)) {
                                lnb13v0khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V0KHz);
                            }

                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V0KHz)) {
                                lnb18v0khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V0KHz);
                            }

                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V22KHz)) {
                                lnb13v22khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V22KHz);
                            }

                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V22KHz)) {
                                lnb18v22khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V22KHz);
                            }
                        }
                    }
                    // values from the antenna data map
                    else {
                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V0KHz)) {
                            lnb13v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
                        }

                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V0KHz)) {
                            lnb18v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
                        }

                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V22KHz)) {
                            lnb13v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
                        }

                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V22KHz)) {
                            lnb18v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
                        }
                    }

                    // Order matters here: 13V/0kHz, 18V/0kHz, 13V/22kHz, 18V/22kHz. It must match
                    // the column order of each row in Struct.SMW_LNB_TYPE_ARRAY so the whole tuple
                    // can be looked up as a row.
                    List<String> lnbtypeArr = Arrays.asList(lnb13v0khStr, lnb18v0khStr, lnb13v22khStr, lnb18v22khStr);

                    // fall back to the last entry when the values match no known LNB type
                    int index = lnbTypeList.size() - 1;

                    // The current tuple is matched against the preset rows. If no row matches,
                    // index stays at the last entry, so the custom type counts as unchanged.
                    if(AListUtil.contains(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr)) {
                        index = AListUtil.indexOf(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr);
                    }

                    if(i == index) {
                        adapterLnbType.setTextColor(R.color.color_black);
                        adapterLnbType.notifyDataSetChanged();

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        adapterLnbType.setTextColor(R.color.color_red);
                        adapterLnbType.notifyDataSetChanged();

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                    }
                }

                // The size check guards the get() below. An index past the preset rows, such as
                // the custom entry, leaves the four text fields unchanged, and nothing is written
                // to libDic or lnbDic.
                if(Struct.SMW_LNB_TYPE_ARRAY.size() > i) {
                    String[] arr = Struct.SMW_LNB_TYPE_ARRAY.get(i);

                    // Setting the ignore tag before setText presumably keeps the text watcher from
                    // treating these programmatic changes as user edits. It is set again for each
                    // field because each setText fires its own callback.
                    lnb13V0kHzTextField.setTag(R.bool.ignore, true);
                    lnb13V0kHzTextField.setText(arr[0]);

                    lnb18V0kHzTextField.setTag(R.bool.ignore, true);
                    lnb18V0kHzTextField.setText(arr[1]);

                    lnb13V22kHzTextField.setTag(R.bool.ignore, true);
                    lnb13V22kHzTextField.setText(arr[2]);

                    lnb18V22kHzTextField.setTag(R.bool.ignore, true);
                    lnb18V22kHzTextField.setText(arr[3]);

                    // The edited LNB values go to one of two places. In library mode they go to
                    // the loaded library entry (libDic or editSatinfoData). Otherwise they go to
                    // this fragment's lnbDic, which keeps the shared antenna map untouched.
                    if(((MainActivity)getActivity()).loadSatelliteFragment != null && ((MainActivity)getActivity()).loadSatelliteFragment.isLibrary) {
                        Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

                        // The first half of this condition is implied by the equality check, so
                        // only T240CKU copies the 13V/0kHz value into editSatinfoData.crxlocal.
                        // Every other model writes all four values into libDic.
                        if(tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
                            editSatinfoData.crxlocal = lnb13V0kHzTextField.getText().toString();
                        }
                        else {
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V0KHz, lnb13V0kHzTextField.getText().toString());
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V0KHz, lnb18V0kHzTextField.getText().toString());
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V22KHz, lnb13V22kHzTextField.getText().toString());
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V22KHz, lnb18V22kHzTextField.getText().toString());
                        }
                    } else {
                        lnbDic.put(DataMap.KEY.LNB13V0KHz, lnb13V0kHzTextField.getText().toString());
                        lnbDic.put(DataMap.KEY.LNB18V0KHz,lnb18V0kHzTextField.getText().toString());
                        lnbDic.put(DataMap.KEY.LNB13V22KHz,lnb13V22kHzTextField.getText().toString());
                        lnbDic.put(DataMap.KEY.LNB18V22KHz, lnb18V22kHzTextField.getText().toString());
                    }
                }
            }
        }
    }

    /**
     * There is nothing to restore when the selection is cleared, so the colors keep their last
     * state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
