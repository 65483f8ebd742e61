/*
 * Drives antenna firmware and library updates from a phone: it shows the local package, asks a
 * download server for the latest one, saves downloads under the app root, and pushes a chosen
 * package to the antenna. For most models the package is posted over HTTP, the reply form is
 * parsed into firmwareJson, the user ticks components, the selection is posted, and a status page
 * is polled every 4 s until each component reads Success or Skip, or one reads Fail. For the four
 * B-series models the bytes go out directly through AntennaMgr: boot bytes repeat every 100 ms
 * until startBUpload is called, framed pages are queued in messages, and checkSetupWithOwner
 * advances the queue on each accepting reply. All timers are messages on one Handler keyed by WHAT
 * ordinals, and the mode field steers nearly every step, so a tab handler must set it before the
 * other actions do anything.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ralteno.intellian.aptusmobile.network.NetworkCommand;
import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.model.SettingPList;
import app.talvavio.intellian.aptusmobile.network.http.MultipartBody;
import app.talvavio.intellian.aptusmobile.network.http.NetworkUtils;
import app.talvavio.intellian.aptusmobile.util.FirmwareParsing;
import app.talvavio.intellian.aptusmobile.util.LibraryParsing;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UButtonTab;
import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.UPDATE_CATEGORY;
import com.talvavio.network.define.Struct.VSAT_PRODUCT_TYPES;
import com.talvavio.network.define.UpdateProtocol;
import com.talvavio.util.ALog;
import com.talvavio.util.AUnitParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.talvavio.intellian.aptusmobile.util.Utils.fileNameCutExtension;
import static app.talvavio.intellian.aptusmobile.util.Utils.getAllMatchObjectFromArray;
import static app.talvavio.intellian.aptusmobile.util.Utils.getMatchObjectFromArray;
import static app.talvavio.intellian.aptusmobile.util.Utils.readFile;
import static app.talvavio.intellian.aptusmobile.util.Utils.writeFile;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_B;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_BSHD;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_BW2;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_B_RAYMARINE;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_T;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_TSHD;
import static com.talvavio.network.define.UpdateProtocol.LIBRARY_TW2;

/**
 * Implements both click interfaces; every button and selectable row is routed through
 * onClick(View), which first dispatches on the view id and then toggles a component row if the
 * view is one.
 */
public class UpdateFragment extends Fragment implements UButtonTab.OnClicked, OnClickListener {

    private final static String TAG = UpdateFragment.class.getSimpleName();

    /**
     * Delay in ms after a new boot round before START_BOOT_TIMER sets isStartACUBoot;
     * checkSetupWithOwner uses the same 10000 as a literal.
     */
    private static final long START_TIMER = 10000L;
    /**
     * Time in ms to wait for an accepting reply to the head page before ackTimer resends it; each
     * page gets at most 5 resends.
     */
    private static final long ACK_TIMER = 3000L;
    /**
     * Time in ms a boot round may run without startBUpload setting isBootStart; after that
     * bootTimeoutTimer resets all transfer state and reports failure.
     */
    private final static int BOOT_TIMEOUT = 30000;
    /**
     * Label used at the start of the local package text on the default panel.
     */
    private final static String DEVICE_NAME = "My Android";

    /**
     * Set by newInstance and again from the attached activity in onCreateView; used for dialogs,
     * preferences, the shared parsers and the list inflater.
     */
    private Context mContext;

    /**
     * Consecutive server-lookup failures; connectFailed schedules one retry after the first and
     * resets the count on the second.
     */
    private int connectFailCount = 0;
    /**
     * Set only when onAuthForServer gets a reply other than null or NO DATA;
     * onServerDownloadClicked does nothing while it is false.
     */
    protected boolean isConnected;

    private UButtonTab btn_tab;
    private Button btnFirmware;
    private Button btnLibrary;

    /**
     * Four panels of which showSubView makes exactly one visible: the default panel, the library
     * panel, the component selection panel and the file list.
     */
    private View subViewDefault;
    private View subViewFirmware;
    private View subViewLoadFirm;
    private View subViewLibrary;

    /**
     * Default-panel controls: download from server, upload to antenna and open the local file
     * list.
     */
    private Button btnDownload, btnUpdate;
    private Button btnLoad;
    private TextView textServerDownload;
    private ProgressBar serverIndicatorView;
    private Button btnLoadFirmClose;
    private Button btnFirmwareClose;

    private Button btnUpgrade;
    private Button btnSelectAll;
    private Button btnLoadFirmware;

    /**
     * Component rows on the selection panel; startUpgrade fills their titles from the antenna's
     * reply page.
     */
    private TextView textFirmwareTitle;
    private TextView textFirmwareACU;
    private TextView textFirmwarePCU;
    private TextView textFirmwarePOL;
    private TextView textFirmwareSTAB;
    private TextView textLibraryCheck;
    private TextView textLoadFirmTitle;

    private TextView textAntenna;
    private TextView textCurrent;

    /**
     * Lists the local package subfolders; its adapter reads loadArr directly.
     */
    private ListView listFirmFile;

    /**
     * Selectable component rows; their selected state mirrors the flag fields that onClick and
     * onAllCheck write into firmwareJson.
     */
    private View libCheckView;
    private View firmPolView;
    private View firmSTABView;
    private View firmPCUView;
    private View firmACUView;

    /**
     * Per-component progress bars, all 0..100, filled by showLoadingProgress from the status text.
     */
    private ProgressBar progressLib;
    private ProgressBar progressPOL;
    private ProgressBar progressSTAB;
    private ProgressBar progressPCU;
    private ProgressBar progressACU;

    private TextView textProgressLib;
    private TextView textProgressPOL;
    private TextView textProgressSTAB;
    private TextView textProgressPCU;
    private TextView textProgressACU;

    /**
     * Blink animation started on the status labels of the components being upgraded; loaded in
     * newInstance because it needs a context.
     */
    Animation animationBlink;

    /**
     * Current dialog; most flows hide it and assign a new one, so only the latest dialog is
     * reachable here. initView creates the first one, and every timer and listener assumes it is
     * set.
     */
    private CusPopupDialog popup;

    private LoadListAdapter loadListAdapter;

    /**
     * Shared scratch state: server and local version keys from onAuthForServer, the form URL and
     * per-component flag objects from startUpgrade, and the *Check status strings from
     * checkUpgradeStatus. doUpload replaces it with an empty object before each upload.
     */
    protected JSONObject firmwareJson = new JSONObject();

    /**
     * Firmware or library; null until onFirmwareClicked or onLibraryClicked runs, and while null
     * every mode-dependent branch in this class does nothing.
     */
    private Struct.UPDATE_CATEGORY mode;
    /**
     * Antenna model read in initView and again in onDownLoad; doUpload uses it to choose between
     * the byte path and the HTTP path.
     */
    private Struct.MODEL_TYPES type;
    /**
     * Package record from the last successful server lookup, extended with Date and Ver from its
     * file name; onDownLoad stores it in the local package list and takes the file name from it.
     */
    protected JSONObject serverJson;

    /**
     * Rows of the load list, one JSON object per package subfolder, each with an isSelect flag;
     * the adapter and the item click listener both mutate it.
     */
    private ArrayList<JSONObject> loadArr = new ArrayList<JSONObject>();

    /**
     * Configuration type (TVRO or VSAT) read in initView, onLoad and onDownLoad; with type it
     * decides library tab visibility and the download folder.
     */
    private Struct.SYSTEM_CONFIGURATION_BIT modelType;
    /**
     * Gates the series-folder choice in onDownLoad for TVRO models other than T240CKU.
     */
    protected boolean isTVRO = true;

    /**
     * Holds one decoded firmware image while uploadFirmware cuts it into 256-byte pages; it is
     * zeroed before each copy and holds 131072 bytes.
     */
    protected byte[] dataBuffer = new byte[1024 * 128];
    /**
     * Queue of framed pages still to be accepted; index 0 is always the page in flight and is
     * removed only when an accepting reply arrives.
     */
    private List<byte[]> messages = new ArrayList<byte[]>();
    /**
     * Queue length when it was filled, used as the denominator for the progress percentage and the
     * n/total label.
     */
    private int messages_count = 0;
    /**
     * Last page sent, or the one-byte dummy when no page is pending; replies are processed by
     * checkSetupWithOwner only once it is non-null, which first happens at a send or reset.
     */
    private byte[] edit_message = null;
    /**
     * Size in bytes of the image in dataBuffer and its page count after rounding, set by
     * uploadFirmware.
     */
    protected int bufferSize, pageNo;
    protected byte checksum;
    /**
     * Shared one-byte placeholder assigned to edit_message whenever the queue is reset or emptied.
     */
    private static byte[] dummy = new byte[1];

    /**
     * Non-accepting replies since the last accepting one; ackTimer and WriteOkRemainData reset it,
     * and reaching 100 aborts the upload.
     */
    protected int count;
    /**
     * Last reply code recognised by checkSetupWithOwner; 0x30 is the reset value, kept when a
     * reply contains none of the recognised codes.
     */
    protected byte returnData;

    /**
     * isAntBoot and isACUBoot record finished stages: with neither set the first stage is next,
     * with isAntBoot alone the second (ACU firmware or library pages) is next. isBootStart stops
     * startBUpload from running twice in one boot round, isUpload is true while pages are sent,
     * and isStartACUBoot is set by START_BOOT_TIMER.
     */
    public boolean isUpload, isAntBoot, isStartACUBoot, isACUBoot, isBootStart;
    /**
     * Set when an accepting reply arrives; ackTimer resends only while it is false.
     */
    private boolean isAck;
    private String uploadType;
    /**
     * Resends of the current head page; ackTimer gives up after 5 and WriteOkRemainData resets it
     * for each new page.
     */
    private int ackCount;
    /**
     * Period in ms of the boot byte repeated by bootTimer.
     */
    private static final int BOOT_TIMER = 100;


    /**
     * One handler per fragment carries every timer below; it holds the fragment weakly, so a
     * message arriving after collection is dropped.
     */
    private Handler handler;

    /**
     * The context is kept per instance; onCreateView sets it again from the attached activity.
     */
    public static UpdateFragment newInstance(Context pActivity) {
        UpdateFragment f = new UpdateFragment();
        f.mContext = pActivity;
        // The blink animation needs a context, so it is loaded here together with the context it
        // was given.
        f.animationBlink = AnimationUtils.loadAnimation(pActivity, R.anim.anim_blink);
        return f;
    }

    /**
     * The handler is created per instance and wraps the fragment in a WeakReference, so queued
     * timer messages do not hold a strong reference to it.
     */
    public UpdateFragment() {
        handler = new MyHandler(this);
    }

    /**
     * Message codes for handler; each is sent as its ordinal and mapped back by valueOf(int), so
     * the two stay consistent as long as both go through this enum.
     */
    private enum WHAT {
        CONNECTION,
        UPGRADE_TIMER,
        BOOT_TIMER,
        BOOT_TIMEOUT_TIMER,
        START_BOOT_TIMER,
        ACK_TIMER,
        WRITE_OK_REMAIN_DATA;

