package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECBaseTabContainerFragment
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController

/**
 * A [NavigationController] implementation for navigation between different core navigation tab fragments.
 */
class StoNavigationController(private val activity: FragmentActivity) : StoBaseNavigationController() {
    // The container for all tab fragments. Map from tab id -> tab container fragment
    private val stacks: MutableMap<String, ECBaseTabContainerFragment> = LinkedHashMap()

    // The current active container fragment
    private var currentTab: ECBaseTabContainerFragment? = null

    // clean up all the stored tab fragments
    fun clearStacks() {
        stacks.clear()
    }

    /**
     * Null until setCurrentTabFragment or switchTabFragment has run.
     */
    override val currentTabFragment: Fragment?
        get() = currentTab

    override val currentTabFragmentController: StoTabFragmentController?
        get() = currentTab?.let {
        // A new wrapper is built on each call; it holds no state of its own.
        StoTabFragmentController(it)
    }

    override fun getTabFragmentById(id: String): Fragment? {
        return stacks[id]
    }

    override fun getTabFragmentControllerById(id: String): TabFragmentController? = stacks[id]?.let {
        StoTabFragmentController(it)
    }

    /**
     * Get the top fragment within the current tab fragment
     */
    override val topFragment: Fragment?
        get() = currentTab?.getTopFragment()

    override val topFragmentController: FragmentController?
        // Get the Top fragment in the current container.
        get() = currentTab?.getTopFragment()?.let {
            StoFragmentController(it)
        }

    /**
     * Remove the child fragments inside the current top tab.
     */
    fun popCurrentChildFragment() {
        currentTab?.let { tabFragment ->
            // Skip if the tab fragment is not attached to an activity
            if (tabFragment.activity == null) {
                // A detached tab fragment has no usable child fragment manager, so nothing is
                // done.
                return
            }

            // No child fragment to pop: scroll the tab content to top instead.
            if (tabFragment.childFragmentManager.backStackEntryCount == 0) {
                tabFragment.scrollToTop()
                // Tapping the active tab with nothing pushed scrolls its content to the top
                // instead.
                return
            }

            // Otherwise pop all child fragments while the activity state allows it.
            while (tabFragment.childFragmentManager.backStackEntryCount > 0 &&
                activity.findLifecycleDetector()?.isSavedInstanceState() == false &&
                LifeCycleUtils.isValid(activity)
            ) {
                // The loop stops as soon as state is saved or the activity becomes invalid, so the
                // stack can be left partly popped.
                tabFragment.popFragmentImmediate()
            }
        }
    }

    override fun popFragment(immediate: Boolean, tag: String?) {
        currentTab?.let { tabFragment ->
            if (tabFragment.childFragmentManager.isStateSaved) {
                // Popping after state is saved would throw, so the call is dropped.
                return
            }

            // A missing lifecycle detector counts as not saved, so the pop still goes ahead.
            if (tabFragment.childFragmentManager.backStackEntryCount > 0 &&
                !(activity.findLifecycleDetector()?.isSavedInstanceState() ?: false) &&
                LifeCycleUtils.isValid(activity)
            ) {
                tabFragment.popFragment()
            }
        }
    }

    /**
     * Push a new child fragment into the current tab's container. Nothing is pushed while the activity state is saved or the activity is no
     * longer valid. [tag], [pushMode] and [allowStateLoss] are not used here.
     *
     * @param childFragment The child fragment to be pushed
     */
    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
        allowStateLoss: Boolean
    ) {
        // With no current tab there is nothing to push into.
        val fragment = currentTab ?: return
        // A missing lifecycle detector does not block the push; only a confirmed saved state does.
        if (activity.findLifecycleDetector()?.isSavedInstanceState() == true) {
            return
        }
        if (!LifeCycleUtils.isValid(activity)) {
            return
        }
        fragment.pushFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId
        )
    }

    /**
     * Remove the tab fragments of all tabs
     */
    override fun removeAllFragments() {
        // All tabs are removed in one transaction; stacks itself is kept, so clearStacks must be
        // called separately to drop the entries.
        activity.supportFragmentManager.beginTransaction().let { fragmentTransaction ->
            stacks.keys.forEach { tabId ->
                stacks[tabId]?.let { tabFragment ->
                    fragmentTransaction.remove(tabFragment)
                }
            }
            // Allows state loss so removal still happens after onSaveInstanceState.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Remove the tab fragment of the specific tab
     */
    override fun removeTabFragment(tabId: String) {
        // The entry leaves the map before the fragment is removed, so a later switch to this id
        // stores the new fragment.
        stacks[tabId]?.let { tabFragment ->
            stacks.remove(tabId)
            activity.supportFragmentManager
                .beginTransaction()
                .remove(tabFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun setCurrentTabFragment(tabFragment: Fragment?) {
        currentTab = tabFragment as? ECBaseTabContainerFragment
    }

    /**
     * Switch to another core navigation tab (tab container fragment)
     */
    override fun switchTabFragment(id: String, fragment: Fragment) {
        if (fragment !is ECBaseTabContainerFragment) {
            // Only tab container fragments can be tracked as tabs.
            throw IllegalStateException("Can't cast given fragment to ECBaseTabContainerFragment")
        }

        // Save the tab fragment if it's not stored yet.
        if (stacks[id] == null) {
            // The first fragment stored for an id wins; a different fragment passed later for the
            // same id is still shown but not stored.
            stacks[id] = fragment
        }

        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Hide the previous tab fragment
        currentTab?.let {
            // Hidden, not removed, so the previous tab keeps its state and child stack.
            fragmentTransaction.hide(it)
        }

        val fragmentTag = fragment.hashCode().toString()
        // The hash code tag matches the one used on add, so a fragment restored by the manager is
        // shown rather than added twice.
        if (fragmentManager.findFragmentByTag(fragmentTag) == null && !fragment.isAdded) {
            // Add the tab fragment only if it's not added yet.
            fragmentTransaction.add(android.R.id.tabcontent, fragment, fragmentTag)
        } else {
            // If the tab fragment is already added to the fragment manager simply show it.
            fragmentTransaction.show(fragment)
        }
        // Allows state loss so tab switches still apply after state is saved.
        fragmentTransaction.commitAllowingStateLoss()

        // Update the latest tab fragment
        setCurrentTabFragment(fragment)
    }
}
