package app.talvavio.intellian.aptusmobile.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;

import java.util.ArrayList;
import java.util.List;

public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
						, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
						, AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
	public SatInfo satinfoData;
	private SatInfo selectSatInfoData;
	public SatInfo editSatinfoData;
	public Struct.EDIT_SAT_INFO_TYPE infoType;
	public int layoutId;

	public void onCancel() {
		// Popup layouts close the load-satellite menu unless editing the current satellite, in
		// which case this fragment's own menu is removed.
		if (layoutId == R.layout.pop_edit_satellite_t240 || layoutId == R.layout.pop_edit_satellite ) {
			if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
				this.removeMenuView();
			} else {
				if (((MainActivity) getActivity()).loadSatelliteFragment != null)
					((MainActivity) getActivity()).loadSatelliteFragment.removeMenuView(false);
			}
		}
		if (layoutId == R.layout.frag_edit_satellite ) {
			this.removeMenuView();
		}
	}

	private void onRegisterSat_TVRO(int checkedId) {
		if (selectSatInfoData == null) {
			showErrorPopup(R.string.SELECTSATELLITEMESSAGE);
			return;
		}

		// Pairing changes are refused unless the antenna reports setup mode.
		if(!AntennaMgr.Inst.isAntSetupMode()) {
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
			return;
		}

		// The pressed button decides which pairing slot takes the selected satellite's index
		List<String> msgArr = new ArrayList<String>();
		if (checkedId == R.id.btn_register_off_A) {
			String msgStr = String.format("{%s %d %s %s %s %s}", UIF.UIF_SET_PAIR_SAT.code, selectSatInfoData.index,
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			// The checksum is computed over the braced text and appended after it, so any edit to
			// the format must happen before this line.
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (checkedId == R.id.btn_register_off_B) {
			String msgStr = String.format("{%s %s %d %s %s %s}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					selectSatInfoData.index, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (checkedId == R.id.btn_register_on_A) {
			String msgStr = String.format("{%s %s %s %d %s %s}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), selectSatInfoData.index, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2)
					, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		}  else if (checkedId == R.id.btn_register_on_B) {
			String msgStr = String.format("{%s %s %s %s %d %s}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2), selectSatInfoData.index
					, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (checkedId == R.id.btn_register_off_C) {
			// Each branch rebuilds the full five-slot pairing list in SatA, SatB, SatA2, SatB2,
			// SatC order, replacing only the pressed slot with the selected index; the other four
			// are resent from indexDic unchanged.
			String msgStr = String.format("{%s %s %s %s %s %d}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2), selectSatInfoData.index);
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		}

		// When not connected the built messages are discarded; nothing is queued for later.
		if (AntennaMgr.Inst.isConnected()) {

			// New messages are appended to any still pending so earlier queued commands are not
			// lost, and the count is kept equal to the list size.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				tmpArr.addAll(msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
			} else {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
			}
			// Only the head of the queue is sent here, which may be an older pending message
			// rather than the one just built; Edit_Message records what was sent.
			ArrayList<String> msgArr1 = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
			// If the pressed id matched no register button, msgArr is empty, and with no pending
			// queue this get(0) throws IndexOutOfBoundsException.
			ALog.v("msg : " + msgArr1.get(0));
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
			AntennaMgr.Inst.send(msgArr1.get(0));
		}

	}

	/**
	 * Resets every field in this view to the not-modified display state.
	 */
	public void setAllBlack() {

		Util.setAllNotModify(getActivity(), this.getView());
	}

	/**
	 * A null argument leaves both satinfoData and editSatinfoData as they were; otherwise the edit
	 * copy is rebuilt from the new data.
	 */
	public void settingSatinfoDatas(final SatInfo data) {

		if (data != null) {
			satinfoData = data;
			if (editSatinfoData != null)
				editSatinfoData = null;

			editSatinfoData = SatInfo.initWithVSATSatData(data);
		}


	}

	public void settingSatinfoDatas_T240CKU(final SatInfo data) {
		settingSatinfoDatas(data);


	}




}
