package app.talvavio.intellian.aptusmobile;

import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.BackupFragment;
import app.talvavio.intellian.aptusmobile.fragment.BlockageFragment;
import app.talvavio.intellian.aptusmobile.fragment.ChangeSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.DebugMessageFragment;
import app.talvavio.intellian.aptusmobile.fragment.DiagnosticFragment;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.FileManagerFragment;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.fragment.LoadSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.ManualSearchFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetModemFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetParameterFragment;
import app.talvavio.intellian.aptusmobile.fragment.SettingFragment;
import app.talvavio.intellian.aptusmobile.fragment.SupportFragment;
import app.talvavio.intellian.aptusmobile.fragment.UpdateFragment;
import app.talvavio.intellian.aptusmobile.util.AnimUtils;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.util.ALog;
import com.talvavio.util.ANetwork;
import com.talvavio.util.AString;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {
	final String TAG = MainActivity.class.getSimpleName();
	public int mCurrentIndex = 0;

	private SimpleSideDrawer mMenuDrawer;
	private MenuView menuView;
	private MainBottomView bottom_view;
	public LoadSatelliteFragment loadSatelliteFragment = null;
	public Fragment mCurrentFragment;
	public EditSatelliteFragment mEditSatelliteFragment;
	public ChangeSatelliteFragment mChangeSatelliteFragment;
	private BroadcastReceiver mainBroadcastReceiver = new MainBroadcastReceiver();
	private Timer simulationTimer = null;

	/**
	 * Runs on the timer thread, so it reports the timeout through a broadcast and leaves it to the
	 * receiver to act on it.
	 */
	private class ConnctTimerTask extends TimerTask {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.TIMEOUT.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}
	}
	// Closes the topmost overlay; returns false when there was nothing to close.
	private boolean removeMenuView() {
		boolean remove = false;
		if (mChangeSatelliteFragment != null) {
			remove = true;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mChangeSatelliteFragment);
			ft.commitAllowingStateLoss();
			mChangeSatelliteFragment = null;
			setCurrentViewVisibility(mCurrentIndex);
		}
		else if (mEditSatelliteFragment != null) {
			remove = true;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mEditSatelliteFragment);
			ft.commitAllowingStateLoss();
			mEditSatelliteFragment = null;
			setCurrentViewVisibility(mCurrentIndex);
		}
		else if (mCurrentIndex != 0) {
			remove = true;
			fragmentReplace(0, null);
		} 
		else if (!mMenuDrawer.isClosed()) {
			remove = true;
			mMenuDrawer.toggleRightDrawer();
		}
		else if (bottom_view != null && bottom_view.isVisible()) {
			remove = true;
			bottom_view.toggleVisible(false);
		}
		return remove;
	}
	/**
	 * Removes both overlays in one transaction, then returns to the home screen. Coming from
	 * another screen without login, it also starts or stops simulation to match the Simulation
	 * preference.
	 */
	private void goHome() {
		if (mChangeSatelliteFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mChangeSatelliteFragment);
			if (mEditSatelliteFragment != null)
				ft.remove(mEditSatelliteFragment);
			ft.commitAllowingStateLoss();
			mEditSatelliteFragment = null;
			mChangeSatelliteFragment = null;
		}
		else if (mEditSatelliteFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mEditSatelliteFragment);
			ft.commitAllowingStateLoss();
			mEditSatelliteFragment = null;
		} 
		if (!(mCurrentFragment instanceof HomeFragment)) {
			fragmentReplace(0, null);
			if (!PrefUtil.getBoolean(this, PREFKEY.Login)) {
				if (!PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
					if (simulationTimer != null) {
						stopSimulationMode();
						initDisplay();
					}
				} else {
					if(simulationTimer == null) {
						startSimulationMode();
					} 
				}
			}
		} else {
			setCurrentViewVisibility(mCurrentIndex);
		}
	}
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		this.registerReceiver(mainBroadcastReceiver, filter);
	}
	
	private void unregisterBroadcastReceiver() { 
		this.unregisterReceiver(mainBroadcastReceiver);
	}
	private void initMenuDrawer() {
		ULog.w(TAG, "initMenuDrawer()");
		mMenuDrawer = new SimpleSideDrawer(this);
		menuView = new MenuView(this, mMenuDrawer.getRightBehindBase());
		menuView.setMenuClickListener(this);
		mMenuDrawer.setRightBehindContentView(menuView, getDimSize(R.dimen.px375));
		mMenuDrawer.setOnRightSideListener(this);
	}
	public int getDimSize(int res) {
		return (int) getResources().getDimension(res);
	}
	/**
	 * 0 slides the panel from its raised offset back to 0; any other value raises it. The offset
	 * is the panel height minus px100, so that much of the panel stays out of view.
	 */
	public void showBottomMenu(int enable) {
		ViewGroup.LayoutParams lp = bottom_view.getLayoutParams();
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.ModelType,
						Struct.SYSTEM_CONFIGURATION_BIT.class);
		// The height stays at its layout value when the model type is neither TVRO nor VSAT, and
		// also for TVRO when it is not T240CKU and isTVRO is false.
		if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
				lp.height = getDimSize(R.dimen.px630);
			} else if (Constants.isTVRO) {
				lp.height = getDimSize(R.dimen.px530);
			} 
		} else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			lp.height = getDimSize(R.dimen.px750);
		}
		bottom_view.setLayoutParams(lp);
		if(enable == 0) {
			AnimUtils.getTransY_F_B(
					bottom_view,
					-(lp.height - getDimSize(R.dimen.px100)),
					0,
					500,
					new AnimatorListenerAdapter() {
					}).start();
		} else {
			AnimUtils.getTransY_F_B(
					bottom_view,
					0,
					-(lp.height - getDimSize(R.dimen.px100)),
					500,
					new AnimatorListenerAdapter() {
					}).start();
		}

	}

    private void startBottom() {
        if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
            showBottomSimulationMode();
        } else {
            AnimUtils.getTransY_F_B(bottom_view, 0, -(getDimSize(R.dimen.px500)), 500, new AnimatorListenerAdapter() {
            }).start();
        }
    }

    /**
     * Edit (3) and change (17) screens are overlays added on top of the current screen and tracked
     * in their own fields; every other index replaces the screen and updates mCurrentIndex and
     * mCurrentFragment.
     */
    public void fragmentReplace(int reqNewFragment, Bundle bundle) {
		Log.w(TAG, "fragmentReplace " + reqNewFragment);

		// edit satellite
		if (mEditSatelliteFragment != null) {
			// While the edit overlay is open, another request for it only closes a change overlay
			// above it and keeps the existing edit screen.
			if (reqNewFragment == 3) {
				if (mChangeSatelliteFragment != null) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(mChangeSatelliteFragment);
					ft.commitAllowingStateLoss();
					mChangeSatelliteFragment = null;
				}
				return;
			}
			else if (reqNewFragment != 17) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				if (mChangeSatelliteFragment != null) {
					ft.remove(mChangeSatelliteFragment);
					mChangeSatelliteFragment = null;
				}
				ft.remove(mEditSatelliteFragment);
				ft.commitAllowingStateLoss();
				mEditSatelliteFragment = null;
			}
		}
		// A change overlay is never stacked on another change overlay: the old one is removed
		// before the new one is built.
		if (mChangeSatelliteFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mChangeSatelliteFragment);
			ft.commitAllowingStateLoss();
			mChangeSatelliteFragment = null;
		}

		Fragment newFragment = this.getFragment(reqNewFragment, bundle);
		if (newFragment != null) {
			boolean addBack = false;
			if (newFragment instanceof EditSatelliteFragment) {
				mEditSatelliteFragment = (EditSatelliteFragment) newFragment;
				addBack = true;
			}
			else if (newFragment instanceof ChangeSatelliteFragment) {
				mChangeSatelliteFragment = (ChangeSatelliteFragment) newFragment;
				addBack = true;
			}
			else {
				mCurrentIndex = reqNewFragment;
				mCurrentFragment = newFragment;
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (addBack) {
				ft.add(R.id.content_frame, newFragment);
			}
			else {
				ft.replace(R.id.content_frame, newFragment);
			}
			// Every screen, replaced or added, goes on the back stack, and the commit allows state
			// loss so it still goes through after the state has been saved.
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}
	private Fragment getFragment(int idx, Bundle bundle) {
		Log.w(TAG, "getFragment : idx = " + idx);
		Fragment newFragment = null;
		switch (idx) {
		case /*TAB_HOME*/ 0:
			newFragment = HomeFragment.newInstance(this);
			break;
		case /*TAB_HEADING_DEVICE*/ 1:
			newFragment = HeadingDeviceFragment.newInstance(this);
			break;
		case /*TAB_SET_PARAMETER*/ 2:
			newFragment = SetParameterFragment.newInstance(this);
			break;
		case /*TAB_EDIT_SATELLITE*/ 3:
			newFragment = EditSatelliteFragment.newInstance(this);
			if (bundle != null) {
				EditSatelliteFragment es = (EditSatelliteFragment)newFragment;
				es.fromLoad = true;
				// Throws if the bundle has no "INFOTYPE" string. Any value other than "ADD" opens
				// the screen in edit mode.
				es.infoType = bundle.getString("INFOTYPE")
						.equals("ADD") ? Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD
						: Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT;
				es.settingSatinfoDatas((SatInfo)bundle.getSerializable("SATINFODATA"));
				// Only LNB values present in the bundle are copied, so missing keys keep the
				// defaults of the fragment.
				if (bundle.getString(DataMap.KEY.LNBPower.name()) != null)
					es.lnbDic.put(DataMap.KEY.LNBPower, bundle.getString(DataMap.KEY.LNBPower.name()));
				if (bundle.getString(DataMap.KEY.LNB13V0KHz.name()) != null)
					es.lnbDic.put(DataMap.KEY.LNB13V0KHz, bundle.getString(DataMap.KEY.LNB13V0KHz.name()));
				if (bundle.getString(DataMap.KEY.LNB18V0KHz.name()) != null)
					es.lnbDic.put(DataMap.KEY.LNB18V0KHz, bundle.getString(DataMap.KEY.LNB18V0KHz.name()));
				if (bundle.getString(DataMap.KEY.LNB13V22KHz.name()) != null)
					es.lnbDic.put(DataMap.KEY.LNB13V22KHz, bundle.getString(DataMap.KEY.LNB13V22KHz.name()));
				if (bundle.getString(DataMap.KEY.LNB18V22KHz.name()) != null)
					es.lnbDic.put(DataMap.KEY.LNB18V22KHz, bundle.getString(DataMap.KEY.LNB18V22KHz.name()));
			}
			break;
		case /*TAB_DIAGNOSTIC*/ 4:
			newFragment = DiagnosticFragment.newInstance(this);
			break;
		case /*TAB_MANUAL_SEARCH*/ 5:
			newFragment = ManualSearchFragment.newInstance(this);
			break;
		case /*TAB_SUPPORT*/ 6:
			newFragment = SupportFragment.newInstance(this);
			break;
		case /*TAB_UPDATE*/ 7:
			newFragment = UpdateFragment.newInstance(this);
			break;
		case /*TAB_LOAD_SATELLITE*/ 8:
			int typeMode = 0;
			Struct.SYSTEM_CONFIGURATION_BIT some_modelType = AntennaMgr.Inst.dataMap
					.classValue(DataMap.KEY.ModelType,
							Struct.SYSTEM_CONFIGURATION_BIT.class);
			Struct.MODEL_TYPES some_type = AntennaMgr.Inst.dataMap
					.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			// Same model rules that set the bottom panel height in showBottomMenu: only a TVRO
			// system that is not T240CKU and has Constants.isTVRO set uses mode 1.
			if (some_modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
				if (some_type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
					typeMode = 0;
				} else if (Constants.isTVRO) {
					typeMode = 1;
				} 
			} else if(some_modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
				typeMode = 0;
			}
			loadSatelliteFragment = LoadSatelliteFragment.newInstance(this, typeMode);
			newFragment = loadSatelliteFragment;
			break;
		case /*TAB_DEBUG_MESSAGE*/ 9:
			newFragment = DebugMessageFragment.newInstance(this);
			break;
		case /*TAB_BACKUP*/ 10:
			newFragment = BackupFragment.newInstance(this);
			break;
		case /*TAB_FILE_MANAGER*/ 11:
			newFragment = FileManagerFragment.newInstance(this);
			break;
		case /*TAB_BLOCKAGE*/ 12:
			newFragment = BlockageFragment.newInstance(this);
			break;
		case 14:
			newFragment = SetModemFragment.newInstance(this);
			break;
		case /*TAB_SETTING*/ 15:
			newFragment = SettingFragment.newInstance(this);
			break;
		// Needs a non-null bundle with "satinfo", "type" and "satinfoindex"; a null bundle throws
		// here.
		case 17:
			newFragment = ChangeSatelliteFragment.newInstance(this);
			ChangeSatelliteFragment cs = (ChangeSatelliteFragment)newFragment;
			cs.settingSatinfoDatas((SatInfo)bundle.getSerializable("satinfo"));
			cs.type = bundle.getInt("type");
			cs.index = bundle.getInt("satinfoindex");
			cs.regionDic.put(
					DataMap.KEY.Continent,
					PrefUtil.getString(MainActivity.this,
							PREFKEY.Continent));
			cs.regionDic.put(
					DataMap.KEY.Region,
					PrefUtil.getString(MainActivity.this,
							PREFKEY.Region));
			break;
		// Unknown indices return null, so fragmentReplace changes nothing but the view visibility
		// set below.
		default:
			Log.d(TAG, "Unhandle case");
			break;
		}

		// Runs even when no fragment was created.
		setCurrentViewVisibility(idx);
		return newFragment;
	}
	
	private void loginIp() {
		showProgress(R.string.CONNECTINGSERVERMESSAGE);
		AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.IP;
		// Accepts "host" or "host:port". The port defaults to 4002 and is used only when the part
		// after the colon is numeric. The whole string, colon included, is passed on as the
		// address.
		String ip = PrefUtil.getString(this, PREFKEY.ConnectIP, "192.168.1.223");
		int port = 4002;
		String ipArr[] = ip.split(":");
		if (ipArr.length == 2 && UString.isNumber(ipArr[1]))
			port = Integer.parseInt(ipArr[1]);

		removeMenuView();
		initDisplay();
		if (AntennaMgr.Inst.isConnected()) {
			AntennaMgr.Inst.disconnect();
		}
		AntennaMgr.Inst.init(ip, port, listener);
		AntennaMgr.Inst.connect();
		// A one-shot timer sends a TIMEOUT broadcast after 10 s whether or not the connection
		// succeeded; the receiver has to tell the two cases apart.
		Timer timer = new Timer();
		timer.schedule(new ConnctTimerTask(), 10000);
	}

	private void loginBroadcast() {
		AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
		String ip = ANetwork.getLocalAddress();
		ALog.d("for broadcast ip : "+ip);
		if (AString.isEmpty(ip)) {
			showErrorPopup(R.string.APOFFMESSAGE);
		} else {
			// The progress indicator is shown and hidden right away, so on success nothing stays
			// on screen.
			showProgress(R.string.SERVERSEARCHINGMESSAGE);
			hideProgess();
		}
	}

	private void searchingServerList() {
		try {
			InetAddress ipAddr = ipAddressForWifi();
			ALog.v(String.valueOf(ipAddr));
			hideProgess();
			if (ipAddr != null) {
				showProgress(R.string.SERVERSEARCHINGMESSAGE);
				// Bound to the same port the requests are sent to (2058), so replies come back to
				// this socket. A second search while one is still running fails to bind and ends
				// in the SocketException catch.
				final DatagramSocket socket = new DatagramSocket(2058);
				socket.setBroadcast(true);
				socket.setSoTimeout(20000);
				threadSpawnReceiver(socket);
				// Gives the receiver thread time to enter receive() before the first request goes
				// out, so fast replies are not lost.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					ALog.printStackTrace(e);
				}
				threadSpawnSender(socket);
			} 
			else {
				ALog.i("no ip");
				showErrorPopup(R.string.APOFFMESSAGE);
				if (PrefUtil.getBoolean(MainActivity.this, PREFKEY.Simulation)) {
					if (simulationTimer == null)
						startSimulationMode();

				} else {
					initDisplay();
				}
			}
		} catch (SocketException e) {
			ALog.printStackTrace(e);
		}
	}
	private void threadSpawnSender(final DatagramSocket socket) {
		new Thread(new Runnable() {
			public void run() {
				sendSearchMessagesForRefresh(socket);
			}
		}).start();
	}
	// Collects replies until the socket times out, then keeps every address except our own.
	private void threadSpawnReceiver(final DatagramSocket socket) {
		new Thread(new Runnable() {
			public void run() {
				List<String> listArr = new ArrayList<>();
				listArr.addAll(receiveReplyFromServerForRefresh(socket));
				ALog.v("listArr count : "+listArr.size());
				AntennaMgr.serverArr.clear();
				InetAddress currentIP = ipAddressForWifi();
				ALog.v("currentIP : "+currentIP);
				for (String ip : listArr) {
					// Compares against InetAddress.toString(), which may carry a leading slash,
					// while the list holds getHostAddress() strings; a match therefore depends on
					// both forms being equal.
					if (!ip.equals(currentIP.toString())) {
						AntennaMgr.serverArr.add(ip);
					}
				}
				ALog.v("serverArr : "+AntennaMgr.serverArr);
				runOnUiThread(new Runnable() {
					public void run() {
						finishSearchingServer();
					}
				});
			}
		}).start();
	}
	private void finishSearchingServer() {
		ALog.v("serverArr : "+AntennaMgr.serverArr);
		hideProgess();
		// Nothing answered: falls back to simulation when it is enabled, otherwise resets the
		// display.
		if (AntennaMgr.serverArr.size() == 0) {
			showErrorPopup(R.string.NOTSEARCHSERVERMESSAGE);
			if (PrefUtil.getBoolean(MainActivity.this, PREFKEY.Simulation)) {
				if (simulationTimer == null)
					startSimulationMode();
			} else {
				initDisplay();
			}
		} else {			
			// Servers were found: the current connection is dropped and the broadcast login mode
			// is set.
			AntennaMgr.Inst.disconnect();
			AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
		}
	}
	/**
	 * Blocking loop with no normal exit: only a SocketException or IOException, normally the
	 * timeout set by the caller, ends it and returns what was gathered so far. An empty list means
	 * no reply came before the timeout.
	 */
	public List<String> receiveReplyFromServerForRefresh(DatagramSocket socket) {
		List<String> array = new ArrayList<>();
		try {
			// Each reply is read into the same 30-byte buffer, so a longer datagram is cut to 30
			// bytes; only the sender address is kept.
			byte[] receiveData = new byte[30];
			DatagramPacket receivePacket = new DatagramPacket(receiveData,
					receiveData.length);
			while (true) {
				socket.receive(receivePacket);
				InetAddress addr = receivePacket.getAddress();
				array.add(addr.getHostAddress());
				ALog.i("Recv addr : "+addr.getHostAddress()+", msg : "+new String(receivePacket.getData()));
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return array;
	}
	/**
	 * Sends UDP_MESSAGE_COUNTl requests 30 ms apart, raising the chance that one survives packet
	 * loss. With a count of 5, the loop takes about 150 ms.
	 */
	public void sendSearchMessagesForRefresh(DatagramSocket socket) {
		for (int i = 0; i < LocalizeString.UDP_MESSAGE_COUNTl; i++) {
			sendUnicastRequest(socket);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				ALog.printStackTrace(e);
			}
		}
	}
	private void sendUnicastRequest(DatagramSocket socket) {
		String msg = "2G3";
		DatagramPacket sendPacket = new DatagramPacket(msg.getBytes(), msg.length(),
				ipAddressForWifi(), 2058);
		try {
			socket.send(sendPacket);
		} catch (IOException e) {
			ALog.printStackTrace(e);
		}
	}

}
