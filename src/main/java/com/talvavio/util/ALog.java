/*
 * Static logging facade: each level method writes to Android's Log and, once setFilepath has
 * created the shared instance, also appends a line such as "[E][tag] text" to a daily file through
 * ALogHelper.writeln. Calls without a tag use the default tag. Variants ending in m prefix the
 * text with the calling location as "File.java(line)::method", and cm variants put the caller's
 * caller before that. The overloads with a title render byte arrays, lists, maps and arrays
 * through makeString.
 */
package com.talvavio.util;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ALog extends ALogHelper {

    private static final String TAG = "afcore";
    /**
     * Null until setFilepath runs, so until then logging goes only to Log; once set, it is the
     * file-writing instance used by every level.
     */
    private static ALog Inst = null;
    private static String filepath = null;

    /**
     * Returns the static path, so every instance writes under the path last set; ALogHelper
     * appends the day to it.
     */
    @Override
    protected String getFilename() {
        return filepath;
    }

    /**
     * Each call builds a new instance, and later log calls write through that instance to files
     * under the new path.
     */
    public static void setFilepath(String filepath) {
        ALog.filepath = filepath;
        ALog.Inst = new ALog();
    }

    /**
     * Logs at error level under the default tag: first the localized message, or toString when
     * that is null, then one "\tat frame" line per stack frame.
     */
    public static void printStackTrace(Throwable throwable) {
        e(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            e("\tat " + stackTraceElement);
        }
    }

    public static void e(String log) {
        elog(log);
    }

    public static void e(String tag, String log) {
        elog(tag, log);
    }

    /**
     * getMethodName(2) is called directly here, so frame 2 is the code that called em; moving that
     * call into a helper would shift the frame by one.
     */
    public static void em(String log) {
        elog("[" + getMethodName(2) + "]" + log);
    }

    public static void em(String tag, String log) {
        elog(tag, "[" + getMethodName(2) + "]" + log);
    }

    /**
     * Frame 3 is the caller's caller, so the text reads "[outer][caller]message".
     */
    public static void ecm(String log) {
        elog("[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void ecm(String tag, String log) {
        elog(tag, "[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void w(String log) {
        wlog(log);
    }

    public static void w(String tag, String log) {
        wlog(tag, log);
    }

    public static void wm(String log) {
        wlog("[" + getMethodName(2) + "]" + log);
    }

    public static void wm(String tag, String log) {
        wlog(tag, "[" + getMethodName(2) + "]" + log);
    }

    public static void i(Object object) {
        ilog(object.toString());
    }

    public static void i(String log) {
        ilog(log);
    }

    public static void i(String tag, Object object) {
        ilog(tag, object.toString());
    }

    public static void i(String tag, String log) {
        ilog(tag, log);
    }

    public static void icm(String log) {
        ilog("[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void icm(String tag, String log) {
        ilog(tag, "[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void v(String log) {
        vlog(log);
    }

    public static void v(String tag, String log) {
        vlog(tag, log);
    }

    public static void vm(String tag, String title, byte[] bytes) {
        vlog(tag, "[" + getMethodName(2) + "]" + title + " : " + ALog.makeString(bytes));
    }

    public static void vm(String tag, String title, Object object) {
        vlog(tag, "[" + getMethodName(2) + "]" + title + " : " + ALog.makeString(object));
    }

    public static void vm(String log) {
        vlog("[" + getMethodName(2) + "]" + log);
    }

    public static void vm(String tag, String log) {
        vlog(tag, "[" + getMethodName(2) + "]" + log);
    }

    public static void vcm(String log) {
        vlog("[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void vcm(String tag, String log) {
        vlog(tag, "[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void d(String log) {
        dlog(log);
    }

    public static void d(String tag, String log) {
        dlog(tag, log);
    }

    public static void dm(String tag, String title, byte[] bytes) {
        dlog(tag, "[" + getMethodName(2) + "]" + title + " : " + ALog.makeString(bytes));
    }

    /**
     * The list goes to makeString(Object), which joins its items with commas.
     */
    public static void dm(String tag, String title, List<Object> list) {
        dlog(tag, "[" + getMethodName(2) + "]" + title + " : " + ALog.makeString(list));
    }

    public static void dm(String tag, String title, Object[] objects) {
        dlog(tag, "[" + getMethodName(2) + "]" + title + " : " + ALog.makeString(objects));
    }

    public static void dm(String tag, String title, Object object) {
        dlog(tag, "[" + getMethodName(2) + "]" + title + " : " + ALog.makeString(object));
    }

    public static void dm(String log) {
        dlog("[" + getMethodName(2) + "]" + log);
    }

    public static void dm(String tag, String log) {
        dlog(tag, "[" + getMethodName(2) + "]" + log);
    }

    public static void dcm(String log) {
        dlog("[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    public static void dcm(String tag, String log) {
        dlog(tag, "[" + getMethodName(3) + "][" + getMethodName(2) + "]" + log);
    }

    /**
     * Log is written first, so the message reaches Log even if the file write fails; file lines
     * carry the level letter and the tag.
     */
    private static void elog(String tag, String log) {
        Log.e(tag, log);
        if (ALog.Inst != null) {
            ALog.Inst.writeln("[E][" + tag + "] " + log);
        }
    }

    private static void elog(String log) {
        elog(TAG, log);
    }

    private static void wlog(String tag, String log) {
        Log.w(tag, log);
        if (ALog.Inst != null) {
            ALog.Inst.writeln("[W][" + tag + "] " + log);
        }
    }

    private static void wlog(String log) {
        wlog(TAG, log);
    }

    private static void ilog(String tag, String log) {
        Log.i(tag, log);
        if (ALog.Inst != null) {
            ALog.Inst.writeln("[I][" + tag + "] " + log);
        }
    }

    private static void ilog(String log) {
        ilog(TAG, log);
    }

    private static void vlog(String tag, String log) {
        Log.v(tag, log);
        if (ALog.Inst != null) {
            ALog.Inst.writeln("[V][" + tag + "] " + log);
        }
    }

    private static void vlog(String log) {
        vlog(TAG, log);
    }

    private static void dlog(String tag, String log) {
        Log.d(tag, log);
        if (ALog.Inst != null) {
            ALog.Inst.writeln("[D][" + tag + "] " + log);
        }
    }

    private static void dlog(String log) {
        dlog(TAG, log);
    }

    /**
     * Frame 0 of a new Throwable is this method and frame 1 is the logging method that called it,
     * so depth 2 is that method's caller. The result reads like "Main.java(42)::onCreate"; a depth
     * beyond the stack length throws ArrayIndexOutOfBoundsException.
     */
    private static String getMethodName(int depth) {
        final StackTraceElement[] ste = new Throwable().getStackTrace();
        return ste[depth].getFileName() +
                "(" +
                ste[depth].getLineNumber() +
                ")::" +
                ste[depth].getMethodName();
    }

    /**
     * Writes each byte as two uppercase hex digits separated by spaces, so {1, -1} gives "0x01
     * 0xFF". An empty array leaves null, which the concatenation in dm shows as "null".
     */
    private static String makeString(byte[] bytes) {
        String result = null;

        for (int i = 0; i < bytes.length; i++) {
            byte ch = bytes[i];
            String hex = String.format("0x%02X", ch);
            if (result == null) {
                result = hex;
            } else {
                result += " " + hex;
            }
        }

        return result;
    }

    /**
     * Joins the items with ", " after rendering each with makeString(Object); an empty array gives
     * null.
     */
    private static String makeString(Object[] objects) {
        String result = null;

        for (Object object : objects) {
            if (result == null) {
                result = makeString(object);
            } else {
                result += ", " + makeString(object);
            }
        }

        return result;
    }

    /**
     * Maps become "key : value" pairs joined by ", " in key-set iteration order, and lists become
     * their items joined by ", ". Keys, values and items are rendered recursively, so {a=[1, 2]}
     * gives "a : 1, 2". Empty maps and lists give null, and anything else uses toString.
     */
    private static String makeString(Object object) {
        String result = null;

        if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            Set<?> keys = map.keySet();
            for (Iterator<?> itr = keys.iterator(); itr.hasNext(); ) {
                Object key = itr.next();
                Object val = map.get(key);
                if (result == null) {
                    result = makeString(key) + " : " + makeString(val);
                } else {
                    result += ", " + makeString(key) + " : " + makeString(val);
                }
            }
        } else if (object instanceof List) {
            List<?> list = (List<?>) object;
            for (Object item : list) {
                if (result == null) {
                    result = makeString(item);
                } else {
                    result += ", " + makeString(item);
                }
            }
        } else {
            result = object.toString();
        }

        return result;
    }
}
