/*
 * Reads the antenna's byte stream, first as a text login dialogue and then as framed packets.
 * While AntennaMgr.isConnecting is false, each read goes to the login parser, where the last line
 * picks the step: a prompt callback, success or failure. Success sets the flag, so later reads
 * take the packet path. There, bytes left from earlier reads are joined in front of the new data.
 * Each "{code params}" frame and its trailing checksum character is checked and posted as a
 * ReceivePacket, and any incomplete tail is kept in remainedBuffer for the next call.
 */
package com.norritix.intellian.aptusmobile.network;

import com.talvavio.network.AbsPacketReader;
import com.talvavio.network.OnPacketListener;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.ALogHelper;
import com.talvavio.util.AString;

import java.io.IOException;
import java.io.InputStream;

public class PacketReader extends AbsPacketReader {

    private static final String TAG = PacketReader.class.getSimpleName();

    private static final String LOGIN_OK = "Authentication OK.";
    private static final String LOGIN_FAIL = "Login failed.";

    /**
     * Static, so one buffer is shared by every PacketReader instance; it holds unparsed bytes from
     * earlier reads or from the login output, and is put in front of the next read.
     */
    private static byte[] remainedBuffer;
    private OnPacketListener listener;
    private PacketLogger logger = null;

    public PacketReader(OnPacketListener listener) {
        this(listener, null);
    }

    public PacketReader(OnPacketListener listener, String filepath) {
        super(listener);
        this.listener = listener;
        if (filepath != null) {
            this.logger = new PacketLogger(filepath);
            // Marks the start of this reader's session in the log with the current time in
            // milliseconds.
            this.logger.write("\r\n " + System.currentTimeMillis() + "\r\n");
        }
    }

    @Override
    protected void onLoginSuccess(byte[] buffer, int mode) {
        // The flag is set before the base class posts the event, so the very next readPacket call
        // on this thread already takes the packet path.
        AntennaMgr.isConnecting = true;
        super.onLoginSuccess(buffer, mode);
    }

    /**
     * Does one blocking read of up to 1024 bytes and returns false only at end of stream, which
     * ends ClientSocket's loop; every other path returns true, including reads that leave a frame
     * incomplete.
     */
    @Override
    public boolean readPacket(InputStream in) throws IOException {
        boolean loop = true;

        byte[] buffer = new byte[1024];
        int readedLen = in.read(buffer);

        if (readedLen != -1) {
            if (AntennaMgr.isConnecting) {
                // The raw 1024-byte array is posted on every read in this state; append later
                // builds a new array, so the posted one is not changed afterwards.
                updateView_checkSetupWithOwner(buffer);

                // A single-byte read goes to updateView_startBUpload alone and is neither parsed
                // nor added to remainedBuffer.
                if (readedLen == 1) {
                    updateView_startBUpload(buffer[0]);

                } else {
                    // Saved bytes go first, then the whole 1024-byte array, so readedLen grows by
                    // the saved length to mark where real data ends. Example: 6 saved bytes and a
                    // 20-byte read give readedLen 26 in a 1030-byte array.
                    buffer = append(remainedBuffer, buffer);
                    readedLen += (remainedBuffer == null ? 0 : remainedBuffer.length);
                    String readedStr = new String(buffer, 0, readedLen);

                    int idxOfS = readedStr.indexOf('{');
                    int idxOfE = readedStr.indexOf('}');
                    // The character after '}' is the checksum, so a frame is parsed only once it
                    // has arrived. Example: "{AB 1}" with readedLen 6 has idxOfE 5, 6 < 6 fails,
                    // and the text waits in remainedBuffer.
                    while (idxOfS != -1 && idxOfE != -1 && idxOfE + 1 < readedLen) {
                        // A '}' before the first '{' is dropped with the character after it, and
                        // the search restarts.
                        if (idxOfE < idxOfS) {
                            if (idxOfE < readedLen - 2) {
                                readedStr = readedStr.substring(idxOfE + 2);
                                readedLen -= (idxOfE + 2);

                                idxOfS = readedStr.indexOf('{');
                                idxOfE = readedStr.indexOf('}');

                                continue;

                            } else {
                                // Reached when that dropped character is the last one received;
                                // the method returns without updating remainedBuffer.
                                return loop;
                            }
                        }

                        // packet is "{UIF params}" followed by a one-character checksum
                        String str = readedStr.substring(idxOfS, idxOfE + 2);

                        try {
                            // Characters 1-2 are the code and character 3 is skipped as the
                            // separator. Example: "{AB 1 2}x" gives code AB, query "1 2" and
                            // checksum x.
                            UIF uif = UIF.fromCode(str.substring(1, 3));
                            String query = str.substring(4, str.length() - 2);
                            String checksum = str.substring(str.length() - 1, str.length());

                            // The checksum is recomputed over the frame rebuilt from its parsed
                            // parts, and a mismatch drops the frame with only a log line.
                            String strForCal = "{" + uif.code + " " + query + "}";
                            String calculatedChecksum = AString.checkSum(strForCal);
                            if (!calculatedChecksum.equals(checksum)) {
                                ALog.vm(TAG, "invalid checksum : " + str);
                            } else {
                                ReceivePacket packet = new ReceivePacket(uif, query, checksum);
                                transferPacketToListener(packet);
                            }
                        } catch (IllegalArgumentException e) {
                            // An IllegalArgumentException while decoding drops this frame only;
                            // parsing goes on after it.
                            ALog.vm(TAG, "invalid uif : " + str);
                        }

                        readedStr = readedStr.substring(idxOfE + 2);
                        readedLen -= (idxOfE + 2);

                        idxOfS = readedStr.indexOf('{');
                        idxOfE = readedStr.indexOf('}');
                    }
                    // Whatever follows the last complete frame, possibly nothing, becomes the
                    // prefix for the next read.
                    remainedBuffer = readedStr.getBytes();
                }

            } else {
                logincheckParsing(buffer, readedLen);
            }
        } else {
            ALog.i(TAG, "readedLen : " + readedLen);
            loop = false;
        }
        return loop;
    }

