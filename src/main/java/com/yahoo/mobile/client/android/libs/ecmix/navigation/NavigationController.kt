package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment

/**
 * Allows the application to modify the navigation, such as pushing/popping Fragments, and switching tabs Fragment.
 */
interface NavigationController {
    /**
     * Gets the top Fragment from the current tab Fragment, or `null`.
     */
    val topFragment: Fragment?
        get() = null

    /**
     * Gets the top FragmentController from the current tab Fragment, or `null`.
     */
    val topFragmentController: FragmentController?
        get() = null

    /**
     * Gets the current tab Fragment, or `null`.
     */
    val currentTabFragment: Fragment?
        get() = null

    /**
     * Gets the current tab TabFragmentController, or `null`.
     */
    val currentTabFragmentController: TabFragmentController?
        get() = null

    /**
     * Gets a TabFragment by its ID, or `null` if not found.
     *
     * @param id  the tab ID of the Fragment to lookup.
     */
    fun getTabFragmentById(id: String): Fragment? {
        // Tab lookups default to "not found" rather than throwing. With the default no-op
        // switchTabFragment, no tab is ever registered, so callers must handle null for any ID.
        return null
    }

    /**
     * Set a new Fragment to be the new tab Fragment. If the current tab Fragment is being replaced, the old tab
     * will be popped from the Activity.
     *
     * @param tabFragment  the new tab Fragment.
     */
    fun setCurrentTabFragment(tabFragment: Fragment?) { }

    /**
     * Gets a TabFragmentController by its ID, or `null` if not found.
     *
     * @param id  the tab ID of the Fragment to lookup.
     */
    fun getTabFragmentControllerById(id: String): TabFragmentController? {
        // This shares the default of getTabFragmentById. An implementation that overrides only one
        // lookup returns null from the other for the same ID, so tab-tracking implementations need
        // to override both to answer consistently.
        return null
    }

    /**
     * Switch to a tab Fragment. If the tab already exists, the cached tab Fragment will be switched too. Otherwise,
     * the new tab Fragment will be added.
     *
     * @param id  the tab ID of the Fragment.
     * @param tabFragment  the Fragment to switch to.
     */
    fun switchTabFragment(id: String, tabFragment: Fragment) { }

    /**
     * Removes a cached tab Fragment. Note that this does NOT remove the current tab Fragment.
     *
     * @param tabId the ID of the tab Fragment to remove.
     */
    fun removeTabFragment(tabId: String) { }

    /**
     * Push a child Fragment into the Activity.
     *
     * @param childFragment the Fragment to push
     * @param enterAnimId the id of the animation resource to use when entering the Fragment
     * @param exitAnimId the id of the animation resource to use when exiting the Fragment
     * @param popEnterAnimId the id of the animation resource to use when the Fragment Manager pops the Fragment
     * @param popExitAnimId the id of the animation resource to use when the Fragment Manager pops the Fragment
     * @param tag the tag of the Fragment
     * @param pushMode fragment push mode
     * @param allowStateLoss whether to allow state loss
     */
    fun pushChildFragment(
        childFragment: Fragment,
        @AnimRes enterAnimId: Int = NavigationAnimationProvider.enterAnimId,
        @AnimRes exitAnimId: Int = NavigationAnimationProvider.exitAnimId,
        @AnimRes popEnterAnimId: Int = NavigationAnimationProvider.popEnterAnimId,
        @AnimRes popExitAnimId: Int = NavigationAnimationProvider.popExitAnimId,
        tag: String = childFragment.hashCode().toString(),
        pushMode: FragmentPushMode = FragmentPushMode.Replace,
        allowStateLoss: Boolean = false
    )

    /**
     * Pop the top child Fragment if there is one.  If not, close the Activity
     */
    fun popFragment(immediate: Boolean = false, tag: String? = null)

    /**
     * Remove all Fragments in the Fragment Manager.
     */
    fun removeAllFragments() { }
}
