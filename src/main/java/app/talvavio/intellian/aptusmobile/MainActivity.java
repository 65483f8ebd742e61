/*
 * Runs the main antenna-control screen. It logs in to an antenna controller through the shared
 * AntennaMgr singleton and turns each parsed packet arriving on its OnAntennaListener into entries
 * of the shared dataMap and static lists. It then pushes those values into the signal, status and
 * bottom views and into whichever fragment is showing. Screens are swapped by fragmentReplace
 * using integer indexes that getFragment maps to fragments; indexes 3 and 17 add edit and
 * change-satellite overlays on top instead of replacing the screen. Fragments and timers talk back
 * through "MainBroadcastAction" intents handled by MainBroadcastReceiver. When login by the stored
 * IP fails, the code falls back to a UDP search, and when the Simulation preference is set, a
 * Timer feeds canned values through the handler instead of live data.
 */
package app.talvavio.intellian.aptusmobile;

import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusmobile.data.MessageLog;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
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
import app.talvavio.intellian.aptusmobile.view.DialogTXEnable;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusmobile.view.TitleBar;
import app.talvavio.intellian.aptusphone.R;
import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.Constants.MY_BROADCAST_TYPE;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.norritix.intellian.aptusmobile.network.OnAntennaListener;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.ACU_LOAD_LIBRARY;
import com.talvavio.network.define.Struct.AXIS;
import com.talvavio.network.define.Struct.DIAGNOSIS_RESULT;
import com.talvavio.network.define.Struct.FILE_DIR;
import com.talvavio.network.define.Struct.LNB_DEFINE;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.MPU_TYPE;
import com.talvavio.network.define.Struct.POLARITY;
import com.talvavio.network.define.Struct.SAT_DEFINE;
import com.talvavio.network.define.Struct.SENSOR_TYPE;
import com.talvavio.network.define.Struct.STABILIZER_WORK;
import com.talvavio.network.define.Struct.SUM_COMMAND_GYRO;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.TVRO_DIAGNOSIS;
import com.talvavio.network.define.Struct.TX_ENABLE_BIT;
import com.talvavio.network.define.Struct.VSAT_DIAGNOSIS;
import com.talvavio.network.define.Struct.WORK_STATUS_ADDITIONAL_TYPE;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AListUtil;
import com.talvavio.util.ALog;
import com.talvavio.util.ANetwork;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static com.norritix.intellian.aptusmobile.network.AntennaMgr.Inst;
import static com.norritix.intellian.aptusmobile.network.AntennaMgr.satinfoArr;
import static com.talvavio.network.define.Struct.AXIS.AZ;
import static com.talvavio.network.define.Struct.AXIS.CL;
import static com.talvavio.network.define.Struct.AXIS.EL;
import static com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE;
import static com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_INSTALL_ADJUST;
import static com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM;
import static com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET;
import static com.talvavio.network.define.Struct.SENSOR_TYPE.SENSOR_GYRO_BLAS_OFFSET;
import static com.talvavio.network.define.Struct.SYSTEM_PARAMETER.SAT_TYPE_C;

