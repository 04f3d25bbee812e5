package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment

/**
 * Helper class to interact with backstack inside fragment
 *
 * This class provides the ability to manage registration/unregistration of a backstack
 * listener onto the parent [ECSuperTabFragment]'s childFragmentManager to check for recent
 * changes to its backstack.
 *
 * Usage: Hold a member of this helper class and call [registerOnTabFragmentBackStackChanged] in
 * [onStart] and unregister in [onStop] by using [OnBackStackChangedListener]. Then call
 * [isTopFragment] to check whether the fragment is the top(visible) fragment of the tab.
 */
class TabFragmentBackStackHelper(private val fragment: Fragment) {

    /**
     * A backstack entry count of the parent [ECSuperTabFragment] when the listener is registered.
     * A change in this count will indicate that a different fragment became the top of the tab
     * and therefore [fragment] is no longer visible.
     */
    private var backStackEntryCountOnAttach = 0

    /**
     * Returns the [ECSuperTabFragment] that owns this fragment through the parentFragment
     * chain. If there is none, then returns null.
     */
    fun getTabFragmentOrNull(): ECSuperTabFragment? {
        // The fragment may itself be the tab, so it is its own owner.
        if (fragment is ECSuperTabFragment) {
            return fragment
        }

        var tabFragment: Fragment? = fragment.parentFragment
        // Walks up the parentFragment chain until it reaches a tab fragment or the root; the
        // result is null when no ancestor is a tab.
        while (tabFragment != null && tabFragment !is ECSuperTabFragment) {
            tabFragment = tabFragment.parentFragment
        }

        return tabFragment as? ECSuperTabFragment
    }

    /**
     * Check whether the fragment is currently the top(currently visible) fragment of it's parent
     * [ECSuperTabFragment]
     */
    fun isTopFragment(): Boolean = getTabFragmentOrNull()?.let { tabFragment ->
        return !tabFragment.isStateSaved &&
            tabFragment.childFragmentManager.backStackEntryCount == backStackEntryCountOnAttach &&
            fragment.isResumed
    } ?: fragment.isResumed

    /**
     * Register an [OnBackStackChangedListener] onto the parent [ECSuperTabFragment] in case the
     * fragment acting as the top(visible) fragment of the tab has changed
     */
    fun registerOnTabFragmentBackStackChanged(listener: FragmentManager.OnBackStackChangedListener) {
        // Nothing is registered when no tab owns this fragment or its state is saved; the snapshot
        // then keeps its earlier value.
        getTabFragmentOrNull()?.let { tabFragment ->
            if (!tabFragment.isStateSaved) {
                tabFragment.childFragmentManager.apply {
                    // Snapshot of the count that isTopFragment compares against: if it is 2 here
                    // and a push makes it 3, this fragment is no longer top.
                    backStackEntryCountOnAttach = backStackEntryCount
                    addOnBackStackChangedListener(listener)
                }
            }
        }
    }

    /**
     * Unregisters an [OnBackStackChangedListener] previously registered for the parent
     * [ECSuperTabFragment]'s [childFragmentManager]
     */
    fun unregisterOnTabFragmentBackStackChanged(listener: FragmentManager.OnBackStackChangedListener) {
        getTabFragmentOrNull()?.let { tabFragment ->
            if (tabFragment.isAdded) {
                // Removal is skipped once the tab is detached, so the listener stays added in
                // that case.
                tabFragment.childFragmentManager.removeOnBackStackChangedListener(listener)
            }
        }
    }
}
