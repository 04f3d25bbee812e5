/*
 * Keeps the user's error, pause and mute choices in a MediaItem's custom info map under keys
 * prefixed "user_interaction.", stored as the strings "true" or "false". Reads use
 * Boolean.parseBoolean, so a missing key reads as false.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class MediaItemInteractionUtil {
    private final static String PREFIX = "user_interaction.";

    private final static String USER_ERROR = PREFIX + "user_error";
    private final static String USER_PAUSE = PREFIX + "user_pause";
    private final static String USER_MUTE_STATE = PREFIX + "user_mute_state";

    public static boolean isUserError(@NonNull MediaItem mediaItem) {
        // The cast expects a String value, and the setters below store Boolean.toString().
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(USER_ERROR));
    }

    public static boolean isUserPaused(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(USER_PAUSE));
    }

    public static boolean isUserMuted(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(USER_MUTE_STATE));
    }
    /**
     * Tells whether a mute choice was ever recorded, which isUserMuted cannot do because an absent
     * key and "false" both read as false.
     */
    public static boolean hasUserMuteInteraction(@NonNull MediaItem mediaItem) {
        return mediaItem.getCustomInfo().containsKey(USER_MUTE_STATE);
    }

    public static void setUserError(@NonNull MediaItem mediaItem, @NonNull Boolean isError) {
        mediaItem.getCustomInfo().put(USER_ERROR, isError.toString());
    }

    public static void setUserPaused(@NonNull MediaItem mediaItem, @NonNull Boolean isError) {
        mediaItem.getCustomInfo().put(USER_PAUSE, isError.toString());
    }

    public static void setUserMuted(@NonNull MediaItem mediaItem, @NonNull Boolean isError) {
        mediaItem.getCustomInfo().put(USER_MUTE_STATE, isError.toString());
    }
}
