/*
 * A search view that ties its menu item's expand and collapse to the action bar's lock state. On
 * expand, if the current tab's root fragment is valid and visible, it calls
 * ActionBarUtils.toLockStyle for the top fragment and marks the ActionBarController locked. On
 * collapse, it clears that lock and asks the owning ECSuperFragment to adjust its action bar
 * style. The activity getter supplies the FragmentActivity both callbacks use to find controllers.
 * isForceExpand switches the input handling: normally expand focuses the input and collapse resets
 * it, but when forced, collapse is refused and passed to the back listener.
 */
package com.yahoo.mobile.client.android.libs.ecmix.searchview

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

abstract class ECSuperSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MNCSearchView(context, attrs, defStyleAttr), MenuItem.OnActionExpandListener {

    /**
     * Set through setOnBackListener. While it is null, a forced collapse and notifyOnBackPressed
     * do nothing.
     */
    private var mOnBackListener: OnBackListener? = null
    /**
     * When true, expand skips focusing and showing the keyboard. Collapse then returns false, so
     * the menu item stays expanded, and the back listener is notified instead.
     */
    var isForceExpand = false

    // Unwraps the view's context chain until the hosting FragmentActivity is found.
    val activity: FragmentActivity?
        get() {
            // Ends with null once a base context is reached that is not a ContextWrapper and no
            // FragmentActivity was met on the way.
            var context: Context = context
            while (context is ContextWrapper) {
                if (context is FragmentActivity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * The unlock runs before the isForceExpand check, so even a refused collapse clears the lock
     * flag and restores the owner fragment's style. If the owner is not an ECSuperFragment, the
     * style is not touched.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        val activity = activity
        if (activity != null) {
            val controller: ActionBarController? = activity.findActionBarController()
            if (controller != null && controller.isActionbarLocked) {
                controller.isActionbarLocked = false
                val fragment: Fragment? = controller.actionbarOwnerFragment
                if (fragment is ECSuperFragment) {
                    (fragment as ECSuperFragment).adjustActionBarStyle()
                }
            }
        }

        if (!isForceExpand) {
            resetInputBox()
            return true
        } else {
            mOnBackListener?.onBackPressed()
            return false
        }
    }

    /**
     * The lock needs all of these: a current tab controller, a root fragment that is valid and not
     * hidden, and a top fragment with its controller. If any is missing, the item still expands
     * without locking.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        val activity = activity
        if (activity != null) {
            val controller: NavigationController? = activity.findNavigationController()
            if (controller != null) {
                val tabFragmentController: TabFragmentController? = controller.currentTabFragmentController
                val rootFragment: Fragment? = controller.currentTabFragment
                val topFragmentController: FragmentController? = controller.topFragmentController
                val topFragment: Fragment? = controller.topFragment
                if (tabFragmentController != null && rootFragment != null && rootFragment.isValid() && !rootFragment.isHidden) {
                    if (topFragmentController != null && topFragment != null) {
                        ActionBarUtils.toLockStyle(activity, topFragmentController, topFragment)
                        val actionBarController: ActionBarController? = activity.findActionBarController()
                        actionBarController?.isActionbarLocked = true
                    }
                }
            }
        }

        if (!isForceExpand) {
            requestInputBoxFocusAndShowKeyboard()
            return true
        } else {
            // A forced expand is still allowed, but it skips keyboard focus.
            return true
        }
    }

    fun setOnBackListener(onBackListener: OnBackListener?) {
        this.mOnBackListener = onBackListener
    }

    /**
     * Tells the back listener that back was pressed, as a forced-expanded search view does when
     * it is asked to collapse.
     */
    protected fun notifyOnBackPressed() {
        mOnBackListener?.onBackPressed()
    }

    /**
     * Subclasses bind suggestion data to the given lifecycle owner.
     */
    abstract fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner)

    /**
     * Receives back presses from a forced-expanded view that was asked to collapse.
     */
    interface OnBackListener {
        fun onBackPressed()
    }
}
