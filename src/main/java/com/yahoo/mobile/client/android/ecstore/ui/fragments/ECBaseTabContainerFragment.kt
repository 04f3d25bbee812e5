/*
 * Stacks child fragments inside this tab container and keeps the activity's action bar and title
 * in step with that stack. Each child is pushed with replace into baseContainerId and added to the
 * back stack under a tag made from its hash code. The back stack drives the action bar: when it
 * changes, or when the container starts or is shown again, the controller is reset. A back button
 * is then shown if entries exist, and the title comes from the top child or from baseTitle. The
 * back-stack listener and lifecycle callbacks are registered in onAttach and removed in onDetach.
 * The callback handler's fragment list is used to forward activity results, permission results and
 * hide/show changes to children.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarBack
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable
import com.yahoo.mobile.client.android.ecstore.ui.SimpleFragmentLifecycleHandler
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Base container fragment for a tab that hosts pushed child fragments.
 *
 */
open class ECBaseTabContainerFragment : ECFragment(), FragmentManager.OnBackStackChangedListener {

    /** Container root ID for fragment transaction */
    protected var baseContainerId:Int = 0

    /** Retry count for pushFragment() while the fragment is not yet valid */
    private var safeCountForPushFragment:Int = 0

    /** Fragment lifecycle handler */
    private val fragmentLifecycleHandler = SimpleFragmentLifecycleHandler()

    /** Fragment basic title */
    protected var baseTitle = ""

    /**
     * Clear backStack
     */
    fun clearBackStack() {
        // Fragment transactions are skipped once there is no activity or it is finishing or
        // destroyed.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            val backStackEntryCount = childFragmentManager.backStackEntryCount
            // The count is read once, and popBackStack only queues each pop, so every index stays
            // readable during the loop; each pop includes the entry with that id.
            for (i in 0 until backStackEntryCount) {
                val backStackEntry = childFragmentManager.getBackStackEntryAt(i)
                val id = backStackEntry.id
                childFragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: IllegalStateException) {
            YCrashManager.logHandledException(e)
        }
    }

    /**
     * Subclasses supply the base title through baseTitle; an empty string is the default.
     */
    override val title: String
        get() = baseTitle

    /**
     * Retrieves the most top fragment (Note that it would be at base fragment if back stack has no entry)
     *
     * @return Top fragment. null if this fragment is not valid.
     */
    fun getTopFragment(): ECFragment? {
        if (!isValid()) {
            return null
        }
        val fragmentManager = childFragmentManager
        val backStackEntryCount = fragmentManager.backStackEntryCount
        var topFragment: Fragment? = null
        if (backStackEntryCount > 0) {
            // pushFragment uses the fragment tag as the back stack entry name, so the entry name
            // leads back to the pushed fragment.
            val fragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name
            topFragment = fragmentManager.findFragmentByTag(fragmentTag)
        }
        //At base container fragment when no anything in back stack
        if (topFragment == null || topFragment !is ECFragment) {
            topFragment = this
        }
        return topFragment as? ECFragment
    }

