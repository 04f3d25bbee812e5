/*
 * Static lookup from a push channel or provider to the message listener, attribute handler or
 * registration callback that serves it. Each getter reads one EnumMap while holding the class
 * lock, and returns null when the key has no entry.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Where the push service's receivers find the listener, attribute handler and registration
 * callback of each channel. A channel that nothing has subscribed to has none.
 */
public final class ServiceRegistry {

    /**
     * Keyed by enum, so each channel holds at most one listener. A later put for the same type
     * would replace the earlier one.
     */
    private static final Map<PushChannel.SubscriptionType, MessageListener> messageListeners =
            new EnumMap<PushChannel.SubscriptionType, MessageListener>(PushChannel.SubscriptionType.class);
    private static final Map<PushChannel.SubscriptionType, AttributeHandler> attributeHandlers =
            new EnumMap<PushChannel.SubscriptionType, AttributeHandler>(PushChannel.SubscriptionType.class);
    private static final Map<PushChannel.Provider, RegistrationCallback> registrationCallbacks =
            new EnumMap<PushChannel.Provider, RegistrationCallback>(PushChannel.Provider.class);

    private ServiceRegistry() {
    }

    /**
     * EnumMap.get returns null for a null type as well as for a channel with no entry, so callers
     * must handle null.
     */
    public static synchronized MessageListener getMessageListener(PushChannel.SubscriptionType type) {
        return messageListeners.get(type);
    }

    public static synchronized AttributeHandler getAttributeHandler(PushChannel.SubscriptionType type) {
        return attributeHandlers.get(type);
    }

    /**
     * The result depends on the provider alone.
     */
    public static synchronized RegistrationCallback getRegistrationCallback(Context context,
            PushChannel.Provider provider) {
        return registrationCallbacks.get(provider);
    }
}
