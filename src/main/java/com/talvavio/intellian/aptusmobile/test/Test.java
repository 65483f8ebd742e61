/*
 * Runs the connection flow without a UI. onCreate logs in by IP from Settings and gives AntennaMgr
 * a listener that answers the username and password prompts. loginMode records which attempt is
 * running, so onFailed can fall back from IP to broadcast, and a failed broadcast shows an error.
 * The popup and progress helpers only write to the log, and main just prints a number.
 */
package com.talvavio.intellian.aptusmobile.test;

import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.Settings;
import com.norritix.intellian.aptusmobile.Strings;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.OnAntennaListener;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.ANetwork;
import com.talvavio.util.AString;

public class Test {

    public void onCreate() {
        login(LOGIN_MODE.IP);
    }

    private enum LOGIN_MODE {
        IP, BROADCAST
    }

    /**
     * Set by each login method before it starts, and read by onFailed to choose between fallback
     * and error.
     */
    private LOGIN_MODE loginMode;

    private void login(LOGIN_MODE mode) {
        switch (mode) {
            case IP:
                loginIp();
                break;
            case BROADCAST:
                loginBroadcast();
                break;
            default:
                break;
        }
    }

    private void loginIp() {
        loginMode = LOGIN_MODE.IP;

        String ip = Settings.getIp(Constants.CONNECT_IP);
        int port = Settings.getPort(Constants.CONNECT_PORT);

        AntennaMgr.Inst.init(ip, port, listener);
        AntennaMgr.Inst.connect();
    }

    private void loginBroadcast() {
        this.loginMode = LOGIN_MODE.BROADCAST;

        String myIp = ANetwork.getLocalAddress();
        ALog.d("for broadcast ip : " + myIp);

        // An empty local address ends the broadcast attempt with the error popup.
        if(AString.isEmpty(myIp)) {
            showErrorPopup("", Strings.APOFFMESSAGE);

        } else {
            showProgress(Strings.SERVERSEARCHINGMESSAGE);

            hideProgess();
        }
    }



    private OnAntennaListener listener = new OnAntennaListener() {

        @Override
        public void onUsername() {
            // Each reply ends with CRLF, the line ending the login parser splits on.
            AntennaMgr.Inst.sendUsername("exampleuser\r\n");
        }

        @Override
        public void onPassword() {
            AntennaMgr.Inst.sendPassword("PASSWORD_PLACEHOLDER\r\n");
        }

        @Override
        public void onLoginSuccess(String login, int mode) {
            // PacketReader also sets this same flag before it posts this event.
            AntennaMgr.isConnecting = true;
        }

        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onFailed() {
            // A failed IP attempt falls back to broadcast; a failure while in broadcast mode shows
            // the error instead.
            if(loginMode == LOGIN_MODE.IP) {
                login(LOGIN_MODE.BROADCAST);

            } else {
                showErrorPopup(Strings.ERRORTITLE, Strings.NOTSEARCHSERVERMESSAGE);
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onErrorEncountered() {
        }

        @Override
        public void updateView_checkSetupWithOwner(byte[] buffer) {
        }

        @Override
        public void updateView_startBUpload(byte readedb) {
        }

        @Override
        public void onPacket(UIF uif) {

        }

        @Override
        public void onPacket(UIF uif, String packet) {

        }

        @Override
        public void onPacket(UIF uif, String[] tokens) {

        }

        @Override
        public void onUpdateUI() {
        }

        @Override
        public void processMessages() {
        }
    };

    private void showErrorPopup(String title, String message) {
        ALog.e("[" + title + "]" + message);
    }

    private void showProgress(String message) {
        ALog.i("#### showProgress : " + message + " ####");
    }

    private void hideProgess() {
        ALog.i("#### hideProgress ####");
    }

    public static void main(String[] args) {
        int percentage = 34;

        System.out.println(percentage);
    }
}
