/*
 * Holds one lazily created SoundPool that plays a single touch sound. init must run before focus,
 * since focus uses the pool and the sound id that init sets; release drops the pool so a later
 * init builds a fresh one.
 */
package com.galvono.launcher.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galvono.launcher.R;

public final class SoundUtils {

    private static SoundUtils sManager;

    private SoundPool mSoundPool;
    private float mStreamVolume = 0.8f;
    private int mSoundFocusId;

    /**
     * Created lazily on first call with no locking.
     */
    public static SoundUtils getInstance() {
        if (sManager == null) {
            sManager = new SoundUtils();
        }
        return sManager;
    }
    
    public void init(Context context) {
        loadSoundResources(context);
    }
    
    public void focus() {
        // Plays at equal left and right volume, priority 1, no loop and normal rate.
        mSoundPool.play(mSoundFocusId, mStreamVolume, mStreamVolume, 1, 0, 1.0f);
	}
    
	private void loadSoundResources(Context context) {
		if (mSoundPool == null) {
			// At most one stream plays at a time on the music stream.
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			mSoundFocusId = mSoundPool.load(context, R.raw.s_hw_touch, 1);
		}
	}
    
	public void release() {
		mSoundPool.release();
		mSoundPool = null;// init loads a new pool
	}
}
