package app.talvavio.intellian.aptusmobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.ManualSearchFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener,
		SimpleSideDrawer.OnRightSideListener {

	public Fragment mCurrentFragment;
	public int mCurrentIndex = 0;

	private MenuView menuView;

	public MainSignalView layout_signal;

	/**
	 * Each version value arrives as an integer count of hundredths and is shown with two decimals,
	 * so "123" becomes "1.23". A missing key leaves an empty string, which is still stored and
	 * shown so that stale values get cleared. A non-numeric value makes Float.parseFloat throw
	 * NumberFormatException.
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

		// The PCU version feeds both the PCU and the ANT entries of the bottom menu.
		PrefUtil.putString(MainActivity.this, PREFKEY.PCUVersion, pcuverStr);
		menuView.bottom_menu.setSwPCU(pcuverStr);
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
	 * This stores the PCU model and derives AntModel and ModelType from its name only when the
	 * antenna gave no richer description. Otherwise AntennaMgr works them out from system
	 * information.
	 */
	private void sendProductName() {
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Model)) {
			final String pcuModel = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Model);
			
			// Preferences are written only when the value changes, but the menu label is refreshed
			// every time.
			if (!pcuModel.equals(PrefUtil.getString(this, PREFKEY.PCUModel))) {
				PrefUtil.putString(MainActivity.this, PREFKEY.PCUModel, pcuModel);
			}
			menuView.bottom_menu.setHwAntModel(pcuModel);

			// Name-based detection is dropped when Ant_Info is present, or when ACU_Info marks
			// "Special" as "0".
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
			// Branches are tested in order and the first substring match wins, so a new model
			// pattern must go before any broader pattern it contains.
			if(isType)
			{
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
					// B-series names are applied only until system information has arrived, so
					// they never overwrite values set from it.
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
	 * The frequency report holds two local oscillator values in _0 and _1, and a flag in _2. The
	 * flag marks that report as belonging to the current satellite, and nothing changes when it is
	 * false.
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
						// A 9750/10600 pair is treated as a universal LNB and 10500/11250 as the
						// Americas type. With power 0 or 1 the lower value is used, otherwise the
						// higher one. For example, power 2 with a universal LNB gives 10600 MHz.
						// Any other pair is single-band and uses the first value.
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
						// LocalType and Local must be stored before the satellite list is rebuilt,
						// since the list and the info display read them.
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.LocalType, type);
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Local, local);
						layout_signal.setLocal(local + " MHz");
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
				// A 100 cm VSAT antenna with a local frequency of 15000 MHz or more is
				// reclassified as the Ka-band model.
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AntSize) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AntSize).equals("100 cm / 41 inch"))
				{
					if(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) >=15000)
					{
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.AntModel, Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND);
						// Index 5 is taken to hold a ManualSearchFragment, and its footer depends
						// on the model just set.
						if(mCurrentIndex == 5)
						{
							((ManualSearchFragment)mCurrentFragment).setFooterView();
						}
					}
				}
				layout_signal.setLocal(freq + " MHz");	
				// Only the first entry with index 0, the current satellite, gets the new local
				// value.
				for(int i = 0; i < AntennaMgr.satinfoArr.size(); i++){
					final SatInfo satinfoData = AntennaMgr.satinfoArr.get(i);
					if(satinfoData.index == 0)
					{
						satinfoData.local = new StringBuilder().append(freq).toString();
						AntennaMgr.satinfoArr.set(i, satinfoData);
						// An open editor for the current satellite is refreshed so it does not
						// show the old local value.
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
	 * Position values come in hundredths of a degree, so 18050 gives an azimuth of 180.5.
	 */
	private void sendAntPos() {
		float azimuth = AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_POS.code+"_0")/100;
		float elevation = AntennaMgr.Inst.dataMap.floatValue(UIF.UIF_SEND_ANT_POS.code+"_1") /100;
		setAzimuth(azimuth);
		setElevation(elevation);
	}

	/**
	 * Each serial is saved and shown only when it differs from the stored preference. An unchanged
	 * serial leaves the menu label as it was.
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

}
