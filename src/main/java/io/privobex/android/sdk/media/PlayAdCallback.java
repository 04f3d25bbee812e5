package io.privobex.android.sdk.media;

/**
 * Session callback of the ad action of PrivobexMediaService. The service only registers it under
 * "ACTION_PLAY_AD"; the session callback in use stays the content one, so the session commands of
 * MediaSessionCompat.Callback keep their default handling here.
 */
class PlayAdCallback extends ActionCallback {

    PlayAdCallback(PrivobexMediaService service) {
        super(service);
    }
}
