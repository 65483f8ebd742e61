package app.talvavio.intellian.aptusmobile;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.fragment.BlockageFragment;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.fragment.LoadSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.ManualSearchFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetParameterFragment;
import app.talvavio.intellian.aptusmobile.fragment.UpdateFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.norritix.intellian.aptusmobile.network.OnAntennaListener;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.ACU_LOAD_LIBRARY;
import com.talvavio.network.define.Struct.DIAGNOSIS_RESULT;
import com.talvavio.network.define.Struct.LNB_DEFINE;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.MPU_TYPE;
import com.talvavio.network.define.Struct.STABILIZER_WORK;
import com.talvavio.network.define.Struct.SUM_COMMAND_GYRO;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.VSAT_DIAGNOSIS;
import com.talvavio.network.define.Struct.WORK_STATUS_ADDITIONAL_TYPE;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, MenuView.onMenuClickListener,
		SimpleSideDrawer.OnRightSideListener {

	public int mCurrentIndex = 0;
	public Fragment mCurrentFragment;
	
	private MainStatusView layout_status;
	public MainSignalView layout_signal;
	private MainBottomView bottom_view;

	private MenuView menuView;
	private CusPopupDialog mProgressDialog;


	private Handler mHandler = new MyHandler(this);
	private Timer simulationTimer = null;


	private OnAntennaListener listener = new OnAntennaListener() {
		@Override
		public void onFailed() {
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
			// The flag is raised before the disconnect so other code can tell that this drop was
			// an error, not a user action.
			if (AntennaMgr.isTimeout == false) {
				AntennaMgr.isTimeout = true;
			}

			hidePopup();
			AntennaMgr.Inst.disconnect();

			PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			if (!isFinishing()) {
				// On an error the login mode moves IP -> BROADCAST (retry by server search),
				// BROADCAST -> error popup, and NONE (already logged in) -> disconnect popup and
				// reset to IP.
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
						// The simulation timer is started only once; a second error while it is
						// running does not start another.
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
			stopSimulationMode();
			// A login that succeeded resets the mode to NONE, so a later error takes the
			// disconnect path and does not retry the search.
			AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.NONE;
			hideProgess();
			PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, true);

			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Connection_OK.ordinal());
			sendBroadcast(intent);

			if (mode == 0) {
				showConfirmPopup(R.string.LOGINPASSMESSAGE);
				bottom_view.initDisplay();
			} else if (mode == 1) {
				showConfirmPopup(R.string.LOGINOKMESSAGE);
				bottom_view.initDisplay();
			}

			goHome();

			AntennaMgr.isConnecting = true;

			// The first full write waits 2 seconds after login, after the home screen and popups
			// have been set up.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					write();
				}
			}, 2000);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		public void onLoginFailed() {
			hideProgess();
			PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
			showErrorPopup(R.string.LOGINFAILMESSAGE);
			AntennaMgr.isConnecting = false;
			AntennaMgr.isIDInput = false;
			AntennaMgr.isPWDInput = false;
			AntennaMgr.Inst.disconnect();			
			
			initDisplay();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		public void onPacket(UIF uif) {

			// Packets that arrive while the activity is closing are dropped, so views and
			// fragments that are being torn down are not touched.
			if (isFinishing())
				return;


			switch (uif) {

			case UIF_COMMAND_ACK: {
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
				// The diagnostic list is built lazily the first time a diagnosis report arrives.
				if (AntennaMgr.diagnosticArr.size() == 0 )
					addDiagnosticInfo();
				
				
				List<DiagnosticInfo> diagArr = AntennaMgr.diagnosticArr;
							
				VSAT_DIAGNOSIS type = AntennaMgr.Inst.dataMap.classValue(uif.code + "_0", VSAT_DIAGNOSIS.class );
				DIAGNOSIS_RESULT result = AntennaMgr.Inst.dataMap.classValue(uif.code + "_1", DIAGNOSIS_RESULT.class );
				String title = null;
				
				MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
				SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
				
				int index = -1;
				DiagnosticInfo dinfo;
				for ( int i=0 ; i<diagArr.size() ; i++ ) {
					dinfo = diagArr.get(i);
					// The list is matched on the numeric value of the reported type; if no entry
					// matches, index stays -1 and the report is ignored.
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
					
					// An ALL report that comes back CLEAR only drops the stored diagnostic error
					// and leaves the switch early, so no broadcast goes out and no earlier entries
					// are changed.
					if ( type == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ALL ) {
						if ( result == DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR ) {				
							AntennaMgr.Inst.dataMap.remove(KEY.Dianostic_Error);
							break;
						} 
					} else {
						if ( result == DIAGNOSIS_RESULT.DIAGNOSIS_FAILED ) {
							layout_signal.setErrorButton(true);
							title = dinfo.getTitle();
							
							if ( 
									(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) || 
									(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO && mType == MODEL_TYPES.MODEL_SERIES_T240CKU)
							) {
								// Both sides subtract the same start, so this is simply a check
								// that type is the sensor box entry; only that title has its line
								// breaks turned into spaces.
								if ( (type.ordinal() - start) == ( VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SENSOR_BOX.ordinal() - start ) ) {
									title = title.replaceAll("\n", " ");				
								} 							
							} 
							dinfo.setTitle(title);
						}
					}
				
					
					// 이전것들중에서 READY상태인 것을 CLEAR로 바꿈
					DiagnosticInfo dbefore;
					// Every entry before the reported one that is still READY is marked CLEAR,
					// unless this report is a failure; this assumes the diagnostic list is ordered
					// in the sequence the antenna runs its checks.
					for ( int i=0 ; i<index ; i++ ) {
						dbefore = diagArr.get(i); 
						if ( ( result != DIAGNOSIS_RESULT.DIAGNOSIS_FAILED ) && (dbefore.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY) ) {
							dbefore.setResult(DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR);
						} 
					}
					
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
				int data0 = AntennaMgr.Inst.dataMap.intValue(uif.code + "_0");
				int data1 = AntennaMgr.Inst.dataMap.intValue(uif.code + "_1");
				// For this command, data1 0/1 switches debug and save mode together, and 4/5
				// switches param mode off and on. Other data1 values change nothing.
				if (data0 == 0x0000_08E8) {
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
					if (data1 == 1)
						setGPSImage(true);
					else
						setGPSFailImage();
				}
				else if (data0 == Struct.COMMAND_ETC.ETC_NBD_VERSION_CHECK.value) {
					if (data1 == 0) AntennaMgr.Inst.dataMap.put(KEY.CheckNBD, false);
					else if (data1 == 1) AntennaMgr.Inst.dataMap.put(KEY.CheckNBD, true);
				}
			}
				break;
			case UIF_SET_HEADING: { // Heading SetUp
				float headingLastBit =  AntennaMgr.Inst.dataMap.floatValue(uif.code+"_0");

				if (headingLastBit >= 0) {
					// The heading is received in hundredths of a degree; 12345 becomes 123.45 and
					// is shown with a degree sign. A negative value is ignored.
					AntennaMgr.headRadians = headingLastBit/100.0f;
					
					setHeadingImage(true);
					
					String str = String.format("%.2f\u02da", AntennaMgr.headRadians);
					
					layout_status.setHeading(str);

					// The casts depend on mCurrentIndex matching the fragment actually shown: 0
					// for HomeFragment, 1 for HeadingDeviceFragment.
					if (mCurrentIndex == 0)
						((HomeFragment) mCurrentFragment).setHeading(str);
					
					if (mCurrentIndex == 1)
						((HeadingDeviceFragment) mCurrentFragment).setHeading(str);
					
					AntennaMgr.Inst.dataMap.remove(KEY.Heading_Connect_Flag);
				}
			}
				break;
			case UIF_STAB_JOB_COMMAND: {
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
				if(AntennaMgr.niArr.size() == 0){
					AntennaMgr.niArr.add(tokens);
				}
				else{
					for(int i=0; i<AntennaMgr.niArr.size(); i++){
						// Entries are keyed by their first token: a row whose first token matches
						// is replaced in place, keeping its position, and an unseen key is
						// appended once the scan reaches the last row. The empty-list branch above
						// is needed because this loop never runs when the list is empty.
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
				if(AntennaMgr.nuArr.size() == 0){
					AntennaMgr.nuArr.add(tokens);
				}
				else{					
					// Same upsert as the satellite list: replace the row with the same first token
					// at its old position, otherwise append after the last row has been checked.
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
				if(AntennaMgr.ntArr.size() == 0){
					AntennaMgr.ntArr.add(tokens);
				}
				else{					
					// Same upsert keyed on tokens[0]; without the match check, repeated reports
					// for one entry would pile up as duplicates.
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
				
				int tmp = Integer.parseInt(tokens[0]);

				if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
					
					if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {

						if( tokens.length == 2 ) {
							AntennaMgr.Inst.dataMap.put(KEY.LNBPower,
									String.valueOf(tmp));

							showVSATSatelliteInfo();
						}
					} else {
						if (Constants.isTVRO) {
							AntennaMgr.Inst.dataMap.put(KEY.Power, tmp);
							// valueOf is tried once first so that an unknown LNB code only logs a
							// warning and leaves this case, instead of throwing from the switch
							// below.
							try {
								LNB_DEFINE.valueOf(tmp);
							} catch (IllegalArgumentException e) {
								ALog.w(e.getLocalizedMessage());
								break;
							}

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
								// Voltages arrive in tenths of a volt; 245 is shown as "24.5V". A
								// zero value is shown as "- - -" instead.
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
				if (tokens.length == 4) {
					String vStr = "";

					// With four tokens the last one names the board, and the first three are
					// joined into the serial. With three tokens, all of them form the PCU serial.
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
						// Each numeric token is turned back into text and appended, so the serial
						// is the three parts joined in order.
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
				sendSerialNo();
			}
				break;
			case UIF_GYRO_SEND:
			{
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
			settingDisplayWithOwner();
			((MainApplication)getApplication()).setDefinedValue();

			animatingAntenna();
		}

		@Override
		public void processMessages() {
			List<String> messageList = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
			
			if (messageList != null) {

				List<String> msgArr = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class));

				// An empty queue means every queued message has been sent: the editor field is
				// cleared, the progress dialog closes, and any pending setup-mode reload runs
				// once.
				if (msgArr.size() == 0) {

					AntennaMgr.Inst.dataMap.put(KEY.Messages, msgArr);

					AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, "");

					hideProgess();

					if (mCurrentIndex == 8
							&& ((LoadSatelliteFragment) mCurrentFragment).isAdd) {
						((LoadSatelliteFragment) mCurrentFragment)
								.onGetFromACU();
						((LoadSatelliteFragment) mCurrentFragment).isAdd = false;
					}

					if (AntennaMgr.isSetupMode) {
						write();
						AntennaMgr.isSetupMode = false;
					}

				} else {

					if (mProgressDialog != null) {
						// Progress is (total - remaining) / total; with 10 messages queued and 7
						// left, that is 0.3, and the dialog shows "4/10", meaning the message
						// about to be sent.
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

					// Only the head of the queue is sent here; restart, setup and full info
					// requests get their own calls, and anything else goes out as raw text.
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

				// The boot upload starts only when 0xAB is received, and for the ACU boot only
				// after that stage has begun.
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

}
