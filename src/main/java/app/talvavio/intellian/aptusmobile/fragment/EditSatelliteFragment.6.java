package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;

import java.util.ArrayList;
import java.util.List;

public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	/*-------------------------------------------------------------------------------------------*/
	private static final String TAG = EditSatelliteFragment.class.getSimpleName();

	/*-------------------------------------------------------------------------------------------*/
	private MyArrayAdapter<String> adapterLnbType;
	/**
	 * The selectIndex field is -1 when no satellite is highlighted.
	 */
	private SatelliteAdapter adapterSatellite_TVRO;

	private RadioGroup rg_Local_Frequency_TVRO;
	private RadioGroup rg_DiSEqC_TVRO;
	private RadioGroup rg_mode_TVRO;

	public DataMap lnbDic = new DataMap();

	private EditText textLocalFreq_TVRO;

	private EditText lnb13V0kHzTextField;
	private EditText lnb13V22kHzTextField;
	private EditText lnb18V0kHzTextField;
	private EditText lnb18V22kHzTextField;

	private SatInfo selectSatInfoData;
	public SatInfo editSatinfoData;

	private boolean isModeEdit = false;
	private boolean isLocalEdit = false;
	private boolean isDiSEqCEdit = false;

	/*-------------------------------------------------------------------------------------------*/
	private void onEditSatellite_TVRO() {
		// With no satellite selected, only the error popup is shown. With a selection but an empty
		// satinfoArr, nothing happens at all.
		if (this.selectSatInfoData != null) {
			if (AntennaMgr.satinfoArr.size() != 0) {
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.onSatChange.ordinal());
				intent.putExtra("satinfo", this.selectSatInfoData);
				ALog.d(TAG, "selectSatInfoData.local : " + this.selectSatInfoData.local);
				intent.putExtra("type", 1);
				intent.putExtra("satinfoindex", this.selectSatInfoData.index);
				this.getActivity().sendBroadcast(intent);

				// After the broadcast the selection is cleared and the list loses its highlight,
				// so each selection can be sent only once.
				AntennaMgr.isSatInfo = true;
				this.selectSatInfoData = null;
				this.adapterSatellite_TVRO.selectIndex = -1;
				this.adapterSatellite_TVRO.notifyDataSetChanged();
			}
		} else {
			showErrorPopup(R.string.SELECTSATELLITEMESSAGE);
		}
	}

	/*-------------------------------------------------------------------------------------------*/
	@SuppressLint("ResourceAsColor")
	private void onSetValue(int buttonId) {
		// Setting values requires the antenna to be in setup mode; otherwise only an error popup
		// is shown.
		if (AntennaMgr.Inst.isAntSetupMode()) {
			this.adapterLnbType.setTextColor(R.color.color_black);
			this.adapterLnbType.notifyDataSetChanged();
			this.lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
			this.lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
			this.lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
			this.lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);

			List<String> msgArr = new ArrayList<String>();
			// Four fields follow the code and LNB type, in this order: 13V/0kHz, 18V/0kHz,
			// 13V/22kHz, 18V/22kHz. This differs from the order the text fields are declared in.
			String vlStr = String.format("{%s %d %s %s %s %s}", UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code,
					Struct.LNB_TYPE.LNB_MULTI.ordinal(), this.lnb13V0kHzTextField.getText().toString(), this.lnb18V0kHzTextField.getText().toString(),
					this.lnb13V22kHzTextField.getText().toString(), this.lnb18V22kHzTextField.getText().toString());
			// The checksum is computed over the full braced text and appended after the closing
			// brace, so the braces and field order must be final before this line.
			vlStr += AString.checkSum(vlStr);
			msgArr.add(vlStr);

			// New commands are appended to any queue already pending, and Messages_Count is kept
			// equal to the queue length. The progress text "1/N" relies on that count.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				tmpArr.addAll(msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
			} else {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
			}

			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				// Edit_Message is cleared first, so it is empty when the device is not connected
				// and only holds a command once one is actually sent.
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

				if (AntennaMgr.Inst.isConnected()) {
					AntennaMgr.isSetupMode = true;
					AntennaMgr.isRestartOP = false;
					// Progress is shown as the first step of Messages_Count. With two queued
					// commands the text ends in "1/2".
					String msgStr = String.format("%s\n1/%d", this.getResources().getString(R.string.LOADINGLOCALFREQUENCYMESSAGE),
							AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
					this.showProgress(msgStr);
					List<String> msgArr1 = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
					ALog.v("msg : " + msgArr1.get(0));
					AntennaMgr.Inst.send(msgArr.get(0));
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr.get(0));

					// In library mode the entered values go to the library fragment's map rather
					// than to lnbDic. Model types from V240C up to, but not including, T240CKU
					// keep only the 13V/0kHz value, stored as crxlocal.
					if (((MainActivity) this.getActivity()).loadSatelliteFragment != null &&
							((MainActivity) this.getActivity()).loadSatelliteFragment.isLibrary) {
						// The check compares enum ordinals, so it depends on the declaration order
						// of MODEL_TYPES.
						Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

						if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
								tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
							this.editSatinfoData.crxlocal = this.lnb13V0kHzTextField.getText().toString();
						} else {
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V0KHz, this.lnb13V0kHzTextField
									.getText().toString());
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V22KHz, this.lnb13V22kHzTextField
									.getText().toString());
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V0KHz, this.lnb18V0kHzTextField
									.getText().toString());
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V22KHz, this.lnb18V22kHzTextField
									.getText().toString());
						}
					} else {
						this.lnbDic.put(DataMap.KEY.LNB13V0KHz, this.lnb13V0kHzTextField.getText().toString());
						this.lnbDic.put(DataMap.KEY.LNB13V22KHz, this.lnb13V22kHzTextField.getText().toString());
						this.lnbDic.put(DataMap.KEY.LNB18V0KHz, this.lnb18V0kHzTextField.getText().toString());
						this.lnbDic.put(DataMap.KEY.LNB18V22KHz, this.lnb18V22kHzTextField.getText().toString());
					}
				}
			}
		} else {
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}

	/*-------------------------------------------------------------------------------------------*/
	private void onSetValue_TVRO(int buttonId) {
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		ArrayList<String> msgArr = new ArrayList<String>();

		if (buttonId == R.id.btn_mode_set) {
			if (!AntennaMgr.Inst.isAntSetupMode()) {
				showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				return;
			}
			// Each edit flag is cleared once its value is submitted, even if the message is never
			// sent afterward.
			this.isModeEdit = false;
			// The mode value is 0 for dual and 1 for triple. It stays 0 when neither radio button
			// is checked.
			int modeStr = 0;
			if (this.rg_mode_TVRO.getCheckedRadioButtonId() == R.id.rb_dual) {
				modeStr = 0;
			} else if (this.rg_mode_TVRO.getCheckedRadioButtonId() == R.id.rb_triple) {
				modeStr = 1;
			}
			String msgStr = String.format("{%s %d}", UIF.UIF_SET_TRIPLE_SAT.code, modeStr);
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (buttonId == R.id.btn_Local_Frequency_set) {
			// These models return silently from the local frequency button, without the setup-mode
			// popup.
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2 ||
					mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
				return;
			}
			if (!AntennaMgr.Inst.isAntSetupMode()) {
				showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				return;
			}
			this.isLocalEdit = false;
			this.textLocalFreq_TVRO.setTextColor(MyColor.COLOR_BLACK);
			if (this.rg_Local_Frequency_TVRO.getCheckedRadioButtonId() == R.id.rb_Single_Band) {
				// In single band the same frequency is sent twice, as both values of the pair. If
				// the input check fails, nothing is added to the queue.
				if (this.inputCheck_TRVO()) {
					String msgStr = String.format("{%s %s %s}", UIF.UIF_SET_LOCAL_FREQUENCY.code, this.textLocalFreq_TVRO.getText().toString(),
							this.textLocalFreq_TVRO.getText().toString());
					msgStr += AString.checkSum(msgStr);
					msgArr.add(msgStr);
				}
			} else if (this.rg_Local_Frequency_TVRO.getCheckedRadioButtonId() == R.id.rb_Universal_LNB) {
				// Universal LNB and Americas send fixed frequency pairs and ignore the text field.
				String msgStr = String.format("{%s 9750 10600}", UIF.UIF_SET_LOCAL_FREQUENCY.code);
				msgStr += AString.checkSum(msgStr);
				msgArr.add(msgStr);
			} else if (this.rg_Local_Frequency_TVRO.getCheckedRadioButtonId() == R.id.rb_Americas) {
				String msgStr = String.format("{%s 10500 11250}", UIF.UIF_SET_LOCAL_FREQUENCY.code);
				msgStr += AString.checkSum(msgStr);
				msgArr.add(msgStr);

			}

		} else if (buttonId == R.id.btn_DiSEqC_set) {
			if (!AntennaMgr.Inst.isAntSetupMode()) {
				showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				return;
			}
			this.isDiSEqCEdit = false;
			// The value stays -1 when neither DiSEqC option is checked, and -1 is then sent as is.
			int diseqcValue = -1;
			if (this.rg_DiSEqC_TVRO.getCheckedRadioButtonId() == R.id.rb_Not_Use) {
				diseqcValue = Struct.DISEQC_USED_TYPE.DISEQC_NOT_USED.ordinal();
			} else if (this.rg_DiSEqC_TVRO.getCheckedRadioButtonId() == R.id.rb_Change_Band) {
				diseqcValue = Struct.DISEQC_USED_TYPE.DISEQC_LH_USED.ordinal();
			}

			String msgStr = String.format("{%s %d}", UIF.UIF_SET_DISEQC.code, diseqcValue);
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);
		}

		// When the device is not connected, the built command is dropped and is not queued.
		if (AntennaMgr.Inst.isConnected()) {

			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				tmpArr.addAll(msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
			} else {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
			}

			// Only the head of the queue is sent, and it may be an older pending command rather
			// than the one just built. The copy keeps the stored list from being changed through
			// arr.
			List<String> arr = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
			if (arr.size() > 0) {
				ALog.v("msg : " + arr.get(0));
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, arr.get(0));
				AntennaMgr.Inst.send(arr.get(0));
			}
		}
	}
}
