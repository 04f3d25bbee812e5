package io.privobex.android.sdk.media;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Session callback of one playback action (content or ad) of PrivobexMediaService.
 */
abstract class ActionCallback extends MediaSessionCompat.Callback {

    protected final PrivobexMediaService service;

    ActionCallback(PrivobexMediaService service) {
        this.service = service;
    }
}
