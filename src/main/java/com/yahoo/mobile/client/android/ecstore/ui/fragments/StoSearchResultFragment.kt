/*
 * Hosts a product search-result child fragment and adds ad tracking and category-based action bar
 * styling around it. onCreate reads the condition, hides the category selector for seller-scoped
 * searches, takes the style color from the category gradient, picks an ad tracker, and swaps in a
 * new MNCSearchFragment wired to a search handler and to this fragment. The extension callbacks
 * feed clicks and impressions to the tracker, reset it on pull-to-refresh, and drop the custom
 * style when an in-store search finds nothing. Buffered ad events are flushed when the fragment is
 * hidden or detached.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPageStyleHelper
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class StoSearchResultFragment: StoFragment(), IMNCSearchExtListener {
    private var _binding: StoFragmentSearchResultBinding? = null

    /**
     * Ad tracker
     */
    private var adTracker: AdTracker? = null

    private val styleHelper = StoPageStyleHelper()

    private fun getSearchFragment(): MNCSearchFragment? {
        return childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment
    }

    /**
     * A category search gets the category pair with no keyword. Otherwise the search-result pair
     * also carries the keyword; for example, keyword "shoes" with a null category gives the second
     * tracker holding "shoes".
     */
    private fun createAdTracker(conditionData: MNCSearchConditionData): AdTracker {
        return if (conditionData.category != null) {
            AdTracker("sdimp-cate", "sdclk-cate")
        } else {
            AdTracker("sdimp-srp", "sdclk-srp", conditionData.keyword)
        }
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        styleHelper.onAdjustActionBarStyle(requireActivity())
    }

    /**
     * The child gets the first chance. The superclass handles back only when the child returns
     * anything but true, including null when there is no child.
     */
    override fun onBackPressed(): Boolean {
        return getSearchFragment()?.onBackPressed() == true || super.onBackPressed()
    }

    /**
     * A seller-scoped condition, as built by newInstanceWithStoreId, sets showCategorySelectorBar
     * to false on the shared uiSpec before the child is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // wire mNCSearchFragment's behavior for this container
        setIsSearchViewNeedExpand(true)

        with(requireArguments()) {
            val searchConditionData = BundleCompat.getParcelable(this, "search_condition", MNCSearchConditionData::class.java) ?: error("conditionData is null")
            this@StoSearchResultFragment.searchConditionData = searchConditionData

            // store specific configuration
            searchConditionData.uiSpec.showCategorySelectorBar = searchConditionData.seller == null

            // try to change color according to search category style
            styleHelper.setStyleColor(searchConditionData.uiSpec.customCategoryStyle?.gradientColorStart)

            // create an adTracker for this conditionData
            adTracker = createAdTracker(searchConditionData)

            // create mNCSearchFragment
            val mncSearchFragment = MNCSearchFragment.newInstance(searchConditionData)
            mncSearchFragment.setSearchPerformListener(performSearchHandler)
            mncSearchFragment.setSearchExtListener(this@StoSearchResultFragment)
            // replace runs on every onCreate, so any restored child is discarded. The search
            // restarts from the arguments' condition with fresh listeners.
            childFragmentManager.beginTransaction()
                .replace(R.id.search_fragment_frame, mncSearchFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.getEdgeToEdgeModifier()
            .custom()
            .fitsActivityBars(fitActionBar = true, fitTabBar = true)
    }

    /**
     * Only these two reasons are handled. The second clears the style on the condition and on the
     * helper, then re-applies the action bar so the default colors return.
     */
    override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
        when (reason) {
            "pull_to_refresh" -> {
                adTracker?.reset()
            }
            "empty_action_no_content_instore" -> {
                conditionData.uiSpec.customCategoryStyle = null
                styleHelper.setStyleColor(null)
                adjustActionBarStyle()
            }
        }
    }

    /**
     * Only MNCProduct items are tracked, and the adapter position is passed through unchanged.
     */
    override fun onItemClicked(view: View, itemData: Any, position: Int) {
        if (itemData is MNCProduct) {
            adTracker?.trackProductClick(position, itemData)
        }
    }

    override fun onItemDisplay(view: View, itemData: Any, position: Int) {
        if (itemData is MNCProduct) {
            adTracker?.trackProductImpression(position, itemData)
        }
    }

    /**
     * Without a child, searchTrackingParams keeps its previous value.
     */
    override fun onLogScreen(triggerFrom: String) {
        getSearchFragment()
            ?.also {
                searchTrackingParams = it.trackingParams
            }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        styleHelper.onPrepareOptionsMenu(menu)
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Flushes only when becoming hidden. onDetach flushes again, so nothing stays buffered after
     * the fragment leaves.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // flush the ads while hidden
            adTracker?.flushBuffer()
        }
    }

    override fun onDetach() {
        adTracker?.flushBuffer()
        super.onDetach()
    }

    /**
     * Same contract as the store-search fragment: the setter forwards to super, and the getter
     * prefers the live child's condition over an empty default.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() = getSearchFragment()?.searchCondition
            ?: MNCSearchConditionData()

    @Suppress("PrivatePropertyName")
    private val binding: StoFragmentSearchResultBinding get() = _binding!!

    /**
     * Property initializers run in declaration order at construction, before onCreate, so this is
     * already non-null when onCreate hands it to the child. Searches started from the results open
     * another StoSearchResultFragment built through newInstance.
     */
    private val performSearchHandler = object : StoDefaultSrpPerformListener(this@StoSearchResultFragment) {
        override fun getSearchFragment() = this@StoSearchResultFragment.getSearchFragment()

        override fun onCreateSearchFragment(conditionData: MNCSearchConditionData): Fragment {
            return newInstance(conditionData)
        }
    }

    companion object {
        /**
         * keyword may be null, which leaves the condition's keyword unset.
         */
        fun newInstance(keyword: String?)
            = newInstance(MNCSearchConditionData().apply {
                this.keyword = keyword
            })

        /**
         * Creates a seller holding only the store id. A non-null seller hides the category
         * selector in onCreate, and with no category the search-result ad tracker is chosen.
         */
        fun newInstanceWithStoreId(storeId: String, keyword: String?)
            = newInstance(MNCSearchConditionData().apply {
                this.keyword = keyword
                seller = MNCSeller.buildSeller {
                    this.id = storeId
                }
            })

        fun newInstance(conditionData: MNCSearchConditionData)
            = StoSearchResultFragment().apply {
            arguments = Bundle().apply {
                // The "search_condition" key must match the key onCreate reads back with
                // BundleCompat.getParcelable.
                putParcelable("search_condition", conditionData)
            }
        }
    }
}
