/*
 * Process-wide lookup from a ManagerType to the fully qualified class name of its manager
 * implementation, held in a lazily created singleton.
 */
package com.syvatix.sdk.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ManagerCenter {
    public enum ManagerType {
        IM,
        CALL,
        ACCESS,
        STUNE
    }

    /**
     * Only STUNE, IM and CALL are registered, so getManagerPageName returns null for ACCESS.
     * getAllManagerPageName returns the HashMap's live values view, in no guaranteed order.
     */
    Map<ManagerType, String> MANAGER_REGISTER_MAP;

    ManagerCenter() {
        MANAGER_REGISTER_MAP = new HashMap<>();
        MANAGER_REGISTER_MAP.put(ManagerType.STUNE, "com.syvatix.sdk.storage.LTStorageManager");
        MANAGER_REGISTER_MAP.put(ManagerType.IM, "com.syvatix.sdk.im.LTIMManager");
        MANAGER_REGISTER_MAP.put(ManagerType.CALL, "com.syvatix.sdk.call.LTCallCenterManager");
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM runs that
     * initialization once even under concurrent calls.
     */
    private static class LazyHolder {
        private static final ManagerCenter instance = new ManagerCenter();
    }

    public static ManagerCenter getInstance() {
        return LazyHolder.instance;
    }

    public Collection<String> getAllManagerPageName() {
        return MANAGER_REGISTER_MAP.values();
    }

    public String getManagerPageName(ManagerType type) {
        return MANAGER_REGISTER_MAP.get(type);
    }
}
