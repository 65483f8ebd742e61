package app.talvavio.intellian.aptusmobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.fragment.ManualSearchFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetModemFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.DialogTXEnable;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.TitleBar;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AUnitParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, MenuView.onMenuClickListener,
		SimpleSideDrawer.OnRightSideListener {

	final String TAG = MainActivity.class.getSimpleName();

	private MenuView menuView;
	private TitleBar mTitleBar;

	private MainStatusView layout_status;

	/**
	 * Fragment
	 */
	public Fragment mCurrentFragment;
	public int mCurrentIndex = 0;

	/**
	 * Each row holds a parameter code at index 0 and its value at index 1. A non-numeric entry
	 * throws NumberFormatException and stops the rest of the list.
	 */
	private void setSystemParam() {

		ArrayList<List> vsArr = (ArrayList<List>) AntennaMgr.Inst.dataMap
				.listValue(UIF.UIF_SYSTEM_TYPE.code,
						List.class);

		for (int i = 0; i < vsArr.size(); i++) {
			List<String> tmpArr = vsArr.get(i);

			int value = Integer.parseInt(tmpArr.get(0));
			switch (Struct.SYSTEM_PARAMETER.valueOf(value)) {
			case SYSTEM_POL_SETTING: {
				String lStr = tmpArr.get(1);
				String vStr = "";

				// Any polarity setting other than "0" or "1" is stored and shown as an empty
				// string.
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
				// Only the spectrum support bit of the feature word is kept. It is stored under
				// EddyVersion as 0 or the mask value, not as 0 or 1.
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

	/**
	 * Unpacks one packed system configuration word into type, polarity and band fields by masking
	 * and shifting each. The antenna model is then refined from them, and setAntModel always runs
	 * last.
	 */
	private void showSystemConfig(String value) {
		int intValue = Integer.parseInt(value);
		int data1 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_MASK.bit & intValue;
		data1 = data1 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_SHIFT.bit;
		String mtype = String.format("%d", data1);
		// The same decoded type is stored under both SystemType and ModelType, and ModelType is
		// read back just below.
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

		if (modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntModel)) {
				Struct.MODEL_TYPES anttypeStr = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel,
						Struct.MODEL_TYPES.class);
				// A TVRO system reporting the V240C model is relabelled as T240CKU. Any other TVRO
				// model asks for the product name when Constants.isTVRO is set.
				if (anttypeStr == Struct.MODEL_TYPES.MODEL_SERIES_V240C) {
					anttypeStr = Struct.MODEL_TYPES.MODEL_SERIES_T240CKU;
				} else {

					if ( Constants.isTVRO ) {
						sendProductName();
					}
				}

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, anttypeStr);
				// Index 5 is assumed to hold a ManualSearchFragment, whose footer shows the model
				// and is refreshed after it changes.
				if (mCurrentIndex == 5 && mCurrentFragment!=null)
					((ManualSearchFragment)mCurrentFragment).setFooterView();
			}
		} else if (modeType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			// If an unexpected polarity is reported, anttypeStr keeps the stored model.
			Struct.SYSTEM_CONFIGURATION_BIT pol, band;
			Struct.MODEL_TYPES anttypeStr;
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntModel)) {

				anttypeStr = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel,
						Struct.MODEL_TYPES.class);

				// For VSAT, only the V240C is split by polarity. If the band is C/Ku it then
				// becomes the V240M, whatever the polarity was.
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

		setAntModel();
	}

	/**
	 * Here the band field is looked up by its decimal string through valueOf, which differs from
	 * the bandOf lookup used in showSystemConfig.
	 */
	private void showSystemConfigBand(String value) {

		int data1 = Integer.parseInt(value);

		int data2 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_MASK.bit & data1;
		data2 = data2 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_SHIFT.bit;

		String mtype = String.format("%d", data2);
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.valueOf(mtype));
	}

	private void showSystemConfigPol(String value) {

		int data1 = Integer.parseInt(value);

		int data2 = Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_MASK.bit & data1;
		data2 = data2 >> Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_SHIFT.bit;

		String mtype = String.format("%d", data2);
		AntennaMgr.Inst.dataMap.put(DataMap.KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.valueOf(mtype));
	}

	private DialogTXEnable txEnableView = null;

	public MainSignalView layout_signal;

	private void sendModemTXEnable() {

		String v = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_MODEM_TX_ENABLE.code);
		// Only a single-token value updates the TX state, and anything with spaces is ignored.
		String[] vArr = v.split(" ");
		if (vArr.length == 1) {
			if (AUnitParser.parseBoolean(vArr[0])) {
				layout_signal.setTxTotal(true);
				// The dialog may not exist, while the signal view is always updated.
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
	 * The title and header image switch to the B4 variant only when the ACU info reports that
	 * special model code.
	 */
	private void sendSI() {

		Map<String, String> acuMap = AntennaMgr.Inst.dataMap.classValue(
				DataMap.KEY.ACU_Info, Map.class);

		// ACU_Info must already be stored, or acuMap is null here.
		String v = acuMap.get("Special");

		int special = AUnitParser.parseInt(v);
		if (special == Struct.ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4_RAYMARINE.value) {

			mTitleBar.settingTitleAndHeaderImage(true);

		} else {
			mTitleBar.settingTitleAndHeaderImage(false);
		}

	}

	private void sendModemProtocol() {

		ArrayList<List> mpArr = (ArrayList<List>) AntennaMgr.Inst.dataMap
				.listValue(UIF.UIF_MODEM_PROTOCOL.code,
						List.class);
		for (int i = 0; i < mpArr.size(); i++) {
			List<String> tmpArr = mpArr.get(i);

			Struct.MODEM_PROTOCOL value = Struct.MODEM_PROTOCOL.valueOf(Integer
					.parseInt(tmpArr.get(0)));
			// Protocol codes that are not known to MODEM_PROTOCOL are skipped rather than failing
			// the whole list.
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
					// The fragment is told only when a flag was already stored and the new value
					// differs, so the first report after connect never calls it. The map is
					// updated afterwards either way.
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TxMuteFlag)
							&& AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.TxMuteFlag) != (Integer
									.parseInt(tmpArr.get(3)) != 0) ) {
						// Index 14 is assumed to hold a SetModemFragment, and the cast fails with
						// a ClassCastException if that ever stops being true.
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



				// The mediator flag is compared as its raw string, not parsed, so "1" and "01"
				// count as different values.
				if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.MediatorFlag )
						&& !AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.MediatorFlag ).equals( tmpArr.get( 3 ) ) ) {
					if ( mCurrentIndex == 14 ) {
						String txMuteStr = tmpArr.get( 3 );
						((SetModemFragment)mCurrentFragment).isUseMediator = AUnitParser.parseBoolean( txMuteStr );

					}
				}

				AntennaMgr.Inst.dataMap.put( DataMap.KEY.MediatorFlag, // isUseMediator
						tmpArr.get( 3 ) );


				String mtTypeStr = tmpArr.get( 4 );

				// Negative mediator types are clamped to 0 before being stored.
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

				if (!b) {

					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Heading_Connect_Flag, false);
					// A false link flag at column 6 ends the whole method with return, not just
					// this row: later rows in the modem protocol list are skipped and the heading
					// fields are left as they were.
					return;
				}

				int hea = Integer.parseInt(tmpArr.get(5));
				// A negative heading means no heading value came in, so the connection state is
				// derived from the heading device type instead of being set to true.
				if(hea >= 0 ){
					// The heading arrives in hundredths of a degree, so "12345" becomes 123.45 and
					// is shown as "123.45˚". The float is stored in headRadians even though it is
					// in degrees.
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
					// This range test depends on enum declaration order: only types declared from
					// MODEL_SERIES_V240C up to, but not including, MODEL_SERIES_T240CKU take this
					// branch. Reordering MODEL_TYPES changes which antennas fall here.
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
						// For an older ACU only NMEA_ROUGH counts as connected, while a newer ACU
						// counts only SYNCHRO_36TO1, the same rule as the range above.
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
}
