package com.syvatix.sdk.im.connection;

/**
 * State of the IM connection: NEW while it still has to be set up, INITIALIZED when set up but
 * without a connection object, CONNECTED once the socket is up, ONLINE once authenticated,
 * DISCONNECTED after it closed.
 */
public enum ConnectionStatusType {
    NEW,
    INITIALIZED,
    CONNECTED,
    ONLINE,
    DISCONNECTED
}
