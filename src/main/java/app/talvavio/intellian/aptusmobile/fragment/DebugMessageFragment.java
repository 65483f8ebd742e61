/*
 * Runs a debug screen that lists antenna message lines, sends check and debug commands through
 * AntennaMgr.Inst, and turns log saving on and off. On view creation it copies the shared
 * AntennaMgr.messageArr into its own list. New lines then arrive through showMessageLog, and the
 * list jumps to the newest line unless the user has scrolled; MyHandler brings that auto-scroll
 * back five seconds after scrolling stops. A receiver registered in onAttach and removed in
 * onDetach refreshes the debug button, NBD indicator and NID text when a Debug_Message_Animating
 * broadcast arrives. Which buttons are shown depends on the model values in dataMap.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.MessageLog;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class
DebugMessageFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = DebugMessageFragment.class.getSimpleName();
    private ListView lv_Debug_Message;
    private Button btn_check_nid;
    private TextView txt_nid;
    private Button btn_all_clear;
    private Button btn_check_nbd;
    private ImageView img_state;
    private Button btn_save_sensor_bias;
    private Button btn_show_param;
    private Button btn_start_debug;
    private Button btn_start_save;

    /**
     * Local copy that the adapter reads. showMessageLog caps it at
     * LocalizeString.MESSAGE_MAX_LINE, and onClear empties it together with the shared list.
     */
    private ArrayList<MessageLog> messageArr = new ArrayList<MessageLog>();
    private ListAdapter listAdapter;

    private Context mContext;

    /**
     * Stores the given context on the new fragment and sets no arguments bundle.
     */
    public static DebugMessageFragment newInstance(Context pActivity) {
        DebugMessageFragment fragment = new DebugMessageFragment();
        fragment.mContext = pActivity;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.w(TAG, "onCreateView()");
        View v;
        v = inflater.inflate(R.layout.frag_debug_message, container, false);
        // Clearing before addAll keeps a recreated view from listing the same shared entries
        // twice.
        messageArr.clear();
        messageArr.addAll(AntennaMgr.messageArr);

        // initView must run first, because initData sets text and visibility on the views it looks
        // up.
        initView(v);
        initData();

        return v;
    }

    private void initView(View v) {
        lv_Debug_Message = (ListView) v.findViewById(R.id.lv_Debug_Message);
        lv_Debug_Message.setOnScrollListener(this);
        listAdapter = new ListAdapter(getActivity());
        lv_Debug_Message.setAdapter(listAdapter);

        btn_check_nid = (Button) v.findViewById(R.id.btn_check_nid);
        txt_nid = (TextView) v.findViewById(R.id.txt_nid);

        btn_check_nbd = (Button) v.findViewById(R.id.btn_check_nbd);
        img_state = (ImageView) v.findViewById(R.id.img_state);

        btn_save_sensor_bias = (Button) v.findViewById(R.id.btn_save_sensor_bias);
        btn_show_param = (Button) v.findViewById(R.id.btn_show_param);

        btn_start_debug = (Button) v.findViewById(R.id.btn_start_debug);
        btn_all_clear = (Button) v.findViewById(R.id.btn_all_clear);
        btn_start_save = (Button) v.findViewById(R.id.btn_start_save);

        btn_check_nid.setOnClickListener(this);
        btn_check_nbd.setOnClickListener(this);
        btn_save_sensor_bias.setOnClickListener(this);
        btn_show_param.setOnClickListener(this);
        btn_start_debug.setOnClickListener(this);
        btn_all_clear.setOnClickListener(this);
        btn_start_save.setOnClickListener(this);
    }

    private void initData() {
        ULog.d(TAG, "isSaveLog : " + AntennaMgr.isSaveLog);

        setSaveButton(AntennaMgr.isSaveLog);
        setDebugButton(AntennaMgr.isSaveDebug);

        // A TVRO system with a T240CKU antenna gets the full layout. Any other TVRO antenna gets
        // the compact layout, but only when Constants.isTVRO is set. VSAT gets the full layout,
        // and a missing or other model type leaves the layout as inflated.
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
        if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
            if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU)
                changeDisplay(false);
            else {
                if (Constants.isTVRO) {
                    changeDisplay(true);
                }
            }
        } else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
            changeDisplay(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registering here and unregistering in onDetach ties the receiver to attachment, so
        // broadcasts can arrive while the view does not exist.
        registBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        unregisterBroadcastReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_nid:
                AntennaMgr.Inst.sendCheckNID();
                break;
            case R.id.btn_check_nbd:
                // The NBD check is sent only in setup mode. The indicator turns green when it is
                // sent, and notiDebugMessageAnimation later sets it to gray or blue from CheckNBD.
                if (AntennaMgr.Inst.isAntSetupMode()) {
                    img_state.setImageResource(R.drawable.parameter_rate_green_p);
                    AntennaMgr.Inst.sendCheckNBD();
                } else {
                    ((MainActivity)getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
                }
                break;
            case R.id.btn_save_sensor_bias:
                AntennaMgr.Inst.sendSaveSensor();
                break;
            case R.id.btn_show_param:
                AntennaMgr.Inst.sendShowParam();
                break;
            case R.id.btn_start_debug:
                AntennaMgr.Inst.sendDebug();
                // The label comes from the DebugMode value in dataMap right after the send.
                // notiDebugMessageAnimation sets it again from the same key when a broadcast
                // arrives.
                if (AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.DebugMode)) {
                    btn_start_debug.setTextColor(Color.parseColor("#ffff0000"));
                    btn_start_debug.setText("Stop Debug");
                } else {
                    btn_start_debug.setTextColor(Color.parseColor("#ff4B4B4B"));
                    btn_start_debug.setText("Start Debug");
                }
                break;
            case R.id.btn_all_clear:
                onClear();
                break;
            case R.id.btn_start_save:
                onStartSave();
                break;
            default:
                break;
        }
    }


    /**
     * Set by any scroll-state change and cleared only when message 9999 is handled. While it is
     * true, showMessageLog adds lines without moving the selection.
     */
    private boolean fling = false;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int arg1) {
        ALog.e("devuser", "arg1 : " + arg1);
        fling = true;
        // Removing the pending message restarts the timer on each idle. Example: scrolling stops
        // at 0 s, starts again at 3 s and stops at 4 s, so auto-scroll resumes at 9 s, not 5 s.
        if (SCROLL_STATE_IDLE == arg1) {
            handler.removeMessages(9999);
            handler.sendEmptyMessageDelayed(9999, 5 * 1000);
        }
    }

    // Resumes auto-scrolling to the newest line once the list has stayed idle.
    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps a delayed message from holding the fragment. If the fragment has
         * been collected, the message is ignored.
         */
        private WeakReference<DebugMessageFragment> weakRefrence = null;

        public MyHandler(DebugMessageFragment dmf) {
            weakRefrence = new WeakReference<DebugMessageFragment>(dmf);
        }

        @Override
        public void handleMessage(Message msg) {
            DebugMessageFragment dmf = weakRefrence.get();

            if (dmf != null) {
                if (msg.what == 9999) {
                    // Selecting the last index shows the newest line, and clearing fling lets
                    // showMessageLog follow new lines again.
                    dmf.lv_Debug_Message.setSelection(dmf.messageArr.size() - 1);
                    dmf.fling = false;
                }
            }
        }
    }

    /**
     * Built at field initialization and bound to this fragment, so onScrollStateChanged can post
     * to it as soon as the list exists.
     */
    private MyHandler handler = new MyHandler(this);


    /**
     * An active state shows a red "Stop" label, and an inactive one shows a gray "Start" label.
     */
    private void setSaveButton(boolean isSave) {
        if (isSave) {
            btn_start_save.setTextColor(Color.parseColor("#ffff0000"));
            btn_start_save.setText("Stop Save");
        } else {
            btn_start_save.setTextColor(Color.parseColor("#ff4B4B4B"));
            btn_start_save.setText("Start Save");
        }
    }

    private void setDebugButton(boolean isDebug) {
        if (isDebug) {
            btn_start_debug.setTextColor(Color.parseColor("#ffff0000"));
            btn_start_debug.setText("Stop Debug");
        } else {
            btn_start_debug.setTextColor(Color.parseColor("#ff4B4B4B"));
            btn_start_debug.setText("Start Debug");
        }
    }

    private void onStartSave() {
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
        // Toggles the shared AntennaMgr.isSaveLog. Stopping clears both file-name strings, while
        // starting may ask MainActivity to create log files.
        if (!AntennaMgr.isSaveLog) {
            // A modelType not yet in dataMap creates no log file here.
            if (modelType != null && modelType.ordinal() != 0) {
                ((MainActivity) getActivity()).createDebugLogFile(true);
            }

            // isSaveDebug is refreshed from dataMap SaveMode in notiDebugMessageAnimation. When it
            // is false, the debug file name is blanked instead of creating a second file.
            if (!AntennaMgr.isSaveDebug) {
                AntennaMgr.debugfileStr = "";
            } else {
                ((MainActivity) getActivity()).createDebugLogFile(false);
            }

            AntennaMgr.isSaveLog = true;
        } else {
            AntennaMgr.logfileStr = "";
            AntennaMgr.debugfileStr = "";
            AntennaMgr.isSaveLog = false;
        }

        setSaveButton(AntennaMgr.isSaveLog);
    }

    private void onClear() {
        // Clearing the shared list as well keeps the next onCreateView copy from bringing the old
        // lines back.
        AntennaMgr.messageArr.clear();
        messageArr.clear();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Uses lv_Debug_Message and listAdapter without checks, so callers must wait until
     * onCreateView has run.
     */
    public void showMessageLog(MessageLog log) {
        // Reaching the cap drops every stored line rather than the oldest, so the new line becomes
        // the only entry.
        if (messageArr.size() >= LocalizeString.MESSAGE_MAX_LINE) {
            messageArr.clear();
        }

        messageArr.add(log);
        listAdapter.notifyDataSetChanged();

        if (!fling)
            lv_Debug_Message.setSelection(messageArr.size() - 1);
    }

    /**
     * Reads messageArr directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messageArr.size();
        }

        @Override
        public Object getItem(int position) {
            return messageArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_debugmessage_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MessageLog log = messageArr.get(position);
            if (log != null) {
                Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
                String mStr = "";
                if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
                    // For TVRO, the text is shown as received when the antenna model is unknown,
                    // is T240CKU, or has an ordinal at or after S80. Older models are decoded only
                    // when Constants.isTVRO is set; otherwise mStr stays empty and the row shows
                    // only the date.
                    if (type == null || type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU || type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_S80.ordinal()) {
                        mStr = log.getMessage();
                    } else {
                        if (Constants.isTVRO) {
                            // Older TVRO models deliver the message as space-separated numbers.
                            String tmpArr[] = log.getMessage().split(" ");
                            for (int j = 0; j < tmpArr.length; j++) {
                                String tmpStr = tmpArr[j];
                                // Each token must parse as a long, and each converted piece is
                                // appended with no separator.
                                mStr += AString.long2str(Long.parseLong(tmpStr));
                            }
                        }
                    }
                } else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
                    mStr = log.getMessage();
                } else {
                    mStr = log.getMessage();
                }

                // The row text is the log date, then spaces around a tab, then the message text.
                String msgStr = log.getDate() + "    \t    " + mStr;
                viewHolder.txt_msg.setText(msgStr);
            }
            convertView.setTag(viewHolder);

            return convertView;
        }
    }

    private class ViewHolder {
        public TextView txt_msg;
    }

    /**
     * Compact mode always hides the NBD button and indicator. S80 and later models keep the
     * sensor-bias and parameter buttons. Earlier or unknown models hide sensor bias with
     * INVISIBLE, which keeps its space, and parameters with GONE, which removes it.
     */
    private void changeDisplay(boolean isCompact) {
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        if (isCompact) {
            if (type != null && (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_S80.ordinal())) {
                btn_check_nbd.setVisibility(View.INVISIBLE);
                img_state.setVisibility(View.INVISIBLE);
                btn_save_sensor_bias.setVisibility(View.VISIBLE);
                btn_show_param.setVisibility(View.VISIBLE);
            } else {
                btn_check_nbd.setVisibility(View.INVISIBLE);
                img_state.setVisibility(View.INVISIBLE);
                btn_save_sensor_bias.setVisibility(View.INVISIBLE);
                btn_show_param.setVisibility(View.GONE);
            }
        } else {
            // Full mode shows all four controls, undoing any earlier compact call.
            btn_check_nbd.setVisibility(View.VISIBLE);
            img_state.setVisibility(View.VISIBLE);
            btn_save_sensor_bias.setVisibility(View.VISIBLE);
            btn_show_param.setVisibility(View.VISIBLE);
        }
    }

    //region BroadcastReceiver
    private void registBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        // Only this action string is accepted here, and onReceive checks it again before reading
        // the extra.
        filter.addAction("MainBroadcastAction");

        getActivity().registerReceiver(debugBroadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiver(){
        getActivity().unregisterReceiver(debugBroadcastReceiver);
    }

    /**
     * Created at construction, so onAttach always has an instance to register.
     */
    private BroadcastReceiver debugBroadcastReceiver = new DebugBroadcastReceiver();

    private class DebugBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("MainBroadcastAction".equals(intent.getAction())){
                // A missing TYPE extra is passed to valueOf as -1. Only Debug_Message_Animating
                // triggers a refresh.
                Constants.MY_BROADCAST_TYPE type = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
                switch(type){
                    case Debug_Message_Animating:
                        notiDebugMessageAnimation();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void notiDebugMessageAnimation(){
        // The receiver lives from attach to detach, which is longer than the view. Returning when
        // there is no view keeps this method off widgets that were not created or have been torn
        // down.
        if (getView() == null) {
            return;
        }
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
        // Uses the same layout choice as initData, so the layout follows model changes reported
        // after the view was built.
        if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
            if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU)
                changeDisplay(false);
            else {
                if (Constants.isTVRO) {
                    changeDisplay(true);
                }
            }
        } else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
            changeDisplay(false);
        }

        boolean isDebug = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.DebugMode);

        // Copying SaveMode into the shared flag changes what the next onStartSave does.
        AntennaMgr.isSaveDebug = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.SaveMode);
        boolean isNBD = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.CheckNBD);
        // The NID shows "0x0000" unless UIF_SEND_NID holds a non-empty string. Otherwise the first
        // space-separated token is converted and printed as four zero-padded hex digits; for
        // example, a converted value of 26 is shown as "0x001a".
        String nidStr = "0x0000";
        if(AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_NID)) {
            if (!UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_NID))) {
                String[] nidArr = AntennaMgr.Inst.dataMap.stringValue(UIF.UIF_SEND_NID.code).split(" ");
                nidStr = String.format("0x%04x", UString.convertToInt(nidArr[0]));
            }
        }

        setDebugButton(isDebug);

        // Without a CheckNBD entry the indicator is left alone, so the green set by the click
        // stays.
        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.CheckNBD)) {
            if (!isNBD) {
                img_state.setImageResource(R.drawable.parameter_rate_gray_p);
            } else {
                img_state.setImageResource(R.drawable.parameter_rate_blue_p);
            }
        }

        txt_nid.setText(nidStr);
    }

    //endregion

}
