/*
 * Shows a sales-charts row in a delegated RecyclerView list. The delegate creates and binds a view
 * holder that pairs a TabLayout with a ViewPager2, with one page per chart category. Binding
 * reorders the categories and passes them, with both callbacks, to
 * ShpDsSalesChartsProductListAdapter. It then attaches a TabLayoutMediator to label the tabs. One
 * shared listener forwards tab changes to the action listener, and state restore detaches it while
 * moving the pager, so a restored page is not reported as a tab change.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDsSalesChartsProductListAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsSalesChartsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpFestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpDsSalesChartsAdapterDelegate(
    private val onSalesChartsItemClickListener: ShpDsSalesChartsProductListAdapter.OnActionListener,
    private val onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, Int) -> Unit,
) : ShpAdapterDelegate<ShpDsSalesChartsUiModel, ShpDsSalesChartsAdapterDelegate.SalesChartsViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): SalesChartsViewHolder {
        return SalesChartsViewHolder(parent, onSalesChartsItemClickListener, onClickSeeMore)
    }

    override fun onBindViewHolder(holder: SalesChartsViewHolder, item: ShpDsSalesChartsUiModel) {
        holder.bind(item)
    }

    companion object {
        /**
         * Caps how many categories become tabs; with 10 charts, only the first 8 are used.
         */
        const val SALES_CHARTS_MAX_NUMBER = 8
    }

    class SalesChartsViewHolder(
        parent: ViewGroup,
        private val onSalesChartsItemClickListener: ShpDsSalesChartsProductListAdapter.OnActionListener,
        private val onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, Int) -> Unit,
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_deals_sales_charts,
            parent,
            false
        )
    ) {

        private val binding = ShpListitemDealsSalesChartsBinding.bind(itemView)

        /**
         * This single instance is the one that onRestoreStates removes and re-adds, so removal
         * only works because the same object is reused.
         */
        private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab reports position 0, and with no tab text the string "null" is passed.
                onSalesChartsItemClickListener.onTabSelected(
                    tab?.position ?: 0,
                    tab?.text.toString()
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                onSalesChartsItemClickListener.onTabUnselected()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }

        private val viewPagerStateCallback = object : ViewHolderStateCallback {
            private val tabLayout: TabLayout
                get() = binding.dsSalesChartsTabLayout
            private val viewPager: ViewPager2
                get() = binding.dsSalesChartsViewpager

            // Only the pager index is saved, because the mediator keeps the tabs in step with the
            // pager.
            override fun onSaveStates(states: Bundle) {
                viewPager.let {
                    states.putInt(STATE_KEY, it.currentItem)
                }
            }

            // getInt returns 0 when the key is missing, so a holder with no saved state stays on
            // the first page.
            override fun onRestoreStates(states: Bundle) {
                states.getInt(STATE_KEY).let { index ->
                    tabLayout.removeOnTabSelectedListener(tabSelectedListener)
                    // The page changes without animation while the listener is detached, so the
                    // tab selection this causes is not sent to onTabSelected.
                    viewPager.setCurrentItem(index, false)
                    tabLayout.addOnTabSelectedListener(tabSelectedListener)
                }
            }
        }

        /**
         * The state callback and the clickable "watch all" view are registered with the list
         * framework once per holder, and the tab listener is added here rather than on every bind.
         */
        init {
            config {
                stateCallback = viewPagerStateCallback
            }
            eventHub {
                setClickableViews(binding.watchAll)
            }
            applyTheme()
            binding.dsSalesChartsTabLayout.addOnTabSelectedListener(tabSelectedListener)
        }

        /**
         * The title colour and background image come from ShpFestivalUtils; with a null or empty
         * URL, the background view is hidden.
         */
        private fun applyTheme() {
            with(binding) {
                title.setTextColor(ShpFestivalUtils.getStickHeaderTextColor(itemView.context))
                val url = ShpFestivalUtils.getStickHeaderBgUrl()
                if (url.isNullOrEmpty()) {
                    titleBackground.visibility = View.GONE
                } else {
                    titleBackground.load(url)
                    titleBackground.visibility = View.VISIBLE
                }
            }
        }

        fun bind(dsSalesChartsUiModel: ShpDsSalesChartsUiModel) {
            // An empty list hides the whole row and skips setup, which also keeps first() below
            // from throwing.
            if (dsSalesChartsUiModel.salesChartsItemUiModels.isEmpty()) {
                binding.root.visibility = View.GONE
                return
            }
            binding.root.visibility = View.VISIBLE

            // For example, with 10 charts the count is 8, and with 3 charts it is 3.
            val categoriesCount =
                dsSalesChartsUiModel.salesChartsItemUiModels.size.coerceAtMost(SALES_CHARTS_MAX_NUMBER)

            // The first chart is shown as the last tab.
            val categoryList =
                dsSalesChartsUiModel.salesChartsItemUiModels.subList(1, categoriesCount) +
                    dsSalesChartsUiModel.salesChartsItemUiModels.first()

            binding.title.setText(dsSalesChartsUiModel.titleStringRes)

            // Each bind installs a new adapter built from the reordered list.
            binding.dsSalesChartsViewpager.adapter =
                ShpDsSalesChartsProductListAdapter(
                    categoryList,
                    onSalesChartsItemClickListener,
                    onClickSeeMore,
                )
            // Tab titles are read from the same reordered list as the pages, so tab i always names
            // page i.
            TabLayoutMediator(
                binding.dsSalesChartsTabLayout,
                binding.dsSalesChartsViewpager
            ) { tab, position ->
                tab.text = categoryList[position].title
            }.attach()
        }

        companion object {
            /**
             * Bundle key under which the current page index is saved and read back.
             */
            private const val STATE_KEY = "ShpStateKey_SalesChartsViewHolder"
        }
    }
}
