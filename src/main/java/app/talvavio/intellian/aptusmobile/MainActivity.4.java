package app.talvavio.intellian.aptusmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.fragment.LoadSatelliteFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.DialogTXEnable;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.TitleBar;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener,
		SimpleSideDrawer.OnRightSideListener {
	final String TAG = MainActivity.class.getSimpleName();
	private HomeButtonReceiver mHomeButtonReceiver;

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which is also sent for the home button, and closes
	 * the activity and releases the keep-screen-on flag.
	 */
	private class HomeButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "HomeButtonReceiver()");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			finish();
		}
	};
	
	private LinearLayout layout_dimming;
	private FrameLayout content_frame;
	private MenuView menuView;
	private MainStatusView layout_status;
	private MainBottomView bottom_view;
	private SimpleSideDrawer mMenuDrawer;
	public MainSignalView layout_signal;
	private TitleBar mTitleBar;
	private DialogTXEnable txEnableView = null;
	private LinearLayout bottom_simulation_mode;
	private Button loginButton_phone;
	
	private boolean isMainManual = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ULog.w(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initView();
		initData();
		initMenuDrawer();
		fragmentReplace(0, null);
		
		AntennaMgr.isTimeout = false;
		
		String idStr = PrefUtil.getString(MainActivity.this, PREFKEY.IA_ID);
		String pwStr = PrefUtil.getString(MainActivity.this, PREFKEY.IA_PWD);

		// Seeds a default connect address only when none is stored, so a saved address is never
		// overwritten.
		if (PrefUtil.getString(this, PREFKEY.ConnectIP) == null) PrefUtil.putString(this, PREFKEY.ConnectIP, "192.168.1.223");
		
		// Auto-login needs both stored credentials and the AutoLogin flag; otherwise Login is
		// reset to false before choosing simulation or the normal display.
		if (idStr != null && pwStr != null && PrefUtil.getBoolean(MainActivity.this, PREFKEY.AutoLogin)) {
			loginIp();
		} else {
			PrefUtil.putBoolean(MainActivity.this, PREFKEY.Login, false);

			if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
				startSimulationMode();
			} else initDisplay();
		}

		registBroadcastReceiver();
		
		mHomeButtonReceiver = new HomeButtonReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeButtonReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// isMainManual keeps the main manual from reopening on every resume within this activity
		// instance, even before the preference is saved.
		if (isMainManual == false) {
			if (PrefUtil.getBoolean(this, PREFKEY.MainManual) == false) {
				Intent intent = new Intent(this, ManualActivity.class);
				intent.putExtra("type", 0); // Main
				startActivity(intent);
				isMainManual = true;
			}
		}
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		
		// Logs out before disconnecting so the logout can still reach the antenna while connected.
		logout();
		
		if (AntennaMgr.Inst.isConnected()) AntennaMgr.Inst.disconnect();

		unregisterBroadcastReceiver();
		
		// Must match the registerReceiver call in onCreate; unregistering twice or without
		// registering throws.
		unregisterReceiver(mHomeButtonReceiver);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onBackPressed() {
		Log.w(TAG, "onBackPressed()");
		
		// Back first closes an open menu view; only when there was none does it finish the
		// activity.
		if (removeMenuView()) return;

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Any click while the bottom view is showing only hides it and is otherwise consumed,
		// including the menu and home buttons.
		if (bottom_view != null && bottom_view.isVisible()) {
			bottom_view.toggleVisible(false);
			return;
		}

		switch (v.getId()) {
		case R.id.loginButton_phone:
			menuView.onClick(menuView.btn_setting);
			break;
			
		case R.id.btn_home:
			goHome();
			break;
			
		case R.id.btn_menu:
			// The menu list is refreshed only when opening, before the drawer toggles, so it shows
			// current data.
			if (mMenuDrawer.isClosed()) {
				menuView.refreshMenuList();
				if (PrefUtil.getBoolean(this, PREFKEY.AdvancedManual) == false) {
					Intent intent = new Intent(this, ManualActivity.class);
					intent.putExtra("type", 3); // Menu
					startActivity(intent);
				}
			}
			
			mMenuDrawer.toggleRightDrawer();
			break;
		}
	}

	@Override
	public void onRightSideToggled(boolean open) {
		if(open) {
			layout_dimming.setVisibility(View.VISIBLE);
			mTitleBar.menuButtonImage(true);
		} else {
			layout_dimming.setVisibility(View.GONE);
			mTitleBar.menuButtonImage(false);
		}
	}

	public Fragment mCurrentFragment;
	public int mCurrentIndex = 0;
	
	@Override
	public void onMenuClick(MenuView.MenuId ids) {
		
		// Only blocks the update menu when the antenna has reported NewACUFlag and it is false;
		// with no value yet every menu item is allowed.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NewACUFlag)) {
			boolean newAcuFlag =  AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
			if (!newAcuFlag) {
				if (ids.ordinal() == Struct.MENU_TYPE.MENU_UPDATE.ordinal()) {
					showErrorPopup(R.string.NOTSUPPORTOLDACUMESSAGE);
					return;
				}
			}
		}
		
		// In simulation mode the drawer is left as it is when a menu item is chosen.
		if(AntennaMgr.isSimulationMode == false)
			mMenuDrawer.toggleRightDrawer();
		
		// Target 13 opens SpectrumActivity with request code 1 instead of swapping a fragment;
		// target 15 also shows the settings manual once until SettingManual is set.
		if (ids.getTarget() == 13) {
			Intent intent = new Intent(this, SpectrumActivity.class);
			startActivityForResult(intent, 1);
		} else {
			fragmentReplace(ids.getTarget(), null);
			if (ids.getTarget() == 15 && PrefUtil.getBoolean(this, PREFKEY.SettingManual) == false) {
				Intent intent = new Intent(this, ManualActivity.class);
				intent.putExtra("type", 1); // Setting
				startActivity(intent);
			}
		}
	}

	private void onTXEnable() {
		txEnableView = DialogTXEnable.newInstance(this);
		txEnableView.show(getFragmentManager(), "dialog");
		// Sets the global flag only after the dialog has been asked to show; other code reading
		// AntennaMgr.isTXEnable sees true even if the dialog is later dismissed.
		AntennaMgr.isTXEnable = true;
	}

	private void showError() {
		if (AntennaMgr.diagnosticArr.size() <= 0) return;

		// errStr starts non-empty, so the isEmpty check below always passes and a popup appears
		// whenever diagnosticArr has entries, even if none failed.
		String errStr = "Error occurs.\n";
		
		for (DiagnosticInfo dinfo : AntennaMgr.diagnosticArr) {
			if (dinfo.getResult() == Struct.DIAGNOSIS_RESULT.DIAGNOSIS_FAILED) {
				errStr += dinfo.getTitle() + " Fail\n";
			}
		}

		if (UString.isEmpty(errStr) == false) {
			showErrorPopup(errStr);
		}
	}

	private void initView() {
		ULog.w(TAG, "initView()");

		mTitleBar = (TitleBar) findViewById(R.id.top_title_bar);
		mTitleBar.setOnButtonClickListener(this);

		layout_signal = (MainSignalView) findViewById(R.id.layout_signal);
		layout_status = (MainStatusView) findViewById(R.id.layout_status);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);

		layout_dimming = (LinearLayout) findViewById(R.id.layout_dimming);
		layout_dimming.setOnClickListener(this);

		bottom_view = (MainBottomView) findViewById(R.id.bottom_menu);
		bottom_simulation_mode = (LinearLayout) findViewById(R.id.bottom_simulation_mode);
		
		loginButton_phone = (Button) findViewById(R.id.loginButton_phone);
		loginButton_phone.setOnClickListener(this);
		
		startBottom();
	}

	private void showBottomSimulationMode() {
		if(AntennaMgr.isSimulationMode) {
			bottom_simulation_mode.setVisibility(View.VISIBLE);
			bottom_view.isVisible();
		} else {
			bottom_simulation_mode.setVisibility(View.GONE);
			bottom_view.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void initData() {
		// VSAT is the default model type until the antenna reports its own
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, (Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT));
	}

	private void initDisplay() {
		layout_signal.setMode(MainSignalView.MODE.NULL);

		LoadSatelliteFragment.clear();
		
		AntennaMgr.aziRadians = 0.0f;
		AntennaMgr.satAziRadians = 0.0f;
		AntennaMgr.elevRadians = 0.0f;
		AntennaMgr.satElevRadians = 0.0f;
		AntennaMgr.compassRadians = 0.0f;
		AntennaMgr.offsetRadians = 0.0f;
		AntennaMgr.headRadians = 0.0f;
		AntennaMgr.aziRadians_BModel = 0.0f;

		AntennaMgr.isConnecting = false;
		AntennaMgr.isCropData = false;
		AntennaMgr.isGraphCropData = false;
		AntennaMgr.isSetupMode = false;
		AntennaMgr.isRestartOP = false;
		AntennaMgr.isUpdatingLoc = false;
		AntennaMgr.isIDInput = false;
		AntennaMgr.isPWDInput = false;

		AntennaMgr.niArr.clear();
		AntennaMgr.nuArr.clear();
		AntennaMgr.ntArr.clear();
		AntennaMgr.satinfoArr.clear();
		AntennaMgr.serverArr.clear();
		AntennaMgr.diagnosticArr.clear();

		// dataMap and indexDic are shared through AntennaMgr.Inst, so this reset affects every
		// screen reading them, not just this activity.
		AntennaMgr.Inst.dataMap.clear();
		AntennaMgr.Inst.indexDic.clear();
		
		// clearing the map also removed the model type, so put the default back
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, (Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT));
		AntennaMgr.isConnecting = false;

		// Read after dataMap.clear(), so AntModel is absent here and only the ModelType default
		// just put back decides the branch; with the VSAT default this always calls
		// changeDisplay(false).
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) changeDisplay(false);
			else {
				if (Constants.isTVRO == true) 
					changeDisplay(true);
			}
		} else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			changeDisplay(false);
		}

		layout_signal.initDisplay();
		layout_status.hidePolAngle(true);

		// mCurrentFragment is cast to HomeFragment only when index 0 is current;
		// fragmentReplace(0, null) in onCreate must run before this so the cast and call find a
		// HomeFragment.
		if (mCurrentIndex == 0)
			((HomeFragment) mCurrentFragment).initDisplay();

		layout_status.initDisplay();
		bottom_view.initDisplay();
	}

	private void changeDisplay(boolean b) {
		
		// Same precondition as initDisplay: index 0 must mean mCurrentFragment is a HomeFragment,
		// or the cast throws.
		if (mCurrentIndex == 0)
			((HomeFragment) mCurrentFragment).changeDisplay(b);

		bottom_view.changeDisplay(b);
		layout_status.changeDisplay(b);
		// menuView is not assigned in initView, so this relies on initMenuDrawer having run before
		// any display change.
		menuView.bottom_menu.changeDisplay(b);

	}

}
