package app.talvavio.intellian.aptusmobile;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.fragment.ChangeSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.HomeFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity
        implements View.OnClickListener,
        MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {

    private static int[] $SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS;

    /**
     * Sidemenu
     ************************* **
     */
    private SimpleSideDrawer mMenuDrawer;

    private MenuView menuView;

    /**
     * 각 화면별 Fragment
     **************************
     */
    public Fragment mCurrentFragment;

    /**
     * Object
     ************************** **
     */
    public MainSignalView layout_signal; // 신호정보 Layout
    private MainStatusView layout_status; // Status Layout
    private MainBottomView bottom_view; // 하단버튼

    /**
     * Frame Layout
     ********************* **
     */
    private FrameLayout content_frame;

    private LinearLayout bottom_simulation_mode;

    /**
     * Popup
     ****************************** **
     */
    private CusPopupDialog mCustomDialog;
    private CusPopupDialog mProgressDialog;

    /**
     * 위성선택 화면.
     */
    public ChangeSatelliteFragment mChangeSatelliteFragment;

    /**
     * 위성설정 화면.
     */
    public EditSatelliteFragment mEditSatelliteFragment;

    /**
     * Timer
     ****************************** **
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Wi-Fi 네트워크의 브로드캐스트 주소를 구한다.
     *
     * @return the broadcast address for wifi
     */
    private InetAddress ipAddressForWifi() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // DhcpInfo stores the address with the first octet in the lowest byte, so byte k is
            // taken from bits k*8 upward. Reversing the loop order would give the octets
            // backwards.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        // Stays null when getByAddress throws, so callers must handle a null result.
        InetAddress ipAddr = null;
        try {
            // getByAddress only throws for an array length other than 4 or 16, so with exactly
            // four bytes here the catch is not reached in practice.
            ipAddr = InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
            ALog.printStackTrace(e);
        }
        return ipAddr;
    }

    /**
     * 로그아웃 처리를 한다.
     */
    public void logout() {
        mMenuDrawer.closeRightSide();
        AntennaMgr.Inst.disconnect();
        AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.NONE;
        PrefUtil.putBoolean(this, PREFKEY.Login, false);
        PrefUtil.remove(this, PREFKEY.Continent);
        PrefUtil.remove(this, PREFKEY.Region);
        PrefUtil.remove(this, PREFKEY.Before_Continent);
        PrefUtil.remove(this, PREFKEY.Before_Region);

        if (isFinishing() == false) {
            showConfirmPopup(R.string.DISCONNECTMESSAGE);
            // 모든 Activity에 전달.
            Intent intent = new Intent("MainBroadcastAction");
            intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.Disconnection_OK.ordinal());
            sendBroadcast(intent);
            removeMenuView();
            if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
                startSimulationMode();
            } else {
                initDisplay();
            }
        }
    }

    /** 연결되어 있다면 안테나 정보를 요청하고 타이머를 설정 하자 */
    private void write() {
        if (AntennaMgr.Inst.isConnected()) {
            // The checksum is computed over the braced message text and appended after it. It must
            // be added last, because any later change to msgStr would invalidate it.
            String msgStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code,
                    Struct.MPU_TYPE.MPU_ALL.ordinal());

            msgStr += AString.checkSum(msgStr);
            AntennaMgr.Inst.sendMessage(msgStr);
            // 메시지가 송신되고 나서 1초 후 안테나 정보를 확인함.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerAntInfoCheck();
                }
            }, 1000L);
        }
    }

    /** 타임아웃 처리. */
    private void timerTimerOut() {
        // Only runs the recovery when the timeout has not already been flagged, so a repeated
        // timeout does not disconnect twice or show a second popup. The log line below runs in
        // every case.
        if (AntennaMgr.isTimeout == false) {
            // 모든 Dialog 삭제
            hidePopup();
            hideProgess();
            AntennaMgr.Inst.disconnect();
            // A failed direct IP login falls back to broadcast discovery. A failed broadcast
            // search ends with an error popup, and any other login mode only disconnects.
            if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.IP) {
                PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
                // The mode is switched before searchingServerList runs, so a second timeout during
                // that search takes the broadcast branch and stops instead of looping.
                AntennaMgr.loginMode = AntennaMgr.LOGIN_MODE.BROADCAST;
                searchingServerList();
            } else if (AntennaMgr.loginMode == AntennaMgr.LOGIN_MODE.BROADCAST) {
                PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);
                showErrorPopup(R.string.NOTSEARCHSERVERMESSAGE);
            }
        }
        ALog.i("timeout");
    }

    /**
     * 안테나의 제원정보가 없으면 데이타를 요청한다.
     */
    private void timerAntInfoCheck() {
        // Connection state is checked again because it may have dropped during the one-second
        // delay after write.
        if (AntennaMgr.Inst.isConnected()) {
            // Antenna specs are requested only when the full info reply is still absent, and then
            // read back two seconds later. The system unicode request below is sent on every check
            // regardless.
            if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_REQUEST_ANT_INFO_ALL.code) == false) {
                // Timer Handler 호출
                AntennaMgr.Inst.sendRequestAntennaInformation(Struct.MPU_TYPE.MPU_ALL);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromACU();
                    }
                }, 2000L);
            }

            AntennaMgr.Inst.sendSystemUnicode();
        }
    }

    /** 시뮬레이션 모드 동작. */
    private void timerSimulationMode() {
        if (AntennaMgr.isSimulationMode) {
            SimulDic simulDic = SimulDic.getInstance(this);
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Longitude, simulDic.stringValue("Longitude"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.EW, simulDic.stringValue("EW"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.Latitude, simulDic.stringValue("Latitude"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SN, simulDic.stringValue("SN"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.CurPOL, Float.valueOf(simulDic.floatValue("AntPOL")));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.TargetPOL, simulDic.stringValue("TargetPOL"));

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.DVB_Detect, simulDic.stringValue("DVB Detect"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.DVB_Tracking,
                    simulDic.stringValue("DVB Tracking"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.NBD_Detect, simulDic.stringValue("NBD_Detect"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.NBD_Tracking,
                    simulDic.stringValue("NBD Tracking"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.TX_Enable, simulDic.stringValue("TX Enable"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchAZType1,
                    simulDic.stringValue("SearchAZType1"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchAZType2,
                    simulDic.stringValue("SearchAZType2"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchAZType3,
                    simulDic.stringValue("SearchAZType3"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchELType1,
                    simulDic.stringValue("SearchELType1"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchELType2,
                    simulDic.stringValue("SearchELType2"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchELType3,
                    simulDic.stringValue("SearchELType3"));

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchWaitTime,
                    simulDic.stringValue("SearchWaitTime"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.SearchSearchStep,
                    simulDic.stringValue("SearchSearchStep"));

            AntennaMgr.Inst.dataMap.put(DataMap.KEY.ConicalAZ, simulDic.stringValue("ConicalAZ"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.ConicalEL, simulDic.stringValue("ConicalEL"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AxisAZ, simulDic.stringValue("AxisAZ"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AxisEL, simulDic.stringValue("AxisEL"));
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AxisCL, simulDic.stringValue("AxisCL"));
            AntennaMgr.Inst.dataMap
                    .put(UIF.UIF_SEND_EL_OFFSET, simulDic.stringValue("AdjustEL"));

            // 시그널
            List<String> levelArr = simulDic.listValue("Level", String.class);
            // 상태.
            List<String> statusArr = simulDic.listValue("Status", String.class);
            // 안테나방위각.
            List<String> antaziArr = simulDic.listValue("AntAzimuth", String.class);

            // Heading.
            List<String> headingArr = simulDic.listValue("Heading", String.class);
            List<String> antelevArr = simulDic.listValue("AntElevation", String.class);
            // Local.
            String localStr = String.format("%s MHz", simulDic.stringValue("Local"));
            // Bow Offset.
            String bowoffsetStr = simulDic.stringValue("BowOffset");
            // 위성방위각.
            String sataziStr = simulDic.stringValue("SatAzimuth");
            // 위성고도각.
            String satelevStr = simulDic.stringValue("SatElevation");

            // 시뮬레이션 데이터를 순환하며 사용.
            int index = AntennaMgr.simulationIndex % levelArr.size();
            // signal.
            int bar = AUnitParser.parseInt(levelArr.get(index));

            AntennaMgr.aziRadians = AUnitParser.parseFloat(antaziArr.get(index));
            AntennaMgr.headRadians = AUnitParser.parseFloat(headingArr.get(index));
            AntennaMgr.offsetRadians = AUnitParser.parseFloat(bowoffsetStr);
            AntennaMgr.elevRadians = AUnitParser.parseFloat(antelevArr.get(index));
            AntennaMgr.satAziRadians = AUnitParser.parseFloat(sataziStr);
            AntennaMgr.satElevRadians = AUnitParser.parseFloat(satelevStr);
            // Unlike the puts above, the string value comes first and the key second here.
            AntennaMgr.Inst.dataMap.put(sataziStr, DataMap.KEY.SatAzi);
            AntennaMgr.Inst.dataMap.put(satelevStr, DataMap.KEY.SatElev);
            // The status value from the simulation table is mapped to an ANT_STATUS, then through
            // the switch table to a case number. The case numbers therefore depend on the enum's
            // order, and any status not listed falls into the default branch, which is also shown
            // as TRACKING.
            switch ($SWITCH_TABLE$com$talvavio$network$define$Struct$ANT_STATUS()[Struct.ANT_STATUS
                    .valueOf(AUnitParser.parseInt(statusArr.get(index))).ordinal()]) {
                case 1:
                    layout_signal.setMode(MainSignalView.MODE.SETUP);
                    break;
                case 2:
                case 9:
                case 10:
                case 11:
                    layout_signal.setMode(MainSignalView.MODE.SEARCH);
                    break;
                case 3:
                case 5:
                case 7:
                    layout_signal.setMode(MainSignalView.MODE.TRACKING);
                    break;
                default:
                    // 일단은 Tracking 상태
                    layout_signal.setMode(MainSignalView.MODE.TRACKING);
                    break;
            }
            layout_signal.setLocal(localStr);
            layout_signal.setSignalBar(bar);
            layout_status.setBow_offset(String.format("%.2f", AntennaMgr.offsetRadians));
            layout_status.setLongitude(String.format("%.2f", simulDic.floatValue("Longitude")),
                    simulDic.stringValue("EW"));
            layout_status.setLatitude(String.format("%.2f", simulDic.floatValue("Latitude")),
                    simulDic.stringValue("SN"));
            layout_status.setPolAngle(String.format("%.2f", simulDic.floatValue("AntPOL")));
            layout_status.setRelative_az(String.format("%.2f", AntennaMgr.aziRadians));
            // The simulation has no absolute azimuth, so a fixed placeholder is shown, and the
            // same text is stored in the data map below.
            layout_status.setAbsolute_az("-- -- --");
            layout_status.setHeading(String.format("%.2f", AntennaMgr.headRadians));
            layout_status.setElevation(String.format("%.2f", AntennaMgr.elevRadians));

            if (mCurrentFragment instanceof HomeFragment) {
                ((HomeFragment) mCurrentFragment).showSimulation();
            }
            bottom_view.showSimulation();
            menuView.showSimulation();
            AntennaMgr.Inst.dataMap.put(DataMap.KEY.AbsoluteAZ, "-- -- --");
            animatingAntenna();
            // Advanced last, so one simulation tick uses a single index for all of its fields.
            AntennaMgr.simulationIndex++;
        }
    }

    private void showProgress(int id) {
        showProgress(getResources().getString(id));
    }

    /**
     * Show progress.
     *
     * @param msg
     *            the msg
     */
    private void showProgress(String msg) {
        // Any open popup and progress dialog are closed first, so only one dialog is shown at a
        // time.
        hidePopup();
        hideProgess();
        mProgressDialog = new CusPopupDialog(this, msg, true);
    }

    /**
     * Hide progess.
     */
    private void hideProgess() {
        // The field is not cleared after hiding, so it keeps the last dialog until the next
        // showProgress replaces it.
        if (mProgressDialog != null && mProgressDialog.isShowDialog()) {
            mProgressDialog.hideDialog();
        }
    }

    /**
     * Show popup.
     * 
     * @param msg
     *            the msg
     */
    public void showPopup(String msg) {
        // Each show method closes the previous popup before creating a new one, so mCustomDialog
        // only ever refers to the popup currently on screen.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                "Intellian",
                msg,
                // neutral text
                getResources().getString(R.string.OKMESSAGE),
                // neutral click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });
    }

    /**
     * Currently identical to the single-button error popup.
     */
    private void showConfirmPopup(int id) {
        showErrorPopup(id);
    }

    /**
     * Show error popup.
     * 
     * @param id
     *            the id
     */
    private void showErrorPopup(int id) {
        showErrorPopup(getResources().getString(id));
    }

    /**
     * Show error popup.
     * 
     * @param error
     *            the msg
     */
    private void showErrorPopup(String error) {
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                null,
                // msg
                error,
                // neutral text
                getResources().getString(R.string.OKMESSAGE),
                // neutral click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });
    }

    /**
     * Show error popup.
     *
     * @param title
     *            the title id
     * @param error
     *            the msg id
     */
    public void showErrorPopup(int title, int error) {
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                getString(title),
                // msg
                getString(error),
                // neutral text
                getResources().getString(R.string.OKMESSAGE),
                // neutral click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopup();
                    }
                });
    }

    /**
     * 선택을 받을 수 있는 Popup.
     * Show select popup.
     * 
     * @param id
     *            the id
     * @param listener
     *            the listener
     */
    private void showSelectPopup(int id, View.OnClickListener listener) {
        showSelectPopup(getResources().getString(id), listener);
    }

    /**
     * 선택을 받을 수 있는 Popup.
     * Show select popup.
     * 
     * @param select
     *            the select
     * @param listener
     *            the listener
     */
    public void showSelectPopup(String select, View.OnClickListener listener) {
        hidePopup();
        // The caller's listener handles OK only. It is responsible for closing the popup itself,
        // since only Cancel calls hidePopup here.
        mCustomDialog = new CusPopupDialog(this,
                // title
                null,
                // msg
                select,
                // left text
                getResources().getString(R.string.OKMESSAGE),
                // left click listener
                listener,
                // right text
                getResources().getString(R.string.CANCELMESSAGE),
                // right click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        hidePopup();
                    }
                });
    }
    /**
     * 선택을 받을 수 있는 Popup.
     * Show select popup.
     *
     * @param select
     *            the select
     * @param listener
     *            the listener
     */
    public void showYesNoSelectPopup(String select, View.OnClickListener listener) {
        hidePopup();
        mCustomDialog = new CusPopupDialog(this,
                // title
                "",
                // msg
                select,
                // left text
                getResources().getString(R.string.YESSTR),
                // left click listener
                listener,
                // right text
                getResources().getString(R.string.NOSTR),
                // right click listener
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        hidePopup();
                    }
                });
    }

    /**
     * 만들어진 Popup을 Hidden
     * Hide popup.
     */
    public void hidePopup() {
        // Nulling the field makes repeated calls harmless and lets the show methods call this
        // unconditionally.
        if (mCustomDialog != null) {
            mCustomDialog.hideDialog();
            mCustomDialog = null;
        }
    }

    /**
     * Set Visibility
     * 
     * @param index
     *            the fragment index
     */
    private void setCurrentViewVisibility(int index) {
        // px110 leaves space at the bottom for the button bar and px10 is used when it is hidden.
        // The value chosen by the branches below becomes the content frame's bottom margin at the
        // end.
        int temp = R.dimen.px110;
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
        // The params object is changed in place and then applied again with setLayoutParams, so
        // the new margin is laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content_frame.getLayoutParams();
        switch (index) {
            case 6:
            case 7:
                layout_signal.setVisibility(View.GONE);
                layout_status.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.GONE);
                bottom_simulation_mode.setVisibility(View.GONE);
                temp = R.dimen.px10;
                break;
            case 15:
                layout_signal.setVisibility(View.GONE);
                layout_status.setVisibility(View.GONE);
                bottom_view.setVisibility(View.GONE);
                bottom_simulation_mode.setVisibility(View.GONE);
                temp = R.dimen.px10;
                break;
            case 17:
                layout_signal.setVisibility(View.GONE);
                layout_status.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.GONE);
                bottom_simulation_mode.setVisibility(View.GONE);
                temp = R.dimen.px10;
                break;
            default:
                // The edit screen takes priority over the change screen when both fragments are
                // set.
                if (mEditSatelliteFragment != null) {
                    layout_signal.setVisibility(View.GONE);
                    layout_status.setVisibility(View.VISIBLE);
                    int temp2 = View.GONE;
                    if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
                        if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {

                        } else {
                            // type.ordinal() assumes AntModel has a value. If classValue returns
                            // null, this line throws for any TVRO model other than T240CKU. The
                            // range test depends on the B through BSXHD models being next to each
                            // other in the MODEL_TYPES enum.
                            if (mChangeSatelliteFragment == null
                                    && type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal()
                                    && type.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
                                layout_signal.setVisibility(View.VISIBLE);
                                temp2 = View.VISIBLE;
                            } else if (Constants.isTVRO) {
                                temp2 = View.VISIBLE;
                            }
                        }

                    } else if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {

                    }
                    bottom_view.setVisibility(temp2);
                    bottom_simulation_mode.setVisibility(View.GONE);
                    // The margin follows the button bar's visibility, so the content never sits
                    // under a hidden bar or is covered by a visible one.
                    temp = temp2 == View.VISIBLE ? R.dimen.px110 : R.dimen.px10;
                }
                else if (mChangeSatelliteFragment != null) {
                    layout_signal.setVisibility(View.GONE);
                    layout_status.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.GONE);
                    bottom_simulation_mode.setVisibility(View.GONE);
                    temp = R.dimen.px10;
                }
                else {
                    layout_signal.setVisibility(View.VISIBLE);
                    layout_status.setVisibility(View.VISIBLE);
                    // In simulation mode the simulation bar replaces the normal bottom buttons at
                    // the same height.
                    if (PrefUtil.getBoolean(this, PREFKEY.Simulation)) {
                        bottom_simulation_mode.setVisibility(View.VISIBLE);
                        bottom_view.setVisibility(View.GONE);
                    } else {
                        bottom_simulation_mode.setVisibility(View.GONE);
                        bottom_view.setVisibility(View.VISIBLE);
                    }
                    temp = R.dimen.px110;
                }
                break;
        }
        params.bottomMargin = (int) getResources().getDimension(temp);
        content_frame.setLayoutParams(params);
    }
}
