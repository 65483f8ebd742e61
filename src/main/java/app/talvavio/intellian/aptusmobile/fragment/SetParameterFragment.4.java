package app.talvavio.intellian.aptusmobile.fragment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.util.regex.Pattern;

public class SetParameterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

    private EditText adjustELTextField;

    private EditText searchSearchStepTextField;
    private EditText elevationAdjustTextField_TVRO_T;

    private EditText searchSearchStepTextField_TVRO_T;
    private EditText elevationAdjustTextField_TVRO;
    private EditText longitudeTextField_TVRO;
    private EditText latitudeTextField_TVRO;

    private ImageView img_cur_gps_signal;

    private String beforeText;

    final Handler mTimerHandler;

    @Override
    public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // Empty input is left alone so the user can clear a field. No rollback and no colour
        // change happen.
        if (AString.isEmpty(input)) {
            return;
        }

        switch (ed.getId()) {
            case R.id.edt_TX_Enable:
                checkIntegerNumber(ed, input, DataMap.KEY.TX_Enable);
                break;
            case R.id.edt_DVB_Detect_Level:
                // For the V240M model the plain field always checks the normal key and the "_c"
                // field checks the C_ key. On other models the single field checks the C_ key only
                // when Threshold is true.
                Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.DVB_Detect);
                } else {
                    if (!b)
                        checkIntegerNumber(ed, input, DataMap.KEY.DVB_Detect);
                    else
                        checkIntegerNumber(ed, input, DataMap.KEY.C_DVB_Detect);
                }
                break;
            case R.id.edt_DVB_Tracking_Level:
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.DVB_Tracking);
                } else {
                    if (!b)
                        checkIntegerNumber(ed, input, DataMap.KEY.DVB_Tracking);
                    else
                        checkIntegerNumber(ed, input, DataMap.KEY.C_DVB_Tracking);
                }
                break;
            case R.id.edt_DVB_Detect_Level_c:
                // the separate "_c" fields are only validated on the V240M model
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                // On any model other than V240M these fields get no check and no colour change.
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.C_DVB_Detect);
                }
                break;
            case R.id.edt_DVB_Tracking_Level_c:
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.C_DVB_Tracking);
                }
                break;
            case R.id.edt_NBD_Detect_Level:
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.NBD_Detect);
                } else {
                    if (!b)
                        checkIntegerNumber(ed, input, DataMap.KEY.NBD_Detect);
                    else
                        checkIntegerNumber(ed, input, DataMap.KEY.C_NBD_Detect);
                }
                break;
            case R.id.edt_NBD_Tracking_Level:
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.NBD_Tracking);
                } else {
                    if (!b)
                        checkIntegerNumber(ed, input, DataMap.KEY.NBD_Tracking);
                    else
                        checkIntegerNumber(ed, input, DataMap.KEY.C_NBD_Tracking);
                }
                break;
            case R.id.edt_NBD_Detect_Level_c:
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.C_NBD_Detect);
                }
                break;
            case R.id.edt_NBD_Tracking_Level_c:
                mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    checkIntegerNumber(ed, input, DataMap.KEY.C_NBD_Tracking);
                }
                break;
            case R.id.edit_search_step_TVRO_T:
                // Accepts an optional leading minus, any digits, an optional point and at most two
                // decimals, so "-1.", "." and "" all pass while typing. Anything else is rolled
                // back.
                b = Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", input);
                if (b) {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchSearchStep)) {
                        // The stored step is in hundredths. A stored 150 becomes "1.50", and the
                        // text turns black only on an exact string match, so "1.5" stays red until
                        // focus loss reformats it to two decimals.
                        String searchstepStr = String.format("%.2f", (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchSearchStep)) / 100.0f));
                        if (input.equals(searchstepStr)) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                } else {
                    // Restores the text from before the keystroke and puts the cursor at its end.
                    // Setting text here fires the watcher again with the old, valid text.
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSEARCHSTEPMESSAGE);
                }
                break;
            case R.id.edit_search_step:
                b = AString.isFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTVALIDSEARCHSTEPMESSAGE);
                    ed.setText(beforeText);
                    // Cursor goes to the "before" count from this change, not to the end of the
                    // restored text as in the regex-checked fields.
                    ed.setSelection(before);
                } else {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchSearchStep)) {
                        String searchstepStr = String.format("%.2f", (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchSearchStep)) / 100.0f));
                        if (input.equals(searchstepStr)) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                }
                break;
            case R.id.edt_AZ:
                checkIntegerNumber(ed, input, DataMap.KEY.ConicalAZ);
                break;
            case R.id.edt_AZ_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.ConicalAZ);
                break;
            case R.id.edt_EL:
                checkIntegerNumber(ed, input, DataMap.KEY.ConicalEL);
                break;
            case R.id.edt_EL_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.ConicalEL);
                break;
            case R.id.edt_EL_Adjust:
                b = Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", input);
                if (b) {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset)) {
                        // The stored offset is in hundredths here. A stored -25 compares equal to
                        // an input of -0.25. The comparison is numeric, so "-0.250" and "-.25"
                        // also turn black.
                        Float eloffset = AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset) / 100f;
                        float inputValue = AString.parseFloat(input);
                        // A float is compared with the unboxed Float, so the text is black only
                        // when both parse to the identical float value.
                        if (inputValue == eloffset) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                } else {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDELADJUSTMESSAGE);
                }
                break;
            case R.id.edt_Elevation_Adjust:
                b = Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", input);
                if (b) {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset)) {
                        // This field divides the same stored offset by 10, not 100, so it shows
                        // tenths. A stored -25 matches -2.5, which is why focus loss formats it
                        // with "%.1f".
                        Float eloffset = AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset) / 10f;
                        float inputValue = AString.parseFloat(input);
                        if (inputValue == eloffset) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                } else {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSEARCHSTEPMESSAGE);
                }
                break;
            case R.id.edt_El_Adjust_TVRO_T:
                b = Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", input);
                if (b) {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset)) {
                        Float eloffset = AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset) / 100f;
                        float inputValue = AString.parseFloat(input);
                        if (inputValue == eloffset) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                } else {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSEARCHSTEPMESSAGE);
                }
                break;
            case R.id.edt_Tracking_Scale:
                checkIntegerNumber(ed, input, DataMap.KEY.TrackingScale);
                break;
            case R.id.edt_Scan_Offset:
                checkIntegerNumber(ed, input, DataMap.KEY.ScanOffset);
                break;
            case R.id.edt_Scan_Offset_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.ScanOffset);
                break;
            case R.id.edt_Detect_Level_Threshold_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.DetectLevel);
                break;
            case R.id.edt_Detect_Level_Offset:
                checkIntegerNumber(ed, input, DataMap.KEY.DetectLevel);
                break;
            case R.id.edt_Tracking_Level_Threshold_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.TrackingLevel);
                break;
            case R.id.edt_Tracking_Level_Offset:
                checkIntegerNumber(ed, input, DataMap.KEY.TrackingLevel);
                break;
            case R.id.edt_WRS_Detect_Level:
                checkIntegerNumber(ed, input, DataMap.KEY.WRSDetectLevel);
                break;
            case R.id.edt_WRS_Detect_Level_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.WRSDetectLevel);
                break;
            case R.id.edt_Voltage_Threshold:
                checkIntegerNumber(ed, input, DataMap.KEY.PowerLevel);
                break;
            case R.id.edt_Voltage_Threshold_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.PowerLevel);
                break;
            case R.id.edt_DiSEqC_Threshold:
                checkIntegerNumber(ed, input, DataMap.KEY.DiSEqCLevel);
                break;
            case R.id.edt_DiSEqC_Threshold_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.DiSEqCLevel);
                break;
            case R.id.edt_Sat_Verify_Time:
                checkIntegerNumber(ed, input, DataMap.KEY.SatVerifyTime);
                break;
            case R.id.edt_Sat_Verify_Time_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SatVerifyTime);
                break;
            case R.id.edt_Search_Lock_Count:
                checkIntegerNumber(ed, input, DataMap.KEY.LockCount);
                break;
            case R.id.edt_Search_Lock_Count_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.LockCount);
                break;
            case R.id.edt_control:
                b = AString.isFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTTILTSENSORBLASEMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(before);
                }
                break;
            case R.id.edt_Offset_Diff_RH_LH:
                b = AString.isMinusFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(before);

                } else {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DiffRHLH)) {
                        // Black only when the typed text equals the stored string exactly. No
                        // numeric parsing is done, so "1.0" and "1" differ.
                        if (input.equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffRHLH))) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                }
                break;
            case R.id.edt_Offset_Diff_RH_LH_TVRO_T:
                // The TVRO_T variant accepts signed integers only, while the other RH/LH field
                // accepts signed floats.
                b = AString.isMinusNumber(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());

                } else {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DiffRHLH)) {
                        if (input.equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffRHLH))) {
                            ed.setTextColor(MyColor.COLOR_BLACK);
                        } else {
                            ed.setTextColor(MyColor.COLOR_RED);
                        }
                    }
                }
                break;
            case R.id.ed_longitude_1:
                b = AString.isFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(before);

                } else {
                    float inputValue = AString.parseFloat(input);
                    // Longitude is limited to 0..360 inclusive. An out-of-range value is rolled
                    // back and returns at once, so the colour is not updated.
                    if ((inputValue < 0) || (inputValue > 360)) {
                        showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                        ed.setText(beforeText);
                        ed.setSelection(before);
                        return;
                    }
                    // Strips the degree sign so the string comparison below works against the
                    // stored value, which has its sign removed too. The setText re-enters this
                    // watcher with the cleaned text.
                    if (input.contains("\u02da")) {
                        input = input.replace("\u02da", "");
                        ed.setText(input);
                    }
                    // Exact string comparison, so "120" and "120.00" differ. Only the focus-loss
                    // reformat makes them equal when the stored value uses two decimals.
                    if (input.equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Longitude).replaceAll("\u02da", ""))) {
                        ed.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        ed.setTextColor(MyColor.COLOR_RED);
                    }
                }
                break;
            case R.id.ed_latitude_1:
                b = AString.isMinusFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(before);

                } else {
                    float inputValue = AString.parseFloat(input);
                    // Latitude here accepts -180..180 inclusive. Values outside that range are
                    // rolled back and the method returns before recolouring.
                    if ((inputValue < -180) || (inputValue > 180)) {
                        showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
                        ed.setText(beforeText);
                        ed.setSelection(before);
                        return;
                    }
                    if (input.contains("\u02da")) {
                        input = input.replace("\u02da", "");
                        ed.setText(input);
                    }
                    if (input.equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Latitude).replaceAll("\u02da", ""))) {
                        ed.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        ed.setTextColor(MyColor.COLOR_RED);
                    }
                }
                break;
            case R.id.edit_az_type1:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchAZType1);
                break;
            case R.id.edit_az_type2:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchAZType2);
                break;
            case R.id.edit_az_type3:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchAZType3);
                break;
            case R.id.edit_el_type1:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchELType1);
                break;
            case R.id.edit_el_type2:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchELType2);
                break;
            case R.id.edit_el_type3:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchELType3);
                break;
            case R.id.edit_wait_time:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchWaitTime);
                break;
            case R.id.edit_az_type1_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchAZType1);
                break;
            case R.id.edit_az_type2_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchAZType2);
                break;
            case R.id.edit_az_type3_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchAZType3);
                break;
            case R.id.edit_el_type1_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchELType1);
                break;
            case R.id.edit_el_type2_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchELType2);
                break;
            case R.id.edit_el_type3_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchELType3);
                break;
            case R.id.edit_wait_time_TVRO_T:
                checkIntegerNumber(ed, input, DataMap.KEY.SearchWaitTime);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(EditText ed, CharSequence s) {
        if ((s == null) || (s.toString().length() == 0)) {
            beforeText = "";
        } else {
            beforeText = s.toString();
        }
    }

    /**
     * No work is needed after the change; validation and rollback happen in onTextChanged.
     */
    @Override
    public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reformatting only happens when focus leaves one of the listed fields. The other fields
        // keep the text as typed.
        if (hasFocus == false) {
            String format = "%.2f";

            if ((v == adjustELTextField)
                    || (v == searchSearchStepTextField)
                    || (v == elevationAdjustTextField_TVRO_T)
                    || (v == searchSearchStepTextField_TVRO_T)
                    || (v == elevationAdjustTextField_TVRO)
                    || (v == longitudeTextField_TVRO)
                    || (v == latitudeTextField_TVRO)
                    ) {
                // This field is kept in tenths to match its tenths-based comparison; all the
                // others use two decimals.
                if (v == elevationAdjustTextField_TVRO) {
                    format = "%.1f";
                }
                EditText ed = (EditText) v;
                Editable editStr = ed.getText();
                // The text is reparsed and rewritten in the fixed format. An entry of "1.5"
                // becomes "1.50" (or "1.5" for the tenths field), which lines it up with the
                // string compares in onTextChanged.
                float value = AUnitParser.parseFloat(editStr);
                ed.setText(String.format(format, value));
                // Setting text resets the cursor, so it is moved back to the end.
                ed.setSelection(ed.getText().length());
            }

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action is consumed. Other IME actions return false so the default handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Util.closeSoftkeyAndClearFocus(getActivity());
            handled = true;
        }
        return handled;
    }

    /**
     * Resets every field in this view to the unmodified state.
     */
    public void setAllBlack() {
        Util.setAllNotModify(getActivity(), getView());
    }

    public void setGPSImage(boolean bSignal) {
        // Skips the update when the fragment is not attached, since the view fields may not be
        // valid then.
        if (!isAdded())
            return;

        if (bSignal) {
            img_cur_gps_signal.setImageResource(R.drawable.main_tx_sright_on);
            // Queues message 1 after the GPS off timer. Each signal adds another delayed message;
            // earlier ones are not removed here.
            mTimerHandler.sendEmptyMessageDelayed(1, LocalizeString.GPS_OFF_TIMER);
        } else {
            img_cur_gps_signal.setImageResource(R.drawable.main_tx_sright_off);
        }

    }

    /**
     * Unlike setGPSImage this has no isAdded check, so it must only be called while the fragment's
     * view exists.
     */
    public void setGPSFailImage() {
        img_cur_gps_signal.setImageResource(R.drawable.main_tx_bright_on);
        mTimerHandler.sendEmptyMessageDelayed(1, LocalizeString.GPS_OFF_TIMER);
    }

    private void onTiltReady() {
        // Sends only in setup mode. Outside it an error popup is shown; in setup mode nothing is
        // shown or sent when not connected.
        if (AntennaMgr.Inst.isAntSetupMode()) {
            // Builds "{code job 0 0 0}" for the tilt check job and appends a checksum over that
            // exact string. Any change to the text before the checksum alters the checksum.
            String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_TILT_BLAS.ordinal());
            msgStr = msgStr + AString.checkSum(msgStr);
            ALog.v("msgStr : " + msgStr);
            if (AntennaMgr.Inst.isConnected()) AntennaMgr.Inst.send(msgStr);
        } else {
            showErrorPopup(R.string.NOSETUPMODEMESSAGE);
        }
    }


}