/**
 * Main screen: holds the main views, the satellite fragments, the side menu
 * drawer and the receivers for home button and app broadcasts.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {
	
	final String TAG = MainActivity.class.getSimpleName();
	
	private TitleBar mTitleBar; 
	
	/**
	 * Null until onTXEnable opens the TX-enable dialog. setTXEnable and sendModemTXEnable copy
	 * each flag into it only when it is non-null, so the signal view is updated either way.
	 */
	private DialogTXEnable txEnableView = null;
	
	private LinearLayout layout_dimming;
	private LinearLayout bottom_simulation_mode;
	public MainSignalView layout_signal;
	private MainStatusView layout_status;
	private MainBottomView bottom_view;
	
	/**
	 * Guards onResume so the main guide screen is launched at most once per activity instance,
	 * even while the MainManual preference is still false.
	 */
	private boolean isMainManual = false;
	
	/**
	 * Index of the hosted full-screen fragment, using the same numbers as getFragment's cases.
	 * Many packet handlers cast mCurrentFragment based on this number (0 home, 1 heading, 2
	 * parameters, 4 diagnostic, 5 manual search, 8 load satellite, 9 debug, 10 backup, 12
	 * blockage, 14 modem), so the two must always be set together. The overlays 3 and 17 leave it
	 * unchanged.
	 */
	public int mCurrentIndex = 0; 
	// Orders satellites by their index, compared as zero-padded two-digit strings
	public static Comparator<SatInfo> satInfoComparator = new Comparator<SatInfo>()
    {
        @Override
        public int compare(final SatInfo sat1, final SatInfo sat2)
        {
            // Example: index 3 becomes "03" and index 12 becomes "12", and "03" sorts before "12".
            // The padding makes string order agree with numeric order for indexes from 0 to 99.
            final String lhsFirstName = String.format("%02d", sat1.index);
            final String rhsFirstName = String.format("%02d", sat2.index);
            return lhsFirstName.compareTo(rhsFirstName);
        }
    };
	
    /**
     * Set only by fragmentReplace for non-overlay fragments. The edit and change overlays are
     * tracked in the two fields below instead.
     */
    public Fragment mCurrentFragment;
    /**
     * A non-null value means the overlay is currently added over content_frame. removeMenuView,
     * goHome and fragmentReplace remove the overlay and reset this field to null, and
     * setCurrentViewVisibility reads these fields to pick the layout.
     */
    public ChangeSatelliteFragment mChangeSatelliteFragment;
    public EditSatelliteFragment mEditSatelliteFragment;
    /**
     * Holds the most recent fragment built for index 8. getFragment replaces it each time that
     * index is opened.
     */
    public LoadSatelliteFragment loadSatelliteFragment = null;
    private MenuView menuView;
    private FrameLayout content_frame;
    
    /**
     * Created during field initialisation of the activity, so it runs messages on the activity's
     * main thread. Timer and network callbacks use it for simulation ticks and for delayed write()
     * and getDataFromACU() calls.
     */
    private Handler mHandler = new MyHandler(this);
		
	/**
	 * Registered for "MainBroadcastAction" in onCreate and unregistered in onDestroy. It carries
	 * commands from fragments and timer tasks into this activity.
	 */
	private BroadcastReceiver mainBroadcastReceiver = new MainBroadcastReceiver();
	private HomeButtonReceiver mHomeButtonReceiver;
	/**
	 * The show* helpers hide any existing popup before creating a new one, so at most one progress
	 * dialog and one message dialog are shown at a time.
	 */
	private CusPopupDialog mProgressDialog = null;
	private CusPopupDialog mCustomDialog = null;
	private SimpleSideDrawer mMenuDrawer;
	
    private Button loginButton_phone;
	
	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is sent by the system when the user leaves with keys such as
	 * Home. The activity then drops the keep-screen-on flag and finishes instead of staying in the
	 * background.
	 */
	private class HomeButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "HomeButtonReceiver()");
			MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			MainActivity.this.finish();
		}
	}

	/**
	 * A non-null value means simulation ticks are scheduled. Callers test it before
	 * startSimulationMode so a second timer is not started, and stopSimulationMode cancels it and
	 * sets it back to null.
	 */
	private Timer simulationTimer = null;


	/**
	 * Callbacks from AntennaMgr for connection, login and packets. The listener is passed to
	 * AntennaMgr in loginIp, and every handler below writes shared state and views owned by this
	 * activity.
	 */
	private OnAntennaListener listener = new OnAntennaListener() {
		@Override
		public void onFailed() {
			// A failed connect ends the attempt: the progress dialog is hidden, an error is shown,
			// all cached antenna state is reset and the screen may sleep again.
			hideProgess();
			showErrorPopup(R.string.NOTCONNECTSOKETMESSAGE);
			initDisplay();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		public void onDisconnected() {
			onErrorEncountered();
		}

		@Override
		public void onErrorEncountered() {
			// Setting isTimeout makes a later timerTimerOut do nothing, so the timeout task does
			// not start a second recovery after this one.
			if (AntennaMgr.isTimeout == false) {
				AntennaMgr.isTimeout = true;
			}

			hidePopup();
			AntennaMgr.Inst.disconnect();

			// Login is stored as false before choosing a recovery, so goHome and the menu treat
			// the app as logged out.
			PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// Recovery depends on how the session was reached. From an IP login it falls back to a
			// UDP server search. If a search already failed it shows an error. After a normal
			// session (NONE) it reports the disconnect, arms IP mode for the next login, and
			// either restarts simulation or clears the display.
			if (!isFinishing()) {
				if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.IP) {
					AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
					searchingServerList();
				}
				else if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.BROADCAST) {
					showErrorPopup(R.string.NOTSEARCHSERVERMESSAGE);
				}
				else if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.NONE) {
					showErrorPopup(R.string.DISCONNECTMESSAGE);
					
					AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.IP;
					if (PrefUtil.getBoolean(getApplicationContext(),
							PREFKEY.Simulation)) {
						if (simulationTimer == null)
							startSimulationMode();
					} else {
						
						initDisplay();

					}
				}
			}
		}

		@Override
		public void onUsername() {
			String username = PrefUtil.getString(getApplication(),
					PREFKEY.IA_ID);
			// The stored user name is sent with a CRLF line ending, and onPassword does the same
			// with the password. Nothing is sent other than the preference values.
			AntennaMgr.Inst.sendUsername(username + "\r\n");
		}

		@Override
		public void onPassword() {
			String password = PrefUtil.getString(getApplication(),
					PREFKEY.IA_PWD);
			AntennaMgr.Inst.sendPassword(password + "\r\n");
		}

		@Override
		public void onLoginSuccess(String login, int mode) {
			// Live data replaces simulation, so the simulation timer is cancelled and loginMode is
			// set to NONE. A later disconnect then takes the NONE branch of onErrorEncountered.
			stopSimulationMode();
			AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.NONE;
			hideProgess();
			PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, true);

			// Tells every receiver of "MainBroadcastAction", including fragments, that the
			// connection is up.
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Connection_OK.ordinal());
			sendBroadcast(intent);

			// mode picks which login message is shown: 0 and 1 show different texts, and any other
			// value shows no popup.
			if (mode == 0) {
				showConfirmPopup(R.string.LOGINPASSMESSAGE);
				bottom_view.initDisplay();
			} else if (mode == 1) {
				showConfirmPopup(R.string.LOGINOKMESSAGE);
				bottom_view.initDisplay();
			}

			// After login the home screen is always shown, and any satellite overlay is removed
			// first.
			goHome();

			AntennaMgr.isConnecting = true;

			// Waits 2000 ms before write() asks for the full antenna information. write() also
			// schedules the later information check.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					write();
				}
			}, 2000);

			// The screen stays on while a session is active. Every disconnect path clears this
			// flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		public void onLoginFailed() {
			hideProgess();
			PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
			showErrorPopup(R.string.LOGINFAILMESSAGE);
			// Resets the prompt flags so the next attempt sends the user name and password again.
			AntennaMgr.isConnecting = false;
			AntennaMgr.isIDInput = false;
			AntennaMgr.isPWDInput = false;
			AntennaMgr.Inst.disconnect();			
			
			initDisplay();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		public void onPacket(UIF uif) {

			// Packets that arrive while the activity is finishing are dropped, so the views and
			// fragments are not touched after finish().
			if (isFinishing())
				return;


			switch (uif) {

			case UIF_COMMAND_ACK: {
				// Packet fields are stored in dataMap under "<code>_<field index>". A first field
				// of -1 shows the no-setup-mode message; any other value is ignored.
				int data0 = AntennaMgr.Inst.dataMap.intValue(uif.code + "_" + 0);

				if (data0 == -1) {
					showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				}
			}
				break;
			case UIF_SYSTEM_INFORMATION:
				sendSI();
				break;
			case UIF_SEND_ANT_STATUS:
				sendAntStatus();
				break;
			case UIF_SEND_ANT_INFORMATION:
				sendAntInformation();
				break;
			case UIF_SEND_PRODUCT_NAME:
				sendProductName();
				break;
			case UIF_SEND_LOCAL_FREQUENCY:
				sendLocalFreq();
				break;
			case UIF_SEND_DIAGNOSIS: {
				// The diagnostic list is built lazily for the current model the first time a
				// diagnosis packet arrives. initDisplay clears it again on reset.
				if (AntennaMgr.diagnosticArr.size() == 0 )
					addDiagnosticInfo();
				
				
				List<DiagnosticInfo> diagArr = AntennaMgr.diagnosticArr;
							
				VSAT_DIAGNOSIS type = AntennaMgr.Inst.dataMap.classValue(uif.code + "_0", VSAT_DIAGNOSIS.class );
				DIAGNOSIS_RESULT result = AntennaMgr.Inst.dataMap.classValue(uif.code + "_1", DIAGNOSIS_RESULT.class );
				String title = null;
				
				MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
				SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
				
				// Finds the list entry whose getIndex equals the reported type's value. index
				// stays -1 when no entry matches, and then nothing is updated and no broadcast is
				// sent.
				int index = -1;
				DiagnosticInfo dinfo;
				for ( int i=0 ; i<diagArr.size() ; i++ ) {
					dinfo = diagArr.get(i);
					if ( dinfo.getIndex() == type.value ) {
						index = i;
						break;
					}
				}
				
				int start = VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_COMMUNICATION.ordinal();
				if ( index != -1 ) {
					dinfo = diagArr.get(index);
					dinfo.setResult(result);
					dinfo.setChecked(false);
					
					// A clear result for the whole-system entry removes the stored error key, and
					// break leaves the switch at once. The READY sweep and the diagnostic
					// broadcast below are therefore skipped for this case.
					if ( type == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ALL ) {
						if ( result == DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR ) {				
							AntennaMgr.Inst.dataMap.remove(KEY.Dianostic_Error);
							break;
						} 
					} else {
						if ( result == DIAGNOSIS_RESULT.DIAGNOSIS_FAILED ) {
							// Any failed single item lights the error button on the signal view
							// and rewrites the entry's title from its current text.
							layout_signal.setErrorButton(true);
							title = dinfo.getTitle();
							
							if ( 
									(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) || 
									(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO && mType == MODEL_TYPES.MODEL_SERIES_T240CKU)
							) {
								// Because start is subtracted on both sides, this test is true
								// only when type is DIAGNOSIS_VSAT_SENSOR_BOX. For VSAT systems,
								// or TVRO with the T240CKU model, that title has its line breaks
								// replaced by spaces.
								if ( (type.ordinal() - start) == ( VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SENSOR_BOX.ordinal() - start ) ) {
									title = title.replaceAll("\n", " ");				
								} 							
							} 
							dinfo.setTitle(title);
						}
					}
				
					
					// 이전것들중에서 READY상태인 것을 CLEAR로 바꿈
					DiagnosticInfo dbefore;
					// Entries listed before the reported one that are still READY are marked
					// CLEAR, unless the current result is a failure. For example, with entries 0–5
					// and a pass on entry 3, READY entries 0–2 become CLEAR.
					for ( int i=0 ; i<index ; i++ ) {
						dbefore = diagArr.get(i); 
						if ( ( result != DIAGNOSIS_RESULT.DIAGNOSIS_FAILED ) && (dbefore.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY) ) {
							dbefore.setResult(DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR);
						} 
					}
					
					// Index 4 is the diagnostic screen. It receives the position of the changed
					// entry so it can redraw that row.
					if (mCurrentIndex == 4) {
						Intent intent = new Intent();
						intent.setAction("MainBroadcastAction");
						intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Diagnosis_Check.ordinal());
						intent.putExtra("INDEX", index);
						getApplicationContext().sendBroadcast(intent);
					}
				}
			
			}
				break;
			case UIF_SEND_ANT_POS:
				sendAntPos();
				break;

			case UIF_SEND_ETC: {
				// The first field selects which setting the second field reports. The code
				// compares it with fixed values and stores nothing for any other value.
				int data0 = AntennaMgr.Inst.dataMap.intValue(uif.code + "_0");
				int data1 = AntennaMgr.Inst.dataMap.intValue(uif.code + "_1");
				if (data0 == 0x0000_08E8) {
					// A second field of 0 turns debug and save mode off and 1 turns them on. 0x04
					// and 0x05 turn ParamMode off and on, and any other value changes nothing.
					if (data1 == 0) {
						AntennaMgr.Inst.dataMap.put(KEY.DebugMode, false);
						AntennaMgr.Inst.dataMap.put(KEY.SaveMode, false);
					}
					else if (data1 == 1) {
						AntennaMgr.Inst.dataMap.put(KEY.DebugMode, true);
						AntennaMgr.Inst.dataMap.put(KEY.SaveMode, true);
					}
					else if (data1 == 0x04) {
						AntennaMgr.Inst.dataMap.put(KEY.ParamMode, false);
					}
					else if (data1 == 0x05) {
						AntennaMgr.Inst.dataMap.put(KEY.ParamMode, true);
					}

				} else if (data0 == 80) {
					// A second field of 1 shows the GPS-ok image. Any other value shows the
					// GPS-fail image on the status view and on the home, heading or parameter
					// screen.
					if (data1 == 1)
						setGPSImage(true);
					else
						setGPSFailImage();
				}
				else if (data0 == Struct.COMMAND_ETC.ETC_NBD_VERSION_CHECK.value) {
					// 0 and 1 set CheckNBD to false or true. Other values leave the stored flag
					// unchanged.
					if (data1 == 0) AntennaMgr.Inst.dataMap.put(KEY.CheckNBD, false);
					else if (data1 == 1) AntennaMgr.Inst.dataMap.put(KEY.CheckNBD, true);
				}
			}
				break;
			case UIF_SET_HEADING: { // Heading SetUp
				// The heading arrives in hundredths of a degree: 12345 becomes 123.45 and is shown
				// as "123.45˚". A negative value is ignored, so the previous heading stays on
				// screen.
				float headingLastBit =  AntennaMgr.Inst.dataMap.floatValue(uif.code+"_0");

				if (headingLastBit >= 0) {
					AntennaMgr.headRadians = headingLastBit/100.0f;
					
					setHeadingImage(true);
					
					String str = String.format("%.2f\u02da", AntennaMgr.headRadians);
					
					layout_status.setHeading(str);

					// The casts rely on mCurrentIndex: index 0 always holds HomeFragment and index
					// 1 always holds HeadingDeviceFragment.
					if (mCurrentIndex == 0)
						((HomeFragment) mCurrentFragment).setHeading(str);
					
					if (mCurrentIndex == 1)
						((HeadingDeviceFragment) mCurrentFragment).setHeading(str);
					
					// Removing the flag makes setAzimuth show "-- -- --" for absolute azimuth
					// until a later packet sets the flag again.
					AntennaMgr.Inst.dataMap.remove(KEY.Heading_Connect_Flag);
				}
			}
				break;
			case UIF_STAB_JOB_COMMAND: {
				// Only the STAB_CHECK_SCALE job result is handled, and only while the parameter
				// screen is showing. That screen receives the additional status from field 1.
				Struct.STABILIZER_WORK type =  AntennaMgr.Inst.dataMap.classValue(uif.code + "_0", STABILIZER_WORK.class);
				STABILIZER_WORK stabCheckScale = STABILIZER_WORK.STAB_CHECK_SCALE;				
				 
				if (type == stabCheckScale) {
					if (mCurrentFragment instanceof SetParameterFragment) {
						Struct.WORK_STATUS_ADDITIONAL_TYPE result = AntennaMgr.Inst.dataMap.classValue(uif.code + "_1", WORK_STATUS_ADDITIONAL_TYPE.class);
						((SetParameterFragment)mCurrentFragment).ratesensorImageView(result);
					}
				}
			}
				break;
			case UIF_STAB_SET_PARAMETER:	     
				setSTABParam();
				break;
			case UIF_MODEM_PROTOCOL:
				sendModemProtocol();
				break;
			case UIF_SEND_MODEM_TX_ENABLE:
				sendModemTXEnable();
			break;
			case UIF_BLOCK_ZONE:
				// Index 12 is the blockage screen. It reloads its zones and then gets an
				// Ant_Information broadcast to redraw.
				if (mCurrentIndex == 12) {
					((BlockageFragment)mCurrentFragment).initializeData();
					Intent intent = new Intent();
					intent.setAction("MainBroadcastAction");
					intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Ant_Information.ordinal());
					getApplicationContext().sendBroadcast(intent);
				}
			
			break;
			case UIF_SYSTEM_TYPE:
				setSystemParam();
			break;
			case UIF_DIAGNOSIS_RESULT :
				saveDiagnosticResult();
			break;
			case UIF_POL_CHANGE:
				// Index 5 is the manual-search screen, which redraws its polarity display.
				if (mCurrentIndex == 5) {
					((ManualSearchFragment)mCurrentFragment).showPolarity();
				}
			break;

			}
		}

		@Override
		public void onPacket(UIF uif, String packet) {

			if (isFinishing())
				return;

			switch (uif) {
			// Both message kinds go to saveDebugMessage. That method decides from the UIF which
			// log file, if any, receives the line.
			case UIF_SEND_MESSAGE:
				saveDebugMessage(uif, packet);
				break;
			case UIF_SEND_MESSAGE_LOG:
				saveDebugMessage(uif, packet);
				break;
			}
		}

		@Override
		public void onPacket(UIF uif, String[] tokens) {

			if (isFinishing())
				return;

			switch (uif) {
			case UIF_SEND_SW_VERSION:
				sendAntSoftwareVersion(tokens);
				break;
			case UIF_SEND_SAT_INFO:
			{
				// Stores the row in niArr keyed by tokens[0]. A row with the same key is replaced
				// in place; otherwise the row is appended when the loop reaches the last element.
				// Example: keys [1,2] plus key 3 gives [1,2,3], while a new key 2 replaces the old
				// row 2.
				if(AntennaMgr.niArr.size() == 0){
					AntennaMgr.niArr.add(tokens);
				}
				else{
					for(int i=0; i<AntennaMgr.niArr.size(); i++){
						if(AntennaMgr.niArr.get(i)[0].equals(tokens[0])){
							AntennaMgr.niArr.remove(i);
							AntennaMgr.niArr.add(i, tokens);
							break;
						}
						else{
							if(i==AntennaMgr.niArr.size()-1)
								AntennaMgr.niArr.add(tokens);
						}
					}
				}
			}
			break;
			case UIF_SEND_SAT_INFO_SPARE:
				// Same keyed replace-or-append as above, applied to the spare satellite rows in
				// nuArr.
				if(AntennaMgr.nuArr.size() == 0){
					AntennaMgr.nuArr.add(tokens);
				}
				else{					
					for(int i=0; i<AntennaMgr.nuArr.size(); i++){
						if(AntennaMgr.nuArr.get(i)[0].equals(tokens[0])){
							AntennaMgr.nuArr.remove(i);
							AntennaMgr.nuArr.add(i, tokens);
							break;
						}
						else{
							if(i==AntennaMgr.nuArr.size()-1)
								AntennaMgr.nuArr.add(tokens);
						}
					}
				}
				break;
			case UIF_SEND_TR_INFO:
				// Same keyed replace-or-append, applied to the transponder rows in ntArr.
				// setTVROSatelliteList pairs these rows with niArr by position.
				if(AntennaMgr.ntArr.size() == 0){
					AntennaMgr.ntArr.add(tokens);
				}
				else{					
					for(int i=0; i<AntennaMgr.ntArr.size(); i++){
						if(AntennaMgr.ntArr.get(i)[0].equals(tokens[0])){
							AntennaMgr.ntArr.remove(i);
							AntennaMgr.ntArr.add(i, tokens);
							break;
						}
						else{
							if(i==AntennaMgr.ntArr.size()-1)
								AntennaMgr.ntArr.add(tokens);
						}
					}
				}
				break;
			case UIF_SEND_POWER: {
				
				MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
				SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
				
				// tokens[0] is parsed before the model checks, so a non-numeric first token throws
				// here whatever the model.
				int tmp = Integer.parseInt(tokens[0]);

				if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
					
					if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {

						// For T240CKU, and for VSAT below, only two-token packets are used. The
						// LNB power code is kept as plain digits, which showVSATSatelliteInfo maps
						// "0"–"3" to labels.
						if( tokens.length == 2 ) {
							AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
									String.valueOf(tmp));

							showVSATSatelliteInfo();
						}
					} else {
						// Other TVRO models are handled only when Constants.isTVRO is set. Power
						// keeps the raw code for showTVROSatelliteInfo.
						if (Constants.isTVRO) {
							AntennaMgr.Inst.dataMap.put(KEY.Power, tmp);
							// Validates the code first. An unknown value makes valueOf throw, and
							// the break after logging leaves the switch before LNBPower is
							// changed.
							try {
								LNB_DEFINE.valueOf(tmp);
							} catch (IllegalArgumentException e) {
								ALog.w(e.getLocalizedMessage());
								break;
							}

							// Maps the LNB code to a display label: VER gives 13V, HOR gives 18V,
							// and the HIGH variants add 22 kHz.
							switch (LNB_DEFINE.valueOf(tmp)) {

							case VER_LOW:
								AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
										"13V");
								break;
							case HOR_LOW:
								AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
										"18V");
								break;
							case VER_HIGH:
								AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
										"13V + 22Khz");
								break;
							case HOR_HIGH:
								AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
										"18V + 22Khz");
								break;
							default:
								break;
							}
						}
					}

				} else if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {

					if( tokens.length == 2 ) {
						AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
								String.valueOf(tmp));

						showVSATSatelliteInfo();
					}
				}
			} break;
			case UIF_SEND_VOLTAGE: {
				
				// Voltages arrive in tenths of a volt: "240" becomes "24.0V". A zero reading is
				// stored as "- - -". Packets without exactly three tokens are ignored.
				if( tokens.length == 3 ) {
					MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
					SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
				
					
					float antvolt = Float.parseFloat(tokens[0]);
					float acuvolt = Float.parseFloat(tokens[1]);
					float pmuvolt = Float.parseFloat(tokens[2]);
					
					String buffer = null;
					if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
						if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {
							if (antvolt == 0.0f)
								AntennaMgr.Inst.dataMap.put(KEY.AntPower, "- - -");
							else {
								buffer = String.format("%.1fV", antvolt/10f);
								AntennaMgr.Inst.dataMap.put(KEY.AntPower, buffer);
							}
							
							if (acuvolt == 0.0f)
								AntennaMgr.Inst.dataMap.put(KEY.ACUPower, "- - -");
							else {
								buffer = String.format("%.1fV", acuvolt/10f);
								AntennaMgr.Inst.dataMap.put(KEY.ACUPower, buffer);
							}

							if (pmuvolt == 0.0f)
								AntennaMgr.Inst.dataMap.put(KEY.BUCPower, "- - -");
							else {
								buffer = String.format("%.1fV", pmuvolt/10f);
								AntennaMgr.Inst.dataMap.put(KEY.BUCPower, buffer);
							}
						} else {
							// Other TVRO models store only antenna and ACU voltages, and copy them
							// straight into the drawer's hardware section.
							if (Constants.isTVRO) {
								String antvoltStr = String.format("%.1fV", antvolt/10f);
								String acuvoltStr = String.format("%.1fV", acuvolt/10f);
																
								AntennaMgr.Inst.dataMap.put(KEY.AntVoltage, antvoltStr);
								AntennaMgr.Inst.dataMap.put(KEY.ACUVoltage, acuvoltStr);
								menuView.bottom_menu.setHwAntVolt(antvoltStr);
								menuView.bottom_menu.setHwACUVolt(acuvoltStr);
							}
						}
					} 
					else if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
						
						if (antvolt == 0.0f)
							AntennaMgr.Inst.dataMap.put(KEY.AntPower, "- - -");
						else {
							buffer = String.format("%.1fV", antvolt/10f);
							AntennaMgr.Inst.dataMap.put(KEY.AntPower, buffer);
						}

						if (acuvolt == 0.0f)
							AntennaMgr.Inst.dataMap.put(KEY.ACUPower, "- - -");
						else {
							buffer = String.format("%.1fV", acuvolt/10f);
							AntennaMgr.Inst.dataMap.put(KEY.ACUPower, buffer);
						}

						if (pmuvolt == 0.0f)
							AntennaMgr.Inst.dataMap.put(KEY.BUCPower, "- - -");
						else {
							buffer = String.format("%.1fV", pmuvolt/10f);
							AntennaMgr.Inst.dataMap.put(KEY.BUCPower, buffer);
						}

					}
				}
			}
				break;
			case UIF_SEND_SERIAL_NO: {

				KEY k = null;
				// With four tokens, the first three are numeric chunks and the last is the MPU
				// type. Each chunk is converted with AString.long2str and the results are joined.
				// A type not listed leaves k null.
				if (tokens.length == 4) {
					String vStr = "";

					MPU_TYPE i = MPU_TYPE.valueOf(Integer.parseInt(tokens[tokens.length - 1]));

					if (i == MPU_TYPE.MPU_ACU) k = KEY.ACUMain_Serial;
					else if (i == MPU_TYPE.MPU_ACU_GYRO) k = KEY.ACUGyro_Serial;
					else if (i == MPU_TYPE.MPU_PCU) k = KEY.PCU_Serial;
					else if (i == MPU_TYPE.MPU_MOTOR_CONTROLLER) k = KEY.Stabilizer_Serial;
					else if (i == MPU_TYPE.MPU_LIB_VERSION) k = KEY.Library_Serial;
					else if (i == MPU_TYPE.MPU_ACU_MODEM) k = KEY.ACUModem_Serial;
					else if (i == MPU_TYPE.MPU_ALL) k = KEY.ALL_Serial;
					else if (i == MPU_TYPE.MPU_POL) k = KEY.POL_Serial;

					for (int i2=0; i2 < tokens.length-1; i2++) {
						String tmpStr = tokens[i2];
						vStr = String.format("%s%s", vStr, AString.long2str(Long.valueOf(tmpStr).longValue()));
					}
					AntennaMgr.Inst.dataMap.put(k, vStr);
				}
				else if (tokens.length == 3) {	
					String vStr = "";
					
					for (int i=0; i < tokens.length; i++) {
						String tmpStr = tokens[i];
						vStr = String.format("%s%s", vStr, AString.long2str(Long.valueOf(tmpStr).longValue()));
					}
					AntennaMgr.Inst.dataMap.put(KEY.PCU_Serial, vStr);
				}
				// Runs after either form, so the drawer and preferences pick up any serial that
				// changed.
				sendSerialNo();
			}
				break;
			case UIF_GYRO_SEND:
			{
				// tokens[0] selects the gyro command. Heading-device and NMEA baud-rate replies
				// are passed to AntennaMgr, the NMEA sentence setting is stored, and any other
				// command is parsed from dataMap by sendGYRO.
				SUM_COMMAND_GYRO command_gyro = SUM_COMMAND_GYRO.valueOf(Integer.parseInt(tokens[0]));
				
				if (command_gyro == SUM_COMMAND_GYRO.GYRO_HEADING_DEVICE) {
					AntennaMgr.Inst.showHeadingDevice();
				}
				else if (command_gyro == SUM_COMMAND_GYRO.GYRO_NMEA_BAUDRATE) {
					AntennaMgr.Inst.showNMEABaudrate();
				}
				else if (command_gyro == SUM_COMMAND_GYRO.GYRO_NMEA_OUT_SENTENCE) {
					AntennaMgr.Inst.dataMap.put(KEY.GPSProtocol, Integer.parseInt(tokens[1]));
				}
				else {
					sendGYRO();
				}
			}
				break;
			case UIF_LOAD_LIBRARY:
				// Only the end-of-load marker is handled. The load-satellite screen (index 8) then
				// reloads from the ACU and turns off its upload and delete buttons.
				if ( Integer.parseInt(tokens[0]) == ACU_LOAD_LIBRARY.LOAD_LIBRARY_END.value) {
					if (mCurrentIndex == 8) {
						((LoadSatelliteFragment) mCurrentFragment).onGetFromACU();
						((LoadSatelliteFragment) mCurrentFragment)
								.setEnableUpload(false);
						((LoadSatelliteFragment) mCurrentFragment)
								.setEnableDeleteSat(false);
					}
				}
				break;
			}
		}

		@Override
		public void onUpdateUI() {
			// Rebuilds the satellite lists and labels from dataMap first, then refreshes the
			// application-wide values, then redraws the model-specific layout and notifies the
			// visible screen.
			settingDisplayWithOwner();
			((MainApplication)getApplication()).setDefinedValue();

			animatingAntenna();
		}

		@Override
		public void processMessages() {
			// KEY.Messages holds a queue of outgoing commands. Each call sends the head of the
			// queue, and an empty queue finishes the batch.
			List<String> messageList = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
			
			if (messageList != null) {

				List<String> msgArr = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class));

				// An empty queue ends the batch: the stored list and edit message are reset, the
				// progress dialog is hidden, and any pending add or setup follow-up runs.
				if (msgArr.size() == 0) {

					AntennaMgr.Inst.dataMap.put(KEY.Messages, msgArr);

					AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, "");

					hideProgess();

					// A satellite added from the load screen is pulled back from the ACU once
					// every queued command has gone out.
					if (mCurrentIndex == 8
							&& ((LoadSatelliteFragment) mCurrentFragment).isAdd) {
						((LoadSatelliteFragment) mCurrentFragment)
								.onGetFromACU();
						((LoadSatelliteFragment) mCurrentFragment).isAdd = false;
					}

					// A batch sent in setup mode ends with a fresh full-information request, and
					// the flag is then cleared.
					if (AntennaMgr.isSetupMode) {
						write();
						AntennaMgr.isSetupMode = false;
					}

				} else {

					// Progress uses the starting count in Messages_Count. With 5 commands and 3
					// still queued, the body's first line gets "\n3/5" appended, counting the one
					// about to be sent.
					if (mProgressDialog != null) {
						float cnt = AntennaMgr.Inst.dataMap.intValue(KEY.Messages_Count);
						float progress = (cnt - msgArr.size()) / cnt;
						
						ALog.v("cnt : " + cnt + ", progess : " + progress);
						
						String[] tmpArr = mProgressDialog.getBody().split("\n");
						ALog.v("msgArr : " + tmpArr);

						if (tmpArr.length != 0) {
							String msgStr = String.format("%s\n%d/%d", tmpArr[0], ((int)cnt - msgArr.size() + 1), (int)cnt);
							mProgressDialog.setBody(msgStr);
						}
					}

					ALog.v("msg : " + msgArr.get(0));

					AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, msgArr.get(0));

					// The head message is matched by UIF code: restart and setup use their
					// dedicated senders, an info-all request goes through write() so its check
					// timer is armed, and anything else is sent as-is.
					if (msgArr.get(0).contains(UIF.UIF_OP_RESTART.code)) {
						AntennaMgr.Inst.sendAntRestart();
					} else if (msgArr.get(0).contains(UIF.UIF_OP_SETUP.code)) {
						AntennaMgr.Inst.sendAntSetUp();
					} else if (msgArr.get(0).contains(UIF.UIF_REQUEST_ANT_INFO_ALL.code)) {
						write();
					} else {
						AntennaMgr.Inst.send(msgArr.get(0));
					}
				}
			
			}

		}

		@Override
		public void updateView_checkSetupWithOwner(byte[] buffer) {
			// Upload progress is forwarded only while the update screen is showing and has an
			// upload in progress.
			if (mCurrentFragment instanceof UpdateFragment) {
				UpdateFragment update = (UpdateFragment) mCurrentFragment;

				if (update.isUpload) {
					update.checkSetupWithOwner(buffer);
				}
			}
		}

		@Override
		public void updateView_startBUpload(byte value) {
			if (mCurrentFragment instanceof UpdateFragment) {
				UpdateFragment update = (UpdateFragment) mCurrentFragment;

				// Only a byte equal to 0xAB starts the boot upload. When isAntBoot is set, the
				// upload also needs isStartACUBoot.
				if ((value&0xFF) == 0xAB) {					
					if (!update.isAntBoot) {						
						update.startBUpload();
					} else {
						if (update.isStartACUBoot)
							update.startBUpload();
					}
				}
			}
		}

		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ULog.w(TAG, "onCreate()");
		// The order matters: initView finds the views, initMenuDrawer creates menuView, and
		// fragmentReplace, initDisplay and loginIp all use those views, so they must already
		// exist.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initView();
		initData();
		initMenuDrawer();
		fragmentReplace(0, null);
		
		// A fresh activity starts with isTimeout false, so the first connect timeout is allowed to
		// run its recovery.
		AntennaMgr.isTimeout = false;
		
		String idStr = PrefUtil.getString(MainActivity.this, PREFKEY.IA_ID);
		String pwStr = PrefUtil.getString(MainActivity.this, PREFKEY.IA_PWD);

		// Stores the default controller address the first time, so loginIp always finds a value.
		if (PrefUtil.getString(this, PREFKEY.ConnectIP) == null) PrefUtil.putString(this, PREFKEY.ConnectIP, Constants.CONNECT_IP);
		
		// Auto-login runs only when both a user name and a password are stored and AutoLogin is
		// on. Otherwise the app starts logged out, in simulation or on a blank display.
		if (idStr != null && pwStr != null && PrefUtil.getBoolean(MainActivity.this, PREFKEY.AutoLogin)) {
			loginIp();
		} else {
			PrefUtil.putBoolean(MainActivity.this, PREFKEY.Login, false);

			if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
				startSimulationMode();
			} else initDisplay();
		}

		// Receivers are registered after the first screen is set up, and both are unregistered in
		// onDestroy.
		registBroadcastReceiver();
		
		mHomeButtonReceiver = new HomeButtonReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeButtonReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The guide is shown only when the MainManual preference is false, and isMainManual stops
		// it reopening on each resume of this instance.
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
		
		// logout disconnects and clears the saved region keys. While the activity is finishing,
		// logout skips its popup, broadcast and display reset.
		logout();
		
		if (AntennaMgr.Inst.isConnected()) AntennaMgr.Inst.disconnect();

		unregisterBroadcastReceiver();
		
		unregisterReceiver(mHomeButtonReceiver);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onBackPressed() {
		Log.w(TAG, "onBackPressed()");
		
		// Back first closes the topmost overlay, screen, drawer or bottom panel. Only when
		// removeMenuView finds nothing to close does the activity finish.
		if (removeMenuView()) return;

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	@Override
	public void onClick(View v) {
		// While the bottom panel is expanded, any click only collapses it and does nothing else.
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
			// The menu list is refreshed, and the guide may be started, only when the drawer is
			// about to open, not when it is about to close.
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
		// The dimming layer and the title-bar menu icon follow the drawer state that
		// SimpleSideDrawer reports.
		if(open) {
			layout_dimming.setVisibility(View.VISIBLE);
			mTitleBar.menuButtonImage(true);
		} else {
			layout_dimming.setVisibility(View.GONE);
			mTitleBar.menuButtonImage(false);
		}
	}
	
	@Override
	public void onMenuClick(MenuView.MenuId ids) {
		
		// When an ACU is known to be an old one (NewACUFlag false), the update menu is refused
		// with a popup before anything else happens.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NewACUFlag)) {
			boolean newAcuFlag =  AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
			if (!newAcuFlag) {
				if (ids.ordinal() == Struct.MENU_TYPE.MENU_UPDATE.ordinal()) {
					showErrorPopup(R.string.NOTSUPPORTOLDACUMESSAGE);
					return;
				}
			}
		}
		
		// In simulation mode the drawer is not toggled here; the menu target is opened with the
		// drawer left as it is.
		if(AntennaMgr.isSimulationMode == false)
			mMenuDrawer.toggleRightDrawer();
		
		// Target 13 opens SpectrumActivity for a result instead of a fragment. Target 15
		// (settings) shows its guide once while SettingManual is false.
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
		// Opens the TX-enable dialog. setTXEnable and sendModemTXEnable keep its flags up to date
		// while txEnableView is set.
		txEnableView = DialogTXEnable.newInstance(this);
		txEnableView.show(getFragmentManager(), "dialog");
		AntennaMgr.isTXEnable = true;
	}

	private void showError() {
		// Lists every failed diagnostic as "<title> Fail" on its own line. Nothing is shown when
		// there are no failures.
		if (AntennaMgr.diagnosticArr.size() <= 0) return;

		String errStr = "";
		
		for (DiagnosticInfo dinfo : AntennaMgr.diagnosticArr) {
			if (dinfo.getResult() == Struct.DIAGNOSIS_RESULT.DIAGNOSIS_FAILED) {
				errStr += dinfo.getTitle() + " Fail\n";
			}
		}

		if (UString.isEmpty(errStr) == false) {
			showErrorPopup("Error occurs.\n" + errStr);
		}
	}

	private void initView() {
		ULog.w(TAG, "initView()");

		// The title bar and the login button forward clicks to onClick. The dimming layer also
		// uses this activity as its listener, so clicks on it go through the same method.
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
		
		// Positions the bottom panel once at start-up from the Simulation preference.
		startBottom();
	}

	private void showBottomSimulationMode() {
		// In simulation mode the simulation banner is shown. Otherwise the banner is hidden and
		// the bottom panel made visible.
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
		// Resets everything learned from the antenna: angles, flags, satellite and server lists,
		// diagnostics and both dataMap and indexDic. The layouts are then redrawn for the default
		// model type.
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

		// Clearing dataMap removes ModelType too, which is why the default is stored again right
		// after.
		AntennaMgr.Inst.dataMap.clear();
		AntennaMgr.Inst.indexDic.clear();
		
		// clearing the map also removed the model type, so put the default back
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, (Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT));
		AntennaMgr.isConnecting = false;

		// Because AntModel was just cleared and ModelType was set to VSAT, this check always takes
		// the VSAT branch and calls changeDisplay(false).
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

		// Index 0 is always HomeFragment, so the cast is valid whenever the index matches.
		if (mCurrentIndex == 0)
			((HomeFragment) mCurrentFragment).initDisplay();

		layout_status.initDisplay();
		bottom_view.initDisplay();
	}

	/**
	 * true selects the TVRO layout and false the VSAT one. The flag goes to the home screen,
	 * bottom panel, status view and drawer footer.
	 */
	private void changeDisplay(boolean b) {
		
		if (mCurrentIndex == 0)
			((HomeFragment) mCurrentFragment).changeDisplay(b);

		bottom_view.changeDisplay(b);
		layout_status.changeDisplay(b);
		menuView.bottom_menu.changeDisplay(b);

	}

	/**
	 * Runs on the Timer thread. It only sends a TIMEOUT broadcast, and MainBroadcastReceiver
	 * handles that on the main thread by calling timerTimerOut.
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
		// Closes one thing per call, in this order: change overlay, edit overlay, a non-home
		// screen (replaced by home), the open drawer, and finally the expanded bottom panel.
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
	 * Removes both overlays in one transaction when both are present, then shows home if another
	 * screen is current.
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
		// When logged out, returning home also brings simulation in line with the preference: it
		// is stopped and the display cleared when Simulation is off, or started when it is on.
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
			// Home was already showing, so only the view visibility is restored after the overlays
			// are removed.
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
		// The menu view lives in the drawer's right-hand area, with a width from dimension px375.
		menuView = new MenuView(this, mMenuDrawer.getRightBehindBase());
		menuView.setMenuClickListener(this);
		mMenuDrawer.setRightBehindContentView(menuView, getDimSize(R.dimen.px375));
		mMenuDrawer.setOnRightSideListener(this);
	}
	/**
	 * Resource dimensions are cast to int, so fractional pixels are dropped.
	 */
	public int getDimSize(int res) {
		return (int) getResources().getDimension(res);
	}
	/**
	 * The panel height depends on the model: 630 for T240CKU, 530 for other TVRO when isTVRO is
	 * set, and 750 for VSAT, all as dimension resources. Other cases keep the current height.
	 */
	public void showBottomMenu(int enable) {
		ViewGroup.LayoutParams lp = bottom_view.getLayoutParams();
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.ModelType,
						Struct.SYSTEM_CONFIGURATION_BIT.class);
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
		// enable 0 slides the panel from -(height - px100) back to 0 over 500 ms. Any other value
		// slides it up by the same amount.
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

    /**
     * In simulation mode the banner is shown. Otherwise the panel starts shifted up by px500.
     */
    private void startBottom() {
        if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
            showBottomSimulationMode();
        } else {
            AnimUtils.getTransY_F_B(bottom_view, 0, -(getDimSize(R.dimen.px500)), 500, new AnimatorListenerAdapter() {
            }).start();
        }
    }

    /**
     * Index 3 (edit overlay) and 17 (change overlay) are added on top of the current screen. Every
     * other index replaces content_frame and updates mCurrentIndex and mCurrentFragment.
     */
    public void fragmentReplace(int reqNewFragment, Bundle bundle) {
		Log.w(TAG, "fragmentReplace " + reqNewFragment);

		// edit satellite
		if (mEditSatelliteFragment != null) {
			// While the edit overlay is open, asking for index 3 again only drops a change overlay
			// and returns, so the open editor is kept.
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
		// A change overlay still present at this point is always removed before the new fragment
		// is placed.
		if (mChangeSatelliteFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mChangeSatelliteFragment);
			ft.commitAllowingStateLoss();
			mChangeSatelliteFragment = null;
		}

		// getFragment also calls setCurrentViewVisibility, so the layout changes even when it
		// returns null for an unknown index.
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
			// commitAllowingStateLoss lets the transaction run even after the activity state has
			// been saved, as can happen when a packet arrives in the background.
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}
	/**
	 * Builds the fragment for an index and sets the surrounding views for it. Unknown indexes
	 * return null.
	 */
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
			// A bundle marks the editor as opened from the load screen. It carries INFOTYPE ("ADD"
			// or anything else for edit), a SatInfo under SATINFODATA, and optional LNB strings
			// keyed by DataMap.KEY names.
			if (bundle != null) {
				EditSatelliteFragment es = (EditSatelliteFragment)newFragment;
				es.fromLoad = true;
				es.infoType = bundle.getString("INFOTYPE")
						.equals("ADD") ? Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD
						: Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT;
				es.settingSatinfoDatas((SatInfo)bundle.getSerializable("SATINFODATA"));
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
			// typeMode is 1 only for TVRO models other than T240CKU while Constants.isTVRO is set.
			// All other cases pass 0.
			int typeMode = 0;
			Struct.SYSTEM_CONFIGURATION_BIT some_modelType = AntennaMgr.Inst.dataMap
					.classValue(DataMap.KEY.ModelType,
							Struct.SYSTEM_CONFIGURATION_BIT.class);
			Struct.MODEL_TYPES some_type = AntennaMgr.Inst.dataMap
					.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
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
		case 17:
			// Index 17 reads the bundle without a null check, so callers must pass one holding
			// "satinfo", "type" and "satinfoindex".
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
		// Unknown indexes, such as 13 and 16, are only logged and produce no fragment.
		default:
			Log.d(TAG, "Unhandle case");
			break;
		}

		// The layout is adjusted before the fragment is committed, using the overlay fields as
		// they are before fragmentReplace sets them.
		setCurrentViewVisibility(idx);
		return newFragment;
	}
	
	/**
	 * Starts a login to the stored address. A stored value ending in ":" plus digits supplies the
	 * port, and otherwise Constants.CONNECT_PORT is used. Every earlier state is reset first.
	 */
	private void loginIp() {
		showProgress(R.string.CONNECTINGSERVERMESSAGE);
		AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.IP;
		String ip = PrefUtil.getString(this, PREFKEY.ConnectIP, Constants.CONNECT_IP);
		int port = Constants.CONNECT_PORT;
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
		// A one-shot timer sends TIMEOUT after Constants.TIMEOUT. timerTimerOut acts on it only
		// while isTimeout is still false.
		Timer timer = new Timer();
		timer.schedule(new ConnctTimerTask(), Constants.TIMEOUT);
	}

	private void loginBroadcast() {
		// Only checks for a local address. An empty one shows the access-point-off error;
		// otherwise the search message is shown and hidden again.
		AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
		String ip = ANetwork.getLocalAddress();
		ALog.d("for broadcast ip : "+ip);
		if (AString.isEmpty(ip)) {
			showErrorPopup(R.string.APOFFMESSAGE);
		} else {
			showProgress(R.string.SERVERSEARCHINGMESSAGE);
			hideProgess();
		}
	}

	/**
	 * Broadcasts UDP search packets on the Wi-Fi subnet and collects the addresses that reply.
	 * Without a Wi-Fi broadcast address it falls back to simulation or a cleared display.
	 */
	private void searchingServerList() {
		try {
			InetAddress ipAddr = ipAddressForWifi();
			ALog.v(String.valueOf(ipAddr));
			hideProgess();
			if (ipAddr != null) {
				showProgress(R.string.SERVERSEARCHINGMESSAGE);
				// One socket is used for sending and receiving. It is bound to BROADCAST_PORT,
				// allowed to broadcast, and given kUDPREPLY_TIMEOUT so the receive loop ends.
				final DatagramSocket socket = new DatagramSocket(Constants.BROADCAST_PORT);
				socket.setBroadcast(true);
				socket.setSoTimeout(Constants.kUDPREPLY_TIMEOUT);
				// The receiver thread starts first, and the 500 ms pause on the calling thread
				// lets it begin listening before the sender thread sends.
				threadSpawnReceiver(socket);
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
			// A socket error counts as an empty result, so finishSearchingServer shows the
			// not-found error.
			ALog.printStackTrace(e);
			AntennaMgr.serverArr.clear();
			finishSearchingServer();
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
				// Blocks until the socket times out, then closes it. The socket is closed here,
				// not by the sender, which finishes its few packets long before the timeout.
				listArr.addAll(receiveReplyFromServerForRefresh(socket));
				socket.close();
				ALog.v("listArr count : "+listArr.size());
				AntennaMgr.serverArr.clear();
				InetAddress currentIP = ipAddressForWifi();
				ALog.v("currentIP : "+currentIP);
				for (String ip : listArr) {
					if (!ip.equals(currentIP.toString())) {
						AntennaMgr.serverArr.add(ip);
					}
				}
				ALog.v("serverArr : "+AntennaMgr.serverArr);
				// The result is handed back to the main thread because finishSearchingServer
				// touches dialogs and views.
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
		// No replies means an error, followed by simulation when it is enabled or else a cleared
		// display. With replies, the connection is dropped and loginMode stays BROADCAST.
		if (AntennaMgr.serverArr.size() == 0) {
			showErrorPopup(R.string.NOTSEARCHSERVERMESSAGE);
			if (PrefUtil.getBoolean(MainActivity.this, PREFKEY.Simulation)) {
				if (simulationTimer == null)
					startSimulationMode();
			} else {
				initDisplay();
			}
		} else {			
			AntennaMgr.Inst.disconnect();
			AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
		}
	}
	/**
	 * The loop ends only through an exception, usually the receive timeout, which is an
	 * IOException. It then returns every sender address seen, including repeats.
	 */
	public List<String> receiveReplyFromServerForRefresh(DatagramSocket socket) {
		List<String> array = new ArrayList<>();
		try {
			// Replies are read into 30 bytes; any longer datagram is cut to that length. Only the
			// sender's address is kept.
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
	 * Sends UDP_MESSAGE_COUNTl request packets 30 ms apart, so a dropped datagram is covered by a
	 * later one.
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
		// Sends the same fixed text every time to the Wi-Fi broadcast address on BROADCAST_PORT. A
		// send failure is only logged.
		String msg = "2G3";
		DatagramPacket sendPacket = new DatagramPacket(msg.getBytes(), msg.length(),
				ipAddressForWifi(), Constants.BROADCAST_PORT);
		try {
			socket.send(sendPacket);
		} catch (IOException e) {
			ALog.printStackTrace(e);
		}
	}

    /**
     * Cached table for ANT_STATUS switches. It is built on the first call to the accessor of the
     * same name.
     */
    private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS;

    /**
     * Wi-Fi 네트워크의 브로드캐스트 주소를 구한다.
     *
     * @return the broadcast address for wifi
     */
    private InetAddress ipAddressForWifi() {
        // DhcpInfo stores addresses as ints with the first octet in the lowest byte. broadcast
        // keeps the network bits and sets every host bit, and the loop emits bytes from the lowest
        // upward, so quads[0] is the first octet. Without Wi-Fi DHCP data, both fields are 0 and
        // the result has every bit set.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        InetAddress ipAddr = null;
        try {
            ipAddr = InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
            ALog.printStackTrace(e);
        }
        return ipAddr;
    }

    /**
     * 로그아웃 처리를 한다.
     */
    public void logout() {
        // Ends the session: closes the drawer, disconnects, marks login false and removes the
        // saved continent and region keys. Only while the activity is not finishing does it also
        // notify the screens and reset to home, simulation or a blank display.
        mMenuDrawer.closeRightSide();
        AntennaMgr.Inst.disconnect();
        AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.NONE;
        PrefUtil.putBoolean(this, PREFKEY.Login, false);
        PrefUtil.remove(this, PREFKEY.Continent);
        PrefUtil.remove(this, PREFKEY.Region);
        PrefUtil.remove(this, PREFKEY.Before_Continent);
        PrefUtil.remove(this, PREFKEY.Before_Region);

        if (isFinishing() == false) {
            showConfirmPopup(R.string.DISCONNECTMESSAGE);
            // 모든 Activity에 전달.
            Intent intent = new Intent("MainBroadcastAction");
            intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Disconnection_OK.ordinal());
            sendBroadcast(intent);
            removeMenuView();
            if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
                startSimulationMode();
            } else {
                initDisplay();
            }
        }
    }

    /** 연결되어 있다면 안테나 정보를 요청하고 타이머를 설정 하자 */
    private void write() {
        // Sends "{<info-all code> <MPU_ALL ordinal>}" plus a checksum, then arms timerAntInfoCheck
        // after ANTINFOCHECKTIMER. Nothing happens when not connected.
        if (AntennaMgr.Inst.isConnected()) {
            String msgStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code,
                    Struct.MPU_TYPE.MPU_ALL.ordinal());

            // AString.checkSum is computed over the braced text and appended right after it.
            msgStr += AString.checkSum(msgStr);
            AntennaMgr.Inst.sendMessage(msgStr);
            // 메시지가 송신되고 나서 1초 후 안테나 정보를 확인함.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerAntInfoCheck();
                }
            }, Constants.ANTINFOCHECKTIMER);
        }
    }

    /** 타임아웃 처리. */
    private void timerTimerOut() {
        // Acts only while isTimeout is false. An IP login falls back to the UDP search, a search
        // that timed out shows the not-found error, and NONE only disconnects.
        if (AntennaMgr.isTimeout == false) {
            // 모든 Dialog 삭제
            hidePopup();
            hideProgess();
            AntennaMgr.Inst.disconnect();
            if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.IP) {
                PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
                AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
                searchingServerList();
            } else if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.BROADCAST) {
                PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
                showErrorPopup(R.string.NOTSEARCHSERVERMESSAGE);
            }
        }
        // Logged on every call, including those where isTimeout already blocked the recovery.
        ALog.i("timeout");
    }

    /**
     * 안테나의 제원정보가 없으면 데이타를 요청한다.
     */
    private void timerAntInfoCheck() {
        // Runs on the Timer thread. When no info-all answer is stored yet, it asks again and posts
        // getDataFromACU to the main thread 2000 ms later. It also always sends the system-unicode
        // request.
        if (AntennaMgr.Inst.isConnected()) {
            if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_REQUEST_ANT_INFO_ALL.code) == false) {
                // Timer Handler 호출
                AntennaMgr.Inst.sendRequestAntennaInformation(Struct.MPU_TYPE.MPU_ALL);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromACU();
                    }
                }, 2000L);
            }

            AntennaMgr.Inst.sendSystemUnicode();
        }
    }

    /** 시뮬레이션 모드 동작. */
    private void timerSimulationMode() {
        // Each tick copies the canned SimulDic values into dataMap and the shared angle fields,
        // then redraws the views as if a packet had arrived.
        if (AntennaMgr.isSimulationMode) {
            SimulDic simulDic = SimulDic.getInstance(this);
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Longitude, simulDic.stringValue("Longitude"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.EW, simulDic.stringValue("EW"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Latitude, simulDic.stringValue("Latitude"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SN, simulDic.stringValue("SN"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.CurPOL, Float.valueOf(simulDic.floatValue("AntPOL")));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.TargetPOL, simulDic.stringValue("TargetPOL"));

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.DVB_Detect, simulDic.stringValue("DVB Detect"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.DVB_Tracking,
                    simulDic.stringValue("DVB Tracking"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.NBD_Detect, simulDic.stringValue("NBD_Detect"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.NBD_Tracking,
                    simulDic.stringValue("NBD Tracking"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.TX_Enable, simulDic.stringValue("TX Enable"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchAZType1,
                    simulDic.stringValue("SearchAZType1"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchAZType2,
                    simulDic.stringValue("SearchAZType2"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchAZType3,
                    simulDic.stringValue("SearchAZType3"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchELType1,
                    simulDic.stringValue("SearchELType1"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchELType2,
                    simulDic.stringValue("SearchELType2"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchELType3,
                    simulDic.stringValue("SearchELType3"));

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchWaitTime,
                    simulDic.stringValue("SearchWaitTime"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchSearchStep,
                    simulDic.stringValue("SearchSearchStep"));

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.ConicalAZ, simulDic.stringValue("ConicalAZ"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.ConicalEL, simulDic.stringValue("ConicalEL"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AxisAZ, simulDic.stringValue("AxisAZ"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AxisEL, simulDic.stringValue("AxisEL"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AxisCL, simulDic.stringValue("AxisCL"));
            AntennaMgr.Inst.dataMap
                    .put(UIF.UIF_SEND_EL_OFFSET, simulDic.stringValue("AdjustEL"));

            // 시그널
            List<String> levelArr = simulDic.listValue("Level", String.class);
            // 상태.
            List<String> statusArr = simulDic.listValue("Status", String.class);
            // 안테나방위각.
            List<String> antaziArr = simulDic.listValue("AntAzimuth", String.class);

            // Heading.
            List<String> headingArr = simulDic.listValue("Heading", String.class);
            List<String> antelevArr = simulDic.listValue("AntElevation", String.class);
            // Local.
            String localStr = String.format("%s MHz", simulDic.stringValue("Local"));
            // Bow Offset.
            String bowoffsetStr = simulDic.stringValue("BowOffset");
            // 위성방위각.
            String sataziStr = simulDic.stringValue("SatAzimuth");
            // 위성고도각.
            String satelevStr = simulDic.stringValue("SatElevation");

            // 시뮬레이션 데이터를 순환하며 사용.
            int index = AntennaMgr.simulationIndex % levelArr.size();
            // signal.
            int bar = AUnitParser.parseInt(levelArr.get(index));

            // The tick index is simulationIndex modulo the length of the Level list, so the canned
            // rows repeat. With 5 rows, tick 7 uses row 2. The other per-tick lists must be at
            // least as long as Level.
            AntennaMgr.aziRadians = AUnitParser.parseFloat(antaziArr.get(index));
            AntennaMgr.headRadians = AUnitParser.parseFloat(headingArr.get(index));
            AntennaMgr.offsetRadians = AUnitParser.parseFloat(bowoffsetStr);
            AntennaMgr.elevRadians = AUnitParser.parseFloat(antelevArr.get(index));
            AntennaMgr.satAziRadians = AUnitParser.parseFloat(sataziStr);
            AntennaMgr.satElevRadians = AUnitParser.parseFloat(satelevStr);
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SatAzi, sataziStr);
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SatElev, satelevStr);
            // Case k stands for the ANT_STATUS constant with ordinal k - 1. Statuses 1, 2/9/10/11
            // and 3/5/7 pick setup, search and tracking, and every other status also shows
            // tracking.
            switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS()[Struct.ANT_STATUS
                    .valueOf(AUnitParser.parseInt(statusArr.get(index))).ordinal()]) {
                case 1:
                    layout_signal.setMode(MainSignalView.MODE.SETUP);
                    break;
                case 2:
                case 9:
                case 10:
                case 11:
                    layout_signal.setMode(MainSignalView.MODE.SEARCH);
                    break;
                case 3:
                case 5:
                case 7:
                    layout_signal.setMode(MainSignalView.MODE.TRACKING);
                    break;
                default:
                    // 일단은 Tracking 상태
                    layout_signal.setMode(MainSignalView.MODE.TRACKING);
                    break;
            }
            layout_signal.setLocal(localStr);
            layout_signal.setSignalBar(bar);
            // The canned position, polarity, azimuth, heading and elevation are shown with two
            // decimals. Absolute azimuth always shows "-- -- --" in simulation.
            layout_status.setBow_offset(String.format("%.2f", AntennaMgr.offsetRadians));
            layout_status.setLongitude(String.format("%.2f", simulDic.floatValue("Longitude")),
                    simulDic.stringValue("EW"));
            layout_status.setLatitude(String.format("%.2f", simulDic.floatValue("Latitude")),
                    simulDic.stringValue("SN"));
            layout_status.setPolAngle(String.format("%.2f", simulDic.floatValue("AntPOL")));
            layout_status.setRelative_az(String.format("%.2f", AntennaMgr.aziRadians));
            layout_status.setAbsolute_az("-- -- --");
            layout_status.setHeading(String.format("%.2f", AntennaMgr.headRadians));
            layout_status.setElevation(String.format("%.2f", AntennaMgr.elevRadians));

            if (mCurrentFragment instanceof HomeFragment) {
                ((HomeFragment) mCurrentFragment).showSimulation();
            }
            bottom_view.showSimulation();
            menuView.showSimulation();
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AbsoluteAZ, "-- -- --");
            animatingAntenna();
            // Moves to the next canned row, wrapping through the modulo above.
            AntennaMgr.simulationIndex++;
        }
    }

    /**
     * Loads the resource text, then shows it as a progress dialog.
     */
    private void showProgress(int id) {
        showProgress(getResources().getString(id));
    }

    /**
     * Show progress.
     *
     * @param msg
     *            the msg
     */
    private void showProgress(String msg) {
        hidePopup();
        hideProgess();
        // Both existing dialogs are hidden first, so only this progress dialog is showing.
        mProgressDialog = new CusPopupDialog(this, msg, true);
    }

    /**
     * Hide progess.
     */
    private void hideProgess() {
        // Hides the dialog only when it is showing, and keeps the reference for the next
        // showProgress to replace.
        if (mProgressDialog != null && mProgressDialog.isShowDialog()) {
            mProgressDialog.hideDialog();
        }
    }

    /**
     * Show popup.
     * 
     * @param msg
     *            the msg
     */
    public void showPopup(String msg) {
        // Same single-button popup as showErrorPopup, but with a fixed title text.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                "Intellian",
                msg,
                // neutral text
                getResources().getString(R.string.OKMESSAGE),
                // neutral click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });
    }

    /**
     * Confirmations use the same single-button dialog as errors.
     */
    private void showConfirmPopup(int id) {
        showErrorPopup(id);
    }

    /**
     * Show error popup.
     * 
     * @param id
     *            the id
     */
    private void showErrorPopup(int id) {
        showErrorPopup(getResources().getString(id));
    }

    /**
     * Show error popup.
     * 
     * @param error
     *            the msg
     */
    private void showErrorPopup(String error) {
        // The previous popup is closed first, and the OK button closes this one through hidePopup.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                null,
                // msg
                error,
                // neutral text
                getResources().getString(R.string.OKMESSAGE),
                // neutral click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });
    }

    /**
     * Show error popup.
     *
     * @param title
     *            the title id
     * @param error
     *            the msg id
     */
    public void showErrorPopup(int title, int error) {
        // Both title and message come from string resources.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                getString(title),
                // msg
                getString(error),
                // neutral text
                getResources().getString(R.string.OKMESSAGE),
                // neutral click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });
    }

    /**
     * 선택을 받을 수 있는 Popup.
     * Show select popup.
     * 
     * @param id
     *            the id
     * @param listener
     *            the listener
     */
    private void showSelectPopup(int id, View.OnClickListener listener) {
        // The caller's listener handles OK. Cancel only closes the popup, and the OK listener must
        // call hidePopup itself if the dialog should close.
        showSelectPopup(getResources().getString(id), listener);
    }

    /**
     * 선택을 받을 수 있는 Popup.
     * Show select popup.
     * 
     * @param select
     *            the select
     * @param listener
     *            the listener
     */
    public void showSelectPopup(String select, View.OnClickListener listener) {
        // Two-button dialog: OK runs the caller's listener and Cancel closes the popup.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                null,
                // msg
                select,
                // left text
                getResources().getString(R.string.OKMESSAGE),
                // left click listener
                listener,
                // right text
                getResources().getString(R.string.CANCELMESSAGE),
                // right click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        hidePopup();
                    }
                });
    }
    /**
     * 선택을 받을 수 있는 Popup.
     * Show select popup.
     *
     * @param select
     *            the select
     * @param listener
     *            the listener
     */
    public void showYesNoSelectPopup(String select, View.OnClickListener listener) {
        // Same as showSelectPopup, but with Yes/No labels and an empty title.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                "",
                // msg
                select,
                // left text
                getResources().getString(R.string.YESSTR),
                // left click listener
                listener,
                // right text
                getResources().getString(R.string.NOSTR),
                // right click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        hidePopup();
                    }
                });
    }

    /**
     * 만들어진 Popup을 Hidden
     * Hide popup.
     */
    public void hidePopup() {
        // Setting the field to null lets the show* helpers tell that no popup is open.
        if (mCustomDialog != null) {
            mCustomDialog.hideDialog();
            mCustomDialog = null;
        }
    }

    /**
     * Set Visibility
     * 
     * @param index
     *            the fragment index
     */
    private void setCurrentViewVisibility(int index) {
        // Picks which top and bottom views show for a screen and sets the content bottom margin to
        // match: px110 when the bottom panel is visible, px10 when it is hidden.
        int temp = R.dimen.px110;
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content_frame.getLayoutParams();
        switch (index) {
            // Indexes 6 and 7 keep only the status view, index 15 hides all three views, and index
            // 17 keeps only the status view.
            case 6:
            case 7:
                layout_signal.setVisibility(View.GONE);
                layout_status.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.GONE);
                bottom_simulation_mode.setVisibility(View.GONE);
                temp = R.dimen.px10;
                break;
            case 15:
                layout_signal.setVisibility(View.GONE);
                layout_status.setVisibility(View.GONE);
                bottom_view.setVisibility(View.GONE);
                bottom_simulation_mode.setVisibility(View.GONE);
                temp = R.dimen.px10;
                break;
            case 17:
                layout_signal.setVisibility(View.GONE);
                layout_status.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.GONE);
                bottom_simulation_mode.setVisibility(View.GONE);
                temp = R.dimen.px10;
                break;
            default:
                // With the editor open, the bottom panel shows only for TVRO: B-series models
                // without a change overlay, which also show the signal view, or any other
                // non-T240CKU model while isTVRO is set. VSAT and T240CKU keep it hidden.
                if (mEditSatelliteFragment != null) {
                    layout_signal.setVisibility(View.GONE);
                    layout_status.setVisibility(View.VISIBLE);
                    int temp2 = View.GONE;
                    if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
                        if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {

                        } else {
                            if (mChangeSatelliteFragment == null
                                    && type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal()
                                    && type.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
                                layout_signal.setVisibility(View.VISIBLE);
                                temp2 = View.VISIBLE;
                            } else if (Constants.isTVRO) {
                                temp2 = View.VISIBLE;
                            }
                        }

                    } else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {

                    }
                    bottom_view.setVisibility(temp2);
                    bottom_simulation_mode.setVisibility(View.GONE);
                    // The margin follows the panel: px110 when it is shown, px10 when it is
                    // hidden.
                    temp = temp2 == View.VISIBLE ? R.dimen.px110 : R.dimen.px10;
                }
                else if (mChangeSatelliteFragment != null) {
                    layout_signal.setVisibility(View.GONE);
                    layout_status.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.GONE);
                    bottom_simulation_mode.setVisibility(View.GONE);
                    temp = R.dimen.px10;
                }
                else {
                    // Regular screens show the signal and status views. The bottom area shows
                    // either the simulation banner or the panel, according to the Simulation
                    // preference.
                    layout_signal.setVisibility(View.VISIBLE);
                    layout_status.setVisibility(View.VISIBLE);
                    if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
                        bottom_simulation_mode.setVisibility(View.VISIBLE);
                        bottom_view.setVisibility(View.GONE);
                    } else {
                        bottom_simulation_mode.setVisibility(View.GONE);
                        bottom_view.setVisibility(View.VISIBLE);
                    }
                    temp = R.dimen.px110;
                }
                break;
        }
        // The chosen dimension becomes content_frame's bottom margin, so fragments end above the
        // visible bottom view.
        params.bottomMargin = (int) getResources().getDimension(temp);
        content_frame.setLayoutParams(params);
    }

	/**
	 * Cached tables for the product-type switches, each built on first use by its accessor.
	 */
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES;

	/**
	 * Reacts only to initialize states. A tracking-like status drops the stored status field; any
	 * other status shows the initialize mode and finishes a running diagnosis or restore.
	 */
	private void sendAntStatus() {
		Struct.ANT_STATUS curStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0, Struct.ANT_STATUS.class);

		if (curStatus == Struct.ANT_STATUS.STATUS_INITIALIZE || curStatus == Struct.ANT_STATUS.STATUS_ACU_INITIALIZE) {
			Struct.ANT_STATUS TraStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0, Struct.ANT_STATUS.class);
			if (TraStatus == Struct.ANT_STATUS.STATUS_SEARCH || TraStatus == Struct.ANT_STATUS.STATUS_TRACKING || TraStatus == Struct.ANT_STATUS.STATUS_SEARCH_1
					|| TraStatus == Struct.ANT_STATUS.STATUS_SEARCH_2 || TraStatus == Struct.ANT_STATUS.STATUS_SEARCH_3 || TraStatus == Struct.ANT_STATUS.STATUS_DIAGNOSIS) {
				AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0);
			} else {
				layout_signal.setMode(MainSignalView.MODE.INITIALIZE);
				if (mCurrentIndex == 4 && ((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = false;
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS.code);
				}

				// A restore running on the backup screen (index 10) is reported as successful once
				// the antenna re-initialises, and the screen's flag is cleared.
				if (mCurrentIndex == 10 && ((BackupFragment) mCurrentFragment).isRestore) {
					((BackupFragment) mCurrentFragment).showRestoreSuccessPopup();
					((BackupFragment) mCurrentFragment).isRestore = false;
				}

				if (TraStatus == Struct.ANT_STATUS.STATUS_INITIALIZE)
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0);

				// After a restart command, the flag is cleared. If the app was in the background,
				// the connection is also dropped.
				if (AntennaMgr.isRestartOP) {
					AntennaMgr.isRestartOP = false;
					if (AntennaMgr.isBackground) {
						AntennaMgr.isBackground = false;
						if (AntennaMgr.Inst.isConnected())
							AntennaMgr.Inst.disconnect();
					}
				}
			}
		}
	}

	/**
	 * Field 0 gives the mode, then signal, TX bits, azimuth, elevation and polarisation follow in
	 * fields 1 to 5. The values are shown on the signal and status views and on the home screen.
	 */
	private void sendAntInformation() {
		Struct.ANT_STATUS curStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0, Struct.ANT_STATUS.class);
		Struct.ANT_STATUS GPSStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 0, Struct.ANT_STATUS.class);
		// case labels are the values of the ANT_STATUS switch table
		switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS()[GPSStatus.ordinal()]) {
			// Case k stands for the ANT_STATUS constant with ordinal k - 1. A diagnosis running on
			// screen 4 is ended for every status except case 6, which shows the diagnostic mode
			// instead.
			case 1:
				if (curStatus != Struct.ANT_STATUS.STATUS_INITIALIZE && curStatus != Struct.ANT_STATUS.STATUS_ACU_INITIALIZE) {
					layout_signal.setMode(MainSignalView.MODE.SETUP);
				} else {
					AntennaMgr.isSetupMode = false;
					layout_signal.setMode(MainSignalView.MODE.INITIALIZE);
					if (mCurrentIndex == 10) {
						((BackupFragment) mCurrentFragment).onAlertView();
					}
				}
				if (mCurrentIndex == 4 && ((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = false;
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS.code);
				}
				break;
			case 2:
			case 9:
			case 10:
			case 11:
				layout_signal.setMode(MainSignalView.MODE.SEARCH);
				if (mCurrentIndex == 4 && ((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = false;
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS.code);
				}
				break;
			case 5:
			case 7:
				AntennaMgr.isSetupMode = false;
				layout_signal.setMode(MainSignalView.MODE.INITIALIZE);
				if (mCurrentIndex == 4 && ((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = false;
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS.code);
				}

				if (mCurrentIndex == 10) {
					((BackupFragment) mCurrentFragment).onAlertView();
				}
				break;
			case 6:
				layout_signal.setMode(MainSignalView.MODE.DIAGNOSTIC);
				if (mCurrentIndex == 4 && !((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = true;
				}
				break;
			default:
				layout_signal.setMode(MainSignalView.MODE.TRACKING);
				if (mCurrentIndex == 4 && ((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = false;
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS.code);
				}
				break;
		}

		// The bar value is 800 minus field 1, so a reading of 300 draws a bar of 500.
		int SignalNumber = 800 - AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 1);

		layout_signal.setSignalBar(SignalNumber);

		// Field 2 is a bit set; setTXEnable decodes it into lock and TX indicators.
		setTXEnable(AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 2));

		layout_signal.setSignalBarLine();

		// Angles arrive in hundredths of a degree: 18050 becomes 180.5.
		setAzimuth(AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 3) / 100);
		setElevation(AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 4) / 100);

		float PolNum = AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 5) / 100;

		// Rounds to two decimals through a Locale.US string so the decimal point is always ".":
		// 12.345 is stored as 12.35.
		AntennaMgr.Inst.dataMap.put(KEY.CurPOL, Float.valueOf(String.format(Locale.US, "%.2f", PolNum)));

		float fPolNum = AntennaMgr.Inst.dataMap.floatValue(KEY.CurPOL);

		String pol_angle = String.format("%.02f\u02da", fPolNum);

		layout_status.setPolAngle(pol_angle);

		if (mCurrentIndex == 0) {
			((HomeFragment) mCurrentFragment).setPolAngle(pol_angle);
		}

		// The previous status is kept in preferences. The blockage screen gets a broadcast only
		// when the status changes, not on every packet.
		if (PrefUtil.getInt(this, PREFKEY.Before_Status) != GPSStatus.ordinal()) {
			PrefUtil.putInt(this, PREFKEY.Before_Status, GPSStatus.ordinal());

			if (mCurrentFragment instanceof BlockageFragment) {
				Intent intent = new Intent();
				intent.setAction("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Ant_Information.ordinal());
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Takes three tokens: version text, a model number and the MPU type. The version is stored
	 * under the key for that MPU, and the drawer is refreshed through setSoftWareVersion.
	 */
	private void sendAntSoftwareVersion(String[] paStr) {
		Struct.SYSTEM_CONFIGURATION_BIT modeType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		if (paStr.length == 3) {
			String strVer = paStr[0];
			int type = Integer.parseInt(paStr[2]);

			KEY key = KEY.NONE;
			int iModel = Integer.parseInt(paStr[1]);

			if (type == Struct.MPU_TYPE.MPU_ACU.ordinal()) {
				key = KEY.ACUMain_Version;

				// A basic ACU model marks the ACU as old, which blocks the update menu in
				// onMenuClick.
				if (iModel == Struct.ACU_SYSTEM_TYPE.ACU_VSAT_3AT_MPU_BASIC.value)
					AntennaMgr.Inst.dataMap.put(KEY.NewACUFlag, false);
				else
					AntennaMgr.Inst.dataMap.put(KEY.NewACUFlag, true);

				menuView.setOldACU();

				// Only the spectrum-support bits of the model number are kept as EddyVersion.
				int tmp = iModel & Struct.ACU_CONFIG.ACU_CONFIG_SPECTRUM_SUPPORT_MASK.bit;

				ALog.v(String.format("acu bit : 0x%04x", tmp));

				AntennaMgr.Inst.dataMap.put(KEY.EddyVersion, tmp);
				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_ACU_GYRO.ordinal()) {
				key = KEY.ACUGyro_Version;
				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_PCU.ordinal()) {
				key = KEY.PCU_Version;

				String strAntSize = "";

				if (modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
					// case labels are the values of the T_PRODUCT_TYPES switch table
					switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES()[Struct.T_PRODUCT_TYPES.valueOf(iModel).ordinal()]) {
						// Case k stands for the T_PRODUCT_TYPES constant with ordinal k - 1. Each
						// known product gets a dish-size label, and unknown ones leave it empty.
						case 1:
							strAntSize = "110 cm / 42 inch";
							break;
						case 2:
							strAntSize = "130 cm / 51 inch";
							break;
						case 4:
							strAntSize = "85 cm / 33 inch";
							break;
						case 5:
							// This product is marked as T240CKU and its version stored, then the
							// method returns early. AntSize, sendProductName and
							// setSoftWareVersion are skipped for this packet.
							AntennaMgr.Inst.dataMap.put(KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_T240CKU);
							if (mCurrentFragment instanceof ManualSearchFragment)
								((ManualSearchFragment) mCurrentFragment).setFooterView();
							setAntModel();

							AntennaMgr.Inst.dataMap.put(key, strVer);
							return;
						case 17:
							strAntSize = "110 cm / 42 inch";
							break;
						case 18:
							strAntSize = "130 cm / 51 inch";
							break;
						case 20:
							strAntSize = "85 cm / 33 inch";
							break;
						default:
							break;
					}

					sendProductName();
				} else if (modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
					// VSAT keeps the raw model number. The product is chosen from the model number
					// modulo VSAT_NUM_PRODUCT_TYPE's value, so 5 more than a type number selects
					// the same type.
					AntennaMgr.Inst.dataMap.put(KEY.VModel, iModel);

					Struct.MODEL_TYPES m_Type = Struct.MODEL_TYPES.NONE;
					// case labels are the values of the VSAT_PRODUCT_TYPES switch table
					switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES()[Struct.VSAT_PRODUCT_TYPES.valueOf(iModel
							% Struct.VSAT_PRODUCT_TYPES.VSAT_NUM_PRODUCT_TYPE.value).ordinal()]) {
						// Case k stands for the VSAT_PRODUCT_TYPES constant with ordinal k - 1.
						// Each case sets the size label and the model series.
						case 1:
							strAntSize = "110 cm / 42 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V1;
							break;
						case 2:
							strAntSize = "130 cm / 51 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V1;
							break;
						case 3:
							strAntSize = "60 cm / 24 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V1;
							break;
						case 4:
							strAntSize = "80 cm / 31 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V2;
							break;
						// The V240C series is refined by the stored polarity type, and a C/Ku band
						// type overrides that with V240M. That is why polarity and band must be
						// stored before this packet is handled.
						case 5: {
							strAntSize = "240 cm / 94 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V240C;

							Struct.SYSTEM_CONFIGURATION_BIT polType = AntennaMgr.Inst.dataMap.classValue(KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.class);

							if (polType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR)
								m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR;
							else if (polType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR)
								m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR;
							else if (polType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR)
								m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR_CIRCULAR;

							Struct.SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);

							ALog.v("bandStr : " + bandType);

							if (bandType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU)
								m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V240M;

						}
						break;
						// This size is marked as the Ka-band model when the stored local frequency
						// is 15000 or more.
						case 6:
							strAntSize = "100 cm / 41 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V2;

							if (AntennaMgr.Inst.dataMap.intValue(KEY.Local) >= 15000) {
								m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND;
							}
							break;
						default:
							break;
					}

					AntennaMgr.Inst.dataMap.put(KEY.AntModel, m_Type);
				}

				// AntSize is written, possibly empty, before the manual-search footer and
				// setAntModel read it.
				AntennaMgr.Inst.dataMap.put(KEY.AntSize, strAntSize);

				ALog.v("set AntSize");
				if (mCurrentIndex == 5) {
					((ManualSearchFragment) mCurrentFragment).setFooterView();
				}

				setAntModel();

				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_MOTOR_CONTROLLER.ordinal()) {
				key = KEY.Stabilizer_Version;
				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_LIB_VERSION.ordinal()) {
				key = KEY.Library_Version;
				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_ACU_MODEM.ordinal()) {
				key = KEY.ACUModem_Version;
				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_ALL.ordinal()) {
				key = KEY.ALL_Version;
				AntennaMgr.Inst.dataMap.put(key, strVer);
			} else if (type == Struct.MPU_TYPE.MPU_POL.ordinal()) {
				key = KEY.POL_Version;

				// The special version "999" is stored as an empty version, and PolCheck is set to
				// "0" instead of "1".
				String polCheck = "1";

				// "999" means no polarization unit is present
				if (strVer.equals("999")) {
					strVer = "";
					polCheck = "0";
				}
				AntennaMgr.Inst.dataMap.put(key, strVer);
				AntennaMgr.Inst.dataMap.put(KEY.PolCheck, polCheck);
			} else if (Constants.isTVRO && modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
				Struct.MODEL_TYPES model = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, Struct.MODEL_TYPES.class);

				if (model.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal() && model.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {

					AntennaMgr.Inst.dataMap.put(KEY.PCU_Version, strVer);

					AntennaMgr.Inst.dataMap.put(KEY.ACUMain_Version, String.valueOf(type));

					String strAntSize = "";

					// case labels are the values of the B_PRODUCT_TYPES switch table
					switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES()[Struct.B_PRODUCT_TYPES.valueOf(iModel
							% (Struct.B_PRODUCT_TYPES.B_NUM_PRODUCT_TYPE.ordinal() / 2)).ordinal()]) {
						// Case k stands for the B_PRODUCT_TYPES constant with ordinal k - 1. The
						// lookup uses the model number modulo half of B_NUM_PRODUCT_TYPE's
						// ordinal.
						case 1:
							strAntSize = "45 cm / 18 inch";
							break;
						case 2:
							strAntSize = "60 cm / 24 inch";
							break;
						case 3:
							strAntSize = "37 cm / 15 inch";
							break;
						case 4:
							strAntSize = "28 cm / 11 inch";
							break;
						case 5:
							strAntSize = "85 cm / 33 inch";
							break;
						case 6:
							strAntSize = "32 cm / 12 inch";
							break;
						case 7:
							strAntSize = "60 cm / 24 inch";
							break;
						case 8:
							strAntSize = "105 cm / 14 inch";
							break;
						case 9:
							strAntSize = "130 cm / 51 inch";
							break;
						default:
							break;
					}

					// Confirms TVRO as the model type before sendProductName reads it.
					AntennaMgr.Inst.dataMap.put(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
					sendProductName();
					AntennaMgr.Inst.dataMap.put(KEY.AntSize, strAntSize);
				}
			}
		}

		setSoftWareVersion();
	}

	/**
	 * Each stored version is shown divided by 100 with two decimals, so "123" becomes "1.23"; a
	 * missing key gives an empty string. Every value is also saved to preferences for the other
	 * screens.
	 */
	private void setSoftWareVersion() {
		String sizeStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntSize))
		{
			sizeStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AntSize);
		}
		
		PrefUtil.putString(MainActivity.this, PREFKEY.AntSize, sizeStr);
		menuView.bottom_menu.setHwSize(sizeStr);

		
		String stabverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Stabilizer_Version))
		{
			stabverStr = String.format("%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.Stabilizer_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.STABVersion, stabverStr);
		menuView.bottom_menu.setSwSTAB(stabverStr);
		
		String pcuverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Version))
		{
			pcuverStr = String.format("%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.PCU_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.PCUVersion, pcuverStr);
		menuView.bottom_menu.setSwPCU(pcuverStr);
		// The antenna software entry shows the same PCU version string.
		menuView.bottom_menu.setSwANT(pcuverStr);

		String acubverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Version))
		{
			acubverStr = String.format(
					"%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.ACUMain_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.ACUVersion, acubverStr);
		menuView.bottom_menu.setSwACU(acubverStr);

		String libverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Library_Version))
		{
			libverStr = String.format(
					"%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.Library_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.LibraryVersion, libverStr);
		menuView.bottom_menu.setSwLib(libverStr);
		
		String polverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.POL_Version))
		{
			polverStr = String.format(
					"%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.POL_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.POLVersion, polverStr);
		menuView.bottom_menu.setSwPOL(polverStr);

		String gyroverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUGyro_Version))
		{
			gyroverStr = String.format(
					"%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.ACUGyro_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.ACUGyroVersion, gyroverStr);
		menuView.bottom_menu.setSwGyro(gyroverStr);


		String modemverStr = "";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUModem_Version))
		{
			modemverStr = String.format(
					"%.2f",
					(float) (Float.parseFloat(AntennaMgr.Inst.dataMap
							.stringValue(DataMap.KEY.ACUModem_Version)) / 100));
			
		}

		PrefUtil.putString(MainActivity.this, PREFKEY.ACUModemVersion, modemverStr);
		menuView.bottom_menu.setSwModem(modemverStr);
	}

	
	
	/**
	 * Does nothing until PCU_Model is known. It saves the model, shows it in the drawer and,
	 * unless system information overrides it, guesses the series from the model text.
	 */
	private void sendProductName() {
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Model)) {
			final String pcuModel = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Model);
			
			if (!pcuModel.equals(PrefUtil.getString(this, PREFKEY.PCUModel))) {
				PrefUtil.putString(MainActivity.this, PREFKEY.PCUModel, pcuModel);
			}
			menuView.bottom_menu.setHwAntModel(pcuModel);

			// The name guess is skipped when Ant_Info is stored or the ACU info has Special equal
			// to "0". In those cases AntennaMgr sets the system information instead.
			boolean isType = true ;
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Ant_Info))
			{
				isType = false ;
			}
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACU_Info))
			{
				if (AntennaMgr.Inst.dataMap.mapValue(DataMap.KEY.ACU_Info, String.class, String.class).get("Special").equals("0")) {
					isType= false;
				}
			}
			if(isType)
			{
				// The model text is tested against prefixes in this order, and the first prefix it
				// contains decides AntModel and ModelType.
				if (pcuModel.contains("T1-"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_T);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}
				else if (pcuModel.contains("T2-"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_T);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}			
				else if (pcuModel.contains("T3-"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_T);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}
				else if (pcuModel.contains("T2W2-"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_T2W2);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}
				else if (pcuModel.contains("T2-24"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_T240CKU);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntSize, "240 cm / 94 inch" );
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}
				else if (pcuModel.contains("T2-878T") || pcuModel.contains("T3-878T"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_S80);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}
				else if (pcuModel.contains("BW2-"))
				{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_BW2);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
				}
				else if (pcuModel.contains("B-") || pcuModel.contains("B2-")
						 || pcuModel.contains("B3-") || pcuModel.contains("B4-")
						 )
				{
					// The B series is set only while no system-information packet has been stored.
					if (!AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SYSTEM_INFORMATION.code)) {
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_B);
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
					}
				}
			}
			else
			{
				AntennaMgr.Inst.setSystemInformation();
			}
			// The ACU model is saved only when it differs from the stored preference, but it is
			// always written to the drawer.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Model))
			{
				final String acumodelStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
				if (!acumodelStr.equals(PrefUtil.getString(this, PREFKEY.ACUModel))) {
					PrefUtil.putString(MainActivity.this, PREFKEY.ACUModel, acumodelStr);
				}
				menuView.bottom_menu.setHwACUModel(acumodelStr);
			}
		}
	}


	/**
	 * Field 0 and field 1 hold two local oscillator frequencies, and field 2 says whether they are
	 * current. For TVRO the pair picks the LNB type and the active local; for VSAT and T240CKU,
	 * field 0 becomes the current satellite's local.
	 */
	private void sendLocalFreq() {
		int freq = AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_LOCAL_FREQUENCY.code+"_0");
		int freq1 = AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_LOCAL_FREQUENCY.code+"_1");
		boolean current = AntennaMgr.Inst.dataMap.boolValue(UIF.UIF_SEND_LOCAL_FREQUENCY.code+"_2");
		Struct.MODEL_TYPES antModel = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO)
        {
			if (antModel == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
				if (current) {
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Local, freq);
					layout_signal.setLocal(freq + " MHz");	
					for(int i = 0; i < AntennaMgr.satinfoArr.size(); i++){
						final SatInfo satinfoData = AntennaMgr.satinfoArr.get(i);
						if(satinfoData.index == 0)
						{
							satinfoData.local = new StringBuilder().append(freq).toString();
							AntennaMgr.satinfoArr.set(i, satinfoData);
							break;
						}
					}
					showVSATSatelliteInfo() ;
				}
			}
			else
			{
				if (Constants.isTVRO) {
					if (current) {

						int power = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Power);
						Struct.LOCAL_FREQUENCY_TYPE type;
						int local;
						// Known pairs: 9750/10600 is universal and 10500/11250 is americas. Power
						// codes 0 and 1 use the first value, other codes the second. Example:
						// 9750/10600 with power 2 gives local 10600. Any other pair is single and
						// uses field 0.
						if (freq == 9750 && freq1 == 10600) {
							type = Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_UNIVERSAL;
							local = (power == 0 || power == 1) ? freq
									: freq1;
						} else if (freq == 10500 && freq1 == 11250) {
							type = Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_AMERICAS;
							local = (power == 0 || power == 1) ? freq
									: freq1;
						} else {
							type = Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_SINGLE;
							local = freq;
						}
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.LocalType, type);
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Local, local);
						layout_signal.setLocal(local + " MHz");
						// setTVROSatelliteList pairs niArr and ntArr row by row; like the other caller,
						// build it only when both hold the same number of rows
						if (AntennaMgr.niArr.size() == AntennaMgr.ntArr.size())
							setTVROSatelliteList() ;
						showTVROSatelliteInfo();
					}
				}
			}
        }
        else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT)
        {
			if (current) {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Local, freq);
				// A 100 cm VSAT dish with a local of 15000 MHz or more is re-marked as the Ka-band
				// model, and the manual-search footer is refreshed.
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntSize) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AntSize).equals("100 cm / 41 inch"))
				{
					if(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) >=15000)
					{
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND);
						if(mCurrentIndex == 5)
						{
							((ManualSearchFragment)mCurrentFragment).setFooterView();
						}
					}
				}
				layout_signal.setLocal(freq + " MHz");	
				// Index 0 in satinfoArr is the current satellite. Its local is updated, and an
				// editor showing the current satellite is given the same data.
				for(int i = 0; i < AntennaMgr.satinfoArr.size(); i++){
					final SatInfo satinfoData = AntennaMgr.satinfoArr.get(i);
					if(satinfoData.index == 0)
					{
						satinfoData.local = new StringBuilder().append(freq).toString();
						AntennaMgr.satinfoArr.set(i, satinfoData);
						if(mCurrentFragment instanceof EditSatelliteFragment && ((EditSatelliteFragment)mCurrentFragment).infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT)
						{
							((EditSatelliteFragment)mCurrentFragment).settingSatinfoDatas(satinfoData);
						}
						break;
					}
				}
				showVSATSatelliteInfo() ;
			}
        }
	}

	/**
	 * Both angles arrive in hundredths of a degree and go through setAzimuth and setElevation,
	 * which store and display them.
	 */
	private void sendAntPos() {
		float azimuth = AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_POS.code+"_0")/100;
		float elevation = AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_POS.code+"_1") /100;
		setAzimuth(azimuth);
		setElevation(elevation);
	}

	/**
	 * Each serial goes to preferences and the drawer only when it differs from the stored value,
	 * so unchanged serials are not rewritten.
	 */
	private void sendSerialNo() {
		if (AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial) != null) {
			final String pcuserialStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
			if (!pcuserialStr.equals(PrefUtil.getString(this, PREFKEY.PCUSerial))) {
				PrefUtil.putString(MainActivity.this, PREFKEY.PCUSerial,pcuserialStr);
				menuView.bottom_menu.setHwAntSerial(pcuserialStr);
			}
		}

		if (AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial) != null) {
			final String acuserialStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
			if (!acuserialStr.equals(PrefUtil.getString(this, PREFKEY.ACUSerial))) {
				PrefUtil.putString(MainActivity.this, PREFKEY.ACUSerial,acuserialStr);
				menuView.bottom_menu.setHwACUSerial(acuserialStr);
			}
		}
	}

	/**
	 * Updates the band, model type and polarity displays for the connected antenna model.
	 */
	private void setAntModel(){

		// Reads AntModel, ModelType and BandType and sets which polarity, TX and band elements
		// show, and the system-type text in the drawer.
		MODEL_TYPES type=AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
		SYSTEM_CONFIGURATION_BIT bit=AntennaMgr.Inst.dataMap.classValue(KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);

		bottom_view.satSatTypeLabel.setVisibility(View.INVISIBLE);

		String bandStr="";
		if(bit == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU){
			bandStr = "KU BAND";
		} else if (bit == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
			bandStr = "C BAND";

			// The C-band check relies on enum order: every model from V240C to T240CKU hides the
			// LNB-type label.
			if(type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
					type.ordinal() <= MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
				bottom_view.satLNBTypeLabel.setVisibility(View.INVISIBLE);
			}

		} else if (bit == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU) {
			bandStr = "KU/C BAND";
			if(type == MODEL_TYPES.MODEL_SERIES_V240M) {
				SatInfo satinfoData = null;
				for(int i=0;i<satinfoArr.size();i++) {
					SatInfo si= satinfoArr.get(i);
					if(si.index == 0) {
						satinfoData = si;
						break;
					}
				}
				bottom_view.satSatTypeLabel.setVisibility(View.VISIBLE);
				String sattypeStr;
				// Under C/Ku, V240M shows "C" when the current satellite (index 0) is of C type,
				// and then also hides the LNB-type label. Otherwise it shows "Ku".
				if(satinfoData!=null && satinfoData.sattype==SAT_TYPE_C.value) {
					sattypeStr = "C";
					bottom_view.satLNBTypeLabel.setVisibility(View.INVISIBLE);
				} else {
					sattypeStr = "Ku";
				}
				bottom_view.satSatTypeLabel.setTitleText(sattypeStr);
			}

		}

		// The TX row is shown first and hidden again for TVRO. For VSAT, each model branch below
		// sets it explicitly.
		layout_signal.hideTXEnable(false);
		if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){
			layout_signal.hideTXEnable(true);
			if(type == MODEL_TYPES.MODEL_SERIES_T240CKU){
				layout_status.hidePolAngle(false);
				if(mCurrentFragment instanceof HomeFragment){
					((HomeFragment)mCurrentFragment).hidePolAngle(false);
				}
			}else if(type.ordinal() >= MODEL_TYPES.MODEL_SERIES_B.ordinal() &&
					type.ordinal() <= MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()){

				// B-series TVRO units show the polarity angle only when the premium flag is set.
				boolean isPreminum = AntennaMgr.Inst.dataMap.boolValue(KEY.PreminumModel);
				if(isPreminum){
					layout_status.hidePolAngle(false);
					if(mCurrentFragment instanceof HomeFragment){
						((HomeFragment)mCurrentFragment).hidePolAngle(false);
					}
				}else{
					layout_status.hidePolAngle(true);
					if(mCurrentFragment instanceof HomeFragment){
						((HomeFragment)mCurrentFragment).hidePolAngle(true);
					}
				}
			}

			if(menuView!=null)
				menuView.refreshMenuList();

		}else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){
			// VSAT shows the polarity angle and RX/TX polarity by default, and hides the software
			// POL and system band entries. Each model branch below then adjusts these.
			layout_status.hidePolAngle(false);
			menuView.bottom_menu.hideSoftwarePol(true);
			menuView.bottom_menu.hideSystemBand(true);

			if(mCurrentFragment instanceof HomeFragment){
				((HomeFragment)mCurrentFragment).hidePolAngle(false);
			}

			// RX/TX Polarity
			bottom_view.hideRXTXPol(false);

			if(type == MODEL_TYPES.MODEL_SERIES_V240C_LINEAR){
				layout_signal.hideTXEnable(false);
				menuView.bottom_menu.hideSystemBand(false);
				menuView.bottom_menu.hideSoftwarePol(false);
				menuView.bottom_menu.setHwSystemBand(bandStr);
				menuView.bottom_menu.setHwSystemType("Linear");

			} else if(type == MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR){
				layout_status.hidePolAngle(true);
				if(mCurrentFragment instanceof HomeFragment){
					((HomeFragment)mCurrentFragment).hidePolAngle(true);
				}
				layout_signal.hideTXEnable(false);

				menuView.bottom_menu.hideSystemBand(false);
				menuView.bottom_menu.setHwSystemBand(bandStr);
				menuView.bottom_menu.setHwSystemType("Circular");

			} else if(type == MODEL_TYPES.MODEL_SERIES_V240C_LINEAR_CIRCULAR){
				layout_signal.hideTXEnable(false);
				menuView.bottom_menu.hideSystemBand(false);
				menuView.bottom_menu.hideSoftwarePol(false);
				menuView.bottom_menu.setHwSystemBand(bandStr);
				menuView.bottom_menu.setHwSystemType("Linear/Circular");

			} else if(type == MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND){
				layout_status.hidePolAngle(true);
				if(mCurrentFragment instanceof HomeFragment){
					((HomeFragment)mCurrentFragment).hidePolAngle(true);
				}

				layout_signal.hideTXEnable(false);
				menuView.bottom_menu.hideSoftwarePol(true);
				bottom_view.hideRXTXPol(true);
				
			} else if(type == MODEL_TYPES.MODEL_SERIES_V240M) {
				SatInfo currentSatInfo = null;
				for(int i=0;i<satinfoArr.size();i++) {
					SatInfo si= satinfoArr.get(i);
					if(si.index == 0) {
						currentSatInfo = si;
						break;
					}
				}
				SYSTEM_CONFIGURATION_BIT polarity=AntennaMgr.Inst.dataMap.classValue(KEY.PolarityType, SYSTEM_CONFIGURATION_BIT.class);
				if(currentSatInfo!=null && currentSatInfo.sattype==SAT_TYPE_C.value && polarity == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR){
					layout_status.hidePolAngle(true);
					if(mCurrentFragment instanceof HomeFragment){
						((HomeFragment)mCurrentFragment).hidePolAngle(true);
					}
				}
			}

			if(menuView!=null)
				menuView.refreshMenuList();
		}
	}
	/**
	 * Each TX_ENABLE_BIT mask is tested separately, and the signal view and the open dialog get
	 * the same flag. Example: a value with only the tuner-lock and total bits set shows lock and
	 * total on, and every other indicator off.
	 */
	public void setTXEnable(int value) {

		if((TX_ENABLE_BIT.TUNER_LOCK_BIT.bit & value) > 0){
			layout_signal.setSignalBarLock(true);
		} else {
			layout_signal.setSignalBarLock(false);
		}

		
		if((TX_ENABLE_BIT.TX_ENABLE_BIT_TOTAL.bit & value) > 0){
			layout_signal.setTxTotal(true);
			if(txEnableView!=null) txEnableView.setTxTotal(true);
		} else {
			layout_signal.setTxTotal(false);
			if(txEnableView!=null) txEnableView.setTxTotal(false);
		}

		if((TX_ENABLE_BIT.TX_ENABLE_BIT_MODE.bit & value) > 0){
			layout_signal.setTxModem(true);
			if(txEnableView!=null) txEnableView.setTxModem(true);
		} else {
			layout_signal.setTxModem(false);
			if(txEnableView!=null) txEnableView.setTxModem(false);
		}

		if((TX_ENABLE_BIT.TX_ENABLE_BIT_BLOCKAGE.bit & value) > 0){
			layout_signal.setTxBlockage(true);
			if(txEnableView!=null) txEnableView.setTxBlockage(true);
		} else {
			layout_signal.setTxBlockage(false);
			if(txEnableView!=null) txEnableView.setTxBlockage(false);
		}

		if((TX_ENABLE_BIT.TX_ENABLE_BIT_POINTING.bit & value) > 0){
			layout_signal.setTxPointing(true);
			if(txEnableView!=null) txEnableView.setTxPointing(true);
		} else {
			layout_signal.setTxPointing(false);
			if(txEnableView!=null) txEnableView.setTxPointing(false);
		}

		if((TX_ENABLE_BIT.TX_ENABLE_BIT_MODEM_LOCK.bit & value) > 0){
			layout_signal.setTxModemLock(true);
			if(txEnableView!=null) txEnableView.setTxModemLock(true);
		} else {
			layout_signal.setTxModemLock(false);
			if(txEnableView!=null) txEnableView.setTxModemLock(false);
		}
		if((TX_ENABLE_BIT.TX_ENABLE_BIT_LNB_ROTATE.bit & value) > 0){
			layout_signal.setTxLNBRotate(true);
			if(txEnableView!=null) txEnableView.setTxLNBRotate(true);
		} else {
			layout_signal.setTxLNBRotate(false);
			if(txEnableView!=null) txEnableView.setTxLNBRotate(false);
		}
	}
	
	
	

	/**
	 * 방위각을 업데이트 한다.
	 */
	private void setAzimuth(float angle) {
		// Stores the relative azimuth wrapped once into 0–360: 365 becomes 5 and -10 becomes 350.
		AntennaMgr.aziRadians=angle;

		if(AntennaMgr.aziRadians>=360.0f){
			AntennaMgr.aziRadians -=360.0f;
		}
		if(AntennaMgr.aziRadians<0.0f){
			AntennaMgr.aziRadians +=360.0f;
		}
		
		// Absolute azimuth is the relative azimuth plus the heading, wrapped once: 350 + 20 = 370
		// becomes 10.
		float absazimuth = (AntennaMgr.aziRadians + AntennaMgr.headRadians);
		
		if(absazimuth >= 360.0f){
			absazimuth -= 360.0f ;
		}

		if(absazimuth < 0.0f){
			absazimuth += 360.0f;
		}
		
		// Absolute azimuth is shown only while Heading_Connect_Flag is true; otherwise "-- -- --"
		// is stored and shown.
		boolean flag= AntennaMgr.Inst.dataMap.boolValue(KEY.Heading_Connect_Flag);
		String absazStr = "-- -- --";
		if(flag){
			absazStr = String.format("%.2f˚", absazimuth);
		}

		AntennaMgr.Inst.dataMap.put(KEY.AbsoluteAZ, absazStr);
		String relativeAzStr = String.format("%.2f˚", AntennaMgr.aziRadians);
		layout_status.setRelative_az(relativeAzStr);
		layout_status.setAbsolute_az(absazStr);

		if(mCurrentIndex == 0){
			((HomeFragment)mCurrentFragment).setAzi(relativeAzStr);
			((HomeFragment)mCurrentFragment).setAbsAzi(absazStr);
		}
	}
	/**
	 * 고각을 업데이트 한다.
	 */
	private void setElevation(float angle){
		// The elevation is stored unwrapped and shown with two decimals on the status view and, at
		// index 0, on the home screen.
		AntennaMgr.elevRadians=angle;
		String elevationStr = String.format("%.02f˚", angle);
		layout_status.setElevation(elevationStr);

		if(mCurrentIndex == 0){
			((HomeFragment)mCurrentFragment).setElevation(elevationStr);
		}
	}

	/**
	 * The heading image is set on the status view, on any HomeFragment, and on the heading screen
	 * at index 1.
	 */
	private void setHeadingImage(boolean state){

		if(layout_status!=null)
			layout_status.setHeadingImage(state);
		if(mCurrentFragment instanceof HomeFragment)
		((HomeFragment)mCurrentFragment).setHeadingImage(state);

		if(mCurrentIndex == 1)
			((HeadingDeviceFragment)mCurrentFragment).setHeadingImage(state);
	}

	/**
	 * The same GPS-fail image goes to the status view and to the home, heading or parameter
	 * screen, chosen by index.
	 */
	public void setGPSFailImage(){
		if(layout_status!=null)
			layout_status.setGPSFailImage();

		if(mCurrentIndex == 0)
			((HomeFragment)mCurrentFragment).setGPSFailImage();

		if(mCurrentIndex == 1)
			((HeadingDeviceFragment)mCurrentFragment).setGPSFailImage();

		if(mCurrentIndex == 2)
			((SetParameterFragment)mCurrentFragment).setGPSFailImage();

	}

	/**
	 * Same targets as setGPSFailImage, with the ok-or-not state passed through.
	 */
	private void setGPSImage(boolean state){

		if(layout_status!=null)
			layout_status.setGPSImage(state);

		if(mCurrentIndex == 0)
			((HomeFragment)mCurrentFragment).setGPSImage(state);

		if(mCurrentIndex == 1)
			((HeadingDeviceFragment)mCurrentFragment).setGPSImage(state);

		if(mCurrentIndex == 2)
			((SetParameterFragment)mCurrentFragment).setGPSImage(state);

	}

	/**
	 * Each row starts with a COMMAND_STAB_SET_PARAMETER code, and the fields after it are read by
	 * position for that command. Rows with other codes are skipped.
	 */
	private void setSTABParam(){
		ArrayList<List>  bpArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_STAB_SET_PARAMETER.code, List.class);

		for(int i=0;i<bpArr.size();i++){
			List<String> tmpArr = bpArr.get(i);

			Struct.COMMAND_STAB_SET_PARAMETER value = Struct.COMMAND_STAB_SET_PARAMETER.valueOf(Integer.parseInt(tmpArr.get(0)));
			// Search parameters fill fields 1–8 in order: wait time, step, then AZ/EL for search
			// types 1 to 3.
			if(value == COMMAND_SEARCH_PARAM){
				AntennaMgr.Inst.dataMap.put(KEY.SearchWaitTime,tmpArr.get(1));
				AntennaMgr.Inst.dataMap.put(KEY.SearchSearchStep,tmpArr.get(2));
				AntennaMgr.Inst.dataMap.put(KEY.SearchAZType1,tmpArr.get(3));
				AntennaMgr.Inst.dataMap.put(KEY.SearchELType1,tmpArr.get(4));
				AntennaMgr.Inst.dataMap.put(KEY.SearchAZType2,tmpArr.get(5));
				AntennaMgr.Inst.dataMap.put(KEY.SearchELType2,tmpArr.get(6));
				AntennaMgr.Inst.dataMap.put(KEY.SearchAZType3,tmpArr.get(7));
				AntennaMgr.Inst.dataMap.put(KEY.SearchELType3,tmpArr.get(8));

			}else if(value == COMMAND_SENSOR_BIAS_OFFSET ){
				// Only gyro bias rows are used. Field 3 names the axis and field 4 holds its
				// value.
				SENSOR_TYPE iStr=Struct.SENSOR_TYPE.valueOf(Integer.parseInt(tmpArr.get(1)));
				if(iStr== SENSOR_GYRO_BLAS_OFFSET){
					AXIS typeStr= Struct.AXIS.valueOf(Integer.parseInt(tmpArr.get(3)));
					if(typeStr == AZ)
						AntennaMgr.Inst.dataMap.put(KEY.AxisAZ,tmpArr.get(4));
					else if (typeStr == EL)
						AntennaMgr.Inst.dataMap.put(KEY.AxisEL,tmpArr.get(4));
					else if (typeStr == CL)
						AntennaMgr.Inst.dataMap.put(KEY.AxisCL,tmpArr.get(4));
				}
			}else if(value == COMMAND_INSTALL_ADJUST){
				// Field 3 is the bow offset, and negative values are moved into 0–360: -12.5
				// becomes 347.5.
				String commastr=tmpArr.get(3);
				AntennaMgr.offsetRadians=Float.parseFloat(commastr);
				if(AntennaMgr.offsetRadians<0f)
					AntennaMgr.offsetRadians=360f+AntennaMgr.offsetRadians;

				String offsetStr = String.format("%.2f˚", AntennaMgr.offsetRadians);
				layout_status.setBow_offset(offsetStr);

				if(mCurrentIndex == 0){
					((HomeFragment)mCurrentFragment).setBow_offset(offsetStr);
				}
				if(mCurrentIndex == 1)
					((HeadingDeviceFragment)mCurrentFragment).setBow_offset(offsetStr);

			}else if(value == COMMAND_CONSCAN_RANGE){
				// Fields 1 and 2 are the conical-scan AZ and EL ranges, stored as strings.
				AntennaMgr.Inst.dataMap.put(KEY.ConicalAZ,tmpArr.get(1));
				AntennaMgr.Inst.dataMap.put(KEY.ConicalEL,tmpArr.get(2));
			}


		}


	}


	/**
	 * Appends a timestamped entry to AntennaMgr.messageArr and, when saving is on, to the log or
	 * debug file. The debug screen (index 9) also receives it.
	 */
	private void saveDebugMessage(final UIF uif, String valueStr) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String dateStr = sdf.format(c.getTime());

		// The in-memory buffer is emptied once it reaches MESSAGE_MAX_LINE, so numbering restarts
		// at 1.
		if(AntennaMgr.messageArr.size() >= LocalizeString.MESSAGE_MAX_LINE){
			AntennaMgr.messageArr.clear();
		}

		final MessageLog log = new MessageLog();
		log.setIndex(AntennaMgr.messageArr.size()+1);
		log.setType(uif.code);
		log.setDate(dateStr);
		log.setMessage(valueStr);

		AntennaMgr.messageArr.add(log);
		
		// The log file is used only for non-TVRO systems and only receives UIF_SEND_MESSAGE_LOG
		// lines. Its name is created on first use.
		if(AntennaMgr.isSaveLog){
			MODEL_TYPES type = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
			SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

			if(modelType != Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){
				if(AntennaMgr.logfileStr == null || AntennaMgr.logfileStr.length() == 0)
					createDebugLogFile(true);

				//write on logfile

				String msgStr = String.format("%s \t %s\r\n", log.getDate(), log.getMessage());
				if(uif ==UIF.UIF_SEND_MESSAGE_LOG)
				{
					FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.logfileStr, msgStr, true);
				}
			}
			
			
			// The debug file receives only UIF_SEND_MESSAGE lines, and its name is also created on
			// first use.
			if (AntennaMgr.isSaveDebug){
				if(AntennaMgr.debugfileStr == null || AntennaMgr.debugfileStr.length() == 0)
					createDebugLogFile(false);

				
				String mStr = "";
				if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO

					// Older TVRO models send space-separated numbers, and each one is turned into
					// text with AString.long2str. A token that is not a number throws
					// NumberFormatException.
					if(type == null || type == MODEL_TYPES.MODEL_SERIES_T240CKU || type.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
						mStr = log.getMessage();
					}else{
						if (Constants.isTVRO){ 
							String[] tmpArr = log.getMessage().split(" ");
							for (int i = 0;i<tmpArr.length;i++){
								String tmpStr = tmpArr[i];
								mStr = String.format("%s \t %s", mStr, AString.long2str(Long.parseLong(tmpStr)));
							}
						}
					}
				}else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT (WGB)
					mStr = log.getMessage();
				} 


				String msgStr = String.format("%s \t %s\r\n", log.getDate(), mStr);
				if(uif ==UIF.UIF_SEND_MESSAGE)
				{
					FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.debugfileStr, msgStr, true);
				}
			}
			
		}

		if(mCurrentIndex == 9){
			((DebugMessageFragment)mCurrentFragment).showMessageLog(log);
		}
	}


	/**
	 * Builds a new file name from a serial and the current time, then writes a header. A log file
	 * is named "DLog_…" and a debug file "Debug_…".
	 */
	public void createDebugLogFile(boolean isLog){

		Calendar c = Calendar.getInstance();

		// Debug fileName cannt include ':'. 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateStr = sdf.format(c.getTime());

		String serialStr = "non";
		// The name uses the first non-empty value among PCU serial, ACU serial and ACU model, and
		// "non" when none is known.
		if(Inst.dataMap.hasValue(KEY.PCU_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.PCU_Serial)))
			serialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
		else if(Inst.dataMap.hasValue(KEY.ACUMain_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Serial)))
			serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);
		else if(Inst.dataMap.hasValue(KEY.ACUMain_Model) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Model)))
			serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);
		
		
		// The time part uses yyyyMMdd_HHmmss; colons are left out because file names cannot
		// contain them.
		if(isLog)
			AntennaMgr.logfileStr = String.format("DLog_%s_%s.txt", serialStr, dateStr);
		else
			AntennaMgr.debugfileStr = String.format("Debug_%s_%s.txt", serialStr, dateStr);
		StringBuilder saveSB = new StringBuilder();
		String antmodelStr = "";
		String acumodelStr = "";
		String antserialStr = "";
		String acuserialStr = "";
		String antpowerStr = "";
		String acupowerStr = "";
		String bucpowerStr = "";

		MODEL_TYPES type = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy MM dd");
		dateStr = sdf1.format(c.getTime());
		// Only T240CKU TVRO and VSAT systems get the product and voltage header. Other models get
		// only the column title line.
		if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
			if(type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU){
				//MODEL_SERIES_T240CKU
				antmodelStr = Inst.dataMap.stringValue(KEY.PCU_Model);
				acumodelStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);

				antserialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
				acuserialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);

				antpowerStr = Inst.dataMap.stringValue(KEY.AntPower);
				acupowerStr = Inst.dataMap.stringValue(KEY.ACUPower);
				bucpowerStr = Inst.dataMap.stringValue(KEY.BUCPower);

				if(isLog)
					saveSB.append(String.format("Intellian V-Series Message Log Version %d\r\n", LocalizeString.LOG_FILE_STRUCTURE));
				else
					saveSB.append(String.format("Intellian V-Series Message Debug Version %d\r\n", LocalizeString.DEBUG_FILE_STRUCTURE));

				saveSB.append(String.format("Date %s\r\n",dateStr));
				saveSB.append("=======Product Information=======\r\n");
				saveSB.append(String.format("Ant Product Model : %s\r\n", antmodelStr));
				saveSB.append(String.format("ACU Product Model : %s\r\n\r\n", acumodelStr));
				saveSB.append(String.format("Antenna           : %s\r\n", antserialStr));
				saveSB.append(String.format("ACU               : %s\r\n\r\n", acuserialStr));
				saveSB.append(String.format("Ant Voltage       : %s\r\n", antpowerStr));
				saveSB.append(String.format("ACU Voltage       : %s\r\n", acupowerStr));
				saveSB.append(String.format("BUC Voltage       : %s\r\n\r\n", bucpowerStr));
			}
		}
		else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT

			antmodelStr = Inst.dataMap.stringValue(KEY.PCU_Model);
			acumodelStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);

			antserialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
			acuserialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);

			antpowerStr = Inst.dataMap.stringValue(KEY.AntPower);
			acupowerStr = Inst.dataMap.stringValue(KEY.ACUPower);
			bucpowerStr = Inst.dataMap.stringValue(KEY.BUCPower);

			if(isLog)
				saveSB.append(String.format("Intellian V-Series Message Log Version %d\r\n", LocalizeString.LOG_FILE_STRUCTURE));
			else
				saveSB.append(String.format("Intellian V-Series Message Debug Version %d\r\n", LocalizeString.DEBUG_FILE_STRUCTURE));

			saveSB.append(String.format("Date %s\r\n",dateStr));
			saveSB.append("=======Product Information=======\r\n");
			saveSB.append(String.format("Ant Product Model : %s\r\n", antmodelStr));
			saveSB.append(String.format("ACU Product Model : %s\r\n\r\n", acumodelStr));
			saveSB.append(String.format("Antenna           : %s\r\n", antserialStr));
			saveSB.append(String.format("ACU               : %s\r\n\r\n", acuserialStr));
			saveSB.append(String.format("Ant Voltage       : %s\r\n", antpowerStr));
			saveSB.append(String.format("ACU Voltage       : %s\r\n", acupowerStr));
			saveSB.append(String.format("BUC Voltage       : %s\r\n\r\n", bucpowerStr));
		}
		saveSB.append(String.format("    Time\t\tMessage\r\n"));

		if(isLog)
			FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.logfileStr, saveSB.toString(), false);
		else
			FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.debugfileStr, saveSB.toString(), false);
	}

	/**
	 * Builds AntennaMgr.diagnosticArr for the current model: a hidden "Start" entry, one entry per
	 * resource string, and a hidden "End" entry. Items the model lacks are skipped.
	 */
	public void addDiagnosticInfo(){
		MODEL_TYPES mType = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		ArrayList<String> diagnosticArr = new ArrayList<String>();
		if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
			if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU || mType != null && mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
				diagnosticArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.DiagnosticArray_VSAT)));
			}else{
				if(Constants.isTVRO)
					diagnosticArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.DiagnosticArray_TVRO)));
			}
		}
		else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT
			diagnosticArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.DiagnosticArray_VSAT)));
		} 

		

		// i runs over size + 2 positions: 0 is Start, 1..size are the resource strings, and size +
		// 1 is End.
		for(int i=0;i<diagnosticArr.size()+2;i++){
			boolean b = false;
			int index = 0;
			if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
				if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU || mType != null && mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
					// The enum position for step i is the COMMUNICATION ordinal plus i - 1, so i =
					// 1 maps to COMMUNICATION itself.
					index = VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_COMMUNICATION.ordinal()+i-1;
					if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU){
						if( index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ENCODER_CL.ordinal()
								){
						}else{
							b= true;
						}
					}else if(mType.ordinal()>=MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
						if( index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_HOMESENSOR.ordinal()){
						}else{
							b= true;
						}
					}
				}else{
					if(Constants.isTVRO){
						index = TVRO_DIAGNOSIS.DIAGNOSIS_TVRO_COMMUNICATION.ordinal()+i-1;
						boolean isBandSW = Inst.dataMap.boolValue(KEY.BandSWModel);
						if(isBandSW){
							b= true;
						}else{
							if( index == TVRO_DIAGNOSIS.DIAGNOSIS_TVRO_SKEW.ordinal()){
							}else{
								b= true;
							}
						}
					}
				}
			}
			else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT
				index = VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_COMMUNICATION.ordinal()+i-1;
				
				if( mType != null && mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && mType.ordinal() <= MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()){
					
					
					
					if( index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ENCODER_CL.ordinal()
								){
					}else{
						b= true;
					}
				}else{
					// Subreflector and receiver diagnostics are skipped.
					if(index !=  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal() && 
							index !=  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()
							){
						b= true;
					}					
				}
			} 

			// b marks the positions kept for this model. Start and End are added only when their
			// own positions pass the same test.
			if(b){
				String dStr;
				boolean isVisible = true;
				if(i == 0 || i == diagnosticArr.size() +1){
					dStr = (i == 0 ) ? "Start" : "End";
					isVisible = false;
				}
				else{
					dStr = diagnosticArr.get(i-1);
				}

				// Entries are numbered 100 + i even when earlier positions were skipped, so
				// numbering can have gaps.
				DiagnosticInfo info = new DiagnosticInfo(100+i, dStr, isVisible);
				AntennaMgr.diagnosticArr.add(info);
			}
		}
	}

	/**
	 * Runs only when the diagnostic screen asked to save. It writes one line per item, skipping
	 * the first and last (Start and End) entries, then shows the outcome.
	 */
	public void saveDiagnosticResult(){
		if(mCurrentIndex == 4 && ((DiagnosticFragment)mCurrentFragment).isSaveResult){
			((DiagnosticFragment)mCurrentFragment).isSaveResult = false;
			MODEL_TYPES mType = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
			SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

			String codeStr = "";
			StringBuilder diagnosticStr = new StringBuilder();
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");
			String dateStr = sdf.format(c.getTime());
			diagnosticStr.append(String.format("Date %s\r\n\r\n", dateStr));
			for(int i=1;i<AntennaMgr.diagnosticArr.size()-1;i++){
				DiagnosticInfo dinfo = AntennaMgr.diagnosticArr.get(i);

				if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
					if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU || mType != null && mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
						codeStr = VSAT_DIAGNOSIS.valueOf(dinfo.getIndex()).name;
					}else{
						if(Constants.isTVRO)
							codeStr = TVRO_DIAGNOSIS.valueOf(dinfo.getIndex()).name;
					}
				}
				else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT
					codeStr = VSAT_DIAGNOSIS.valueOf(dinfo.getIndex()).name;
				} 


				DIAGNOSIS_RESULT dResult = dinfo.getResult();
				// Items still CLEAR or READY are written as PASSED.
				if(dResult == DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR
						|| dResult == DIAGNOSIS_RESULT.DIAGNOSIS_READY
						)
					dResult = DIAGNOSIS_RESULT.DIAGNOSIS_PASSED;

				String resultStr = dResult.name;

				diagnosticStr.append(String.format("%d \t %s \t %s\r\n", dinfo.getIndex(), codeStr, resultStr));
			}

			ALog.d("diagnosticStr :\n"+diagnosticStr);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmss");
			dateStr = sdf1.format(c.getTime());
			
			String serialStr = "non";
			if(Inst.dataMap.hasValue(KEY.PCU_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.PCU_Serial)))
				serialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
			else if(Inst.dataMap.hasValue(KEY.ACUMain_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Serial)))
				serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);
			else if(Inst.dataMap.hasValue(KEY.ACUMain_Model) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Model)))
				serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);
			
			
			// The file is named like the debug files: "Diagnostic_<serial or model or
			// non>_<yyyyMMdd_HHmmss>.txt".
			String logPath = String.format("Diagnostic_%s_%s.txt", serialStr, dateStr);
			if(FileManagerFragment.saveFile(this, FILE_DIR.FILE_DIAGNOSTIC, logPath, diagnosticStr.toString(), false))
				showPopup(getString(R.string.SAVERESULTSUCCESSMESSAGE));
			else
				showPopup(getString(R.string.SAVERESULTFAILEDMESSAGE));
		}
	}

	/**
	 * Each row starts with a SYSTEM_TYPE_PARAMETER code followed by its value. Configuration rows
	 * split bit fields, and the others store their values.
	 */
	private void setSystemParam() {

		ArrayList<List> vsArr = (ArrayList<List>) AntennaMgr.Inst.dataMap
				.listValue(UIF.UIF_SYSTEM_TYPE.code,
						List.class);

		for (int i = 0; i < vsArr.size(); i++) {
			List<String> tmpArr = vsArr.get(i);

			int value = Integer.parseInt(tmpArr.get(0));
			switch (Struct.SYSTEM_TYPE_PARAMETER.valueOf(value)) {
			case SYSTEM_POL_SETTING: {
				String lStr = tmpArr.get(1);
				String vStr = "";

				// "0" and "1" are the only known polarity settings; any other value stores an
				// empty string.
				if (lStr.equals("0")) {
					vStr = "Cross Pol";
				} else if (lStr.equals("1")) {
					vStr = "Co & Cross Pol";
				}

				AntennaMgr.Inst.dataMap.put("SystemPol", vStr);
				menuView.bottom_menu.setHwSystemPOL(vStr);
			}
				break;

			case SYSTEM_CONFIGURATION:
				showSystemConfig(tmpArr.get(1));
				break;

			case ACU_FEATURE_VARIABLE:
				int v = Integer.parseInt(tmpArr.get(1))
						& Struct.ACU_CONFIG.ACU_CONFIG_SPECTRUM_SUPPORT_MASK.bit;

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.EddyVersion, v);
				break;
			case SYSTEM_CONFIGURATION_BAND_TYPE:
				showSystemConfigBand(tmpArr.get(1));
				break;
			case SYSTEM_CONFIGURATION_POL_TYPE:
				showSystemConfigPol(tmpArr.get(1));
				break;
			default:
				break;

			}
		}

	}

	private void showSystemConfig(String value) {
		int intValue = Integer.parseInt(value);
		// Each field is taken as (value & MASK) >> SHIFT. The type, polarity and band fields come
		// from the same integer.
		int data1 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_MASK.bit & intValue;
		data1 = data1 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_SHIFT.bit;
		String mtype = String.format("%d", data1);
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.SystemType,
				Struct.SYSTEM_CONFIGURATION_BIT.typeOf(data1));
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModelType,
				Struct.SYSTEM_CONFIGURATION_BIT.typeOf(data1));
		ULog.w(TAG, "system config type : " + mtype);

		int data2 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_MASK.bit & intValue;
		data2 = data2 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_SHIFT.bit;
		String polStr = String.format("%d", data2);
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.PolarityType,
				Struct.SYSTEM_CONFIGURATION_BIT.polarityOf(data2));

		int data3 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_MASK.bit & intValue;

		data3 = data3 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_SHIFT.bit;
		ULog.w(TAG, "data2 : " + data3);
		String bandStr = String.format("%d", data3);

		AntennaMgr.Inst.dataMap.put(DataMap.KEY.BandType,
				Struct.SYSTEM_CONFIGURATION_BIT.bandOf(data3));

		Struct.SYSTEM_CONFIGURATION_BIT modeType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType,
				Struct.SYSTEM_CONFIGURATION_BIT.class);

		// A stored V240C on a TVRO system becomes T240CKU. Otherwise, with isTVRO set, the model
		// text is used to guess the series.
		if (modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntModel)) {
				Struct.MODEL_TYPES anttypeStr = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel,
						Struct.MODEL_TYPES.class);
				if (anttypeStr == Struct.MODEL_TYPES.MODEL_SERIES_V240C) {
					anttypeStr = Struct.MODEL_TYPES.MODEL_SERIES_T240CKU;
				} else {

					if ( Constants.isTVRO ) {
						sendProductName();
					}
				}

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, anttypeStr);
				if (mCurrentIndex == 5 && mCurrentFragment!=null)
					((ManualSearchFragment)mCurrentFragment).setFooterView();
			}
		} else if (modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			Struct.SYSTEM_CONFIGURATION_BIT pol, band;
			Struct.MODEL_TYPES anttypeStr;
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntModel)) {

				anttypeStr = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel,
						Struct.MODEL_TYPES.class);

				// For VSAT, V240C is refined by polarity, and a C/Ku band overrides that with
				// V240M, as in sendAntSoftwareVersion.
				if (anttypeStr == Struct.MODEL_TYPES.MODEL_SERIES_V240C) {
					pol = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType,
							Struct.SYSTEM_CONFIGURATION_BIT.class);
					if (pol == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
						anttypeStr = Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR;
					} else if (pol == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
						anttypeStr = Struct.MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR;
					} else if (pol == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
						anttypeStr = Struct.MODEL_TYPES.MODEL_SERIES_V240C_LINEAR_CIRCULAR;
					}

					band = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType,
							Struct.SYSTEM_CONFIGURATION_BIT.class);
					ULog.w(TAG, "bandStr : " + band);
					if (band == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU) {
						anttypeStr = Struct.MODEL_TYPES.MODEL_SERIES_V240M;
					}
				}

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, anttypeStr);
				if (mCurrentIndex == 5 && mCurrentFragment!=null)
					((ManualSearchFragment)mCurrentFragment).setFooterView();
			}
		}

		// Redraws the model-specific layout with the new values.
		setAntModel();
	}

	/**
	 * Here the band field is looked up by its numeric value through bandOf, the same lookup used
	 * in showSystemConfig.
	 */
	private void showSystemConfigBand(String value) {

		// Stores only the band field, decoded the same way as in showSystemConfig.
		int data1 = Integer.parseInt(value);

		int data2 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_MASK.bit & data1;
		data2 = data2 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_SHIFT.bit;

		AntennaMgr.Inst.dataMap.put(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.bandOf(data2));
	}

	/**
	 * Stores only the polarity field.
	 */
	private void showSystemConfigPol(String value) {

		int data1 = Integer.parseInt(value);

		int data2 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_MASK.bit & data1;
		data2 = data2 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_SHIFT.bit;

		AntennaMgr.Inst.dataMap.put(DataMap.KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.polarityOf(data2));
	}

	/**
	 * The stored value is used only when it is a single token, which is read as a boolean for the
	 * TX total indicator.
	 */
	private void sendModemTXEnable() {

		String v = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_MODEM_TX_ENABLE.code);
		String[] vArr = v.split(" ");
		if (vArr.length == 1) {
			if (AUnitParser.parseBoolean(vArr[0])) {
				layout_signal.setTxTotal(true);
				if (txEnableView != null)
					txEnableView.setTxTotal(true);
			} else {
				layout_signal.setTxTotal(false);
				if (txEnableView != null)
					txEnableView.setTxTotal(false);
			}

		}

	}

	/**
	 * A matching Special value in the ACU info switches the title bar to its alternate title and
	 * header image.
	 */
	private void sendSI() {

		Map<String, String> acuMap = AntennaMgr.Inst.dataMap.classValue(
				DataMap.KEY.ACU_Info, Map.class);

		String v = acuMap.get("Special");

		int special = AUnitParser.parseInt(v);
		if (special == Struct.ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4_RAYMARINE.value) {

			mTitleBar.settingTitleAndHeaderImage(true);

		} else {
			mTitleBar.settingTitleAndHeaderImage(false);
		}

	}

	/**
	 * Each row starts with a MODEM_PROTOCOL code. Unknown codes are skipped.
	 */
	private void sendModemProtocol() {

		ArrayList<List> mpArr = (ArrayList<List>) AntennaMgr.Inst.dataMap
				.listValue(UIF.UIF_MODEM_PROTOCOL.code,
						List.class);
		for (int i = 0; i < mpArr.size(); i++) {
			List<String> tmpArr = mpArr.get(i);

			Struct.MODEM_PROTOCOL value = Struct.MODEM_PROTOCOL.valueOf(Integer
					.parseInt(tmpArr.get(0)));
			if (value == null)
				continue;

			switch (value) {

			case MODEM_PROTOCOL_COM_PORT:
				int mPort = Integer.parseInt(tmpArr.get(1));

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModemPort,
						mPort);
				break;
			case MODEM_PROTOCOL_CONTROL_PORT: {
				Struct.MODEM_CONTROL_PORT_TYPE controlport = Struct.MODEM_CONTROL_PORT_TYPE
						.valueOf(Integer.parseInt(tmpArr.get(1)));

				if (controlport == Struct.MODEM_CONTROL_PORT_TYPE.CONTROL_PORT_SW0) {
					// The modem screen (index 14) is told about a change only when a previous
					// value exists and differs. The new value is stored either way.
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TxMuteFlag)
							&& AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.TxMuteFlag) != (Integer
									.parseInt(tmpArr.get(3)) != 0) ) {
						if (mCurrentIndex == 14) {
							String txMuteStr = tmpArr.get(3);
							((SetModemFragment)mCurrentFragment).setChangeTxMute(AUnitParser.parseBoolean(txMuteStr), true);
						}
					}

					AntennaMgr.Inst.dataMap.put(DataMap.KEY.TxMuteFlag,
							(Integer.parseInt(tmpArr.get(3)) != 0));

				} else if (controlport == Struct.MODEM_CONTROL_PORT_TYPE.CONTROL_PORT_EXT_LOCK) {

					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ModemLockFlag)
							&& AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.ModemLockFlag) != (Integer
									.parseInt(tmpArr.get(3)) != 0)) {
						if (mCurrentIndex == 14) {
							String txMuteStr = tmpArr.get(3);
							((SetModemFragment)mCurrentFragment).setChangeModemLock(AUnitParser.parseBoolean(txMuteStr), true);
						}
					}
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModemLockFlag,
							(Integer.parseInt(tmpArr.get(3)) != 0));

				}
				break;
			}
			case MODEM_PROTOCOL_TYPE: {

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModemProtocol,
						Integer.parseInt(tmpArr.get(1)));

				// Can use modem lock - Yes / No
				if (AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.UseModemLockFlag )
						&& AntennaMgr.Inst.dataMap.boolValue( DataMap.KEY.UseModemLockFlag ) != ( Integer
						.parseInt( tmpArr.get( 2 ) ) != 0 ) ) {
					if (mCurrentIndex == 14)
						((SetModemFragment)mCurrentFragment).setChangeUseModemLock(
								AUnitParser.parseBoolean(tmpArr.get(2)), true);

				}

				// Use modem lock - Yes / No
				AntennaMgr.Inst.dataMap.put( DataMap.KEY.UseModemLockFlag,
						( Integer.parseInt( tmpArr.get( 2 ) ) != 0 ) );



				if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.MediatorFlag )
						&& !AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.MediatorFlag ).equals( tmpArr.get( 3 ) ) ) {
					if ( mCurrentIndex == 14 ) {
						String txMuteStr = tmpArr.get( 3 );
						((SetModemFragment)mCurrentFragment).isUseMediator = AUnitParser.parseBoolean( txMuteStr );

					}
				}

				AntennaMgr.Inst.dataMap.put( DataMap.KEY.MediatorFlag, // isUseMediator
						tmpArr.get( 3 ) );


				// A negative mediator type is stored as 0.
				String mtTypeStr = tmpArr.get( 4 );

				if ( Integer.parseInt( mtTypeStr ) < 0 ) {
					mtTypeStr = "0";
				}
				// Mediator connection protocol
				AntennaMgr.Inst.dataMap.put( DataMap.KEY.MediatorType, Integer
						.parseInt( mtTypeStr ) );


			}
				break;
			case MODEM_PROTOCOL_FUNCTION_TX_MUTE: {
				// Use TX mute - Yes / No
				boolean flag = AUnitParser.parseBoolean( tmpArr.get( 1 ) );
				if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.UseTxMuteFlag )
						&& AntennaMgr.Inst.dataMap.boolValue( DataMap.KEY.UseTxMuteFlag ) != flag &&  mCurrentIndex == 14 ) {
							((SetModemFragment)mCurrentFragment).setChangeUseTxMute(flag, true);

				}
				AntennaMgr.Inst.dataMap.put( DataMap.KEY.UseTxMuteFlag, flag ); // Can use TX mute - Yes / No
			}

				break;
			case MODEM_PROTOCOL_MODEM_TYPE:

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.ModemType,
						Integer.parseInt(tmpArr.get(1)));

				break;

			case MODEM_PROTOCOL_STATUS: {

				boolean b = AUnitParser.parseBoolean(tmpArr.get(6));

				// When the status flag is false the heading is marked disconnected, and the return
				// also ends processing of any rows after this one.
				if (!b) {

					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
					return;
				}

				int hea = Integer.parseInt(tmpArr.get(5));
				// A non-negative value in field 5 is the heading in hundredths: 9050 becomes
				// 90.50. It is shown and marks the heading as connected.
				if(hea >= 0 ){
					float heading = Float.parseFloat(tmpArr.get(5)) / 100.0F;
					AntennaMgr.headRadians = heading;
					setHeadingImage(true);
					String head = String.format("%.2f˚", AntennaMgr.headRadians);
					layout_status.setHeading(head);

					if ( mCurrentIndex == 0 ) {
						((HomeFragment)mCurrentFragment).setHeading(head);
					}
					if ( mCurrentIndex == 1 ) {
						((HeadingDeviceFragment)mCurrentFragment).setHeading(head);
					}
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, true);
				} else {
					// No heading value: derive the connection state from the heading device type
					Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
					// Without a heading value, V240C-range models count as connected only with a
					// 36:1 synchro device. Other models use NMEA rough for old ACUs and 36:1
					// synchro for new ones.
					if ( type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && type.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
						Struct.HEADING_DEVICE_TYPE index = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.HeadingDeviceType , Struct.HEADING_DEVICE_TYPE.class);
						if ( index == Struct.HEADING_DEVICE_TYPE.HEADING_DEVICE_SYNCHRO_36TO1) {
							AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, true);
						} else {
							AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
						}
					} else {
						Struct.HEADING_DEVICE_TYPE index = AntennaMgr.Inst.dataMap.classValue( DataMap.KEY.HeadingDeviceType, Struct.HEADING_DEVICE_TYPE.class);
						boolean isNew = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
						if( !isNew ) {
							if (index == Struct.HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA_ROUGH) {
								AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, true);
							} else {
								AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
							}
						} else {
							if (index == Struct.HEADING_DEVICE_TYPE.HEADING_DEVICE_SYNCHRO_36TO1) {
								AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, true);
							} else {
								AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
							}
						}
						setHeadingImage(false);
					}
				}
			}
				break;

			}
		}
	}
	
	/**
	 * Cached tables for the LNB, local-frequency and verify-type switches, each built on first use
	 * by its accessor.
	 */
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE;
	
	/**
	 * Each row starts with a gyro command. Status and heading rows set the heading from
	 * hundredths; other rows are ignored.
	 */
	private void sendGYRO() {
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		ArrayList<List> gnArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue(UIF.UIF_GYRO_SEND.code, List.class);
		for (int i=0; i < gnArr.size() ;i++) {
			List<String> tmpArr = gnArr.get(i);
			Struct.SUM_COMMAND_GYRO type = Struct.SUM_COMMAND_GYRO.valueOf(Integer.parseInt(tmpArr.get(0)));
			if (type == Struct.SUM_COMMAND_GYRO.GYRO_STATUS) {
				String raStr = tmpArr.get(2);
				float ret = AUnitParser.parseFloat(raStr) / 100.0f;
				AntennaMgr.headRadians = ret;
				ALog.ecm(TAG, "type : " + type + ", headRadians : " + AntennaMgr.headRadians);
				
				// Only S80, T and T2W2 models take the heading image from the value: above 0 is
				// on, otherwise off. A field 3 of "1" also clears the connected flag. Other models
				// always show it off.
				if (mType == Struct.MODEL_TYPES.MODEL_SERIES_S80 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2) {
					if (tmpArr.get(3).equals("1")) {
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
					}
					if (ret > 0) {
						setHeadingImage(true);
					} else {
						setHeadingImage(false);
					}
				} else {
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
					setHeadingImage(false);
				}
				String str = String.format("%.2f\u02da", AntennaMgr.headRadians);
				layout_status.setHeading(str);
				if (mCurrentIndex == 0) {
					((HomeFragment)mCurrentFragment).setHeading(str);
				}
				if (mCurrentIndex == 1) {
					((HeadingDeviceFragment)mCurrentFragment).setHeading(str);
				}
			} else if (type == Struct.SUM_COMMAND_GYRO.GYRO_HEADING) {
				String raStr = tmpArr.get(1);
				float ret = AUnitParser.parseFloat(raStr) / 100.0f;
				AntennaMgr.headRadians = ret;
				ALog.ecm(TAG, "type : " + type + ", headRadians : " + AntennaMgr.headRadians);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
				
				String str = String.format("%.2f\u02da", AntennaMgr.headRadians);
				layout_status.setHeading(str);
				if (mCurrentIndex == 0) {
					((HomeFragment)mCurrentFragment).setHeading(str);
				}
				if (mCurrentIndex == 1) {
					((HeadingDeviceFragment)mCurrentFragment).setHeading(str);
				}
			}
		}
		
	}
	
	/**
	 * TVRO data arrives as niArr/ntArr rows and VSAT data as dataMap lists. The satellite list is
	 * rebuilt from whichever is present, then LNB, GPS and model displays are refreshed.
	 */
	private void settingDisplayWithOwner() {
		
		if (AntennaMgr.niArr.size() != 0) {
			// The TVRO list is built only when both row lists are the same length and match the
			// satellite count the antenna reported.
			if (AntennaMgr.niArr.size() == AntennaMgr.ntArr.size()) {
				// UIF_SEND_NUM_SAT
				if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_NUM_SAT.code) && AntennaMgr.niArr.size() == Integer.parseInt(AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_NUM_SAT.code))) {
					setTVROSatelliteList();
				}
			}
			
			// UIF_SET_TRIPLE_SAT response
			if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SET_TRIPLE_SAT.code)) {
				setTripleMode();
			} else {
				AntennaMgr.Inst.indexDic.put(DataMap.KEY.Triple, false);
			}
		
			// UIF_SEND_PAIR_SAT
			if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_PAIR_SAT.code) && !AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).equals("")) {
				sendPairSat();
			}
			
			// UIF_SEND_SELECT_TR_SAT response
			if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_SELECT_TR_SAT.code) && !AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SELECT_TR_SAT.code).equals("")) {
				sendSelectSat();
				
			}
		} else {
			
			// UIF_SAT_DVB_INFO_C
			if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SAT_DVB_INFO_C.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO_C.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList(UIF.UIF_SAT_DVB_INFO_C);
				}
			}
			
			// UIF_NBD_INFO_C
			if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_NBD_INFO_C.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue(UIF.UIF_NBD_INFO_C.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList(UIF.UIF_NBD_INFO_C);
				}
			}
			
			// UIF_SAT_DVB_INFO
			if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_SAT_DVB_INFO.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue( UIF.UIF_SAT_DVB_INFO.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList( UIF.UIF_SAT_DVB_INFO);
				}
			}
			
			// UIF_NBD_INFO
			if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_NBD_INFO.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue( UIF.UIF_NBD_INFO.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList( UIF.UIF_NBD_INFO);
				}
			}
			
			// UIF_SAT_INFO_C (KU)
			if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_SAT_INFO_C_KU.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue( UIF.UIF_SAT_INFO_C_KU.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList( UIF.UIF_SAT_INFO_C_KU);
				}
			}
			
			// UIF_SAT_DVB_INFO_LONG
			if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_SAT_DVB_INFO_LONG.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue( UIF.UIF_SAT_DVB_INFO_LONG.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList( UIF.UIF_SAT_DVB_INFO_LONG);
				}
			}
			
			// UIF_SAT_DVB_INFO_LONG_C
			if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_SAT_DVB_INFO_LONG_C.code)) {
				ArrayList<List> diArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue( UIF.UIF_SAT_DVB_INFO_LONG_C.code, List.class);
				if (diArr.size() != 0) {
					setVSATSatelliteList( UIF.UIF_SAT_DVB_INFO_LONG_C);
				}
			}
		}
		
		// UIF_MULTIPLE_LOCAL_FREQUENCY
		if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code) && !AntennaMgr.Inst.dataMap.stringValue( UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code).equals("")) {
			// Exactly five fields are needed: LNB type and the four LNB locals.
			String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue( UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code).split(" ");
			if (tmpArr.length == 5) {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNBType, tmpArr[0]);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNB13V0KHz, tmpArr[1]);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNB18V0KHz, tmpArr[2]);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNB13V22KHz, tmpArr[3]);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNB18V22KHz, tmpArr[4]);
				showVSATSatelliteInfo();
			}
		}
		
		// UIF_SEND_GPS
		if (AntennaMgr.Inst.dataMap.hasValue( UIF.UIF_SEND_GPS.code)) {
			// sendGPS stores position and satellite look angles first, then sendSatSkew uses them
			// for the target polarisation.
			sendGPS();
			sendSatSkew();
		}
		
		setAntModel();
		
	}
	
	/**
	 * Combines niArr row i and ntArr row i into one SatInfo, so both lists must hold the same
	 * satellites in the same order.
	 */
	private void setTVROSatelliteList() {
		
		for (int i=0; i < AntennaMgr.niArr.size(); i++) {
			
			String[] tmpNiArr = AntennaMgr.niArr.get(i);
			String[] tmpNtStr = AntennaMgr.ntArr.get(i);
			
			SatInfo satInfo = new SatInfo();
			
			// Fields 7 and 8 are numbers turned into text by AString.long2str and joined to form
			// the name.
			String satStr = tmpNiArr[7];
			String satnameStr = AString.long2str(Long.parseLong(satStr));
			satStr = tmpNiArr[8];
			satnameStr += AString.long2str(Long.parseLong(satStr));
			satInfo.name = satnameStr;
			
			satInfo.index = Integer.parseInt(tmpNiArr[0]);
			// Longitude arrives in hundredths and negative values are moved into 0–360: -1050
			// becomes -10.5, then 349.50.
			float ret = Float.parseFloat(tmpNiArr[1]) / 100.0f;
			if (ret < 0) {
				ret += 360;
			}
			satInfo.longitude = String.format("%.02f", ret);
			
			if (tmpNiArr[2].equals("0")) {
				satInfo.EW = "E";
			} else if (tmpNiArr[2].equals("1")) {
				satInfo.EW = "W";
			}
			
			satInfo.vlownid = tmpNiArr[3];
			satInfo.hlownid = tmpNiArr[4];
			satInfo.vhighnid = tmpNiArr[5];
			satInfo.hhighnid = tmpNiArr[6];
			
			satInfo.vlowfreq = tmpNtStr[1];
			satInfo.hlowfreq = tmpNtStr[2];
			satInfo.vhighfreq = tmpNtStr[3];
			satInfo.hhighfreq = tmpNtStr[4];
			
			satInfo.vlowsymbol = tmpNtStr[5];
			satInfo.hlowsymbol = tmpNtStr[6];
			satInfo.vhighsymbol = tmpNtStr[7];
			satInfo.hhighsymbol = tmpNtStr[8];
			
			satInfo.verification = tmpNtStr[9];
			satInfo.powertype = tmpNtStr[10];
			
			Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			// For BW2, T2W2 and S80, polarity and local come from the nuArr row with the same
			// index; other models use the stored Local.
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
				for (int j=0; j < AntennaMgr.nuArr.size() ; j++) {
					String[] localArr = AntennaMgr.nuArr.get(j);
					if (localArr.length != 0) {
						if (Integer.parseInt(localArr[0]) == satInfo.index) {
							satInfo.polarity = localArr[1];
							satInfo.local = localArr[2];
						}
					}
				}
			} else {
				satInfo.local = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) + "";
			}
			
			// Replaces the entry with the same index, or appends a new one without sorting.
			boolean b = false;
			int index = -1;
			for (int k =0; k < AntennaMgr.satinfoArr.size(); k++) {
				SatInfo si = AntennaMgr.satinfoArr.get(k);
				if (si.index == satInfo.index) {
					b = true;
					index = k;
					break;
				}
			}
			if (!b) {
				AntennaMgr.satinfoArr.add(satInfo);
			} else {
				AntennaMgr.satinfoArr.set(index, satInfo);
				
				if (mCurrentFragment instanceof app.talvavio.intellian.aptusmobile.fragment.ChangeSatelliteFragment) {
					if (((ChangeSatelliteFragment)mCurrentFragment).index == satInfo.index && ((ChangeSatelliteFragment)mCurrentFragment).type == 0) {
						((ChangeSatelliteFragment)mCurrentFragment).settingSatinfoDatas(satInfo);
						((ChangeSatelliteFragment)mCurrentFragment).refreshData();
					}
				}
			}
		}
		showTVROSatelliteInfo();
	}
	
	/**
	 * Shows the selected TVRO satellite and LNB details in the bottom panel and refreshes the
	 * editor and load screen. Nothing happens while the list is empty.
	 */
	private void showTVROSatelliteInfo() {
		if (AntennaMgr.satinfoArr.size() == 0) {
			return;
		}
		
		SatInfo satinfoData = null;
		String nsStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SELECT_TR_SAT.code);
		if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_PAIR_SAT)) {
			String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).split(" ");
			String indexStr = "";
			
			// The selection value picks a slot of the pair list: 0 uses slot 0, 1 uses slot 1 and
			// 4 uses slot 4. Other values leave indexStr empty.
			switch (AUnitParser.parseInt(nsStr)) {
			case 0x00:
				indexStr = tmpArr[0];
				break;
			case 0x01:
				indexStr = tmpArr[1];
				break;
			case 0x04:
				indexStr = tmpArr[4];
				break;
			}
			
			for (int i=0; i < AntennaMgr.satinfoArr.size(); i++) {
				SatInfo sInfo = AntennaMgr.satinfoArr.get(i);
				if (sInfo.index == AUnitParser.parseInt(indexStr)) {
					satinfoData = sInfo;
					break;
				}
			}
			
			String localStr = "N/A";
			int local = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local);
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Local)) {
				localStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) + "";
			}
			// A missing local type is shown as single.
			Struct.LOCAL_FREQUENCY_TYPE localType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class);
			if (localType == null) {
				localType = Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_SINGLE;
			}
			// Case k stands for the LOCAL_FREQUENCY_TYPE constant with ordinal k - 1; it picks the
			// prefix before the local value.
			switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE()[localType.ordinal()]) {
			case 1:
				localStr = "Single : " +localStr;
				break;
			case 2:
				localStr = "Americas : " +localStr;
				break;
			case 3:
				localStr = "Universal : " +localStr;
				break;
			}
			
			String lnbpowerStr = "";
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNBPower)) {
				lnbpowerStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNBPower);
			}
			bottom_view.satLNBPowerLabel_TVRO.setTitleText(lnbpowerStr);
			bottom_view.satLNBValueLabel_TVRO.setText(localStr + " MHz");
			
			// Frequency, Symbol Rate, Net ID
			String nidStr = "";
			String verifyStr = "";
			if (satinfoData != null) {
				if (!satinfoData.verification.equals("")) {
					Struct.SAT_VERIFY_TYPE verifyType = Struct.SAT_VERIFY_TYPE.valueOf(Integer.parseInt(satinfoData.verification));
					switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE()[verifyType.ordinal()]) {
					case 1:
						verifyStr = "AGC Only";
						break;
					case 2:
						verifyStr = "DVB Lock";
						break;
					case 3:
						verifyStr = "DVB Decode";
						break;
					case 4:
						verifyStr = "DSS Decode";
						break;
					}
				}
				String powerStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Power) + "";
				Struct.LNB_DEFINE nlbDefine = Struct.LNB_DEFINE.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Power));
				// The network ID for the current LNB power code is shown as four hex digits: 4660
				// becomes "0x1234".
				switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE()[nlbDefine.ordinal()]) {
				case 1:
					String vlowfreq = satinfoData.vlowfreq;
					String vlowsymbol = satinfoData.vlowsymbol;
					nidStr = String.format("0x%04X", Integer.parseInt(satinfoData.vlownid) & 0xffff);
					break;
				case 2:
					String hlowfreq = satinfoData.hlowfreq;
					String hlowsymbol = satinfoData.hlowsymbol;
					nidStr = String.format("0x%04X", Integer.parseInt(satinfoData.hlownid) & 0xffff);
					break;
				case 3:
					String vhighfreq = satinfoData.vhighfreq;
					String vhighsymbol = satinfoData.vhighsymbol;
					nidStr = String.format("0x%04X", Integer.parseInt(satinfoData.vhighnid) & 0xffff);
					break;
				case 4:
					String hhighfreq = satinfoData.hhighfreq;
					String hhighsymbol = satinfoData.hhighsymbol;
					nidStr = String.format("0x%04X", Integer.parseInt(satinfoData.hhighnid) & 0xffff);
					break;
				}
				
				// The power type maps to a text; an unlisted value leaves powerStr as the raw
				// Power number.
				switch (Integer.parseInt(satinfoData.powertype)) {
				case 0x00:
					powerStr = "Auto";
					break;
				case 0x01:
					powerStr = "13V Only";
					break;
				case 0x02:
					powerStr = "18V Only";
					break;
				case 0x04:
					powerStr = "0kHz Only";
					break;
				case 0x05:
					powerStr = "13 & 0kHz Only";
					break;
				case 0x06:
					powerStr = "18V & 0kHz Only";
					break;
				case 0x08:
					powerStr = "22kHz Only";
					break;
				case 0x09:
					powerStr = "13V & 22kHz Only";
					break;
				case 0x0A:
					powerStr = "18V & 22kHz Only";
					break;
				}

				bottom_view.satVerifyTypeLabel_TVRO.setTitleText(verifyStr);
				bottom_view.satFreqLabel_TVRO.setTitleText(satinfoData.vlowfreq);
				bottom_view.satSymbolLabel_TVRO.setTitleText(satinfoData.vlowsymbol);
				bottom_view.satNIDLabel_TVRO.setTitleText(nidStr);
				bottom_view.satPolBandLabel_TVRO.setTitleText(powerStr);
			}
			// The editor and the load screen (index 8) are refreshed only when a pair list is
			// stored.
			if (mEditSatelliteFragment != null) {
				mEditSatelliteFragment.reloadList_TVRO(AntennaMgr.satinfoArr);
			}
			
			if (mCurrentIndex == 8) {
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.RELOAD_DATA.ordinal());
				sendBroadcast(intent);
			}
		}
		
	}
	
	/*
	 * tripleMode Function
	 */
	private void setTripleMode() {
		// The bottom panel decides how triple mode is shown.
		bottom_view.setTripleMode();
	}
	
	/*
	 * Store Paired Satellite Indexes
	 */
	private void sendPairSat() {
		// Show Label Name
		String []tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).split(" ");
		// The pair list needs at least five space-separated indexes, stored as SatA, SatB, SatA2,
		// SatB2 and SatC.
		String satA = tmpArr[0];
		String satB = tmpArr[1];
		String satA2 = tmpArr[2];
		String satB2 = tmpArr[3];
		String satC = tmpArr[4];

		AntennaMgr.Inst.indexDic.put(DataMap.KEY.SatA, satA);
		AntennaMgr.Inst.indexDic.put(DataMap.KEY.SatB, satB);
		AntennaMgr.Inst.indexDic.put(DataMap.KEY.SatA2, satA2);
		AntennaMgr.Inst.indexDic.put(DataMap.KEY.SatB2, satB2);
		AntennaMgr.Inst.indexDic.put(DataMap.KEY.SatC, satC);
		
		// Labels 0, 1 and 2 show the names of satellites A, B and C. A2 and B2 are stored but not
		// shown.
		for (SatInfo sinfo : AntennaMgr.satinfoArr) {
			if (sinfo.index == Integer.parseInt(satA)) {
				bottom_view.setAntLabel(0, sinfo.name, sinfo.index);
			}
			if (sinfo.index == Integer.parseInt(satB)) {
				bottom_view.setAntLabel(1, sinfo.name, sinfo.index);
			}			
			if (sinfo.index == Integer.parseInt(satC)) {
				bottom_view.setAntLabel(2, sinfo.name, sinfo.index);
			}
		}
		
		// ReLoad EditSatellite List
		if (mEditSatelliteFragment != null && mEditSatelliteFragment.layoutId == (R.layout.frag_edit_satellite)){
			mEditSatelliteFragment.reloadList_TVRO(AntennaMgr.satinfoArr);
		}
	}
	
	/*
	 * Send Selected Satellite Information
	 */
	private void sendSelectSat() {
		// The bottom panel decides how the selection is shown.
		bottom_view.sendSelectSat();
	}
	
	/*
	 * Set VSAT SatelliteList
	 */
	@SuppressWarnings("unchecked")
	private void setVSATSatelliteList(UIF uif) {
		
		// Each row is merged into satinfoArr by index. A new index is appended and the list
		// re-sorted by satInfoComparator; an existing one is updated in place.
		if (uif == UIF.UIF_SAT_DVB_INFO || uif == UIF.UIF_SAT_DVB_INFO_C) {
			// DVB Satellite List
			ArrayList<List> vdArr;
			
			if(uif == UIF.UIF_SAT_DVB_INFO)	{
				vdArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO.code, List.class);
			}
			else {
				vdArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO_C.code, List.class);
			}
			
			for (int i=0; i<vdArr.size(); i++) {
				List<String> tmpArr = vdArr.get(i);
				// DVB rows need 10 fields: index, longitude, frequency, symbol, NID, verification,
				// power, two name chunks, skew.
				if (tmpArr.size() == 10) {
					SatInfo satinfoData = null;
					int j=0;
					if (AntennaMgr.satinfoArr.size() != 0) {
						for (j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (Integer.parseInt(tmpArr.get(0)) == sinfo.index) {
								satinfoData = sinfo;
								break;
							}							
						}
						if (satinfoData == null)	satinfoData = new SatInfo();	// not have satellite info
					}
					else {
						satinfoData = new SatInfo();
					}
					satinfoData.index = Integer.parseInt(tmpArr.get(0));
					String satnameStr = "";
					for (j=7; j<9; j++) {
						String tmpStr = tmpArr.get(j);
						satnameStr = String.format("%s%s", satnameStr, AString.long2str(Long.parseLong(tmpStr)));
					}
					satinfoData.name = satnameStr;
					String longitudeStr = tmpArr.get(1);
					// Longitude in hundredths with sign for side: -1050 gives "10.50" W and 1050
					// gives "10.50" E.
					if (Integer.parseInt(longitudeStr) < 0) {
						float ret = (Float.parseFloat(tmpArr.get(1)) * -1) / 100;  
						satinfoData.longitude = String.format("%.2f", ret);
						satinfoData.EW = "W";
					}
					else {
						float ret = Float.parseFloat(tmpArr.get(1))/100;
						satinfoData.longitude = String.format("%.2f", ret);
						satinfoData.EW = "E";
					}					
					satinfoData.dvbfreq = tmpArr.get(2);
					satinfoData.dvbsymbol = tmpArr.get(3);
					satinfoData.dvbnid = tmpArr.get(4);
					satinfoData.verification = tmpArr.get(5);
					satinfoData.currentpower = tmpArr.get(6);
					// Integer division drops the fraction: "1550" gives skew "15".
					satinfoData.skewoffset = String.format("%d", Integer.parseInt(tmpArr.get(9)) / 100);
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Local)) {
						satinfoData.local = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));
					}
					// Index 0 is the current satellite, and its skew is also stored as
					// SatSkewOffset.
					if (satinfoData.index == 0) {
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.SatSkewOffset, Float.parseFloat(satinfoData.skewoffset));
					}
					if (AntennaMgr.satinfoArr.size() == 0) {
						AntennaMgr.satinfoArr.add(satinfoData); 
					}
					else {
						Boolean b = false;
						for (j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (satinfoData.index == sinfo.index) {
								// Change Data
								AntennaMgr.satinfoArr.set(j, satinfoData);
								b = true;
								break;
							}							
						}
						if (b == false) {
							// Add Data
							AntennaMgr.satinfoArr.add(satinfoData);
							// Sort by Index
							Collections.sort(AntennaMgr.satinfoArr,satInfoComparator);
						}
					}
				}
			}
		}
		else if (uif == UIF.UIF_NBD_INFO || uif == UIF.UIF_NBD_INFO_C) {
			// NBD Satellite List
			List<List> vnArr;
			
			if (uif == UIF.UIF_NBD_INFO) {
				vnArr = new ArrayList<List>(AntennaMgr.Inst.dataMap.listValue(UIF.UIF_NBD_INFO.code, List.class));
			}
			else {
				vnArr = new ArrayList<List>(AntennaMgr.Inst.dataMap.listValue(UIF.UIF_NBD_INFO_C.code, List.class));
			}
			
			for (int i=0; i<vnArr.size(); i++) {
				List<String> tmpArr = vnArr.get(i);
				// NBD rows need 8 fields: index, frequency, bandwidth, RX local, TX local, RX and
				// TX polarity, tracking type.
				if (tmpArr.size() == 8) {
					SatInfo satinfoData = null;
					if (AntennaMgr.satinfoArr.size() != 0) {
						for (int j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (Integer.parseInt(tmpArr.get(0)) == sinfo.index) {
								satinfoData = sinfo;
								break;
							}
						}
						if (satinfoData == null) {
							satinfoData = new SatInfo();
						}
					}
					else {
						satinfoData = new SatInfo();
					}
					
					satinfoData.index = Integer.parseInt(tmpArr.get(0));
					satinfoData.nbdfreq = tmpArr.get(1);
					satinfoData.nbdbandwidth = tmpArr.get(2);
					Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
					// For V240C-range models, an RX local under 8000 marks a C satellite (sattype
					// 1), otherwise Ku (sattype 0).
					if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && type.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
						if (Integer.parseInt(tmpArr.get(3)) < 8000) {
							satinfoData.crxlocal = tmpArr.get(3);
							satinfoData.rxlocal = tmpArr.get(3);
							satinfoData.sattype = 1;
						}
						else {
							satinfoData.kurxlowlocal = tmpArr.get(3);
							satinfoData.rxlocal = tmpArr.get(3);
							satinfoData.sattype = 0;
						}
					}
					else {
						satinfoData.kurxlowlocal = tmpArr.get(3);
						satinfoData.rxlocal = tmpArr.get(3);
					}
					satinfoData.txlocal = tmpArr.get(4);
					satinfoData.rxpolarity = Integer.parseInt(tmpArr.get(5));
					satinfoData.txpolarity = Integer.parseInt(tmpArr.get(6));
					satinfoData.trackingtype = Integer.parseInt(tmpArr.get(7));
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Local)) {
						satinfoData.local = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));
					}
					if (AntennaMgr.satinfoArr.size() != 0) {
						Boolean b = false;
						for (int j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (satinfoData.index == sinfo.index) {
								// Change Data
								AntennaMgr.satinfoArr.set(j, satinfoData);
								b = true;
								break;
							}
						}
						if (b == false) {
							// Add Data
							AntennaMgr.satinfoArr.add(satinfoData);
							// Sort by Index
							Collections.sort(AntennaMgr.satinfoArr,satInfoComparator);
						}
					}
					else {
						AntennaMgr.satinfoArr.add(satinfoData);
					}
				}
			}
		}
		else if (uif == UIF.UIF_SAT_DVB_INFO_LONG_C || uif == UIF.UIF_SAT_DVB_INFO_LONG) {
			// Long DVB Satellite List
			ArrayList<List> vdArr;
			
			if (uif == UIF.UIF_SAT_DVB_INFO_LONG) {
				vdArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO_LONG.code, List.class);
			}
			else {
				vdArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO_LONG_C.code, List.class);
			}
			
			for (int i=0; i<vdArr.size(); i++) {
				List<String> tmpArr = vdArr.get(i);
				// Long DVB rows need 13 fields and take their name from four chunks, fields 8 to
				// 11.
				if (tmpArr.size() == 13) {
					SatInfo satinfoData = null;
					int j=0;
					if (AntennaMgr.satinfoArr.size() != 0) {
						for (j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (Integer.parseInt(tmpArr.get(0)) == sinfo.index) {
								satinfoData = sinfo;
								break;
							}

						}		
						if (satinfoData == null)	satinfoData = new SatInfo();	// not have satellite info
					}
					else {
						satinfoData = new SatInfo();
					}
					satinfoData.index = Integer.parseInt(tmpArr.get(0));
					String satnameStr = "";
					for (j=8; j<12; j++) {
						String tmpStr = tmpArr.get(j);
						satnameStr = String.format("%s%s", satnameStr, AString.long2str(Long.parseLong(tmpStr)));
					}
					satinfoData.name = satnameStr;
					if (Integer.parseInt(tmpArr.get(1)) < 0) {
						float ret = (Float.parseFloat(tmpArr.get(1)) * -1) / 100;                                 
						satinfoData.longitude = String.format("%.2f", ret);
						satinfoData.EW = "W";
					}
					else {
						float ret = Float.parseFloat(tmpArr.get(1))/100;
						satinfoData.longitude = String.format("%.2f", ret);
						satinfoData.EW = "E";
					}
					satinfoData.dvbfreq = tmpArr.get(2);
					satinfoData.dvbsymbol = tmpArr.get(3);
					satinfoData.dvbnid = tmpArr.get(4);
					satinfoData.verification = tmpArr.get(5);
					satinfoData.trackingband = Integer.parseInt(tmpArr.get(6));
					satinfoData.skewoffset = String.format("%d", Integer.parseInt(tmpArr.get(7)) / 100);
					if (satinfoData.index == 0) {
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.SatSkewOffset, Float.parseFloat(satinfoData.skewoffset));
					}
					if (AntennaMgr.satinfoArr.size() == 0) {
						AntennaMgr.satinfoArr.add(satinfoData);
					}
					else {
						Boolean b = false;
						for (j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (Integer.parseInt(tmpArr.get(0)) == sinfo.index) {
								// Change Data
								AntennaMgr.satinfoArr.set(j, satinfoData);
								b = true;
								break;
							}
						}
						if (b == false) {
							// Add Data
							AntennaMgr.satinfoArr.add(satinfoData);
							// Sort by Index
							Collections.sort(AntennaMgr.satinfoArr,satInfoComparator);
						}
					}
				}
			}
		}
		else if (uif == UIF.UIF_SAT_INFO_C_KU) {
			// C/Ku Satellite List
			ArrayList<List> ciArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_INFO_C_KU.code, List.class);
			
			for (int i=0; i<ciArr.size(); i++) {
				List<String> tmpArr = ciArr.get(i);
				// C/Ku rows need 8 fields: index, type, Ku polarity, C local, field 5 as Ku high
				// local, field 6 as tracking band.
				if (tmpArr.size() == 8) {
					SatInfo satinfoData = null;
					int j=0;
					if (AntennaMgr.satinfoArr.size() != 0) {
						for (j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (Integer.parseInt(tmpArr.get(0)) == sinfo.index) {
								satinfoData = sinfo;
								break;
							}
						}
						if (satinfoData == null)	satinfoData = new SatInfo();	// not have satellite info
					}
					else {
						satinfoData = new SatInfo();
					}				
					
					satinfoData.index = Integer.parseInt(tmpArr.get(0));
					// 1 : C, 0 : Ku
					satinfoData.sattype = Integer.parseInt(tmpArr.get(1));
					satinfoData.kupolarity = Integer.parseInt(tmpArr.get(2));
					satinfoData.crxlocal = tmpArr.get(3);
					satinfoData.trackingband = Integer.parseInt(tmpArr.get(6));
					
					List<String> worldLnbLocalList = Arrays.asList(getResources().getStringArray(R.array.WORLD_LNB_LOCAL_ARRAY));
					// Field 5 is looked up in the world LNB list. On a match, j is set past the
					// limit to end the loop, and 10600 also sets the low local to 9750.
					for (j=0; j<Struct.LNB_LOCAL_FREQUENCY.NUM_WORLD_LNB_LOCAL.ordinal(); j++) {
						String lnblocalStr = worldLnbLocalList.get(j);
						if (lnblocalStr.equals(tmpArr.get(5))) {
							satinfoData.kurxhighlocal = lnblocalStr;
							if (j == Struct.LNB_LOCAL_FREQUENCY.LNB_LOCAL_10600.ordinal()) {
								satinfoData.kurxlowlocal = "9750";
							}
							else{
								satinfoData.kurxlowlocal = lnblocalStr;
							}
							// Ends the loop after a match
							j = Struct.LNB_LOCAL_FREQUENCY.NUM_WORLD_LNB_LOCAL.ordinal() + 1;
						}
					}
					
					
					// For a Ku satellite on a 9750 LNB, power codes below VER_HIGH use the low
					// local, others the high local. Any other Ku LNB uses the C local.
					if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
						if (satinfoData.kurxlowlocal.equals("9750")) {
							if (Integer.parseInt(satinfoData.currentpower) < (Struct.LNB_DEFINE.VER_HIGH.ordinal())) {
								satinfoData.local = satinfoData.kurxlowlocal;
							}
							else {
								satinfoData.local = satinfoData.kurxhighlocal;
							}
						}
						else {
							satinfoData.local = satinfoData.crxlocal;
						}
					}
					
					if(AntennaMgr.satinfoArr.size() == 0) {
						AntennaMgr.satinfoArr.add(satinfoData);
					}
					else {
						Boolean b = false;
						for (j=0; j<AntennaMgr.satinfoArr.size(); j++) {
							SatInfo sinfo = AntennaMgr.satinfoArr.get(j);
							if (Integer.parseInt(tmpArr.get(0)) == sinfo.index) {
								// Change Data
								AntennaMgr.satinfoArr.set(j, satinfoData);
								b = true;
								break;
							}
						}
						if (b == false) {
							// Add Data
							AntennaMgr.satinfoArr.add(satinfoData);
							// Sort by Index
							Collections.sort(AntennaMgr.satinfoArr,satInfoComparator);
						}
					}
				}
			}
		}
		showVSATSatelliteInfo();
	}

	/**
	 * Cached table for the LNB-type switch in showVSATSatelliteInfo, built on first use by its
	 * accessor.
	 */
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE;
		
	/**
	 * Shows the current VSAT satellite (index 0) and its LNB details in the bottom panel, then
	 * refreshes the open editor and the load screen.
	 */
	private void showVSATSatelliteInfo(){
		SatInfo satinfoData = null;
		if(AntennaMgr.satinfoArr.size() == 0) {
			return;
		}
		for (int i = 0; i < AntennaMgr.satinfoArr.size(); i++) {
			SatInfo sInfo = AntennaMgr.satinfoArr.get(i);
			if (sInfo.index == 0) {
				satinfoData = sInfo;
				break;
			}
		}
		if (satinfoData == null) return;

		//하단 현재위성의 정보 가져오기 및 표시하기
		String lnbpowerStr = "";
		String lnbvalueStr = "";
		String key = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNBPower);
		// Nothing is shown until LNBPower is known. Codes "0"–"3" pick the matching 13V/18V and
		// 0/22 kHz local.
		if (key == null) return;

		if (key.equals("0")) {
			lnbpowerStr = "13V + 0KHz";
			lnbvalueStr = lnbpowerStr + " : "
					+ AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
		} else if (key.equals("1")) {
			lnbpowerStr = "18V + 0KHz";
			lnbvalueStr = lnbpowerStr + " : "
					+ AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
		} else if (key.equals("2")) {
			lnbpowerStr = "13V + 22KHz";
			lnbvalueStr = lnbpowerStr + " : "
					+ AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
		} else if (key.equals("3")) {
			lnbpowerStr = "18V + 22KHz";
			lnbvalueStr = lnbpowerStr + " : "
					+ AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
		}
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		
		// A V240M on a C satellite shows the C local instead of the LNB value.
		if(type == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
			if(satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
				lnbvalueStr = "C Band : " + satinfoData.crxlocal;
			}
		}
		
		
		String lnbtypeStr = "";
		String[] lnbtypeArr = new String[] { 
				AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz), 
				AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz), 
				AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz), 
				AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz) };
		
		// When the four LNB locals match a known set, its position in SMW_LNB_TYPE_ARRAY picks the
		// label (case k is ordinal k - 1). Unknown sets show "Another".
		if(AListUtil.contains(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr)) {
			switch($SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE()[Struct.SMW_LNB_TYPE.valueOf(AListUtil.indexOf(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr)).ordinal()]) {
			
			case 1: lnbtypeStr = "A_V_Type"; break;
			case 2: lnbtypeStr = "A_T_Type"; break;
			case 3: lnbtypeStr = "B_V_Type"; break;
			case 4: lnbtypeStr = "B_T_Type"; break;
			case 5: lnbtypeStr = "C_V_Type"; break;
			case 6: lnbtypeStr = "C_T_Type"; break;
			case 7: lnbtypeStr = "E_V_Type"; break;
			case 8: lnbtypeStr = "E_T_Type"; break;
			case 9: lnbtypeStr = "G_V_Type"; break;
			case 10: lnbtypeStr = "G_T_Type"; break;
			case 11: lnbtypeStr = "H_VT_Type"; break;
			case 12: lnbtypeStr = "I_VT_Type"; break;
			case 13: lnbtypeStr = "J_VT_Type"; break;
			case 14: lnbtypeStr = "K_VT_Type"; break;
			case 15: lnbtypeStr = "L_VT_Type"; break;
			case 16: lnbtypeStr = "M_VT_Type"; break;
			case 17: lnbtypeStr = "N_VT_Type"; break;
			case 18: lnbtypeStr = "O_VT_Type"; break;
			case 19: lnbtypeStr = "P_VT_Type"; break;
			case 20: lnbtypeStr = "R_VT_Type"; break;
			case 21: lnbtypeStr = "S_VT_Type"; break;
			case 22: lnbtypeStr = "T_VT_Type"; break;
			case 23: lnbtypeStr = "U_VT_Type"; break;
			case 24: lnbtypeStr = "V_VT_Type"; break;
			case 25: lnbtypeStr = "Y_VT_Type"; break;
			case 26: lnbtypeStr = "DUAL_V_Type"; break;
			case 27: lnbtypeStr = "DUAL_T_Type"; break;
			default: break;
			}			
		} else {
			lnbtypeStr = "Another";
		}
	
		
		
		//하단 LNB 정보 표시
		bottom_view.satLNBPowerLabel.setTitleText(lnbpowerStr);
		bottom_view.satLNBValueLabel.setText(lnbvalueStr + " MHz");
		bottom_view.satLNBTypeLabel.setText(lnbtypeStr);

		String txt1 = "";
		String txt2 = "";
		String txt3 = "";
		String txt4 = "";
		String txt5 = "";
		String txt6 = "";
		String txt7 = "";

		if (satinfoData != null) {
			// 위성 정보
			float longitude = AUnitParser.parseFloat(satinfoData.longitude
					.substring(0, satinfoData.longitude.length() - 1));

			// The last character of the stored longitude is dropped before parsing, and the value
			// is shown with two decimals and the E/W side.
			txt1 = String.format("%.2f˚ %s", longitude, satinfoData.EW);
			txt2 = satinfoData.skewoffset;
			// Tracking type and both polarities index fixed arrays directly, so they must be in
			// range.
			txt3 = LocalizeString.TrackingArray[satinfoData.trackingtype];
			txt4 = LocalizeString.PolarityArray[satinfoData.rxpolarity];
			txt5 = LocalizeString.PolarityArray[satinfoData.txpolarity];
			if (!satinfoData.verification.equals("")) {
				switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE()[Struct.SAT_VERIFY_TYPE.valueOf(
						Integer.parseInt(satinfoData.verification)).ordinal()]) {
				case 1:
					txt6 = "AGC Only";
					break;
				case 2:
					txt6 = "DVB Lock";
					break;
				case 3:
					txt6 = "DVB Decode";
					break;
				case 4:
					txt6 = "DSS Decode";
					break;
				default:
					break;
				}
			}
			txt7 = String.format("0x%04X",
					Integer.parseInt(satinfoData.dvbnid) & 0xffff);

			bottom_view.satNameLabel.setText(satinfoData.name);
			
			bottom_view.satLocationLabel.setText(txt1);
			bottom_view.satSkewOffsetLabel.setTitleText(txt2 + "˚");
			
			bottom_view.satNameLabel_T240CKU.setText(satinfoData.name);
			
			bottom_view.satLocationLabel_T240CKU.setText(txt1);
			bottom_view.satSkewOffsetLabel_T240CKU.setTitleText(txt2 + "˚");

			bottom_view.satLocalLabel.setTitleText(satinfoData.local + " MHz");
			bottom_view.satTrackingLabel.setTitleText(txt3);
			bottom_view.satRXPOLLabel.setTitleText(txt4);
			bottom_view.satTXPOLLabel.setTitleText(txt5);
			bottom_view.satVerifyTypeLabel.setTitleText(txt6);
			bottom_view.satVerifyType_T240CKU.setTitleText(txt6);

			bottom_view.satDVBFreqLabel.setTitleText(satinfoData.dvbfreq);
			bottom_view.satDVBSymbolLabel.setTitleText(satinfoData.dvbsymbol);
			bottom_view.satDVBNIDLabel.setTitleText(txt7);
			
			bottom_view.satFreqLabel_T240CKU.setTitleText(satinfoData.dvbfreq);			
			bottom_view.satSymbolLabel_T240CKU.setTitleText(satinfoData.dvbsymbol);
			bottom_view.satNIDLabel_T240CKU.setTitleText(txt7);

			bottom_view.satNBDFreqLabel.setTitleText(satinfoData.nbdfreq);
			bottom_view.satNBDBandwidthLabel
					.setTitleText(satinfoData.nbdbandwidth);
			bottom_view.satNBDBaseLocalLabel.setTitleText(satinfoData.rxlocal
					+ " MHz");
			
			// Satellite type, Ku polarity and tracking band are shown only when in range of their
			// arrays.
			if (satinfoData.sattype < LocalizeString.SatTypeArray.length) {
				bottom_view.satSatTypeLabel_T240CKU.setTitleText(LocalizeString.SatTypeArray[satinfoData.sattype] + " Band");
			}
			if (satinfoData.kupolarity < LocalizeString.KUPolarityArray.length) {
				bottom_view.satKUPolarity_T240CKU.setTitleText(LocalizeString.KUPolarityArray[satinfoData.kupolarity]);
			}
			if(satinfoData.trackingband < LocalizeString.TrackingBandArray.length) {
				bottom_view.satTrackingBandLabel_T240CKU.setTitleText(LocalizeString.TrackingBandArray[satinfoData.trackingband]);
			}
			
			bottom_view.satKULocal_T240CKU.setTitleText(satinfoData.kurxhighlocal + " MHz");
			bottom_view.satCLocal_T240CKU.setTitleText(satinfoData.crxlocal + " MHz");
		}

		//EditSatelliteFragment 자동 업데이트
		if(mEditSatelliteFragment != null) {
			// Which editor layout is open decides the refresh path. The current satellite's data
			// is pushed only when it differs, and LNB values are filled in only when the editor
			// still lacks them.
			if(mEditSatelliteFragment.layoutId == R.layout.pop_edit_satellite) {
				//현재위성정보가 같지 않은 경우 --> 기존 edit 값을 변경된 값으로 전환
				if(mEditSatelliteFragment.infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT &&
						satinfoData.equals(mEditSatelliteFragment.satinfoData) == false) {
					mEditSatelliteFragment.settingSatinfoDatas(satinfoData);
				}
				//LNB 정보가 아직 없으면 저장
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNBPower) && 
						!mEditSatelliteFragment.lnbDic.hasValue(DataMap.KEY.LNBPower)) {
					mEditSatelliteFragment.lnbDic.put(DataMap.KEY.LNBPower, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNBPower));
				}
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V0KHz) && 
						!mEditSatelliteFragment.lnbDic.hasValue(DataMap.KEY.LNB13V0KHz)) {
					mEditSatelliteFragment.lnbDic.put(DataMap.KEY.LNB13V0KHz, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz));
				}
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V0KHz) && 
						!mEditSatelliteFragment.lnbDic.hasValue(DataMap.KEY.LNB18V0KHz)) {
					mEditSatelliteFragment.lnbDic.put(DataMap.KEY.LNB18V0KHz, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz));
				}
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V22KHz) && 
						!mEditSatelliteFragment.lnbDic.hasValue(DataMap.KEY.LNB13V22KHz)) {
					mEditSatelliteFragment.lnbDic.put(DataMap.KEY.LNB13V22KHz, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz));
				}
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V22KHz) && 
						!mEditSatelliteFragment.lnbDic.hasValue(DataMap.KEY.LNB18V22KHz)) {
					mEditSatelliteFragment.lnbDic.put(DataMap.KEY.LNB18V22KHz, AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz));
				}
				
				mEditSatelliteFragment.refreshData();
			} else if(mEditSatelliteFragment.layoutId == R.layout.pop_edit_satellite_t240) {
				
				if(mEditSatelliteFragment.infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT &&
						mEditSatelliteFragment.satinfoData.equals(satinfoData) == false) {
					mEditSatelliteFragment.settingSatinfoDatas_T240CKU(satinfoData);
				}
				
				mEditSatelliteFragment.refreshData_T240KCU();
			}
			
		}
		
		// The load screen (index 8) reloads through a RELOAD_DATA broadcast.
		if(mCurrentIndex == 8){
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE",Constants.MY_BROADCAST_TYPE.RELOAD_DATA.ordinal());
			sendBroadcast(intent);
		}
		
	}

	/**
	 * Runs on the Timer thread and only posts a message, so timerSimulationMode runs on the main
	 * thread through MyHandler.
	 */
	private class SimulationTimerTask extends TimerTask {

		@Override
		public void run() {
			ALog.i(TAG, "SimulationTimerTask run");
			mHandler.sendEmptyMessage(WHAT.TIMER_SIMULATION.ordinal());
		}
	}

	/**
	 * Parses "lon EW lat NS" in hundredths, shows the position, then computes each satellite's
	 * azimuth and elevation from it and stores the values for the selected satellite.
	 */
	private void sendGPS() {
		String ngStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_GPS.code);

		String[] ngArr = ngStr.split(" ");
		if (ngArr.length == 4) {
			String lngStr = ngArr[0];
			String eastStr = ngArr[1];
			String latStr = ngArr[2];
			String northStr = ngArr[3];

			// 3750 becomes 37.50 degrees and minutes on screen.
			double dLongitude = (Float.parseFloat(lngStr) / 100.0f);
			double dLatitude = (Float.parseFloat(latStr) / 100.0f);
			int nEastWest = Integer.parseInt(eastStr);
			int nNorthSouth = Integer.parseInt(northStr);

			String latitudeStr = String.format("%.2f\u02DA", dLatitude);
			String ewStr = (nEastWest == SAT_DEFINE.EAST.ordinal()) ? "E" : "W";
			String longitudeStr = String.format("%.2f\u02DA", dLongitude);
			String snStr = (nNorthSouth == SAT_DEFINE.SOUTH.ordinal()) ? "S" : "N";

			AntennaMgr.Inst.dataMap.put(KEY.Latitude, latitudeStr);
			AntennaMgr.Inst.dataMap.put(KEY.SN, snStr);
			AntennaMgr.Inst.dataMap.put(KEY.Longitude, longitudeStr);
			AntennaMgr.Inst.dataMap.put(KEY.EW, ewStr);
			layout_status.setLatitude(latitudeStr, snStr);
			layout_status.setLongitude(longitudeStr, ewStr);

			int extra;
			if (mCurrentFragment instanceof HomeFragment) {
				((HomeFragment) mCurrentFragment).setLatitude(latitudeStr, snStr);
				((HomeFragment) mCurrentFragment).setLongitude(longitudeStr, ewStr);
			}//if

			if (mCurrentFragment instanceof HeadingDeviceFragment) {
				((HeadingDeviceFragment) mCurrentFragment).setLatitude(latitudeStr);
				((HeadingDeviceFragment) mCurrentFragment).setLongitude(longitudeStr);
			}//if

			// convert the minutes part (DD.MM) to decimal degrees
			extra = (int) (dLatitude * 100) % 100;
			// The two digits after the point are read as minutes and turned into hundredths of a
			// degree: 12.5 gives extra 50, then 33, so 12.83.
			extra = extra * 2 / 3;
			dLatitude += (double) extra / 100;

			extra = (int) (dLongitude * 100) % 100;
			extra = extra * 2 / 3;
			dLongitude += (double) extra / 100;

			int currentIndex = 0;
			MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
			// For B-series and later models, the selected pair slot (0, 1 or 4) decides which
			// satellite is current. Without a pair list the method returns before any angles are
			// computed.
			if (mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_B.ordinal()) {
				String nsStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SELECT_TR_SAT.code);
				if (nsStr != null && nsStr.length() > 0) {

					if (!AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_PAIR_SAT)) {
						return;
					}
					String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).split(" ");
					String indexStr = "";
					switch (Integer.parseInt(nsStr)) {
					case 0:
						indexStr = tmpArr[0];
						break;
					case 1:
						indexStr = tmpArr[1];
						break;
					case 4:
						indexStr = tmpArr[4];
						break;
					}//switch
					currentIndex = AUnitParser.parseInt(indexStr);
				}//if
			}//if

			// West longitudes are moved to 0–360 east, for the ship and for each satellite, so
			// they can be subtracted.
			if (nEastWest == SAT_DEFINE.WEST.ordinal()) {
				dLongitude = 360.0f - dLongitude;
			}//if

			for (int i = 0; i < AntennaMgr.satinfoArr.size(); i++) {
				SatInfo satinfoData = AntennaMgr.satinfoArr.get(i);

				double dSatLongitude = Float.parseFloat(satinfoData.longitude);
				SAT_DEFINE satEast = null;
				if (satinfoData.EW.equals("E")) {
					satEast = SAT_DEFINE.EAST;
				} else if (satinfoData.EW.equals("W")) {
					satEast = SAT_DEFINE.WEST;
				}//if

				if (satEast == SAT_DEFINE.WEST) {
					dSatLongitude = 360.0f - dSatLongitude;
				}//if

				// Differences closer than 0.1 degree to zero are pushed to ±0.1, and differences
				// beyond ±180 are wrapped into -180..180.
				double dDifflongitude = dLongitude - dSatLongitude;
				if (dDifflongitude >= 0.0f && dDifflongitude < 0.1) {
					dDifflongitude = 0.1;
				} else if (dDifflongitude < 0.0f && dDifflongitude > -0.1) {
					dDifflongitude = -0.1;
				} else if (dDifflongitude > 180.0f) {
					dDifflongitude = dDifflongitude - 360.0f;
				} else if (dDifflongitude < -180.0f) {
					dDifflongitude = dDifflongitude + 360.0f;
				}//if

				// look angles (azimuth / elevation) from the ship position to the satellite
				double zeta = Math.atan((1 - LocalizeString.FLATNESS) * (1 - LocalizeString.FLATNESS) * Math.tan(LocalizeString.DEG2RAD * dLatitude));
				// zeta is the latitude after the flattening correction, and psi is the central
				// angle between the ship and the sub-satellite point.
				double psi = Math.acos((Math.cos(zeta) * Math.cos(LocalizeString.DEG2RAD * dDifflongitude)));

				double effective_radius = LocalizeString.RADIUS_EARTH * (1.0 - LocalizeString.FLATNESS * Math.sin(zeta) * Math.sin(zeta));
				double K = LocalizeString.RADIUS_SATELLITE / effective_radius;

				// The azimuth angle is turned into a compass bearing by hemisphere and by which
				// side of the ship the satellite lies.
				float pdAzimuth = (float) (Math.acos(Math.tan(zeta) / Math.tan(psi)) * LocalizeString.RAD2DEG);

				if (nNorthSouth == SAT_DEFINE.NORTH.ordinal()) {
					if (dDifflongitude >= 0) {
						pdAzimuth = pdAzimuth + 180.0f;
					} else {
						pdAzimuth = 180.0f - pdAzimuth;
					}//if
				} else {
					if (dDifflongitude >= 0) {
						pdAzimuth = 360.0f - pdAzimuth;
					}//if
				}//if
				// K is the satellite orbit radius over the local earth radius, and it gives the
				// elevation from psi.
				float pdElevation = (float) (Math.atan(((Math.cos(psi) * K) - 1) / (Math.sin(psi) * K)) * LocalizeString.RAD2DEG);
				String pdaziStr = String.format("%.2f", pdAzimuth);
				String pdelevStr = String.format("%.2f", pdElevation);
				satinfoData.azimuth = pdaziStr;
				satinfoData.elevation = pdelevStr;

				AntennaMgr.satinfoArr.set(i, satinfoData);

				// For the current satellite, azimuth is wrapped into 0–360 and elevation clamped
				// to 0–90 before both are stored.
				if (currentIndex == satinfoData.index) {
					AntennaMgr.satAziRadians = pdAzimuth;
					if (AntennaMgr.satAziRadians >= 360.0f) {
						AntennaMgr.satAziRadians = AntennaMgr.satAziRadians - 360.0f;
					}//if

					if (AntennaMgr.satAziRadians < 0.0f) {
						AntennaMgr.satAziRadians = AntennaMgr.satAziRadians + 360.0f;
					}//if

					AntennaMgr.satElevRadians = pdElevation;
					if (AntennaMgr.satElevRadians >= 90.0f) {
						AntennaMgr.satElevRadians = 90.0f;
					}//if

					if (AntennaMgr.satElevRadians < 0.0f) {
						AntennaMgr.satElevRadians = 0.0f;
					}//if

					AntennaMgr.Inst.dataMap.put(KEY.SatAzi, String.format("%.2f", AntennaMgr.satAziRadians));
					AntennaMgr.Inst.dataMap.put(KEY.SatElev, String.format("%.2f", AntennaMgr.satElevRadians));
				}//if
			}//for
		}//if

		if (mEditSatelliteFragment != null && mEditSatelliteFragment.layoutId == R.layout.frag_edit_satellite) {
			mEditSatelliteFragment.reloadList_TVRO(AntennaMgr.satinfoArr);
		}//if

		if (mCurrentIndex == 8) {
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.RELOAD_DATA.ordinal());
			sendBroadcast(intent);
		}//if
	}

	/**
	 * Sets TargetPOL from AntennaMgr's skew. For some model, band and TX polarity combinations it
	 * is shifted by 90 degrees: 30 becomes -60, and -10 would be -100, so it becomes 80. An empty
	 * list does nothing.
	 */
	private void sendSatSkew() {
		double dSkew = 0.0;

		if (AntennaMgr.satinfoArr.size() == 0) {
			return;
		}//if

		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		// This covers models ordered from V240C up to, but not including, V240M.
		if (type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && type.ordinal() < MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {

			SatInfo satinfoData = AntennaMgr.satinfoArr.get(0);
			SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);
			if (satinfoData.txpolarity > 0 && bandType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
				ULog.d(TAG, "C Band, Hor");

				dSkew = AntennaMgr.Inst.findSatSkew();
				double temp = dSkew - 90.0;
				if (temp <= -90.0) {
					temp = dSkew + 90.0;
				}//if
				dSkew = temp;
			} else if (satinfoData.txpolarity <= 0 && bandType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU) {
				ULog.d(TAG, "Ku Band, Ver");
				dSkew = AntennaMgr.Inst.findSatSkew();
				double temp = dSkew - 90.0;
				if (temp <= -90.0) {
					temp = dSkew + 90.0;
				}//if
				dSkew = temp;
			} else {
				dSkew = AntennaMgr.Inst.findSatSkew();
			}//if
		} else if (type == MODEL_TYPES.MODEL_SERIES_V240M) {
			SatInfo satinfoData = AntennaMgr.satinfoArr.get(0);

			SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);
			if (bandType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU) {
				if (satinfoData.txpolarity == POLARITY.HORIZONTAL.ordinal()) {
					ULog.d(TAG, "Ku Band, Hor");
					dSkew = AntennaMgr.Inst.findSatSkew();

					double temp = dSkew - 90.0;
					if (temp <= -90.0) {
						temp = dSkew + 90.0;
					}//if
					dSkew = temp;
				} else {
					ULog.d(TAG, "Ku Band, Ver");
					dSkew = AntennaMgr.Inst.findSatSkew();
				}//if
			} else if (bandType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
				if (satinfoData.txpolarity == POLARITY.HORIZONTAL.ordinal()) {
					ULog.d(TAG, "C Band, Hor");
					dSkew = AntennaMgr.Inst.findSatSkew();

					double temp = dSkew - 90.0;
					if (temp <= -90.0) {
						temp = dSkew + 90.0;
					}//if
					dSkew = temp;
				} else {
					ULog.d(TAG, "C Band, Ver");
					dSkew = AntennaMgr.Inst.findSatSkew();
				}//if
			}//if
		} else if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {
			dSkew = AntennaMgr.Inst.findSatSkew();
		} else {
			SatInfo satinfoData = AntennaMgr.satinfoArr.get(0);

			if (satinfoData.txpolarity <= 0) {
				dSkew = AntennaMgr.Inst.findSatSkew();
				double temp = dSkew - 90.0;
				if (temp <= -90.0) {
					temp = dSkew + 90.0;
				}//if
				dSkew = temp;
			} else {
				dSkew = AntennaMgr.Inst.findSatSkew();
			}//if
		}//if

		AntennaMgr.Inst.dataMap.put(KEY.TargetPOL, String.format("%.2f", dSkew));
	}

	/**
	 * Keeps only the current satellite (index 0) in satinfoArr and trims every stored satellite
	 * table to its index-0 row, or empties it. It then asks the antenna to set the tracking
	 * satellite with -1.
	 */
	public void getDataFromACU() {
		if (!AntennaMgr.Inst.isConnected()) {
			return;
		}//if

		SatInfo satinfoData = null;
		for (SatInfo value : AntennaMgr.satinfoArr) {
			if (value.index == 0) {
				satinfoData = value;
				break;
			}
		}
		AntennaMgr.satinfoArr.clear();
		if (satinfoData != null)
			AntennaMgr.satinfoArr.add(satinfoData);

		UIF[] uifArr = { UIF.UIF_SAT_DVB_INFO, UIF.UIF_SAT_DVB_INFO_C, UIF.UIF_SAT_DVB_INFO_LONG, UIF.UIF_SAT_DVB_INFO_LONG_C, UIF.UIF_NBD_INFO, UIF.UIF_NBD_INFO_C, UIF.UIF_SAT_INFO_C_KU, UIF.UIF_SEND_SAT_INFO, UIF.UIF_SEND_SAT_INFO_SPARE, UIF.UIF_SEND_TR_INFO, UIF.UIF_SEND_TR_INFO_SPARE };
		for (int i = 0; i < uifArr.length; i++) {
			String uifStr = uifArr[i].code;
			if (AntennaMgr.Inst.dataMap.hasValue(uifStr)) {
				List<List> commonArr = new ArrayList<List>(AntennaMgr.Inst.dataMap.listValue(uifStr, List.class));
				for (int j = 0; j < commonArr.size(); j++) {
					List<String> tmpArr = commonArr.get(j);

					// Once a row with index 0 is found, the list holds just that row, so the loop
					// ends. If none is found, the last pass stores an empty list.
					if (Integer.parseInt(tmpArr.get(0)) == 0) {
						commonArr.clear();
						commonArr.add(tmpArr);

						AntennaMgr.Inst.dataMap.put(uifStr, commonArr);
					} else {
						if (j == commonArr.size() - 1) {
							commonArr.clear();

							AntennaMgr.Inst.dataMap.put(uifStr, commonArr);
						}//if
					}//if
				}//for
			}//if
		}//for

		AntennaMgr.Inst.sendSetTrackingSatellite(-1);
	}

	/**
	 * Resets isBModel and sets it again for B-series TVRO, switches the layout, then tells the
	 * visible screen to animate.
	 */
	private void animatingAntenna() {
		AntennaMgr.isBModel = false;
		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);

		if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {
				changeDisplay(false);

				bottom_view.satinfoView.setVisibility(View.GONE); //satellite info
				bottom_view.satinfoView_T240CKU.setVisibility(View.VISIBLE); //ku info
			} else {
				if (Constants.isTVRO) {
					changeDisplay(true);
					if ((type.ordinal() >= MODEL_TYPES.MODEL_SERIES_B.ordinal()) && (type.ordinal() <= MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal())) {
						AntennaMgr.isBModel = true;
					}
				}
			}//if
		} else if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			changeDisplay(false);

			bottom_view.satinfoView.setVisibility(View.VISIBLE); //satellite info
			bottom_view.satinfoView_T240CKU.setVisibility(View.GONE); //ku info
		}//if

		sendNotificationForSubviews();
	}

	private void sendNotificationForSubviews() {
		// Each visible screen, and an open editor, gets its own animation broadcast.
		if (mCurrentIndex == 0) {// Animating Home
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Home_Update.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mCurrentIndex == 12) {// Animating Blockage
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Blockage_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mCurrentIndex == 1) {// Animating Heading Device
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HeadingDevice_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mCurrentIndex == 14) {// Set Modem Animating
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Set_Modem_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mCurrentIndex == 2) {// Set Parameter Animating
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Set_Parameter_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mEditSatelliteFragment != null) {// Animating Edit SatelliteInfo in Setting
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Edit_Satellite_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mCurrentIndex == 5) {// Animating Manual Search
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Manual_Search_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if

		if (mCurrentIndex == 9) {// Animating Debug Messages
			Intent intent = new Intent();
			intent.setAction("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Debug_Message_Animating.ordinal());
			getApplicationContext().sendBroadcast(intent);
		}//if
	}

	/**
	 * Clears the display and any old timer, then starts ticks at once and repeats every
	 * SIMULATIONTIMER. The bottom panel is swapped for the simulation banner.
	 */
	private void startSimulationMode() {
		initDisplay();
		stopSimulationMode();

		simulationTimer = new Timer();
		simulationTimer.scheduleAtFixedRate(new SimulationTimerTask(), 0, LocalizeString.SIMULATIONTIMER);

		AntennaMgr.isSimulationMode = true;
		showConfirmPopup(R.string.SIMULATIONMODEMESSAGE);

		bottom_view.setVisibility(View.GONE);
		bottom_simulation_mode.setVisibility(View.VISIBLE);
	}

	/**
	 * Safe to call when nothing is running. It also clears isSimulationMode, which gates
	 * timerSimulationMode.
	 */
	private void stopSimulationMode() {
		if (simulationTimer != null) {
			simulationTimer.cancel();
			simulationTimer = null;
		}//if

		AntennaMgr.isSimulationMode = false;
	}

    // message handler
    private enum WHAT {
        TIMER_SIMULATION;

        /**
         * Maps a Message.what back to its constant, and throws for unknown values.
         */
        public static WHAT valueOf(int ordinal) {
            for(WHAT e : values()) {
                if(e.ordinal() == ordinal) return e;
            }
            throw new IllegalArgumentException("invalid ordinal : " + ordinal);
        }
    }

    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep a destroyed
     * activity alive. Messages that arrive after it is gone are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivity> weakRefrence = null;
        public MyHandler(MainActivity mainActivity) {
            this.weakRefrence = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = this.weakRefrence.get();
            if (mainActivity != null) {
                switch (WHAT.valueOf(msg.what)) {
                    case TIMER_SIMULATION     : mainActivity.timerSimulationMode(); break;
                }
            }
        }
    }

    /**
     * Resets the visible screen's edits or highlights, then requests fresh antenna information
     * with write().
     */
    private void btn_get_ant_info() {

        if(mCurrentFragment instanceof BlockageFragment) {
            ((BlockageFragment) mCurrentFragment).edit.clear();
            ((BlockageFragment) mCurrentFragment).edit.addAll(((BlockageFragment) mCurrentFragment).list);

            Intent intent = new Intent();
            intent.setAction("MainBroadcastAction");
            intent.putExtra("TYPE", MY_BROADCAST_TYPE.Ant_Information.ordinal());
            sendBroadcast(intent);
        }

        if(mCurrentFragment instanceof HeadingDeviceFragment)
            ((HeadingDeviceFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof SetModemFragment)
            ((SetModemFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof SetParameterFragment)
            ((SetParameterFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof EditSatelliteFragment)
            ((EditSatelliteFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof ManualSearchFragment)
            ((ManualSearchFragment)mCurrentFragment).setAllBlack();

        write();
    }


    /**
     * Handles commands sent as "MainBroadcastAction" intents, whose TYPE extra holds a
     * MY_BROADCAST_TYPE ordinal.
     */
    private class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction() == "MainBroadcastAction") {
                MY_BROADCAST_TYPE type = MY_BROADCAST_TYPE.valueOf(arg1.getIntExtra("TYPE", -1));

                switch (type) {
                    case ERROR_POPUP :
                        showErrorPopup(arg1.getIntExtra("RSC_ID", 0));
                        break;

                    case PROGRESS_POPUP :
                        String msg = arg1.getStringExtra("RSC_MSG");
                        if(null != msg)
                            showProgress(msg);
                        else
                            showProgress(arg1.getIntExtra("RSC_ID", 0));
                        break;

                    case HIDE_POPUP :
                        hidePopup();
                        break;
                    case LOGIN : loginIp(); break;
                    case LOGOUT : logout(); break;

                    case TIMEOUT :
                        timerTimerOut();
                        break;
                    case CLOSE_MENU :
                        removeMenuView();
                        break;

                    case ADD_SATELLITE:
                        // The INFOTYPE extra tells getFragment whether the editor adds or edits,
                        // and the same extras carry the satellite data.
                        arg1.putExtra("INFOTYPE", "ADD");
                        fragmentReplace(MenuId.edit_satellite.getTarget(), arg1.getExtras());
                        break;
                    case EDIT_SATELLITE:
                        arg1.putExtra("INFOTYPE", "EDIT");
                        fragmentReplace(MenuId.edit_satellite.getTarget(), arg1.getExtras());
                        break;

                    case CLOSE_EDIT_SATELLITE:
                        fragmentReplace(MenuId.load_satellite.getTarget(), null);
                        break;

                    case onSatChange :
                    case onShowSat :
                        // Both show the change overlay (index 17), which reads its data from these
                        // extras.
                        fragmentReplace(17, arg1.getExtras());
                        break;
                    case write : write(); break;
                    case img_tx_signal : onTXEnable(); break;
                    case btn_error : showError(); break;
                    case btn_get_ant_info : btn_get_ant_info(); break;

                    case btn_reboot :
                        showSelectPopup(R.string.REBOOTMESSAGE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AntennaMgr.Inst.sendReboot();
                                hidePopup();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        }
    }

	/*
	 * Enum-switch tables for the switches above: case k is the constant with ordinal k - 1.
	 */
	private static int[] switchTable(Enum<?>[] values) {
		// Builds a lookup where position k holds k + 1 for each constant. ANT_STATUS ordinal 0
		// maps to case 1.
		int[] table = new int[values.length];
		for (Enum<?> value : values) {
			table[value.ordinal()] = value.ordinal() + 1;
		}
		return table;
	}

	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS() {
		// The table is built on the first call and reused after that. The other accessors below
		// work the same way.
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS = switchTable(Struct.ANT_STATUS.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES = switchTable(Struct.B_PRODUCT_TYPES.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES = switchTable(Struct.T_PRODUCT_TYPES.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES = switchTable(Struct.VSAT_PRODUCT_TYPES.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE = switchTable(Struct.LNB_DEFINE.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE = switchTable(Struct.LOCAL_FREQUENCY_TYPE.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE = switchTable(Struct.SAT_VERIFY_TYPE.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE;
	}
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE() {
		if ($SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE == null) $SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE = switchTable(Struct.SMW_LNB_TYPE.values());
		return $SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE;
	}
}
