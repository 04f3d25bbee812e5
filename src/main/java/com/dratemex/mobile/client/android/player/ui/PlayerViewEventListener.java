package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

/**
 * One listener for a player view: PlayerView#addPlayerViewEventListener binds it to the view's
 * player like a control and registers it for the player's events. Every callback does nothing
 * unless overridden.
 */
public interface PlayerViewEventListener extends VDMSPlayerListener, IPlayerControl {

    @Override
    default void bind(@Nullable VDMSPlayer player) {
    }
}
