package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

/**
 * Receives the answer of a live ping; null when the ping brought nothing.
 */
public abstract class PingResponseListener {
    public abstract void onPing(PingInfo pingInfo);
}
