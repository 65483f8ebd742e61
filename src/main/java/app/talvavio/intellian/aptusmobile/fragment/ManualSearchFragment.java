/*
 * Shows the antenna's azimuth on a compass dial and its elevation in a side view. It lets the user
 * jog the antenna, adjust polarization and skew, and draws blockage zones around the dial.
 * notiManualSearchAnimation is the central refresh: it reads the static AntennaMgr angles and the
 * DataMap, wraps them into 0–360 and stores them in the degree fields, then calls setCircleDisplay
 * or setGroundDisPlay and finally setFooterView. It runs from onResume and from each
 * Manual_Search_Animating broadcast, which the receiver registered in onAttach acts on once
 * isStarted is set. Button clicks check the typed values and call AntennaMgr send methods, while a
 * Handler retries the first blockage drawing until zone data arrives.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.BlockageFragment.BlockageItem;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusmobile.view.NeedleView;
import app.talvavio.intellian.aptusmobile.view.ShadowView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UButtonTab;
import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.Constants.MY_BROADCAST_TYPE;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.POLARITY;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManualSearchFragment extends Fragment implements View.OnClickListener, UButtonTab.OnClicked,
        AdapterView.OnItemSelectedListener , OnMyTextWatcherListener, TextView.OnEditorActionListener, View.OnFocusChangeListener{
    private static final String TAG = ManualSearchFragment.class.getSimpleName();
    /**
     * Set by newInstance and replaced with the attached activity in onCreateView; every NeedleView
     * and ShadowView is built with it.
     */
    private Context mContext ;
    private Button btn_circle_change,btn_satellite_change, bt_compass_ccw, 
    					bt_compass_cw, btn_satellite_up, btn_satellite_down;
    private Button bt_angle_minus, bt_angle_plus,bt_pol_sensor_calibration, bt_skew_offset_reset,bt_set_polarity;
    private Button bt_sp_linear, bt_sp_lh, bt_sp_rh, bt_sp_pol_test;
    private ViewGroup rootAntennaView , rootAntennaOtherView;
    private NeedleView circleView, sateliteView, sateliteOtherView, antennaBimView, antennaOtherBimView;
    private EditText ed_compass , ed_satellite, ed_Change_Angle, ed_pol_test;
    private ImageView img_Skew_offset_Reset;
    private Spinner sp_polarity;
    private RelativeLayout layout_satellite;
    private LinearLayout layout_circle,layout_pol, layout_skew, layout_set_polarity;
    private LinearLayout layout_sub_title_circle, layout_sub_title_satellite;
    private CommonContents AZ_Relative, AZ_Absolute, EL_Label, txt_pol;
    private CommonContents txt_Satellite_Skew_Offset, txt_Mechanical_Skew_Offset;
    /**
     * Display angles in degrees, written first by initCompassView and then by each
     * notiManualSearchAnimation, and read by the display methods. boatDegree holds the heading,
     * and the two elev fields drive the side view.
     */
    private float circleDegree, boatDegree, antennaDegree, sateliteDegree, arrowDegree, elevAntennaDegree, elevSateliteDegree;
    /**
     * Heading at which the blockage shadows were last rebuilt. drawShadowView compares boatDegree
     * with it to skip redraws while the heading has not moved, and it starts at 0.
     */
    private float compareBoatDegree;
    /**
     * Backing list of the polarity spinner; setFooterView clears and refills it depending on the
     * polarity configuration.
     */
    private ArrayList<String> polarityList = new ArrayList<String>();
    private MyArrayAdapter<String> adapterPolarity ;
	/**
	 * Text of an edit box before the current change, captured by beforeTextChanged and restored by
	 * onTextChanged when the new text is rejected.
	 */
	private String beforeText;
	boolean isShipView = true;
    /**
     * Model type for which the footer sections were last built; onCreateView sets it to NONE so
     * the first setFooterView call with known data always builds them.
     */
    Struct.MODEL_TYPES mType;
    /**
     * True while the compass dial is shown and false while the side view is shown; it decides
     * which display notiManualSearchAnimation refreshes.
     */
    private boolean isCircleMode = true;
	private BroadcastReceiver manualserachBroadcastReceiver = new MessageBroadcastReceiver();
	/**
	 * Set in onResume; until then the receiver ignores animation broadcasts.
	 */
	private boolean isStarted = false;
	/**
	 * Blockage zones built by initBlockageData, kept index-aligned with shadowViewArray and
	 * isFirstInitList.
	 */
	public ArrayList<BlockageItem> edit = new ArrayList<BlockageItem>();
	private ArrayList<RelativeLayout> shadowViewArray;
	/**
	 * One flag per shadow; a forced drawShadowView sets that shadow's start angle only while its
	 * flag is true, then clears it.
	 */
	private ArrayList<Boolean> isFirstInitList;
	private RelativeLayout shadow_area;
	/**
	 * Makes setCircleDisplay post the initial blockage check at most once.
	 */
	private boolean isOnlyOneDraw = false;
	/**
	 * Counts failed checks for block zone data in checkBlockageData; nothing in this class sets it
	 * back to 0.
	 */
	private int retryCount = 0;
	/**
	 * Last parsed satellite elevation, kept across refreshes, so the label keeps the previous
	 * value when the DataMap has no SatElev entry.
	 */
	private float satElevStrVal;

