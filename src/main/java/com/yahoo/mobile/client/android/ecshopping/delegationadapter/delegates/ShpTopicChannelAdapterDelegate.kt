/*
 * Shows a topic-channel row in a RecyclerView by hosting Compose content and handing the click
 * callbacks through to the composable. The delegate owns one ScrollStateCache and gives it to
 * every holder it creates. Each holder asks that cache for one list state per module and passes
 * them in with the model. clearData empties the cache.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.ShpTopicChannelView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelUiModel

class ShpTopicChannelAdapterDelegate(
    private val onClickBanner: (ShpTopicChannelBannerUiModel) -> Unit,
    private val onClickItem: (ShpTopicChannelItemUiModel) -> Unit,
) : ShpAdapterDelegate<ShpTopicChannelUiModel, ShpTopicChannelAdapterDelegate.TopicChannelViewHolder> {

    /**
     * Shared by all holders from this delegate; entries are looked up by module index alone, with
     * nothing that identifies the row or the holder.
     */
    private val scrollStateCache = ScrollStateCache()

    /**
     * Holders that are already bound keep the state objects their setContent lambda captured; only
     * later binds see what the cache returns after clearing.
     */
    override fun clearData() {
        scrollStateCache.clearCache()
    }

    override fun onCreateViewHolder(parent: ViewGroup): TopicChannelViewHolder {
        return TopicChannelViewHolder(
            composeView = ComposeView(parent.context),
            scrollStateCache = scrollStateCache,
            onClickBanner = onClickBanner,
            onClickItem = onClickItem,
        )
    }

    override fun onBindViewHolder(holder: TopicChannelViewHolder, item: ShpTopicChannelUiModel) {
        holder.bind(item)
    }

    /**
     * Holds no state of its own beyond the view, the shared cache and the callbacks, so any holder
     * can be rebound to any topic-channel model.
     */
    class TopicChannelViewHolder(
        private val composeView: ComposeView,
        private val scrollStateCache: ScrollStateCache,
        val onClickBanner: (ShpTopicChannelBannerUiModel) -> Unit,
        val onClickItem: (ShpTopicChannelItemUiModel) -> Unit,
    ) :
        RecyclerView.ViewHolder(composeView) {

        fun bind(topicChannelUiModel: ShpTopicChannelUiModel) {
            // one cached scroll state per module, looked up by the module's position
            val scrollStateList = topicChannelUiModel.modules.mapIndexed { index: Int, _: ShpTopicChannelModuleUiModel ->
                scrollStateCache.getListState(index)
            }
            // setContent replaces whatever composition a recycled ComposeView held, so each bind
            // fully redraws the row from the new model.
            composeView.setContent {
                ShpTheme {
                    ShpTopicChannelView(
                        uiModel = topicChannelUiModel,
                        listStateList = scrollStateList,
                        onClickBanner = onClickBanner,
                        onClickItem = onClickItem,
                    )
                }
            }
        }
    }
}
