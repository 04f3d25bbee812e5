package com.syvatix.sdk.manager;

/**
 * Events of a manager's connection.
 */
public abstract class ManagerListener {

    public abstract void onConnected(String userID);

    public abstract void onDisconnected(String userID);
}
