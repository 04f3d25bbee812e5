/*
 * Shows a marketing-topic module as a RecyclerView row by hosting a Compose card inside a
 * ComposeView. onCreateViewHolder builds a fresh ComposeView per holder and turns the module-wide
 * swipe callback into a no-argument one already tagged MARKETING_TOPIC. onBindViewHolder asks the
 * shared ScrollStateCache for a LazyListState keyed by the holder's adapter position, then passes
 * that state and the model to bindTo, which sets the composable content. The same position
 * therefore gets the same list state object from the cache each time it is rebound.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpMarketingTopicModuleCard
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMarketingTopicUiModel

/**
 * DsMarketingTopic module adapter delegate
 */
internal class ShpDsMarketingTopicAdapterDelegate(
    private val scrollStateCache: ScrollStateCache,
    private val onItemClick: (moduleName: Int, ShpTopicItem) -> Unit,
    private val onFirstTimeSwipe: (ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpMarketingTopicUiModel, ShpDsMarketingTopicAdapterDelegate.ShpMarketingTopicViewHolder> {

    override fun onBindViewHolder(holder: ShpMarketingTopicViewHolder, item: ShpMarketingTopicUiModel) {
        // bindingAdapterPosition is this holder's index within this adapter, used here only as the
        // cache key for the card's horizontal list state.
        holder.bindTo(item, scrollStateCache.getListState(holder.bindingAdapterPosition))
    }

    override fun onCreateViewHolder(parent: ViewGroup): ShpMarketingTopicViewHolder {
        return ShpMarketingTopicViewHolder(
            composeView = ComposeView(parent.context),
            onItemClick,
            onFirstTimeSwipe = { onFirstTimeSwipe(ShpModuleSwipeType.MARKETING_TOPIC) }
        )
    }

    /**
     * Owns no scroll state of its own; everything shown comes from the arguments of the latest
     * bindTo call.
     */
    internal class ShpMarketingTopicViewHolder(
        private val composeView: ComposeView,
        private val onItemClick: (moduleName: Int, ShpTopicItem) -> Unit,
        private val onFirstTimeSwipe: () -> Unit
    ) : RecyclerView.ViewHolder(composeView) {

        fun bindTo(uiModel: ShpMarketingTopicUiModel, listState: LazyListState) {
            // Each bind replaces the whole composition content, so a recycled holder redraws with
            // the new model and list state rather than keeping the previous ones.
            composeView.setContent {
                ShpTheme {
                    // Padding is applied before the shadow, so the 1dp elevation shadow is drawn
                    // within the padded bounds and the bottom padding leaves room for it below the
                    // card.
                    ShpMarketingTopicModuleCard(
                        uiModel.data,
                        modifier =
                            Modifier
                                .padding(bottom = 1.dp)
                                .shadow(
                                    elevation = 1.dp,
                                    shape = RoundedCornerShape(8.dp),
                                    spotColor = ShpTheme.colors.shpSingleLineSecondary,
                                    ambientColor = ShpTheme.colors.shpSingleLineSecondary
                                ),
                        listState = listState,
                        onClickItem = onItemClick,
                        onFirstTimeSwipe = onFirstTimeSwipe
                    )
                }
            }
        }
    }
}
