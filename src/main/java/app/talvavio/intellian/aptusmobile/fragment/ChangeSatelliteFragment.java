/*
 * Shows one satellite's parameters for viewing or editing and, on save, turns the edited values
 * into a queue of checksummed command strings for the antenna. The host supplies the received
 * record through settingSatinfoDatas and sets type before the fragment resumes. onResume then
 * chooses the buttons, fills the widgets in refreshData and locks or unlocks them through
 * setEditMode. While the user types, the text, spinner and checkbox callbacks validate input, keep
 * a working copy in editSatinfoData and color each field red when it differs from the received
 * record. Saving runs inputCheck, appends the commands to the shared message list in
 * AntennaMgr.Inst.dataMap, sends the first one if connected and leaves the screen, while popups
 * are requested by broadcast.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct.ACU_SPECIAL_MODEL_TYPE;
import com.talvavio.network.define.Struct.DISEQC_USED_TYPE;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.MPU_TYPE;
import com.talvavio.network.define.Struct.PowerValueType;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AListUtil;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static com.talvavio.network.define.LocalizeString.kFreqMax;
import static com.talvavio.network.define.LocalizeString.kFreqMin;
import static com.talvavio.network.define.LocalizeString.kNIDMax;
import static com.talvavio.network.define.LocalizeString.kNIDMin;
import static com.talvavio.network.define.LocalizeString.kSymbolMax;
import static com.talvavio.network.define.LocalizeString.kSymbolMin;
import static com.talvavio.util.AListUtil.contains;
import static com.talvavio.util.AListUtil.indexOf;
import static com.talvavio.util.AString.hexToIntString;
import static com.talvavio.util.AString.str2long;
import static com.talvavio.util.AUnitParser.parseFloat;
import static com.talvavio.util.AUnitParser.parseInt;

/**
 * The fragment is its own click, checkbox, spinner, text-watcher, editor-action and focus
 * listener, so each callback first branches on which widget fired it, comparing the widget to the
 * fields below by identity.
 */
