package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AListUtil;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.List;

public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    public SatInfo editSatinfoData;
    public Struct.EDIT_SAT_INFO_TYPE infoType;

    private List<String> ewList;
    private List<String> kuPolList;
    private List<String> verificationList;
    private List<String> worldLnbLocalList;

    private Spinner verificationTextField;
    private EditText nameTextField;
    private EditText dvbFreqTextField;
    private EditText dvbSymbolTextField;
    private EditText dvbNIDTextField;
    private EditText longitudeTextField;

    private Spinner EWTextField;

    private Spinner trackingTextField;

    private EditText skewOffsetTextField;
    private EditText localTextField;


    private Spinner rxPolTextField;

    private Spinner txPolTextField;


    private EditText nbdFreqTextField;
    private EditText nbdBandwidthTextField;
    private TextView nbdBaseLocalTextField;

    private Spinner lnbTypeTextField;


    private EditText lnb13V0kHzTextField;
    private EditText lnb18V0kHzTextField;
    private EditText lnb13V22kHzTextField;
    private EditText lnb18V22kHzTextField;


    private EditText cLocalTextField;

    private Spinner verificationTextField_T240CKU;
    private EditText nameTextField_T240CKU;
    private EditText longitudeTextField_T240CKU;
    private Spinner EWTextField_T240CKU;
    private EditText skewOffsetTextField_T240CKU;
    private EditText symbolTextField_T240CKU;
    private EditText nidTextField_T240CKU;
    private EditText freqTextField_T240CKU;
    private Spinner kuLocalTextField_T240CKU;
    private EditText cLocalTextField_T240CKU;

    private RadioGroup rg_sat_type_T240CKU;
    private RadioButton rb_KU_T240KCU;
    private RadioButton rb_C_T240KCU;
    private RadioButton rb_C_and_ku_T240CKU;
    private Button editButton_T240CKU;
    private Spinner kuPolarityTextField_T240CKU;
    private Spinner trackingBandTextField_T240CKU;

    private CheckBox cb_lnb13V0;
    private CheckBox cb_lnb13V22;
    private CheckBox cb_lnb18V0;
    private CheckBox cb_lnb18V22;

    private EditText textLocalFreq_TVRO;

    private MyArrayAdapter<String> adapterEw_T204KCU;
    private MyArrayAdapter<String> adapterKuPol_T240CKU;
    private MyArrayAdapter<String> adapterKuLocal_T240CKU;
    private MyArrayAdapter<String> adapterVerification_T240CKU;
    private MyArrayAdapter<String> adapterTrackingBand_T240CKU;

    private List<String> trackingBandList;

    public void refreshData_T240KCU() {
        // Views and resources are only reachable while the fragment is attached, so refreshing
        // before attach or after detach does nothing.
        if (isAdded() == false) {
            return;
        }

        if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
            editButton_T240CKU.setText("Edit");
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {
            editButton_T240CKU.setText("Edit");
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD) {
            editButton_T240CKU.setText("Add");
        }

        if (editSatinfoData != null) {
            // name
            if (nameTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (nameTextField_T240CKU.getText().toString().equals(editSatinfoData.name) == false && nameTextField_T240CKU.isFocused() == false) {
                    nameTextField_T240CKU.setText(editSatinfoData.name);
                }
            }
            // longitude
            if (longitudeTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (longitudeTextField_T240CKU.getText().toString().equals(editSatinfoData.longitude) == false && longitudeTextField_T240CKU.isFocused() == false) {
                    longitudeTextField_T240CKU.setText(editSatinfoData.longitude);
                }
            }

            // E/W
            String eW = "";
            // Only "E" and "W" are mapped to spinner labels. Any other value leaves an empty
            // string to look up in ewList.
            if (editSatinfoData.EW.equals("E")) {
                eW = "East";
            } else if (editSatinfoData.EW.equals("W")) {
                eW = "West";
            }

            // The adapter stores a color resource id, not a color value. This check only matches
            // because setEditMode stores R.color.color_black the same way.
            if (adapterEw_T204KCU.getTextColor() == R.color.color_black) {
                if (ewList.get(EWTextField_T240CKU.getSelectedItemPosition()).equals(eW) == false && EWTextField_T240CKU.isFocused() == false) {
                    EWTextField_T240CKU.setSelection(AListUtil.indexOf(ewList, eW));
                }
            }

            // skew offset
            if (skewOffsetTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (skewOffsetTextField_T240CKU.getText().toString().equals(editSatinfoData.skewoffset) == false && skewOffsetTextField_T240CKU.isFocused() == false) {
                    skewOffsetTextField_T240CKU.setText(editSatinfoData.skewoffset);
                }
            }

            // freq
            if (freqTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (freqTextField_T240CKU.getText().toString().equals(editSatinfoData.dvbfreq) == false && freqTextField_T240CKU.isFocused() == false) {
                    freqTextField_T240CKU.setText(editSatinfoData.dvbfreq);
                }
            }
            // symbol
            if (symbolTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (symbolTextField_T240CKU.getText().toString().equals(editSatinfoData.dvbsymbol) == false && symbolTextField_T240CKU.isFocused() == false) {
                    symbolTextField_T240CKU.setText(editSatinfoData.dvbsymbol);
                }
            }
            // nid
            String nidStr = String.format("%04X", AUnitParser.parseInt(editSatinfoData.dvbnid) & 0xFFFF);
            if (nidTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (nidTextField_T240CKU.getText().toString().equals(nidStr) == false && nidTextField_T240CKU.isFocused() == false) {
                    nidTextField_T240CKU.setText(nidStr);
                }
            }

            // verification
            String verificationStr = "";
            // The verification label is only looked up when the parsed index is inside the list.
            // Otherwise the label stays empty.
            if (verificationList.size() > AUnitParser.parseInt(editSatinfoData.verification)) {
                verificationStr = verificationList.get(AUnitParser.parseInt(editSatinfoData.verification));
            }
            if (adapterVerification_T240CKU.getTextColor() == R.color.color_black) {
                // A position of -1 means nothing is selected. That case is skipped so it is never
                // used as a list index.
                if (verificationTextField_T240CKU.getSelectedItemPosition() != -1 && verificationList.get(verificationTextField_T240CKU.getSelectedItemPosition()).equals(verificationStr) == false && verificationTextField_T240CKU.isFocused() == false) {
                    verificationTextField_T240CKU.setSelection(AUnitParser.parseInt(editSatinfoData.verification));
                    // The tag holds the index that was set here, so listeners can tell a
                    // programmatic selection apart from a user change.
                    verificationTextField_T240CKU.setTag(AUnitParser.parseInt(editSatinfoData.verification));
                }
            }

            // ku polarity
            String kuPolarityStr = kuPolList.get(editSatinfoData.kupolarity);
            if (adapterKuPol_T240CKU.getTextColor() == R.color.color_black) {
                if (kuPolarityTextField_T240CKU.getSelectedItemPosition() != -1 && kuPolList.get(kuPolarityTextField_T240CKU.getSelectedItemPosition()).equals(kuPolarityStr) == false && kuPolarityTextField_T240CKU.isFocused() == false) {
                    kuPolarityTextField_T240CKU.setSelection(editSatinfoData.kupolarity);
                    kuPolarityTextField_T240CKU.setTag(editSatinfoData.kupolarity);
                }
            }

            // tracking band
            String trackingBandStr = "";
            // An out-of-range tracking band leaves the label empty instead of failing the lookup.
            if (editSatinfoData.trackingband < trackingBandList.size()) {
                trackingBandStr = trackingBandList.get(editSatinfoData.trackingband);
            }
            if (adapterTrackingBand_T240CKU.getTextColor() == R.color.color_black) {
                if (trackingBandTextField_T240CKU.getSelectedItemPosition() != -1 && trackingBandList.get(trackingBandTextField_T240CKU.getSelectedItemPosition()).equals(trackingBandStr) == false && trackingBandTextField_T240CKU.isFocused() == false) {
                    trackingBandTextField_T240CKU.setSelection(editSatinfoData.trackingband);
                    trackingBandTextField_T240CKU.setTag(editSatinfoData.trackingband);
                }
            }

            // satellite type
            if (rg_sat_type_T240CKU.getCheckedRadioButtonId() == -1) {
                if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
                    rb_KU_T240KCU.setChecked(true);
                } else if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                    rb_C_T240KCU.setChecked(true);
                } else if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C_KU.value) {
                    rb_C_and_ku_T240CKU.setChecked(true);
                }
            }

            // local
            if (adapterKuLocal_T240CKU.getTextColor() == R.color.color_black) {
                // The Ku local value is matched by its text in worldLnbLocalList, not by an index.
                if (kuLocalTextField_T240CKU.getSelectedItemPosition() != -1 && worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition()).equals(editSatinfoData.kurxhighlocal) == false && kuLocalTextField_T240CKU.isFocused() == false) {
                    kuLocalTextField_T240CKU.setSelection(AListUtil.indexOf(worldLnbLocalList, editSatinfoData.kurxhighlocal));
                }
            }

            // c local
            if (cLocalTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (cLocalTextField_T240CKU.getText().toString().equals(editSatinfoData.crxlocal) == false && cLocalTextField_T240CKU.isFocused() == false) {
                    cLocalTextField_T240CKU.setText(editSatinfoData.crxlocal);
                }
            }
        }
    }

    /**
     * The lint suppression is needed because R.color ids are passed where a color is expected, for
     * the spinner adapters.
     */
    @SuppressLint("ResourceAsColor")
    private void setEditMode(boolean enable, List<View> childViews) {

        // A null list means the walk starts from the fragment's root view. Recursive calls pass
        // the children of one group.
        if (childViews == null) {
            childViews = new ArrayList<>();
            View subview = getView();
            for (int i = 0; i < ((ViewGroup) subview).getChildCount(); i++) {
                childViews.add(((ViewGroup) subview).getChildAt(i));
            }
        }

        for (int i = 0; i < childViews.size(); i++) {
            View subview = childViews.get(i);
            // The Spinner branch must stay ahead of the ViewGroup branch. A Spinner is itself a
            // ViewGroup and would otherwise be descended into instead of enabled or disabled.
            if (subview instanceof EditText) {
                EditText tf = (EditText) subview;
                if (enable == false) {
                    tf.setTextColor(MyColor.COLOR_BLACK);
                    tf.setGravity(Gravity.LEFT);
                    tf.setEnabled(false);
                    // In read-only mode the name field alone is drawn white and centered, unlike
                    // every other field.
                    if (tf == this.nameTextField) {
                        tf.setTextColor(getResources().getColor(R.color.color_white));
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                } else {
                    // The local fields stay disabled with a transparent background even in edit
                    // mode. They are shown but never typed into.
                    if (tf == this.localTextField || tf == this.nbdBaseLocalTextField || tf == this.cLocalTextField) {
                        tf.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        tf.setTextColor(MyColor.COLOR_BLACK);
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tf.setEnabled(false);
                    } else {
                        tf.setBackgroundResource(R.drawable.comm_edit_bg);
                        tf.setTextColor(MyColor.COLOR_BLACK);
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tf.setEnabled(true);
                    }
                }
            } else if (subview instanceof Spinner) {
                Spinner spinner = (Spinner) subview;
                // Spinners with any other adapter are left untouched.
                if (spinner.getAdapter() instanceof MyArrayAdapter) {
                    @SuppressWarnings("unchecked")
                    MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) spinner.getAdapter();
                    if (enable == false) {
                        adapter.setTextColor(R.color.color_black);
                        spinner.setEnabled(false);
                    } else {
                        adapter.setTextColor(R.color.color_black);
                        spinner.setEnabled(true);
                    }
                }
            } else if (subview instanceof ViewGroup) {
                List<View> subviews = new ArrayList<>();
                for (int j = 0; j < ((ViewGroup) subview).getChildCount(); j++) {
                    subviews.add(((ViewGroup) subview).getChildAt(j));
                }
                // Nested layouts are handled by recursion, so fields at any depth are reached.
                this.setEditMode(enable, subviews);
            }
        }

        // The LNB checkboxes are toggled at the end of every call, including each recursive one.
        // Their final state always equals enable.
        cb_lnb13V0.setEnabled(enable);
        cb_lnb13V22.setEnabled(enable);
        cb_lnb18V0.setEnabled(enable);
        cb_lnb18V22.setEnabled(enable);
    }

    /**
     * Only the direct children of parent are visited; nested groups are not descended into.
     */
    @SuppressLint("ResourceAsColor")
    private void setEditMdoe_T240CKU(View parent, boolean enable) {
        for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
            View subview = ((ViewGroup) parent).getChildAt(i);
            if (subview instanceof EditText) {
                EditText tf = (EditText) subview;
                if (enable == false) {
                    tf.setTextColor(MyColor.COLOR_BLACK);
                    tf.setGravity(Gravity.LEFT);
                    tf.setEnabled(false);
                    if (tf == this.nameTextField_T240CKU) {
                        tf.setTextColor(getResources().getColor(R.color.color_white));
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                } else {
                    tf.setTextColor(MyColor.COLOR_BLACK);
                    tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tf.setEnabled(true);
                }
            } else if (subview instanceof Spinner) {
                Spinner spinner = (Spinner) subview;
                // Every Spinner directly under parent must use a MyArrayAdapter, or this cast
                // throws.
                @SuppressWarnings("unchecked")
                MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) spinner.getAdapter();
                if (enable == false) {
                    adapter.setTextColor(R.color.color_black);
                    spinner.setEnabled(false);
                } else {
                    adapter.setTextColor(R.color.color_black);
                    spinner.setEnabled(true);
                }
            }
        }
    }

    /**
     * Fields are checked in display order, and checking stops at the first empty one. Only one
     * error popup is shown, and true is returned only when every field is filled.
     */
    private boolean inputCheck() {
        boolean glt = false;

        // Text fields are only checked for emptiness. Their content is not parsed or range-checked
        // here.
        if (nameTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATNAMEMESSAGE);
        } else if (longitudeTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
        } else if (EWTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATEWMESSAGE);
        } else if (trackingTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATTRACKINGMESSAGE);
        } else if (this.skewOffsetTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATSKEWOFFSETMESSAGE);
        } else if (rxPolTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATRXPOLARITYMESSAGE);
        } else if (txPolTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATTXPOLARITYMESSAGE);
        } else if (verificationTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATVERIFICATIONMESSAGE);
        } else if (dvbFreqTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBFREQMESSAGE);
        } else if (dvbSymbolTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBSYMBOLMESSAGE);
        } else if (dvbNIDTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBNIDMESSAGE);
        } else if (nbdFreqTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTNBDFREQMESSAGE);
        } else if (nbdBandwidthTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTNBDBANDWIDTHMESSAGE);
        } else if (lnbTypeTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTLNBTYPEMESSAGE);
        } else if (lnb13V0kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB13V0KHZMESSAGE);
        } else if (lnb18V0kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB18V0KHZMESSAGE);
        } else if (lnb13V22kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB13V22KHZMESSAGE);
        } else if (lnb18V22kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB18V22KHZMESSAGE);
        } else {
            glt = true;
        }

        return glt;
    }

    /**
     * This is the same first-failure rule applied to the T240CKU field set. The order of the
     * checks decides which message the user sees.
     */
    private boolean inputCheck_T240CKU() {
        boolean glt = false;

        if (nameTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATNAMEMESSAGE);
        } else if (longitudeTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
        } else if (EWTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATEWMESSAGE);
        } else if (skewOffsetTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATSKEWOFFSETMESSAGE);
        } else if (freqTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBFREQMESSAGE);
        } else if (symbolTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBSYMBOLMESSAGE);
        } else if (nidTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBNIDMESSAGE);
        } else if (verificationTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATVERIFICATIONMESSAGE);
        } else if (kuPolarityTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTKUPOLARITYMESSAGE);
        } else if (trackingBandTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTTRACKINGBANDMESSAGE);
        } else if (kuLocalTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTKULOCALMESSAGE);
        } else if (cLocalTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTCLOCALMESSAGE);
        } else {
            glt = true;
        }

        return glt;
    }

    /**
     * Only the local frequency field is required here. An empty field shows a popup and returns
     * false.
     */
    private boolean inputCheck_TRVO() {
        boolean glt = true;

        if (textLocalFreq_TVRO.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATLOCALMESSAGE);
            glt = false;
        } else {
            glt = true;
        }

        return glt;
    }

 }
