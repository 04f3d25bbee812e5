/*
 * Shows one scrollable tab per sales-chart category, with a content page under each tab.
 * newInstance stores the categories, an optional default category id and a title in the arguments.
 * onCreate reads the default id and title. onViewCreated registers an observer on the view model
 * and then hands it the stored categories. Each emission rebuilds the tab pager and, the first
 * time only, selects the default category's tab.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpTabViewPagerFragment
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel.ShpSalesChartsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel.ShpSalesChartsViewModelFactory
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpSalesChartsFragment : ShpTabViewPagerFragment() {
    /**
     * The view model factory receives the shared client instance.
     */
    private val viewModel: ShpSalesChartsViewModel by viewModels {
        ShpSalesChartsViewModelFactory(ShpShoppingClient.getInstance())
    }

    private var defaultCategoryId: String? = null
    private lateinit var fragmentTitle: String

    /**
     * Reads the view model's current categories and falls back to an empty list until a value has
     * been emitted.
     */
    private val bestSellers: List<ShpSalesChartsCategoriesUIModel> get() = viewModel.bestSellersCategories.value.orEmpty()

    private val defaultTabPosition: Int
        get() {
            // Initial position
            if (!defaultCategoryId.isNullOrEmpty()) {
                // look for the default category
                val tabPosition = bestSellers.indexOfFirst { it.cid == defaultCategoryId }
                // return page position
                return tabPosition.takeIf { it > 0 } ?: 0
            }
            // first page position is default
            return 0
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        setTabMode(TabLayout.MODE_SCROLLABLE)
        defaultCategoryId = requireArguments().getString(DEFAULT_CATEGORY)
        // Bundle.getString with a default also returns the default when the key holds null.
        // newInstance always stores the title, so passing no title still falls back to the
        // resource string.
        fragmentTitle = requireArguments().getString(TITLE, string(R.string.shp_sales_charts_for_you))
    }

    companion object {
        private const val BEST_SELLERS_CATEGORY = "best_seller_categories"
        private const val DEFAULT_CATEGORY = "default_category_id"
        private const val TITLE = "title"
        const val BEST_SELLERS_MAX_NUMBER = 20

        fun newInstance(
            bestSellersCategories: List<ShpSalesChartsCategoriesUIModel>,
            defaultCategoryId: String? = null,
            title: String? = null,
        ): ShpSalesChartsFragment {

            val fragment = ShpSalesChartsFragment()

            val arguments = Bundle().apply {
                putParcelableArrayList(BEST_SELLERS_CATEGORY, ArrayList(bestSellersCategories))
                putString(DEFAULT_CATEGORY, defaultCategoryId)
                putString(TITLE, title)
            }

            fragment.arguments = arguments
            return fragment
        }
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // fragmentTitle is lateinit and is only set in onCreate, so reading the title before then
        // throws.
        return fragmentTitle
    }

    override fun onPageSelected(position: Int) {
        // Screen logging only happens for positions that map to a loaded category.
        if (position in bestSellers.indices) {
            (getCurrentFragment() as? ECSuperFragment)?.performLogScreen("onPageSelected")
        }
    }

    /**
     * A reselected tab scrolls its page back to the top. Nothing happens if no fragment exists at
     * that position.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        (getFragment(tab.position) as ShpSalesChartsContentFragment?)?.scrollToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.bestSellersCategories.observe(viewLifecycleOwner) {
            resetViewPager()
            val items: List<Pair<String, ShpSalesChartsContentFragment>> =
                it.map { item ->
                    item.title to ShpSalesChartsContentFragment.newInstance(item.cid, item.title)
                }
            // Titles become map keys, so categories that share a title leave only one tab.
            addTabs(items.toMap())
            notifyTabPagerDataSetChanged()
            if (!defaultCategoryId.isNullOrEmpty()) {
                // Selection happens only after the pager is notified, so the tab already exists.
                // Clearing the id stops later emissions from jumping back to it.
                setCurrentTab(defaultTabPosition)
                defaultCategoryId = null
            }
        }

        // The observer is registered first, so the categories produced here reach it.
        viewModel.generateBestSellers(
            BundleCompat.getParcelableArrayList(
                requireArguments(),
                BEST_SELLERS_CATEGORY,
                ShpSalesChartsCategoriesUIModel::class.java
            )
        )
    }
}
