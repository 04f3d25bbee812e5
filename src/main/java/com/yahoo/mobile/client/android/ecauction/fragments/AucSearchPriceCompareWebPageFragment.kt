/*
 * Hosts a price-comparison web page in a child fragment and turns its events into app navigation.
 * onCreate reads the required URL argument, sets the host search bar to price-compare mode, parses
 * the URL into a web page fragment and adds it to the search container with onSearchEvent as its
 * listener. That listener and the partner search view push native price-compare fragments onto the
 * activity's navigation controller. Links inside the page go to the price-compare delegate unless
 * they point at the price-compare root. Back presses reach the child web page first.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchResultPageBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AucDefaultPriceCompareDelegate
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.assist.MNCPartnerSearchSuggestionManager
import com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink.MNCPartnerDeepLinkParser
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceCompareWebPageFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

class AucSearchPriceCompareWebPageFragment : AucFragment() {
    init {
        // setWebContentsDebuggingEnabled is static and affects every WebView in the process; here
        // it is enabled only for debug or dogfood builds.
        WebView.setWebContentsDebuggingEnabled(ECSuperEnvironment.buildType.isDebugOrDogfood())
    }

    /**
     * Looked up from the child fragment manager on each access, so it is null when the container
     * is empty or holds a fragment of another type.
     */
    private val priceCompareFragment
        get() = childFragmentManager
            .findFragmentById(R.id.fragment_container_search) as? MNCPriceCompareWebPageFragment

    /**
     * The child web page gets the first chance to consume the back press; the base class handles
     * it only when the child is absent or returns false.
     */
    override fun onBackPressed(): Boolean =
        priceCompareFragment?.onBackPressed() == true || super.onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)
        setEnableSearchMenu(false)
        searchViewRightLabel = string(R.string.auc_search_price_right_label)
        searchConditionData = MNCPartnerSearchConditionData()
        setIsShowPriceCompareTabOnly(true)
        // A missing or null URL argument throws IllegalStateException; newInstance defaults to the
        // home URL, but an explicit null still fails here.
        val url = arguments?.getString(ARG_SEARCH_URL) ?: error("Url is missing")
        // onSearchEvent is a property initializer, so it is already set at construction when
        // onCreate passes it to the new child.
        childFragmentManager.beginTransaction()
            .add(
                R.id.fragment_container_search,
                MNCPartnerDeepLinkParser().parse(url).createWebPageFragment(onSearchEvent)
            )
            .commit()
    }

    override fun onSetupPartnerSearchView(searchView: MNCSearchView) {
        // The suggestion manager is bound to viewLifecycleOwner, so it lives only as long as the
        // fragment's view.
        val partnerSearchSuggestionManager = MNCPartnerSearchSuggestionManager(viewLifecycleOwner, searchView)
        partnerSearchSuggestionManager.setSearchPerformListener(object : MNCSearchView.IMNCSearchPerformListener {
            // Only MNCPartnerSearchConditionData opens a price-compare result page; action data of
            // any other type is ignored.
            override fun showCustomPage(actionData: Any) {
                activity?.findNavigationController()?.apply {
                    if (actionData is MNCPartnerSearchConditionData) {
                        pushChildFragment(AucSearchPriceCompareFragment.newInstance(actionData))
                    }
                }
            }

            // A generic search condition becomes a fresh partner condition that carries only its
            // searchable keyword.
            override fun showSearchPage(condition: MNCSearchConditionData) {
                activity?.findNavigationController()?.apply {
                    pushChildFragment(
                        AucSearchPriceCompareFragment.newInstance(
                            MNCPartnerSearchConditionData().apply {
                                keyword = condition.searchableKeyword
                            }
                        )
                    )
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): CoordinatorLayout {
        return AucFragmentSearchResultPageBinding.inflate(inflater, container, false).root
    }

    private val priceCompareDelegate = AucDefaultPriceCompareDelegate(this)
    private val onSearchEvent = object : MNCPriceCompareWebPageFragment.EventListener {
        // The expanded state changes first, then adjustActionBarStyle reapplies the action bar so
        // the change shows.
        override fun showSearchView(show: Boolean) {
            setIsSearchViewNeedExpand(show)
            adjustActionBarStyle()
        }

        override fun showPriceComparePage(conditionData: MNCPartnerSearchConditionData) {
            activity?.findNavigationController()?.apply {
                pushChildFragment(AucSearchPriceCompareFragment.newInstance(conditionData))
            }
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

        override fun showProductItemPage(product: MNCProduct) {
            // Products without an item URL are ignored instead of being deep-linked.
            val itemUrl = product.itemUrl ?: return
            activity?.runDeepLink(itemUrl)
        }

        // Returning false lets the WebView load price-compare root URLs itself; the delegate's
        // result decides whether any other URL is intercepted.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String, isSupportedUrl: Boolean): Boolean {
            if (AucEndpointManager.isPriceCompareRootUrl(url)) return false
            return priceCompareDelegate.showWebPage(url)
        }
    }

    companion object {
        private const val ARG_SEARCH_URL = "arg_search_url"

        /**
         * Create new instance for the given price comparison [url]
         */
        fun newInstance(
            url: String? = AucEndpointManager.getPriceCompareHomeUrl()
        ) = AucSearchPriceCompareWebPageFragment().apply {
            // The URL, possibly null, is stored under ARG_SEARCH_URL and read back in onCreate.
            arguments = bundleOf(ARG_SEARCH_URL to url)
        }
    }
}
