package app.talvavio.intellian.aptusmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;

/**
 * Settings screen that binds parameter fields for several antenna layouts (plain, _TVRO and
 * _TVRO_T variants). It acts as the click, check, text, focus, spinner and editor-action listener
 * for all of them.
 */
public class SetParameterFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		OnMyTextWatcherListener, 
		View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
	/**
	 * Static, so it holds the last Context passed to newInstance and is shared by every instance
	 * of this fragment. It is set only by the factory, so a fragment built any other way sees
	 * whatever an earlier call left here.
	 */
	private static Context mContext;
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
	private LinearLayout layout_type;
	private LinearLayout layout_type_TVRO;
	private LinearLayout layout_type_TVRO_T;
	private LinearLayout ll_threshold_setting_TVRO_T;

	private TextView trackingLevel1Label, txenableLabel, detectlevel1Label,
			trackinglevel2Label, txenableColonLabel,
			detectlevel2Label;

	private CommonContents ratesensorAZLabel;
	private CommonContents ratesensorAZLabel_TVRO_T;
	private CommonContents ratesensorCLLabel;
	private CommonContents ratesensorCLLabel_TVRO_T;
	private CommonContents ratesensorELLabel;
	private CommonContents ratesensorELLabel_TVRO_T;
	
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
	private EditText adjustELTextField;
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
	private EditText txenableTextField;
	private EditText detectLevelTextField_TVRO;
	private EditText scanOffsetTextField_TVRO;
	private EditText scanOffsetTextField_TVRO_T;
	private EditText searchAZType1TextField;
	private EditText searchAZType2TextField;
	private EditText searchELType1TextField;
	private EditText searchELType2TextField;
	private EditText conicalAZTextField;
	private EditText conicalELTextField;
	private EditText trackinglevel1TextField;
	private EditText trackinglevel2TextField;
	private EditText detectlevel1TextField;
	private EditText searchWaitTimeTextField;
	private EditText detectlevel2TextField;
	private EditText searchSearchStepTextField;
	private EditText searchLockCountTextField_TVRO;
	private EditText trackinglevel1TextField_C;
	private EditText searchAZType3TextField;
	private EditText trackinglevel2TextField_C;
	private EditText searchELType3TextField;
	private EditText detectlevel1TextField_C;
	private EditText detectlevel2TextField_C;
	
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
	
	private String beforeText;
	private EditText WRSDetectTextField_TVRO_T;
	private EditText DiSEqCThresholdTextField_TVRO_T;
	private EditText detectLevelTextField_TVRO_T;
	private CheckBox check_Use_DiSEqC;
	private CheckBox check_Use_WRS_Method;
	private CheckBox check_Use_Offset_Difference;
	private RadioGroup rg_tilt;
	private RadioGroup rg_tilt_TVRO_T;
	private MyArrayAdapter<String> adapterSn_TVRO;
	private Spinner SNTextField_TVRO;
	private MyArrayAdapter<String> adapterEw_TVRO;
	private Spinner EWTextField_TVRO;
	
    private boolean isFlagEdit = false;
    /**
     * Created once per fragment instance, so the same receiver object is registered in onAttach
     * and unregistered in onDetach.
     */
    private BroadcastReceiver setParameterBroadcastReceiver = new SetParameterBroadcastReceiver();

	/**
	 * These are message codes for mTimerHandler. They are instance fields, not static, but are
	 * used as switch case labels, which works because they are final and initialised with
	 * constants.
	 */
	public final int TIMER_HEADING = 0;
	public final int TIMER_GPS = 1;

	/**
	 * Instance return
	 */
	public static SetParameterFragment newInstance( Context pActivity ) {
		// Stores the caller's context in the static field before any instance exists. That
		// reference outlives the fragment and is replaced on each call.
		mContext = pActivity;
		SetParameterFragment fragment = new SetParameterFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Passing true would add it twice.
		View v = inflater.inflate(R.layout.frag_set_parameter, container, false);
		// Every view field is bound here, so it stays null until this runs. Code reached from the
		// broadcast receiver or the handler before this point would find those fields null.
		initView(v);
		return v;
	}

	/**
	 * Registers the broadcast receiver when attached.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration follows the attach/detach pair rather than the view lifecycle. Broadcasts
		// can therefore arrive while no view exists, before onCreateView or after the view is
		// destroyed.
		registBroadcastReceiver();
	}

	/**
	 * Unregisters the broadcast receiver when detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Paired with the registration in onAttach. Skipping it would leave the receiver
		// registered after the fragment is gone.
		unregisterBroadcastReceiver();
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the fragment, normally the main thread. Messages are handled there.
	 */
	final Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			switch( msg.what ) {
			// A TIMER_GPS message switches the GPS indicator to its false state. A pending message
			// still runs after the fragment is detached unless it is removed.
			case TIMER_GPS:
				setGPSImage( false );
				break;
			// TIMER_HEADING and any other code are ignored.
			default:
				break;
			}
        }
    };

}
