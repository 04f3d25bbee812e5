package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

/**
 * Forwards music-stream volume changes from volume broadcasts to a listener, ignoring other stream
 * types and intents without extras.
 */
public class VolumeChangedReceiver extends BroadcastReceiver {
    /**
     * Listener that receives volume change callback.
     */
    public interface VolumeChangeListener {
        /**
         * Triggered when the music stream volume changes.
         *
         * @param streamValue The new volume of the music stream
         */
        void onSystemVolumeChanged(int streamValue);
    }

    private final VolumeChangeListener volumeChangeListener;

    public VolumeChangedReceiver(VolumeChangeListener volumeChangeListener) {
        super();
        this.volumeChangeListener = volumeChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent with no extras carries no stream data, so it is dropped.
        if (bundle == null) {
            return;
        }

        // The -1 default matches no stream type, so an intent with no type reaches no case in the
        // switch.
        int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

        // A missing value reads as 0, the default of Bundle.getInt.
        int streamValue = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");

        // Only STREAM_MUSIC reaches the listener; every other stream type leaves the switch
        // without a call.
        switch (streamType) {
            case AudioManager.STREAM_MUSIC:
                volumeChangeListener.onSystemVolumeChanged(streamValue);
                break;
        }
    }
}
