/*
 * Manages backup and restore of the antenna control unit's settings, and lists the .ibf backup
 * files kept in the app's Backup folder. A backup or restore is either handed to the unit through
 * AntennaMgr or run over HTTP against the unit's stored IP as a chain of NetworkCommand steps. For
 * a backup, requestBackupFile downloads and saves the .ibf file, then requestRPTFile saves a
 * matching .rpt report and rescans the folder. For a restore, onRestore asks the unit to prepare,
 * then uploadBackupFile sends the selected file and restoreStart starts the restore. The steps
 * share listArr, backupFileStr, rptURLStr, isRestore and the single customPopup, which each step
 * hides and then replaces.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ralteno.intellian.aptusmobile.network.NetworkCommand;
import app.ralteno.intellian.aptusmobile.network.NetworkCommand.OnFailListener;
import app.ralteno.intellian.aptusmobile.network.NetworkCommand.OnSuccessListener;
import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.network.http.MultipartBody;
import app.talvavio.intellian.aptusmobile.network.http.NetworkUtils;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the close, backup and restore buttons itself; list row clicks go through the
 * anonymous listener set in initView.
 */
public class BackupFragment extends Fragment implements OnClickListener {
    private static final String TAG                    = BackupFragment.class.getSimpleName();
    /**
     * Set by newInstance() and again from the host activity in onCreateView(); every dialog,
     * preference read and list row below uses it.
     */
    private Context   mContext;
    /**
     * Name of the .ibf file written by the current Android backup. The save step sets it, and
     * requestRPTFile reads it again to name the matching .rpt report.
     */
    protected String                backupFileStr;
    /**
     * Shows the text of the file opened from a row's view action; it scrolls inside its own
     * bounds.
     */
    private TextView txt_contents;
    private ListView lv_list;
    /**
     * Set true when an Android backup starts, and false in initData and when an Android restore
     * starts.
     */
    public boolean                  isBackup;
    /**
     * Container for the file viewer; showViewContainer shows either this or lv_list, never both.
     */
    private View                    fileViewer;
    private TextView                txt_title;
    /**
     * True from the start of an Android restore upload until onAlertView or
     * showRestoreSuccessPopup clears it; it decides whether onAlertView shows the success popup.
     */
    public boolean                  isRestore;
    /**
     * One entry per .ibf file in the Backup folder, sorted by name. The adapter reads this list
     * directly, so any change needs reloadData to redraw the rows.
     */
    private ArrayList<BackupListItemObject>      listArr                 = new ArrayList<BackupListItemObject>();
    /**
     * Picks where a backup goes: the unit itself (rb_backup_acu) or this device
     * (rb_backup_android).
     */
    private RadioGroup              rg_backup;
    /**
     * Picks the restore source in the same way: the unit's own copy, or a file chosen from the
     * list.
     */
    private RadioGroup              rg_restore;

    private BackupListAdapter listAdapter;
    /**
     * Server path of the report for the last downloaded backup, in the form /files/<name>.rpt,
     * built from the download's Content-Disposition header.
     */
    protected String                rptURLStr;
    /**
     * The one dialog on screen at a time; every step calls hideDialog on the current one before it
     * assigns a new one.
     */
    protected CusPopupDialog        customPopup;

    /**
     * Returns a fresh fragment holding the given context, which the whole fragment relies on.
     */
    public static BackupFragment newInstance(Context pActivity) {
        BackupFragment fragment = new BackupFragment();
        fragment.mContext = pActivity;
        return fragment;
    }