    /**
     * The last element is the current prompt because split drops trailing empty strings, so output
     * ending in CRLF still yields its last line.
     */
    private void logincheckParsing(byte[] buffer, int readedLen) {
        String output = new String(buffer, 0, readedLen);
        String[] loginArr = output.split("\r\n");
        String logincheckStr = loginArr[loginArr.length - 1];

        if (!AntennaMgr.isTimeout) {
            AntennaMgr.isTimeout = true;
        }

        // No credentials were sent yet and the data already starts with a frame, so login counts
        // as done (mode 0); the output is saved so those frames are parsed on the next read.
        if (AntennaMgr.isIDInput == false && AntennaMgr.isPWDInput == false && buffer[0] == '{') {
            // success
            onLoginSuccess(buffer, 0);
            remainedBuffer = output.getBytes();

        } else {
            if (logincheckStr.equals("\u001b[1;1H\u001b[2J")) {
                // terminal clear-screen sequence: nothing to do
            } else if (logincheckStr.equals("Username : ")) {
                // username
                onUsername();
                AntennaMgr.Inst.suspend();

            } else if (logincheckStr.equals("Password : ")) {
                // password
                onPassword();
                AntennaMgr.Inst.suspend();

            } else if (AntennaMgr.isIDInput && AntennaMgr.isPWDInput) {
                if (output.contains(LOGIN_OK)) {
                    // success
                    onLoginSuccess(buffer, 1);
                    // Keeps what follows the success text and the two characters after it, so data
                    // from the same read is parsed next.
                    String temp = output.substring(output.indexOf(LOGIN_OK) + LOGIN_OK.length() + 2);
                    remainedBuffer = temp.getBytes();
                } else if (output.contains(LOGIN_FAIL)) {
                    // failed
                    onLoginFailed();
                }
            }
        }
    }

    /**
     * Returns a new array one byte longer; null input counts as empty.
     */
    private static byte[] append(byte[] input, byte data) {
        int length = input == null ? 0 : input.length;
        byte[] output = new byte[length + 1];
        if (length > 0) {
            System.arraycopy(input, 0, output, 0, length);
        }
        output[length] = data;
        return output;
    }

    /**
     * Concatenates into a new array with data1 first; a null data1 yields a copy of data2.
     */
    private static byte[] append(byte[] data1, byte[] data2) {
        int length = data1 == null ? 0 : data1.length;

        byte[] output = new byte[data2.length + length];

        if (length > 0) {
            System.arraycopy(data1, 0, output, 0, length);
        }
        System.arraycopy(data2, 0, output, length, data2.length);
        return output;
    }

    private class PacketLogger extends ALogHelper {
        private String filepath = null;

        public PacketLogger(String filepath) {
            // The name is filepath with receive.txt appended directly, so filepath needs its own
            // trailing separator.
            this.filepath = filepath + "receive.txt";
        }

        @Override
        protected String getFilename() {
            return filepath;
        }
    }
}
