/*
 * Makes sure a fragment's screen-log callback runs at most once each time the fragment becomes
 * visible, and re-arms it when the fragment stops being visible. A lifecycle observer, a tab
 * back-stack listener and a parent hidden-change listener all lead to performLogScreen.
 * performLogScreen checks and sets the shared isScreenLogged flag before it calls onLogScreen with
 * a trigger label. onAttach and onDetach work as a pair, so the same listener instances that are
 * added are later removed.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnHiddenChangedListener

/**
 * This helper is used to handle the use case of adding/removing a fragment to/from tab-fragment container
 * or parent fragment to prevent the invoking the log screen handler in the invisible state.
 */
class LogScreenHelper(private val fragment: ECSuperFragment, private val onLogScreen: (triggerFrom: String) -> Unit) {
    companion object {
        const val NOTIFY_ON_RESUME = "OnResume"
        const val NOTIFY_ON_HIDDEN_CHANGED = "OnHiddenChanged"
        const val NOTIFY_ON_BACK_STACK_CHANGED = "onBackStackChanged"

        private const val TAG = "LogScreenHelper"
    }

    /**
     * True once the screen has been logged for the current visible period; cleared on pause, on
     * being hidden and on being covered in the tab back stack.
     */
    private var isScreenLogged = false
    private val onTabFragmentBackStackChanged: FragmentManager.OnBackStackChangedListener
    private val onParentHiddenChanged: OnHiddenChangedListener

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Resuming while hidden or covered does not log; the hidden-change or back-stack
                // path logs later instead.
                if (fragment.isVisible && fragment.isTopFragment) {
                    performLogScreen(NOTIFY_ON_RESUME)
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                isScreenLogged = false
            }
        })
        // For example, pushing another fragment over this one clears the flag, so popping back to
        // it logs again with the back-stack trigger.
        onTabFragmentBackStackChanged = FragmentManager.OnBackStackChangedListener {
            if (fragment.isTopFragment) {
                performLogScreen(NOTIFY_ON_BACK_STACK_CHANGED)
            } else {
                // hide the current fragment by other fragment in the stack
                isScreenLogged = false
            }
        }
        onParentHiddenChanged = object : OnHiddenChangedListener {
            override fun onHiddenChanged(hidden: Boolean) {
                this@LogScreenHelper.onHiddenChanged(hidden)
            }
        }
    }

    private fun registerParentOnHiddenChanged() {
        val parentFragment = fragment.parentFragment
        // Only an ECSuperFragment parent can carry the listener; other parents are skipped.
        if (parentFragment is ECSuperFragment) {
            parentFragment.addOnHiddenChangedListener(onParentHiddenChanged)
        }
    }

    private fun unregisterParentOnHiddenChanged() {
        val parentFragment = fragment.parentFragment
        if (parentFragment is ECSuperFragment) {
            parentFragment.removeOnHiddenChangedListener(onParentHiddenChanged)
        }
    }

    fun onAttach() {
        fragment.registerOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        registerParentOnHiddenChanged()
    }

    fun onDetach() {
        fragment.unregisterOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        unregisterParentOnHiddenChanged()
    }

    fun onHiddenChanged(hidden: Boolean) {
        if (hidden)
            isScreenLogged = false
        else if (!hidden && fragment.isResumed)
            performLogScreen(NOTIFY_ON_HIDDEN_CHANGED)
    }

    fun performLogScreen(triggerFrom: String) {
        // Duplicate triggers, such as a resume followed by a back-stack change, produce a single
        // log.
        if (!isScreenLogged) {
            isScreenLogged = true
            onLogScreen(triggerFrom)
        }
    }
}
