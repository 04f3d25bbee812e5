package com.ixravel;

/**
 * States of the IM (XMPP) sign-in and connection that are reported to the listeners.
 */
public enum IMRegisterState {
    RegistrationProgress,
    RegistrationOk,
    RegistrationFailed,
    ConnectionClosed,
    ConnectionClosedOnError
}
