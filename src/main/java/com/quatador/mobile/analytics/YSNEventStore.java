package com.quatador.mobile.analytics;

/**
 * A destination for Snoopy events. Snoopy forwards an event to a store only when the event's
 * reason code shares a bit with the store's valid reason code.
 */
public interface YSNEventStore {
    int getValidReasonCodeForStore();

    void store(YSNEvent event);

    void setGlobalParameter(String key, String value);

    void setGlobalParameter(String key, Integer value);

    void removeGlobalParameterWithKey(String key);
}
