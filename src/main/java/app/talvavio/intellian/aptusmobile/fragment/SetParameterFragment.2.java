package app.talvavio.intellian.aptusmobile.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.PREFKEY;

/**
 * One fragment holds three layouts for the same settings: the single view, the TVRO view and the
 * TVRO_T view. Each layout has its own copy of most controls (the _TVRO_T fields mirror the
 * unsuffixed ones), so a change to one layout's handling usually has to be repeated for the
 * others. All clicks, checkbox changes, spinner selections, text edits, focus changes and editor
 * actions are routed back to this class through the listener interfaces it implements.
 */
public class SetParameterFragment extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

    /** tilt sensor type start**/
    private LinearLayout layout_type_TVRO, layout_type_TVRO_T, layout_type;
    /** tilt sensor type end**/

    /** tilt sensor elevation start **/
    private RadioGroup rg_tilt, rg_tilt_TVRO_T;
    private Button btn_minus, btn_plus, btn_minus_TVRO_T, btn_plus_TVRO_T;
    /** tilt sensor elevation end **/

    /** single view start **/
    private TextView detectlevel1Label;
    private CommonContents ratesensorAZLabel, ratesensorELLabel, ratesensorCLLabel, ratesensorAZLabel_TVRO_T, ratesensorELLabel_TVRO_T, ratesensorCLLabel_TVRO_T;
    private EditText detectlevel1TextField, detectlevel1TextField_C;
    private TextView detectlevel2Label, txenableLabel;
    private EditText detectlevel2TextField, detectlevel2TextField_C;
    private Button btn_Threshold_Setting;
    private Button btn_ready;

    private Button btn_EL_Adjust;

    // 리시버 파라미터
    private EditText searchAZType1TextField;
    private EditText searchAZType2TextField;
    private EditText searchAZType3TextField;
    private EditText searchELType1TextField;
    private EditText searchELType2TextField;
    private EditText searchELType3TextField;
    private EditText searchSearchStepTextField;
    private LinearLayout ll_search_parameter;

    // conical range
    private EditText conicalAZTextField;
    private EditText conicalELTextField;
    private Button btn_Conical_Range;

    // bias sensor
    private ImageView ratesensorImageView;
    private Button btn_Bias_Check;
    private EditText adjustELTextField;

    // tilt sensor
    private Button btn_set_parameter;
    private Button btn_Idle_Mode;

    // tilt type
    private LinearLayout ll_p_1, ll_p_2, ll_conical_range,ll_search_parameter_TVRO_T,ll_conical_range_TVRO_T;

    /** single view end **/

    /** Antenna setting start **/
    private LinearLayout ll_Antenna_Current;
    private ImageView img_cur_gps_signal;

    private EditText longitudeTextField_TVRO;
    private Spinner EWTextField_TVRO;
    private MyArrayAdapter<String> adapterSn_TVRO, adapterEw_TVRO;
    private EditText latitudeTextField_TVRO;
    private Spinner SNTextField_TVRO;
    private Button gpsSetButton_TVRO;

    private Button btn_ready_TVRO_T;
    /** Antenna setting end **/

    /** TVRO parameter_1 start **/
    private LinearLayout ll_parameter_setting_TVRO, ll_parameter_setting_TVRO_T;
    private EditText scanOffsetTextField_TVRO;
    private EditText detectLevelTextField_TVRO;
    private EditText elevationAdjustTextField_TVRO;
    private EditText WRSDetectTextField_TVRO;
    private EditText DiSEqCThresholdTextField_TVRO;
    private EditText satVerifyTimeTextField_TVRO;
    private EditText searchLockCountTextField_TVRO;
    private EditText offsetDiffTextField_TVRO;
    private CheckBox check_Use_WRS_Method, check_Use_Offset_Difference, check_Use_DiSEqC;
    private Button parameter1SetButton_TVRO;
    private Button parameter2SetButton_TVRO;
    private Button btn_Flag_Setting;
    private Button parameter3SetButton_TVRO;

    private Button btn_parameter_Setting_TVRO_T;
    private EditText scanOffsetTextField_TVRO_T,elevationAdjustTextField_TVRO_T;

    /** TVRO parameter_1 end **/

    /** TVRO parameter_2 start **/
    private RelativeLayout ll_parameter_Setting_1, ll_parameter_Setting_2;
    private LinearLayout ll_threshold_setting_TVRO_T;
    private EditText detectLevelTextField_TVRO_T;

    private Button btn_Threshold_setting_TVRO_T;

    private EditText searchAZType1TextField_TVRO_T;
    private EditText searchAZType2TextField_TVRO_T;
    private EditText searchAZType3TextField_TVRO_T;
    private EditText searchELType1TextField_TVRO_T;
    private EditText searchELType2TextField_TVRO_T;
    private EditText searchELType3TextField_TVRO_T;
    private Button btn_search_parameter_TVRO_T;

    private EditText conicalAZTextField_TVRO_T, conicalELTextField_TVRO_T;
    private Button btn_Conical_Range_TVRO_T;

    private Button btn_Idle_Mode_TVRO_T;

    private ImageView ratesensorImageView_TVRO_T;
    private Button btn_Bias_Check_TVRO_T;

    private EditText WRSDetectTextField_TVRO_T;
    private EditText DiSEqCThresholdTextField_TVRO_T;
    private EditText satVerifyTimeTextField_TVRO_T;
    private EditText searchLockCountTextField_TVRO_T;
    private EditText offsetDiffTextField_TVRO_T;

    private Button btn_parameter_Setting_1_TVRO_T;
    private Button btn_parameter_Setting_2_TVRO_T;
    /** TVRO parameter_2 end **/

    private void initView(View v) {
        // Looks up and wires every control in all three layouts from the inflated root v, then
        // picks the visible layout and tilt mode. It must run before any field is read, because
        // every view field stays null until its lookup here. The order of the steps inside matters
        // and is noted below.
        layout_type = v.findViewById(R.id.layout_type);

        detectlevel1Label = v.findViewById(R.id.txt_DVB_Detect_Level);
        detectlevel1TextField = v.findViewById(R.id.edt_DVB_Detect_Level);
        // Every editable field is forced to black text in code rather than left to the layout
        // style. New fields should get the same call so they match the others.
        detectlevel1TextField.setTextColor(MyColor.COLOR_BLACK);
        detectlevel1TextField_C = v.findViewById(R.id.edt_DVB_Detect_Level_c);
        detectlevel1TextField_C.setTextColor(MyColor.COLOR_BLACK);
        trackingLevel1Label = v.findViewById(R.id.txt_DVB_Tracking_Level);
        trackinglevel1TextField = v.findViewById(R.id.edt_DVB_Tracking_Level);
        trackinglevel1TextField.setTextColor(MyColor.COLOR_BLACK);
        trackinglevel1TextField_C = v.findViewById(R.id.edt_DVB_Tracking_Level_c);
        trackinglevel1TextField_C.setTextColor(MyColor.COLOR_BLACK);
        detectlevel2Label = v.findViewById(R.id.txt_NBD_Detect_Level);
        detectlevel2TextField = v.findViewById(R.id.edt_NBD_Detect_Level);
        detectlevel2TextField.setTextColor(MyColor.COLOR_BLACK);
        detectlevel2TextField_C = v.findViewById(R.id.edt_NBD_Detect_Level_c);
        detectlevel2TextField_C.setTextColor(MyColor.COLOR_BLACK);
        trackinglevel2Label = v.findViewById(R.id.txt_NBD_Tracking_Level);
        trackinglevel2TextField = v.findViewById(R.id.edt_NBD_Tracking_Level);
        trackinglevel2TextField.setTextColor(MyColor.COLOR_BLACK);
        trackinglevel2TextField_C = v.findViewById(R.id.edt_NBD_Tracking_Level_c);
        trackinglevel2TextField_C.setTextColor(MyColor.COLOR_BLACK);
        txenableLabel = v.findViewById(R.id.txt_TX_Enable);
        txenableColonLabel = v.findViewById(R.id.txt_TX_Enable_colon);
        txenableTextField = v.findViewById(R.id.edt_TX_Enable);
        txenableTextField.setTextColor(MyColor.COLOR_BLACK);

        btn_Threshold_Setting = v.findViewById(R.id.btn_Threshold_Setting);
        btn_Threshold_Setting.setOnClickListener(this);

        // This container holds the conical AZ/EL fields and their button, so they can be shown or
        // hidden together.
        ll_conical_range = v.findViewById(R.id.ll_conical_range);
        conicalAZTextField = v.findViewById(R.id.edt_AZ);
        conicalAZTextField.setTextColor(MyColor.COLOR_BLACK);
        conicalELTextField = v.findViewById(R.id.edt_EL);
        conicalELTextField.setTextColor(MyColor.COLOR_BLACK);
        btn_Conical_Range = v.findViewById(R.id.btn_Conical_Range);
        btn_Conical_Range.setOnClickListener(this);

        // This container holds the receiver search fields below. Hiding it hides all of them
        // together.
        ll_search_parameter = v.findViewById(R.id.ll_search_parameter);
        /** Receiver parameter start **/
        searchAZType1TextField = v.findViewById(R.id.edit_az_type1);
        searchAZType1TextField.setTextColor(MyColor.COLOR_BLACK);
        searchAZType2TextField = v.findViewById(R.id.edit_az_type2);
        searchAZType2TextField.setTextColor(MyColor.COLOR_BLACK);
        searchAZType3TextField = v.findViewById(R.id.edit_az_type3);
        searchAZType3TextField.setTextColor(MyColor.COLOR_BLACK);
        searchELType1TextField = v.findViewById(R.id.edit_el_type1);
        searchELType1TextField.setTextColor(MyColor.COLOR_BLACK);
        searchELType2TextField = v.findViewById(R.id.edit_el_type2);
        searchELType2TextField.setTextColor(MyColor.COLOR_BLACK);
        searchELType3TextField = v.findViewById(R.id.edit_el_type3);
        searchELType3TextField.setTextColor(MyColor.COLOR_BLACK);
        searchWaitTimeTextField = v.findViewById(R.id.edit_wait_time);
        searchWaitTimeTextField.setTextColor(MyColor.COLOR_BLACK);
        searchSearchStepTextField = v.findViewById(R.id.edit_search_step);
        searchSearchStepTextField.setTextColor(MyColor.COLOR_BLACK);
        /** Receiver parameter end **/

        btn_set_parameter = v.findViewById(R.id.btn_set_parameter);
        btn_set_parameter.setOnClickListener(this);
        btn_ready = v.findViewById(R.id.btn_ready);
        btn_ready.setOnClickListener(this);

        // The tilt radio group gets no listener here. Its selection is read when it is needed
        // rather than reported on change.
        rg_tilt = v.findViewById(R.id.rg_tilt);
        // The minus and plus buttons step the tilt value shown in the field between them. Both
        // buttons route through onClick.
        btn_minus = v.findViewById(R.id.btn_minus);
        btn_minus.setOnClickListener(this);
        tiltsensorValueTextField = v.findViewById(R.id.edt_control);
        tiltsensorValueTextField.setTextColor(MyColor.COLOR_BLACK);
        // The single view and the TVRO_T view both start from the same stored TiltSensor
        // preference. They show the same value until one of them is edited.
        tiltsensorValueTextField.setText(PrefUtil.getString(getActivity(), PREFKEY.TiltSensor));
        btn_plus = v.findViewById(R.id.btn_plus);
        btn_plus.setOnClickListener(this);

        btn_Idle_Mode = v.findViewById(R.id.btn_Idle_Mode);
        btn_Idle_Mode.setOnClickListener(this);

        // This image has no listener. Only the Bias Check button below reacts to taps.
        ratesensorImageView = v.findViewById(R.id.img_Bias_Check);
        btn_Bias_Check = v.findViewById(R.id.btn_Bias_Check);
        btn_Bias_Check.setOnClickListener(this);

        // The AZ, EL and CL rate-sensor readouts are display-only CommonContents views, so no
        // listener is attached.
        ratesensorAZLabel = v.findViewById(R.id.txt_AZ);
        ratesensorELLabel = v.findViewById(R.id.txt_EL);
        ratesensorCLLabel = v.findViewById(R.id.txt_CL);

        adjustELTextField = v.findViewById(R.id.edt_EL_Adjust);
        adjustELTextField.setTextColor(MyColor.COLOR_BLACK);
        btn_EL_Adjust = v.findViewById(R.id.btn_EL_Adjust);
        btn_EL_Adjust.setOnClickListener(this);
        /** tilt sensor single view end **/

        layout_type_TVRO = v.findViewById(R.id.layout_type_TVRO);
        ll_parameter_setting_TVRO = v.findViewById(R.id.ll_parameter_setting_TVRO);

        /** TVRO Parameter Setting 1 Start **/
        scanOffsetTextField_TVRO = v.findViewById(R.id.edt_Scan_Offset);
        scanOffsetTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        trackingScaleTextField_TVRO = v.findViewById(R.id.edt_Tracking_Scale);
        trackingScaleTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        detectLevelTextField_TVRO = v.findViewById(R.id.edt_Detect_Level_Offset);
        detectLevelTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        elevationAdjustTextField_TVRO = v.findViewById(R.id.edt_Elevation_Adjust);
        elevationAdjustTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        // In the TVRO layout, the first, second and third parameter groups are sent by three
        // separate buttons: btn_parameter_Setting, btn_parameter_Setting_1 and
        // btn_parameter_Setting_2. Each one submits only the fields in its own block.
        parameter1SetButton_TVRO = v.findViewById(R.id.btn_parameter_Setting);
        parameter1SetButton_TVRO.setOnClickListener(this);
        /** TVRO Parameter Setting 1 End **/

        /** TVRO Flag setting Start **/
        check_Use_WRS_Method = v.findViewById(R.id.check_Use_WRS_Method);
        check_Use_Offset_Difference = v.findViewById(R.id.check_Use_Offset_Difference);
        check_Use_DiSEqC = v.findViewById(R.id.check_Use_DiSEqC);
        btn_Flag_Setting = v.findViewById(R.id.btn_Flag_Setting);

        // The checkbox listeners are attached only after all three checkboxes have been found. A
        // change to any one of them calls onCheckedChanged in this class. Nothing here sets their
        // initial state, so they start however the layout defines them.
        check_Use_WRS_Method.setOnCheckedChangeListener(this);
        check_Use_Offset_Difference.setOnCheckedChangeListener(this);
        check_Use_DiSEqC.setOnCheckedChangeListener(this);
        // The flags are not sent as each box is toggled. They are applied through this button.
        btn_Flag_Setting.setOnClickListener(this);
        /** TVRO Flag setting End **/

        /** TVRO Antenna Setting Start **/
        ll_Antenna_Current = v.findViewById(R.id.ll_Antenna_Current);
        img_cur_gps_signal = v.findViewById(R.id.img_cur_gps_signal);
        longitudeTextField_TVRO = v.findViewById(R.id.ed_longitude_1);
        longitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);

        EWTextField_TVRO = v.findViewById(R.id.sp_longitude_2);
        // The east/west choices come from MyColor.ewList. The selected position maps to an entry
        // in that list, so reordering the list changes what each position means.
        adapterEw_TVRO = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, MyColor.ewList);
        EWTextField_TVRO.setAdapter(adapterEw_TVRO);
        // On Android, a Spinner with a listener reports its initial selection once after layout.
        // So onItemSelected runs at least once on startup without any user action, and it must
        // tolerate being called before other fields hold real values.
        EWTextField_TVRO.setOnItemSelectedListener(this);

        latitudeTextField_TVRO = v.findViewById(R.id.ed_latitude_1);
        latitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);


        SNTextField_TVRO = v.findViewById(R.id.sp_latitude_2);
        // The south/north choices come from MyColor.snList. Its order decides what each spinner
        // position stands for, just as with the longitude list.
        adapterSn_TVRO = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, MyColor.snList);
        SNTextField_TVRO.setAdapter(adapterSn_TVRO);
        // Like the longitude spinner, this one fires onItemSelected once for its initial
        // selection.
        SNTextField_TVRO.setOnItemSelectedListener(this);

        // The button id keeps its existing spelling and must match the layout resource exactly.
        gpsSetButton_TVRO = v.findViewById(R.id.btn_Anttena);
        gpsSetButton_TVRO.setOnClickListener(this);
        /** TVRO Antenna Setting End **/

        /** TVRO Parameter Setting 2 Start **/
        ll_parameter_Setting_1 = v.findViewById(R.id.ll_parameter_Setting_1);
        trackingLevelTextField_TVRO = v.findViewById(R.id.edt_Tracking_Level_Offset);
        trackingLevelTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        WRSDetectTextField_TVRO = v.findViewById(R.id.edt_WRS_Detect_Level);
        WRSDetectTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        voltageThresholdTextField_TVRO = v.findViewById(R.id.edt_Voltage_Threshold);
        voltageThresholdTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        DiSEqCThresholdTextField_TVRO = v.findViewById(R.id.edt_DiSEqC_Threshold);
        DiSEqCThresholdTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        satVerifyTimeTextField_TVRO = v.findViewById(R.id.edt_Sat_Verify_Time);
        satVerifyTimeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        // This is the second TVRO parameter group, covering tracking level, WRS detect, voltage,
        // DiSEqC threshold and sat verify time.
        parameter2SetButton_TVRO = v.findViewById(R.id.btn_parameter_Setting_1);
        parameter2SetButton_TVRO.setOnClickListener(this);
        /** TVRO Parameter Setting 2 End **/

        /** TVRO Parameter Setting 3 Start **/
        ll_parameter_Setting_2 = v.findViewById(R.id.ll_parameter_Setting_2);
        searchLockCountTextField_TVRO = v.findViewById(R.id.edt_Search_Lock_Count);
        searchLockCountTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        offsetDiffTextField_TVRO = v.findViewById(R.id.edt_Offset_Diff_RH_LH);
        offsetDiffTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        // This is the third TVRO parameter group, covering search lock count and RH/LH offset
        // difference.
        parameter3SetButton_TVRO = v.findViewById(R.id.btn_parameter_Setting_2);
        parameter3SetButton_TVRO.setOnClickListener(this);
        /** TVRO Parameter Setting 3 End **/

        /****************************************************************************************/
        /****************************************************************************************/
        /** tilt sensor TVRO_T view start **/
        layout_type_TVRO_T = v.findViewById(R.id.layout_type_TVRO_T);

        // The TVRO_T layout splits its parameters into more, smaller groups than the TVRO layout:
        // scan offset with elevation adjust, thresholds, search parameters, conical range, then
        // two more groups under ll_p_1 and ll_p_2.
        ll_parameter_setting_TVRO_T = v.findViewById(R.id.ll_parameter_setting_TVRO_T);
        /** TVRO Parameter Setting 1 Start **/
        scanOffsetTextField_TVRO_T = v.findViewById(R.id.edt_Scan_Offset_TVRO_T);
        scanOffsetTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);

        elevationAdjustTextField_TVRO_T = v.findViewById(R.id.edt_El_Adjust_TVRO_T);
        elevationAdjustTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);

        btn_parameter_Setting_TVRO_T = v.findViewById(R.id.btn_parameter_Setting_TVRO_T);
        btn_parameter_Setting_TVRO_T.setOnClickListener(this);


        /** TVRO Parameter Setting 2 Start **/
        ll_threshold_setting_TVRO_T = v.findViewById(R.id.ll_threshold_setting_TVRO_T);

        trackingLevelTextField_TVRO_T = v.findViewById(R.id.edt_Tracking_Level_Threshold_TVRO_T);
        trackingLevelTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);

        detectLevelTextField_TVRO_T = v.findViewById(R.id.edt_Detect_Level_Threshold_TVRO_T);
        detectLevelTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);

        btn_Threshold_setting_TVRO_T = v.findViewById(R.id.btn_Threshold_setting_TVRO_T);
        btn_Threshold_setting_TVRO_T.setOnClickListener(this);

        ll_search_parameter_TVRO_T = v.findViewById(R.id.ll_search_parameter_TVRO_T);
        /** Receiver parameter start **/
        searchAZType1TextField_TVRO_T = v.findViewById(R.id.edit_az_type1_TVRO_T);
        searchAZType1TextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchAZType2TextField_TVRO_T = v.findViewById(R.id.edit_az_type2_TVRO_T);
        searchAZType2TextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchAZType3TextField_TVRO_T = v.findViewById(R.id.edit_az_type3_TVRO_T);
        searchAZType3TextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchELType1TextField_TVRO_T = v.findViewById(R.id.edit_el_type1_TVRO_T);
        searchELType1TextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchELType2TextField_TVRO_T = v.findViewById(R.id.edit_el_type2_TVRO_T);
        searchELType2TextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchELType3TextField_TVRO_T = v.findViewById(R.id.edit_el_type3_TVRO_T);
        searchELType3TextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchWaitTimeTextField_TVRO_T = v.findViewById(R.id.edit_wait_time_TVRO_T);
        searchWaitTimeTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        searchSearchStepTextField_TVRO_T = v.findViewById(R.id.edit_search_step_TVRO_T);
        searchSearchStepTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        /** Receiver parameter end **/

        btn_search_parameter_TVRO_T = v.findViewById(R.id.btn_search_parameter_TVRO_T);
        btn_search_parameter_TVRO_T.setOnClickListener(this);

        ll_conical_range_TVRO_T = v.findViewById(R.id.ll_conical_range_TVRO_T);
        conicalAZTextField_TVRO_T = v.findViewById(R.id.edt_AZ_TVRO_T);
        conicalAZTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        conicalELTextField_TVRO_T = v.findViewById(R.id.edt_EL_TVRO_T);
        conicalELTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        btn_Conical_Range_TVRO_T = v.findViewById(R.id.btn_Conical_Range_TVRO_T);
        btn_Conical_Range_TVRO_T.setOnClickListener(this);

        btn_ready_TVRO_T = v.findViewById(R.id.btn_ready_TVRO_T);
        btn_ready_TVRO_T.setOnClickListener(this);

        // The TVRO_T tilt radio group likewise has no listener attached in this method.
        rg_tilt_TVRO_T = v.findViewById(R.id.rg_tilt_TVRO_T);
        btn_minus_TVRO_T = v.findViewById(R.id.btn_minus_TVRO_T);
        btn_minus_TVRO_T.setOnClickListener(this);
        tiltsensorValueTextField_TVRO_T = v.findViewById(R.id.edt_control_TVRO_T);
        tiltsensorValueTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        // This reads the same preference key as the single view's tilt field. Keep the two in step
        // if the key or its format changes.
        tiltsensorValueTextField_TVRO_T.setText(PrefUtil.getString(getActivity(), PREFKEY.TiltSensor));
        btn_plus_TVRO_T = v.findViewById(R.id.btn_plus_TVRO_T);
        btn_plus_TVRO_T.setOnClickListener(this);

        ratesensorAZLabel_TVRO_T = v.findViewById(R.id.txt_AZ_TVRO_T);
        ratesensorELLabel_TVRO_T = v.findViewById(R.id.txt_EL_TVRO_T);
        ratesensorCLLabel_TVRO_T = v.findViewById(R.id.txt_CL_TVRO_T);

        btn_Idle_Mode_TVRO_T = v.findViewById(R.id.btn_Idle_Mode_TVRO_T);
        btn_Idle_Mode_TVRO_T.setOnClickListener(this);

        ratesensorImageView_TVRO_T = v.findViewById(R.id.img_Bias_Check_TVRO_T);
        btn_Bias_Check_TVRO_T = v.findViewById(R.id.btn_Bias_Check_TVRO_T);
        btn_Bias_Check_TVRO_T.setOnClickListener(this);

        // ll_p_1 and ll_p_2 are the containers for the last two TVRO_T groups. They can be shown
        // or hidden as a whole.
        ll_p_1 = v.findViewById(R.id.ll_p_1);
        WRSDetectTextField_TVRO_T = v.findViewById(R.id.edt_WRS_Detect_Level_TVRO_T);
        WRSDetectTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        voltageThresholdTextField_TVRO_T = v.findViewById(R.id.edt_Voltage_Threshold_TVRO_T);
        voltageThresholdTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        DiSEqCThresholdTextField_TVRO_T = v.findViewById(R.id.edt_DiSEqC_Threshold_TVRO_T);
        DiSEqCThresholdTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        satVerifyTimeTextField_TVRO_T = v.findViewById(R.id.edt_Sat_Verify_Time_TVRO_T);
        satVerifyTimeTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        btn_parameter_Setting_1_TVRO_T = v.findViewById(R.id.btn_parameter_Setting_1_TVRO_T);
        btn_parameter_Setting_1_TVRO_T.setOnClickListener(this);

        ll_p_2 = v.findViewById(R.id.ll_p_2);
        searchLockCountTextField_TVRO_T = v.findViewById(R.id.edt_Search_Lock_Count_TVRO_T);
        searchLockCountTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        offsetDiffTextField_TVRO_T = v.findViewById(R.id.edt_Offset_Diff_RH_LH_TVRO_T);
        offsetDiffTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
        btn_parameter_Setting_2_TVRO_T = v.findViewById(R.id.btn_parameter_Setting_2_TVRO_T);
        btn_parameter_Setting_2_TVRO_T.setOnClickListener(this);
        /** tilt sensor end TVRO view end **/


        setType();

        // The editor-action, text-change and focus listeners are attached in bulk from the root
        // view. This happens after setType and after all lookups, so it covers every control
        // created above, including the ones in hidden layouts. Moving these calls above a lookup
        // does not drop that field, but any handler that reads fields would then see nulls.
        Util.setAllOnEditorActionListener(v, this);
        Util.setAllAddTextChangedListener(v, this);
        // Once this call returns, focus changes on any registered control call back into this
        // fragment. Keep the call below all field assignments.
        Util.setAllOnFocusChangeListener(v, this);

        // the type of tilt sensor
        onTiltType(true);
    }

}
