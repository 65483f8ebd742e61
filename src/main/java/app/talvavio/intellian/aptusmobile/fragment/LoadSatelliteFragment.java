/*
 * Shows a connected antenna controller's satellite list in one of two modes, VSAT or TVRO, draws
 * each satellite as a line on a sky diagram, and turns user actions into checksummed text commands
 * queued in AntennaMgr's shared data map. In VSAT mode the list comes from AntennaMgr.satinfoArr
 * or from a saved .ilf library file, and can be edited, saved, uploaded or used to pick a tracking
 * satellite. In TVRO mode the user walks continent, region and satellite tables read through
 * LibraryParsing, and the chosen region's satellites and settings go out as one command batch.
 * State is shared through AntennaMgr's static fields and maps, libDic and listArr, while
 * broadcasts on "MainBroadcastAction" carry requests to the activity and reload signals back.
 * Drawing waits for the one-second handler message posted in onResume, which sets isLoaded.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.MainApplication;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.LibraryParsing;
import app.talvavio.intellian.aptusmobile.util.LoadLibraryParsing;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusmobile.view.SateLiteLineView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AListUtil;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One instance is shared through the static Inst field. It listens to its own list view, buttons
 * and mode radio group, and typeMode decides which layout parts, adapters and command builders are
 * used.
 */
