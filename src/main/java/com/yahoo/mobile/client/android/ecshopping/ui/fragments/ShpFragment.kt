/*
 * Serves as the shared base for Shopping fragments built on ECSuperFragment. Construction turns
 * live promotion on, and onCreate reads a black_status_bar flag that onAdjustActionBarStyle later
 * applies. Whenever the view is created or the fragment is shown again, the toolbar title, search
 * menu state and search condition are pushed back out, with sub-fragments skipping the search
 * menu, search condition and activity title. Back finishes the activity only in deep link mode
 * without the member property. A helper toggles and fills a shared no-result view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

@StabilityInferred(parameters = 0)
abstract class ShpFragment : ECSuperFragment() {
    /**
     * Every Shopping screen allows the live promotion unless it turns it off (the cart pages do).
     */
    init {
        setIsAllowLivePromotion(true)
    }

    /**
     * Only setIsSubFragment can change this, and it must be set before the view is created or
     * shown for its skips to apply.
     */
    var isSubFragment = false
        private set
    /**
     * Read in onCreate and false when the fragment has no arguments.
     */
    private var blackStatusBar = false

    fun setIsSubFragment(isSubFragment: Boolean) {
        this.isSubFragment = isSubFragment
    }

    /**
     * Subclasses override this to choose a different cover or null.
     */
    open fun getPromoCoverType(): ShpPromoCoverType? {
        return ShpPromoCoverType.SMALL_PROMO_COVER
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()

        // When requested, dark status bar icons are turned off and the bar is painted black after
        // the base styling.
        if (blackStatusBar) {
            this.activity?.let {
                it.findActionBarController()?.applyChanges {
                    isAppearanceLightStatusBars = false
                    statusBarColor = Color.BLACK
                }
            }
        }
    }

    // Return true if action is taken
    open fun interceptHandleSearchIntent(conditionData: MNCSearchConditionData): Boolean {
        // The default takes no action, so the search intent is left to the normal handling.
        return false
    }

    override fun onBackPressed(): Boolean {
        // Finish the activity when opened in deep link mode
        if (!ECSuperEnvironment.hasMemberProperty() && isDeepLinkMode && activity != null) {
            activity?.finish()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getBoolean yields false when the key is absent.
            blackStatusBar = requireArguments().getBoolean("black_status_bar")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Collapse the search view when the fragment becomes visible again
        if (!hidden) {
            // Any expanded search view is collapsed whenever this fragment becomes visible.
            activity?.findSearchViewController()?.setSearchViewExpand(false)
            if (!isSubFragment) {
                setEnableSearchMenu(isSearchMenuEnabled)
                // The self-assignment passes the current value back through the property's setter,
                // as in onViewCreated.
                this.searchConditionData = searchConditionData
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops cold start fresh content timing from being logged.
        ECSuperColdStartTracker.setShouldLogColdStartFreshContentTime(false)
    }

    override fun onSetToolbarTitle(title: String?) {
        val activity = this.activity ?: return
        // Sub-fragments and fragments being removed or detached never change the activity title.
        if (!this.isSubFragment && !this.isRemoving && !this.isDetached) {
            activity.setTitle(title)
        }
    }

    /**
     * Called when the user starts or stops searching.
     * @param isSearching true if the user is searching
     */
    open fun onUserSearchingAction(isSearching: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Self-assignment sends the stored title through the setter once the view exists.
        this.toolbarTitle = toolbarTitle
        if (!isSubFragment) {
            setEnableSearchMenu(isSearchMenuEnabled)
            this.searchConditionData = searchConditionData
        }
    }

    open fun showNoResultView(show: Boolean) {
        // Text id 0 leaves the existing text unchanged, so only visibility is toggled.
        showNoResultView(show, 0)
    }

    protected open fun showNoResultView(
        show: Boolean,
        @StringRes textResourceId: Int,
        @DrawableRes imgDrawableId: Int = 0
    ) {
        // Nothing happens on an invalid fragment, a missing view, or a layout without
        // no_result_view.
        if (!this.isValid()) {
            return
        }
        view?.apply {
            val noResultView =
                findViewById<View>(R.id.no_result_view) ?: return

            noResultView.visibility = if (show) View.VISIBLE else View.GONE

            // Zero ids skip the update, so show=true with both ids 0 only makes the view visible.
            if (textResourceId != 0) {
                (noResultView.findViewById<View>(R.id.no_result_text) as TextView).text =
                    getString(textResourceId)
            }

            if (imgDrawableId != 0) {
                (noResultView.findViewById<View>(R.id.no_result_img) as ImageView).setImageResource(imgDrawableId)
            }
        }
    }
}
