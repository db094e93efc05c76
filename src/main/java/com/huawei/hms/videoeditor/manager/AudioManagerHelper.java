/*
 * Reads the media stream volume once per call from the system AudioManager and scales it to a
 * percentage.
 */
package com.huawei.hms.videoeditor.manager;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerHelper {
    private final AudioManager audioManager;

    public AudioManagerHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Current media volume on a 0-100 scale, e.g. 7 of 15 gives 46.
     */
    public int get100CurrentVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Guards against dividing by a zero maximum.
        if (max <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps small volumes from rounding to zero: 1 of 15 gives 6,
        // not 0.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }
}
