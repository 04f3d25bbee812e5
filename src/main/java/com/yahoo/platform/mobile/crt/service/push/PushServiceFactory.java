package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;

/**
 * Hands out the push service of a type. The push transport that would serve topic
 * subscriptions (the push agent) is not part of this build, so no type has a service and
 * callers get null, which they treat as "push not available".
 */
public final class PushServiceFactory {

    private PushServiceFactory() {
    }

    public static PushService getPushService(Context context, PushServiceType type) {
        return null;
    }
}
