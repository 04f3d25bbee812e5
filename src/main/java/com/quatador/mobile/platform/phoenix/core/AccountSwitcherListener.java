package com.quatador.mobile.platform.phoenix.core;

/**
 * Told by the account list when the user taps in it, so the host can close the list and refresh
 * what it shows for the active account.
 */
public interface AccountSwitcherListener {
    /** The list should be hidden. */
    void hideView();

    /** An account row was tapped. */
    void onTapAccount();

    /** The account info entry was tapped. */
    default void onTapAccountInfo() {
    }

    /** The account key entry was tapped. */
    default void onTapAccountKey() {
    }
}