    /**
     * Replaces mContext with the host activity before anything else uses it. initView must run
     * before initData, because initData uses the radio groups and the adapter that initView
     * creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.w(TAG, "onCreateView()");
        mContext = getActivity();
        View v = inflater.inflate(R.layout.frag_backup, container, false);
        initView(v);
        initData();
        return v;
    }

    /**
     * Creates customPopup first, so the later hideDialog calls always have an object to act on.
     * All views are found before showViewContainer, which needs txt_title, lv_list and fileViewer.
     */
    private void initView(View v) {
        customPopup = new CusPopupDialog(mContext);
        txt_title = (TextView)v.findViewById(R.id.txt_title);
        lv_list = (ListView)v.findViewById(R.id.lv_list);
        fileViewer = v.findViewById(R.id.fileViewContainer);
        txt_contents = (TextView)v.findViewById(R.id.txt_contents);
        // Lets long report text scroll inside the TextView; the viewer resets the scroll to the
        // top each time it opens a file.
        txt_contents.setMovementMethod(new ScrollingMovementMethod());
        Button btn_sub_close = (Button)v.findViewById(R.id.btn_sub_close);
        btn_sub_close.setOnClickListener(this);
        
        // Starts on the file list rather than the viewer.
        showViewContainer(lv_list);

        rg_backup = (RadioGroup)v.findViewById(R.id.rg_backup);
        rg_restore = (RadioGroup)v.findViewById(R.id.rg_restore);
        Button btn_backup = (Button)v.findViewById(R.id.btn_backup);
        btn_backup.setOnClickListener(this);
        Button btn_restore = (Button)v.findViewById(R.id.btn_restore);
        btn_restore.setOnClickListener(this);

        listAdapter = new BackupListAdapter();
        lv_list.setAdapter(listAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past listArr.size() are padding rows and are ignored; with two
                // files, taps on rows 2 and 3 do nothing.
                if (position < listArr.size()) {
                    // Clears isSelect on every other entry, so only the tapped row's entry can
                    // remain selected; the tapped row then updates its own state through
                    // onItemClicked.
                    int index = 0;
                    for (BackupListItemObject item : listArr) {
                        if (index != position) {
                            item.isSelect = false;
                        }
                        index++;
                    }
                    ((BackupListItem)view).onItemClicked();
                    // Redraws all rows so the ones just deselected show it.
                    listAdapter.reloadData();
                }
            }
        });
    }
    
    /**
     * Any view other than lv_list or fileViewer leaves the title and visibility unchanged.
     */
    private void showViewContainer(View container) {
        if (container == lv_list) {
            txt_title.setText("Restore File List");
            lv_list.setVisibility(View.VISIBLE);
            fileViewer.setVisibility(View.GONE);
        }
        else if (container == fileViewer) {
            txt_title.setText("File View");
            lv_list.setVisibility(View.GONE);
            fileViewer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both flags, rescans the Backup folder (any earlier selection is lost) and defaults
     * both radio groups to the unit options.
     */
    private void initData() {
        isBackup = false;
        isRestore = false;
        getBackupFile();
        rg_backup.check(R.id.rb_backup_acu);
        rg_restore.check(R.id.rb_restore_acu);
    }

    @Override
    public void onResume() {
        ULog.w(TAG, "onResume()");
        super.onResume();
    }

    /**
     * The close button on the viewer returns to the list; backup and restore each start their own
     * flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sub_close:
                showViewContainer(lv_list);
                break;
            case R.id.btn_backup:
                onBackup();
                break;
            case R.id.btn_restore:
                onRestore();
                break;
        }
    }

    /**
     * Units without NewACUFlag get a not-supported popup. The unit option is a single command to
     * AntennaMgr, while the Android option starts the HTTP download chain. With neither option
     * checked, nothing happens.
     */
    private void onBackup() {
        boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
        if (!b) {
            ((MainActivity)getActivity()).showPopup(getString(R.string.NOTSUPPORTOLDACUMESSAGE));
        }
        else if (rg_backup.getCheckedRadioButtonId() == R.id.rb_backup_acu) {
            // true asks the unit for a backup; onRestore passes false for a restore.
            AntennaMgr.Inst.sendBackupAndRestore(true);
        }
        else if (rg_backup.getCheckedRadioButtonId() == R.id.rb_backup_android) {
            // Flags are set before the request so that the state matches the running flow.
            isBackup = true;
            isRestore = false;
            requestBackupFile();
        }
    }
    
    /**
     * A restore needs NewACUFlag and also setup mode; without setup mode a popup explains this.
     * The Android option also needs a selected list entry.
     */
    private void onRestore() {
        boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.NewACUFlag);
        if (!b) {
            ((MainActivity)getActivity()).showPopup(getString(R.string.NOTSUPPORTOLDACUMESSAGE));
        }
        else if (AntennaMgr.Inst.isAntSetupMode()) {
            // The unit-side restore needs no file and no popup from this fragment.
            if (rg_restore.getCheckedRadioButtonId() == R.id.rb_restore_acu) {
                AntennaMgr.Inst.sendBackupAndRestore(false);
            } 
            else if (rg_restore.getCheckedRadioButtonId() == R.id.rb_restore_android) {
                // getSelectedFileName returns null when no entry is selected, which shows the
                // select-a-file prompt instead.
                if (listAdapter.getSelectedFileName() != null) {
                    isBackup = false;
                    isRestore = true;
                    // The uploading popup stays up until a later step replaces it with the
                    // restoring, success or error popup.
                    customPopup.hideDialog();
                    customPopup = new CusPopupDialog(mContext,
                        getResources().getString(R.string.UPLOADINGMESSAGE), true);
                    // doAction stores the response text with setObject, and onSuccess reads it
                    // back with getObject.
                    new NetworkCommand(mContext, false, "") {
                        @Override
                        public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                            // Every request sends the unit's session ID as the sid cookie, next to
                            // the fixed ctr_t=99.
                            String sidStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SessionID);
                            Properties header = new Properties();
                            header.setProperty("Connection", "keep-live");
                            header.setProperty("Keep-Alive", "300");
                            header.setProperty("Content-Type", "application/json");
                            header.setProperty("Cookie", "sid=" + sidStr + "; ctr_t=99");
                            // Host from the stored ConnectIP preference, path from a string
                            // resource.
                            String urlStr = "http://" + PrefUtil.getString(mContext, PREFKEY.ConnectIP)
                                    + getResources().getString(R.string.RESTORE_COMMAND_URL);
                            HttpResponse res = null;
                            // res stays null if both tries get no response, which is reported as
                            // a failure.
                            res = NetworkUtils.get(urlStr, header);
                            // one retry when the first request got no response
                            if (res == null) {
                                res = NetworkUtils.get(urlStr, header);
                            }
                            if (res == null) {
                                throw new NetworkErrorException("no response");
                            }
                            // Starts empty so a body that cannot be read still gives a non-null
                            // String to onSuccess.
                            String resStr = "";
                            try {
                                resStr = EntityUtils.toString(res.getEntity());
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                            // resStr stays empty when reading the body failed.
                            setObject(resStr);
                        }
                    }.setOnSuccessListener(new OnSuccessListener() {
                        // The unit is ready when the reply contains "Complete"; only then is the
                        // file uploaded. Any other reply text is shown as the error, or, if empty,
                        // the generic save-failed message.
                        @Override
                        public void onSuccess(NetworkCommand command, Bundle data) {
                            String response = (String)command.getObject();
                            if (response.contains("Complete")) {
                                uploadBackupFile();
                            } 
                            else {
                                if(response.isEmpty() == true){
                                    response = getResources().getString(R.string.FILESAVEFAILEDMESSAGE);
                                }
                                customPopup.hideDialog();
                                customPopup = new CusPopupDialog(mContext,
                                        getResources().getString(R.string.ERRORTITLE),
                                        response,
                                        "OK", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                customPopup.hideDialog();
                                            }
                                        });
                            }
                        }
                    }).setOnFailListener(new OnFailListener() {
                        // Fires on the NetworkErrorException thrown after two empty responses,
                        // among other failures.
                        @Override
                        public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                            showRestoreFailedPopup();
                        }
                    }).start();
                }
                else {
                    ((MainActivity)getActivity()).showPopup(getString(R.string.SELECTBACKUPFILEMESSAGE));
                }
            }
        }
        else {
            ((MainActivity)getActivity()).showPopup(getString(R.string.NOSETUPMODEMESSAGE));
        }
    }

    /**
     * Rebuilds listArr from the Backup folder under Const.getRootPath. Only names whose extension
     * is "ibf" are listed, so the .rpt reports beside them stay hidden.
     */
    private void getBackupFile() {
        // Cleared first so that a rescan after a new backup does not list files twice.
        listArr.clear();
        File dir = new File(Const.getRootPath(getActivity())+ "Backup/");
        if (dir.exists()) {
            File files[] = dir.listFiles();
            for (File file : files) {
                if (Utils.pathExtension(file.getName()).equals("ibf")) {
                    BackupListItemObject object = new BackupListItemObject();
                    object.isSelect = false;
                    object.fileName = file.getName();
                    listArr.add(object);
                }
            }
            // Sorting also reloads the adapter, so both branches end with a redraw.
            sortListView();
        } else {
            // Creates the folder on first use; the list is then empty and shows four blank rows.
            dir.mkdirs();
            listAdapter.reloadData();
        }
    }
    
    /**
     * Orders entries by file name with the default locale Collator. Backup names are
     * Backup_<serial>_<yyyyMMdd>_<HHmmss>.ibf, so one unit's backups sort oldest first and stay
     * grouped by serial.
     */
    private void sortListView() {
        Comparator<? super BackupListItemObject> comparator = new Comparator<BackupListItemObject>() {
            Collator collator = Collator.getInstance();
            @Override
            public int compare(BackupListItemObject lhs, BackupListItemObject rhs) {
                return collator.compare(lhs.fileName, rhs.fileName);
            }
        };
        // Sorts listArr in place; the adapter reads positions straight from it.
        Collections.sort(listArr, comparator);
        listAdapter.reloadData();
    }

    /**
     * First step of an Android backup: shows the downloading popup and asks the unit to produce a
     * backup file. The raw HttpResponse, which may be null, is handed to onSuccess.
     */
    private void requestBackupFile() {
        customPopup.hideDialog();
        customPopup = new CusPopupDialog(mContext,
                        getResources().getString(R.string.FILEDOWNLOADINGMESSAGE), true);
        NetworkCommand command = new NetworkCommand(mContext, false, "") {
            @Override
            public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                // Today's year, month and day are formatted separately for the P1_ part of the
                // request.
                java.sql.Date curdate = new java.sql.Date(System.currentTimeMillis());
                String yearStr = new SimpleDateFormat("yyyy").format(curdate);
                String monthStr = new SimpleDateFormat("MM").format(curdate);
                String dayStr = new SimpleDateFormat("dd").format(curdate);
                String sidStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SessionID);
                // Backup requests go to the BACKUP_URL resource on the stored IP.
                String urlStr = "http://" + PrefUtil.getString(mContext, PREFKEY.ConnectIP) + getResources().getString(R.string.BACKUP_URL);
                Properties header = new Properties();
                header.setProperty("Cookie", "sid=" + sidStr + "; ctr_t=99");
                List<MultipartBody> multipartList = new ArrayList<MultipartBody>();
                MultipartBody multipartBody = new MultipartBody();
                multipartBody.setPartName("hid_paramBackupJson");
                try {
                    // The single hid_paramBackupJson part carries a JSON text with function
                    // SAVE_BF_, the session ID in S_ and the date in P1_.
                    multipartBody.setPartBody(new StringBody("{\"O_\":\"A\",\"V_\":1,\"S_\":" + sidStr + ",\"F_\":\"SAVE_BF_\",\"P1_\":{\"YYYY\":" + yearStr + ",\"MM\":" + monthStr + ",\"DD\":" + dayStr + "}}", Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                multipartList.add(multipartBody);
                // The null header-body argument means only the multipart list is sent as the body.
                HttpResponse res = NetworkUtils.post(urlStr, header, null, multipartList);
                setObject(res);
            }
        };
        command.setOnSuccessListener(new OnSuccessListener() {
            // Continues only when the response has an entity whose content type is exactly
            // application/force_download. Anything else, a null response included, shows the
            // save-failed popup.
            @Override
            public void onSuccess(NetworkCommand command, Bundle data) {
                HttpResponse response = (HttpResponse)command.getObject();
                HttpEntity entity = response != null ? response.getEntity() : null;
                if (entity != null && entity.getContentType().getValue().equals("application/force_download")) {
                    // The folder may have been removed since the list was built, so it is checked
                    // again before writing.
                    File dir = new File(Const.getRootPath(getActivity())+ "Backup/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Uses the first value among PCU serial, ACU main serial and ACU main model
                    // that is non-null, non-empty and not a single space, else "non". For example,
                    // with PCU serial " " and ACU main serial "X1", serialStr is "X1".
                    String serialStr = "non";
                    String PCUSerial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
                    String ACUMainSerial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
                    String ACUMainModel = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
                    if(PCUSerial != null && PCUSerial.isEmpty() == false && PCUSerial.equals(" ") == false){
                        serialStr = PCUSerial;
                    } else if(ACUMainSerial != null && ACUMainSerial.isEmpty() == false && ACUMainSerial.equals(" ") == false){
                        serialStr = ACUMainSerial;
                    }else if(ACUMainModel != null && ACUMainModel.isEmpty() == false && ACUMainModel.equals(" ") == false){
                        serialStr = ACUMainModel;
                    }
                    // Local date and time to the second, so two backups of the same unit get
                    // different names unless they finish within one second.
                    String dateStr = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new java.util.Date(System.currentTimeMillis()));
                    // For example, Backup_X1_<yyyyMMdd>_<HHmmss>.ibf; this name is also the base
                    // for the .rpt report saved later.
                    backupFileStr = "Backup_" + serialStr + "_" + dateStr + ".ibf";

                    new NetworkCommand(mContext, false, "") {
                        // Writes the downloaded body into the new .ibf file and reports the
                        // outcome as a "return" boolean in its data Bundle.
                        @Override
                        public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                            File file = new File(Const.getRootPath(getActivity())+ "Backup/" + backupFileStr);
                            try {
                                boolean ret = Utils.writeFile(file, EntityUtils.toByteArray(entity), false);
                                Bundle data1 = new Bundle();
                                data1.putBoolean("return", ret);
                                // The result is returned in a Bundle. If an IOException occurs, no
                                // data is set and the save counts as failed.
                                setData(data1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.setOnSuccessListener(new OnSuccessListener() {
                        // A missing Bundle reads as false, so a write that threw counts as a
                        // failed save.
                        @Override
                        public void onSuccess(NetworkCommand command, Bundle data) {
                            boolean ret = data != null && data.getBoolean("return");
                            if (ret) {
                                // The report name comes from the server's own download name, not
                                // from backupFileStr. The text after the last "filename=" goes
                                // through Utils.fileNameCutExtension and becomes
                                // /files/<result>.rpt.
                                Header[] headers = response.getHeaders("Content-Disposition");
                                // With no Content-Disposition header, no further step runs and the
                                // downloading popup is left as it is.
                                if (headers.length > 0) {
                                    String[] values = headers[0].getValue().split("filename=");
                                    String fileNameStr = values[values.length - 1];
                                    Log.d("backuplog", "filename : " + fileNameStr);
                                    rptURLStr = "/files/" + Utils.fileNameCutExtension(fileNameStr) + ".rpt";
                                    requestRPTFile();
                                }
                            } else {
                                // The save step reported false or no data, so the user sees the
                                // save-failed error.
                                customPopup.hideDialog();
                                customPopup = new CusPopupDialog(mContext,
                                                        getResources().getString(R.string.ERRORTITLE),
                                                        getResources().getString(R.string.FILESAVEFAILEDMESSAGE),
                                                        "OK", new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customPopup.hideDialog();
                                                            }
                                                        });
                            }
                        }
                    }).start();
                } else {
                    // Shown when the response was null or not a force_download body.
                    customPopup.hideDialog();
                    customPopup = new CusPopupDialog(mContext,
                            getResources().getString(R.string.ERRORTITLE),
                            getResources().getString(R.string.FILESAVEFAILEDMESSAGE),
                            "OK", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customPopup.hideDialog();
                                }
                            });
                }
            }
        });
        command.start();
    }
    
    /**
     * Second step of an Android backup: downloads the report at rptURLStr and saves it next to the
     * backup. It does nothing when rptURLStr is null or empty.
     */
    private void requestRPTFile() {
        if(rptURLStr!=null && rptURLStr.isEmpty()==false){
            NetworkCommand command = new NetworkCommand(mContext, false, "") {
                @Override
                public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                    String urlStr = "http://" + PrefUtil.getString(mContext, PREFKEY.ConnectIP) + rptURLStr;
                    Log.d("backuplog",urlStr);
                    // The report request passes null headers, so no session cookie is sent with
                    // it.
                    HttpResponse res = NetworkUtils.get(urlStr, null);
                    setObject(res);
                }
            };
            command.setOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(NetworkCommand command, Bundle data) {
                    // Held as final so the nested save command can read its entity.
                    final HttpResponse response = (HttpResponse)command.getObject();
                    new NetworkCommand(mContext, false, "") {
                        @Override
                        public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                            HttpEntity entity = response.getEntity();
                            // The report is saved under backupFileStr's base name with .rpt, so
                            // the viewer, which swaps the extension of a listed .ibf name, finds
                            // it.
                            String pathStr = Const.getRootPath(getActivity())+ "Backup/" + Utils.fileNameCutExtension(backupFileStr) + ".rpt";
                            File file = new File(pathStr);
                            try {
	                            boolean ret = Utils.writeFile(file, EntityUtils.toByteArray(entity), false);
	                            Bundle data1 = new Bundle();
	                            data1.putBoolean("return", ret);
	                            setData(data1);
							} catch (IOException e) {
								e.printStackTrace();
							}
                        }
                    }.setOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(NetworkCommand command, Bundle data) {
                            // As with the backup file, a missing Bundle counts as a failed save.
                            boolean ret = data != null && data.getBoolean("return");
                            if (ret) {
                                customPopup.hideDialog();
                                customPopup = new CusPopupDialog(mContext,
                                                        "",
                                                        getResources().getString(R.string.FILESAVESUCCESSMESSAGE),
                                                        "OK", new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customPopup.hideDialog();
                                                            }
                                                        });
                                // The folder is rescanned only after the report is saved, so the
                                // new .ibf first appears in the list at this point.
                                getBackupFile();
                            } else {
                                // The .ibf file is already on disk here, but the user is shown the
                                // save-failed error and the list is not rescanned.
                                customPopup.hideDialog();
                                customPopup = new CusPopupDialog(mContext,
                                                    getResources().getString(R.string.ERRORTITLE),
                                                    getResources().getString(R.string.FILESAVEFAILEDMESSAGE),
                                                    "OK", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customPopup.hideDialog();
                                                        }
                                                    });
                            }
                        }
                    }).start();
                }
            }).start();
        }
    }
    
    /**
     * Sends the selected backup file to the unit as three multipart parts: the rdo_target value, a
     * JSON text with function OPEN_BF_, and the file bytes under their own name. The reply body is
     * handed on as a String.
     */
    private void uploadBackupFile() {
        NetworkCommand command = new NetworkCommand(mContext, false, "") {
            @Override
            public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                String sidStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SessionID);
                ArrayList<MultipartBody> body = new ArrayList<MultipartBody>();
                try {
                    Properties header = new Properties();
                    header.setProperty("Cookie", "sid=" + sidStr + "; ctr_t=99");
                    MultipartBody multipartBody1 = new MultipartBody();
                    multipartBody1.setPartName("rdo_target");
                    multipartBody1.setPartBody(new StringBody("javascript:ACU_PC.PC", Charset.forName("UTF-8")));
                    body.add(multipartBody1);
                    MultipartBody multipartBody2 = new MultipartBody();
                    multipartBody2.setPartName("hid_paramOpenJson");
                    multipartBody2.setPartBody(new StringBody("{\"O_\":\"A\",\"V_\":1,\"S_\":" + sidStr + ",\"F_\":\"OPEN_BF_\"}", Charset.forName("UTF-8")));
                    body.add(multipartBody2);
                    MultipartBody multipartBody3 = new MultipartBody();
                    multipartBody3.setPartName("file_param");
                    // The selection is read again here, so this uses whatever entry is selected at
                    // upload time.
                    File file = new File(Const.getRootPath(getActivity())+ "Backup/" + listAdapter.getSelectedFileName());
                    byte[] fileData = null;
                    fileData = Utils.readFile(file);
                    multipartBody3.setPartBody(new ByteArrayBody(fileData, listAdapter.getSelectedFileName()));
                    body.add(multipartBody3);
                    String urlStr = "http://" + PrefUtil.getString(mContext, PREFKEY.ConnectIP)
                            + getResources().getString(R.string.RESTORE_URL);
                    // A null response becomes a NetworkErrorException, like an IOException below.
                    HttpResponse res = NetworkUtils.post(urlStr, header, null, body);
                    if (res == null) {
                        throw new NetworkErrorException("no response");
                    }
                    setObject(EntityUtils.toString(res.getEntity()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (org.apache.http.ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException is rethrown as a NetworkErrorException; the other two
                    // exceptions are only logged.
                    throw new NetworkErrorException(e);
                }
            }
        };
        command.setOnSuccessListener(new OnSuccessListener() {
            // Removes upper-case HTML, HEAD and BODY tags around the reply before parsing it;
            // replaceAll is case-sensitive, so lower-case tags stay. For example,
            // "<HTML><BODY>{...}</BODY></HTML>" becomes "{...}".
            @Override
            public void onSuccess(NetworkCommand command, Bundle data) {
                String response = ((String)command.getObject()).replaceAll("<HTML>", "")
                        .replaceAll("</HTML>", "").replaceAll("<HEAD>", "").replaceAll("</HEAD>", "")
                        .replaceAll("<BODY>", "").replaceAll("</BODY>", "");
                try {
                    JSONObject json = new JSONObject(response);
                    // The unit must echo F_ as OPEN_BF_ before the restore is started; any other
                    // valid JSON reply shows the restore-failed popup.
                    if (json.has("F_") && json.getString("F_").equals("OPEN_BF_")) {
                        restoreStart();
                    } else {
                        customPopup.hideDialog();
                        customPopup = new CusPopupDialog(mContext,
                                                getResources().getString(R.string.ERRORTITLE),
                                                getResources().getString(R.string.RESTOREFAILEDMESSAGE), "OK",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        customPopup.hideDialog();
                                                    }
                                                });
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON after stripping uses the same restore-failed
                    // popup.
                    e.printStackTrace();
                    showRestoreFailedPopup();
                }
            }
        }).setOnFailListener(new OnFailListener() {
            // Network failures during the upload end the flow with the restore-failed popup.
            @Override
            public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                customPopup.hideDialog();
                customPopup = new CusPopupDialog(mContext,
                                                getResources().getString(R.string.ERRORTITLE),
                                                getResources().getString(R.string.RESTOREFAILEDMESSAGE), "OK",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        customPopup.hideDialog();
                                                    }
                                                });
            }
        }).start();
    }

    /**
     * Last step of an Android restore: posts a JSON body with function BF______ and P1_.F set to
     * RESTORE_START. A matching reply swaps in the restoring popup, and onAlertView shows success
     * later while isRestore is true.
     */
    protected void restoreStart() {
        NetworkCommand command = new NetworkCommand(mContext, false, "") {
            @Override
            public void doAction(Bundle b) throws NetworkErrorException, JSONException {
                String sidStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SessionID);
                Properties header = new Properties();
                header.setProperty("Connection", "keep-live");
                header.setProperty("Keep-Alive", "300");
                header.setProperty("Content-Type", "application/json");
                header.setProperty("Cookie", "sid=" + sidStr + "; ctr_t=99");
                String urlStr = "http://" + PrefUtil.getString(mContext, PREFKEY.ConnectIP)
                        + getResources().getString(R.string.RESTORE_START_URL);
                // The session ID goes into S_ as well as into the cookie.
                String body = "{\"O_\":\"A\",\"V_\":1,\"S_\":" + sidStr + ",\"F_\":\"BF______\",\"P1_\":{\"F\":\"RESTORE_START\"}}";
                HttpResponse res = null;
                // Here the body is a plain string and the multipart list is null, the reverse of
                // the upload calls.
                res = NetworkUtils.post(urlStr, header, body, null);
                if (res == null) {
                    throw new NetworkErrorException("no response");
                }
                // Stays empty if the body cannot be read; the empty text then fails JSON parsing
                // and shows the restore-failed popup.
                String resStr = "";
                try {
                    resStr = EntityUtils.toString(res.getEntity());
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                setObject(resStr);
            }
        };
        command.setOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(NetworkCommand command, Bundle data) {
                // Same tag stripping as in uploadBackupFile, before the reply is parsed.
                String response = ((String)command.getObject())
                        .replaceAll("<HTML>", "")
                        .replaceAll("</HTML>", "")
                        .replaceAll("<HEAD>", "")
                        .replaceAll("</HEAD>", "")
                        .replaceAll("<BODY>", "")
                        .replaceAll("</BODY>", "");
                try {
                    JSONObject json = new JSONObject(response);
                    // Success means P1_ is an object whose F is exactly RESTORE_START. A missing
                    // or non-string F throws JSONException and goes to the catch.
                    if (json.has("P1_")) {
                        // getJSONObject and getString throw rather than return null, so F is never
                        // null here.
                        String F = json.getJSONObject("P1_").getString("F");
                        if (F.equals("RESTORE_START")) {
                            customPopup.hideDialog();
                            customPopup = new CusPopupDialog(mContext,
                                                getResources().getString(R.string.RESTORINGMESSAGE), true);
                        }
                        else {
                            // P1_ is present but reports a different F.
                            customPopup.hideDialog();
                            customPopup = new CusPopupDialog(mContext,
                                                    getResources().getString(R.string.ERRORTITLE),
                                                    getResources().getString(R.string.RESTOREFAILEDMESSAGE), "OK",
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customPopup.hideDialog();
                                                        }
                                                    });
                        }
                    }
                    else {
                        // Replies without P1_ are treated as a failed start.
                        customPopup.hideDialog();
                        customPopup = new CusPopupDialog(mContext,
                                                getResources().getString(R.string.ERRORTITLE),
                                                getResources().getString(R.string.RESTOREFAILEDMESSAGE), "OK",
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        customPopup.hideDialog();
                                                    }
                                                });
                    }
                }
                catch (JSONException e) {
                    // Shows the same restore-failed popup as the explicit failure branches.
                    e.printStackTrace();
                    showRestoreFailedPopup();
                }
            }
        }).setOnFailListener(new OnFailListener() {
            @Override
            public void onFail(NetworkCommand command, int errorCode, String ErrorMessage) {
                customPopup.hideDialog();
                customPopup = new CusPopupDialog(mContext,
                                        getResources().getString(R.string.ERRORTITLE),
                                        getResources().getString(R.string.RESTOREFAILEDMESSAGE), "OK",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                customPopup.hideDialog();
                                            }
                                        });
            }
        }).start();
    }
    
    /**
     * Shared restore-failed dialog used by the first restore request's failure and by JSON parse
     * errors; its OK button only dismisses it.
     */
    private void showRestoreFailedPopup() {
        customPopup.hideDialog();
        customPopup = new CusPopupDialog(mContext,
                                getResources().getString(R.string.ERRORTITLE),
                                getResources().getString(R.string.RESTOREFAILEDMESSAGE), "OK",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customPopup.hideDialog();
                                    }
                                });
    }

    /**
     * Row model: the bare file name, with no folder, and whether it is the selected one. Code that
     * opens the file joins the name to the Backup folder.
     */
    public class BackupListItemObject {
        public boolean                           isSelect;
        public String                            fileName;
    }

    /**
     * Reads the fragment's listArr directly instead of keeping its own copy.
     */
    private class BackupListAdapter extends BaseAdapter {

        // always shows at least four rows, padding with empty ones
        @Override
        public int getCount() {
            // With two files this gives 4 rows; with six it gives 6.
            return Math.max(listArr.size(), 4);
        }

        /**
         * Padding rows get null, which getView passes on to setData.
         */
        @Override
        public Object getItem(int position) {
            return position < listArr.size() ? listArr.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views are cast without a check; this holds because getView only creates
         * BackupListItem rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BackupListItem itemView = (BackupListItem)convertView;
            if (itemView == null) {
                itemView = new BackupListItem(mContext); 
                // The view-click listener is attached when a row is first created, padding rows
                // too: a recycled view keeps it for the file it shows later.
                itemView.setOnViewClickListener(new BackupListItem.BackupItemListener() {
                    // Shows the viewer and prefers the file's .rpt report, falling back to the
                    // .ibf file itself when no report exists.
                    @Override
                    public void onViewClicked(String fileName) {
                        showViewContainer(fileViewer);
                        // Resets the scroll so a new file opens at its top instead of where the
                        // last one was left.
                        txt_contents.scrollTo(0, 0);
                        fileName = Utils.fileNameCutExtension(fileName);
                        File file = new File(Const.getRootPath(getActivity())+ "Backup/" + fileName + ".rpt");
                        if (!file.exists()) {
                            file = new File(Const.getRootPath(getActivity())+ "Backup/" + fileName + ".ibf");
                        }
                        byte data[] = Utils.readFile(file);
                        // Decodes the bytes with the platform default charset.
                        txt_contents.setText(new String(data));
                    }
                });
            }
            // Binds every time, recycled rows included, so a row always shows the entry for its
            // current position.
            itemView.setData(position, (BackupListItemObject)getItem(position));
            return itemView;
        }

        /**
         * Called after any change to listArr or to an entry's isSelect.
         */
        public void reloadData() {
            this.notifyDataSetChanged();
        }

        /**
         * Returns the first selected entry's name, or null when none is selected or the list is
         * empty.
         */
        public String getSelectedFileName() {
            String name = null;
            for (BackupListItemObject item : listArr) {
                if (item.isSelect) {
                    name = item.fileName;
                    break;
                }
            }
            return name;
        }

    }
    
    /**
     * Public hook that shows the restore success popup only while an Android restore started here
     * is marked in isRestore; otherwise it does nothing.
     */
    public void onAlertView() {
        if (isRestore) {
            showRestoreSuccessPopup();
            isRestore = false;
        }
    }
    
    /**
     * Clears isRestore first, so a later onAlertView call does nothing until another Android
     * restore starts.
     */
    public void showRestoreSuccessPopup() {
        isRestore = false;
        customPopup.hideDialog();
        customPopup = new CusPopupDialog(mContext,
                                "",
                                getResources().getString(R.string.RESTORESUCCESSMESSAGE),
                                "OK", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customPopup.hideDialog();
                                    }
                                });
    }
    
}
