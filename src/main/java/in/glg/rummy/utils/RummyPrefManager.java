package in.glg.rummy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved values (settings, tokens, selections), in one SharedPreferences file. */
public final class RummyPrefManager {

    /**
     * A file separate from rummy_tracker_prefs, so clearing the tracker values leaves these
     * untouched.
     */
    private static final String PREFS_NAME = "rummy_prefs";

    // Remembered from the first call so that static code without a Context (RummyUtils) can read.
    private static Context appContext;

    private RummyPrefManager() {
    }

    private static SharedPreferences prefs(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Every call refreshes the remembered context, so the Context-less getString works after
        // any earlier read or write.
        appContext = app;
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** Reads with the application context of an earlier call; the default before any call. */
    public static String getString(String key, String defValue) {
        Context app = appContext;
        return app == null ? defValue : getString(app, key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
