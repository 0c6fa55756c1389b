/*
 * Static wrappers over android.util.Log for debug, warning and error lines. Each passes the
 * message through String.valueOf, so a null message is logged as the text "null".
 */
package in.glg.rummy.utils;

import android.util.Log;

/** The app's log calls, on android.util.Log. */
public final class RummyTLog {

    private RummyTLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
