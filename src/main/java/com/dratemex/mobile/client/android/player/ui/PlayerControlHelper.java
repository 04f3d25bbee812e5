package com.dratemex.mobile.client.android.player.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * What the player controls share: finding their player view and checking a player they are
 * bound to.
 */
public final class PlayerControlHelper {

    private static final String TAG = "PlayerControlHelper";

    private PlayerControlHelper() {
    }

    /**
     * A player is valid for a control when it is not null and, if the control sits in a player
     * view that has a player, it is that player.
     */
    public static boolean isValidPlayer(@NonNull View control, @Nullable VDMSPlayer player) {
        if (player == null) {
            return false;
        }
        PlayerView playerView = findParentPlayerView(control);
        return playerView == null || playerView.getPlayer() == null || playerView.getPlayer() == player;
    }

    @Nullable
    public static PlayerView parentPlayerView(@NonNull View control) {
        return findParentPlayerView(control);
    }

    /**
     * Walks up the view tree to the nearest player view.
     */
    @Nullable
    public static PlayerView findParentPlayerView(@NonNull View control) {
        ViewParent parent = control.getParent();
        while (parent != null && !(parent instanceof PlayerView)) {
            parent = parent.getParent();
        }
        return (PlayerView) parent;
    }

    /**
     * Checks a player a control is being bound to; binding a player other than the one of the
     * control's player view is logged.
     */
    public static void bind(@NonNull IPlayerControl control, @Nullable VDMSPlayer player) {
        if (player != null && !control.isValidPlayer(player)) {
            Log.w(TAG, "bound to a player that is not the one of its player view: " + control);
        }
    }
}
