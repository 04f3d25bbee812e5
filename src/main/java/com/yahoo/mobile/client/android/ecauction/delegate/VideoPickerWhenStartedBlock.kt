package com.yahoo.mobile.client.android.ecauction.delegate

/**
 * Passed to withStarted, which runs it once the owner reaches STARTED.
 */
class VideoPickerWhenStartedBlock : () -> Unit {
    override fun invoke() {
        // Nothing to do; only waits for the STARTED state
    }
}
