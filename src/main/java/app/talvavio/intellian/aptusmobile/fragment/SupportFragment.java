/*
 * Support screen with four tabs (home, documents, logs, FAQs), each backed by a custom view in
 * frag_support. UButtonTab links the four buttons to their off/on images and calls back onClick,
 * and changeView hides every panel before showing the chosen one. On each resume, the Logs tab is
 * hidden for antenna models from MODEL_SERIES_B to MODEL_SERIES_BSXHD, and the FAQ tab when
 * LocalizeString.FAQ_HIDDEN is 1. When logged in on a VSAT system with an old ACU, opening Logs
 * shows a popup instead.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.view.SupportDocumentsView;
import app.talvavio.intellian.aptusmobile.view.SupportFaqsView;
import app.talvavio.intellian.aptusmobile.view.SupportHomeView;
import app.talvavio.intellian.aptusmobile.view.SupportLogsView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UButtonTab;
import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;

public class SupportFragment extends Fragment implements UButtonTab.OnClicked {
	private static final String TAG = SupportFragment.class.getSimpleName();
	
	private Button btn_home, btn_document, btn_logs, btn_faqs;
	private UButtonTab btn_tab;
	
	private Context mContext;
	private SupportHomeView view_home;
	private SupportDocumentsView view_doc;
	private SupportLogsView logButton;
	private SupportFaqsView faqButton;
	
	public static SupportFragment newInstance(Context pActivity) {
		SupportFragment fragment = new SupportFragment();
		fragment.mContext = pActivity;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		
		View v = inflater.inflate(R.layout.frag_support, container, false);
		initView(v);
		initButtonTab();
		
		return v;
	}
	
	private void initView(View v) {
		btn_home = (Button) v.findViewById(R.id.btn_home);
		btn_document = (Button) v.findViewById(R.id.btn_document);
		btn_logs = (Button) v.findViewById(R.id.btn_logs);
		btn_faqs = (Button) v.findViewById(R.id.btn_faqs);
		
		view_home = (SupportHomeView) v.findViewById(R.id.view_home);
		view_doc = (SupportDocumentsView) v.findViewById(R.id.view_doc);
		logButton = (SupportLogsView) v.findViewById(R.id.view_logs);
		faqButton = (SupportFaqsView) v.findViewById(R.id.view_faqs);
	}
	
	private void initButtonTab() {
		// The image ids come in off/on pairs, one pair per button in the same order as the button
		// array, so button i uses entries 2i and 2i+1.
		btn_tab = new UButtonTab(
				new Button[] {
						btn_home,
						btn_document,
						btn_logs,
						btn_faqs
				},
				new int[] {
						R.drawable.tab_btn_off,
						R.drawable.tab_btn_on,
						R.drawable.tab_btn_off,
						R.drawable.tab_btn_on,
						R.drawable.tab_btn_off,
						R.drawable.tab_btn_on,
						R.drawable.tab_btn_off,
						R.drawable.tab_btn_on
				},
				this);
		
		// Index 0 is the home button, the tab selected at start.
		btn_tab.initClick(0);
	}
	
	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		super.onResume();
		
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		// Compares enum ordinals, so it relies on declaration order, and both ends are inclusive.
		// It runs on every resume because the antenna model in dataMap can change while the
		// fragment is away.
		if(mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal()
				&& mType.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
			btn_logs.setVisibility(View.GONE);
		}
		else {
			btn_logs.setVisibility(View.VISIBLE);
		}

		btn_faqs.setVisibility(LocalizeString.FAQ_HIDDEN == 1 ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// All four tab ids lead to changeView, and any other id is ignored.
		switch(v.getId()){
		case R.id.btn_home:
			changeView(v.getId());
			break;
			
		case R.id.btn_document:
			changeView(v.getId());
			break;
			
		case R.id.btn_logs:
			changeView(v.getId());
			break;
			
		case R.id.btn_faqs:
			changeView(v.getId());
			break;

		default:
			break;
		}
	}
	
	private void changeView(int id){
		if(id == R.id.btn_logs) {
			// The old-ACU check runs only when logged in and the system is VSAT; otherwise the
			// logs panel opens without it. Returning here happens before any panel is hidden, so
			// the current tab stays on screen.
			if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login)) {
				Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
				if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
					boolean isNew = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
					// Logs are not supported on an old ACU
					if(!isNew) {
						((MainActivity)getActivity()).showPopup(getString(R.string.NOTSUPPORTOLDACUMESSAGE));
						return;
					}
				}
			}
		}
		
		// Hiding all four first ensures exactly one panel is visible afterward, whichever tab was
		// showing before.
		view_home.setVisibility(View.GONE);
		view_doc.setVisibility(View.GONE);
		logButton.setVisibility(View.GONE);
		faqButton.setVisibility(View.GONE);
		
		switch(id){
		case R.id.btn_home:
			view_home.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_document:
			view_doc.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_logs:
			logButton.setVisibility(View.VISIBLE);
			// The logs view reloads its data every time its tab is chosen, not only the first
			// time.
			logButton.initData();
			break;
			
		case R.id.btn_faqs:
			faqButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
