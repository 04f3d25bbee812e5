/*
 * Two-level registry of manager instances: the first level maps a manager class to a
 * ManagerFactory, and each factory maps a user ID to that class's instance. register must run for
 * a class before setManager or getManager, because both fetch its factory and use it directly.
 * getManager calls LTSDK initialization when nothing is registered, and the getAllManagers
 * overloads gather instances across all registered classes.
 */
package com.syvatix.sdk.manager;

import com.syvatix.sdk.LTSDK;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManagerFactoryRegister {
    Map<Class<? extends AbstractManager>, ManagerFactory> managerFactoryMap;

    public ManagerFactoryRegister() {
        managerFactoryMap = new ConcurrentHashMap<>();
    }

    private static class LazyHolder {
        private static final ManagerFactoryRegister instance = new ManagerFactoryRegister();
    }

    public static ManagerFactoryRegister getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Drops every factory and the managers it holds, so the next getManager call finds the map
     * empty and reruns initManager.
     */
    public void cleanAllManagerCache(){
        if (managerFactoryMap != null) {
            managerFactoryMap.clear();
        }
    }

    /**
     * With an empty registry this first calls LTSDK.INSTANCE.initManager(). If the class still has
     * no factory afterwards, get returns null and the call throws NullPointerException. A
     * registered class with nothing stored for userId returns null.
     */
    public <T extends AbstractManager> T getManager(Class<T> managerClass, String userId) {
        if (managerFactoryMap.isEmpty()) {
            LTSDK.INSTANCE.initManager();
        }
        return (T) managerFactoryMap.get(managerClass).getManager(userId);
    }

    /**
     * A second registration keeps the existing factory and the managers it holds.
     */
    public <T extends AbstractManager> void register(Class<T> managerClass) {
        if (!managerFactoryMap.containsKey(managerClass)) {
            ManagerFactory<T> managerFactory = new ManagerFactory<>();
            managerFactoryMap.put(managerClass, managerFactory);
        }
    }

    public <T extends AbstractManager> void setManager(Class<T> managerClass, String userId, AbstractManager manager) {
        ManagerFactory<T> managerFactory = managerFactoryMap.get(managerClass);
        managerFactory.setManager(userId, (T) manager);
        // Stores the same factory object back under the same key.
        managerFactoryMap.put(managerClass, managerFactory);
    }

    /**
     * The managers of every registered kind that are set for userId.
     */
    public List<AbstractManager> getAllManagers(String userId) {
        // A user with no manager of a given kind contributes nothing for that kind, so the list
        // may be empty.
        List<AbstractManager> managers = new ArrayList<>();
        for (ManagerFactory managerFactory : managerFactoryMap.values()) {
            AbstractManager manager = managerFactory.getManager(userId);
            if (manager != null) {
                managers.add(manager);
            }
        }
        return managers;
    }

    /**
     * The managers of every registered kind for every user.
     */
    public List<AbstractManager> getAllManagers() {
        List<AbstractManager> managers = new ArrayList<>();
        // Collects every user's manager from every factory, in no guaranteed order.
        for (ManagerFactory<?> managerFactory : managerFactoryMap.values()) {
            managers.addAll(managerFactory.userMap.values());
        }
        return managers;
    }
}
