/*
 * Reads and writes user-interaction flags in a MediaItem's custom info map, storing each flag as
 * the string "true" or "false" under a fixed key. Each setter pairs with one getter on the same
 * key, so a value written by a setter reads back unchanged.
 */
package com.dratemex.mobile.client.android.player.util;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Utility Class to store and Parse User Interaction site wide
 */
public class MediaItemInteractionUtil {

    public static boolean isClosedCaptionsAvailable(MediaItem mediaItem) {
        // Boolean.parseBoolean gives false for a missing key, which comes back as null, and for
        // any text other than "true" in any letter case; a stored value that is not a String makes
        // the cast throw ClassCastException.
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get("user_interaction.caption_available"));
    }

    public static boolean isUserError(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get("user_interaction.user_error"));
    }

    public static boolean isUserLiveSeek(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get("user_interaction.user_live_seek"));
    }

    public static boolean isUserPaused(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get("user_interaction.user_pause"));
    }

    public static void setClosedCaptions(@NonNull MediaItem mediaItem, @NonNull Boolean value) {
        mediaItem.getCustomInfo().put("user_interaction.caption_available", value.toString());
    }

    public static void setLiveSeek(@NonNull MediaItem mediaItem, @NonNull Boolean value) {
        mediaItem.getCustomInfo().put("user_interaction.user_live_seek", value.toString());
    }

    public static void setUserError(@NonNull MediaItem mediaItem, @NonNull Boolean value) {
        mediaItem.getCustomInfo().put("user_interaction.user_error", value.toString());
    }

    public static void setUserPaused(@NonNull MediaItem mediaItem, @NonNull Boolean value) {
        mediaItem.getCustomInfo().put("user_interaction.user_pause", value.toString());
    }
}
