/*
 * Base class for shopping fragments, layered on ECSuperFragment. onCreate reads a black-status-bar
 * flag from the arguments, and onAdjustActionBarStyle applies it. Search menu enablement and
 * search condition data are re-applied when the activity is created and whenever the fragment is
 * shown again. Both steps, and setting the activity title, are skipped for fragments marked as
 * sub-fragments, so setIsSubFragment must be called before these callbacks to take effect.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ColdStartTracker
import com.yahoo.mobile.client.android.ecshopping.util.PromoCoverType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

abstract class ECFragment : ECSuperFragment() {
    companion object {
        const val ARG_BLACK_STATUS_BAR = "blackStatusBar"
    }

    /**
     * Stays false when there are no arguments or the key is absent.
     */
    private var blackStatusBar = false

    /**
     * When true, this fragment leaves the search menu, the search condition and the activity title
     * untouched.
     */
    var isSubFragment: Boolean = false
        private set

    /**
     * Subclasses may override this to return another cover type or null.
     */
    open val promoCoverType: PromoCoverType?
        get() {
            return PromoCoverType.SMALL_PROMO_COVER
        }

    fun setIsSubFragment(isSubFragment: Boolean) {
        this.isSubFragment = isSubFragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isSubFragment) {
            setEnableSearchMenu(isSearchMenuEnabled)
            // Assigning the property to itself invokes its setter again with the current value.
            this.searchConditionData = searchConditionData
        }
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // Only when the flag is set does this force a black status bar with light-status-bar
        // appearance off. Otherwise the superclass's style stands.
        if (blackStatusBar) {
            activity?.let {
                it.findActionBarController()?.applyChanges {
                    isAppearanceLightStatusBars = false
                    statusBarColor = Color.BLACK
                }
            }
        }
    }

    open fun interceptHandleSearchIntent(data: MNCSearchConditionData?): Boolean {
        return false
    }

    /**
     * The member-property check comes first, so when it holds, false is returned even in deep-link
     * mode. In deep-link mode with an attached activity, the activity is finished and the press is
     * consumed.
     */
    override fun onBackPressed(): Boolean {
        return when {
            ECSuperEnvironment.hasMemberProperty() -> false
            isDeepLinkMode && activity != null -> {
                activity?.finish()
                return true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments cannot throw here because of the null check. getBoolean gives false
        // when the key is missing.
        if (arguments != null) {
            val args = requireArguments()
            blackStatusBar = args.getBoolean(ARG_BLACK_STATUS_BAR)
        }
    }

    /**
     * A fragment shown again after hide gets this callback rather than onActivityCreated. So when
     * it becomes visible, the search view is collapsed and the same search setup is repeated here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let {
                it.findSearchViewController()?.setSearchViewExpand(false)
            }

            if (!isSubFragment) {
                setEnableSearchMenu(isSearchMenuEnabled)
                this.searchConditionData = searchConditionData
            }
        }
    }

    override fun onPause() {
        super.onPause()
        ColdStartTracker.setColdStartRefreshContentTimeLogged()
    }

    /**
     * Returns quietly when no activity is attached. The title is also ignored for sub-fragments
     * and for fragments being removed or already detached.
     */
    override fun onSetToolbarTitle(title: String?) {
        val it = activity ?: return
        if (!isSubFragment && !isRemoving && !isDetached) {
            it.title = title
        }
    }

    open fun onUserSearchingAction(isOpen: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-runs the toolbarTitle setter once the view exists, which routes the current title
        // through onSetToolbarTitle again.
        this.toolbarTitle = toolbarTitle
    }

    /**
     * Passing 0 as the text id leaves the current text and image unchanged.
     */
    protected open fun showNoResultView(show: Boolean) {
        showNoResultView(show, 0)
    }

    /**
     * Does nothing if the fragment is not valid, has no view, or its layout lacks no_result_view.
     * A zero id leaves that text or image as it is. For example, showNoResultView(false, 0) only
     * hides the view.
     */
    protected open fun showNoResultView(show: Boolean, @StringRes textId: Int, @DrawableRes drawableId: Int = 0) {
        // always double check this fragment is valid
        if (!isValid()) return
        view?.let {
            val view = it.findViewById<View>(R.id.no_result_view) ?: return
            view.visibility = if (show) View.VISIBLE else View.GONE

            if (textId != 0) {
                view.findViewById<TextView>(R.id.no_result_text).text = this.getString(textId)
            }
            if (drawableId != 0) {
                view.findViewById<ImageView>(R.id.no_result_img).setImageResource(drawableId)
            }
        }
    }
}
