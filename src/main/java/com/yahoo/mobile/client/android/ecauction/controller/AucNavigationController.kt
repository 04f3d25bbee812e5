/*
 * Manages tab navigation by keeping one ECBaseTabContainerFragment per tab id and tracking which
 * one is visible. switchTabFragment hides the current container and then adds or shows the target
 * through the activity's fragment manager, tagged by its hashCode string. It then tells any
 * pending deep-link runnable about the new tab. Child pushes pass through overloads that fill in
 * defaults, reaching the last one, which hands the push to the current container. Pops and
 * top-fragment queries also go to the current container.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecauction.controller.impl.AucFragmentController
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucTabFragmentController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController

class AucNavigationController(private val activity: FragmentActivity) : NavigationController {
    /**
     * Maps each tab id to its container; the first fragment registered for an id stays until
     * removeTabFragment or removeAllFragments drops it.
     */
    private val stacks = ArrayMap<String, ECBaseTabContainerFragment>()

    /**
     * Set by switchTabFragment or setCurrentTabFragment; every push, pop and top query is a no-op
     * or null while this is null.
     */
    private var currentFragment: ECBaseTabContainerFragment? = null

    override val currentTabFragment: Fragment?
        get() {
        return currentFragment
    }

    override val currentTabFragmentController: TabFragmentController?
        get() {
        return currentFragment?.let {
            // A new wrapper is built on each read, so callers should not rely on identity between
            // reads.
            AucTabFragmentController(it)
        }
    }

    override fun getTabFragmentById(id: String): Fragment? {
        return stacks[id]
    }

    override fun getTabFragmentControllerById(id: String): TabFragmentController? {
        return stacks[id]?.let {
            AucTabFragmentController(it)
        }
    }

    override val topFragment: Fragment?
        get() {
        return currentFragment?.topFragment
    }

    override val topFragmentController: FragmentController?
        get() {
        return currentFragment?.topFragment?.let {
            AucFragmentController(it)
        }
    }

    override fun popFragment(immediate: Boolean, tag: String?) {
        // Pops only when the detector exists and reports no saved state; a missing detector also
        // skips the pop.
        if (activity.findLifecycleDetector()?.isSavedInstanceState() == false) {
            currentFragment?.popFragment()
        }
    }

    fun pushChildFragment(childFragment: Fragment) {
        // Uses auc_enter and auc_exit as the default push animations.
        pushChildFragment(childFragment, R.anim.auc_enter, R.anim.auc_exit)
    }

    override fun removeAllFragments() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        for (fragment in stacks.values) {
            transaction.remove(fragment)
        }
        // Allowing state loss lets this commit run even after the activity has saved its state,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss()

        stacks.clear()
    }

    override fun removeTabFragment(tabId: String) {
        // An unknown tab id returns without touching the fragment manager.
        val fragment = stacks[tabId] ?: return

        stacks.remove(tabId)

        activity.supportFragmentManager
            .beginTransaction()
            .remove(fragment)
            .commitAllowingStateLoss()
    }

    override fun setCurrentTabFragment(tabFragment: Fragment?) {
        // A fragment that is not a container clears the current tab to null.
        currentFragment = tabFragment as? ECBaseTabContainerFragment
    }

    override fun switchTabFragment(id: String, fragment: Fragment) {
        if (fragment !is ECBaseTabContainerFragment) {
            // Throws IllegalStateException for any other fragment type before any state changes.
            error("Can't cast given fragment to ECBaseTabContainerFragment")
        }

        // An existing entry is kept, so passing a different fragment for a known id shows it
        // without registering it.
        if (stacks[id] == null) {
            stacks[id] = fragment
        }

        activity.findActionBarController()?.setActionbarOwnerFragment(fragment)

        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()

        // Hide current if any.
        currentFragment?.let {
            transaction.hide(it)
        }

        // Show or add.
        if (fm.findFragmentByTag(fragment.hashCode().toString()) == null) {
            transaction.add(R.id.layout_tab_content, fragment, fragment.hashCode().toString())
        } else {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()

        // Updated right after commitAllowingStateLoss is called, so later calls in this controller
        // already see the new tab.
        currentFragment = fragment

        // Passes the tab id to the pending deep-link runnable so it can react to the tab change.
        activity.findDeepLinkController()?.deepLinkRunnable?.onTabChanged(id)
    }

    /**
     * Fills in auc_pop_enter and auc_pop_exit as the pop animations.
     */
    fun pushChildFragment(childFragment: Fragment, enterAnimId: Int, exitAnimId: Int) {
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            R.anim.auc_pop_enter,
            R.anim.auc_pop_exit)
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
    ) {
        // Uses the child's hashCode string as the default tag.
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            childFragment.hashCode().toString())
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
    ) {
        // Uses FragmentPushMode.Replace as the default push mode.
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            tag,
            FragmentPushMode.Replace)
    }

    fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
    ) {
        // Passes allowStateLoss as false by default.
        pushChildFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            tag,
            pushMode,
            false)
    }

    override fun pushChildFragment(
        childFragment: Fragment,
        enterAnimId: Int,
        exitAnimId: Int,
        popEnterAnimId: Int,
        popExitAnimId: Int,
        tag: String,
        pushMode: FragmentPushMode,
        allowStateLoss: Boolean,
    ) {
        // Does nothing when no tab is current.
        currentFragment?.apply {
            // launchWhenStarted holds the push until the container's lifecycle reaches STARTED,
            // and the launched block is cancelled if that lifecycle is destroyed first.
            lifecycleScope.launchWhenStarted {
                pushFragment(
                    childFragment,
                    enterAnimId,
                    exitAnimId,
                    popEnterAnimId,
                    popExitAnimId,
                    tag,
                    pushMode,
                )
            }
        }
    }
}
