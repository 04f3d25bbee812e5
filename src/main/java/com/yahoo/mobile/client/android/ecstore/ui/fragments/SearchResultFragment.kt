/*
 * Shows search results by hosting a child search fragment, built from search conditions passed in
 * the arguments, and records ad impressions and clicks for the product items that child reports
 * back. The condition data takes this path: a companion factory stores it under
 * "search_condition", then onCreate reads it, sets up the category selector and the ad tracker,
 * and commits the child into the search frame. After that, menu visibility, search-view expansion,
 * back presses, tracking params and the current conditions are all read from or passed to the
 * child, which is looked up again on each access. The ad tracker's buffer is flushed when the
 * fragment is hidden or detached, and it is reset on pull to refresh.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class SearchResultFragment() : ECFragment(),
    IMNCSearchExtListener {
    companion object {
        @JvmStatic
        fun newInstance(keyword: String?): SearchResultFragment {
            // The keyword may be null. It is wrapped in fresh condition data and handed to the
            // Bundle-based factory.
            val searchConditionData = MNCSearchConditionData()
            searchConditionData.keyword = keyword
            return newInstance(searchConditionData)
        }

        @JvmStatic
        fun newInstanceWithStoreId(storeId: String, keyword: String?): SearchResultFragment {
            val searchConditionData = MNCSearchConditionData()
            searchConditionData.keyword = keyword
            // Because a seller is set here, onCreate hides the category selector bar for this
            // store-scoped search.
            searchConditionData.seller = MNCSeller.buildSeller { setId(storeId) }
            return newInstance(searchConditionData)
        }

        @JvmStatic
        fun newInstance(searchConditionData: MNCSearchConditionData): SearchResultFragment {
            val args = Bundle()
            // This key must match the one read in onCreate; if the argument is missing, onCreate
            // throws.
            args.putParcelable("search_condition", searchConditionData)

            val fragment = SearchResultFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var adTracker: AdTracker? = null

    private fun createAdTracker(searchConditionData: MNCSearchConditionData): AdTracker {
        // When a category is present, a tracker without a keyword is built; otherwise the search
        // tracker gets the keyword, which may be null.
        return if (searchConditionData.category != null) {
            AdTracker(
                "sdimp-cate", "sdclk-cate"
            )
        } else {
            AdTracker(
                "sdimp-srp", "sdclk-srp",
                searchConditionData.keyword
            )
        }
    }

    override val title: String get() {
        return ""
    }

    override val isAlwaysExpandSearchView: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val searchConditionData = requireArguments().getParcelable<MNCSearchConditionData>("search_condition")
        if (searchConditionData != null) {
            this.searchConditionData = searchConditionData

            // The selector bar is shown only when no seller is set.
            searchConditionData.uiSpec.showCategorySelectorBar = searchConditionData.seller == null

            adTracker = createAdTracker(searchConditionData)
            val searchFragment = MNCSearchFragment.newInstance(searchConditionData)
            searchFragment.setSearchPerformListener(onSrpSearchPerformed)
            searchFragment.setSearchExtListener(this)
            // This runs on every onCreate, including recreation, so any restored child is replaced
            // by a new one. The commit is asynchronous, so the child cannot be found until the
            // transaction executes.
            childFragmentManager.beginTransaction().replace(R.id.search_fragment_frame, searchFragment).commitAllowingStateLoss()
        } else {
            // A missing condition argument fails at once rather than leaving the fragment without
            // a child.
            throw IllegalStateException("conditionData is null")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_search_result, container, false)

        activity?.let {
            // The search view is forced open only while this view exists; onDestroyView undoes it.
            it.findSearchViewController()?.forceSearchViewExpand(true)
        }
        // This can be null on first creation if the child transaction from onCreate has not
        // executed yet.
        searchFragment?.setMenuVisibility(true)
        return view
    }

    override fun onDestroy() {
        // Drops pending posts, including the search page posted from onActivityResult, so none run
        // after destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        searchFragment?.setMenuVisibility(false)
        activity?.let {
            it.findSearchViewController()?.forceSearchViewExpand(false)
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        // Buffered ad events are sent before the fragment leaves its activity.
        adTracker?.flushBuffer()
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Through the override below, this also hides or shows the child's menu.
        setMenuVisibility(!hidden)

        activity?.let {
            it.findSearchViewController()?.forceSearchViewExpand(!hidden)
        }

        if (hidden) {
            // Events are flushed on hide but not on show, so showing again starts a new buffer.
            adTracker?.flushBuffer()
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Propagates to the child first, and does nothing for the child when none is attached.
        searchFragment?.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    /**
     * Handed to the child as its search listener. New searches are built with the companion's
     * condition-data factory, so each one opens another instance of this fragment.
     */
    private val onSrpSearchPerformed = object : StoDefaultSrpPerformListener(this) {
        override fun onCreateSearchFragment(searchConditionData: MNCSearchConditionData): Fragment {
            return newInstance(searchConditionData)
        }

        override fun getSearchFragment(): MNCSearchFragment? {
            return this@SearchResultFragment.searchFragment
        }
    }

    private val searchFragment: MNCSearchFragment?
        get() = childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment

    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        searchFragment?.searchCondition?.let {
            return it
        }
        // Without a child, this returns empty conditions rather than the stored value.
        return MNCSearchConditionData()
    }

    override fun logScreen() {
        // Tracking params come from the child, so this does nothing while the child is absent.
        searchFragment?.let { setSearchTrackingParams(it.trackingParams) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Over age 18 checked
        if (requestCode == 9998 && resultCode == Activity.RESULT_OK && data != null) {
            val is18 = data.getBooleanExtra("is_over_18", false)
            val searchCondition = data.getParcelableExtra<MNCSearchConditionData>("search_condition")
            if (is18 && searchCondition != null) {
                // Posting defers showing the page until after onActivityResult returns. The post
                // is removed in onDestroy if it has not run yet.
                handler.post { onSrpSearchPerformed.showSearchPage(searchCondition) }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed(): Boolean {
        // Back handling is left entirely to the child; with no child it returns false, so the
        // caller handles the press.
        return searchFragment?.onBackPressed() ?: false
    }

    override fun onDataReload(searchCondition: MNCSearchConditionData, reason: String) {
        if ("pull_to_refresh" == reason) {
            // Only pull to refresh resets the tracker; other reload reasons keep its state.
            adTracker?.reset()
        }
    }

    override fun onItemClicked(view: View, itemData: Any, position: Int) {
        // Items that are not products are ignored for ad tracking.
        if (itemData is MNCProduct) {
            adTracker?.trackProductClick(position, itemData)
        }
    }

    override fun onItemDisplay(view: View, itemData: Any, position: Int) {
        if (itemData is MNCProduct) {
            adTracker?.trackProductImpression(position, itemData)
        }
    }
}
