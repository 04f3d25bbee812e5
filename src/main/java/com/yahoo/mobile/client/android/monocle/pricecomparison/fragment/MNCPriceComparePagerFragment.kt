/*
 * Hosts the search and price comparison pages under a tab layout and keeps both tabs on the same
 * keyword. newInstance puts the condition in the arguments and the page factories in fields.
 * onCreate rebuilds both conditions from the arguments and restores the selected tab, and
 * onViewCreated adds the tabs and shows the current page. A tab selection goes through showTab,
 * which hides one page and shows or creates the other in a single child transaction, and then logs
 * the click. The current tab also decides which condition and tracking params the host reads.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentPriceComparePagerBinding
import com.yahoo.mobile.client.android.monocle.pricecomparison.tracking.PriceComparePagerTracker
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.BackEventDispatcher

/**
 * Two tabs over one keyword: the search result page and the price comparison page. The host
 * makes both pages; each is created when its tab is first shown and kept while the other one is
 * shown. A partner condition opens on the price comparison tab, any other on the search tab.
 */
class MNCPriceComparePagerFragment : Fragment() {

    companion object {
        private const val ARG_CONDITION = "arg_condition"
        /**
         * Saved tab index; onCreate applies it after setCondition has set the condition's default
         * tab, so the user's last tab wins.
         */
        private const val STATE_CURRENT_TAB = "state_current_tab"
        /**
         * Child fragment tags let showTab and the page getters find pages again, including pages
         * the fragment manager restored.
         */
        private const val TAG_SEARCH = "price_compare_pager_search"
        private const val TAG_PRICE_COMPARE = "price_compare_pager_price_compare"
        /**
         * Tab positions; they match the order in which onViewCreated adds the tabs.
         */
        private const val TAB_SEARCH = 0
        private const val TAB_PRICE_COMPARE = 1

        fun newInstance(
            condition: MNCConditionData,
            createSearchFragment: (MNCSearchConditionData) -> Fragment,
            createPriceCompareFragment: (MNCPartnerSearchConditionData) -> MNCPriceCompareFragment
        ): MNCPriceComparePagerFragment = MNCPriceComparePagerFragment().apply {
            arguments = Bundle().apply {
                // The condition must be Parcelable for this cast, and setCondition then throws for
                // any type other than the two condition classes.
                putParcelable(ARG_CONDITION, condition as Parcelable)
            }
            // Lambdas cannot go into the Bundle, so they live in fields that a recreated instance
            // does not have.
            searchFragmentFactory = createSearchFragment
            priceCompareFragmentFactory = createPriceCompareFragment
            // The host reads the condition right after creating the pager, before its onCreate.
            setCondition(condition)
        }
    }

    private var searchFragmentFactory: ((MNCSearchConditionData) -> Fragment)? = null
    private var priceCompareFragmentFactory: ((MNCPartnerSearchConditionData) -> MNCPriceCompareFragment)? = null

    private var _binding: YmncFragmentPriceComparePagerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Both are always set together by setCondition, which runs in newInstance and again in
     * onCreate.
     */
    private lateinit var searchCondition: MNCSearchConditionData
    private lateinit var partnerCondition: MNCPartnerSearchConditionData
    private var currentTab = TAB_SEARCH

    /**
     * Created on the first tab click with the tracking params of that moment and kept from then
     * on.
     */
    private val tracker by lazy { PriceComparePagerTracker(getTrackingParams()) }

    /**
     * Found by tag, so it is null until the price comparison tab has been shown and its
     * transaction has run.
     */
    val priceCompareFragment: MNCPriceCompareFragment?
        get() = childFragmentManager.findFragmentByTag(TAG_PRICE_COMPARE) as? MNCPriceCompareFragment

    fun getSearchFragment(): Fragment? = childFragmentManager.findFragmentByTag(TAG_SEARCH)

    /** The condition of the tab shown. */
    fun getSearchCondition(): MNCConditionData =
        if (currentTab == TAB_PRICE_COMPARE) partnerCondition else searchCondition

