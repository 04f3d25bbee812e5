package io.privobex.android.sdk.streaming.internal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import io.privobex.android.sdk.authentication.identity.Identity;

/**
 * Service that holds a screencast stream. The screen capture and the streaming server are outside
 * this app, so the service keeps the identity and config it was started with and stops itself.
 */
public class ScreencastService extends Service {

    public static final String EXTRA_IDENTITY = "io.privobex.android.sdk.streaming.EXTRA_IDENTITY";
    public static final String EXTRA_CONFIG = "io.privobex.android.sdk.streaming.EXTRA_CONFIG";

    public static Intent createIntent(Context context, Identity identity, Bundle config) {
        Intent intent = new Intent(context, ScreencastService.class);
        intent.putExtra(EXTRA_IDENTITY, identity);
        intent.putExtra(EXTRA_CONFIG, config);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
