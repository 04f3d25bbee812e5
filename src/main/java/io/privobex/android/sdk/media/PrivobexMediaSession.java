package io.privobex.android.sdk.media;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * The media session of PrivobexMediaService; it is activated when created so that controllers and
 * media buttons reach it at once.
 */
class PrivobexMediaSession extends MediaSessionCompat {

    PrivobexMediaSession(Context context, String tag, ComponentName mediaButtonEventReceiver,
                         PendingIntent mediaButtonIntent) {
        super(context, tag, mediaButtonEventReceiver, mediaButtonIntent);
        setActive(true);
    }
}
