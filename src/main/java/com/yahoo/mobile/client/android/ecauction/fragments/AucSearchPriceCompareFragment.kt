/*
 * Hosts an MNCPriceCompareFragment as a child and turns its callbacks into app actions. Condition
 * changes update the search view controller, and product links open as deep links. Price-compare
 * product pages and web pages go through the delegate, while similar-products and chart pages are
 * pushed as new fragments. Login prompts go to the account manager. Input in the partner search
 * box also pushes a new instance of this class, so each search becomes a new page on the stack.
 * searchConditionData and the tracking params are read from the inner fragment, so both need
 * onCreate to have run first. The menu and search-view expansion follow the hidden state.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchResultPageBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AucDefaultPriceCompareDelegate
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.assist.MNCPartnerSearchSuggestionManager
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceCompareFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

class AucSearchPriceCompareFragment : AucFragment() {
    private var _binding: AucFragmentSearchResultPageBinding? = null
    private val binding get() = _binding!!

    private val priceCompareDelegate = AucDefaultPriceCompareDelegate(this)

    /**
     * Set on the inner fragment in onCreate; each callback goes through activity?, so a callback
     * that arrives while the fragment is detached does nothing.
     */
    private val searchPerformListener = object : MNCPriceCompareFragment.IMNCSearchPerformListener {
        override fun notifySearchConditionChanged(condition: MNCPartnerSearchConditionData) {
            activity?.findSearchViewController()?.apply {
                setSearchCondition(condition)
            }
        }

        override fun showProductItemPage(product: MNCProduct) {
            // A product without an itemUrl is ignored, so nothing opens.
            product.itemUrl?.let { itemUrl ->
                activity?.runDeepLink(itemUrl)
            }
        }

        override fun showPriceCompareProductItemPage(product: MNCPriceCompareProduct) {
            priceCompareDelegate.showPriceCompareProductItemPage(product)
        }

        override fun showPriceCompareSimilarProductsPage(conditionData: MNCPartnerSearchConditionData) {
            activity?.findNavigationController()?.apply {
                pushChildFragment(AucSearchPriceCompareSimilarProductsFragment.newInstance(conditionData))
            }
        }

        override fun showPriceCompareChartPage(conditionData: MNCPartnerSearchConditionData) {
            activity?.findNavigationController()?.apply {
                pushChildFragment(AucSearchPriceCompareChartFragment.newInstance(conditionData))
            }
        }

        override fun showWebPage(url: String): Boolean {
            // Hands back the delegate's Boolean unchanged to the inner fragment.
            return priceCompareDelegate.showWebPage(url)
        }

        override fun onLoginRequired() {
            activity?.apply {
                AucAccountManager.getInstance().askUserLogin(this)
            }
        }
    }

    private lateinit var innerFragment: MNCPriceCompareFragment

    /**
     * The getter reports the inner fragment's current condition, so it reflects searches made
     * inside the child. The setter only writes super's field, which this getter never reads.
     * Reading the property before innerFragment is assigned throws.
     */
    public override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return innerFragment.getSearchCondition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The search view starts expanded on this page, unlike the chart and similar-products
        // pages, which turn the search menu off.
        setIsSearchViewNeedExpand(true)

        arguments?.let {
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCPartnerSearchConditionData::class.java)
        }
            ?.let { conditionData ->
                searchConditionData = conditionData
                innerFragment = MNCPriceCompareFragment.newInstance(conditionData).also {
                    it.searchPerformListener = searchPerformListener
                }

                // Each onCreate, including after recreation, builds a fresh inner fragment and
                // replaces whatever is in the container.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_search, innerFragment)
                    .commit()
            } ?: run {
            // Throws IllegalStateException when the arguments lack the condition.
            error("conditionData is missing")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentSearchResultPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Hiding turns the menu off and collapses the search view; showing does the reverse; then the
     * action bar style is applied again for the new state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setMenuVisibility(!hidden)
        setIsSearchViewNeedExpand(!hidden)
        adjustActionBarStyle()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // setMenuVisibility is public and can run before onCreate assigns innerFragment; the guard
        // avoids the lateinit exception in that case.
        if (::innerFragment.isInitialized) {
            innerFragment.setMenuVisibility(visible)
        }
        super.setMenuVisibility(visible)
    }

    override fun onSetupPartnerSearchView(searchView: MNCSearchView) {
        // this is for partner's search input only
        MNCPartnerSearchSuggestionManager(viewLifecycleOwner, searchView).also { manager ->
            manager.setSearchPerformListener(object : MNCSearchView.IMNCSearchPerformListener {
                override fun showSearchPage(condition: MNCSearchConditionData) {
                    // Builds a new condition that holds only the keyword; for example, typing
                    // "lens" pushes a page whose condition has keyword "lens" and every other
                    // field at its default.
                    MNCPartnerSearchConditionData().also { partnerConditionData ->
                        partnerConditionData.keyword = condition.searchableKeyword
                        pushPartnerSearchFragment(partnerConditionData)
                    }
                }

                override fun showCustomPage(actionData: Any) {
                    // Actions of any other type are ignored.
                    if (actionData is MNCPartnerSearchConditionData) {
                        pushPartnerSearchFragment(actionData)
                    }
                }
            })
        }
    }

    override fun onInitSearchTrackingParams() {
        activity?.findSearchViewController()?.apply {
            // Uses innerFragment directly, so this must run only after onCreate.
            setTrackingParams(
                innerFragment.getTrackingParams()
            )
        }
    }

    /**
     * Pushes a new instance of this class instead of updating the current one, so going back
     * returns to the previous search.
     */
    private fun pushPartnerSearchFragment(conditionData: MNCPartnerSearchConditionData) {
        activity?.findNavigationController()?.apply {
            pushChildFragment(newInstance(conditionData))
        }
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        fun newInstance(conditionData: MNCPartnerSearchConditionData): AucSearchPriceCompareFragment {
            return AucSearchPriceCompareFragment().apply {
                arguments = bundleOf(ARG_SEARCH_CONDITION to conditionData)
            }
        }
    }
}
