/*
 * Shows sales-chart categories as a scrollable tab pager, with one SalesChartsContentFragment page
 * per category. The category list comes in through the arguments and is handed to
 * SalesChartsViewModel. Each emission of the view model's bestSellers LiveData refreshes the
 * pager. Page count, titles and pages are all read from that LiveData's current value, so the
 * pager is empty until the first emission. An optional default category id picks the starting tab
 * once and is then cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECTabViewPagerFragment
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel.SalesChartsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel.SalesChartsViewModelFactory
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class SalesChartsFragment : ECTabViewPagerFragment() {

    companion object {

        private const val ARG_BEST_SELLER_LIST = "best_seller_list"
        private const val ARG_DEFAULT_CATEGORY_ID = "default_category_id"
        private const val ARG_TITLE = "title"

        const val BEST_SELLERS_MAX_NUMBER = 20

        /**
         * The list is copied into an ArrayList because putParcelableArrayList only accepts that
         * type, and a null categoryId or title is stored as null.
         */
        @JvmStatic
        fun newInstance(bestSellers: List<DsSalesChartsItemUiModel>, categoryId: String? = null, title: String? = null) =
            SalesChartsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_BEST_SELLER_LIST, ArrayList(bestSellers))
                    putString(ARG_DEFAULT_CATEGORY_ID, categoryId)
                    putString(ARG_TITLE, title)
                }
            }
    }

    private val viewModel: SalesChartsViewModel by viewModels {
        SalesChartsViewModelFactory(
            ECShoppingClient.getInstance()
        )
    }

    private var defaultCategoryId: String? = null
    private lateinit var fragmentTitle: String;  // Title from arguments with fallback to default

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disable Default Menu
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        setTabMode(TabLayout.MODE_SCROLLABLE)

        // Read once per fragment creation; the observer in onViewCreated clears it after first
        // use.
        defaultCategoryId = requireArguments().getString(ARG_DEFAULT_CATEGORY_ID)

        // The fallback is used when the title key is absent or holds null, which is the case when
        // newInstance was called without a title.
        fragmentTitle = requireArguments().getString(ARG_TITLE,
            R.string.shp_sales_charts.string())
    }

    override fun onPageSelected(position: Int) {

        // Ignores positions outside the current list, such as callbacks that arrive before the
        // first LiveData emission.
        if (!ArrayUtils.isIndexSafe(bestSellers, position)) {
            return
        }

        // Log the screen of the newly selected page
        getCurrentFragment()?.let {
            if (it is ECSuperFragment) it.performLogScreen("onPageSelected")
        }
    }
    override fun onTabReselected(tab: TabLayout.Tab) {
        // Reselecting the visible tab scrolls that page back to the top; nothing happens when no
        // page exists at that position.
        val fragment = getFragment(tab.position) as SalesChartsContentFragment?
        fragment?.scrollToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe Best Sellers Data
        viewModel.bestSellers.observe(viewLifecycleOwner) { bestSellers ->
            notifyTabPagerDataSetChanged()
            // Runs after notifyTabPagerDataSetChanged so the target tab exists. If item 3 has the
            // default cid, tab 3 is selected; if no item matches, tab 0 is selected.
            if (!defaultCategoryId.isNullOrEmpty()) {

                val position = getDefaultTabPosition()
                setCurrentTab(position)

                // Cleared so that later emissions leave the user's chosen tab in place.
                defaultCategoryId = null
            }
        }

        // Generate Best Sellers Data from arguments
        viewModel.generateBestSellers(BundleCompat.getParcelableArrayList(requireArguments(), ARG_BEST_SELLER_LIST, DsSalesChartsItemUiModel::class.java))
    }

    override fun prepareFragmentPage(position: Int): Fragment? {

        // guard access index
        if (!ArrayUtils.isIndexSafe(bestSellers, position)) {
            return null
        }

        val bestSeller = bestSellers[position]
        // Each page is built from its category's cid and title.
        return SalesChartsContentFragment.newInstance(bestSeller.cid, bestSeller.title)
    }

    /**
     * Provides actual Tab Title of a list item identified by position
     * @param position item index
     * @return String representation of tab title
     */
    override fun prepareFragmentPageTitle(position: Int): CharSequence? {
        // guard access index
        return if (!ArrayUtils.isIndexSafe(bestSellers, position)) {
            null
        } else bestSellers[position].title
    }

    /**
     * Current best sellers held by the ViewModel, or an empty list if none yet
     */
    private val bestSellers get() = viewModel.bestSellers.value ?: emptyList()

    /**
     * The getter always returns fragmentTitle, whatever value was last passed to the setter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {

        return fragmentTitle
    }

    override fun prepareFragmentPageCount(): Int {
        // The count follows the current list and is 0 before the first emission.
        return ArrayUtils.getLengthSafe(bestSellers)
    }

    /**
     * Returns the index of the first item whose cid equals defaultCategoryId, or 0 when the id is
     * empty or no item matches.
     */
    private fun getDefaultTabPosition(): Int {
        if (!defaultCategoryId.isNullOrEmpty()) {
            for ((index, item) in bestSellers.withIndex()) {
                if (item.cid == defaultCategoryId) {
                    return index
                }
            }
        }

        return 0
    }
}