//search mode
	private boolean searchMode = false;
	/**
	 * Animator of the current sweep leg; each leg creates a new one, so stopSearchMode cancels
	 * only the leg that is running.
	 */
	private ObjectAnimator anim;


	public ManualSearchFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment ManualSearchFragment.
	 */
	public static ManualSearchFragment newInstance(Context pActivity) {
		// The context is kept per instance and used to build the views. onCreateView sets it
		// again from the attached activity.
		ManualSearchFragment fragment = new ManualSearchFragment();
		fragment.mContext = pActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");		
		
		mContext = getActivity();
		View v = inflater.inflate(R.layout.frag_manual_search, container, false);
		this.rootAntennaView = (ViewGroup) v.findViewById(R.id.main_antena);
		this.shadow_area = (RelativeLayout)v.findViewById(R.id.shadow_area);
		this.rootAntennaOtherView = (ViewGroup) v.findViewById(R.id.main_antenna_base_layout);
		// The shadow lists and mType are set up before initCompassView, because its
		// setCircleDisplay call can reach drawShadowView and initBlockageData. initView must also
		// run before initData and the compass setup, which use its widgets.
		this.shadowViewArray = new ArrayList<RelativeLayout>();
		this.isFirstInitList = new ArrayList<Boolean>();
		this.mType = MODEL_TYPES.NONE;
		
		
		initView(v) ;		
		initData() ;		
		initCompassView();
		initCompassViewOther() ;		
		
		return v;
	}
	
	/**
	 * Looks up every widget, fills the polarity spinner from the SetPolarityArray resource, seeds
	 * the polarity test field from the saved POLTest preference, and routes all button clicks to
	 * onClick. The Util helpers attach this fragment as editor-action, text-change and focus
	 * listener to the views under v, which is how onTextChanged and onEditorAction get called.
	 */
	private void initView(View v){
		
		// circle
        layout_sub_title_circle = (LinearLayout)v.findViewById(R.id.layout_sub_title_circle);
		AZ_Relative = (CommonContents)v.findViewById(R.id.AZ_Relative);		
		AZ_Absolute = (CommonContents)v.findViewById(R.id.AZ_Absolute);

		//grand
		layout_sub_title_satellite = (LinearLayout)v.findViewById(R.id.layout_sub_title_satellite);
		EL_Label = (CommonContents)v.findViewById(R.id.EL_Label);
		

				
		// circle
		layout_circle = (LinearLayout)v.findViewById(R.id.layout_circle);
		bt_compass_ccw = (Button)v.findViewById(R.id.bt_compass_ccw);
		ed_compass = (EditText)v.findViewById(R.id.ed_compass);
		Util.clearFocus(ed_compass);
		bt_compass_cw = (Button)v.findViewById(R.id.bt_compass_cw);
		btn_circle_change = (Button)v.findViewById(R.id.btn_circle_change);
		btn_circle_change.setOnClickListener(this);
		
		// Grand
		layout_satellite = (RelativeLayout)v.findViewById(R.id.layout_satellite);
		btn_satellite_down = (Button)v.findViewById(R.id.btn_satellite_down);
		ed_satellite = (EditText)v.findViewById(R.id.ed_satellite);
		btn_satellite_up = (Button)v.findViewById(R.id.btn_satellite_up);
		btn_satellite_change = (Button)v.findViewById(R.id.btn_satellite_change);
		btn_satellite_change.setOnClickListener(this);
		
		// Polarity
		layout_pol = (LinearLayout)v.findViewById(R.id.layout_pol);
		txt_pol = (CommonContents)v.findViewById(R.id.txt_pol);
		bt_angle_minus = (Button)v.findViewById(R.id.bt_angle_minus);
		ed_Change_Angle = (EditText)v.findViewById(R.id.ed_Change_Angle);		
		bt_angle_plus = (Button)v.findViewById(R.id.bt_angle_plus);
		
		// Skew Offset
		layout_skew = (LinearLayout)v.findViewById(R.id.layout_skew);
		txt_Satellite_Skew_Offset = (CommonContents)v.findViewById(R.id.txt_Satellite_Skew_Offset);
		txt_Mechanical_Skew_Offset = (CommonContents)v.findViewById(R.id.txt_Mechanical_Skew_Offset);;
		bt_pol_sensor_calibration = (Button)v.findViewById(R.id.bt_pol_sensor_calibration);
		img_Skew_offset_Reset = (ImageView)v.findViewById(R.id.img_Skew_offset_Reset);
		bt_skew_offset_reset = (Button)v.findViewById(R.id.bt_skew_offset_reset);
		
		
		//Set polarity
		layout_set_polarity = (LinearLayout)v.findViewById(R.id.layout_set_polarity);
		sp_polarity = (Spinner)v.findViewById(R.id.sp_polarity);
		// The resource array is copied into an ArrayList because Arrays.asList is fixed-size, and
		// setFooterView later clears and refills this list.
		polarityList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.SetPolarityArray)));
		adapterPolarity = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, polarityList);
		sp_polarity.setOnItemSelectedListener(this);
		sp_polarity.setAdapter(adapterPolarity);
		
		bt_set_polarity = (Button)v.findViewById(R.id.bt_set_polarity);		
		bt_sp_linear = (Button)v.findViewById(R.id.bt_sp_linear);
		bt_sp_lh = (Button)v.findViewById(R.id.bt_sp_lh);
		bt_sp_rh = (Button)v.findViewById(R.id.bt_sp_rh);
		ed_pol_test = (EditText)v.findViewById(R.id.ed_pol_test);
		ed_pol_test.setText(PrefUtil.getString(getActivity(), PREFKEY.POLTest)) ;
		bt_sp_pol_test = (Button)v.findViewById(R.id.bt_sp_pol_test);
		
		
		bt_compass_ccw.setOnClickListener(this);
		bt_compass_cw.setOnClickListener(this);
		btn_satellite_up.setOnClickListener(this);
		btn_satellite_down.setOnClickListener(this);
		bt_angle_minus.setOnClickListener(this);
		bt_angle_plus.setOnClickListener(this);
		bt_pol_sensor_calibration.setOnClickListener(this);
		bt_skew_offset_reset.setOnClickListener(this);
		bt_set_polarity.setOnClickListener(this);
		bt_sp_linear.setOnClickListener(this);
		bt_sp_lh.setOnClickListener(this);
		bt_sp_rh.setOnClickListener(this);
		bt_sp_pol_test.setOnClickListener(this);
		
	    Util.setAllOnEditorActionListener(v, this);
	    Util.setAllAddTextChangedListener(v, this);
	    Util.setAllOnFocusChangeListener(v, this);
	}
	
	/**
	 * Seeds the degree fields straight from AntennaMgr before any refresh has run, then creates
	 * the dial, satellite and beam needles over rootAntennaView. setCircleDisplay draws them once.
	 */
	private void initCompassView(){
		circleDegree = AntennaMgr.compassRadians;
		boatDegree =  AntennaMgr.headRadians;
		antennaDegree = AntennaMgr.aziRadians;
		sateliteDegree = AntennaMgr.satAziRadians;

		arrowDegree = boatDegree + AntennaMgr.offsetRadians;
		
		circleView = new NeedleView(mContext);
		circleView.initView(rootAntennaView, R.drawable.main_compass_bg, 0, 360, 0, 0, false, true, mContext, -1, -1, -1, true);

        sateliteView = new NeedleView(mContext);
		sateliteView.initView(rootAntennaView, R.drawable.load_satellite_satellite, 0, 360, 0, (int)getResources().getDimension(R.dimen.px10), false, true, mContext, (int)getResources().getDimension(R.dimen.px50), (int)getResources().getDimension(R.dimen.px190), 1.0f, true, (int)getResources().getDimension(R.dimen.px104), (int)getResources().getDimension(R.dimen.px400));

        antennaBimView = new NeedleView(mContext);
		antennaBimView.initView(rootAntennaView, R.drawable.main_compass_antenna_signal05_modify, 0, 360, 0, (int)getResources().getDimension(R.dimen.px40), false, false, mContext, (int)getResources().getDimension(R.dimen.px43), (int)getResources().getDimension(R.dimen.px165), 1.0f, true, (int)getResources().getDimension(R.dimen.px84), (int)getResources().getDimension(R.dimen.px220));

		setCircleDisplay() ;
	}
	
	/**
	 * Creates the beam and satellite needles of the side view inside rootAntennaOtherView;
	 * setGroundDisPlay turns them.
	 */
	private void initCompassViewOther(){
		antennaOtherBimView = new NeedleView(mContext);
		antennaOtherBimView.initMSFOtherView(rootAntennaOtherView, R.drawable.main_compass_antenna_signal05_modify, 0, 90, (int)getResources().getDimension(R.dimen.px160), (int)getResources().getDimension(R.dimen.px210), false, false, mContext, (int)getResources().getDimension(R.dimen.px50), (int)getResources().getDimension(R.dimen.px180), 1.0f, true, (int)getResources().getDimension(R.dimen.px74), (int)getResources().getDimension(R.dimen.px190), false);
		
		sateliteOtherView = new NeedleView(mContext);
		sateliteOtherView.initMSFOtherView(rootAntennaOtherView, R.drawable.load_satellite_satellite, 0, 90, (int)getResources().getDimension(R.dimen.px140), (int)getResources().getDimension(R.dimen.px80), false, true, mContext, (int)getResources().getDimension(R.dimen.px60), (int)getResources().getDimension(R.dimen.px330), 1.0f, true, (int)getResources().getDimension(R.dimen.px64), (int)getResources().getDimension(R.dimen.px360), false);
	}	

	/**
	 * Rebuilds the zone list and one shadow per zone from scratch. It empties shadow_area and all
	 * three lists first, so views from the previous pass are dropped.
	 */
	private void initBlockageData(){
		List<BlockageItem> bkDic = new ArrayList<BlockageItem>();

		shadow_area.removeAllViews();
		isFirstInitList.clear();
		shadowViewArray.clear();
		this.edit.clear();

		int i;

		// In simulation mode nothing is read, so the list stays empty and no shadows are drawn.
		if(AntennaMgr.isSimulationMode == false)
		{
			if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_BLOCK_ZONE))
			{
				// Each block zone entry is a list of strings. Only entries of exactly five are
				// parsed; any other entry becomes a disabled placeholder at that index, so the
				// zone count matches the data.
				List<List> bkArr = AntennaMgr.Inst.dataMap.listValue(UIF.UIF_BLOCK_ZONE, List.class);
				for (int index = 0; index < bkArr.size(); index++) {
					List<String> tmpArr = bkArr.get(index);
					if (tmpArr.size() == 5) {
						bkDic.add(new BlockageItem(AUnitParser.parseInt(tmpArr.get(0)), AUnitParser.parseBoolean(tmpArr.get(1)), tmpArr.get(2),tmpArr.get(3), tmpArr.get(4)));
					}
					else {
						bkDic.add(new BlockageItem(index, false, "0", "0","9000"));
					}
				}
			}
			else
			{
				// With no zone data yet, five disabled placeholders are used.
				for(i=0;i<5;i++)
				{
					bkDic.add(new BlockageItem(i, false, "0", "0","9000"));
				}
			}
		}

		this.edit.addAll(bkDic);

		if(this.edit != null)
		{
			for(i=0;i<this.edit.size();i++)
			{
				BlockageItem editItem = this.edit.get(i);
				if(editItem != null)
				{
					// Azimuths are stored in hundredths of a degree, so 4500 gives 45 and a non-whole
					// value such as 4550 also gives 45.
					int azstartDeg = UString.convertToInt(editItem.azstart) / 100;
					int azendDeg = UString.convertToInt(editItem.azend) / 100;

					// The sweep given to ShadowView is end minus start in whole degrees: 4500 and
					// 9000 give a start of 45 and a sweep of 45. An end below the start gives a
					// negative sweep.
					RelativeLayout shadowParent = new RelativeLayout(mContext);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					shadowParent.setLayoutParams(params);
					
					// Enabled zones get alpha 0x30 and disabled ones 0x10 over black, so enabled
					// zones look darker; drawShadowView switches between the same two colours.
					if(editItem.checked == true)
					{
						shadowParent.addView(new ShadowView(mContext, azstartDeg, azendDeg - azstartDeg, 2, 0x30000000));
					}
					else
					{
						shadowParent.addView(new ShadowView(mContext, azstartDeg, azendDeg - azstartDeg, 2, 0x10000000));
					}
					
					// Shadow i, flag i and zone i share one index, and drawShadowView relies on
					// this.
					this.shadowViewArray.add(shadowParent);
					this.isFirstInitList.add(true);
				}
			}
		}
	}

	/**
	 * Runs from mHandler. When block zone data exists, the shadows are drawn with force; otherwise
	 * another check is posted one second later. Each failed check raises retryCount, and the tenth
	 * failure reaches 10 without posting again. So at most ten checks run, about one second apart.
	 */
	private void checkBlockageData()
	{
		if(AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_BLOCK_ZONE))
		{
			drawShadowView(true);
		}
		else
		{
			retryCount++;
			if(retryCount < 10)
			{
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

	}

	/**
	 * Redraws the shadows when the heading differs from the last drawn one or when force is set.
	 * Each redraw rebuilds all zones through initBlockageData, rotates every shadow by the
	 * heading, recolours it by its enabled flag and adds it to shadow_area.
	 */
	private void drawShadowView(boolean force)
	{
		if((this.compareBoatDegree != boatDegree) || (force == true))
		{
			ULog.e("shadow", "compareBoatDegree : " + this.compareBoatDegree + "boatDegree : " + boatDegree + ", force : " + force);
			// Storing the heading first makes later unforced calls with the same heading return
			// without work.
			this.compareBoatDegree = boatDegree;

			ULog.e("shadow", "edit.size() : " + edit.size()+ "shadowViewArray.size() : " + shadowViewArray.size());

			initBlockageData();

			// The size check keeps the index-aligned reads of edit, shadowViewArray and
			// isFirstInitList in range.
			if (this.edit != null && this.shadowViewArray.size() == this.edit.size()) {
				boolean isExistView;
				for (int i = 0; i < this.edit.size(); i++) {
					BlockageItem editItem = this.edit.get(i);

					// Forced draws set the start angle only for shadows still flagged as new,
					// while unforced draws always set it. In both cases the start angle is the
					// heading minus 90, so a heading of 30 gives -60.
					if (force == true)
					{
						if (this.isFirstInitList.get(i) == true) {
							ULog.e("shadow", "############## changeStartAngle at force");
							this.isFirstInitList.set(i, false);
							((ShadowView) this.shadowViewArray.get(i).getChildAt(0)).changeStartAngle(this.compareBoatDegree - (float) 90);
						}
					}
					else
					{
						ULog.e("shadow", "############## changeStartAngle");
						((ShadowView) this.shadowViewArray.get(i).getChildAt(0)).changeStartAngle(this.compareBoatDegree - (float) 90);
					}

					if (editItem != null) {
						isExistView = false;
						// Because initBlockageData has just emptied shadow_area, this search only
						// finds views added earlier in this same pass. When none matches, the
						// shadow is added.
						for (int j = 0; j < this.shadow_area.getChildCount(); j++) {
							if (((RelativeLayout) this.shadow_area.getChildAt(j)).getChildAt(0) == this.shadowViewArray.get(i).getChildAt(0)) {
								if (editItem.checked == true) {
									ULog.e("shadow", "checked index : " + i);
									((ShadowView) this.shadowViewArray.get(j).getChildAt(0)).changeShadowColor(0x30000000);
								} else {
									ULog.e("shadow", "unchecked index : " + i);
									((ShadowView) this.shadowViewArray.get(j).getChildAt(0)).changeShadowColor(0x10000000);
								}
								isExistView = true;
								break;
							}
						}
						if (isExistView == false) {
							this.shadow_area.addView(this.shadowViewArray.get(i));
						}
					}
				}
			}
		}
	}
	
//search init
	private void startSearchMode(final float degree, final long rotationSpeed) {
		// Rotates the beam needle from its current rotation to degree over rotationSpeed
		// milliseconds.
		anim = ObjectAnimator.ofFloat(antennaBimView, "rotation", degree);
		anim.addListener(new Animator.AnimatorListener() {
			  @Override
			  public void onAnimationStart(Animator animation) {

			  }

			  @Override
			  public void onAnimationRepeat(Animator animation) {

			  }

			  @Override
			  public void onAnimationEnd(Animator animation) {
				  // While searchMode is still true, each finished leg starts a new leg toward the
				  // other end with its own animator, so the needle sweeps 360, 0, 360 and on.
				  if(searchMode) {
					  // keep sweeping back and forth between 0 and 360 degrees
					  float checkDegree = degree;
					  if(degree == 0)
						  checkDegree = 360;
					  else if (degree == 360)
						  checkDegree = 0;
					  startSearchMode(checkDegree, rotationSpeed);
					  
					  Log.e("onAnimationEnd", "onAnimationEnd searchModeDegree : " + checkDegree);	  
				  }
			  }


			  @Override
			  public void onAnimationCancel(Animator animation) {

			  }
			});

		// rotationSpeed is the duration of one leg in milliseconds; notiManualSearchAnimation
		// passes 5000 for a full turn.
		anim.setDuration(rotationSpeed);
		anim.start();
	}
	
	/**
	 * Android calls onAnimationEnd after cancel too, so callers flip searchMode to false before
	 * calling this; otherwise the listener would start another leg.
	 */
	private void stopSearchMode(){
		anim.cancel();	
	}
	
    @Override
    public void onResume() {
    	// Refreshes all displays at once, then sets isStarted so later broadcasts refresh them
    	// too.
    	ULog.w(TAG, "onResume()");
        
        super.onResume();  
        notiManualSearchAnimation();
        
        isStarted = true;
    }    
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The receiver is registered through the activity from attach to detach, matching the
    	// unregister call in onDetach.
    	registBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterBroadcastReceiver();
    }
    
	  @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Only the Done action is consumed: it hides the keyboard and clears focus. Other
          // actions return false and keep their default handling.
          boolean handled = false;
          if (actionId == EditorInfo.IME_ACTION_DONE) {
          	Util.closeSoftkeyAndClearFocus(getActivity()) ;
              handled = true;
          }
          return handled;
      }
     

	/*
	 * ========== OnClicked Method Start ==========
	 */
	@Override
	public void onClick(View v) {
		// Antenna moves need setup mode and a value within the Constants limits, in hundredths of
		// a degree. Polarity steps need only a parseable number. The polarity save buttons ask for
		// confirmation first.
		switch (v.getId()) {
			case R.id.btn_circle_change:
				// Switches to the side view; clearing isCircleMode makes later refreshes update
				// that view instead of the dial.
				layout_circle.setVisibility(View.GONE);
				layout_satellite.setVisibility(View.VISIBLE);
				isCircleMode = false;
				setGroundDisPlay() ;

				layout_sub_title_circle.setVisibility(View.GONE);
				layout_sub_title_satellite.setVisibility(View.VISIBLE);
				
				break;
			case R.id.btn_satellite_change:
				layout_circle.setVisibility(View.VISIBLE);
				layout_satellite.setVisibility(View.GONE);
				isCircleMode = true;
				setCircleDisplay() ;

				layout_sub_title_circle.setVisibility(View.VISIBLE);
				layout_sub_title_satellite.setVisibility(View.GONE);
				
				break;
				
			case R.id.bt_compass_ccw:
                // Moves are sent only while the antenna is in setup mode; otherwise a popup
                // reports that setup mode is missing.
                if (AntennaMgr.Inst.isAntSetupMode() == true) {
                    String angleString = ed_compass.getText().toString();

                    // Degrees typed by the user are sent in hundredths, so 5.5 becomes 550. The
                    // range is checked in those units against the Constants limits. An empty or
                    // non-numeric field is reported as a value error.
                    int angle = parseScaled(angleString, 100);

                    if (angle >= Constants.kAziAngleMin && angle <= Constants.kAziAngleMax) {
                        AntennaMgr.Inst.sendMoveCCW(angle);
                    } else {
                        ((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
                    }
                } else {
                    ((MainActivity) getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
                }

                break;
			case R.id.bt_compass_cw:
                if (AntennaMgr.Inst.isAntSetupMode() == true) {
                    String angleString = ed_compass.getText().toString();

                    int angle = parseScaled(angleString, 100);

                    if (angle >= Constants.kAziAngleMin && angle <= Constants.kAziAngleMax) {
                        AntennaMgr.Inst.sendMoveCW(angle);
                    } else {
                        ((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
                    }
                } else {
                    ((MainActivity) getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
                }
				break;
			case R.id.btn_satellite_up:
				if (AntennaMgr.Inst.isAntSetupMode() == true) {
                    String angleString = ed_satellite.getText().toString();

                    int angle = parseScaled(angleString, 100);

                    // Elevation moves use the same hundredths scaling, so 5 becomes 500, but are
                    // checked against the elevation limits.
                    if (angle >= Constants.kElevAngleMin && angle <= Constants.kElevAngleMax) {
                        AntennaMgr.Inst.sendMoveUp(angle);
                    } else {
                        ((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
                    }
                } else {
                    ((MainActivity) getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
                }
				break;
			case R.id.btn_satellite_down:
				if (AntennaMgr.Inst.isAntSetupMode() == true) {
                    String angleString = ed_satellite.getText().toString();

                    int angle = parseScaled(angleString, 100);

                    if (angle >= Constants.kElevAngleMin && angle <= Constants.kElevAngleMax) {
                        AntennaMgr.Inst.sendMoveDown(angle);
                    } else {
                        ((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
                    }
                } else {
                    ((MainActivity) getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
                }
				
				break;
				
			case R.id.bt_angle_minus:
				// Polarity steps accept any parseable value, including negative ones.
				// Integer.MIN_VALUE from parseScaled marks text that could not be parsed.
				int pol_angle = parseScaled(ed_Change_Angle.getText().toString(), 100);
				if (pol_angle != Integer.MIN_VALUE)
					AntennaMgr.Inst.sendMinus(pol_angle);
				else
					((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
				break;
				
			case R.id.bt_angle_plus:
				int pol_angle_p = parseScaled(ed_Change_Angle.getText().toString(), 100);
				if (pol_angle_p != Integer.MIN_VALUE)
					AntennaMgr.Inst.sendPlus(pol_angle_p);
				else
					((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
				break;
				
			case R.id.bt_pol_sensor_calibration:
				AntennaMgr.Inst.sendSensorCalibration();
				break;
			case R.id.bt_skew_offset_reset:
				AntennaMgr.Inst.sendSkewOffsetReset();
								
				break;
			case R.id.bt_set_polarity:
				onSetPolarity() ;
				break;
			case R.id.bt_sp_linear:
			case R.id.bt_sp_lh:
			case R.id.bt_sp_rh:
				// The three save buttons share one branch. The message is chosen now, and the
				// confirmation listener checks the same clicked view again to send 0 for linear, 1
				// for LH or 2 for RH.
				String msgStr = "";
				if (v.getId() == R.id.bt_sp_linear) {
					msgStr = getString(R.string.SAVELINEARMESSAGE);
				}
				else if (v.getId() == R.id.bt_sp_lh) {
					msgStr = getString(R.string.SAVELHCPMESSAGE);
				}
				else if (v.getId() == R.id.bt_sp_rh) {
					msgStr = getString(R.string.SAVERHCPMESSAGE);
				}
				
				((MainActivity)getActivity()).showYesNoSelectPopup(msgStr, new View.OnClickListener() {
					@Override
					public void onClick(View v0) {
						((MainActivity)getActivity()).hidePopup() ;
						
						if (v.getId() == R.id.bt_sp_linear) {
							AntennaMgr.Inst.sendSavePolarityAngle(0) ;
						}
						else if (v.getId() == R.id.bt_sp_lh) {
							AntennaMgr.Inst.sendSavePolarityAngle(1) ;
						}
						else if (v.getId() == R.id.bt_sp_rh) {
							AntennaMgr.Inst.sendSavePolarityAngle(2) ;
						}
					}
				});
				
				break;
			case R.id.bt_sp_pol_test:
                // The polarity test value is scaled by 10, not 100, so 2.5 becomes 25.
                int poltest = parseScaled(ed_pol_test.getText().toString(), 10);
				if (poltest != Integer.MIN_VALUE)
					AntennaMgr.Inst.sendPolTest(poltest);
				else
					((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
				break;

		}
	}
		
	
	/**
	 * Parses text as a float, multiplies it by scale and truncates toward zero: "5.5" with 100
	 * gives 550 and "-1.25" gives -125. Empty or non-numeric text makes Float.parseFloat throw
	 * NumberFormatException, which becomes Integer.MIN_VALUE for callers to test.
	 */
	private int parseScaled(String text, int scale) {
		try {
			return (int) (Float.parseFloat(text) * scale);
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}

	private void onSetPolarity(){
		// Turns the spinner position into a polarity command for the current model. Linear sends
		// true with 0, and circular sends false with a number chosen so both spinner layouts
		// agree: index 1 of the full list gives 1+1=2, and index 0 of the circular-only list gives
		// 0+2=2.
		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		int index = sp_polarity.getSelectedItemPosition();
		
		if (type == MODEL_TYPES.MODEL_SERIES_V240C_LINEAR_CIRCULAR) {
			if(index == POLARITY.POLARITY_LINEAR.ordinal())
				AntennaMgr.Inst.sendPolarityChange(true, 0);
			else {
				AntennaMgr.Inst.sendPolarityChange(false, index+1);
			}
		}
		else if (type == MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR) {
			AntennaMgr.Inst.sendPolarityChange(false, index+2);
		}
		else if(type == MODEL_TYPES.MODEL_SERIES_V240M)
		{
			// A V240M sends only when set up for C/Ku band with linear-circular or circular
			// polarity. Other bands, polarities or models send nothing.
			SYSTEM_CONFIGURATION_BIT band = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);
			SYSTEM_CONFIGURATION_BIT polarity = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType, SYSTEM_CONFIGURATION_BIT.class);

			if(band == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU)
			{
				if(polarity == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR)
				{
					if(index == POLARITY.POLARITY_LINEAR.ordinal())
						AntennaMgr.Inst.sendPolarityChange(true, 0);
					else {
						AntennaMgr.Inst.sendPolarityChange(false, index+1);
					}
				}
				else if(polarity == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR)
				{
					AntennaMgr.Inst.sendPolarityChange(false, index+2);
				}

			}
		}
	}	
	 
	/**
	 * Selecting an entry sends nothing; the choice is applied only when bt_set_polarity is
	 * pressed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> a, View v, int pos, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> a) {
		
	}
	
	/*
	 * ========== OnClicked Method End ==========
	 */	 
	 
    @Override
    public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {

        // Checks each edit as it is typed. Non-numeric text is rejected at once, and numeric text
        // is then limited per field: up to three characters for compass and elevation, up to two
        // for the polarity step, and -50 to 50 for the polarity test. A rejected edit is undone by
        // restoring beforeText and moving the cursor to its end.
        String input = s.toString();

        // Empty text is allowed so a field can be cleared; the click handlers then report it
        // through parseScaled.
        if (!AString.isEmpty(input)) {
            if (!AString.isNumber(input)) {
                ((MainActivity) getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
                
                ed.setText(beforeText);
                ed.setSelection(ed.getText().length());
            } else {
                switch (ed.getId()) {
                    case R.id.ed_compass:
                        // Length limits count characters, so a sign or decimal point uses up part
                        // of the limit.
                        if (ed_compass.getText().length() <= 3) {
                        } else {
                            ed.setText(beforeText);
                            ed.setSelection(ed.getText().length());

                            // This path raises the error through the broadcast built in
                            // showErrorPopup rather than calling the activity directly.
                            showErrorPopup(R.string.VALUEERRORMESSAGE);
                        }
                        break;

                    case R.id.ed_satellite:
                        if (ed_satellite.getText().length() <= 3) {
                        } else {
                            ed.setText(beforeText);
                            ed.setSelection(ed.getText().length());

                            showErrorPopup(R.string.VALUEERRORMESSAGE);
                        }
                        break;
                    case R.id.ed_Change_Angle:
                        if (ed_Change_Angle.getText().length() < 3) {

                        } else {
                            ed.setText(beforeText);
                            ed.setSelection(ed.getText().length());

                            showErrorPopup(R.string.VALUEERRORMESSAGE);
                        }
                        break;
					case R.id.ed_pol_test:
						// The range is checked on the whole number, so 60 is undone while -50
						// stays.
						int ptval = Integer.parseInt(input);
						if(ptval < -50 || ptval > 50)
						{
							ed.setText(beforeText);
							ed.setSelection(ed.getText().length());

							((MainActivity)getActivity()).showPopup(getString(R.string.VALUEERRORMESSAGE));
						}

						break;

					default:
                        break;
                }
            }
        }

    }
	

	@Override
    public void beforeTextChanged(EditText ed, CharSequence s) {
        // Runs before each change and keeps the old text, storing null as the empty string, so
        // onTextChanged can restore it.
        if (s == null || s.toString().length() == 0) {
            beforeText = "";
        } else {
            beforeText = s.toString();
        }
    }

    @Override
    public void afterTextChanged(EditText ed, TextWatcher tw, Editable s) {

    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes are received, but no field reacts to them.
        switch (v.getId()) {
          default:
              break;
        }
    }
    
	
	/*
	 * ========== Layout Method Start ==========
	 */	
	public void setAllBlack(){
		// Hands the whole fragment view to Util.setAllNotModify; getView() returns null until
		// onCreateView has returned.
		Util.setAllNotModify(getActivity(), getView()) ;
	}
	
	private void initData() {
        // Starts on the compass dial, with default steps of 5 degrees for azimuth and elevation
        // moves and 1 for polarity steps.
        layout_circle.setVisibility(View.VISIBLE);
        layout_satellite.setVisibility(View.GONE);

        ed_compass.setText("5");
        ed_satellite.setText("5");
        ed_Change_Angle.setText("1");
    }
	
	
	private void setCircleDisplay(){
				
		layout_sub_title_circle.setVisibility(View.VISIBLE);
		layout_sub_title_satellite.setVisibility(View.GONE);

		// In mode 0 the dial is set with changeDegree(0) instead of taking circleDegree.
		if(AntennaMgr.modeIndex == 0)
		{
			circleView.changeDegree(0);
		}
		else
		{
			circleView.setDegree(circleDegree);
		}
		if(searchMode == false)
		{
			antennaBimView.setDegree(antennaDegree);	
		}
		sateliteView.setDegree(sateliteDegree);
		
		// Before any heading has been seen (compareBoatDegree and arrowDegree both 0), the first
		// call posts the blockage check to mHandler, which retries until zone data exists. Every
		// other call redraws only when the heading has moved.
		if((compareBoatDegree == 0) && (arrowDegree == 0) && (isOnlyOneDraw == false))
		{
			isOnlyOneDraw = true;
			this.mHandler.sendEmptyMessage(0);
		}
		else
		{
			drawShadowView(false);
		}
	}
	
	private void setGroundDisPlay(){
		layout_sub_title_circle.setVisibility(View.GONE);
		layout_sub_title_satellite.setVisibility(View.VISIBLE);
		
		// The side-view values were already converted by notiManualSearchAnimation, so an
		// elevation of 0 arrives here as 90.
		antennaOtherBimView.setDegree(elevAntennaDegree);
		sateliteOtherView.setDegree(elevSateliteDegree);
	}
	
	public void setFooterView() {
		// Chooses which footer sections to show from the antenna model and system type. It does
		// nothing until both values are known, and it rebuilds only when the model differs from
		// mType, so repeated refreshes with the same model keep the user's spinner choice.
		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
					
		if ((type != null) && (modelType != null)) {
			if (mType != type) {
				// All three sections start hidden, and each branch shows only what that model
				// supports; a V100GX Ka-band model keeps all three hidden.
				layout_pol.setVisibility(View.GONE);
	    		layout_skew.setVisibility(View.GONE);
				layout_set_polarity.setVisibility(View.GONE);
				if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {					
	    			if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {
	    				layout_pol.setVisibility(View.VISIBLE);
		    			layout_skew.setVisibility(View.VISIBLE);
	    			} else {
                        if(Constants.isTVRO) {
                            layout_pol.setVisibility(View.VISIBLE);
                            layout_skew.setVisibility(View.VISIBLE);

                            // With isTVRO set, TVRO models other than T240CKU keep the polarity
                            // section but hide the mechanical offset and its reset controls.
                            txt_Mechanical_Skew_Offset.setVisibility(View.GONE);
                            img_Skew_offset_Reset.setVisibility(View.GONE);
                            bt_skew_offset_reset.setVisibility(View.GONE);
                        }
	    			}
	    		} else if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
                    if(type != MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
	    			// The ordinal range depends on the declaration order of MODEL_TYPES: it covers
	    			// models from V240C_LINEAR up to, but not including, T240CKU.
	    			if ((type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C_LINEAR.ordinal()) && type.ordinal() <
							MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
	    				SatInfo currentSatInfo = null;
	    				
	    				// The first satellite entry with index 0 is taken as the current
	    				// satellite.
	    				for (int i = 0; i < AntennaMgr.satinfoArr.size(); i++) {
							SatInfo satinfoData = AntennaMgr.satinfoArr.get(i);
	    					if (satinfoData.index == 0) {
	    						currentSatInfo = satinfoData;
	    						break;
	    					}
						}

						// A V240M on a Ku satellite shows the plain polarity and skew sections
						// without the polarity selector.
						if((currentSatInfo != null) && (type == MODEL_TYPES.MODEL_SERIES_V240M) && ((currentSatInfo != null) && (currentSatInfo.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value))) {
							layout_pol.setVisibility(View.VISIBLE);
							layout_skew.setVisibility(View.VISIBLE);
						}
						else {

							SYSTEM_CONFIGURATION_BIT band = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);
							if (band == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU) {
								layout_pol.setVisibility(View.VISIBLE);
								layout_skew.setVisibility(View.VISIBLE);
							} else {
								SYSTEM_CONFIGURATION_BIT polarity = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType, SYSTEM_CONFIGURATION_BIT.class);
								if (polarity == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
									layout_pol.setVisibility(View.VISIBLE);
									layout_skew.setVisibility(View.VISIBLE);
								} else {
									// The spinner is rebuilt from the resource. Circular setups
									// get only entries 1 and 2 and lose the linear save button,
									// while linear-circular setups get all entries. The adapter is
									// then replaced and the selection reset to 0.
									ArrayList<String> SetPolarityArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.SetPolarityArray)));

									layout_pol.setVisibility(View.VISIBLE);
									polarityList.clear();
									if (polarity == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
										polarityList.add(SetPolarityArray.get(1));
										polarityList.add(SetPolarityArray.get(2));
										bt_sp_linear.setVisibility(View.GONE);
									} else if (polarity == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
										polarityList.addAll(SetPolarityArray);
									}
									adapterPolarity = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, polarityList);
									sp_polarity.setAdapter(adapterPolarity);
									sp_polarity.setSelection(0);
									layout_skew.setVisibility(View.VISIBLE);
									layout_set_polarity.setVisibility(View.VISIBLE);
								}
							}
						}
	    			} else {
	    				layout_pol.setVisibility(View.VISIBLE);
	    				layout_skew.setVisibility(View.VISIBLE);
	    			}
	    		}
                }

				// mType is recorded only after the sections are built, so a later call with the
				// same model returns early.
				mType = type;
			}
     	} 
	}
	
	/*
	 * ========== Layout Method End ==========
	 */
	private class MessageBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Acts only on MainBroadcastAction with the Manual_Search_Animating type. The
			// ERROR_POPUP broadcasts sent by showErrorPopup use the same action and reach this
			// receiver too, but are passed over.
			if("MainBroadcastAction".equals(intent.getAction()))
			{
				switch(MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1)))
				{
					case Manual_Search_Animating:
						if(isStarted)
						{
							// Each animation broadcast refreshes the angles and then forces a
							// shadow redraw, so zone changes show even while the heading stays the
							// same.
							notiManualSearchAnimation();
							
							drawShadowView(true);
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Bound to the Looper of the thread that builds the fragment. Message 0 runs
	 * checkBlockageData, both for the first post from setCircleDisplay and for its own delayed
	 * retries.
	 */
	private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
			ULog.e("shadow", "=============================================msg : " );
          checkBlockageData();
          
          break;
      }
    }
	};

	private void registBroadcastReceiver() {
		IntentFilter pFilter = new IntentFilter();
		pFilter.addAction("MainBroadcastAction");
		getActivity().registerReceiver(manualserachBroadcastReceiver, pFilter);
	}

	private void unregisterBroadcastReceiver() {
		getActivity().unregisterReceiver(manualserachBroadcastReceiver);
	}	
	
	private void showErrorPopup(int rscId) {
		// Asks the activity side to show an error by broadcasting the resource id under RSC_ID
		// with the ERROR_POPUP type ordinal. sendBroadcast is asynchronous, so the popup appears
		// after this returns.
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		intent.putExtra("RSC_ID", rscId);
		getActivity().sendBroadcast(intent);
	}
	
	public void showPolarity() {
        // Sets the spinner from the reported polarity, for V240C circular and linear-circular
        // models only. The UIF_POL_CHANGE value is split on spaces: the first number is the
        // polarity code, and for circular the second is 1-based, so a second number of 2 selects
        // position 1.
        MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		
		if ((type == MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR) || (type == MODEL_TYPES.MODEL_SERIES_V240C_LINEAR_CIRCULAR)) {
			String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_POL_CHANGE.code).split(" ");
			int polarity = Integer.parseInt(tmpArr[0]) ; 
			
			
			if (polarity == POLARITY.POLARITY_LINEAR.value) {
				sp_polarity.setSelection(0) ;
			}
			else if (polarity == POLARITY.POLARITY_CIRCULAR.value) {
				int index = Integer.parseInt(tmpArr[1])-1 ;
				sp_polarity.setSelection(index) ;
			} 
		}
	}	
	
	public void notiManualSearchAnimation()
	{
		// Recomputes every displayed angle and label from AntennaMgr and the DataMap, then
		// redraws. The AntennaMgr values are handled as degrees here: they are wrapped by 360 and
		// printed with a degree sign.
		boolean isBModel = false;

        MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);

		// Only B-series TVRO models get the search sweep: isTVRO must be set and the ordinal must
		// lie between MODEL_SERIES_B and MODEL_SERIES_BSXHD.
		if( (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) && (type != MODEL_TYPES.MODEL_SERIES_T240CKU) )
		{
            if(Constants.isTVRO) {
                if ((type.ordinal() >= MODEL_TYPES.MODEL_SERIES_B.ordinal()) && (type.ordinal() <= MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal())) {
					isBModel = true;
				}
            }
		}

		if(isBModel) {
			// The sweep runs while such an antenna is neither tracking nor in setup mode, and
			// stops when either mode starts. searchMode is flipped before the animator calls, so
			// each start or stop happens only once.
			if ((AntennaMgr.Inst.isAntTrackingMode() == false) && (AntennaMgr.Inst.isAntSetupMode() == false)) {
				if (searchMode == false) {
					searchMode = !searchMode;
					startSearchMode(360, 5000);
				}
			} else {
				if (searchMode == true) {
					searchMode = !searchMode;
					stopSearchMode();
				}
			}
		}
		else
		{
			// Any other model stops a sweep that is still running.
			if(searchMode == true) {
				searchMode = !searchMode;
				stopSearchMode();
			}
		}

		// Elevations are flipped and turned by 90 for the side view: 30 gives 360-30+90 = 420,
		// which is wrapped below to 60, and 0 gives 90.
		float elevation = (360-AntennaMgr.elevRadians) + 90;
		float satElevation = (360-AntennaMgr.satElevRadians) + 90;

		float compass = 0, head = AntennaMgr.headRadians, azimuth = AntennaMgr.aziRadians, satAzimuth = AntennaMgr.satAziRadians;
		
		// Mode 0 keeps the dial at 0 and shows the heading as reported; the antenna azimuth is the
		// relative azimuth plus the heading.
		if (AntennaMgr.modeIndex == 0) {
			AntennaMgr.compassRadians = 0;
			if (AntennaMgr.isUpdatingLoc == true) {
				AntennaMgr.isUpdatingLoc = false;
			}
			
			compass = 0;
			head = AntennaMgr.headRadians;
			satAzimuth = AntennaMgr.satAziRadians;
			
			if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ))
			{
				if(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --"))
					azimuth = AntennaMgr.aziRadians + head + AntennaMgr.offsetRadians;
				else
					azimuth = AntennaMgr.aziRadians + head ;
			}
			else
				azimuth = AntennaMgr.aziRadians + head ;
		} else if (AntennaMgr.modeIndex == 1) {
			// Mode 1 rotates the dial so the heading points up. A heading of 30 with a satellite
			// azimuth of 100 gives compass -30 (wrapped to 330), head 0 and satellite 70.
			AntennaMgr.compassRadians = 0;
			if (AntennaMgr.isUpdatingLoc == true) {
				AntennaMgr.isUpdatingLoc = false;
			}
			
			compass = -AntennaMgr.headRadians ;
			head = 0;
			satAzimuth = AntennaMgr.satAziRadians - AntennaMgr.headRadians;

			if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ))
			{
				if(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --"))
					azimuth = AntennaMgr.aziRadians + head + AntennaMgr.offsetRadians;
				else
					azimuth = AntennaMgr.aziRadians + head ;
			}
			else
				azimuth = AntennaMgr.aziRadians + head ;
		} else if (AntennaMgr.modeIndex == 2) {
			// Mode 2 turns the heading and satellite by the stored compass angle, and leaves
			// compassRadians and isUpdatingLoc unchanged.
			boolean isUpdatingLoc = AntennaMgr.isUpdatingLoc ;

			compass = AntennaMgr.compassRadians ;
			head = AntennaMgr.headRadians + AntennaMgr.compassRadians ;
			satAzimuth = AntennaMgr.satAziRadians + AntennaMgr.compassRadians;
		
			if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ))
			{
				if(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --"))
					azimuth = AntennaMgr.aziRadians + head + AntennaMgr.offsetRadians;
				else
					azimuth = AntennaMgr.aziRadians + head ;
			}
			else
				azimuth = AntennaMgr.aziRadians + head ;
		}
		
		// Each angle is wrapped by a single add or subtract of 360, which covers values up to one
		// turn outside 0–360: 420 becomes 60 and -30 becomes 330.
		if(compass < 0.0f) {
			compass += 360;
		} else if(compass >= 360.0f){
			compass -= 360;
		}
		if(head < 0.0f) {
			head += 360;
		} else if(head >= 360.0f){
			head -= 360;
		}
		if(azimuth < 0.0f) {
			azimuth += 360;
		} else if(azimuth >= 360.0f) {
			azimuth -= 360;
		}
		if(satAzimuth < 0.0f) {
			satAzimuth += 360;
		} else if(satAzimuth >= 360.0f){
			satAzimuth -= 360;
		}
		if(elevation < 0.0f) {
			elevation += 360;
		} else if(elevation >= 360.0f) {
			elevation -= 360;
		}
		if(satElevation < 0.0f) {
			satElevation += 360;
		} else if(satElevation >= 360.0f) {
			satElevation -= 360;
		}
		
		ULog.d(TAG, "offset : " + AntennaMgr.offsetRadians) ;
		
		// setCircleDisplay, setGroundDisPlay and drawShadowView read these stored degrees.
		circleDegree = compass;
		boatDegree = head;
		sateliteDegree = satAzimuth;
		arrowDegree = boatDegree + AntennaMgr.offsetRadians;
		antennaDegree = azimuth;
		elevAntennaDegree = elevation;
		elevSateliteDegree = satElevation;
		
		if (isCircleMode) {
			setCircleDisplay() ;
		}
		else {
			setGroundDisPlay() ;
		}

		String satAziStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SatAzi)) {
			satAziStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatAzi);
		}
		String satElevStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SatElev)) {
			satElevStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatElev);
		}

        // The relative azimuth and both skew offsets are shown only while the Login preference is
        // true; otherwise their labels are blanked.
        String aziStr = String.format("%.2f˚",  AntennaMgr.aziRadians);

        if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login) == true) {
            AZ_Relative.setTitleText(aziStr);
        }
        else {
            AZ_Relative.setTitleText("") ;
        }

        String absAziStr = "";
        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ)) {
            // The absolute azimuth is shown as the raw DataMap string, followed by the satellite
            // azimuth converted with UString.convertToDouble.
            absAziStr = String.format("%s / %.2f˚", AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ)
					, UString.convertToDouble(satAziStr));
        }

        AZ_Absolute.setTitleText(absAziStr);

        if (satElevStr != "") {
			satElevStrVal = Float.parseFloat(satElevStr);
		}
		
		// Shows antenna elevation over satellite elevation, with satElevStrVal carrying the last
		// known satellite value.
		String elevStr = String.format("%.2f˚ / %.2f˚",  AntennaMgr.elevRadians, satElevStrVal);
		EL_Label.setTitleText(elevStr);
		
		String polStr = "";
		// The polarity line is shown only when both the current and the target values exist.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.CurPOL) && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TargetPOL)) {
			polStr = String.format("%.2f˚ / %.2f˚", AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.CurPOL), Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TargetPOL)));
		}
		txt_pol.setTitleText(polStr);
		
		String satskewStr = String.format("%.2f", AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.SatSkewOffset));
        if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login) == true) {
            txt_Satellite_Skew_Offset.setTitleText(satskewStr + "˚");
        }
        else {
            txt_Satellite_Skew_Offset.setTitleText("") ;
        }

		long satskew = (long)(Double.parseDouble(satskewStr) * 10);

        // Without a SkewOffsetAL value, the aligned offset counts as 0.00.
        String skewalStr = "0.00";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SkewOffsetAL)) {
			skewalStr = String.format("%.2f", Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SkewOffsetAL))) ;
		}
		
		// Substraction
		long skewal = (long)(Double.parseDouble(skewalStr) * 10);
		// Both skew values are scaled by 10 and truncated to long before subtracting, so 1.57 and
		// 0.30 become 15 and 3, giving 12; the difference is divided back for display (1.20).
		long cha = skewal - satskew;
		ULog.d(TAG, String.format("%d - %d = %d", skewal, satskew, cha)) ;
		
		String mechSkewStr = String.format("%.2f˚", cha / 10.0);
        if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login) == true) {
            txt_Mechanical_Skew_Offset.setTitleText(mechSkewStr);
        }
        else {
            txt_Mechanical_Skew_Offset.setTitleText("") ;
        }


		// The icon switches to the error image once the offsets differ by 1.0 degree or more in
		// either direction, that is 10 or more in tenths; 0.45 against 0.00 gives 4 and stays
		// below. Under the limit, the icon follows the Login preference.
		if (cha < 0) {
			cha *= -1;
		}

		if (cha >= 10) {
			img_Skew_offset_Reset.setBackgroundResource(R.drawable.main_tx_sright_error);
		} else {
            if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login) == true) {
                img_Skew_offset_Reset.setBackgroundResource(R.drawable.main_tx_sright_on);
            }
            else {
                img_Skew_offset_Reset.setBackgroundResource(R.drawable.main_tx_sright_off);
            }
		}
		
		// The footer is updated last; it returns early when the model has not changed.
		setFooterView() ;
	}
}
