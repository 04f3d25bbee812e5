/*
 * Holds one manager of type T per user ID. setManager replaces any earlier manager for that ID,
 * getManager returns null for unknown IDs, and ConcurrentHashMap throws on null IDs or managers.
 */
package com.syvatix.sdk.manager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class ManagerFactory<T extends AbstractManager> {
    Map<String, T> userMap;

    public ManagerFactory() {
        userMap = new ConcurrentHashMap<>();
    }

    public T getManager(String userId) {
        return userMap.get(userId);
    }

    public void setManager(String userId, T manager) {
        this.userMap.put(userId, manager);
    }
}
