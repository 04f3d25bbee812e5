// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, not served by Maven Central):
// why a player or thumbnail could not be set up.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SERVICE_INVALID,
    ERROR_CONNECTING_TO_SERVICE,
    CLIENT_LIBRARY_UPDATE_REQUIRED,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID,
    INVALID_APPLICATION_SIGNATURE;

    /** The stand-in has no YouTube service to install or update, so no error is recoverable. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** No recovery dialog exists without the YouTube service. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return null;
    }
}
