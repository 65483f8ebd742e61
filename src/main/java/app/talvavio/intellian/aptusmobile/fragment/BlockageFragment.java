/*
 * Shows the antenna's blockage zones as five editable rows beside a compass, and sends the edited
 * zones back to the antenna. Two parallel lists hold the zones: `list` keeps the values last read
 * from the antenna and `edit` holds the user's changes, both indexed by row position. Zone values
 * are strings in hundredths, entered in whole units and multiplied by 100. Each row also has a
 * shadow sector on the compass, kept in `shadowViewArray`. Angle updates and reloads arrive as
 * broadcasts, registered in onAttach and unregistered in onDetach.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusmobile.view.DegreeTextView;
import app.talvavio.intellian.aptusmobile.view.NeedleView;
import app.talvavio.intellian.aptusmobile.view.ShadowView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the listener for every row's check box, edit fields and editor actions, and for the set
 * button, so each callback finds its row through the R.id.pos tag.
 */
public class BlockageFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, OnMyTextWatcherListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = BlockageFragment.class.getSimpleName();
	
	private Button btn_set;
	private LinearLayout layout_list;
	private RelativeLayout shadow_area;
	private ViewGroup rootAntennaView;
	
	private NeedleView antennaBimView, circleView, shipView, arrowView, sateliteView;
	private DegreeTextView degreeTextView;
	
	private float circleDegree, boatDegree, antennaDegree, sateliteDegree, arrowDegree;
	
	/**
	 * Handles the Blockage_Animating and Ant_Information broadcast types while the fragment is
	 * attached.
	 */
	private BroadcastReceiver blockageBroadcastReceiver = new BlockageBroadcastReceiver();
	
	/**
	 * Text of the field just before the current change; onTextChanged restores it when the new
	 * input is rejected.
	 */
	private String beforeText;
	/**
	 * Zone values as last loaded from the antenna; afterTextChanged compares edits against these
	 * to colour changed fields.
	 */
	public ArrayList<BlockageItem> list = new ArrayList<BlockageFragment.BlockageItem>();
	/**
	 * Zone values being edited, in the same order and size as `list`; onValueSet sends these.
	 */
	public ArrayList<BlockageItem> edit = new ArrayList<BlockageFragment.BlockageItem>();
	
	/**
	 * Set by newInstance and again from the attached activity in onCreateView.
	 */
	private Context mContext;
	/**
	 * One container per row, each holding a single ShadowView as child 0, in the same order as
	 * `edit`.
	 */
	private ArrayList<RelativeLayout> shadowViewArray;
	/**
	 * Heading at the last shadow redraw; drawShadowView redraws only when boatDegree differs from
	 * it, unless forced.
	 */
	private float compareBoatDegree = 0;
	/**
	 * Per row, true until that row's shadow has had its first start angle set, which is offset by
	 * -90 rather than using the heading directly.
	 */
	private ArrayList<Boolean> isFirstInitList;
	
	/**
	 * Stores the context in the new fragment, because onCreateView and the compass and shadow views
	 * build their views with it.
	 */
	public static BlockageFragment newInstance(Context activity) {
		BlockageFragment fragment = new BlockageFragment();
		fragment.mContext = activity;

		return fragment;
	}
	
	/**
	 * Call order matters: layout_list must be found before addSubList adds rows, initData must
	 * fill `edit` first because addSubList reads edit.get(0..4), and the two shadow lists must
	 * exist before rows add to them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		// Overwrites the context from newInstance with the activity the fragment is now attached
		// to.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.frag_blockage, container, false);
		
		rootAntennaView = (ViewGroup) v.findViewById(R.id.main_antena);
		shadow_area = (RelativeLayout) v.findViewById(R.id.shadow_area);
		
		shadowViewArray = new ArrayList<RelativeLayout>();
		isFirstInitList = new ArrayList<Boolean>();
		
		initView(v);
		initData();
		addSubList();
		
		initCompassView();
		return v;
	}
	
	private void initView(View v) {
		layout_list = (LinearLayout) v.findViewById(R.id.layout_list);
		btn_set = (Button) v.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		super.onResume();
		// Clearing the stored heading makes the next animation broadcast redraw the shadows unless
		// the heading is exactly 0.
		compareBoatDegree = 0;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The receiver is registered through the activity here and removed in onDetach, so updates
		// reach the fragment only while it is attached.
		registBroadcastReceiver();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		unregisterBroadcastReceiver();
	}

	/**
	 * Accepts only an optional minus sign and digits, then only 0 to 360, and stores the value in
	 * hundredths in the matching `edit` field; bad input is reverted to beforeText with the cursor
	 * at the end.
	 */
	@Override
	public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
		String candidateString = s.toString();
		if(!Pattern.matches("\\-?\\d*", candidateString)){
			showErrorPopup(R.string.VALUEERRORMESSAGE);
			ed.setText(beforeText);
			ed.setSelection(ed.getText().length());
		} else {
			int value = UString.convertToInt(candidateString);
			// Negative numbers pass the pattern but are rejected here, so a "-" typed into a field
			// is always reverted.
			if ( value < 0 || value > 360){
				showErrorPopup(R.string.VALUEERRORMESSAGE);
				ed.setText(beforeText);
				ed.setSelection(ed.getText().length());
			} else {
				int index = (Integer) ed.getTag(R.id.pos);
				BlockageItem editItem = edit.get(index);
				// Scales to hundredths: typing 45 stores "4500" and typing 360 stores "36000".
				String valueStr = String.format("%d", (int)(AUnitParser.parseFloat(candidateString) * 100.0));
				int id = ed.getId();
				if (id == R.id.ed_az_start){
					editItem.azstart = valueStr;
				} else if (id == R.id.ed_az_end){
					editItem.azend = valueStr;				
				} else if (id == R.id.ed_el){
					editItem.el = valueStr;
				}
			}
		}		
	}

	/**
	 * Runs before onTextChanged, so beforeText holds the last accepted text when a rejected input
	 * must be restored.
	 */
	@Override
	public void beforeTextChanged(EditText ed, CharSequence s) {
		beforeText = s.toString();
	}

	/**
	 * Turns the field red when its stored value differs from the loaded one, for example list
	 * azstart "1000" and typed 15 giving "1500", and black again when the user types the original
	 * value back.
	 */
	@Override
	public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
		int index = (Integer) ed.getTag(R.id.pos);
		BlockageItem listItem = list.get(index);
		BlockageItem editItem = edit.get(index);
		
        int color = MyColor.COLOR_BLACK;
        
        int id = ed.getId();
        
		if (id == R.id.ed_az_start && AUnitParser.parseFloat(editItem.azstart) != AUnitParser.parseFloat(listItem.azstart)) {        	
			color = MyColor.COLOR_RED;
		} else if (id == R.id.ed_az_end && AUnitParser.parseFloat(editItem.azend) != AUnitParser.parseFloat(listItem.azend)) {        	
			color = MyColor.COLOR_RED;
		} else if (id == R.id.ed_el && AUnitParser.parseFloat(editItem.el) != AUnitParser.parseFloat(listItem.el)) {        	
			color = MyColor.COLOR_RED;
		}
		
		ed.setTextColor(color);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText ed = (EditText) v;
		// Runs on both gaining and losing focus; the "0" it writes goes through the text watcher,
		// so the matching `edit` value becomes "0".
		if (ed.getText().length() == 0) {
			ed.setText("0");
		}		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the Done key is consumed; other editor actions go on to the default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
        	Util.closeSoftkeyAndClearFocus(getActivity());
			handled = true;
	    }
		
		return handled;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int index = (Integer) buttonView.getTag(R.id.pos);
		BlockageItem editItem = edit.get(index);
		editItem.checked = isChecked;
		
		// Forced so the colour update runs even when the heading has not changed.
		drawShadowView(true);
	}

	@Override
	public void onClick(View v) {
		Util.closeSoftkeyAndClearFocus(getActivity());
		switch (v.getId()) {
		case R.id.btn_set:
			// Clearing focus from the rows first means no field is still mid-edit when the values
			// are read.
			Util.clearFocus(layout_list);
			onValueSet();	
			break;

		default:
			break;
		}
	}
	
	/**
	 * First checks that no zone has an empty start, end or elevation, showing a popup and sending
	 * nothing if one does, then sends one packet per zone.
	 */
	private void onValueSet(){
		for (int i=0; i<edit.size(); i++){
			BlockageItem item = edit.get(i);
			//valid check
			if (UString.isEmpty(item.azstart) || UString.isEmpty(item.azend) || UString.isEmpty(item.el)){
				((MainActivity) getActivity()).showPopup(getString(R.string.INPUTBLOCKMESSAGE));
				return;
			}
		}
		
		for (int i=0; i<edit.size(); i++){
			BlockageItem item = edit.get(i);
			// Builds a packet such as "{<code> 0 1 1000 4550 9000}" for zone 0 enabled from 10 to
			// 45.5 with elevation 90, and appends the checksum of that text.
			String bkStr = String.format("{%s %d %d %s %s %s}", UIF.UIF_BLOCK_ZONE.code, item.no, item.checked ? 1 : 0, item.azstart, item.azend, item.el);
			bkStr += AString.checkSum(bkStr);
			ULog.e(TAG, "sendPolTest() - packet : " + bkStr);
			AntennaMgr.Inst.send(bkStr);
		}
	}
	
	/**
	 * Fills `list` and `edit` with identical but separate items, so later edits change only
	 * `edit`; a default zone is start 0, end 0, elevation "9000" (90 after the hundredths
	 * scaling), unchecked.
	 */
	private void initData(){
		// In simulation mode five default zones are created, as addSubList needs at least five.
		if (AntennaMgr.isSimulationMode){
			for (int i=0; i<5; i++){
				list.add(new BlockageItem(i , false, "0", "0", "9000"));
				edit.add(new BlockageItem(i , false, "0", "0", "9000"));
			}
			return;
		}
		
		if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_BLOCK_ZONE)) {
			List<List> bkArr = AntennaMgr.Inst.dataMap.listValue(UIF.UIF_BLOCK_ZONE, List.class);
			for (int i=0; i<bkArr.size(); i++){
				List<String> tmpArr = bkArr.get(i);
				// Only entries with exactly five fields (number, enable flag, start, end,
				// elevation) are used; any other entry becomes a default zone at its position.
				if (tmpArr.size() == 5){
					list.add(new BlockageItem(AUnitParser.parseInt(tmpArr.get(0)), AUnitParser.parseBoolean(tmpArr.get(1)), tmpArr.get(2), tmpArr.get(3), tmpArr.get(4)));
					edit.add(new BlockageItem(AUnitParser.parseInt(tmpArr.get(0)), AUnitParser.parseBoolean(tmpArr.get(1)), tmpArr.get(2), tmpArr.get(3), tmpArr.get(4)));
				} else {
					list.add(new BlockageItem(i , false, "0", "0", "9000"));
					edit.add(new BlockageItem(i , false, "0", "0", "9000"));
				}
			}
		} else {
			// With no block-zone data, five default zones are created, as addSubList requires.
			for (int i=0; i<5; i++){
				list.add(new BlockageItem(i , false, "0", "0", "9000"));
				edit.add(new BlockageItem(i , false, "0", "0", "9000"));
			}
		}
	}
	
	private void initCompassView() {
		circleDegree = AntennaMgr.compassRadians;
		boatDegree = AntennaMgr.headRadians;
		antennaDegree = AntennaMgr.aziRadians;
		sateliteDegree = AntennaMgr.satAziRadians;
		// The front arrow is the ship heading plus the antenna offset; notiBlockageAnimation later
		// recomputes it the same way.
		arrowDegree = boatDegree + AntennaMgr.offsetRadians;
		// Matching the current heading means the drawShadowView(false) call in setCircleDisplay
		// below does nothing, as addSubList has already drawn the shadows.
		compareBoatDegree = boatDegree;
		
		
		circleView = new NeedleView(mContext);
		circleView.initView(rootAntennaView, R.drawable.main_compass_bg, 0, 360, 0, 0, false, true, mContext, -1, -1, -1, true);

		sateliteView = new NeedleView(mContext);
		sateliteView.initView(rootAntennaView, R.drawable.load_satellite_satellite, 0, 360, 0, (int) getResources().getDimension(R.dimen.px10), false, true, mContext, (int) getResources().getDimension(R.dimen.px50), (int) getResources().getDimension(R.dimen.px190), 1, true, (int) getResources().getDimension(R.dimen.px104), (int) getResources().getDimension(R.dimen.px400));
		
		shipView = new NeedleView(mContext);
		shipView.initView(rootAntennaView, R.drawable.blockage_compass_ship, 0, 360, 0, 0, false, true, mContext, -1, -1, 2f, true, (int) getResources().getDimension(R.dimen.px103), (int) getResources().getDimension(R.dimen.px314));
		
		// 안테나 이미지 gradient 각도, FRONT 화살푭시 이미지
		arrowView = new NeedleView(mContext);
		arrowView.initView(rootAntennaView, R.drawable.bow_p, 0, 360, 0, 0, false, true, mContext, -1, -1, 1.5f, true, (int) getResources().getDimension(R.dimen.px52), (int) getResources().getDimension(R.dimen.px153));

		// 실제 안테나 돌아가는 방향
		antennaBimView = new NeedleView(mContext);
		antennaBimView.initView(rootAntennaView, R.drawable.main_compass_antenna_signal05_modify, 0, 360, 0, (int) getResources().getDimension(R.dimen.px40), AntennaMgr.Inst.isConnected(), false, mContext, (int) getResources().getDimension(R.dimen.px43), (int) getResources().getDimension(R.dimen.px165), 1, true, (int) getResources().getDimension(R.dimen.px84), (int) getResources().getDimension(R.dimen.px220));

		degreeTextView = new DegreeTextView(mContext);
		degreeTextView.initView(mContext, rootAntennaView, antennaDegree, false);
		setCircleDisplay();
	}
	
	/**
	 * Pushes the stored angles into the needle views and the degree label, then lets
	 * drawShadowView follow any heading change.
	 */
	private void setCircleDisplay() {

		// In mode 0 the compass ring is held at 0; in the other modes it turns to circleDegree.
		if (AntennaMgr.modeIndex == 0) {
			circleView.changeDegree(0);
		} else {
			circleView.setDegree(circleDegree);
		}

		antennaBimView.setDegree(antennaDegree);
		sateliteView.setDegree(sateliteDegree);
		shipView.setDegree(boatDegree);
		
		arrowView.setDegree(arrowDegree);
		drawShadowView(false);
		if (AntennaMgr.Inst.isConnected()) {
			// Mode 1 draws the satellite relative to the ship, so the heading is added back to
			// show the absolute angle as the first value.
			if (AntennaMgr.modeIndex == 1) {
				degreeTextView.setDegreeText(sateliteDegree + AntennaMgr.headRadians, sateliteDegree);
			} else {
				degreeTextView.setDegreeText(sateliteDegree, sateliteDegree);
			}
		} else {
			degreeTextView.setText("");
		}
	}
	
	
	
	/**
	 * Redraws the per-row shadow sectors when the heading has changed since the last draw or when
	 * forced, updating each start angle and colour and adding each container to shadow_area the
	 * first time.
	 */
	private void drawShadowView(boolean force){
		
		if (compareBoatDegree != boatDegree || force){
			ULog.e("shadow", "compareBoatDegree : " + compareBoatDegree + "boatDegree : " + boatDegree + ", force : " + force);
			compareBoatDegree = boatDegree;
			
			// During a rebuild shadowViewArray is shorter than `edit`, so calls made from
			// check-box listeners part way through return here instead of reading missing rows.
			if (edit == null || shadowViewArray.size() != edit.size()){
				return;
			}			
			
			for(int i=0; i<edit.size(); i++){
				BlockageItem editItem = edit.get(i);
				
				// Forced calls only set the first start angle of rows not yet initialised; they
				// never move shadows already placed.
				if (force){
					if (isFirstInitList.get(i)){
						ULog.e("shadow", "############## changeStartAngle at force");
						isFirstInitList.set(i, false);
						ShadowView shadowChild = (ShadowView) shadowViewArray.get(i).getChildAt(0);
						shadowChild.changeStartAngle(compareBoatDegree - (float)90);				
					}				
				} else {
					ULog.e("shadow", "############## changeStartAngle");
					// The first placement uses heading - 90 (heading 30 gives -60); later unforced
					// redraws use the heading itself.
					if (isFirstInitList.get(i)){
						isFirstInitList.set(i, false);
						ShadowView shadowChild = (ShadowView) shadowViewArray.get(i).getChildAt(0);
						shadowChild.changeStartAngle(compareBoatDegree - (float)90);
					} else {
						ShadowView shadowChild = (ShadowView) shadowViewArray.get(i).getChildAt(0);
						shadowChild.changeStartAngle(compareBoatDegree);						
					}
				}
				
				// using getChildAt(0) instead getChildAt(i)
				if (editItem != null){
					// If the row's shadow is already in shadow_area, only its colour is updated
					// from the check box state; otherwise its container is added, so each
					// container is added once.
					boolean isExistView = false;
					for(int j=0; j<shadow_area.getChildCount(); j++){
						if (((RelativeLayout)shadow_area.getChildAt(j)).getChildAt(0) == shadowViewArray.get(i).getChildAt(0)){	
							if (editItem.checked){
								ULog.e("shadow", "checked index : " + i);
								ShadowView shadowChild = (ShadowView) shadowViewArray.get(j).getChildAt(0);
								shadowChild.changeShadowColor(0x30000000);
							} else {
								ULog.e("shadow", "unchecked index : " + i);
								ShadowView shadowChild = (ShadowView) shadowViewArray.get(j).getChildAt(0);
								shadowChild.changeShadowColor(0x10000000);
							}
							isExistView = true;
							break;						
						}
					}
					
					if (!isExistView){
						shadow_area.addView(shadowViewArray.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Inflates exactly five rows into layout_list from edit.get(0..4), binds each to its row index
	 * through R.id.pos, and builds the matching shadow containers, then draws them all.
	 */
	private void addSubList(){
		
		shadow_area.removeAllViews();
		shadowViewArray.clear();
		isFirstInitList.clear();
		
		for (int i=0; i<5; i++){
			BlockageItem editItem = edit.get(i);
			
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_blockage_list, null);
			
			LinearLayout layout_body = (LinearLayout) view.findViewById(R.id.layout_body);
			CheckBox chk_block = (CheckBox)view.findViewById(R.id.chk_block);
			chk_block.setTag(R.id.pos, i);			
			TextView txt_number = (TextView) view.findViewById(R.id.txt_number);

			EditText ed_az_start = (EditText) view.findViewById(R.id.ed_az_start);
			ed_az_start.setTag(R.id.pos, i);
			
			EditText ed_az_end = (EditText) view.findViewById(R.id.ed_az_end);
			ed_az_end.setTag(R.id.pos, i);
			
			EditText ed_el = (EditText) view.findViewById(R.id.ed_el);
			ed_el.setTag(R.id.pos, i);
			
			// Zone numbers are zero-based, so zone 0 is shown as 1.
			txt_number.setText("" + (editItem.no+1));
			chk_block.setChecked(editItem.checked);
			
			String azstartStr;
			// Shows whole units without decimals and other values with two: "4500" becomes "45"
			// and "4550" becomes "45.50".
			if ((UString.convertToInt(editItem.azstart) % 100) == 0) {
				azstartStr = String.format("%d", UString.convertToInt(editItem.azstart) / 100);
			} else {
				azstartStr = String.format("%.2f", UString.convertToDouble(editItem.azstart) / 100f);
			}			
			ed_az_start.setText(azstartStr);
			
			String azendStr;
			if ((UString.convertToInt(editItem.azend) % 100) == 0) {
				azendStr = String.format("%d", UString.convertToInt(editItem.azend) / 100);
			} else {
				azendStr = String.format("%.2f", UString.convertToDouble(editItem.azend) / 100f);
			}
			ed_az_end.setText(azendStr);
			
			String elStr;
			// An empty elevation is shown as 90.
			if (UString.isEmpty(editItem.el)) {
				elStr = "90";
			} else if((UString.convertToInt(editItem.el) % 100) == 0){
				elStr = String.format("%d", UString.convertToInt(editItem.el) / 100);
			} else {
				elStr = String.format("%.2f", UString.convertToDouble(editItem.el) / 100f);
			}
			ed_el.setText(elStr);
			
			// Alternates row backgrounds between even and odd rows.
			if (i%2 == 0){
				layout_body.setBackgroundResource(R.drawable.blockage_list_white);
			} else {
				layout_body.setBackgroundResource(R.drawable.blockage_list_sky);
			}
						
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			int toppadding = ((MainActivity) getActivity()).getDimSize(R.dimen.px8);
			int leftpadding = ((MainActivity) getActivity()).getDimSize(R.dimen.px5);
			
			view.setPadding(leftpadding, toppadding, leftpadding, toppadding);
			
			layout_list.addView(view, lp);
			
			// The listener is attached after setChecked above, so filling the row does not trigger
			// onCheckedChanged.
			chk_block.setOnCheckedChangeListener(this);
			
			Util.setAllAddTextChangedListener(view, this);
			Util.setAllOnFocusChangeListener(view, this);
			Util.setAllOnEditorActionListener(view, this);
			
			RelativeLayout shadowParent = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			shadowParent.setLayoutParams(params);
			
			if (editItem.checked){
				// Start and sweep are in whole units by integer division: start "1000" and end
				// "4550" give start 10 and sweep 45 - 10 = 35.
				shadowParent.addView(new ShadowView(mContext, UString.convertToInt(editItem.azstart) / 100, UString.convertToInt(editItem.azend) / 100 - UString.convertToInt(editItem.azstart) / 100 , 1, 0x30000000));
			} else {
				shadowParent.addView(new ShadowView(mContext, UString.convertToInt(editItem.azstart) / 100, UString.convertToInt(editItem.azend) / 100 - UString.convertToInt(editItem.azstart) / 100 , 1, 0x10000000));
			}
			shadowViewArray.add(shadowParent);
			isFirstInitList.add(true);
			
			
		}
		
		// Forced so each new shadow gets its first start angle and is added to shadow_area even if
		// the heading has not changed.
		drawShadowView(true);
		
	}
	
	/**
	 * Rebinds the rows already in layout_list to the current `edit` values and rebuilds all shadow
	 * containers; it expects one existing row per entry in `edit`.
	 */
	private void refreshSubList(){
		
		shadow_area.removeAllViews();
		shadowViewArray.clear();
		isFirstInitList.clear();
		
		ULog.e(TAG, "############### edit : " + edit);
		
		if (edit == null){
			return;
		}
		
		for (int i=0; i<edit.size(); i++){
			BlockageItem editItem = edit.get(i);
			BlockageItem item = list.get(i);
			ULog.e(TAG, "############### editItem : " + editItem);
			
			if (editItem != null){
				// Rows are reused by position rather than inflated again, so row i must already
				// exist from addSubList.
				View view = layout_list.getChildAt(i);
				
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_body);
				CheckBox chk_block = (CheckBox)view.findViewById(R.id.chk_block);
				TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
				EditText ed_az_start = (EditText) view.findViewById(R.id.ed_az_start);
				EditText ed_az_end = (EditText) view.findViewById(R.id.ed_az_end);
				EditText ed_el = (EditText) view.findViewById(R.id.ed_el);
				
				
				
				txt_number.setText("" + (editItem.no+1));
				// This row's check-box listener is attached, so a changed state calls
				// onCheckedChanged, whose forced redraw stops at the size check in drawShadowView
				// until the rebuild is done.
				chk_block.setChecked(editItem.checked);		
				
				String azstartStr;
				if ((UString.convertToInt(editItem.azstart) % 100) == 0) {
					azstartStr = String.format("%d", UString.convertToInt(editItem.azstart) / 100);
				} else {
					azstartStr = String.format("%.2f", UString.convertToDouble(editItem.azstart) / 100f);
				}			
				ed_az_start.setText(azstartStr);
				
				String azendStr;
				if ((UString.convertToInt(editItem.azend) % 100) == 0) {
					azendStr = String.format("%d", UString.convertToInt(editItem.azend) / 100);
				} else {
					azendStr = String.format("%.2f", UString.convertToDouble(editItem.azend) / 100f);
				}
				ed_az_end.setText(azendStr);
				
				String elStr;
				if (UString.isEmpty(editItem.el)) {
					elStr = "90";
				} else if((UString.convertToInt(editItem.el) % 100) == 0){
					elStr = String.format("%d", UString.convertToInt(editItem.el) / 100);
				} else {
					elStr = String.format("%.2f", UString.convertToDouble(editItem.el) / 100f);
				}
				ed_el.setText(elStr);
				
				RelativeLayout shadowParent = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				shadowParent.setLayoutParams(params);
				
				if (editItem.checked){
					shadowParent.addView(new ShadowView(mContext, UString.convertToInt(editItem.azstart) / 100, UString.convertToInt(editItem.azend) / 100 - UString.convertToInt(editItem.azstart) / 100 , 1, 0x30000000));
				} else {
					shadowParent.addView(new ShadowView(mContext, UString.convertToInt(editItem.azstart) / 100, UString.convertToInt(editItem.azend) / 100 - UString.convertToInt(editItem.azstart) / 100 , 1, 0x10000000));
				}
				shadowViewArray.add(shadowParent);
				isFirstInitList.add(true);
			}
		}
		
		// Draws the rebuilt shadows once all rows are in shadowViewArray.
		drawShadowView(true);
		
	}
	
	
	
	/**
	 * Listens for the same action that showErrorPopup sends, so the fragment also receives its own
	 * error broadcasts and ignores them in the default case.
	 */
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		
		getActivity().registerReceiver(blockageBroadcastReceiver, filter);
	}

	private void unregisterBroadcastReceiver() {
		getActivity().unregisterReceiver(blockageBroadcastReceiver);
	}
	
	/**
	 * Reloads the zones from the antenna data into the existing `list` and `edit` entries, then
	 * refreshes the rows; it replaces entries and never adds any, so each zone number must already
	 * be a valid index.
	 */
	public void initializeData(){
		if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_BLOCK_ZONE.code)) {
			ArrayList<List> bkArr = (ArrayList<List>) AntennaMgr.Inst.dataMap.listValue(UIF.UIF_BLOCK_ZONE.code, List.class);
			
			for (int i=0; i<bkArr.size(); i++){
				List<String> tmpArr = bkArr.get(i);
				
				ULog.e(TAG, "array : " + tmpArr.toString());
				
				if (tmpArr.size() == 5){
					// Places the zone at the index given by its own number, with enable flag "1"
					// read as checked and any other value as unchecked.
					list.set(UString.convertToInt(tmpArr.get(0)), new BlockageItem(UString.convertToInt(tmpArr.get(0)), UString.convertToInt(tmpArr.get(1)) == 1, tmpArr.get(2), tmpArr.get(3), tmpArr.get(4)));
					edit.set(UString.convertToInt(tmpArr.get(0)), new BlockageItem(UString.convertToInt(tmpArr.get(0)), UString.convertToInt(tmpArr.get(1)) == 1, tmpArr.get(2), tmpArr.get(3), tmpArr.get(4)));
					
				} else {
					// An entry without five fields resets the zone at its list position to the
					// defaults.
					list.set(i , new BlockageItem(i , false, "0", "0", "9000"));
					edit.set(i , new BlockageItem(i , false, "0", "0", "9000"));
				}
			}
		} else {
			// With no block-zone data, all five zones are reset, which needs `list` and `edit` to
			// hold at least five entries.
			for (int i=0; i<5; i++){
				list.set(i , new BlockageItem(i , false, "0", "0", "9000"));
				edit.set(i , new BlockageItem(i , false, "0", "0", "9000"));
			}
		}
		
		refreshSubList();
	}

	/**
	 * Works out compass, heading, antenna and satellite angles for the current display mode,
	 * brings each into 0 to 360, stores them and redraws the compass.
	 */
	private void notiBlockageAnimation(){
		float compass = 0f;
		float head = 0f;
		float azimuth = 0f;
		float satAzimuth = 0f;
		// Mode 0 keeps north up with the ring fixed, mode 1 keeps the ship up by turning the ring
		// and satellite by minus the heading, and mode 2 offsets all angles by the compass value;
		// any other mode leaves every angle at 0.
		if (AntennaMgr.modeIndex == 0) {
			
			AntennaMgr.compassRadians = 0;
			if (AntennaMgr.isUpdatingLoc){
				AntennaMgr.isUpdatingLoc = false;
			}
			compass = 0;
			head = AntennaMgr.headRadians;
			satAzimuth = AntennaMgr.satAziRadians;
			
			// When the AbsoluteAZ entry holds the text "-- -- --", the antenna offset is added to
			// the antenna angle as well.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --")) {
				azimuth = head + AntennaMgr.aziRadians + AntennaMgr.offsetRadians;
			} else {
				azimuth = head + AntennaMgr.aziRadians;
			}
			
		} else if (AntennaMgr.modeIndex == 1) {
			AntennaMgr.compassRadians = 0;
			if (AntennaMgr.isUpdatingLoc){
				AntennaMgr.isUpdatingLoc = false;
			}
			// With the ship fixed at 0, the ring turns the other way: heading 30 puts the compass
			// at -30, which is stored as 330.
			compass = -AntennaMgr.headRadians;
			head = 0;
			satAzimuth = AntennaMgr.satAziRadians - AntennaMgr.headRadians;

			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --")) {
				azimuth = head + AntennaMgr.aziRadians + AntennaMgr.offsetRadians;
			} else {
				azimuth = head + AntennaMgr.aziRadians;
			}
			
		} else if (AntennaMgr.modeIndex == 2) {
			boolean isUpdatingLoc = AntennaMgr.isUpdatingLoc;
			
			compass = AntennaMgr.compassRadians;
			head = compass + AntennaMgr.headRadians;
			satAzimuth = compass + AntennaMgr.satAziRadians;	

			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --")) {
				azimuth = head + AntennaMgr.aziRadians + AntennaMgr.offsetRadians;
			} else {
				azimuth = head + AntennaMgr.aziRadians;
			}
		}
		
		// A single 360 correction brings values from -360 up to 720 into 0 to 360; for example -30
		// becomes 330 and 400 becomes 40.
		if (compass < 0) { compass += 360; } else if (compass >= 360) { compass -= 360; }
		if (head < 0) { head += 360; } else if (head >= 360) { head -= 360; }
		if (azimuth < 0) { azimuth += 360; } else if (azimuth >= 360) { azimuth -= 360; }
		if (satAzimuth < 0) { satAzimuth += 360; } else if (satAzimuth >= 360) { satAzimuth -= 360; }
		
		circleDegree = compass;
		boatDegree = head;
		sateliteDegree = satAzimuth;
		// Uses the already wrapped heading, so the arrow angle itself may go past 360.
		arrowDegree = boatDegree + AntennaMgr.offsetRadians;
		antennaDegree = azimuth;
		
		setCircleDisplay();
	}
	
	/**
	 * Antenna information broadcasts only rebind the rows and shadows to the current `edit`
	 * values; they do not reload data.
	 */
	private void notiAntInformation(){
		refreshSubList();
	}

	private class BlockageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "MainBroadcastAction") {
				// The broadcast type is read from the "TYPE" int extra and converted with the
				// enum's valueOf.
				Constants.MY_BROADCAST_TYPE type = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				switch (type) {
				
				case Blockage_Animating:
					notiBlockageAnimation();
					break;
					
				case Ant_Information:
					notiAntInformation();
					break;

				default:
					break;
				}
			}
		}
	}
	
	private void showErrorPopup(int rscId){
		Intent intent = new Intent("MainBroadcastAction");
		// Sends the popup request as a broadcast with the ERROR_POPUP ordinal and the message
		// resource id, for whichever receiver handles that type.
		intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		intent.putExtra("RSC_ID", rscId);
		getActivity().sendBroadcast(intent);
	}
	
	
	/**
	 * One blockage zone; `no` is zero-based and the angle strings are in hundredths, for example
	 * "9000" for 90.
	 */
	public static class BlockageItem{
		
		public int no;
		/** enable 1 or disable 0 */
		public boolean checked;
		public String azstart, azend, el;
		
		public BlockageItem(){
			
		}
		
		public BlockageItem(int no, boolean check, String azstart, String azend, String el){
			this.no = no;
			this.checked = check;
			this.azstart = azstart;
			this.azend = azend;
			this.el = el;
		}

		@Override
		public String toString() {
			return "BlockageItem [no=" + no + ", azstart=" + azstart + ", azend=" + azend + ", el=" + el + ", checked=" + checked + "]";
		}
	}


}