    /**
     * @return true, if there are pushed child fragments
     */
    open fun hasChildFragments(): Boolean {
        // Without an attached activity this reports false even when back stack entries exist.
        if (activity != null && this.childFragmentManager.backStackEntryCount != 0) {
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //Dispatch result code back
        if (activity != null) {
            // The handler's list holds the children reported by the lifecycle callbacks registered
            // in onAttach.
            val fragmentList = fragmentLifecycleHandler.fragments
            if (fragmentList != null) {
                for (iFragment in fragmentList) {
                    iFragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.childFragmentManager.addOnBackStackChangedListener(this)
        // Passing false registers non-recursively, so only direct children of childFragmentManager
        // are tracked.
        this.childFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleHandler, false)
    }

    override fun onBackPressed(): Boolean {
        if (activity != null && this.childFragmentManager.backStackEntryCount > 0) {
            // The top child first gets a chance to consume back; if it declines, one entry is
            // popped, and back counts as handled whenever entries exist.
            val ecFragment = getTopFragment()
            if (ecFragment != null && ecFragment.onBackPressed()) {
                return true
            }
            popFragment()
            return true
        } else {
            return super.onBackPressed()
        }
    }

    override fun onBackStackChanged() {
        var currentBackStackCount = 0
        if (activity != null) {
            currentBackStackCount = this.childFragmentManager.backStackEntryCount
        }
        if (activity != null) {
            // The controller is reset before the back button and title are reapplied, so changes
            // made by the previous top child do not linger.
            val actionBarController = activity!!.findActionBarController()
            actionBarController?.restoreInitialState()
            if (currentBackStackCount > 0) {
                actionBarController?.displayActionBarBack()
                // With entries present, the title comes from the new top child; at base,
                // onNoChildFragment restores the container's own state.
                val ecFragment = getTopFragment()
                if (ecFragment != null) {
                    val ecFragmentTitle = ecFragment.title
                    activity!!.setTitle(if (ecFragmentTitle.isNotEmpty()) ecFragmentTitle else "")
                }
            } else {
                //After popped back to base, there is no child entry.
                onNoChildFragment()
            }
        }
    }

    override fun onDetach() {
        // Unregisters before super.onDetach, undoing exactly what onAttach registered.
        childFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleHandler)
        childFragmentManager.removeOnBackStackChangedListener(this)
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val activity = activity
        // When shown again, the action bar is rebuilt the same way onStart does it, because
        // another tab may have changed it while this one was hidden.
        if (!hidden && activity != null) {
            val actionBarController = activity.findActionBarController()
            actionBarController?.restoreInitialState()
            if (hasChildFragments()) {
                actionBarController?.displayActionBarBack()
                val ecFragment = getTopFragment()
                if (ecFragment != null) {
                    activity.setTitle(ecFragment.title)
                }
            } else {
                activity.setTitle(title)
            }
        }
        val childFragmentList = fragmentLifecycleHandler.fragments
        if (childFragmentList != null) {
            // The top child is skipped in the loop and notified last. It is notified only when it
            // is not this container, because calling onHiddenChanged on itself would re-enter this
            // method endlessly.
            val topFragment = getTopFragment()
            val minCount = childFragmentList.size
            for (i in 0 until minCount) {
                val childFragment = childFragmentList[i]
                //Don't dispatch event to top fragment that is in base fragment
                if (childFragment != null && childFragment !== topFragment && childFragment.isAdded && !childFragment.isDetached && !childFragment.isRemoving) {
                    childFragment.onHiddenChanged(hidden)
                }
            }
            if (topFragment !== this && topFragment != null) {
                topFragment.onHiddenChanged(hidden)
            }
        }
    }

    /**
     * Derived class use, this is used to recover base fragment state, when it comes back and pop all child fragments.
     */
    protected open fun onNoChildFragment() {
        // Subclasses can override this to restore more base state; the default reapplies search
        // view settings and logs the screen.
        applySearchViewSettings()
        logScreen()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // super is not called here; results are forwarded to every tracked child instead.
        if (activity != null) {
            val fragmentList = fragmentLifecycleHandler.fragments
            if (fragmentList != null) {
                for (iFragment in fragmentList) {
                    iFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val activity = activity
        // Only a visible container updates the action bar, so hidden tabs starting alongside do
        // not overwrite it.
        if (isVisible && activity != null) {
            val actionBarController = activity.findActionBarController()
            actionBarController?.restoreInitialState()
            val backStackEntryCount = childFragmentManager.backStackEntryCount
            if (backStackEntryCount >= 1) {
                actionBarController?.displayActionBarBack()
                val ecFragment = getTopFragment()
                if (ecFragment != null) {
                    activity.setTitle(ecFragment.title)
                }
            } else {
                activity.setTitle(title)
            }
        }
    }

    /**
     * Pop the top fragment
     */
    fun popFragment() {
        try {
            val activity = activity
            if (activity != null) {
                if (this.childFragmentManager.backStackEntryCount > 0) {
                    // popBackStack only queues the pop, so the count read next is still the
                    // pre-pop count. A count of 1 therefore means this pop will empty the stack,
                    // and the base action bar and title are set ahead of time.
                    this.childFragmentManager.popBackStack()
                    if (this.childFragmentManager.backStackEntryCount == 1) {
                        val actionBarController = activity.findActionBarController()
                        actionBarController?.restoreInitialState()
                        activity.setTitle(title)
                    }
                }
            }
        } catch (exception: IllegalStateException) {
            YCrashManager.logHandledException(exception)
        }

    }

    fun popFragmentImmediate() {
        val activity = activity
        if (activity != null) {
            if (this.childFragmentManager.backStackEntryCount > 0) {
                try {
                    // The immediate pop runs synchronously, so a count of 0 afterwards means the
                    // stack is now empty.
                    this.childFragmentManager.popBackStackImmediate()
                    if (this.childFragmentManager.backStackEntryCount == 0) {
                        val actionBarController = activity.findActionBarController()
                        actionBarController?.restoreInitialState()
                        activity.setTitle(title)
                    }
                } catch (exception: IllegalStateException) {
                    YCrashManager.logHandledException(exception)
                }

            }
        }
    }

    /**
     * Push a fragment
     *
     * @param fragment
     * @param enterAnimationResId  Enter animation resource id
     * @param exitAnimationResId  Exit animation resource id
     * @param popEnterAnimationResId Pop enter animation resource id
     * @param popExitAnimationResId Pop exit animation resource id
     */
    @JvmOverloads
    fun pushFragment(fragment: Fragment, enterAnimationResId: Int = 0, exitAnimationResId: Int = 0, popEnterAnimationResId: Int = 0, popExitAnimationResId: Int = 0) {
        // The counter is incremented only while invalid, because && short-circuits. Up to five
        // retries are posted, each 100 ms apart. Example: counter 0 through 4 becomes 1 through 5
        // and each retry is reposted; a sixth invalid attempt makes it 6, fails the check, resets
        // to 0 and commits anyway.
        if (!isValid() && ++safeCountForPushFragment <= 5) {
            Handler(Looper.getMainLooper()).postDelayed(DelayedPushFragmentRunnable(this, fragment, enterAnimationResId, exitAnimationResId), 100)
            return
        }
        safeCountForPushFragment = 0
        try {
            val transaction = this.childFragmentManager.beginTransaction()
            // Custom animations apply only when both enter and exit ids are nonzero; zero pop ids
            // fall back to the platform slide-in-left and slide-out-right animations.
            if (enterAnimationResId != 0 && exitAnimationResId != 0) {
                transaction.setCustomAnimations(
                        enterAnimationResId,
                        exitAnimationResId,
                        if (popEnterAnimationResId == 0) android.R.anim.slide_in_left else popEnterAnimationResId,
                        if (popExitAnimationResId == 0) android.R.anim.slide_out_right else popExitAnimationResId)
            }
            // The same hash-based string serves as fragment tag and back stack name, which
            // getTopFragment relies on; pushing one instance twice yields duplicate tags.
            val fragmentTag = fragment.hashCode().toString()
            transaction.replace(baseContainerId, fragment, fragmentTag)
            transaction.addToBackStack(fragmentTag)
            // commit is asynchronous, so only the back button is shown here; the title is set
            // later by onBackStackChanged.
            transaction.commit()
            val activity = activity
            if (activity != null) {
                val actionBarController = activity.findActionBarController()
                if (actionBarController != null) {
                    actionBarController.restoreInitialState()
                    actionBarController.displayActionBarBack()
                }
            }
        } catch (exception: IllegalStateException) {
            YCrashManager.logHandledException(exception)
        }

    }

    /**
     * Delayed push fragment Runnable
     */
    private class DelayedPushFragmentRunnable(baseTabFragment: ECBaseTabContainerFragment, private val fragmentWaitForPush: Fragment, private val enterAnimationResId: Int, private val exitAnimationResId: Int) : ECRunnable<ECBaseTabContainerFragment>(baseTabFragment) {

        /**
         * Re-enters pushFragment, which checks validity again and counts this as another retry
         * attempt.
         */
        override fun execute(baseTabFragment: ECBaseTabContainerFragment) {
            baseTabFragment.pushFragment(fragmentWaitForPush, enterAnimationResId, exitAnimationResId)
        }
    }
}
