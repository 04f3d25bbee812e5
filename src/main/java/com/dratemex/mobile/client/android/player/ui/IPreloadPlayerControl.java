package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * A control that can show an item before a player is bound, e.g. its poster.
 */
public interface IPreloadPlayerControl extends IPlayerControl {

    default void preload(@Nullable MediaItem mediaItem) {
    }
}
