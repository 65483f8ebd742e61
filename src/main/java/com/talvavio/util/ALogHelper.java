/*
 * Appends text to a per-day log file whose base path comes from the subclass, opening the file on
 * the first write and reopening it when the formatted day changes. Both write methods are
 * synchronized on the instance and call checkWriter first, so rollover and writing do not
 * interleave.
 */
package com.talvavio.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

abstract public class ALogHelper {

    protected abstract String getFilename();

    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance is used only while
     * holding its lock.
     */
    final private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREAN);

    private File file;
    private FileWriter writer;
    private String today;

    @Override
    protected void finalize() throws Throwable {
        safeClose(writer);
        super.finalize();
    }

    /**
     * Each line ends with CRLF and is flushed at once. If no file could be opened the text is
     * dropped, and an IOException is printed rather than thrown.
     */
    public synchronized void writeln(String log) {
        checkWriter();
        if (writer == null) {
            return;
        }

        try {
            writer.append(log);
            writer.append("\r\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void write(String log) {
        checkWriter();
        if (writer == null) {
            return;
        }

        try {
            writer.append(log);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Opens a new log file, suffixed with the date, whenever the day changes
    private void checkWriter() {
        String now;
        synchronized (formatter) {
            now = formatter.format(Calendar.getInstance().getTime());
        }
        if (!now.equals(today)) {
            try {
                safeClose(writer);

                // The name is the base path plus "." and the yyyy-MM-dd day. The writer opens in
                // append mode, so a file already there for that day is extended, not truncated.
                // today is set only after the open succeeds, so a failed open is retried on the
                // next write.
                file = new File(getFilename() + "." + now);

                file.createNewFile();
                writer = new FileWriter(file, true);
                today = now;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void safeClose(FileWriter writer) {
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
