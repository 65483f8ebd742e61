/*
 * A bottom panel with three tabs (satellite info, antenna control and change satellite) that
 * tracks which tab is open and whether the panel is shown. It turns button presses into calls on
 * the shared AntennaMgr.Inst or into "MainBroadcastAction" broadcasts. A tab tap in onClick runs
 * changeView to swap panes and toggleVisible to show or hide the panel through MainActivity.
 * Showing the panel runs initDisplay, which blanks every label and calls changeDisplay to set
 * isVSAT, and changeView later reads isVSAT to pick panes. The satellite A/B/C buttons carry names
 * and tag indices set by setAntLabel; onClick reads those tags back, while sendSelectSat and
 * setTripleMode apply values read from the antenna data map.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.SimulDic;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UButtonTab;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;

import java.util.Map;

public class MainBottomView extends RelativeLayout implements View.OnClickListener, UButtonTab.OnClicked{
	
	public LinearLayout satinfoView;
	public LinearLayout satinfoView_TVRO;
	public LinearLayout satinfoView_T240CKU;
	private LinearLayout ll_ant_control;
	private LinearLayout ll_change_sat;
	private UButtonTab btn_tab;
	public static final int TAB_SAT_INFO = 0;
	public static final int TAB_ANT_CONTROL = 1;
	public static final int TAB_CHANGE_SAT = 2;
	/**
	 * True while the panel is shown; changed only through toggleVisible, and onClick reads it to
	 * decide between opening and closing.
	 */
	private boolean isVisible = false;
	public TextView satNameLabel;
	public TextView satLocationLabel;
	public CommonContents satSkewOffsetLabel;
	public CommonContents satSatTypeLabel;
	public CommonContents satLocalLabel;
	public CommonContents satLNBPowerLabel;
	public CommonContents satTrackingLabel;
	public CommonContents satRXPOLLabel;
	public CommonContents satTXPOLLabel;
	public CommonContents satVerifyTypeLabel;
	public CommonContents satDVBFreqLabel;
	public CommonContents satDVBSymbolLabel;
	public CommonContents satDVBNIDLabel;
	public CommonContents satNBDFreqLabel;
	public CommonContents satNBDBandwidthLabel;
	public CommonContents satNBDBaseLocalLabel;

	public TextView satLNBTypeLabel;
	public TextView satLNBValueLabel;
	
	public TextView satNameLabel_T240CKU;
	public TextView satLocationLabel_T240CKU;
	public CommonContents satSkewOffsetLabel_T240CKU;
	public CommonContents satSatTypeLabel_T240CKU;
	public CommonContents satFreqLabel_T240CKU;
	public CommonContents satSymbolLabel_T240CKU;
	public CommonContents satNIDLabel_T240CKU;
	public CommonContents satKUPolarity_T240CKU;
	public CommonContents satTrackingBandLabel_T240CKU;
	public CommonContents satKULocal_T240CKU;
	public CommonContents satCLocal_T240CKU;
	public CommonContents satVerifyType_T240CKU;

	
	public CommonContents satLNBPowerLabel_TVRO;
	public CommonContents satVerifyTypeLabel_TVRO;
	public CommonContents satFreqLabel_TVRO;
	public CommonContents satSymbolLabel_TVRO;
	public CommonContents satNIDLabel_TVRO;
	public CommonContents satPolBandLabel_TVRO;
	public TextView satLNBValueLabel_TVRO;

	
	private Button btn_set_up_h, btn_restart_h;
	private Button btn_set_up, btn_restart;
	private Button btn_get_ant_info;
	private Button btn_save_satellite;
	private Button btn_reboot;
	private Button satAButton;
	private Button satBButton;
	private Button satCButton;
	private Context mContext;
	private LinearLayout layout_two_button;
	/**
	 * Index of the open tab, one of the TAB_ constants, or -1 when no tab is open;
	 * toggleVisible(false) puts it back to -1 so the next tap on any tab reopens the panel.
	 */
	private int curTab = -1;
	/**
	 * Set only by changeDisplay and read by changeView to choose between the TVRO and VSAT panes
	 * and button sets.
	 */
	private boolean isVSAT = false;
	private RelativeLayout rl_sat_3;
	public MainBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	public MainBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MainBottomView(Context context) {
		this(context, null);
	}

	/**
	 * The layout is inflated with attachToRoot true, so it becomes this view's child and the
	 * findViewById lookups below can find its widgets; every lookup must come after the inflate.
	 * It ends with initDisplay, which reads AntennaMgr.Inst.dataMap, so that singleton must
	 * already exist when the view is built.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_main_bottom, this, true);
		
		satinfoView = (LinearLayout) findViewById(R.id.ll_sat_info_b);
		satinfoView_TVRO = (LinearLayout) findViewById(R.id.ll_sat_info_t);
		satinfoView_T240CKU = (LinearLayout) findViewById(R.id.ll_sat_T240);
		ll_ant_control = (LinearLayout) findViewById(R.id.ll_ant_control);
		ll_change_sat = (LinearLayout) findViewById(R.id.ll_change_sat);
		layout_two_button = (LinearLayout) findViewById(R.id.layout_two_button);
		
		btn_set_up_h = (Button) findViewById(R.id.btn_set_up_h);
		btn_restart_h = (Button) findViewById(R.id.btn_restart_h);
		btn_set_up = (Button) findViewById(R.id.btn_set_up);
		btn_restart = (Button) findViewById(R.id.btn_restart);
		btn_get_ant_info = (Button) findViewById(R.id.btn_get_ant_info);
		btn_save_satellite = (Button) findViewById(R.id.btn_save_satellite);
		btn_reboot = (Button) findViewById(R.id.btn_reboot);
		
		btn_set_up_h.setOnClickListener(this);
		btn_restart_h.setOnClickListener(this);
		btn_set_up.setOnClickListener(this);
		btn_restart.setOnClickListener(this);
		btn_get_ant_info.setOnClickListener(this);
		btn_save_satellite.setOnClickListener(this);
		btn_reboot.setOnClickListener(this);
		
		satNameLabel = (TextView) findViewById(R.id.txt_device);
		satSkewOffsetLabel = (CommonContents) findViewById(R.id.Skew_Offset);
		satLocationLabel = (TextView) findViewById(R.id.txt_location);
		satSatTypeLabel = (CommonContents) findViewById(R.id.Sat_Type);
		satLocalLabel = (CommonContents) findViewById(R.id.Local_Freq);
		satLNBPowerLabel = (CommonContents) findViewById(R.id.LNB_Power);
		satTrackingLabel = (CommonContents) findViewById(R.id.Tracking);
		satRXPOLLabel = (CommonContents) findViewById(R.id.RX_POL);
		satTXPOLLabel = (CommonContents) findViewById(R.id.TX_POL);
		satVerifyTypeLabel = (CommonContents) findViewById(R.id.Verify_type);
		satDVBFreqLabel = (CommonContents) findViewById(R.id.Freq_M);
		satDVBSymbolLabel = (CommonContents) findViewById(R.id.Symbol_kSps);
		satDVBNIDLabel = (CommonContents) findViewById(R.id.NID);
		satNBDFreqLabel = (CommonContents) findViewById(R.id.IF_Freq);
		satNBDBandwidthLabel = (CommonContents) findViewById(R.id.BW);
		satNBDBaseLocalLabel = (CommonContents) findViewById(R.id.Base_Local_MHz);
		satLNBTypeLabel = (TextView) findViewById(R.id.lnb_type);
		satLNBValueLabel = (TextView) findViewById(R.id.lnb_value);
		
		satLNBPowerLabel_TVRO = (CommonContents) findViewById(R.id.LNB_Power_b);
		satVerifyTypeLabel_TVRO = (CommonContents) findViewById(R.id.Verify_type_b);
		satFreqLabel_TVRO = (CommonContents) findViewById(R.id.Freq_M_b);
		satSymbolLabel_TVRO = (CommonContents) findViewById(R.id.Symbol);
		satNIDLabel_TVRO = (CommonContents) findViewById(R.id.NID_b);
		satPolBandLabel_TVRO = (CommonContents) findViewById(R.id.Pol_band);
		satLNBValueLabel_TVRO = (TextView) findViewById(R.id.Local_Freq_b);
		
		rl_sat_3 = (RelativeLayout) findViewById(R.id.rl_sat_3);
		satAButton = (Button) findViewById(R.id.btn_m_satellite_1);
		satBButton = (Button) findViewById(R.id.btn_m_satellite_2);
		satCButton = (Button) findViewById(R.id.btn_m_satellite_3);
		
		satAButton.setOnClickListener(this);
		satBButton.setOnClickListener(this);
		satCButton.setOnClickListener(this);
		
		
		satNameLabel_T240CKU = (TextView) findViewById(R.id.txt_device_t24);
		satLocationLabel_T240CKU = (TextView) findViewById(R.id.txt_location_t24);
		satSkewOffsetLabel_T240CKU = (CommonContents) findViewById(R.id.Skew_Offset_T24);
		satSatTypeLabel_T240CKU = (CommonContents) findViewById(R.id.Sat_Type_T24);
		satFreqLabel_T240CKU = (CommonContents) findViewById(R.id.Freq_T24);
		satKUPolarity_T240CKU = (CommonContents) findViewById(R.id.KU_Polarity_T24);
		satSymbolLabel_T240CKU = (CommonContents) findViewById(R.id.Symbol_T24);
		satTrackingBandLabel_T240CKU = (CommonContents) findViewById(R.id.Tracking_Band_T24);
		satNIDLabel_T240CKU = (CommonContents) findViewById(R.id.NID_T24);
		satVerifyType_T240CKU = (CommonContents) findViewById(R.id.Verify_type_T24);
		satKULocal_T240CKU = (CommonContents) findViewById(R.id.KU_Local_T24);
		satCLocal_T240CKU = (CommonContents) findViewById(R.id.C_Local_T24);
		
		initButtonTab();
		initDisplay();
	}

	private void initButtonTab() {
		
		Button firstTab = (Button) findViewById(R.id.btn_sat_info);
		firstTab.setVisibility(View.VISIBLE);
		Button secondTab = (Button) findViewById(R.id.btn_ant_control);
		secondTab.setVisibility(View.VISIBLE);
		Button thirdTab = (Button) findViewById(R.id.btn_change_sat);
		thirdTab.setVisibility(View.VISIBLE);

		Button[] tabs = { firstTab, secondTab, thirdTab };
		// Six drawables laid out as off/on pairs, one pair for each of the three tabs in the same
		// order as the tabs array.
		int[] resIds = { R.drawable.tab_btn_off, R.drawable.tab_btn_on,
				R.drawable.tab_btn_off, R.drawable.tab_btn_on,
				R.drawable.tab_btn_off, R.drawable.tab_btn_on };

		btn_tab = new UButtonTab(tabs, resIds, this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each tab case works as a toggle. For example, with curTab -1, a tap on satellite info
		// sets curTab to 0, swaps the pane and shows the panel; a second tap on the same tab hides
		// the panel and resets curTab to -1 through toggleVisible(false).
		switch (v.getId()) {
		case R.id.btn_sat_info:
			if(MainBottomView.TAB_SAT_INFO != curTab ) {
				curTab = MainBottomView.TAB_SAT_INFO;
				changeView(v.getId());
				
				if(isVisible == false)
					toggleVisible(true);
				
			}else {
				if(isVisible)
					toggleVisible(false);
			}
			break;
		case R.id.btn_ant_control:
			if(MainBottomView.TAB_ANT_CONTROL != curTab ) {
				curTab = MainBottomView.TAB_ANT_CONTROL;
				changeView(v.getId());
				
				if(isVisible == false)
					toggleVisible(true);
			}else {
				if(isVisible)
					toggleVisible(false);
			}
			break;
		case R.id.btn_change_sat:
			if(MainBottomView.TAB_CHANGE_SAT != curTab ) {
				curTab = MainBottomView.TAB_CHANGE_SAT;
				changeView(v.getId());
								
				if(isVisible == false)
					toggleVisible(true);
			}else {
				if(isVisible)
					toggleVisible(false);
			}
			break;
		case R.id.btn_set_up_h:
		case R.id.btn_set_up:
			// The set-up command goes out at once, and the "write" broadcast follows 2000 ms later
			// through a Handler on the current thread's looper, which is the UI thread because
			// onClick runs there.
			AntennaMgr.Inst.sendAntSetUp();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("MainBroadcastAction");
					intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.write.ordinal());
					getContext().sendBroadcast(intent);
				}
			}, 2000);
				
			break;
		case R.id.btn_restart_h:
		case R.id.btn_restart:
			// Restart does nothing unless the Login preference is true. In setup mode it clears
			// the three message entries and sends the restart only while connected, and does
			// nothing when disconnected. Outside setup mode it broadcasts an error popup carrying
			// a string resource id.
			if(PrefUtil.getBoolean(getContext(), PREFKEY.Login) == false)
			{
				break;
			}
						
			
			if(AntennaMgr.Inst.isAntSetupMode()) {
				if(AntennaMgr.Inst.isConnected() ) {
					AntennaMgr.Inst.dataMap.remove(DataMap.KEY.Messages);
					AntennaMgr.Inst.dataMap.remove(DataMap.KEY.Edit_Message);
					AntennaMgr.Inst.dataMap.remove(DataMap.KEY.Messages_Count);
					AntennaMgr.isRestartOP = false;
					AntennaMgr.Inst.sendAntRestart();
				}
					
			}else {
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
				intent.putExtra("RSC_ID", R.string.NOTINITIALIZINGMESSAGE);
				getContext().sendBroadcast(intent);
			}
			break;
		case R.id.btn_get_ant_info:
			// This intent variable belongs to the whole switch block, so the later cases assign to
			// it without declaring it again, and each assigns before it uses it.
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.btn_get_ant_info.ordinal());
			mContext.sendBroadcast(intent);
			break;
		case R.id.btn_save_satellite:
			AntennaMgr.Inst.sendSaveSatellite();
			break;
		case R.id.btn_reboot:
			intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.btn_reboot.ordinal());
			mContext.sendBroadcast(intent);
			break;
		case R.id.btn_m_satellite_1:
		case R.id.btn_m_satellite_2:
		case R.id.btn_m_satellite_3:
			// The three buttons map to the tags 0, 1 and 4, the same codes sendSelectSat reads
			// back from the device to pick the A, B or C button.
			switch (v.getId()) {
			case R.id.btn_m_satellite_1:
				AntennaMgr.Inst.blindView_tag = 0;
				break;
			case R.id.btn_m_satellite_2:
				AntennaMgr.Inst.blindView_tag = 1;
				break;
			case R.id.btn_m_satellite_3:
				AntennaMgr.Inst.blindView_tag = 4;
				break;
			}
			// Outside simulation mode, the broadcast carries the SatInfo whose index equals the
			// button's tag. The tag must already have been set by setAntLabel, because it is
			// unboxed here. When satinfoArr is empty no satinfo extra is added, and when no entry
			// matches, the extra is null.
			if(AntennaMgr.isSimulationMode == false) {
				intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.onSatChange.ordinal());
				if(AntennaMgr.satinfoArr.size() != 0) {
					SatInfo satinfoData = null;
					for(SatInfo sInfo : AntennaMgr.satinfoArr){
						if(sInfo.index == (Integer)v.getTag(R.integer.tag)){
							satinfoData = sInfo;
							break;
						}
					}
					intent.putExtra("satinfo", satinfoData);
				}
				intent.putExtra("type", 0);
				intent.putExtra("satinfoindex",(Integer)v.getTag(R.integer.tag));
				mContext.sendBroadcast(intent);
			}else {
				// In simulation mode only the highlight and the stored preference change. The
				// preference holds 0, 1 or 2, so the third button stores 2 even though its
				// blindView_tag is 4.
				setSatButtonBackground(v.getId());
				PrefUtil.putInt(getContext(),PREFKEY.SimulationTriple, v.getId() == R.id.btn_m_satellite_1 ? 0:v.getId() == R.id.btn_m_satellite_2 ? 1 : 2);
			}
			break;
		default:
			
			break;
		}
	}
	
	public void setTripleMode(){
		// Only the first space-separated token is used: "0" hides the third button group and
		// stores Triple false, and "1" shows it and stores Triple true. Any other token leaves
		// both the visibility and indexDic unchanged.
		String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SET_TRIPLE_SAT.code).split(" ");
		if(tmpArr[0].equals("0")){//SINGLE(0),TRIPLE(1)
			rl_sat_3.setVisibility(View.GONE);
			AntennaMgr.Inst.indexDic.put(DataMap.KEY.Triple, false);
		}
		else if(tmpArr[0].equals("1")){
			rl_sat_3.setVisibility(View.VISIBLE);
			AntennaMgr.Inst.indexDic.put(DataMap.KEY.Triple, true);
		}
	}
	
	/**
	 * Highlights the given button with white text on the "on" drawable and puts the others in
	 * black on the "off" drawable. Button C and its caption change only while rl_sat_3 is visible,
	 * so when it is hidden C keeps its last style. Run setTripleMode before this to get the right
	 * result.
	 */
	private void setSatButtonBackground(int button){
		if(button == R.id.btn_m_satellite_1){
			((TextView)findViewById(R.id.txt_Sat_A)).setTextColor(getResources().getColor(R.color.white));
			satAButton.setBackgroundResource(R.drawable.main_change_btn_on);
			satAButton.setTextColor(getResources().getColor(R.color.white));
		}
		else{
			((TextView)findViewById(R.id.txt_Sat_A)).setTextColor(getResources().getColor(R.color.txt_black));
			satAButton.setBackgroundResource(R.drawable.main_change_btn_off);
			satAButton.setTextColor(getResources().getColor(R.color.txt_black));
		}
		if(button == R.id.btn_m_satellite_2){
			((TextView)findViewById(R.id.txt_Sat_B)).setTextColor(getResources().getColor(R.color.white));
			satBButton.setBackgroundResource(R.drawable.main_change_btn_on);
			satBButton.setTextColor(getResources().getColor(R.color.white));
		}
		else{
			((TextView)findViewById(R.id.txt_Sat_B)).setTextColor(getResources().getColor(R.color.txt_black));
			satBButton.setBackgroundResource(R.drawable.main_change_btn_off);
			satBButton.setTextColor(getResources().getColor(R.color.txt_black));
		}

		if(rl_sat_3.getVisibility() == View.VISIBLE){
			if(button == R.id.btn_m_satellite_3){
				((TextView)findViewById(R.id.txt_Sat_C)).setTextColor(getResources().getColor(R.color.white));
				satCButton.setBackgroundResource(R.drawable.main_change_btn_on);
				satCButton.setTextColor(getResources().getColor(R.color.white));
			}
			else{
				((TextView)findViewById(R.id.txt_Sat_C)).setTextColor(getResources().getColor(R.color.txt_black));
				satCButton.setBackgroundResource(R.drawable.main_change_btn_off);
				satCButton.setTextColor(getResources().getColor(R.color.txt_black));
			}
		}
		
	}

	/**
	 * Hides the info, TVRO info, control and change panes, then shows the one that belongs to the
	 * tapped id. Ids other than the three tabs leave all four panes hidden.
	 */
	public void changeView(int id) {

		satinfoView.setVisibility(View.GONE);
		satinfoView_TVRO.setVisibility(View.GONE);
		ll_ant_control.setVisibility(View.GONE);
		ll_change_sat.setVisibility(View.GONE);
		switch (id) {
		case R.id.btn_sat_info:
			if (!isVSAT)
				satinfoView_TVRO.setVisibility(View.VISIBLE);
			else
				satinfoView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_ant_control:

			// Save and reboot are shown by default here, and only the B-series branch below hides
			// them again.
			btn_save_satellite.setVisibility(View.VISIBLE);
			btn_reboot.setVisibility(View.VISIBLE);

			if (!isVSAT) {
				Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
				// This range test compares enum ordinals, so it depends on the declaration order
				// of MODEL_TYPES. Every model declared from MODEL_SERIES_B through
				// MODEL_SERIES_BSXHD gets the separate set-up and restart buttons, and every other
				// TVRO model gets the two-button layout.
				if (mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
					layout_two_button.setVisibility(View.GONE);
					btn_set_up.setVisibility(View.VISIBLE);
					btn_restart.setVisibility(View.VISIBLE);
					btn_save_satellite.setVisibility(View.GONE);
					btn_reboot.setVisibility(View.GONE);
				} else {
					layout_two_button.setVisibility(View.VISIBLE);
					btn_set_up.setVisibility(View.GONE);
					btn_restart.setVisibility(View.GONE);
				}

			} else {
				// The VSAT case shows set-up and restart together with save and reboot, which stay
				// visible from above.
				layout_two_button.setVisibility(View.GONE);
				btn_set_up.setVisibility(View.VISIBLE);
				btn_restart.setVisibility(View.VISIBLE);
			}

			ll_ant_control.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_change_sat:
			ll_change_sat.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * mContext must be a MainActivity or the cast throws ClassCastException. Showing the panel
	 * runs initDisplay, which blanks every label, so the fields stay empty each time the panel
	 * opens until a caller fills them again. Hiding it clears the tab selection and curTab.
	 */
	public void toggleVisible(boolean isVisible) {
		this.isVisible = isVisible;
		if (this.isVisible) {
			initDisplay();
			((MainActivity) mContext).showBottomMenu(View.VISIBLE);
		}
		else {
			curTab = -1;
			btn_tab.resetClick();
			((MainActivity) mContext).showBottomMenu(View.GONE);
		}
			
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void changeDisplay(boolean bTVRO) {
		// isVSAT is the inverse of the argument. Passing false, for VSAT and also for the T240CKU
		// model, hides the change-satellite tab.
		isVSAT = !bTVRO;
		if (bTVRO) {
			findViewById(R.id.btn_change_sat).setVisibility(View.VISIBLE);
		}
		else {
			// Vsat
			findViewById(R.id.btn_change_sat).setVisibility(View.GONE);
		}
	}
	
	/**
	 * A TVRO configuration using the T240CKU model is treated like VSAT. When neither branch runs,
	 * for example with TVRO, a model other than T240CKU and Constants.isTVRO false, isVSAT keeps
	 * its earlier value.
	 */
	public void initDisplay() {
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
		if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if(type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU ) {
				changeDisplay(false);
			}else if(Constants.isTVRO){
				changeDisplay(true);
			}
		}else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){
			changeDisplay(false);
		}
		
		// Everything below blanks the displayed text and also hides the satellite type row; the
		// A/B/C button tags set by setAntLabel are not cleared.
		satSatTypeLabel.setVisibility(View.GONE);
		satNameLabel.setText("");
		satLocationLabel.setText("");
		satSkewOffsetLabel.setTitleText("");
		satSatTypeLabel.setTitleText("");
		satLocalLabel.setTitleText("");
		satLNBPowerLabel.setTitleText("");
		satTrackingLabel.setTitleText("");
		satRXPOLLabel.setTitleText("");
		satTXPOLLabel.setTitleText("");
		satVerifyTypeLabel.setTitleText("");
		satDVBFreqLabel.setTitleText("");
		satDVBSymbolLabel.setTitleText("");
		satDVBNIDLabel.setTitleText("");
		satNBDFreqLabel.setTitleText("");
		satNBDBandwidthLabel.setTitleText("");
		satNBDBaseLocalLabel.setTitleText("");
		satLNBTypeLabel.setText("");
		satLNBValueLabel.setText("");
		
		satNameLabel_T240CKU.setText("");
		satLocationLabel_T240CKU.setText("");
		satSkewOffsetLabel_T240CKU.setTitleText("");
		satSatTypeLabel_T240CKU.setTitleText("");
		satFreqLabel_T240CKU.setTitleText("");
		satSymbolLabel_T240CKU.setTitleText("");
		satNIDLabel_T240CKU.setTitleText("");
		satKUPolarity_T240CKU.setTitleText("");
		satTrackingBandLabel_T240CKU.setTitleText("");
		satKULocal_T240CKU.setTitleText("");
		satCLocal_T240CKU.setTitleText("");
		
		
		satLNBPowerLabel_TVRO.setTitleText("");
		satVerifyTypeLabel_TVRO.setTitleText("");
		satFreqLabel_TVRO.setTitleText("");
		satSymbolLabel_TVRO.setTitleText("");
		satNIDLabel_TVRO.setTitleText("");
		satPolBandLabel_TVRO.setTitleText("");
		satLNBValueLabel_TVRO.setText("");
		
		satAButton.setText("");
		satBButton.setText("");
		satCButton.setText("");
	
	}

	/**
	 * Both polarity rows go together: both are hidden when the argument is true and both are shown
	 * when it is false.
	 */
	public void hideRXTXPol(boolean isT24CKU) {
		satRXPOLLabel.setVisibility(isT24CKU ? View.GONE : View.VISIBLE);
		satTXPOLLabel.setVisibility(!isT24CKU ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Fills the VSAT info labels from the "SatInfo" map of the simulation dictionary. The skew
	 * offset gets two decimals (1.5 becomes "1.50˚") and the NID is zero-padded hex (255 becomes
	 * "0x00ff"). String.format uses the default locale, so the decimal mark follows the device.
	 */
	public void showSimulation() {
		SimulDic simulDic = SimulDic.getInstance(getContext());
		Map<String, Object> satDic = simulDic.mapValue("SatInfo", String.class, Object.class);
		satNameLabel.setText(SimulDic.stringValue(satDic, "Name"));
		satLocationLabel.setText(String.format("%s˚ %s"
				, SimulDic.stringValue(satDic, "Longitude")
				, SimulDic.stringValue(satDic, "EW")));
		satSkewOffsetLabel.setTitleText(String.format("%.2f˚", SimulDic.floatValue(satDic, "SkewOffset")));
		satLocalLabel.setTitleText(String.format("%s MHz", SimulDic.stringValue(satDic, "Local")));
		satLNBPowerLabel.setTitleText(SimulDic.stringValue(satDic, "LNBPower"));
		satTrackingLabel.setTitleText(SimulDic.stringValue(satDic, "Tracking"));
		satRXPOLLabel.setTitleText(SimulDic.stringValue(satDic, "RXPOL"));
		satTXPOLLabel.setTitleText(SimulDic.stringValue(satDic, "TXPOL"));
		satVerifyTypeLabel.setTitleText(SimulDic.stringValue(satDic, "Verification"));
		satDVBFreqLabel.setTitleText(SimulDic.stringValue(satDic, "DVBFreq"));
		satDVBSymbolLabel.setTitleText(SimulDic.stringValue(satDic, "DVBSymbol"));
		satDVBNIDLabel.setTitleText(String.format("0x%04x", SimulDic.intValue(satDic, "DVBNID")));
		satNBDFreqLabel.setTitleText(SimulDic.stringValue(satDic, "NBDFreq"));
		satNBDBandwidthLabel.setTitleText(SimulDic.stringValue(satDic, "NBDBandWidth"));
		satNBDBaseLocalLabel.setTitleText(String.format("%s MHz", SimulDic.stringValue(satDic, "NBDBaseLocal")));
		
		satLNBTypeLabel.setText(SimulDic.stringValue(satDic, "LNBType"));
		satLNBValueLabel.setText(String.format("%s : %s MHz"
				, SimulDic.stringValue(satDic, "LNBPower")
				, SimulDic.stringValue(satDic, "LNBValue")));
	}

	/**
	 * The index must be 0, 1 or 2 to select button A, B or C; any other value leaves btn null.
	 * uniqueIndex is stored as the button's tag, and onClick later matches it against
	 * SatInfo.index.
	 */
	public void setAntLabel(int index, String name, int uniqueIndex) {
		Button btn = null;
		switch (index) {
		case 0:
			btn = satAButton;
			break;
		case 1:
			btn = satBButton;
			break;
		case 2:
			btn = satCButton;
			break;
		}
		btn.setText(name);
		btn.setTag(R.integer.tag,uniqueIndex);
	}
	
	/**
	 * Clears all three selections, then selects the button for the device value: "0" picks A, "1"
	 * picks B and "4" picks C, and the choice is recorded under CurrentSat. Any other value leaves
	 * all three unselected and their backgrounds and CurrentSat unchanged.
	 */
	public void sendSelectSat() {
		String nsStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SELECT_TR_SAT.code);
		satAButton.setSelected(false);
		satBButton.setSelected(false);
		satCButton.setSelected(false);
		if(nsStr.equals("0")) {
			satAButton.setSelected(true);
			setSatButtonBackground(R.id.btn_m_satellite_1);
			AntennaMgr.Inst.indexDic.put(DataMap.KEY.CurrentSat, "SatA");
		}
		else if(nsStr.equals("1")) {
			satBButton.setSelected(true);
			setSatButtonBackground(R.id.btn_m_satellite_2);
			AntennaMgr.Inst.indexDic.put(DataMap.KEY.CurrentSat, "SatB");
		}
		else if(nsStr.equals("4")) {
			satCButton.setSelected(true);
			setSatButtonBackground(R.id.btn_m_satellite_3);
			AntennaMgr.Inst.indexDic.put(DataMap.KEY.CurrentSat, "SatC");
		}
	}
}
