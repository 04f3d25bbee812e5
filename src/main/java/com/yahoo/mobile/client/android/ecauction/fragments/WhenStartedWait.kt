package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * The body is empty because the work is the suspension inside withStarted.
 */
internal class WhenStartedWait : () -> Unit {
    override fun invoke() {
        // Nothing to run; only used to wait until the lifecycle is STARTED
    }
}
