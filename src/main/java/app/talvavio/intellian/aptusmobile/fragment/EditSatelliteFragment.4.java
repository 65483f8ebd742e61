package app.talvavio.intellian.aptusmobile.fragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

/**
 * Fragment that edits one satellite entry using one of two layouts, chosen by layoutId. Each
 * edited field turns red when its text differs from the stored value in satinfoData or from the
 * LNB reference values, and black when it is empty or matches.
 */
public class EditSatelliteFragment extends Fragment
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
        , AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
        , AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private EditText skewOffsetTextField;
    private EditText lnb18V0kHzTextField;
    private EditText lnb13V22kHzTextField;
    private EditText lnb18V22kHzTextField;

    private EditText nameTextField;
    private EditText longitudeTextField;

    private EditText lnb13V0kHzTextField;

    private EditText dvbFreqTextField;
    private EditText dvbSymbolTextField;
    private EditText dvbNIDTextField;
    private EditText nbdFreqTextField;
    private EditText nbdBandwidthTextField;

    public SatInfo satinfoData;

    public int layoutId;

    private EditText nameTextField_T240CKU;
    private EditText longitudeTextField_T240CKU;
    private EditText skewOffsetTextField_T240CKU;
    private EditText freqTextField_T240CKU;
    private EditText symbolTextField_T240CKU;
    private EditText nidTextField_T240CKU;
    private EditText cLocalTextField_T240CKU;
    private CheckBox cb_lnb13V0;
    private CheckBox cb_lnb13V22;
    private CheckBox cb_lnb18V0;
    private CheckBox cb_lnb18V22;

    /**
     * On focus loss, longitude and skew offset are rewritten to two decimals, so the text the user
     * sees is the parsed number. For example, "12.3" becomes "12.30". Text that does not parse
     * shows whatever AUnitParser.parseFloat returns, with two decimals.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast assumes this listener is set only on EditText views. Any other view type throws
        // ClassCastException.
        EditText ed = (EditText) v;
        if (layoutId == R.layout.pop_edit_satellite) {
            if (!hasFocus) {
                if (v == longitudeTextField || v == skewOffsetTextField) {
                    ed.setText(String.format("%.2f", AUnitParser.parseFloat(ed.getText())));
                    // setText moves the cursor to the start, so it is put back at the end.
                    ed.setSelection(ed.getText().length());
                }
            }
        } else if (layoutId == R.layout.pop_edit_satellite_t240) {
            if (!hasFocus) {
                if (v == skewOffsetTextField_T240CKU) {
                    ed.setText(String.format("%.2f", AUnitParser.parseFloat(ed.getText())));
                    ed.setSelection(ed.getText().length());
                }
            }

        }
    }


    /**
     * Recolours the edited field after each change. The branch taken depends on layoutId and on
     * which field fired.
     */
    @Override
    public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
        if (layoutId == R.layout.pop_edit_satellite) {
            if (ed == lnb13V0kHzTextField
                    || ed == lnb18V0kHzTextField
                    || ed == lnb13V22kHzTextField
                    || ed == lnb18V22kHzTextField) {
                // A change made from code can carry the R.bool.ignore tag so this pass is skipped
                // once. Calling setTag with the single key argument clears that marker so the next
                // user edit is handled. The cast unboxes the tag, so an LNB field whose tag was
                // never set throws NullPointerException here.
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore);
                    return;
                }
            }

            // Reference LNB values stay "" when no source has them. An empty field then matches
            // and shows black.
            String lnb13v0khStr = "";
            String lnb18v0khStr = "";
            String lnb13v22khStr = "";
            String lnb18v22khStr = "";
            int color = MyColor.COLOR_BLACK;

            // getActivity() must be a MainActivity and still attached. Otherwise the cast or the
            // field access fails.
            LoadSatelliteFragment loadsatelliteView = ((MainActivity) getActivity()).loadSatelliteFragment;
            // When a library entry is being loaded, the reference values come from it. Otherwise
            // they come from the live antenna data map.
            if (loadsatelliteView != null && loadsatelliteView.isLibrary) {
                Struct.MODEL_TYPES tp = (Struct.MODEL_TYPES) AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                // The comparison uses enum ordinals, so it depends on the declaration order of
                // MODEL_TYPES. Models from V240C up to, but not including, T240CKU use one
                // crxlocal value for all four LNB bands.
                if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&  tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
                    lnb13v0khStr = satinfoData.crxlocal;
                    lnb18v0khStr = satinfoData.crxlocal;
                    lnb13v22khStr = satinfoData.crxlocal;
                    lnb18v22khStr = satinfoData.crxlocal;
                } else {
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB13V0KHz))
                        lnb13v0khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB13V0KHz);
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB18V0KHz))
                        lnb18v0khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB18V0KHz);
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB13V22KHz))
                        lnb13v22khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB13V22KHz);
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB18V22KHz))
                        lnb18v22khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB18V22KHz);
                }
            } else {
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V0KHz))
                    lnb13v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V0KHz))
                    lnb18v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V22KHz))
                    lnb13v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V22KHz))
                    lnb18v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
            }

            // Name and longitude turn red only when the text is non-empty and differs. An empty
            // field stays black.
            if (ed == nameTextField) {
                if (!ed.getText().toString().equals(satinfoData.name) && ed.getText().length() != 0)
                    color = MyColor.COLOR_RED;
                else
                    color = MyColor.COLOR_BLACK;
            } else if (ed == longitudeTextField) {
                // Floats are compared numerically, so "12.0" and "12" count as equal. The
                // comparison uses exact float equality.
                if (AUnitParser.parseFloat(ed.getText()) != AUnitParser.parseFloat(satinfoData.longitude) && ed.getText().length() != 0)
                    color = MyColor.COLOR_RED;
                else
                    color = MyColor.COLOR_BLACK;
            } else if (ed == skewOffsetTextField) {
                if (AUnitParser.parseFloat(ed.getText()) != AUnitParser.parseFloat(satinfoData.skewoffset) && ed.getText().length() != 0)
                    color = MyColor.COLOR_RED;
                else
                    color = MyColor.COLOR_BLACK;
            } else if (ed == dvbFreqTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbfreq))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == dvbSymbolTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbsymbol))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == dvbNIDTextField) {
                // The NID is typed in hex and stored in decimal form. It is converted before the
                // integer comparison, so differences in case or leading zeros do not show as
                // changes.
                if (ed.getText().length() == 0 || AUnitParser.parseInt(AString.hexToIntString(ed.getText().toString())) == AUnitParser.parseInt(satinfoData.dvbnid))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == nbdFreqTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.nbdfreq))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == nbdBandwidthTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.nbdbandwidth))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == lnb13V0kHzTextField) {
                // This repeats the ignore check above. It only runs when the first check did not
                // return.
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb13v0khStr)) {
                    color = MyColor.COLOR_BLACK;

                } else {
                    color = MyColor.COLOR_RED;
                    // Only here is the checkbox state updated inside the "differs" branch. An
                    // empty or matching 13V/0kHz value leaves cb_lnb13V0 as it was.
                    if (AUnitParser.parseInt(ed.getText()) == 0) {
                        cb_lnb13V0.setEnabled(false);
                    } else {
                        cb_lnb13V0.setEnabled(true);
                    }
                }
            } else if (ed == lnb13V22kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb13v22khStr))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;

                // For the other three bands, a value that parses to 0, which includes empty text,
                // disables the matching checkbox on every edit.
                if (AUnitParser.parseInt(ed.getText()) == 0) {
                    cb_lnb13V22.setEnabled(false);
                } else {
                    cb_lnb13V22.setEnabled(true);
                }
            } else if (ed == lnb18V0kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb18v0khStr))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
                if (AUnitParser.parseInt(ed.getText()) == 0) {
                    cb_lnb18V0.setEnabled(false);
                } else {
                    cb_lnb18V0.setEnabled(true);
                }
            } else if (ed == lnb18V22kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb18v22khStr))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
                if (AUnitParser.parseInt(ed.getText()) == 0) {
                    cb_lnb18V22.setEnabled(false);
                } else {
                    cb_lnb18V22.setEnabled(true);
                }
            }
            // Fields not listed above fall through with the default black colour.
            ed.setTextColor(color);
        } else if (layoutId == R.layout.pop_edit_satellite_t240) {
            int color = MyColor.COLOR_BLACK;

            if (ed == nameTextField_T240CKU) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.name))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == longitudeTextField_T240CKU) {
                if (ed.getText().length() == 0 || AUnitParser.parseFloat(ed.getText()) == AUnitParser.parseFloat(satinfoData.longitude))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == skewOffsetTextField_T240CKU) {
                if (ed.getText().length() == 0 || AUnitParser.parseFloat(ed.getText().toString()) == AUnitParser.parseFloat(satinfoData.skewoffset))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == freqTextField_T240CKU) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbfreq))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;

            } else if (ed == symbolTextField_T240CKU) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbsymbol))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == nidTextField_T240CKU) {
                if (ed.getText().length() == 0 || AUnitParser.parseInt(AString.hexToIntString(ed.getText().toString())) == AUnitParser.parseInt(satinfoData.dvbnid))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == cLocalTextField_T240CKU) {
                // Unlike the other fields, C local has no empty-text exemption. Clearing it turns
                // it red unless crxlocal is itself empty.
                if (ed.getText().toString().equals(satinfoData.crxlocal)) {
                    color = MyColor.COLOR_BLACK;
                } else {
                    color = MyColor.COLOR_RED;
                }
            }
            ed.setTextColor(color);
        }
    }

}
