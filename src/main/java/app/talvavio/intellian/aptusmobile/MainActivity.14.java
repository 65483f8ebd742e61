package app.talvavio.intellian.aptusmobile;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AListUtil;
import com.talvavio.util.AUnitParser;

/**
 * Screen whose bottom panel shows the current satellite and its LNB settings. It also pushes fresh
 * values into an open EditSatelliteFragment when new data arrives.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener{

	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SAT_VERIFY_TYPE;
	private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$SMW_LNB_TYPE;
	public int mCurrentIndex = 0;
	public EditSatelliteFragment mEditSatelliteFragment;
	private MainBottomView bottom_view;
		
	/**
	 * Uses the satellite whose index is 0 as the current one. Returns without touching the view if
	 * there is none, or if LNBPower has not been received yet.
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
		if (key == null) return;

		// LNBPower codes 0 to 3 select the voltage/tone pair and the matching local value. Any
		// other code leaves both strings empty, and the value label then shows only " MHz".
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
		
		// On a V240M tuned to a C-band satellite, the value label shows the C-band local value
		// instead of the selected LNB entry.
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
		
		// The four LNB local values, in the order 13V/0KHz, 18V/0KHz, 13V/22KHz, 18V/22KHz, are
		// matched as a whole against the known type list. Any combination not in the list shows as
		// "Another".
		if(AListUtil.contains(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr)) {
			// The index of the matching entry in SMW_LNB_TYPE_ARRAY becomes an SMW_LNB_TYPE, and
			// its ordinal goes through the switch table. Cases 1 to 27 follow that table, not the
			// raw index, so adding or reordering enum constants needs the table checked too.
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

			txt1 = String.format("%.2f˚ %s", longitude, satinfoData.EW);
			txt2 = satinfoData.skewoffset;
			// trackingtype, rxpolarity and txpolarity index the label arrays directly, without the
			// length checks used below. Out-of-range values throw.
			txt3 = LocalizeString.TrackingArray[satinfoData.trackingtype];
			txt4 = LocalizeString.PolarityArray[satinfoData.rxpolarity];
			txt5 = LocalizeString.PolarityArray[satinfoData.txpolarity];
			if (!satinfoData.verification.equals("")) {
				// Runs only when verification is non-empty. A non-numeric string would make
				// Integer.parseInt throw here.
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
			// Shows the network id as four upper-case hex digits. The mask keeps the low 16 bits,
			// so 4660 prints "0x1234", and 70000 prints "0x1170".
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
			
			// These three fields are range-checked, so an unknown code leaves the previous label
			// text in place.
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
				
				// Compares in the opposite direction from the branch above, so here the popup's
				// satinfoData must not be null.
				if(mEditSatelliteFragment.infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT &&
						mEditSatelliteFragment.satinfoData.equals(satinfoData) == false) {
					mEditSatelliteFragment.settingSatinfoDatas_T240CKU(satinfoData);
				}
				
				mEditSatelliteFragment.refreshData_T240KCU();
			}
			
		}
		
		// Tells the screen at menu index 8 to reload its data through the MainBroadcastAction
		// broadcast.
		if(mCurrentIndex == 8){
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE",Constants.MY_BROADCAST_TYPE.RELOAD_DATA.ordinal());
			sendBroadcast(intent);
		}
		
	}
	
}
