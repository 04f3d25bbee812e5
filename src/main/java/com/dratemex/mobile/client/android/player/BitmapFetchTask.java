package com.dratemex.mobile.client.android.player;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Fetching the frame a player currently shows; the result goes to a {@link Listener}.
 */
public final class BitmapFetchTask {

    private BitmapFetchTask() {
    }

    public interface Listener {
        /**
         * @param bitmap the frame, or null when the player has no surface to take it from
         */
        void onBitmapAvailable(@Nullable Bitmap bitmap);
    }
}
