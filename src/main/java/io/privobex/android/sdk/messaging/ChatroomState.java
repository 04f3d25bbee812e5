package io.privobex.android.sdk.messaging;

/**
 * Connection state of a chatroom.
 */
public enum ChatroomState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
