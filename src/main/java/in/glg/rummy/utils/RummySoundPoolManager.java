/*
 * Callers use getInstance, then playSound with a raw resource id. The first call builds the
 * SoundPool and its load listener, and each resource is loaded once and its id kept in soundIds.
 * loadedSounds holds the ids whose load succeeded, and pendingSounds holds the ids requested
 * before loading finished, which the listener plays when loading completes.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import in.glg.rummy.GameRoom.RummyTableActivity;
import in.glg.rummy.RummyApplication;

/**
 * Plays the table's short sounds (raw resources) through one SoundPool on the application
 * context. A sound is loaded on its first use and played as soon as it is loaded. Without an
 * application instance nothing is played.
 */
public final class RummySoundPoolManager {

    private static final String TAG = "RummySoundPoolManager";
    /**
     * Limits this pool to four streams playing at the same time.
     */
    private static final int MAX_STREAMS = 4;

    private static RummySoundPoolManager instance;

    private SoundPool soundPool;
    // raw resource id -> SoundPool sound id
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    private final Set<Integer> loadedSounds = new HashSet<>();
    // sounds asked for while still loading
    private final Set<Integer> pendingSounds = new HashSet<>();

    private RummySoundPoolManager() {
    }

    public static synchronized RummySoundPoolManager getInstance() {
        if (instance == null) {
            instance = new RummySoundPoolManager();
        }
        return instance;
    }

    public void playSound(int rawRes) {
        Context context = RummyApplication.getInstance();
        if (context == null) {
            RummyTLog.w(TAG, "no application context, sound not played");
            return;
        }
        // The table's game settings switch sounds off.
        if (!Boolean.parseBoolean(RummyPrefManager.getString(context, RummyTableActivity.PREF_SOUND, "true"))) {
            // Reached when the saved value is anything other than "true" in any letter case, such
            // as "false". A missing key falls back to "true", so the sound plays.
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            // Registered once for the pool. SoundPool calls it for each finished load, and a
            // status of 0 means success.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int soundId, int status) {
                    if (status != 0) {
                        RummyTLog.e(TAG, "sound " + soundId + " failed to load: " + status);
                        // A failed sound is removed from pending so it is not played later, and it
                        // is not added to loadedSounds.
                        pendingSounds.remove(soundId);
                        return;
                    }
                    loadedSounds.add(soundId);
                    if (pendingSounds.remove(soundId)) {
                        play(soundId);
                    }
                }
            });
        }
        Integer soundId = soundIds.get(rawRes);
        if (soundId == null) {
            // load returns the pool's id at once while decoding goes on in the background, so the
            // id is stored before the sound can be played.
            soundId = soundPool.load(context, rawRes, 1);
            soundIds.put(rawRes, soundId);
        }
        if (loadedSounds.contains(soundId)) {
            play(soundId);
        } else {
            // pendingSounds is a set, so several requests made during one load lead to a single
            // play.
            pendingSounds.add(soundId);
        }
    }

    private void play(int soundId) {
        // Plays at full left and right volume, priority 1, loop 0 (played once) and normal rate
        // 1.0.
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
