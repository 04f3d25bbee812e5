/*
 * Hosts a price-compare pager on an auction screen. onCreate builds the pager from whichever
 * condition the arguments carry and adds it to the child fragment container. This class gives the
 * pager two factories. One wraps search results so their search listener finds the inner search
 * fragment back through the pager. The other wires each price-compare page to a listener that
 * sends navigation, login prompts, deep links and web pages to the activity or the delegate. Back
 * presses, menu visibility, the search condition and tracking params are all forwarded to the
 * pager, so they depend on onCreate having assigned it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AucDefaultPriceCompareDelegate
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.search.AucSearchAssistant
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.pricecomparison.assist.MNCPartnerSearchSuggestionManager
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceCompareFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceComparePagerFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

class AucSearchResultPagerFragment : AucFragment() {
    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"
        private const val ARG_PARTNER_CONDITION = "arg_partner_condition"

        /**
         * Stores only the search-condition key. onCreate checks that key first, so this overload
         * makes the pager start from a plain search.
         */
        fun newInstance(conditionData: MNCSearchConditionData) =
            AucSearchResultPagerFragment().apply {
                arguments = bundleOf(
                    ARG_SEARCH_CONDITION to conditionData,
                )
            }

        /**
         * Stores a partner condition under its own key, which onCreate reads only when no search
         * condition is present. The partner search view uses this to push a fresh copy of this
         * screen.
         */
        fun newInstance(conditionData: MNCPartnerSearchConditionData) =
            AucSearchResultPagerFragment().apply {
                arguments = bundleOf(
                    ARG_PARTNER_CONDITION to conditionData,
                )
            }
    }

    /**
     * Assigned in onCreate. The searchConditionData getter, onBackPressed, setMenuVisibility and
     * onInitSearchTrackingParams all read it, so any of them reached before that assignment
     * throws.
     */
    private lateinit var priceComparePagerFragment: MNCPriceComparePagerFragment
    private val priceCompareDelegate = AucDefaultPriceCompareDelegate(this)
    /**
     * Lazy because requireActivity throws until the fragment is attached. The listener is built on
     * first access, which happens when the config lambda from createSearchFragment is invoked.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
            /**
             * Resolved on every read through getSearchFragment, so it follows the search page the
             * pager holds at that moment rather than keeping one.
             */
            override val searchFragment: MNCSearchFragment
                get() {
                return this@AucSearchResultPagerFragment.getSearchFragment()
            }
        }
    }
    /**
     * Shared by every price-compare page made through createPriceCompareFragment. Calls that go
     * through activity?. do nothing while the fragment has no activity.
     */
    private val searchPerformListener =
        object : MNCPriceCompareFragment.IMNCSearchPerformListener {
            override fun notifySearchConditionChanged(condition: MNCPartnerSearchConditionData) {
                // Keeps the activity's search view showing the condition the price-compare page
                // just changed to.
                activity?.findSearchViewController()?.setSearchCondition(condition)
            }

            override fun onLoginRequired() {
                activity?.let { activity ->
                    AucAccountManager.getInstance().askUserLogin(activity)
                }
            }

            override fun showPriceCompareChartPage(conditionData: MNCPartnerSearchConditionData) {
                val fragment = AucSearchPriceCompareChartFragment.newInstance(conditionData)
                // The chart and similar-products pages are pushed through the activity's
                // navigation controller, not added to this fragment's childFragmentManager.
                pushChildFragment(fragment)
            }

            override fun showPriceCompareProductItemPage(product: MNCPriceCompareProduct) {
                priceCompareDelegate.showPriceCompareProductItemPage(product)
            }

            override fun showPriceCompareSimilarProductsPage(conditionData: MNCPartnerSearchConditionData) {
                val fragment = AucSearchPriceCompareSimilarProductsFragment.newInstance(conditionData)
                pushChildFragment(fragment)
            }

            override fun showProductItemPage(product: MNCProduct) {
                // A product with a null itemUrl is ignored and opens nothing.
                val itemUrl = product.itemUrl ?: return

                activity?.runDeepLink(itemUrl)
            }

            override fun showWebPage(url: String): Boolean {
                return priceCompareDelegate.showWebPage(url)
            }
        }

    /**
     * Passed to the pager as a factory. Attaching the shared listener here means each
     * price-compare page the pager creates reports back to this fragment.
     */
    internal fun createPriceCompareFragment(conditionData: MNCPartnerSearchConditionData): MNCPriceCompareFragment {
        return MNCPriceCompareFragment.newInstance(conditionData).apply {
            searchPerformListener = this@AucSearchResultPagerFragment.searchPerformListener
        }
    }

    /**
     * The lambda is only stored on the result fragment. When it is invoked with the inner search
     * fragment, it assigns onSrpSearchPerformed, and that first access is what builds the lazy
     * listener.
     */
    internal fun createSearchFragment(conditionData: MNCSearchConditionData): Fragment {
        return AucSearchResultFragment.newInstance(conditionData, true)
            .also { searchResultFragment ->
                searchResultFragment.searchFragmentConfig = { searchFragment ->
                    searchFragment.searchPerformListener = onSrpSearchPerformed
                }

            }
    }

    /**
     * Two hops must both succeed: the pager's search page must be an AucSearchResultFragment, and
     * that fragment must return its inner search fragment. A missing page, a different type or a
     * null result all end in IllegalStateException.
     */
    internal fun getSearchFragment(): MNCSearchFragment {
        return priceComparePagerFragment.getSearchFragment().let {
            it as? AucSearchResultFragment
        }?.let {
            it.getSearchFragment()
        } ?: throw IllegalStateException("Failed to find search fragment")
    }

    private fun pushChildFragment(fragment: Fragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Reads always come from the pager. Writes go to the base class, and this getter never reads
     * them back.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return priceComparePagerFragment.getSearchCondition()
    }

    /**
     * After the base class handles the insets, this reports them as consumed, so they are not
     * passed further down.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)

        return WindowInsetsCompat.CONSUMED
    }

    override fun onBackPressed(): Boolean {
        // Whether a back press is handled is decided entirely by the pager.
        return priceComparePagerFragment.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsActionBarShadowVisible(false)
        setIsSearchViewNeedExpand(true)

        // Initialize the price compare pager fragment
        val condition: MNCConditionData = ((arguments?.let {
            // If both keys are present, the search condition wins. If neither is present, the
            // RuntimeException below is thrown.
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java)
        }) ?: ((arguments?.let {
            BundleCompat.getParcelable(it, ARG_PARTNER_CONDITION, MNCPartnerSearchConditionData::class.java)
        }) ?: throw RuntimeException("Condition is missing")))

        priceComparePagerFragment = MNCPriceComparePagerFragment
            .newInstance(condition
                , this::createSearchFragment
                , this::createPriceCompareFragment
            )

        // This sets a flag on a shared config object, and nothing here resets it when the screen
        // goes away.
        MNCConfigManager.isEnableFilterBarPromoButton = true

        // Reads through the overridden getter, so the value comes from the pager just created. A
        // partner condition yields null, and search DD is skipped.
        val searchCondition = searchConditionData.let {
            it as? MNCSearchConditionData
        }

        searchCondition?.let {
            MonocleUtils.enableSearchDD(it)
        }

        // Must run after the pager is assigned above, since searchConditionData reads from
        // it.
        searchConditionData = searchConditionData
        // Initialize pager fragment
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container_search, priceComparePagerFragment)
            .commit()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.auc_fragment_search_result_page, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Hiding hides the menus and stops the search view from expanding; showing reverses both.
        // The action bar is then restyled for the new state.
        this.setMenuVisibility(!hidden)
        setIsSearchViewNeedExpand(!hidden)
        adjustActionBarStyle()
    }

    override fun onInitSearchTrackingParams() {
        // The search view's tracking params are taken from the pager, so they match the page it is
        // currently showing.
        activity?.findSearchViewController()?.setTrackingParams(priceComparePagerFragment.getTrackingParams())
    }

    override fun onSetupPartnerSearchView(searchView: MNCSearchView) {
        // Built with viewLifecycleOwner, so this is only valid once the fragment's view exists.
        MNCPartnerSearchSuggestionManager(viewLifecycleOwner, searchView)
            .setSearchPerformListener(object : MNCSearchView.IMNCSearchPerformListener {
                override fun showCustomPage(actionData: Any) {
                    // Action data of any other type is ignored.
                    when (actionData) {
                        is MNCPartnerSearchConditionData -> {
                            val fragment = newInstance(actionData)

                            pushChildFragment(fragment)
                        }
                    }
                }

                override fun showSearchPage(condition: MNCSearchConditionData) {
                    // Only the keyword is carried over from the search condition; every other
                    // partner field keeps its default. The result opens as a new partner-search
                    // instance of this fragment.
                    val partnerCondition = MNCPartnerSearchConditionData()
                    partnerCondition.keyword = condition.searchableKeyword
                    val fragment = newInstance(partnerCondition)
                    pushChildFragment(fragment)
                }
            })
    }

    override fun onStop() {
        // Both impression buffers are flushed before super.onStop, while the screen is still the
        // one that recorded them.
        ImpressionTrackingManager.run {
            flushSrpImpressions()
            flushSocialDdImpressions()
        }

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback edits, in place, the condition object the pager returns. Each time filters
        // arrive it also forces showSimilarProduct off and the promo button on. A partner
        // condition is left unchanged.
        AucSearchAssistant.updateCustomFilters(viewLifecycleOwner) { filters ->
            (searchConditionData as? MNCSearchConditionData)?.let {
                it.uiSpec.customFilterOptions = filters
                it.uiSpec.showSimilarProduct = false
                it.uiSpec.showFilterBarPromoButton = true
            }
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Each child is updated only if it exists and passes isValid, so a pager without a
        // price-compare page or with a destroyed child is skipped without error.
        priceComparePagerFragment.getSearchFragment()?.takeIf {
            it.isValid()
        }?.setMenuVisibility(visible)

        priceComparePagerFragment.priceCompareFragment?.takeIf {
            it.isValid()
        }?.setMenuVisibility(visible)

        super.setMenuVisibility(visible)
    }
}
