package app.talvavio.intellian.aptusmobile.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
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
import java.util.Arrays;
import java.util.List;

public class SetParameterFragment extends Fragment implements
		View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener,
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
		TextView.OnEditorActionListener {

	private EditText trackingLevelTextField_TVRO;
	private EditText WRSDetectTextField_TVRO;
	private EditText voltageThresholdTextField_TVRO;
	private EditText DiSEqCThresholdTextField_TVRO;
	private EditText satVerifyTimeTextField_TVRO;
	private EditText offsetDiffTextField_TVRO;
	private EditText searchLockCountTextField_TVRO;
	private EditText scanOffsetTextField_TVRO;
	private EditText elevationAdjustTextField_TVRO;
	private EditText trackingScaleTextField_TVRO;
	private EditText detectLevelTextField_TVRO;
	private EditText latitudeTextField_TVRO;
	private EditText longitudeTextField_TVRO;

	private EditText adjustELTextField;
	private EditText conicalAZTextField;
	private EditText conicalELTextField;
	private EditText detectlevel1TextField;
	private EditText detectlevel1TextField_C;
	private EditText detectlevel2TextField;
	private EditText detectlevel2TextField_C;
	private EditText trackinglevel1TextField;
	private EditText trackinglevel1TextField_C;
	private EditText trackinglevel2TextField;
	private EditText trackinglevel2TextField_C;
	private EditText searchAZType1TextField;
	private EditText searchAZType2TextField;
	private EditText searchAZType3TextField;
	private EditText searchELType1TextField;
	private EditText searchELType2TextField;
	private EditText searchELType3TextField;
	private EditText searchWaitTimeTextField;


	// TVRO_T
	private EditText trackingLevelTextField_TVRO_T;
	private EditText WRSDetectTextField_TVRO_T;
	private EditText voltageThresholdTextField_TVRO_T;
	private EditText elevationAdjustTextField_TVRO_T;
	private EditText DiSEqCThresholdTextField_TVRO_T;
	private EditText satVerifyTimeTextField_TVRO_T;
	private EditText offsetDiffTextField_TVRO_T;
	private EditText searchLockCountTextField_TVRO_T;
	private EditText scanOffsetTextField_TVRO_T;
	private EditText detectLevelTextField_TVRO_T;
	private EditText conicalAZTextField_TVRO_T;
	private EditText conicalELTextField_TVRO_T;
	private EditText searchAZType1TextField_TVRO_T;
	private EditText searchAZType2TextField_TVRO_T;
	private EditText searchAZType3TextField_TVRO_T;
	private EditText searchELType1TextField_TVRO_T;
	private EditText searchELType2TextField_TVRO_T;
	private EditText searchELType3TextField_TVRO_T;
	private EditText searchWaitTimeTextField_TVRO_T;
	private EditText searchSearchStepTextField_TVRO_T;


	/**
	 * Validates the fields for the pressed button, builds one or more checksummed command frames,
	 * appends them to the pending message queue in the data map, and sends the first queued frame
	 * when the antenna is connected.
	 */
	private void onSetValue_TVRO_T(int nID) {

		// A failed check has already shown its own error popup, so nothing is queued or sent.
		if (inputCheck_TVRO_T(nID) == false) {
			return;
		}

		// Stays empty when nID matches no branch or a stab parameter entry is not found, and the
		// queue is still updated below with nothing added.
		final List<String> msgArr = new ArrayList<String>();

		// The text colour is reset to black for the fields sent by this button.
		if (nID == R.id.btn_parameter_Setting_1_TVRO_T) {
			WRSDetectTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			voltageThresholdTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			DiSEqCThresholdTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			satVerifyTimeTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			// Each frame mixes edited field values with values already held in the data map, so
			// the parameters this screen does not edit are sent back unchanged.
			String tmpString = String.format("{%s %s %s %s %d %d %s %s}",
					UIF.UIF_SET_CONTROL_PARAMETER.code,
					satVerifyTimeTextField_TVRO_T.getText().toString(),
					WRSDetectTextField_TVRO_T.getText().toString(),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingLevel),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.TrackingStableCount),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.InitSatCount),
					voltageThresholdTextField_TVRO_T.getText().toString(),
					DiSEqCThresholdTextField_TVRO_T.getText().toString());

			// The checksum is computed over the whole braced frame and appended after the closing
			// brace.
			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);

		} else if (nID == R.id.btn_parameter_Setting_2_TVRO_T) {
			searchLockCountTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			offsetDiffTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			String tmpString = String.format("{%s %s %s %s}",
					UIF.UIF_SET_ANTENNA_PARAMETER.code,
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffAZEL),
					offsetDiffTextField_TVRO_T.getText().toString(),
					searchLockCountTextField_TVRO_T.getText().toString());

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);
		} else if (nID == R.id.btn_parameter_Setting_TVRO_T) {

			scanOffsetTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			elevationAdjustTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			// Scan offset comes from the field, while tracking scale and detect level are resent
			// from the data map.
			String tmpString = String.format("{%s %s %s %s}",
					UIF.UIF_SET_ANT_PARAMETER.code,
                    scanOffsetTextField_TVRO_T.getText().toString(),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DetectLevel));

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);



			// The elevation offset is sent in hundredths as an integer, and the two trailing zeros
			// are fixed. For example "-0.5" becomes -50 and "1.237" becomes 123, because the cast
			// truncates toward zero.
			tmpString = String.format("{%s %d 0 0}",
					UIF.UIF_SET_EL_OFFSET.code,
					(int) (AUnitParser.parseFloat(elevationAdjustTextField_TVRO_T.getText().toString()) * 100.0f));
			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);
		} else if (nID == R.id.btn_Threshold_setting_TVRO_T) {

			trackingLevelTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			detectLevelTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);


			// control parameter
			String tmpString = String.format("{%s %s %s %s %d %d %s %s}",
					UIF.UIF_SET_CONTROL_PARAMETER.code,
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatVerifyTime),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.WRSDetectLevel),
					trackingLevelTextField_TVRO_T.getText().toString(),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.TrackingStableCount),
					AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.InitSatCount),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PowerLevel),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiSEqCLevel));
			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);


			tmpString = String.format("{%s %s %s %s}",
					UIF.UIF_SET_ANT_PARAMETER.code,
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ScanOffset),
					AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale),
					detectLevelTextField_TVRO_T.getText().toString());

			tmpString += AString.checkSum(tmpString);
			msgArr.add(tmpString);

		} else if (nID == R.id.btn_search_parameter_TVRO_T) {

			searchAZType1TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchAZType2TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchAZType3TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			searchELType1TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchELType2TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchELType3TextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);

			searchWaitTimeTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			searchSearchStepTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);


			List<String> param = null;
			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER, List.class);
			// If several entries carry the search parameter command, the last one wins.
			for (List<String> tmpArr : bpArr) {
				if (AUnitParser.parseInt(tmpArr.get(0)) == Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
						.ordinal()) {
					param = tmpArr;
				}
			}
			// Only an entry with exactly ten fields is used, because field 9 is copied into the
			// frame. Otherwise nothing is queued for this button.
			if (param != null && param.size() == 10) {
				String tmpString = String.format( // waittime searchstep
						"{%s %d %s %d %s %s %s %s %s %s %s}",
						UIF.UIF_STAB_SET_PARAMETER.code,
						Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
								.ordinal(),
						searchWaitTimeTextField_TVRO_T.getText().toString(),
						(int) (AUnitParser
								.parseFloat(searchSearchStepTextField_TVRO_T
										.getText().toString()) * 100.0f),
						searchAZType1TextField_TVRO_T.getText().toString(),
						searchELType1TextField_TVRO_T.getText().toString(),
						searchAZType2TextField_TVRO_T.getText().toString(),
						searchELType2TextField_TVRO_T.getText().toString(),
						searchAZType3TextField_TVRO_T.getText().toString(),
						searchELType3TextField_TVRO_T.getText().toString(),
						param.get(9));
				tmpString += AString.checkSum(tmpString);
				msgArr.add(tmpString);
			}
		} else if (nID == R.id.btn_Conical_Range_TVRO_T) {
			conicalAZTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			conicalELTextField_TVRO_T
					.setTextColor(MyColor.COLOR_BLACK);
			List<String> param = null;
			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER, List.class);
			// Same lookup as for the search parameters: the last entry matching the conscan range
			// command is used.
			for (List<String> tmpArr : bpArr) {
				if (AUnitParser.parseInt(tmpArr.get(0)) == Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
						.ordinal()) {
					param = tmpArr;
				}
			}
			if (param != null && param.size() == 10) {
				// Only azimuth and elevation come from the fields. Fields 3 to 9 of the stored
				// entry are sent back as they are.
				String tmpString = String.format(
						"{%s %d %s %s %s %s %s %s %s %s %s}",
						UIF.UIF_STAB_SET_PARAMETER.code,
						Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
								.ordinal(),
						conicalAZTextField_TVRO_T.getText().toString(),
						conicalELTextField_TVRO_T.getText().toString(),
						param.get(3), param.get(4), param.get(5), param.get(6),
						param.get(7), param.get(8), param.get(9));
				tmpString += AString.checkSum(tmpString);
				msgArr.add(tmpString);
			}
		}

		// New frames are appended after any messages already pending, and the count always
		// reflects the total queue length, not just this batch.
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
			List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(
					DataMap.KEY.Messages, String.class);
			tmpArr.addAll(msgArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count,
					tmpArr.size());
		} else {
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count,
					msgArr.size());
		}

		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
			// Edit_Message is cleared here and then set to the frame actually sent, so it holds
			// the message currently in flight.
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

			// When not connected, the frames stay queued in the data map and nothing is sent.
			if (AntennaMgr.Inst.isConnected()) {
				// The setup-mode flag is set before the first frame goes out.
				AntennaMgr.isSetupMode = true;
				AntennaMgr.isRestartOP = false;
				hidePopup();
				// The progress text always starts at 1 of the total queue length, e.g. "1/3" when
				// three frames are pending.
				String tmp = String.format("%s\n1/%d", getResources()
						.getString(R.string.LOADINGPARAMETERMESSAGE),
						AntennaMgr.Inst.dataMap
								.intValue(DataMap.KEY.Messages_Count));
				showProgress(tmp);
				List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(
						DataMap.KEY.Messages, String.class);
				ALog.v("msg : " + msgArr1.get(0));
				// Only the head of the queue is sent here. The queue itself is not shortened.
				AntennaMgr.Inst.send(msgArr1.get(0));

				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message,
						msgArr1.get(0));

			}
		}

	}

	/**
	 * Returns false after showing an error popup on the first failed rule, and true otherwise.
	 * Button ids with no case, and the TVRO_T threshold and conical cases, always pass.
	 */
	private boolean inputCheck(int nID) {

		switch (nID) {

		case R.id.btn_Threshold_Setting:

            Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(
                    DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

			if (AString.isEmpty(detectlevel1TextField.getText().toString())
					|| AString.isEmpty(detectlevel2TextField.getText()
							.toString())
					|| AString.isEmpty(trackinglevel1TextField.getText()
							.toString())
					|| AString.isEmpty(trackinglevel2TextField.getText()
							.toString())) {

				showErrorPopup(R.string.INPUTTHRESHOLDMESSAGE);
				return false;

			}
			// The V240M model has a second set of threshold fields, and all of them must be filled
			// in as well.
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
				if (AString.isEmpty(detectlevel1TextField_C.getText()
						.toString())
						|| AString.isEmpty(trackinglevel1TextField_C.getText()
								.toString())
						|| AString.isEmpty(detectlevel2TextField_C.getText()
								.toString())
						|| AString.isEmpty(trackinglevel2TextField_C.getText()
								.toString())) {
					showErrorPopup(R.string.INPUTTHRESHOLDMESSAGE);
					return false;
				}
			}

			break;

		case R.id.btn_set_parameter:
			if (AString.isEmpty(searchAZType1TextField.getText().toString())
					|| AString.isEmpty(searchAZType2TextField.getText()
							.toString())
					|| AString.isEmpty(searchAZType3TextField.getText()
							.toString())
					|| AString.isEmpty(searchELType1TextField.getText()
							.toString())
					|| AString.isEmpty(searchELType2TextField.getText()
							.toString())
					|| AString.isEmpty(searchELType3TextField.getText()
							.toString())
					|| AString.isEmpty(searchWaitTimeTextField.getText()
							.toString())
					|| AString.isEmpty(searchWaitTimeTextField.getText()
							.toString())) {
				showErrorPopup(R.string.INPUTSEARCHPARAMMESSAGE);
				return false;
			}

			break;
		case R.id.btn_Conical_Range:
			if (AString.isEmpty(conicalAZTextField.getText().toString())
					|| AString.isEmpty(conicalELTextField.getText().toString())) {
				showErrorPopup(R.string.INPUTCONICALRANGEMESSAGE);
				return false;
			}
			// Integer.parseInt throws NumberFormatException for text that is not a whole number,
			// such as "12.5". Both ranges must be at least 10.
			if (Integer.parseInt(conicalAZTextField.getText().toString()) < 10
					|| Integer.parseInt(conicalELTextField.getText().toString()) < 10) {
				showErrorPopup(R.string.INPUTVALIDCONICALRANGEMESSAGE);
				return false;
			}
			break;
		case R.id.btn_EL_Adjust:
			if (AString.isEmpty(adjustELTextField.getText().toString())) {
				showErrorPopup(R.string.INPUTELADJUSTMESSAGE);

				return false;
			}

			break;
		case R.id.btn_parameter_Setting:
			if (AString.isEmpty(scanOffsetTextField_TVRO.getText().toString())
					|| AString.isEmpty(trackingScaleTextField_TVRO.getText()
							.toString())
					|| AString.isEmpty(detectLevelTextField_TVRO.getText().toString())
					|| AString.isEmpty(elevationAdjustTextField_TVRO.getText()
							.toString())

			) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);

				return false;
			}

			break;

		case R.id.btn_Anttena:

			if (AString.isEmpty(longitudeTextField_TVRO.getText().toString())) {
				showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);

				return false;
			}
			if (AString.isEmpty(latitudeTextField_TVRO.getText().toString())) {
				showErrorPopup(R.string.INPUTSATLATITUDEMESSAGE);

				return false;
			}

			List<String> la = Arrays.asList(getResources().getStringArray(
					R.array.EWArray));

			la = Arrays.asList(getResources().getStringArray(R.array.SNArray));

			// The longitude must lie between 0 and 360 inclusive.
			if (AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(longitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
				return false;
			}

			if (AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
					.toString()) < 0
					|| AUnitParser.parseFloat(latitudeTextField_TVRO.getText()
							.toString()) > 360) {
				showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
				return false;
			}


			break;

		case R.id.btn_parameter_Setting_1:

			if (AString.isEmpty(trackingLevelTextField_TVRO.getText().toString()) ||
					AString.isEmpty(WRSDetectTextField_TVRO.getText().toString()) ||
					AString.isEmpty(voltageThresholdTextField_TVRO.getText().toString()) ||
					AString.isEmpty(DiSEqCThresholdTextField_TVRO.getText().toString()) ||
					AString.isEmpty(satVerifyTimeTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}

			break;
		case R.id.btn_parameter_Setting_2:

			if (AString.isEmpty(searchLockCountTextField_TVRO.getText().toString()) ||
					AString.isEmpty(offsetDiffTextField_TVRO.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}

			break;

		// tvro t
		case R.id.btn_parameter_Setting_1_TVRO_T:

			// control parameter

			if (AString.isEmpty(WRSDetectTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(voltageThresholdTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(DiSEqCThresholdTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(satVerifyTimeTextField_TVRO_T.getText().toString())

					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);
				return false;
			}

			break;
		case R.id.btn_parameter_Setting_2_TVRO_T:

			// antenna

			if (AString.isEmpty(searchLockCountTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(offsetDiffTextField_TVRO_T.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);

				return false;
			}

			break;
		case R.id.btn_parameter_Setting_TVRO_T:

			if (AString.isEmpty(scanOffsetTextField_TVRO_T.getText().toString()) ||
					AString.isEmpty(elevationAdjustTextField_TVRO_T.getText().toString())
					) {
				showErrorPopup(R.string.INPUTPARAMMESSAGE);

				return false;
			}

			break;
		case R.id.btn_Threshold_setting_TVRO_T:

			break;
		case R.id.btn_Conical_Range_TVRO_T:


			break;
		}
		return true;
	}
}
