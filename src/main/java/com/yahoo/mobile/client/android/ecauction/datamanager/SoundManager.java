/*
 * Plays one short raw sound at a time through a single MediaPlayer held by a lazily created
 * singleton. Each play stops and releases the previous player before creating a new one, so a new
 * sound cuts off any sound still playing. clear releases the player and drops the singleton, so
 * the next getInstance builds a fresh instance.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.media.MediaPlayer;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;

public class SoundManager {
    public enum SOUND {
        BARGAIN_MESSAGE_SENT(R.raw.sound_bargain_message_sent),
        BARGAIN_MESSAGE_RECEIVED(R.raw.sound_bargain_message_received);

        private int mResId;

        SOUND(int resId) {
            mResId = resId;
        }

        public final int getResId() {
            return mResId;
        }
    }

    private volatile static SoundManager sInstance = null;
    private MediaPlayer mMediaPlayer;

    public static SoundManager getInstance() {
        if (sInstance == null) {
            synchronized (SoundManager.class) {
                if (sInstance == null) {
                    sInstance = new SoundManager();
                }
            }
        }

        return sInstance;
    }

    public void play(SOUND sound) {
        if (sound != null) {
            play(sound.getResId());
        }
    }

    private void play(int soundRes) {
        // Releasing the old player frees its resources before the next one is created.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            mMediaPlayer.release();
        }

        // create returns null when the resource cannot be prepared, so start runs only on a player
        // that was actually created.
        mMediaPlayer = MediaPlayer.create(ECAuctionApplication.getAppContext(), soundRes);

        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void clear() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Nulling the player lets a later play on this same object skip the release of an already
        // released player.
        mMediaPlayer = null;

        sInstance = null;
    }
}