public class ChangeSatelliteFragment extends Fragment implements OnClickListener, OnCheckedChangeListener, OnItemSelectedListener,
                    OnMyTextWatcherListener, OnEditorActionListener, OnFocusChangeListener {
    private static final String TAG = ChangeSatelliteFragment.class.getSimpleName();


    private Context mContext;

    /**
     * Received satellite record and the baseline that every color comparison and the save-time
     * change check measure against; it is set only through settingSatinfoDatas, and the callbacks
     * and refreshData dereference it, so it must be set before the view's listeners fire.
     */
    private SatInfo satinfoData;
    /**
     * Working record shown by refreshData; onTextChanged writes each accepted frequency, symbol
     * and NID string into it, with NIDs kept in the hexadecimal form the user typed.
     */
    private SatInfo editSatinfoData;

    /**
     * Public so the host can fill it; refreshData reads its Continent and Region entries for the
     * two labels and falls back to those literal words when either entry is absent.
     */
    public DataMap regionDic = new DataMap();

    /**
     * Text of the field just before the current edit, captured by beforeTextChanged; onTextChanged
     * writes it back to undo a keystroke that fails validation.
     */
    private String beforeText;

    private TextView continentLabel, regionLabel;
    private EditText nameTextField, longitudeTextField;
    private CheckBox auto1Button, auto2Button, v13Button, khz0Button, v18Button, khz22Button;
    private Spinner EWTextField, localTextField, verificationTextField, polarityTextField;
    private Button tapVertiButton, tapHorizButton, tapLowButton, tapHighButton;
    private EditText vlowFreqTextField, vhighFreqTextField, vlowSymbolTextField, vhighSymbolTextField, vlowNIDTextField, vhighNIDTextField;
    private EditText hlowFreqTextField, hhighFreqTextField, hlowSymbolTextField, hhighSymbolTextField, hlowNIDTextField, hhighNIDTextField;
    private Button cancelButton, changeButton, saveButton;

    /**
     * Option lists read from string-array resources in initView; the order of each list defines
     * the spinner positions that onItemSelected and refreshData compare and select.
     */
    private List<String> ewList, verificationList, polarityList;
    /**
     * Kept as a mutable ArrayList, unlike the fixed lists above, because refreshData clears,
     * refills and removes entries in place for some antenna models; it is the same list object
     * handed to adapterLocal.
     */
    private ArrayList<String> localArr;

    /**
     * Custom adapters whose text color onItemSelected changes before calling notifyDataSetChanged
     * to redraw the items.
     */
    private MyArrayAdapter<String> adapterEW, adapterLocal, adapterVerification, adapterPolatiry;

    /**
     * Set by the host before resume: 0 shows only the change button and keeps fields read-only, 1
     * shows only the save button and makes fields and power checkboxes editable, 2 shows neither
     * button and stays read-only.
     */
    public int type;
    public int index;
    /**
     * Current selections written into the outgoing record on save: verificationValue and
     * polarityValue are spinner positions, powerValue is the code built from the two checkbox
     * groups.
     */
    private int verificationValue, powerValue,polarityValue;

    /**
     * Row holding the polarity spinner; its visibility depends on the antenna model and is set
     * both in initView and refreshData.
     */
    private LinearLayout ll_Polarity;

    /**
     * Creates the fragment and stores the caller's context; the satellite record and the type are
     * supplied afterwards through settingSatinfoDatas and the public fields.
     */
    public static ChangeSatelliteFragment newInstance(Context ctx) {
        ChangeSatelliteFragment f = new ChangeSatelliteFragment();
        f.mContext = ctx;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.w(TAG, "onCreateView()");


        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.pop_change_satellite, container, false);

        // initView looks up every widget, registers listeners and reads the antenna model from the
        // shared data map, so that model entry has to exist before the view is created.
        initView(v);

        // Clicking vertical and then low leaves the vertical low-band trio visible: during the
        // first click no band is selected yet, so tapClick shows nothing, and the second click
        // finds vertical selected and shows vlowFreq, vlowSymbol and vlowNID.
        tapVertiButton.performClick();
        tapLowButton.performClick();

        return v;
    }

    @Override
    public void onResume() {
        ULog.w(TAG, "onResume()");
        super.onResume();


        // Button visibility follows type; any other value leaves both buttons as the layout
        // defined them.
        if (type==0) {
            changeButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else if (type==1) {
            changeButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        } else if (type==2) {
            changeButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }

        // Fields are filled first because setText fires the text watchers, which color the fields;
        // setEditMode runs afterwards and resets those colors together with the enabled state, and
        // it walks getView(), which only exists after onCreateView.
        refreshData();


        // Types 0 and 2 lock every field; type 1 unlocks them, subject to the DiSEqC rule for
        // high-band fields inside setEditMode.
        if (type==0 || type==2) setEditMode(false, null);
        else if (type==1) setEditMode(true, null);
    }

    //////////////////////////////////////////////////////////////////////
    // MyCallback

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed, closing the soft keyboard and clearing focus; every
        // other action returns false so the default handling runs.
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                Util.closeSoftkeyAndClearFocus(getActivity());
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // Saving is refused unless the antenna reports setup mode; the error popup is
                // shown and nothing is queued, sent or closed.
                if (!AntennaMgr.Inst.isAntSetupMode()) {
                    showErrorPopup(R.string.NOSETUPMODEMESSAGE);
                    break;
                }
                // inputCheck shows its own popup for the first bad field and returns false, in
                // which case the screen stays open with the typed values.
                if (inputCheck()) {


                    // Read up front because the model decides which values the spare
                    // satellite-info command carries.
                    MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);


                    // 예외처리 인풋 체크.
                    SatInfo si = new SatInfo();
                    // The new record keeps the received index so every command addresses the same
                    // satellite slot; NIDs typed in hex are turned back into decimal strings, the
                    // form the received record holds, so equals can compare the two records.
                    si.index = satinfoData.index;
                    si.name = nameTextField.getText().toString();
                    si.longitude = longitudeTextField.getText().toString();
                    // Only the first character of the spinner label is kept, giving the letter
                    // that the command builder below maps to 0 for E or 1 for W.
                    si.EW = ((String)EWTextField.getSelectedItem()).substring(0, 1);
                    si.local = (String)localTextField.getSelectedItem();
                    si.verification = String.valueOf(verificationValue);
                    si.polarity = String.valueOf(polarityValue);
                    si.vlowfreq = vlowFreqTextField.getText().toString();
                    si.vlowsymbol = vlowSymbolTextField.getText().toString();
                    si.vlownid = AString.hexToIntString(vlowNIDTextField.getText().toString());
                    si.vhighfreq = vhighFreqTextField.getText().toString();
                    si.vhighsymbol = vhighSymbolTextField.getText().toString();
                    si.vhighnid = AString.hexToIntString(vhighNIDTextField.getText().toString());

                    si.hlowfreq = hlowFreqTextField.getText().toString();
                    si.hlowsymbol = hlowSymbolTextField.getText().toString();
                    si.hlownid = AString.hexToIntString(hlowNIDTextField.getText().toString());
                    si.hhighfreq = hhighFreqTextField.getText().toString();
                    si.hhighsymbol = hhighSymbolTextField.getText().toString();
                    si.hhighnid = AString.hexToIntString(hhighNIDTextField.getText().toString());

                    // powerValue is the code last set by onCheckedChanged or refreshData, sent as
                    // the power type field of both TR-info commands.
                    si.powertype = String.valueOf(powerValue);


                    // When nothing differs from the received record no commands are added, but any
                    // messages already queued are still sent below and the screen still closes.
                    if (!satinfoData.equals(si)) {
                        //재부팅 + 데이터 수신.
                        List<String> msgArr = new ArrayList<String>();

                        // 셋업모드 확인.
                        boolean isAddedSetupPacket = false;
                        // A setup-mode command heads the queue only when the antenna is not in
                        // setup mode, and isAddedSetupPacket then makes sure the restart is queued
                        // too; every command is its braced text followed by the checksum of that
                        // text.
                        if (!AntennaMgr.Inst.isAntSetupMode()) {
                            String setupStr = String.format("{%s}", UIF.UIF_OP_SETUP.code);
                            setupStr = setupStr + AString.checkSum(setupStr);
                            msgArr.add(setupStr);
                            isAddedSetupPacket = true;
                        }


                        // Longitude is sent as an integer in hundredths of a degree, for example
                        // "28.50" becomes 2850; the int cast drops anything finer.
                        String longitudeStr = String.valueOf((int) (parseFloat(si.longitude) * 100));
                        String ewStr = "";

                        // East is encoded as 0 and west as 1; any other letter leaves the field
                        // empty in the command.
                        if (si.EW.equals("E")) {
                            ewStr = "0";
                        } else if (si.EW.equals("W")) {
                            ewStr = "1";
                        }

                        String tmpStr;

                        // Both satellite-info commands are opened without a closing brace, because
                        // the two name numbers are appended below before the brace is closed.
                        String eiStr = String.format("{%s %d %s %s %s %s %s %s", UIF.UIF_EDIT_SAT_INFO.code,
                                si.index, longitudeStr, ewStr, si.vlownid, si.hlownid, si.vhighnid, si.hhighnid);
                        String euStr;

                        // For these three models the spare command carries the polarity and local
                        // values in the two slots where the other models repeat longitude and
                        // east/west.
                        if (mType == MODEL_TYPES.MODEL_SERIES_BW2 || mType == MODEL_TYPES.MODEL_SERIES_T2W2 || mType == MODEL_TYPES.MODEL_SERIES_S80) {
                            //익스펜드 사용
                            euStr = String.format("{%s %d %s %s %s %s %s %s", UIF.UIF_EDIT_SAT_INFO_SPARE.code,
                                    si.index, si.polarity, si.local, si.vlownid, si.hlownid, si.vhighnid, si.hhighnid);
                        }
                        else {
                            // The other models send the same longitude and east/west pair in the
                            // spare command as in the main one, with the same four NIDs after
                            // them.
                            euStr = String.format("{%s %d %s %s %s %s %s %s", UIF.UIF_EDIT_SAT_INFO_SPARE.code,
                                    si.index, longitudeStr, ewStr, si.vlownid, si.hlownid, si.vhighnid, si.hhighnid);

                        }

                        // 이름 문제.
                        int len = si.name.length();

                        // The name, at most eight ASCII characters as onTextChanged enforces, is
                        // packed as two numbers through str2long: "SAT_ABCD" becomes the numbers
                        // for "SAT_" and "ABCD", while a name of four characters or fewer such as
                        // "ABC" is sent as its number followed by 0.
                        if (len > 4) {
                            tmpStr = si.name.substring(0, 4);
                            String nameStr = String.format("%d", str2long(tmpStr));

                            eiStr = String.format("%s %s", eiStr, String.format("%d", str2long(tmpStr)));
                            euStr = String.format("%s %s", euStr, String.format("%d", str2long(tmpStr)));

                            // The second part is everything after the fourth character, so for an
                            // eight-character name it is exactly four characters.
                            tmpStr = si.name.substring(4);
                            nameStr = String.format("%s %d}", nameStr, str2long(tmpStr));

                            eiStr = String.format("%s %s}", eiStr, String.format("%d", str2long(tmpStr)));
                            euStr = String.format("%s %s}", euStr, String.format("%d", str2long(tmpStr)));
                        } else {
                            String nameStr = String.format("%d 0}", str2long(si.name));

                            eiStr = String.format("%s %s 0}", eiStr, String.format("%d", str2long(si.name)));
                            euStr = String.format("%s %s 0}", euStr, String.format("%d", str2long(si.name)));
                        }

                        // The checksum covers the complete braced text, so it can only be appended
                        // after the name numbers and the closing brace are in place.
                        eiStr += AString.checkSum(eiStr);
                        euStr += AString.checkSum(euStr);

                        msgArr.add(eiStr);
                        msgArr.add(euStr);


                        // Carries the index, the four frequencies and the four symbol rates, each
                        // group in vertical-low, horizontal-low, vertical-high, horizontal-high
                        // order, then verification and power type.
                        String etStr = String.format("{%s %d %s %s %s %s %s %s %s %s %s %s}",
                                UIF.UIF_EDIT_TR_INFO.code, si.index,
                                si.vlowfreq, si.hlowfreq, si.vhighfreq, si.hhighfreq,
                                si.vlowsymbol, si.hlowsymbol, si.vhighsymbol, si.hhighsymbol,
                                si.verification, si.powertype);

                        etStr += AString.checkSum(etStr);
                        msgArr.add(etStr);

                        // The spare TR-info command repeats exactly the same values under the
                        // spare code, with its own checksum.
                        String euStr2 = String.format("{%s %d %s %s %s %s %s %s %s %s %s %s}",
                                UIF.UIF_EDIT_TR_INFO_SPARE.code, si.index,
                                si.vlowfreq, si.hlowfreq, si.vhighfreq, si.hhighfreq,
                                si.vlowsymbol, si.hlowsymbol, si.vhighsymbol, si.hhighsymbol,
                                si.verification, si.powertype);

                        euStr2 += AString.checkSum(euStr2);
                        msgArr.add(euStr2);


                        // 재부팅.
                        if (AntennaMgr.Inst.isAntSetupMode() || isAddedSetupPacket) {
                            // The restart is queued after all edit commands; it is added when the
                            // antenna is in setup mode or when this save queued the setup command
                            // itself.
                            String orStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
                            orStr = orStr + AString.checkSum(orStr);
                            msgArr.add(orStr);
                        }

                        //안테나 데이터 수신.
                        String qaStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code, MPU_TYPE.MPU_ALL.ordinal());
                        // The request for all antenna information goes last, so the satellite is
                        // read back only after the edit commands, and the restart when queued,
                        // have gone out.
                        qaStr = qaStr + AString.checkSum(qaStr);
                        msgArr.add(qaStr);

                        //리스트 제거.

                        List<String> keyArr = Arrays.asList(UIF.UIF_SEND_SAT_INFO.code, UIF.UIF_SEND_SAT_INFO_SPARE.code,
                                UIF.UIF_SEND_TR_INFO.code, UIF.UIF_SEND_TR_INFO_SPARE.code);

                        // The cached satellite and TR entries for this index are dropped from each
                        // of the four received lists so they are rebuilt from the read-back; each
                        // list is copied, the first row whose first element parses to the index is
                        // removed, and the copy replaces the stored list.
                        for (String keyStr : keyArr) {
                            if (AntennaMgr.Inst.dataMap.hasValue(keyStr)) {

                                List<List> sArr = new ArrayList<List>(AntennaMgr.Inst.dataMap.listValue(keyStr, List.class));

                                for (List<String> tmpArr : sArr) {
                                    if (parseInt(tmpArr.get(0)) == si.index) {
                                        // Breaking right after the removal keeps the for-each
                                        // iterator from advancing over a modified list, which
                                        // could throw ConcurrentModificationException.
                                        sArr.remove(tmpArr);
                                        AntennaMgr.Inst.dataMap.put(keyStr, sArr);
                                        break;
                                    }
                                }
                            }
                        }


                        // New commands go behind any still queued from earlier edits, and
                        // Messages_Count is set to the full queue length, which the progress text
                        // shows as the total.
                        if (AntennaMgr.Inst.dataMap.hasValue(KEY.Messages)) {
                            List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
                            tmpArr.addAll(msgArr);

                            AntennaMgr.Inst.dataMap.put(KEY.Messages, tmpArr);
                            AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, tmpArr.size());
                        } else {
                            AntennaMgr.Inst.dataMap.put(KEY.Messages, msgArr);
                            AntennaMgr.Inst.dataMap.put(KEY.Messages_Count, msgArr.size());
                        }
                    }
                    if (AntennaMgr.Inst.dataMap.hasValue(KEY.Messages)) {
                        AntennaMgr.Inst.dataMap.put("", KEY.Edit_Message);


                        // Without a connection the commands remain queued and the screen still
                        // closes below.
                        if (AntennaMgr.Inst.isConnected()) {
                            AntennaMgr.isSetupMode = true;
                            AntennaMgr.isRestartOP = false;
                            hidePopup();
                            // The progress text is the loading message followed by "1/N" with N
                            // taken from Messages_Count; a fresh queue in setup mode holds two
                            // satellite-info, two TR-info, the restart and the info request,
                            // giving "1/6".
                            String msgStr = String.format("%s\n1/%d", getResources().getString(R.string.LOADINGSATELLITEMESSAGE), AntennaMgr.Inst.dataMap.intValue(KEY.Messages_Count));
                            showProgress(msgStr);


                            List<String> msgArr = AntennaMgr.Inst.dataMap.listValue(KEY.Messages, String.class);
                            ALog.v(TAG, "msg : " + msgArr.get(0));
                            // Only the first queued command is sent from here, and it is also
                            // stored under Edit_Message.
                            AntennaMgr.Inst.sendMessage(msgArr.get(0));
                            AntennaMgr.Inst.dataMap.put(KEY.Edit_Message, msgArr.get(0));
                        }
                    }

                    // Reached for every save that passed inputCheck, whether or not anything was
                    // queued or sent.
                    getActivity().onBackPressed();
                }
                break;
            // The four tab buttons share one handler that switches which trio of frequency, symbol
            // and NID fields is visible.
            case R.id.tapVertiButton:
            case R.id.tapHorizButton:
            case R.id.tapLowButton:
            case R.id.tapHighButton:
                tapClick(v.getId());
                break;
            case R.id.changeButton:
                if (AntennaMgr.Inst.isConnected())
                {
                    // Asks the antenna to select the satellite numbered by the manager's
                    // blindView_tag with a trailing 0 argument, checksummed like the other
                    // commands; the isSatInfo flag below is cleared even when not connected.
                    String msgStr = String.format("{%s %d 0}", UIF.UIF_SELECT_TR_SAT.code, AntennaMgr.Inst.blindView_tag);
                    msgStr += AString.checkSum(msgStr);
                    AntennaMgr.Inst.sendMessage(msgStr);
                }

                AntennaMgr.isSatInfo = false;
                break;
            // Cancel leaves through the activity's back handling without touching the message
            // queue.
            case R.id.cancelButton:
                getActivity().onBackPressed();
                break;

        }
    }

    /**
     * The six checkboxes work as two radio-like groups: auto1, 13V and 18V form the first choice,
     * auto2, 0kHz and 22kHz the second. Unchecking the last checked box of a group checks it
     * again, so a group cannot be emptied by the user.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only type 1 enforces exclusivity and recomputes powerValue; in the other types the
            // boxes are disabled and refreshData sets powerValue directly.
            if (type==1) {
                PowerValueType firstIndex = null, secondIndex = null;

                // Both groups' current states are read first, so a click in one group keeps the
                // other group's existing choice when the code is computed.
                if (auto1Button.isChecked()) firstIndex = PowerValueType.PowerValueTypeAuto1;
                else if (v13Button.isChecked()) firstIndex = PowerValueType.PowerValueType13V;
                else if (v18Button.isChecked()) firstIndex = PowerValueType.PowerValueType18V;

                if (auto2Button.isChecked()) secondIndex = PowerValueType.PowerValueTypeAuto2;
                else if (khz0Button.isChecked()) secondIndex = PowerValueType.PowerValueType0Khz;
                else if (khz22Button.isChecked()) secondIndex = PowerValueType.PowerValueType22Khz;

                if (buttonView==auto1Button) {
                    firstIndex = PowerValueType.PowerValueTypeAuto1;
                    // silentSetCheck flips the boxes with the listener detached, so these changes
                    // do not call back into this method.
                    silentSetCheck(auto1Button, true);
                    silentSetCheck(v13Button, false);
                    silentSetCheck(v18Button, false);
                } else if (buttonView==auto2Button) {
                    secondIndex = PowerValueType.PowerValueTypeAuto2;
                    silentSetCheck(auto2Button, true);
                    silentSetCheck(khz0Button, false);
                    silentSetCheck(khz22Button, false);
                } else if (buttonView==v13Button) {
                    firstIndex = PowerValueType.PowerValueType13V;
                    silentSetCheck(auto1Button, false);
                    silentSetCheck(v13Button, true);
                    silentSetCheck(v18Button, false);
                } else if (buttonView==khz0Button) {
                    secondIndex = PowerValueType.PowerValueType0Khz;
                    silentSetCheck(auto2Button, false);
                    silentSetCheck(khz0Button, true);
                    silentSetCheck(khz22Button, false);
                } else if (buttonView==v18Button) {
                    firstIndex = PowerValueType.PowerValueType18V;
                    silentSetCheck(auto1Button, false);
                    silentSetCheck(v13Button, false);
                    silentSetCheck(v18Button, true);
                } else if (buttonView==khz22Button) {
                    secondIndex = PowerValueType.PowerValueType22Khz;
                    silentSetCheck(auto2Button, false);
                    silentSetCheck(khz0Button, false);
                    silentSetCheck(khz22Button, true);
                }

                // The code is the sum of both choices: auto1 adds 0, 13V adds 1, 18V adds 2, auto2
                // adds 0, 0kHz adds 4, 22kHz adds 8; for example 18V with 0kHz gives 6. If either
                // group has no selection powerValue keeps its previous value.
                if (firstIndex == PowerValueType.PowerValueTypeAuto1 && secondIndex == PowerValueType.PowerValueTypeAuto2) {
                    powerValue = 0;
                } else if (firstIndex == PowerValueType.PowerValueType13V && secondIndex == PowerValueType.PowerValueTypeAuto2) {
                    powerValue = 1;
                } else if (firstIndex == PowerValueType.PowerValueType18V && secondIndex == PowerValueType.PowerValueTypeAuto2) {
                    powerValue = 2;
                } else if (firstIndex == PowerValueType.PowerValueTypeAuto1 && secondIndex == PowerValueType.PowerValueType0Khz) {
                    powerValue = 4;
                } else if (firstIndex == PowerValueType.PowerValueType13V && secondIndex == PowerValueType.PowerValueType0Khz) {
                    powerValue = 5;
                } else if (firstIndex == PowerValueType.PowerValueType18V && secondIndex == PowerValueType.PowerValueType0Khz) {
                    powerValue = 6;
                } else if (firstIndex == PowerValueType.PowerValueTypeAuto1 && secondIndex == PowerValueType.PowerValueType22Khz) {
                    powerValue = 8;
                } else if (firstIndex == PowerValueType.PowerValueType13V && secondIndex == PowerValueType.PowerValueType22Khz) {
                    powerValue = 9;
                } else if (firstIndex == PowerValueType.PowerValueType18V && secondIndex == PowerValueType.PowerValueType22Khz) {
                    powerValue = 10;
                }
            }
        } else {
            // 그룹의 체크가 모두 해제되면 다시 체크해서 항상 하나는 선택된 상태로 유지.
            if (buttonView==auto1Button || buttonView==v13Button || buttonView==v18Button) {
                // setChecked(true) runs this method again on the checked branch, which in type 1
                // also recomputes powerValue.
                if (auto1Button.isChecked() == false && v13Button.isChecked() == false && v18Button.isChecked() == false) buttonView.setChecked(true);
            } else {
                if (auto2Button.isChecked() == false && khz0Button.isChecked() == false && khz22Button.isChecked() == false) buttonView.setChecked(true);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner shows black text when the selection equals the received value and red when
        // it differs; the cast relies on every spinner wired to this listener using
        // MyArrayAdapter.
        MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) parent.getAdapter();


        if (parent==EWTextField) {
            ALog.d(TAG, "satintoData.EW : " + satinfoData.EW);
            // The whole label is compared with the received EW value, whereas save sends only its
            // first letter.
            if (ewList.get(parent.getSelectedItemPosition()).equals(satinfoData.EW)) {
                adapter.setTextColor(R.color.color_black);
            } else {
                adapter.setTextColor(R.color.color_red);
            }
        } else if (parent==localTextField) {
            ALog.d(TAG, "satinfoData.local : " + satinfoData.local);
            // When the received local value is not in the current list, for example after
            // refreshData removed "9750" for some models, the text is drawn transparent.
            if (contains(localArr, String.valueOf(satinfoData.local)) == false) {
                adapter.setTextColor(R.color.color_transparent);
            } else {
                // Otherwise the selected entry's text is compared with the received local value.
                if (localArr.get(localTextField.getSelectedItemPosition()).equals(satinfoData.local)) {
                    adapter.setTextColor(R.color.color_black);
                } else {
                    adapter.setTextColor(R.color.color_red);
                }
            }
        }

        else if (parent==verificationTextField) {
            // The position itself is the verification code, so VerificationArray must list the
            // labels in the order of codes 0 to 3 that refreshData selects by text.
            verificationValue = position;
            if (parent.getSelectedItemPosition() == parseInt(satinfoData.verification)) {
                adapter.setTextColor(R.color.color_black);
            } else {
                adapter.setTextColor(R.color.color_red);
            }
        }

        else if (parent==polarityTextField) {
            // Polarity likewise uses the position as its value, matching refreshData, which
            // selects the stored number as a position directly.
            polarityValue = position;
            if (polarityTextField.getSelectedItemPosition() == parseInt(satinfoData.polarity)) {
                adapter.setTextColor(R.color.color_black);
            } else {
                adapter.setTextColor(R.color.color_red);
            }
        }





        // Redraws the items so the new text color takes effect.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /////////////////////////////////////////////////////////////////////
    // MyTextWatcher


    @Override
    public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
        // Validates each edit: rejected text is replaced by beforeText, the cursor moved to the
        // end and an error popup shown. setText fires the watchers again, so restored or rewritten
        // text passes through here once more and is colored then.
        String candidateString = s.toString();

        if (ed==nameTextField) {
            // The name must be ASCII only and at most eight characters, matching the two
            // four-character parts the save path packs.
            if (Pattern.matches("\\p{ASCII}*", candidateString) == false) {
                ed.setText(beforeText);
                ed.setSelection(ed.getText().length());
                showErrorPopup(R.string.INPUTASCIINAMEMESSAGE);
            } else if (candidateString.length() > 8) {
                ed.setText(beforeText);
                ed.setSelection(ed.getText().length());
                showErrorPopup(R.string.INPUTSATNAMELENGTHMESSAGE);
            } else if (candidateString.contains(" ")) {
                // 스페이스가 이름에 들어가면 언더바로 전환.
                ed.setText(candidateString.replaceAll(" ", "_"));
                ed.setSelection(ed.getText().length());
            } else { // 수신한 이름과 같을 때는 검은색, 아닐 때는 빨강색
                if (candidateString.equals(satinfoData.name)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            }
        } else if (ed==longitudeTextField) {
            // Accepts an optional minus, digits, an optional point and at most two decimals, so
            // partial input such as "-" or "12." passes while "12.345" or "1a" is rolled back.
            if (Pattern.matches("\\-?[0-9]*\\.?\\d?\\d?", candidateString) == false) {
                ed.setText(beforeText);
                ed.setSelection(ed.getText().length());
                showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
            } else {
                float floatValue = parseFloat(candidateString);

                // A value outside -180 to 180, such as 200, shows the error popup but stays in the
                // field.
                if (floatValue < -180 || floatValue > 180) {
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else { // 수신한 경도 값과 비교
                    // Compared after parsing both sides to float rather than as text, so
                    // differently written forms of the same number count as unchanged.
                    if (floatValue == parseFloat(satinfoData.longitude)) {
                        ed.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        ed.setTextColor(MyColor.COLOR_RED);
                    }
                }
            }
        } else {
            // Frequencies allow an optional minus and digits, symbol rates and NIDs allow hex
            // digits; a field outside these groups gets no pattern and skips the format check.
            String regularExpression = null;

            if (ed==vlowFreqTextField || ed==hlowFreqTextField || ed==vhighFreqTextField || ed==hhighFreqTextField)
                regularExpression = "\\-?\\d*";
            else if (ed==vlowSymbolTextField || ed==hlowSymbolTextField || ed==vhighSymbolTextField || ed==hhighSymbolTextField)
                regularExpression = "[0-9a-fA-F]*";
            else if (ed==vlowNIDTextField || ed==hlowNIDTextField || ed==vhighNIDTextField || ed==hhighNIDTextField)
                regularExpression = "[0-9a-fA-F]*";

            if (regularExpression!=null && Pattern.matches(regularExpression, candidateString) == false) {
                ed.setText(beforeText);
                ed.setSelection(ed.getText().length());
                showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
            } else if (ed==vlowFreqTextField) {
                // Each accepted value is copied into editSatinfoData before coloring, so a later
                // refreshData, as on the next resume, shows the edited value rather than the
                // received one.
                editSatinfoData.vlowfreq = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.vlowfreq)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }

            } else if (ed==hlowFreqTextField) {
                editSatinfoData.hlowfreq = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.hlowfreq)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==vhighFreqTextField) {
                editSatinfoData.vhighfreq = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.vhighfreq)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==hhighFreqTextField) {
                editSatinfoData.hhighfreq = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.hhighfreq)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==vlowSymbolTextField) {
                editSatinfoData.vlowsymbol = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.vlowsymbol)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==hlowSymbolTextField) {
                editSatinfoData.hlowsymbol = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.hlowsymbol)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==vhighSymbolTextField) {
                editSatinfoData.vhighsymbol = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.vhighsymbol)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==hhighSymbolTextField) {
                editSatinfoData.hhighsymbol = candidateString;


                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (candidateString.equals(satinfoData.hhighsymbol)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==vlowNIDTextField) {
                // NIDs are kept in editSatinfoData as typed hex but compared after hexToIntString,
                // because the received record holds decimal strings; typing "1234" matches a
                // received "4660".
                editSatinfoData.vlownid = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (hexToIntString(candidateString).equals(satinfoData.vlownid)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==hlowNIDTextField) {
                editSatinfoData.hlownid = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (hexToIntString(candidateString).equals(satinfoData.hlownid)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==vhighNIDTextField) {
                editSatinfoData.vhighnid = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (hexToIntString(candidateString).equals(satinfoData.vhighnid)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }
            } else if (ed==hhighNIDTextField) {
                editSatinfoData.hhighnid = candidateString;

                // 비교해서 원래 값이면 검은색 아니면 빨강색
                if (hexToIntString(candidateString).equals(satinfoData.hhighnid)) {
                    ed.setTextColor(MyColor.COLOR_BLACK);
                } else {
                    ed.setTextColor(MyColor.COLOR_RED);
                }

            }
        }
    }

    @Override
    public void beforeTextChanged(EditText ed, CharSequence s) {
        // Captured before every change so that onTextChanged can restore it.
        beforeText = s.toString();
    }

    @Override
    public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
        // Runs after onTextChanged for the same edit and sets the final color, so these rules win:
        // unchanged fields are black and changed ones red.
        int color = MyColor.COLOR_BLACK;

        // The name is white when unchanged and also when empty, since an empty name is not
        // compared; the longitude likewise stays black while empty.
        if (ed==nameTextField) {
            // 수신한 이름과 같을 때는 흰색, 아닐 때는 빨강색 - 제로사이즈는 비교하지 않음.
            if ((ed.getText().toString().equals(satinfoData.name) == false) && ed.getText().length() != 0) {
                color = MyColor.COLOR_RED;
            } else {
                color = MyColor.COLOR_WHITE;
            }
        } else if (ed==longitudeTextField)  {
            // Compared as floats from the raw Editable, so "13.5" and "13.50" both match a
            // received 13.5.
            if ((parseFloat(ed.getText()) != parseFloat(satinfoData.longitude)) && ed.getText().length() != 0)
                color = MyColor.COLOR_RED;
        } else if (ed==vlowFreqTextField) {
            if (ed.getText().toString().equals(satinfoData.vlowfreq) == false) color = MyColor.COLOR_RED;
        } else if (ed==hlowFreqTextField) {
            if (ed.getText().toString().equals(satinfoData.hlowfreq) == false) color = MyColor.COLOR_RED;
        } else if (ed==vhighFreqTextField) {
            if (ed.getText().toString().equals(satinfoData.vhighfreq) == false) color = MyColor.COLOR_RED;
        } else if (ed==hhighFreqTextField) {
            if (ed.getText().toString().equals(satinfoData.hhighfreq) == false) color = MyColor.COLOR_RED;
        } else if (ed==vlowSymbolTextField) {
            if (ed.getText().toString().equals(satinfoData.vlowsymbol) == false) color = MyColor.COLOR_RED;
        } else if (ed==hlowSymbolTextField) {
            if (ed.getText().toString().equals(satinfoData.hlowsymbol) == false) color = MyColor.COLOR_RED;
        } else if (ed==vhighSymbolTextField) {
            if (ed.getText().toString().equals(satinfoData.vhighsymbol) == false) color = MyColor.COLOR_RED;
        } else if (ed==hhighSymbolTextField) {
            if (ed.getText().toString().equals(satinfoData.hhighsymbol) == false) color = MyColor.COLOR_RED;
        } else if (ed==vlowNIDTextField) {
            // Each NID is converted from hex before being compared with the decimal received
            // value, as in onTextChanged.
            if (hexToIntString(ed.getText().toString()).equals(satinfoData.vlownid) == false) color = MyColor.COLOR_RED;
        } else if (ed==hlowNIDTextField) {
            if (hexToIntString(ed.getText().toString()).equals(satinfoData.hlownid) == false) color = MyColor.COLOR_RED;
        } else if (ed==vhighNIDTextField) {
            if (hexToIntString(ed.getText().toString()).equals(satinfoData.vhighnid) == false) color = MyColor.COLOR_RED;
        } else if (ed==hhighNIDTextField) {
            if (hexToIntString(ed.getText().toString()).equals(satinfoData.hhighnid) == false) color = MyColor.COLOR_RED;
        }

        ed.setTextColor(color);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText ed = (EditText)v;

        if (ed==longitudeTextField) {
            // Tests the field's own isFocused state; once the longitude field has lost focus its
            // value is rewritten with exactly two decimals, e.g. "13.5" becomes "13.50".
            if (ed.isFocused()==false) {
                // Locale.US fixes the decimal separator to a point, which the longitude pattern in
                // onTextChanged requires; a comma would make that pattern reject the rewritten
                // text.
                ed.setText(String.format(Locale.US, "%.2f", parseFloat(ed.getText())));
                ed.setSelection(ed.getText().length());
            }
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Public

    public void settingSatinfoDatas(SatInfo satData) {
        // Must be called before the fragment resumes, because refreshData and the callbacks
        // dereference both records. satinfoData keeps the received values as the baseline, while
        // editSatinfoData is built from it by SatInfo.initWithTVROSatData.
        this.satinfoData = satData;

        if (editSatinfoData!=null) editSatinfoData = null;
        editSatinfoData = SatInfo.initWithTVROSatData(satData);
    }

    public void refreshData() {
        // Returns early when the fragment is not attached, since getResources and the widgets
        // below need an attached fragment.
        if (!isAdded()) return;

        MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

        // Models whose MODEL_TYPES ordinal lies from B to BSXHD show the polarity row only when
        // the ACU info's Special value equals the B4W2 type, otherwise hiding it with INVISIBLE so
        // it keeps its space; every other model shows the row. Reordering that enum changes which
        // models fall in this range.
        if (mType.ordinal()>=MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal()<=MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal())
        {
            Map<String, String> map = (Map<String, String>) AntennaMgr.Inst.dataMap.classValue(KEY.ACU_Info, Map.class);
            String special = map.get("Special");
            ALog.e("dev_user", "special : " + special);

            if(parseInt(special) == ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4W2.value)
            {
                ll_Polarity.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_Polarity.setVisibility(View.INVISIBLE);
            }

        }
        else if(mType == MODEL_TYPES.MODEL_SERIES_T2W2)
        {
            ll_Polarity.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_Polarity.setVisibility(View.VISIBLE);
        }



        // T and B-family models only reselect within the current list; BW2, T2W2 and S80 rebuild
        // it from resources on every refresh, and BW2 and T2W2 then drop the "9750" entry. Other
        // models leave the local selection untouched.
        if (mType == MODEL_TYPES.MODEL_SERIES_T || mType == MODEL_TYPES.MODEL_SERIES_B || mType == MODEL_TYPES.MODEL_SERIES_B_RAYMARINE || mType == MODEL_TYPES.MODEL_SERIES_BSXHD) {
            localTextField.setSelection(indexOf(localArr, editSatinfoData.local));
        } else if (mType == MODEL_TYPES.MODEL_SERIES_BW2 || mType == MODEL_TYPES.MODEL_SERIES_T2W2 || mType == MODEL_TYPES.MODEL_SERIES_S80) {
            // Cleared and refilled in place rather than replaced, because adapterLocal holds this
            // same list object.
            localArr.clear();
            localArr.addAll(Arrays.asList(getResources().getStringArray(R.array.LocalArray)));

            if (mType == MODEL_TYPES.MODEL_SERIES_BW2 || mType == MODEL_TYPES.MODEL_SERIES_T2W2)
                localArr.remove(AListUtil.indexOf(localArr, "9750"));
            localTextField.setSelection(indexOf(localArr, editSatinfoData.local));
        }

        String continentStr = "Continent";
        if (regionDic.hasValue(KEY.Continent))
            continentStr = regionDic.stringValue(KEY.Continent);
        continentLabel.setText(continentStr);
        String regionStr = "Region";
        if (regionDic.hasValue(KEY.Region))
            regionStr = regionDic.stringValue(KEY.Region);
        regionLabel.setText(regionStr);

        nameTextField.setText(editSatinfoData.name);
        longitudeTextField.setText(editSatinfoData.longitude);

        // The EW spinner position is found by looking up the stored EW text in ewList.
        EWTextField.setSelection(indexOf(ewList, editSatinfoData.EW));

        vlowFreqTextField.setText(editSatinfoData.vlowfreq);
        vhighFreqTextField.setText(editSatinfoData.vhighfreq);
        vlowSymbolTextField.setText(editSatinfoData.vlowsymbol);
        vhighSymbolTextField.setText(editSatinfoData.vhighsymbol);

        // NIDs stored as decimal are shown as four uppercase hex digits; the 0xFFFF mask keeps the
        // low 16 bits, so "4660" shows as "1234" and 65537 as "0001".
        vlowNIDTextField.setText(String.format("%04X", (AUnitParser.parseInt(editSatinfoData.vlownid) & 0xFFFF)));
        vhighNIDTextField.setText(String.format("%04X", (AUnitParser.parseInt(editSatinfoData.vhighnid) & 0xFFFF)));

        hlowFreqTextField.setText(editSatinfoData.hlowfreq);
        hhighFreqTextField.setText(editSatinfoData.hhighfreq);
        hlowSymbolTextField.setText(editSatinfoData.hlowsymbol);
        hhighSymbolTextField.setText(editSatinfoData.hhighsymbol);

        hlowNIDTextField.setText(String.format("%04X", (AUnitParser.parseInt(editSatinfoData.hlownid) & 0xFFFF)));
        hhighNIDTextField.setText(String.format("%04X", (AUnitParser.parseInt(editSatinfoData.hhighnid) & 0xFFFF)));

        // Codes 0 to 3 select their label by text; any other code leaves the spinner where it was
        // while verificationValue still holds that code.
        verificationValue = parseInt(editSatinfoData.verification);

        switch (verificationValue) {
            case 0:
                verificationTextField.setSelection(indexOf(verificationList, "AGC Only"));
                break;
            case 1:
                verificationTextField.setSelection(indexOf(verificationList, "DVB Lock"));
                break;
            case 2:
                verificationTextField.setSelection(indexOf(verificationList, "DVB Decode"));
                break;
            case 3:
                verificationTextField.setSelection(indexOf(verificationList, "DSS Decode"));
                break;
            default:
                break;
        }

        polarityValue = parseInt(editSatinfoData.polarity);

        // Selected by position, so the stored number must be a valid index into KUPolarityArray.
        polarityTextField.setSelection(polarityValue);

        // All six boxes are cleared first; the listener is attached, so each setChecked call here
        // runs onCheckedChanged.
        auto1Button.setChecked(false);
        auto2Button.setChecked(false);
        v13Button.setChecked(false);
        khz0Button.setChecked(false);
        v18Button.setChecked(false);
        khz22Button.setChecked(false);


        // The power checkboxes are editable only in type 1.
        if (type==0 || type==2) {
            auto1Button.setEnabled(false);
            auto2Button.setEnabled(false);
            v13Button.setEnabled(false);
            khz0Button.setEnabled(false);
            v18Button.setEnabled(false);
            khz22Button.setEnabled(false);
        }
        else if (type==1) {
            auto1Button.setEnabled(true);
            auto2Button.setEnabled(true);
            v13Button.setEnabled(true);
            khz0Button.setEnabled(true);
            v18Button.setEnabled(true);
            khz22Button.setEnabled(true);
        }

        // Each known code checks one box in each group, following the sum described in
        // onCheckedChanged, e.g. 9 checks 13V and 22kHz; codes other than 0, 1, 2, 4, 5, 6, 8, 9
        // and 10 check nothing in this switch.
        powerValue = parseInt(editSatinfoData.powertype);

        switch (powerValue) {
            case 0:
                auto1Button.setChecked(true);
                auto2Button.setChecked(true);
                break;
            case 1:
                v13Button.setChecked(true);
                auto2Button.setChecked(true);
                break;
            case 2:
                v18Button.setChecked(true);
                auto2Button.setChecked(true);
                break;
            case 4:
                auto1Button.setChecked(true);
                khz0Button.setChecked(true);
                break;
            case 5:
                v13Button.setChecked(true);
                khz0Button.setChecked(true);
                break;
            case 6:
                v18Button.setChecked(true);
                khz0Button.setChecked(true);
                break;
            case 8:
                auto1Button.setChecked(true);
                khz22Button.setChecked(true);
                break;
            case 9:
                v13Button.setChecked(true);
                khz22Button.setChecked(true);
                break;
            case 10:
                v18Button.setChecked(true);
                khz22Button.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void initView(View v) {
        ewList = Arrays.asList(getResources().getStringArray(R.array.EW));
        // Copied into an ArrayList because the array-backed list from Arrays.asList cannot grow or
        // shrink, and refreshData changes this one in place.
        localArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.LocalArray)));
        verificationList = Arrays.asList(getResources().getStringArray(R.array.VerificationArray));
        polarityList = Arrays.asList(getResources().getStringArray(R.array.KUPolarityArray));

        ll_Polarity = (LinearLayout) v.findViewById(R.id.ll_Polarity);

        ////////////////////////////////////////////////////////////

        continentLabel = (TextView) v.findViewById(R.id.continentLabel);

        regionLabel = (TextView) v.findViewById(R.id.regionLabel);


        nameTextField = (EditText) v.findViewById(R.id.nameTextField);

        auto1Button = (CheckBox) v.findViewById(R.id.auto1Button);
        auto1Button.setOnCheckedChangeListener(this);

        auto2Button = (CheckBox) v.findViewById(R.id.auto2Button);
        auto2Button.setOnCheckedChangeListener(this);

        v13Button = (CheckBox) v.findViewById(R.id.v13Button);
        v13Button.setOnCheckedChangeListener(this);

        khz0Button = (CheckBox) v.findViewById(R.id.khz0Button);
        khz0Button.setOnCheckedChangeListener(this);

        v18Button = (CheckBox) v.findViewById(R.id.v18Button);
        v18Button.setOnCheckedChangeListener(this);

        khz22Button = (CheckBox) v.findViewById(R.id.khz22Button);
        khz22Button.setOnCheckedChangeListener(this);

        longitudeTextField = (EditText) v.findViewById(R.id.longitudeTextField);

        EWTextField = (Spinner) v.findViewById(R.id.EWTextField);
        // Each spinner gets its adapter and this fragment as selection listener; later selections
        // trigger onItemSelected, which reads satinfoData.
        adapterEW =  new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, ewList);
        EWTextField.setAdapter(adapterEW);
        EWTextField.setOnItemSelectedListener(this);

        localTextField = (Spinner) v.findViewById(R.id.localTextField);
        adapterLocal = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, localArr);
        localTextField.setAdapter(adapterLocal);
        localTextField.setOnItemSelectedListener(this);

        verificationTextField = (Spinner) v.findViewById(R.id.verificationTextField);
        adapterVerification = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, verificationList);
        verificationTextField.setAdapter(adapterVerification);
        verificationTextField.setOnItemSelectedListener(this);

        polarityTextField = (Spinner) v.findViewById(R.id.polarityTextField);
        adapterPolatiry = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, polarityList);
        polarityTextField.setAdapter(adapterPolatiry);
        polarityTextField.setOnItemSelectedListener(this);

        tapVertiButton = (Button) v.findViewById(R.id.tapVertiButton);
        tapVertiButton.setOnClickListener(this);

        tapHorizButton = (Button) v.findViewById(R.id.tapHorizButton);
        tapHorizButton.setOnClickListener(this);

        tapLowButton = (Button) v.findViewById(R.id.tapLowButton);
        tapLowButton.setOnClickListener(this);

        tapHighButton = (Button) v.findViewById(R.id.tapHighButton);
        tapHighButton.setOnClickListener(this);

        vlowFreqTextField = (EditText) v.findViewById(R.id.vlowFreqTextField);
        vhighFreqTextField = (EditText) v.findViewById(R.id.vhighFreqTextField);
        vlowSymbolTextField = (EditText) v.findViewById(R.id.vlowSymbolTextField);
        vhighSymbolTextField = (EditText) v.findViewById(R.id.vhighSymbolTextField);
        vlowNIDTextField = (EditText) v.findViewById(R.id.vlowNIDTextField);
        vhighNIDTextField = (EditText) v.findViewById(R.id.vhighNIDTextField);

        hlowFreqTextField = (EditText) v.findViewById(R.id.hlowFreqTextField);
        hhighFreqTextField = (EditText) v.findViewById(R.id.hhighFreqTextField);
        hlowSymbolTextField = (EditText) v.findViewById(R.id.hlowSymbolTextField);
        hhighSymbolTextField = (EditText) v.findViewById(R.id.hhighSymbolTextField);
        hlowNIDTextField = (EditText) v.findViewById(R.id.hlowNIDTextField);
        hhighNIDTextField = (EditText) v.findViewById(R.id.hhighNIDTextField);

        cancelButton = (Button) v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        changeButton = (Button) v.findViewById(R.id.changeButton);
        changeButton.setOnClickListener(this);

        saveButton = (Button) v.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

        // Same polarity-row rule as in refreshData, applied once while the view is built.
        if (mType.ordinal()>=MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal()<=MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal())
        {
            Map<String, String> map = (Map<String, String>) AntennaMgr.Inst.dataMap.classValue(KEY.ACU_Info, Map.class);
            String special = map.get("Special");
            ALog.e("dev_user", "special : " + special);

            if(parseInt(special) == ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4W2.value)
            {
                ll_Polarity.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_Polarity.setVisibility(View.INVISIBLE);
            }

        }
        else if(mType == MODEL_TYPES.MODEL_SERIES_T2W2)
        {
            ll_Polarity.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_Polarity.setVisibility(View.VISIBLE);
        }

        // Util receives the root view and this fragment for the editor-action, text-change and
        // focus callbacks; none of the EditTexts above is given these listeners directly.
        Util.setAllOnEditorActionListener(v, this);
        Util.setAllAddTextChangedListener(v, this);
        Util.setAllOnFocusChangeListener(v, this);
    }

    /**
     * The two tab pairs, vertical/horizontal and low/high, pick one of four field trios. All
     * twelve fields are hidden first, then the trio matching the pressed button and the selected
     * button of the other pair is shown; with no selection in the other pair nothing is shown.
     */
    private void tapClick(int id) {
        vlowFreqTextField.setVisibility(View.GONE);
        vlowSymbolTextField.setVisibility(View.GONE);
        vlowNIDTextField.setVisibility(View.GONE);

        hlowFreqTextField.setVisibility(View.GONE);
        hlowSymbolTextField.setVisibility(View.GONE);
        hlowNIDTextField.setVisibility(View.GONE);

        vhighFreqTextField.setVisibility(View.GONE);
        vhighSymbolTextField.setVisibility(View.GONE);
        vhighNIDTextField.setVisibility(View.GONE);

        hhighFreqTextField.setVisibility(View.GONE);
        hhighSymbolTextField.setVisibility(View.GONE);
        hhighNIDTextField.setVisibility(View.GONE);

        // The view's selected state records which tab is active, alongside the swapped background
        // and text color, and the other pair's branches read it.
        if (id == R.id.tapVertiButton) {
            tapVertiButton.setBackgroundResource(R.drawable.tab_btn_on);
            tapVertiButton.setTextColor(getResources().getColor(R.color.white));
            tapVertiButton.setSelected(true);
            tapHorizButton.setBackgroundResource(R.drawable.tab_btn_off);
            tapHorizButton.setTextColor(getResources().getColor(R.color.txt_black));
            tapHorizButton.setSelected(false);

            if (tapLowButton.isSelected() == true) {
                vlowFreqTextField.setVisibility(View.VISIBLE);
                vlowSymbolTextField.setVisibility(View.VISIBLE);
                vlowNIDTextField.setVisibility(View.VISIBLE);
            } else if (tapHighButton.isSelected() == true) {
                vhighFreqTextField.setVisibility(View.VISIBLE);
                vhighSymbolTextField.setVisibility(View.VISIBLE);
                vhighNIDTextField.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tapHorizButton) {
            tapVertiButton.setBackgroundResource(R.drawable.tab_btn_off);
            tapVertiButton.setTextColor(getResources().getColor(R.color.txt_black));
            tapVertiButton.setSelected(false);
            tapHorizButton.setBackgroundResource(R.drawable.tab_btn_on);
            tapHorizButton.setTextColor(getResources().getColor(R.color.white));
            tapHorizButton.setSelected(true);

            if (tapLowButton.isSelected() == true) {
                hlowFreqTextField.setVisibility(View.VISIBLE);
                hlowSymbolTextField.setVisibility(View.VISIBLE);
                hlowNIDTextField.setVisibility(View.VISIBLE);
            } else if (tapHighButton.isSelected() == true) {
                hhighFreqTextField.setVisibility(View.VISIBLE);
                hhighSymbolTextField.setVisibility(View.VISIBLE);
                hhighNIDTextField.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tapLowButton) {
            // Band buttons swap orange and gray backgrounds and keep the same selected-state
            // record.
            tapLowButton.setBackgroundResource(R.drawable.selector_bt_orange);
            tapLowButton.setSelected(true);
            tapHighButton.setBackgroundResource(R.drawable.selector_bt_gray);
            tapHighButton.setSelected(false);

            if (tapVertiButton.isSelected() == true) {
                vlowFreqTextField.setVisibility(View.VISIBLE);
                vlowSymbolTextField.setVisibility(View.VISIBLE);
                vlowNIDTextField.setVisibility(View.VISIBLE);
            } else if (tapHorizButton.isSelected() == true) {
                hlowFreqTextField.setVisibility(View.VISIBLE);
                hlowSymbolTextField.setVisibility(View.VISIBLE);
                hlowNIDTextField.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tapHighButton) {
            tapLowButton.setBackgroundResource(R.drawable.selector_bt_gray);
            tapLowButton.setSelected(false);
            tapHighButton.setBackgroundResource(R.drawable.selector_bt_orange);
            tapHighButton.setSelected(true);

            if (tapVertiButton.isSelected() == true) {
                vhighFreqTextField.setVisibility(View.VISIBLE);
                vhighSymbolTextField.setVisibility(View.VISIBLE);
                vhighNIDTextField.setVisibility(View.VISIBLE);
            } else if (tapHorizButton.isSelected() == true) {
                hhighFreqTextField.setVisibility(View.VISIBLE);
                hhighSymbolTextField.setVisibility(View.VISIBLE);
                hhighNIDTextField.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Walks the view tree recursively from the fragment's root when viewGroup is null, locking or
     * unlocking every EditText and Spinner found; nested ViewGroups are descended into.
     */
    @SuppressLint("ResourceAsColor")
    private void setEditMode(boolean b, ViewGroup viewGroup) {
        if (viewGroup==null) viewGroup = (ViewGroup)getView();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View subview = viewGroup.getChildAt(i);

            if (subview instanceof EditText) {
                EditText tf = ((EditText) subview);

                // Read-only fields are drawn as black text on a transparent background and
                // disabled; the name is drawn white instead.
                if (b == false) {
                    tf.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    tf.setTextColor(getResources().getColor(R.color.color_black));
                    tf.setEnabled(false);

                    if (tf==nameTextField)
                    {
                        tf.setTextColor(getResources().getColor(R.color.color_white));
                    }
                } else {
                    // When editing, the high-band fields stay locked unless the DiSEqC value is
                    // LH_USED; every other EditText is unlocked with the edit background.
                    DISEQC_USED_TYPE dType = AntennaMgr.Inst.dataMap.classValue(KEY.DiSEqC_Value, DISEQC_USED_TYPE.class);

                    if (dType==DISEQC_USED_TYPE.DISEQC_LH_USED) {
                        tf.setBackgroundResource(R.drawable.main_left_bg_t);
                        tf.setTextColor(getResources().getColor(R.color.color_black));
                        tf.setEnabled(true);
                    } else {
                        if (tf==vhighFreqTextField || tf==vhighSymbolTextField || tf==vhighNIDTextField
                                || tf==hhighFreqTextField || tf==hhighSymbolTextField || tf==hhighNIDTextField) {
                            tf.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                            tf.setTextColor(getResources().getColor(R.color.color_black));
                            tf.setEnabled(false);
                        } else {
                            tf.setBackgroundResource(R.drawable.main_left_bg_t);
                            tf.setTextColor(getResources().getColor(R.color.color_black));
                            tf.setEnabled(true);
                        }
                    }
                }
            } else if (subview instanceof Spinner) {
                Spinner sp = ((Spinner) subview);
                MyArrayAdapter<String> adapter = (MyArrayAdapter<String>)sp.getAdapter();

                if (b == false) {
                    sp.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    sp.setEnabled(false);
                } else {
                    sp.setBackgroundResource(R.drawable.main_left_bg_t);
                    sp.setEnabled(true);

                    // The local spinner stays disabled for T and B models even in edit mode.
                    if (sp==localTextField) {
                        MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

                        if (mType == MODEL_TYPES.MODEL_SERIES_T || mType == MODEL_TYPES.MODEL_SERIES_B) {
                            sp.setBackgroundColor(Color.TRANSPARENT);
                            sp.setEnabled(false);
                        }
                    }
                }

                // Redraws the spinner items after the state change.
                adapter.notifyDataSetChanged();
            } else if (subview instanceof ViewGroup){
                setEditMode(b, (ViewGroup) subview);
            }
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure with one error popup: every field
     * non-empty, then the four frequencies, the four symbol rates and the four NIDs against their
     * minimum and maximum. Returns true only when all checks pass.
     */
    private boolean inputCheck() {
        boolean result = false;
        MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);

        // 빈값 체크 및 범위 체크.
        if (nameTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTSATNAMEMESSAGE);
        } else if (longitudeTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
        } else if (vlowFreqTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTVLOWFREQMESSAGE);
        } else if (vlowSymbolTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTVLOWSYMBOLMESSAGE);
        } else if (vlowNIDTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTVLOWNIDMESSAGE);
        } else if (vhighFreqTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTHLOWFREQMESSAGE);
        } else if (vhighSymbolTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTHLOWSYMBOLMESSAGE);
        } else if (vhighNIDTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTHLOWNIDMESSAGE);
        } else if (hlowFreqTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTVHIGHFREQMESSAGE);
        } else if (hlowSymbolTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTVHIGHSYMBOLMESSAGE);
        } else if (hlowNIDTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTVHIGHNIDMESSAGE);
        } else if (hhighFreqTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTHHIGHFREQMESSAGE);
        } else if (hhighSymbolTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTHHIGHSYMBOLMESSAGE);
        } else if (hhighNIDTextField.getText().length()==0) {
            showErrorPopup(R.string.INPUTHHIGHNIDMESSAGE);
        } else if (parseInt(vlowFreqTextField.getText()) < kFreqMin || parseInt(vlowFreqTextField.getText()) > kFreqMax) {
            showErrorPopup(R.string.INPUTVALIDFREQMESSAGE);
        } else if (parseInt(hlowFreqTextField.getText()) < kFreqMin || parseInt(hlowFreqTextField.getText()) > kFreqMax) {
            showErrorPopup(R.string.INPUTVALIDFREQMESSAGE);
        } else if (parseInt(vhighFreqTextField.getText()) < kFreqMin || parseInt(vhighFreqTextField.getText()) > kFreqMax) {
            showErrorPopup(R.string.INPUTVALIDFREQMESSAGE);
        } else if (parseInt(hhighFreqTextField.getText()) < kFreqMin || parseInt(hhighFreqTextField.getText()) > kFreqMax) {
            showErrorPopup(R.string.INPUTVALIDFREQMESSAGE);
        } else if (parseInt(vlowSymbolTextField.getText()) < kSymbolMin || parseInt(vlowSymbolTextField.getText()) > kSymbolMax) {
            showErrorPopup(R.string.INPUTVALIDSYMBOLMESSAGE);
        } else if (parseInt(hlowSymbolTextField.getText()) < kSymbolMin || parseInt(hlowSymbolTextField.getText()) > kSymbolMax) {
            showErrorPopup(R.string.INPUTVALIDSYMBOLMESSAGE);
        } else if (parseInt(vhighSymbolTextField.getText()) < kSymbolMin || parseInt(vhighSymbolTextField.getText()) > kSymbolMax) {
            showErrorPopup(R.string.INPUTVALIDSYMBOLMESSAGE);
        } else if (parseInt(hhighSymbolTextField.getText()) < kSymbolMin || parseInt(hhighSymbolTextField.getText()) > kSymbolMax) {
            showErrorPopup(R.string.INPUTVALIDSYMBOLMESSAGE);
        } else if (parseInt(hexToIntString(vlowNIDTextField.getText().toString())) < kNIDMin || parseInt(hexToIntString(vlowNIDTextField.getText().toString())) > kNIDMax) {
            showErrorPopup(R.string.INPUTVALIDNIDMESSAGE);
        } else if (parseInt(hexToIntString(hlowNIDTextField.getText().toString())) < kNIDMin || parseInt(hexToIntString(hlowNIDTextField.getText().toString())) > kNIDMax) {
            showErrorPopup(R.string.INPUTVALIDNIDMESSAGE);
        } else if (parseInt(hexToIntString(vhighNIDTextField.getText().toString())) < kNIDMin || parseInt(hexToIntString(vhighNIDTextField.getText().toString())) > kNIDMax) {
            showErrorPopup(R.string.INPUTVALIDNIDMESSAGE);
        } else if (parseInt(hexToIntString(hhighNIDTextField.getText().toString())) < kNIDMin || parseInt(hexToIntString(hhighNIDTextField.getText().toString())) > kNIDMax) {
            showErrorPopup(R.string.INPUTVALIDNIDMESSAGE);
        } else {
            // Reached only when no earlier branch found an empty or out-of-range field.
            result = true;
        }

        return result;
    }

    /**
     * Changes a checkbox without running onCheckedChanged by detaching the listener for the call
     * and reattaching this fragment afterwards, so any other listener on the box is replaced by
     * this fragment.
     */
    private void silentSetCheck(CompoundButton buttonView, boolean check) {
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(check);
        buttonView.setOnCheckedChangeListener(this);
    }

    // popup
    private void showErrorPopup(int resid) {
        // Popups are requested by a broadcast with action MainBroadcastAction; TYPE carries the
        // ordinal of the popup kind, here the error popup, and RSC_ID the message's string
        // resource.
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
        intent.putExtra("RSC_ID", resid);
        getActivity().sendBroadcast(intent);
    }

    private void showProgress(String msg) {
        Intent intent = new Intent("MainBroadcastAction");
        // The progress popup carries the finished message text under RSC_MSG instead of a resource
        // id.
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
        intent.putExtra("RSC_MSG", msg);
        getActivity().sendBroadcast(intent);
    }

    private void hidePopup() {
        Intent intent = new Intent("MainBroadcastAction");
        // Hiding sends only the TYPE extra, with no message.
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
        getActivity().sendBroadcast(intent);
    }


}
