/*
 * Buzzes the device vibrator in short pulses, through one lazily created shared instance. vibrate
 * checks for the application context, a positive pulse count and the vibration preference, which
 * defaults to "true" when unset. It then builds one on/off timing array and hands it to the
 * platform, played once.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.RummyApplication;

/**
 * Buzzes the device on table moves. vibrate(n) gives n short pulses. Without an application
 * instance or a vibrator nothing happens.
 */
public final class RummyVibrationManager {

    private static final String TAG = "RummyVibrationManager";
    private static final long PULSE_MS = 80;
    private static final long GAP_MS = 80;

    private static RummyVibrationManager instance;

    private RummyVibrationManager() {
    }

    public static synchronized RummyVibrationManager getInstance() {
        if (instance == null) {
            instance = new RummyVibrationManager();
        }
        return instance;
    }

    public void vibrate(int pulses) {
        Context context = RummyApplication.getInstance();
        // The table's game settings switch vibration off.
        if (context == null || pulses <= 0
                || !Boolean.parseBoolean(RummyPrefManager.getString(context, RummyTableActivity.PREF_VIBRATION, "true"))) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            RummyTLog.d(TAG, "no vibrator");
            return;
        }
        // pattern: wait 0, buzz, pause, buzz, ...
        long[] pattern = new long[pulses * 2];
        // For 3 pulses the array is {0, 80, 80, 80, 80, 80}: even slots are waits, odd slots buzz
        // lengths, 400 ms in all.
        for (int i = 0; i < pulses; i++) {
            pattern[i * 2] = i == 0 ? 0 : GAP_MS;
            pattern[i * 2 + 1] = PULSE_MS;
        }
        // API 26 and up take a VibrationEffect, and older releases take the raw array; a repeat
        // index of -1 plays the pattern once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }
}
