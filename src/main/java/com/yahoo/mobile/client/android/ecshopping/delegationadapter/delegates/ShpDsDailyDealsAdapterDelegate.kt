/*
 * Shows a daily-deals module as a Compose card inside a RecyclerView row. The delegate narrows the
 * generic holder and item to their concrete types, builds each holder around a new ComposeView,
 * and on bind hands it the deals plus a LazyListState from the shared ScrollStateCache. The state
 * is looked up by adapter position, so a row's horizontal scroll is kept across recycling. Click
 * and swipe callbacks pass through unchanged, except the swipe, which is tagged as DEALS.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpDailyDealsModuleCard
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsDailyDealsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

/**
 * Module card delegate
 *
 * @param onClickItem The callback if a module item is clicked - ((Int, ShpDailyDealsItemUiModel) -> Unit)
 * @param onFirstTimeSwipe The callback executed on the first swipe on daily deals - (ShpModuleSwipeType) -> Unit
 */
class ShpDsDailyDealsAdapterDelegate(
    private val scrollStateCache: ScrollStateCache,
    private val onClickItem: (Int, ShpDailyDealsItemUiModel) -> Unit,
    private val onClickSeeMoreFromCard: (Int) -> Unit,
    private val onClickSeeMoreFromSection: () -> Unit,
    private val onFirstTimeSwipe: (ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    /**
     * Both casts throw ClassCastException if this delegate gets any other holder or model, so
     * callers must route only ShpDsDailyDealsUiModel items here.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ShpUiModel<*>
    ) = onBindViewHolder(
        holder = holder as ShpDsDailyDealsViewHolder,
        item = item as ShpDsDailyDealsUiModel
    )

    /**
     * Binding ShpModuleSwipeType.DEALS inside the lambda means the holder fires a no-argument
     * callback and never needs to know the module type.
     */
    override fun onCreateViewHolder(parent: ViewGroup) = ShpDsDailyDealsViewHolder(
        composeView = ComposeView(parent.context),
        onClickItem = onClickItem,
        onClickSeeMoreFromCard = onClickSeeMoreFromCard,
        onClickSeeMoreFromSection = onClickSeeMoreFromSection,
        onFirstTimeSwipe = { onFirstTimeSwipe(ShpModuleSwipeType.DEALS) }
    )

    /**
     * Keying the cache by bindingAdapterPosition means the row at position 3 always gets position
     * 3's saved scroll state, even if the holder last showed another position.
     */
    fun onBindViewHolder(holder: ShpDsDailyDealsViewHolder, item: ShpDsDailyDealsUiModel) {
        holder.bind(
            uiModel = item,
            listState = scrollStateCache.getListState(holder.bindingAdapterPosition)
        )
    }

    class ShpDsDailyDealsViewHolder(
        private val composeView: ComposeView,
        private val onClickItem: (Int, ShpDailyDealsItemUiModel) -> Unit,
        private val onClickSeeMoreFromCard: (Int) -> Unit,
        private val onClickSeeMoreFromSection: () -> Unit,
        private val onFirstTimeSwipe: () -> Unit
    ) : RecyclerView.ViewHolder(composeView) {

        fun bind(uiModel: ShpDsDailyDealsUiModel, listState: LazyListState) {
            // Calling setContent on every bind replaces the previous composition, so a reused
            // holder shows only the new item's deals.
            composeView.setContent {
                ShpTheme {
                    ShpDailyDealsModuleCard(
                        items = uiModel.dealsItemUiModels,
                        listState = listState,
                        onClickItem = onClickItem,
                        onClickSeeMoreFromCard = onClickSeeMoreFromCard,
                        onClickSeeMoreFromSection = onClickSeeMoreFromSection,
                        onFirstTimeSwipe = onFirstTimeSwipe
                    )
                }
            }
        }
    }
}
