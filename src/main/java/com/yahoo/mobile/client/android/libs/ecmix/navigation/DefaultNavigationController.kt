/*
 * Keeps tab fragments keyed by tab id inside one activity container and shows one of them at a
 * time. Push, pop and top-fragment queries go to whichever tab is current. switchTabFragment
 * registers a tab, hides the previous current tab, and shows or adds the new one in a single
 * transaction. It then notifies the action bar and deep link controllers. The removal calls drop
 * tabs from both the map and the fragment manager. The controllers returned here are new wrappers
 * made on each access.
 */
package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.findDeepLinkController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment

/**
 * Default implementation of NavigationController interface
 *
 * @property activity The activity that this navigation controller is associated with.
 * @property containerId The container id to hold fragment.
 */
internal class DefaultNavigationController(
    private val activity: FragmentActivity,
    @param:IdRes private val containerId: Int
) : NavigationController {

    /**
     * Maps tab id to tab fragment; each id keeps the first fragment registered for it.
     */
    private val stacks = mutableMapOf<String, ECSuperTabFragment>()

    /**
     * Set by switchTabFragment or setCurrentTabFragment. While it is null, push and pop do nothing
     * and the controller getters return null.
     */
    private var currentTabFragmentInternal: ECSuperTabFragment? = null

    override val currentTabFragmentController: TabFragmentController?
        get() = currentTabFragmentInternal?.let {
            DefaultTabFragmentController(it)
        }

    override val topFragmentController: FragmentController?
        get() = currentTabFragmentInternal?.topFragment?.let {
            DefaultFragmentController(it)
        }

    override fun getTabFragmentById(id: String): Fragment? {
        return this.stacks[id]
    }

    override fun getTabFragmentControllerById(id: String): TabFragmentController? {
        return this.stacks[id]?.let {
            DefaultTabFragmentController(it)
        }
    }

    override val topFragment: Fragment?
        get() = currentTabFragmentInternal?.topFragment

    override val currentTabFragment: Fragment?
        get() = currentTabFragmentInternal

    /**
     * A fragment that is not an ECSuperTabFragment clears the current tab instead of throwing, and
     * it is not added to `stacks`.
     */
    override fun setCurrentTabFragment(tabFragment: Fragment?) {
        currentTabFragmentInternal = tabFragment as? ECSuperTabFragment
    }

    override fun switchTabFragment(id: String, tabFragment: Fragment) {
        if (tabFragment !is ECSuperTabFragment) {
            throw IllegalStateException("Can't cast given fragment to ECSuperTabFragment")
        }

        // A later call with a known id leaves the stored fragment unchanged, even when a different
        // fragment is passed.
        if (!stacks.containsKey(id)) {
            stacks[id] = tabFragment
        }

        // update current actionbar controller with tab fragment
        activity.findActionBarController()?.setActionbarOwnerFragment(tabFragment)

        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        currentTabFragmentInternal?.let {
            transaction.hide(it)
        }

        // The tag comes from the fragment's hashCode, so passing the same instance again finds the
        // earlier add and only shows it.
        val tag = tabFragment.hashCode().toString()
        fragmentManager.findFragmentByTag(tag)?.let {
            if (it.isAdded) {
                transaction.show(tabFragment)
            } else {
                transaction.add(containerId, tabFragment, tag)
            }
        } ?: transaction.add(containerId, tabFragment, tag)

        // The commit is allowed after the activity has saved its state, so switching still runs
        // then, though the change may be lost on restore.
        transaction.commitAllowingStateLoss()

        currentTabFragmentInternal = tabFragment

        // Trigger activity deeplink controller for tab changed
        activity.findDeepLinkController()?.onSwitchTabFragment(id)
    }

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
        currentTabFragmentInternal?.pushFragment(
            childFragment,
            enterAnimId,
            exitAnimId,
            popEnterAnimId,
            popExitAnimId,
            tag,
            pushMode,
            allowStateLoss
        )
    }

    override fun popFragment(immediate: Boolean, tag: String?) {
        currentTabFragmentInternal?.popFragment(immediate, tag)
    }

    /**
     * An unknown id returns without a transaction; the current tab reference is not cleared here.
     */
    override fun removeTabFragment(tabId: String) {
        val tabFragment = stacks[tabId] ?: return
        stacks.remove(tabId)

        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(tabFragment)
        transaction.commitAllowingStateLoss()
    }

    override fun removeAllFragments() {
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        for (fragment in stacks.values) {
            transaction.remove(fragment)
        }
        transaction.commitAllowingStateLoss()
        // The map is cleared only after every fragment has been queued for removal in the same
        // transaction.
        stacks.clear()
    }
}