public class LoadSatelliteFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Values for typeMode. newInstance stores the caller's choice; until then the field default of
	 * 0 means TYPE_VSAT.
	 */
	public static final int TYPE_VSAT = 0;
	public static final int TYPE_TVRO = 1;
	
	/**
	 * Context handed to newInstance. It is used only to build SateLiteLineView objects in
	 * makeSateliteView; every other call goes through getActivity().
	 */
	private Context mContext;
	private static final String TAG = LoadSatelliteFragment.class.getSimpleName();
	
	private ScrollView scroll_main;

	private ListView lv_load_satellite;
	private LinearLayout layout_header_vsat;
	private TextView txt_header_band;
	private LinearLayout layout_header_file;
	private LinearLayout layout_header_tvro;
	private LinearLayout layout_buttons_vsat;
	private Button getDataButton;
	private Button saveButton;
	private Button openButton;
	private Button uploadButton;
	private Button loadSatButton;
	private Button addSatButton;
	private Button editSatButton;
	private Button deleteSatButton;

	private LinearLayout layout_buttons_tvro;
	private LinearLayout layout_buttons_tvro_func;
	private Button buttonContinent;
	private Button buttonRegion;
	private RadioGroup rg_mode;
	private Button buttonShowSatellite;
	private Button buttonLoadSatellite;
	private Button buttonCancel;
	private ViewGroup layout_satelite;
	
	/**
	 * Satellites currently shown and drawn, filled from AntennaMgr.satinfoArr, a library file or a
	 * TVRO region, and read by every command builder. SatelliteAdapter wraps this list object
	 * itself and SatListAdapter reads it on each bind, so changes appear after
	 * notifyDataSetChanged.
	 */
	public ArrayList<SatInfo> listArr = new ArrayList<SatInfo>();
	private SatListAdapter satListAdapter;
	/**
	 * Names shown when the list is not a satellite list: .ilf file names in VSAT file mode, or
	 * continent and region names while browsing in TVRO mode.
	 */
	ArrayList<String> fileArr = new ArrayList<String>();
	private FileListAdapter fileListAdapter;
	/**
	 * Settings that travel with the list: the LNB values copied from the antenna in initData, the
	 * heading and common parameters of a loaded library file, or the pair, GPS, etc, triple and
	 * product fields of a TVRO region. loadFromLibrary replaces the object instead of refilling
	 * it.
	 */
	public DataMap libDic = new DataMap();
	/**
	 * Flipped before each new line view in makeSateliteView and reset to true at the start of
	 * every redraw, so the first view gets false and neighbouring views alternate.
	 */
	private static boolean lineGap = true;
	
	/**
	 * Instance handed out by newInstance until clear() drops it.
	 */
	private static LoadSatelliteFragment Inst = null;
	
	/**
	 * Values for listMode in VSAT mode: LIST_SAT shows satellites, LIST_FILE shows library file
	 * names.
	 */
	private static final int LIST_SAT = 0;
	private static final int LIST_FILE = 1;
	
	/**
	 * Reuses the existing instance when there is one, so a second call with another context or
	 * type overwrites both on that fragment rather than creating a new one.
	 */
	public static LoadSatelliteFragment newInstance(Context pActivity, int type){
		if(Inst == null) Inst = new LoadSatelliteFragment();
		
		Inst.mContext = pActivity;
		Inst.typeMode = type;
		
		return Inst;
	}
	
	/**
	 * After this the next newInstance call builds a fresh fragment with empty lists and default
	 * state.
	 */
	public static void clear(){
		if(Inst != null) Inst = null;
	}
	
	/**
	 * initView must run first because setListHeader and initData use the buttons and list it looks
	 * up; setListHeader builds the first adapter before initData reads preferences or LNB values.
	 * T240CKU antennas get upload disabled here, and setEnableUpload and loadFromLibrary keep it
	 * disabled for that model.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.frag_load_satellite, container, false);

		initView(v);

		setListHeader();
		initData();

		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		if (mType == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU){
			uploadButton.setEnabled(false);
		}
		
		return v;
	}
	
	/**
	 * currentSatInfoData is the entry with index 0 taken out of the antenna's list in reloadList
	 * and drawn in red; selectSatInfoData is the row the user picked, and it is cleared whenever
	 * the list source changes.
	 */
	SatInfo currentSatInfoData = null;
	SatInfo selectSatInfoData = null;
	
	/**
	 * isLibrary is true while listArr came from a library file: it blocks onLoadSatellite, stops
	 * reloadList from replacing the rows and makes saveToLibrary read settings from libDic. isAdd
	 * is only set, by removeMenuView.
	 */
	public boolean isLibrary = false;
	public boolean isAdd = false;
	
	/**
	 * Which TVRO table is shown: "" for the antenna's own list, TABLE_CONTINENT or TABLE_REGION
	 * while choosing a place, TABLE_MAIN for a region's satellites from the library. Adapters,
	 * headers, marker lookups and findSatAngle all branch on it.
	 */
	public String currentTableName = "";
	
	/**
	 * The touched strings hold what the user last tapped in the continent and region tables; the
	 * plist strings hold the labels shown on the two buttons, which start as the table names and
	 * may later come from preferences.
	 */
	private String stringOfDidTouchedContinent = "";
	private String stringOfdidTouchedRegion = "";
	private String stringFromPlistOfContinent = "Continent";
	private String stringFromPlistOfRegion = "Region";
	
	/**
	 * Copy of the antenna's own TVRO list, kept so onCancelTVRO can put it back after the user has
	 * browsed a library region.
	 */
	ArrayList<SatInfo> defaultListArr = new ArrayList<SatInfo>();
	
	private static final String TABLE_MAIN = "Main";
	private static final String TABLE_CONTINENT = "Continent";
	private static final String TABLE_REGION = "Region";
	
	/**
	 * Line views on the sky diagram keyed by screen angle, so satellites that map to the same
	 * angle share one view. redrawSatellite empties it before each rebuild.
	 */
	private HashMap<Float, SateLiteLineView> sateLiteLineViewMap;
	
	/**
	 * Finds and wires every view of both modes; in TVRO mode the list click listener is set here
	 * as well, and setListAdapter sets it again for each new adapter. The dual and triple radio
	 * buttons are disabled, so the mode group only displays the Triple value set by code.
	 */
	private void initView(View v) {
		
		sateLiteLineViewMap = new HashMap<Float,SateLiteLineView>(); 
		
		scroll_main = (ScrollView)v.findViewById(R.id.scroll_main);
		lv_load_satellite = (ListView)v.findViewById(R.id.lv_load_satellite);
		Util.setScrollEnable(lv_load_satellite);
		
		if(typeMode == TYPE_TVRO) lv_load_satellite.setOnItemClickListener(this);
		layout_header_vsat = (LinearLayout) v.findViewById(R.id.layout_header_vsat);
		txt_header_band = (TextView) v.findViewById(R.id.txt_header_band);
		layout_header_file = (LinearLayout) v.findViewById(R.id.layout_header_file);
		layout_buttons_vsat = (LinearLayout) v.findViewById(R.id.layout_buttons_vsat);
		getDataButton = (Button) v.findViewById(R.id.btn_get_data_from_acu);
		saveButton = (Button) v.findViewById(R.id.btn_save_to_local);
		openButton = (Button) v.findViewById(R.id.btn_open_from_local);
		uploadButton = (Button) v.findViewById(R.id.btn_upload_to_acu);
		loadSatButton = (Button) v.findViewById(R.id.btn_load_satellite);
		addSatButton = (Button) v.findViewById(R.id.btn_add_satellite);
		editSatButton = (Button) v.findViewById(R.id.btn_edit_satellite);
		deleteSatButton = (Button) v.findViewById(R.id.btn_delete_satellite);
		
		getDataButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		loadSatButton.setOnClickListener(this);
		addSatButton.setOnClickListener(this);
		editSatButton.setOnClickListener(this);
		deleteSatButton.setOnClickListener(this);

		layout_header_tvro = (LinearLayout) v.findViewById(R.id.layout_header_tvro);
		layout_buttons_tvro = (LinearLayout) v.findViewById(R.id.layout_buttons_tvro);
		layout_buttons_tvro_func = (LinearLayout) v.findViewById(R.id.layout_buttons_tvro_func);
		buttonContinent = (Button) v.findViewById(R.id.btn_continent);
		buttonContinent.setOnClickListener(this);
		buttonRegion = (Button) v.findViewById(R.id.btn_region);
		buttonRegion.setOnClickListener(this);
		rg_mode = (RadioGroup) v.findViewById(R.id.rg_mode);
		v.findViewById(R.id.rb_mode_dual).setEnabled(false);
		v.findViewById(R.id.rb_mode_triple).setEnabled(false);
		rg_mode.setOnCheckedChangeListener(this);
		buttonShowSatellite = (Button) v.findViewById(R.id.btn_tvro_show_satellite);
		buttonShowSatellite.setOnClickListener(this);
		buttonLoadSatellite = (Button) v.findViewById(R.id.btn_tvro_load_satellite);
		buttonLoadSatellite.setOnClickListener(this);
		buttonCancel = (Button) v.findViewById(R.id.btn_tvro_cancel);
		buttonCancel.setOnClickListener(this);
	
		layout_satelite = (ViewGroup) v.findViewById(R.id.layout_satelite);

	}
	
	/**
	 * On every return the antenna data is trimmed and re-requested through onGetFromACU, then
	 * reloadList shows what is left of AntennaMgr.satinfoArr. After one second the handler sets
	 * isLoaded; until then redrawSatellite only logs, so the reloadList call here cannot draw yet.
	 */
	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		super.onResume();
		onGetFromACU();
		reloadList(AntennaMgr.satinfoArr);	
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Clearing isLoaded stops drawing until the next onResume's delayed message arrives.
	 */
	@Override
	public void onPause() {
		ULog.w(TAG, "onPause()");
		super.onPause();
		
		isLoaded = false;
	}
	
	/**
	 * The receiver lives from attach to detach, so RELOAD_DATA and FIND_SAT_ANGLE broadcasts reach
	 * it even while the fragment is paused.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		registBroadcastReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterBroadcastReceiver();
	}
	
	/**
	 * Dispatches the buttons of both modes; all are wired in initView, while setListHeader makes
	 * only the current mode's button rows visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back to antenna data leaves library mode and drops the selection; the load button
		// stays disabled until a new row is picked.
		case R.id.btn_get_data_from_acu:
			isLibrary = false;
			selectSatInfoData = null;
			loadSatButton.setEnabled(false);
			((MainActivity)getActivity()).getDataFromACU();
			break;
		case R.id.btn_save_to_local:
			// Saving needs the Login preference; without it the tap does nothing.
			if (PrefUtil.getBoolean(getActivity(), PREFKEY.Login)){
				saveToLibrary();
			}
			break;
		case R.id.btn_open_from_local:
			// Opening a file switches the VSAT list to .ilf names; the chosen file is read when
			// its row is tapped in onItemClick.
			isLibrary = true;
			selectSatInfoData = null;
			listMode = LIST_FILE;
			getLibFileList();
			setListHeader();
			break;
		case R.id.btn_upload_to_acu:
			onUploadToACU();
			break;
		case R.id.btn_load_satellite:
			onLoadSatellite();
			break;
		case R.id.btn_add_satellite:
			onAddSatellite();
			break;
		case R.id.btn_edit_satellite:
			onEditSatellite();
			break;
		case R.id.btn_delete_satellite:
			// Deletes the picked satellite from the local list only; nothing is sent until upload.
			// The remaining rows are renumbered from 1 in list order, e.g. deleting number 2 of 1,
			// 2, 3 leaves 1, 2 with the old third now numbered 2.
			if (selectSatInfoData == null) {
				((MainActivity)getActivity()).showPopup(getString(R.string.SELECTSATELLITEMESSAGE));
			} else {
				listArr.remove(selectSatInfoData);
				selectSatInfoData = null;
				
				for (int i = 0; i < listArr.size(); i++) {
					SatInfo satinfoData = listArr.get(i);
					satinfoData.index = i + 1;
					listArr.set(i, satinfoData);			
				}
				
				selectSatInfoData = null;
				reloadData();
				redrawSatellite();
				
			}		
			break;
		case R.id.btn_continent:
			onContinentTVRO();
			break;
		case R.id.btn_region:
			onRegionTVRO();
			break;
		case R.id.btn_tvro_show_satellite:
			onShowSatelliteTVRO();
			break;
		case R.id.btn_tvro_load_satellite:
			onLoadSatelliteTVRO();
			break;
		case R.id.btn_tvro_cancel:
			onCancelTVRO(true);
			break;
		}
		
	}
	
	/**
	 * Only the mode group is matched and its case is empty; the checked state is set by code from
	 * the Triple value.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.rg_mode:
			break;
		}
	}
	
	/**
	 * Returns the VSAT list to satellites and rebuilds header and adapter.
	 */
	private void onClose() {
		listMode = LIST_SAT;
		setListHeader();
	}
	
	/**
	 * Builds the whole library upload as an ordered list of commands: a start header,
	 * model-specific parameter commands, one or two commands per satellite, and an end marker. The
	 * list is added to any messages already queued in AntennaMgr.dataMap and only the first queued
	 * command is sent here. It requires setup mode and disables upload and delete as soon as it
	 * starts.
	 */
	private void onUploadToACU() {
		if (AntennaMgr.Inst.isAntSetupMode()) {
			uploadButton.setEnabled(false);
			deleteSatButton.setEnabled(false);
			// With an empty libDic nothing new is built, but an already queued batch is still
			// started further down.
			if (libDic != null && libDic.size() != 0) {
				ArrayList<String> msgArr = new ArrayList<String>();
				// head
				
				String dateStr = libDic.stringValue(DataMap.KEY.Date);
				// Date must hold at least three space-separated parts, as the "yyyy MM dd" form
				// saveToLibrary writes does; the parts become three separate header fields.
				String[] dateArr = dateStr.split(" ");
				
				// Start header with LOAD_LIBRARY_START; like every command built here it is
				// finished by appending AString.checkSum of the braced text directly after the
				// closing brace.
				String headStr = String.format("{%s %d 0 %s %s %s %s %s %s %s %s}",
						UIF.UIF_LOAD_LIBRARY.code, Struct.ACU_LOAD_LIBRARY.LOAD_LIBRARY_START.value,
						libDic.stringValue(DataMap.KEY.Library_Structure),
						libDic.stringValue(DataMap.KEY.Library_Version),
						dateArr[0], dateArr[1], dateArr[2],
						libDic.stringValue(DataMap.KEY.Satellite_Size),
						libDic.stringValue(DataMap.KEY.Num_Satellite),
						libDic.stringValue(DataMap.KEY.Common_Param)
						);
				headStr = String.format("%s%s", headStr, AString.checkSum(headStr));
				ULog.e(TAG,"headStr : " + headStr);
				msgArr.add(headStr);
				// parameter
				Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
				// Models whose ordinal lies from MODEL_SERIES_V240C up to, but not including,
				// MODEL_SERIES_T240CKU form one family, saved as "C Series". The enum order
				// therefore decides which branch a model takes; this family gets Ku and C tracking
				// parameters, search parameters and per-band satellite commands.
				if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal()
						&& type.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
					String paramStr = String.format("{%s %s %s %s %s %s %s %s %s}", 
							UIF.UIF_TRACKING_PARAMETER.code,
							libDic.stringValue(DataMap.KEY.DVB_Detect),
							libDic.stringValue(DataMap.KEY.DVB_Tracking),
							libDic.stringValue(DataMap.KEY.NBD_Detect),
							libDic.stringValue(DataMap.KEY.NBD_Tracking),
							libDic.stringValue(DataMap.KEY.Lock_Count),
							libDic.stringValue(DataMap.KEY.Sat_Verify_Time),
							libDic.stringValue(DataMap.KEY.Stable_Count),
							libDic.stringValue(DataMap.KEY.Initial_Sat_Count));
					paramStr = String.format("%s%s", paramStr, AString.checkSum(paramStr));
					ULog.e(TAG,"paramStr : " + paramStr);
					msgArr.add(paramStr);
					
					
					String searchStr = String.format("{%s %d %s %s %s %s %s %s %s %s}", 
							UIF.UIF_STAB_SET_PARAMETER.code,
							Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM.ordinal(),
							libDic.stringValue(DataMap.KEY.SearchWaitTime),
							libDic.stringValue(DataMap.KEY.SearchSearchStep),
							libDic.stringValue(DataMap.KEY.SearchAZType1),
							libDic.stringValue(DataMap.KEY.SearchELType1),
							libDic.stringValue(DataMap.KEY.SearchAZType2),
							libDic.stringValue(DataMap.KEY.SearchELType2),
							libDic.stringValue(DataMap.KEY.SearchAZType3),
							libDic.stringValue(DataMap.KEY.SearchELType3)
							);
					searchStr = String.format("%s%s", searchStr, AString.checkSum(searchStr));
					ULog.e(TAG,"searchStr : " + searchStr);
					msgArr.add(searchStr);
					
					
					// The C-band tracking command reuses the lock, verify, stable and initial
					// counts of the Ku command; only its four detect and tracking levels come from
					// the C_ keys.
					String paramcStr = String.format("{%s %s %s %s %s %s %s %s %s}", 
							UIF.UIF_TRACKING_PARAMETER_C.code,
							libDic.stringValue(DataMap.KEY.C_DVB_Detect),
							libDic.stringValue(DataMap.KEY.C_DVB_Tracking),
							libDic.stringValue(DataMap.KEY.C_NBD_Detect),
							libDic.stringValue(DataMap.KEY.C_NBD_Tracking),
							libDic.stringValue(DataMap.KEY.Lock_Count),
							libDic.stringValue(DataMap.KEY.Sat_Verify_Time),
							libDic.stringValue(DataMap.KEY.Stable_Count),
							libDic.stringValue(DataMap.KEY.Initial_Sat_Count));
					paramcStr = String.format("%s%s", paramcStr, AString.checkSum(paramcStr));
					ULog.e(TAG,"searchStr : " + paramcStr);
					msgArr.add(paramcStr);
					
					// satellite
					for (int i = 0; i < listArr.size(); i++) {
						SatInfo satinfoData = listArr.get(i);
						if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
							String nbdStr = String.format("{%s %d %s %s %s 0 %s %s %s}",
									UIF.UIF_NBD_INFO.code, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
									satinfoData.nbdfreq, satinfoData.nbdbandwidth,
									satinfoData.rxlocal, satinfoData.rxpolarity,
									satinfoData.txpolarity, satinfoData.trackingtype);
							nbdStr = String.format("%s%s", nbdStr, AString.checkSum(nbdStr));
							ULog.e(TAG,"nbdStr : " + nbdStr);
							msgArr.add(nbdStr);
						} else if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
							String nbdStr = String.format("{%s %d %s %s %s 0 %s %s %s}",
									UIF.UIF_NBD_INFO_C.code, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
									satinfoData.nbdfreq, satinfoData.nbdbandwidth,
									satinfoData.rxlocal, satinfoData.rxpolarity,
									satinfoData.txpolarity, satinfoData.trackingtype);
							nbdStr = String.format("%s%s", nbdStr, AString.checkSum(nbdStr));
							ULog.e(TAG,"nbdStr : " + nbdStr);
							msgArr.add(nbdStr);
						}
						
						
						String uifStr = satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value ? UIF.UIF_SAT_DVB_INFO_C.code : UIF.UIF_SAT_DVB_INFO.code;
						// Longitude goes out in hundredths with west as negative, e.g. "120.5" W
						// becomes "-12050"; an EW value other than "E" or "W" leaves the field
						// empty.
						String longitudeStr = "";
						if (satinfoData.EW.equals("E")) {
							longitudeStr = String.format("%d", (int)(Float.parseFloat(satinfoData.longitude) * 100));
							
						} else if(satinfoData.EW.equals("W")) {
							longitudeStr = String.format("-%d", (int)(Float.parseFloat(satinfoData.longitude) * 100));
						}
						
						// Names longer than four characters are split into the first four
						// characters and the rest, each turned into a number by AString.str2long;
						// shorter names send one number and "0" as the second field. E.g. "ABCDEF"
						// is sent as str2long("ABCD") and str2long("EF").
						int len = satinfoData.name.length();
						
						String name1Str = "";
						String name2Str = "0";
						if (len > 4) {
							String tmpStr = satinfoData.name.substring(0, 4);
							ULog.e(TAG, "tmpStr : " + tmpStr);
							name1Str = String.format("%d", AString.str2long(tmpStr));
							
							tmpStr = satinfoData.name.substring(4, len);
							ULog.e(TAG, "tmpStr : " + tmpStr);
							name2Str = String.format("%d", AString.str2long(tmpStr));
						} else {
							name1Str = String.format("%d", AString.str2long(satinfoData.name));
						}
						// Skew offset is sent in rounded hundredths, so "1.5" becomes 150.
						String dvbStr = String.format("{%s %d %s %s %s %s %s %s %s %s %d}",
								uifStr, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
								longitudeStr, satinfoData.dvbfreq,
								satinfoData.dvbsymbol, satinfoData.dvbnid,
								satinfoData.verification, satinfoData.trackingband,
								name1Str, name2Str, Math.round(Float.parseFloat(satinfoData.skewoffset) * 100)
								);
						dvbStr = String.format("%s%s", dvbStr, AString.checkSum(dvbStr));
						ULog.e(TAG, "dvbStr : " + dvbStr);
						msgArr.add(dvbStr);							
					}					
				} else if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
					for (int i = 0; i < listArr.size(); i++) {
						SatInfo satinfoData = listArr.get(i);
						String nbdStr = String.format("{%s %d %s %s %s %s %s %s 0}",
								UIF.UIF_SAT_INFO_C_KU.code, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
								satinfoData.sattype, satinfoData.kupolarity,
								satinfoData.crxlocal, satinfoData.kurxlowlocal,
								satinfoData.kurxhighlocal, satinfoData.trackingband);
						nbdStr = String.format("%s%s", nbdStr, AString.checkSum(nbdStr));
						ULog.e(TAG,"nbdStr : " + nbdStr);
						msgArr.add(nbdStr);
						String longitudeStr = "";
						if (satinfoData.EW.equals("E")) {
							longitudeStr = String.format("%d", (int)(Float.parseFloat(satinfoData.longitude) * 100));
							
						} else if(satinfoData.EW.equals("W")) {
							longitudeStr = String.format("-%d", (int)(Float.parseFloat(satinfoData.longitude) * 100));
						}
						
						// The brace is left open because the name chunks are appended below; the
						// closing " 0}" is added after the loop, and only then the checksum.
						String dvbStr = String.format("{%s %d %s %s %s %s %s %s %d", 
								UIF.UIF_SAT_DVB_INFO_LONG_C.code, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
								longitudeStr, satinfoData.dvbfreq, satinfoData.dvbsymbol,
								satinfoData.dvbnid, satinfoData.verification, satinfoData.trackingband,
								Math.round(Float.parseFloat(satinfoData.skewoffset) * 100));
						int len = satinfoData.name.length();
						String nameStr = satinfoData.name;
						// Walks four chunk slots of four characters each: a slot that starts
						// inside the name sends str2long of up to four characters, and a slot past
						// the end of the name appends zeros instead.
						for (int j = 0; j < 4; j++) {
							if (j * 4 < len) {
								if (j * 4 + 4 < len) {
									ULog.e(TAG, "name : " + satinfoData.name.substring(j * 4, (j * 4) + 4));
									String tmpStr = satinfoData.name.substring(j * 4, (j * 4) + 4);
									dvbStr = String.format("%s %s", dvbStr, String.format("%d", AString.str2long(tmpStr)));
								} else {
									ULog.e(TAG, "name : " + nameStr.substring(j * 4, (j * 4) + (len - (j * 4))));
									String tmpStr = nameStr.substring(j * 4, (j * 4) + (len - (j * 4)));
									dvbStr = String.format("%s %s", dvbStr, String.format("%d", AString.str2long(tmpStr)));
								}
							} else {
								if (j == 0) {
									dvbStr = String.format("%s 0 0 0 0", dvbStr);
								} else if (j == 1) {
									dvbStr = String.format("%s 0 0 0", dvbStr);
								} else if (j == 2) {
									dvbStr = String.format("%s 0 0", dvbStr);
								} else if (j == 3) {
									dvbStr = String.format("%s 0", dvbStr);
								}								
							}					
						}
						dvbStr = String.format("%s 0}", dvbStr);
						dvbStr = String.format("%s%s", dvbStr, AString.checkSum(dvbStr));
						ULog.e(TAG, "dvbStr : " + dvbStr);
						msgArr.add(dvbStr);
					}
				} else {
					String paramStr = String.format("{%s %s %s %s %s %s %s %s %s}",
							UIF.UIF_TRACKING_PARAMETER.code,
							libDic.stringValue(DataMap.KEY.DVB_Detect),
							libDic.stringValue(DataMap.KEY.DVB_Tracking),
							libDic.stringValue(DataMap.KEY.NBD_Detect),
							libDic.stringValue(DataMap.KEY.NBD_Tracking),
							libDic.stringValue(DataMap.KEY.Lock_Count),
							libDic.stringValue(DataMap.KEY.Sat_Verify_Time),
							libDic.stringValue(DataMap.KEY.Stable_Count),
							libDic.stringValue(DataMap.KEY.Initial_Sat_Count));
					paramStr = String.format("%s%s", paramStr, AString.checkSum(paramStr));
					ULog.e(TAG,"paramStr : " + paramStr);
					msgArr.add(paramStr);
					
					//search
					String searchStr = String.format("{%s %d %s %s %s %s %s %s %s %s}", 
							UIF.UIF_STAB_SET_PARAMETER.code,
							Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM.ordinal(),
							libDic.stringValue(DataMap.KEY.SearchWaitTime),
							libDic.stringValue(DataMap.KEY.SearchSearchStep),
							libDic.stringValue(DataMap.KEY.SearchAZType1),
							libDic.stringValue(DataMap.KEY.SearchELType1),
							libDic.stringValue(DataMap.KEY.SearchAZType2),
							libDic.stringValue(DataMap.KEY.SearchELType2),
							libDic.stringValue(DataMap.KEY.SearchAZType3),
							libDic.stringValue(DataMap.KEY.SearchELType3)
							);
					searchStr = String.format("%s%s", searchStr, AString.checkSum(searchStr));
					ULog.e(TAG,"searchStr : " + searchStr);
					msgArr.add(searchStr);
					
					//lnbpower
					String lnbpowerStr = String.format("{%s %s %s %s %s %s}", 
							UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code,
							libDic.stringValue(DataMap.KEY.LNBType),
							libDic.stringValue(DataMap.KEY.LNB13V0KHz),
							libDic.stringValue(DataMap.KEY.LNB18V0KHz),
							libDic.stringValue(DataMap.KEY.LNB13V22KHz),
							libDic.stringValue(DataMap.KEY.LNB18V22KHz));
					lnbpowerStr = String.format("%s%s", lnbpowerStr, AString.checkSum(lnbpowerStr));
					ULog.e(TAG, "lnbpowerStr : %s", lnbpowerStr);
					msgArr.add(lnbpowerStr);
					
					// satellite
					for (int i = 0; i < listArr.size(); i++) {
						SatInfo satinfoData = listArr.get(i);
						String nbdStr = String.format("{%s %d %s %s %s 0 %s %s %s}",
								UIF.UIF_NBD_INFO.code, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
								satinfoData.nbdfreq, satinfoData.nbdbandwidth,
								satinfoData.kurxlowlocal, satinfoData.rxpolarity,
								satinfoData.txpolarity, satinfoData.trackingtype);
						nbdStr = String.format("%s%s", nbdStr, AString.checkSum(nbdStr));
						ULog.e(TAG,"nbdStr : " + nbdStr);
						msgArr.add(nbdStr);
						
						String longitudeStr = "";
						if (satinfoData.EW.equals("E")) {
							longitudeStr = String.format("%d", (int)(Float.parseFloat(satinfoData.longitude) * 100));
							
						} else if(satinfoData.EW.equals("W")) {
							longitudeStr = String.format("-%d", (int)(Float.parseFloat(satinfoData.longitude) * 100));
						}
						
						int len = satinfoData.name.length();
						
						String name1Str = "";
						String name2Str = "0";
						if (len > 4) {
							String tmpStr = satinfoData.name.substring(0, 4);
							ULog.e(TAG, "tmpStr : " + tmpStr);
							name1Str = String.format("%d", AString.str2long(tmpStr));
							
							tmpStr = satinfoData.name.substring(4);
							ULog.e(TAG, "tmpStr : " + tmpStr);
							name2Str = String.format("%d", AString.str2long(tmpStr));
						} else {
							name1Str = String.format("%d", AString.str2long(satinfoData.name));
						}
						
						String dvbStr = String.format("{%s %d %s %s %s %s %s %s %s %s %d}",
								UIF.UIF_SAT_DVB_INFO.code, Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value,
								longitudeStr, satinfoData.dvbfreq,
								satinfoData.dvbsymbol, satinfoData.dvbnid,
								satinfoData.verification, satinfoData.currentpower,
								name1Str, name2Str, Math.round(Float.parseFloat(satinfoData.skewoffset) * 100)
								);
						dvbStr = String.format("%s%s", dvbStr, AString.checkSum(dvbStr));
						ULog.e(TAG, "dvbStr : " + dvbStr);
						msgArr.add(dvbStr);							
					}					
				}

				// The LOAD_LIBRARY_END command closes the batch and is always the last entry of
				// msgArr.
				String loadStr = String.format("{%s %d 0 0 0 0 0 0 0 0 0}",
						UIF.UIF_LOAD_LIBRARY.code, Struct.ACU_LOAD_LIBRARY.LOAD_LIBRARY_END.value);
				loadStr = String.format("%s%s", loadStr, AString.checkSum(loadStr));
				ULog.e(TAG, "endStr : " + loadStr);
				msgArr.add(loadStr);			
				
				// An earlier queue that still has entries is extended rather than replaced, and
				// Messages_Count always follows the full list size, which the progress text shows
				// as the total.
				if (!AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages) || AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class).size() == 0) {
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
				} else {
					List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
					tmpArr.addAll(msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
				}
			
			}
			// Starts the queue whenever Messages exists, even when this call built nothing.
			// Edit_Message is cleared, then set to the command actually sent, and the progress
			// popup shows "1/total"; the other commands stay in the queue. When not connected
			// nothing is sent and the queue is kept.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
				if(AntennaMgr.Inst.isConnected() == true){
					AntennaMgr.isSetupMode = true;
					AntennaMgr.isRestartOP = false;
					String msgStr = String.format("%s\n1/%d", getResources().getString(R.string.LOADINGSATELLITELISTMESSAGE),AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
					showProgress(msgStr);
					List<String> msgArr = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
					ALog.v("msg : " + msgArr.get(0));
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr.get(0));
					AntennaMgr.Inst.send(msgArr.get(0));
				}
			}
		} else {
			((MainActivity)getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
		}

	}
	
	
	/**
	 * Asks the antenna to track the picked satellite. It does nothing for a library list; for the
	 * C family it first checks that the satellite's band and polarity fit the antenna's BandType
	 * and PolarityType, and on a mismatch shows a popup and stops.
	 */
	private void onLoadSatellite() {
		if (isLibrary == false) {
			if (selectSatInfoData == null) {
				((MainActivity)getActivity()).showPopup(getString(R.string.SELECTSATELLITEMESSAGE));	
			} else {
				Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
				Struct.SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);
				Struct.SYSTEM_CONFIGURATION_BIT polarityType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.class);
				if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal()
						&& type.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
					
					// MODEL_SERIES_V240M skips the band check; other C-family models need a C
					// satellite on a C antenna and any other satellite on a Ku antenna.
					if (type != Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
						if (selectSatInfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
							if (bandType != Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
								((MainActivity)getActivity()).showPopup(getString(R.string.CHECKSATELLITETYPEMESSAGE));
								return;					
							}
						} else {
							if (bandType != Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU) {
								((MainActivity)getActivity()).showPopup(getString(R.string.CHECKSATELLITETYPEMESSAGE));
								return;				
							}
						}
					}
					
				
					// Polarity values below RHCP count as linear and values from RHCP up as
					// circular, the same split saveToLibrary uses. A C antenna checks this for
					// every satellite, a C/Ku antenna only for C satellites, and any other band
					// rejects circular ones.
					if (bandType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
						if (polarityType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
							if (selectSatInfoData.rxpolarity >= Struct.POLIRITY.RHCP.value) {
								((MainActivity)getActivity()).showPopup(getString(R.string.CHECKPOLARITYTYPEMESSAGE));
								return;				
							}
						} else if (polarityType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
							if (selectSatInfoData.rxpolarity < Struct.POLIRITY.RHCP.value) {
								((MainActivity)getActivity()).showPopup(getString(R.string.CHECKSATELLITETYPEMESSAGE));
								return;								
							}
						}
					} else if (bandType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C_KU) {
						if (selectSatInfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
							if (polarityType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
								if (selectSatInfoData.rxpolarity >= Struct.POLIRITY.RHCP.value) {
									((MainActivity)getActivity()).showPopup(getString(R.string.CHECKPOLARITYTYPEMESSAGE));
									return;				
								}
							} else if (polarityType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
								if (selectSatInfoData.rxpolarity < Struct.POLIRITY.RHCP.value) {
									((MainActivity)getActivity()).showPopup(getString(R.string.CHECKSATELLITETYPEMESSAGE));
									return;								
								}
							}
						}
					} else {
						if (selectSatInfoData.rxpolarity >= Struct.POLIRITY.RHCP.value) {
							((MainActivity)getActivity()).showPopup(getString(R.string.CHECKSATELLITETYPEMESSAGE));
							return;								
						}
					}				
				}
				// List numbers start at 1 but the command takes a zero-based index, so satellite
				// number 3 is sent as 2.
				String msgStr = String.format("{%s %d}", UIF.UIF_SET_TR_SAT.code, selectSatInfoData.index - 1);
				msgStr = String.format("%s%s", msgStr, AString.checkSum(msgStr));
				ULog.e(TAG, "msgStr : %s", msgStr);
				
				// In setup mode the command goes out directly; otherwise it becomes a one-command
				// queue that replaces any earlier queue, and sendAntSetUp is called.
				if(AntennaMgr.Inst.isAntSetupMode() == true) {
					AntennaMgr.Inst.send(msgStr);
				} else {
					ArrayList<String> tmpArr = new ArrayList<String>();
					tmpArr.add(msgStr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
					AntennaMgr.Inst.sendAntSetUp();
				}
				
				reloadData();
				redrawSatellite();
				
			}
		}
	}
	
	/**
	 * Opens the add-satellite screen through a broadcast. A picked satellite is passed as the
	 * template; otherwise a new SatInfo gets the antenna's Local value as both local and
	 * kurxlowlocal, and outside T240CKU also the LNBPower held in libDic.
	 */
	private void onAddSatellite() {
		
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU){
				SatInfo satinfoData = null;
				if ( selectSatInfoData != null ) {
					satinfoData = selectSatInfoData;
				} else {
					satinfoData = new SatInfo();
					satinfoData.local = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));
					satinfoData.kurxlowlocal = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));		
				}					
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ADD_SATELLITE.ordinal());
				intent.putExtra("SATINFODATA", satinfoData);
				getActivity().sendBroadcast(intent);
			} else {				
				SatInfo satinfoData = null;
				if ( selectSatInfoData != null ) {
					satinfoData = selectSatInfoData;
				} else {
					satinfoData = new SatInfo();
					satinfoData.local = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));
					satinfoData.kurxlowlocal = String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local));
					satinfoData.currentpower = libDic.stringValue(DataMap.KEY.LNBPower);
				}
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ADD_SATELLITE.ordinal());
				intent.putExtra("SATINFODATA", satinfoData);
				getActivity().sendBroadcast(intent);			
			}
			// Set here, in onEditSatellite and in onShowSatelliteTVRO, and cleared in
			// removeMenuView.
			AntennaMgr.isSatInfo = true;
			
	}
	
	/**
	 * Opens the editor for the picked satellite. For models other than T240CKU on an antenna list,
	 * the five LNB values from libDic are added as extras named by their DataMap key names, with
	 * "" for any that is missing.
	 */
	private void onEditSatellite() {
		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		if (selectSatInfoData == null) {
			((MainActivity)getActivity()).showPopup(getString(R.string.SELECTSATELLITEMESSAGE));
		} else {
			if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU){
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.EDIT_SATELLITE.ordinal());
				intent.putExtra("SATINFODATA", selectSatInfoData);
				getActivity().sendBroadcast(intent);			
			} else {				
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.EDIT_SATELLITE.ordinal());
				intent.putExtra("SATINFODATA", selectSatInfoData);
				if (isLibrary == false) {
					String lnbpowerStr = "";
					if (libDic.hasValue(DataMap.KEY.LNBPower)) {
						lnbpowerStr = libDic.stringValue(DataMap.KEY.LNBPower);
					}
					intent.putExtra(DataMap.KEY.LNBPower.name(), lnbpowerStr);
					String lnb13v0khzStr = "";
					if (libDic.hasValue(DataMap.KEY.LNB13V0KHz)) {
						lnb13v0khzStr = libDic.stringValue(DataMap.KEY.LNB13V0KHz);
					}
					intent.putExtra(DataMap.KEY.LNB13V0KHz.name(), lnb13v0khzStr);
					String lnb18v0khzStr = "";
					if (libDic.hasValue(DataMap.KEY.LNB18V0KHz)) {
						lnb18v0khzStr = libDic.stringValue(DataMap.KEY.LNB18V0KHz);
					}
					intent.putExtra(DataMap.KEY.LNB18V0KHz.name(), lnb18v0khzStr);
					String lnb13v22khzStr = "";
					if (libDic.hasValue(DataMap.KEY.LNB13V22KHz)) {
						lnb13v22khzStr = libDic.stringValue(DataMap.KEY.LNB13V22KHz);
					}
					intent.putExtra(DataMap.KEY.LNB13V22KHz.name(), lnb13v22khzStr);
					String lnb18v22khzStr = "";
					if (libDic.hasValue(DataMap.KEY.LNB18V22KHz)) {
						lnb18v22khzStr = libDic.stringValue(DataMap.KEY.LNB18V22KHz);
					}
					intent.putExtra(DataMap.KEY.LNB18V22KHz.name(), lnb18v22khzStr);
				}
				getActivity().sendBroadcast(intent);			
			}
			AntennaMgr.isSatInfo = true;
		}
			
	}

	/**
	 * Starts TVRO browsing by listing continents from the library; a blank file name means no
	 * library and only shows a popup. A repeated tap while already on the continent table changes
	 * nothing. Show and load are hidden until a region is picked, and the region label resets to
	 * its placeholder.
	 */
	private void onContinentTVRO() {
		LibraryParsing parser = LibraryParsing.sharedInstance(getActivity());
		parser.initLibraryFile();
		if (parser.getFileName().equals("")) {
			((MainActivity)getActivity()).showPopup(getString(R.string.NOLIBRARYFILEMESSAGE));
		} else {
			selectSatInfoData = null;
			if (!currentTableName.equals(TABLE_CONTINENT)) {
				buttonShowSatellite.setVisibility(View.INVISIBLE);
				buttonLoadSatellite.setVisibility(View.INVISIBLE);
				buttonCancel.setVisibility(View.VISIBLE);
				currentTableName = TABLE_CONTINENT;
				fileArr.clear();
				fileArr.addAll(parser.getContinentList());
				setListHeader();
				
				buttonContinent.setText(stringFromPlistOfContinent);

				// A button counts as selected when its label is a real choice rather than the
				// table name used as placeholder.
				if (!stringFromPlistOfContinent.equals(TABLE_CONTINENT)) {
					buttonContinent.setSelected(true);
				} else {
					buttonContinent.setSelected(false);
				}

				stringOfdidTouchedRegion = TABLE_REGION;
				buttonRegion.setSelected(false);
				buttonRegion.setText(stringOfdidTouchedRegion);
				
			}				
		}		
	}
	
	/**
	 * Lists the regions of the chosen continent, refusing when neither the button label nor the
	 * last tapped continent holds a real continent. The refresh runs when coming from another
	 * table, or, as when onItemClick has already switched the table to Region, whenever both
	 * labels are non-empty.
	 */
	private void onRegionTVRO() {
		if((stringFromPlistOfContinent.equals("") || stringFromPlistOfContinent.equals(TABLE_CONTINENT)) 
				&& (stringOfDidTouchedContinent.equals("") || stringOfDidTouchedContinent.equals(TABLE_CONTINENT))) {
			((MainActivity)getActivity()).showPopup(getString(R.string.SELECTCONTINENTMESSAGE));
		} else {
			stringFromPlistOfContinent = stringOfDidTouchedContinent;

			selectSatInfoData = null;

			if (!currentTableName.equals(TABLE_REGION)
					|| (stringFromPlistOfContinent.length() != 0
					&& stringFromPlistOfRegion.length() != 0)) {

				currentTableName = TABLE_REGION;
				
				buttonShowSatellite.setVisibility(View.INVISIBLE);
				buttonLoadSatellite.setVisibility(View.INVISIBLE);
				buttonCancel.setVisibility(View.VISIBLE);
				
				LibraryParsing parser = LibraryParsing.sharedInstance(getActivity());
				parser.initLibraryFile();

				fileArr.clear();
				// The regions are read for the tapped continent, so that value must be set before
				// this runs.
				fileArr.addAll(parser.getRegionList(stringOfDidTouchedContinent));
				setListHeader();

				buttonContinent.setText(stringFromPlistOfContinent);

				if (!stringFromPlistOfContinent.equals(TABLE_CONTINENT)) {
					buttonContinent.setSelected(true);
				} else {
					buttonContinent.setSelected(false);
				}
					

				buttonRegion.setText(stringFromPlistOfRegion);

				if (!stringFromPlistOfRegion.equals(TABLE_REGION)) {
					buttonRegion.setSelected(true);
				} else {
					buttonRegion.setSelected(false);
				}
					
				stringOfdidTouchedRegion = stringFromPlistOfRegion;
				
			}				
		}
	}
	
	/**
	 * Leaves browsing and puts the antenna's own list back from defaultListArr. With isReset the
	 * button labels return to the placeholders; without it they keep what the caller set, which
	 * onLoadSatelliteTVRO reads from preferences.
	 */
	private void onCancelTVRO(boolean isReset) {
		
		currentTableName = "";
		selectSatInfoData = null;
		
		if (isReset)
			stringFromPlistOfContinent = TABLE_CONTINENT;
		buttonContinent.setText(stringFromPlistOfContinent);

		if (!stringFromPlistOfContinent.equals(TABLE_CONTINENT)) {
			buttonContinent.setSelected(true);
		} else {
			buttonContinent.setSelected(false);
		}

		if (isReset)
			stringFromPlistOfRegion = TABLE_REGION;
		buttonRegion.setText(stringFromPlistOfRegion);

		if (!stringFromPlistOfRegion.equals(TABLE_REGION)) {
			buttonRegion.setSelected(true);
		} else {
			buttonRegion.setSelected(false);
		}
		
		buttonShowSatellite.setVisibility(View.INVISIBLE);
		buttonLoadSatellite.setVisibility(View.INVISIBLE);
		buttonCancel.setVisibility(View.INVISIBLE);

		
		// With currentTableName now "", setListHeader shows the TVRO header and builds a fresh
		// SatelliteAdapter over the restored rows.
		listArr.clear();
		listArr.addAll(defaultListArr);
		setListHeader();
	}
	
	/**
	 * Sends the shown region's satellites and settings to the antenna as one ordered batch, then
	 * returns to the antenna's own list. The tapped continent and region are saved as
	 * Before_Continent and Before_Region, which the button labels and initData read back.
	 */
	private void onLoadSatelliteTVRO() {
		if (stringOfDidTouchedContinent.length() > 0) 
			PrefUtil.putString(getActivity(), PREFKEY.Before_Continent, stringOfDidTouchedContinent);
		if (stringOfdidTouchedRegion.length() > 0) 
			PrefUtil.putString(getActivity(), PREFKEY.Before_Region, stringOfdidTouchedRegion);
		
		stringFromPlistOfContinent = PrefUtil.getString(getActivity(), PREFKEY.Before_Continent);
		stringFromPlistOfRegion = PrefUtil.getString(getActivity(), PREFKEY.Before_Region);
		
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		
		ArrayList<String> msgArr = new ArrayList<String>();
		
		// Outside setup mode the batch is wrapped: it starts with OP_SETUP and an OP_RESTART is
		// added near the end.
		if (!AntennaMgr.Inst.isAntSetupMode()) {
			String setupStr = String.format("{%s}", UIF.UIF_OP_SETUP.code);
			setupStr = String.format("%s%s", setupStr, AString.checkSum(setupStr));
			msgArr.add(setupStr);
		}
		
		// Each satellite gives four commands: satellite info, its spare copy, transponder info and
		// its spare copy. Longitude is sent as unsigned hundredths with a separate flag, "0" for E
		// and "1" for W, e.g. "120.50" W gives "12050" and "1".
		for (int i = 0; i < listArr.size(); i++) {
			SatInfo si = listArr.get(i);
			String longitudeStr = String.format("%d", (int)(Float.parseFloat(si.longitude) * 100));
			String ewStr = "";
			if (si.EW.equals("E")) {
				ewStr = "0";
			} else if (si.EW.equals("W")) {
				ewStr = "1";
			}
			
			String eiStr = String.format("{%s %d %s %s %s %s %s %s", UIF.UIF_EDIT_SAT_INFO.code, si.index, longitudeStr, ewStr,
					si.vlownid, si.hlownid, si.vhighnid, si.hhighnid);
			String euStr = "";
			// For BW2, T2W2 and S80 the spare satellite command carries polarity and local
			// frequency where other models repeat longitude and direction.
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
				euStr = String.format("{%s %d %s %s %s %s %s %s", UIF.UIF_EDIT_SAT_INFO_SPARE.code, si.index, si.polarity, si.local,
						si.vlownid, si.hlownid, si.vhighnid, si.hhighnid);
			} else {
				euStr = String.format("{%s %d %s %s %s %s %s %s", UIF.UIF_EDIT_SAT_INFO_SPARE.code, si.index, longitudeStr, ewStr,
						si.vlownid, si.hlownid, si.vhighnid, si.hhighnid);
			}		
			// The name fields are appended last and close the brace: the first four characters and
			// the rest as two str2long numbers, or one number followed by 0 for names of four
			// characters or fewer.
			int len = si.name.length();
			if (len > 4) {
				String tmpStr = si.name.substring(0, 4);
				
				eiStr = String.format("%s %s", eiStr, String.format("%d", AString.str2long(tmpStr)));
				euStr = String.format("%s %s", euStr, String.format("%d", AString.str2long(tmpStr)));
				tmpStr = si.name.substring(4);
				eiStr = String.format("%s %s}",eiStr,  String.format("%d", AString.str2long(tmpStr)));
				euStr = String.format("%s %s}",euStr,  String.format("%d", AString.str2long(tmpStr)));
			} else {
				eiStr = String.format("%s %s 0}",eiStr, String.format("%d", AString.str2long(si.name)));
				euStr = String.format("%s %s 0}",euStr, String.format("%d", AString.str2long(si.name)));
			}
			eiStr = String.format("%s%s", eiStr, AString.checkSum(eiStr));
			euStr = String.format("%s%s", euStr, AString.checkSum(euStr));
			msgArr.add(eiStr);
			msgArr.add(euStr);
			
			String etStr = String.format("{%s %d %s %s %s %s %s %s %s %s %s %s}",
					UIF.UIF_EDIT_TR_INFO.code,
					si.index, si.vlowfreq, si.hlowfreq, si.vhighfreq, si.hhighfreq,
					si.vlowsymbol, si.hlowsymbol, si.vhighsymbol, si.hhighsymbol,
					si.verification, si.powertype);
			etStr = String.format("%s%s", etStr, AString.checkSum(etStr));
			msgArr.add(etStr);
			String euStr2 = String.format("{%s %d %s %s %s %s %s %s %s %s %s %s}",
					UIF.UIF_EDIT_TR_INFO_SPARE.code,
					si.index, si.vlowfreq, si.hlowfreq, si.vhighfreq, si.hhighfreq,
					si.vlowsymbol, si.hlowsymbol, si.vhighsymbol, si.hhighsymbol,
					si.verification, si.powertype);
			euStr2 = String.format("%s%s", euStr2, AString.checkSum(euStr2));
			msgArr.add(euStr2);
		}
		

		// A missing GPS, Triple or Pair value is sent as the literal text "(null)".
		String gpsStr = String.format("{%s %s}", UIF.UIF_SEND_GPS.code, libDic.hasValue(DataMap.KEY.GPS) ? libDic.stringValue(DataMap.KEY.GPS) : "(null)");
		gpsStr = String.format("%s%s", gpsStr, AString.checkSum(gpsStr));
		ULog.e(TAG, "gpsStr : %s", gpsStr);
		msgArr.add(gpsStr);
		String tripleStr = String.format("{%s %s}", UIF.UIF_SET_TRIPLE_SAT.code, libDic.hasValue(DataMap.KEY.Triple) ? libDic.stringValue(DataMap.KEY.Triple) : "(null)");
		tripleStr = String.format("%s%s", tripleStr, AString.checkSum(tripleStr));
		ULog.e(TAG, "tripleStr : %s", tripleStr);
		msgArr.add(tripleStr);
		String pairStr = String.format("{%s %s}", UIF.UIF_SET_PAIR_SAT.code, libDic.hasValue(DataMap.KEY.Pair) ? libDic.stringValue(DataMap.KEY.Pair) : "(null)");
		pairStr = String.format("%s%s", pairStr, AString.checkSum(pairStr));
		ULog.e(TAG, "pairStr : %s", pairStr);
		msgArr.add(pairStr);
		// Product holds the region's product lines: the fourth entry supplies two control values
		// plus lookcountStr and useWRSStr, the third the two antenna parameter values, the second
		// the three values of the last parameter command.
		ArrayList<String> productArr = (ArrayList<String>) libDic.listValue(DataMap.KEY.Product, String.class);
		String[] etcArr;
		// Etc is split on spaces; without it an eight-entry array of "(null)" is used so indexes 0
		// to 7 exist.
		if (libDic.hasValue(DataMap.KEY.Etc)) {
			etcArr = libDic.stringValue(DataMap.KEY.Etc).split(" ");
		} else {
			etcArr = new String[8];
			etcArr[0] = etcArr[1] = etcArr[2] = etcArr[3] = etcArr[4] = etcArr[5] = etcArr[6] = etcArr[7] = "(null)";
		}
		
		// Slots the product line does not fill stay null when the list is missing, too short, or
		// the line has fewer fields.
		String[] tmpArr = new String[4];
		if (productArr != null && productArr.size() >= 4) {
			String[] tmpArr1 = productArr.get(3).split(" ");
			for (int i = 0; i < Math.min(tmpArr1.length, tmpArr.length); i++) {
				tmpArr[i] = tmpArr1[i];
			}		
		}
		ULog.e(TAG, String.format("etcArr : %s, tmpArr : %s", etcArr, tmpArr));
		String productStr = Util.format("{%s %s %s %s %s %s %s %s}", UIF.UIF_SET_CONTROL_PARAMETER.code, etcArr[0], tmpArr[0], tmpArr[1], 
				etcArr[1], etcArr[2], etcArr[3], etcArr[4]);
		productStr = String.format("%s%s", productStr, AString.checkSum(productStr));
		ULog.e(TAG, "productStr : %s", productStr);
		msgArr.add(productStr);
		
		String lookcountStr = tmpArr[2];
		String useWRSStr = tmpArr[3];
		
		tmpArr = new String[2];
		if (productArr != null && productArr.size() >= 3) {
			String[] tmpArr1 = productArr.get(2).split(" ");
			for (int i = 0; i < Math.min(tmpArr1.length, tmpArr.length); i++) {
				tmpArr[i] = tmpArr1[i];
			}
		}
		// Ends with lookcountStr taken from the fourth product entry above.
		String offsetdiffStr = Util.format("{%s %s %s %s}", UIF.UIF_SET_ANTENNA_PARAMETER.code, tmpArr[0], tmpArr[1], lookcountStr);
		offsetdiffStr = String.format("%s%s", offsetdiffStr, AString.checkSum(offsetdiffStr));
		ULog.e(TAG, "offsetdiffStr : %s", offsetdiffStr);
		msgArr.add(offsetdiffStr);
		// DiSEqC uses Etc entry 7 when the split produced one and an empty field otherwise.
		String diseqcStr = String.format("{%s %s}", UIF.UIF_SET_DISEQC.code, etcArr.length > 7 ? etcArr[7] : "");
		diseqcStr = String.format("%s%s", diseqcStr, AString.checkSum(diseqcStr));
		ULog.e(TAG, "diseqcStr : %s", diseqcStr);
		msgArr.add(diseqcStr);
		// The flag command combines useWRSStr from the fourth product entry with Etc entry 5.
		String flagStr = String.format("{%s 0 %s %s}", UIF.UIF_SET_ANT_FLAG.code, useWRSStr, etcArr[5]);
		flagStr = String.format("%s%s", flagStr, AString.checkSum(flagStr));
		ULog.e(TAG, "flagStr : %s", flagStr);
		msgArr.add(flagStr);
		
		tmpArr = new String[3];
		if (productArr != null && productArr.size() >= 2) {
			String[] tmpArr1 = productArr.get(1).split(" ");
			for (int i = 0; i < Math.min(tmpArr1.length, tmpArr.length); i++) {
				tmpArr[i] = tmpArr1[i];
			}
		}
		// Built from the second product entry; a missing entry leaves all three fields null.
		String saStr = Util.format("{%s %s %s %s}", UIF.UIF_SET_ANT_PARAMETER.code, tmpArr[0], tmpArr[1], tmpArr[2]);
		saStr = String.format("%s%s", saStr, AString.checkSum(saStr));
		ULog.e(TAG, "saStr : %s", saStr);
		msgArr.add(saStr);
		
		if (!AntennaMgr.Inst.isAntSetupMode()) {
			String orStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
			orStr = String.format("%s%s", orStr, AString.checkSum(orStr));
			msgArr.add(orStr);
		}
		
		// The batch always ends with a request for all antenna information of type MPU_ALL.
		String qaStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code, Struct.MPU_TYPE.MPU_ALL.ordinal());
		qaStr = String.format("%s%s", qaStr, AString.checkSum(qaStr));
		msgArr.add(qaStr);
		
		ULog.e(TAG,"msgArr : " + msgArr);
		// Removes the cached replies for these codes and clears AntennaMgr's satellite arrays
		// before queuing, so none of the old antenna values stay cached while the batch runs.
		AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_SAT_INFO.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_SAT_INFO_SPARE.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_TR_INFO.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_TR_INFO_SPARE.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_GPS.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SET_TRIPLE_SAT.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_PAIR_SAT.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_CONTROL_PARAMETER.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANTENNA_PARAMETER.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DISEQC.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANT_FLAG.code);
	    AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_ANT_PARAMETER.code);
	    AntennaMgr.satinfoArr.clear();
		AntennaMgr.niArr.clear();
		AntennaMgr.ntArr.clear();
		AntennaMgr.nuArr.clear();
		ULog.e(TAG, "UIF_SEND_SAT_INFO : " + AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_SAT_INFO.code));
		// Same merge as the upload: an existing non-empty queue is extended and Messages_Count
		// follows its size.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages) && AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class).size() != 0) {
			List<String> tmpdArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
			tmpdArr.addAll(msgArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpdArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpdArr.size());
		} else {		
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
		}
		
		// Sending starts only when connected: hidePopup runs first, then the progress popup shows
		// "1/total" and the first command goes out and is recorded as Edit_Message.
		if(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class).size() != 0){
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

			if(AntennaMgr.Inst.isConnected() == true){
				AntennaMgr.isSetupMode = true;
				AntennaMgr.isRestartOP = false;
				hidePopup();
				String msgStr = String.format("%s\n1/%s", getResources().getString(R.string.LOADINGSATELLITEMESSAGE),
						AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
				showProgress(msgStr);
				List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				ALog.d("msg : " + msgArr1.get(0));
				AntennaMgr.Inst.send(msgArr1.get(0));
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
			}
		}
		// Returns to the antenna list without resetting labels, so the buttons keep the continent
		// and region just saved.
		onCancelTVRO(false);
	}

	
	/**
	 * Asks the activity to show the picked satellite's details; the extras carry the SatInfo, a
	 * fixed type of 2 and the satellite's index.
	 */
	private void onShowSatelliteTVRO() {
		if (selectSatInfoData == null) {
			((MainActivity)getActivity()).showPopup(getString(R.string.SELECTSATELLITEMESSAGE));
		} else {
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.onShowSat.ordinal());
			intent.putExtra("satinfo", selectSatInfoData); // send satinfo
			intent.putExtra("type", 2);
			intent.putExtra("satinfoindex", selectSatInfoData.index);
			getActivity().sendBroadcast(intent);
			AntennaMgr.isSatInfo = true;
		}
	}
	
	/**
	 * typeMode picks TVRO or VSAT behavior; listMode matters only in VSAT mode.
	 */
	private int typeMode = 0;
	private int listMode = LIST_SAT;
	private BroadcastReceiver loadsatelliteBroadcastReceiver = new LoadSatelliteBroadcastReceiver();
	
	/**
	 * Fills listArr with one library region's satellites, loads the region's pair, GPS, etc,
	 * triple and product fields into libDic, sets the mode radio, computes angles and redraws.
	 * Indexes are given from 0 in library order.
	 */
	private void didChangeTableViewTargetTVRO(String targetTableName, String regionString) {
		currentTableName = targetTableName;

		LibraryParsing parser = LibraryParsing.sharedInstance(getActivity());
		parser.initLibraryFile();
		
		listArr.clear();
		ArrayList<DataMap> mArrayFromRegionSatInfo = parser.getSatToRegion(regionString);
		int i = 0;
		
		for (DataMap infoDic : mArrayFromRegionSatInfo) {
			SatInfo satInfo = new SatInfo();
			
			satInfo.index = i;
			satInfo.name = infoDic.stringValue(DataMap.KEY.Sat_Name);
			satInfo.local = infoDic.stringValue(DataMap.KEY.Local);
			String stringOfLongitude = infoDic.stringValue(DataMap.KEY.P_Sat_Longitude);
			// The library gives longitude in hundredths, so "12050" becomes "120.50".
			float floatOfLongitude = Float.parseFloat(stringOfLongitude) / 100.0f;
			satInfo.longitude = String.format("%.2f", floatOfLongitude);
			satInfo.EW = infoDic.stringValue(DataMap.KEY.P_EW);
			satInfo.verification = infoDic.stringValue(DataMap.KEY.P_Verify_Type);
			satInfo.polarity = infoDic.stringValue(DataMap.KEY.Polarity);
			satInfo.vlownid = infoDic.stringValue(DataMap.KEY.P_VL_NID);
			satInfo.hlownid = infoDic.stringValue(DataMap.KEY.P_HL_NID);
			satInfo.vhighnid = infoDic.stringValue(DataMap.KEY.P_VH_NID);
			satInfo.hhighnid = infoDic.stringValue(DataMap.KEY.P_HH_NID);
			satInfo.vlowfreq = infoDic.stringValue(DataMap.KEY.P_VL_Freq);
			satInfo.hlowfreq = infoDic.stringValue(DataMap.KEY.P_HL_Freq);
			satInfo.vhighfreq = infoDic.stringValue(DataMap.KEY.P_VH_Freq);
			satInfo.hhighfreq = infoDic.stringValue(DataMap.KEY.P_HH_Freq);
			satInfo.vlowsymbol = infoDic.stringValue(DataMap.KEY.P_VL_Symbol);
			satInfo.hlowsymbol = infoDic.stringValue(DataMap.KEY.P_HL_Symbol);
			satInfo.vhighsymbol = infoDic.stringValue(DataMap.KEY.P_VH_Symbol);
			satInfo.hhighsymbol = infoDic.stringValue(DataMap.KEY.P_HH_Symbol);
			satInfo.powertype = infoDic.stringValue(DataMap.KEY.P_Power_Used_Type);

			
			listArr.add(satInfo);
			i++;
		}
		
		// These lookups use stringOfdidTouchedRegion, which onItemClick sets to the same region
		// before calling here.
		String gpsStr = parser.getGPSToRegion(stringOfdidTouchedRegion);
		String etcStr = parser.getEtcToRegion(stringOfdidTouchedRegion);
		String tripleStr = parser.getTripleToRegion(stringOfdidTouchedRegion);
		String pairStr = parser.getPairToRegion(stringOfdidTouchedRegion);
		// Pair must hold at least five space-separated entries, stored as SatA, SatB, SatA2, SatB2
		// and SatC for the row markers.
		String[] pairArr = pairStr.split(" ");
		String productStr = parser.getProductToRegion(stringOfdidTouchedRegion);
		// Product text is split into lines, which onLoadSatelliteTVRO reads by position.
		String[] pArr = productStr.split("\n");
		ArrayList<String> productArr = new ArrayList<String>(Arrays.asList(pArr));
		
		libDic.put(DataMap.KEY.SatA, pairArr[0]);
		libDic.put(DataMap.KEY.SatB, pairArr[1]);
		libDic.put(DataMap.KEY.SatA2, pairArr[2]);
		libDic.put(DataMap.KEY.SatB2, pairArr[3]);
		libDic.put(DataMap.KEY.SatC, pairArr[4]);
		libDic.put(DataMap.KEY.GPS, gpsStr);
		libDic.put(DataMap.KEY.Etc, etcStr);
		libDic.put(DataMap.KEY.Triple, tripleStr);
		libDic.put(DataMap.KEY.Pair, pairStr);
		libDic.put(DataMap.KEY.Product, productArr);
		ULog.d(TAG, "libDic : " + libDic);
	
		// The library's triple field ("1", as {SM} sends it) selects triple mode; "0" means dual.
		if (AUnitParser.parseBoolean(libDic.stringValue(DataMap.KEY.Triple)) == false) {
			ULog.d(TAG, "dual");
			rg_mode.check(R.id.rb_mode_dual);
		} else {
			ULog.d(TAG, "triple");
			rg_mode.check(R.id.rb_mode_triple);
		}
		// A library region has no current satellite, so no red entry is drawn for it.
		currentSatInfoData = null;

		findSatAngle();
		redrawSatellite();
	}
	
	/**
	 * Handles taps for every list this fragment shows: continent, region and satellite tables in
	 * TVRO mode, satellite and file lists in VSAT mode. Padding rows added by the file and VSAT
	 * adapters are skipped through size checks.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(typeMode == TYPE_TVRO){
			// selectIndex toggles on the tapped position for every TVRO table, but only
			// SatelliteAdapter uses it to color rows.
			if(satelliteAdapter.selectIndex == position) satelliteAdapter.selectIndex = -1;
			else satelliteAdapter.selectIndex = position;
			
			// A continent tap stores the choice and its preference, moves to the region table with
			// the region label reset, and lets onRegionTVRO load the regions.
			if (currentTableName.equals(TABLE_CONTINENT)) {				
				if (position >= fileArr.size()) return;
				String continent = (String)fileListAdapter.getItem(position);
				currentTableName = TABLE_REGION;
				
				stringOfDidTouchedContinent = continent;
				
				stringOfdidTouchedRegion = TABLE_REGION;
				
				PrefUtil.putString(getActivity(), PREFKEY.Continent, continent);
				buttonContinent.setText(continent);
				buttonContinent.setSelected(true);
				buttonRegion.setSelected(false);
				buttonRegion.setText(stringOfdidTouchedRegion);

				onRegionTVRO();
			} else if (currentTableName.equals(TABLE_REGION)) {
				if (position >= fileArr.size()) return;
				String region = (String)fileListAdapter.getItem(position);

				stringOfdidTouchedRegion = region;
				
				PrefUtil.putString(getActivity(), PREFKEY.Region, region);
				didChangeTableViewTargetTVRO(TABLE_MAIN, region);
		
				buttonCancel.setVisibility(View.VISIBLE);
				buttonShowSatellite.setVisibility(View.VISIBLE);
				buttonLoadSatellite.setVisibility(View.VISIBLE);
				buttonContinent.setSelected(true);
				buttonContinent.setText(stringOfDidTouchedContinent);
				buttonRegion.setText(region);
				buttonRegion.setSelected(true);

				setListHeader();				
				satelliteAdapter.notifyDataSetChanged();
				redrawSatellite();
			} else {
				// In a satellite table the selection toggles by index, so tapping the selected
				// satellite again clears it.
				SatInfo satinfo = listArr.get(position);
				if (selectSatInfoData != null && satinfo.index == selectSatInfoData.index) {
					selectSatInfoData = null;
				} else {
					selectSatInfoData = satinfo;
				}
				satelliteAdapter.notifyDataSetChanged();
				redrawSatellite();
			}
		} else {
			// The load button follows the selection only for an antenna list; for a library list
			// it stays disabled.
			if (listMode == LIST_SAT) {
				if (position < listArr.size()) {
					SatInfo satinfoData = (SatInfo)satListAdapter.getItem(position);
					if (selectSatInfoData != null && satinfoData.index == selectSatInfoData.index) {					
						selectSatInfoData = null;
						if (isLibrary == false) {
							loadSatButton.setEnabled(false);							
						}
					} else {
						selectSatInfoData = satinfoData;
						if (isLibrary == false) {
							loadSatButton.setEnabled(true);							
						}
					}

					reloadData();
					redrawSatellite();				
				}
			} else {
				// A file tap parses the chosen .ilf through LoadLibraryParsing, loads it, returns
				// to the satellite list and scrolls to the top.
				if (position < fileArr.size()) {
					String filenameStr = (String)fileListAdapter.getItem(position);
					LoadLibraryParsing.sharedInstance(getActivity()).getLoadLibraryFile(filenameStr);
					selectSatInfoData = null;
					loadFromLibrary();
					
					onClose();
					scroll_main.setScrollY(0);
				}
			}			
		}
		
	}
	
	/**
	 * VSAT: disables load, upload and delete until there is something to act on, and copies the
	 * antenna's five LNB values into libDic with "" for missing ones. TVRO: labels the buttons
	 * with the placeholders, or with Before_Continent and Before_Region when both preferences are
	 * set and non-empty.
	 */
	private void initData() {
		
		if (typeMode == TYPE_VSAT) {
			loadSatButton.setEnabled(false);
			uploadButton.setEnabled(false);
			deleteSatButton.setEnabled(false);
			String lnbpowerStr = "";
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNBPower)) {
				lnbpowerStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNBPower);
			}
			String lnb13v0khzStr = "";
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V0KHz)) {
				lnb13v0khzStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
			}
			String lnb18v0khz = "";
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V0KHz)) {
				lnb18v0khz = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
			}
			String lnb13v22khz = "";
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V22KHz)) {
				lnb13v22khz = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
			}
			String lnb18v22khz = "";
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V22KHz)) {
				lnb18v22khz = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
			}

			libDic.put(DataMap.KEY.LNBPower, lnbpowerStr);
			libDic.put(DataMap.KEY.LNB13V0KHz, lnb13v0khzStr);
			libDic.put(DataMap.KEY.LNB18V0KHz, lnb18v0khz);
			libDic.put(DataMap.KEY.LNB13V22KHz, lnb13v22khz);
			libDic.put(DataMap.KEY.LNB18V22KHz, lnb18v22khz);
			
		} else {
			stringFromPlistOfContinent = TABLE_CONTINENT;
			stringFromPlistOfRegion = TABLE_REGION;
			if(	PrefUtil.getString(getActivity(), PREFKEY.Before_Continent) != null && PrefUtil.getString(getActivity(), PREFKEY.Before_Region) != null
					&& PrefUtil.getString(getActivity(), PREFKEY.Before_Continent).length() != 0 && PrefUtil.getString(getActivity(), PREFKEY.Before_Region).length() != 0) {
				stringFromPlistOfContinent = PrefUtil.getString(getActivity(), PREFKEY.Before_Continent);
				stringFromPlistOfRegion = PrefUtil.getString(getActivity(), PREFKEY.Before_Region);
				buttonContinent.setSelected(true);
				buttonRegion.setSelected(true);
			}			
			buttonContinent.setText(stringFromPlistOfContinent);
			buttonRegion.setText(stringFromPlistOfRegion);
		}
		
	}
	
	/** 
	 * 리스트 헤더&버튼을 설정, 리스트 어댑터를 설정한다
	 */
	private void setListHeader() {	
		// Everything is hidden first; TVRO then shows both button rows and its header only for the
		// antenna list or a region's satellites, while VSAT shows its buttons and the header
		// matching listMode.
		layout_header_file.setVisibility(View.GONE);
		layout_header_tvro.setVisibility(View.GONE);
		layout_header_vsat.setVisibility(View.GONE);
		
		layout_buttons_vsat.setVisibility(View.GONE);
		layout_buttons_tvro.setVisibility(View.GONE);
		layout_buttons_tvro_func.setVisibility(View.GONE);
		
		if (typeMode == TYPE_TVRO) {
			layout_buttons_tvro.setVisibility(View.VISIBLE);
			layout_buttons_tvro_func.setVisibility(View.VISIBLE);
			if(currentTableName.equals("") || currentTableName.equals(TABLE_MAIN)) layout_header_tvro.setVisibility(View.VISIBLE);
		} else {
			layout_buttons_vsat.setVisibility(View.VISIBLE);
			if (listMode == LIST_SAT) {
				layout_header_vsat.setVisibility(View.VISIBLE);
			} else {
				layout_header_file.setVisibility(View.VISIBLE);
			}
		}
		
		setListAdapter();
	}
	
	private SatelliteAdapter satelliteAdapter;
	
	/** 
	 * 리스트 어댑터를 설정한다
	 */
	private void setListAdapter() {
		// A new adapter is built on every call, so the selectIndex of the previous
		// SatelliteAdapter is lost. The band column header is shown only for MODEL_SERIES_V240M.
		if(typeMode == TYPE_TVRO){
			if (currentTableName.equals("") || currentTableName.equals(TABLE_MAIN)) {
				
				satelliteAdapter = new SatelliteAdapter(getActivity(), R.layout.list_item_load_satellite,  listArr);
				
				lv_load_satellite.setAdapter(satelliteAdapter);
				lv_load_satellite.setOnItemClickListener(this);
				
			} else {

				fileListAdapter = new FileListAdapter(getActivity());
				lv_load_satellite.setAdapter(fileListAdapter);
				lv_load_satellite.setOnItemClickListener(this);
				
			}
			reloadData();
			
		} else {

			if (listMode == LIST_SAT ) {
				Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

				if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
					txt_header_band.setVisibility(View.VISIBLE);
				} else {
					txt_header_band.setVisibility(View.GONE);
				}
				
				satListAdapter = new SatListAdapter(getActivity());
				lv_load_satellite.setAdapter(satListAdapter);
				
				lv_load_satellite.setOnItemClickListener(this);
			} else {
				fileListAdapter = new FileListAdapter(getActivity());
				lv_load_satellite.setAdapter(fileListAdapter);
				
				lv_load_satellite.setOnItemClickListener(this);
			}		
			
			reloadData();
		}
	}
	
	/**
	 * Refreshes whichever adapter the current table or listMode uses, so that adapter must already
	 * exist. The VSAT satellite list is sorted with MainActivity.satInfoComparator before the
	 * refresh.
	 */
	private void reloadData() {
		if(typeMode == TYPE_TVRO){
			if (currentTableName.equals("") || currentTableName.equals(TABLE_MAIN)) {
				satelliteAdapter.notifyDataSetChanged();
			} else {
				fileListAdapter.notifyDataSetChanged();
			}
		} else {
			if (listMode == LIST_SAT) {
				Collections.sort(listArr, MainActivity.satInfoComparator);
				satListAdapter.notifyDataSetChanged();
			} else {
				fileListAdapter.notifyDataSetChanged();
			}		
		}
	}
	
	/**
	 * Rebuilds the sky diagram from listArr plus the current satellite, drawing only satellites
	 * whose elevation is above 0, at the angle given by getDegreeFromAzimuth. It needs isLoaded
	 * and a laid-out container of non-zero width, otherwise it only logs; synchronized keeps two
	 * redraws from mixing on the shared map and container.
	 */
	private synchronized void redrawSatellite() {
		if(isLoaded == true && layout_satelite.getWidth() != 0) {
			sateLiteLineViewMap.clear();
			layout_satelite.removeAllViews();
			lineGap = true;
			ArrayList<SatInfo> satArr = new ArrayList<SatInfo>();
			satArr.addAll(listArr);
			// The current satellite is added after the list rows, so a line already at its angle
			// is recolored rather than gaining its number.
			if (currentSatInfoData != null) {
				satArr.add(currentSatInfoData);
			}				
			for (int i = 0; i < satArr.size(); i++) {
				SatInfo satinfoData = satArr.get(i);
				if (Float.parseFloat(satinfoData.elevation) > 0) {
					float degree = getDegreeFromAzimuth(satinfoData.azimuth);
					makeSateliteView(satinfoData, degree, Integer.toString(satinfoData.index));
				}
			}
		} else {
			ULog.e(TAG,"++++++++++++++++++++++++: " + layout_satelite.getWidth());
		}
	}
	
	/**
	 * Maps an azimuth to the diagram angle using the SN value in AntennaMgr.dataMap. For "N" an
	 * azimuth of 200 becomes 380 and wraps to 20; for "S" azimuths up to 90 or from 270 are kept,
	 * and those between snap to 90 below 180 and to 270 otherwise, e.g. 150 gives 90. Any other SN
	 * value gives 0.
	 */
	private float getDegreeFromAzimuth(String azimuth) {
		float degree = 0;
		
		String snStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN);
		if (snStr.equals("N")) {
			if (Float.parseFloat(azimuth) >= 90.0f || Float.parseFloat(azimuth) <= 270.0f) {
				degree = Float.parseFloat(azimuth) + 180.0f;
				if (degree > 360.0f) degree = degree - 360.0f;
			} else if (Float.parseFloat(azimuth) < 90.0f) {
				degree = 270.0f;
			} else {
				degree = 90.0f;
			}
		} else if (snStr.equals("S")) {
			if (Float.parseFloat(azimuth) <= 90.0f || Float.parseFloat(azimuth) >= 270.0f) {
				degree = Float.parseFloat(azimuth);
			} else if (Float.parseFloat(azimuth) < 180.0f) {
				degree = 90.0f;
			} else {
				degree = 270.0f;
			}
		}
		
		return degree;		
	}
	
	/**
	 * Adds one satellite to the diagram. The first satellite at an angle creates a view; later
	 * ones at that angle add their number to it and recolor it. Red marks the current satellite's
	 * angle, line_selected the selected one's and light gray the rest; when both share an angle
	 * the line takes line_selected and the text red.
	 */
	private void makeSateliteView(SatInfo sat, float degree, String number) {
		int linecolor;
		if (sateLiteLineViewMap.containsKey(degree)) {
			if (selectSatInfoData != null && getDegreeFromAzimuth(selectSatInfoData.azimuth) == degree) {
				linecolor = getResources().getColor(R.color.line_selected);
				sateLiteLineViewMap.get(degree).changeLineColor(getResources().getColor(R.color.line_selected));
				
				if (currentSatInfoData != null && getDegreeFromAzimuth(currentSatInfoData.azimuth) == degree) {
					sateLiteLineViewMap.get(degree).changeSateliteTextColor(Color.RED);
				} else {
					sateLiteLineViewMap.get(degree).changeSateliteTextColor(Color.BLACK);
				}
			} else if (currentSatInfoData != null && getDegreeFromAzimuth(currentSatInfoData.azimuth) == degree) {
				linecolor = Color.RED;
				sateLiteLineViewMap.get(degree).changeLineColor(Color.RED);
				sateLiteLineViewMap.get(degree).changeSateliteTextColor(Color.RED);
			} else {
				linecolor = Color.LTGRAY;
				sateLiteLineViewMap.get(degree).changeLineColor(Color.LTGRAY);	
				sateLiteLineViewMap.get(degree).changeSateliteTextColor(Color.BLACK);
			}
			
			SateLiteLineView sateliteView = sateLiteLineViewMap.get(degree);
			// The current satellite never adds its number to a shared view, and a number already
			// on the view is not added twice.
			if (sat != currentSatInfoData && !sateliteView.existNumber(number)) {
				sateliteView.addName(number, degree, linecolor);
			}
			
			sateLiteLineViewMap.get(degree).changeSateliteText(sateliteView.getName());
			
		} else {
			final SateLiteLineView sateliteView = new SateLiteLineView(mContext);
			linecolor = Color.LTGRAY;
			String name = number;
			if (currentSatInfoData != null && getDegreeFromAzimuth(currentSatInfoData.azimuth) == degree) {
				linecolor = Color.RED;
				// Only a new view can get the "current " label, and only when the current
				// satellite itself created it.
				if (sat == currentSatInfoData) {
					name = "current ";
				}
				
			} else if (selectSatInfoData != null && getDegreeFromAzimuth(selectSatInfoData.azimuth) == degree) {
				linecolor = getResources().getColor(R.color.line_selected);
			}
			// Flipping before initView gives the first view of a redraw false, since
			// redrawSatellite resets the flag to true.
			lineGap = !lineGap;
			sateliteView.initView(layout_satelite, R.drawable.load_satellite_satellite, degree, linecolor, name, lineGap);
			
			sateLiteLineViewMap.put(degree, sateliteView);
			
		}	
		
	}
	
	/**
	 * Lists fileArr with at least four rows; rows past the end are blank, and an empty list shows
	 * "No Data" in the first row. getItem must only be called below fileArr.size(), which
	 * onItemClick checks first.
	 */
	private class FileListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		public FileListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return Math.max(fileArr.size(), 4);
		}

		@Override
		public Object getItem(int position) {
			return fileArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The holder is stored as the row's tag at the end of each bind so recycled rows find
		 * their views.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 	
			
			ViewHolder viewHolder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_debugmessage_list, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.layout_body = (LinearLayout)convertView.findViewById(R.id.layout_body);
				viewHolder.txt_msg = (TextView)convertView.findViewById(R.id.txt_msg);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			if (position < fileArr.size()) {			
				String file = (String)fileArr.get(position);
				
				if (file != null) {
					viewHolder.txt_msg.setText(file);
				}
				// Real names get the small left padding; the "No Data" row uses the large one.
				viewHolder.txt_msg.setPadding(((MainActivity)getActivity()).getDimSize(R.dimen.px15), 0, 0, 0);
			} else {
				if (position == 0) {
					viewHolder.txt_msg.setText("No Data");
					viewHolder.txt_msg.setPadding(((MainActivity)getActivity()).getDimSize(R.dimen.px280), 0, 0, 0);
				} else {
					viewHolder.txt_msg.setText("");
				}	
			}
			
			if (position % 2 == 0) {
				viewHolder.layout_body.setBackgroundResource(R.drawable.under_line_white);
			} else {
				viewHolder.layout_body.setBackgroundResource(R.drawable.under_line_sky);
			}
			// Row height is forced to the px70 dimension on every bind.
			ViewGroup.LayoutParams lp = viewHolder.layout_body.getLayoutParams();
			lp.height = ((MainActivity)getActivity()).getDimSize(R.dimen.px70);
			viewHolder.layout_body.setLayoutParams(lp);
			
			convertView.setTag(viewHolder);
			return convertView;
		}
		
		private class ViewHolder {
			public LinearLayout layout_body;
			public TextView txt_msg;
		}
	}
	
	/**
	 * TVRO satellite rows over listArr itself. Shows name, longitude, azimuth and elevation,
	 * highlights selectIndex, and lights the A, B and C markers on the satellites whose index
	 * matches SatA, SatB and SatC.
	 */
	private class SatelliteAdapter extends ArrayAdapter<SatInfo> {
		private int layout;
		private LayoutInflater inflater;
	    public int selectIndex = -1;
		public SatelliteAdapter(Context context, int textViewResourceId,
				List<SatInfo> objects) {
			super(context, 0, textViewResourceId, objects);
			inflater = (LayoutInflater)context.getSystemService(
				                  Context.LAYOUT_INFLATER_SERVICE);
			layout = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(layout, null);
			}
			
			SatInfo item = getItem(position);
			if (item != null) {
				TextView txt_no = (TextView) v.findViewById(R.id.txt_no);
				TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
				TextView txt_a = (TextView) v.findViewById(R.id.txt_a);	
				TextView txt_b = (TextView) v.findViewById(R.id.txt_b);
				TextView txt_c = (TextView) v.findViewById(R.id.txt_c);
				TextView txt_az = (TextView) v.findViewById(R.id.txt_az);
				TextView txt_el = (TextView) v.findViewById(R.id.txt_el);
				
				if (position == selectIndex) {
					v.setBackgroundResource(R.drawable.filemanager_list2_select);
					txt_no.setTextColor(getResources().getColor(R.color.white));
					txt_name.setTextColor(getResources().getColor(R.color.white));
					txt_az.setTextColor(getResources().getColor(R.color.white));
					txt_el.setTextColor(getResources().getColor(R.color.white));
					txt_a.setBackgroundColor(Color.TRANSPARENT);
					txt_b.setBackgroundColor(Color.TRANSPARENT);
					txt_c.setBackgroundColor(Color.TRANSPARENT);
				} else {
					if (position % 2 == 1) {
						v.setBackgroundColor(getResources().getColor(R.color.blue_bg));
					} else {
						v.setBackgroundColor(getResources().getColor(R.color.white));
					}
					txt_no.setTextColor(getResources().getColor(R.color.txt_black));
					txt_name.setTextColor(getResources().getColor(R.color.txt_black));
					txt_az.setTextColor(getResources().getColor(R.color.txt_black));
					txt_el.setTextColor(getResources().getColor(R.color.txt_black));
					txt_a.setBackgroundResource(R.drawable.selector_satellite_a_c);
					txt_b.setBackgroundResource(R.drawable.selector_satellite_b);
					txt_c.setBackgroundResource(R.drawable.selector_satellite_a_c);
				}
				
				txt_no.setText(String.valueOf(item.name));
				txt_name.setText(item.longitude);
				txt_az.setText(String.valueOf(item.azimuth));
				txt_el.setText(String.valueOf(item.elevation));
				
				txt_a.setEnabled(false);
				txt_b.setEnabled(false);
				txt_c.setEnabled(false);
				
				// Marker indexes come from indexDic for the antenna list and from libDic
				// otherwise, while the presence test always checks indexDic.
				if (AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatA)) {
					int indexA = AUnitParser.parseInt(currentTableName.equals("") ? AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA) : libDic.stringValue(DataMap.KEY.SatA));
					if (indexA == item.index) {
						txt_a.setEnabled(true);
						txt_a.setBackgroundResource(R.drawable.selector_satellite_a_c);
					}	
				}
				
				if (AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatB)) {
					int indexB = AUnitParser.parseInt(currentTableName.equals("") ? AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB) : libDic.stringValue(DataMap.KEY.SatB));
					if (indexB == item.index) {
						txt_b.setEnabled(true);
						txt_b.setBackgroundResource(R.drawable.selector_satellite_b);
					}	
				}
				
				// The C marker needs triple mode, read as indexDic's flag for the antenna list and
				// parsed from libDic's Triple text otherwise.
				boolean tripleType;
				
				if (currentTableName.equals("")) {
					tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
				} else {
					tripleType = AUnitParser.parseBoolean(libDic.stringValue(DataMap.KEY.Triple));
				}
				if (tripleType && AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatC)) {
					int indexC = AUnitParser.parseInt(currentTableName.equals("") ? AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC) : libDic.stringValue(DataMap.KEY.SatC));
					if (indexC == item.index) {
						txt_c.setEnabled(true);
						txt_c.setBackgroundResource(R.drawable.selector_satellite_a_c);
					}	
				}

			}
			return v;
		}
	}
	
	/**
	 * VSAT satellite rows over listArr with at least four rows; selection is matched by index, and
	 * the band column is visible only for MODEL_SERIES_V240M.
	 */
	private class SatListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		public SatListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return Math.max(listArr.size(), 4);
		}

		@Override
		public Object getItem(int position) {
			return listArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Selected rows get white text on the selection background; other rows alternate white and
		 * sky backgrounds by position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 	
			ViewHolder viewHolder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_load_satellite_list, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.layout_body = (LinearLayout)convertView.findViewById(R.id.layout_body);
				viewHolder.txt_number = (TextView)convertView.findViewById(R.id.txt_number);
				viewHolder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
				viewHolder.txt_band = (TextView)convertView.findViewById(R.id.txt_band);
				viewHolder.txt_longitude = (TextView)convertView.findViewById(R.id.txt_longitude);
				viewHolder.txt_azimuth = (TextView)convertView.findViewById(R.id.txt_azimuth);
				viewHolder.txt_el = (TextView)convertView.findViewById(R.id.txt_el);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			if (position < listArr.size()) {			
				SatInfo satinfoData = (SatInfo)listArr.get(position);
				
				if (satinfoData != null) {
					if (selectSatInfoData != null && satinfoData.index ==selectSatInfoData.index) {
						viewHolder.layout_body.setBackgroundResource(R.drawable.filemanager_list2_select);
						viewHolder.txt_number.setTextColor(getResources().getColor(R.color.color_white));
						viewHolder.txt_name.setTextColor(getResources().getColor(R.color.color_white));
						viewHolder.txt_band.setTextColor(getResources().getColor(R.color.color_white));
						viewHolder.txt_longitude.setTextColor(getResources().getColor(R.color.color_white));
						viewHolder.txt_azimuth.setTextColor(getResources().getColor(R.color.color_white));
						viewHolder.txt_el.setTextColor(getResources().getColor(R.color.color_white));
					} else {
						if (position % 2 == 0) {
							viewHolder.layout_body.setBackgroundResource(R.drawable.under_line_white);
						} else {
							viewHolder.layout_body.setBackgroundResource(R.drawable.under_line_sky);
						}
						viewHolder.txt_number.setTextColor(getResources().getColor(R.color.txt_black));
						viewHolder.txt_name.setTextColor(getResources().getColor(R.color.txt_black));
						viewHolder.txt_band.setTextColor(getResources().getColor(R.color.txt_black));
						viewHolder.txt_longitude.setTextColor(getResources().getColor(R.color.txt_black));
						viewHolder.txt_azimuth.setTextColor(getResources().getColor(R.color.txt_black));
						viewHolder.txt_el.setTextColor(getResources().getColor(R.color.txt_black));
					}				
					
					viewHolder.txt_number.setText(String.valueOf(satinfoData.index));
					viewHolder.txt_name.setText(satinfoData.name);
					if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
						viewHolder.txt_band.setText("KU");
					} else if(satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
						viewHolder.txt_band.setText("C");
					}
					viewHolder.txt_longitude.setText(String.format("%s %s", satinfoData.longitude, satinfoData.EW));
					viewHolder.txt_azimuth.setText(satinfoData.azimuth);
					viewHolder.txt_el.setText(satinfoData.elevation);
				}
			} else {
				// Padding rows beyond listArr clear the texts shown here and keep alternating
				// backgrounds.
				viewHolder.txt_number.setText("");
				viewHolder.txt_name.setText("");
				viewHolder.txt_longitude.setText("");
				viewHolder.txt_azimuth.setText("");
				viewHolder.txt_el.setText("");
				
				if (position % 2 == 0) {
					viewHolder.layout_body.setBackgroundResource(R.drawable.under_line_white);
				} else {
					viewHolder.layout_body.setBackgroundResource(R.drawable.under_line_sky);
				}
			}

			Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {	
				viewHolder.txt_band.setVisibility(View.VISIBLE);
			} else {				
				viewHolder.txt_band.setVisibility(View.GONE);
			}

			convertView.setTag(viewHolder);
			
			return convertView;
		}
		
		private class ViewHolder {
			public LinearLayout layout_body;
			public TextView txt_number;
			public TextView txt_name;
			public TextView txt_band;
			public TextView txt_longitude;
			public TextView txt_azimuth;
			public TextView txt_el;
		}
	}
	
	/**
	 * 라이브러리 파일을 저장한다
	 */
	private void saveToLibrary() {
		// Writes listArr and its settings as a CRLF text library: heading lines with structure,
		// version, date, sizes and satellite count, then a model-specific block of common
		// parameters, then one block per satellite. Settings come from AntennaMgr.dataMap for an
		// antenna list and from libDic for a library list, with "0" for most missing values.
		StringBuilder fileStr = new StringBuilder();
		
		fileStr.append(String.format("Intellian Library Structure %d\r\n\r\n", MainApplication.defValue.LIBRARY_STRUCTURE));
		fileStr.append(String.format("Intellian Library Version %d\r\n\r\n", MainApplication.defValue.LIBRARY_VERSION));
		Calendar c = Calendar.getInstance();
		// The date is written as "yyyy MM dd", the three-part form onUploadToACU splits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");
		String dateStr = sdf.format(c.getTime());
		fileStr.append(String.format("Date %s\r\n\r\n", dateStr));
		fileStr.append(String.format("Satellite Size %d\r\n", MainApplication.defValue.SATELLITE_SIZE));
		fileStr.append(String.format("Num Satellite %d\r\n", listArr.size()));
		fileStr.append(String.format("Common Param %d\r\n\r\n", MainApplication.defValue.COMMON_PARAM_SIZE));

		Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		
		DataMap dic;
		if (isLibrary == false) {
			dic = AntennaMgr.Inst.dataMap;
		} else {
			dic = libDic;
		}
		
		String nameStr;
		
		if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal()
				&& type.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {	
			nameStr = "C Series";
			
			String trackStr1 = "0"; 
			if (dic.hasValue(DataMap.KEY.DVB_Tracking)) {
				trackStr1 = dic.stringValue(DataMap.KEY.DVB_Tracking);
			}
			String detectStr1 = "0";
			if (dic.hasValue(DataMap.KEY.DVB_Detect)) {
				detectStr1 = dic.stringValue(DataMap.KEY.DVB_Detect);
			}
			String trackStr2 = "0"; 
			if (dic.hasValue(DataMap.KEY.NBD_Tracking)) {
				trackStr2 = dic.stringValue(DataMap.KEY.NBD_Tracking);
			}
			String detectStr2 = "0";
			if (dic.hasValue(DataMap.KEY.NBD_Detect)) {
				detectStr2 = dic.stringValue(DataMap.KEY.NBD_Detect);
			}
			String ctrackStr1 = "0"; 
			if (dic.hasValue(DataMap.KEY.C_DVB_Tracking)) {
				ctrackStr1 = dic.stringValue(DataMap.KEY.C_DVB_Tracking);
			}
			String cdetectStr1 = "0";
			if (dic.hasValue(DataMap.KEY.C_DVB_Detect)) {
				cdetectStr1 = dic.stringValue(DataMap.KEY.C_DVB_Detect);
			}
			String ctrackStr2 = "0"; 
			if (dic.hasValue(DataMap.KEY.C_NBD_Tracking)) {
				ctrackStr2 = dic.stringValue(DataMap.KEY.C_NBD_Tracking);
			}
			String cdetectStr2 = "0";
			if (dic.hasValue(DataMap.KEY.C_NBD_Detect)) {
				cdetectStr2 = dic.stringValue(DataMap.KEY.C_NBD_Detect);
			}
			String lockStr = "0";
			if (dic.hasValue(DataMap.KEY.Lock_Count)) {
				lockStr = dic.stringValue(DataMap.KEY.Lock_Count);
			}
			String verifytimeStr = "0";
			if (dic.hasValue(DataMap.KEY.Sat_Verify_Time)) {
				verifytimeStr = dic.stringValue(DataMap.KEY.Sat_Verify_Time);
			}
			String stableStr = "0";
			if (dic.hasValue(DataMap.KEY.Stable_Count)) {
				stableStr = dic.stringValue(DataMap.KEY.Stable_Count);
			}
			String satcountStr = "0";
			if (dic.hasValue(DataMap.KEY.Initial_Sat_Count)) {
				satcountStr = dic.stringValue(DataMap.KEY.Initial_Sat_Count);
			}
			fileStr.append(String.format("%s %s %s %s\r\n", detectStr1, trackStr1, detectStr2, trackStr2));
			fileStr.append(String.format("%s %s %s %s\r\n", cdetectStr1, ctrackStr1, cdetectStr2, ctrackStr2));
			fileStr.append(String.format("%s %s %s %s\r\n", lockStr, verifytimeStr, stableStr, satcountStr));
			String aztype1Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType1)) {
				aztype1Str = dic.stringValue(DataMap.KEY.SearchAZType1);
			}
			String aztype2Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType2)) {
				aztype2Str = dic.stringValue(DataMap.KEY.SearchAZType2);
			}
			String aztype3Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType3)) {
				aztype3Str = dic.stringValue(DataMap.KEY.SearchAZType3);
			}
			String eltype1Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType1)) {
				eltype1Str = dic.stringValue(DataMap.KEY.SearchELType1);
			}
			String eltype2Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType2)) {
				eltype2Str = dic.stringValue(DataMap.KEY.SearchELType2);
			}
			String eltype3Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType3)) {
				eltype3Str = dic.stringValue(DataMap.KEY.SearchELType3);
			}
			String waittimeStr = "0";
			if (dic.hasValue(DataMap.KEY.SearchWaitTime)) {
				waittimeStr = dic.stringValue(DataMap.KEY.SearchWaitTime);
			}
			String searchstepStr = "0";
			if (dic.hasValue(DataMap.KEY.SearchSearchStep)) {
				searchstepStr = dic.stringValue(DataMap.KEY.SearchSearchStep);
			}
			fileStr.append(String.format("%s %s %s %s %s %s %s %s\r\n", waittimeStr, searchstepStr, aztype1Str, eltype1Str,
					aztype2Str, eltype2Str, aztype3Str, eltype3Str));
			// This line is filled only from Constants defaults, not from dic.
			fileStr.append(String.format("%d %d %d %d %d %d %d\r\n\r\n", Constants.DEFAULT_SCAN_OFFSET, Constants.DEFAULT_USE_WRS, Constants.DEFAULT_WRS_LEVEL,
					Constants.DEFAULT_USE_OFFSET_CHANGE, Constants.DEFAULT_OFFSET_AZ_EL, Constants.DEFAULT_OFFSET_RH_LH, Constants.DEFAULT_USE_DISEQC));
			
			for (int i = 0; i < listArr.size(); i++) {
				SatInfo satinfoData = listArr.get(i);
				String ewStr = "";
				if (satinfoData.EW.equals("E")) {
					ewStr = "0";
				} else if (satinfoData.EW.equals("W")) {
					ewStr = "1";
				}
				
				// Each block starts with a 1-based number and the library version; the numbers
				// follow list order, not the satellite's index field.
				fileStr.append(String.format("%d %d\r\n", i + 1, MainApplication.defValue.LIBRARY_VERSION));
				int polValue;
				if (satinfoData.rxpolarity < Struct.POLIRITY.RHCP.value) {
					polValue = Struct.POLIRITY.POLARITY_LINEAR.value;
				} else {
					polValue = Struct.POLIRITY.POLARITY_CIRCULAR.value;
				}
				
				// rxlocal below 8000 is written as a C satellite with the default Ku locals and
				// crxlocal; 8000 and up is written as Ku with kurxlowlocal twice and the default C
				// local. E.g. "5150" is C and "9750" is Ku. rxlocal must parse as an integer.
				if (Integer.parseInt(satinfoData.rxlocal) < 8000) {
					fileStr.append(String.format("%d %d %s %s\r\n", Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value, (int)(Float.parseFloat(satinfoData.longitude) * 100),
							ewStr, satinfoData.name));
					fileStr.append(String.format("%d %d %d %s %d\r\n", Constants.DEFAULT_KU_LOCAL_LOW, Constants.DEFAULT_KU_LOCAL_HIGH, polValue, satinfoData.crxlocal, polValue));
				} else {
					fileStr.append(String.format("%d %d %s %s\r\n", Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value, (int)(Float.parseFloat(satinfoData.longitude) * 100),
							ewStr, satinfoData.name));
					fileStr.append(String.format("%s %s %d %d %d\r\n", satinfoData.kurxlowlocal, satinfoData.kurxlowlocal, polValue, Constants.DEFAULT_C_LOCAL, polValue));
				}		
				fileStr.append(String.format("%s %s %s %d\r\n", satinfoData.trackingtype, satinfoData.rxpolarity, satinfoData.txpolarity, Constants.DEFAULT_TRACKING_BAND));
				fileStr.append(String.format("%s %s %s %s\r\n", satinfoData.dvbfreq, satinfoData.dvbsymbol, satinfoData.dvbnid, satinfoData.verification));
				fileStr.append(String.format("%s %s\n", satinfoData.nbdfreq, satinfoData.nbdbandwidth));
				// The last satellite ends without a line break, so the file ends right after its
				// skew offset.
				if (i == listArr.size() - 1) {
					fileStr.append(String.format("%s", satinfoData.skewoffset));
				} else {
					fileStr.append(String.format("%s\r\n\r\n", satinfoData.skewoffset));
				}
			}	
		} else if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
			// For T240CKU the NBD levels come from Constants defaults, and each satellite block
			// writes sattype and the Ku and C locals as stored.
			nameStr = "t240CKU";
			String trackStr1 = "0"; 
			if (dic.hasValue(DataMap.KEY.DVB_Tracking)) {
				trackStr1 = dic.stringValue(DataMap.KEY.DVB_Tracking);
			}
			String detectStr1 = "0";
			if (dic.hasValue(DataMap.KEY.DVB_Detect)) {
				detectStr1 = dic.stringValue(DataMap.KEY.DVB_Detect);
			}
			String trackStr2 = "0"; 
			if (dic.hasValue(DataMap.KEY.NBD_Tracking)) {
				trackStr2 = dic.stringValue(DataMap.KEY.NBD_Tracking);
			}
			String detectStr2 = "0";
			if (dic.hasValue(DataMap.KEY.NBD_Detect)) {
				detectStr2 = dic.stringValue(DataMap.KEY.NBD_Detect);
			}
			String ctrackStr1 = "0"; 
			if (dic.hasValue(DataMap.KEY.C_DVB_Tracking)) {
				ctrackStr1 = dic.stringValue(DataMap.KEY.C_DVB_Tracking);
			}
			String cdetectStr1 = "0";
			if (dic.hasValue(DataMap.KEY.C_DVB_Detect)) {
				cdetectStr1 = dic.stringValue(DataMap.KEY.C_DVB_Detect);
			}
			String ctrackStr2 = "0"; 
			if (dic.hasValue(DataMap.KEY.C_NBD_Tracking)) {
				ctrackStr2 = dic.stringValue(DataMap.KEY.C_NBD_Tracking);
			}
			String cdetectStr2 = "0";
			if (dic.hasValue(DataMap.KEY.C_NBD_Detect)) {
				cdetectStr2 = dic.stringValue(DataMap.KEY.C_NBD_Detect);
			}
			String lockStr = "0";
			if (dic.hasValue(DataMap.KEY.Lock_Count)) {
				lockStr = dic.stringValue(DataMap.KEY.Lock_Count);
			}
			String verifytimeStr = "0";
			if (dic.hasValue(DataMap.KEY.Sat_Verify_Time)) {
				verifytimeStr = dic.stringValue(DataMap.KEY.Sat_Verify_Time);
			}
			String stableStr = "0";
			if (dic.hasValue(DataMap.KEY.Stable_Count)) {
				stableStr = dic.stringValue(DataMap.KEY.Stable_Count);
			}
			String satcountStr = "0";
			if (dic.hasValue(DataMap.KEY.Initial_Sat_Count)) {
				satcountStr = dic.stringValue(DataMap.KEY.Initial_Sat_Count);
			}
			fileStr.append(String.format("%s %s %d %d\r\n", detectStr1, trackStr1, Constants.DEFAULT_NBD_DETECT_LEVEL, Constants.DEFAULT_NBD_TRACKING_LEVEL));
			fileStr.append(String.format("%s %s %d %d\r\n", cdetectStr1, ctrackStr1, Constants.DEFAULT_NBD_DETECT_LEVEL, Constants.DEFAULT_NBD_TRACKING_LEVEL));
			fileStr.append(String.format("%s %s %s %s\r\n", lockStr, verifytimeStr, stableStr, satcountStr));
			String aztype1Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType1)) {
				aztype1Str = dic.stringValue(DataMap.KEY.SearchAZType1);
			}
			String aztype2Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType2)) {
				aztype2Str = dic.stringValue(DataMap.KEY.SearchAZType2);
			}
			String aztype3Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType3)) {
				aztype3Str = dic.stringValue(DataMap.KEY.SearchAZType3);
			}
			String eltype1Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType1)) {
				eltype1Str = dic.stringValue(DataMap.KEY.SearchELType1);
			}
			String eltype2Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType2)) {
				eltype2Str = dic.stringValue(DataMap.KEY.SearchELType2);
			}
			String eltype3Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType3)) {
				eltype3Str = dic.stringValue(DataMap.KEY.SearchELType3);
			}
			String waittimeStr = "0";
			if (dic.hasValue(DataMap.KEY.SearchWaitTime)) {
				waittimeStr = dic.stringValue(DataMap.KEY.SearchWaitTime);
			}
			String searchstepStr = "0";
			if (dic.hasValue(DataMap.KEY.SearchSearchStep)) {
				searchstepStr = dic.stringValue(DataMap.KEY.SearchSearchStep);
			}
			fileStr.append(String.format("%s %s %s %s %s %s %s %s\r\n", waittimeStr, searchstepStr, aztype1Str, eltype1Str,
					aztype2Str, eltype2Str, aztype3Str, eltype3Str));
			fileStr.append(String.format("%d %d %d %d %d %d %d\r\n\r\n", Constants.DEFAULT_SCAN_OFFSET, Constants.DEFAULT_USE_WRS, Constants.DEFAULT_WRS_LEVEL,
					Constants.DEFAULT_USE_OFFSET_CHANGE, Constants.DEFAULT_OFFSET_AZ_EL, Constants.DEFAULT_OFFSET_RH_LH, Constants.DEFAULT_USE_DISEQC));
			
			for (int i = 0; i < listArr.size(); i++) {
				SatInfo satinfoData = listArr.get(i);
				String ewStr = "";
				if (satinfoData.EW.equals("E")) {
					ewStr = "0";
				} else if (satinfoData.EW.equals("W")) {
					ewStr = "1";
				}

				fileStr.append(String.format("%d %d\r\n", i + 1, MainApplication.defValue.LIBRARY_VERSION));
				fileStr.append(String.format("%s %d %s %s\r\n", satinfoData.sattype, (int)(Float.parseFloat(satinfoData.longitude) * 100),
						ewStr, satinfoData.name));
				fileStr.append(String.format("%s %s %s %s 0\r\n", satinfoData.kurxlowlocal, satinfoData.kurxhighlocal,
						satinfoData.kupolarity, satinfoData.crxlocal));
				fileStr.append(String.format("1 0 0 %s\r\n", satinfoData.trackingband));
				fileStr.append(String.format("%s %s %s %s\r\n", satinfoData.dvbfreq, satinfoData.dvbsymbol, satinfoData.dvbnid, satinfoData.verification));
				fileStr.append("0 0\r\n");
				if (i == listArr.size() - 1) {
					fileStr.append(String.format("%s", satinfoData.skewoffset));
				} else {
					fileStr.append(String.format("%s\r\n\r\n", satinfoData.skewoffset));
				}	
			}
		} else {
			// The LNB line writes the default LNB type and then the four LNB values read without
			// defaults; each satellite block ends with the skew offset in rounded hundredths
			// followed by kurxlowlocal.
			nameStr = "V Series";
			fileStr.append(String.format("%d %s %s %s %s\r\n", MainApplication.defValue.DEFAULT_LNB_TYPE, dic.stringValue(DataMap.KEY.LNB13V0KHz), dic.stringValue(DataMap.KEY.LNB18V0KHz),
					dic.stringValue(DataMap.KEY.LNB13V22KHz), dic.stringValue(DataMap.KEY.LNB18V22KHz)));
			String trackStr1 = "0"; 
			if (dic.hasValue(DataMap.KEY.DVB_Tracking)) {
				trackStr1 = dic.stringValue(DataMap.KEY.DVB_Tracking);
			}
			String detectStr1 = "0";
			if (dic.hasValue(DataMap.KEY.DVB_Detect)) {
				detectStr1 = dic.stringValue(DataMap.KEY.DVB_Detect);
			}
			String trackStr2 = "0"; 
			if (dic.hasValue(DataMap.KEY.NBD_Tracking)) {
				trackStr2 = dic.stringValue(DataMap.KEY.NBD_Tracking);
			}
			String detectStr2 = "0";
			if (dic.hasValue(DataMap.KEY.NBD_Detect)) {
				detectStr2 = dic.stringValue(DataMap.KEY.NBD_Detect);
			}
			String lockStr = "0";
			if (dic.hasValue(DataMap.KEY.Lock_Count)) {
				lockStr = dic.stringValue(DataMap.KEY.Lock_Count);
			}
			String verifytimeStr = "0";
			if (dic.hasValue(DataMap.KEY.Sat_Verify_Time)) {
				verifytimeStr = dic.stringValue(DataMap.KEY.Sat_Verify_Time);
			}
			String stableStr = "0";
			if (dic.hasValue(DataMap.KEY.Stable_Count)) {
				stableStr = dic.stringValue(DataMap.KEY.Stable_Count);
			}
			String satcountStr = "0";
			if (dic.hasValue(DataMap.KEY.Initial_Sat_Count)) {
				satcountStr = dic.stringValue(DataMap.KEY.Initial_Sat_Count);
			}
			// In this family each tracking level is written before its detect level, the reverse
			// of the C family order.
			fileStr.append(String.format("%s %s %s %s %s %s %s %s\r\n", trackStr1, detectStr1, trackStr2, detectStr2, lockStr, verifytimeStr, stableStr, satcountStr));
			String aztype1Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType1)) {
				aztype1Str = dic.stringValue(DataMap.KEY.SearchAZType1);
			}
			String aztype2Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType2)) {
				aztype2Str = dic.stringValue(DataMap.KEY.SearchAZType2);
			}
			String aztype3Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchAZType3)) {
				aztype3Str = dic.stringValue(DataMap.KEY.SearchAZType3);
			}
			String eltype1Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType1)) {
				eltype1Str = dic.stringValue(DataMap.KEY.SearchELType1);
			}
			String eltype2Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType2)) {
				eltype2Str = dic.stringValue(DataMap.KEY.SearchELType2);
			}
			String eltype3Str = "0";
			if (dic.hasValue(DataMap.KEY.SearchELType3)) {
				eltype3Str = dic.stringValue(DataMap.KEY.SearchELType3);
			}
			String waittimeStr = "0";
			if (dic.hasValue(DataMap.KEY.SearchWaitTime)) {
				waittimeStr = dic.stringValue(DataMap.KEY.SearchWaitTime);
			}
			String searchstepStr = "0";
			if (dic.hasValue(DataMap.KEY.SearchSearchStep)) {
				searchstepStr = dic.stringValue(DataMap.KEY.SearchSearchStep);
			}
			fileStr.append(String.format("%s %s %s %s %s %s %s %s\r\n", waittimeStr, searchstepStr, aztype1Str, eltype1Str,
					aztype2Str, eltype2Str, aztype3Str, eltype3Str));
			String bowautoStr = "0";
			if (dic.hasValue(DataMap.KEY.Bow_Auto_Save)) {
				bowautoStr = dic.stringValue(DataMap.KEY.Bow_Auto_Save);
			}
			fileStr.append(String.format("%s\r\n\r\n", bowautoStr));
			
			for (int i = 0; i < listArr.size(); i++) {
				SatInfo satinfoData = listArr.get(i);
				String ewStr = "";
				if (satinfoData.EW.equals("E")) {
					ewStr = "0";
				} else if (satinfoData.EW.equals("W")) {
					ewStr = "1";
				}

				fileStr.append(String.format("%d %d %s %s %d\r\n", i + 1, (int)(Float.parseFloat(satinfoData.longitude) * 100), ewStr,
						satinfoData.name, MainApplication.defValue.LIBRARY_VERSION));
				fileStr.append(String.format("%s %s %s %s\r\n", satinfoData.dvbfreq, satinfoData.dvbsymbol, satinfoData.dvbnid, satinfoData.verification));
				fileStr.append(String.format("%s %s %s %s %s\r\n", satinfoData.nbdfreq, satinfoData.nbdbandwidth, satinfoData.rxpolarity,
						satinfoData.txpolarity, satinfoData.trackingtype));
				if (i == listArr.size() - 1) {
					fileStr.append(String.format("%d %s", Math.round(Float.parseFloat(satinfoData.skewoffset) * 100), satinfoData.kurxlowlocal));
				} else {
					fileStr.append(String.format("%d %s\r\n\r\n", Math.round(Float.parseFloat(satinfoData.skewoffset) * 100), satinfoData.kurxlowlocal));
				}		
			}
			
		}
		
		// The file is named family_identifier_yyyyMMdd_HHmmss.ilf; the identifier is the first of
		// PCU_Serial, ACUMain_Serial and ACUMain_Model that is present, non-empty and not a single
		// space, else "non".
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmss");
		dateStr = sdf1.format(c.getTime());
		String serialStr = "non";
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Serial)
				&& !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial))
				&& !" ".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial))) {
			serialStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
		} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Serial)
				&& !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial))
				&& !" ".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial))) {
			serialStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
		} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Model)
				&& !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model))
				&& !" ".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model))) {
			serialStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
		}
		String logPath = String.format("%s_%s_%s.ilf", nameStr, serialStr, dateStr);
		// saveFile's result picks the success or failure popup.
		if(FileManagerFragment.saveFile(getActivity(), Struct.FILE_DIR.FILE_LOAD_SAT, logPath, fileStr.toString(), false)) {
			((MainActivity)getActivity()).showPopup(getString(R.string.SAVESATLISTSUCCESSMESSAGE));
		} else{
			((MainActivity)getActivity()).showPopup(getString(R.string.SAVESATLISTFAILEDMESSAGE));
		}
	}
	/**
	 * 라이브러리 리스트를 불러온다
	 */
	private void getLibFileList() {
		// Fills fileArr with the names of .ilf files in the Load folder under the root path,
		// sorted by name; a missing folder is created and the list stays empty.
		fileArr.clear();
		
		String dirPath = Const.getRootPath(getActivity()) + "Load/";
		File directory = new File(dirPath);
		if(directory.exists()){
			File[] dirArr = directory.listFiles();
			for(File dir : dirArr){
				String path = dir.getAbsolutePath();
				if(Utils.pathExtension(path).equals("ilf")){
					fileArr.add(dir.getName());
				}
			}
			Collections.sort(fileArr);
		} else {
			directory.mkdirs();
		}

	}
	
	/**
	 * 라이브러리에서 파일을 불러온다
	 */
	private void loadFromLibrary() {
		// Reads the file already chosen in LoadLibraryParsing. The heading must exist with
		// LIBRARY_STRUCTURE equal to this app's value and a positive Num_Satellite, or an error
		// popup is shown and the list is left as it was.
		libDic.clear();
		DataMap headDic = LoadLibraryParsing.sharedInstance(getActivity()).readHeadingInfo();
		ULog.e(TAG, "headDic : " + headDic);
		if (!headDic.hasValue(DataMap.KEY.Library_Structure) 
				|| Integer.parseInt(headDic.stringValue(DataMap.KEY.Library_Structure)) != MainApplication.defValue.LIBRARY_STRUCTURE) {
			((MainActivity)getActivity()).showErrorPopup(R.string.ERRORTITLE, R.string.OPENLIBRARYFAILEDMESSAGE);
		} else {
			// libDic becomes the heading map here, before the count check, so a file that fails
			// that check leaves libDic holding only the heading.
			libDic = headDic;
			DataMap commonDic = LoadLibraryParsing.sharedInstance(getActivity()).readCommonInfo();
			ULog.e(TAG, "commonDic : " + commonDic);
			if (!headDic.hasValue(DataMap.KEY.Num_Satellite) || Integer.parseInt(headDic.stringValue(DataMap.KEY.Num_Satellite)) <= 0) {
				((MainActivity)getActivity()).showErrorPopup(R.string.ERRORTITLE, R.string.LOADLIBRARYFAILEDMESSAGE);
			} else {
				libDic.putAll(commonDic);
				ULog.e(TAG, "libDic : " + libDic);
				int satCount = Integer.parseInt(headDic.stringValue(DataMap.KEY.Num_Satellite));
				ULog.e(TAG, "satCount : " + satCount);
				ArrayList<SatInfo> arr = new ArrayList<SatInfo>();
				// Satellites are read by position and null results are skipped, so fewer rows than
				// Num_Satellite may appear.
				for (int i = 0; i < satCount; i++) {
					SatInfo satinfoData = LoadLibraryParsing.sharedInstance(getActivity()).readSatInfo(i);
					
					if (satinfoData != null) {
						arr.add(satinfoData);
					} else {
						ULog.e(TAG, i + " is nil");
					}
				}			
				Collections.sort(listArr, MainActivity.satInfoComparator);
				selectSatInfoData = null;
				listArr.clear();
				listArr.addAll(arr);
				findSatAngle();
				reloadData();
				// A library list can be uploaded and edited but not tracked, so load stays off
				// while upload (except on T240CKU) and delete are enabled.
				loadSatButton.setEnabled(false);
				Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
				if (mType == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
					uploadButton.setEnabled(false);
				} else {
					uploadButton.setEnabled(true);
				}
				deleteSatButton.setEnabled(true);
				redrawSatellite();
			}
		}
	}
	
	/**
	 * Computes azimuth and elevation of each listed satellite from the observer position and
	 * stores them as two-decimal strings. The position is the antenna's GPS reply for an antenna
	 * list or the library GPS for a region, and must have four space-separated fields: longitude,
	 * east/west flag, latitude, north/south flag; with any other count nothing changes.
	 */
	private void findSatAngle() {
		String[] ngArr = null;
		if (typeMode == TYPE_VSAT) {
			String ngStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_GPS.code);
			ngArr = ngStr.split(" ");
		} else {
			if (currentTableName.equals("")) {
				String ngStr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_GPS.code);
				ngArr = ngStr.split(" ");
			} else if (currentTableName.equals(TABLE_MAIN)) {
				ngArr = libDic.stringValue(DataMap.KEY.GPS).split(" ");
			}
		}
		
		
		if (ngArr.length !=4) return;
		
		double dLongitude, dLatitude;
		int nEastWest, nNorthSouth;
		double zeta, effective_radius, K;
		String lngStr = (String)ngArr[0];
		String eastStr = (String)ngArr[1];
		String latStr = (String)ngArr[2];
		String northStr = (String)ngArr[3];
		
		// Coordinates arrive as degrees times 100 plus minutes, so dividing by 100 gives degrees
		// with the minutes in the fraction.
		dLongitude = Float.parseFloat(lngStr) / 100;
		dLatitude = Float.parseFloat(latStr) / 100;
		
		nEastWest = Integer.parseInt(eastStr);
		nNorthSouth = Integer.parseInt(northStr);
				
		// convert the minute part to a decimal fraction of a degree
		int extra = (int)(dLatitude * 100) % 100;
		// Integer math turns minutes into hundredths of a degree, truncating: latitude "3750"
		// gives 37.50, extra 50, 50 * 2 / 3 = 33, and the latitude becomes 37.83.
		dLatitude += (double)(extra * 2 / 3) / 100;
		extra = (int)(dLongitude * 100) % 100;
		dLongitude += (double)(extra * 2 / 3) / 100;
		
		for (int i = 0; i < listArr.size(); i++) {
			SatInfo satinfoData = listArr.get(i);
			double dSatLongitude = Float.parseFloat(satinfoData.longitude);	
			Struct.SAT_DEFINE satEast = null;
			if (satinfoData.EW.equals("E")) {
				satEast = Struct.SAT_DEFINE.EAST;
			} else if(satinfoData.EW.equals("W")) {
				satEast = Struct.SAT_DEFINE.WEST;
			}
			// West positions become 0 to 360 east longitudes for both observer and satellite, and
			// the difference is brought into -180 to 180: observer 10 W (350) and satellite 20 E
			// give 330, which becomes -30. An exact zero is replaced by 0.0001.
			double dUserLongitude = dLongitude;
			if (nEastWest == Struct.SAT_DEFINE.WEST.ordinal()) {
				dUserLongitude = 360.0f - dLongitude;
			}
			if (satEast == Struct.SAT_DEFINE.WEST) {
				dSatLongitude = 360.0f - dSatLongitude;
			}
			double dDifflongitude = dUserLongitude - dSatLongitude;
			if (dDifflongitude == 0) {
				dDifflongitude = 0.0001;
			} else if (dDifflongitude > 180) {
				dDifflongitude -= 360;
			} else if(dDifflongitude < -180) {
				dDifflongitude += 360;
			}
			// zeta adjusts the latitude by the FLATNESS constant, psi is the central angle between
			// observer and the point under the satellite, and K is RADIUS_SATELLITE over the
			// effective Earth radius at that latitude.
			zeta = Math.atan((1.0 - LocalizeString.FLATNESS) * (1.0 - LocalizeString.FLATNESS) * Math.tan(LocalizeString.DEG2RAD * dLatitude));
			double psi = Math.acos(Math.cos(zeta) * Math.cos(LocalizeString.DEG2RAD * dDifflongitude));
			
			effective_radius = LocalizeString.RADIUS_EARTH * (1.0 - LocalizeString.FLATNESS * Math.sin(zeta) * Math.sin(zeta));	
			K = LocalizeString.RADIUS_SATELLITE / effective_radius;
			// The base azimuth from acos is placed by hemisphere and side: north adds 180 when the
			// difference is non-negative and uses 180 minus it otherwise; south uses 360 minus it
			// when non-negative and keeps it otherwise.
			float pdAzimuth = (float) (Math.acos(Math.tan(zeta) / Math.tan(psi)) * LocalizeString.RAD2DEG);
			if (nNorthSouth == Struct.SAT_DEFINE.NORTH.ordinal()) {
				if (dDifflongitude >= 0) {
					pdAzimuth += 180.0;
				} else {
					pdAzimuth = (float) (180.0 - pdAzimuth);
				}
			} else {
				if (dDifflongitude >= 0) {
					pdAzimuth = (float) (360.0 - pdAzimuth);
				}
			}
	
			// Satellites below the horizon get a negative elevation, and redrawSatellite skips any
			// whose elevation is not above 0.
			float pdElevation = (float) (Math.atan((Math.cos(psi) * K - 1.0) / (Math.sin(psi) * K)) * LocalizeString.RAD2DEG);
			
			String pdaziStr = String.format("%.2f", pdAzimuth);
			String pdelevStr = String.format("%.2f", pdElevation);
			satinfoData.azimuth = pdaziStr;
			satinfoData.elevation = pdelevStr;
			listArr.set(i, satinfoData);
		}
		
				
	}
	
	/**
	 * Popups are drawn by the activity; this and hidePopup only send MainBroadcastAction with the
	 * PROGRESS_POPUP or HIDE_POPUP type.
	 */
	private void showProgress(String msg){
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
		intent.putExtra("RSC_MSG", msg);
		getActivity().sendBroadcast(intent);
	}
	
	private void hidePopup(){
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Public entry also used by onResume: leaves library mode, drops the selection, disables the
	 * load button and refreshes the antenna data.
	 */
	public void onGetFromACU() {
		isLibrary = false;
		selectSatInfoData = null;
		loadSatButton.setEnabled(false);
		getDataFromACU();
	}
	/**
	 * 업로드 버튼의 enable상태를 변경
	 * @param enable
	 */
	public void setEnableUpload(boolean enable) {
		// T240CKU keeps upload disabled whatever is asked.
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		if (mType == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
			uploadButton.setEnabled(false);
		} else {
			uploadButton.setEnabled(enable);
		}
	}
	/**
	 * 위성삭제버튼의 enable상태를 변경
	 */
	public void setEnableDeleteSat(boolean enable) {
		deleteSatButton.setEnabled(enable);
	}
	/**
	 * ACU에서 데이터를 받아온다
	 */
	private void getDataFromACU() {
		// Only when connected: trims the cached satellite data to the current satellite, whose
		// index is 0, then sends SET_TR_SAT with -1 as its argument through sendMessage.
		if (AntennaMgr.Inst.isConnected() == true) {
			SatInfo satinfoData = null;
			for (int i = 0; i < AntennaMgr.satinfoArr.size(); i++) {
				SatInfo sInfo = AntennaMgr.satinfoArr.get(i);
				
				if (sInfo.index == 0) {
					satinfoData = sInfo;
					break;
				}
			}
			
			AntennaMgr.satinfoArr.clear();
			if (satinfoData != null) {
				AntennaMgr.satinfoArr.add(satinfoData);
			}
			// Each cached reply of these codes is a list of field lists whose first field is a
			// satellite index; it is cut to the entry with index 0, or emptied when no entry has
			// it. A match leaves one entry, which ends the loop since the size is then 1.
			UIF[] uifArr = new UIF[]{
					UIF.UIF_SAT_DVB_INFO, UIF.UIF_SAT_DVB_INFO_C, UIF.UIF_SAT_DVB_INFO_LONG, UIF.UIF_SAT_DVB_INFO_LONG_C,
					UIF.UIF_NBD_INFO, UIF.UIF_NBD_INFO_C, UIF.UIF_SAT_INFO_C_KU, UIF.UIF_SEND_SAT_INFO,
					UIF.UIF_SEND_SAT_INFO_SPARE, UIF.UIF_SEND_TR_INFO, UIF.UIF_SEND_TR_INFO_SPARE,
			};
			for (int i = 0; i < uifArr.length; i++) {
				
				String uifStr = uifArr[i].code;
				
				if (AntennaMgr.Inst.dataMap.hasValue(uifStr)) {
					ArrayList<List> commonArr = (ArrayList<List>) AntennaMgr.Inst.dataMap.listValue(uifStr, List.class);
					
					for (int j = 0; j < commonArr.size(); j++) {					
						List<String> tmpArr = commonArr.get(j);
						if (Integer.parseInt(tmpArr.get(0)) == 0) {
							commonArr.clear();
							commonArr.add(tmpArr);							
							AntennaMgr.Inst.dataMap.put(uifStr, commonArr);
						} else if (j == commonArr.size() - 1) {
							commonArr.clear();
							AntennaMgr.Inst.dataMap.put(uifStr, commonArr);
						}
					}				
				}
			}
								
			String msgStr = String.format("{%s -1}", UIF.UIF_SET_TR_SAT.code);
			msgStr = msgStr + AString.checkSum(msgStr);
			
			ULog.d("LoadSatellite", "msgStr : " + msgStr);
			
			AntennaMgr.Inst.sendMessage(msgStr);	
		}
	}
	
	/**
	 * Set by the handler one second after onResume and cleared in onPause; redrawSatellite draws
	 * only while it is true.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Shows a new antenna satellite list. VSAT: the index-0 entry becomes the current satellite
	 * and is left out of the rows, which are replaced only for an antenna list whose content
	 * differs; that also returns to the satellite list and disables upload and delete. TVRO: on
	 * the antenna list the rows are replaced when different and defaultListArr is seeded once;
	 * while browsing, only defaultListArr is updated, so cancel restores the newest data.
	 */
	private void reloadList(List<SatInfo> satinfoArr) {
		
		if(typeMode == TYPE_VSAT){
			ArrayList<SatInfo> satArr = new ArrayList<SatInfo>();
			satArr.addAll(satinfoArr);
			for(int i = 0; i < satArr.size(); i++){
				SatInfo sInfo = satArr.get(i);							
				if(sInfo.index == 0){
					currentSatInfoData = sInfo; 
					satArr.remove(sInfo);
					break;
				}
			}
	
			if(isLibrary == false){
				if (satArr.equals(listArr) == false) {
					onClose();
					listArr.clear();
					listArr.addAll(satArr);			
					reloadData();					
					setEnableUpload(false);
					setEnableDeleteSat(false);
				}
				redrawSatellite();
				
			}
			Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
	
			
		} else {
			ArrayList<SatInfo> satArr = new ArrayList<SatInfo>(satinfoArr);
			
			if (currentTableName.equals("")) {
				if (AListUtil.equals(satArr, listArr) == false) {
					listArr.clear();
					listArr.addAll(satArr);
					Collections.sort(listArr, MainActivity.satInfoComparator);
					if (defaultListArr.size() == 0) {
						defaultListArr.addAll(listArr);
					}
					reloadData();
				}
				redrawSatellite();
			} else {
				if (AListUtil.equals(satArr, defaultListArr) == false) {
					defaultListArr.clear();
					defaultListArr.addAll(satArr);
					Collections.sort(listArr, MainActivity.satInfoComparator);
					reloadData();
				}
				redrawSatellite();
			}						
			
			// The mode radio follows indexDic's Triple flag on the antenna list and on a region's
			// satellite table; while choosing a continent or region it is left unchanged.
			if (currentTableName.equals("")) {
				boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
				if (tripleType == false) {
					rg_mode.check(R.id.rb_mode_dual);
				} else {
					rg_mode.check(R.id.rb_mode_triple);
				}
			} else if (currentTableName.equals(TABLE_MAIN)) {
				boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
				if (tripleType == false) {
					rg_mode.check(R.id.rb_mode_dual);
				} else {
					rg_mode.check(R.id.rb_mode_triple);
				}
			}
		}
	}
	
	
	
	/**
	 * When MainActivity has an editor fragment, closes the editor menu through a CLOSE_MENU
	 * broadcast and clears isSatInfo. isAdd becomes true only for an antenna list when the editor
	 * was adding or editing and edit is true; it is not reset here.
	 */
	public void removeMenuView(boolean edit) {
		MainActivity mainActivity = (MainActivity)getActivity();
		if (mainActivity.mEditSatelliteFragment != null) {
			ALog.v(TAG, "isLibrary : " + isLibrary);
			if (isLibrary == false && (mainActivity.mEditSatelliteFragment.infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD
					|| mainActivity.mEditSatelliteFragment.infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT)
					&& edit == true) {
				ALog.v(TAG, "Add");
				isAdd = true;
			}
			Intent intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.CLOSE_MENU.ordinal());			
			getActivity().sendBroadcast(intent);
			AntennaMgr.isSatInfo = false;			
		}
	}
	
	/**
	 * Must run while attached because it uses getActivity(); onDetach calls it after
	 * super.onDetach.
	 */
	private void unregisterBroadcastReceiver(){
		getActivity().unregisterReceiver(loadsatelliteBroadcastReceiver);
	}

	/**
	 * Registered on the activity in onAttach and removed in onDetach, so each attach is paired
	 * with one registration.
	 */
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		getActivity().registerReceiver(loadsatelliteBroadcastReceiver, filter);
	}
	
	private class LoadSatelliteBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Broadcasts this fragment sends use the same action and arrive here too; their types fall
		 * to default and are ignored. RELOAD_DATA redisplays AntennaMgr.satinfoArr, and
		 * FIND_SAT_ANGLE recomputes angles without redrawing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if("MainBroadcastAction".equals(intent.getAction())) {
				final Constants.MY_BROADCAST_TYPE enumValue = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				
				switch (enumValue) {
				case RELOAD_DATA: {					
					reloadList(AntennaMgr.satinfoArr);					
					break;
				}
				case FIND_SAT_ANGLE: {
					findSatAngle();
					break;
				}	
				default:
					break;
				}
			}
		}	
	}
	
	/**
	 * Handler() binds to the looper of the thread that creates the fragment; onResume posts a
	 * message to it after one second.
	 */
	private Handler handler = new Handler() {
		// Any message marks the diagram ready, so redrawSatellite may draw from then on.
		@Override
		public void handleMessage(Message msg) {
			isLoaded = true;
		}
	};
}
