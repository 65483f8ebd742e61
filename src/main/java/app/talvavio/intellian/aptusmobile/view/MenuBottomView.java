/*
 * A bottom menu panel with three tabs (support, hardware, software) that opens and closes through
 * a parent MenuView and shows one tab's layout at a time. Tab clicks go through onClick, which
 * tracks curTab and isVisible and then calls setView. setView fills the hardware or software rows
 * from the live AntennaMgr data map and stored preferences, choosing which rows appear from the
 * model and system type. The hardware and software sections each sit in a two-page ViewSwitcher
 * paged by fling gestures. The support section is a three-page ViewPager whose email links open an
 * email app.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UButtonTab;
import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;

import java.util.ArrayList;

public class MenuBottomView extends RelativeLayout
	implements View.OnClickListener, UButtonTab.OnClicked {
	/**
	 * Log tag, used only by setOldACU when reading the data map fails.
	 */
	final String TAG = MenuBottomView.class.getSimpleName();
	/**
	 * Tab indices kept in curTab; -1 (the initial value and the value after closing) means no tab
	 * is selected.
	 */
	public static final int TAB_SUPPORT = 0;
	public static final int TAB_HARDWARE = 1;
	public static final int TAB_SOFTWARE = 2;
	/**
	 * Built at the end of initView, after the touch listeners are attached; touches can only
	 * arrive once construction has finished, so the listeners always find these set.
	 */
	private GestureDetectorCompat mDetector;
	private GestureDetectorCompat mSWDetector;

	/**
	 * Set by setParent; toggleVisible calls it on every open and close, so setParent must run
	 * before the first tab click.
	 */
	private MenuView mParent;
	private UButtonTab btn_tab;
	private LinearLayout layout_support;
	private LinearLayout layout_hardware;
	private LinearLayout layout_software;
	private ViewPager pager_support;
	private Context mContext;
	
	/**
	 * Holds two pages with ids hw_first_view and hw_second_view, switched by MyGestureListener.
	 */
	private ViewSwitcher hw_switcher;
	/**
	 * Hardware rows; setView writes their text each time the hardware tab opens, and the public
	 * setHw* setters write it directly.
	 */
	private CommonContents hw_ant_model;
	private CommonContents hw_ant_serial;
	private CommonContents hw_ant_acu_model;
	private CommonContents hw_ant_acu_serial;
	private CommonContents hw_ant_acu_voltage;
	private CommonContents hw_ant_ant_voltage;
	
	private CommonContents hw_size;
	private CommonContents hw_system_pol;
	private CommonContents hw_system_band;
	private CommonContents hw_system_type;
	
	/**
	 * Holds two pages with ids sw_first_view and sw_second_view, switched by SWMyGestureListener.
	 */
	private ViewSwitcher sw_switcher;
	/**
	 * Software version rows; the setSw* setters show each as "V " plus the value, and most of them
	 * hide the row when the value is empty.
	 */
	private CommonContents swSTABLabel;
	private CommonContents swPCULabel;
	private CommonContents swAntLabel;
	private CommonContents swACULabel;
	private CommonContents swLibLabel;
	private CommonContents swModemLabel;
	private CommonContents swPOLLabel;
	private CommonContents swGyroLabel;
	
	/**
	 * Mirrors what the parent was last told through toggleVisible, so onClick knows whether to
	 * open the panel or close it.
	 */
	private boolean isVisible = false;
	private int curTab = -1;

	public MenuBottomView(Context context) {
		this(context, null);
	}

	public MenuBottomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The one- and two-argument constructors delegate here, so inflation and lookup in initView
	 * happen on every construction path.
	 */
	public MenuBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	@Override
	public void onClick(View v) {
		// Clicking a tab other than curTab selects it, opens the panel if it is closed and shows
		// that tab's layout. Clicking the selected tab again closes the panel, and toggleVisible
		// then resets curTab to -1. For example, with curTab -1, a support click sets curTab to 0,
		// opens the panel and shows layout_support; a second support click closes it; a third
		// opens it again.
		switch (v.getId()) {
		case R.id.btn_supoort:
			if(curTab != TAB_SUPPORT) {
				curTab = TAB_SUPPORT;
				if(!isVisible)
					toggleVisible(true);
				setView(v.getId());
			} else {
				if(isVisible)
					toggleVisible(false);
			}
			break;
		case R.id.btn_hardware:
			if(curTab != TAB_HARDWARE) {
				curTab = TAB_HARDWARE;
				if(!isVisible)
					toggleVisible(true);
				setView(v.getId());
			} else {
				if(isVisible)
					toggleVisible(false);				
			}
			break;
		case R.id.btn_software:
			if(curTab != TAB_SOFTWARE) {
				curTab = TAB_SOFTWARE;
				if(!isVisible)
					toggleVisible(true);
				setView(v.getId());
			} else {
				if(isVisible)
					toggleVisible(false);	
			}
			break;
		}
	}

	public void setParent(MenuView view) {
		mParent = view;
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the parent, so every findViewById below searches the inflated
		// layout; the lookups must come after this call.
		inflater.inflate(R.layout.layout_menu_bottom, this, true);
		
		initButtonTab();

		layout_support = (LinearLayout) findViewById(R.id.layout_support);
		layout_hardware = (LinearLayout) findViewById(R.id.layout_hardware);
		layout_software = (LinearLayout) findViewById(R.id.layout_software);

		pager_support = (ViewPager) findViewById(R.id.pager_support);
		// The adapter takes the constructor's context, which emailClick later uses to read
		// preferences and launch the email app.
		pager_support.setAdapter(new PagerAdapterClass(mContext));
		
		hw_switcher = (ViewSwitcher)findViewById(R.id.hw_switcher);
		
		hw_ant_model = (CommonContents)findViewById(R.id.hw_ant_model);
		hw_ant_serial = (CommonContents)findViewById(R.id.hw_ant_serial);
		hw_ant_acu_model = (CommonContents)findViewById(R.id.hw_ant_acu_model);
		hw_ant_acu_serial = (CommonContents)findViewById(R.id.hw_ant_acu_serial);
		hw_ant_acu_voltage = (CommonContents)findViewById(R.id.hw_ant_acu_voltage);
		hw_ant_ant_voltage = (CommonContents)findViewById(R.id.hw_ant_ant_voltage);
		
		hw_size = (CommonContents)findViewById(R.id.hw_size);
		hw_system_pol = (CommonContents)findViewById(R.id.hw_system_pol);
		hw_system_band = (CommonContents)findViewById(R.id.hw_system_band);
		hw_system_type = (CommonContents)findViewById(R.id.hw_system_type);

		sw_switcher = (ViewSwitcher)findViewById(R.id.sw_switcher);
		
		swSTABLabel = (CommonContents)findViewById(R.id.sw_stab_version);
		swPCULabel = (CommonContents)findViewById(R.id.sw_pcu_version);
		swAntLabel = (CommonContents)findViewById(R.id.sw_ant_version);
		swACULabel = (CommonContents)findViewById(R.id.sw_acu_version);
		swLibLabel = (CommonContents)findViewById(R.id.sw_lib_version);
		swModemLabel = (CommonContents)findViewById(R.id.sw_modem_version);
		swPOLLabel = (CommonContents)findViewById(R.id.sw_pol_version);
		swGyroLabel = (CommonContents)findViewById(R.id.sw_gyro_version);
		
		// The model and system type are read once, here, to pick the initial row layout. TVRO with
		// model T240CKU gets changeDisplay(false), any other TVRO model gets changeDisplay(true)
		// only when Constants.isTVRO is set, and VSAT gets changeDisplay(false). Any other type
		// keeps the visibility from the inflated layout.
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
		if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if(type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
				changeDisplay(false);
			} else if(Constants.isTVRO) {
				changeDisplay(true);
			}
		} else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			changeDisplay(false);
		}
		
		// Every event goes to the gesture detector and the listener returns true, so the switcher
		// keeps receiving the move and up events that the detector needs to recognise a fling.
		hw_switcher.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
                return true;
			}
		});
		
		sw_switcher.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSWDetector.onTouchEvent(event);
                return true;
			}
		});
		
        mDetector = new GestureDetectorCompat(this.getContext(),new MyGestureListener());
        mSWDetector = new GestureDetectorCompat(this.getContext(),new SWMyGestureListener());
	}

	private void initButtonTab() {
		// The button ids must exist in layout_menu_bottom; onClick switches on these same three
		// ids.
		Button tab_first = (Button) findViewById(R.id.btn_supoort);
		Button tab_second = (Button) findViewById(R.id.btn_hardware);
		Button tab_third = (Button) findViewById(R.id.btn_software);

		// The drawable array holds one off/on pair for each button, in button order: support,
		// hardware, software.
		btn_tab = new UButtonTab(new Button[] { tab_first, tab_second, tab_third },
				new int[] { R.drawable.tab_btn_off, R.drawable.sub_menu_tab_btn_on,
						R.drawable.tab_btn_off, R.drawable.sub_menu_tab_btn_on,
						R.drawable.tab_btn_off, R.drawable.sub_menu_tab_btn_on }, this);
	}

	/**
	 * Opening leaves curTab as the caller set it. Closing also clears curTab and the tab
	 * highlight, so the next click on any tab, including the one just closed, opens the panel
	 * again.
	 */
	public void toggleVisible(boolean visible) {
		isVisible = visible;
		if (isVisible)
			mParent.showBottomMenu(View.VISIBLE);
		else {
			curTab = -1;
			btn_tab.resetClick();
			mParent.showBottomMenu(View.GONE);
		}
	}

	/**
	 * All three layouts are hidden first, so at most one is visible afterwards; an id outside the
	 * three cases leaves all of them hidden.
	 */
	private void setView(int id) {
		layout_support.setVisibility(View.GONE);
		layout_hardware.setVisibility(View.GONE);
		layout_software.setVisibility(View.GONE);

		switch (id) {
		case R.id.btn_supoort:
			layout_support.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_hardware:
			// The values are read fresh each time the hardware tab opens, so the rows reflect the
			// data map at that moment and not at construction.
			Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
			Struct.SYSTEM_CONFIGURATION_BIT bit = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);
			// The band bit maps to a label, and any other value, including null, leaves it empty.
			// For example, SYSTEM_CONFIG_BAND_C_KU gives "KU/C BAND".
			String bandStr = "";
			if(bit == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU) {
				bandStr = "KU BAND";
			} else if(bit == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
				bandStr = "C BAND";
			} else if(bit == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU) {
				bandStr = "KU/C BAND";
			}
			if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
				// When the login preference is false, the rows are blanked rather than hidden, so
				// the layout keeps its shape.
				if(!PrefUtil.getBoolean(getContext(), PREFKEY.Login)) {
					hw_ant_model.setTitleText("");
					hw_ant_serial.setTitleText("");
					hw_ant_ant_voltage.setTitleText("");
					hw_ant_acu_voltage.setTitleText("");
					hw_size.setTitleText("");
					hw_ant_acu_model.setTitleText("");
					hw_ant_acu_serial.setTitleText("");
					hw_system_pol.setTitleText("");
					hw_system_band.setTitleText("");
					hw_system_type.setTitleText("");
				} else {
					// For T240CKU the pol row is hidden and the band and type rows get their text
					// here; the rows below are filled for every logged-in TVRO model.
					if(type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
						hw_system_pol.setVisibility(View.GONE);
						hw_system_pol.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SystemPol));
						hw_system_band.setTitleText(bandStr);
						hw_system_type.setTitleText("");
					}
					hw_ant_model.setTitleText(PrefUtil.getString(getContext(), PREFKEY.PCUModel));
					hw_ant_serial.setTitleText(PrefUtil.getString(getContext(), PREFKEY.PCUSerial));
					hw_ant_ant_voltage.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AntVoltage));
					hw_ant_acu_voltage.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUVoltage));
					hw_size.setTitleText(PrefUtil.getString(getContext(), PREFKEY.AntSize));
				}
			} else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
				if(!PrefUtil.getBoolean(getContext(), PREFKEY.Login)) {
					hw_ant_model.setTitleText("");
					hw_ant_serial.setTitleText("");
					hw_ant_acu_model.setTitleText("");
					hw_ant_acu_serial.setTitleText("");
					hw_size.setTitleText("");
					hw_system_pol.setTitleText("");
					hw_system_band.setTitleText("");
					hw_system_type.setTitleText("");
				} else {
				    // Each refresh first resets to pol shown and band/type hidden, then the model
				    // decides. For example, V240M with polarity SYSTEM_CONFIG_POLARITY_CIRCULAR
				    // shows band and type and sets typeStr to "Circular", while V100GX_KA_BAND
				    // also hides pol, leaving all three system rows hidden.
				    hw_system_pol.setVisibility(View.VISIBLE);
				    hw_system_band.setVisibility(View.GONE);
				    hw_system_type.setVisibility(View.GONE);
				    String typeStr = "";
				    if(type == Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR) {
                        hw_system_band.setVisibility(View.VISIBLE);
                        hw_system_type.setVisibility(View.VISIBLE);
				        typeStr = "Linear";
				    } else if(type == Struct.MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR) {
                        hw_system_band.setVisibility(View.VISIBLE);
                        hw_system_type.setVisibility(View.VISIBLE);
				        typeStr = "Circular";
				    } else if(type == Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR_CIRCULAR) {
                        hw_system_band.setVisibility(View.VISIBLE);
                        hw_system_type.setVisibility(View.VISIBLE);
				        typeStr = "Linear/Circular";
				    } else if(type == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
				        hw_system_pol.setVisibility(View.GONE);
				    } else if(type == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
				        Struct.SYSTEM_CONFIGURATION_BIT polarity = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.class);
				        if(polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR ) {
                            hw_system_band.setVisibility(View.VISIBLE);
                            hw_system_type.setVisibility(View.VISIBLE);
                            typeStr = "Linear";
                        } else if(polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
                            hw_system_band.setVisibility(View.VISIBLE);
                            hw_system_type.setVisibility(View.VISIBLE);
				            typeStr = "Circular";
				        } else if(polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
                            hw_system_band.setVisibility(View.VISIBLE);
                            hw_system_type.setVisibility(View.VISIBLE);
				            typeStr = "Linear/Circular";
				        }
				    }
				    
					// Text is written to every row, including hidden ones, so showing a row later
					// through hideSystemBand or hideSystemPol reveals current values.
					hw_ant_model.setTitleText(PrefUtil.getString(getContext(), PREFKEY.PCUModel));
					hw_ant_serial.setTitleText(PrefUtil.getString(getContext(), PREFKEY.PCUSerial));
					hw_ant_acu_model.setTitleText(PrefUtil.getString(getContext(), PREFKEY.ACUModel));
					hw_ant_acu_serial.setTitleText(PrefUtil.getString(getContext(), PREFKEY.ACUSerial));
					hw_size.setTitleText(PrefUtil.getString(getContext(), PREFKEY.AntSize));
					
					hw_system_pol.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SystemPol));
					hw_system_band.setTitleText(bandStr);
					hw_system_type.setTitleText(typeStr);
				}
			}
			
			// The layout is shown only after its rows are filled.
			layout_hardware.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_software:
			layout_software.setVisibility(View.VISIBLE);
			Struct.MODEL_TYPES type1 = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			Struct.SYSTEM_CONFIGURATION_BIT modelType1 = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
			if(modelType1 == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
				// When not logged in, only the PCU and ACU rows are blanked; the other software
				// rows keep whatever text they last had.
				if(!PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
					swPCULabel.setTitleText("");
					swACULabel.setTitleText("");
				} else {
					// Alpha 0 makes the modem row invisible while it keeps its space, unlike GONE.
					// setSwGyro and setSwModem below set these rows' visibility again from whether
					// a version is present, but they never touch alpha.
					if(type1 == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
						swPOLLabel.setVisibility(View.VISIBLE);
						swGyroLabel.setVisibility(View.GONE);
						swModemLabel.setAlpha(0.0f);
						boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
						if(!b) {
							swGyroLabel.setVisibility(View.VISIBLE);
							swModemLabel.setAlpha(1.0f);
						}					
					}
					// versions arrive as integers scaled by 100
					String stabverStr = "";
					// For example, a stored value of "123" parses to 123.0, divided by 100 gives
					// 1.23, formats as "1.23" and shows as "V 1.23". String.format uses the
					// default locale, so the decimal separator follows the device locale. An
					// absent key leaves the string empty, which makes the setter hide the row.
					// Text that does not parse throws NumberFormatException out of setView.
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Stabilizer_Version)) {
						float stabver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Stabilizer_Version));
						stabverStr = String.format("%.2f", ((float)stabver / 100.0f));
					}
					setSwSTAB(stabverStr);
					
					String pcuverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Version)) {
						float pcuver = ((float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Version)));
						pcuverStr = String.format("%.2f", ((float)pcuver / 100.0f));
					}
					setSwPCU(pcuverStr);
					
					String acubverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Version)) {
						float acubver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Version));
						acubverStr = String.format("%.2f", ((float)acubver / 100.0f));
					}
					setSwACU(acubverStr);
					
					String libverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Library_Version)) {
						float libver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Library_Version));
						libverStr = String.format("%.2f", ((float)libver / 100.0f));
					}
					setSwLib(libverStr);
					
					String polverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.POL_Version)) {
						float polver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.POL_Version));
						polverStr = String.format("%.2f", ((float)polver / 100.0f));
					}
					setSwPOL(polverStr);
					
					String gyroverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUGyro_Version)) {
						float gyrover = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUGyro_Version));
						gyroverStr = String.format("%.2f", ((float)gyrover / 100.0f));
					}
					setSwGyro(gyroverStr);
					
					String modemverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUModem_Version)) {
						float modemver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUModem_Version));
						modemverStr = String.format("%.2f", ((float)modemver / 100.0f));
					}
					setSwModem(modemverStr);
				}	
			} else if(modelType1 == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
				// When not logged in, all seven version rows except the Ant row are blanked.
				if(!PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
					swSTABLabel.setTitleText("");
					swPCULabel.setTitleText("");
					swACULabel.setTitleText("");
					swLibLabel.setTitleText("");
					swPOLLabel.setTitleText("");
					swGyroLabel.setTitleText("");
					swModemLabel.setTitleText("");
				} else {
					// Pol, gyro and modem start transparent. Gyro and modem become opaque again
					// when NewACUFlag is false, but setSwPOL below only changes visibility, so in
					// this branch the pol row stays transparent.
					swPOLLabel.setAlpha(0.0f);
					swGyroLabel.setAlpha(0.0f);
					swModemLabel.setAlpha(0.0f);
					if(type1.ordinal() == Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR.ordinal() && type1.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
						swPOLLabel.setVisibility(View.VISIBLE);
					}
					
					boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
					if(!b) {
						swGyroLabel.setAlpha(1.0f);
						swModemLabel.setAlpha(1.0f);
					}
					
					String stabverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Stabilizer_Version)) {
						float stabver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Stabilizer_Version));
						stabverStr = String.format("%.2f", ((float)stabver / 100.0f));
					}
					setSwSTAB(stabverStr);
					
					String pcuverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Version)) {
						float pcuver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Version));
						pcuverStr = String.format("%.2f", ((float)pcuver / 100.0f));
					}
					setSwPCU(pcuverStr);
					
					String acubverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Version)) {
						float acubver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Version));
						acubverStr = String.format("%.2f", ((float)acubver / 100.0f));
					}
					setSwACU(acubverStr);
					
					String libverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Library_Version)) {
						float libver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Library_Version));
						libverStr = String.format("%.2f", ((float)libver / 100.0f));
					}
					setSwLib(libverStr);
					
					String polverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.POL_Version)) {
						float polver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.POL_Version));
						polverStr = String.format("%.2f", ((float)polver / 100.0f));
					}
					setSwPOL(polverStr);
					
					String gyroverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUGyro_Version)) {
						float gyrover = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUGyro_Version));
						gyroverStr = String.format("%.2f", ((float)gyrover / 100.0f));
					}
					setSwGyro(gyroverStr);
					
					String modemverStr = "";
					if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUModem_Version)) {
						float modemver = (float)Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUModem_Version));
						modemverStr = String.format("%.2f", ((float)modemver / 100.0f));
					}
					setSwModem(modemverStr);
				}
			}
			break;
		}
	}
	
	/**
	 * With true, the system rows are hidden and the voltage rows shown. Models whose ordinal lies
	 * from MODEL_SERIES_B to MODEL_SERIES_BSXHD inclusive then show only the Ant version row and
	 * hide the ACU rows, and all other models do the reverse. With false, the ACU and system rows
	 * are shown, the voltage rows hidden, and every version row but Ant shown. The range test
	 * relies on the declaration order of MODEL_TYPES.
	 */
	public void changeDisplay(boolean b) {
		if(b) {
			hw_system_band.setVisibility(View.GONE);
			hw_system_pol.setVisibility(View.GONE);
			hw_system_type.setVisibility(View.GONE);
			hw_ant_ant_voltage.setVisibility(View.VISIBLE);
			hw_ant_acu_voltage.setVisibility(View.VISIBLE);
			
			Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			
			if(mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
				hw_ant_acu_model.setVisibility(View.GONE);
				hw_ant_acu_serial.setVisibility(View.GONE);
				
				swSTABLabel.setVisibility(View.GONE);
				swPOLLabel.setVisibility(View.GONE);
				swLibLabel.setVisibility(View.GONE);
				swGyroLabel.setVisibility(View.GONE);
				swModemLabel.setVisibility(View.GONE);
				swPCULabel.setVisibility(View.GONE);
				swAntLabel.setVisibility(View.VISIBLE);
			} else {
				hw_ant_acu_model.setVisibility(View.VISIBLE);
				hw_ant_acu_serial.setVisibility(View.VISIBLE);
				
				swSTABLabel.setVisibility(View.VISIBLE);
				swPOLLabel.setVisibility(View.VISIBLE);
				swLibLabel.setVisibility(View.VISIBLE);
				swGyroLabel.setVisibility(View.VISIBLE);
				swModemLabel.setVisibility(View.VISIBLE);
				swPCULabel.setVisibility(View.VISIBLE);
				swAntLabel.setVisibility(View.GONE);
			}
		} else {
			hw_ant_acu_model.setVisibility(View.VISIBLE);
			hw_ant_acu_serial.setVisibility(View.VISIBLE);
			hw_system_band.setVisibility(View.VISIBLE);
			hw_system_pol.setVisibility(View.VISIBLE);
			hw_system_type.setVisibility(View.VISIBLE);
			hw_ant_ant_voltage.setVisibility(View.GONE);
			hw_ant_acu_voltage.setVisibility(View.GONE);
			
			swSTABLabel.setVisibility(View.VISIBLE);
			swPOLLabel.setVisibility(View.VISIBLE);
			swLibLabel.setVisibility(View.VISIBLE);
			swGyroLabel.setVisibility(View.VISIBLE);
			swModemLabel.setVisibility(View.VISIBLE);
			swPCULabel.setVisibility(View.VISIBLE);
			swAntLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The setHw* setters only write text and never change visibility, so a row hidden by
	 * changeDisplay or setView stays hidden.
	 */
	public void setHwAntModel(String value) {
		hw_ant_model.setTitleText(value);
	}
	
	public void setHwAntSerial(String value) {
		hw_ant_serial.setTitleText(value);
	}
	
	public void setHwACUModel(String value) {
		hw_ant_acu_model.setTitleText(value);
	}
	
	public void setHwACUSerial(String value) {
		hw_ant_acu_serial.setTitleText(value);
	}

	public void setHwACUVolt(String value) {
		hw_ant_acu_voltage.setTitleText(value);
	}
	
	public void setHwAntVolt(String value) {
		hw_ant_ant_voltage.setTitleText(value);
	}
	
	public void setHwSize(String value) {
		hw_size.setTitleText(value);
	}
	
	public void setHwSystemPOL(String value) {
		hw_system_pol.setTitleText(value);
	}
	
	public void setHwSystemBand(String value) {
		hw_system_band.setTitleText(value);
	}
	
	public void setHwSystemType(String value) {
		hw_system_type.setTitleText(value);
	}
	
	/**
	 * An empty value hides the row, and any other value shows it with a "V " prefix; for example,
	 * "1.23" gives "V 1.23". The same rule holds for setSwPCU, setSwANT, setSwLib, setSwModem,
	 * setSwPOL and setSwGyro.
	 */
	public void setSwSTAB(String value) {
		if(UString.isEmpty(value)) {
			swSTABLabel.setVisibility(View.GONE);
		} else {
			swSTABLabel.setVisibility(View.VISIBLE);
			swSTABLabel.setTitleText("V "+value);
		}
	}
	
	public void setSwPCU(String value) {
		if(UString.isEmpty(value)) {
			swPCULabel.setVisibility(View.GONE);
		} else {
			swPCULabel.setVisibility(View.VISIBLE);
			swPCULabel.setTitleText("V "+value);
		}
	}
	
	/**
	 * The only writer of the Ant version row's text; setView never calls it.
	 */
	public void setSwANT(String value) {
		if(UString.isEmpty(value)) {
			swAntLabel.setVisibility(View.GONE);
		} else {
			swAntLabel.setVisibility(View.VISIBLE);
			swAntLabel.setTitleText("V "+value);
		}
	}
	
	/**
	 * Unlike the other version setters, an empty value blanks the text and leaves visibility as it
	 * was. The value must not be null, because length() is called on it.
	 */
	public void setSwACU(String value) {
		if(value.length() == 0) {
			swACULabel.setTitleText("");
		} else {
			swACULabel.setVisibility(View.VISIBLE);
			swACULabel.setTitleText("V "+value);
		}
	}
	
	public void setSwLib(String value) {
		if(UString.isEmpty(value)) {
			swLibLabel.setVisibility(View.GONE);
		} else {
			swLibLabel.setVisibility(View.VISIBLE);
			swLibLabel.setTitleText("V "+value);
		}
	}
	
	public void setSwModem(String value) {
		if(UString.isEmpty(value)) {
			swModemLabel.setVisibility(View.GONE);
		} else {
			swModemLabel.setVisibility(View.VISIBLE);
			swModemLabel.setTitleText("V "+value);
		}
	}
	
	public void setSwPOL(String value) {
		if(UString.isEmpty(value)) {
			swPOLLabel.setVisibility(View.GONE);
		} else {
			swPOLLabel.setVisibility(View.VISIBLE);
			swPOLLabel.setTitleText("V "+value);
		}
	}
	
	public void setSwGyro(String value) {
		if(UString.isEmpty(value)) {
			swGyroLabel.setVisibility(View.GONE);
		} else {
			swGyroLabel.setVisibility(View.VISIBLE);
			swGyroLabel.setTitleText("V "+value);
		}
	}
	
	/**
	 * NewACUFlag true makes the gyro and modem rows transparent, and false makes both opaque;
	 * visibility is not changed. Any exception from the data map is logged, and the alphas keep
	 * their previous values.
	 */
	public void setOldACU() {
		try {
			boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
			
			swGyroLabel.setAlpha(b ? 0 : 1);
			swModemLabel.setAlpha(!b ? 1 : 0);
		} catch (Exception e) { ULog.e(TAG, String.valueOf(e)); }
	}

    /**
     * True shows both the band and the type rows, and false hides both.
     */
    public void hideSystemBand(boolean b) {
        hw_system_band.setVisibility(b ? View.VISIBLE : View.GONE);
        hw_system_type.setVisibility(!b ? View.GONE : View.VISIBLE);
    }
    
    /**
     * True shows the hardware pol row and false hides it; hideSoftwarePol does the same for the
     * software pol row.
     */
    public void hideSystemPol(boolean b) {
        hw_system_pol.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void hideSoftwarePol(boolean b) {
        swPOLLabel.setVisibility(b ? View.VISIBLE : View.GONE);
    }
    
	/**
	 * Pager Adapter Class
	 */
	private class PagerAdapterClass extends PagerAdapter {

		/**
		 * Pages are created with the legacy View-based PagerAdapter methods; each page's view is
		 * also its key object.
		 */
		private LayoutInflater mInflater;
		public PagerAdapterClass(Context c) { super(); mInflater = LayoutInflater.from(c); }

		/**
		 * The three pages match the three cases in instantiateItem and emailClick, so a change in
		 * one needs a matching change in the others.
		 */
		@Override
		public int getCount() { return 3; }

		@Override
		public Object instantiateItem(View pager, final int position) {
			// The page layout is chosen by position, and its tv_email text gets a click handler
			// that captures the final position. The view is added to the pager and returned as the
			// key that isViewFromObject compares by identity.
			View v = null;
			switch (position) {
			case 0:
				v = mInflater.inflate(R.layout.layout_email_america, null);
				break;
			case 1:
				v = mInflater.inflate(R.layout.layout_email_apac, null);
				break;
			case 2:
				v = mInflater.inflate(R.layout.layout_email_emea, null);
				break;
			}
			
			TextView tv_email = (TextView)v.findViewById(R.id.tv_email);
			tv_email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					emailClick(position);
				}
			});
			((ViewPager) pager).addView(v, 0);
			return v;
		}

		/**
		 * Removes the same view object that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) { return (pager == obj); }

		/**
		 * No pager state is saved or restored; pages are rebuilt from their layouts whenever they
		 * are instantiated.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) { }

		@Override
		public Parcelable saveState() { return null; }

		@Override
		public void startUpdate(View arg0) { }

		@Override
		public void finishUpdate(View arg0) { }
		
		private void emailClick(int position) {
			// Formatting the empty urlStr with the resource string yields just the resource text,
			// which becomes the only recipient in the list.
			String urlStr = "";
			switch(position) {
			case 0:
				urlStr = String.format("%s%s", urlStr, getResources().getString(R.string.AMERICAEMAILSTR));
				break;
			case 1:
				urlStr = String.format("%s%s", urlStr, getResources().getString(R.string.APACEMAILSTR));
				break;
			case 2:
				urlStr = String.format("%s%s", urlStr, getResources().getString(R.string.EMEAEMAILSTR));
				break;
			}
			
			ArrayList<String> accounts = new ArrayList<>();
			accounts.add(urlStr);
			// The subject is empty and the body comes from makeMailBody.
			Utils.launchEmailApp(mContext, accounts, "", makeMailBody(), null);
		}
		
		/**
		 * The body is built from stored preferences, not from the live data map, so versions
		 * appear exactly as stored, without the division by 100 used in setView. The result is two
		 * blocks, a hardware block of four lines followed by a blank line and a software block of
		 * four lines, and the last line has no trailing newline.
		 */
		private String makeMailBody() {
			String hmodel = PrefUtil.getString(mContext, PREFKEY.PCUModel);
			String hserial = PrefUtil.getString(mContext, PREFKEY.PCUSerial);
			String acuModel = PrefUtil.getString(mContext, PREFKEY.ACUModel);
			String acuSerial = PrefUtil.getString(mContext, PREFKEY.ACUSerial);
			
			String stabver = PrefUtil.getString(mContext, PREFKEY.STABVersion);
			String pcuver = PrefUtil.getString(mContext, PREFKEY.PCUVersion);
			String acuver = PrefUtil.getString(mContext, PREFKEY.ACUVersion);
			String libver = PrefUtil.getString(mContext, PREFKEY.LibraryVersion);
			
			String mailbody = "";
			mailbody += "H/W Infomation\n";
			mailbody += "Ant Model : " + hmodel + "\n";
			mailbody += "Ant Serial : " + hserial + "\n";
			mailbody += "ACU Model : " + acuModel + "\n";
			mailbody += "ACU Serial : " + acuSerial + "\n\n";
			mailbody += "S/W Infomation\n";
			mailbody += "STAB : "+ stabver + "\n";
			mailbody += "PCU : "+ pcuver + "\n";
			mailbody += "ACU : "+ acuver + "\n";
			mailbody += "Lib : "+ libver;
			
			return mailbody;
		}
	}
	
    /**
     * onDown returns true, so the detector keeps tracking the gesture and can report the fling.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { return true; }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            // Only the raw X positions of the down and up events matter; velocity is ignored. For
            // example, a fling from x 300 to x 100 on hw_first_view calls showNext, and a fling
            // from 100 to 300 on hw_second_view calls showPrevious. Flings toward a missing page
            // and flings with equal X return false.
            if (e1.getRawX() < e2.getRawX()) {
                if(hw_switcher.getCurrentView().getId() == R.id.hw_second_view) {
                    hw_switcher.showPrevious();
                    return true;
                }
            } else if (e1.getRawX() > e2.getRawX()) {
                if(hw_switcher.getCurrentView().getId() == R.id.hw_first_view) {
                    hw_switcher.showNext();
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * The same fling rule as MyGestureListener, applied to sw_switcher and its sw_first_view and
     * sw_second_view pages.
     */
    private class SWMyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { return true; }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            if (e1.getRawX() < e2.getRawX()) {
                if(sw_switcher.getCurrentView().getId() == R.id.sw_second_view) {
                    sw_switcher.showPrevious();
                    return true;
                }
            } else if (e1.getRawX() > e2.getRawX()) {
                if(sw_switcher.getCurrentView().getId() == R.id.sw_first_view) {
                    sw_switcher.showNext();
                    return true;
                }
            }
            return false;
        }
    }
}
