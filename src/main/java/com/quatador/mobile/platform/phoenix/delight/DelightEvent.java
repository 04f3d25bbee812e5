package com.quatador.mobile.platform.phoenix.delight;

/**
 * Moments worth celebrating with a delight screen.
 */
public enum DelightEvent {
    MEMBER_CENTER_TENURE,
    ACCOUNT_TOGGLE_ON
}
