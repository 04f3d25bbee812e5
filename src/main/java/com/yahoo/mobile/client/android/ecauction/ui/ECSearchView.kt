/*
 * Search view that ties the action bar to the expansion of its menu item. On expand it locks the
 * action bar style when the navigation state has a visible, valid tab root, and sets a lock flag
 * on the action bar controller. On collapse it clears that flag and lets the owning fragment
 * restyle. The isForceExpand flag decides whether a collapse is vetoed and whether the keyboard is
 * shown, and suggestions come from one combined assist source.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.search.MNCPromoAssistDataSourceImpl
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHotKeywordAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource

class ECSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ECSuperSearchView(context, attrs, defStyleAttr) {

    /**
     * Unlocking runs before the force-expand check, so the action bar is released even when the
     * collapse is then vetoed.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        (context as? FragmentActivity)?.findActionBarController()?.takeIf { it.isActionbarLocked }?.let {
            it.isActionbarLocked = false
            (it.actionbarOwnerFragment as? ECBaseFragment)?.adjustActionbarStyle()
        }

        if (isForceExpand)
            // the base class tells its back listener and vetoes the collapse
            super.onMenuItemActionCollapse(item)
        else
            resetInputBox()
        // False keeps the item expanded while forced; true lets it collapse once the input box has
        // been reset.
        return !isForceExpand
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        (context as? FragmentActivity)?.let { activity ->
            activity.findNavigationController()?.let {
                val tabFragmentController = it.currentTabFragmentController
                val currentTabRootFragment = it.currentTabFragment
                val topFragmentController = it.topFragmentController
                val topFragment = it.topFragment
                // Every navigation piece must be present and the tab root must be valid and not
                // hidden; otherwise no lock is applied, yet the expand still succeeds below.
                if (null != tabFragmentController &&
                    null != currentTabRootFragment &&
                    currentTabRootFragment.isValid() &&
                    !currentTabRootFragment.isHidden &&
                    null != topFragmentController &&
                    null != topFragment
                ) {
                    ActionbarUtils.toLockStyle(activity, topFragmentController, topFragment)
                    activity.findActionBarController()?.let {
                        // The collapse handler checks this flag to know that it must unlock and
                        // restyle.
                        it.isActionbarLocked = true
                    }
                }
            }
        }

        // A forced expand leaves focus and the keyboard alone.
        if (!isForceExpand) {
            requestInputBoxFocusAndShowKeyboard()
        }
        return true
    }

    /**
     * Four sources are registered on one default source in this order, each bound to the same
     * lifecycleOwner, and the combined source is then installed.
     */
    override fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner) {
        val defaultDataSource = MNCDefaultAssistDataSource(lifecycleOwner)
        defaultDataSource.addDataSource(MNCMatchedAssistDataSource(lifecycleOwner))
        defaultDataSource.addDataSource(MNCHistoryAssistDataSource(lifecycleOwner))
        defaultDataSource.addDataSource(MNCHotKeywordAssistDataSource(lifecycleOwner))
        defaultDataSource.addDataSource(MNCPromoAssistDataSourceImpl(lifecycleOwner))
        setSearchSuggestionDataSource(defaultDataSource)
    }

}
