package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import kotlinx.coroutines.launch

/**
 * A helper class which is used to queue up fragments and push them once the fragments are resumed.
 */
open class PushFragmentHelper(private val tabFragment: ECSuperTabFragment) {

    /**
     * The most recently pushed fragment.
     */
    private var topFragment: Fragment? = null

    /**
     * Pending [Fragment]s to push.
     */
    private val pendingFragments = mutableListOf<Fragment>()

    /**
     * Pushes the [pendingFragment] onto [topFragment] in the case where onPushChildFragment is false.
     *
     * @param topFragment The top fragment that the [pendingFragment] is being pushed onto.
     * @param pendingFragment The new fragment which is being pushed onto [topFragment].
     */
    private fun pushChildFragment(
        topFragment: Fragment,
        pendingFragment: Fragment
    ) {
        // An override returning true skips the default push entirely.
        if (onPushChildFragment(topFragment, pendingFragment)) return

        // Fragments that are neither ECSuperFragment nor DialogFragment are dropped. A dialog that
        // is already added is not shown a second time.
        if (pendingFragment is ECSuperFragment) {
            tabFragment.pushFragment(pendingFragment)
        } else if (pendingFragment is DialogFragment && !pendingFragment.isAdded) {
            val fragment = pendingFragment as DialogFragment
            fragment.show(topFragment.childFragmentManager, pendingFragment.javaClass.simpleName)
        }
    }

    /**
     * Adds a fragment to be pushed in the next [pushPendingFragments] call.
     *
     * @param fragment The new fragment which will be pushed onto [topFragment].
     */
    fun addPendingFragment(fragment: Fragment): PushFragmentHelper {
        pendingFragments.add(fragment)

        return this
    }

    /**
     * Push all pending fragments inside [pendingFragments].
     *
     * Fragment must be added to [tabFragment]'s activity. Meaning [tabFragment] must be in a valid lifecycle state.
     */
    fun pushPendingFragments() {
        tabFragment.lifecycleScope.launch {
            tabFragment.lifecycle.withResumed {
                for (pendingFragment in pendingFragments) {
                    // The first pending fragment goes onto the tab's current top, and each later
                    // one goes onto the previous pending fragment. For example, with [A, B], A is
                    // pushed onto the tab top and B onto A.
                    val fragment = topFragment?.takeIf { it.lifecycle.currentState != Lifecycle.State.DESTROYED }
                        ?: tabFragment.topFragment

                    // Each push waits until its own target is resumed, so B is not pushed until A
                    // has resumed.
                    fragment.lifecycleScope.launch {
                        fragment.lifecycle.withResumed {
                            pushChildFragment(fragment, pendingFragment)
                        }
                    }

                    // This persists across calls, so the next batch chains onto the last fragment
                    // of this batch, not onto the tab's top, unless that fragment has been destroyed.
                    topFragment = pendingFragment
                }

                // The list is cleared only after the resumed block runs. Fragments added before
                // resume join this batch. If the tab is destroyed first, they stay queued and are
                // never pushed.
                pendingFragments.clear()
            }
        }
    }

    /**
     * Called when the child fragment is about to be pushed onto the top fragment. Used mostly as an override method
     * to have access to the [topFragment] before the transaction begins.
     *
     * @param topFragment The top fragment that the [pendingFragment] is being pushed onto.
     * @param pendingFragment The new fragment which is about to be pushed onto [topFragment].
     * @return Boolean which represents whether to terminate fragment pushing.
     */
    protected open fun onPushChildFragment(
        topFragment: Fragment,
        pendingFragment: Fragment
    ) = false
}
