/*
 * Moves events from the thread that reads the socket to the thread that created the reader. Each
 * event method posts a Message whose what is a WHAT ordinal, with any payload in obj or arg1.
 * MyHandler turns the ordinal back into a WHAT and calls the matching OnPacketListener method, so
 * callbacks run in posting order on the handler's thread. Subclasses implement readPacket and call
 * the protected methods as they parse, while ClientSocket calls the public connection ones.
 */
package com.talvavio.network;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public abstract class AbsPacketReader {

    private OnPacketListener listener;
    private Handler handler;
    
    public AbsPacketReader(final OnPacketListener listener) {
        this.listener = listener;
        // new Handler() binds to the current thread's Looper, so the reader must be built on a
        // thread that has one; every listener callback then runs there.
        this.handler = new MyHandler(this);
    }

    public void onFailed() {
        handler.sendEmptyMessage(WHAT.FAILED.ordinal());
    }

    public void onConnected() {
        handler.sendEmptyMessage(WHAT.CONNECTED.ordinal());
    }

    public void onDisconnected() {
        handler.sendEmptyMessage(WHAT.DISCONNECTED.ordinal());
    }

    public void onErrorEncountered() {
        handler.sendEmptyMessage(WHAT.ERRORENCOUNTERED.ordinal());
    }

    protected void onUsername() {
        handler.sendEmptyMessage(WHAT.USERNAME.ordinal());
    }

    protected void onPassword() {
        handler.sendEmptyMessage(WHAT.PASSWORD.ordinal());
    }

    /**
     * The string is built from the whole array with the default charset, not just the bytes read,
     * and mode travels in arg1.
     */
    protected void onLoginSuccess(byte[] buffer, int mode) {
        String output = new String(buffer);
        Message msg = handler.obtainMessage(WHAT.LOGINSUCCESS.ordinal(), output);
        msg.arg1 = mode;
        handler.sendMessage(msg);
    }

    protected void onLoginFailed() {
        handler.sendEmptyMessage(WHAT.LOGINFAILED.ordinal());
    }

    protected void updateView_checkSetupWithOwner(byte[] buffer) {
        handler.sendMessage(handler.obtainMessage(WHAT.updateView_checkSetupWithOwner.ordinal(), buffer));
    }

    protected void updateView_startBUpload(byte readedb) {
        // The byte is boxed for obj and unboxed again in handleMessage.
        handler.sendMessage(handler.obtainMessage(WHAT.updateView_startBUpload.ordinal(), Byte.valueOf(readedb)));
    }

    protected void transferPacketToListener(IPacket packet) {
        handler.sendMessage(handler.obtainMessage(WHAT.PACKET.ordinal(), packet));
    }

    public abstract boolean readPacket(InputStream in) throws IOException;

    /**
     * Both sides use ordinal() of this enum, so a new constant also needs a case in handleMessage,
     * or the default branch ignores it.
     */
    private enum WHAT {
        FAILED, CONNECTED, DISCONNECTED, ERRORENCOUNTERED, updateView_checkSetupWithOwner, updateView_startBUpload, PACKET, USERNAME, PASSWORD, LOGINSUCCESS, LOGINFAILED;
        /**
         * An ordinal outside the enum throws IllegalArgumentException, which would surface from
         * handleMessage.
         */
        public static WHAT valueOf(int ordinal) {
            for (WHAT what : values()) {
                if (what.ordinal() == ordinal) {
                    return what;
                }
            }
            throw new IllegalArgumentException("ordinal : " + ordinal);
        }
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a discarded reader alive; once it is
         * collected, messages are dropped.
         */
        private final WeakReference<AbsPacketReader> weakRefrence;
        public MyHandler(AbsPacketReader reader) {
            weakRefrence = new WeakReference<>(reader);
        }
        @Override
        public void handleMessage(Message msg) {
            AbsPacketReader reader = weakRefrence.get();
            if (reader != null) {
                switch (WHAT.valueOf(msg.what)) {
                    case FAILED: {
                        reader.listener.onFailed();
                        break;
                    }
                    case CONNECTED: {
                        reader.listener.onConnected();
                        break;
                    }
                    case DISCONNECTED: {
                        reader.listener.onDisconnected();
                        break;
                    }
                    case ERRORENCOUNTERED: {
                        reader.listener.onErrorEncountered();
                        break;
                    }
                    case USERNAME: {
                        reader.listener.onUsername();
                        break;
                    }
                    case PASSWORD: {
                        reader.listener.onPassword();
                        break;
                    }
                    case LOGINSUCCESS: {
                        String login = (String) msg.obj;
                        reader.listener.onLoginSuccess(login, msg.arg1);
                        break;
                    }
                    case LOGINFAILED: {
                        reader.listener.onLoginFailed();
                        break;
                    }
                    case updateView_checkSetupWithOwner: {
                        byte[] buffer = (byte[]) msg.obj;
                        reader.listener.updateView_checkSetupWithOwner(buffer);
                        break;
                    }
                    case updateView_startBUpload: {
                        Byte data = (Byte) msg.obj;
                        reader.listener.updateView_startBUpload(data);
                        break;
                    }
                    case PACKET: {
                        IPacket packet = (IPacket) msg.obj;
                        reader.listener.onPacketReceived(packet);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
