package app.talvavio.intellian.aptusmobile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.POLARITY;
import com.talvavio.network.define.Struct.SAT_DEFINE;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AUnitParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements SimpleSideDrawer.OnRightSideListener, View.OnClickListener, MenuView.onMenuClickListener {
	final String TAG = MainActivity.class.getSimpleName();

	public Fragment mCurrentFragment;
	public EditSatelliteFragment mEditSatelliteFragment;
	public int mCurrentIndex = 0;

	private MainStatusView layout_status;
	private MainBottomView bottom_view;
	private LinearLayout bottom_simulation_mode;

	private Timer simulationTimer = null;

	private class SimulationTimerTask extends TimerTask {

		@Override
		public void run() {
			ALog.i(TAG, "SimulationTimerTask run");
			// The message goes through the handler because this runs on the Timer thread.
			mHandler.sendEmptyMessage(WHAT.TIMER_SIMULATION.ordinal());
		}
	}

	private void sendGPS() {
		String ngStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_GPS.code);

		String[] ngArr = ngStr.split(" ");
		// The value is expected as four space-separated fields: longitude, east/west flag,
		// latitude, north/south flag. Any other field count skips the position and angle update,
		// but the satellite list reload and the broadcast below still run.
		if (ngArr.length == 4) {
			String lngStr = ngArr[0];
			String eastStr = ngArr[1];
			String latStr = ngArr[2];
			String northStr = ngArr[3];

			// Raw values are scaled by 100, so 3745 becomes 37.45, read as degrees and minutes.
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
			// The minutes part is rescaled by 2/3 with integer division, so 60 minutes maps to 40
			// hundredths rather than a full degree; for example a latitude of 37.45 gives 45*2/3 =
			// 30, so 37.45 becomes 37.75.
			extra = extra * 2 / 3;
			dLatitude += (double) extra / 100;

			extra = (int) (dLongitude * 100) % 100;
			extra = extra * 2 / 3;
			dLongitude += (double) extra / 100;

			int currentIndex = 0;
			MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
			if (mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_B.ordinal()) {
				String nsStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SELECT_TR_SAT.code);
				if (nsStr != null && nsStr.length() > 0) {

					// Without a paired satellite value there is no index to look up, so the whole
					// update stops here, before the satellite list and the broadcast below.
					if (!AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_PAIR_SAT)) {
						return;
					}
					String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).split(" ");
					String indexStr = "";
					// Only selections 0, 1 and 4 pick a token from the pair list; any other value
					// leaves indexStr empty and it is passed to AUnitParser.parseInt as is.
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

			if (nEastWest == SAT_DEFINE.WEST.ordinal()) {
				// Western longitudes are mapped onto a 0..360 eastward scale so ship and satellite
				// positions can be subtracted directly; 10 W becomes 350.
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
					// Each satellite longitude goes through the same 0..360 mapping as the ship
					// longitude before the difference is taken.
					dSatLongitude = 360.0f - dSatLongitude;
				}//if

				double dDifflongitude = dLongitude - dSatLongitude;
				// Differences within 0.1 degree of zero are pushed out to plus or minus 0.1,
				// keeping the sign, so the later acos and tan terms never work on a zero longitude
				// difference.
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
				double psi = Math.acos((Math.cos(zeta) * Math.cos(LocalizeString.DEG2RAD * dDifflongitude)));

				double effective_radius = LocalizeString.RADIUS_EARTH * (1.0 - LocalizeString.FLATNESS * Math.sin(zeta) * Math.sin(zeta));
				double K = LocalizeString.RADIUS_SATELLITE / effective_radius;

				// This base angle is mapped to a compass azimuth below, using the hemisphere and
				// the sign of the longitude difference.
				float pdAzimuth = (float) (Math.acos(Math.tan(zeta) / Math.tan(psi)) * LocalizeString.RAD2DEG);

				if (nNorthSouth == SAT_DEFINE.NORTH.ordinal()) {
					// In the northern hemisphere a non-negative difference adds 180 and a negative
					// one subtracts from 180; in the southern hemisphere only a non-negative
					// difference is reflected as 360 minus the angle.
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
				// The elevation uses K, the ratio of the satellite radius to the
				// latitude-corrected earth radius, so it is measured from the local horizon.
				float pdElevation = (float) (Math.atan(((Math.cos(psi) * K) - 1) / (Math.sin(psi) * K)) * LocalizeString.RAD2DEG);
				String pdaziStr = String.format("%.2f", pdAzimuth);
				String pdelevStr = String.format("%.2f", pdElevation);
				satinfoData.azimuth = pdaziStr;
				satinfoData.elevation = pdelevStr;

				AntennaMgr.satinfoArr.set(i, satinfoData);

				// Only the satellite whose index matches the selected one sets the global tracking
				// azimuth and elevation; every satellite in the list still gets its own azimuth
				// and elevation strings.
				if (currentIndex == satinfoData.index) {
					AntennaMgr.satAziRadians = pdAzimuth;
					// The stored azimuth is normalised into 0..360 and the elevation is clamped to
					// 0..90 before it is published.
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

	private void sendSatSkew() {
		double dSkew = 0.0;

		// Skew needs the first satellite entry, so an empty list leaves TargetPOL unchanged.
		if (AntennaMgr.satinfoArr.size() == 0) {
			return;
		}//if

		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		// V240C up to but not including V240M are chosen by ordinal range, so this branch depends
		// on the enum order.
		if (type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && type.ordinal() < MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {

			SatInfo satinfoData = AntennaMgr.satinfoArr.get(0);
			SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);
			if (satinfoData.txpolarity > 0 && bandType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
				ULog.d(TAG, "C Band, Hor");

				dSkew = AntennaMgr.Inst.findSatSkew();
				// Shifting the skew by 90 degrees switches polarisation; if that drops to -90 or
				// below, the opposite shift is used instead, so -30 gives -120 and then 60.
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

	public void getDataFromACU() {
		if (!AntennaMgr.Inst.isConnected()) {
			return;
		}//if

		SatInfo satinfoData = null;
		// Only the entry with index 0 survives in the satellite list; everything else is dropped
		// before the new data is requested.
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
				// For each stored list only the first row whose leading field is 0 is kept. If the
				// last row is reached without one, the list is emptied. commonArr is changed
				// inside the loop, so a match shrinks it to one row, which also ends the loop.
				for (int j = 0; j < commonArr.size(); j++) {
					List<String> tmpArr = commonArr.get(j);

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

		// -1 is passed as the tracking index after the cached lists have been cut back.
		AntennaMgr.Inst.sendSetTrackingSatellite(-1);
	}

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
					// The B-model flag is reset at the top of this method, and is set here only
					// for TVRO models from SERIES_B to BSXHD by ordinal while Constants.isTVRO
					// holds.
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
		// Each screen index gets its own broadcast type. The edit-satellite broadcast depends only
		// on that fragment being set, not on the current index.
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

	private void startSimulationMode() {
		initDisplay();
		// Any running timer is cancelled first so repeated starts never leave two timers posting
		// ticks.
		stopSimulationMode();

		simulationTimer = new Timer();
		// The first tick fires at once, then it repeats at the fixed rate. Ticks come on the timer
		// thread and are passed to the handler rather than touching views directly.
		simulationTimer.scheduleAtFixedRate(new SimulationTimerTask(), 0, LocalizeString.SIMULATIONTIMER);

		AntennaMgr.isSimulationMode = true;
		showConfirmPopup(R.string.SIMULATIONMODEMESSAGE);

		bottom_view.setVisibility(View.GONE);
		bottom_simulation_mode.setVisibility(View.VISIBLE);
	}

	private void stopSimulationMode() {
		if (simulationTimer != null) {
			simulationTimer.cancel();
			simulationTimer = null;
		}//if

		AntennaMgr.isSimulationMode = false;
	}
}
