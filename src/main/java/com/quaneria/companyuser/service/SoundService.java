/*
 * Loads the app's raw sound clips into a SoundPool and records, for each SOUND_TYPE, the sample ID
 * that SoundPool assigns. soundResources lists the pairs and loadSounds walks them into soundIds.
 * release frees the pool, after which loadSounds cannot run.
 */
package com.quaneria.companyuser.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.quaneria.companyuser.R;

import java.util.HashMap;

public class SoundService {

    public enum SOUND_TYPE {
        Order1, Order2, Order3, Order4,
        GPS, Counting, Done, Key, Login, Msg, AutoFail;
        private static SOUND_TYPE[] allValues = values();
    }
    private SoundPool soundPool;
    private HashMap<SOUND_TYPE, Integer> soundIds;
    private AudioManager audioManager;
    private final int maxStreams = 4;
    private Context context;

    public SoundService(Context context) {
        this.context = context;
        // Up to maxStreams (4) clips can play at once, on the music stream.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<SOUND_TYPE, Integer>();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Flat list alternating a SOUND_TYPE and its raw resource ID, so its length must stay even.
     * Pair order does not matter because results are keyed by type.
     */
    private Object[] soundResources = {
            /* SOUND_TYPE, Resource ID */
            SOUND_TYPE.Order1, R.raw.order1,
            SOUND_TYPE.Order2, R.raw.order2,
            SOUND_TYPE.Order4, R.raw.order4,
            SOUND_TYPE.Order3, R.raw.order3,
            SOUND_TYPE.GPS, R.raw.gps_on,
            SOUND_TYPE.Counting, R.raw.counting,
            SOUND_TYPE.Done, R.raw.done,
            SOUND_TYPE.Key, R.raw.key,
            SOUND_TYPE.Login, R.raw.login,
            SOUND_TYPE.Msg, R.raw.msg,
            SOUND_TYPE.AutoFail, R.raw.autofail
    };

    public void loadSounds() {
        int count = 0;
        int resourceId = 0;
        int soundId = 0;
        int index = 0;
        SOUND_TYPE key = null;
        // length >> 1 is the pair count (22 entries give 11) and count << 1 is the pair's first
        // slot. So count 3 reads entries 6 and 7: Order3 and R.raw.order3.
        for (count = 0; count < soundResources.length >> 1; count++) {
            index = count << 1;
            key = (SOUND_TYPE) soundResources[index];
            resourceId = (Integer) soundResources[index + 1];
            // load returns at once and decodes in the background, so a stored ID may not be
            // playable yet.
            soundId = soundPool.load(context, resourceId, 1);
            soundIds.put(key, soundId);
        }
        Log.v("SoundService", "[SoundManager] Init Finished");
    }

    public void release() {
        soundPool.release();
        soundPool = null;
        Log.d("SoundService", "SoundPool Closed");
    }
}
