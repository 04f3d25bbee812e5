package com.yahoo.platform.mobile.crt.service.push;

/**
 * The channels that push messages arrive on.
 */
public final class PushChannel {

    private PushChannel() {
    }

    /** The transport a subscription was made on. */
    public enum SubscriptionType {
        SNP,
        GCM,
        ADM
    }

    /** The platform push provider that registers the device. */
    public enum Provider {
        ADM
    }
}
