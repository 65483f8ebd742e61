package app.talvavio.intellian.aptusmobile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.fragment.BackupFragment;
import app.talvavio.intellian.aptusmobile.fragment.BlockageFragment;
import app.talvavio.intellian.aptusmobile.fragment.DiagnosticFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.fragment.ManualSearchFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener,
		SimpleSideDrawer.OnRightSideListener {
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$B_PRODUCT_TYPES;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$T_PRODUCT_TYPES;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES;

	private MenuView menuView;
	public MainSignalView layout_signal;
	private MainStatusView layout_status;

	public int mCurrentIndex = 0;

	public Fragment mCurrentFragment;

	private void sendAntStatus() {
		Struct.ANT_STATUS curStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0, Struct.ANT_STATUS.class);

		// Only reacts while the antenna status is one of the two initialize states; any other
		// status leaves the display untouched here.
		if (curStatus == Struct.ANT_STATUS.STATUS_INITIALIZE || curStatus == Struct.ANT_STATUS.STATUS_ACU_INITIALIZE) {
			Struct.ANT_STATUS TraStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0, Struct.ANT_STATUS.class);
			if (TraStatus == Struct.ANT_STATUS.STATUS_SEARCH || TraStatus == Struct.ANT_STATUS.STATUS_TRACKING || TraStatus == Struct.ANT_STATUS.STATUS_SEARCH_1
					|| TraStatus == Struct.ANT_STATUS.STATUS_SEARCH_2 || TraStatus == Struct.ANT_STATUS.STATUS_SEARCH_3 || TraStatus == Struct.ANT_STATUS.STATUS_DIAGNOSIS) {
				// A search, tracking or diagnosis status under this key drops the stored status
				// instead of switching the display to initialize.
				AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0);
			} else {
				layout_signal.setMode(MainSignalView.MODE.INITIALIZE);
				// Index 4 is assumed to hold a DiagnosticFragment and index 10 a BackupFragment;
				// the casts fail if mCurrentIndex and mCurrentFragment drift apart.
				if (mCurrentIndex == 4 && ((DiagnosticFragment) mCurrentFragment).isDiagnosting) {
					((DiagnosticFragment) mCurrentFragment).isDiagnosting = false;
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS.code);
				}

				if (mCurrentIndex == 10 && ((BackupFragment) mCurrentFragment).isRestore) {
					((BackupFragment) mCurrentFragment).showRestoreSuccessPopup();
					((BackupFragment) mCurrentFragment).isRestore = false;
				}

				// Clearing the status after handling means the same initialize report is not acted
				// on twice.
				if (TraStatus == Struct.ANT_STATUS.STATUS_INITIALIZE)
					AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0);

				// A pending restart while the app is in the background ends with a disconnect, and
				// both flags are cleared first so this runs once per restart.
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

	private void sendAntInformation() {
		Struct.ANT_STATUS curStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_" + 0, Struct.ANT_STATUS.class);
		Struct.ANT_STATUS GPSStatus = AntennaMgr.Inst.dataMap.classValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 0, Struct.ANT_STATUS.class);
		// case labels are the values of the ANT_STATUS switch table
		switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS()[GPSStatus.ordinal()]) {
			// Status 1 shows setup mode unless the antenna is still initializing, in which case
			// setup mode is cleared and the backup screen is alerted.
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
			// These statuses force initialize mode and end setup mode, as in the initializing
			// branch of case 1.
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
			// Only the diagnostic status marks a running diagnosis; every other branch clears the
			// flag and drops the stored diagnosis data.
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

		// The raw value is subtracted from 800 before drawing, so a larger reported value gives a
		// shorter bar; e.g. a reading of 300 is drawn as 500.
		int SignalNumber = 800 - AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 1);

		layout_signal.setSignalBar(SignalNumber);

		setTXEnable(AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 2));

		layout_signal.setSignalBarLine();

		// Angles arrive scaled by 100; e.g. a stored 12345 becomes 123.45 degrees.
		setAzimuth(AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 3) / 100);
		setElevation(AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 4) / 100);

		float PolNum = AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 5) / 100;

		// The polarization angle is rounded to two decimals through a string round trip and stored
		// under CurPOL, so every reader of CurPOL sees the same value that is displayed.
		AntennaMgr.Inst.dataMap.put(KEY.CurPOL, Float.valueOf(String.format("%.2f", PolNum)));

		float fPolNum = AntennaMgr.Inst.dataMap.floatValue(KEY.CurPOL);

		String pol_angle = String.format("%.02f\u02da", fPolNum);

		layout_status.setPolAngle(pol_angle);

		if (mCurrentIndex == 0) {
			((HomeFragment) mCurrentFragment).setPolAngle(pol_angle);
		}

		// The blockage screen is notified only when the status ordinal differs from the one saved
		// in preferences, so repeated identical updates send no broadcast.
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
	 * Expects exactly three fields: version string, model number and processor type; any other
	 * length stores nothing but still refreshes the version display.
	 */
	private void sendAntSoftwareVersion(String[] paStr) {
		Struct.SYSTEM_CONFIGURATION_BIT modeType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		if (paStr.length == 3) {
			String strVer = paStr[0];
			// Both numeric fields go through parseInt, so a non-numeric field throws before any
			// value is stored.
			int type = Integer.parseInt(paStr[2]);

			KEY key = KEY.NONE;
			int iModel = Integer.parseInt(paStr[1]);

			if (type == Struct.MPU_TYPE.MPU_ACU.ordinal()) {
				key = KEY.ACUMain_Version;

				// Only the basic ACU model is marked as an old ACU; every other model sets the
				// new-ACU flag.
				if (iModel == Struct.ACU_SYSTEM_TYPE.ACU_VSAT_3AT_MPU_BASIC.value)
					AntennaMgr.Inst.dataMap.put(KEY.NewACUFlag, false);
				else
					AntennaMgr.Inst.dataMap.put(KEY.NewACUFlag, true);

				menuView.setOldACU();

				// Only the spectrum-support bits of the model number are kept, for example logged
				// as 0x0004 for a single set bit.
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
					AntennaMgr.Inst.dataMap.put(KEY.VModel, iModel);

					Struct.MODEL_TYPES m_Type = Struct.MODEL_TYPES.NONE;
					// case labels are the values of the VSAT_PRODUCT_TYPES switch table
					switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$VSAT_PRODUCT_TYPES()[Struct.VSAT_PRODUCT_TYPES.valueOf(iModel
							% Struct.VSAT_PRODUCT_TYPES.VSAT_NUM_PRODUCT_TYPE.value).ordinal()]) {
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
						case 5: {
							strAntSize = "240 cm / 94 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V240C;

							// For the 240 cm antenna the polarity setting picks the model variant,
							// and a C/Ku band setting overrides that choice.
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
						case 6:
							strAntSize = "100 cm / 41 inch";
							m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V2;

							// A local value of 15000 or more turns the 100 cm model into the
							// Ka-band variant.
							if (AntennaMgr.Inst.dataMap.intValue(KEY.Local) >= 15000) {
								m_Type = Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND;
							}
							break;
						default:
							break;
					}

					AntennaMgr.Inst.dataMap.put(KEY.AntModel, m_Type);
				}

				AntennaMgr.Inst.dataMap.put(KEY.AntSize, strAntSize);

				ALog.v("set AntSize");
				// Index 5 is assumed to hold a ManualSearchFragment whose footer shows the antenna
				// size just stored.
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

					// ModelType is forced to TVRO before sendProductName so the name is built for
					// this system type.
					AntennaMgr.Inst.dataMap.put(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
					sendProductName();
					AntennaMgr.Inst.dataMap.put(KEY.AntSize, strAntSize);
				}
			}
		}

		// Runs for every input, including malformed ones, so the version display always reflects
		// the current map.
		setSoftWareVersion();
	}
}
