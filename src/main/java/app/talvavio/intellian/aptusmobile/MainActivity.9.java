package app.talvavio.intellian.aptusmobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetParameterFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.DialogTXEnable;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.AXIS;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.SENSOR_TYPE;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.TX_ENABLE_BIT;
import com.talvavio.network.define.UIF;
import java.util.ArrayList;
import java.util.List;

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

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {

	
	public Fragment mCurrentFragment;

	private MainStatusView layout_status;
	public MainSignalView layout_signal;
	private MainBottomView bottom_view;
	private MenuView menuView;

	// 0: home, 1: heading device, 2: set parameter
	public int mCurrentIndex = 0;
	/**
	 * Updates the band, model type and polarity displays for the connected antenna model.
	 */
	private void setAntModel(){

		MODEL_TYPES type=(MODEL_TYPES)AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = (SYSTEM_CONFIGURATION_BIT)AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
		SYSTEM_CONFIGURATION_BIT bit=(SYSTEM_CONFIGURATION_BIT)AntennaMgr.Inst.dataMap.classValue(KEY.BandType, SYSTEM_CONFIGURATION_BIT.class);

		bottom_view.satSatTypeLabel.setVisibility(View.INVISIBLE);

		String bandStr="";
		if(bit == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU){
			bandStr = "KU BAND";
		} else if (bit == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
			bandStr = "C BAND";

			// This range check relies on the declaration order of MODEL_TYPES: every model
			// declared from V240C to T240CKU counts, so reordering the enum changes which models
			// lose the LNB label.
			if(type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
					type.ordinal() <= MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
				bottom_view.satLNBTypeLabel.setVisibility(View.INVISIBLE);
			}

		} else if (bit == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU) {
			bandStr = "KU/C BAND";
			if(type == MODEL_TYPES.MODEL_SERIES_V240M) {
				// The entry with index 0 is taken as the current satellite; if none is found the
				// type falls back to Ku.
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
				// The LNB type label is hidden only for a C band satellite; for Ku it keeps
				// whatever visibility it had before.
				if(satinfoData!=null && satinfoData.sattype==SAT_TYPE_C.value) {
					sattypeStr = "C";
					bottom_view.satLNBTypeLabel.setVisibility(View.INVISIBLE);
				} else {
					sattypeStr = "Ku";
				}
				bottom_view.satSatTypeLabel.setTitleText(sattypeStr);
			}

		}

		// TX enable starts shown and is hidden for TVRO; VSAT models show it again.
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

				// On these models, premium units show the polarization angle and the others hide
				// it.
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
			layout_status.hidePolAngle(false);
			// Unlike the TVRO branch, menuView is used here without a null check, so the VSAT path
			// expects the menu to be built already.
			menuView.bottom_menu.hideSoftwarePol(true);
			menuView.bottom_menu.hideSystemBand(true);

			if(mCurrentFragment instanceof HomeFragment){
				((HomeFragment)mCurrentFragment).hidePolAngle(false);
			}

			// RX/TX Polarity
			bottom_view.hideRXTXPol(false);

			// Each VSAT model turns back on only the menu rows it supports after the general hide
			// above.
			if(type == MODEL_TYPES.MODEL_SERIES_V240C_LINEAR){
				layout_signal.hideTXEnable(false);
				menuView.bottom_menu.hideSystemBand(false);
				menuView.bottom_menu.hideSoftwarePol(false);
				menuView.bottom_menu.setHwSystemBand(bandStr);
				menuView.bottom_menu.setHwSystemType("Linear");

			} else if(type == MODEL_TYPES.MODEL_SERIES_V240C_CIRCULAR){
				// Circular models hide the polarization angle, since no linear skew applies.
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
				SYSTEM_CONFIGURATION_BIT polarity=(SYSTEM_CONFIGURATION_BIT)AntennaMgr.Inst.dataMap.classValue(KEY.PolarityType, SYSTEM_CONFIGURATION_BIT.class);
				// A V240M hides the polarization angle only when the current satellite is C band
				// and the polarity is circular.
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
	

	private DialogTXEnable txEnableView=null;
	/**
	 * Mirrors every bit of the status word onto the signal bar and, while it is open, onto the TX
	 * enable dialog, so both always show the same state.
	 */
	public void setTXEnable(int value) {

		// Each TX_ENABLE bit is tested on its own, so one status word can set several indicators
		// at once; a bit that is clear switches its indicator off rather than leaving it as it
		// was.
		if((TX_ENABLE_BIT.TUNER_LOCK_BIT.bit & value) > 0){
			layout_signal.setSignalBarLock(true);
		} else {
			layout_signal.setSignalBarLock(false);
		}

		
		if((TX_ENABLE_BIT.TX_ENABLE_BIT_TOTAL.bit & value) > 0){
			layout_signal.setTxTotal(true);
			// The dialog is updated only when it exists; the signal view is updated either way.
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
		// Only one wrap is applied, so the angle is assumed to lie in -360 to 720; for example 370
		// becomes 10 and -30 becomes 330.
		AntennaMgr.aziRadians=angle;

		if(AntennaMgr.aziRadians>=360.0f){
			AntennaMgr.aziRadians -=360.0f;
		}
		if(AntennaMgr.aziRadians<0.0f){
			AntennaMgr.aziRadians +=360.0f;
		}
		
		// Absolute azimuth is relative azimuth plus heading, wrapped once into 0 to 360; for
		// example 300 + 90 = 390 becomes 30.
		float absazimuth = (AntennaMgr.aziRadians + AntennaMgr.headRadians);
		
		if(absazimuth >= 360.0f){
			absazimuth -= 360.0f ;
		}

		if(absazimuth < 0.0f){
			absazimuth += 360.0f;
		}
		
		boolean flag= AntennaMgr.Inst.dataMap.boolValue(KEY.Heading_Connect_Flag);
		String absazStr = "-- -- --";
		// Without a heading device the absolute value is shown as dashes, and that placeholder is
		// also what gets stored under AbsoluteAZ.
		if(flag){
			absazStr = String.format("%.2f˚", absazimuth);
		}

		AntennaMgr.Inst.dataMap.put(KEY.AbsoluteAZ, absazStr);
		String relativeAzStr = String.format("%.2f˚", AntennaMgr.aziRadians);
		layout_status.setRelative_az(relativeAzStr);
		layout_status.setAbsolute_az(absazStr);

		// Index 0 means the home screen, so the current fragment is cast to HomeFragment;
		// mCurrentIndex must stay in step with mCurrentFragment or the cast fails.
		if(mCurrentIndex == 0){
			((HomeFragment)mCurrentFragment).setAzi(relativeAzStr);
			((HomeFragment)mCurrentFragment).setAbsAzi(absazStr);
		}
	}
	/**
	 * 고각을 업데이트 한다.
	 */
	private void setElevation(float angle){
		AntennaMgr.elevRadians=angle;
		String elevationStr = String.format("%.02f˚", angle);
		layout_status.setElevation(elevationStr);

		if(mCurrentIndex == 0){
			((HomeFragment)mCurrentFragment).setElevation(elevationStr);
		}
	}

	private void setHeadingImage(boolean state){

		if(layout_status!=null)
			layout_status.setHeadingImage(state);
		if(mCurrentFragment instanceof HomeFragment)
		((HomeFragment)mCurrentFragment).setHeadingImage(state);

		// The casts by index depend on the mapping 0 home, 1 heading device, 2 set parameter.
		if(mCurrentIndex == 1)
			((HeadingDeviceFragment)mCurrentFragment).setHeadingImage(state);
	}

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
	 * Each row is a list of strings whose first item is the command code; the meaning of the later
	 * positions depends on that code.
	 */
	private void setSTABParam(){
		ArrayList<List>  bpArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_STAB_SET_PARAMETER.code, List.class);

		for(int i=0;i<bpArr.size();i++){
			List<String> tmpArr = bpArr.get(i);

			// A row whose first item is not a number makes parseInt throw, which ends the whole
			// loop.
			Struct.COMMAND_STAB_SET_PARAMETER value = Struct.COMMAND_STAB_SET_PARAMETER.valueOf(Integer.parseInt(tmpArr.get(0)));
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
				SENSOR_TYPE iStr=Struct.SENSOR_TYPE.valueOf(Integer.parseInt(tmpArr.get(1)));
				if(iStr== SENSOR_GYRO_BLAS_OFFSET){
					// For a gyro bias row, item 3 names the axis and item 4 holds the value; other
					// sensor types are ignored.
					AXIS typeStr= Struct.AXIS.valueOf(Integer.parseInt(tmpArr.get(3)));
					if(typeStr == AZ)
						AntennaMgr.Inst.dataMap.put(KEY.AxisAZ,tmpArr.get(4));
					else if (typeStr == EL)
						AntennaMgr.Inst.dataMap.put(KEY.AxisEL,tmpArr.get(4));
					else if (typeStr == CL)
						AntennaMgr.Inst.dataMap.put(KEY.AxisCL,tmpArr.get(4));
				}
			}else if(value == COMMAND_INSTALL_ADJUST){
				String commastr=tmpArr.get(3);
				// A negative offset is moved into 0 to 360; for example -15 is stored as 345.
				AntennaMgr.offsetRadians=Float.parseFloat(commastr);
				if(AntennaMgr.offsetRadians<0f)
					AntennaMgr.offsetRadians=360f+AntennaMgr.offsetRadians;

				String offsetStr = String.format("%.2f˚", AntennaMgr.offsetRadians);
				layout_status.setBow_offset(offsetStr);

				// The bow offset is pushed only to the home and heading device screens, because
				// the set parameter screen does not show it.
				if(mCurrentIndex == 0){
					((HomeFragment)mCurrentFragment).setBow_offset(offsetStr);
				}
				if(mCurrentIndex == 1)
					((HeadingDeviceFragment)mCurrentFragment).setBow_offset(offsetStr);

			}else if(value == COMMAND_CONSCAN_RANGE){
				// Conical scan rows carry the AZ range in item 1 and the EL range in item 2.
				AntennaMgr.Inst.dataMap.put(KEY.ConicalAZ,tmpArr.get(1));
				AntennaMgr.Inst.dataMap.put(KEY.ConicalEL,tmpArr.get(2));
			}


		}


	}




	   
}
