/*
 * Turns back-stack changes in a fragment's child fragment manager into shown and hidden callbacks
 * for that fragment. attach registers the listener and detach removes it. On each change, a
 * non-empty child back stack calls the hidden callback when the navigation controller's top
 * fragment is some other fragment, and an empty stack calls the shown callback.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ECSuperFragmentBackStackChangedListener(
    private val fragment: Fragment,
    private val onTargetFragmentShown: (() -> Unit)? = null,
    private val onTargetFragmentHidden: (() -> Unit)? = null
) : FragmentManager.OnBackStackChangedListener {

    fun attach() {
        fragment.childFragmentManager.addOnBackStackChangedListener(this)
    }

    fun detach() {
        fragment.childFragmentManager.removeOnBackStackChangedListener(this)
    }

    override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
        super.onBackStackChangeCommitted(fragment, pop)
    }

    override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
        super.onBackStackChangeStarted(fragment, pop)
    }

    override fun onBackStackChanged() {
        // NOTE: Nothing is reported once the child fragment manager's state has been saved
        if (fragment.childFragmentManager.isStateSaved) {
            return
        }

        if (fragment.childFragmentManager.backStackEntryCount > 0) {
            val topFragment = fragment.findNavigationController()?.topFragment
            // A null top fragment, or this fragment itself on top, reports nothing even though the
            // child stack is non-empty.
            if (topFragment != null && topFragment != fragment) {
                onTargetFragmentHidden?.invoke()
            }
        } else {
            // Fires on any change that leaves the child back stack empty, without checking whether
            // the hidden callback fired before.
            onTargetFragmentShown?.invoke()
        }
    }
}
