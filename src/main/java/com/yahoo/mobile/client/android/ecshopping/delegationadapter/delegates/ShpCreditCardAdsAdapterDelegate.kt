/*
 * Renders a row of credit card ads in a RecyclerView by hosting a Compose card inside a
 * ComposeView. onCreateViewHolder wraps a new ComposeView together with the click and swipe
 * callbacks. onBindViewHolder casts the generic holder and item to their concrete types and gets a
 * LazyListState for the row from the shared scrollStateCache, and bind then sets the Compose
 * content. The list state comes from the cache by adapter position, so it is tied to the position
 * rather than to the recycled holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpCreditCardModuleCard
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

internal class ShpCreditCardAdsAdapterDelegate(
    private val scrollStateCache: ScrollStateCache,
    private val onClickItem: (model: ShpCreditCardAdUiModel) -> Unit,
    private val onClickSeeMore: (adLink: String) -> Unit,
    private val onFirstTimeSwipe: (swipeType: ShpModuleSwipeType) -> Unit,
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): CreditCardAdsViewHolder {
        return CreditCardAdsViewHolder(
            ComposeView(parent.context),
            onClickItem,
            onClickSeeMore,
        ) {
            // The holder's swipe callback takes no arguments, so this lambda always reports the
            // swipe as ShpModuleSwipeType.BANKPROMT.
            onFirstTimeSwipe(ShpModuleSwipeType.BANKPROMT)
        }
    }

    /**
     * The adapter must send only ShpCreditCardAdsUiModel items with a holder this delegate
     * created; any other pairing makes the unchecked casts throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) =
        onBindViewHolder(holder as CreditCardAdsViewHolder, item as ShpCreditCardAdsUiModel)

    /**
     * The cache is looked up by bindingAdapterPosition, so rebinding a row at the same position
     * asks for the state of that position again.
     */
    fun onBindViewHolder(holder: CreditCardAdsViewHolder, item: ShpCreditCardAdsUiModel) =
        holder.bind(
            item,
            scrollStateCache.getListState(holder.bindingAdapterPosition),
        )

    class CreditCardAdsViewHolder(
        private val composeView: ComposeView,
        val onClickItem: (model: ShpCreditCardAdUiModel) -> Unit,
        val onClickSeeMore: (adLink: String) -> Unit,
        val onFirstTimeSwipe: () -> Unit,
    ) : RecyclerView.ViewHolder(composeView) {
        fun bind(item: ShpCreditCardAdsUiModel, listState: LazyListState) {
            item.let {
                // Content is set only when there is at least one ad; with an empty list,
                // setContent is not called on this view.
                if (it.creditCardAds.isNotEmpty()) {
                    composeView.setContent {
                        ShpTheme {
                            ShpCreditCardModuleCard(
                                it,
                                false,
                                onClickItem = onClickItem,
                                onClickSeeMore = onClickSeeMore,
                                onFirstTimeSwipe = onFirstTimeSwipe,
                                listState = listState,
                            )
                        }
                    }
                }
            }
        }
    }
}
