/*
 * Shows a seller booth's paged promotion items in a RecyclerView and picks one view holder class
 * for each item type. The ordinal of an item's type enum is its view type. getItemViewType returns
 * that ordinal, onCreateViewHolder turns it back into the enum through Type.of to build a holder,
 * and onBindViewHolder casts the item to the subclass that pairs with that holder. The delegated
 * configuration is applied to each new holder and restores state after each full bind. It saves
 * state when a holder is detached or recycled. Payload binds reach only announcement holders.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.coupon.StoPromotionItemSpecFactory
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothCarouselViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothCustomHtmlViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothThemedModuleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothThemedSeparatorViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothTrendingTopicsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBoothVideoModuleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductLeaderboardHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreTemplateHeaderViewHolderV2
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreTemplateViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.HighlightItemsViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule.FourSmallImageModuleViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard.ProductLeaderboardLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.separator.SeparatorViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

/**
 * The leaderboard item inflater both creates and binds the product leaderboard holders, so grid
 * and list items go through the same object.
 */
internal class StoBoothMainPageAdapter(
    private val productLeaderboardItemInflater: ProductLeaderboardLayout.ItemInflater
) : PagingDataAdapter<StoBoothPromotionItem, RecyclerView.ViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter()
{
    /**
     * One factory is made per adapter and handed to every featured-promotion holder in
     * onCreateViewHolder, so all of those holders share it.
     */
    private val promotionItemSpecFactory = StoPromotionItemSpecFactory()

    /** Used by embedded web view to communicate with super web host */
    var onWebViewEventListener: ECSuperWebViewEventListener? = null

    /** The seller page whose promotions this adapter lists. */
    var sellerPage: StoStoreSellerPage? = null

    /**
     * A null item, such as a paging placeholder, throws here instead of getting a fallback type.
     * The returned ordinal must round-trip through Type.of in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
            ?: throw IllegalStateException("Can't get item at $position")

        return item.viewType.ordinal
    }

    /**
     * Null items return before any binding, so configuration state is neither bound nor restored
     * for them. Each branch casts the item to the subclass that pairs with the holder created for
     * its type, and a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        holder.setData(position, item)
        when (holder) {
            is StoBoothAnnouncementViewHolder -> {
                holder.bind((item as StoBoothPromotionItem.Announcement).announcement)
            }

            is StoBoothCarouselViewHolder -> {
                holder.bind((item as StoBoothPromotionItem.Carousel).banners)
            }

            is StoStoreTemplateViewHolder -> {
                holder.bindTo(item as StoBoothPromotionItem.StoreTemplateModuleItemV2)
            }

            is StoProductLeaderboardHeaderViewHolder -> {
                holder.bindTo(item as StoBoothPromotionItem.ProductLeaderboardHeader)
            }

            is MNCItemViewHolder -> {
                (item as StoBoothPromotionItem.ProductLeaderboardItem).let {
                    // The item's own position field is passed here, not the adapter position given
                    // to this method.
                    productLeaderboardItemInflater.bindViewHolder(holder, it.product, it.position)
                }
            }

            is HighlightItemsViewHolder -> {
                (item as StoBoothPromotionItem.HighlightItems)
                    .let { holder.bindTo(it.products) }
            }

            is FourSmallImageModuleViewHolder -> {
                (item as StoBoothPromotionItem.FourSmallImageModuleItem)
                    .let { holder.bindTo(it.data) }
            }

            is StoBoothCustomHtmlViewHolder -> {
                (item as StoBoothPromotionItem.CustomHtml)
                    .let { holder.bindTo(it) }
            }

            is StoBoothThemedSeparatorViewHolder -> {
                holder.bindTo(item as StoBoothPromotionItem.ThemeStyledHeader)
            }

            is StoBoothThemedModuleViewHolder -> {
                holder.bindTo(item as StoBoothPromotionItem.ThemeStyledProducts)
            }

            is StoBoothTrendingTopicsViewHolder -> {
                holder.bindTo(item as StoBoothPromotionItem.TrendingTopicsItem)
            }

            is FeaturedPromotionListViewHolder -> {
                (item as StoBoothPromotionItem.FeaturedPromotionsItem).let {
                    holder.bindTo(it.data)
                }
            }

            is StoBoothVideoModuleViewHolder -> {
                (item as StoBoothPromotionItem.VideoModuleItem).let { holder.bindTo(it) }
            }

            is NextTabButtonViewHolder -> {
                val tabItem = item as StoBoothPromotionItem.NextTabButtonItem
                holder.bindTo(tabItem.config)
            }

            is SeparatorViewHolder -> {
                // A separator with no size returns early, which also skips
                // configuration.restoreState at the end for that holder.
                val size = (item as StoBoothPromotionItem.Separator).size ?: return
                holder.bindTo(size)
            }
        }

        // This runs after the type-specific bind, so state saved in onViewDetachedFromWindow or
        // onViewRecycled is reapplied once the holder's new data is set.
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type.of reverses the ordinal from getItemViewType, so an int not produced by it falls to
        // the else branch and throws.
        val vt = StoBoothPromotionItem.Type.of(viewType)
        return when (vt) {
            StoBoothPromotionItem.Type.Announcement -> StoBoothAnnouncementViewHolder(parent)
            StoBoothPromotionItem.Type.Carousel -> StoBoothCarouselViewHolder(parent)

            // The template header has its own holder class, separate from the eight lettered
            // template types below.
            StoBoothPromotionItem.Type.StoreTemplateHeader -> StoStoreTemplateHeaderViewHolderV2(parent)
            // Types A to H share one holder class and pass vt so it can tell them apart.
            StoBoothPromotionItem.Type.StoreTemplateTypeA,
            StoBoothPromotionItem.Type.StoreTemplateTypeB,
            StoBoothPromotionItem.Type.StoreTemplateTypeC,
            StoBoothPromotionItem.Type.StoreTemplateTypeD,
            StoBoothPromotionItem.Type.StoreTemplateTypeE,
            StoBoothPromotionItem.Type.StoreTemplateTypeF,
            StoBoothPromotionItem.Type.StoreTemplateTypeG,
            StoBoothPromotionItem.Type.StoreTemplateTypeH -> StoStoreTemplateViewHolder(parent, vt)

            StoBoothPromotionItem.Type.ProductLeaderboardHeader ->
                StoProductLeaderboardHeaderViewHolder(parent)

            // Grid and list leaderboard items differ only in the display mode given to the
            // inflater.
            StoBoothPromotionItem.Type.ProductLeaderboardGridItem ->
                productLeaderboardItemInflater.createViewHolder(parent, MNCDisplayMode.Grid)

            StoBoothPromotionItem.Type.ProductLeaderboardListItem ->
                productLeaderboardItemInflater.createViewHolder(parent, MNCDisplayMode.List)

            StoBoothPromotionItem.Type.HighlightItems -> HighlightItemsViewHolder(parent)
            StoBoothPromotionItem.Type.Separator -> SeparatorViewHolder(parent)

            StoBoothPromotionItem.Type.FourSmallImageModule ->
                FourSmallImageModuleViewHolder(parent)

            // The listener is read when the holder is created, so a listener assigned later does
            // not reach holders that already exist.
            StoBoothPromotionItem.Type.CustomHtml ->
                StoBoothCustomHtmlViewHolder(parent, onWebViewEventListener)

            StoBoothPromotionItem.Type.ThemeStyledHeader ->
                StoBoothThemedSeparatorViewHolder(parent)

            StoBoothPromotionItem.Type.ThemeStyledProducts ->
                StoBoothThemedModuleViewHolder(parent)

            StoBoothPromotionItem.Type.TrendingTopics -> StoBoothTrendingTopicsViewHolder(parent)
            StoBoothPromotionItem.Type.VideoModule ->
                StoBoothVideoModuleViewHolder(parent)

            StoBoothPromotionItem.Type.FeaturedPromotions -> {
                FeaturedPromotionListViewHolder(parent).also {
                    it.setPromotionItemSpecFactory(promotionItemSpecFactory)
                }
            }
            StoBoothPromotionItem.Type.NextTabButtonItem -> NextTabButtonViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also {
            // Every holder from the branches above goes through applyTo before RecyclerView
            // receives it.
            configuration.applyTo(it)
        }
    }

    /**
     * An empty payload list means a full rebind, and super sends it to the two-argument
     * onBindViewHolder. A non-empty list updates only announcement holders through
     * bindPartialChange, and other holders keep what they show.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (holder) {
                is StoBoothAnnouncementViewHolder -> {
                    holder.bindPartialChange(payloads)
                }
            }
        }
    }

    /**
     * State is saved both here and on recycle, so a holder that scrolls off but stays cached keeps
     * its state as well as one sent back to the pool.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    /**
     * Paging uses this callback to diff each new page snapshot against the old one.
     */
    class DiffCallback : DiffUtil.ItemCallback<StoBoothPromotionItem>() {
        override fun areContentsTheSame(
            oldItem: StoBoothPromotionItem,
            newItem: StoBoothPromotionItem
        ): Boolean {
            // Content equality uses the item subclasses' equals, and a false result makes DiffUtil
            // dispatch a change that rebinds that position.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: StoBoothPromotionItem,
            newItem: StoBoothPromotionItem
        ): Boolean {
            // Identity is only the view type, so any two items of the same type count as the same
            // item. For example, a new carousel replacing an old one is treated as a change in
            // place, not a removal plus an insertion.
            return oldItem.viewType == newItem.viewType
        }
    }
}
