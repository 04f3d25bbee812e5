/*
 * Suspends until the lifecycle owner is at least STARTED, then shows the dialog fragment through
 * the delegate; with a null fragment, run only waits.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

class ShowPowerPackDialogAction(
    private val owner: LifecycleOwner,
    private val dialogFragment: DialogFragment?,
    private val delegate: TripleDotsChannelDelegate
) {

    suspend fun run() {
        // Wait until the owner is at least STARTED
        owner.withStarted { }
        dialogFragment?.let { delegate.show(it) }
    }
}
