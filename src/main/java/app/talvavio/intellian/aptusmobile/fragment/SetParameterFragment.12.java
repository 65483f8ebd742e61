package app.talvavio.intellian.aptusmobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

public class SetParameterFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
	private EditText scanOffsetTextField_TVRO;
	private EditText trackingScaleTextField_TVRO;
	private EditText detectLevelTextField_TVRO;
	private EditText elevationAdjustTextField_TVRO;

	private EditText trackingLevelTextField_TVRO;
	private EditText WRSDetectTextField_TVRO;
	private EditText offsetDiffTextField_TVRO;
	private EditText voltageThresholdTextField_TVRO;
	private EditText DiSEqCThresholdTextField_TVRO;
	private EditText searchLockCountTextField_TVRO;
	private EditText satVerifyTimeTextField_TVRO;

	private EditText longitudeTextField_TVRO;
	private EditText latitudeTextField_TVRO;

	private EditText scanOffsetTextField_TVRO_T;
	private EditText elevationAdjustTextField_TVRO_T;
	private EditText searchLockCountTextField_TVRO_T;
	private EditText satVerifyTimeTextField_TVRO_T;
	private EditText offsetDiffTextField_TVRO_T;
	private EditText voltageThresholdTextField_TVRO_T;
	private EditText DiSEqCThresholdTextField_TVRO_T;
	private EditText WRSDetectTextField_TVRO_T;
	private EditText trackingLevelTextField_TVRO_T;

	private LinearLayout layout_type, layout_type_TVRO, layout_type_TVRO_T;
	/**
	 * A single instance is kept so unregisterReceiver gets the same object that registerReceiver
	 * got. Unregistering an object that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver setParameterBroadcastReceiver = new SetParameterBroadcastReceiver();
	private class SetParameterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Every MainBroadcastAction reaches this receiver, including the popup requests this
			// fragment sends. Only Set_Parameter_Animating is acted on here.
			if ("MainBroadcastAction".equals(intent.getAction())) {
				// The sender puts the enum ordinal in TYPE, so both sides must use the same
				// MY_BROADCAST_TYPE declaration order.
				Constants.MY_BROADCAST_TYPE type = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				switch (type) {
				case Set_Parameter_Animating:
					notiSetParameterAnimation();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Each button checks only the fields it submits. The first missing field shows one popup and
	 * returns false. An id not listed here returns true.
	 */
	private boolean inputCheck_TVRO(int id) {

		if (id == R.id.btn_parameter_Setting) {
			if (AString.isEmpty(scanOffsetTextField_TVRO.getText().toString())||
					AString.isEmpty(trackingScaleTextField_TVRO.getText().toString())||
					AString.isEmpty(detectLevelTextField_TVRO.getText().toString())||
					AString.isEmpty(elevationAdjustTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		} else if (id == R.id.btn_parameter_Setting_1) {
			if (AString.isEmpty(trackingLevelTextField_TVRO.getText().toString())
					|| AString.isEmpty(WRSDetectTextField_TVRO.getText().toString())
					|| AString.isEmpty(voltageThresholdTextField_TVRO.getText().toString())
					|| AString.isEmpty(DiSEqCThresholdTextField_TVRO.getText().toString())
					|| AString.isEmpty(satVerifyTimeTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		} else if (id == R.id.btn_parameter_Setting_2) {
			if (AString.isEmpty(searchLockCountTextField_TVRO.getText().toString())
					|| AString.isEmpty(offsetDiffTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		} else if (id == R.id.btn_Anttena) {

			// The empty checks come before the range checks, so parseFloat only runs on non-empty
			// text. Each field has its own message.
			if (longitudeTextField_TVRO.getText().toString().length() == 0) {
				showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
				return false;
			}
			if (latitudeTextField_TVRO.getText().toString().length() == 0) {
				showErrorPopup(R.string.INPUTSATLATITUDEMESSAGE);
				return false;
			}
			// Accepted longitude is 0 to 360 inclusive. For example, 360 passes and -0.5 is
			// rejected.
			if (AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
				return false;
			}
			// Latitude is held to the same 0 to 360 bounds as longitude.
			if (AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * This is the TVRO_T counterpart. Fields are checked one at a time in a fixed order, so only
	 * the first empty one is reported, and an unlisted id returns true.
	 */
	private boolean inputCheck_TVRO_T(int id){
		if (id == R.id.btn_parameter_Setting_1_TVRO_T) {
			if (trackingLevelTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (WRSDetectTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (voltageThresholdTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (DiSEqCThresholdTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (satVerifyTimeTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		}
		else if (id == R.id.btn_parameter_Setting_2_TVRO_T){
			if (searchLockCountTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (offsetDiffTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		}
		else if (id == R.id.btn_parameter_Setting_TVRO_T){
			if (scanOffsetTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
			if (elevationAdjustTextField_TVRO_T.getText().toString().length() == 0){
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}
		}
		return true;
	}
	
	// Shows the parameter layout that matches the connected antenna model
	private void setType() {
		Struct.MODEL_TYPES type = (Struct.MODEL_TYPES) AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		Struct.SYSTEM_CONFIGURATION_BIT modelType = (Struct.SYSTEM_CONFIGURATION_BIT) AntennaMgr.Inst.dataMap
				.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
		if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			// In a TVRO configuration, T240CKU uses the same layout as VSAT systems.
			if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
				layout_type.setVisibility(LinearLayout.VISIBLE);
				layout_type_TVRO.setVisibility(LinearLayout.GONE);
				layout_type_TVRO_T.setVisibility(LinearLayout.GONE);
			} else {
				// When Constants.isTVRO is false, no visibility is changed and the layouts keep
				// their previous state.
				if (Constants.isTVRO == true) {
					// This depends on the declaration order of MODEL_TYPES: every model declared
					// at or after MODEL_SERIES_S80 gets the TVRO_T layout, so inserting a new enum
					// constant moves models between layouts.
					if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_S80.ordinal()) {
						layout_type.setVisibility(LinearLayout.GONE);
						layout_type_TVRO.setVisibility(LinearLayout.GONE);
						layout_type_TVRO_T.setVisibility(LinearLayout.VISIBLE);
					} else {
						layout_type.setVisibility(LinearLayout.GONE);
						layout_type_TVRO.setVisibility(LinearLayout.VISIBLE);
						layout_type_TVRO_T.setVisibility(LinearLayout.GONE);
					}
				}
			}
		} else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			layout_type.setVisibility(LinearLayout.VISIBLE);
			layout_type_TVRO.setVisibility(LinearLayout.GONE);
			layout_type_TVRO_T.setVisibility(LinearLayout.GONE);
		}
	}
	
	private void registBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		// getActivity() must be non-null here, so this only works while the fragment is attached.
		getActivity().registerReceiver(setParameterBroadcastReceiver, filter);
	}
	
	private void unregisterBroadcastReceiver(){
		getActivity().unregisterReceiver(setParameterBroadcastReceiver);
	}
	
	/**
	 * The message is a string resource id, not text. Whichever receiver handles
	 * MainBroadcastAction shows the popup.
	 */
	private void showErrorPopup(int msg){
		Intent broadcastIntent = new Intent("MainBroadcastAction");
		// The type is sent as an ordinal, and the receiver decodes it with
		// MY_BROADCAST_TYPE.valueOf. Reordering the enum changes which popup appears.
		broadcastIntent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		broadcastIntent.putExtra("RSC_ID", msg);
		getActivity().sendBroadcast(broadcastIntent);
	}
	
	private void showProgress(String msg) {
		Intent broadcastIntent = new Intent("MainBroadcastAction");
		broadcastIntent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
		// Unlike showErrorPopup, this sends the text itself under RSC_MSG.
		broadcastIntent.putExtra("RSC_MSG", msg);
		getActivity().sendBroadcast(broadcastIntent);
	}
	
	private void hidePopup(){
		Intent broadcastIntent = new Intent("MainBroadcastAction");
		broadcastIntent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
		getActivity().sendBroadcast(broadcastIntent);
	}
	
	// Changes the checked state without notifying this fragment's listener
	private void silentSetCheck(CompoundButton c, boolean value){
		// The listener is detached first so setChecked does not call back into onCheckedChanged;
		// without this, a programmatic update would run the same handling as a user tap.
		c.setOnCheckedChangeListener(null);
		c.setChecked(value);
		// The listener is restored right after so later user taps are still handled.
		c.setOnCheckedChangeListener(SetParameterFragment.this);
	}
}
