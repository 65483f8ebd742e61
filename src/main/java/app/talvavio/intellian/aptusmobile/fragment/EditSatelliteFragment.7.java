package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one satellite entry on the antenna in one of two popup layouts, pop_edit_satellite_t240
 * (the *_T240CKU fields) or pop_edit_satellite. onEdit builds a SatInfo from the form, then either
 * updates the local library list or queues protocol packets for the antenna.
 */
public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, 
AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener{
	private EditText nameTextField_T240CKU;
	private EditText longitudeTextField_T240CKU;
	private EditText skewOffsetTextField_T240CKU;
	private EditText freqTextField_T240CKU;
	private EditText symbolTextField_T240CKU;
	private MyArrayAdapter<String> adapterEw_T204KCU;
	private MyArrayAdapter<String> adapterTracking;
	private MyArrayAdapter<String> adapterTxPol;
	private MyArrayAdapter<String> adapterVerification_T240CKU;
	private MyArrayAdapter<String> adapterKuPol_T240CKU;
	private MyArrayAdapter<String> adapterTrackingBand_T240CKU;
	private MyArrayAdapter<String> adapterKuLocal_T240CKU;
	private EditText nidTextField_T240CKU;
	private EditText cLocalTextField_T240CKU;
	private RadioGroup rg_sat_type_T240CKU;
	private Spinner verificationTextField_T240CKU;
	private Spinner kuPolarityTextField_T240CKU;
	private Spinner trackingBandTextField_T240CKU;
	private Spinner kuLocalTextField_T240CKU;
	private Spinner EWTextField_T240CKU;
	
	private EditText nameTextField;
	private EditText longitudeTextField;
	private EditText skewOffsetTextField;
	private EditText cLocalTextField;
	private MyArrayAdapter<String> adapterEw;
	private MyArrayAdapter<String> adapterRxPol;
	private RadioGroup rg_sat_type;
	
	private EditText dvbNIDTextField;
	private EditText dvbFreqTextField;
	private EditText dvbSymbolTextField;
	private MyArrayAdapter<String> adapterVerification;

	private EditText nbdFreqTextField;	
	private EditText nbdBandwidthTextField;	
	
	private Spinner EWTextField;
	private CheckBox cb_lnb13V0;
	private CheckBox cb_lnb13V22;
	private CheckBox cb_lnb18V0;
	private CheckBox cb_lnb18V22;
	private Spinner rxPolTextField;
	private Spinner txPolTextField;
	private Spinner trackingTextField;
	private Spinner verificationTextField;
	private List<String> worldLnbLocalList;
	
	public SatInfo satinfoData;
	public SatInfo editSatinfoData;
	
	public int layoutId;
	public Struct.EDIT_SAT_INFO_TYPE infoType;	
	@SuppressLint("ResourceAsColor") 
	private void onEdit(){
		if(!AntennaMgr.Inst.isConnected()){
			onCancel();		
		}else{
			if(layoutId == R.layout.pop_edit_satellite_t240){
				nameTextField_T240CKU.setTextColor(MyColor.COLOR_WHITE);
				longitudeTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				adapterEw_T204KCU.setTextColor(R.color.color_black);
				skewOffsetTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);				
				freqTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				symbolTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				nidTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				
				adapterVerification_T240CKU.setTextColor(R.color.color_black);		
				adapterKuPol_T240CKU.setTextColor(R.color.color_black);				
				adapterTrackingBand_T240CKU.setTextColor(R.color.color_black);				
				adapterKuLocal_T240CKU.setTextColor(R.color.color_black);		
				cLocalTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				
				SatInfo si = new SatInfo();
				si.name = nameTextField_T240CKU.getText().toString();
				si.longitude = longitudeTextField_T240CKU.getText().toString();
				// The E/W spinner has two positions: 0 is East and 1 is West. Any other position
				// leaves si.EW unset, and the longitude conversion below then skips both branches
				// and sends longitude 0.
				if(EWTextField_T240CKU.getSelectedItemPosition() == 0){
					si.EW = "E";
				}else if(EWTextField_T240CKU.getSelectedItemPosition() == 1){
					si.EW = "W";
				}
				si.skewoffset = skewOffsetTextField_T240CKU.getText().toString();
				si.currentpower = editSatinfoData.currentpower;
				si.dvbfreq = freqTextField_T240CKU.getText().toString();
				si.dvbsymbol = symbolTextField_T240CKU.getText().toString();
				// The NID is typed in hex and stored as a decimal string, which is how it is
				// placed into the D packet.
				si.dvbnid = AString.hexToIntString(nidTextField_T240CKU.getText().toString());
				
				si.verification = String.valueOf(verificationTextField_T240CKU.getSelectedItemPosition());
				si.kupolarity = kuPolarityTextField_T240CKU.getSelectedItemPosition();
				si.trackingband = trackingBandTextField_T240CKU.getSelectedItemPosition();						
				
				if(rg_sat_type_T240CKU.getCheckedRadioButtonId() == R.id.rb_KU) // KU option.
					si.sattype = Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value;
				else if(rg_sat_type_T240CKU.getCheckedRadioButtonId() == R.id.rb_C) // C option.
					si.sattype = Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value;
				else if(rg_sat_type_T240CKU.getCheckedRadioButtonId() == R.id.rb_C_and_ku) // C and KU option.
					si.sattype = Struct.SYSTEM_PARAMETER.SAT_TYPE_C_KU.value;
				
				// The fixed 9650 below replaces this value when the LNB_LOCAL_10600 position is
				// chosen. Every other position uses the list entry at the same index, so the
				// spinner order must match worldLnbLocalList.
				si.kurxhighlocal = worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition());							
				
				int index = kuLocalTextField_T240CKU.getSelectedItemPosition();
				if(index == Struct.LNB_LOCAL_FREQUENCY.LNB_LOCAL_10600.ordinal()){
					si.kurxhighlocal = "9650";
				}else{
					si.kurxhighlocal = worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition());
				}
				si.crxlocal = cLocalTextField_T240CKU.getText().toString();
				
				//User tries to edit the current position's satellite
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					si.index = editSatinfoData.index;
					// Nothing has changed, so the popup is closed without sending any packets.
					if(satinfoData.equals(si)){
						removeMenuView();
						return;
					}				
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD){ //User tries to add a new satellite and edit the new position
					si.index = Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							// In library mode the new entry gets a 1-based index, one past the
							// current list size: a list of 3 gives index 4. It is only stored
							// locally and not sent.
							si.index = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.size() + 1;
							((MainActivity) getActivity()).loadSatelliteFragment.listArr.add(si);
							removeMenuView();
							return;
						}
					}
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT){ //User tries to edit a new position's satellite.
					// This is the antenna-side slot for an edited position, offset from
					// SAT_INFO_EDIT. Index 1 maps to SAT_INFO_EDIT itself, and index 2 maps to
					// SAT_INFO_EDIT + 1.
					si.index = editSatinfoData.index - 1 + Struct.SAT_INFO_INDEX.SAT_INFO_EDIT.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							// Library mode keeps the original index and replaces the list entry
							// that has the same index. If no entry matches, the list is left
							// unchanged.
							si.index = editSatinfoData.index;
							for(int i=0; i<((MainActivity) getActivity()).loadSatelliteFragment.listArr.size(); i++){
								SatInfo sData = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.get(i);
								if(sData.index == si.index){
									((MainActivity) getActivity()).loadSatelliteFragment.listArr.set(i, si);
									break;
								}
							}
							removeMenuView();
							return;
						}
					}
				}
				 				
				// Records whether a SETUP packet opens this batch. That decides whether the batch
				// ends with an info request or with a restart.
				boolean isAddedSetupPacket = false;
				List<String> msgArr = new ArrayList<String>();
				//Setup mode setting
				if(!AntennaMgr.Inst.isAntSetupMode()){
					// Every packet has the form "{code args}" followed by its checksum, which is
					// computed over the braced text.
					String setupStr = String.format("{%s}", UIF.UIF_OP_SETUP.code);
					setupStr += AString.checkSum(setupStr);
					msgArr.add(setupStr);
					isAddedSetupPacket = true;
				}
			 
				// C and Ku
				String ciStr = String.format("{%s %d %d %d %s %s %s %d 0}",
						UIF.UIF_SAT_INFO_C_KU.code, si.index, si.sattype,
						si.kupolarity, si.crxlocal, si.kurxlowlocal,
						si.kurxhighlocal, si.trackingband);
				ciStr += AString.checkSum(ciStr);
				ALog.v("ciStr : " + ciStr);	
				msgArr.add(ciStr);
				
				// C Band DVB Info (D packet)
				int longitudeValue = 0;

				// East values over 180 are turned into negative West values, for example E 200.00
				// becomes W -160.00. The multiplication by -100 then gives 16000.
				if(si.EW.equals("E")) {
					if(AUnitParser.parseFloat(si.longitude) > 180.00f) {
						si.longitude = String.format("%.2f", AUnitParser.parseFloat(si.longitude) - 360.00f);
						si.EW = "W";
					} else {						
						si.EW = "E";
					}
					// Longitude is sent as an integer in hundredths of a degree. East is positive,
					// for example 123.45 becomes 12345, and the cast truncates.
					longitudeValue = (int)(AUnitParser.parseFloat(si.longitude)*100f);
				} else if(si.EW.equals("W")) {
					// West values under 180 also have 360 subtracted, for example W 30.00 becomes
					// "-330.00", which is then encoded as 33000. Only West values of 180 or more
					// become East, and even those keep the -100 factor.
					if(AUnitParser.parseFloat(si.longitude) < 180.00f) {
						si.longitude = String.format("%.2f", AUnitParser.parseFloat(si.longitude) - 360.00f);
						si.EW = "W";
					} else {
						si.EW = "E";
					}
					longitudeValue = (int)(AUnitParser.parseFloat(si.longitude)*-100f);
				}

				// data slot 1 is "si.index", data slot 2 is "longitude", data slot 3 is "freq", data slot 4 is "symbol", data slot 5 is "nid"
				// data slot 6 is "verification", data slot 7 is "trackingband", data slot 8 is the skew offset times 100
				String cdStr = String.format("{%s %d %d %s %s %s %s %s %d", UIF.UIF_SAT_DVB_INFO_LONG_C.code, si.index, longitudeValue,
												si.dvbfreq, si.dvbsymbol, si.dvbnid,
												si.verification, si.trackingband, (int)(AUnitParser.parseFloat(si.skewoffset)*100f));
				
				// Name Setting
				int len = si.name.length();
				String nameStr = si.name;
				//Name slots 9 to 12
				for(int i=0; i<4; i++){
					if(i*4 < len){
						// When this is false, the chunk runs to the end of the name. Because the
						// test is strict, a chunk that ends exactly at the name's length also
						// takes this path.
						if(i*4+4 < len){					
							ALog.v("name : " + nameStr.substring(i*4, i*4+4));							
							String tmpStr = nameStr.substring(i*4, i*4+4);
							cdStr = String.format("%s %d", cdStr, AString.str2long(tmpStr));
						}else{
							ALog.v("name : " + nameStr.substring(i*4, i*4+(len-(i*4))));
							String tmpStr = nameStr.substring(i*4, i*4+(len-(i*4)));
							cdStr = String.format("%s %d", cdStr, AString.str2long(tmpStr));
						}
					}else{
						if(i == 0){
							cdStr = String.format("%s 0 0 0 0", cdStr);
						}else if(i== 1){
							cdStr = String.format("%s 0 0 0", cdStr);
						}else if(i== 2){
							cdStr = String.format("%s 0 0", cdStr);
						}
						break;
					}
				}
				// The trailing 0 closes the packet after the four name slots.
				cdStr = String.format("%s 0}", cdStr);
				cdStr += AString.checkSum(cdStr);
				ALog.v("cdStr : " + cdStr);	
				msgArr.add(cdStr);
				
				//Setup mode end setting and rebooting.
				if(!AntennaMgr.Inst.isAntSetupMode() && !isAddedSetupPacket){
					String qaStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code, Struct.MPU_TYPE.MPU_ALL.ordinal());
					qaStr += AString.checkSum(qaStr);
					msgArr.add(qaStr);
				}else{
					String orStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
					orStr += AString.checkSum(orStr);
					msgArr.add(orStr);
				}
				
				// New packets are appended to any queue that is still pending, and Messages_Count
				// always tracks the full queue size so the progress text shows the correct total.
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
					tmpArr.addAll(msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
				}else{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
				}
				
				/**
				 * Sending to Network Manager
				 */
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					// Only the first queued packet is sent here. Edit_Message records which packet
					// is in flight, and it is cleared first so that a stale value is not matched.
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
					if(AntennaMgr.Inst.isConnected()){
						// Setup mode is set here, and isRestartOP is false only for this layout.
						// The other layout sets it to true.
						AntennaMgr.isSetupMode = true;
						AntennaMgr.isRestartOP = false;
						hidePopup();
						String msgStr = String.format("%s\n1/%d", getResources().getString(R.string.LOADINGSATELLITEMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
						showProgress(msgStr);
						
						List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
						ALog.v("msg : " + msgArr1.get(0));
						AntennaMgr.Inst.send(msgArr1.get(0));
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
					}
				}
				
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					removeMenuView();
				}else{
					((MainActivity) getActivity()).loadSatelliteFragment.removeMenuView(true);						
				}						
				
			}else if(layoutId == R.layout.pop_edit_satellite){
				
				nameTextField.setTextColor(MyColor.COLOR_WHITE);
				longitudeTextField.setTextColor(MyColor.COLOR_BLACK);
				adapterEw.setTextColor(R.color.color_black);
				skewOffsetTextField.setTextColor(MyColor.COLOR_BLACK);								
				adapterTracking.setTextColor(R.color.color_black);
				adapterRxPol.setTextColor(R.color.color_black);
				adapterTxPol.setTextColor(R.color.color_black);		
				adapterVerification.setTextColor(R.color.color_black);					
				dvbFreqTextField.setTextColor(MyColor.COLOR_BLACK);
				dvbSymbolTextField.setTextColor(MyColor.COLOR_BLACK);
				dvbNIDTextField.setTextColor(MyColor.COLOR_BLACK);
				nbdFreqTextField.setTextColor(MyColor.COLOR_BLACK);
				nbdBandwidthTextField.setTextColor(MyColor.COLOR_BLACK);
				
				SatInfo si = new SatInfo();
				si.name = nameTextField.getText().toString();
				si.longitude = longitudeTextField.getText().toString();
				
				if(EWTextField.getSelectedItemPosition() == 0){
					si.EW = "E";
				}else if(EWTextField.getSelectedItemPosition() == 1){
					si.EW = "W";
				}
				
				// txlocal and currentpower cannot be edited on this form, so they are copied from
				// the entry being edited.
				si.txlocal = editSatinfoData.txlocal;
				si.skewoffset = skewOffsetTextField.getText().toString();
				si.trackingtype = trackingTextField.getSelectedItemPosition();
				si.rxpolarity = rxPolTextField.getSelectedItemPosition();
				si.txpolarity = txPolTextField.getSelectedItemPosition();
				si.currentpower = editSatinfoData.currentpower;								
				si.verification = String.valueOf(verificationTextField.getSelectedItemPosition());
				si.dvbfreq = dvbFreqTextField.getText().toString();
				si.dvbsymbol = dvbSymbolTextField.getText().toString();
				si.dvbnid = AString.hexToIntString(dvbNIDTextField.getText().toString());
										
				si.nbdfreq = nbdFreqTextField.getText().toString();
				si.nbdbandwidth = nbdBandwidthTextField.getText().toString();				
								
				Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);				
				// Only the V240M model offers a KU/C choice. If neither radio button is checked,
				// rxlocal and sattype keep their defaults. Every other model is always treated as
				// KU.
				if(mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M){				
					if(rg_sat_type.getCheckedRadioButtonId() == R.id.rb_KU){// KU radio option button on popupwindow..
						// Rx Local Setting
						String kurxlocalStr = "";
						// The LNB checkboxes are read in a fixed priority order, and the first one
						// checked wins. If none is checked, the Rx local is an empty string.
						if(cb_lnb13V0.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
						}else if(cb_lnb13V22.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
						}else if(cb_lnb18V0.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
						}else if(cb_lnb18V22.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
						}
						si.kurxlowlocal = kurxlocalStr;
						si.rxlocal = kurxlocalStr;
						si.sattype = 0;
					}else if(rg_sat_type.getCheckedRadioButtonId() == R.id.rb_C){ // C Radio option button on popupwindow.
						si.crxlocal = cLocalTextField.getText().toString();
						si.rxlocal = cLocalTextField.getText().toString();
						si.sattype = 1;
					}
				}else{
					// Rx Local Setting
					String kurxlocalStr = "";
					if(cb_lnb13V0.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
					}else if(cb_lnb13V22.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
					}else if(cb_lnb18V0.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
					}else if(cb_lnb18V22.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
					}
					si.kurxlowlocal = kurxlocalStr;
					si.rxlocal = kurxlocalStr;					
					si.sattype = 0;					
				}
				
				//User tries to edit the current position's satellite
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					si.index = editSatinfoData.index;					
					if(satinfoData.equals(si)){
						removeMenuView();
						return;
					}				
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD){ //User tries to add a new satellite and edit the new position
					si.index = Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							si.index = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.size() + 1;
							((MainActivity) getActivity()).loadSatelliteFragment.listArr.add(si);
							removeMenuView();
							return;
						}
					}
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT){ //User tries to edit a new position's satellite.
					si.index = editSatinfoData.index - 1 + Struct.SAT_INFO_INDEX.SAT_INFO_EDIT.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							si.index = editSatinfoData.index;
							for(int i=0; i<((MainActivity) getActivity()).loadSatelliteFragment.listArr.size(); i++){
								SatInfo sData = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.get(i);
								if(sData.index == si.index){
									((MainActivity) getActivity()).loadSatelliteFragment.listArr.set(i, si);
									break;
								}
							}
							removeMenuView();
							return;
						}
					}
				}
				
				// The polarity pairing check applies only to models whose ordinal is in the range
				// from V240C (inclusive) to T240CKU (exclusive). The check stops the whole edit
				// before any packet is queued.
				if(mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && mType.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()){
					// Rx polarity 0/1 can't go with Tx polarity 2/3, and 2/3 can't go with 0/1
					if(si.rxpolarity == 0 || si.rxpolarity == 1){
						if(si.txpolarity == 2 || si.txpolarity == 3){
							showErrorPopup(R.string.CHECKPOLARITYMESSAGE);
							return;
						}
					}else if(si.rxpolarity == 2 || si.rxpolarity == 3){
						if(si.txpolarity == 0 || si.txpolarity == 1){
							showErrorPopup(R.string.CHECKPOLARITYMESSAGE);
							return;
						}
					}
				}
						
				boolean isAddedSetupPacket = false;
				List<String> msgArr = new ArrayList<String>();
				//Setup mode setting
				if(!AntennaMgr.Inst.isAntSetupMode()){
					String setupStr = String.format("{%s}", UIF.UIF_OP_SETUP.code);
					setupStr += AString.checkSum(setupStr);
					msgArr.add(setupStr);
					isAddedSetupPacket = true;
				}
							
				//Rx and Tx Setting
				String nbdStr;
				// An Rx local value below 8000 selects the C-band packet codes. Otherwise the Ku
				// codes are used. The same threshold picks the DVB packet code below.
				if(AUnitParser.parseInt(si.rxlocal) < 8000){
					nbdStr = UIF.UIF_NBD_INFO_C.code;
				}else{
					nbdStr = UIF.UIF_NBD_INFO.code;
				}
				String vnStr = String.format("{%s %d %s %s %s %s %d %d %d}",
				                       nbdStr, si.index, si.nbdfreq,
				                                                   si.nbdbandwidth,
				                                                   si.rxlocal, si.txlocal, si.rxpolarity, si.txpolarity, si.trackingtype);
				vnStr += AString.checkSum(vnStr);	
				ALog.v("vnStr : " + vnStr);
				msgArr.add(vnStr);		
									
				//C and Ku DVB Info (D packet)
				int longitudeValue = (int)(AUnitParser.parseFloat(si.longitude)*100f);
				
				if("W".equals(si.EW))
					longitudeValue *= -1;
				
				String dvbStr;
				if(AUnitParser.parseInt(si.rxlocal) < 8000){
					dvbStr = UIF.UIF_SAT_DVB_INFO_C.code;
				}else{
					dvbStr = UIF.UIF_SAT_DVB_INFO.code;
				}
				// data slot 1 is "si.index", data slot 2 is "longitude", data slot 3 is "freq", data slot 4 is "symbol", data slot 5 is "nid"
				// data slot 6 is "verification", data slot 7 is "currentpower"
				String vdStr = String.format("{%s %d %d %s %s %s %s %s", dvbStr, si.index, longitudeValue,
								si.dvbfreq, si.dvbsymbol, si.dvbnid,
								si.verification, si.currentpower);	
				
				// Name Setting
				int len = si.name.length();	
				
				// Names longer than 4 characters are split into the first 4 characters and the
				// whole remainder, and each part is sent as one str2long slot. Names of up to 4
				// characters fill the first slot and send 0 in the second. The skew offset
				// follows, in hundredths.
				if(len > 4){// Name least significant long word
					String tmpStr = si.name.substring(0, 4);		
					vdStr = String.format("%s %s", vdStr, String.format("%d", AString.str2long(tmpStr)));
					//Name most significant long word
					tmpStr = si.name.substring(4);
					vdStr = String.format("%s %s %d}", vdStr, String.format("%d", AString.str2long(tmpStr)), (int)(AUnitParser.parseFloat(si.skewoffset)*100f));	
				}else{ //Name most significant long word only
					vdStr = String.format("%s %s 0 %d}", vdStr, String.format("%d", AString.str2long(si.name)), (int)(AUnitParser.parseFloat(si.skewoffset)*100f));	
				}
				
				vdStr += AString.checkSum(vdStr);		
				msgArr.add(vdStr);				
				
				//Setup mode end setting and rebooting
				if(!AntennaMgr.Inst.isAntSetupMode() && !isAddedSetupPacket){
					String qaStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code, Struct.MPU_TYPE.MPU_ALL.ordinal());
					qaStr += AString.checkSum(qaStr);
					msgArr.add(qaStr);
				}else{
					String orStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
					orStr += AString.checkSum(orStr);
					msgArr.add(orStr);
				}
				
				/**
				 * Sending to Network Manager
				 */	
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
					tmpArr.addAll(msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
				}else{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
				}
						
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
					if(AntennaMgr.Inst.isConnected()){
						// Cached rows for this satellite index are removed from every DVB/NBD/C-KU
						// table, so that the antenna's reply after the restart repopulates them.
						UIF[] uifArr = new UIF[]{
								UIF.UIF_SAT_DVB_INFO,
								UIF.UIF_SAT_DVB_INFO_C,
								UIF.UIF_SAT_DVB_INFO_LONG,
								UIF.UIF_SAT_DVB_INFO_LONG_C,
								UIF.UIF_NBD_INFO,
								UIF.UIF_NBD_INFO_C,
								UIF.UIF_SAT_INFO_C_KU
						};
						
						for(int i=0; i<uifArr.length; i++){
							String uifStr = uifArr[i].code;
							List<List> checkNull = AntennaMgr.Inst.dataMap.listValue(uifStr, List.class);
							if(checkNull != null){
								List<List> commonArr = new ArrayList<List>(checkNull);
								// The loop removes by position and does not step back, so a
								// matching row that directly follows a removed one is skipped.
								for(int j=0; j<commonArr.size(); j++){
									List<String> tmpArr = commonArr.get(j);
									if(AUnitParser.parseInt(tmpArr.get(0)) == si.index){
										commonArr.remove(j);
										AntennaMgr.Inst.dataMap.put(uifStr, commonArr);
									}
								}
							}
						}				
						
						AntennaMgr.isSetupMode = true;
						AntennaMgr.isRestartOP = true;
						String msgStr = String.format("%s\n1/%d", getResources().getString(R.string.LOADINGSATELLITEMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
						showProgress(msgStr);
						
						List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
						ALog.v("msg : " + msgArr1.get(0));
						AntennaMgr.Inst.send(msgArr1.get(0));
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
					}
				}
					
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					removeMenuView();
				}else{	
					if(((MainActivity) getActivity()).loadSatelliteFragment != null)
						((MainActivity) getActivity()).loadSatelliteFragment.removeMenuView(true);
				}
			} 
		}
	}
	
}
