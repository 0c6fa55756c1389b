/*
 * Static helpers over a private SharedPreferences file kept apart from the main settings, so
 * clearPreferences removes only tracking values. Writes use apply, so they return before the value
 * reaches disk.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values of the table screen's event tracking (ids and event timestamps), in their own file. */
public final class RummyPrefManagerTracker {

    private static final String PREFS_NAME = "rummy_tracker_prefs";

    private RummyPrefManagerTracker() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Removes every key in this file only; the main rummy_prefs file is left as it is.
     */
    public static void clearPreferences(Context context) {
        prefs(context).edit().clear().apply();
    }
}
