/*
 * Shows a list of sales-chart sections, where each row holds its own nested vertical RecyclerView
 * of products. The outer adapter gives every row holder the same action listener and see-more
 * callback. Each holder builds a delegation adapter with a small product delegate and a see-more
 * delegate, then receives its section's product list on bind. Product clicks pass through the
 * holder's event hub to the listener, which can report a new liked state back so that one nested
 * row is redrawn.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpSalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemSalesChartProductListBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsSalesChartsSeeMoreAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpSalesChartSmallAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.addVerticalSpacing
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

@StabilityInferred(parameters = 0)
class ShpDsSalesChartsProductListAdapter(
    private val salesChartsItemUiModels: List<ShpDsSalesChartsItemUiModel>,
    private val onSalesChartsItemActionClickListener: OnActionListener,
    private val onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, selectedIndex: Int) -> Unit
    ) : RecyclerView.Adapter<ShpDsSalesChartsProductListAdapter.DsSalesChartsProductListViewHolder>() {

    /**
     * There is one outer row per section model, so an empty model list shows nothing.
     */
    override fun getItemCount(): Int = salesChartsItemUiModels.size

    override fun onBindViewHolder(holder: DsSalesChartsProductListViewHolder, position: Int) {
        holder.bind(salesChartsItemUiModels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DsSalesChartsProductListViewHolder {
        // All holders share the listener and callback passed to the adapter, so viewType plays no
        // part here.
        return DsSalesChartsProductListViewHolder(parent, onSalesChartsItemActionClickListener, onClickSeeMore)
    }

    @StabilityInferred(parameters = 0)
    class DsSalesChartsProductListViewHolder(
        parent: ViewGroup,
        onSalesChartsItemActionClickListener: OnActionListener,
        private val onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, selectedIndex: Int) -> Unit
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_sales_chart_product_list,
            parent, false
        )
    ) {

        val binding: ShpListitemSalesChartProductListBinding

        private val delegationAdapter = ShpDelegationAdapter()

        /**
         * Forwards clicks on sales chart items and updates the liked state of the clicked item.
         */
        private val onSalesChartsItemClickListener = object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                // Clicks from any other holder type are dropped, which makes the later cast of the
                // row's data safe to attempt.
                val holder = event.holder as? ShpSalesChartViewHolder ?: return
                val adapterPosition = holder.bindingAdapterPosition
                // A holder that has been removed or is waiting for layout has no position, so no
                // data lookup is made for it.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                // The position is captured at click time and used again inside the callback, which
                // looks up that nested item, sets its liked flag and redraws only that row.
                onSalesChartsItemActionClickListener.onClick(holder, event) { isLiked ->
                    (delegationAdapter.getData(adapterPosition) as? ShpSalesChartItemUiModel)?.let {
                        it.isLiked = isLiked
                        delegationAdapter.notifyItemChanged(adapterPosition)
                    }
                }
            }
        }

        init {
            binding = ShpListitemSalesChartProductListBinding.bind(itemView)
            // Delegates are registered under resource ids, a layout id for product rows and a view
            // id for the see-more row.
            delegationAdapter.addAdapterDelegate(R.layout.shp_listitem_sales_chart_small, ShpSalesChartSmallAdapterDelegate())
            delegationAdapter.addAdapterDelegate (
                R.id.shp_sales_charts_see_more,
                ShpDsSalesChartsSeeMoreAdapter(onClickSeeMore))
            // Click events from ShpSalesChartViewHolder instances inside this nested adapter are
            // sent to the like-aware listener defined above.
            eventHub(delegationAdapter) {
                setOnClickListener(ShpSalesChartViewHolder::class.java, onSalesChartsItemClickListener)
            }
            // The true flag is passed straight to the vertical-spacing helper together with the
            // inner-spacing dimension.
            binding.rvProduct.addVerticalSpacing(
                pixelSize(R.dimen.shp_ds_listview_item_inner_vertical_spacing),
                true
            )
            binding.rvProduct.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(itemView.context)
                adapter = delegationAdapter
            }
        }

        /**
         * Only a non-null, non-empty product list reaches setData. A null or empty list leaves the
         * nested adapter's current data unchanged.
         */
        fun bind(dsSalesChartsItemUiModel: ShpDsSalesChartsItemUiModel) {
            dsSalesChartsItemUiModel.products
                ?.takeIf { it.isNotEmpty() }
                ?.also { delegationAdapter.setData(it) }
        }
    }

    /**
     * onClick gives the host a callback that writes the liked state back into the nested list. The
     * two tab methods report tab selection by position and category title, and a tab being
     * unselected.
     */
    interface OnActionListener {
        fun onClick(viewHolder: ShpSalesChartViewHolder, event: ViewHolderEvent, updateLikedState: (Boolean) -> Unit)
        fun onTabSelected(position: Int, categoryTitle: String)
        fun onTabUnselected()
    }
}
