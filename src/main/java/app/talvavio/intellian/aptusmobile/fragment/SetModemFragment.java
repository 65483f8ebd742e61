/*
 * Shows and edits an antenna's external-modem settings, reading current values from the shared
 * AntennaMgr.Inst.dataMap and turning the user's choices into checksummed command strings. onStart
 * and each Set_Modem_Animating broadcast run showModemInfo, which copies stored values into the
 * spinners and radio groups unless the user has already changed them. Choosing a modem type in the
 * first spinner fills in that type's preset port, protocol, NMEA sentence and control flags. The
 * set button queues seven commands in dataMap's Messages list and, when connected, sends the first
 * one and raises a progress popup. Spinner text turns red when a choice differs from the stored
 * value and returns to black once the settings are sent.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants.MY_BROADCAST_TYPE;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct.EXT_MODEM_PROTOCOL_TYPE;
import com.talvavio.network.define.Struct.EXT_MODEM_TYPE;
import com.talvavio.network.define.Struct.MODEM_CONTROL_PORT_TYPE;
import com.talvavio.network.define.Struct.MODEM_PORT;
import com.talvavio.network.define.Struct.MODEM_PROTOCOL;
import com.talvavio.network.define.Struct.NMEA_OUT_SENTENCE_TYPE;
import com.talvavio.network.define.Struct.SUM_COMMAND_GYRO;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each spinner's R.id.pos tag tells onItemSelected to ignore a selection the code made itself.
 * Text colour on each adapter marks whether the user has changed that spinner: black means
 * unchanged, red means changed.
 */