    /**
     * On the price comparison tab an attached page supplies its own params; before the page is
     * added, for example right after opening with a partner condition, a PriceCompareListing space
     * id is used instead.
     */
    fun getTrackingParams(): MNCTrackingParams {
        if (currentTab == TAB_PRICE_COMPARE) {
            priceCompareFragment?.takeIf { it.isAdded }?.let { return it.getTrackingParams() }
            return MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.PriceCompareListing) }
        }
        return MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.SearchListing) }
    }

    /** Back goes to the pages first (for example to close their panels). */
    fun onBackPressed(): Boolean = BackEventDispatcher.onBackPressed()

    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // showTab runs first, so currentTab already names the new tab when the lazy tracker
            // reads the tracking params.
            showTab(tab.position)
            if (tab.position == TAB_PRICE_COMPARE) {
                // Both logs take the search condition, whichever tab was picked.
                tracker.logPriceCompareTabClicked(searchCondition)
            } else {
                tracker.logSrpTabClicked(searchCondition)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments again so the condition survives recreation; a missing one
        // throws.
        val condition = BundleCompat.getParcelable(requireArguments(), ARG_CONDITION, Parcelable::class.java)
            ?: throw IllegalStateException("condition is missing")
        // This resets currentTab to the condition's default tab, which the saved tab then
        // overrides if there is one.
        setCondition(condition)
        currentTab = savedInstanceState?.getInt(STATE_CURRENT_TAB, currentTab) ?: currentTab
    }

    /**
     * Takes Any because onCreate only has a Parcelable at hand.
     */
    private fun setCondition(condition: Any) {
        // Both tabs search the same keyword.
        when (condition) {
            is MNCPartnerSearchConditionData -> {
                partnerCondition = condition
                // The partner keyword seeds a new search condition; for example a partner
                // condition for "shoes" yields a search for "shoes" and opens on tab 1.
                searchCondition = MNCSearchConditionData().also { it.keyword = condition.keyword }
                currentTab = TAB_PRICE_COMPARE
            }
            is MNCSearchConditionData -> {
                searchCondition = condition
                // The partner side is given the searchable keyword rather than the raw keyword.
                partnerCondition = MNCPartnerSearchConditionData().also { it.keyword = condition.searchableKeyword }
                currentTab = TAB_SEARCH
            }
            else -> throw IllegalStateException("Unsupported condition: $condition")
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Every view of this fragment is inflated with the Monocle theme applied to the context.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withMonocleStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return YmncFragmentPriceComparePagerBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.ymncPriceCompareTabLayout) {
            // The second argument selects the tab as it is added; onTabSelected does not fire
            // because the listener is attached afterwards.
            addTab(newTab().setText(string(R.string.ymnc_price_compare_pager_tab_search)), currentTab == TAB_SEARCH)
            addTab(newTab().setText(string(R.string.ymnc_price_compare_pager_tab_price_compare)), currentTab == TAB_PRICE_COMPARE)
            addOnTabSelectedListener(onTabSelected)
        }
        // Called directly because the listener missed the initial selection; pages restored after
        // recreation are found by tag and reused.
        showTab(currentTab)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CURRENT_TAB, currentTab)
    }

    override fun onDestroyView() {
        // Removed before the binding is dropped so the old tab layout no longer calls into this
        // fragment.
        binding.ymncPriceCompareTabLayout.removeOnTabSelectedListener(onTabSelected)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Shows the page of the tab, making it on first use, and hides the other one.
     */
    private fun showTab(position: Int) {
        // Updated even when the transaction is skipped, so saved state and the getters follow the
        // selection.
        currentTab = position
        // A commit after state is saved would throw, so the pages stay as they were.
        if (childFragmentManager.isStateSaved) {
            return
        }

        val showTag = if (position == TAB_PRICE_COMPARE) TAG_PRICE_COMPARE else TAG_SEARCH
        val hideTag = if (position == TAB_PRICE_COMPARE) TAG_SEARCH else TAG_PRICE_COMPARE
        val transaction = childFragmentManager.beginTransaction()
        // Hiding rather than removing keeps the other page and its state alive.
        childFragmentManager.findFragmentByTag(hideTag)?.let { transaction.hide(it) }

        val shown = childFragmentManager.findFragmentByTag(showTag)
        if (shown != null) {
            transaction.show(shown)
        } else {
            val page = if (position == TAB_PRICE_COMPARE) {
                priceCompareFragmentFactory?.invoke(partnerCondition)
            } else {
                searchFragmentFactory?.invoke(searchCondition)
            }
            // The factories are gone after the process was restored; the page stays empty then.
            page?.let { transaction.add(R.id.ymnc_price_compare_pager_container, it, showTag) }
        }
        // commit runs the transaction asynchronously, so the page getters may return null right
        // after this call.
        transaction.commit()
    }
}