        /**
         * Linear search over values(); an unknown message code throws IllegalArgumentException out
         * of handleMessage.
         */
        public static WHAT valueOf(int ordinal) {
            for (WHAT e : values())
                if (e.ordinal() == ordinal) return e;
            throw new IllegalArgumentException("invalid ordinal : " + ordinal);
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment; the fragment is reached only
     * through the weak reference.
     */
    private static class MyHandler extends Handler {

        private WeakReference<UpdateFragment> weakRefrence = null;

        public MyHandler(UpdateFragment pFragment) {
            super();
            weakRefrence = new WeakReference<UpdateFragment>(pFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected the message is ignored, so late timers after
            // teardown do nothing.
            UpdateFragment frag = weakRefrence.get();
            if (frag != null) {
                switch (WHAT.valueOf(msg.what)) {
                    case CONNECTION:
                        frag.connection();
                        break;
                    case UPGRADE_TIMER:
                        frag.upgradeTimer();
                        break;
                    case BOOT_TIMER:
                        frag.bootTimer();
                        break;
                    case BOOT_TIMEOUT_TIMER:
                        frag.bootTimeoutTimer();
                        break;
                    case START_BOOT_TIMER:
                        frag.startBootTimer();
                        break;
                    case ACK_TIMER:
                        frag.ackTimer();
                        break;
                    case WRITE_OK_REMAIN_DATA:
                        frag.WriteOkRemainData();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Retry scheduled by connectFailed: asks the antenna via sendSystemUnicode, then repeats the
     * server lookup for the current mode.
     */
    private void connection() {
        handler.removeMessages(WHAT.CONNECTION.ordinal());
        AntennaMgr.Inst.sendSystemUnicode();
        onAuthForServer();
    }

    /**
     * Polls the status page once and reschedules itself in 4 s; the loop runs until
     * killUpgradeTimer or onDestroyView removes the pending message.
     */
    private void upgradeTimer() {
        handler.removeMessages(WHAT.UPGRADE_TIMER.ordinal());
        timerCheckUpgrade();
        handler.sendEmptyMessageDelayed(WHAT.UPGRADE_TIMER.ordinal(), 4000L);
    }

    /**
     * Every 100 ms sends one byte chosen by stage: 0xCA with neither stage finished, 0xAA once
     * isAntBoot is set; if isACUBoot is set the byte stays 0. The loop repeats until onBootStop
     * removes the next tick.
     */
    private void bootTimer() {
        handler.removeMessages(WHAT.BOOT_TIMER.ordinal());
        byte[] bootMessage = new byte[1];
        if (!isACUBoot && !isAntBoot) {
            bootMessage[0] = (byte) 0xCA;
        } else if (!isACUBoot && isAntBoot) {
            bootMessage[0] = (byte) 0xAA;
        }
        AntennaMgr.Inst.sendBytes(bootMessage);
        handler.sendEmptyMessageDelayed(WHAT.BOOT_TIMER.ordinal(), BOOT_TIMER);
    }

    /**
     * Fires BOOT_TIMEOUT after onBoot or a stage change; if startBUpload has not set isBootStart
     * by then, it clears the queue and counters, stops the boot loop, sends 0xAC and shows the
     * boot failure dialog.
     */
    private void bootTimeoutTimer() {
        handler.removeMessages(WHAT.BOOT_TIMEOUT_TIMER.ordinal());
        if (!isBootStart) {
            messages.clear();
            edit_message = dummy;
            bufferSize = 0;
            checksum = 0;
            pageNo = 0;
            returnData = 0x30;
            count = 0;
            isStartACUBoot = false;
            isACUBoot = false;
            isAntBoot = false;
            isBootStart = false;
            onBootStop();
            byte[] data = new byte[1];
            data[0] = (byte) 0xAC;
            AntennaMgr.Inst.sendBytes(data);
            popup.hideDialog();
            // The new dialog replaces the field, and its OK button hides that same dialog through
            // the field.
            popup = new CusPopupDialog(mContext , null , getString(R.string.FAILEDBOOTMESSAGE) , "OK" , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.hideDialog();
                }
            });
        }
    }

    /**
     * Marks that the delay after a new boot round has passed; it only sets isStartACUBoot.
     */
    private void startBootTimer() {
        handler.removeMessages(WHAT.START_BOOT_TIMER.ordinal());
        isStartACUBoot = true;
    }

    /**
     * Runs ACK_TIMER after each page send. If no accepting reply came, it resends the head page
     * and rearms, up to 5 resends; on the next expiry it resets every transfer flag, stops the
     * boot loop and shows the upload failure dialog.
     */
    private void ackTimer() {
        handler.removeMessages(WHAT.ACK_TIMER.ordinal());
        if (!isAck) {
            if (ackCount < 5) {
                returnData = 0x30;
                count = 0;
                List<byte[]> messageArr = messages;
                int cnt = messages_count;
                String s = uploadType;
                // Progress from pages already accepted, e.g. 10 pages with 7 left gives (10 - 7) /
                // 10 * 100 = 30 and the label 4/10 for the page being resent.
                int percent = (int) ((float) (cnt - messageArr.size()) / cnt * 100f);
                String str = getString(R.string.UPLOADINGMESSAGE) + "\n" + s + "\n" +
                        (cnt - messages.size() + 1) + "/" + cnt;
                popup.setProgressPercentage(percent);
                popup.setBody(str);
                AntennaMgr.Inst.sendBytes(messageArr.get(0));
                edit_message = messageArr.get(0);
                ackCount++;
                isAck = false;
                // Rearms so each resend gets its own 3 s window; checkSetupWithOwner removes this
                // message on an accepting reply.
                handler.sendEmptyMessageDelayed(WHAT.ACK_TIMER.ordinal(), ACK_TIMER);
            } else {
                messages.clear();
                edit_message = dummy;
                bufferSize = 0;
                checksum = 0;
                pageNo = 0;
                returnData = 0x30;
                count = 0;
                isStartACUBoot = false;
                isACUBoot = false;
                isAntBoot = false;
                isUpload = false;
                isBootStart = false;
                onBootStop();
                popup.hideDialog();
                popup = new CusPopupDialog(mContext , null , getString(R.string.UPLOADFAILMESSAGE) , "OK" , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.hideDialog();
                    }
                });
            }
        }
    }

    /**
     * Stops the status poll loop by removing the pending UPGRADE_TIMER message.
     */
    private void killUpgradeTimer() {
        handler.removeMessages(WHAT.UPGRADE_TIMER.ordinal());
    }

    /**
     * Clears the boot and upload flags so a recreated view starts idle, then builds the panels and
     * the tab bar; initView must run first because initButtonTab wraps the buttons it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.w(TAG, "onCreateView()");
        // The attached activity replaces whatever context newInstance stored.
        mContext = getActivity();

        View v = inflater.inflate(R.layout.frag_update, container, false);

        isStartACUBoot = false;
        isUpload = false;
        isBootStart = false;
        isACUBoot = false;
        isAntBoot = false;
        initView(v);

        initButtonTab();

        return v;
    }

    /*
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // Hides the current dialog and cancels the connection, boot, timeout, ack and upgrade
        // timers so they do not fire against the destroyed views.
        popup.hideDialog();

        handler.removeMessages(WHAT.CONNECTION.ordinal());
        handler.removeMessages(WHAT.START_BOOT_TIMER.ordinal());
        handler.removeMessages(WHAT.BOOT_TIMER.ordinal());
        handler.removeMessages(WHAT.BOOT_TIMEOUT_TIMER.ordinal());
        handler.removeMessages(WHAT.ACK_TIMER.ordinal());

        killUpgradeTimer();

        super.onDestroyView();
    }

    /**
     * Creates the first dialog, finds the tab buttons and panels, starts on the default panel and
     * decides whether the library tab stays visible.
     */
    private void initView(View v) {
        popup = new CusPopupDialog(mContext);

        btnFirmware = (Button) v.findViewById(R.id.btn_firmware);
        btnLibrary = (Button) v.findViewById(R.id.btn_library);
        btnFirmware.setOnClickListener(this);
        btnLibrary.setOnClickListener(this);

        subViewDefault = v.findViewById(R.id.subViewDefault);
        subViewLibrary = v.findViewById(R.id.subViewLibrary);
        subViewFirmware = v.findViewById(R.id.subViewFirmware);
        subViewLoadFirm = v.findViewById(R.id.subViewLoadFirm);

        showSubView(subViewDefault);

        initSubViewDefault(v);
        initSubViewFirmware(v);
        initSubViewLoadFirm(v);
        initSubViewLibrary(v);

        boolean isLibraryCheck = true;

        // Model and configuration come from the antenna data map; onLoad and onDownLoad read them
        // again later.
        type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
        modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
        // Leaves the library tab visible only for TVRO configurations whose model is none of
        // T240CKU, T, T2W2 or S80; any other combination hides it.
        if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO &&
                (type != MODEL_TYPES.MODEL_SERIES_T240CKU && type != MODEL_TYPES.MODEL_SERIES_T && type != MODEL_TYPES.MODEL_SERIES_T2W2 && type != MODEL_TYPES.MODEL_SERIES_S80)) {
            isLibraryCheck = false; // tvro
        }

        if (isLibraryCheck) {
            btnLibrary.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the file list panel: Close returns to the default panel, Load hands the selected row
     * to onLoad.
     */
    private void initSubViewLoadFirm(View v) {
        textLoadFirmTitle = (TextView) v.findViewById(R.id.textLoadFirmTitle);
        listFirmFile = (ListView) v.findViewById(R.id.listFirmFile);

        btnLoadFirmClose = (Button) v.findViewById(R.id.btnLoadFirmClose);
        btnLoadFirmware = (Button) v.findViewById(R.id.btnLoadFirmware);
        btnLoadFirmware.setOnClickListener(this);

        btnLoadFirmClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubView(subViewDefault);

            }
        });
        loadListAdapter = new LoadListAdapter();
        listFirmFile.setAdapter(loadListAdapter);

        // Single selection with toggle: clicking a row clears isSelect on every other row, and
        // clicking the already selected row deselects it and sets the adapter position to -1. A
        // filler row past loadArr clears every row's flag.
        listFirmFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < loadArr.size(); i++) {
                    JSONObject json = loadArr.get(i);
                    try {
                        if (i != position) {
                            json.put("isSelect", false);
                        } else {
                            // Every row built by getLoadFile carries isSelect, so getBoolean finds
                            // it here.
                            if (json.getBoolean("isSelect")) {
                                loadListAdapter.setSelectPosition(-1);
                                json.put("isSelect", false);
                            } else {
                                loadListAdapter.setSelectPosition(i);
                                json.put("isSelect", true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Redraws the list so the check marks and colours follow the new flags.
                loadListAdapter.reloadData();
            }
        });
    }

    /**
     * Finds the component rows, status labels and bars; every row starts unselected and the POL
     * row and all progress widgets start hidden until startUpgrade or showLoadingProgress changes
     * them.
     */
    private void initSubViewFirmware(View v) {
        textFirmwareTitle = (TextView) v.findViewById(R.id.textFirmwareTitle);

        btnFirmwareClose = (Button) v.findViewById(R.id.btnFirmwareClose);
        btnUpgrade = (Button) v.findViewById(R.id.btnUpgrade);
        btnSelectAll = (Button) v.findViewById(R.id.btnSelectAll);

        btnSelectAll.setOnClickListener(this);

        libCheckView = v.findViewById(R.id.libraryCheck);
        firmPolView = v.findViewById(R.id.firmwarePolView);
        firmSTABView = v.findViewById(R.id.firmwareSTABView);
        firmPCUView = v.findViewById(R.id.firmwarePCUView);
        firmACUView = v.findViewById(R.id.firmwareACUView);

        libCheckView.setSelected(false);
        firmPolView.setSelected(false);
        firmSTABView.setSelected(false);
        firmPCUView.setSelected(false);
        firmACUView.setSelected(false);

        libCheckView.setOnClickListener(this);
        firmPolView.setOnClickListener(this);
        firmSTABView.setOnClickListener(this);
        firmPCUView.setOnClickListener(this);
        firmACUView.setOnClickListener(this);
        btnFirmwareClose.setOnClickListener(this);
        btnUpgrade.setOnClickListener(this);

        textLibraryCheck = (TextView) v.findViewById(R.id.textLibraryCheck);
        textFirmwareACU = (TextView) v.findViewById(R.id.textFirmwareACU);
        textFirmwarePCU = (TextView) v.findViewById(R.id.textFirmwarePCU);
        textFirmwareSTAB = (TextView) v.findViewById(R.id.textFirmwareSTAB);
        textFirmwarePOL = (TextView) v.findViewById(R.id.textFirmwarePOL);
        // The POL row stays hidden until startUpgrade reads the antenna's PolCheck value.
        firmPolView.setVisibility(View.GONE);

        progressLib = (ProgressBar) v.findViewById(R.id.progressLib);
        textProgressLib = (TextView) v.findViewById(R.id.textProgressLib);

        progressACU = (ProgressBar) v.findViewById(R.id.progressACU);
        textProgressACU = (TextView) v.findViewById(R.id.textProgressACU);

        progressPCU = (ProgressBar) v.findViewById(R.id.progressPCU);
        textProgressPCU = (TextView) v.findViewById(R.id.textProgressPCU);

        progressSTAB = (ProgressBar) v.findViewById(R.id.progressSTAB);
        textProgressSTAB = (TextView) v.findViewById(R.id.textProgressSTAB);

        progressPOL = (ProgressBar) v.findViewById(R.id.progressPol);
        textProgressPOL = (TextView) v.findViewById(R.id.textProgressPol);

        // Bars run 0..100 because showLoadingProgress reads percentages from the status text.
        progressACU.setMax(100);
        progressLib.setMax(100);
        progressPCU.setMax(100);
        progressPOL.setMax(100);
        progressSTAB.setMax(100);

        progressACU.setVisibility(View.GONE);
        textProgressACU.setVisibility(View.GONE);
        progressLib.setVisibility(View.GONE);
        textProgressLib.setVisibility(View.GONE);
        progressPCU.setVisibility(View.GONE);
        textProgressPCU.setVisibility(View.GONE);
        progressPOL.setVisibility(View.GONE);
        textProgressPOL.setVisibility(View.GONE);
        progressSTAB.setVisibility(View.GONE);
        textProgressSTAB.setVisibility(View.GONE);
    }

    /**
     * Finds the default panel's buttons and labels: textServerDownload shows the server result,
     * textAntenna the antenna's current versions, textCurrent the local package.
     */
    private void initSubViewDefault(View v) {
        btnDownload = (Button) v.findViewById(R.id.btn_download);
        btnUpdate = (Button) v.findViewById(R.id.btn_update);
        btnLoad = (Button) v.findViewById(R.id.btn_load);
        textServerDownload = (TextView) v.findViewById(R.id.txt_server_disconnect);
        serverIndicatorView = (ProgressBar) v.findViewById(R.id.pb_server_indicator_view);
        textAntenna = (TextView) v.findViewById(R.id.txt_antenna);
        textCurrent = (TextView) v.findViewById(R.id.txt_center);

        btnDownload.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnLoad.setOnClickListener(this);
    }

    /**
     * Empty; the library panel has no controls of its own to set up.
     */
    private void initSubViewLibrary(View v) {

    }

    /**
     * Shows one panel and hides the other three; switching to the library or selection panel also
     * cancels a pending server-lookup retry. A view that is none of the four changes nothing.
     */
    private void showSubView(View subView) {
        if (subView == subViewDefault) {
            subViewDefault.setVisibility(View.VISIBLE);
            subViewLibrary.setVisibility(View.GONE);
            subViewFirmware.setVisibility(View.GONE);
            subViewLoadFirm.setVisibility(View.GONE);
        } else if (subView == subViewLibrary) {
            handler.removeMessages(WHAT.CONNECTION.ordinal());
            subViewDefault.setVisibility(View.GONE);
            subViewLibrary.setVisibility(View.VISIBLE);
            subViewFirmware.setVisibility(View.GONE);
            subViewLoadFirm.setVisibility(View.GONE);
        } else if (subView == subViewFirmware) {
            handler.removeMessages(WHAT.CONNECTION.ordinal());
            subViewDefault.setVisibility(View.GONE);
            subViewLibrary.setVisibility(View.GONE);
            subViewFirmware.setVisibility(View.VISIBLE);
            subViewLoadFirm.setVisibility(View.GONE);
        } else if (subView == subViewLoadFirm) {
            subViewDefault.setVisibility(View.GONE);
            subViewLibrary.setVisibility(View.GONE);
            subViewFirmware.setVisibility(View.GONE);
            subViewLoadFirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two tab buttons, each with an off and an on drawable; initClick(0) is passed the index of
     * btnFirmware in the array.
     */
    private void initButtonTab() {
        btn_tab = new UButtonTab(new Button[]{btnFirmware, btnLibrary},
                new int[]{R.drawable.tab_btn_off, R.drawable.tab_btn_on,
                        R.drawable.tab_btn_off, R.drawable.tab_btn_on}, this);

        btn_tab.initClick(0);
    }

    @Override
    public void onResume() {
        ULog.w(TAG, "onResume()");
        super.onResume();

    }

    /**
     * Two passes over one click: the switch runs the action for the view id, then the block below
     * toggles a component row if v is one. Views with neither role fall through both.
     */
    @Override
    public void onClick(View v) {
        // ACTION
        switch (v.getId()) {
            case R.id.btn_library:
                onLibraryClicked();
                break;
            case R.id.btn_firmware:
                onFirmwareClicked();
                break;
            case R.id.btn_download:
                onServerDownloadClicked();
                break;
            case R.id.btn_load:
                onLoadClicked();
                break;
            case R.id.btn_update:
                onAntennaUpload();
                break;
            case R.id.btnFirmwareClose:
                showLoadingProgress(false);
                showSubView(subViewDefault);
                break;
            case R.id.btnUpgrade:
                onUpgrade();
                break;
            case R.id.btnSelectAll:
                onAllCheck();
                break;
            case R.id.btnLoadFirmware:
                onLoad(null);
                break;
            default:
                break;
        }

        // VIEW
        try {
            String data;
            // The value comes from the state before the toggle: an unselected row writes "1" and
            // becomes selected, a selected row writes "0" and is cleared.
            if (v.isSelected()) {
                data = "0";
            } else {
                data = "1";
            }
            // Each row replaces its whole component object, dropping the Title that startUpgrade
            // stored; onUpgrade reads only the two flag fields, e.g. U3_TG and U3_TGX for POL.
            if (v == firmPolView) {
                JSONObject json = new JSONObject();
                json.put("U3_TG", data);
                json.put("U3_TGX", data);

                firmwareJson.put("POL", json);

                firmPolView.setSelected(!firmPolView.isSelected() ? true : false);
            } else if (v == firmSTABView) {
                JSONObject json = new JSONObject();
                json.put("U2_TG", data);
                json.put("U2_TGX", data);
                firmwareJson.put("STAB", json);

                firmSTABView.setSelected(!firmSTABView.isSelected() ? true : false);
            } else if (v == firmPCUView) {
                JSONObject json = new JSONObject();
                json.put("U1_TG", data);
                json.put("U1_TGX", data);
                firmwareJson.put("PCU", json);

                firmPCUView.setSelected(!firmPCUView.isSelected() ? true : false);
            } else if (v == firmACUView) {
                JSONObject json = new JSONObject();
                json.put("U0_TG", data);
                json.put("U0_TGX", data);
                firmwareJson.put("ACU", json);

                firmACUView.setSelected(!firmACUView.isSelected() ? true : false);
            } else if (v == libCheckView) {
                JSONObject json = new JSONObject();
                json.put("U4_TG", data);
                json.put("U4_TGX", data);
                firmwareJson.put("Lib", json);

                libCheckView.setSelected(!libCheckView.isSelected() ? true : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * false hides all ten progress widgets; true shows them and sets each bar from its *Check
     * status, where Success or Skip gives 100 and stops the blink, Ready gives 0, and other text
     * is read as the number before its first space, e.g. a status of 45 followed by words gives
     * 45.
     */
    private void showLoadingProgress(boolean b) {
        if (b == false) {
            progressACU.setVisibility(View.GONE);
            textProgressACU.setVisibility(View.GONE);
            progressLib.setVisibility(View.GONE);
            textProgressLib.setVisibility(View.GONE);
            progressPCU.setVisibility(View.GONE);
            textProgressPCU.setVisibility(View.GONE);
            progressPOL.setVisibility(View.GONE);
            textProgressPOL.setVisibility(View.GONE);
            progressSTAB.setVisibility(View.GONE);
            textProgressSTAB.setVisibility(View.GONE);
        } else {
            progressACU.setVisibility(View.VISIBLE);
            textProgressACU.setVisibility(View.VISIBLE);
            progressLib.setVisibility(View.VISIBLE);
            textProgressLib.setVisibility(View.VISIBLE);
            progressPCU.setVisibility(View.VISIBLE);
            textProgressPCU.setVisibility(View.VISIBLE);
            progressPOL.setVisibility(View.VISIBLE);
            textProgressPOL.setVisibility(View.VISIBLE);
            progressSTAB.setVisibility(View.VISIBLE);
            textProgressSTAB.setVisibility(View.VISIBLE);

            try {
                // All five *Check keys must exist or the catch skips the whole update; onUpgrade
                // writes Ready into all five before the first call.
                String textProgressACUText = firmwareJson.getString("ACUCheck");
                String textProgressPCUText = firmwareJson.getString("PCUCheck");
                String textProgressSTABText = firmwareJson.getString("STABCheck");
                String textProgressPOLText = firmwareJson.getString("POLCheck");
                String textProgressLibText = firmwareJson.getString("LibCheck");

                textProgressACU.setText(textProgressACUText);
                textProgressLib.setText(textProgressLibText);
                textProgressPCU.setText(textProgressPCUText);
                textProgressPOL.setText(textProgressPOLText);
                textProgressSTAB.setText(textProgressSTABText);

                if (textProgressPOLText.equals("Success") || textProgressPOLText.equals("Skip")) {
                    textProgressPOLText = "100";
                    textProgressPOL.getAnimation().cancel();
                } else if (textProgressPOLText.equals("Ready")) {
                    textProgressPOLText = "0";
                }
                progressPOL.setProgress(AUnitParser.parseInt(textProgressPOLText.split(" ")[0]));

                if (textProgressSTABText.equals("Success") || textProgressSTABText.equals("Skip")) {
                    textProgressSTABText = "100";
                    textProgressSTAB.clearAnimation();
                } else if (textProgressSTABText.equals("Ready")) {
                    textProgressSTABText = "0";
                }
                progressSTAB.setProgress(AUnitParser.parseInt(textProgressSTABText.split(" ")[0]));

                if (textProgressPCUText.equals("Success") || textProgressPCUText.equals("Skip")) {
                    textProgressPCUText = "100";
                    textProgressPCU.clearAnimation();
                } else if (textProgressPCUText.equals("Ready")) {
                    textProgressPCUText = "0";
                }
                progressPCU.setProgress(AUnitParser.parseInt(textProgressPCUText.split(" ")[0]));

                if (textProgressACUText.equals("Success") || textProgressACUText.equals("Skip")) {
                    textProgressACUText = "100";
                    textProgressACU.clearAnimation();
                } else if (textProgressACUText.equals("Ready")) {
                    textProgressACUText = "0";
                }
                progressACU.setProgress(AUnitParser.parseInt(textProgressACUText.split(" ")[0]));

                if (textProgressLibText.equals("Success") || textProgressLibText.equals("Skip")) {
                    textProgressLibText = "100";
                    textProgressLib.clearAnimation();
                } else if (textProgressLibText.equals("Ready")) {
                    textProgressLibText = "0";
                }
                progressLib.setProgress(AUnitParser.parseInt(textProgressLibText.split(" ")[0]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Marks every component of the current mode for upgrade by writing "1" into both of its fields
     * and selecting its row. It needs the component objects stored by startUpgrade; before that
     * getJSONObject throws and the catch leaves everything unchanged.
     */
    private void onAllCheck() {
        try {
            if (mode == Struct.UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                JSONObject acuJson = firmwareJson.getJSONObject("ACU");
                acuJson.put("U0_TG", "1");
                acuJson.put("U0_TGX", "1");
                firmwareJson.put("ACU", acuJson);

                JSONObject pcuJson = firmwareJson.getJSONObject("PCU");
                pcuJson.put("U1_TG", "1");
                pcuJson.put("U1_TGX", "1");
                firmwareJson.put("PCU", pcuJson);

                JSONObject stabJson = firmwareJson.getJSONObject("STAB");
                stabJson.put("U2_TG", "1");
                stabJson.put("U2_TGX", "1");
                firmwareJson.put("STAB", stabJson);

                JSONObject polJson = firmwareJson.getJSONObject("POL");
                polJson.put("U3_TG", "1");
                polJson.put("U3_TGX", "1");
                firmwareJson.put("POL", polJson);

                firmPolView.setSelected(true);
                firmSTABView.setSelected(true);
                firmPCUView.setSelected(true);
                firmACUView.setSelected(true);
            } else if (mode == Struct.UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                JSONObject libJson = firmwareJson.getJSONObject("Lib");
                libJson.put("U4_TG", "1");
                libJson.put("U4_TGX", "1");
                firmwareJson.put("Lib", libJson);
                libCheckView.setSelected(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the ticked components to the form action and starts polling. Touches on the selection
     * panel are blocked until a final result or a failure dialog re-enables them, all statuses are
     * reset to Ready, the blink starts on the labels of the current mode, and the poll loop is
     * started right after the command.
     */
    private void onUpgrade() {
        enableClickEvent(false);
        new NetworkCommand(mContext, false, "") {
            @Override
            public void doAction(Bundle bundle) throws NetworkErrorException, JSONException {
                // The form action parsed by startUpgrade is appended to an upload base URL built
                // from the stored antenna IP.
                String enURL = UpdateProtocol.UPLOAD_COOKIE_URL(PrefUtil.getString(mContext, PREFKEY.ConnectIP)) +
                        firmwareJson.getString("URL");
                Properties header = new Properties();
                String body = "";
                if (mode == Struct.UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                    JSONObject acuJosn = firmwareJson.getJSONObject("ACU");
                    JSONObject pcuJosn = firmwareJson.getJSONObject("PCU");
                    JSONObject stabJosn = firmwareJson.getJSONObject("STAB");
                    JSONObject polJosn = firmwareJson.getJSONObject("POL");
                    // Form-encoded body, e.g. U0_TG=1&U0_TGX=1&U1_TG=0&U1_TGX=0 and so on; every
                    // field must exist in firmwareJson, otherwise getString throws JSONException
                    // out of doAction.
                    body = "U0_TG=" + acuJosn.getString("U0_TG") + "&" + "U0_TGX=" + acuJosn.getString("U0_TGX") + "&" +
                            "U1_TG=" + pcuJosn.getString("U1_TG") + "&" + "U1_TGX=" + pcuJosn.getString("U1_TGX") + "&" +
                            "U2_TG=" + stabJosn.getString("U2_TG") + "&" + "U2_TGX=" + stabJosn.getString("U2_TGX") + "&" +
                            "U3_TG=" + polJosn.getString("U3_TG") + "&" + "U3_TGX=" + polJosn.getString("U3_TGX");
                } else if (mode == Struct.UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                    JSONObject libJson = firmwareJson.getJSONObject("Lib");
                    body = "U4_TG=" + libJson.getString("U4_TG") + "&" + "U4_TGX=" + libJson.getString("U4_TGX");
                }

                // The body is sent as a form post together with the session cookie from the
                // antenna login; ctr_t=1 is sent as given.
                header.setProperty("Content-Type", "application/x-www-form-urlencoded");
                header.setProperty("Cookie", "sid=" + AntennaMgr.Inst.dataMap.stringValue(KEY.SessionID) + ";ctr_t=1");

                String deResultString = "";
                HttpResponse deResoponse = NetworkUtils.post(enURL, header, body, (List<MultipartBody>) null);
                // A missing response is turned into NetworkErrorException thrown out of doAction.
                if (deResoponse == null) {
                    throw new NetworkErrorException("no response");
                }
                try {
                    deResultString = EntityUtils.toString(deResoponse.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If reading the body failed, the result stays the empty string.
                setObject(deResultString);
            }
        }.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {
            @Override
            public void onSuccess(NetworkCommand command, Bundle bundle) {
                String res = (String) command.getObject();
                // An empty reply skips the status check; the poll loop started below keeps
                // reporting.
                if (!res.isEmpty()) {
                    checkUpgradeStatus(res);
                }
            }
        }).setOnFailListener(new NetworkCommand.OnFailListener() {
            @Override
            public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                // On failure the poll loop stops, and dismissing the dialog re-enables touches on
                // the selection panel.
                killUpgradeTimer();
                popup.hideDialog();
                popup = new CusPopupDialog(mContext, getString(R.string.ERRORTITLE),
                        getString(R.string.UPGRADEFAILMESSAGE), "OK",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableClickEvent(true);
                                popup.hideDialog();
                            }
                        });
            }
        }).start();

        // Seeds every status with Ready so showLoadingProgress finds all five keys and the bars
        // start at 0.
        try {
            firmwareJson.put("ACUCheck", "Ready");
            firmwareJson.put("PCUCheck", "Ready");
            firmwareJson.put("STABCheck", "Ready");
            firmwareJson.put("POLCheck", "Ready");
            firmwareJson.put("LibCheck", "Ready");
            showLoadingProgress(true);
            if (mode == Struct.UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                textProgressACU.startAnimation(animationBlink);
                textProgressPCU.startAnimation(animationBlink);
                textProgressPOL.startAnimation(animationBlink);
                textProgressSTAB.startAnimation(animationBlink);
            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                textProgressLib.startAnimation(animationBlink);
            }
        } catch (JSONException e) {
            enableClickEvent(true);
            e.printStackTrace();
        }

        // Starts the poll loop at once; upgradeTimer then repeats it every 4 s.
        handler.sendEmptyMessage(WHAT.UPGRADE_TIMER.ordinal());
    }

    /**
     * Installs a touch listener on the selection panel that returns !b, so false consumes the
     * touches it receives and true passes them on.
     */
    private void enableClickEvent(final boolean b) {
        subViewFirmware.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !b;
            }
        });
    }

    /**
     * One poll of the upgrade status page with the session cookie; a null response sets no result
     * object, and the success listener skips the check when the result is null.
     */
    protected void timerCheckUpgrade() {
        new NetworkCommand(mContext, false, "") {
            @Override
            public void doAction(Bundle bundle) throws NetworkErrorException, JSONException {
                String checkenURL = UpdateProtocol.UPLOAD_CHECK_URL(PrefUtil.getString(mContext, PREFKEY.ConnectIP));
                Properties header = new Properties();
                header.setProperty("Cookie", "sid=" + AntennaMgr.Inst.dataMap.stringValue(KEY.SessionID) + ";ctr_t=1");
                HttpResponse checkdeResponse = NetworkUtils.get(checkenURL, header);

                String checkdeResultString = "";
                if (checkdeResponse != null) {
                    try {
                        checkdeResultString = EntityUtils.toString(checkdeResponse.getEntity());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setObject(checkdeResultString);
                }
            }
        }.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {
            @Override
            public void onSuccess(NetworkCommand command, Bundle bundle) {
                String res = (String) command.getObject();
                if (res != null) {
                    checkUpgradeStatus(res);
                }
            }
        }).setOnFailListener(new NetworkCommand.OnFailListener() {
            @Override
            public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                // A failed poll stops the loop and shows the upload failure dialog.
                killUpgradeTimer();
                popup.hideDialog();
                popup = new CusPopupDialog(mContext, getString(R.string.ERRORTITLE),
                        getString(R.string.UPLOADFAILMESSAGE), "OK",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.hideDialog();
                            }
                        });
            }
        }).start();
    }

    /**
     * Reads the status text of span ids s0 to s3 (ACU, PCU, STAB, POL) in firmware mode, or s0
     * alone in library mode, into the *Check keys. A missing span or span without content keeps
     * Ready, so the loop continues; checkUpgradeAlert then decides whether to stop.
     */
    protected void checkUpgradeStatus(String stringResult) {
        Source source = new Source(stringResult);

        try {
            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                // findElements returns null rather than an empty list when nothing matches, hence
                // the null checks below.
                List<Element> acuEle = findElements(source.getAllElements(), "span", "id", "s0");
                List<Element> pcuEle = findElements(source.getAllElements(), "span", "id", "s1");
                List<Element> stabEle = findElements(source.getAllElements(), "span", "id", "s2");
                List<Element> polEle = findElements(source.getAllElements(), "span", "id", "s3");

                String ACU = "Ready";
                if (acuEle != null && acuEle.size() != 0) {
                    Element ele = acuEle.get(0);
                    if (ele.getContent() != null) {
                        ACU = ele.getContent().getTextExtractor().toString();
                    }
                }
                firmwareJson.put("ACUCheck", ACU);

                String PCU = "Ready";
                if (pcuEle != null && pcuEle.size() != 0) {
                    Element ele = pcuEle.get(0);
                    if (ele.getContent() != null) {
                        PCU = ele.getContent().getTextExtractor().toString();
                    }
                }
                firmwareJson.put("PCUCheck", PCU);

                String STAB = "Ready";
                if (stabEle != null && stabEle.size() != 0) {
                    Element ele = stabEle.get(0);
                    if (ele.getContent() != null) {
                        STAB = ele.getContent().getTextExtractor().toString();
                    }
                }
                firmwareJson.put("STABCheck", STAB);

                String POL = "Ready";
                if (polEle != null && polEle.size() != 0) {
                    Element ele = polEle.get(0);
                    if (ele.getContent() != null) {
                        POL = ele.getContent().getTextExtractor().toString();
                    }
                }
                firmwareJson.put("POLCheck", POL);

            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                List<Element> libEle = findElements(source.getAllElements(), "span", "id", "s0");
                String Lib = "Ready";
                if (libEle != null && libEle.size() != 0) {
                    Element ele = libEle.get(0);
                    if (ele.getContent() != null) {
                        Lib = ele.getContent().getTextExtractor().toString();
                    }
                }
                firmwareJson.put("LibCheck", Lib);
            }

            checkUpgradeAlert();
        } catch (JSONException e) {
            enableClickEvent(true);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the bars, saves the new version of each component that reports Success, then ends
     * the poll if the result is final. Labels of the other mode stay empty strings, so only the
     * current mode's labels take part.
     */
    private void checkUpgradeAlert() {
        try {
            String polLabel = "";
            String stabLabel = "";
            String pcuLabel = "";
            String acuLabel = "";
            String libLabel = "";
            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                polLabel = firmwareJson.getString("POLCheck");
                stabLabel = firmwareJson.getString("STABCheck");
                pcuLabel = firmwareJson.getString("PCUCheck");
                acuLabel = firmwareJson.getString("ACUCheck");
            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                libLabel = firmwareJson.getString("LibCheck");
            }

            showLoadingProgress(true);

            // Versions come from the package loaded in the shared parser, so a successful
            // component's stored current version becomes the package's version.
            if (polLabel.equals("Success")) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                String polVersion = fwp.getPolVersion();
                PrefUtil.putString(mContext, PREFKEY.POLVersion, polVersion);
            }
            if (stabLabel.equals("Success")) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                String stabVersion = fwp.getSTABVersion();
                PrefUtil.putString(mContext, PREFKEY.STABVersion, stabVersion);
            }
            if (pcuLabel.equals("Success")) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                String pcuVersion = fwp.getPCUVersion();
                PrefUtil.putString(mContext, PREFKEY.PCUVersion, pcuVersion);
            }
            if (acuLabel.equals("Success")) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                String acuVersion = fwp.getACUVersion();
                PrefUtil.putString(mContext, PREFKEY.ACUVersion, acuVersion);
            }
            if (libLabel.equals("Success")) {
                LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                String libVersion = libp.getLib();
                PrefUtil.putString(mContext, PREFKEY.LibraryVersion, libVersion);
            }

            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                // All four labels empty means every span existed with no text; it is treated as a
                // failure.
                if (acuLabel.isEmpty() && pcuLabel.isEmpty() && stabLabel.isEmpty() && polLabel.isEmpty()) {
                    killUpgradeTimer();
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, getString(R.string.ERRORTITLE),
                            getString(R.string.UPGRADEFAILMESSAGE), "OK",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    enableClickEvent(true);
                                    popup.hideDialog();
                                }
                            });
                } else if (acuLabel.equals("Fail") || pcuLabel.equals("Fail") || stabLabel.equals("Fail") || polLabel.equals("Fail")) {
                    killUpgradeTimer();
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, getString(R.string.ERRORTITLE),
                            getString(R.string.UPGRADEFAILMESSAGE), "OK",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    enableClickEvent(true);
                                    popup.hideDialog();
                                }
                            });
                } else if (((acuLabel.equals("Skip") || acuLabel.equals("Success")) && (pcuLabel.equals("Skip") || pcuLabel.equals("Success")) && (stabLabel.equals("Skip") || stabLabel.equals("Success")) && (polLabel.equals("Skip") || polLabel.equals("Success")))) {
                    killUpgradeTimer();
                    enableClickEvent(true);
                    // Re-runs the firmware tab handler, which re-reads the local package and
                    // repeats the server lookup with the new stored versions.
                    onClick(btnFirmware);
                }
            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                if (libLabel.isEmpty()) {
                    killUpgradeTimer();
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, getString(R.string.ERRORTITLE),
                            getString(R.string.UPGRADEFAILMESSAGE), "OK",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    enableClickEvent(true);
                                    popup.hideDialog();
                                }
                            });
                } else if (libLabel.equals("Fail")) {
                    killUpgradeTimer();
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, getString(R.string.ERRORTITLE),
                            getString(R.string.UPGRADEFAILMESSAGE), "OK",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    enableClickEvent(true);
                                    popup.hideDialog();
                                }
                            });
                } else if (libLabel.equals("Skip") || libLabel.equals("Success")) {
                    killUpgradeTimer();
                    enableClickEvent(true);
                    onClick(btnLibrary);
                }
            }
        } catch (JSONException e) {
            enableClickEvent(true);
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the login flag is set and a package is loaded. For the four B-series models
     * a firmware name must start with B. Package versions are compared with the stored current
     * ones: any component lower gives the downgrade prompt, all equal gives the reinstall prompt,
     * otherwise the upload starts. Example: ACU 1.2 against current 1.3 sets isOld.
     */
    private void onAntennaUpload() {
        // A local copy of the model; doUpload reads the field set in initView or onDownLoad
        // instead.
        MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

        if (PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
            boolean isOld = false, isSame = false;

            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);

                if (fwp.getFileName().isEmpty()) {
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, null, getResources().getString(R.string.NOFILEMESSAGE),
                            "OK", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                        }
                    });
                    return;
                }

                if (type == MODEL_TYPES.MODEL_SERIES_B || type == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE || type == MODEL_TYPES.MODEL_SERIES_BW2
                        || type == MODEL_TYPES.MODEL_SERIES_BSXHD) {
                    // Checks the first character of the part before the first underscore, e.g. a
                    // name B4_x_y passes and T4_x_y is refused.
                    if (!fwp.getFileName().split("_")[0].substring(0, 1).equals("B")) {
                        popup.hideDialog();
                        popup = new CusPopupDialog(mContext, null, getResources().getString(R.string.FILEMODELNOTMESSAGE),
                                "OK", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.hideDialog();
                            }
                        });
                        return;
                    }
                }

                String acuversion = fwp.getACUVersion();
                String pcuversion = fwp.getPCUVersion();
                String stabversion = fwp.getSTABVersion();

                String currentacuversion = PrefUtil.getString(mContext, PREFKEY.ACUVersion);
                String currentpcuversion = PrefUtil.getString(mContext, PREFKEY.PCUVersion);
                String currentstabversion = PrefUtil.getString(mContext, PREFKEY.STABVersion);

                // Any single component lower than its stored version marks the package as older.
                if (AUnitParser.parseFloat(acuversion) < AUnitParser.parseFloat(currentacuversion) ||
                        AUnitParser.parseFloat(pcuversion) < AUnitParser.parseFloat(currentpcuversion) ||
                        AUnitParser.parseFloat(stabversion) < AUnitParser.parseFloat(currentstabversion)) {
                    isOld = true;
                } else {
                    isOld = false;
                }

                // Equal only if all three components match their stored versions.
                if (AUnitParser.parseFloat(acuversion) == AUnitParser.parseFloat(currentacuversion) &&
                        AUnitParser.parseFloat(pcuversion) == AUnitParser.parseFloat(currentpcuversion) &&
                        AUnitParser.parseFloat(stabversion) == AUnitParser.parseFloat(currentstabversion)) {
                    isSame = true;
                } else {
                    isSame = false;
                }
            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                LibraryParsing libp = LibraryParsing.sharedInstance(mContext);

                if (libp.getFileName().isEmpty()) {
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, null, getResources().getString(R.string.NOFILEMESSAGE),
                            "OK", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                        }
                    });
                    return;
                }
                String libversion = libp.getLib();

                String currentlibversion = PrefUtil.getString(mContext, PREFKEY.LibraryVersion);

                // The library comparison runs only when both versions are non-empty; otherwise
                // both flags stay false and the upload starts without a prompt.
                if (!libversion.isEmpty() && !currentlibversion.isEmpty()) {
                    if (AUnitParser.parseFloat(libversion) < AUnitParser.parseFloat(currentlibversion)) {
                        isOld = true;
                    } else {
                        isOld = false;
                    }

                    if (AUnitParser.parseFloat(libversion) == AUnitParser.parseFloat(currentlibversion)) {
                        isSame = true;
                    } else {
                        isSame = false;
                    }
                }
            }

            // isOld is checked first, so a package that is older in one component and equal in
            // others gets the downgrade prompt.
            if (isOld) {
                popup.hideDialog();
                popup = new CusPopupDialog(mContext, null, getResources().getString(R.string.UPLOADALERTMESSAGE),
                        "YES", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doUpload();
                    }
                }, "NO", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.hideDialog();
                    }
                });
            } else if (isSame) {
                popup.hideDialog();
                popup = new CusPopupDialog(mContext, null, getResources().getString(R.string.UPLOADALERTMESSAGE2),
                        "YES", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doUpload();
                    }
                }, "NO", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.hideDialog();
                    }
                });
            } else {
                doUpload();
            }
        }
    }

    /**
     * Starts the transfer chosen by model. The four B-series models use the byte path: firmware is
     * decoded first and only a non-empty result triggers onBoot, while the library boots directly.
     * Other models post the file as multipart part fwp and pass the HTML reply to startUpgrade. A
     * circular progress dialog is created at the end in every case.
     */
    protected void doUpload() {
        popup.hideDialog();
        // A fresh object drops the previous form fields and statuses before a new upload.
        firmwareJson = null;
        firmwareJson = new JSONObject();
        if (type == MODEL_TYPES.MODEL_SERIES_B || type == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE || type == MODEL_TYPES.MODEL_SERIES_BW2 ||
                type == MODEL_TYPES.MODEL_SERIES_BSXHD) {
            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                byte[] data = fwp.getFileData();
                ArrayList<HashMap<String, Object>> fwArr = fileDecode(data);
                if (fwArr.size() != 0) {
                    // Clears every stage flag so the boot round starts with the first stage.
                    isStartACUBoot = false;
                    isUpload = false;
                    isBootStart = false;
                    isACUBoot = false;
                    isAntBoot = false;
                    onBoot();
                }
            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                libp.getFileData();

                isStartACUBoot = false;
                isUpload = false;
                isBootStart = false;
                isACUBoot = false;
                isAntBoot = false;
                onBoot();
            }
        } else {
            new NetworkCommand(mContext, false, getResources().getString(R.string.UPLOADINGMESSAGE)) {
                @Override
                public void doAction(Bundle bundle) throws NetworkErrorException, JSONException {
                    byte[] fData = null;
                    String filenameStr = "";
                    if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                        FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                        fData = fwp.getFileData();

                        filenameStr = fwp.getFileName();
                    } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                        LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                        fData = libp.getFileData();

                        filenameStr = libp.getFileName();
                    }
                    // Upload URL built from the stored antenna IP; the session cookie authorises
                    // the post.
                    String enURL = UpdateProtocol.UPLOAD_URL(PrefUtil.getString(mContext, PREFKEY.ConnectIP));
                    Properties header = new Properties();

                    header.setProperty("Cookie", "sid=" + AntennaMgr.Inst.dataMap.stringValue(KEY.SessionID) + ";ctr_t=1");

                    List<MultipartBody> list = new ArrayList<MultipartBody>();
                    MultipartBody m = new MultipartBody();
                    m.setPartName("fwp");
                    // The file bytes are sent under the original file name as the part body.
                    m.setPartBody(new ByteArrayBody(fData, filenameStr));

                    list.add(m);

                    String enRessultResult = "";
                    HttpResponse enResponse = NetworkUtils.post(enURL, header, null, list);
                    // A missing response is turned into NetworkErrorException thrown out of
                    // doAction.
                    if (enResponse == null) {
                        throw new NetworkErrorException("no response");
                    }

                    try {
                        enRessultResult = EntityUtils.toString(enResponse.getEntity());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setObject(enRessultResult);
                }
            }.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {
                @Override
                public void onSuccess(NetworkCommand command, Bundle bundle) {
                    String res = (String) command.getObject();
                    // The reply page holds either an error alert or the component form that
                    // startUpgrade parses.
                    startUpgrade(res);
                }
            }).setOnFailListener(new NetworkCommand.OnFailListener() {
                @Override
                public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, getResources().getString(R.string.ERRORTITLE),
                            getResources().getString(R.string.UPLOADFAILMESSAGE), "OK", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                        }
                    });
                }
            }).start();
        }
        // This dialog stays up until a listener or the boot flow hides or replaces it.
        popup = new CusPopupDialog(mContext, getResources().getString(R.string.UPLOADINGMESSAGE), CusPopupDialog.ProgressStyle.CIRCLE,
                null, null);
    }

    /**
     * Parses the antenna's reply to the file post. An alert text in a script that contains
     * function init() is an error: its text is shown and nothing else runs. Otherwise the action
     * of form f1 becomes URL, checkboxes and hidden inputs inside li.tr3 fill each component's
     * flag fields, tl3/tr3 pairs become row titles, and the selection panel opens showing only the
     * current mode's rows.
     */
    protected void startUpgrade(String stringResult) {
        boolean isError = false;
        Source source = new Source(stringResult);
        List<Element> scriptEles = source.getAllElements("script");
        if (scriptEles.size() > 0) {
            for (Element ele : scriptEles) {
                String e = ele.getContent().toString();
                if (e.contains("function init()")) {
                    if (e.contains("alert(\"")) {
                        // Adding 7 skips the seven characters of the alert opening so idx starts
                        // at the message; rIdx is the first closing quote-paren-semicolon, e.g.
                        // alert("Bad file"); yields Bad file.
                        int idx = e.indexOf("alert(\"") + 7;
                        int rIdx = e.indexOf("\");");
                        if (idx != -1 && rIdx != -1) {
                            isError = true;
                            String error = e.substring(idx, rIdx);
                            popup.hideDialog();
                            popup = new CusPopupDialog(mContext, getResources().getString(R.string.ERRORTITLE),
                                    error, "OK", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.hideDialog();
                                }
                            });
                            break;
                        }
                    }
                }
            }
        }

        if (!isError) {
            List<Element> formEles = findElements(source.getAllElements(), "form", "name", "f1");
            // Checkboxes and hidden inputs are searched only inside li elements with class tr3;
            // null results become empty lists so the loops below run zero times.
            List<Element> chEles = findSubElements(findElements(source.getAllElements("li"), "li", "class", "tr3"),
                    "input", "type", "checkbox");
            List<Element> inputEles = findSubElements(findElements(source.getAllElements("li"), "li", "class", "tr3"),
                    "input", "type", "hidden");
            if (chEles == null) {
                chEles = new ArrayList<Element>();
            }
            if (inputEles == null) {
                inputEles = new ArrayList<Element>();
            }

            // 업그레드 url
            String urlString = "";
            if (formEles != null) {
                // A non-null list from findElements always has at least one element, since the
                // list is created only when adding one.
                Element e1 = formEles.get(0);
                urlString = e1.getAttributeValue("action");
            }
            try {
                firmwareJson.put("URL", urlString);

                JSONObject acuJson = new JSONObject();
                JSONObject pcuJson = new JSONObject();
                JSONObject stabJson = new JSONObject();
                JSONObject polJson = new JSONObject();
                JSONObject libJson = new JSONObject();
                List<Element> nodeArr = source.getAllElements("li");
                String tl3Str = "";
                String tr3Str = "";
                String titleStr;
                // Pairs each tl3 cell with the tr3 cell that follows; once both are set, the
                // keywords in tl3 decide the row, both are cleared, and the next pair starts. The
                // keyword order matters: a tl3 containing both ACU and POL is filed as ACU.
                for (Element ele : nodeArr) {
                    if (ele.getAttributeValue("class").equals("tl3")) {
                        tl3Str = ele.getContent().getTextExtractor().toString();
                    } else if (ele.getAttributeValue("class").equals("tr3")) {
                        tr3Str = ele.getContent().getTextExtractor().toString();
                    }
                    if (!tl3Str.isEmpty() && !tr3Str.isEmpty()) {
                        titleStr = tl3Str + "\n" + tr3Str;
                        if (tl3Str.contains("ACU")) {
                            acuJson.put("Title", titleStr);
                            textFirmwareACU.setText(titleStr);
                        } else if (tl3Str.contains("PCU")) {
                            pcuJson.put("Title", titleStr);
                            textFirmwarePCU.setText(titleStr);
                        } else if (tl3Str.contains("STABILIZER")) {
                            stabJson.put("Title", titleStr);
                            textFirmwareSTAB.setText(titleStr);
                        } else if (tl3Str.contains("POL")) {
                            polJson.put("Title", titleStr);
                            textFirmwarePOL.setText(titleStr);
                        } else if (tl3Str.contains("Library")) {
                            libJson.put("Title", titleStr);
                            textLibraryCheck.setText(titleStr);
                        }
                        tl3Str = "";
                        tr3Str = "";
                    }
                }

                // checkbox
                for (Element e2 : chEles) {
                    boolean isSelect;
                    // A checkbox value of "1" both stores the flag and preselects the row, so the
                    // panel opens with the antenna's own defaults.
                    if (e2.getAttributeValue("name").equals("U0_TGX")) {
                        acuJson.put(e2.getAttributeValue("name"), e2.getAttributeValue("value"));
                        isSelect = (e2.getAttributeValue("value").equals("1")) ? true : false;
                        firmACUView.setSelected(isSelect);
                    } else if (e2.getAttributeValue("name").equals("U1_TGX")) {
                        pcuJson.put(e2.getAttributeValue("name"), e2.getAttributeValue("value"));
                        isSelect = (e2.getAttributeValue("value").equals("1")) ? true : false;
                        firmPCUView.setSelected(isSelect);
                    } else if (e2.getAttributeValue("name").equals("U2_TGX")) {
                        stabJson.put(e2.getAttributeValue("name"), e2.getAttributeValue("value"));
                        isSelect = (e2.getAttributeValue("value").equals("1")) ? true : false;
                        firmSTABView.setSelected(isSelect);
                    } else if (e2.getAttributeValue("name").equals("U3_TGX")) {
                        polJson.put(e2.getAttributeValue("name"), e2.getAttributeValue("value"));
                        isSelect = (e2.getAttributeValue("value").equals("1")) ? true : false;
                        firmPolView.setSelected(isSelect);
                    } else if (e2.getAttributeValue("name").equals("U4_TGX")) {
                        libJson.put(e2.getAttributeValue("name"), e2.getAttributeValue("value"));
                        isSelect = (e2.getAttributeValue("value").equals("1")) ? true : false;
                        libCheckView.setSelected(isSelect);
                    }
                }

                // Hidden inputs carry the *_TG fields, the partners of the checkbox *_TGX fields,
                // under the same component.
                for (Element e3 : inputEles) {
                    if (e3.getAttributeValue("name").equals("U0_TG")) {
                        acuJson.put(e3.getAttributeValue("name"), e3.getAttributeValue("value"));
                    } else if (e3.getAttributeValue("name").equals("U1_TG")) {
                        pcuJson.put(e3.getAttributeValue("name"), e3.getAttributeValue("value"));
                    } else if (e3.getAttributeValue("name").equals("U2_TG")) {
                        stabJson.put(e3.getAttributeValue("name"), e3.getAttributeValue("value"));
                    } else if (e3.getAttributeValue("name").equals("U3_TG")) {
                        polJson.put(e3.getAttributeValue("name"), e3.getAttributeValue("value"));
                    } else if (e3.getAttributeValue("name").equals("U4_TG")) {
                        libJson.put(e3.getAttributeValue("name"), e3.getAttributeValue("value"));
                    }
                }

                // All five objects are stored even when empty; onAllCheck and onUpgrade read these
                // keys.
                firmwareJson.put("ACU", acuJson);
                firmwareJson.put("PCU", pcuJson);
                firmwareJson.put("STAB", stabJson);
                firmwareJson.put("POL", polJson);
                firmwareJson.put("Lib", libJson);

                showLoadingProgress(false);
                popup.hideDialog();
                if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                    // Four empty component objects mean the page offered no firmware component, so
                    // the default panel returns with the failure dialog.
                    if (firmwareJson.getJSONObject("ACU").length() == 0 && firmwareJson.getJSONObject("PCU").length() == 0 &&
                            firmwareJson.getJSONObject("STAB").length() == 0 && firmwareJson.getJSONObject("POL").length() == 0) {
                        showSubView(subViewDefault);
                        popup.hideDialog();
                        popup = new CusPopupDialog(mContext, getResources().getString(R.string.ERRORTITLE),
                                getResources().getString(R.string.UPLOADFAILMESSAGE), "OK", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.hideDialog();
                            }
                        });
                        return;
                    }
                    showSubView(subViewFirmware);
                    libCheckView.setVisibility(View.GONE);

                    firmACUView.setVisibility(View.VISIBLE);
                    firmPCUView.setVisibility(View.VISIBLE);
                    firmSTABView.setVisibility(View.VISIBLE);
                    // The POL row follows the antenna's PolCheck value: "0" hides it, anything
                    // else shows it.
                    String isPol = AntennaMgr.Inst.dataMap.stringValue(KEY.PolCheck);
                    if (isPol.equals("0")) {
                        firmPolView.setVisibility(View.GONE);
                    } else {
                        firmPolView.setVisibility(View.VISIBLE);
                    }
                } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                    // No library fields means the page offered no library item, so the upload is
                    // reported as failed.
                    if (firmwareJson.getJSONObject("Lib").length() == 0) {
                        showSubView(subViewDefault);
                        popup.hideDialog();
                        popup = new CusPopupDialog(mContext, getResources().getString(R.string.ERRORTITLE),
                                getResources().getString(R.string.UPLOADFAILMESSAGE), "OK", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.hideDialog();
                            }
                        });
                        return;
                    }
                    showSubView(subViewFirmware);

                    firmACUView.setVisibility(View.GONE);
                    firmPCUView.setVisibility(View.GONE);
                    firmSTABView.setVisibility(View.GONE);
                    firmPolView.setVisibility(View.GONE);
                    libCheckView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the elements with the given tag whose attribute equals the value, or null (not an
     * empty list) when none match; a null attrName or attrValue matches nothing.
     */
    private List<Element> findElements(List<Element> elements, String tag, String attrName, String attrValue) {
        List<Element> ret = null;

        for (Element element : elements) {
            if (element.getName().equals(tag)) {
                if (attrName != null && attrValue != null) {
                    if (element.getAttributeValue(attrName) != null && element.getAttributeValue(attrName).equals(attrValue)) {
                        if (ret == null) {
                            ret = new ArrayList<Element>();
                        }
                        ret.add(element);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Searches all descendants of each root element with findElements and concatenates matches in
     * root order; a null root or no match at all returns null.
     */
    private List<Element> findSubElements(List<Element> root, String subElementTag,
                                          String attrName, String attrValue) {
        List<Element> ret = null;
        List<Element> subElementArr = null;

        if (root == null) {
            return ret;
        }
        for (Element element : root) {
            subElementArr = element.getAllElements();
            List<Element> res = findElements(subElementArr, subElementTag, attrName, attrValue);
            if (res != null) {
                if (ret == null) {
                    ret = new ArrayList<Element>();
                }
                ret.addAll(res);
            }
        }
        return ret;

    }

    /**
     * Asks the antenna to reboot, restarts the boot-byte loop and arms a fresh 30 s timeout;
     * onBootStop first removes any pending tick so only one loop runs.
     */
    private void onBoot() {
        AntennaMgr.Inst.sendReboot2();
        onBootStop();
        handler.sendEmptyMessageDelayed(WHAT.BOOT_TIMER.ordinal(), BOOT_TIMER);
        handler.removeMessages(WHAT.BOOT_TIMEOUT_TIMER.ordinal());
        handler.sendEmptyMessageDelayed(WHAT.BOOT_TIMEOUT_TIMER.ordinal(), BOOT_TIMEOUT);
    }

    /**
     * Stops the boot-byte loop by removing its pending tick.
     */
    private void onBootStop() {
        handler.removeMessages(WHAT.BOOT_TIMER.ordinal());
    }

    /**
     * Splits a firmware package into per-image records. Header lines from Num Firmware up to the
     * first CRLF followed by [ that split into exactly 7 fields become records with Index, Length,
     * Checksum, MPUType, Version and a FirmType from field 4 (0 ACU, 1 Ant, 2 Stab, 3 Pol). Each
     * record then receives its Data bytes cut from the body. Empty input returns null.
     */
    private ArrayList<HashMap<String, Object>> fileDecode(byte[] data) {
        ArrayList<HashMap<String, Object>> fwArr = null;

        if (data.length == 0) {
            return fwArr;
        }

        String fwStr = new String(data);
        // The header is everything before the first brace; the body starts at that brace.
        int idx = fwStr.indexOf("{");
        String packinfoStr = fwStr.substring(0, idx);
        ALog.dm(TAG, "packInfoStr : " + packinfoStr);

        fwArr = new ArrayList<HashMap<String, Object>>();

        if (!packinfoStr.isEmpty()) {
            int sIdx = packinfoStr.indexOf("Num Firmware");
            int eIdx = packinfoStr.indexOf("\r\n[");
            // The header must contain Num Firmware followed later by CRLF and an opening bracket
            // for this cut to succeed.
            String tmpStr = packinfoStr.substring(sIdx, eIdx);
            ALog.dm(TAG, "tmpStr : " + tmpStr);
            String[] tmpArr = tmpStr.split("\r\n");
            ALog.dm(TAG, "tmpArr", tmpArr);
            for (int i = 0; i < tmpArr.length; i++) {
                String tStr = tmpArr[i];
                String[] tArr = tStr.split(" ");
                ALog.dm(TAG, "tArr", tArr);
                // Lines with any other field count, and lines whose field 4 is none of 0 to 3, are
                // still skipped or kept without FirmType respectively.
                if (tArr.length == 7) {
                    HashMap<String, Object> tMap = new HashMap<String, Object>();
                    tMap.put("Index", tArr[0]);
                    tMap.put("Length", tArr[1]);
                    tMap.put("Checksum", tArr[2]);
                    tMap.put("MPUType", tArr[5]);
                    tMap.put("Version", tArr[6]);
                    if (tArr[4].equals("0")) {
                        tMap.put("FirmType", "ACU");
                    } else if (tArr[4].equals("1")) {
                        tMap.put("FirmType", "Ant");
                    } else if (tArr[4].equals("2")) {
                        tMap.put("FirmType", "Stab");
                    } else if (tArr[4].equals("3")) {
                        tMap.put("FirmType", "Pol");
                    }
                    fwArr.add(tMap);
                }
            }
        }

        ALog.dm(TAG, "fwArr", (Object) fwArr);

        for (int i = 0; i < fwArr.size(); i++) {
            HashMap<String, Object> fwMap = fwArr.get(i);
            // Length is hexadecimal, e.g. "1F4" is 500 bytes.
            int bufferlen = (int) Utils.hexToLong((String) fwMap.get("Length"));
            ALog.dm(TAG, String.format("index : %s, bufferLen : %d", fwMap.get("Index"), bufferlen));
            byte[] buffer = new byte[bufferlen];
            // Each image occupies Length + 4 body positions, and only the positions strictly after
            // start and before end - 1 are copied. Example: images 0 and 1 with lengths 0x10 and
            // 0x20 give image 0 start 0, end 18, copying positions 1..16, and image 1 start 20,
            // end 54, copying 21..52.
            int start = 0, end = bufferlen + 2;
            if (AUnitParser.parseInt((String) fwMap.get("Index")) > 0) {
                for (int j = 0; j < fwArr.size(); j++) {
                    HashMap<String, Object> beforeMap = fwArr.get(j);
                    int beforeLen = (int) Utils.hexToLong((String) beforeMap.get("Length"));
                    // Only images with a smaller Index shift the window, so header lines may come
                    // in any order; two records with the same Index would get the same window.
                    if (AUnitParser.parseInt((String) beforeMap.get("Index")) < Integer.parseInt((String) fwMap.get("Index"))) {
                        start += beforeLen + 4;
                        end += beforeLen + 4;
                    }
                }
            }
            ALog.dm(TAG, String.format("start : %d, end : %d", start, end));
            int index = 0;
            int bufferIndex = 0;
            // The sum is computed and logged only; it is not compared with the Checksum field.
            byte checkSum = 0;
            for (int idx2 = 0; idx2 < data.length; idx2++) {
                // Positions before the header length are header bytes; bufferIndex counts body
                // bytes only.
                if (idx2 >= packinfoStr.length()) {
                    if (bufferIndex >= start && bufferIndex < end) {
                        if (bufferIndex == start) {
                            ALog.dm(TAG, String.format("first index[bufferIndex][j] : %d[%d][%d], %c", index, bufferIndex, idx2, data[idx2]));
                        } else if (bufferIndex == end - 1) {
                            ALog.dm(TAG, String.format("last index[bufferIndex][j] : %d[%d][%d], %c", index, bufferIndex, idx2, data[idx2]));
                        }
                        if (bufferIndex > start && bufferIndex < end - 1) {
                            if (bufferIndex == start + 1 || bufferIndex == end - 2) {
                                ALog.dm(TAG, String.format("index[bufferIndex] : %d[%d][%d] = %02X", index, bufferIndex, idx2, data[idx2]));
                            }
                            buffer[index] = data[idx2];
                            checkSum += data[idx2];
                            index++;
                        }
                    }
                    bufferIndex++;
                }
            }
            ALog.dm(TAG, String.format("checkSum, %04X", checkSum));
            fwMap.put("Data", buffer);
            fwArr.set(i, fwMap);
        }

        return fwArr;
    }

    /**
     * Loads a package into the shared parser, either the given record (the file just downloaded)
     * or, for null, the list's selected row, then rewrites the default panel's package text. No
     * selection does nothing, and an unreadable firmware file returns before anything changes.
     */
    private void onLoad(JSONObject json) {
        if (json == null) {
            json = loadListAdapter.getSelectedItem();
        }
        if (json != null) {

            MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
            modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
            try {
                if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                    FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                    String fwpStr = json.getString("Path");
                    fwp.fwpFirmwareData = readFile(new File(fwpStr));
                    if (fwp.fwpFirmwareData == null) {
                        return;
                    }
                    // The text copy stores each CRLF as <|> for the parser.
                    fwp.fwpFirmwareStr = new String(fwp.fwpFirmwareData, "UTF-8").replaceAll("\r\n", "<|>");
                    fwp.fwpFirmwareNameStr = json.getString("ORGFILENM");
                    fwp.isFile = true;
                    String filenameStr = fwp.getFileName();
                    // The name without extension is split on underscores; with at least three
                    // parts the last is the version and the one before it the date, e.g. A_B_C_D
                    // gives version D and date C.
                    String[] tmpArr = fileNameCutExtension(filenameStr).split("_");
                    String packetVerStr = "", packetDateStr = "";
                    if (tmpArr.length >= 3) {
                        packetVerStr = tmpArr[tmpArr.length - 1];
                        packetDateStr = tmpArr[tmpArr.length - 2];
                    }

                    String acuVerStr = fwp.getACUVersion();
                    String pcuVerStr = fwp.getPCUVersion();
                    String stabVerStr = fwp.getSTABVersion();
                    String polVerStr = fwp.getPolVersion();

                    // Without a version the panel shows N/A and the component lines are left out.
                    if (packetVerStr.equals("")) {
                        textCurrent.setText(DEVICE_NAME + "\nVersion N/A");
                    } else {
                        String androidStr = DEVICE_NAME + " " + packetVerStr + "(" + packetDateStr + ")\n" +
                                fwp.getFileName() + "\n";
                        if (!polVerStr.isEmpty()) {
                            androidStr += "Pol V" + polVerStr + "\n";
                        }
                        if (!stabVerStr.isEmpty()) {
                            androidStr += "STAB V" + stabVerStr + "\n";
                        }
                        if (!pcuVerStr.isEmpty()) {
                            androidStr += "PCU V" + pcuVerStr + "\n";
                        }
                        if (!acuVerStr.isEmpty()) {
                            androidStr += "ACU V" + acuVerStr + "\n";
                        }
                        textCurrent.setText(androidStr);
                        textCurrent.setTextColor(Color.BLACK);

                        if (PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
                            String currentAcuVerStr = PrefUtil.getString(mContext, PREFKEY.ACUVersion);
                            String currentPcuVerStr = PrefUtil.getString(mContext, PREFKEY.PCUVersion);
                            String currentStabVerStr = PrefUtil.getString(mContext, PREFKEY.STABVersion);
                            PrefUtil.getString(mContext, PREFKEY.POLVersion);
                            SpannableStringBuilder sp = new SpannableStringBuilder(androidStr);
                            // A component older than its stored current version is coloured red;
                            // its label is located in the plain text so the span covers exactly
                            // that label.
                            if (!stabVerStr.isEmpty() && Float.parseFloat(stabVerStr) < AUnitParser.parseFloat(currentStabVerStr)) {
                                String str = "STAB V" + stabVerStr;
                                int idx = androidStr.indexOf(str);
                                sp.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (!pcuVerStr.isEmpty() && Float.parseFloat(pcuVerStr) < AUnitParser.parseFloat(currentPcuVerStr)) {
                                String str = "PCU V" + pcuVerStr;
                                int idx = androidStr.indexOf(str);
                                sp.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (!acuVerStr.isEmpty() && Float.parseFloat(acuVerStr) < AUnitParser.parseFloat(currentAcuVerStr)) {
                                String str = "ACU V" + acuVerStr;
                                int idx = androidStr.indexOf(str);
                                sp.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            textCurrent.setText(sp);
                        }
                    }
                } else {
                    LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                    String ilfStr = json.getString("Path");

                    // Library path and original name come from the row; the file itself is read
                    // into the parser right after.
                    libp.setIlfLibraryStr(ilfStr);
                    libp.ilfLibraryNameStr = json.getString("ORGFILENM");
                    libp.ilfLibraryData = readFile(new File(ilfStr));
                    libp.isFile = true;

                    String filenameStr = libp.getFileName();
                    String[] tmpArr = fileNameCutExtension(filenameStr).split("_");

                    String packVerStr = "", packDateStr = "";
                    if (tmpArr.length >= 3) {
                        packVerStr = tmpArr[tmpArr.length - 1];
                        // Removing every V and v leaves the number, e.g. V2.3 becomes 2.3.
                        packVerStr = packVerStr.replaceAll("V", "");
                        packVerStr = packVerStr.replaceAll("v", "");
                        packDateStr = tmpArr[tmpArr.length - 2];
                    }

                    if (packVerStr.isEmpty()) {
                        textCurrent.setText(DEVICE_NAME + "\nVersion N/A");
                    } else {
                        textCurrent.setText(DEVICE_NAME + "\n" + libp.getFileName() + "\nVersion V" + packVerStr + "(" +
                                packDateStr + ")");
                    }

                    String uploadText;
                    if (PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
                        btnUpdate.setBackgroundResource(R.drawable.update_btn_antenna_on);
                        String currentLibVerStr = PrefUtil.getString(mContext, PREFKEY.LibraryVersion);
                        uploadText = "Current Library Version\nV" + currentLibVerStr;

                        // The same TVRO rule as initView: for those models the antenna version
                        // text is replaced by a fixed message.
                        if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO &&
                                (type != MODEL_TYPES.MODEL_SERIES_T240CKU && type != MODEL_TYPES.MODEL_SERIES_T && type != MODEL_TYPES.MODEL_SERIES_T2W2 && type != MODEL_TYPES.MODEL_SERIES_S80)) {
                            uploadText = getString(R.string.ANTLIBRARYVERSONMESSAGE);
                        }

                        // A package version below the antenna's current one is coloured red on the
                        // default panel.
                        if (!packVerStr.isEmpty() && !currentLibVerStr.isEmpty() && Float.parseFloat(packVerStr) < Float.parseFloat(currentLibVerStr)) {
                            Utils.setColorWord(textCurrent, "V" + packVerStr, Color.RED);
                        }

                    } else {
                        btnUpdate.setBackgroundResource(R.drawable.update_btn_off);
                        uploadText = "Disconnect";
                    }
                    textAntenna.setText(uploadText);
                }

                // Returns to the default panel after any successful load.
                showSubView(subViewDefault);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the file list with titles for the current mode and refills it from disk.
     */
    private void onLoadClicked() {
        showSubView(subViewLoadFirm);
        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
            textLoadFirmTitle.setText("Firmware File Load");
            btnLoadFirmware.setText("Load Firmware");
        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
            textLoadFirmTitle.setText("Library File Load");
            btnLoadFirmware.setText("Load Library");
        }

        getLoadFile();
    }

    /**
     * Lists one row per entry under Firm/ or Lib/ in the app root, using the first file listFiles
     * returns inside each folder as the package. The id comes from the first local-list record
     * matching folder name, file name, date and version; an entry with no file gives a row with
     * empty fields. Every row starts unselected.
     */
    private void getLoadFile() {
        loadListAdapter.clear();
        String dirStr = "", keyStr = "", idStr = "", nameKeyStr = "";
        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
            dirStr = "Firm/";
            keyStr = "FirmLocal";
            idStr = "PKGID";
            nameKeyStr = "PKGNM";
        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
            dirStr = "Lib/";
            keyStr = "LibLocal";
            idStr = "PRDTID";
            nameKeyStr = "PRDTNM";
        }
        File dir = new File(Const.getRootPath(getActivity()) + dirStr);
        File[] dirArr = dir.listFiles();
        JSONArray localArr = SettingPList.getInstance(mContext).getPList(keyStr);
        if (dirArr != null) {
            for (File file : dirArr) {
                // listFiles returns null for a plain file, which then becomes a row with empty
                // fields.
                File[] sfArr = file.listFiles();

                String sverStr = "";
                String sdateStr = "";
                String spidStr = "";
                String sFileStr = "";
                String spathStr = "";

                if (sfArr != null && sfArr.length != 0) {
                    File sFile = sfArr[0];

                    sFileStr = sFile.getName();
                    spathStr = sFile.getPath();

                    String tmpStr = fileNameCutExtension(sFile.getName());
                    String[] lArr = tmpStr.split("_");
                    // Version and date come from the last two underscore-separated parts, as in
                    // onLoad.
                    if (lArr.length >= 3) {
                        sverStr = lArr[lArr.length - 1];
                        sdateStr = lArr[lArr.length - 2];
                    }

                    ArrayList<Pair<String, String>> cArr = new ArrayList<Pair<String, String>>();
                    cArr.add(new Pair<String, String>(nameKeyStr, file.getName()));
                    cArr.add(new Pair<String, String>("ORGFILENM", sFile.getName()));
                    cArr.add(new Pair<String, String>("Date", sdateStr));
                    cArr.add(new Pair<String, String>("Ver", sverStr));

                    // All four pairs must match a stored record for its id to be used.
                    JSONArray resultArr = getAllMatchObjectFromArray(localArr, cArr);
                    if (resultArr != null && resultArr.length() != 0) {
                        try {
                            spidStr = resultArr.getJSONObject(0).getString(idStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONObject json = new JSONObject();
                try {
                    json.put(nameKeyStr, file.getName());
                    json.put(idStr, spidStr);
                    json.put("ORGFILENM", sFileStr);
                    json.put("Path", spathStr);
                    json.put("Date", sdateStr);
                    json.put("Ver", sverStr);
                    json.put("isSelect", false);
                    loadListAdapter.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Notifies the list after all rows are added.
        loadListAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to library mode, reinitialises the shared library parser, shows the local package
     * name and version and, when logged in, starts a server lookup and shows the antenna's current
     * library version. When not logged in, both labels read Disconnect.
     */
    private void onLibraryClicked() {
        showLoadingProgress(false);

        textFirmwareTitle.setText("Antenna Library Update");
        mode = UPDATE_CATEGORY.CATEGORY_LIBRARY;

        // Library Parsing
        LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
        libp.initLibraryFile();

        String filenameStr = libp.getFileName();

        String[] tmpArr = fileNameCutExtension(filenameStr).split("_");

        String packverStr = "", packDateStr = "";
        if (tmpArr.length >= 3) {
            // Removing every V and v leaves the bare number, e.g. V2.3 becomes 2.3.
            packverStr = tmpArr[tmpArr.length - 1].replaceAll("V", "");
            packverStr = packverStr.replaceAll("v", "");
            packDateStr = tmpArr[tmpArr.length - 2];
        }

        if (packverStr.isEmpty()) {
            textCurrent.setText(DEVICE_NAME + "\nVersion N/A");
        } else {
            String androidStr = DEVICE_NAME + "\n" + libp.getFileName() + "\nVersion V" + packverStr + "(" + packDateStr + ")";
            textCurrent.setText(androidStr);
        }

        String uploadStr;
        if (PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
            textServerDownload.setText("");
            // Runs with mode already set to library, so the lookup asks for the library package.
            onAuthForServer();

            btnUpdate.setBackgroundResource(R.drawable.update_btn_antenna_on);

            String currentLibVerStr = PrefUtil.getString(mContext, PREFKEY.LibraryVersion);
            uploadStr = "Current Library Version\nV" + currentLibVerStr;
            if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO &&
                    (type != MODEL_TYPES.MODEL_SERIES_T240CKU && type != MODEL_TYPES.MODEL_SERIES_T && type != MODEL_TYPES.MODEL_SERIES_T2W2 && type != MODEL_TYPES.MODEL_SERIES_S80)) {
                uploadStr = getString(R.string.ANTLIBRARYVERSONMESSAGE);
            }

        } else {
            textServerDownload.setText("Disconnect");
            btnUpdate.setBackgroundResource(R.drawable.update_btn_off);
            uploadStr = "Disconnect";
        }
        textAntenna.setText(uploadStr);
    }

    /**
     * Compares the server package with the local one before downloading. An older version or an
     * older date asks with the downgrade prompt, an equal version or date asks with the reinstall
     * prompt, otherwise it downloads at once. Example: with no local package both current values
     * are "0", so server 1.2 downloads directly.
     */
    private void onServerDownloadClicked() {
        if (isConnected) {
            String verStr = "";
            String dateStr = "";
            String currentVerStr = "";
            String currentDateStr = "";

            try {
                if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                    verStr = firmwareJson.getString("FirmwareVersion").replaceAll("V", "");
                    verStr = verStr.replaceAll("v", "");
                    dateStr = firmwareJson.getString("FirmwareDate");

                    currentVerStr = firmwareJson.getString("CurrentFirmwareVersion").replaceAll("V", "");
                    currentVerStr = currentVerStr.replaceAll("v", "");
                    currentDateStr = firmwareJson.getString("CurrentFirmwareDate");
                } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                    verStr = firmwareJson.getString("LibraryVersion").replaceAll("V", "");
                    verStr = verStr.replaceAll("v", "");
                    dateStr = firmwareJson.getString("LibraryDate");

                    currentVerStr = firmwareJson.getString("CurrentLibraryVersion").replaceAll("V", "");
                    currentVerStr = currentVerStr.replaceAll("v", "");
                    currentDateStr = firmwareJson.getString("CurrentLibraryDate");
                }

                // Dates are compared as integers and versions as floats after the V was stripped.
                if (Float.valueOf(verStr) < Float.valueOf(currentVerStr) || Integer.valueOf(dateStr) < Integer.valueOf(currentDateStr)) {
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, "", getResources().getString(R.string.DOWNLOADALERTMESSAGE),
                            "Yes", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                            onDownLoad();
                        }
                    }, "No", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                        }
                    });
                } else if (Float.parseFloat(verStr) == Float.parseFloat(currentVerStr) || Float.parseFloat(dateStr) == Float.parseFloat(currentDateStr)) {
                    popup.hideDialog();
                    popup = new CusPopupDialog(mContext, "", getResources().getString(R.string.DOWNLOADALERTMESSAGE2),
                            "Yes", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                            onDownLoad();
                        }
                    }, "No", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.hideDialog();
                        }
                    });
                } else {
                    onDownLoad();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the package bytes for the current mode, saves them under Firm/ or Lib/ in a package
     * subfolder, records serverJson in the local package list, then reloads the tab.
     */
    private void onDownLoad() {
        new NetworkCommand(mContext, true, getResources().getString(R.string.FILEDOWNLOADINGMESSAGE)) {
            @Override
            public void doAction(Bundle bundle) throws NetworkErrorException, JSONException {
                String unicode = "";
                String downloadURL = "";
                if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                    if (AntennaMgr.Inst.dataMap.hasValue(KEY.Unicode)) {
                        unicode = AntennaMgr.Inst.dataMap.stringValue(KEY.Unicode);
                    }
                    // Firmware is requested by the antenna's identifier, which stays empty if the
                    // data map has none.
                    downloadURL = UpdateProtocol.FILE_DOWNLOAD_URL(UpdateProtocol.PROTOCOL_FIRM_TO_PACK_DOWN, unicode);
                } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                    // The library id follows the model; models not listed send an empty id.
                    MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
                    if (mType == MODEL_TYPES.MODEL_SERIES_B) {
                        unicode = LIBRARY_B;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE) {
                        unicode = LIBRARY_B_RAYMARINE;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_BW2) {
                        unicode = LIBRARY_BW2;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_BSXHD) {
                        unicode = LIBRARY_BSHD;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_T) {
                        unicode = LIBRARY_T;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_T2W2) {
                        unicode = LIBRARY_TW2;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_S80) {
                        unicode = LIBRARY_TSHD;
                    }
                    downloadURL = UpdateProtocol.LIBRARY_DOWNLOAD_URL(UpdateProtocol.PROTOCOL_CONTENT_DOWN, unicode);
                }

                Properties header = new Properties();

                header.setProperty("Content-Type", "application/x-www-form-urlencoded");
                // The API key from UpdateProtocol is sent base64-encoded without line breaks under
                // its header name.
                header.setProperty(UpdateProtocol.FILE_DOWNLOAD_API_NAME,
                        Base64.encodeToString(UpdateProtocol.FILE_DOWNLOAD_API_KEY.getBytes(), Base64.NO_WRAP));
                byte[] response = NetworkUtils.postRaw(downloadURL, header);
                setObject(response);
            }
        }.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {
            @Override
            public void onSuccess(NetworkCommand command, Bundle bundle) {
                // A successful command cancels any pending lookup retry.
                handler.removeMessages(WHAT.CONNECTION.ordinal());
                byte[] res = (byte[]) command.getObject();
                if (res == null) {
                    connectFailed();
                } else {
                    String resultStr = new String(res);
                    // The server answers with the literal NO DATA when it has nothing for this
                    // antenna.
                    if (resultStr.equals("NO DATA")) {
                        connectFailed();
                        textServerDownload.setText("  Cannot verify current antenna firmware.\n  Lower version firmware may not be\n  auto-detected.\n  "
                                + "Use File Manager to manually download\n  and update latest firmware.");
                    } else {
                        String pathStr = Const.getRootPath(getActivity());
                        pathStr += (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) ? "Firm/" : "Lib/";
                        File dir = new File(pathStr);
                        // Creates Firm/ or Lib/ on first use.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        String subdirStr = "";

                        // With an identifier list, a stored package is reused by name only if
                        // exactly one matches; otherwise the server's PKGNM is used. Without an
                        // identifier the folder follows the configuration and model.
                        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                            JSONArray resultArr = new JSONArray();
                            if (AntennaMgr.Inst.dataMap.hasValue(KEY.Unicode)) {
                                String unicodeStr = AntennaMgr.Inst.dataMap.stringValue(KEY.Unicode);
                                String[] unicodeArr = unicodeStr.split(",");
                                JSONArray localArr = SettingPList.getInstance(mContext).getPList("FirmLocal");
                                ArrayList<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
                                // One condition per comma-separated identifier.
                                for (int i = 0; i < unicodeArr.length; i++) {
                                    conditions.add(new Pair<String, String>("FRWID", unicodeArr[i]));
                                }
                                if (localArr != null && localArr.length() > 0) {
                                    for (int i = 0; i < localArr.length(); i++) {
                                        try {
                                            JSONArray firmArr = localArr.getJSONObject(i).getJSONArray("FIRMWARE");
                                            JSONArray resultArr2 = getMatchObjectFromArray(firmArr, conditions);
                                            // A stored package counts only if the returned match
                                            // count equals the number of identifiers, e.g. two
                                            // identifiers need two matches in its FIRMWARE array.
                                            if (resultArr2 != null && resultArr2.length() > 0 && unicodeArr.length == resultArr2.length()) {
                                                resultArr.put(localArr.getJSONObject(i));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                try {
                                    if (resultArr.length() == 1) {
                                        subdirStr = resultArr.getJSONObject(0).getString("PKGNM");
                                    } else {
                                        subdirStr = serverJson.getString("PKGNM");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                modelType = AntennaMgr.Inst.dataMap.classValue(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
                                type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

                                if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
                                    if (type == MODEL_TYPES.MODEL_SERIES_T240CKU) {
                                        subdirStr = UpdateProtocol.DIR_T240CKU;
                                    } else {
                                        if (isTVRO) {
                                            if (type == MODEL_TYPES.MODEL_SERIES_B || type == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE) {
                                                subdirStr = UpdateProtocol.DIR_B;
                                            } else if (type == MODEL_TYPES.MODEL_SERIES_BW2) {
                                                subdirStr = UpdateProtocol.DIR_BW2;
                                            } else if (type == MODEL_TYPES.MODEL_SERIES_BSXHD) {
                                                subdirStr = UpdateProtocol.DIR_BSHD;
                                            } else if (type == MODEL_TYPES.MODEL_SERIES_T) {
                                                subdirStr = UpdateProtocol.DIR_T;
                                            } else if (type == MODEL_TYPES.MODEL_SERIES_T2W2) {
                                                subdirStr = UpdateProtocol.DIR_TW2;
                                            } else if (type == MODEL_TYPES.MODEL_SERIES_S80) {
                                                subdirStr = UpdateProtocol.DIR_S80HD;
                                            }
                                        }
                                    }

                                } else if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
                                    int model = AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.VModel);
                                    // The remainder of VModel by VSAT_NUM_PRODUCT_TYPE.value
                                    // selects the product; products not listed leave subdirStr
                                    // empty.
                                    switch (VSAT_PRODUCT_TYPES.valueOf(model % VSAT_PRODUCT_TYPES.VSAT_NUM_PRODUCT_TYPE.value)) {
                                        case ANTENNA_VSAT_60: {
                                            subdirStr = UpdateProtocol.DIR_V60;
                                        }
                                        break;
                                        case ANTENNA_VSAT_80: {
                                            subdirStr = UpdateProtocol.DIR_V80;
                                        }
                                        break;
                                        case ANTENNA_VSAT_110: {
                                            subdirStr = UpdateProtocol.DIR_V110;
                                        }
                                        break;
                                        case ANTENNA_VSAT_130: {
                                            subdirStr = UpdateProtocol.DIR_V130;
                                        }
                                        break;
                                        case ANTENNA_VSAT_110_GX: {
                                            subdirStr = UpdateProtocol.DIR_V100;
                                        }
                                        break;
                                        case ANTENNA_VSAT_240: {
                                            subdirStr = UpdateProtocol.DIR_V240C;
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                            JSONArray localArr = SettingPList.getInstance(mContext).getPList("LibLocal");
                            MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
                            String unicode = "";
                            String library = "";
                            if (mType == MODEL_TYPES.MODEL_SERIES_B) {
                                unicode = LIBRARY_B;
                                library = UpdateProtocol.DIR_B;
                            } else if (mType == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE) {
                                unicode = LIBRARY_B_RAYMARINE;
                                library = UpdateProtocol.DIR_B_RAYMARINE;
                            } else if (mType == MODEL_TYPES.MODEL_SERIES_BW2) {
                                unicode = LIBRARY_BW2;
                                library = UpdateProtocol.DIR_BW2;
                            } else if (mType == MODEL_TYPES.MODEL_SERIES_BSXHD) {
                                unicode = LIBRARY_BSHD;
                                library = UpdateProtocol.DIR_BSHD;
                            } else if (mType == MODEL_TYPES.MODEL_SERIES_T) {
                                unicode = LIBRARY_T;
                                library = UpdateProtocol.DIR_T;
                            } else if (mType == MODEL_TYPES.MODEL_SERIES_T2W2) {
                                unicode = LIBRARY_TW2;
                                library = UpdateProtocol.DIR_TW2;
                            } else if (mType == MODEL_TYPES.MODEL_SERIES_S80) {
                                unicode = LIBRARY_TSHD;
                                library = UpdateProtocol.DIR_S80HD;
                            }
                            try {
                                // serverJson gains the library id and folder name so the saved
                                // local record carries them.
                                serverJson.put("PRDTID", unicode);
                                serverJson.put("PRDTNM", library);

                                ArrayList<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
                                conditions.add(new Pair<String, String>("PRDTID", unicode));
                                // A stored record with the same id supplies the folder name;
                                // otherwise the model's folder is used.
                                JSONArray resultArr = getMatchObjectFromArray(localArr, conditions);
                                if (resultArr != null && resultArr.length() != 0) {
                                    subdirStr = resultArr.getJSONObject(0).getString("PRDTNM");
                                } else {
                                    subdirStr = serverJson.getString("PRDTNM");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        Log.d(TAG, "subdirStr : " + subdirStr);
                        // subdirStr comes from server or stored data, so isInsideDir refuses any
                        // name that resolves outside dir, e.g. ../x, before anything is created.
                        File subdir = new File(dir.getPath() + "/" + subdirStr);
                        if (!isInsideDir(dir, subdir)) {
                            showFileSaveFailed();
                            return;
                        }
                        if (!subdir.exists()) {
                            subdir.mkdirs();
                        }

                        // Old files are deleted so the folder holds only the new package, which
                        // getLoadFile reads as the folder's first file.
                        File[] dirArr = subdir.listFiles();
                        if (dirArr != null) {
                            for (File file : dirArr) {
                                file.delete();
                            }
                        }

                        try {
                            String filenameStr = serverJson.getString("ORGFILENM");
                            File file = new File(pathStr + subdirStr + "/" +
                                    filenameStr);
                            // The file name also comes from the server, so the full path is
                            // checked against dir as well.
                            if (!isInsideDir(dir, file)) {
                                showFileSaveFailed();
                                return;
                            }

                            // On a successful write the success dialog shows and the local list is
                            // updated; a failed write shows the save failure dialog but the tab
                            // still reloads below.
                            if (writeFile(file, res, false)) {
                                popup.hideDialog();
                                popup = new CusPopupDialog(mContext, null, getResources().getString(R.string.FILESAVESUCCESSMESSAGE),
                                        "OK", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popup.hideDialog();
                                    }
                                });

                                String keyStr = "";
                                if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                                    keyStr = "FirmLocal";
                                } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                                    keyStr = "LibLocal";
                                }
                                JSONArray localArr = SettingPList.getInstance(mContext).getPList(keyStr);

                                // Upsert into the local list: a record with the same name and id
                                // is replaced in place at index i, otherwise serverJson is
                                // appended; the list is created when none exists.
                                int i = 0;
                                boolean isNew = true;
                                if (localArr != null) {
                                    for (i = 0; i < localArr.length(); i++) {
                                        JSONObject tmpJson = localArr.getJSONObject(i);
                                        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                                            if (tmpJson.getString("PKGNM").equals(serverJson.getString("PKGNM")) &&
                                                    tmpJson.getString("PKGID").equals(serverJson.getString("PKGID"))) {
                                                isNew = false;
                                                break;
                                            }
                                        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                                            if (tmpJson.getString("PRDTNM").equals(serverJson.getString("PRDTNM")) &&
                                                    tmpJson.getString("PRDTID").equals(serverJson.getString("PRDTID"))) {
                                                isNew = false;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    localArr = new JSONArray();
                                }

                                if (isNew) {
                                    localArr.put(serverJson);
                                } else {
                                    // i still holds the index where the loop broke on the matching
                                    // record.
                                    localArr.put(i, serverJson);
                                }
                                SettingPList.getInstance(mContext).setPList(keyStr, localArr);
                            } else {
                                popup.hideDialog();
                                popup = new CusPopupDialog(mContext, getResources().getString(R.string.ERRORTITLE),
                                        getResources().getString(R.string.FILESAVEFAILEDMESSAGE), "OK",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                popup.hideDialog();
                                            }
                                        });
                            }

                            JSONObject json = new JSONObject();
                            try {
                                json.put("ORGFILENM", filenameStr);
                                // The path is built under Firm/, and this record is passed to
                                // onLoad only in firmware mode.
                                json.put("Path", Const.getRootPath(getActivity()) + "Firm/" + subdirStr + "/" + filenameStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                                // The tab handler re-reads the parser first, then onLoad shows the
                                // downloaded file as the current package.
                                onClick(btnFirmware);
                                onLoad(json);
                            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                                onClick(btnLibrary);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }).start();
    }

    /**
     * Compares canonical paths so .. segments and links are resolved; a target equal to base or
     * under base plus the separator is inside, a sibling sharing the prefix such as base2 is not,
     * and an IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces the current dialog with the save failure message.
     */
    private void showFileSaveFailed() {
        popup.hideDialog();
        popup = new CusPopupDialog(mContext, getResources().getString(R.string.ERRORTITLE),
                getResources().getString(R.string.FILESAVEFAILEDMESSAGE), "OK",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.hideDialog();
                    }
                });
    }

    /**
     * Switches to firmware mode, returns to the default panel, resets the download button,
     * reinitialises the shared firmware parser and shows the local package with its component
     * versions. When logged in it also starts a server lookup and shows the antenna's current
     * versions, colouring package components that are older in red.
     */
    private void onFirmwareClicked() {
        showLoadingProgress(false);
        showSubView(subViewDefault);

        btnDownload.setBackgroundResource(R.drawable.update_btn_off);
        textServerDownload.setTextColor(Color.BLACK);

        textFirmwareTitle.setText("Antenna Firmware Update");
        mode = UPDATE_CATEGORY.CATEGORY_FIRMWARE;

        FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
        fwp.initFirmwareFile();

        String filenameStr = fwp.getFileName();
        // Version and date are the last two underscore-separated parts of the name without
        // extension.
        filenameStr = fileNameCutExtension(filenameStr);

        String[] tmpArr = filenameStr.split("_");

        String packVerStr = "", packDateStr = "";
        if (tmpArr.length >= 3) {
            packVerStr = tmpArr[tmpArr.length - 1];
            packDateStr = tmpArr[tmpArr.length - 2];
        }

        String acuVerStr = fwp.getACUVersion();
        String pcuVerStr = fwp.getPCUVersion();
        String stabVerStr = fwp.getSTABVersion();
        String polVerStr = fwp.getPolVersion();
        MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

        if (packVerStr.equals("")) {
            textCurrent.setText(DEVICE_NAME + "\nVersion N/A");
        } else {
            String androidStr = DEVICE_NAME + " " + packVerStr + "(" + packDateStr + ")\n" + fwp.getFileName() + "\n";
            if (!polVerStr.equals("")) {
                androidStr += "Pol V" + polVerStr + "\n";
            }
            if (!stabVerStr.equals("")) {
                androidStr += "STAB V" + stabVerStr + "\n";
            }
            if (!pcuVerStr.equals("")) {
                androidStr += "PCU V" + pcuVerStr + "\n";
            }
            if (!acuVerStr.equals("")) {
                androidStr += "ACU V" + acuVerStr + "\n";
            }
            textCurrent.setText(androidStr);
        }
        textCurrent.setTextColor(Color.BLACK);

        String uploadStr = "";
        if (PrefUtil.getBoolean(mContext, PREFKEY.Login)) {

            textServerDownload.setText("");
            serverIndicatorView.setVisibility(View.VISIBLE);
            // Runs with mode already set to firmware, so the lookup asks for the firmware package.
            onAuthForServer();

            btnUpdate.setBackgroundResource(R.drawable.update_btn_antenna_on);
            textAntenna.setTextColor(Color.BLACK);

            String currentACUStr = PrefUtil.getString(mContext, PREFKEY.ACUVersion);
            String currentPCUStr = PrefUtil.getString(mContext, PREFKEY.PCUVersion);
            String currentSTABStr = PrefUtil.getString(mContext, PREFKEY.STABVersion);
            String currentPolStr = PrefUtil.getString(mContext, PREFKEY.POLVersion);

            // Models whose ordinal lies from B to BSXHD inclusive show only PCU and ACU; this
            // relies on the order of the MODEL_TYPES constants.
            if (mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal() <= MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
                uploadStr = "Current Firmware Version\nPCU V" + currentPCUStr + "\nACU V" + currentACUStr;
            } else {
                // The POL line appears only when the antenna's PolCheck value is not "0".
                if (AntennaMgr.Inst.dataMap.stringValue(KEY.PolCheck).equals("0")) {
                    uploadStr = "Current Firmware Version\nSTAB V" + currentSTABStr + "\nPCU V" + currentPCUStr + "\nACU V" + currentACUStr;
                } else {
                    uploadStr = "Current Firmware Version\nPol V" + currentPolStr + "\nSTAB V" + currentSTABStr + "\nPCU V" + currentPCUStr + "\nACU V" + currentACUStr;
                }
            }

            // The spans are laid over the text just set above, so each label is found at the
            // position it was written.
            String androidStr = textCurrent.getText().toString();
            SpannableStringBuilder sp = new SpannableStringBuilder(androidStr);
            if (!stabVerStr.isEmpty() && Float.parseFloat(stabVerStr) < AUnitParser.parseFloat(currentSTABStr)) {
                String str = "STAB V" + stabVerStr;
                int idx = androidStr.indexOf(str);
                sp.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!pcuVerStr.isEmpty() && Float.parseFloat(pcuVerStr) < AUnitParser.parseFloat(currentPCUStr)) {
                String str = "PCU V" + pcuVerStr;
                int idx = androidStr.indexOf(str);
                sp.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!acuVerStr.isEmpty() && Float.parseFloat(acuVerStr) < AUnitParser.parseFloat(currentACUStr)) {
                String str = "ACU V" + acuVerStr;
                int idx = androidStr.indexOf(str);
                sp.setSpan(new ForegroundColorSpan(Color.RED), idx, idx + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textCurrent.setText(sp);
        } else {
            textServerDownload.setText("Disconnect");
            btnUpdate.setBackgroundResource(R.drawable.update_btn_off);
            uploadStr = "Disconnect";
        }
        textAntenna.setText(uploadStr);
    }

    /**
     * Asks the server for the latest package of the current mode, posting once more if the first
     * reply is null or empty. A JSON reply becomes serverJson with Date and Ver from its file
     * name, and the server and local version and date go into firmwareJson for
     * onServerDownloadClicked.
     */
    private void onAuthForServer() {
        new NetworkCommand(mContext, false, getResources().getString(R.string.FILEDOWNLOADINGMESSAGE)) {
            @Override
            public void doAction(Bundle bundle) throws NetworkErrorException, JSONException {
                String downloadURL = "";
                if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                    String unicode = AntennaMgr.Inst.dataMap.stringValue(KEY.Unicode);
                    downloadURL = UpdateProtocol.FILE_DOWNLOAD_URL(UpdateProtocol.PROTOCOL_FIRM_TO_PACK_FILENAME, unicode);
                } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                    String unicode = "";
                    MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
                    if (mType == MODEL_TYPES.MODEL_SERIES_B) {
                        unicode = LIBRARY_B;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE) {
                        unicode = LIBRARY_B_RAYMARINE;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_BW2) {
                        unicode = LIBRARY_BW2;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_BSXHD) {
                        unicode = LIBRARY_BSHD;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_T) {
                        unicode = LIBRARY_T;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_T2W2) {
                        unicode = LIBRARY_TW2;
                    } else if (mType == MODEL_TYPES.MODEL_SERIES_S80) {
                        unicode = LIBRARY_TSHD;
                    }
                    downloadURL = UpdateProtocol.LIBRARY_DOWNLOAD_URL(UpdateProtocol.PROTOCOL_CONTENT_FILENAME, unicode);
                }

                Properties header = new Properties();

                header.setProperty("Content-Type", "application/x-www-form-urlencoded");
                header.setProperty(UpdateProtocol.FILE_DOWNLOAD_API_NAME, Base64.encodeToString(UpdateProtocol.FILE_DOWNLOAD_API_KEY.getBytes(), Base64.NO_WRAP));

                // Cleared before the post so a failed lookup leaves downloads disabled.
                isConnected = false;
                String strngResponse = NetworkUtils.post(downloadURL, header);
                if (strngResponse == null || strngResponse.isEmpty()) {
                    strngResponse = NetworkUtils.post(downloadURL, header);
                }
                setObject(strngResponse);
            }
        }.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {
            @Override
            public void onSuccess(NetworkCommand command, Bundle bundle) {
                serverIndicatorView.setVisibility(View.GONE);
                String stringResult = (String) command.getObject();

                if (stringResult == null) {
                    connectFailed();
                    textServerDownload.setText("Disconnect");
                } else if (stringResult.equals("NO DATA")) {
                    connectFailed();
                    textServerDownload.setText("  Cannot verify current antenna firmware.\n  Lower version firmware may not be\n  auto-detected.\n  "
                            + "Use File Manager to manually download\n  and update latest firmware.");
                } else {
                    isConnected = true;
                    btnDownload.setBackgroundResource(R.drawable.update_btn_server_on);
                    try {
                        serverJson = new JSONObject(stringResult);
                        String packVer = "", packDate = "";
                        // Without ORGFILENM, Ver and Date are stored as empty strings.
                        if (serverJson.has("ORGFILENM")) {
                            String[] tmpArr = fileNameCutExtension(serverJson.getString("ORGFILENM")).split("_");
                            if (tmpArr.length >= 3) {
                                packVer = tmpArr[tmpArr.length - 1];
                                packDate = tmpArr[tmpArr.length - 2];
                            }
                        }

                        serverJson.put("Date", packDate);
                        serverJson.put("Ver", packVer);

                        String uploadStr = "";
                        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                            uploadStr = "Lastest Firmware Available\nDownload Version\n" + packVer + "(" + packDate + ")";
                        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                            uploadStr = "Lastest Library Available\nDownload Version\n" + packVer + "(" + packDate + ")";
                        }

                        String cfilenameStr = "";
                        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                            firmwareJson.put("FirmwareVersion", packVer);
                            firmwareJson.put("FirmwareDate", packDate);
                            FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                            cfilenameStr = fwp.getFileName();
                        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                            firmwareJson.put("LibraryVersion", packVer);
                            firmwareJson.put("LibraryDate", packDate);
                            LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                            cfilenameStr = libp.getFileName();
                        }
                        String[] ctmpArr = fileNameCutExtension(cfilenameStr).split("_");

                        // Local values default to "0", so with no local package any server version
                        // compares as newer.
                        String cpackVer = "0", cpackDate = "0";
                        if (ctmpArr.length >= 3) {
                            cpackVer = ctmpArr[ctmpArr.length - 1];
                            cpackDate = ctmpArr[ctmpArr.length - 2];
                        }

                        if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                            firmwareJson.put("CurrentFirmwareVersion", cpackVer);
                            firmwareJson.put("CurrentFirmwareDate", cpackDate);
                        } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                            firmwareJson.put("CurrentLibraryVersion", cpackVer);
                            firmwareJson.put("CurrentLibraryDate", cpackDate);
                        }

                        textServerDownload.setText(uploadStr);
                        textServerDownload.invalidate();
                        packVer = packVer.replaceAll("V", "");
                        packVer = packVer.replaceAll("v", "");
                        cpackVer = cpackVer.replaceAll("V", "");
                        cpackVer = cpackVer.replaceAll("v", "");

                        // A server version or date older than the local one is coloured red.
                        if (AUnitParser.parseFloat(packVer) < AUnitParser.parseFloat(cpackVer)) {
                            Utils.setColorWord(textServerDownload, "V" + packVer, Color.RED);
                        }
                        if (AUnitParser.parseFloat(packDate) < AUnitParser.parseFloat(cpackDate)) {
                            Utils.setColorWord(textServerDownload, "(" + packDate + ")", Color.RED);
                        }

                    } catch (JSONException e) {
                        // A reply that is not JSON counts as a failed lookup and may schedule a
                        // retry.
                        connectFailed();
                    }
                }
            }
        }).setOnFailListener(new NetworkCommand.OnFailListener() {
            @Override
            public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                // A failed command hides the spinner and may schedule a retry.
                serverIndicatorView.setVisibility(View.INVISIBLE);
                connectFailed();
            }
        }).start();
    }

    /**
     * Retry policy: the first failure schedules connection() in 3 s, the second resets the count
     * without scheduling. Example: fail gives count 1 and a retry, the next fail gives count 2,
     * reset to 0, no retry.
     */
    protected void connectFailed() {
        isConnected = false;
        textServerDownload.setText("Disconnect");

        connectFailCount++;

        if (connectFailCount < 2) {
            handler.sendEmptyMessageDelayed(WHAT.CONNECTION.ordinal(), 3000L);
        } else {
            connectFailCount = 0;
        }
    }

    // Library, Firmware Upload to Antenna Controller
    public void startBUpload() {
        // Runs once per boot round, guarded by isBootStart, and cancels the boot timeout. Firmware
        // builds the pages for the current stage; the library's first stage builds none and
        // instead starts a new boot round as if the first stage had finished, then returns; its
        // second stage builds the library pages. With pages queued it shows the progress bar,
        // sends the first page and arms the ack timer.
        if (!isBootStart) {
            handler.removeMessages(WHAT.BOOT_TIMEOUT_TIMER.ordinal());
            isBootStart = true;
            String s = "";
            if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                byte[] data = fwp.getFileData();
                uploadFirmware(data);
                if (!isAntBoot) {
                    s = "Firmware to Ant.";
                } else {
                    s = "Firmware to ACU";
                }
            } else if (mode == UPDATE_CATEGORY.CATEGORY_LIBRARY) {
                if (!isACUBoot && !isAntBoot) {
                    // First boot before the library upload
                    isAntBoot = true;
                    // The library's first round is treated as finished without sending pages, so
                    // the next startBUpload call takes the library branch below.
                    isUpload = false;
                    isBootStart = false;
                    onBootStop();
                    handler.sendEmptyMessage(WHAT.BOOT_TIMER.ordinal());
                    handler.sendEmptyMessageDelayed(WHAT.BOOT_TIMEOUT_TIMER.ordinal(), BOOT_TIMEOUT);
                    isStartACUBoot = false;
                    handler.sendEmptyMessageDelayed(WHAT.START_BOOT_TIMER.ordinal(), START_TIMER);
                    return;
                } else if (!isACUBoot && isAntBoot) {
                    LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                    byte[] data = libp.getFileData();
                    s = "Library";
                    uploadLibrary(data);
                }
            }

            // Pages are appended to messages by the builders above; an empty queue sends nothing.
            if (messages.size() != 0) {
                edit_message = dummy;
                uploadType = s;
                returnData = 0x30;
                count = 0;
                isUpload = true;
                popup.hideDialog();
                // The label counts pages from 1, e.g. the first of 12 shows 1/12.
                String percent = getString(R.string.UPLOADINGMESSAGE) + "\n" + uploadType + "\n1/" + messages_count;
                popup = new CusPopupDialog(mContext, percent, CusPopupDialog.ProgressStyle.BAR, null, null);
                List<byte[]> messageArr = messages;
                AntennaMgr.Inst.sendBytes(messageArr.get(0));
                edit_message = messageArr.get(0);
                isAck = false;
                ackCount = 0;
                // Removes any older ack message so only one 3 s window runs.
                handler.removeMessages(WHAT.ACK_TIMER.ordinal());
                handler.sendEmptyMessageDelayed(WHAT.ACK_TIMER.ordinal(), ACK_TIMER);
            }
        }
    }


    // Library

    private final static int BUFFER_SIZE = 64;
    /**
     * Library staging area: 512 pages of 64 bytes each; page i is sent to address i * 64.
     */
    private final static int BUFFER_LEN = 512;
    /**
     * Unconsumed part of the library text; each read method cuts its section off the front, so
     * heading, satellite and region sections must be read in that order.
     */
    private String libFileStr;
    /**
     * Layout counts; uploadLibrary sets defaults and readHeadingInfo overwrites those present in
     * the header. listNumSat, listNumRegion and listNumModel decide whether sections are written.
     */
    private int libSatSize, libFileVer, listNumSat, listSatSize, listCommonSize, listParamSize, listNumModel,
            listNumRegion;
    /**
     * Write cursor into libBuffer: current page and byte offset within it.
     */
    private int pageCount, sizeCount;
    private byte[][] libBuffer = new byte[BUFFER_LEN][BUFFER_SIZE];
    /**
     * Nonzero marks a page that was closed with data and must be sent.
     */
    private byte[] libBufferFlag = new byte[BUFFER_LEN];

    /**
     * Turns the library text into 64-byte pages and queues one framed message per marked page, in
     * address order.
     */
    private void uploadLibrary(byte[] data) {
        // Read as ASCII, so each character maps to one byte.
        libFileStr = new String(data, Charset.forName("ASCII"));

        // Clears the staging pages, flags and cursor left by any earlier library upload.
        for (int i = 0; i < BUFFER_LEN; i++) {
            Arrays.fill(libBuffer[i], (byte) 0);
        }
        Arrays.fill(libBufferFlag, (byte) 0);
        pageCount = 0;
        sizeCount = 0;

        // Defaults used when the header lacks the matching line.
        listNumSat = 20;
        listSatSize = 80;
        listCommonSize = 82;
        listParamSize = 20;
        listNumModel = 5;
        listNumRegion = 5;
        libFileVer = 200;

        readHeadingInfo();
        readSatInfo();
        readCommonInfo();

        // Stops the boot-byte loop before the pages are queued.
        onBootStop();
        List<byte[]> msgArr = new ArrayList<>();
        for (int i = 0; i < BUFFER_LEN; i++) {
            if (libBufferFlag[i] != 0) {
                // Address is the page index times 64, e.g. page 3 goes to 192 (0x00C0).
                byte[] message = sendPageWithBuffer(i * 64L, libBuffer[i]);
                msgArr.add(message);
            }
        }

        // Appends when earlier pages are still queued, and the total then covers both.
        if (messages == null || messages.size() == 0) {
            messages = msgArr;
            messages_count = msgArr.size();
        } else {
            messages.addAll(msgArr);
            messages_count = messages.size();
        }
    }

    /**
     * Splits the rest of the text into region blocks that start with Continent, dropping the
     * four-character blank line before each. Blocks are written only when their count equals
     * listNumRegion, and each block only when it holds 3 common sections plus listNumModel model
     * sections; each written block is padded to a page boundary.
     */
    private void readCommonInfo() {
        ArrayList<String> commonArr = new ArrayList<String>();

        int idx = libFileStr.indexOf("\r\n\r\nContinent ");
        while (idx != -1) {
            String commonStr = libFileStr.substring(0, idx);
            commonArr.add(commonStr);
            libFileStr = libFileStr.substring(idx + 4);
            idx = libFileStr.indexOf("\r\n\r\nContinent ");
        }
        // The last block is kept only if its text starts with Continent.
        String firstStr = libFileStr.substring(0, 9);
        if (firstStr.equals("Continent")) {
            String commonStr = libFileStr;
            commonArr.add(commonStr);
        }

        if (commonArr.size() == listNumRegion) {
            for (String str : commonArr) {
                String[] tt = str.split("\r\n\r\n");
                List<String> tmpArr = new ArrayList<String>(Arrays.asList(tt));
                // remove("") drops only the first empty piece, as List.remove(Object) removes one
                // occurrence.
                tmpArr.remove("");
                if (tmpArr.size() == listNumModel + 3) {
                    for (int j = 0; j < 3; j++) {
                        String tStr = tmpArr.get(j);
                        String[] tArr = tStr.split("\n");
                        for (int k = 0; k < tArr.length; k++) {
                            String tStr2 = tArr[k];
                            tStr2 = tStr2.replaceAll("\r", "");
                            ALog.dm(TAG, "tStr2 : " + tStr2);
                            String[] tArr2 = tStr2.split(" ");
                            ALog.dm(TAG, "tArr2", tArr2);
                            // In the first section each line writes field 3 as a 16-bit value,
                            // then its last field as a 12-byte name, truncated or zero-padded,
                            // e.g. EU writes E, U and ten zeros.
                            if (j == 0) {
                                writeIntToBuffer(AUnitParser.parseInt(tArr2[3]));

                                String name = tArr2[tArr2.length - 1];
                                for (int t = 0; t < 12; t++) {
                                    if (t >= name.length()) {
                                        writeByteToBuffer((byte) 0);
                                    } else {
                                        writeByteToBuffer((byte) name.charAt(t));
                                    }
                                }
                            } else if (j == 2 && k == 0) {
                                // The first line of the third section writes only its last field.
                                writeIntToBuffer(AUnitParser.parseInt(tArr2[tArr2.length - 1]));
                            } else {
                                for (int t = 0; t < tArr2.length; t++) {
                                    writeIntToBuffer(AUnitParser.parseInt(tArr2[t]));
                                }
                            }
                        }
                    }
                    // model
                    ArrayList<String> antParamArr = new ArrayList<String>();
                    // Sections after the first three are model parameters, one per model.
                    for (int i = 3; i < tmpArr.size(); i++) {
                        antParamArr.add(tmpArr.get(i));
                    }
                    readAntParam(antParamArr);
                    fillBufferToZero();
                }
            }
        } else {
            Log.e(TAG, "common info parsing error");
        }
    }

    /**
     * Closes the current page even if partly filled: zeroes the rest, marks it, moves to the next
     * page and logs its bytes in hex. At offset 0 it marks an all-zero page. Called at section
     * ends so each section starts on a page boundary.
     */
    private void fillBufferToZero() {
        for (int i = sizeCount; i < BUFFER_SIZE; i++) {
            libBuffer[pageCount][i] = 0;
        }
        for (int i = 0; i < BUFFER_SIZE; i++) {
            if (i % 16 == 0) {
                Log.d(TAG, "\n");
            }
            Log.d(TAG, String.format("%02X ", libBuffer[pageCount][i]));
        }
        Log.d(TAG, "\n");
        sizeCount = 0;
        libBufferFlag[pageCount] = 1;
        pageCount++;
    }

    /**
     * Writes every space-separated field of every line of each model section as a 16-bit value,
     * except the first field of the second line, which is written as -5 (bytes FF FB) instead of
     * the file's value.
     */
    private void readAntParam(ArrayList<String> antParamArr) {
        for (String s : antParamArr) {
            String[] tmpArr = s.split("\r\n");
            for (int j = 0; j < tmpArr.length; j++) {
                String[] tArr = tmpArr[j].split(" ");
                for (int k = 0; k < tArr.length; k++) {
                    if (j == 1 && k == 0) {
                        int reflector_offset = -5;
                        writeIntToBuffer(reflector_offset);
                    } else {
                        writeIntToBuffer(AUnitParser.parseInt(tArr[k]));
                    }
                }
            }

        }

    }

    /**
     * Appends one byte at the cursor; the 64th byte marks the page and moves the cursor to the
     * next page's start. Capacity is 512 pages, 32768 bytes.
     */
    private void writeByteToBuffer(byte b) {
        libBuffer[pageCount][sizeCount] = b;
        sizeCount++;

        if (sizeCount == 64) {
            sizeCount = 0;
            libBufferFlag[pageCount] = 1;
            pageCount++;
        }
    }

    /**
     * Big-endian 16-bit value: high byte first, e.g. 300 (0x012C) writes 01 then 2C; bits above 16
     * are dropped.
     */
    private void writeIntToBuffer(int value) {
        byte b1 = (byte) (value & 0xFF);
        byte b2 = (byte) ((value >> 8) & 0xFF);
        writeByteToBuffer(b2);
        writeByteToBuffer(b1);
    }

    /**
     * Takes the text before the first region block as the satellite section, split on blank lines.
     * Only exactly listNumSat entries are written, each padded to a page: in an entry's first line
     * field 1 is a 10-byte name and other fields are 16-bit values, later lines are all 16-bit
     * values.
     */
    private void readSatInfo() {
        String satStr = "";

        int idx = libFileStr.indexOf("\r\n\r\nContinent ");
        if (idx != -1) {
            satStr = libFileStr.substring(0, idx);
            // Skipping 4 removes the blank line so the region text starts with Continent.
            libFileStr = libFileStr.substring(idx + 4);
        }

        if (!satStr.isEmpty()) {
            String[] tt = satStr.split("\r\n\r\n");
            List<String> satArr = Arrays.asList(tt);

            if (satArr.size() == listNumSat) {
                for (int i = 0; i < listNumSat; i++) {
                    String[] tmpArr = satArr.get(i).split("\n");
                    for (int j = 0; j < tmpArr.length; j++) {
                        String[] tArr = tmpArr[j].split(" ");
                        for (int k = 0; k < tArr.length; k++) {
                            if (j == 0) {
                                if (k == 1) {
                                    String name = tArr[k];
                                    for (int t = 0; t < 10; t++) {
                                        if (t >= name.length()) {
                                            writeByteToBuffer((byte) 0);
                                        } else {
                                            writeByteToBuffer((byte) name.charAt(t));
                                        }
                                    }
                                } else {
                                    writeIntToBuffer(AUnitParser.parseInt(tArr[k]));
                                }
                            } else {
                                writeIntToBuffer(AUnitParser.parseInt(tArr[k]));
                            }
                        }
                    }
                    fillBufferToZero();
                }
            }
        } else {
            // A missing or empty satellite section writes nothing for it.
            Log.e(TAG, "sat info parsing error");
        }
    }

    /**
     * Reads the header lines up to the blank line after "Num Region", writes the recognised
     * fields, and removes the header and its 4-character separator from libFileStr.
     */
    private void readHeadingInfo() {
        String headStr = "";

        int idx = libFileStr.indexOf("Num Region");
        if (idx != -1) {
            int idx2 = libFileStr.substring(idx).indexOf("\r\n\r\n");
            if (idx2 != -1) {
                headStr = libFileStr.substring(0, idx + idx2);
                libFileStr = libFileStr.substring(idx + idx2 + 4);
            }
        }
        if (!headStr.isEmpty()) {
            String[] tt = headStr.split("\r\n");
            List<String> headArr = Arrays.asList(tt);

            String[] tmpArr;
            // Each recognised line is written only when it has its expected field count; values go
            // out in file order as 16-bit values, and the counts that shape later sections are
            // also kept in fields.
            for (int i = 0; i < headArr.size(); i++) {
                String tmpStr = headArr.get(i);
                if (tmpStr.contains("Intellian Lbrary Structure")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 4) {
                        writeIntToBuffer(AUnitParser.parseInt(tmpArr[tmpArr.length - 1]));
                    }
                } else if (tmpStr.contains("Intellian Lbrary Version")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 4) {
                        libFileVer = AUnitParser.parseInt(tmpArr[tmpArr.length - 1]);
                        writeIntToBuffer(libFileVer);
                    }
                } else if (tmpStr.contains("Date")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 4) {
                        writeIntToBuffer(AUnitParser.parseInt(tmpArr[1]));
                        writeIntToBuffer(AUnitParser.parseInt(tmpArr[2]));
                        writeIntToBuffer(AUnitParser.parseInt(tmpArr[tmpArr.length - 1]));
                    }
                } else if (tmpStr.contains("Satellite Size")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 3) {
                        libSatSize = AUnitParser.parseInt(tmpArr[tmpArr.length - 1]);
                        writeIntToBuffer(libSatSize);
                    }
                } else if (tmpStr.contains("Num Satellite")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 3) {
                        listNumSat = AUnitParser.parseInt(tmpArr[tmpArr.length - 1]);
                        writeIntToBuffer(listNumSat);
                    }
                } else if (tmpStr.contains("Common Param")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 3) {
                        listCommonSize = AUnitParser.parseInt(tmpArr[tmpArr.length - 1]);
                        writeIntToBuffer(listCommonSize);
                    }
                } else if (tmpStr.contains("Model Param")) {
                    // The Model Param line gives both the parameter size (field 2) and the model
                    // count (last field).
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 4) {
                        listParamSize = AUnitParser.parseInt(tmpArr[2]);
                        listNumModel = AUnitParser.parseInt(tmpArr[tmpArr.length - 1]);
                        writeIntToBuffer(listParamSize);
                        writeIntToBuffer(listNumModel);
                    }
                } else if (tmpStr.contains("Num Region")) {
                    tmpArr = tmpStr.split(" ");
                    if (tmpArr.length == 3) {
                        listNumRegion = AUnitParser.parseInt(tmpArr[tmpArr.length - 1]);
                        writeIntToBuffer(listNumRegion);
                    }
                }
            }
            // Pads the header to a full page so the satellite data starts on a page boundary.
            fillBufferToZero();
        } else {
            Log.e(TAG, "head parsing error");
        }
    }


    /**
     * Builds and logs a 68-byte frame for one page: 0xA7, the address high and low bytes, the 64
     * data bytes, then the 8-bit wrapping sum of the data bytes. Example: address 192 starts A7 00
     * C0. The caller queues the frame.
     */
    private byte[] sendPageWithBuffer(long addr, byte[] page) {
        byte[] data_buf = new byte[68];
        byte checksum = 0;
        String msgStr = "";
        Arrays.fill(data_buf, (byte) 0);
        data_buf[0] = (byte) 0xA7;
        msgStr += String.format("%02X ", data_buf[0]);

        // The largest address used, 511 * 64 = 32704, fits in these two bytes.
        data_buf[1] = (byte) (addr >> 8);
        data_buf[2] = (byte) (addr & 0xFF);
        msgStr += String.format("%02X %02X ", data_buf[1], data_buf[2]);

        for (int i = 0; i < BUFFER_SIZE; i++) {
            if ((i + 3) % 16 == 0) {
                msgStr += "\n";
            }
            data_buf[i + 3] = page[i];
            checksum += page[i];
            msgStr += String.format("%02X ", data_buf[data_buf.length - 1]);
        }

        data_buf[data_buf.length - 1] = checksum;

        msgStr += String.format("%02X", data_buf[data_buf.length - 1]);
        Log.d(TAG, msgStr);
        return data_buf;
    }


    // Firmware
    private void uploadFirmware(byte[] data) {
        // Picks the image whose MPUType is FWX and FirmType matches the stage (Ant first, then
        // ACU), copies it into dataBuffer, and builds 260-byte frames of 256 data bytes each,
        // zero-padded, with the page count rounded up to an even number. Nothing is queued when no
        // image matches.
        ArrayList<HashMap<String, Object>> fwArr = fileDecode(data);
        if (fwArr.size() != 0) {
            HashMap<String, Object> fwMap = new HashMap<String, Object>();
            for (HashMap<String, Object> tmpMap : fwArr) {
                if (!isACUBoot && !isAntBoot) {
                    if (((String) tmpMap.get("MPUType")).equals("FWX") && ((String) tmpMap.get("FirmType")).equals("Ant")) {
                        fwMap.putAll(tmpMap);
                        break;
                    }
                } else if (!isACUBoot && isAntBoot) {
                    if (((String) tmpMap.get("MPUType")).equals("FWX") && ((String) tmpMap.get("FirmType")).equals("ACU")) {
                        fwMap.putAll(tmpMap);
                        break;
                    }
                }
            }

            if (fwMap.get("Data") != null) {
                byte[] dt = (byte[]) fwMap.get("Data");
                Arrays.fill(dataBuffer, (byte) 0);
                checksum = 0;
                for (int i = 0; i < dt.length; i++) {
                    dataBuffer[i] = dt[i];
                    checksum += dataBuffer[i];
                }
                bufferSize = dt.length;

                // Ceiling division, e.g. 600 bytes gives 2 full pages plus 88 bytes, so 3, and the
                // even rounding below makes it 4.
                pageNo = bufferSize / 256;
                if (bufferSize % 256 != 0) {
                    pageNo++;
                }

                ALog.dm(TAG, String.format("bufferSize : %d, checkSum : %04X, pageNo : %d", bufferSize, checksum,
                        pageNo));
                int listCountCV10 = 0;
                int pageCount = 0;
                onBootStop();
                List<byte[]> msgArr = new ArrayList<>();

                if (pageNo % 2 != 0) {
                    pageNo++;
                }
                while (true) {
                    if (pageCount < pageNo) {
                        // Frame: stage byte (0xBF for the first stage, 0xAF for the second), page
                        // number high and low, 256 data bytes, then a checksum that starts at
                        // 0xAF, adds the page bytes, the data and 0x58, and wraps at 8 bits.
                        byte[] data_buf = new byte[260];
                        byte chSum = (byte) 0xAF;

                        if (!isACUBoot && !isAntBoot) {
                            data_buf[0] = (byte) 0xBF;
                        } else if (!isACUBoot && isAntBoot) {
                            data_buf[0] = (byte) 0xAF;
                        }

                        data_buf[1] = (byte) (pageCount / 256);
                        chSum += data_buf[1];

                        data_buf[2] = (byte) (pageCount % 256);
                        chSum += data_buf[2];
                        for (int i = 0; i < 256; i++) {
                            // Past the end of the image the data bytes stay 0 and add nothing to
                            // the sum.
                            if (listCountCV10 < bufferSize) {
                                byte ch;
                                if (pageCount != 0) {
                                    ch = dataBuffer[listCountCV10];
                                    chSum += ch;
                                } else {
                                    ch = dataBuffer[listCountCV10];
                                    chSum += ch;
                                }
                                data_buf[i + 3] = ch;
                                listCountCV10++;
                            } else {
                                byte ch = (byte) 0;
                                chSum += ch;
                            }
                        }
                        chSum += (byte) 0x58;
                        data_buf[data_buf.length - 1] = chSum;
                        msgArr.add(data_buf);
                        pageCount++;
                    } else {
                        break;
                    }
                }

                // Appends when earlier pages are still queued, and the total then covers both.
                if (messages == null || messages.size() == 0) {
                    messages = msgArr;
                    messages_count = msgArr.size();
                } else {
                    messages.addAll(msgArr);
                    messages_count = messages.size();
                }
            }
        }
    }

    /**
     * Handles a reply while a page is pending. The reply is scanned for E0 and E2 to E9, the last
     * found wins, otherwise 0x30. E0 or E3 accepts the head page: it is removed and the next is
     * sent through WRITE_OK_REMAIN_DATA; an empty queue ends the stage. Any other reply resends
     * the head page, and the 100th in a row aborts and shows the code.
     */
    public void checkSetupWithOwner(byte[] data) {
        if (edit_message != null) {
            returnData = 0x30;
            for (int i = 0, len = data.length; i < len; i++) {
                if ((data[i] & 0xFF) == 0xe0) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe8) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe2) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe3) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe4) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe5) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe6) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe7) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe8) {
                    returnData = data[i];
                }
                if ((data[i] & 0xFF) == 0xe9) {
                    returnData = data[i];
                }
            }
            ALog.vm(TAG, "returnData : " + String.format("0x%02X", returnData & 0xFF));

            List<byte[]> msgArr = messages;

            if ((returnData & 0xFF) == 0xe0 || (returnData & 0xFF) == 0xe3) {
                count = 0;
                isAck = true;
                handler.removeMessages(WHAT.ACK_TIMER.ordinal());
                if (msgArr.size() != 0) {
                    // msgArr is the same list object as messages, so removing here shrinks the
                    // queue.
                    msgArr.remove(0);
                }
                messages = msgArr;

                ALog.dm(TAG, "messages.size() : " + messages.size());

                if (msgArr.size() == 0) {
                    edit_message = dummy;
                    // End of the first stage: saves the package's PCU version, then starts a new
                    // boot round with a 30 s timeout and the 10 s start timer for the second
                    // stage.
                    if (!isACUBoot && !isAntBoot) {
                        isAntBoot = true;
                        isUpload = false;
                        isBootStart = false;
                        popup.hideDialog();
                        popup = new CusPopupDialog(mContext, getString(R.string.UPLOADINGMESSAGE), CusPopupDialog
                                .ProgressStyle.CIRCLE, null, null);

                        FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                        PrefUtil.putString(mContext, PREFKEY.PCUVersion, fwp.getPCUVersion());
                        onBootStop();
                        handler.sendEmptyMessageDelayed(WHAT.BOOT_TIMER.ordinal(), BOOT_TIMER);
                        handler.removeMessages(WHAT.BOOT_TIMEOUT_TIMER.ordinal());
                        handler.sendEmptyMessageDelayed(WHAT.BOOT_TIMEOUT_TIMER.ordinal(), 30000);
                        isStartACUBoot = false;
                        handler.sendEmptyMessageDelayed(WHAT.START_BOOT_TIMER.ordinal(), 10000);
                    } else if (!isACUBoot && isAntBoot) {
                        // End of the second stage: sends 0xAC and saves the version named by the
                        // final reply, E0 for the firmware ACU version, E3 for the library
                        // version, then reloads that tab.
                        isACUBoot = true;
                        isUpload = false;
                        isBootStart = false;
                        popup.hideDialog();
                        byte[] data_buf = new byte[1];
                        data_buf[0] = (byte) 0xAC;
                        AntennaMgr.Inst.sendBytes(data_buf);

                        if ((returnData & 0xFF) == 0xE0) {
                            FirmwareParsing fwp = FirmwareParsing.sharedInstance(mContext);
                            PrefUtil.putString(mContext, PREFKEY.ACUVersion, fwp.getACUVersion());
                            onClick(btnFirmware);
                        } else if ((returnData & 0xFF) == 0xE3) {
                            LibraryParsing libp = LibraryParsing.sharedInstance(mContext);
                            PrefUtil.putString(mContext, PREFKEY.LibraryVersion, libp.getLib());
                            onClick(btnLibrary);
                        }
                    }
                } else {
                    // Sent through the handler so the next page goes out from the handler's
                    // thread.
                    handler.sendEmptyMessage(WHAT.WRITE_OK_REMAIN_DATA.ordinal());
                }

            } else {
                count++;
                if (count == 100) {
                    count = 0;
                    handler.removeMessages(WHAT.ACK_TIMER.ordinal());
                    messages.clear();
                    edit_message = dummy;
                    popup.hideDialog();
                    isStartACUBoot = false;
                    isACUBoot = false;
                    isAntBoot = false;
                    isUpload = false;
                    isBootStart = false;

                    byte[] data_buf = new byte[1];
                    data_buf[0] = (byte) 0xAC;
                    AntennaMgr.Inst.sendBytes(data_buf);

                    // Shows the last code in hex, e.g. Error Code E5, or 30 when no recognised
                    // code arrived.
                    String errorCodeStr = String.format("Error Code %02X", returnData);
                    popup = new CusPopupDialog(mContext, null, errorCodeStr, "OK",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.hideDialog();
                                }
                            });
                } else {
                    // Resends the same head page and waits for the next reply.
                    AntennaMgr.Inst.sendBytes(msgArr.get(0));
                    edit_message = msgArr.get(0);
                }
            }
        }
    }

    /**
     * Sends the new head page after an accepting reply and updates the dialog's percentage and
     * n/total label unless the fragment is detached. ackCount is reset so each page gets its own 5
     * resends.
     */
    private void WriteOkRemainData() {
        List<byte[]> msgArr = messages;
        returnData = 0x30;
        count = 0;
        int cnt = messages_count;
        if (!isDetached()) {
            int percent = (int) ((float) (cnt - msgArr.size()) / cnt * 100f);
            String str = getString(R.string.UPLOADINGMESSAGE) + "\n" + uploadType + "\n" +
                    (cnt - messages.size() + 1) + "/" + cnt;
            popup.setProgressPercentage(percent);
            popup.setBody(str);
        }
        AntennaMgr.Inst.sendBytes(msgArr.get(0));
        edit_message = msgArr.get(0);
        isAck = false;
        ackCount = 0;
        handler.sendEmptyMessageDelayed(WHAT.ACK_TIMER.ordinal(), ACK_TIMER);
    }

    /**
     * Shows loadArr padded to at least 6 rows; positions past loadArr have no item and render
     * blank, except position 0, which reads No Data.
     */
    private class LoadListAdapter extends BaseAdapter {
        LayoutInflater li;
        private int selectPosition = -1;

        public LoadListAdapter() {
            li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // e.g. 2 packages give 6 rows and 8 packages give 8.
            return (loadArr != null) ? Math.max(loadArr.size(), 6) : 6;
        }

        public void setSelectPosition(int position) {
            selectPosition = position;
        }

        public JSONObject getSelectedItem() {
            // -1 means nothing is selected; a position past loadArr also yields null through
            // getItem.
            return selectPosition == -1 ? null : (JSONObject) getItem(selectPosition);
        }

        @Override
        public Object getItem(int position) {
            // Filler rows return null, which setItemData draws as blank.
            return position < loadArr.size() ? loadArr.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView();
            }
            setItemData(position, convertView, (JSONObject) getItem(position));
            return convertView;
        }

        public void add(JSONObject obj) {
            loadArr.add(obj);
        }

        public void clear() {
            loadArr.clear();
        }

        public void reloadData() {
            this.notifyDataSetChanged();
        }

        private View createItemView() {
            View view = li.inflate(R.layout.update_loadlist_item, null);
            return view;
        }

        /**
         * Alternates row backgrounds by position parity; a real row shows its name (PKGNM in
         * firmware mode, PRDTNM otherwise) with the file name, and its isSelect flag sets the
         * activated background, white text and check mark.
         */
        private void setItemData(int position, View view, JSONObject data) {
            View bg = view.findViewById(R.id.bg);
            TextView text = (TextView) view.findViewById(R.id.textItem);
            ImageView check = (ImageView) view.findViewById(R.id.check);

            if (position % 2 == 0) {
                bg.setBackgroundResource(R.drawable.selector_filemanager_listitem);
            } else {
                bg.setBackgroundResource(R.drawable.selector_filemanager_listitem_sky);
            }

            if (data != null) {
                try {
                    if (data.getBoolean("isSelect")) {
                        bg.setActivated(true);
                        text.setTextColor(Color.WHITE);
                        check.setVisibility(View.VISIBLE);
                    } else {
                        bg.setActivated(false);
                        text.setTextColor(Color.BLACK);
                        check.setVisibility(View.INVISIBLE);
                    }

                    String nameKeyStr;
                    if (mode == UPDATE_CATEGORY.CATEGORY_FIRMWARE) {
                        nameKeyStr = "PKGNM";
                    } else {
                        nameKeyStr = "PRDTNM";
                    }
                    JSONObject item = (JSONObject) getItem(position);
                    text.setText(item.getString(nameKeyStr) + " - (" + item.getString("ORGFILENM") + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (position == 0) {
                    text.setText("           No Data");
                } else {
                    text.setText("");
                }
                check.setVisibility(View.INVISIBLE);
            }
        }

    }
}
