package app.talvavio.intellian.aptusmobile.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.util.regex.Pattern;

import static app.talvavio.intellian.aptusmobile.util.MyColor.COLOR_BLACK;
import static app.talvavio.intellian.aptusmobile.util.MyColor.COLOR_RED;
import static com.talvavio.network.define.Struct.MODEL_TYPES.MODEL_SERIES_T240CKU;
import static com.talvavio.network.define.Struct.MODEL_TYPES.MODEL_SERIES_V240C;
import static com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C;

/**
 * Screen for adding or editing one satellite. It serves three layouts, chosen by layoutId, and
 * each layout uses its own set of EditText fields. Text checks mark a field black when it matches
 * the stored value and red when it differs.
 */
public class EditSatelliteFragment extends Fragment implements View.OnClickListener,
                                AdapterView.OnItemClickListener,
                                AdapterView.OnItemSelectedListener,
                                CompoundButton.OnCheckedChangeListener,
                                View.OnFocusChangeListener,
                                OnMyTextWatcherListener,
                                RadioGroup.OnCheckedChangeListener,
                                TextView.OnEditorActionListener {
    /**
     * Last accepted text of whichever field is being edited. beforeTextChanged sets it, and
     * onTextChanged writes it back to undo a rejected edit.
     */
    private String beforeText;

    // 레이아웃 아이디
    public int layoutId = 0;
    
    // variable for TVRO Series
    private EditText textLocalFreq_TVRO;

    // variable for pop_edit_satellite layout
    private EditText nameTextField, longitudeTextField, skewOffsetTextField;
    private EditText dvbFreqTextField, dvbSymbolTextField, dvbNIDTextField;
    private EditText nbdFreqTextField, nbdBandwidthTextField;
    private EditText lnb13V0kHzTextField, lnb18V0kHzTextField, lnb13V22kHzTextField, lnb18V22kHzTextField;

    // variable for T Series CKU
    private EditText nameTextField_T240CKU, longitudeTextField_T240CKU, skewOffsetTextField_T240CKU;
    private EditText freqTextField_T240CKU, symbolTextField_T240CKU, nidTextField_T240CKU, cLocalTextField_T240CKU;

    public SatInfo satinfoData;

    @Override
    public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
        if(layoutId == R.layout.pop_edit_satellite) {
            if(ed != lnb13V0kHzTextField && ed != lnb18V0kHzTextField && ed != lnb13V22kHzTextField && ed != lnb18V22kHzTextField)
            {
                // NOP
            }
            else
            {
                // The LNB fields carry a Boolean tag under R.bool.ignore, set while their text is
                // filled in by code. Returning early stops those programmatic edits from being
                // checked and recoloured. A field with no tag would fail the cast here.
                if((Boolean)ed.getTag(R.bool.ignore))
                    return;
            }

            String text = s.toString();
            String regex = null;

            String lnb13v0 = "";
            String lnb18v0 = "";
            String lnb13v22 = "";
            String lnb18v22 = "";

            MainActivity activity = ((MainActivity)getActivity());
            // The reference values for the LNB colour checks come from the loaded library entry
            // when one is open. Otherwise they come from the antenna's current data. A key with no
            // value leaves its reference as an empty string.
            if(activity.loadSatelliteFragment != null && activity.loadSatelliteFragment.isLibrary) {
                MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
                // Models from V240C up to, but not including, T240CKU have a single local
                // frequency, so every LNB reference uses satinfoData.crxlocal. This depends on the
                // order of the MODEL_TYPES enum.
                if(tp.ordinal() >= MODEL_SERIES_V240C.ordinal() && tp.ordinal() < MODEL_SERIES_T240CKU.ordinal()) {
                    lnb13v0 = lnb18v0 = lnb13v22 = lnb18v22 = satinfoData.crxlocal;
                } else {
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB13V0KHz)) lnb13v0 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB13V0KHz);
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB18V0KHz)) lnb18v0 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB18V0KHz);
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB13V22KHz)) lnb13v22 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB13V22KHz);
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB18V22KHz)) lnb18v22 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB18V22KHz);
                }
            } else {
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB13V0KHz)) lnb13v0 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB13V0KHz);
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB18V0KHz)) lnb18v0 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB18V0KHz);
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB13V22KHz)) lnb13v22 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB13V22KHz);
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB18V22KHz)) lnb18v22 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB18V22KHz);
            }

            if(ed == nameTextField) {
                // Names must be ASCII and at most 8 characters. A rejected edit restores the
                // previous text and moves the cursor to the end.
                if (!Pattern.matches("\\p{ASCII}*",text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTASCIINAMEMESSAGE);
                } else if (text.length() > 8) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTSATNAMELENGTHMESSAGE);
                } else if(text.substring(start, start+count).equals(" ")) {
                    text = text.substring(0, start) + '_' + text.substring(start+1);
                    ed.setText(text);
                    ed.setSelection(ed.getText().length());
                } else if (text.equals(satinfoData.name)) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            } else if(ed == longitudeTextField) {
                // Allows an optional minus sign and at most two decimals, for example "-12.5" or
                // "180.25". The empty string also matches.
                regex = "\\-?[0-9]*\\.?\\d?\\d?";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else if (!(AUnitParser.parseFloat(text) >= 0.f && AUnitParser.parseFloat(text) <= 360.f)) {
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else if (!text.equals("")) {
                    if (AUnitParser.parseFloat(text) == AUnitParser.parseFloat(satinfoData.longitude)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            } else if(ed == skewOffsetTextField) {
                regex = "\\-?[0-9]*\\.?\\d?\\d?";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATSKEWOFFSETMESSAGE);
                } else if (AUnitParser.parseFloat(text) == AUnitParser.parseFloat(satinfoData.skewoffset)) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            } else {
                if(ed == dvbFreqTextField || ed == dvbSymbolTextField ||
                        ed == nbdFreqTextField || ed == nbdBandwidthTextField ||
                        ed == lnb13V0kHzTextField || ed == lnb18V0kHzTextField ||
                        ed == lnb13V22kHzTextField || ed == lnb18V22kHzTextField) {
                    // Plain integer fields. The NID field takes hex digits and is compared after
                    // converting it to a decimal string.
                    regex = "\\-?\\d*";
                } else if(ed == dvbNIDTextField) {
                    regex = "[0-9a-fA-F]*";
                }

                // The regex null check lets fields with no pattern skip straight to the colour
                // comparison.
                if (regex != null && !Pattern.matches(regex, text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                } else if (ed == dvbFreqTextField) {
                    if (text.equals(satinfoData.dvbfreq)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == dvbSymbolTextField) {
                    if (text.equals(satinfoData.dvbsymbol)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if(ed == dvbNIDTextField) {
                    // The hex text is compared as a number with the stored decimal NID. For
                    // example, "1A" matches a stored "26".
                    if (AUnitParser.parseInt(AString.hexToIntString(text)) == AUnitParser.parseInt(satinfoData.dvbnid)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == nbdFreqTextField) {
                    if (text.equals(satinfoData.nbdfreq)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == nbdBandwidthTextField) {
                    if (text.equals(satinfoData.nbdbandwidth)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == lnb13V0kHzTextField) {
                    if (text.equals(lnb13v0)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == lnb18V0kHzTextField) {
                    if (text.equals(lnb18v0)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }

                    MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
                    if(tp.ordinal() >= MODEL_SERIES_V240C.ordinal() && tp.ordinal() < MODEL_SERIES_T240CKU.ordinal()) {
                        Struct.SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);
                        // For C band on models in this range, all four LNB values are kept equal
                        // to the 18V/0kHz value. Each setText below fires this listener again for
                        // that field unless its ignore tag is set.
                        if(bandType == SYSTEM_CONFIG_BAND_C) {
                            lnb13V0kHzTextField.setText(text);
                            lnb13V22kHzTextField.setText(text);
                            lnb18V22kHzTextField.setText(text);

                            // The mirrored fields are coloured against lnb18v0 as well, because
                            // for these models all four LNB reference values come from the same
                            // crxlocal.
                            if (text.equals(lnb18v0)) {
                                lnb13V0kHzTextField.setTextColor(COLOR_BLACK);
                                lnb13V22kHzTextField.setTextColor(COLOR_BLACK);
                                lnb18V22kHzTextField.setTextColor(COLOR_BLACK);
                            } else {
                                lnb13V0kHzTextField.setTextColor(COLOR_RED);
                                lnb13V22kHzTextField.setTextColor(COLOR_RED);
                                lnb18V22kHzTextField.setTextColor(COLOR_RED);
                            }
                        }
                    }
                } else if (ed == lnb13V22kHzTextField) {
                    if (text.equals(lnb13v22)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == lnb18V22kHzTextField) {
                    if (text.equals(lnb18v22)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            }
        } else if(layoutId == R.layout.frag_edit_satellite) {
            if(ed == textLocalFreq_TVRO) {
                // This layout has only the TVRO local frequency field. It is compared with the
                // antenna's current Local value written as a decimal string.
                if (!Pattern.matches("\\-?\\d*",ed.getText())) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                } else if (s.toString().equals(String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local)))) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            }
        } else if(layoutId == R.layout.pop_edit_satellite_t240) {
            String text = s.toString();
            String regex;

            if(ed == nameTextField_T240CKU) {
                if (!Pattern.matches("\\p{ASCII}*", text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTASCIINAMEMESSAGE);
                } else if (s.length() > 16) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTSATNAMELENGTHMESSAGE2);
                } else {
                    // All spaces are replaced, not only the one just typed. The colour check below
                    // still uses the text from before that replacement.
                    if(text.contains(" ")) {
                        String newText = text.replace(" ", "_");
                        ed.setText(newText);
                        ed.setSelection(ed.getText().length());
                    }

                    if (text.equals(satinfoData.name)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            } else if(ed == longitudeTextField_T240CKU) {
                regex = "\\-?[0-9]*\\.?\\d?\\d?";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else if (!(AUnitParser.parseFloat(text) >= 0.f && AUnitParser.parseFloat(text) <= 360.f)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else {
                    if (AUnitParser.parseFloat(text) == AUnitParser.parseFloat(satinfoData.longitude)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            } else if(ed == skewOffsetTextField_T240CKU) {
                // Skew offset on T240 is a whole number, while the other layout allows two
                // decimals.
                regex = "\\-?\\d*";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATSKEWOFFSETMESSAGE);
                } else if (AUnitParser.parseInt(text) == AUnitParser.parseInt(satinfoData.skewoffset)) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            } else {
                if(ed == freqTextField_T240CKU || ed == symbolTextField_T240CKU || ed == cLocalTextField_T240CKU) {
                    regex = "\\-?\\d*";
                } else if(ed == nidTextField_T240CKU) {
                    regex = "[0-9a-fA-F]*";
                } else {
                    regex = null;
                }

                // Every T240 field not handled above ends up here with regex null, and
                // Pattern.matches throws on a null regex. Fields that have no pattern must not be
                // routed to this branch.
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                } else if (ed == freqTextField_T240CKU) {
                    if (text.equals(satinfoData.dvbfreq)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == symbolTextField_T240CKU) {
                    if (text.equals(satinfoData.dvbsymbol)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if(ed == nidTextField_T240CKU) {
                    if (AUnitParser.parseInt(AString.hexToIntString(text)) == AUnitParser.parseInt(satinfoData.dvbnid)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == cLocalTextField_T240CKU) {
                    if (text.equals(satinfoData.crxlocal)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            }
        }
    }
    /**
     * Saves the text as it was before the edit, so onTextChanged can put it back when the new text
     * is rejected.
     */
    @Override
    public void beforeTextChanged(EditText ed, CharSequence s) {
        beforeText = s.toString();
    }
}
