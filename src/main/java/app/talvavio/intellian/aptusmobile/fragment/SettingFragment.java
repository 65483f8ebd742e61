/*
 * Shows and edits the login ID, password, target IP, auto-login and simulation flags, all kept in
 * PrefUtil preferences, along with the app version and the free external storage. onCreateView
 * finds the widgets and then fills them from preferences through initData, and checkbox changes
 * are written back at once. The login button either calls MainActivity.logout or, once inputCheck
 * passes, stores the ID, password and IP and broadcasts a LOGIN request on "MainBroadcastAction".
 * A receiver registered from onAttach to onDetach re-runs initData on Connection_OK or
 * Disconnection_OK, so the form follows the new login state.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.ManualActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.util.MemoryUtil;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;

public class SettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = SettingFragment.class.getSimpleName();
	
	private EditText edit_id, edit_pw, edit_ip;
	private TextView txt_id, txt_internal_available;
	
	private CheckBox chk_auto_login, chk_simulation;
	private Button btn_login, btn_help;
	
	/**
	 * Created with the fragment so the same instance is passed to both registerReceiver and
	 * unregisterReceiver; a different instance would make unregister fail to match.
	 */
	private BroadcastReceiver settingBroadcastReceiver = new SettingBroadcastReceiver();
	
	public static SettingFragment newInstance(Context pActivity) {
		SettingFragment fragment = new SettingFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		
		View v = inflater.inflate(R.layout.frag_setting, container, false);
		initView(v);
		initData();
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Registered for the whole time the fragment is attached, so it also receives the
		// broadcasts this fragment sends itself, such as LOGIN and ERROR_POPUP, which fall through
		// to its default case.
		registBroadcastReceiver();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		unregisterBroadcastReceiver();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		switch(arg0.getId()){
		case R.id.chk_auto_login:
			PrefUtil.putBoolean(getActivity(), PREFKEY.AutoLogin, arg1);
			break;

		case R.id.chk_simulation:
			PrefUtil.putBoolean(getActivity(), PREFKEY.Simulation, arg1);
			break;
			
		default:
			break;
		}
	}
	
	private void initView(View v) {
		edit_id = (EditText) v.findViewById(R.id.edit_id);
		edit_pw = (EditText) v.findViewById(R.id.edit_pw);
		txt_id = (TextView) v.findViewById(R.id.txt_id);

		btn_login = (Button) v.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		chk_auto_login = (CheckBox) v.findViewById(R.id.chk_auto_login);
		chk_auto_login.setOnCheckedChangeListener(this);
		
		edit_ip = (EditText) v.findViewById(R.id.edit_ip);
		
		chk_simulation = (CheckBox) v.findViewById(R.id.chk_simulation);
		chk_simulation.setOnCheckedChangeListener(this);
		
		txt_internal_available = (TextView) v.findViewById(R.id.txt_internal_available);
		
		btn_help = (Button) v.findViewById(R.id.btn_help);
		btn_help.setOnClickListener(this);
		
		// Stays empty if the package lookup throws, so the version label is then blank.
		String version = "";
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		
		TextView txt_version = (TextView) v.findViewById(R.id.txt_version);
		txt_version.setText(version);
	}
	
	private void initData() {
		// initData is also reached from the broadcast receiver, and getActivity is null while the
		// fragment is not added, so it returns early then.
		if (!isAdded())
			return;
		
		// Logged in: hide the editable ID and password, show the stored ID as plain text, switch
		// the button to the logout image, and lock auto-login and the IP field so they can't
		// change during a session.
		if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login) == true) {
			edit_id.setVisibility(View.GONE);
			edit_pw.setVisibility(View.GONE);
			txt_id.setVisibility(View.VISIBLE);
			btn_login.setBackgroundResource(R.drawable.setting_btn_logout);
			
			chk_auto_login.setEnabled(false);
			
			txt_id.setText(PrefUtil.getString(getActivity(), PREFKEY.IA_ID));
			
			edit_ip.setEnabled(false);
		} else {
			edit_id.setVisibility(View.VISIBLE);
			edit_pw.setVisibility(View.VISIBLE);
			txt_id.setVisibility(View.GONE);
			btn_login.setBackgroundResource(R.drawable.setting_btn_login);
			
			chk_auto_login.setEnabled(true);
			
			edit_ip.setEnabled(true);
			
			// Pre-fills the last used ID and puts the cursor at its end, so only the password has
			// to be typed.
			if(PrefUtil.getString(getActivity(), PREFKEY.IA_ID) != null) {
				edit_id.setText(PrefUtil.getString(getActivity(), PREFKEY.IA_ID));
				edit_id.setSelection(PrefUtil.getString(getActivity(), PREFKEY.IA_ID).length());
			}
		}
		
		chk_auto_login.setChecked(PrefUtil.getBoolean(getActivity(), PREFKEY.AutoLogin));
		
		if(PrefUtil.getBoolean(getActivity(), PREFKEY.Simulation)) {
			chk_simulation.setChecked(true);
		} else {
			chk_simulation.setChecked(false);
		}

		chk_simulation.setChecked(PrefUtil.getBoolean(getActivity(), PREFKEY.Simulation));
		
		// Falls back to Constants.CONNECT_IP when no IP has been saved yet.
		if(PrefUtil.getString(getActivity(), PREFKEY.ConnectIP) != null) {
			edit_ip.setText(PrefUtil.getString(getActivity(), PREFKEY.ConnectIP));
		} else {
			edit_ip.setText(Constants.CONNECT_IP);
		}
		
		// Free bytes at the external storage root, shown in readable units by UString.formatSize.
		long internal = MemoryUtil.getAvailableExternalMemorySize(Environment.getExternalStorageDirectory().toString());
		
		txt_internal_available.setText("Available : " + UString.formatSize(internal));
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btn_login:
			// One button toggles the session: it logs out when the Login preference is set and
			// logs in otherwise.
			if (PrefUtil.getBoolean(getActivity(), PREFKEY.Login)) {
				((MainActivity)getActivity()).logout();
			} else {
				if(inputCheck()) {
					// The LOGIN broadcast carries only TYPE, so ID, password and IP are written to
					// preferences before it is sent.
					PrefUtil.putString(getActivity(), PREFKEY.IA_ID, edit_id.getText().toString());
					PrefUtil.putString(getActivity(), PREFKEY.IA_PWD, edit_pw.getText().toString());
					PrefUtil.putString(getActivity(), PREFKEY.ConnectIP, edit_ip.getText().toString());
					
					Intent intent = new Intent("MainBroadcastAction");
					// The type is sent as an ordinal, and receivers map it back with
					// MY_BROADCAST_TYPE.valueOf(int), as the receiver below does.
					intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.LOGIN.ordinal());
					getActivity().sendBroadcast(intent);
				}
			}
			
			break;

		case R.id.chk_simulation:
			PrefUtil.putBoolean(getActivity(), PREFKEY.Simulation, chk_simulation.isChecked());
			
			break;
			
		case R.id.btn_help:
		{
			// Opens the manual screen with the extra "type" set to 2.
			Intent intent = new Intent(getActivity(), ManualActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
		default:
			break;
		}
	}
	
	private boolean inputCheck() {
		boolean bRet = false;
		
		if (edit_id.getText().toString().length() == 0) {
			showErrorPopup(R.string.INPUTIDMESSAGE);
		} else if (edit_pw.getText().toString().length() == 0) {
			showErrorPopup(R.string.INPUTPWMESSAGE);
		} else if (edit_ip.getText().toString().length() == 0) {
			showErrorPopup(R.string.INPUTIPMESSAGE);
		} else {
			String[] tmpArr = edit_ip.getText().toString().split("\\.");
			
			if (tmpArr.length == 4) {
				for (int i = 0; i < tmpArr.length; i++)
					if (!UString.isNumber(tmpArr[i])) {
						showErrorPopup(R.string.INPUTIPMESSAGE);
						return bRet;
					}
				bRet = true;
			} else {
				showErrorPopup(R.string.INPUTVALIDIPMESSAGE);
			}
		}
		
		return bRet;
	}
	
	private void notiConnectionOK() {
		initData();
	}
	
	/**
	 * The popup is shown by whoever handles ERROR_POPUP on "MainBroadcastAction"; this fragment's
	 * own receiver ignores that type.
	 */
	private void showErrorPopup(int txtRscId) {
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		intent.putExtra("RSC_ID", txtRscId);
		getActivity().sendBroadcast(intent);
	}
	
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		getActivity().registerReceiver(settingBroadcastReceiver, filter);
	}
	
	private void unregisterBroadcastReceiver() {
		getActivity().unregisterReceiver(settingBroadcastReceiver);
	}
	
	private class SettingBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Constants.MY_BROADCAST_TYPE type;
			
			if("MainBroadcastAction".equals(intent.getAction())) {
				// A missing TYPE extra reaches valueOf as -1.
				type = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				
				switch(type) {
				case Connection_OK:
					notiConnectionOK();
					break;
				
				// A disconnect also refreshes, so the form returns to its logged-out layout.
				case Disconnection_OK:
					notiConnectionOK();
					break;
				
				default:
					break;
				}
			}
		}
	}
}
