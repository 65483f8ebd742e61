/*
 * Drives one antenna settings screen that shows and edits threshold, search, conical, tilt-sensor,
 * flag and GPS parameters in three layout variants, chosen by setType from the model stored in
 * AntennaMgr.Inst.dataMap. Refresh methods copy map values into fields that are black and
 * unfocused. onTextChanged validates each edit and turns a field red when it differs from the map,
 * so red marks a pending edit that refreshes leave alone. A button click builds checksummed
 * command strings, appends them to the map's Messages queue with Messages_Count, and sends only
 * the head when connected, recording it as Edit_Message. Popups and refresh requests travel as
 * "MainBroadcastAction" broadcasts.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.PCU_PARAMETER;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Serves as the listener for its own views. Clicks, check changes, text changes, focus changes,
 * spinner selections and editor actions all land in the methods below, which tell the views apart
 * by view id or by comparing against the stored view fields. Because one instance handles all
 * three layout variants, every handler must cover ids from each variant, and an id it does not
 * list is ignored.
 */
public class SetParameterFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		OnMyTextWatcherListener, 
		View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
	/**
	 * The Context passed to newInstance. It is set only by the factory, so a fragment built any
	 * other way holds none.
	 */
	private Context mContext;
	private static final String TAG = SetParameterFragment.class.getSimpleName();

	private LinearLayout ll_Antenna_Current;
	private LinearLayout ll_conical_range;
	private LinearLayout ll_conical_range_TVRO_T;
	private LinearLayout ll_parameter_setting_TVRO;
	private LinearLayout ll_parameter_setting_TVRO_T;
	private RelativeLayout ll_parameter_Setting_1;
	private RelativeLayout ll_parameter_Setting_2;
	private LinearLayout ll_p_1, ll_p_2;
	private LinearLayout ll_search_parameter;
	private LinearLayout ll_search_parameter_TVRO_T;
	/**
	 * These are the root containers of the three variants. Each branch of setType that applies
	 * shows one of them and hides the other two. onResume, notiSetParameterAnimation and
	 * ratesensorImageView test their visibility to decide which variant to refresh or update.
	 */
	private LinearLayout layout_type;
	private LinearLayout layout_type_TVRO;
	private LinearLayout layout_type_TVRO_T;
	private LinearLayout ll_threshold_setting_TVRO_T;

	/**
	 * setAntModel rewrites the text and visibility of these labels per model, so their layout text
	 * is replaced once showParameterInfo runs.
	 */
	private TextView trackingLevel1Label, txenableLabel, detectlevel1Label,
			trackinglevel2Label, txenableColonLabel,
			detectlevel2Label;
	/**
	 * These CommonContents views show the AZ, CL and EL axis values through setTitleText. The
	 * refresh method sets them whenever the map has the key; unlike the edit fields, it does not
	 * check their color or focus.
	 */
	private CommonContents ratesensorAZLabel_TVRO_T;
	private CommonContents ratesensorCLLabel_TVRO_T;
	private CommonContents ratesensorELLabel_TVRO_T;
	
	/**
	 * The bias-check image is set to green when a check starts. ratesensorImageView later turns it
	 * blue, red or green again from the reported work status.
	 */
	private ImageView ratesensorImageView;
	private ImageView ratesensorImageView_TVRO_T;

	private ImageView img_cur_gps_signal;
	private Button btn_set_parameter;
	private Button parameter1SetButton_TVRO;
	private Button parameter2SetButton_TVRO;
	private Button parameter3SetButton_TVRO;
	private Button gpsSetButton_TVRO;
	private Button btn_Flag_Setting;
	private Button btn_ready;
	private Button btn_EL_Adjust;
	private Button btn_Conical_Range;
	private Button btn_Conical_Range_TVRO_T;
	private Button btn_Bias_Check;
	private Button btn_parameter_Setting_TVRO_T;
	private Button btn_search_parameter_TVRO_T;
	private Button btn_Threshold_Setting;
	private Button btn_parameter_Setting_1_TVRO_T;
	private Button btn_parameter_Setting_2_TVRO_T;
	private Button btn_Bias_Check_TVRO_T;
	private Button btn_minus_TVRO_T;
	private Button btn_ready_TVRO_T;
	private Button btn_plus_TVRO_T;
	private Button btn_Idle_Mode;
	private Button btn_Threshold_setting_TVRO_T;
	private Button btn_Idle_Mode_TVRO_T;
	private Button btn_plus;
	private Button btn_minus;
	
	private EditText elevationAdjustTextField_TVRO;
	private EditText elevationAdjustTextField_TVRO_T;
	private EditText offsetDiffTextField_TVRO;
	private EditText offsetDiffTextField_TVRO_T;
	private EditText tiltsensorValueTextField;
	private EditText tiltsensorValueTextField_TVRO_T;
	private EditText latitudeTextField_TVRO;
	private EditText longitudeTextField_TVRO;
	private EditText satVerifyTimeTextField_TVRO;
	private EditText satVerifyTimeTextField_TVRO_T;
	private EditText DiSEqCThresholdTextField_TVRO;
	private EditText voltageThresholdTextField_TVRO;
	private EditText voltageThresholdTextField_TVRO_T;
	private EditText WRSDetectTextField_TVRO;
	private EditText trackingLevelTextField_TVRO;
	private EditText trackingLevelTextField_TVRO_T;
	private EditText trackingScaleTextField_TVRO;
	private EditText detectLevelTextField_TVRO;
	private EditText scanOffsetTextField_TVRO;
	private EditText scanOffsetTextField_TVRO_T;
	private EditText searchLockCountTextField_TVRO;
	
	private EditText conicalELTextField_TVRO_T;
	private EditText conicalAZTextField_TVRO_T;
    private EditText searchAZType1TextField_TVRO_T;
    private EditText searchAZType2TextField_TVRO_T;
    private EditText searchAZType3TextField_TVRO_T;
    private EditText searchELType1TextField_TVRO_T;
    private EditText searchELType2TextField_TVRO_T;
    private EditText searchELType3TextField_TVRO_T;
    private EditText searchWaitTimeTextField_TVRO_T;
    private EditText searchSearchStepTextField_TVRO_T;
    private EditText searchLockCountTextField_TVRO_T;
	
	/**
	 * Holds the text as it was before the latest edit, captured by beforeTextChanged. Validation
	 * in onTextChanged and checkIntegerNumber writes it back when the new text is rejected, so it
	 * must be captured before each change for the restore to undo just that change.
	 */
	private String beforeText;
	private EditText WRSDetectTextField_TVRO_T;
	private EditText DiSEqCThresholdTextField_TVRO_T;
	private EditText detectLevelTextField_TVRO_T;
	private CheckBox check_Use_DiSEqC;
	private CheckBox check_Use_WRS_Method;
	private CheckBox check_Use_Offset_Difference;
	private RadioGroup rg_tilt;
	private RadioGroup rg_tilt_TVRO_T;
	/**
	 * MyArrayAdapter stores a color resource id such as R.color.color_black, not a resolved color
	 * value. onItemSelected sets it, and showParameterInfo_TVRO compares getTextColor() against
	 * R.color.color_black to decide whether it may move the spinner.
	 */
	private MyArrayAdapter<String> adapterSn_TVRO;
	private Spinner SNTextField_TVRO;
	private MyArrayAdapter<String> adapterEw_TVRO;
	private Spinner EWTextField_TVRO;
	
    /**
     * Set by onCheckedChanged whenever a flag box changes and cleared when btn_Flag_Setting sends.
     * While it is true, showParameterInfo_TVRO stops copying the map flags into the three check
     * boxes, so the user's pending choices survive refreshes.
     */
    private boolean isFlagEdit = false;
    /**
     * Created with the fragment and reused. onAttach registers it for "MainBroadcastAction" and
     * onDetach unregisters it, so it only hears broadcasts while the fragment is attached.
     */
    private BroadcastReceiver setParameterBroadcastReceiver = new SetParameterBroadcastReceiver();

	public final int TIMER_HEADING = 0;
	/**
	 * This is the what value for the GPS-off message. setGPSImage and setGPSFailImage post the
	 * literal 1, which matches this constant, so mTimerHandler's TIMER_GPS case handles it.
	 */
	public final int TIMER_GPS = 1;

	/**
	 * Instance return
	 */
	public static SetParameterFragment newInstance( Context pActivity ) {
		SetParameterFragment fragment = new SetParameterFragment();
		fragment.mContext = pActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		// attachToRoot is false, so the framework attaches the returned view itself. initView must
		// run here, before any refresh, because every refresh and send method dereferences the
		// view fields it binds.
		View v = inflater.inflate(R.layout.frag_set_parameter, container, false);
		initView(v);
		return v;
	}

	/**
	 * Registers the broadcast receiver when attached.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration is paired with the unregister call in onDetach. It uses the hosting
		// activity as the context, so broadcasts reach this fragment only while it stays attached
		// to that activity.
		registBroadcastReceiver();
	}

	/**
	 * Unregisters the broadcast receiver when detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		unregisterBroadcastReceiver();
	}
	
	/**
	 * Handles the delayed messages that setGPSImage and setGPSFailImage post with what equal to 1
	 * (TIMER_GPS): after LocalizeString.GPS_OFF_TIMER it switches the GPS image back to the off
	 * drawable. Other what values, including TIMER_HEADING, fall into the default case and do
	 * nothing.
	 */
	final Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			switch( msg.what ) {
			case TIMER_GPS:
				setGPSImage( false );
				break;
			default:
				break;
			}
        }
    };

    /** TVRO parameter_2 end **/

    private void initView(View v) {
        // Binds the fields of all three variants regardless of which is visible, so every id
        // looked up here must exist in frag_set_parameter; the setTextColor call that follows most
        // lookups would throw on a null result. Each edit field starts black because black is the
        // "in sync" state the refresh methods require before they overwrite a field with antenna
        // values.
        layout_type = v.findViewById(R.id.layout_type);

        detectlevel1Label = v.findViewById(R.id.txt_DVB_Detect_Level);
        detectlevel1TextField = v.findViewById(R.id.edt_DVB_Detect_Level);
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

        ll_conical_range = v.findViewById(R.id.ll_conical_range);
        conicalAZTextField = v.findViewById(R.id.edt_AZ);
        conicalAZTextField.setTextColor(MyColor.COLOR_BLACK);
        conicalELTextField = v.findViewById(R.id.edt_EL);
        conicalELTextField.setTextColor(MyColor.COLOR_BLACK);
        btn_Conical_Range = v.findViewById(R.id.btn_Conical_Range);
        btn_Conical_Range.setOnClickListener(this);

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

        rg_tilt = v.findViewById(R.id.rg_tilt);
        btn_minus = v.findViewById(R.id.btn_minus);
        btn_minus.setOnClickListener(this);
        tiltsensorValueTextField = v.findViewById(R.id.edt_control);
        tiltsensorValueTextField.setTextColor(MyColor.COLOR_BLACK);
        // Both tilt fields, this one and the TVRO_T one, are seeded from the same TiltSensor
        // preference. onTiltMinusAndPlus later multiplies this text by 100 before sending it.
        tiltsensorValueTextField.setText(PrefUtil.getString(getActivity(), PREFKEY.TiltSensor));
        btn_plus = v.findViewById(R.id.btn_plus);
        btn_plus.setOnClickListener(this);

        btn_Idle_Mode = v.findViewById(R.id.btn_Idle_Mode);
        btn_Idle_Mode.setOnClickListener(this);

        ratesensorImageView = v.findViewById(R.id.img_Bias_Check);
        btn_Bias_Check = v.findViewById(R.id.btn_Bias_Check);
        btn_Bias_Check.setOnClickListener(this);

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
        parameter1SetButton_TVRO = v.findViewById(R.id.btn_parameter_Setting);
        parameter1SetButton_TVRO.setOnClickListener(this);
        /** TVRO Parameter Setting 1 End **/

        /** TVRO Flag setting Start **/
        check_Use_WRS_Method = v.findViewById(R.id.check_Use_WRS_Method);
        check_Use_Offset_Difference = v.findViewById(R.id.check_Use_Offset_Difference);
        check_Use_DiSEqC = v.findViewById(R.id.check_Use_DiSEqC);
        btn_Flag_Setting = v.findViewById(R.id.btn_Flag_Setting);

        check_Use_WRS_Method.setOnCheckedChangeListener(this);
        check_Use_Offset_Difference.setOnCheckedChangeListener(this);
        check_Use_DiSEqC.setOnCheckedChangeListener(this);
        btn_Flag_Setting.setOnClickListener(this);
        /** TVRO Flag setting End **/

        /** TVRO Antenna Setting Start **/
        ll_Antenna_Current = v.findViewById(R.id.ll_Antenna_Current);
        img_cur_gps_signal = v.findViewById(R.id.img_cur_gps_signal);
        longitudeTextField_TVRO = v.findViewById(R.id.ed_longitude_1);
        longitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);

        EWTextField_TVRO = v.findViewById(R.id.sp_longitude_2);
        // The rest of the class treats position 0 of this list as east and 1 as west.
        // onItemSelected, showParameterInfo_TVRO and the GPS send all rely on that order, so
        // reordering ewList would flip the sent hemisphere.
        adapterEw_TVRO = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, MyColor.ewList);
        EWTextField_TVRO.setAdapter(adapterEw_TVRO);
        EWTextField_TVRO.setOnItemSelectedListener(this);

        latitudeTextField_TVRO = v.findViewById(R.id.ed_latitude_1);
        latitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);


        SNTextField_TVRO = v.findViewById(R.id.sp_latitude_2);
        // Position 0 is treated as south and 1 as north, in onItemSelected, in
        // showParameterInfo_TVRO and when the GPS message picks SAT_DEFINE.SOUTH or NORTH.
        adapterSn_TVRO = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, MyColor.snList);
        SNTextField_TVRO.setAdapter(adapterSn_TVRO);
        SNTextField_TVRO.setOnItemSelectedListener(this);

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
        parameter2SetButton_TVRO = v.findViewById(R.id.btn_parameter_Setting_1);
        parameter2SetButton_TVRO.setOnClickListener(this);
        /** TVRO Parameter Setting 2 End **/

        /** TVRO Parameter Setting 3 Start **/
        ll_parameter_Setting_2 = v.findViewById(R.id.ll_parameter_Setting_2);
        searchLockCountTextField_TVRO = v.findViewById(R.id.edt_Search_Lock_Count);
        searchLockCountTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        offsetDiffTextField_TVRO = v.findViewById(R.id.edt_Offset_Diff_RH_LH);
        offsetDiffTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
        parameter3SetButton_TVRO = v.findViewById(R.id.btn_parameter_Setting_2);
        parameter3SetButton_TVRO.setOnClickListener(this);
        /** TVRO Parameter Setting 3 End **/

        /****************************************************************************************/
        /****************************************************************************************/
        /** tilt sensor TVRO_T view start **/
        layout_type_TVRO_T = v.findViewById(R.id.layout_type_TVRO_T);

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

        rg_tilt_TVRO_T = v.findViewById(R.id.rg_tilt_TVRO_T);
        btn_minus_TVRO_T = v.findViewById(R.id.btn_minus_TVRO_T);
        btn_minus_TVRO_T.setOnClickListener(this);
        tiltsensorValueTextField_TVRO_T = v.findViewById(R.id.edt_control_TVRO_T);
        tiltsensorValueTextField_TVRO_T.setTextColor(MyColor.COLOR_BLACK);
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

        // Hands this fragment to Util as the editor-action, text-change and focus listener for the
        // view tree under v; initView attaches none of these to fields one by one. After these
        // calls, onTiltType(true) preselects the EL radio button, so tilt commands go out with
        // type 1 until the user picks CL.
        Util.setAllOnEditorActionListener(v, this);
        Util.setAllAddTextChangedListener(v, this);
        Util.setAllOnFocusChangeListener(v, this);

        // the type of tilt sensor
        onTiltType(true);
    }

    @Override
    public void onResume() {
        ULog.w(TAG, "onResume()");
        super.onResume();
        // Refreshes only the visible variant. When neither of the first two layouts is visible,
        // the TVRO_T refresh runs, even if setType left none of the three visible.
        if (layout_type.getVisibility() == View.VISIBLE)
            showParameterInfo();
        else if (layout_type_TVRO.getVisibility() == View.VISIBLE)
            showParameterInfo_TVRO();
        else
            showParameterInfo_TVRO_T();
    }

    @Override
    public void onClick(View v) {
        // Keyboard and focus are cleared before any dispatch. The sleep then blocks the UI thread
        // for 200 ms. An interrupt only prints the stack trace, and dispatch still goes ahead.
        Util.closeSoftkeyAndClearFocus(getActivity());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Single-layout threshold, search, conical and EL buttons call inputCheck and then
        // onSetValue, which checks again and stops on failure. TVRO buttons go to onSetValue_TVRO,
        // which checks setup mode and its own inputs. TVRO_T send buttons go to onSetValue_TVRO_T.
        // The tilt, idle and bias buttons send their commands directly.
        switch (v.getId()) {
            case R.id.btn_set_parameter:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            case R.id.btn_Threshold_Setting:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            case R.id.btn_Conical_Range:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            case R.id.btn_ready:
                onTiltReady();
                break;
            case R.id.btn_minus:
                onTiltMinusAndPlus(false);
                break;
            case R.id.btn_plus:
                onTiltMinusAndPlus(true);
                break;
            case R.id.btn_Idle_Mode:
                onIdleMode();
                break;
            case R.id.btn_Bias_Check:
                onBiasCheck();
                break;
            case R.id.btn_EL_Adjust:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            case R.id.btn_parameter_Setting:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_Flag_Setting:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_Anttena:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_parameter_Setting_1:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_parameter_Setting_2:
                onSetValue_TVRO(v.getId());

                break;


            case R.id.btn_parameter_Setting_TVRO_T:
                onSetValue_TVRO_T(v.getId());

                break;

            case R.id.btn_Threshold_setting_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_search_parameter_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_Conical_Range_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_ready_TVRO_T:
                onTiltReady_TVRO_T();
                break;
            case R.id.btn_minus_TVRO_T:
                onTiltMinusAndPlus_TVRO_T(false);
                break;
            case R.id.btn_plus_TVRO_T:
                onTiltMinusAndPlus_TVRO_T(true);
                break;
            case R.id.btn_Idle_Mode_TVRO_T:
                onIdleMode_TVRO_T();
                break;
            case R.id.btn_Bias_Check_TVRO_T:
                onBiasCheck_TVRO_T();
                break;

            case R.id.btn_parameter_Setting_1_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_parameter_Setting_2_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any flag box change made through the UI sets isFlagEdit, because the switch has only a
        // default case. Changes made by silentSetCheck do not reach this method, since it removes
        // the listener first, so refreshes never mark the flags as edited.
        switch (buttonView.getId()) {
            default:
                isFlagEdit = true;
                break;
        }
    }

    /**
     * Validates one integer field as the user types. Text that AString.isNumber rejects triggers
     * the number-only popup and puts beforeText back. Accepted text is compared as a string with
     * the map value for key: equal text turns black, anything else red. When the map has no value
     * for key, the color is left as it is.
     */
    private void checkIntegerNumber(EditText ed, String input, DataMap.KEY key) {
        if (!AString.isNumber(input)) {
            showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
            ed.setText(beforeText);
            // setText moves the caret, so it is put back at the end of the restored text.
            ed.setSelection(ed.getText().length());
        } else if (AntennaMgr.Inst.dataMap.hasValue(key)) {
            if (input.equals(AntennaMgr.Inst.dataMap.stringValue(key))) {
                ed.setTextColor(MyColor.COLOR_BLACK);
            } else {
                ed.setTextColor(MyColor.COLOR_RED);
            }
        }
    }

    // Shows the spinner text in red while the selection differs from the antenna's current value.
    @SuppressLint("ResourceAsColor")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Compares the new selection with the map's EW letter. With EW "E", any position but 0
        // makes the adapter text red; with "W", any position but 1. When EW is neither letter, the
        // color stays as it was. The SN branch does the same with "S" at 0 and "N" at 1.
        if (parent == EWTextField_TVRO) {
            if ("E".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                if (EWTextField_TVRO.getSelectedItemPosition() != 0) {
                    adapterEw_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterEw_TVRO.setTextColor(R.color.color_black);
                }
            } else if ("W".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                if (EWTextField_TVRO.getSelectedItemPosition() != 1) {
                    adapterEw_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterEw_TVRO.setTextColor(R.color.color_black);
                }
            }
            // The adapter only holds the color id, so the spinner must be told to redraw its item
            // views before the new color shows.
            adapterEw_TVRO.notifyDataSetChanged();
        } else if (parent == SNTextField_TVRO) {
            if ("S".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                if (SNTextField_TVRO.getSelectedItemPosition() != 0) {
                    adapterSn_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterSn_TVRO.setTextColor(R.color.color_black);
                }
            } else if ("N".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                if (SNTextField_TVRO.getSelectedItemPosition() != 1) {
                    adapterSn_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterSn_TVRO.setTextColor(R.color.color_black);
                }
            }
            adapterSn_TVRO.notifyDataSetChanged();
        }
    }

    /**
     * Nothing to update when the selection is cleared; the adapter keeps its last color.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // An empty field is accepted with no check and no color change, so clearing a field never
        // brings up a popup. Sending with empty fields is stopped later by the inputCheck methods.
        if (AString.isEmpty(input)) {
            return;
        }

        switch (ed.getId()) {
            case R.id.edt_TX_Enable:
                checkIntegerNumber(ed, input, DataMap.KEY.TX_Enable);
                break;
            case R.id.edt_DVB_Detect_Level:
                // On V240M this plain field always matches DVB_Detect, because that model has
                // separate "_c" fields for the C keys. On other models the map's Threshold flag
                // chooses the key: false means DVB_Detect, true means C_DVB_Detect.
                // showParameterInfo uses the same choice when it fills the field.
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
                // The pattern accepts an optional minus sign, any digits, an optional point and at
                // most two decimals. "1.25" passes, "1.234" is rejected and restored, and partial
                // entries such as "-" or "." pass so the user can keep typing.
                b = Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", input);
                if (b) {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchSearchStep)) {
                        // The map stores the step times 100. A map value of "150" is shown as
                        // "1.50", and the text is compared as a string, so typing "1.5" stays red
                        // until it reads "1.50". Float.parseFloat throws if the stored value is
                        // not numeric.
                        String searchstepStr = String.format("%.2f", (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchSearchStep)) / 100.0f));
                        if (input.equals(searchstepStr)) {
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
            case R.id.edit_search_step:
                // This single-layout step field is checked with AString.isFloat instead of the
                // two-decimal pattern used for the TVRO_T step. It is then compared the same way,
                // against the map value divided by 100 in "%.2f" form.
                b = AString.isFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTVALIDSEARCHSTEPMESSAGE);
                    ed.setText(beforeText);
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
                // The map's ELOffset is hundredths here. A stored 150 becomes 1.5, and the input
                // "1.5" or "1.50" parses to the same float and turns black. This float comparison,
                // unlike the string comparison used for the step, ignores trailing zeros.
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
                    showErrorPopup(R.string.INPUTVALIDELADJUSTMESSAGE);
                }
                break;
            case R.id.edt_Elevation_Adjust:
                b = Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", input);
                if (b) {
                    if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset)) {
                        // For the TVRO elevation field the map's ELOffset is tenths: a stored 15
                        // becomes 1.5. This agrees with onSetValue_TVRO, which sends the field
                        // times 10, and with showParameterInfo_TVRO, which shows it with one
                        // decimal.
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
                        // The TVRO_T elevation field uses hundredths, like the single-layout EL
                        // field: a stored 125 matches the input "1.25".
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
            // The tilt value is only checked for float syntax. It is never colored, because it has
            // no map value to compare against; its text is read only when the minus or plus button
            // is pressed.
            case R.id.edt_control:
                b = AString.isFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTTILTSENSORBLASEMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(before);
                }
                break;
            case R.id.edt_Offset_Diff_RH_LH:
                // In the TVRO layout this offset accepts a signed float, while the TVRO_T copy
                // below accepts only a signed integer through AString.isMinusNumber. Both compare
                // the accepted text as a string with the map's DiffRHLH.
                b = AString.isMinusFloat(input);
                if (!b) {
                    showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
                    ed.setText(beforeText);
                    ed.setSelection(before);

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
            case R.id.edt_Offset_Diff_RH_LH_TVRO_T:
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
                    // Values outside 0 to 360 are rejected the same way as bad syntax: the popup
                    // is shown, beforeText is restored and the method returns, so the color check
                    // below does not run.
                    if ((inputValue < 0) || (inputValue > 360)) {
                        showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                        ed.setText(beforeText);
                        ed.setSelection(before);
                        return;
                    }
                    if (input.contains("\u02da")) {
                        input = input.replace("\u02da", "");
                        ed.setText(input);
                    }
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
                    // While typing, latitude may run from -180 to 180. When the GPS button is
                    // pressed, inputCheck_TVRO narrows it to 0 to 90, and the spinner gives the
                    // hemisphere.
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
        // A null or empty before-text is stored as "", so a rejected first character restores an
        // empty field instead of throwing.
        if ((s == null) || (s.toString().length() == 0)) {
            beforeText = "";
        } else {
            beforeText = s.toString();
        }
    }

    /**
     * Left empty on purpose of the interface: all validation and coloring happen in onTextChanged.
     */
    @Override
    public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when a field loses focus. Only the listed decimal fields are reformatted; all
        // other fields keep their text as typed.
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
                // The TVRO elevation field keeps one decimal, matching the tenths it is sent in,
                // while the other listed fields get two.
                if (v == elevationAdjustTextField_TVRO) {
                    format = "%.1f";
                }
                EditText ed = (EditText) v;
                Editable editStr = ed.getText();
                float value = AUnitParser.parseFloat(editStr);
                // With Locale.US the decimal mark is always ".", which the validation patterns
                // expect. For example "1.5" becomes "1.50", or "1.5" for the TVRO elevation field.
                // Because setText fires onTextChanged again, the reformatted text is validated and
                // recolored.
                ed.setText(String.format(Locale.US, format, value));
                ed.setSelection(ed.getText().length());
            }

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action is consumed: it closes the keyboard and clears focus, which also
        // triggers the focus-loss formatting. Other actions return false, so the default handling
        // still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Util.closeSoftkeyAndClearFocus(getActivity());
            handled = true;
        }
        return handled;
    }

    public void setAllBlack() {
        // Delegates to Util with the fragment's root view. getView() is null before onCreateView
        // or after the view is destroyed.
        Util.setAllNotModify(getActivity(), getView());
    }

    public void setGPSImage(boolean bSignal) {
        // Skips the update once the fragment is no longer added, so a late GPS signal never
        // touches a detached view.
        if (!isAdded())
            return;

        if (bSignal) {
            img_cur_gps_signal.setImageResource(R.drawable.main_tx_sright_on);
            // Each "on" call posts another delayed TIMER_GPS message and does not remove pending
            // ones, so the image turns off GPS_OFF_TIMER after the earliest call that is still
            // pending.
            mTimerHandler.sendEmptyMessageDelayed(1, LocalizeString.GPS_OFF_TIMER);
        } else {
            img_cur_gps_signal.setImageResource(R.drawable.main_tx_sright_off);
        }

    }

    public void setGPSFailImage() {
        // Shows the failure drawable and turns it off after the same GPS_OFF_TIMER delay, through
        // TIMER_GPS. Unlike setGPSImage, this method does not check isAdded first.
        img_cur_gps_signal.setImageResource(R.drawable.main_tx_bright_on);
        mTimerHandler.sendEmptyMessageDelayed(1, LocalizeString.GPS_OFF_TIMER);
    }

    private void onTiltReady() {
        // The tilt check is sent only in antenna setup mode; outside it, the user gets the
        // no-setup-mode popup instead.
        if (AntennaMgr.Inst.isAntSetupMode()) {
            // The job message is the UIF code and the STAB_CHECK_TILT_BLAS ordinal followed by
            // three zeros, with the checksum of the bracketed text appended after the closing
            // brace.
            String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_TILT_BLAS.ordinal());
            msgStr = msgStr + AString.checkSum(msgStr);
            ALog.v("msgStr : " + msgStr);
            // When the antenna is not connected the command is dropped, and the user is not told.
            if (AntennaMgr.Inst.isConnected()) AntennaMgr.Inst.send(msgStr);
        } else {
            showErrorPopup(R.string.NOSETUPMODEMESSAGE);
        }
    }

	private void onTiltReady_TVRO_T()
	{
		// This TVRO_T version sends the same tilt-check command but skips the setup-mode check; it
		// only needs a connection.
		String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_TILT_BLAS.ordinal());
		msgStr += AString.checkSum(msgStr);

		ALog.v("msgStr : " + msgStr);

		if(AntennaMgr.Inst.isConnected())
			AntennaMgr.Inst.send(msgStr);
	}
	
	private void onTiltType(boolean el)
	{
		// Selects EL for true and CL for false. This radio choice becomes the type field, 1 or 2,
		// of the next bias-offset command.
		if(el)
			rg_tilt.check(R.id.rb_el);
		else
			rg_tilt.check(R.id.rb_cl);
	}
	
	public void onTiltMinusAndPlus(boolean plus)
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			// The tilt text is scaled by 100 and cast to int when formatted, which truncates. For
			// example "1.5" becomes 150.
			float value = (float) AUnitParser.parseFloat(tiltsensorValueTextField.getText().toString()) * 100;

			if (!plus) {
				// The button sets the sign and the text gives only the magnitude. Minus makes the
				// value negative and plus makes it positive: "1.5" with minus sends -150, and
				// "-1.5" with plus sends 150.
				if (value > 0) {
					value *= -1;
				}
			} else if (plus) {
				if (value < 0) {
					value *= -1;
				}
			}
			
			int type = 0;
			// Type 1 means EL is checked and type 2 means CL. If neither is checked, 0 is sent.
			if (rg_tilt.getCheckedRadioButtonId() == R.id.rb_el) {
				type = 1;
			} else if (rg_tilt.getCheckedRadioButtonId() == R.id.rb_cl) {
				type = 2;
			}

			// The fields are the set-parameter code, the COMMAND_SENSOR_BIAS_OFFSET ordinal, the
			// SENSOR_TILT_BLAS_OFFSET ordinal, a literal 1, the axis type, the scaled value and
			// five zeros, followed by the checksum.
			String msgStr = String.format("{%s %d %d %d %d %d 0 0 0 0 0}", UIF.UIF_STAB_SET_PARAMETER.code, Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET.ordinal(), Struct.SENSOR_TYPE.SENSOR_TILT_BLAS_OFFSET.ordinal(), 1, type, (int) value);
			msgStr += AString.checkSum(msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private void onTiltMinusAndPlus_TVRO_T(boolean plus)
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			// Same logic as onTiltMinusAndPlus, but it reads the TVRO_T tilt field and the TVRO_T
			// radio group, whose ids rb_el_TVRO_T and rb_cl_TVRO_T map to types 1 and 2.
			float value = (float) AUnitParser.parseFloat(tiltsensorValueTextField_TVRO_T.getText().toString()) * 100;

			if (!plus) {
				if (value > 0) {
					value *= -1;
				}
			} else {
				if (value < 0) {
					value *= -1;
				}
			}

			int type = 0;
			if (rg_tilt_TVRO_T.getCheckedRadioButtonId() == R.id.rb_el_TVRO_T) {
				type = 1;
			} else if (rg_tilt_TVRO_T.getCheckedRadioButtonId() == R.id.rb_cl_TVRO_T) {
				type = 2;
			}

			String msgStr = String.format("{%s %d %d %d %d %d 0 0 0 0 0}", UIF.UIF_STAB_SET_PARAMETER.code, Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET.ordinal(), Struct.SENSOR_TYPE.SENSOR_TILT_BLAS_OFFSET.ordinal(), 1, type, (int) value);
			msgStr += AString.checkSum(msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private void onIdleMode()
	{
		// The idle command needs no setup mode. It is sent only if connected, and otherwise
		// nothing happens.
		String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_IDLE.ordinal());
		msgStr += AString.checkSum(msgStr);

		ALog.v("msgStr : " + msgStr);

		if(AntennaMgr.Inst.isConnected()) {
			AntennaMgr.Inst.send(msgStr);
		}
	}
	
	private void onIdleMode_TVRO_T()
	{
		// This is the TVRO_T copy of the idle command, with the same message and the same
		// connection rule.
		String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_IDLE.ordinal());
		msgStr += AString.checkSum(msgStr);

		ALog.v("msgStr : " + msgStr);

		if(AntennaMgr.Inst.isConnected()) {
			AntennaMgr.Inst.send(msgStr);
		}
	}
	
	private void onBiasCheck()
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			// The image turns green before anything is sent. It shows green even if the antenna is
			// not connected, until ratesensorImageView reports a result.
			ratesensorImageView.setImageResource(R.drawable.parameter_rate_green_p);
			// Idle is requested first and the scale check second, so the check starts from the
			// idle state. Both sends depend on their own connection check.
			onIdleMode();

			String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_SCALE.ordinal());
			msgStr += AString.checkSum(msgStr);

			ALog.v("msgStr : " + msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private void onBiasCheck_TVRO_T()
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			// TVRO_T copy of onBiasCheck: green image, then idle, then the STAB_CHECK_SCALE job,
			// all behind the setup-mode check.
			ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_green_p);
			onIdleMode_TVRO_T();

			String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_SCALE.ordinal());
			msgStr += AString.checkSum(msgStr);

			ALog.v("msgStr : " + msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}

	public void ratesensorImageView(Struct.WORK_STATUS_ADDITIONAL_TYPE type)
	{
		// Maps the reported work status to an image color: success turns blue, failure red,
		// processing green. Only the single layout and the TVRO_T layout have this image, so
		// nothing changes while the TVRO layout is shown, and any other status value is ignored.
		if(type == Struct.WORK_STATUS_ADDITIONAL_TYPE.WORK_SUCCESS)
		{
			if(layout_type.getVisibility() == View.VISIBLE)
				ratesensorImageView.setImageResource(R.drawable.parameter_rate_blue_p);
			else if(layout_type_TVRO_T.getVisibility() == View.VISIBLE)
				ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_blue_p);
		}
		else if(type == Struct.WORK_STATUS_ADDITIONAL_TYPE.WORK_FAIL)
		{
			if(layout_type.getVisibility() == View.VISIBLE)
				ratesensorImageView.setImageResource(R.drawable.parameter_rate_red_p);
			else if(layout_type_TVRO_T.getVisibility() == View.VISIBLE)
				ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_red_p);
		}
		else if(type == Struct.WORK_STATUS_ADDITIONAL_TYPE.WORK_PROCESSING)
		{
			if(layout_type.getVisibility() == View.VISIBLE)
				ratesensorImageView.setImageResource(R.drawable.parameter_rate_green_p);
			else if(layout_type_TVRO_T.getVisibility() == View.VISIBLE)
				ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_green_p);
		}
	}

    /**
     * These fields stay null until initView binds them, so every method that touches them depends
     * on onCreateView having run.
     */
    private                 EditText                        detectlevel1TextField   = null;
    private                 EditText                        detectlevel1TextField_C = null;
    private                 EditText                        detectlevel2TextField   = null;
    private                 EditText                        detectlevel2TextField_C = null;

    private                 EditText                        trackinglevel1TextField   = null;
    private                 EditText                        trackinglevel1TextField_C = null;
    private                 EditText                        trackinglevel2TextField   = null;
    private                 EditText                        trackinglevel2TextField_C = null;

    private                 EditText                        txenableTextField       = null;

    private                 CommonContents                  ratesensorAZLabel       = null;
    private                 CommonContents                  ratesensorELLabel       = null;
    private                 CommonContents                  ratesensorCLLabel       = null;

    private                 EditText                        adjustELTextField       = null;

    private                 EditText                        conicalAZTextField      = null;
    private                 EditText                        conicalELTextField      = null;

    private                 EditText                        searchAZType1TextField  = null;
    private                 EditText                        searchAZType2TextField  = null;
    private                 EditText                        searchAZType3TextField  = null;

    private                 EditText                        searchELType1TextField  = null;
    private                 EditText                        searchELType2TextField  = null;
    private                 EditText                        searchELType3TextField  = null;

    private                 EditText                        searchWaitTimeTextField = null;
    private                 EditText                        searchSearchStepTextField = null;

    /**
     * Refreshes the parameter text fields and labels from the antenna data map, depending on the
     * antenna model. Fields that are focused or not shown in black are left untouched.
     */
    private void showParameterInfo()
    {
        // The model decides which keys fill the four level fields. setAntModel runs first, so the
        // visibility of the "_c" fields and the label texts already match that model when the
        // values are filled in.
        Struct.MODEL_TYPES mType =  AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        setAntModel();
        if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M)
		{
			// On V240M the plain fields show the DVB/NBD keys and the "_c" fields show the C_
			// keys. Each field is overwritten only if it is black, unfocused, has a map value and
			// its text differs from that value.
			if (detectlevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel1TextField.isFocused() == false &&
					 AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Detect))
			{
				ALog.v("text : "+ detectlevel1TextField.getText()+", DVB Detect : "+AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect));
				if (!detectlevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect)))
					detectlevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect));
			}
			if (trackinglevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel1TextField.isFocused() == false && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Tracking))
			{
				if (!trackinglevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking)))
					trackinglevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking));
			}
			if (detectlevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel2TextField.isFocused() == false &&
					AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Detect))
			{
				if (!detectlevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect))) detectlevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect));
			}
			if (trackinglevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel2TextField.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Tracking))
			{
				if (!trackinglevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking))) trackinglevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking));
			}
			if (detectlevel1TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel1TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Detect))
			{
				if (!detectlevel1TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect))) detectlevel1TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect));
			}
			if (trackinglevel1TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel1TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Tracking))
			{
				if (!trackinglevel1TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking))) trackinglevel1TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking));
			}
			if (detectlevel2TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel2TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Detect))
			{
				if (!detectlevel2TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect))) detectlevel2TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect));
			}
			if (trackinglevel2TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel2TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Tracking))
			{
				if (!trackinglevel2TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking))) trackinglevel2TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking));
			}
		}
		else
		{
			// On other models only the plain fields are filled. The Threshold flag chooses between
			// the DVB/NBD keys (false) and the C_ keys (true), the same choice onTextChanged makes
			// when it colors these fields.
			boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
			if (detectlevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel1TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Detect) &&
							!detectlevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect)))
						detectlevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Detect) &&
							!detectlevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect)))
						detectlevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect));
				}
			}
			if (trackinglevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel1TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Tracking) && !trackinglevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking)))
						trackinglevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Tracking) && !trackinglevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking)))
						trackinglevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking));
				}
			}
			if (detectlevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel2TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{

					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Detect) && !detectlevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect)))
						detectlevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Detect) && !detectlevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect)))
						detectlevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect));
				}
			}
			if (trackinglevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel2TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Tracking) && !trackinglevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking)))
						trackinglevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Tracking) && !trackinglevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking)))
						trackinglevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking));
				}
			}
		}

	    if (txenableTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && txenableTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TX_Enable))
	    {
	    	if (!txenableTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TX_Enable))) txenableTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TX_Enable));
	    }

        if (searchAZType1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchAZType1TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchAZType1))
        {
            if (!searchAZType1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType1))) searchAZType1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType1));
        }
        if (searchAZType2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchAZType2TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchAZType2))
        {
            if (!searchAZType2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType2))) searchAZType2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType2));
        }
        if (searchAZType3TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchAZType3TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchAZType3))
        {
            if (!searchAZType3TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType3))) searchAZType3TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType3));
        }

        if (searchELType1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchELType1TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchELType1))
        {
            if (!searchELType1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType1))) searchELType1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType1));
        }
        if (searchELType2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchELType2TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchELType2))
        {
            if (!searchELType2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType2))) searchELType2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType2));
        }
        if (searchELType3TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchELType3TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchELType3))
        {
            if (!searchELType3TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType3))) searchELType3TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType3));
        }

        if (searchWaitTimeTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchWaitTimeTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchWaitTime))
        {
            if (!searchWaitTimeTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchWaitTime))) searchWaitTimeTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchWaitTime));
        }
        if (searchSearchStepTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK  && searchSearchStepTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchSearchStep))
        {
            // The stored step is hundredths and is shown with two decimals: a stored "150" becomes
            // "1.50". The text is compared as a string, so a field showing "1.5" is rewritten to
            // "1.50".
            float tmp = AUnitParser.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchSearchStep));
            String searchstepStr = String.format("%.2f", tmp/100.0f);
            if (!searchSearchStepTextField.getText().toString().equals(searchstepStr)) searchSearchStepTextField.setText(searchstepStr);
        }

        if (conicalAZTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && conicalAZTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ConicalAZ))
        {
            if (!conicalAZTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalAZ))) conicalAZTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalAZ));
        }
        if (conicalELTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && conicalELTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ConicalEL))
        {
            if (!conicalELTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalEL))) conicalELTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalEL));
        }

        // The axis labels are not editable, so they are updated whenever the map has a value,
        // without the color or focus checks.
        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AxisAZ))
        {
            ratesensorAZLabel.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AxisAZ));
        }

        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AxisEL))
        {
            ratesensorELLabel.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AxisEL));
        }

        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AxisCL))
        {
            ratesensorCLLabel.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AxisCL));
        }

        if (adjustELTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && adjustELTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset))
        {
            // Compared as floats, so "1.5" and "1.50" both match a stored 150 and are left alone.
            // Only a different number is replaced, formatted with two decimals.
            float eloffset = AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset)/100.f;
            float eloffsetCurrent = AUnitParser.parseFloat(adjustELTextField.getText().toString());
            if (eloffsetCurrent != eloffset)
                adjustELTextField.setText(String.format("%.2f", eloffset));
        }
    }

    /**
     * Refreshes the parameter text fields, spinners and check boxes from the antenna
     * data map when their values have changed and the user is not editing them.
     */
    private void showParameterInfo_TVRO()
    {
        // Same rule for each field: it must be black, unfocused, have a map value and differ from
        // it. After a replacement the caret moves to the end of the new text.
        if(scanOffsetTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !scanOffsetTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ScanOffset) &&
                !scanOffsetTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ScanOffset)))
        {
            scanOffsetTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ScanOffset));
            scanOffsetTextField_TVRO.setSelection(scanOffsetTextField_TVRO.getText().length());
        }

        if(trackingScaleTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !trackingScaleTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TrackingScale) &&
                !trackingScaleTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale))) {
            trackingScaleTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale));
            trackingScaleTextField_TVRO.setSelection(trackingScaleTextField_TVRO.getText().length());

        }
        if(detectLevelTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !detectLevelTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DetectLevel) &&
                !detectLevelTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DetectLevel))) {
            detectLevelTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DetectLevel));
            detectLevelTextField_TVRO.setSelection(detectLevelTextField_TVRO.getText().length());
        }
        if(elevationAdjustTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !elevationAdjustTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset)) {
            // TVRO stores the elevation offset in tenths: a stored 15 is shown as "1.5". The
            // comparison is on the formatted string, so "1.50" typed earlier would be rewritten to
            // "1.5".
            float eloffset = (float) AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset) / 10;
            String eloffsetStr = String.format("%.01f", eloffset);
            if (!elevationAdjustTextField_TVRO.getText().toString().equals(eloffsetStr)) {
                elevationAdjustTextField_TVRO.setText(eloffsetStr);
                elevationAdjustTextField_TVRO.setSelection(elevationAdjustTextField_TVRO.getText().length());
            }
        }
        boolean isWRS = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.WRSMethod);
        boolean isOffset = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.OffsetDiff);
        boolean isDisEqC = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.DiSEqCFlag);
        // The three boxes follow the map flags only while no flag edit is pending. silentSetCheck
        // keeps these updates from setting isFlagEdit through onCheckedChanged.
        if(!isFlagEdit) {
            silentSetCheck(check_Use_WRS_Method, isWRS);
            silentSetCheck(check_Use_Offset_Difference, isOffset);
            silentSetCheck(check_Use_DiSEqC, isDisEqC);
        }
        // Unlike the other fields, longitude and latitude are not guarded by hasValue. Their text
        // is compared with the raw map string, and on any difference the field is replaced.
        if (longitudeTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !longitudeTextField_TVRO.isFocused()) {
            if (!longitudeTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Longitude))) {
                longitudeTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Longitude));
                longitudeTextField_TVRO.setSelection(longitudeTextField_TVRO.getText().length());
            }
        }
        if (latitudeTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !latitudeTextField_TVRO.isFocused()) {
            if (!latitudeTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Latitude))) {
                if (latitudeTextField_TVRO.isFocused() == false) {
                    latitudeTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Latitude));
                    latitudeTextField_TVRO.setSelection(latitudeTextField_TVRO.getText().length());
                }
            }
        }
        // A spinner is moved only while its adapter color id is black and the spinner is
        // unfocused. "E" or "S" selects position 0 and "W" or "N" selects 1; any other map value
        // leaves the selection where it is.
        if (adapterEw_TVRO.getTextColor() == R.color.color_black && !EWTextField_TVRO.isFocused()) {
            if ("E".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                EWTextField_TVRO.setSelection(0);
            } else if ("W".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                EWTextField_TVRO.setSelection(1);
            }
        }
        if (adapterSn_TVRO.getTextColor() == R.color.color_black && !SNTextField_TVRO.isFocused()) {
            if ("S".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                SNTextField_TVRO.setSelection(0);
            } else if ("N".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                SNTextField_TVRO.setSelection(1);
            }
        }

        if (trackingLevelTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !trackingLevelTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TrackingLevel) &&
                !trackingLevelTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingLevel))) {
            trackingLevelTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingLevel));
            trackingLevelTextField_TVRO.setSelection(trackingLevelTextField_TVRO.getText().length());
        }
        if(WRSDetectTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !WRSDetectTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.WRSDetectLevel) &&
                !WRSDetectTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.WRSDetectLevel))) {
            WRSDetectTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.WRSDetectLevel));
            WRSDetectTextField_TVRO.setSelection(WRSDetectTextField_TVRO.getText().length());
        }
        if (voltageThresholdTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !voltageThresholdTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PowerLevel) &&
                !voltageThresholdTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PowerLevel))) {
            voltageThresholdTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PowerLevel));
            voltageThresholdTextField_TVRO.setSelection(voltageThresholdTextField_TVRO.getText().length());
        }
        if (DiSEqCThresholdTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !DiSEqCThresholdTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DiSEqCLevel) &&
                !DiSEqCThresholdTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiSEqCLevel))) {
            DiSEqCThresholdTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiSEqCLevel));
            DiSEqCThresholdTextField_TVRO.setSelection(DiSEqCThresholdTextField_TVRO.getText().length());
        }
        if (satVerifyTimeTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !satVerifyTimeTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SatVerifyTime) &&
                !satVerifyTimeTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatVerifyTime))) {
            satVerifyTimeTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatVerifyTime));
            satVerifyTimeTextField_TVRO.setSelection(satVerifyTimeTextField_TVRO.getText().length());
        }
        if (searchLockCountTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchLockCountTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LockCount) &&
                !searchLockCountTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LockCount))) {
            searchLockCountTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LockCount));
            searchLockCountTextField_TVRO.setSelection(searchLockCountTextField_TVRO.getText().length());
        }
        if (offsetDiffTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !offsetDiffTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DiffRHLH) &&
                !offsetDiffTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffRHLH))) {
            offsetDiffTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffRHLH));
            offsetDiffTextField_TVRO.setSelection(offsetDiffTextField_TVRO.getText().length());
        }
    }

		private void showParameterInfo_TVRO_T() {
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		// Only S80 makes the conical fields and their button editable. Every other model,
		// including later ones shown in this layout, gets a clear background and disabled
		// controls, so btn_Conical_Range_TVRO_T cannot be pressed.
		if ( (mType == Struct.MODEL_TYPES.MODEL_SERIES_S80)) {
			conicalAZTextField_TVRO_T.setBackgroundResource(R.drawable.comm_edit_bg);
			conicalAZTextField_TVRO_T.setEnabled(true);
			conicalELTextField_TVRO_T.setBackgroundResource(R.drawable.comm_edit_bg);
			conicalELTextField_TVRO_T.setEnabled(true);
			btn_Conical_Range_TVRO_T.setEnabled(true);
		}
		else {    
			conicalAZTextField_TVRO_T.setBackgroundColor(MyColor.BLACK_ALPHA_00);
			conicalAZTextField_TVRO_T.setEnabled(false);
			conicalELTextField_TVRO_T.setBackgroundColor(MyColor.BLACK_ALPHA_00);
			conicalELTextField_TVRO_T.setEnabled(false);
			btn_Conical_Range_TVRO_T.setEnabled(false);
		}
		
		// Parameter
		if( trackingLevelTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !trackingLevelTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.TrackingLevel ) && !trackingLevelTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.TrackingLevel ) ) )
			trackingLevelTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.TrackingLevel ) );
		if( WRSDetectTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !WRSDetectTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.WRSDetectLevel ) && !WRSDetectTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.WRSDetectLevel ) ) )
			WRSDetectTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.WRSDetectLevel ) );
		
		if( voltageThresholdTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !voltageThresholdTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.PowerLevel ) && !voltageThresholdTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.PowerLevel ) ) )
			voltageThresholdTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.PowerLevel ) );
		if( DiSEqCThresholdTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !DiSEqCThresholdTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.DiSEqCLevel ) && !DiSEqCThresholdTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiSEqCLevel ) ) )
			DiSEqCThresholdTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiSEqCLevel ) );
		
		if( satVerifyTimeTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !satVerifyTimeTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SatVerifyTime ) && !satVerifyTimeTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SatVerifyTime ) ) )
			satVerifyTimeTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SatVerifyTime ) );
		if( searchLockCountTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchLockCountTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.LockCount ) && !searchLockCountTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.LockCount ) ) )
			searchLockCountTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.LockCount ) );
		if( offsetDiffTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !offsetDiffTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.DiffRHLH ) && !offsetDiffTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiffRHLH ) ) )
			offsetDiffTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiffRHLH ) );
	
		if( searchAZType1TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchAZType1TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchAZType1 ) && !searchAZType1TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType1 ) ) )
			searchAZType1TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType1 ) );
		if( searchAZType2TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchAZType2TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchAZType2 ) && !searchAZType2TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType2 ) ) )
			searchAZType2TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType2 ) );
		if( searchAZType3TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchAZType3TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchAZType3 ) && !searchAZType3TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType3 ) ) )
			searchAZType3TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType3 ) );

		if( searchELType1TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchELType1TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchELType1 ) && !searchELType1TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType1 ) ) )
			searchELType1TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType1 ) );
		if( searchELType2TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchELType2TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchELType2 ) && !searchELType2TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType2 ) ) )
			searchELType2TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType2 ) );
		if( searchELType3TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchELType3TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchELType3 ) && !searchELType3TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType3 ) ) )
			searchELType3TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType3 ) );
		
		if( searchWaitTimeTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchWaitTimeTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchWaitTime ) && !searchWaitTimeTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchWaitTime ) ) )
			searchWaitTimeTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchWaitTime ) );
		// The step is compared as a float after dividing by 100. A field showing "1.5" with a
		// stored 150 is left alone, while a different number is rewritten with two decimals.
		if( searchSearchStepTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchSearchStepTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchSearchStep ) ) {
			float searchstep = AString.parseFloat( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchSearchStep ) ) / 100.0f;
			if (AString.parseFloat( searchSearchStepTextField_TVRO_T.getText().toString() ) != searchstep ) {
				searchSearchStepTextField_TVRO_T.setText(String.format("%.2f", searchstep));
			}
		}
		
		if( scanOffsetTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !scanOffsetTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ScanOffset ) && !scanOffsetTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ScanOffset ) ) )
			scanOffsetTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ScanOffset ) );
		if( elevationAdjustTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !elevationAdjustTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ELOffset ) ) {
			// TVRO_T stores the elevation offset in hundredths. It is compared as a float and
			// rewritten with two decimals, so a stored 125 shows as "1.25".
			float eloffset = AntennaMgr.Inst.dataMap.floatValue( DataMap.KEY.ELOffset ) / 100.0f;
			if(AUnitParser.parseFloat( elevationAdjustTextField_TVRO_T.getText().toString() ) != eloffset ) {
				elevationAdjustTextField_TVRO_T.setText( String.format("%.2f", eloffset ) );
			}
		}

		if( detectLevelTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !detectLevelTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.DetectLevel ) && !detectLevelTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DetectLevel ) ) )
			detectLevelTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DetectLevel ) );

		if( conicalAZTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !conicalAZTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ConicalAZ ) && !conicalAZTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalAZ ) ) )
			conicalAZTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalAZ ) );
		if( conicalELTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !conicalELTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ConicalEL ) && !conicalELTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalEL ) ) )
			conicalELTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalEL ) );
		
		if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.AxisAZ ) ) {
			ratesensorAZLabel_TVRO_T.setTitleText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.AxisAZ ) );
		}
		if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.AxisEL ) ) {
			ratesensorELLabel_TVRO_T.setTitleText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.AxisEL ) );
		}
		if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.AxisCL ) ) {
			ratesensorCLLabel_TVRO_T.setTitleText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.AxisCL ) );
		}
	} 

	// Refreshes whichever parameter layout is currently shown
	private void notiSetParameterAnimation() {
		// Uses the same dispatch as onResume. The broadcast receiver calls it, so refreshes keep
		// happening while the screen is shown, not only on resume.
		if ( layout_type.getVisibility() == View.VISIBLE ) {
			showParameterInfo();
		}
		else if ( layout_type_TVRO.getVisibility() == View.VISIBLE ) {
			showParameterInfo_TVRO();
		}
		else {
			showParameterInfo_TVRO_T();
		}
	}


	private void setAntModel() {
		
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class );
		// Every model except T240CKU keeps the TX enable field, and only V240M also shows the "_c"
		// fields. A null model, when none is stored, also takes this branch.
		if ( mType != Struct.MODEL_TYPES.MODEL_SERIES_T240CKU ) {
			txenableTextField.setVisibility(View.VISIBLE);

			if(mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
				detectlevel1TextField_C.setVisibility(View.VISIBLE);
				trackinglevel1TextField_C.setVisibility(View.VISIBLE);
				detectlevel2TextField_C.setVisibility(View.VISIBLE);
				trackinglevel2TextField_C.setVisibility(View.VISIBLE);
			}
			else {
				detectlevel1TextField_C.setVisibility(View.GONE);
				trackinglevel1TextField_C.setVisibility(View.GONE);
				detectlevel2TextField_C.setVisibility(View.GONE);
				trackinglevel2TextField_C.setVisibility(View.GONE);
			}
			detectlevel1Label.setText("DVB Detect Level");
			trackingLevel1Label.setText("DVB Tracking Level");
			detectlevel2Label.setText("NBD Detect Level");
			trackinglevel2Label.setText("NBD Tracking Level");
		}
		else {
			// T240CKU hides the TX enable field and its labels and relabels the pairs as KU band
			// and C band. onSetValue likewise skips the TX enable message for this model.
			txenableTextField.setVisibility(View.GONE);
			txenableLabel.setVisibility(View.GONE);
			txenableColonLabel.setVisibility(View.GONE);

			detectlevel1TextField_C.setVisibility(View.GONE);
			trackinglevel1TextField_C.setVisibility(View.GONE);
			detectlevel2TextField_C.setVisibility(View.GONE);
			trackinglevel2TextField_C.setVisibility(View.GONE);

			detectlevel1Label.setText("KU Band Detect Level");
			trackingLevel1Label.setText("KU Band Tracking Level");
			detectlevel2Label.setText("C Band Detect Level");
			trackinglevel2Label.setText("C Band Tracking Level");
		}
	}

	// Builds the command messages for the given button, queues them and
	// sends the first queued one when the antenna is connected.
	private void onSetValue(int id) {

		// Validation is repeated here even when onClick already ran it, so this method can be
		// called on its own; a failed check returns before anything is queued.
		if (inputCheck(id) == false)
			return;

		List<String> msgArr = new ArrayList<String>();

		if (id == btn_Threshold_Setting.getId()) {

			// Sending resets the edited fields to black. From then on the next refresh may replace
			// them with whatever the antenna reports, and the red "pending" mark is gone.
			detectlevel1TextField.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel1TextField.setTextColor(MyColor.COLOR_BLACK);
			detectlevel2TextField.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel2TextField.setTextColor(MyColor.COLOR_BLACK);
			detectlevel1TextField_C.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel1TextField_C.setTextColor(MyColor.COLOR_BLACK);
			detectlevel2TextField_C.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel2TextField_C.setTextColor(MyColor.COLOR_BLACK);
			txenableTextField.setTextColor(MyColor.COLOR_BLACK);

			// If no model is stored, type may be null; the second branch is then skipped and
			// the last branch is used.
			MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel,
					MODEL_TYPES.class);

			if (type == MODEL_TYPES.MODEL_SERIES_V240M) {
				String uifStr = UIF.UIF_TRACKING_PARAMETER.code;
				// Reads the last tracking-parameter string stored under the UIF code and splits it
				// on single spaces. Tokens 4 to 9 are copied into the new message unchanged, so
				// the stored string needs at least ten tokens, or the array access throws.
				String vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER.code);
				String[] vtArr = vtStr.split(" ");

				// The four level fields come first, in the order detect 1, tracking 1, detect 2,
				// tracking 2; the six remaining values are reused from the stored string.
				String str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}", uifStr,
								detectlevel1TextField.getText().toString(),
								trackinglevel1TextField.getText().toString(),
								detectlevel2TextField.getText().toString(),
								trackinglevel2TextField.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);

				// V240M queues a second message under the C code, filled from the "_c" fields and
				// from the stored C-parameter string's tokens 4 to 9.
				uifStr = UIF.UIF_TRACKING_PARAMETER_C.code;
				vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER_C.code);
				vtArr = vtStr.split(" ");

				str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}",
								uifStr,
								detectlevel1TextField_C.getText().toString(),
								trackinglevel1TextField_C.getText().toString(),
								detectlevel2TextField_C.getText().toString(),
								trackinglevel2TextField_C.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);
			}
			// Models from V240C up to, but not including, T240CKU
			else if (type != null && type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C
					.ordinal() && type.ordinal() < MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
				// In this ordinal range the plain fields go out under the C tracking code only, so
				// these models queue one threshold message and not two.
				String uifStr = UIF.UIF_TRACKING_PARAMETER_C.code;
				String vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER_C.code);
				String[] vtArr = vtStr.split(" ");

				String str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}", uifStr,
								detectlevel1TextField.getText().toString(),
								trackinglevel1TextField.getText().toString(),
								detectlevel2TextField.getText().toString(),
								trackinglevel2TextField.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);
			} else {
				String uifStr = UIF.UIF_TRACKING_PARAMETER.code;
				String vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER.code);
				String[] vtArr = vtStr.split(" ");

				String str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}", uifStr,
								detectlevel1TextField.getText().toString(),
								trackinglevel1TextField.getText().toString(),
								detectlevel2TextField.getText().toString(),
								trackinglevel2TextField.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);
			}

			// TX enable threshold for every model except T240CKU
			if (type != MODEL_TYPES.MODEL_SERIES_T240CKU) {
				// The TX enable threshold goes out as a PCU set-parameter message with the
				// COMMAND_TX_ENABLE_THRESHOLD ordinal and the field text. It follows the threshold
				// message(s) in the queue.
				String str2 = String.format("{%s %d %s}",
						UIF.UIF_PCU_SET_PARAMETER.code,
						PCU_PARAMETER.COMMAND_TX_ENABLE_THRESHOLD.ordinal(),
						txenableTextField.getText().toString());

				str2 = str2 + AString.checkSum(str2);

				msgArr.add(str2);
			}

		} else if (id == btn_set_parameter.getId()) {

			searchAZType1TextField.setTextColor(MyColor.COLOR_BLACK);
			searchAZType2TextField.setTextColor(MyColor.COLOR_BLACK);
			searchAZType3TextField.setTextColor(MyColor.COLOR_BLACK);
			searchELType1TextField.setTextColor(MyColor.COLOR_BLACK);
			searchELType2TextField.setTextColor(MyColor.COLOR_BLACK);
			searchELType3TextField.setTextColor(MyColor.COLOR_BLACK);
			searchWaitTimeTextField.setTextColor(MyColor.COLOR_BLACK);
			searchSearchStepTextField.setTextColor(MyColor.COLOR_BLACK);

			// 파라메터 세팅 임시 변수
			List<String> searchArr = null;

			// Searches the stored stabilizer parameter lists for the entry whose first element is
			// the search-parameter command ordinal. The loop does not stop early, so the last
			// match wins. Integer.parseInt throws on a non-numeric first element.
			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER.code, List.class);
			for (int i = 0; i < bpArr.size(); i++) {
				List<String> tmpArr = bpArr.get(i);
				if (Integer.parseInt(tmpArr.get(0)) == COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
						.ordinal()) {
					searchArr = tmpArr;
				}
			}

			// BP 찾기
			if (searchArr != null && searchArr.size() == 10) {
				// Nothing is queued for the search button unless a matching entry with exactly 10
				// elements exists. In that case the later queue step has no new message to add.
				String uifStr = UIF.UIF_STAB_SET_PARAMETER.code;
				int type = COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
						.ordinal();
				String searchWaitTime = searchWaitTimeTextField
						.getText().toString();

				// Float.valueOf throws NumberFormatException for text it cannot parse, such as an
				// empty step field.
				float fReceivedValue = Float.valueOf(
						searchSearchStepTextField.getText().toString())
						.floatValue();
				// 100을 곱해서 int에 전송함...
				fReceivedValue *= 100.0f;
				// Rounded, so 1.234 becomes 123 and 0.29 stays 29.
				int searchSearchStep = Math.round(fReceivedValue);

				String azRange1 = searchAZType1TextField.getText()
						.toString();
				String elRange1 = searchELType1TextField.getText()
						.toString();
				String azRange2 = searchAZType2TextField.getText()
						.toString();
				String elRange2 = searchELType2TextField.getText()
						.toString();
				String azRange3 = searchAZType3TextField.getText()
						.toString();
				String elRange3 = searchELType3TextField.getText()
						.toString();
				// Element 9 of the stored entry, its last one, is kept as the mode; every other
				// value comes from the fields.
				String mode = searchArr.get(9);

				String msgStr = String.format(
						"{%s %d %s %d %s %s %s %s %s %s %s}", uifStr, type,
						searchWaitTime, searchSearchStep, azRange1, elRange1,
						azRange2, elRange2, azRange3, elRange3, mode);

				msgStr = msgStr + AString.checkSum(msgStr);

				msgArr.add(msgStr);
			}

		} else if (id == btn_Conical_Range.getId()) {
			conicalAZTextField.setTextColor(MyColor.COLOR_BLACK);
			conicalELTextField.setTextColor(MyColor.COLOR_BLACK);

			List<String> conicalArr = null;

			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER.code, List.class);

			for (int i = 0; i < bpArr.size(); i++) {
				List<String> tmpArr = bpArr.get(i);

				// Same lookup as the search case, but for the conical-scan range command. The last
				// matching entry wins, and only entries of size 10 are used.
				if (Integer.parseInt(tmpArr.get(0)) == COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
						.ordinal()) {
					conicalArr = bpArr.get(i);
				}
			}

			// BP 찾기
			if (conicalArr != null && conicalArr.size() == 10) {
				String uifStr = UIF.UIF_STAB_SET_PARAMETER.code;

				int type = COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
						.ordinal();
				String azRangeInt = conicalAZTextField.getText()
						.toString();
				String elRangeInt = conicalELTextField.getText()
						.toString();

				// Only the AZ and EL ranges come from the fields. Elements 3 to 9 of the stored
				// entry are sent back unchanged, so the antenna keeps its other conical settings.
				String trAZ = conicalArr.get(3);
				String trEL = conicalArr.get(4);
				String pola = conicalArr.get(5);
				String azStep = conicalArr.get(6);
				String AZStep1 = conicalArr.get(7);
				String AZStep2 = conicalArr.get(8);
				String mode = conicalArr.get(9);

				String msgStr = String.format(
						"{%s %d %s %s %s %s %s %s %s %s %s}", uifStr, type,
						azRangeInt, elRangeInt, trAZ, trEL, pola, azStep,
						AZStep1, AZStep2, mode);

				msgStr = msgStr + AString.checkSum(msgStr);
				msgArr.add(msgStr);
			}
		} else if (id == btn_EL_Adjust.getId()) {
			adjustELTextField.setTextColor(MyColor.COLOR_BLACK);

			String uifStr = UIF.UIF_SET_EL_OFFSET.code;

			// Float.valueOf throws on unparsable text. inputCheck only rejects an empty field.
			float fReceivedValue = Float.valueOf(
					adjustELTextField.getText().toString()).floatValue();
			// Scaled by 100 and rounded, so an offset of 1.5 is sent as 150.
			fReceivedValue *= 100.0f;
			int offset = Math.round(fReceivedValue);

			// The offset is followed by two literal zeros, the same layout the TVRO variants use
			// for UIF_SET_EL_OFFSET.
			String msgStr = String.format("{%s %d 0 0}", uifStr, offset);

			msgStr = msgStr + AString.checkSum(msgStr);

			msgArr.add(msgStr);
		}

		ALog.v("msgArr : " + msgArr);

		// New messages are appended to any queue already in the map, not put in its place, and
		// Messages_Count is set to the total. If two messages were pending and this click adds
		// one, the count becomes 3.
		if (AntennaMgr.Inst.dataMap.hasValue(KEY.Messages)) {
			List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(
					KEY.Messages, String.class);

			tmpArr.addAll(msgArr);

			AntennaMgr.Inst.dataMap.put(KEY.Messages, tmpArr);
			AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, tmpArr.size());
		} else {
			AntennaMgr.Inst.dataMap.put(KEY.Messages, msgArr);
			AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, msgArr.size());
		}

		// 메시지 전송
		int messages_Count = AntennaMgr.Inst.dataMap.listValue(
				KEY.Messages, String.class).size();
		
		if (messages_Count != 0) {
			// Edit_Message is cleared before any send. If the antenna is not connected, the queue
			// stays stored with an empty Edit_Message.
			AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, "");

			if (AntennaMgr.Inst.isConnected()) {
				// Sets the static setup and restart flags on AntennaMgr only when a send actually
				// goes out.
				AntennaMgr.isSetupMode = true;
				AntennaMgr.isRestartOP = false;
				hidePopup();

				String msgTemp = getResources().getString(
						R.string.LOADINGPARAMETERMESSAGE);
				// The progress text is the loading message followed by "1/N", where N is
				// Messages_Count; with three queued messages it ends in "1/3".
				String msgStr = String
						.format("%s\n1/%s", msgTemp,
								AntennaMgr.Inst.dataMap.intValue(KEY.Messages_Count));
				showProgress(msgStr);

				List<String> tempArr = AntennaMgr.Inst.dataMap.listValue(
						KEY.Messages, String.class);
				ALog.d("msg : " + tempArr.get(0));

				// Only the head of the queue is sent and recorded as Edit_Message here; this
				// method never sends the rest of the queue.
				AntennaMgr.Inst.send(tempArr.get(0));
				AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, tempArr.get(0));
			}
			
		}

	}

    @SuppressLint("ResourceAsColor")
    private void onSetValue_TVRO(int btnId) {
        // All TVRO sends need setup mode; the check comes before input validation, so the setup
        // popup takes priority.
        if(!AntennaMgr.Inst.isAntSetupMode()) {
            showErrorPopup(R.string.NOSETUPMODEMESSAGE);
            return;
        }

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

            // This button also clears focus, which fires onFocusChange, so the elevation field is
            // reformatted to one decimal before its text is read below.
            Util.closeSoftkeyAndClearFocus(getActivity());
            // scanOffset, trackingScaling, detectLevel
            String msgStr = String.format("{%s %s %s %s}", UIF.UIF_SET_ANT_PARAMETER.code, scanOffsetTextField_TVRO.getText().toString()
                    , trackingScaleTextField_TVRO.getText().toString(), detectLevelTextField_TVRO.getText().toString());

            // The first message carries scan offset, tracking scale and detect level; the
            // elevation offset follows as a separate message.
            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);

            // elevationAdjust
            msgStr = String.format("{%s %d 0 0}", UIF.UIF_SET_EL_OFFSET.code, (int) (AUnitParser.parseFloat(elevationAdjustTextField_TVRO.getText().toString()) * 10.0f));

            // The offset field is multiplied by 10 and truncated: "2.5" is sent as 25 tenths.
            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);

            // The field is rewritten right away from the map's current ELOffset in tenths, with
            // one decimal. It shows the stored value, not the text just sent, until a refresh
            // brings a new value.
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

            // The order is verify time, WRS detect, tracking level, then TrackingStableCount and
            // InitSatCount from the map, then voltage and DiSEqC thresholds. The two map values
            // let the message repeat the antenna's current counts unchanged.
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

            // DiffAZEL is taken from the map unchanged; only the RH/LH offset and the lock count
            // come from the fields.
            String msgStr =
                    String.format("{%s %s %s %s}", UIF.UIF_SET_ANTENNA_PARAMETER.code,
                            AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffAZEL),
                            offsetDiffTextField_TVRO.getText().toString(),
                            searchLockCountTextField_TVRO.getText().toString());

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
        }
        else if ((btnId == R.id.btn_Flag_Setting)) {
            // The pending flag edit is cleared as soon as the message is built, so the next
            // refresh may sync the boxes from the map again.
            isFlagEdit = false;
            // useWrsDetection, useOffsetDiffDetection
            String msgStr = String.format("{%s %s %d %d}", UIF.UIF_SET_ANT_FLAG.code, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LatestEL)
                    , check_Use_WRS_Method.isChecked() ? 1 : 0, check_Use_Offset_Difference.isChecked() ? 1 : 0);

            // This message sends LatestEL from the map together with the WRS and offset-difference
            // flags as 1 or 0.
            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);

            // useDiseqc
            // table 값을 default : 0 넣어서 처리
            msgStr = String.format("{%s %d %d %d}", UIF.UIF_DISEQC_12.code, 0, check_Use_DiSEqC.isChecked() ? 1 : 0, 0);

            // DiSEqC goes in its own message, with the check box as the middle value between two
            // zeros.
            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
        }
        else if ((btnId == R.id.btn_Anttena)) {
            // 모든 조건을 색상을 black 으로 바꾼다
            longitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            // The spinner adapters hold color ids, so both are reset to the black id and redrawn;
            // after that showParameterInfo_TVRO may move the spinners again.
            adapterEw_TVRO.setTextColor(R.color.color_black);
            adapterEw_TVRO.notifyDataSetChanged();
            latitudeTextField_TVRO.setTextColor(MyColor.COLOR_BLACK);
            adapterSn_TVRO.setTextColor(R.color.color_black);
            adapterSn_TVRO.notifyDataSetChanged();

            // minutes part above 60 is clamped to 59
            double temp = (int)(double)(AUnitParser.parseFloat(longitudeTextField_TVRO.getText().toString()) * 100.0f) % 100;
            
            // temp is the last two digits of the value times 100, which the code treats as
            // minutes; values above 60 are reduced to 59. "127.75" gives 12775, temp 75, so 12775
            // - 75 + 59 = 12759. "35.5" gives temp 50 and is sent as 3550. Exactly 60 is not above
            // 60 and is sent as is.
            int longitude;
            if (temp > 60) {
                longitude = (int)((AUnitParser.parseFloat(longitudeTextField_TVRO.getText().toString()) * 100.0f)-temp+59.0);
            }
            else {
                longitude = ((int)(AUnitParser.parseFloat(longitudeTextField_TVRO.getText().toString()) * 100.0f));
            }

            // Latitude follows the same rule: its two hundredths digits above 60 become 59 before
            // the value is sent.
            temp = (int)(double)(AUnitParser.parseFloat(latitudeTextField_TVRO.getText().toString()) * 100.0f) % 100;

            int latitude;
            if (temp > 60) {
                latitude = (int)((AUnitParser.parseFloat(latitudeTextField_TVRO.getText().toString()) * 100.0f)-temp+59.0);
            }
            else {
                latitude = ((int)(AUnitParser.parseFloat(latitudeTextField_TVRO.getText().toString()) * 100.0f));
            }
            // These spinner positions match the letter mapping in onItemSelected: 0 is EAST or
            // SOUTH, and any other position is WEST or NORTH.
            int EW = (EWTextField_TVRO.getSelectedItemPosition() == 0) ? Struct.SAT_DEFINE.EAST.ordinal() : Struct.SAT_DEFINE.WEST.ordinal();
            int SN = (SNTextField_TVRO.getSelectedItemPosition() == 0) ? Struct.SAT_DEFINE.SOUTH.ordinal() : Struct.SAT_DEFINE.NORTH.ordinal();

            // The order is longitude, east/west ordinal, latitude, south/north ordinal, each
            // coordinate in hundredths.
            String msgStr = String.format("{%s %d %d %d %d}", UIF.UIF_SET_GPS.code, longitude, EW, latitude, SN);

            msgStr += AString.checkSum(msgStr);
            msgArr.add(msgStr);
        }

        // Same queue merge as onSetValue: new messages go after any pending ones, and
        // Messages_Count is set to the total.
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

        // The send condition here is only that Messages exists in the map, not that it holds any
        // messages.
        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

            if (AntennaMgr.Inst.isConnected()) {
                AntennaMgr.isSetupMode = true;
                AntennaMgr.isRestartOP = false;

                hidePopup();
                String msgStr = String.format("%s\n1/%s", getResources().getText(R.string.LOADINGPARAMETERMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
                showProgress(msgStr);
                // The head is read from a copy of the queue; the stored list is left as it was.
                List<String> msgArr1 = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));

                ALog.v("msg : " + msgArr1.get(0));
                AntennaMgr.Inst.send(msgArr1.get(0));
                AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
            }
        }
    }

	private void onSetValue_TVRO_T(int nID) {

		// TVRO_T sends do not check setup mode; only empty fields stop them.
		if (inputCheck_TVRO_T(nID) == false) {
			return;
		}

		final List<String> msgArr = new ArrayList<String>();

		if (nID == R.id.btn_parameter_Setting_1_TVRO_T) {
			WRSDetectTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			voltageThresholdTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			DiSEqCThresholdTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			satVerifyTimeTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			// This button owns only four of the control fields. Tracking level,
			// TrackingStableCount and InitSatCount come from the map, so the message repeats the
			// antenna's current values for them.
			String tmpString = String.format("{%s %s %s %s %d %d %s %s}",
					UIF.UIF_SET_CONTROL_PARAMETER.code,
					satVerifyTimeTextField_TVRO_T.getText().toString(),
					WRSDetectTextField_TVRO_T.getText().toString(),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingLevel),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.TrackingStableCount),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.InitSatCount),
					voltageThresholdTextField_TVRO_T.getText().toString(),
					DiSEqCThresholdTextField_TVRO_T.getText().toString());

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);

		} else if (nID == R.id.btn_parameter_Setting_2_TVRO_T) {
			searchLockCountTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			offsetDiffTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			String tmpString = String.format("{%s %s %s %s}",
					UIF.UIF_SET_ANTENNA_PARAMETER.code,
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffAZEL),
					offsetDiffTextField_TVRO_T.getText().toString(),
					searchLockCountTextField_TVRO_T.getText().toString());

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);
		} else if (nID == R.id.btn_parameter_Setting_TVRO_T) {

			scanOffsetTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			elevationAdjustTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			// Only scan offset comes from the field; tracking scale and detect level are copied
			// from the map so they stay unchanged.
			String tmpString = String.format("{%s %s %s %s}",
					UIF.UIF_SET_ANT_PARAMETER.code,
                    scanOffsetTextField_TVRO_T.getText().toString(),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DetectLevel));

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);



			// TVRO_T sends the elevation offset in hundredths, truncated: "1.25" goes out as 125,
			// where the TVRO layout would send tenths.
			tmpString = String.format("{%s %d 0 0}",
					UIF.UIF_SET_EL_OFFSET.code,
					(int) (AUnitParser.parseFloat(elevationAdjustTextField_TVRO_T.getText().toString()) * 100.0f));
			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);
		} else if (nID == R.id.btn_Threshold_setting_TVRO_T) {

			trackingLevelTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			detectLevelTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);


			// control parameter
			String tmpString = String.format("{%s %s %s %s %d %d %s %s}",
					UIF.UIF_SET_CONTROL_PARAMETER.code,
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatVerifyTime),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.WRSDetectLevel),
					trackingLevelTextField_TVRO_T.getText().toString(),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.TrackingStableCount),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.InitSatCount),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PowerLevel),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiSEqCLevel));
			// The threshold button queues a full control-parameter message, with only tracking
			// level taken from the field, and then an antenna-parameter message, with only detect
			// level from the field. All other values are the map's current ones.
			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);


			tmpString = String.format("{%s %s %s %s}",
					UIF.UIF_SET_ANT_PARAMETER.code,
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ScanOffset),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale),
					detectLevelTextField_TVRO_T.getText().toString());

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);

		} else if (nID == R.id.btn_search_parameter_TVRO_T) {

			searchAZType1TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchAZType2TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchAZType3TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			searchELType1TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchELType2TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchELType3TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			searchWaitTimeTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchSearchStepTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);


			// Same lookup as onSetValue's search case: the last entry whose first element parses
			// to the search-parameter command ordinal wins. Nothing is queued unless that entry
			// has exactly 10 elements.
			List<String> param = null;
			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER, List.class);
			for (List<String> tmpArr : bpArr) {
				if (AUnitParser.parseInt(tmpArr.get(0)) == Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
						.ordinal()) {
					param = tmpArr;
				}
			}
			if (param != null && param.size() == 10) {
				// The step is multiplied by 100 and truncated, not rounded: "0.5" becomes 50.
				// Element 9 of the stored entry is kept as the mode.
				String tmpString = String.format( // waittime searchstep
						"{%s %d %s %d %s %s %s %s %s %s %s}",
						UIF.UIF_STAB_SET_PARAMETER.code,
						Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
								.ordinal(),
						searchWaitTimeTextField_TVRO_T.getText().toString(),
						(int) (AUnitParser
								.parseFloat(searchSearchStepTextField_TVRO_T
										.getText().toString()) * 100.0f),
						searchAZType1TextField_TVRO_T.getText().toString(),
						searchELType1TextField_TVRO_T.getText().toString(),
						searchAZType2TextField_TVRO_T.getText().toString(),
						searchELType2TextField_TVRO_T.getText().toString(),
						searchAZType3TextField_TVRO_T.getText().toString(),
						searchELType3TextField_TVRO_T.getText().toString(),
						param.get(9));
				tmpString += AString.checkSum(tmpString);
				msgArr.add(tmpString);
			}
		} else if (nID == R.id.btn_Conical_Range_TVRO_T) {
			conicalAZTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			conicalELTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			List<String> param = null;
			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER, List.class);
			for (List<String> tmpArr : bpArr) {
				if (AUnitParser.parseInt(tmpArr.get(0)) == Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
						.ordinal()) {
					param = tmpArr;
				}
			}
			// Only the AZ and EL ranges come from the fields; elements 3 to 9 of the stored
			// conical entry are sent back unchanged.
			if (param != null && param.size() == 10) {
				String tmpString = String.format(
						"{%s %d %s %s %s %s %s %s %s %s %s}",
						UIF.UIF_STAB_SET_PARAMETER.code,
						Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
								.ordinal(),
						conicalAZTextField_TVRO_T.getText().toString(),
						conicalELTextField_TVRO_T.getText().toString(),
						param.get(3), param.get(4), param.get(5), param.get(6),
						param.get(7), param.get(8), param.get(9));
				tmpString += AString.checkSum(tmpString);
				msgArr.add(tmpString);
			}
		}

		// Same queue merge as the other send methods: append to any pending messages and store the
		// new total in Messages_Count.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
			List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(
					DataMap.KEY.Messages, String.class);
			tmpArr.addAll(msgArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count,
					tmpArr.size());
		} else {
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count,
					msgArr.size());
		}

		// Unlike onSetValue_TVRO, this send also requires the stored queue to be non-empty, so a
		// click that queued nothing and found nothing pending sends nothing.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)
				&& !AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class).isEmpty()) {
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

			if (AntennaMgr.Inst.isConnected()) {
				AntennaMgr.isSetupMode = true;
				AntennaMgr.isRestartOP = false;
				hidePopup();
				String tmp = String.format("%s\n1/%d", getResources()
						.getString(R.string.LOADINGPARAMETERMESSAGE),
						AntennaMgr.Inst.dataMap
								.intValue(DataMap.KEY.Messages_Count));
				// The progress text ends in "1/N" from Messages_Count, formatted with %d.
				showProgress(tmp);
				List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(
						DataMap.KEY.Messages, String.class);
				ALog.v("msg : " + msgArr1.get(0));
				AntennaMgr.Inst.send(msgArr1.get(0));

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message,
						msgArr1.get(0));

			}
		}

	}

	/**
	 * Returns false after showing a popup for the first rule that fails; ids without a case return
	 * true. The TVRO and TVRO_T cases here are reached only if a caller passes those ids, because
	 * onClick sends them to other methods.
	 */
	private boolean inputCheck(int nID) {

		switch (nID) {

		case R.id.btn_Threshold_Setting:

            Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(
                    DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

			// The four plain level fields are always required. On V240M the four "_c" fields are
			// required as well, since both threshold messages are built from them.
			if (AString.isEmpty(detectlevel1TextField.getText().toString())
					|| AString.isEmpty(detectlevel2TextField.getText()
							.toString())
					|| AString.isEmpty(trackinglevel1TextField.getText()
							.toString())
					|| AString.isEmpty(trackinglevel2TextField.getText()
							.toString())) {

				showErrorPopup(R.string.INPUTTHRESHOLDMESSAGE);
				return false;

			}
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
				if (AString.isEmpty(detectlevel1TextField_C.getText()
						.toString())
						|| AString.isEmpty(trackinglevel1TextField_C.getText()
								.toString())
						|| AString.isEmpty(detectlevel2TextField_C.getText()
								.toString())
						|| AString.isEmpty(trackinglevel2TextField_C.getText()
								.toString())) {
					showErrorPopup(R.string.INPUTTHRESHOLDMESSAGE);
					return false;
				}
			}

			break;

		case R.id.btn_set_parameter:
			// This check covers the AZ and EL ranges and the wait time. It does not look at the
			// search step field, whose text onSetValue parses with Float.valueOf.
			if (AString.isEmpty(searchAZType1TextField.getText().toString())
					|| AString.isEmpty(searchAZType2TextField.getText()
							.toString())
					|| AString.isEmpty(searchAZType3TextField.getText()
							.toString())
					|| AString.isEmpty(searchELType1TextField.getText()
							.toString())
					|| AString.isEmpty(searchELType2TextField.getText()
							.toString())
					|| AString.isEmpty(searchELType3TextField.getText()
							.toString())
					|| AString.isEmpty(searchWaitTimeTextField.getText()
							.toString())
					|| AString.isEmpty(searchWaitTimeTextField.getText()
							.toString())) {
				showErrorPopup(R.string.INPUTSEARCHPARAMMESSAGE);
				return false;
			}

			break;
		case R.id.btn_Conical_Range:
			if (AString.isEmpty(conicalAZTextField.getText().toString())
					|| AString.isEmpty(conicalELTextField.getText().toString())) {
				showErrorPopup(R.string.INPUTCONICALRANGEMESSAGE);
				return false;
			}
			// Both conical ranges must be at least 10; for example AZ "8" is rejected.
			// Integer.parseInt throws on text that is not an integer.
			if (Integer.parseInt(conicalAZTextField.getText().toString()) < 10
					|| Integer.parseInt(conicalELTextField.getText().toString()) < 10) {
				showErrorPopup(R.string.INPUTVALIDCONICALRANGEMESSAGE);
				return false;
			}
			break;
		case R.id.btn_EL_Adjust:
			if (AString.isEmpty(adjustELTextField.getText().toString())) {
				showErrorPopup(R.string.INPUTELADJUSTMESSAGE);

				return false;
			}

			break;
		case R.id.btn_parameter_Setting:
			if (AString.isEmpty(scanOffsetTextField_TVRO.getText().toString())
					|| AString.isEmpty(trackingScaleTextField_TVRO.getText()
							.toString())
					|| AString.isEmpty(detectLevelTextField_TVRO.getText().toString())
					|| AString.isEmpty(elevationAdjustTextField_TVRO.getText()
							.toString())

			) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);

				return false;
			}

			break;

		case R.id.btn_Anttena:

			if (AString.isEmpty(longitudeTextField_TVRO.getText().toString())) {
				showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);

				return false;
			}
			if (AString.isEmpty(latitudeTextField_TVRO.getText().toString())) {
				showErrorPopup(R.string.INPUTSATLATITUDEMESSAGE);

				return false;
			}

			List<String> la = Arrays.asList(getResources().getStringArray(
					R.array.EWArray));

			la = Arrays.asList(getResources().getStringArray(R.array.SNArray));

			// In this method longitude and latitude must both be within 0 to 360. inputCheck_TVRO,
			// which the GPS button actually uses, limits latitude to 0 to 90.
			if (AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
				return false;
			}

			if (AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
				return false;
			}


			break;

		case R.id.btn_parameter_Setting_1:

			if (AString.isEmpty(trackingLevelTextField_TVRO.getText().toString()) ||
					AString.isEmpty(WRSDetectTextField_TVRO.getText().toString()) ||
					AString.isEmpty(voltageThresholdTextField_TVRO.getText().toString()) ||
					AString.isEmpty(DiSEqCThresholdTextField_TVRO.getText().toString()) ||
					AString.isEmpty(satVerifyTimeTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}

			break;
		case R.id.btn_parameter_Setting_2:

			if (AString.isEmpty(searchLockCountTextField_TVRO.getText().toString()) ||
					AString.isEmpty(offsetDiffTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}

			break;

		// tvro t
		case R.id.btn_parameter_Setting_1_TVRO_T:

			// control parameter

			if (AString.isEmpty(WRSDetectTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(voltageThresholdTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(DiSEqCThresholdTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(satVerifyTimeTextField_TVRO_T.getText().toString())

					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}

			break;
		case R.id.btn_parameter_Setting_2_TVRO_T:

			// antenna

			if (AString.isEmpty(searchLockCountTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(offsetDiffTextField_TVRO_T.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);

				return false;
			}

			break;
		case R.id.btn_parameter_Setting_TVRO_T:

			if (AString.isEmpty(scanOffsetTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(elevationAdjustTextField_TVRO_T.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);

				return false;
			}

			break;
		// The TVRO_T threshold and conical buttons have no checks here and always pass.
		case R.id.btn_Threshold_setting_TVRO_T:

			break;
		case R.id.btn_Conical_Range_TVRO_T:


			break;
		}
		return true;
	}

	/**
	 * Reacts only to "MainBroadcastAction" intents whose TYPE is Set_Parameter_Animating,
	 * refreshing the visible variant. Error, progress and hide broadcasts sent by this fragment
	 * arrive here too and are ignored by the default case.
	 */
	private class SetParameterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("MainBroadcastAction".equals(intent.getAction())) {
				// A missing TYPE extra is read as -1 and handed to the enum's own valueOf(int).
				Constants.MY_BROADCAST_TYPE type = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				switch (type) {
				case Set_Parameter_Animating:
					notiSetParameterAnimation();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Each group checks only its own fields for emptiness; ids that match no group pass. The GPS
	 * group also requires longitude from 0 to 360 and latitude from 0 to 90.
	 */
	private boolean inputCheck_TVRO(int id) {

		if (id == R.id.btn_parameter_Setting) {
			if (AString.isEmpty(scanOffsetTextField_TVRO.getText().toString())||
					AString.isEmpty(trackingScaleTextField_TVRO.getText().toString())||
					AString.isEmpty(detectLevelTextField_TVRO.getText().toString())||
					AString.isEmpty(elevationAdjustTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		} else if (id == R.id.btn_parameter_Setting_1) {
			if (AString.isEmpty(trackingLevelTextField_TVRO.getText().toString())
					|| AString.isEmpty(WRSDetectTextField_TVRO.getText().toString())
					|| AString.isEmpty(voltageThresholdTextField_TVRO.getText().toString())
					|| AString.isEmpty(DiSEqCThresholdTextField_TVRO.getText().toString())
					|| AString.isEmpty(satVerifyTimeTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		} else if (id == R.id.btn_parameter_Setting_2) {
			if (AString.isEmpty(searchLockCountTextField_TVRO.getText().toString())
					|| AString.isEmpty(offsetDiffTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		} else if (id == R.id.btn_Anttena) {

			if (longitudeTextField_TVRO.getText().toString().length() == 0) {
				showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
				return false;
			}
			if (latitudeTextField_TVRO.getText().toString().length() == 0) {
				showErrorPopup(R.string.INPUTSATLATITUDEMESSAGE);
				return false;
			}
			// Longitude outside 0 to 360 is rejected before latitude is looked at, so only one
			// popup appears per click.
			if (AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
				return false;
			}
			// Latitude is 0 to 90; the hemisphere is picked apart.
			if (AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
							.toString()) > 90) {
				showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The fields are checked one at a time in order, and the first empty one shows the popup. The
	 * search, conical and threshold ids fall through and return true.
	 */
	private boolean inputCheck_TVRO_T(int id){
		if (id == R.id.btn_parameter_Setting_1_TVRO_T) {
			// Tracking level is required here, although onSetValue_TVRO_T builds this button's
			// message from the map's TrackingLevel and not from this field.
			if (trackingLevelTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (WRSDetectTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (voltageThresholdTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (DiSEqCThresholdTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (satVerifyTimeTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		}
		else if (id == R.id.btn_parameter_Setting_2_TVRO_T){
			if (searchLockCountTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (offsetDiffTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		}
		else if (id == R.id.btn_parameter_Setting_TVRO_T){
			if (scanOffsetTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (elevationAdjustTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		}
		return true;
	}
	
	// Shows the parameter layout that matches the connected antenna model
	private void setType() {
		// Both the antenna model and the system configuration come from the data map at view
		// creation; the configuration decides between the VSAT and TVRO layouts.
		Struct.MODEL_TYPES type = (Struct.MODEL_TYPES) AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = (Struct.SYSTEM_CONFIGURATION_BIT) AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
		if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			// A TVRO-configured T240CKU uses the single layout, the same one VSAT uses, which
			// matches setAntModel's KU/C band labels for this model.
			if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
				layout_type.setVisibility(LinearLayout.VISIBLE);
				layout_type_TVRO.setVisibility(LinearLayout.GONE);
				layout_type_TVRO_T.setVisibility(LinearLayout.GONE);
			} else {
				// When Constants.isTVRO is false, none of the three layouts is changed here, so
				// they keep the visibility set in the layout file.
				if (Constants.isTVRO == true) {
					// This relies on the declaration order of MODEL_TYPES: S80 and every model
					// declared after it get the TVRO_T layout, and earlier models get TVRO.
					if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_S80.ordinal()) {
						layout_type.setVisibility(LinearLayout.GONE);
						layout_type_TVRO.setVisibility(LinearLayout.GONE);
						layout_type_TVRO_T.setVisibility(LinearLayout.VISIBLE);
					} else {
						layout_type.setVisibility(LinearLayout.GONE);
						layout_type_TVRO.setVisibility(LinearLayout.VISIBLE);
						layout_type_TVRO_T.setVisibility(LinearLayout.GONE);
					}
				}
			}
		} else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			// VSAT always uses the single layout. A configuration that is neither TVRO nor VSAT
			// leaves all three layouts as inflated.
			layout_type.setVisibility(LinearLayout.VISIBLE);
			layout_type_TVRO.setVisibility(LinearLayout.GONE);
			layout_type_TVRO_T.setVisibility(LinearLayout.GONE);
		}
	}
	
	private void registBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		// Registers with the hosting activity. onDetach must unregister the same instance, because
		// the activity holds it until then.
		getActivity().registerReceiver(setParameterBroadcastReceiver, filter);
	}
	
	private void unregisterBroadcastReceiver(){
		getActivity().unregisterReceiver(setParameterBroadcastReceiver);
	}
	
	private void showErrorPopup(int msg){
		// Popups are not shown directly: a broadcast carries the ERROR_POPUP type ordinal and the
		// string resource id under "RSC_ID" for a receiver on the same action to display.
		Intent broadcastIntent = new Intent("MainBroadcastAction");
		broadcastIntent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		broadcastIntent.putExtra("RSC_ID", msg);
		getActivity().sendBroadcast(broadcastIntent);
	}
	
	private void showProgress(String msg) {
		// The progress text, for example the loading message plus "1/3", travels as the "RSC_MSG"
		// extra with the PROGRESS_POPUP type.
		Intent broadcastIntent = new Intent("MainBroadcastAction");
		broadcastIntent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
		broadcastIntent.putExtra("RSC_MSG", msg);
		getActivity().sendBroadcast(broadcastIntent);
	}
	
	private void hidePopup(){
		// Sends only the HIDE_POPUP type; the send methods call this before showing progress.
		Intent broadcastIntent = new Intent("MainBroadcastAction");
		broadcastIntent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
		getActivity().sendBroadcast(broadcastIntent);
	}
	
	// Changes the checked state without notifying this fragment's listener
	private void silentSetCheck(CompoundButton c, boolean value){
		// The listener is removed for the setChecked call and then restored to this fragment, so
		// refreshes change the box without setting isFlagEdit. Restoring a different listener
		// would break flag-edit tracking.
		c.setOnCheckedChangeListener(null);
		c.setChecked(value);
		c.setOnCheckedChangeListener(SetParameterFragment.this);
	}

}
