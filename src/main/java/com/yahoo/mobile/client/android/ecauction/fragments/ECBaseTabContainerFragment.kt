/*
 * Hosts a tab's own stack of child fragments in childFragmentManager: pushFragment puts children
 * into containerId and records a back-stack entry for each, and back presses pop them. The
 * onBackStackChanged listener is registered in onAttach and removed in onDetach. After each push
 * or pop it hands action-bar ownership, style, title and tab-bar visibility to whichever fragment
 * is now on top, or back to the container itself when the stack is empty. topFragment finds the
 * current top from the tag of the last back-stack entry, and canPopFragment keeps the lowest
 * minChildCount entries from being popped. Live promotions go through LivePromoManager after a
 * delay on creation and again on stack and visibility changes, unless the top fragment is a live
 * player.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.controller.findPipController
import com.yahoo.mobile.client.android.ecauction.datamanager.LivePromoManager
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getSpecifiedPushMode
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class ECBaseTabContainerFragment : ECBaseFragment(), FragmentManager.OnBackStackChangedListener {

    private var baseTitle: String? = null
    /**
     * Holds the delayed promo timer started in onCreate, so onPause can cancel it and clear the
     * reference.
     */
    private var showPromoDisposable: Disposable? = null

    /**
     * Id of the view in this fragment's layout that pushFragment adds or replaces children into.
     */
    protected abstract val containerId: Int

    /**
     * Count of bottom back-stack entries treated as permanent: canPopFragment refuses to pop below
     * it, and clearBackStackImmediate leaves exactly this many. The default 0 lets the whole stack
     * be emptied.
     */
    protected open val minChildCount: Int get() = 0

    override fun getTitle(): String? = baseTitle

    /**
     * Finds the child whose tag equals the name of the last back-stack entry; this works because
     * pushFragment passes the same tag to add/replace and addToBackStack. It falls back to this
     * container when not added, when the stack is empty or when no fragment has that tag. The cast
     * throws if the found child is not an ECSuperFragment.
     */
    val topFragment: ECSuperFragment get() {
        var topFragment: Fragment? = null
        if (isAdded) {
            if (childFragmentManager.backStackEntryCount > 0) {
                val entry = childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1)
                topFragment = childFragmentManager.findFragmentByTag(entry.name)
            }
        }

        if (topFragment == null) {
            topFragment = this
        }

        return topFragment as ECSuperFragment
    }

    /**
     * With an empty stack the container's own toolbarTitle is used, otherwise the top child's;
     * does nothing when there is no activity.
     */
    private fun setActivityTitle() {
        val context = activity ?: return

        if (childFragmentManager.backStackEntryCount == 0) {
            context.setTitle(toolbarTitle)
        } else {
            context.setTitle(topFragment.toolbarTitle)
        }
    }

    /**
     * Applies the container's own look to the activity's shared action bar: home style, search
     * menu, notification item, search expansion, hidden home button, PiP visibility, action bar
     * visibility and shadow. It is skipped entirely when the fragment is invalid or the activity
     * is finishing; controllers that are not found are passed over.
     */
    override fun adjustActionbarStyle() {
        if (!isFragmentValid) {
            return
        }

        this.activity?.let { context ->
            if (context.isFinishing) {
                return
            }

            ActionbarUtils.showHome(context, actionbarStyle, this)
            setEnableSearchMenu(isSearchMenuEnabled)

            context.findSearchViewController()?.let { searchViewController ->
                searchViewController.setNotificationCenterMenuItemVisible(isMenuNotificationCenterVisible)
                searchViewController.forceSearchViewExpand(isSearchAutocompleteTextNeedExpand)
            }

            context.findActionBarController()?.let { actionBarController ->
                actionBarController.applyChanges { homeButtonVisible = false }
            }

            context.findPipController()?.let { pipController ->
                pipController.changePipVisibility(isAllowPipShowing)
            }

            showActionBar(isShowActionbar)

            context.findActionBarController()?.let { actionBarController ->
                actionBarController.applyChanges { actionBarShadowEnabled = true }
            }
        }
    }

    /**
     * Visible only at the tab's root level, that is when no entry above minChildCount can be
     * popped.
     */
    override val isMenuNotificationCenterVisible : Boolean
        get() = isFragmentValid && !canPopFragment()

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.HOME_DEFAULT
    }

    /**
     * Every child receives every result, including children that did not start the request, so
     * each must filter on requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        for (fragment in childFragmentManager.fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Registering here and removing in onDetach limits back-stack callbacks to the attached
     * period.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    /**
     * Returns true when consumed: first by the top child's own onBackPressed, otherwise by popping
     * one entry, or two in the product-page case. It returns false with no activity or when only
     * minChildCount entries remain. Example: minChildCount 0 and three entries with
     * ProductItemContainerFragment over ECMainPostFragment: 3 > 1, so both pop, leaving 1.
     */
    override fun onBackPressed(): Boolean {
        activity ?: return false

        var topBackStackIdx = childFragmentManager.backStackEntryCount
        if (canPopFragment()) {
            if (topFragment.onBackPressed()) {
                return true
            }

            // A product page pushed on top of the main post page is popped together with it
            if (topBackStackIdx > minChildCount + 1) {
                val topEntry = childFragmentManager.getBackStackEntryAt(topBackStackIdx - 1)
                val lowerEntry = childFragmentManager.getBackStackEntryAt(topBackStackIdx - 2)

                val topFragment = childFragmentManager.findFragmentByTag(topEntry.name)
                val lowerFragment = childFragmentManager.findFragmentByTag(lowerEntry.name)

                if (topFragment is ProductItemContainerFragment &&
                    lowerFragment is ECMainPostFragment) {
                    popFragment()
                    popFragment()
                    return true
                }
            }

            popFragment()
            return true
        }
        return false
    }

    /**
     * Runs after every commit or pop that changes the stack, including those from pushFragment and
     * clearBackStackImmediate. With an empty stack topFragment is this container, so ownership and
     * style return to it.
     */
    override fun onBackStackChanged() {
        val topBackStackIdx = childFragmentManager.backStackEntryCount
        if (topBackStackIdx == 0) {
            onNoChildFragment()
        }

        var allowPromo = true

        this.activity?.let { context ->

            val actionBarController : ActionBarController? = context.findActionBarController()

            // Don't duplicate promos when the top fragment is LivePlayerForViewerFragment
            val topFragment = topFragment
            val allowPossiblePromo = topFragment !is LivePlayerForViewerFragment<*>

            if (topBackStackIdx == 0) {  // No more fragment in back stack
                actionBarController?.setActionbarOwnerFragment(this)
                adjustActionbarStyle()
                context.findTabBarController()?.showTabBar()

                allowPromo = isAllowLivePromotion
            } else {

                actionBarController?.setActionbarOwnerFragment(topFragment)
                topFragment.adjustActionBarStyle()

                allowPromo = topFragment.isAllowLivePromotion
            }

            setActivityTitle()

            // Both checks must pass: the top is not a live player, and the current owner (the
            // container or the top child) allows live promotion.
            if (allowPossiblePromo && allowPromo) {
                LivePromoManager.showPromoIfNecessary(this.lifecycle)
            }
        }
    }

    /**
     * Removed before super.onDetach, matching the registration in onAttach.
     */
    override fun onDetach() {
        childFragmentManager.removeOnBackStackChangedListener(this)
        super.onDetach()
    }

    /**
     * Always unlocks the action bar. When shown, it re-applies the title, ownership and style for
     * the current top, and shows the tab bar only at the root level. The hidden flag is then
     * passed on to the children, with the top one last.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        this.activity?.let { context ->
            if (context.isFinishing) {
                return
            }

            context.findActionBarController()?.let { actionBarController ->
                actionBarController.isActionbarLocked = false
            }

            if (!hidden) {
                setActivityTitle()

                val topFragment: ECSuperFragment
                if (childFragmentManager.backStackEntryCount > 0) {
                    topFragment = this.topFragment

                    context.findActionBarController()?.setActionbarOwnerFragment(topFragment)
                    topFragment.adjustActionBarStyle()
                } else {
                    topFragment = this

                    context.findActionBarController()?.setActionbarOwnerFragment(topFragment)
                    adjustActionbarStyle()
                    context.findTabBarController()?.showTabBar()
                }

                if (topFragment.isAllowLivePromotion) {
                    LivePromoManager.showPromoIfNecessary(lifecycle)
                }
            }

            val children = childFragmentManager.fragments
            val topFragment = topFragment

            // Forward the change to every child except the top fragment
            for (child in children) {
                if (child != null && child != topFragment) {
                    child.onHiddenChanged(hidden)
                }
            }

            // Skipped when the top is this container, which would otherwise call back into this
            // same method.
            if (topFragment != this) {
                // The top fragment is notified last
                topFragment.onHiddenChanged(hidden)
            }
        }
    }

    /**
     * The timer is not restarted on resume, so pausing within the first two seconds drops the
     * creation-time promo.
     */
    override fun onPause() {
        super.onPause()

        showPromoDisposable?.let {
            it.dispose()
            showPromoDisposable = null
        }
    }

    /**
     * An ongoing voice search leaves the action bar untouched; tabs that are not current never
     * touch it here.
     */
    override fun onResume() {
        super.onResume()

        // Only the container of the current tab adjusts the action bar
        val navigationController = this.activity?.findNavigationController()
        if (navigationController?.currentTabFragment == this) {

            val searchViewController = this.activity?.findSearchViewController()
            if (searchViewController == null || !searchViewController.isPerformingVoiceSearch) {
                topFragment.adjustActionBarStyle()
            }
        }
    }

    /**
     * Hidden tab containers skip this, so only the visible tab sets the activity title on start.
     */
    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            setActivityTitle()
        }
    }

    /**
     * Example: with minChildCount 1, a count of 1 gives false and a count of 2 gives true.
     */
    fun canPopFragment(): Boolean {
        if (!isAdded || isDetached) {
            return false
        }
        return childFragmentManager.backStackEntryCount > minChildCount
    }

    /**
     * Pops the entry at index minChildCount and everything above it synchronously. Example:
     * minChildCount 1 and a count of 4 leaves 1 entry. The immediate pop also fires
     * onBackStackChanged before the steps below.
     */
    fun clearBackStackImmediate() {
        this.activity?.let { context ->
            // Clear the back stack above the minimum child count
            if (canPopFragment()) {
                val entry = childFragmentManager.getBackStackEntryAt(minChildCount)
                childFragmentManager.popBackStackImmediate(
                    entry.id,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }

            // Move the action bar ownership, adjust its style, then set the title
            val topFragment = topFragment

            context.findActionBarController()?.let { actionBarController ->
                actionBarController.setActionbarOwnerFragment(topFragment)
            }

            topFragment.adjustActionBarStyle()
            context.setTitle(topFragment.toolbarTitle)
        }
    }

    /**
     * popBackStack only schedules the pop, so backStackEntryCount does not change until it runs;
     * the new top is handled later in onBackStackChanged. The action bar is unlocked first so the
     * next owner can restyle it.
     */
    fun popFragment() {
        try {
            if (canPopFragment()) {
                val context = activity
                if (context == null || context.isFinishing) {
                    return
                }
                context.findActionBarController()?.isActionbarLocked = false
                childFragmentManager.popBackStack()
            }
        } catch (e: IllegalStateException) {
            this.javaClass.name
        }
    }

    @JvmOverloads
    fun pushFragment(
        fragment: Fragment,
        enterAnimId: Int = 0,
        exitAnimId: Int = 0,
        popEnterAnimId: Int = 0,
        popExitAnimId: Int = 0,
        tag: String? = fragment.hashCode().toString(),
        pushMode: FragmentPushMode = FragmentPushMode.Replace
    ) {
        try {
            val context = activity ?: return

            if (context.isFinishing) {
                return
            }

            context.findActionBarController()?.let { actionBarController ->
                actionBarController.isActionbarLocked = false
                actionBarController.setActionbarOwnerFragment(fragment)
            }

            val transaction = childFragmentManager.beginTransaction()

            // Use the custom animations when both enter and exit are given,
            // otherwise the default slide in/slide out animations.
            if (enterAnimId != 0 && exitAnimId != 0) {
                transaction.setCustomAnimations(enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)
            } else {
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }

            // A push mode that the fragment specifies itself wins over the argument. With Add the
            // previous child stays in the container under the new one; with Replace it is removed
            // until this entry is popped.
            val resolvedPushMode = fragment.getSpecifiedPushMode() ?: pushMode

            if (resolvedPushMode == FragmentPushMode.Add) {
                transaction.add(containerId, fragment, tag)
            } else {
                transaction.replace(containerId, fragment, tag)
            }

            transaction.addToBackStack(tag)

            transaction.commit()
            childFragmentManager.executePendingTransactions()
        } catch (ise: IllegalStateException) {
            this.javaClass.simpleName
            val message = "IllegalStateException occurred when pushFragment() to push " +
                fragment.javaClass.simpleName + " fragment, reason: [" + ise + "]"
        }
    }

    /**
     * Hook called from onBackStackChanged each time the stack becomes empty.
     */
    protected open fun onNoChildFragment() {
        // Only log screen when there are no more fragments in the back stack
        logScreen()
    }

    /**
     * Starts a two-second RxJava timer only when this container allows live promotion; the timer
     * then asks LivePromoManager to show a promo for this lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isAllowLivePromotion) {
            showPromoDisposable = Observable.timer(2L, TimeUnit.SECONDS)
                .subscribe {
                    LivePromoManager.showPromoIfNecessary(lifecycle)
                }
        }
    }

    companion object {
        private const val TAG = "ECBaseTabContainerFragment"
    }
}
