/*
 * Logs under a fixed prefix plus the caller's tag. Info and error go to Android Log, while debug
 * discards its message.
 */
package app.security.util;

import android.util.Log;

public class SecurityLog {

    private static String tag(String tag) {
        return "SecurityComp10200303: " + tag;
    }

    public static void debug(String tag, String message) {
    }

    public static void info(String tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(tag(tag), message);
    }
}
