/*
 * Shows the antenna's diagnostic items from the shared AntennaMgr.diagnosticArr as a snake-shaped
 * grid, three items per list row, and drives a diagnosis run. Buttons select all, clear, save, or
 * start a run. A broadcast receiver passes each per-item report to notiCheckDiagnostic, which
 * sends the next checked item when only some items were chosen. The isDiagnosting flag is shared
 * by every handler and blocks edits while a run is active. onCreateView must build the views and
 * adapter before onResume calls initDisplay, which uses both.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.Constants.MY_BROADCAST_TYPE;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct.DIAGNOSIS_RESULT;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.VSAT_DIAGNOSIS;
import com.talvavio.network.define.UIF;

public class DiagnosticFragment extends Fragment implements OnClickListener	{
	private static final String TAG = DiagnosticFragment.class.getSimpleName();
	/**
	 * Return codes of checkDiagnostic: no counted item checked, every counted item checked, or a
	 * mix. checkDiagnostic returns -1 when no item is counted at all, for example on an empty
	 * list, and then no branch in onDiagnostic acts.
	 */
	private static final int DIAGNOSIS_ALL_OFF = 0;
	private static final int DIAGNOSIS_ALL_ON = 1;
	private static final int DIAGNOSIS_CHOICE = 2;
	
	private Context mContext;
	private Button btn_select_all, btn_all_clear, btn_save_result, btn_diagnostic;
	private ListView lv_list;

	/**
	 * Created in setAdapterView during onCreateView; initDisplay, onStatusClear and
	 * notiCheckDiagnostic call notifyDataSetChanged on it, so they must not run before the view
	 * exists.
	 */
	private ListAdapter mListAdapter = null;
	/**
	 * True while a run is in progress; select-all, clear, save, item toggles and a new start show
	 * a popup instead of acting. It is set when a command is sent or a report arrives, and cleared
	 * when a CLEAR report arrives or checkNextDiagnostic finds nothing left.
	 */
	public boolean isDiagnosting;
	/**
	 * Set by onSaveResult before it asks the activity to save; nothing here resets it except
	 * initView.
	 */
	public boolean isSaveResult;
	
	/**
	 * The context is kept per instance. The adapter builds its inflater from the attached activity.
	 */
	public static DiagnosticFragment newInstance(Context pActivity)	{
		DiagnosticFragment fragment = new DiagnosticFragment();
		fragment.mContext = pActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.frag_disagnostic, container, false);

		// initView must run first because setAdapterView attaches the adapter to lv_list, which
		// initView looks up.
		initView(v);
		setAdapterView();
		return v;
	}

	private void initView(View v) {
		lv_list = (ListView)v.findViewById(R.id.lv_list);
		btn_select_all = (Button)v.findViewById(R.id.btn_select_all);
		btn_all_clear = (Button)v.findViewById(R.id.btn_all_clear);
		btn_save_result = (Button)v.findViewById(R.id.btn_save_result);
		btn_diagnostic = (Button)v.findViewById(R.id.btn_diagnostic);
		
		btn_select_all.setOnClickListener(this);
		btn_all_clear.setOnClickListener(this);
		btn_save_result.setOnClickListener(this);
		btn_diagnostic.setOnClickListener(this);
		
		// Both flags reset on every view creation; initDisplay sets isDiagnosting back to true if
		// the device still reports a diagnosis in progress.
		isDiagnosting = false;
		isSaveResult = false;
	}

	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		super.onResume();
		// The list is re-synced with the device state each time the fragment comes back to the
		// front.
		initDisplay();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The receiver lives from attach to detach, so reports are also handled while the fragment
		// has no view.
		registBroadcastReceiver();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		unregisterBroadcastReceiver();
	}

	/**
	 * A single receiver instance is kept so the same object can be unregistered in onDetach.
	 */
	private BroadcastReceiver diagnosticBroadcastReceiver = new MessageBroadcastReceiver();
	private class MessageBroadcastReceiver extends BroadcastReceiver	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction() == "MainBroadcastAction")	{
				// Only the Diagnosis_Check type is handled; its INDEX extra is the list position
				// of the reported item, -1 when absent.
				MY_BROADCAST_TYPE type = MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				switch (type)	{
				case Diagnosis_Check:
					int index = intent.getIntExtra("INDEX", -1);
					notiCheckDiagnostic(index);
					break;
				default:
					break;	
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_all:
			// Marks every item, hidden ones included, as READY and checked; checkDiagnostic
			// ignores the model's excluded items, so checking them does not change its status.
			if(isDiagnosting == false)	{
				for(DiagnosticInfo info : AntennaMgr.diagnosticArr)	{
					info.setResult(DIAGNOSIS_RESULT.DIAGNOSIS_READY);
					info.setChecked(true);
				}
				mListAdapter.notifyDataSetChanged();
			}
			else
				((MainActivity)getActivity()).showPopup(getString(R.string.ISDIAGNOSTICMODEMESSAGE));
			break;
		case R.id.btn_all_clear:
			if(isDiagnosting == false)	{
				// Resets the list, drops the stored error and diagnosis-send entries, turns off
				// the activity's error button, then tells the device to clear its results.
				onStatusClear();
				AntennaMgr.Inst.dataMap.remove(DataMap.KEY.Dianostic_Error);
				AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS);
				((MainActivity)getActivity()).layout_signal.setErrorButton(false);
				AntennaMgr.Inst.sendDiagnosisClear();
			}
			else {
				((MainActivity)getActivity()).showPopup(getString(R.string.ISDIAGNOSTICMODEMESSAGE));
			}
			break;
		case R.id.btn_save_result:
			onSaveResult();
			break;
		case R.id.btn_diagnostic:
			onDiagnostic();
			break;
		default:
			break;
		}
	}

	/**
	 * Saving is delegated to MainActivity and refused during a run.
	 */
	private void onSaveResult()	{
		if(isDiagnosting == false)	{
			isSaveResult = true;

			((MainActivity)getActivity()).saveDiagnosticResult();
		}
		else	{
			((MainActivity)getActivity()).showPopup(getString(R.string.ISDIAGNOSTICMODEMESSAGE));
		}
	}
	
	/**
	 * Starts a run, only when the antenna is in setup mode and no run is active. TVRO models that
	 * are T240CKU or at least S80 in MODEL_TYPES order, and all VSAT models, use the per-item
	 * selection; other TVRO models send a single TVRO diagnosis when Constants.isTVRO is set. A
	 * model type that is neither TVRO nor VSAT starts nothing.
	 */
	private void onDiagnostic()	{
		int checkStatus;
		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
		
		if(AntennaMgr.Inst.isAntSetupMode()){
			ULog.d(TAG, "isDiagnosting : " + isDiagnosting);
			if(isDiagnosting == false)	{
				// The previous diagnosis-send entry is removed before a new command goes out.
				AntennaMgr.Inst.dataMap.remove(UIF.UIF_SEND_DIAGNOSIS);
				if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO)	{
					// The null check keeps ordinal() from being called on an unknown model; a null
					// type falls to the single TVRO branch.
					if (type == MODEL_TYPES.MODEL_SERIES_T240CKU ||
							type != null && type.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()) {
						checkStatus = checkDiagnostic();
						ULog.d(TAG, "checkStatus : " + checkStatus);
						// When every selectable item is checked, one all-on command runs the full
						// set on the device. When some are checked, only the first checked item shown is
						// sent here; later ones are chained from notiCheckDiagnostic. ALL_OFF
						// sends nothing.
						if(checkStatus == DIAGNOSIS_ALL_ON)	{
							isDiagnosting = true;
							AntennaMgr.Inst.sendDiagnosisVSATAllOn();
						}
						else if(checkStatus == DIAGNOSIS_ALL_OFF)	{
							
						}
						else if(checkStatus == DIAGNOSIS_CHOICE)	{
							for(DiagnosticInfo dinfo : AntennaMgr.diagnosticArr)	{
								if(dinfo.isChecked() == true && dinfo.isVisible())	{
									isDiagnosting = true;
									AntennaMgr.Inst.sendNextDiagnostic(dinfo.getIndex());
									break;
								}
							}
						}
					} 
					else {
						if(Constants.isTVRO)	{
							isDiagnosting = true;
							AntennaMgr.Inst.sendDiagnosisTVRO();
						}					
					}
				}
				else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT)	{
					// VSAT models skip the model check and go straight to the checked-item logic
					// described for the TVRO branch above.
					checkStatus = checkDiagnostic();
					ULog.d(TAG, "checkStatus : " + checkStatus);
					if(checkStatus == DIAGNOSIS_ALL_ON)	{
						isDiagnosting = true;
						AntennaMgr.Inst.sendDiagnosisVSATAllOn();
					}
					else if(checkStatus == DIAGNOSIS_ALL_OFF)	{
						
					}
					else if(checkStatus == DIAGNOSIS_CHOICE)	{
						for(DiagnosticInfo dinfo : AntennaMgr.diagnosticArr)	{
							if(dinfo.isChecked() == true && dinfo.isVisible())	{
								isDiagnosting = true;
								AntennaMgr.Inst.sendNextDiagnostic(dinfo.getIndex());
								break;
							}
						}
					}
				}
			}
			else
				((MainActivity)getActivity()).showPopup(getString(R.string.ISDIAGNOSTICMODEMESSAGE));
		} 
		else{
			((MainActivity)getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));				
		}
	}

	/**
	 * Fills the list through the activity on first use, then either resets item states or resumes
	 * the running mode.
	 */
	private void initDisplay() {
		if(AntennaMgr.diagnosticArr.size() == 0)	{
			((MainActivity)getActivity()).addDiagnosticInfo();
		}

		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
		// Same model test as the single-TVRO branch of onDiagnostic; hiding select-all also
		// disables per-item toggling, since getView only attaches click listeners while that
		// button is visible.
		if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO &&
				type != MODEL_TYPES.MODEL_SERIES_T240CKU && 
				(type == null || type.ordinal() < MODEL_TYPES.MODEL_SERIES_S80.ordinal())	&&
				Constants.isTVRO) {
			btn_select_all.setVisibility(View.GONE);
		}
		
		// With no run on the device, every result except FAILED goes back to READY, so failures
		// stay shown after returning; all checks are cleared.
		if(AntennaMgr.Inst.isAntDiagnostic() == false)	{
			for(int i=0;i<AntennaMgr.diagnosticArr.size();i++)	{
				DiagnosticInfo info = AntennaMgr.diagnosticArr.get(i);
				if(info.getResult() != DIAGNOSIS_RESULT.DIAGNOSIS_FAILED)
					info.setResult(DIAGNOSIS_RESULT.DIAGNOSIS_READY);
				info.setChecked(false);
			}
			mListAdapter.notifyDataSetChanged();
		}
		else {
			setBeforeStatus();
		}
	}
	
	/**
	 * Only marks the run as active; the item results already in the shared list are shown as they
	 * are.
	 */
	private void setBeforeStatus()	{
		isDiagnosting = true;
	}
	
	/**
	 * Unlike initDisplay, this also resets FAILED items to READY.
	 */
	private void onStatusClear()	{
		for(int i=0;i<AntennaMgr.diagnosticArr.size();i++)	{
			DiagnosticInfo info = AntennaMgr.diagnosticArr.get(i);
			info.setResult(DIAGNOSIS_RESULT.DIAGNOSIS_READY);
			info.setChecked(false);
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Advances a multi-item run after item `index` reports. It sends the first later item, short
	 * of the hidden "End" entry, that is still READY and checked, waiting 500 ms first; the sleep
	 * blocks the calling thread. When none is found, the run ends and every remaining READY item
	 * from `index` on is marked CLEAR.
	 */
	private void checkNextDiagnostic(int index) {
		int size = AntennaMgr.diagnosticArr.size();
		// The loop stops before the last list position, so that entry is never sent from here.
		// With 10 items and index 3, positions 3 to 8 are examined; the first READY, checked one
		// is sent by its own getIndex, not by its position. Visibility is not checked here.
		for(int i=index;i<size-1;i++)	{
			DiagnosticInfo info = AntennaMgr.diagnosticArr.get(i);
			if(info.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY
					&&  info.isChecked())	{
				try {	Thread.sleep(500);	} 
				catch (InterruptedException e) {	}
				AntennaMgr.Inst.sendNextDiagnostic(info.getIndex());
				return;
			}
		}

		// Ending the run: items that were never reached, from the reported position to the end,
		// including the last entry, become CLEAR rather than staying READY.
		isDiagnosting = false;
		for(int i=index;i<AntennaMgr.diagnosticArr.size();i++)	{
			DiagnosticInfo dbefore = AntennaMgr.diagnosticArr.get(i);
			if(dbefore.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)
				dbefore.setResult(DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR);
		}
	}
	
	/**
	 * Classifies the current selection. Which items count depends on the model. From V240C through
	 * T240CKU in MODEL_TYPES order, subreflector, receiver and encoder CL are ignored. From S80
	 * onward only the home sensor is ignored. Otherwise subreflector and receiver are ignored.
	 * Example: six counted items, two checked, gives CHOICE; six counted, none checked, gives
	 * ALL_OFF.
	 */
	private int checkDiagnostic() {
		int status = -1;
		boolean checkon = false;
		boolean checkoff = false;
		
		MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		
		for(DiagnosticInfo info : AntennaMgr.diagnosticArr)	{
			int index = info.getIndex();
			// Items are matched by comparing getIndex with VSAT_DIAGNOSIS ordinals, so list
			// entries' indexes must follow that enum's order.
			if(type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
					type.ordinal() <= MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal())	{
				if(index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal() ||
						index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal() ||
						index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ENCODER_CL.ordinal()) {
						} 
				else {
					if(info.isChecked())		checkon = true;
					else						checkoff = true;
				}
			} 
			else {
				if(type.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()) 	{
					if(index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_HOMESENSOR.ordinal()) ;
					else						
					{
						if(info.isChecked())		checkon = true;
						else						checkoff = true;
					}
				} 
				else	{
					if(index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal() ||
							index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()) ;
					else	{
						if(info.isChecked())		checkon = true;
						else						checkoff = true;
					}
				}
			}
		}
		
		// Any counted checked item sets checkon, any counted unchecked item sets checkoff; the two
		// flags together pick the status.
		if(checkon == true && checkoff == false)	status = DIAGNOSIS_ALL_ON;
		else if(checkon == false && checkoff == true)	status = DIAGNOSIS_ALL_OFF;
		else if(checkon == true && checkoff == true)	status = DIAGNOSIS_CHOICE;
		
		return status;
	}

	private void setAdapterView() {
		// The inflater comes from the attached activity, so this must run after attachment.
		mListAdapter = new ListAdapter(getActivity());
		lv_list.setAdapter(mListAdapter);
	}
	
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");

		getActivity().registerReceiver(diagnosticBroadcastReceiver, filter);
	}
	
	private void unregisterBroadcastReceiver() {
		getActivity().unregisterReceiver(diagnosticBroadcastReceiver);
	}
	
	/**
	 * Holds one row's views: three item cells, the two arrows between them, and the left and right
	 * down-connectors to the next row.
	 */
	private class ViewHolder	{
		public RelativeLayout layout_first, layout_second, layout_third;
		public RelativeLayout layout_left, layout_right;
		public TextView txt_first, txt_second, txt_third;
		public ImageView chk_first, chk_second, chk_third;
		public ImageView img_first, img_second, img_left, img_right;
	}

	/**
	 * Handles one item report. It first marks the fragment as running, then acts on the result
	 * already stored at that position. CLEAR ends the run. TESTING only refreshes the list. Any
	 * other result, in a CHOICE selection, chains the next checked item; ALL_ON runs as one device
	 * command, so nothing is sent. An index at or past the list size only triggers a redraw.
	 */
	public void notiCheckDiagnostic(int index)	{
		isDiagnosting = true;
		
		if(index < AntennaMgr.diagnosticArr.size())	{
			DiagnosticInfo dinfo = AntennaMgr.diagnosticArr.get(index);
			if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR)	{
				isDiagnosting = false;
			}
			else {
				if(dinfo.getResult() != DIAGNOSIS_RESULT.DIAGNOSIS_TESTING) {
					int checkStatus = checkDiagnostic();
					if(checkStatus == DIAGNOSIS_ALL_ON)	{
						
					}
					else if(checkStatus == DIAGNOSIS_ALL_OFF)	{
						
					}
					else if(checkStatus == DIAGNOSIS_CHOICE)	{
						checkNextDiagnostic(index);
					}
				}		
			}
		}
		
		// Redraws in every case so the new result and arrow states appear.
		mListAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Lays out the shared list three items per row, left to right on even rows and right to left
	 * on odd rows, so the items form one continuous snaking path.
	 */
	private class ListAdapter extends BaseAdapter	{
		private LayoutInflater inflater;

		public ListAdapter(Context context)	{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Rows are the item count divided by three, rounded up: 10 items give 3 full rows plus
			// 1 partial row, so 4.
			int count = 0;
			
			if (AntennaMgr.diagnosticArr != null) {
				count += AntennaMgr.diagnosticArr.size() / 3;
				if (AntennaMgr.diagnosticArr.size() % 3 != 0) {
					count++;
				}
			}
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built directly from AntennaMgr.diagnosticArr by position, so no item object
			// is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row gets its holder here; it is stored as the tag at the end of getView, so
			// recycled rows reuse it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_diagnostic_list, parent, false);				
				
				viewHolder = new ViewHolder();
				viewHolder.layout_first = (RelativeLayout) convertView.findViewById(R.id.layout_first);
				viewHolder.chk_first = (ImageView) convertView.findViewById(R.id.chk_first);
				viewHolder.txt_first = (TextView)convertView.findViewById(R.id.txt_first);
				viewHolder.img_first = (ImageView) convertView.findViewById(R.id.img_first);
				viewHolder.layout_second = (RelativeLayout) convertView.findViewById(R.id.layout_second);
				viewHolder.chk_second = (ImageView) convertView.findViewById(R.id.chk_second);
				viewHolder.txt_second = (TextView)convertView.findViewById(R.id.txt_second);
				viewHolder.img_second = (ImageView) convertView.findViewById(R.id.img_second);
				viewHolder.layout_third = (RelativeLayout) convertView.findViewById(R.id.layout_third);
				viewHolder.chk_third = (ImageView) convertView.findViewById(R.id.chk_third);
				viewHolder.txt_third = (TextView)convertView.findViewById(R.id.txt_third);
				viewHolder.layout_left = (RelativeLayout)convertView.findViewById(R.id.layout_left);
				viewHolder.img_left = (ImageView)convertView.findViewById(R.id.img_left);
				viewHolder.layout_right = (RelativeLayout)convertView.findViewById(R.id.layout_right);
				viewHolder.img_right = (ImageView)convertView.findViewById(R.id.img_right);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			int total = AntennaMgr.diagnosticArr.size();
			
			// The state of the row's third item, used for the down-connector; it stays READY on a
			// partial row, which can only be the last row, where no connector is drawn.
			DIAGNOSIS_RESULT isLastState = DIAGNOSIS_RESULT.DIAGNOSIS_READY;

			// A recycled row may show a previous row's cells and arrows, so all are hidden first
			// and only present items are shown again.
			viewHolder.layout_first.setVisibility(View.INVISIBLE);
			viewHolder.img_first.setVisibility(View.INVISIBLE);
			viewHolder.layout_second.setVisibility(View.INVISIBLE);
			viewHolder.img_second.setVisibility(View.INVISIBLE);
			viewHolder.layout_third.setVisibility(View.INVISIBLE);
			for(int i=0;i<3;i++)	{
				// Row 1, for example, covers items 3, 4 and 5: odd, so item 3 goes in the right
				// cell, 4 in the middle and 5 in the left, with left-pointing arrows.
				int index = i + 3 * position;
				if(index < total){
					final DiagnosticInfo dinfo = AntennaMgr.diagnosticArr.get(index);
					switch (i) {
					case 0:
						// The first item of an even row sits at the left cell, of an odd row at
						// the right cell.
						if(position%2 == 0)	{
							viewHolder.layout_first.setVisibility(View.VISIBLE);
							viewHolder.txt_first.setText(dinfo.getTitle());
							setLayoutBackground(viewHolder.layout_first, dinfo.isVisible(), dinfo.getResult());
							viewHolder.chk_first.setBackgroundResource(dinfo.isChecked()?R.drawable.blockage_select_on:R.drawable.blockage_select_blank);
							// Listeners are replaced on every bind and cleared when selection is
							// disabled, so a recycled cell never keeps a listener for another
							// item.
							if(btn_select_all.getVisibility() == View.VISIBLE)	{
								viewHolder.layout_first.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onClickLayout(dinfo);
									}
								});
							}
							else 
								viewHolder.layout_first.setOnClickListener(null);
						}
						else	{
							viewHolder.layout_third.setVisibility(View.VISIBLE);
							viewHolder.txt_third.setText(dinfo.getTitle());
							setLayoutBackground(viewHolder.layout_third, dinfo.isVisible(), dinfo.getResult());
							viewHolder.chk_third.setBackgroundResource(dinfo.isChecked()?R.drawable.blockage_select_on:R.drawable.blockage_select_blank);
							if(btn_select_all.getVisibility() == View.VISIBLE)	{
								viewHolder.layout_third.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onClickLayout(dinfo);
									}
								});
							}
							else 
								viewHolder.layout_third.setOnClickListener(null);
						}
						
						if(position%2 == 0)	{
							viewHolder.txt_first.setTextColor(dinfo.isVisible()?getResources().getColor(R.color.white):getResources().getColor(R.color.txt_black));
							viewHolder.chk_first.setVisibility(dinfo.isVisible()?View.VISIBLE:View.GONE);
						}
						else	{
							viewHolder.txt_third.setTextColor(dinfo.isVisible()?getResources().getColor(R.color.white):getResources().getColor(R.color.txt_black));
							viewHolder.chk_third.setVisibility(dinfo.isVisible()?View.VISIBLE:View.GONE);
						}
						break;
					case 1:
						// The arrow leading into an item shows that item's state: off while READY,
						// animated while TESTING, lit for any other result.
						if(position%2 == 0)	{
							viewHolder.img_first.setVisibility(View.VISIBLE);
							if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)	{
								viewHolder.img_first.setBackgroundResource(R.drawable.diagnosis_right_arrow_off);
							}
							else {
								if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
									viewHolder.img_first.setBackgroundResource(R.anim.diagnostic_arrow_right);
									AnimationDrawable frameAnimation =  (AnimationDrawable) viewHolder.img_first.getBackground();
    		            			frameAnimation.start();
								} else 	{						
									viewHolder.img_first.setBackgroundResource(R.drawable.diagnosis_right_arrow_on);
								}
							}
						}
						else {
							viewHolder.img_second.setVisibility(View.VISIBLE);
							if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)	{
								viewHolder.img_second.setBackgroundResource(R.drawable.diagnosis_left_arrow_off);
							}
							else {
								if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
									viewHolder.img_second.setBackgroundResource(R.anim.diagnostic_arrow_left);
									AnimationDrawable frameAnimation =  (AnimationDrawable) viewHolder.img_second.getBackground();
    		            			frameAnimation.start();
								} else 	{						
									viewHolder.img_second.setBackgroundResource(R.drawable.diagnosis_left_arrow_on);
								}
							}
						}
						
						
						// The second item always sits in the middle cell, whatever the row
						// direction.
						viewHolder.layout_second.setVisibility(View.VISIBLE);
						viewHolder.txt_second.setText(dinfo.getTitle());
						setLayoutBackground(viewHolder.layout_second, dinfo.isVisible(), dinfo.getResult());
						viewHolder.chk_second.setBackgroundResource(dinfo.isChecked()?R.drawable.blockage_select_on:R.drawable.blockage_select_blank);
						if(btn_select_all.getVisibility() == View.VISIBLE)	{
							viewHolder.layout_second.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									onClickLayout(dinfo);
								}
							});
						}
						else 
							viewHolder.layout_second.setOnClickListener(null);
						viewHolder.txt_second.setTextColor(dinfo.isVisible()?getResources().getColor(R.color.white):getResources().getColor(R.color.txt_black));
						viewHolder.chk_second.setVisibility(dinfo.isVisible()?View.VISIBLE:View.GONE);
						
						break;
					case 2:
						// The third item's arrow is the one between the middle and the far cell:
						// img_second on even rows, img_first on odd rows.
						if(position%2 == 0)	{
							viewHolder.img_second.setVisibility(View.VISIBLE);
							if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)	{
								viewHolder.img_second.setBackgroundResource(R.drawable.diagnosis_right_arrow_off);
							}
							else {
								if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
									viewHolder.img_second.setBackgroundResource(R.anim.diagnostic_arrow_right);
									AnimationDrawable frameAnimation =  (AnimationDrawable) viewHolder.img_second.getBackground();
    		            			frameAnimation.start();
								} else 	{						
									viewHolder.img_second.setBackgroundResource(R.drawable.diagnosis_right_arrow_on);
								}
							}
						}
						else {
							viewHolder.img_first.setVisibility(View.VISIBLE);
							if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)	{
								viewHolder.img_first.setBackgroundResource(R.drawable.diagnosis_left_arrow_off);
							}
							else {
								if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
									viewHolder.img_first.setBackgroundResource(R.anim.diagnostic_arrow_left);
									AnimationDrawable frameAnimation =  (AnimationDrawable) viewHolder.img_first.getBackground();
    		            			frameAnimation.start();
								} else 	{						
									viewHolder.img_first.setBackgroundResource(R.drawable.diagnosis_left_arrow_on);
								}
							}
						}

						if(position%2 == 0)	{
							viewHolder.layout_third.setVisibility(View.VISIBLE);
							viewHolder.txt_third.setText(dinfo.getTitle());
							setLayoutBackground(viewHolder.layout_third, dinfo.isVisible(), dinfo.getResult());
							viewHolder.chk_third.setBackgroundResource(dinfo.isChecked()?R.drawable.blockage_select_on:R.drawable.blockage_select_blank);
							if(btn_select_all.getVisibility() == View.VISIBLE)	{
								viewHolder.layout_third.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onClickLayout(dinfo);
									}
								});
							}
							else 
								viewHolder.layout_third.setOnClickListener(null);
						}
						else	{
							viewHolder.layout_first.setVisibility(View.VISIBLE);
							viewHolder.txt_first.setText(dinfo.getTitle());
							setLayoutBackground(viewHolder.layout_first, dinfo.isVisible(), dinfo.getResult());
							viewHolder.chk_first.setBackgroundResource(dinfo.isChecked()?R.drawable.blockage_select_on:R.drawable.blockage_select_blank);
							if(btn_select_all.getVisibility() == View.VISIBLE)	{
								viewHolder.layout_first.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onClickLayout(dinfo);
									}
								});
							}
							else 
								viewHolder.layout_first.setOnClickListener(null);
						}
						
						if(position%2 == 0)	{
							viewHolder.txt_third.setTextColor(dinfo.isVisible()?getResources().getColor(R.color.white):getResources().getColor(R.color.txt_black));
							viewHolder.chk_third.setVisibility(dinfo.isVisible()?View.VISIBLE:View.GONE);
						}
						else	{
							viewHolder.txt_first.setTextColor(dinfo.isVisible()?getResources().getColor(R.color.white):getResources().getColor(R.color.txt_black));
							viewHolder.chk_first.setVisibility(dinfo.isVisible()?View.VISIBLE:View.GONE);
						}
						
						// Only the third item sets this, so the connector reflects the end of a
						// full row.
						isLastState = dinfo.getResult();
						break;
					default:
						break;
					}
				}
			}
			
			// Every row except the last gets a down-connector on the side where the row ends:
			// right on even rows, left on odd rows. This matches where the next row starts.
			if(position < getCount()-1)	{
				if(position%2 == 0)	{
					viewHolder.layout_left.setVisibility(View.GONE);
					viewHolder.layout_right.setVisibility(View.VISIBLE);
					viewHolder.layout_right.setVisibility(View.VISIBLE);
					// While the row's last item is READY or TESTING, the connector stays off.
					// Otherwise it follows the first item of the next row, at position*3+3, for
					// example item 3 below row 0: off when READY, animated when TESTING, lit
					// otherwise, and lit when no such item exists.
					if(isLastState == DIAGNOSIS_RESULT.DIAGNOSIS_READY || isLastState == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
						viewHolder.img_right.setBackgroundResource(R.drawable.diagnosis_down_arrow_off);
					}	
					else {
						int nextPos = position*3+3;
						if ( nextPos < AntennaMgr.diagnosticArr.size()) 	{
							DiagnosticInfo dinfo = AntennaMgr.diagnosticArr.get(nextPos);
							if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)	{
								viewHolder.img_right.setBackgroundResource(R.drawable.diagnosis_down_arrow_off);
							}
							else if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
								viewHolder.img_right.setBackgroundResource(R.anim.diagnostic_arrow_down);
								AnimationDrawable frameAnimation =  (AnimationDrawable) viewHolder.img_right.getBackground();
		            			frameAnimation.start();
							}
							else {
								viewHolder.img_right.setBackgroundResource(R.drawable.diagnosis_down_arrow_on);
							}
						}
						else	{
							viewHolder.img_right.setBackgroundResource(R.drawable.diagnosis_down_arrow_on);
						}
					}
				}
				else	{
					viewHolder.layout_left.setVisibility(View.VISIBLE);
					viewHolder.layout_right.setVisibility(View.GONE);
					
					if(isLastState == DIAGNOSIS_RESULT.DIAGNOSIS_READY || isLastState == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
						viewHolder.img_left.setBackgroundResource(R.drawable.diagnosis_down_arrow_off);
					}	
					else	{
						int nextPos = position*3 + 3;
						if ( nextPos < AntennaMgr.diagnosticArr.size()) 	{
							DiagnosticInfo dinfo = AntennaMgr.diagnosticArr.get(nextPos);
							if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_READY)	{
								viewHolder.img_left.setBackgroundResource(R.drawable.diagnosis_down_arrow_off);
							}
							else if(dinfo.getResult() == DIAGNOSIS_RESULT.DIAGNOSIS_TESTING)	{
								viewHolder.img_left.setBackgroundResource(R.anim.diagnostic_arrow_down);
								AnimationDrawable frameAnimation =  (AnimationDrawable) viewHolder.img_left.getBackground();
		            			frameAnimation.start();
							}
							else {
								viewHolder.img_left.setBackgroundResource(R.drawable.diagnosis_down_arrow_on);
							}
						}
						else {
							viewHolder.img_left.setBackgroundResource(R.drawable.diagnosis_down_arrow_on);
						}
					}
				}				
			}
			else	{
				// The last row has no row below it, so both connectors are hidden.
				viewHolder.layout_left.setVisibility(View.GONE);
				viewHolder.layout_right.setVisibility(View.GONE);
			}
			
			convertView.setTag(viewHolder);
			
			return convertView;
		}
		

		/**
		 * Toggles an item's checkbox only when no run is active; the new state takes effect at the
		 * next start.
		 */
		private void onClickLayout(DiagnosticInfo info) {
			if(isDiagnosting == false)	{
				info.setChecked(!info.isChecked());
				mListAdapter.notifyDataSetChanged();
			}
			else
				((MainActivity)getActivity()).showPopup(getString(R.string.ISDIAGNOSTICMODEMESSAGE));
		}
		
		/**
		 * Visible items show a background per result, READY and CLEAR sharing the default, and any
		 * other result using the start background. Hidden items show only PASSED or TESTING and
		 * fall back to the start background otherwise. TESTING starts the frame animation on every
		 * bind.
		 */
		private void setLayoutBackground(RelativeLayout layout, boolean isVisible, DIAGNOSIS_RESULT result) {
			if(isVisible)	{
				switch (result) {
				case DIAGNOSIS_FAILED:			layout.setBackgroundResource(R.drawable.diagnosis_s_error_nonselect);		break;
				case DIAGNOSIS_PASSED:			layout.setBackgroundResource(R.drawable.diagnosis_s_pass_nonselect);		break;
				case DIAGNOSIS_SKIPPED:			layout.setBackgroundResource(R.drawable.diagnosis_s_skip_nonselect);		break;
				case DIAGNOSIS_READY:
				case DIAGNOSIS_CLEAR:			layout.setBackgroundResource(R.drawable.diagnosis_s_default_nonselect);	break;
				case DIAGNOSIS_TESTING:
					layout.setBackgroundResource(R.anim.diagnosis_testing);
					AnimationDrawable frameAnimation =  (AnimationDrawable) layout.getBackground();
	    			frameAnimation.start();
					break;
				default:						layout.setBackgroundResource(R.drawable.diagnosis_start_bg);	break;
				}
			}
			else {
				switch (result) {
				case DIAGNOSIS_PASSED:			layout.setBackgroundResource(R.drawable.diagnosis_s_pass_nonselect);		break;
				case DIAGNOSIS_TESTING:
					layout.setBackgroundResource(R.anim.diagnosis_testing);
					AnimationDrawable frameAnimation =  (AnimationDrawable) layout.getBackground();
	    			frameAnimation.start();
					break;
				default:						layout.setBackgroundResource(R.drawable.diagnosis_start_bg);	break;
				}
			}
		}

	}

}
