/*
 * Shows the sales-charts "see more" row as Compose content inside a RecyclerView. The delegate
 * wraps a new ComposeView in a view holder, and each bind sets that view's content to
 * ShpSalesChartsSeeMore inside ShpTheme. The ui model and the see-more callback are passed
 * through. The delegate hands its constructor callback unchanged to every holder it creates, so
 * all its rows call the same function.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSalesChartsSeeMore
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartSeeMoreUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel

class ShpDsSalesChartsSeeMoreAdapter(
    private val onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, Int) -> Unit,
) : ShpAdapterDelegate<ShpDsSalesChartSeeMoreUiModel, ShpDsSalesChartsSeeMoreAdapter.DsSalesChartsSeeMoreViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): DsSalesChartsSeeMoreViewHolder {
        // The ComposeView is built directly from the parent's context, without inflating any
        // layout.
        return DsSalesChartsSeeMoreViewHolder(ComposeView(parent.context), onClickSeeMore)
    }

    override fun onBindViewHolder(
        holder: DsSalesChartsSeeMoreViewHolder,
        item: ShpDsSalesChartSeeMoreUiModel,
    ) {
        holder.bind(item)
    }

    class DsSalesChartsSeeMoreViewHolder(
        private val composeView: ComposeView,
        private val onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, Int) -> Unit,
    ) : RecyclerView.ViewHolder(composeView) {

        fun bind(uiModel: ShpDsSalesChartSeeMoreUiModel) {
            // setContent replaces any composition the recycled view held, so a rebound holder
            // shows only the latest model.
            composeView.setContent {

                ShpTheme {
                    ShpSalesChartsSeeMore(
                        uiModel = uiModel,
                        onClickSeeMore = onClickSeeMore
                    )
                }
            }
        }
    }
}
