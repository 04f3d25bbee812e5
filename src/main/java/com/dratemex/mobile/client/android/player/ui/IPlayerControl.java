package com.dratemex.mobile.client.android.player.ui;

import android.view.View;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * A view inside a {@link PlayerView} that follows the player of that view. The player view binds
 * each control to its player, and to null when the control leaves it.
 */
public interface IPlayerControl {

    void bind(@Nullable VDMSPlayer player);

    /**
     * @return true when the player may drive this control, see {@link PlayerControlHelper#isValidPlayer}
     */
    default boolean isValidPlayer(VDMSPlayer player) {
        return this instanceof View && PlayerControlHelper.isValidPlayer((View) this, player);
    }

    /**
     * @return the nearest player view around this control, or null
     */
    @Nullable
    default PlayerView parentPlayerView() {
        return this instanceof View ? PlayerControlHelper.parentPlayerView((View) this) : null;
    }
}
