package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.List;

public class SetParameterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
    private EditText DiSEqCThresholdTextField_TVRO;
    private Spinner EWTextField_TVRO;
    private Spinner SNTextField_TVRO;
    private EditText WRSDetectTextField_TVRO;
    private MyArrayAdapter<String> adapterEw_TVRO;
    private MyArrayAdapter<String> adapterSn_TVRO;
    private CheckBox check_Use_DiSEqC;
    private CheckBox check_Use_Offset_Difference;
    private CheckBox check_Use_WRS_Method;
    private EditText detectLevelTextField_TVRO;
    private EditText elevationAdjustTextField_TVRO;
    private EditText latitudeTextField_TVRO;
    private EditText longitudeTextField_TVRO;
    private EditText offsetDiffTextField_TVRO;
    private EditText satVerifyTimeTextField_TVRO;
    private EditText scanOffsetTextField_TVRO;
    private EditText searchLockCountTextField_TVRO;
    private EditText trackingLevelTextField_TVRO;
    private EditText trackingScaleTextField_TVRO;
    private EditText voltageThresholdTextField_TVRO;

    // TVRO Parameter Setting
    private boolean isFlagEdit = false;
    @SuppressLint("ResourceAsColor")
    private void onSetValue_TVRO(int btnId) {
        // Nothing is queued or sent unless the antenna is in setup mode.
        if(!AntennaMgr.Inst.isAntSetupMode()) {
            showErrorPopup(R.string.NOSETUPMODEMESSAGE);
            return;
        }

        // When validation fails, this returns before the text colors are reset, so fields marked
        // as invalid stay marked.
        if(!inputCheck_TVRO(btnId)) {
            return;
        }

        // 메시지 만들기
        List<String> msgArr = new ArrayList<String>();
        
        if ((btnId == R.id.btn_parameter_Setting)) {
            scanOffsetTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            trackingScaleTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            detectLevelTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            elevationAdjustTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);

            Util.closeSoftkeyAndClearFocus(getActivity());
            // scanOffset, trackingScaling, detectLevel
            String msgStr = String.format("{%s %s %s %s}", UIF.UIF_SET_ANT_PARAMETER.code, scanOffsetTextField_TVRO.getText().toString()
                    , trackingScaleTextField_TVRO.getText().toString(), detectLevelTextField_TVRO.getText().toString());

            // The checksum is computed over the whole braced string and appended after the closing
            // brace. Any later change to msgStr would invalidate it.
            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);

            // elevationAdjust
            msgStr = String.format("{%s %d 0 0}", UIF.UIF_SET_EL_OFFSET.code, (int) (AUnitParser.parseFloat(elevationAdjustTextField_TVRO.getText().toString()) * 10.0f));

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);

            // The field is refilled from the stored ELOffset, which is in tenths, and not from the
            // text just typed. It keeps showing the last known value until the map is updated.
            float eloffset = AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset) / 10.0f;
            String eloffsetStr = String.format("%.01f", eloffset);

            elevationAdjustTextField_TVRO.setText(eloffsetStr);
        } 
        else if((btnId == R.id.btn_parameter_Setting_1)) {
            trackingLevelTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            WRSDetectTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            voltageThresholdTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            DiSEqCThresholdTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            satVerifyTimeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);

            // TrackingStableCount and InitSatCount have no input fields, so their stored values
            // are sent back unchanged to fill the full parameter set.
            String msgStr = String.format("{%s %s %s %s %d %d %s %s}",
                    UIF.UIF_SET_CONTROL_PARAMETER.code,
                    satVerifyTimeTextField_TVRO.getText().toString(),
                    WRSDetectTextField_TVRO.getText().toString(),
                    trackingLevelTextField_TVRO.getText().toString(),
                    AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.TrackingStableCount),
                    AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.InitSatCount),
                    voltageThresholdTextField_TVRO.getText().toString(),
                    DiSEqCThresholdTextField_TVRO.getText().toString());

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
            
        }
        else if((btnId == R.id.btn_parameter_Setting_2)){
            searchLockCountTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            offsetDiffTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);

            // DiffAZEL is resent from the map, so only the offset difference and the lock count
            // change.
            String msgStr =
                    String.format("{%s %s %s %s}", UIF.UIF_SET_ANTENNA_PARAMETER.code,
                            AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffAZEL),
                            offsetDiffTextField_TVRO.getText().toString(),
                            searchLockCountTextField_TVRO.getText().toString());

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
        }
        else if ((btnId == R.id.btn_Flag_Setting)) {
            // Sending the flags ends flag editing, so the checkbox states can be refreshed from
            // the antenna again.
            isFlagEdit = false;
            // useWrsDetection, useOffsetDiffDetection
            String msgStr = String.format("{%s %s %d %d}", UIF.UIF_SET_ANT_FLAG.code, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LatestEL)
                    , check_Use_WRS_Method.isChecked() ? 1 : 0, check_Use_Offset_Difference.isChecked() ? 1 : 0);

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);

            // useDiseqc
            // table 값을 default : 0 넣어서 처리
            msgStr = String.format("{%s %d %d %d}", UIF.UIF_DISEQC_12.code, 0, check_Use_DiSEqC.isChecked() ? 1 : 0, 0);

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
        }
        else if ((btnId == R.id.btn_Anttena)) {
            // 모든 조건을 색상을 black 으로 바꾼다
            longitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            // The adapter takes a color resource id, while the text fields take a color value.
            adapterEw_TVRO.setTextColor(R.color.color_black);
            adapterEw_TVRO.notifyDataSetChanged();
            latitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            adapterSn_TVRO.setTextColor(R.color.color_black);
            adapterSn_TVRO.notifyDataSetChanged();

            // minutes part above 60 is clamped to 59
            double temp = (int)(double)(AUnitParser.parseFloat(longitudeTextField_TVRO.getText().toString()) * 100.0f) % 100;
            
            int longitude;
            if (temp > 60) {
                // With 127.75 this gives 12775 - 75 + 59 = 12759, which keeps the degrees and
                // replaces the minutes with 59.
                longitude = (int)((AUnitParser.parseFloat(longitudeTextField_TVRO.getText().toString()) * 100.0f)-temp+59.0);
            }
            else {
                longitude = ((int)(AUnitParser.parseFloat(longitudeTextField_TVRO.getText().toString()) * 100.0f));
            }

            temp = (int)(double)(AUnitParser.parseFloat(latitudeTextField_TVRO.getText().toString()) * 100.0f) % 100;

            int latitude;
            if (temp > 60) {
                latitude = (int)((AUnitParser.parseFloat(latitudeTextField_TVRO.getText().toString()) * 100.0f)-temp+59.0);
            }
            else {
                latitude = ((int)(AUnitParser.parseFloat(latitudeTextField_TVRO.getText().toString()) * 100.0f));
            }
            // Spinner position 0 must be East and position 1 West in the adapter order. The enum
            // ordinal is sent as the value, so reordering Struct.SAT_DEFINE changes what goes on
            // the wire.
            int EW = (EWTextField_TVRO.getSelectedItemPosition() == 0) ? Struct.SAT_DEFINE.EAST.ordinal() : Struct.SAT_DEFINE.WEST.ordinal();
            // Position 0 must be South here, so the SN spinner order is the reverse of the EW one.
            int SN = (SNTextField_TVRO.getSelectedItemPosition() == 0) ? Struct.SAT_DEFINE.SOUTH.ordinal() : Struct.SAT_DEFINE.NORTH.ordinal();

            String msgStr = String.format("{%s %d %d %d %d}", UIF.UIF_SET_GPS.code, longitude, EW, latitude, SN);

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
        }

        // New messages go to the end of any queue still pending, and the count covers the whole
        // queue, not just this batch.
        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
            List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
            tmpArr.addAll(msgArr);

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
        }
        else {
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
        }

        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
            // Edit_Message is cleared first. If there is no connection, it stays empty and the
            // queue is kept for later.
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

            if (AntennaMgr.Inst.isConnected()) {
                // Setup mode is flagged so that replies are treated as part of this parameter load
                // and not as a restart.
                AntennaMgr.isSetupMode = true;
                AntennaMgr.isRestartOP = false;

                hidePopup();
                // The progress text starts at 1 out of the total queued count.
                String msgStr = String.format("%s\n1/%s", getResources().getText(R.string.LOADINGPARAMETERMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
                showProgress(msgStr);
                // This copies the stored list before reading from it. Only the first message is
                // sent here, and Edit_Message records which one is in flight.
                List<String> msgArr1 = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));

                ALog.v("msg : " + msgArr1.get(0));
                AntennaMgr.Inst.send(msgArr1.get(0));
                AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
            }
        }
    }

}
