/*
 * Calls onLogScreen at most once per visible period of a dialog: an observer fires it on each
 * start and clears the guard on each stop, and performLogScreen can fire it sooner from other
 * triggers.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment

/**
 * A helper to notify users whether the screen logging should take place or not.
 */
class DialogLogScreenHelper(
    private val dialogFragment: ECSuperDialogFragment,
    private val onLogScreen: (trigger: String) -> Unit,
) {

    companion object {
        const val NOTIFY_ON_START = "OnStart"
        private const val TAG = "DialogLogScreenHelper"
    }

    /**
     * Blocks repeat logging until onStop resets it, so the next start logs again.
     */
    private var isScreenLogged = false

    init {
        dialogFragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                performLogScreen(NOTIFY_ON_START)
            }

            override fun onStop(owner: LifecycleOwner) {
                isScreenLogged = false
            }
        })
    }

    fun performLogScreen(triggerFrom: String) {
        if (!isScreenLogged) {
            // Set before the callback, so a re-entrant call from onLogScreen does nothing.
            isScreenLogged = true

            onLogScreen.invoke(triggerFrom)
        }
    }

    fun onAttach() {
        // do nothing
    }

    fun onDetach() {
        // do nothing
    }
}
