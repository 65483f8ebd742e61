package app.talvavio.intellian.aptusmobile;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {

	private MainBottomView 					bottom_view;
	public EditSatelliteFragment 			mEditSatelliteFragment;
	
	/*
	 * tripleMode Function
	 */
	private void setTripleMode() {
		bottom_view.setTripleMode();
	}
	
	/*
	 * Store Paired Satellite Indexes
	 */
	private void sendPairSat() {
		// Show Label Name
		String []tmpArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_PAIR_SAT.code).split(" ");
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
		
		// A2 and B2 are stored but get no label. Each label slot takes the last matching satellite
		// with its index.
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
		bottom_view.sendSelectSat();
	}
	
	/*
	 * Set VSAT SatelliteList
	 */
	@SuppressWarnings("unchecked")
	private void setVSATSatelliteList(UIF uif) {
		
		if (uif == UIF.UIF_SAT_DVB_INFO || uif == UIF.UIF_SAT_DVB_INFO_C) {
			// DVB Satellite List
			ArrayList<List> vdArr;
			
			if(uif == UIF.UIF_SAT_DVB_INFO)	{
				// The unchecked cast requires listValue to return an ArrayList, otherwise a
				// ClassCastException is thrown. The NBD branch copies into a new list instead.
				vdArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO.code, List.class);
			}
			else {
				vdArr = (ArrayList<List>)AntennaMgr.Inst.dataMap.listValue(UIF.UIF_SAT_DVB_INFO_C.code, List.class);
			}
			
			for (int i=0; i<vdArr.size(); i++) {
				List<String> tmpArr = vdArr.get(i);
				// Rows whose length is not exactly 10 are skipped without notice, as are short
				// rows in the other packet types (8, 13 and 8 fields).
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
						// An existing entry with the same index is updated in place, so fields
						// this packet does not carry keep their earlier values. A new SatInfo
						// starts from defaults.
						if (satinfoData == null)	satinfoData = new SatInfo();	// not have satellite info
					}
					else {
						satinfoData = new SatInfo();
					}
					satinfoData.index = Integer.parseInt(tmpArr.get(0));
					String satnameStr = "";
					for (j=7; j<9; j++) {
						String tmpStr = tmpArr.get(j);
						// Each of fields 7 and 8 is a number that long2str turns into text, and
						// the pieces are joined in field order to form the name.
						satnameStr = String.format("%s%s", satnameStr, AString.long2str(Long.parseLong(tmpStr)));
					}
					satinfoData.name = satnameStr;
					String longitudeStr = tmpArr.get(1);
					// A raw longitude is hundredths of a degree with its sign giving the
					// hemisphere. For example, -12550 becomes "125.50" with W and 4500 becomes
					// "45.00" with E. Integer.parseInt throws on a decimal string even though the
					// value is then parsed as a float.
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
					// Integer division truncates toward zero, so a raw 250 gives "2" and -250
					// gives "-2". The fraction is lost before the value is stored as a float.
					satinfoData.skewoffset = String.format("%d", Integer.parseInt(tmpArr.get(9)) / 100);
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Local)) {
						satinfoData.local = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));
					}
					if (satinfoData.index == 0) {
						// Only index 0 writes the global skew offset; other indexes keep theirs on
						// their SatInfo only.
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
					// type must be present in the data map, otherwise ordinal() throws.
					Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
					// MODEL_TYPES is compared by ordinal, so this range depends on the enum's
					// declaration order. In that range, a field-3 value below 8000 is stored as a
					// C-band local (sattype 1) and anything else as Ku (sattype 0). Outside it,
					// sattype is left unchanged.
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
					// The long form carries its name in fields 8 to 11, and field 12 is not read.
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
					// Field 7 is the skew offset in this layout, field 9 in the short layout. It
					// is truncated the same way.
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
					for (j=0; j<Struct.LNB_LOCAL_FREQUENCY.NUM_WORLD_LNB_LOCAL.ordinal(); j++) {
						String lnblocalStr = worldLnbLocalList.get(j);
						if (lnblocalStr.equals(tmpArr.get(5))) {
							satinfoData.kurxhighlocal = lnblocalStr;
							// Only the 10600 entry gets a different low local, 9750. Every other
							// matching entry uses the same value for low and high.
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
					
					
					if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
						if (satinfoData.kurxlowlocal.equals("9750")) {
							// currentpower is not set in this branch, so it is whatever an earlier
							// DVB packet stored on the same index. It must already hold an integer
							// string or parseInt throws.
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
		// This refresh runs after every call, including when no row was merged.
		showVSATSatelliteInfo();
	}
	
	
	
}
