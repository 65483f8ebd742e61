/*
 * Displays and edits an antenna's GPS position, bow offset, heading value and heading device
 * settings. It reads the current values from AntennaMgr.Inst.dataMap and from the static
 * AntennaMgr.offsetRadians and headRadians. Text fields and spinners turn red while they differ
 * from the stored values and black when they match, and only black fields may be overwritten by
 * refresh calls. Each set button validates its inputs through inputCheck, formats brace-wrapped
 * command strings with an appended checksum and adds them to the Messages list in dataMap; when
 * connected it then sends the first one and broadcasts a progress popup. A receiver registered
 * from onAttach to onDetach reruns setHeadingDevice and showHeadingDeviceInfo when a
 * HeadingDevice_Animating broadcast arrives.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.Constants.MY_BROADCAST_TYPE;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.AXIS;
import com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER;
import com.talvavio.network.define.Struct.HEADING_DEVICE_TYPE;
import com.talvavio.network.define.Struct.HEADING_NORTH_TYPE;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.SAT_DEFINE;
import com.talvavio.network.define.Struct.SUM_COMMAND_GYRO;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * One instance serves as the click, spinner selection, focus, text watcher and editor action
 * listener for its own views, so the callbacks tell views apart by id or by comparing them with
 * the field references.
 */
@SuppressLint("ResourceAsColor")
public class HeadingDeviceFragment extends Fragment implements OnClickListener, OnItemSelectedListener, OnFocusChangeListener, OnMyTextWatcherListener, OnEditorActionListener
{
	private static final String TAG = HeadingDeviceFragment.class.getSimpleName();
	private ImageView img_antenna_cur_gps_signal, img_heading_signal;
	private Button btn_set_antenna_current, btn_set_bow_offset, btn_set_heading, btn_set_heading_device;

	/**
	 * Backing lists for the four spinner adapters; initView replaces them with copies of the
	 * string-array resources before building each adapter.
	 */
	private ArrayList<String> longitudeList = new ArrayList<String>();
	private ArrayList<String> latitudeList = new ArrayList<String>();
	/**
	 * setHeadingDevice clears and refills this list in place, and inputCheck tests the heading
	 * device selection against its current contents.
	 */
	private ArrayList<String> headingDeviceList = new ArrayList<String>();
	private ArrayList<String> headingNmeaList = new ArrayList<String>();
	
	private Spinner sp_longitude;
	private Spinner sp_latitude;
	private Spinner sp_heading_device;
	private Spinner sp_heading_nmea;
	private EditText ed_heading;
	private EditText ed_current_bow_offset;
	private EditText ed_longitude, ed_latitude; 
	
	private MessageBroadcastReceiver headingDeviceBroadcastReceiver;
	private MyArrayAdapter<String> adapterLongitude;
	private MyArrayAdapter<String> adapterLatitude;
	private MyArrayAdapter<String> adapterHeadingDevice;
	private MyArrayAdapter<String> adapterHeadingNmea;
	
	/**
	 * Text of the field just before the latest edit, saved by beforeTextChanged so that
	 * onTextChanged can put it back when the new text fails the numeric pattern.
	 */
	private String beforeText;
	
	private Context mContext;
	/**
	 * Creates the fragment and stores the given context on it afterwards, since the public
	 * constructor takes no arguments.
	 */
	public static HeadingDeviceFragment newInstance(Context pActivity){
		HeadingDeviceFragment fragment = new HeadingDeviceFragment();
		fragment.mContext = pActivity;
		return fragment;
	}

	/**
	 * The receiver is created once per instance, so the same object is registered in onAttach and
	 * unregistered in onDetach.
	 */
	public HeadingDeviceFragment()
	{
		headingDeviceBroadcastReceiver = new MessageBroadcastReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		// The view tree must exist before initView runs, because it looks up every widget and then
		// calls initDisplay or defaultDisplay.
		View v = inflater.inflate(R.layout.frag_heading_device, container, false);
		initView(v);
		return v;
	}

