/*
 * Hosts a stack of child fragments inside a tab and keeps the activity title, action bar owner and
 * style, tab bar and live PiP view in step with whichever child is on top. pushFragment adds
 * tagged back stack entries into containerId. popFragment, clearBackStackImmediate and
 * onBackPressed remove entries down to no fewer than minChildCount. The fragment listens to its
 * child back stack from onAttach until onDetach, so each push or pop reaches onBackStackChanged,
 * which hands the action bar to the new top fragment. Most paths that change the stack return
 * early when the activity is missing or finishing, or when the child manager has saved its state.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.shouldFinishActivityOnBackPressed
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getSpecifiedPushMode
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.launch

/**
 * The [ECSuperFragment] subclass for tab controller.
 */
abstract class ECSuperTabFragment : ECSuperFragment(), FragmentManager.OnBackStackChangedListener {

    /**
     * The container view for every child pushed by pushFragment; it stays 0 until a subclass
     * assigns it.
     */
    @IdRes
    protected var containerId: Int = 0

    /**
     * Looks up the fragment whose tag equals the name of the last back stack entry, which works
     * because pushFragment uses one tag for both add/replace and addToBackStack; it falls back to
     * this tab when it is not added, has no entries or finds no match, and the cast expects every
     * child to be an ECSuperFragment.
     */
    val topFragment: ECSuperFragment
        get() = ((if (isAdded && childFragmentManager.backStackEntryCount > 0) {
            (childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1))
                .let {
                    childFragmentManager.findFragmentByTag(it.name)
                }
        } else {
            null
        })
            ?: this) as ECSuperFragment

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.HOME_DEFAULT

    /**
     * With no child on top, topFragment is this tab, so the tab itself never reports poppable
     * content and only delegates to a real child.
     */
    override fun canPopContent(): Boolean {
        val topFragment = topFragment
        return topFragment != this && topFragment.canPopContent()
    }

    /**
     * Shows the title of this fragment when it has no child entries, else the title of the top child fragment.
     */
    private fun updateActivityTitle() {
        // Once state is saved the back stack is not trusted as empty, and the else branch reads
        // topFragment, which still falls back to this tab when nothing is found.
        if (!childFragmentManager.isStateSaved && childFragmentManager.backStackEntryCount == 0) {
            activity?.title = toolbarTitle
        } else {
            activity?.title = topFragment.toolbarTitle
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to every current child, but only while the child manager can still
        // be changed.
        if (!childFragmentManager.isStateSaved) {
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the removal in onDetach so the listener is only registered while attached.
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onBackPressed(): Boolean {
        val canPopFragment = canPopFragment()

        // The block is entered when there is nothing at all to pop, or when the top fragment did
        // not consume the press; if the top fragment consumed it, the method returns true without
        // popping.
        if (!canPopFragment && !canPopContent() || !topFragment.onBackPressed()) {
            if (!canPopFragment) {
                return false
            }
            // Example with minChildCount 0 and one child entry whose fragment ignores back: the
            // count equals 0 + 1, so if the intent asks for it the activity finishes instead of
            // popping down to the bare tab.
            if (!childFragmentManager.isStateSaved &&
                childFragmentManager.backStackEntryCount == minChildCount + 1) {
                activity?.intent?.let {
                    if (it.shouldFinishActivityOnBackPressed()) {
                        requireActivity().finish()
                        return true
                    }
                }
            }
            popFragment()
            return true
        }

        return true
    }

    @CallSuper
    override fun onBackStackChanged() {
        // The title is refreshed before the activity null check so it runs even while no activity
        // is attached.
        updateActivityTitle()

        val activity = activity ?: return
        val actionbarController = activity.findActionBarController()
        // With entries, the top child owns the action bar; with none, this tab takes it back and
        // the onNoChildFragment hook fires.
        if (childFragmentManager.backStackEntryCount > 0) {
            val currentChildFragment = topFragment
            actionbarController?.setActionbarOwnerFragment(currentChildFragment)
            currentChildFragment.adjustActionBarStyle()
        } else {
            actionbarController?.setActionbarOwnerFragment(this@ECSuperTabFragment)
            adjustActionBarStyle()

            onNoChildFragment()
        }
        topFragment.setupLivePipView()
    }

    override fun onDetach() {
        // Removed before super so no back stack callback arrives after detaching.
        childFragmentManager.removeOnBackStackChangedListener(this@ECSuperTabFragment)
        super.onDetach()
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Title and PiP view are refreshed on show even when the checks below return early.
        if (!hidden) {
            updateActivityTitle()
            topFragment.setupLivePipView()
        }

        val activity = activity
        if (activity == null || activity.isFinishing || childFragmentManager.isStateSaved) {
            return
        }

        val actionbarController = activity.findActionBarController()
        // Unlocked on both hide and show, so a lock set by the previous owner does not carry over.
        actionbarController?.isActionbarLocked = false

        if (!hidden) {
            if (childFragmentManager.backStackEntryCount > 0) {
                val currentChildFragment = topFragment
                actionbarController?.setActionbarOwnerFragment(currentChildFragment)
                currentChildFragment.adjustActionBarStyle()
            } else {
                actionbarController?.setActionbarOwnerFragment(this@ECSuperTabFragment)
                adjustActionBarStyle()
                // Only the bare tab, with no child on top, brings the tab bar back into view.
                activity.findTabBarController()?.showTabBar()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val currentTabFragment = activity?.findNavigationController()?.currentTabFragment
        // Only the tab the navigation controller reports as current touches shared UI, so resuming
        // a background tab cannot take over the action bar.
        if (currentTabFragment == this) {
            topFragment.setupLivePipView()

            // The action bar style is left alone while a voice search is running.
            if (activity?.findSearchViewController()?.isPerformingVoiceSearch != true) {
                topFragment.adjustActionBarStyle()
            }
        }
    }

    /**
     * The number of child back stack entries that are kept when popping.
     *
     * [canPopFragment] returns true only if backStackEntryCount is greater than this count.
     */
    protected open val minChildCount: Int
        get() = 0

    override fun onStart() {
        super.onStart()

        // A hidden tab does not overwrite the title set by the visible one.
        if (!isHidden) {
            updateActivityTitle()
        }
    }

    /**
     * @return if there are any fragment to be popped
     */
    fun canPopFragment(): Boolean =
        (isAdded && !isDetached && !childFragmentManager.isStateSaved &&
            childFragmentManager.backStackEntryCount > minChildCount)

    /**
     * Pop all sub fragments on this tab fragment.
     */
    fun clearBackStackImmediate() {
        val activity = activity ?: return
        if (childFragmentManager.isStateSaved) {
            return
        }

        // Popping inclusively from the entry at index minChildCount keeps the first minChildCount
        // entries; for example, with minChildCount 1 and 4 entries, entries 1 to 3 are removed and
        // 1 is left.
        if (canPopFragment()) {
            val firstEntry = childFragmentManager.getBackStackEntryAt(minChildCount)
            childFragmentManager.popBackStackImmediate(firstEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        // The UI is refreshed from whatever is on top after the immediate pop, which is this tab
        // when no entries remain.
        val currentTopFragment = topFragment
        activity.findActionBarController()?.setActionbarOwnerFragment(currentTopFragment)
        currentTopFragment.adjustActionBarStyle()
        currentTopFragment.setupLivePipView()
        activity.title = currentTopFragment.toolbarTitle
    }

    /**
     * Pop current sub fragment.
     */
    fun popFragment(immediate: Boolean = false, tag: String? = null) {
        val activity = activity
        if (activity == null || activity.isFinishing || childFragmentManager.isStateSaved) {
            return
        }

        try {
            if (canPopFragment()) {
                activity.findActionBarController()?.isActionbarLocked = false
                // With a tag, every entry down to and including the one named by that tag is
                // removed; without one, only the last entry is removed. The non-immediate forms
                // are queued, so onBackStackChanged runs later.
                if (tag != null) {
                    if (immediate) {
                        childFragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } else {
                        childFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                } else {
                    if (immediate) {
                        childFragmentManager.popBackStackImmediate()
                    } else {
                        childFragmentManager.popBackStack()
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // A failed pop is reported to the crash manager rather than thrown.
            YCrashManager.logHandledException(e)
        }
    }

    override fun onAdjustActionBarStyle() {
        // no op
    }

    override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
        super.onBackStackChangeCommitted(fragment, pop)
    }

    override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
        super.onBackStackChangeStarted(fragment, pop)
    }

    /**
     * Called when there is no fragment in the child fragment manager.
     */
    protected open fun onNoChildFragment() {
        // no op
    }

    /**
     * Push [fragment] in to child fragment manager at the container keyed by [containerId],
     * adding or replacing it by [pushMode] unless the fragment specifies its own push mode.
     * If this fragment is not started yet, the push is delayed until it is started.
     */
    @SuppressLint("CommitTransaction")
    fun pushFragment(
        fragment: Fragment,
        enterAnimId: Int = NavigationAnimationProvider.enterAnimId,
        exitAnimId: Int = NavigationAnimationProvider.exitAnimId,
        popEnterAnimId: Int = NavigationAnimationProvider.popEnterAnimId,
        popExitAnimId: Int = NavigationAnimationProvider.popExitAnimId,
        tag: String? = fragment.hashCode().toString(),
        pushMode: FragmentPushMode = FragmentPushMode.Replace,
        allowStateLoss: Boolean = false
    ) {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }
        if (!allowStateLoss && childFragmentManager.isStateSaved) {
            return
        }
        // Before STARTED the push is deferred and pushFragment is entered again once the lifecycle
        // reaches STARTED.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleScope.launch {
                lifecycle.withStarted {
                    pushFragment(
                        fragment,
                        enterAnimId,
                        exitAnimId,
                        popEnterAnimId,
                        popExitAnimId,
                        tag,
                        pushMode
                    )
                }
            }
            return
        }

        try {
            // Action bar ownership moves to the new fragment before the transaction runs.
            activity.findActionBarController()?.apply {
                isActionbarLocked = false
                setActionbarOwnerFragment(fragment)
            }

            val transaction = childFragmentManager.beginTransaction()
            // Custom animations are set only when both enter and exit ids are nonzero; the pop ids
            // are dropped otherwise.
            if (enterAnimId != 0 && exitAnimId != 0) {
                transaction.setCustomAnimations(
                    enterAnimId,
                    exitAnimId,
                    popEnterAnimId,
                    popExitAnimId
                )
            }
            // A push mode carried by the fragment itself wins over the argument; Add keeps the
            // previous child in the container, while Replace removes it.
            val specificPushMode = fragment.getSpecifiedPushMode() ?: pushMode
            if (specificPushMode == FragmentPushMode.Add) {
                transaction.add(containerId, fragment, tag)
            } else {
                transaction.replace(containerId, fragment, tag)
            }
            // The entry name equals the fragment tag, which is what topFragment and
            // popFragment(tag) look up; by default the tag is the fragment's hashCode as a string.
            transaction.addToBackStack(tag)
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commit()
            }
            // Running pending transactions makes the push synchronous, so topFragment and the back
            // stack listener already reflect the new child when this method returns.
            childFragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            val fragmentName = fragment::class.java.simpleName
            "IllegalStateException occurred when pushFragment() to push $fragmentName fragment, reason: [$e]"
        }
    }

    companion object {
        private const val TAG = "ECSuperTabFragment"
    }
}
