package app.talvavio.intellian.aptusmobile.fragment;

import android.support.v4.app.Fragment;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView.OnEditorActionListener;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.PCU_PARAMETER;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing antenna tracking thresholds, conical scan range, EL offset and search
 * parameters; each button turns the edited fields into checksummed command strings queued under
 * KEY.Messages.
 */
public class SetParameterFragment extends Fragment implements
		OnClickListener, OnCheckedChangeListener, OnMyTextWatcherListener,
		OnFocusChangeListener, OnItemSelectedListener,
		OnEditorActionListener {
	// UI
	private Button btn_Threshold_Setting, btn_Conical_Range, btn_EL_Adjust,
			btn_set_parameter;

	// Threshold Setting
	private EditText detectlevel1TextField, trackinglevel1TextField,
			detectlevel2TextField, trackinglevel2TextField, txenableTextField,
			detectlevel1TextField_C, trackinglevel1TextField_C,
			detectlevel2TextField_C, trackinglevel2TextField_C;

	// Conical Range
	private EditText conicalAZTextField, conicalELTextField;

	// EL Adjust
	private EditText adjustELTextField;

	// Parameter Setting
	private EditText searchAZType1TextField, searchELType1TextField,
			searchAZType2TextField, searchELType2TextField,
			searchAZType3TextField, searchELType3TextField,
			searchWaitTimeTextField, searchSearchStepTextField;

	// Builds the command messages for the given button, queues them and
	// sends the first queued one when the antenna is connected.
	private void onSetValue(int id) {

		// Nothing is queued or sent unless the fields for this button pass inputCheck.
		if (inputCheck(id) == false)
			return;

		List<String> msgArr = new ArrayList<String>();

		if (id == btn_Threshold_Setting.getId()) {

			// Black text clears any error colour left from an earlier failed check.
			detectlevel1TextField.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel1TextField.setTextColor(MyColor.COLOR_BLACK);
			detectlevel2TextField.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel2TextField.setTextColor(MyColor.COLOR_BLACK);
			detectlevel1TextField_C.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel1TextField_C.setTextColor(MyColor.COLOR_BLACK);
			detectlevel2TextField_C.setTextColor(MyColor.COLOR_BLACK);
			trackinglevel2TextField_C.setTextColor(MyColor.COLOR_BLACK);
			txenableTextField.setTextColor(MyColor.COLOR_BLACK);

			// If no model is stored, type may be null; the ordinal() call in the second branch
			// would then throw.
			MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel,
					MODEL_TYPES.class);

			// V240M sends two messages: the plain fields go out as UIF_TRACKING_PARAMETER and the
			// _C fields as UIF_TRACKING_PARAMETER_C.
			if (type == MODEL_TYPES.MODEL_SERIES_V240M) {
				String uifStr = UIF.UIF_TRACKING_PARAMETER.code;
				String vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER.code);
				// The stored reply must split into at least ten space-separated fields, or
				// indexing vtArr[9] throws; fields 4 to 9 are sent back unchanged, so only the
				// first four values after the code are edited here.
				String[] vtArr = vtStr.split(" ");

				// Every command is braced text, "{code v1 v2 ...}", with the checksum appended
				// after the closing brace.
				String str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}", uifStr,
								detectlevel1TextField.getText().toString(),
								trackinglevel1TextField.getText().toString(),
								detectlevel2TextField.getText().toString(),
								trackinglevel2TextField.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);

				uifStr = UIF.UIF_TRACKING_PARAMETER_C.code;
				vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER_C.code);
				vtArr = vtStr.split(" ");

				str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}",
								uifStr,
								detectlevel1TextField_C.getText().toString(),
								trackinglevel1TextField_C.getText().toString(),
								detectlevel2TextField_C.getText().toString(),
								trackinglevel2TextField_C.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);
			}
			// Models from V240C up to, but not including, T240CKU
			else if (type.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C
					.ordinal() && type.ordinal() < MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
				// In this model range the plain fields are sent under the _C code and the _C
				// fields are not sent at all.
				String uifStr = UIF.UIF_TRACKING_PARAMETER_C.code;
				String vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER_C.code);
				String[] vtArr = vtStr.split(" ");

				String str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}", uifStr,
								detectlevel1TextField.getText().toString(),
								trackinglevel1TextField.getText().toString(),
								detectlevel2TextField.getText().toString(),
								trackinglevel2TextField.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);
			} else {
				String uifStr = UIF.UIF_TRACKING_PARAMETER.code;
				String vtStr = AntennaMgr.Inst.dataMap
						.stringValue(UIF.UIF_TRACKING_PARAMETER.code);
				String[] vtArr = vtStr.split(" ");

				String str1 = String
						.format("{%s %s %s %s %s %s %s %s %s %s %s}", uifStr,
								detectlevel1TextField.getText().toString(),
								trackinglevel1TextField.getText().toString(),
								detectlevel2TextField.getText().toString(),
								trackinglevel2TextField.getText().toString(),
								vtArr[4], vtArr[5], vtArr[6], vtArr[7],
								vtArr[8], vtArr[9]);

				str1 = str1 + AString.checkSum(str1);
				msgArr.add(str1);
			}

			// TX enable threshold for every model except T240CKU
			if (type != MODEL_TYPES.MODEL_SERIES_T240CKU) {
				// The parameter selector goes out as the enum ordinal, so PCU_PARAMETER order must
				// match what the antenna expects.
				String str2 = String.format("{%s %d %s}",
						UIF.UIF_PCU_SET_PARAMETER.code,
						PCU_PARAMETER.COMMAND_TX_ENABLE_THRESHOLD.ordinal(),
						txenableTextField.getText().toString());

				str2 = str2 + AString.checkSum(str2);

				msgArr.add(str2);
			}

		} else if (id == btn_set_parameter.getId()) {

			searchAZType1TextField.setTextColor(MyColor.COLOR_BLACK);
			searchAZType2TextField.setTextColor(MyColor.COLOR_BLACK);
			searchAZType3TextField.setTextColor(MyColor.COLOR_BLACK);
			searchELType1TextField.setTextColor(MyColor.COLOR_BLACK);
			searchELType2TextField.setTextColor(MyColor.COLOR_BLACK);
			searchELType3TextField.setTextColor(MyColor.COLOR_BLACK);
			searchWaitTimeTextField.setTextColor(MyColor.COLOR_BLACK);
			searchSearchStepTextField.setTextColor(MyColor.COLOR_BLACK);

			// 파라메터 세팅 임시 변수
			List<String> searchArr = null;

			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER.code, List.class);
			// Each stored entry is a list whose first element is the sub-command ordinal; if
			// several entries match, the last one wins.
			for (int i = 0; i < bpArr.size(); i++) {
				List<String> tmpArr = bpArr.get(i);
				// Integer.parseInt throws NumberFormatException if the first element is not an
				// integer string.
				if (Integer.parseInt(tmpArr.get(0)) == COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
						.ordinal()) {
					searchArr = tmpArr;
				}
			}

			// BP 찾기
			if (searchArr != null && searchArr.size() == 10) {
				String uifStr = UIF.UIF_STAB_SET_PARAMETER.code;
				int type = COMMAND_STAB_SET_PARAMETER.COMMAND_SEARCH_PARAM
						.ordinal();
				String searchWaitTime = searchWaitTimeTextField
						.getText().toString();

				// Float.valueOf throws on empty or non-numeric text.
				float fReceivedValue = Float.valueOf(
						searchSearchStepTextField.getText().toString())
						.floatValue();
				// 100을 곱해서 int에 전송함...
				fReceivedValue *= 100.0f;
				// The cast truncates toward zero, so 1.234 becomes 123 and -0.5 becomes -50. Float
				// rounding can make a value like 0.29 come out one lower.
				int searchSearchStep = (int) fReceivedValue;

				String azRange1 = searchAZType1TextField.getText()
						.toString();
				String elRange1 = searchELType1TextField.getText()
						.toString();
				String azRange2 = searchAZType2TextField.getText()
						.toString();
				String elRange2 = searchELType2TextField.getText()
						.toString();
				String azRange3 = searchAZType3TextField.getText()
						.toString();
				String elRange3 = searchELType3TextField.getText()
						.toString();
				// Field 9 (mode) is copied from the stored entry rather than edited.
				String mode = searchArr.get(9);

				String msgStr = String.format(
						"{%s %d %s %d %s %s %s %s %s %s %s}", uifStr, type,
						searchWaitTime, searchSearchStep, azRange1, elRange1,
						azRange2, elRange2, azRange3, elRange3, mode);

				msgStr = msgStr + AString.checkSum(msgStr);

				msgArr.add(msgStr);
			}

		} else if (id == btn_Conical_Range.getId()) {
			conicalAZTextField.setTextColor(MyColor.COLOR_BLACK);
			conicalELTextField.setTextColor(MyColor.COLOR_BLACK);

			List<String> conicalArr = null;

			List<List> bpArr = AntennaMgr.Inst.dataMap.listValue(
					UIF.UIF_STAB_SET_PARAMETER.code, List.class);

			for (int i = 0; i < bpArr.size(); i++) {
				List<String> tmpArr = bpArr.get(i);

				if (Integer.parseInt(tmpArr.get(0)) == COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
						.ordinal()) {
					conicalArr = bpArr.get(i);
				}
			}

			// BP 찾기
			if (conicalArr != null && conicalArr.size() == 10) {
				String uifStr = UIF.UIF_STAB_SET_PARAMETER.code;

				int type = COMMAND_STAB_SET_PARAMETER.COMMAND_CONSCAN_RANGE
						.ordinal();
				String azRangeInt = conicalAZTextField.getText()
						.toString();
				String elRangeInt = conicalELTextField.getText()
						.toString();

				// Fields 3 to 9 of the stored entry are re-sent unchanged; only the AZ and EL
				// conical ranges come from the screen.
				String trAZ = conicalArr.get(3);
				String trEL = conicalArr.get(4);
				String pola = conicalArr.get(5);
				String azStep = conicalArr.get(6);
				String AZStep1 = conicalArr.get(7);
				String AZStep2 = conicalArr.get(8);
				String mode = conicalArr.get(9);

				String msgStr = String.format(
						"{%s %d %s %s %s %s %s %s %s %s %s}", uifStr, type,
						azRangeInt, elRangeInt, trAZ, trEL, pola, azStep,
						AZStep1, AZStep2, mode);

				msgStr = msgStr + AString.checkSum(msgStr);
				msgArr.add(msgStr);
			}
		} else if (id == btn_EL_Adjust.getId()) {
			adjustELTextField.setTextColor(MyColor.COLOR_BLACK);

			String uifStr = UIF.UIF_SET_EL_OFFSET.code;

			float fReceivedValue = Float.valueOf(
					adjustELTextField.getText().toString()).floatValue();
			// Scaled by 100 and truncated, so an offset of 1.5 is sent as 150.
			fReceivedValue *= 100.0f;
			int offset = (int) fReceivedValue;

			String msgStr = String.format("{%s %d 0 0}", uifStr, offset);

			msgStr = msgStr + AString.checkSum(msgStr);

			msgArr.add(msgStr);
		}

		ALog.v("msgArr : " + msgArr);

		// New messages are appended after any already pending, and the count is kept equal to the
		// list size.
		if (AntennaMgr.Inst.dataMap.hasValue(KEY.Messages)) {
			List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(
					KEY.Messages, String.class);

			tmpArr.addAll(msgArr);

			AntennaMgr.Inst.dataMap.put(KEY.Messages, tmpArr);
			AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, tmpArr.size());
		} else {
			AntennaMgr.Inst.dataMap.put(KEY.Messages, msgArr);
			AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, msgArr.size());
		}

		// 메시지 전송
		int messages_Count = AntennaMgr.Inst.dataMap.listValue(
				KEY.Messages, String.class).size();
		
		// An empty queue, for example after inputCheck passes but no matching stored entry is
		// found, sends nothing.
		if (messages_Count != 0) {
			// Edit_Message is cleared first so it holds the message in flight only once a send has
			// actually happened.
			AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, "");

			if (AntennaMgr.Inst.isConnected()) {
				// These flags are set before sending; while disconnected the messages stay queued
				// and are not sent here.
				AntennaMgr.isSetupMode = true;
				AntennaMgr.isRestartOP = false;
				hidePopup();

				String msgTemp = getResources().getString(
						R.string.LOADINGPARAMETERMESSAGE);
				// The progress text shows "1/N", where N is the whole queue count, including any
				// older pending messages.
				String msgStr = String
						.format("%s\n1/%s", msgTemp,
								AntennaMgr.Inst.dataMap.intValue(KEY.Messages_Count));
				showProgress(msgStr);

				List<String> tempArr = AntennaMgr.Inst.dataMap.listValue(
						KEY.Messages, String.class);
				ALog.d("msg : " + tempArr.get(0));

				// Only the head of the queue is sent here; the rest are left to be sent by code
				// outside this method.
				AntennaMgr.Inst.send(tempArr.get(0));
				AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, tempArr.get(0));
			}
			
		}

	}

}