	/**
	 * Looks up the widgets, builds an adapter over each string-array list and passes this fragment
	 * to the Util helpers as the text, editor action and focus listener for views under v.
	 * Adapters are not attached to the spinners here; initDisplay or defaultDisplay does that,
	 * chosen by the stored Login flag.
	 */
	private void initView(View v)
	{
		img_antenna_cur_gps_signal = (ImageView) v.findViewById(R.id.img_antenna_cur_gps_signal);
		img_heading_signal = (ImageView) v.findViewById(R.id.img_heading_signal);

		btn_set_antenna_current = (Button) v.findViewById(R.id.btn_set_antenna_current);
		btn_set_bow_offset = (Button) v.findViewById(R.id.btn_set_bow_offset);
		btn_set_heading = (Button) v.findViewById(R.id.btn_set_heading);
		btn_set_heading_device = (Button) v.findViewById(R.id.btn_set_heading_device);

		btn_set_antenna_current.setOnClickListener(this);
		btn_set_bow_offset.setOnClickListener(this);
		btn_set_heading.setOnClickListener(this);
		btn_set_heading_device.setOnClickListener(this);
		
		ed_longitude = (EditText)v.findViewById(R.id.ed_longitude);
		// Starting black marks the field as unmodified, which setLongitude and the other setters
		// require before they write device values into it.
		ed_longitude.setTextColor(getResources().getColor(R.color.color_black));
		sp_longitude = (Spinner)v.findViewById(R.id.sp_longitude);
		longitudeList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.EWArray)));
		adapterLongitude = new MyArrayAdapter<>(getActivity(), R.layout.spinneritem, R.id.textView1, longitudeList);
		sp_longitude.setOnItemSelectedListener(this);
		
		ed_latitude = (EditText)v.findViewById(R.id.ed_latitude);
		ed_latitude.setTextColor(getResources().getColor(R.color.color_black));
		sp_latitude = (Spinner)v.findViewById(R.id.sp_latitude);
		latitudeList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.SNArray)));
		adapterLatitude = new MyArrayAdapter<>(getActivity(), R.layout.spinneritem, R.id.textView1, latitudeList);
		sp_latitude.setOnItemSelectedListener(this);
		
		ed_current_bow_offset = (EditText)v.findViewById(R.id.ed_current_bow_offset);
		ed_current_bow_offset.setTextColor(getResources().getColor(R.color.color_black));

		ed_heading = (EditText)v.findViewById(R.id.ed_heading);
		ed_heading.setTextColor(getResources().getColor(R.color.color_black));	

		sp_heading_device = (Spinner)v.findViewById(R.id.sp_heading_device);
		headingDeviceList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.HeadingDeviceArray)));
		adapterHeadingDevice = new MyArrayAdapter<>(getActivity(), R.layout.spinneritem, R.id.textView1, headingDeviceList);
		sp_heading_device.setOnItemSelectedListener(this);

		sp_heading_nmea = (Spinner)v.findViewById(R.id.sp_heading_nmea);
		headingNmeaList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.NMEAArray)));
		adapterHeadingNmea = new MyArrayAdapter<>(getActivity(), R.layout.spinneritem, R.id.textView1, headingNmeaList);
		sp_heading_nmea.setOnItemSelectedListener(this);
		
		// Watchers are added only after all fields are looked up, because onTextChanged and
		// afterTextChanged compare the edited view against these field references.
		Util.setAllAddTextChangedListener(v, this);
		Util.setAllOnEditorActionListener(v, this);
		Util.setAllOnFocusChangeListener(v, this);
		
		// When logged in, inputs are enabled and get their adapters; otherwise they are disabled
		// and most spinners are left without an adapter.
		if(PrefUtil.getBoolean(getActivity(), PREFKEY.Login)) {
			initDisplay();
		}
		else {
			defaultDisplay();
		}
	}
	
	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		super.onResume();

		// Values are pulled from the shared data map only while connected; the device list is
		// rebuilt first because showHeadingDeviceInfo selects a position in it.
		if(AntennaMgr.Inst.isConnected() == true) {
			setHeadingDevice();
			showHeadingDeviceInfo();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration runs after super.onAttach so that getActivity returns the host, and
		// onDetach unregisters the same receiver.
		registBroadcastReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterBroadcastReceiver();
	}

	/**
	 * The Done action closes the soft keyboard and clears focus, and returning true consumes it;
	 * any other action returns false and gets default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			Util.closeSoftkeyAndClearFocus(getActivity());
			return true;
		}

	    return false;
	}

	/**
	 * Builds the commands for the pressed button, adds them to the Messages queue in the shared
	 * data map and, if the queue is not empty and the antenna is connected, sends its head. When
	 * inputCheck fails nothing is built, but the queue step below still runs with an empty list.
	 */
	@Override
	public void onClick(View v)
	{
		List<String> msgArr = new ArrayList<String>();

		switch (v.getId())
		{
			case R.id.btn_set_antenna_current:
				if(inputCheck(v.getId()) == true) {
					int longitude = 0;
					int ew = 0;
					int latitude = 0;
					int sn = 0;
					double temp;

					// values are entered as degrees.minutes; the minute part is capped at 59
					float tmpvalue = AString.parseFloat(ed_longitude.getText().toString());
					// temp is the hundredths part, read as minutes. For 12.75: 12.75 * 100 = 1275
					// and temp = 75, which is above 60, so longitude = 1275 - 75 + 59 = 1259. For
					// 12.30 the value stays 1230.
					temp = ((int)(tmpvalue * 100) % 100);
					if(temp > 60){
						longitude = (int)((tmpvalue * 100) - temp + 59);
					}
					else{
						longitude = (int)(tmpvalue * 100);
					}
					
					tmpvalue =AString.parseFloat(ed_latitude.getText().toString());
					temp = ((int)(tmpvalue * 100) % 100);
					if(temp > 60){
						latitude = (int)((tmpvalue * 100) - temp + 59);
					}
					else{
						latitude = (int)(tmpvalue * 100);
					}
					
					// The selection is matched by its displayed text; if it equals neither label,
					// ew keeps its initial 0.
					if(sp_longitude.getSelectedItem().equals("East"))
						ew = SAT_DEFINE.EAST.ordinal();
					else if(sp_longitude.getSelectedItem().equals("West"))
						ew = SAT_DEFINE.WEST.ordinal();
					
					if(sp_latitude.getSelectedItem().equals("South"))
						sn = SAT_DEFINE.SOUTH.ordinal();
					else if(sp_latitude.getSelectedItem().equals("North"))
						sn = SAT_DEFINE.NORTH.ordinal();
				   
					String msgStr;
					// Produces "{code longitude ew latitude sn}" with the checksum of that text
					// appended after the closing brace, for example "{code 1259 e 3730 s}"
					// followed by its checksum.
					msgStr = String.format("{%s %d %d %d %d}", UIF.UIF_SET_GPS.code, longitude, ew, latitude, sn);
					msgStr  += AString.checkSum(msgStr);
					msgArr.add(msgStr);
		             
					// Setting the inputs back to black marks them as no longer modified, so later
					// refreshes may again overwrite them with the device's values.
					ed_longitude.setTextColor(getResources().getColor(R.color.color_black));
					adapterLongitude.setTextColor(R.color.color_black);
					adapterLongitude.notifyDataSetChanged();
					ed_latitude.setTextColor(getResources().getColor(R.color.color_black));
					adapterLatitude.setTextColor(R.color.color_black);
					adapterLatitude.notifyDataSetChanged();
			 	}
				break;

			case R.id.btn_set_bow_offset:
				if(inputCheck(v.getId()) == true) {
					// The cast truncates toward zero, so 12.7 becomes 12 and -3.5 becomes -3. The
					// value is sent for the azimuth axis with the install-adjust sub-command and a
					// fixed 0 field.
					int bowoffset = (int)AString.parseFloat(ed_current_bow_offset.getText().toString());
					String msgStr;
					msgStr = String.format("{%s %d 0 %d %d}", UIF.UIF_STAB_SET_PARAMETER.code, COMMAND_STAB_SET_PARAMETER.COMMAND_INSTALL_ADJUST.ordinal(), AXIS.AZ.ordinal(), bowoffset);
					msgStr += AString.checkSum(msgStr);
					msgArr.add(msgStr);
					ed_current_bow_offset.setTextColor(getResources().getColor(R.color.color_black));
				}
				break;

			case R.id.btn_set_heading:
				if(inputCheck(v.getId()) == true) {
					// Heading is sent in hundredths of a degree and wrapped once into 0..35999.
					// For example, 370.5 gives 37050 and then 1050, while -10 gives -1000 and then
					// 35000.
					double temp = AString.parseFloat(ed_heading.getText().toString()) * 100;

					if(temp >= 36000) temp = temp - 36000;
					if(temp < 0) temp = temp + 36000;

					String msgStr;
					msgStr = String.format("{%s %d %d %d}", UIF.UIF_GYRO_SET.code, SUM_COMMAND_GYRO.GYRO_HEADING.ordinal(), (int)temp, HEADING_NORTH_TYPE.HEADING_NORTH_TRUE.ordinal());
					msgStr += AString.checkSum(msgStr);
					msgArr.add(msgStr);
					ed_heading.setTextColor(getResources().getColor(R.color.color_black));
				}
				break;

			case R.id.btn_set_heading_device:
				if(inputCheck(v.getId()) == true) {
					adapterHeadingDevice.setTextColor(R.color.color_black);
					adapterHeadingNmea.setTextColor(R.color.color_black);

					String msgStr;
					// NewACUFlag decides how the spinner position maps to the HEADING_DEVICE_TYPE
					// ordinal that is sent.
					boolean b = AntennaMgr.Inst.dataMap.boolValue(KEY.NewACUFlag);
					int value = 0;

					if(!b)
					{
						int index = sp_heading_device.getSelectedItemPosition();

						// Older units use the full device list. The position equal to the
						// NMEA_ROUGH ordinal is sent as the next ordinal, and every other position
						// is sent unchanged.
						if(index == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA_ROUGH.ordinal())
							value = index + 1;
						else
							value = index;
					}
					else
					{
						// Newer units use the four-entry list from setHeadingDevice, whose
						// positions 0 to 3 map to NONE, NMEA, NMEA_2000 and GROUND_TEST; any other
						// position leaves value at 0.
						int index = sp_heading_device.getSelectedItemPosition();

						if(index == 0) value = HEADING_DEVICE_TYPE.HEADING_DEVICE_NONE.ordinal();
						else if(index == 1) value = HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA.ordinal();
						else if (index == 2) value = HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA_2000.ordinal();
						else if (index == 3) value = HEADING_DEVICE_TYPE.HEADING_DEVICE_GROUND_TEST.ordinal();
					}

					// Two commands are queued in this order: the device type, then the position of
					// the NMEA spinner as the baud rate setting.
					msgStr = String.format("{%s %d %d}", UIF.UIF_GYRO_SET.code, SUM_COMMAND_GYRO.GYRO_HEADING_DEVICE.ordinal(), value);
					msgStr += AString.checkSum(msgStr);
					msgArr.add(msgStr);

					value = sp_heading_nmea.getSelectedItemPosition();

					msgStr = String.format("{%s %d %d}", UIF.UIF_GYRO_SET.code, SUM_COMMAND_GYRO.GYRO_NMEA_BAUDRATE.ordinal(), value);
					msgStr += AString.checkSum(msgStr);

					msgArr.add(msgStr);

				}
				break;
		}

		// Pending messages keep their place and the new ones go after them. With no pending
		// messages the queue becomes msgArr, which may be empty. Messages_Count is set to the
		// queue size in both branches, so one pending message plus two new ones gives a count of
		// three.
		if(AntennaMgr.Inst.dataMap.hasValue(KEY.Messages) && AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class).size() != 0 )
		{
			List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
			tmpArr.addAll(msgArr);

			AntennaMgr.Inst.dataMap.put(KEY.Messages, tmpArr);
			AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, tmpArr.size());
		}
		else
		{
			AntennaMgr.Inst.dataMap.put(KEY.Messages, msgArr);
			AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, msgArr.size());
		}

		// Only the head of the queue is sent from here, and it is also stored as Edit_Message. The
		// progress text counts from 1, so the three-message queue above shows "1/3" under the
		// loading message.
		if(AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class).size() != 0 )
		{
			AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, "");
			if(AntennaMgr.Inst.isConnected())
			{
				AntennaMgr.isSetupMode = true;
				AntennaMgr.isRestartOP = false;
				// Any open popup is hidden by broadcast before the progress popup is requested.
				hidePopup();

				String msgStr = String.format("%s\n%s/%s", getResources().getString(R.string.LOADINGPARAMETERMESSAGE), 1, AntennaMgr.Inst.dataMap.intValue(KEY.Messages_Count));
				showProgress(msgStr);

				List<String> msgArr1 = (List<String>) AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				ALog.d("msg : "  + msgArr1.get(0));
				AntennaMgr.Inst.send(msgArr1.get(0));
				AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, msgArr1.get(0));
			}
		}
	}

	/**
	 * Compares the new spinner selection with the value stored in the data map and sets that
	 * adapter's text color to black on a match or red otherwise. For the heading device spinner it
	 * also updates Heading_Connect_Flag and shows or hides the NMEA spinner.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		String value = null;
		int index = 0;
		switch (parent.getId())
		{
			case R.id.sp_longitude:
				// The map holds "E" or "W" while the spinner shows "East" or "West"; a missing or
				// other stored value leaves the color as it is.
				value = AntennaMgr.Inst.dataMap.stringValue(KEY.EW);
				if(value != null)
				{
					ULog.e(TAG, "sp_longitude == Local: "+ sp_longitude.getSelectedItem().toString() + ", Saving: " + value);
					if(value.equals("E"))
					{
						if(sp_longitude.getSelectedItem().toString().equals("East"))
						{
							adapterLongitude.setTextColor(R.color.color_black);
						}else{
							adapterLongitude.setTextColor(R.color.color_red);
						}
						adapterLongitude.notifyDataSetChanged();
					}
					else if(value.equals("W"))
					{
						if(sp_longitude.getSelectedItem().toString().equals("West"))
						{
							adapterLongitude.setTextColor(R.color.color_black);
						}else{
							adapterLongitude.setTextColor(R.color.color_red);
						}
						adapterLongitude.notifyDataSetChanged();
					}
				}
				break;

			case R.id.sp_latitude:
				// Same rule as for longitude, with "S" and "N" matched against "South" and
				// "North".
				value = AntennaMgr.Inst.dataMap.stringValue(KEY.SN);
				if(value != null)
				{
					ULog.e(TAG, "sp_latitude == Local: "+ sp_latitude.getSelectedItem().toString() + ", Saving: " + value);
					if(value.equals("S"))
					{
						if(sp_latitude.getSelectedItem().toString().equals("South"))
						{
							adapterLatitude.setTextColor(R.color.color_black);
						}else{
							adapterLatitude.setTextColor(R.color.color_red);
						}
						adapterLatitude.notifyDataSetChanged();
					}
					else if(value.equals("N"))
					{
						if(sp_latitude.getSelectedItem().toString().equals("North"))
						{
							adapterLatitude.setTextColor(R.color.color_black);
						}else{
							adapterLatitude.setTextColor(R.color.color_red);
						}
						adapterLatitude.notifyDataSetChanged();
					}
				}
				break;
			case R.id.sp_heading_device:
				// When no device type is stored, nothing changes here, including the NMEA
				// spinner's visibility.
				Struct.HEADING_DEVICE_TYPE headingType = AntennaMgr.Inst.dataMap.classValue(KEY.HeadingDeviceType, Struct.HEADING_DEVICE_TYPE.class);
				if(headingType != null)
				{
					// The spinner position is compared directly with the stored enum ordinal.
					if(sp_heading_device.getSelectedItemPosition() == headingType.ordinal())
					{
						adapterHeadingDevice.setTextColor(R.color.color_black);
					}
					else
					{
						adapterHeadingDevice.setTextColor(R.color.color_red);
					}

					index = sp_heading_device.getSelectedItemPosition();
					boolean b = AntennaMgr.Inst.dataMap.boolValue(KEY.NewACUFlag);
					Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, Struct.MODEL_TYPES.class);
					// Models whose ordinal lies from MODEL_SERIES_V240C up to, but not including,
					// MODEL_SERIES_T240CKU set the flag only for position 3, whatever NewACUFlag
					// says. Other models use the NMEA_ROUGH ordinal on older units and position 3
					// on newer ones.
					if((tp.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal()) && tp.ordinal() < MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
						if(index == 3) AntennaMgr.Inst.dataMap.put(KEY.Heading_Connect_Flag, true);
						else AntennaMgr.Inst.dataMap.put(KEY.Heading_Connect_Flag, false);
					}
					else if(!b)
					{
						if(index == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA_ROUGH.ordinal()) AntennaMgr.Inst.dataMap.put(KEY.Heading_Connect_Flag, true);
						else AntennaMgr.Inst.dataMap.put(KEY.Heading_Connect_Flag, false);
					}
					else
					{
						ULog.d(TAG, "row : %d" + index);
						if(index == 3) AntennaMgr.Inst.dataMap.put(KEY.Heading_Connect_Flag, true);
						else AntennaMgr.Inst.dataMap.put(KEY.Heading_Connect_Flag, false);
					}

					// The baud rate spinner is shown only while the selected position equals the
					// NMEA ordinal.
					if(index == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA.ordinal())
					{
						sp_heading_nmea.setVisibility(View.VISIBLE);
					}
					else
					{
						sp_heading_nmea.setVisibility(View.GONE);
					}
				}
				break;

			case R.id.sp_heading_nmea:
				ArrayList<String> NMEAArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.NMEAArray)));

				// A stored index of -1 is skipped, as is one past the end of the NMEA array.
				index = AntennaMgr.Inst.dataMap.intValue(KEY.NMEAType);
				if(index != -1)
				{
					if(index < NMEAArray.size())
					{
						String nmeaStr = NMEAArray.get(index);
						if(nmeaStr != null)
						{
							if(sp_heading_nmea.getSelectedItemPosition() == index)
							{
								adapterHeadingNmea.setTextColor(R.color.color_black);
							}
							else
							{
								adapterHeadingNmea.setTextColor(R.color.color_red);
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/**
	 * Checks every change against a pattern of an optional minus, digits, an optional dot and up
	 * to two decimals, so "", "-", "12." and "-12.34" pass while "1.234" and "1a" do not. A
	 * failing change is undone by restoring beforeText with the caret at the end, and an error
	 * popup is broadcast.
	 */
	@Override
	public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count)
	{
		String regularExpression = null;
		String candidateString = s.toString();

		if(ed == ed_longitude)
		{
			if(!Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", candidateString))
			{
				ed.setText(beforeText);
				ed.setSelection(ed.getText().length());

				showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
			}
			else
			{
				// A longitude outside 0 to 360 only raises the popup; the text stays as typed.
				float tmpValue = AUnitParser.parseFloat(candidateString);
				if(tmpValue < 0 || tmpValue > 360) {
					showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
				}
			}
		}
		else if(ed == ed_latitude)
		{
			if(!Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", candidateString))
			{
				ed.setText(beforeText);
				ed.setSelection(ed.getText().length());

				showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
			}
			else
			{
				// Latitude is checked here against -180 to 180 and, as above, only raises the
				// popup.
				float tmpValue = AUnitParser.parseFloat(candidateString);
				if(tmpValue < -180 || tmpValue > 180) {
					showErrorPopup(R.string.INPUTVALIDSATLATITUDEMESSAGE);
				}
			}
		}
		else
		{
			// Bow offset and heading share the same two-decimal pattern.
			if(ed == ed_current_bow_offset || ed == ed_heading)
				regularExpression = "\\-?[0-9]*\\.?\\d?\\d?";

			if(!Pattern.matches(regularExpression, candidateString))
			{
				ed.setText(beforeText);
				ed.setSelection(ed.getText().length());
				showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);

			}
		}
	}

	@Override
	public void beforeTextChanged(EditText ed, CharSequence s) {
		// Saved before each change so that a rejected edit can be undone.
		beforeText = s.toString();
	}

	/**
	 * Recolors the field after each change: red when its parsed value differs from the stored one,
	 * black otherwise. Longitude and latitude are compared with the data-map strings, bow offset
	 * with AntennaMgr.offsetRadians and heading with AntennaMgr.headRadians. Any other field is
	 * set to black, and a red field is skipped by the set methods that refresh values.
	 */
	@Override
	public void afterTextChanged(EditText ed, TextWatcher watcher,	Editable s) {
		int color = MyColor.COLOR_BLACK;
		if(ed == ed_longitude) {
			if(AUnitParser.parseFloat(ed.getText()) != AUnitParser.parseFloat(AntennaMgr.Inst.dataMap.stringValue(KEY.Longitude))) {
				color = MyColor.COLOR_RED;
			}
		}
		else if(ed == ed_latitude) {
			if(AUnitParser.parseFloat(ed.getText()) != AUnitParser.parseFloat(AntennaMgr.Inst.dataMap.stringValue(KEY.Latitude))) {
				color = MyColor.COLOR_RED;
			}
		}
		else if(ed == ed_current_bow_offset) {
			if(AUnitParser.parseFloat(ed.getText()) != AntennaMgr.offsetRadians) {
				color = MyColor.COLOR_RED;
			}
		}
		else if(ed == ed_heading) {
			if(AUnitParser.parseFloat(ed.getText()) != AntennaMgr.headRadians) {
				color = MyColor.COLOR_RED;
			}
		}
		ed.setTextColor(color);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When one of the four numeric fields loses focus, its text is rewritten with two decimals
		// in US format, so "12.5" becomes "12.50" and "-3" becomes "-3.00". The dot separator
		// keeps the text within the input pattern, and the rewrite also passes through the text
		// watchers, which recolor the field.
		if(!hasFocus) {
			if(v == ed_longitude || v == ed_latitude || v == ed_heading || v == ed_current_bow_offset) {
				EditText ed = (EditText)v;
				ed.setText(String.format(Locale.US, "%.2f", AUnitParser.parseFloat(ed.getText())));
				ed.setSelection(ed.getText().length());
			}
		}
	}

	public void setAllBlack() {
		// Hands the activity and this fragment's root view to Util so it can reset their modified
		// state.
		Util.setAllNotModify(getActivity(), getView());
	}

	/**
	 * On true, shows the lit GPS icon and posts a reset to the off icon after GPS_OFF_TIMER;
	 * repeated true calls each post their own reset. The isAdded check makes calls on a detached
	 * fragment do nothing, including the delayed reset.
	 */
	public void setGPSImage(boolean b)
	{
		if(isAdded() == true) {
			if(!b)
				img_antenna_cur_gps_signal.setImageResource(R.drawable.main_tx_sright_off);
			else
			{
				img_antenna_cur_gps_signal.setImageResource(R.drawable.main_tx_sright_on);
				// new Handler() binds to the calling thread's Looper, so this must be called from
				// a thread that has one, such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						setGPSImage(false);
					}
				}, LocalizeString.GPS_OFF_TIMER);
			}
		}
	}

	/**
	 * Shows the failure icon, then switches to the off icon after the same timer through
	 * setGPSImage, whose isAdded check guards that later update.
	 */
	public void setGPSFailImage()
	{
		img_antenna_cur_gps_signal.setImageResource(R.drawable.main_tx_bright_on);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				setGPSImage(false);
			}
		}, LocalizeString.GPS_OFF_TIMER);
	}

	/**
	 * Same lit-then-off pattern as setGPSImage, applied to the heading icon with
	 * HEADING_OFF_TIMER.
	 */
	public void setHeadingImage(boolean flag) {
		if(isAdded() == true) {
			if (!flag)
				img_heading_signal.setImageResource(R.drawable.main_tx_sright_off);
			else {
				img_heading_signal.setImageResource(R.drawable.main_tx_sright_on);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						setHeadingImage(false);
					}
				}, LocalizeString.HEADING_OFF_TIMER);
			}
		}
	}

	/**
	 * Validates the inputs behind the given button id and returns false at the first failing
	 * check, after showing its message through the host, which must be a MainActivity. Position
	 * needs both numbers non-empty, longitude within 0 to 360, latitude within 0 to 90 and
	 * directions found in the EW and SN arrays. Bow offset and heading only need non-empty text.
	 * The heading device selection must be in the live headingDeviceList and the NMEA selection in
	 * the NMEA array. Unknown ids return true.
	 */
	private boolean inputCheck(int sender)
	{
		ArrayList<String> NMEAArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.NMEAArray)));
		ArrayList<String> EWArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.EWArray)));
		ArrayList<String> SNArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.SNArray)));

		if(sender == R.id.btn_set_antenna_current)
		{
			if(((EditText)getView().findViewById(R.id.ed_longitude)).getText().length() == 0){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTSATLONGITUDEMESSAGE));
				return false;
			}
			if(sp_longitude.getSelectedItem().equals("")){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTSATEWMESSAGE));
				return false;
			}
			if(((EditText)getView().findViewById(R.id.ed_latitude)).getText().length() == 0){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTSATLATITUDEMESSAGE));
				return false;
			}
			if(sp_latitude.getSelectedItem().equals("")){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTSATSNMESSAGE));
				return false;
			}

			if(AString.parseFloat(((EditText)getView().findViewById(R.id.ed_longitude)).getText().toString()) < 0 ||
					AString.parseFloat(((EditText)getView().findViewById(R.id.ed_longitude)).getText().toString()) > 360){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTVALIDSATLONGITUDEMESSAGE));
				return false;
			}
			if(!EWArray.contains(sp_longitude.getSelectedItem())){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTSATEWMESSAGE));
				return false;
			}

			if(AString.parseFloat(((EditText)getView().findViewById(R.id.ed_latitude)).getText().toString()) < 0 ||
					AString.parseFloat(((EditText)getView().findViewById(R.id.ed_latitude)).getText().toString()) > 90){
				((MainActivity) getActivity()).showPopup(getString(R.string.INPUTVALIDSATLATITUDEMESSAGE));
				return false;
			}
			if(!SNArray.contains(sp_latitude.getSelectedItem())){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTSATSNMESSAGE));
				return false;
			}
		}
		else if(sender == R.id.btn_set_bow_offset)
		{
			if(((EditText)getView().findViewById(R.id.ed_current_bow_offset)).getText().length() == 0){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTBOWOFFSETMESSAGE));
				return false;
			}
		}
		else if(sender == R.id.btn_set_heading)
		{
			if(((EditText)getView().findViewById(R.id.ed_heading)).getText().length() == 0){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTHEADINGMESSAGE));
				return false;
			}
		}
		else if(sender == R.id.btn_set_heading_device)
		{
			if(sp_heading_device.getSelectedItem().equals("")){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTHEADINGDEVICEMESSAGE));
				return false;
			}
			if(sp_heading_nmea.getSelectedItem().equals("")){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTNMEAMESSAGE));
				return false;
			}
			if(!headingDeviceList.contains(sp_heading_device.getSelectedItem())){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTVALIDHEADINGDEVICEMESSAGE));
				return false;
			}
			if(!NMEAArray.contains(sp_heading_nmea.getSelectedItem())){
				((MainActivity)getActivity()).showPopup(getString(R.string.INPUTVALIDNMEAMESSAGE));
				return false;
			}
		}

		return true;
	}

	/**
	 * Rebuilds the device list in place and notifies its adapter. Older units get the whole
	 * resource array. Newer units get entries 0, 1, 7 and 6 in that order, so the array must hold
	 * at least eight items, and these four positions are the ones onClick maps for newer units.
	 */
	private void setHeadingDevice()
	{
		headingDeviceList.clear();

		boolean b = AntennaMgr.Inst.dataMap.boolValue(KEY.NewACUFlag);

		if(!b)
		{
			ArrayList<String> headingStrList = new ArrayList<String>(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.HeadingDeviceArray))));
			headingDeviceList.addAll(headingStrList);
		}
		else
		{
			ArrayList<String> deviceArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.HeadingDeviceArray)));

			headingDeviceList.add(deviceArr.get(0));
			headingDeviceList.add(deviceArr.get(1));
			headingDeviceList.add(deviceArr.get(7));
			headingDeviceList.add(deviceArr.get(6));
		}

		adapterHeadingDevice.notifyDataSetChanged();
	}

	/**
	 * Copies stored values into the views: text fields go through the set methods, which skip
	 * fields being edited, and spinners change only while their adapter color is black. Finally
	 * NewACUFlag enables or disables the fields and spinners in the view tree and the four set
	 * buttons, so on older units all of them end up disabled.
	 */
	private void showHeadingDeviceInfo()
	{
		Struct.HEADING_DEVICE_TYPE index;
		String value;

		value = AntennaMgr.Inst.dataMap.stringValue(KEY.Longitude);
		if(value != null)
		{
			// The degree sign is stripped before the value reaches the text field.
			setLongitude(value.replaceAll("˚", ""));
		}

		value = AntennaMgr.Inst.dataMap.stringValue(KEY.Latitude);
		if(value != null) {
			setLatitude(value.replaceAll("˚", ""));
		}

		value = AntennaMgr.Inst.dataMap.stringValue(KEY.EW);
		if(value != null && adapterLongitude.getTextColor() == R.color.color_black)
		{
			if(value.equals("E"))
			{
				if(!sp_longitude.getSelectedItem().toString().equals("East"))
				{
					// Positions 0 and 1 are taken as East and West, the order the code expects in
					// the EW array; for latitude below, 0 and 1 are South and North.
					sp_longitude.setSelection(0);
				}
			}
			else if(value.equals("W"))
			{
				if(!sp_longitude.getSelectedItem().toString().equals("West"))
				{
					sp_longitude.setSelection(1);
				}
			}
		}

		value = AntennaMgr.Inst.dataMap.stringValue(KEY.SN);
		if(value != null && adapterLatitude.getTextColor() == R.color.color_black)
		{
			if(value.equals("S"))
			{
				if(!sp_latitude.getSelectedItem().toString().equals("South"))
				{
					sp_latitude.setSelection(0);
				}
			}
			else if(value.equals("N"))
			{
				if(!sp_latitude.getSelectedItem().toString().equals("North"))
				{
					sp_latitude.setSelection(1);
				}
			}
		}

		// Bow offset and heading come from the static AntennaMgr fields, formatted to two
		// decimals.
		String bowoffsetStr = String.format("%.2f", AntennaMgr.offsetRadians);
		if(bowoffsetStr != null)
		{
			setBow_offset(bowoffsetStr);
		}

		String headingStr = String.format("%.2f", AntennaMgr.headRadians);
		if(headingStr != null)
		{
			setHeading(headingStr);
		}

		index = AntennaMgr.Inst.dataMap.classValue(KEY.HeadingDeviceType, Struct.HEADING_DEVICE_TYPE.class);
		if(index != null)
		{
			ULog.e(TAG, "heading = " + index.ordinal() + " , " + sp_heading_device.getSelectedItemPosition());
			if(adapterHeadingDevice.getTextColor() == R.color.color_black) {
				// The NMEA spinner's visibility is updated here only when the selection actually
				// changes.
				if(sp_heading_device.getSelectedItemPosition() != index.ordinal())
				{
					sp_heading_device.setSelection(index.ordinal());
					ULog.w(TAG, "heading = " + index.ordinal() + " , " + sp_heading_device.getSelectedItemPosition());
					if(index == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA) {
						ULog.d(TAG, "value no hidden");
						sp_heading_nmea.setVisibility(View.VISIBLE);
					}
					else {
						ULog.d(TAG, "value hidden");
						sp_heading_nmea.setVisibility(View.GONE);
					}
				}
			}
		}

		ArrayList<String> NMEAArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.NMEAArray)));
		// An index of -1, or one past the end of the NMEA array, leaves the spinner as it is.
		int idx = AntennaMgr.Inst.dataMap.intValue(KEY.NMEAType);

		if(idx != -1)
		{
			if(idx < NMEAArray.size())
			{
				String nmeaStr = NMEAArray.get(idx);
				if(nmeaStr != null && adapterHeadingNmea.getTextColor() == R.color.color_black) {
					if(sp_heading_nmea.getSelectedItemPosition() != idx)
					{
						sp_heading_nmea.setSelection(idx);
					}
				}
			}
		}

		boolean isNew = AntennaMgr.Inst.dataMap.boolValue(KEY.NewACUFlag);
		if(isNew ==true) {
			setEditMode(true, null);
			btn_set_antenna_current.setEnabled(true);
			btn_set_bow_offset.setEnabled(true);
			btn_set_heading.setEnabled(true);
			btn_set_heading_device.setEnabled(true);
		}
		else {
			setEditMode(false, null);
			btn_set_antenna_current.setEnabled(false);
			btn_set_bow_offset.setEnabled(false);
			btn_set_heading.setEnabled(false);
			btn_set_heading_device.setEnabled(false);
		}
	}

	/**
	 * Walks the view tree from the root, or from viewGroup when one is given, enabling or
	 * disabling each EditText and Spinner and recursing into nested groups. Spinners also get a
	 * disabled or transparent item background through their adapter, so every Spinner reached must
	 * carry a MyArrayAdapter.
	 */
	private void setEditMode(boolean b, ViewGroup viewGroup) {
		if(viewGroup == null)
			viewGroup = (ViewGroup)getView();

		for (int i = 0; i < viewGroup.getChildCount(); i++) {

			View subview = viewGroup.getChildAt(i);
			if(subview instanceof EditText) {
				EditText tf = (EditText)subview;

				if(b==false) tf.setEnabled(false);
				else tf.setEnabled(true);
			}
			else if(subview instanceof Spinner) {
				Spinner sp = (Spinner)subview;
				MyArrayAdapter<String> adapter = (MyArrayAdapter<String>)sp.getAdapter();

				if(b==false) {
					adapter.setBackgroundColor(R.color.DISABLEDCOLOR);
					sp.setEnabled(false);
				}
				else {
					adapter.setBackgroundColor(R.color.color_transparent);
					sp.setEnabled(true);
				}
				adapter.notifyDataSetChanged();
			}
			else if(subview instanceof ViewGroup) {
				setEditMode(b, (ViewGroup)subview);
			}
		}
	}

	private void showProgress(String msg)
	{
		// The fragment's own receiver also listens on this action but reacts only to
		// HeadingDevice_Animating, so progress, hide and error requests pass it by.
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
		intent.putExtra("RSC_MSG", msg);
		getActivity().sendBroadcast(intent);
	}

	private void hidePopup()
	{
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
		getActivity().sendBroadcast(intent);
	}

	private void registBroadcastReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("MainBroadcastAction");
		getActivity().registerReceiver(headingDeviceBroadcastReceiver, filter);
	}

	private void unregisterBroadcastReceiver()
	{
		getActivity().unregisterReceiver(headingDeviceBroadcastReceiver);
	}

	/**
	 * Listens on the same "MainBroadcastAction" that the fragment sends on. It turns the TYPE
	 * extra back into a MY_BROADCAST_TYPE and acts only on HeadingDevice_Animating, ignoring the
	 * other types.
	 */
	private class MessageBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if("MainBroadcastAction".equals(intent.getAction()))
			{
				MY_BROADCAST_TYPE type = MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
				switch (type)
				{
					case HeadingDevice_Animating:
						notiHeadingDeviceAnimation();
						break;
				}
			}
		}
	}

	/**
	 * Passes the message as a resource id in RSC_ID, whereas showProgress sends ready text in
	 * RSC_MSG.
	 */
	private void showErrorPopup(int rscId)
	{
		Intent intent = new Intent("MainBroadcastAction");
		intent.putExtra("TYPE", MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
		intent.putExtra("RSC_ID", rscId);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Logged-out state: every text field, spinner and button is disabled, all spinners except the
	 * heading device lose their adapter, and the spinners get the disabled background.
	 */
	private void defaultDisplay()
	{
		ed_longitude.setEnabled(false);
		sp_longitude.setAdapter(null);
		sp_longitude.setEnabled(false);
		ed_latitude.setEnabled(false);
		sp_latitude.setAdapter(null);
		sp_latitude.setEnabled(false);
		btn_set_antenna_current.setEnabled(false);
		ed_heading.setEnabled(false);
		btn_set_heading.setEnabled(false);
		sp_heading_device.setAdapter(adapterHeadingDevice);
		sp_heading_device.setEnabled(false);
		sp_heading_nmea.setAdapter(null);
		sp_heading_nmea.setEnabled(false);
		btn_set_heading_device.setEnabled(false);
		ed_current_bow_offset.setEnabled(false);
		btn_set_bow_offset.setEnabled(false);

		adapterLongitude.setBackgroundColor(R.color.DISABLEDCOLOR);
		adapterLatitude.setBackgroundColor(R.color.DISABLEDCOLOR);
		adapterHeadingDevice.setBackgroundColor(R.color.DISABLEDCOLOR);
		adapterHeadingNmea.setBackgroundColor(R.color.DISABLEDCOLOR);

		sp_longitude.setBackgroundResource(R.drawable.input_box_disabled);
		sp_latitude.setBackgroundResource(R.drawable.input_box_disabled);
		sp_heading_device.setBackgroundResource(R.drawable.input_box_disabled);
		sp_heading_nmea.setBackgroundResource(R.drawable.input_box_disabled);
	}

	/**
	 * Logged-in state: the text fields and buttons are enabled, all four spinners get their
	 * adapters and the normal background, and adapter item colors are left as they were.
	 */
	private void initDisplay()
	{
		ed_longitude.setEnabled(true);
		sp_longitude.setAdapter(adapterLongitude);
		ed_latitude.setEnabled(true);
		sp_latitude.setAdapter(adapterLatitude);
		btn_set_antenna_current.setEnabled(true);
		ed_heading.setEnabled(true);
		btn_set_heading.setEnabled(true);
		sp_heading_device.setAdapter(adapterHeadingDevice);
		sp_heading_nmea.setAdapter(adapterHeadingNmea);
		btn_set_heading_device.setEnabled(true);
		ed_current_bow_offset.setEnabled(true);
		btn_set_bow_offset.setEnabled(true);

		sp_longitude.setBackgroundResource(R.drawable.main_left_bg_t);
		sp_latitude.setBackgroundResource(R.drawable.main_left_bg_t);
		sp_heading_device.setBackgroundResource(R.drawable.main_left_bg_t);
		sp_heading_nmea.setBackgroundResource(R.drawable.main_left_bg_t);
	}

	/**
	 * Writes a device value into the heading field only when the fragment is attached, the field
	 * is black, it does not have focus and the text differs, so user edits are not overwritten.
	 * The caret then moves to the end; for example, "12.50˚" is shown as "12.50".
	 */
	public void setHeading(String str)
	{
		if(isAdded() == true) {
			String s = str.replaceAll("˚", "");
			if (ed_heading.getTextColors().getDefaultColor() == getResources().getColor(R.color.color_black)
					&& !ed_heading.isFocused() && !s.equals(ed_heading.getText().toString())) {
				ed_heading.setText(s);
				ed_heading.setSelection(ed_heading.getText().length());
			}
		}
	}

	/**
	 * Same overwrite rules as setHeading, applied to the bow offset field.
	 */
	public void setBow_offset(String str)
	{
		if(isAdded() == true) {
			String s = str.replaceAll("˚", "");
			if (ed_current_bow_offset.getTextColors().getDefaultColor() == getResources().getColor(R.color.color_black)
					&& !ed_current_bow_offset.isFocused() && !s.equals(ed_current_bow_offset.getText().toString())) {
				ed_current_bow_offset.setText(s);
				ed_current_bow_offset.setSelection(ed_current_bow_offset.getText().length());
			}
		}
	}

	/**
	 * Same overwrite rules as setHeading, applied to the longitude field.
	 */
	public void setLongitude(String str)
	{
		if(isAdded() == true) {
			String s = str.replaceAll("˚", "");
			if (ed_longitude.getTextColors().getDefaultColor() == getResources().getColor(R.color.color_black)
					&& !ed_longitude.isFocused() && !s.equals(ed_longitude.getText().toString())) {
				ed_longitude.setText(s);
				ed_longitude.setSelection(ed_longitude.getText().length());
			}
		}
	}

	/**
	 * Same overwrite rules as setHeading, applied to the latitude field.
	 */
	public void setLatitude(String str)
	{
		if(isAdded() == true) {
			String s = str.replaceAll("˚", "");
			if (ed_latitude.getTextColors().getDefaultColor() == getResources().getColor(R.color.color_black)
					&& !ed_latitude.isFocused() && !s.equals(ed_latitude.getText().toString())) {
				ed_latitude.setText(s);
				ed_latitude.setSelection(ed_latitude.getText().length());
			}
		}
	}

	/**
	 * Runs the same refresh as onResume, guarded by isAdded instead of the connection state.
	 */
	public void notiHeadingDeviceAnimation()
	{
		if(isAdded() == true) {
			setHeadingDevice();
			showHeadingDeviceInfo();
		}
	}
}
