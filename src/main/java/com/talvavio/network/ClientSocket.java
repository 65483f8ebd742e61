/*
 * Runs one TCP connection on the thread that executes run. It resolves the address, connects
 * within timeout, reports onConnected and calls reader.readPacket until mRun is cleared or the
 * reader returns false. It then closes the streams and socket. Outcomes reach the reader as
 * onDisconnected, onErrorEncountered for an unknown host, or onFailed for other I/O errors.
 * sendMessage and sendBytes write only while the output stream exists, and disconnect stops the
 * loop.
 */
package com.talvavio.network;

import com.talvavio.util.ALog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ClientSocket implements Runnable {

    private static final String TAG = ClientSocket.class.getSimpleName();

    private InputStream in;
    private OutputStream out;
    private Socket socket;
    private String server_addr = "";
    private int server_port;
    /**
     * Connect timeout in milliseconds; 0, the default, makes Socket.connect wait without limit.
     */
    private int timeout = 0;
    private boolean mRun = false;

    private AbsPacketReader reader;

    public ClientSocket(String addr, int port, int timeout, AbsPacketReader listener) {
        this.server_addr = addr;
        this.server_port = port;
        this.timeout = timeout;
        this.reader = listener;
    }

    /**
     * True from when the input stream is taken until it is closed, by disconnect or when run ends.
     */
    public boolean isConnected() {
        return in != null;
    }

    /**
     * With false, only mRun is cleared, so the loop stops after the read in progress returns; true
     * also closes the streams and socket, which makes a blocked read fail at once.
     */
    public void disconnect(boolean disconnect) {

        mRun = false;

        if (disconnect) {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }

                if (out != null) {
                    out.close();
                    out = null;
                }

                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                ALog.printStackTrace(e);
            }
        }
    }

    @Override
    public void run() {
        mRun = true;

        try {
            SocketAddress serverAddr;
            if (server_addr.startsWith("http://")) {
                InetAddress addr = InetAddress.getByName(server_addr.substring("http://".length()));
                serverAddr = new InetSocketAddress(addr, server_port);
            } else {
                serverAddr = new InetSocketAddress(server_addr, server_port);
            }

            socket = new Socket();
            socket.connect(serverAddr, timeout);

            // in is set last, so isConnected turns true only once both streams exist.
            out = socket.getOutputStream();
            in = socket.getInputStream();

            ALog.i("Connected to addr: " + server_addr + ", port: " + server_port);

            reader.onConnected();

            boolean loop = true;
            while (mRun && loop) {
                loop = reader.readPacket(in);
            }

            ALog.i("disconnected socket!, mRun : " + mRun + ", connect : " + loop);
            reader.onDisconnected();

        } catch (UnknownHostException e) {
            ALog.i("You are trying to connect to an unknown host!");
            reader.onErrorEncountered();

        } catch (IOException e) {
            if(e instanceof SocketTimeoutException) {
                ALog.i("connecting timeout");
            } else {
                ALog.printStackTrace(e);
            }
            // Connect and read failures both end here, and the listener gets onFailed rather than
            // onDisconnected; a read that disconnect(true) broke off is not a failure.
            if (mRun) reader.onFailed();

        } finally {
            // Runs on every exit; fields already cleared by disconnect(true) are null and skipped.
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (out != null) {
                    out.close();
                    out = null;
                }

                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                ALog.printStackTrace(e);
            }
        }
    }

    public void sendMessage(String message) {
        if (out != null) {

            ALog.dm(TAG, "msg : " + message);

            try {
                // Uses the default charset; a write failure is only logged, so callers get no
                // error.
                out.write(message.getBytes());
                out.flush();
            } catch (IOException e) {
                ALog.printStackTrace(e);
            }
        }
    }

    public void sendBytes(byte[] bytes) {
        if (out != null) {

            ALog.dm(TAG, "bytes", bytes);

            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                ALog.printStackTrace(e);
            }
        }
    }

    /**
     * Discards up to skipCount bytes, one blocking read() each, and stops early on an IOException;
     * does nothing when not connected.
     */
    public void skip(int skipCount) {
        if (in != null) {
            for (int i = 0; i < skipCount; i++) {
                try {
                    in.read();
                } catch (IOException e) {
                    ALog.printStackTrace(e);
                    break;
                }
            }
        }
    }
}
