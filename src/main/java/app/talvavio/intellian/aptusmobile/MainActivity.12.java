package app.talvavio.intellian.aptusmobile;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.ChangeSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {
	
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$LNB_DEFINE;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$LOCAL_FREQUENCY_TYPE;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE;
	
	final String TAG = MainActivity.class.getSimpleName();

	private MainBottomView bottom_view;
	private MainStatusView layout_status;
	
	public Fragment mCurrentFragment;
	public EditSatelliteFragment mEditSatelliteFragment;
	public int mCurrentIndex = 0;
	
	private void sendGYRO() {
		Struct.MODEL_TYPES mType = (Struct.MODEL_TYPES) AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		ArrayList<List> gnArr = (ArrayList) AntennaMgr.Inst.dataMap.listValue(UIF.UIF_GYRO_SEND.code, List.class);
		for (int i=0; i < gnArr.size() ;i++) {
			List<String> tmpArr = gnArr.get(i);
			Struct.SUM_COMMAND_GYRO type = Struct.SUM_COMMAND_GYRO.valueOf(Integer.parseInt(tmpArr.get(0)));
			if (type == Struct.SUM_COMMAND_GYRO.GYRO_STATUS) {
				String raStr = tmpArr.get(2);
				// The raw value is in hundredths, so "12345" becomes a heading of 123.45, shown as
				// "123.45˚".
				float ret = AUnitParser.parseFloat(raStr) / 100.0f;
				AntennaMgr.headRadians = ret;
				ALog.ecm(TAG, "type : " + type + ", headRadians : " + AntennaMgr.headRadians);
				
				// Only these three series report a live heading; for them a positive heading
				// lights the heading image, while a zero or negative value turns it off.
				if (mType == Struct.MODEL_TYPES.MODEL_SERIES_S80 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2) {
					// A fourth field of "1" clears the heading connect flag even when the heading
					// is positive.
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
				// The casts assume index 0 always holds a HomeFragment and index 1 a
				// HeadingDeviceFragment, and a mismatch throws ClassCastException.
				if (mCurrentIndex == 0) {
					((HomeFragment)mCurrentFragment).setHeading(str);
				}
				if (mCurrentIndex == 1) {
					((HeadingDeviceFragment)mCurrentFragment).setHeading(str);
				}
			} else if (type == Struct.SUM_COMMAND_GYRO.GYRO_HEADING) {
				// Removing the current entry while the index loop runs shifts the next entry down
				// into slot i, so the following GYRO_HEADING or GYRO_STATUS entry is skipped in
				// this pass.
				gnArr.remove(tmpArr);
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
	
	private void settingDisplayWithOwner() {
		
		// A non-empty niArr selects the TVRO path; otherwise the VSAT lists are loaded from the
		// satellite info responses.
		if (AntennaMgr.niArr.size() != 0) {
			// The TVRO list is built only once niArr and ntArr have the same length and that
			// length equals the satellite count the antenna sent, so rows are never paired across
			// incomplete responses.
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
				// Without a triple-satellite response the triple flag is reset to false, so a
				// stale true never survives a reconnect.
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
					// Each non-empty response is applied in this fixed order, so when several are
					// present the last one handled here is the one shown.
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
			String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue( UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code).split(" ");
			// Only a reply of exactly five space-separated fields is used: the LNB type, then the
			// 13V/0kHz, 18V/0kHz, 13V/22kHz and 18V/22kHz values; any other count is ignored.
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
			// The skew depends on GPS data, so sendGPS runs before sendSatSkew.
			sendGPS();
			sendSatSkew();
		}
		
		setAntModel();
		
	}
	
	private void setTVROSatelliteList() {
		
		// niArr and ntArr are read by the same index i, so row i of each must describe the same
		// satellite; the caller has already checked that both lists are the same length.
		for (int i=0; i < AntennaMgr.niArr.size(); i++) {
			
			String[] tmpNiArr = AntennaMgr.niArr.get(i);
			String[] tmpNtStr = AntennaMgr.ntArr.get(i);
			
			SatInfo satInfo = new SatInfo();
			
			String satStr = tmpNiArr[7];
			// Fields 7 and 8 are each converted by long2str and joined to form the name.
			String satnameStr = AString.long2str(Long.parseLong(satStr));
			satStr = tmpNiArr[8];
			satnameStr += AString.long2str(Long.parseLong(satStr));
			satInfo.name = satnameStr;
			
			satInfo.index = Integer.parseInt(tmpNiArr[0]);
			// The longitude arrives in hundredths and negative values are wrapped into 0..360, so
			// "-1250" becomes 347.50.
			float ret = Float.parseFloat(tmpNiArr[1]) / 100.0f;
			if (ret < 0) {
				ret += 360;
			}
			satInfo.longitude = String.format("%.02f", ret);
			
			// A direction field other than "0" or "1" leaves EW unchanged.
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
			
			Struct.MODEL_TYPES mType = (Struct.MODEL_TYPES)AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			// These series store the polarity and local frequency per satellite in nuArr, matched
			// by satellite index; other models use the single global Local value.
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
				for (int j=0; j < AntennaMgr.nuArr.size() ; j++) {
					String[] localArr = AntennaMgr.nuArr.get(j);
					// Empty nuArr rows are skipped so that localArr[0] is never read out of range.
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
			
			// An entry is matched on satellite index, so an update replaces it in place and keeps
			// the list order instead of adding a duplicate.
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
				
				// An open ChangeSatelliteFragment is refreshed only when it shows this same
				// satellite and its type is 0.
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
	
	private void showTVROSatelliteInfo() {
		// With no satellites yet there is nothing to show, and the bottom view keeps its old
		// values.
		if (AntennaMgr.satinfoArr.size() == 0) {
			return;
		}
		
		SatInfo satinfoData = null;
		String nsStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SELECT_TR_SAT.code);
		if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_PAIR_SAT)) {
			String[] tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).split(" ");
			String indexStr = "";
			
			// The selected-satellite value picks a slot in the pair list, and only 0, 1 and 4 are
			// handled. Any other value leaves indexStr empty, so no satellite is matched and the
			// frequency labels are not updated. Slot 4 needs the pair reply to have at least five
			// fields.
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
			// This value is never used; localStr stays "N/A" when there is no Local key.
			int local = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local);
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Local)) {
				localStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) + "";
			}
			Struct.LOCAL_FREQUENCY_TYPE localType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class);
			// A missing local frequency type is shown as Single.
			if (localType == null) {
				localType = Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_SINGLE;
			}
			// The switch table maps each enum ordinal to a case number from 1 upward, so the cases
			// follow the order of the enum constants and not their ordinal values.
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
				// An empty verification string leaves the verify label blank, so valueOf is never
				// called on it.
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
				// The stored Power value picks which network ID is shown; the ID is masked to 16
				// bits and printed as four hex digits, so 4660 gives "0x1234".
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
				
				// powertype is a bit set: 1 is 13V, 2 is 18V, 4 is 0kHz and 8 is 22kHz, so 0x09
				// means 13V & 22kHz. An unlisted value leaves powerStr as the numeric Power value.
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
				// The frequency and symbol labels always show the vertical low-band values,
				// whichever band was picked above.
				bottom_view.satFreqLabel_TVRO.setTitleText(satinfoData.vlowfreq);
				bottom_view.satSymbolLabel_TVRO.setTitleText(satinfoData.vlowsymbol);
				bottom_view.satNIDLabel_TVRO.setTitleText(nidStr);
				bottom_view.satPolBandLabel_TVRO.setTitleText(powerStr);
			}
			if (mEditSatelliteFragment != null) {
				mEditSatelliteFragment.reloadList_TVRO(AntennaMgr.satinfoArr);
			}
			
			// Index 8 screens are told to reload through the "MainBroadcastAction" broadcast and
			// not by a direct call.
			if (mCurrentIndex == 8) {
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.RELOAD_DATA.ordinal());
				sendBroadcast(intent);
			}
		}
		
	}
}