public class SetModemFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private static final String TAG = SetModemFragment.class.getSimpleName();
	
	private Button btn_set_modem;
	
	private Spinner sp_user_setting;
	private Spinner sp_use_mediator;
	private Spinner sp_modem_port;
	private Spinner sp_modem_protocol;
	private Spinner sp_gps_out_protocol;
	
	private MyArrayAdapter<String> adapterModem;
	private List<String> modemList;
	private MyArrayAdapter<String> adapterMediatorType;
	private List<String> mediatorTypeList;
	private MyArrayAdapter<String> adapterModemPort;
	private List<String> modemPortList;
	private MyArrayAdapter<String> adapterModemProtocol;
	private List<String> modemProtocolList;
	private MyArrayAdapter<String> adapterGpsProtocol;
	private List<String> gpsProtocolList;
	
	private RadioGroup rg_use_tx_mute;
	private RadioButton rb_use_tx_mute_yes;
	private RadioButton rb_use_tx_mute_no;

	private RadioGroup rg_use_modem_lock;
	private RadioButton rb_use_modem_lock_yes;
	private RadioButton rb_use_modem_lock_no;

	private RadioGroup rg_tx_mute;
	private RadioButton rb_tx_mute_high;
	private RadioButton rb_tx_mute_low;

	private RadioGroup rg_modem_lock;
	private RadioButton rb_modem_lock_high;
	private RadioButton rb_modem_lock_low;
	
	/**
	 * Within this class these flags change only through the setChange methods, which keep them in
	 * step with the radio groups. onSetValue reads the radio groups directly, not these fields.
	 */
	public boolean isUseMediator;
	public boolean isUseTxMute;
	public boolean isUseModemLock;
	public boolean isTxMute;
	public boolean isModemLock;
	
	/**
	 * Registered in onAttach and unregistered in onDetach, so it listens only while the fragment
	 * is attached to an activity.
	 */
	private BroadcastReceiver setModemBroadcastReceiver = new SetModemBroadcastReceiver();
	
	public static SetModemFragment newInstance(Context context) {
		SetModemFragment f = new SetModemFragment();
		
        return f;
    }
	
	public SetModemFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		registBroadcastReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Seeds the flags that changeModemType carries over for the user-defined type and for
		// unlisted types until a setChange call overwrites them.
		isUseMediator = true;
		isUseTxMute = true;
		isUseModemLock = true;
		isTxMute = false;
		isModemLock = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		ULog.w(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.frag_set_modem, container, false);
		initView(v);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Refreshes from dataMap each time the fragment becomes visible, after initView has built
		// the views and adapters it uses.
		showModemInfo();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Must pair with the registration in onAttach. Unregistering a receiver that was never
		// registered throws an IllegalArgumentException.
		unregisterBroadcastReceiver();
	}
	
	/**
	 * The adapters use their spinner's list in resource-array order. changeModemType and
	 * onSetValue treat a spinner position as the matching enum ordinal, so each array's order must
	 * follow its enum.
	 */
	private void initView(View v) 
	{
		modemList = Arrays.asList(getResources().getStringArray(R.array.ModemArray));
		mediatorTypeList = Arrays.asList(getResources().getStringArray(R.array.MediatorTypeArray));
		modemPortList = Arrays.asList(getResources().getStringArray(R.array.ModemPortArray));
		modemProtocolList = Arrays.asList(getResources().getStringArray(R.array.ModemProtocolArray));
		gpsProtocolList = Arrays.asList(getResources().getStringArray(R.array.GPSProtocolArray));
		
		btn_set_modem = (Button) v.findViewById(R.id.btn_set_modem);
		btn_set_modem.setOnClickListener(this);
		
		sp_user_setting = (Spinner) v.findViewById(R.id.sp_user_setting);
		sp_use_mediator = (Spinner) v.findViewById(R.id.sp_use_mediator);
		sp_modem_port = (Spinner) v.findViewById(R.id.sp_modem_port);
		sp_modem_protocol = (Spinner) v.findViewById(R.id.sp_modem_protocol);
		sp_gps_out_protocol = (Spinner) v.findViewById(R.id.sp_gps_out_protocol);

		sp_user_setting.setOnItemSelectedListener(this);
		sp_use_mediator.setOnItemSelectedListener(this);
		sp_modem_port.setOnItemSelectedListener(this);
		sp_modem_protocol.setOnItemSelectedListener(this);
		sp_gps_out_protocol.setOnItemSelectedListener(this);
		
		adapterModem = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, modemList);
		adapterMediatorType = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, mediatorTypeList);
		adapterModemPort = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, modemPortList);
		adapterModemProtocol = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, modemProtocolList);
		adapterGpsProtocol = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, gpsProtocolList);
		
		sp_user_setting.setAdapter(adapterModem);
		sp_use_mediator.setAdapter(adapterMediatorType);
		sp_modem_port.setAdapter(adapterModemPort);
		sp_modem_protocol.setAdapter(adapterModemProtocol);
		sp_gps_out_protocol.setAdapter(adapterGpsProtocol);
		
		// All tags start at 0. The spinner's first automatic selection reports position 0, so it
		// matches the tag and is ignored rather than being treated as a user change.
		sp_user_setting.setTag(R.id.pos, 0);
		sp_use_mediator.setTag(R.id.pos, 0);
		sp_modem_port.setTag(R.id.pos, 0);
		sp_modem_protocol.setTag(R.id.pos, 0);
		sp_gps_out_protocol.setTag(R.id.pos, 0);
		
		rg_use_tx_mute = (RadioGroup) v.findViewById(R.id.rg_use_tx_mute);
		rb_use_tx_mute_yes = (RadioButton) v.findViewById(R.id.rb_use_tx_mute_yes);
		rb_use_tx_mute_no = (RadioButton) v.findViewById(R.id.rb_use_tx_mute_no);
		rg_use_modem_lock = (RadioGroup) v.findViewById(R.id.rg_use_modem_lock);
		rb_use_modem_lock_yes = (RadioButton) v.findViewById(R.id.rb_use_modem_lock_yes);
		rb_use_modem_lock_no = (RadioButton) v.findViewById(R.id.rb_use_modem_lock_no);
		rg_tx_mute = (RadioGroup) v.findViewById(R.id.rg_tx_mute);
		rb_tx_mute_high = (RadioButton) v.findViewById(R.id.rb_tx_mute_high);
		rb_tx_mute_low = (RadioButton) v.findViewById(R.id.rb_tx_mute_low);
		rg_modem_lock = (RadioGroup) v.findViewById(R.id.rg_modem_lock);
		rb_modem_lock_high = (RadioButton) v.findViewById(R.id.rb_modem_lock_high);
		rb_modem_lock_low = (RadioButton) v.findViewById(R.id.rb_modem_lock_low);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_set_modem:
			onSetValue();
			break;
		}
	}
	
	/**
	 * Handles only user changes. A modem-type change applies that type's presets. Any other
	 * spinner compares its position with the stored dataMap value and colours the whole adapter
	 * black when they match, red otherwise. For example, if the stored ModemPort is 0 and the user
	 * picks 1, the port text turns red.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The pos tag holds the position set programmatically; only user changes are handled
		if ((Integer) parent.getTag(R.id.pos) != position) {
			// -1 never equals a position, so once the user has changed this spinner, every later
			// callback for it is handled until code stores a new index in the tag.
			parent.setTag(R.id.pos, -1);
		} else {
			return;
		}
		
		int modemportStr;
		int modemprotocolStr;
		int gpsprotocolStr;
		int mediatorStr;
		switch(parent.getId()) {
		case R.id.sp_user_setting:
			// Unlike the other spinners, this skips the compare-and-colour step here;
			// changeModemType sets the colour for the modem, port, protocol and GPS adapters
			// together.
			changeModemType();
			break;
		case R.id.sp_use_mediator:
			mediatorStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.MediatorType);
			if (sp_use_mediator.getSelectedItemPosition() == mediatorStr) {
				adapterMediatorType.setTextColor(R.color.color_black);
			} else {
				adapterMediatorType.setTextColor(R.color.color_red);
			}
			adapterMediatorType.notifyDataSetChanged();
			break;
		case R.id.sp_modem_port:
			modemportStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.ModemPort);
			if (sp_modem_port.getSelectedItemPosition() == modemportStr) {
				adapterModemPort.setTextColor(R.color.color_black);
			} else {
				adapterModemPort.setTextColor(R.color.color_red);
			}
			adapterModemPort.notifyDataSetChanged();
			break;
		case R.id.sp_modem_protocol:
			modemprotocolStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.ModemProtocol);
			if (sp_modem_protocol.getSelectedItemPosition() == modemprotocolStr) {
				adapterModemProtocol.setTextColor(R.color.color_black);
			} else {
				adapterModemProtocol.setTextColor(R.color.color_red);
			}
			adapterModemProtocol.notifyDataSetChanged();
			break;
		case R.id.sp_gps_out_protocol:
			gpsprotocolStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.GPSProtocol);
			if (sp_gps_out_protocol.getSelectedItemPosition() == gpsprotocolStr) {
				adapterGpsProtocol.setTextColor(R.color.color_black);
			} else {
				adapterGpsProtocol.setTextColor(R.color.color_red);
			}
			adapterGpsProtocol.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public void setAllBlack() {
		// Delegates to Util with the activity and this fragment's root view, so it needs the view
		// to exist.
		Util.setAllNotModify(getActivity(), getView());
	}
	
	@SuppressLint("ResourceAsColor")
	private void showModemInfo() {
		int index;
		
		index = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.ModemType);
		
		if (adapterModem.getTextColor() == R.color.color_black
				&& sp_user_setting.getSelectedItemPosition() != index
				&& sp_user_setting.isFocused() == false) {
			sp_user_setting.setTag(R.id.pos, index);
			sp_user_setting.setSelection(index);
			adapterModem.notifyDataSetChanged();
		}
		
		// Reads the spinner rather than dataMap, so a modem type the user picked but has not yet
		// sent still decides whether the detail controls are editable.
		index = sp_user_setting.getSelectedItemPosition();
		boolean bEdit;
		// Only the user-defined modem type enables the port, protocol and GPS spinners and the
		// eight radio buttons. Every preset type greys them out.
		if (index == EXT_MODEM_TYPE.MODEM_TYPE_USER.ordinal()) {
			bEdit = true;
		} else {
			bEdit = false;
		}
		
		sp_modem_port.setEnabled(bEdit);
		sp_modem_protocol.setEnabled(bEdit);
		sp_gps_out_protocol.setEnabled(bEdit);
		
		if (bEdit == false) {
			adapterModemPort.setBackgroundColor(R.color.DISABLEDCOLOR);
			adapterModemProtocol.setBackgroundColor(R.color.DISABLEDCOLOR);
			adapterGpsProtocol.setBackgroundColor(R.color.DISABLEDCOLOR);
			
		} else {
			adapterModemPort.setBackgroundColor(R.color.color_white);
			adapterModemProtocol.setBackgroundColor(R.color.color_white);
			adapterGpsProtocol.setBackgroundColor(R.color.color_white);
		}
		adapterModemPort.notifyDataSetChanged();
		adapterModemProtocol.notifyDataSetChanged();
		adapterGpsProtocol.notifyDataSetChanged();
		
		rb_use_tx_mute_yes.setEnabled(bEdit);
		rb_use_tx_mute_no.setEnabled(bEdit);
		rb_use_modem_lock_yes.setEnabled(bEdit);
		rb_use_modem_lock_no.setEnabled(bEdit);
		rb_tx_mute_high.setEnabled(bEdit);
		rb_tx_mute_low.setEnabled(bEdit);
		rb_modem_lock_high.setEnabled(bEdit);
		rb_modem_lock_low.setEnabled(bEdit);
		
		index = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.MediatorType);
		// A stored index at or beyond the list size is skipped, so setSelection is never given a
		// position past the end of the list.
		if (index < mediatorTypeList.size()) {
			if (adapterMediatorType.getTextColor() == R.color.color_black
					&& sp_use_mediator.getSelectedItemPosition() != index
					&& sp_use_mediator.isFocused() == false) {
				sp_use_mediator.setTag(R.id.pos, index);
				sp_use_mediator.setSelection(index);
				adapterMediatorType.notifyDataSetChanged();
			}
		}
		
		index = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.ModemPort);
		if (index < modemPortList.size()) {
			if (adapterModemPort.getTextColor() == R.color.color_black
					&& sp_modem_port.getSelectedItemPosition() != index
					&& sp_modem_port.isFocused() == false) {
				sp_modem_port.setTag(R.id.pos, index);
				sp_modem_port.setSelection(index);
				adapterModemPort.notifyDataSetChanged();
			}
		}
		
		index = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.ModemProtocol);
		if (index < modemProtocolList.size()) {
			if (adapterModemProtocol.getTextColor() == R.color.color_black
					&& sp_modem_protocol.getSelectedItemPosition() != index
					&& sp_modem_protocol.isFocused() == false) {
				sp_modem_protocol.setTag(R.id.pos, index);
				sp_modem_protocol.setSelection(index);
				adapterModemProtocol.notifyDataSetChanged();
			}
		}
		
		index = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.GPSProtocol);
		if (index < gpsProtocolList.size()) {
			if (adapterGpsProtocol.getTextColor() == R.color.color_black
					&& sp_gps_out_protocol.getSelectedItemPosition() != index
					&& sp_gps_out_protocol.isFocused() == false) {
				sp_gps_out_protocol.setTag(R.id.pos, index);
				sp_gps_out_protocol.setSelection(index);
				adapterGpsProtocol.notifyDataSetChanged();
			}
		}
		
		// With force false these fill only radio groups that have nothing checked. A group the
		// user or changeModemType has already set keeps its choice.
		setChangeUseTxMute(AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.UseTxMuteFlag), false);
		setChangeUseModemLock(AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.UseModemLockFlag), false);
		setChangeTxMute(AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.TxMuteFlag), false);
		setChangeModemLock(AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.ModemLockFlag), false);
	}
	
	@SuppressLint("ResourceAsColor")
	private void changeModemType() {
		
		rg_use_tx_mute.check(-1);
		rg_use_modem_lock.check(-1);
		rg_tx_mute.check(-1);
		rg_modem_lock.check(-1);
		
		int value = sp_user_setting.getSelectedItemPosition();
		ALog.v("modem Type : " + modemList.get(value));
		
		boolean bEdit;
		boolean bUseTxMute;
		boolean bUseModemLock;
		boolean bTxmute;
		boolean bModemlock;
		MODEM_PORT modemportType;
		EXT_MODEM_PROTOCOL_TYPE modemprotocolType;
		NMEA_OUT_SENTENCE_TYPE gpsprotocolType;
		
		// The spinner position is taken as the EXT_MODEM_TYPE ordinal, which ties ModemArray's
		// order to that enum.
		EXT_MODEM_TYPE modem = EXT_MODEM_TYPE.valueOf(value);
		switch(modem) {
		case MODEM_TYPE_USER:
			bEdit = true;
			bUseTxMute = isUseTxMute;
			bUseModemLock = isUseModemLock;
			bTxmute = isTxMute;
			bModemlock = isModemLock;
			modemportType = MODEM_PORT.RS_232;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_CONSOLE;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_IDIRECT_CONSOLE:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = true;
			bModemlock = false;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_CONSOLE;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_IDIRECT_OPENAMIP:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = false;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_IDIRECT;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_COMTECH_CONSOLE:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = false;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_CONSOLE;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_COMTECH_ROSS:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = false;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_ROSS;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_HUGHES:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = true;
			bModemlock = true;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_CONSOLE;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_SATLINK_SERIAL:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = true;
			modemportType = MODEM_PORT.RS_232;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_SERIAL;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GGA_SIMPLE;
			break;
		case MODEM_TYPE_SATLINK_VACP:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = false;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_VACP;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GGA_SIMPLE;
			break;
		case MODEM_TYPE_ELECTRICOM_OPENAMIP:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = false;
			modemportType = MODEM_PORT.ETHERNET;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_ELECTRICOM;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		case MODEM_TYPE_GILAT_SERIAL:
			bEdit = false;
			bUseTxMute = true;
			bUseModemLock = true;
			bTxmute = false;
			bModemlock = false;
			modemportType = MODEM_PORT.RS_232;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_GILAT;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GGA;
			break;
		default:
			bEdit = false;
			bUseTxMute = isUseTxMute;
			bUseModemLock = isUseModemLock;
			bTxmute = isTxMute;
			bModemlock = isModemLock;
			modemportType = MODEM_PORT.RS_232;
			modemprotocolType = EXT_MODEM_PROTOCOL_TYPE.EXT_MODEM_PROTOCOL_CONSOLE;
			gpsprotocolType = NMEA_OUT_SENTENCE_TYPE.NMEA_OUT_SENTENCE_GLL;
			break;
		}
		
		int color;
		int modemtypeStr;
		
		modemtypeStr = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.ModemType);
		// Red marks a pending change. For example, if the stored ModemType is 2 and the user picks
		// 5, all four adapters coloured below turn red. The mediator adapter's colour is left as
		// it was.
		if (value == modemtypeStr) {
			color = R.color.color_black;
		} else {
			color = R.color.color_red;
		}
		
		setChangeUseTxMute(bUseTxMute, false);
		setChangeUseModemLock(bUseModemLock, false);
		setChangeTxMute(bTxmute, false);
		setChangeModemLock(bModemlock, false);
		
		ALog.v("modem port : " + modemPortList.get(modemportType.ordinal()));
		// Setting the tag before setSelection makes the callback this selection may trigger match
		// the tag, so it is not counted as a user edit.
		sp_modem_port.setTag(R.id.pos, modemportType.ordinal());
		sp_modem_port.setSelection(modemportType.ordinal());
		
		ALog.v("modem prootcol : " + modemProtocolList.get(modemprotocolType.ordinal()));
		sp_modem_protocol.setTag(R.id.pos, modemprotocolType.ordinal());
		sp_modem_protocol.setSelection(modemprotocolType.ordinal());
		
		ALog.v("gps protocol : " + gpsProtocolList.get(gpsprotocolType.ordinal()));
		sp_gps_out_protocol.setTag(R.id.pos, gpsprotocolType.ordinal());
		sp_gps_out_protocol.setSelection(gpsprotocolType.ordinal());
		
		adapterModem.setTextColor(color);
		adapterModemPort.setTextColor(color);
		adapterModemProtocol.setTextColor(color);
		adapterGpsProtocol.setTextColor(color);
		
		sp_modem_port.setEnabled(bEdit);
		sp_modem_protocol.setEnabled(bEdit);
		sp_gps_out_protocol.setEnabled(bEdit);
		
		if (bEdit == false) {
			adapterModemPort.setBackgroundColor(R.color.DISABLEDCOLOR);
			adapterModemProtocol.setBackgroundColor(R.color.DISABLEDCOLOR);
			adapterGpsProtocol.setBackgroundColor(R.color.DISABLEDCOLOR);
		} else {
			adapterModemPort.setBackgroundColor(R.color.color_white);
			adapterModemProtocol.setBackgroundColor(R.color.color_white);
			adapterGpsProtocol.setBackgroundColor(R.color.color_white);
		}
		
		adapterModem.notifyDataSetChanged();
		adapterModemPort.notifyDataSetChanged();
		adapterModemProtocol.notifyDataSetChanged();
		adapterGpsProtocol.notifyDataSetChanged();
	}
	
	public void setChangeUseTxMute(boolean flag, boolean force) {
		// With force true the flag is always applied. Otherwise it is applied only when no button
		// in the group is checked. The field and the checked button are updated together, so they
		// always agree after a successful call.
		if (force || (!force && rg_use_tx_mute.getCheckedRadioButtonId() == -1)) {
			isUseTxMute = flag;
			if (isUseTxMute) {
				rg_use_tx_mute.check(R.id.rb_use_tx_mute_yes);
			} else {
				rg_use_tx_mute.check(R.id.rb_use_tx_mute_no);
			}
		}
	}
	
	public void setChangeUseModemLock(boolean flag, boolean force) {
		// Same rule as setChangeUseTxMute, applied to the modem-lock-use group: yes for true, no
		// for false.
		if (force || (!force && rg_use_modem_lock.getCheckedRadioButtonId() == -1)) {
			isUseModemLock = flag;
			if (isUseModemLock) {
				rg_use_modem_lock.check(R.id.rb_use_modem_lock_yes);
			} else {
				rg_use_modem_lock.check(R.id.rb_use_modem_lock_no);
			}
		}
	}
	
	public void setChangeTxMute(boolean flag, boolean force) {
		// Same rule, for the tx mute level group: true checks the high button, false the low one.
		if (force || (!force && rg_tx_mute.getCheckedRadioButtonId() == -1)) {
			isTxMute = flag;
			if (isTxMute) {
				rg_tx_mute.check(R.id.rb_tx_mute_high);
			} else {
				rg_tx_mute.check(R.id.rb_tx_mute_low);
			}
		}
	}
	
	public void setChangeModemLock(boolean flag, boolean force) {
		// Same rule, for the modem lock level group: true checks the high button, false the low
		// one.
		if (force || (!force && rg_modem_lock.getCheckedRadioButtonId() == -1)) {
			isModemLock = flag;
			if (isModemLock) {
				rg_modem_lock.check(R.id.rb_modem_lock_high);
			} else {
				rg_modem_lock.check(R.id.rb_modem_lock_low);
			}
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void onSetValue() {
		if (AntennaMgr.Inst.isAntSetupMode()) {
			if (inputCheck()) {
				List<String> msgArr = new ArrayList<String>();
				
				String mpStr;
				int value;
						
				/* Modem port */
				value = sp_modem_port.getSelectedItemPosition();
				// Each command is a braced string holding a UIF code and seven numeric fields,
				// unused ones written as 0, with AString's checksum appended after the closing
				// brace. For example, port position 1 gives the code, the COM_PORT ordinal, then 1
				// 0 0 0 0 0, followed by the checksum.
				mpStr = String.format("{%s %d %d 0 0 0 0 0}", UIF.UIF_MODEM_PROTOCOL.code, MODEM_PROTOCOL.MODEM_PROTOCOL_COM_PORT.ordinal(), value);
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				/* Gyro */
				value = sp_gps_out_protocol.getSelectedItemPosition();
				// The GPS spinner position is sent as the NMEA output sentence value under the
				// gyro set command, not the modem protocol command.
				mpStr = String.format("{%s %d %d 0 0 0 0 0}", UIF.UIF_GYRO_SET.code, SUM_COMMAND_GYRO.GYRO_NMEA_OUT_SENTENCE.ordinal(), value);
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				boolean bUseTxMute;
				boolean bUseModemLock;
				boolean bTxMute;
				boolean bModemLock;
				
				// Radio groups are read directly. An unchecked group counts as the no or low
				// choice, so it sends 0.
				if (rg_use_tx_mute.getCheckedRadioButtonId() == R.id.rb_use_tx_mute_yes) {
					bUseTxMute = true;
				} else {
					bUseTxMute = false;
				}
				
				if (rg_use_modem_lock.getCheckedRadioButtonId() == R.id.rb_use_modem_lock_yes) {
					bUseModemLock = true;
				} else {
					bUseModemLock = false;
				}
				
				if (rg_tx_mute.getCheckedRadioButtonId() == R.id.rb_tx_mute_high) {
					bTxMute = true;
				} else {
					bTxMute = false;
				}
				
				if (rg_modem_lock.getCheckedRadioButtonId() == R.id.rb_modem_lock_high) {
					bModemLock = true;
				} else {
					bModemLock = false;
				}
				
				/* Modem protocol, modem lock use and mediator */
				int mediatorType = sp_use_mediator.getSelectedItemPosition();
				// Position 0 of the mediator list means no mediator. For example, position 2 gives
				// a use flag of 1 and a type of 2 in the protocol command's fifth and sixth
				// fields.
				boolean bUseMediator;
				if (mediatorType == 0) bUseMediator = false;
				else bUseMediator = true;
				
				value = sp_modem_protocol.getSelectedItemPosition();
				// The fields after the command selector are the protocol position, modem-lock use
				// (1/0), mediator use (1/0) and mediator type.
				mpStr = String.format("{%s %d %d %d %d %d 0 0}", UIF.UIF_MODEM_PROTOCOL.code, MODEM_PROTOCOL.MODEM_PROTOCOL_TYPE.ordinal(), value, bUseModemLock ? 1 : 0, bUseMediator ? 1 : 0, mediatorType);
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				/* Tx Mute */
				mpStr = String.format("{%s %d %d 0 %d 0 0 0}", UIF.UIF_MODEM_PROTOCOL.code, MODEM_PROTOCOL.MODEM_PROTOCOL_CONTROL_PORT.ordinal(), MODEM_CONTROL_PORT_TYPE.CONTROL_PORT_SW0.ordinal(), bTxMute ? 1 : 0);
				// The tx mute level goes to control port SW0, and the modem lock level goes to the
				// external lock port in the next command. Both values sit in the fourth field.
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				/* Modem Lock */
				mpStr = String.format("{%s %d %d 0 %d 0 0 0}", UIF.UIF_MODEM_PROTOCOL.code, MODEM_PROTOCOL.MODEM_PROTOCOL_CONTROL_PORT.ordinal(), MODEM_CONTROL_PORT_TYPE.CONTROL_PORT_EXT_LOCK.ordinal(), bModemLock ? 1 : 0);
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				/* Tx Mute On/Off*/
				mpStr = String.format("{%s %d %d 0 0 0 0 0}", UIF.UIF_MODEM_PROTOCOL.code, MODEM_PROTOCOL.MODEM_PROTOCOL_FUNCTION_TX_MUTE.ordinal(), bUseTxMute ? 1 : 0);
				// The tx mute use flag, not its level, is sent here as the on/off value of the tx
				// mute function.
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				/* Modem Type */
				value = sp_user_setting.getSelectedItemPosition();
				// Sent last, after the port, protocol and control commands it presets have already
				// been queued.
				mpStr = String.format("{%s %d %d 0 0 0 0 0}", UIF.UIF_MODEM_PROTOCOL.code, MODEM_PROTOCOL.MODEM_PROTOCOL_MODEM_TYPE.ordinal(), value);
				mpStr += AString.checkSum(mpStr);
				msgArr.add(mpStr);
				
				// Drops any stored entry under the modem-protocol command code before the new
				// commands are queued.
				AntennaMgr.Inst.dataMap.remove(UIF.UIF_MODEM_PROTOCOL.code);
				
				// A non-empty existing queue is extended rather than replaced. Messages_Count is
				// the total, so with 3 already queued and 7 added it becomes 10.
				if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)
						&& AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class).size() != 0)
				{
					List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
					tmpArr.addAll(msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
				} else {
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
				}
				
				if (AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class).size() != 0) {
					// Edit_Message is cleared first and, if connected, set to the message just
					// sent. When not connected the queue stays in dataMap unsent.
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
					
					if (AntennaMgr.Inst.isConnected()) {
						AntennaMgr.isSetupMode = true;
						AntennaMgr.isRestartOP = false;
						
						hidePopup();
						// Progress text starts at 1 of Messages_Count, e.g. "1/10". The message
						// sent is the head of the whole queue, which is this screen's port command
						// only when the queue was empty before.
						String msgStr = String.format("%s\n1/%s", getResources().getString(R.string.LOADINGMODEMMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
						showProgress(msgStr);
						
						List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
						ALog.v("msg : " + msgArr1.get(0));
						AntennaMgr.Inst.send(msgArr1.get(0));
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
					}
				}
			}
			
			// Marks every spinner unchanged, so showModemInfo may again overwrite the controls
			// from dataMap.
			adapterMediatorType.setTextColor(R.color.color_black);
			adapterMediatorType.notifyDataSetChanged();
			adapterModem.setTextColor(R.color.color_black);
			adapterModem.notifyDataSetChanged();
			adapterModemPort.setTextColor(R.color.color_black);
			adapterModemPort.notifyDataSetChanged();
			adapterModemProtocol.setTextColor(R.color.color_black);
			adapterModemProtocol.notifyDataSetChanged();
			adapterGpsProtocol.setTextColor(R.color.color_black);
			adapterGpsProtocol.notifyDataSetChanged();
		} else {
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private boolean inputCheck() {
		return true;
	}
	
	/**
	 * These popup helpers broadcast to the activity with the same action this fragment's receiver
	 * listens for. The receiver acts only on Set_Modem_Animating, so these broadcasts do not
	 * trigger a refresh.
	 */
	private void showErrorPopup(int rscId) {
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		intent.putExtra("RSC_ID", rscId);
		getActivity().sendBroadcast(intent);
	}
	
	private void showProgress(String str) {
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
		intent.putExtra("RSC_MSG", str);
		getActivity().sendBroadcast(intent);
	}
	
	private void hidePopup() {
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
		getActivity().sendBroadcast(intent);
	}
	
	private class SetModemBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "MainBroadcastAction") {
				// The TYPE extra is an ordinal of MY_BROADCAST_TYPE, matching how showErrorPopup,
				// showProgress and hidePopup encode it.
				MY_BROADCAST_TYPE type = MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				switch (type) {
				case Set_Modem_Animating:
					// Refreshes the controls, for example while queued modem commands are being
					// sent.
					notiSetModemAnimation();
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void registBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MainBroadcastAction");
		// Registers with the activity, so getActivity must be non-null; onAttach calls this after
		// super.onAttach.
		getActivity().registerReceiver(setModemBroadcastReceiver, intentFilter);
	}
	
	private void unregisterBroadcastReceiver() {
		getActivity().unregisterReceiver(setModemBroadcastReceiver);
	}
	
	private void notiSetModemAnimation() {
		// Re-reads dataMap through the same non-overwriting path used by onStart.
		showModemInfo();
	}
}
