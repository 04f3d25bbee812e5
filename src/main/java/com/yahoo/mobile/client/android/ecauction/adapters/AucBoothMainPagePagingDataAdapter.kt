/*
 * Shows a booth's main page as one paged RecyclerView list of mixed sections, such as banners,
 * announcements, promotions, live rooms, selling charts, custom HTML and separators. Each
 * BoothMainPageUiModel reports its type, whose ordinal becomes the RecyclerView view type.
 * onCreateViewHolder maps that number back to a holder class, and onBindViewHolder casts the item
 * to the matching model subtype. A shared AdapterConfiguration applies settings to each new
 * holder, restores its state after every bind, and saves it on detach and recycle. The inflater
 * factories run lazily, so each is called at most once and its result is shared by all holders of
 * that kind.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel
import com.yahoo.mobile.client.android.ecauction.ui.promotion.AucPromotionItemSpecFactory
import com.yahoo.mobile.client.android.ecauction.viewholder.AucBoothMainPageViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothAnnouncement
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.HighlightItemsViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard.ProductLeaderboardLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

/**
 * 店家頁的每個區塊品牌形象輪播、公告、主題版型等等
 *
 * @property productLeaderboardItemInflater 銷售排行榜的商品卡品牌化的 item layout 套裝 Factory
 * @property boothItemInflaterFactory 每個主題角落商品的 Factory, 來客製商品卡的內容
 * @property boothLiveItemInflaterFactory Live影音 區塊的商品卡的 Factory
 */
class AucBoothMainPagePagingDataAdapter(
    private val productLeaderboardItemInflater: ProductLeaderboardLayout.ItemInflater,
    private val boothItemInflaterFactory: () -> MNCItemInflater,
    private val boothLiveItemInflaterFactory: () -> Map<MNCAppProperty, MNCItemInflater>
) : PagingDataAdapter<BoothMainPageUiModel, RecyclerView.ViewHolder>(DiffCallback()), ConfigurableAdapter {

    /**
     * This is read only when a CustomHtml holder is created, so it must be set before those
     * sections are first shown; setting it later does not reach holders that already exist.
     */
    var webViewEventListener: ECSuperWebViewEventListener? = null

    private val configurableDelegate = DefaultConfigurableAdapter()

    /**
     * The factory runs when the first HotSale or Recommendation holder is created, and every later
     * ThemeModule holder reuses that inflater; if neither section appears, the factory is never
     * called.
     */
    private val boothItemInflater by lazy {
        boothItemInflaterFactory()
    }

    /**
     * This is built on the first LiveProducts holder and shared by all of them.
     */
    private val boothLiveItemInflaterMap by lazy {
        boothLiveItemInflaterFactory()
    }

    /**
     * One spec factory instance is shared by every FeaturedPromotionListViewHolder this adapter
     * creates.
     */
    private val promotionItemSpecFactory = AucPromotionItemSpecFactory()

    override fun getItemViewType(position: Int): Int {
        // A null item here would be a paging placeholder, which this adapter cannot give a view
        // type, so it fails fast instead of guessing.
        val uiModel = getItem(position)
            ?: throw IllegalStateException("Can't get item at $position")
        // The ordinal is the only link back to the type in onCreateViewHolder, which passes it to
        // Type.of, so that lookup must follow the same enum order.
        return uiModel.viewType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholders are skipped without binding, so the holder keeps whatever it last showed.
        val item = getItem(position) ?: return
        setData(holder, position, item)
        // Each cast assumes the holder was created from this item's own view type; a model whose
        // type maps to another holder would throw ClassCastException here.
        when (holder) {
            is AucBoothMainPageViewHolder.Announcement -> {
                holder.bind((item as BoothMainPageUiModel.Announcement).announcement)
            }
            is AucBoothMainPageViewHolder.Carousel -> {
                holder.bind((item as BoothMainPageUiModel.Carousel).banners)
            }
            is FeaturedPromotionListViewHolder -> {
                val layoutData = (item as BoothMainPageUiModel.Promotion).layoutData
                holder.bindTo(layoutData)
            }
            is AucBoothMainPageViewHolder.ThemeModule -> {
                val promotions = (item as BoothMainPageUiModel.ThemeModule)
                holder.bind(promotions.products, promotions.themeColor)
            }
            is AucBoothMainPageViewHolder.Live -> {
                holder.bind((item as BoothMainPageUiModel.Live).liveRoom)
            }
            is AucBoothMainPageViewHolder.LiveProducts -> {
                holder.bind((item as BoothMainPageUiModel.LiveProducts).liveProducts)
            }
            is AucBoothMainPageViewHolder.SellingCharts.Header -> {
                holder.bind((item as BoothMainPageUiModel.SellingChartsHeader).title)
            }
            is AucBoothMainPageViewHolder.SellingCharts.Item -> {
                val productModel = item as BoothMainPageUiModel.SellingChartsItem
                holder.bind(productLeaderboardItemInflater, productModel.product, productModel.position)
            }
            is AucBoothMainPageViewHolder.Separator -> {
                val separator = item as BoothMainPageUiModel.Separator
                holder.bind(separator.titleResId, separator.iconResId, separator.themeColor)
            }
            is HighlightItemsViewHolder -> {
                holder.bindTo((item as BoothMainPageUiModel.HighlightItems).products)
            }
            is AucBoothMainPageViewHolder.CustomHtml -> {
                holder.bind((item as BoothMainPageUiModel.CustomHtml).html)
            }
            is NextTabButtonViewHolder -> {
                holder.bindTo((item as BoothMainPageUiModel.NextTabButtonUiModel).config)
            }
            else -> {}
        }
        // State is restored after the section-specific bind, so saved state wins over the defaults
        // that bind just set.
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = BoothMainPageUiModel.Type.of(viewType)

        // Several types share one holder class and pass the type in, as CustomHtmlTop/Bottom and
        // HotSale/Recommendation do; the two selling-chart item types differ only in Grid versus
        // List display mode.
        return when (type) {
            // Views built in code get RecyclerView.LayoutParams so they fill the list's width and
            // wrap their content height.
            BoothMainPageUiModel.Type.Announcement -> AucBoothMainPageViewHolder.Announcement(
                BoothAnnouncement(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            )
            BoothMainPageUiModel.Type.Carousel -> AucBoothMainPageViewHolder.Carousel(
                BoothBanner(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            )
            BoothMainPageUiModel.Type.Promotion -> FeaturedPromotionListViewHolder(parent).apply {
                setPromotionItemSpecFactory(promotionItemSpecFactory)
            }
            BoothMainPageUiModel.Type.CustomHtmlTop, BoothMainPageUiModel.Type.CustomHtmlBottom -> {
                AucBoothMainPageViewHolder.CustomHtml(
                    type,
                    parent,
                    webViewEventListener
                )
            }
            BoothMainPageUiModel.Type.Live -> AucBoothMainPageViewHolder.Live(parent)
            BoothMainPageUiModel.Type.LiveProducts -> AucBoothMainPageViewHolder.LiveProducts(parent, boothLiveItemInflaterMap)
            BoothMainPageUiModel.Type.HotSale, BoothMainPageUiModel.Type.Recommendation -> {
                AucBoothMainPageViewHolder.ThemeModule(
                    type,
                    parent,
                    boothItemInflater
                )
            }
            BoothMainPageUiModel.Type.SystemHotSaleHeader -> AucBoothMainPageViewHolder.SellingCharts.Header(parent)
            BoothMainPageUiModel.Type.SystemHotSaleGridItem -> AucBoothMainPageViewHolder.SellingCharts.Item(
                productLeaderboardItemInflater.createViewHolder(parent, MNCDisplayMode.Grid)
            )
            BoothMainPageUiModel.Type.SystemHotSaleListItem -> AucBoothMainPageViewHolder.SellingCharts.Item(
                productLeaderboardItemInflater.createViewHolder(parent, MNCDisplayMode.List)
            )
            BoothMainPageUiModel.Type.Highlight -> HighlightItemsViewHolder(parent)
            BoothMainPageUiModel.Type.ThemeSeparator -> AucBoothMainPageViewHolder.Separator.Themed(parent)
            BoothMainPageUiModel.Type.Separator -> AucBoothMainPageViewHolder.Separator.Basic(parent)
            BoothMainPageUiModel.Type.NextTabButton -> NextTabButtonViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { holder ->
            configuration.applyTo(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only live-room holders get their own recycle hook, and it runs before their state is
        // saved.
        if (holder is AucBoothMainPageViewHolder.Live) {
            holder.onViewRecycled()
        }
        configuration.saveState(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // DiffCallback does not override getChangePayload, so changes found by the diff arrive
        // with an empty list and take the full bind path. Only notify calls that carry a payload
        // reach the else branch.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // For non-empty payloads, only announcements update in part; any other holder is left
            // as it was bound.
            if (holder is AucBoothMainPageViewHolder.Announcement) {
                holder.bindPartialChange(payloads)
            }
        }
    }

    override val configuration: AdapterConfiguration
        get() = configurableDelegate.configuration

    /**
     * Created once in the constructor and used by the paging diff each time a new PagingData is
     * submitted.
     */
    class DiffCallback : DiffUtil.ItemCallback<BoothMainPageUiModel>() {
        override fun areItemsTheSame(
            oldItem: BoothMainPageUiModel,
            newItem: BoothMainPageUiModel
        ): Boolean {
            // Identity is whole-model equality, so an item whose fields change is treated as a
            // removal plus an insertion rather than as an update in place.
            return oldItem == newItem
        }

        // 內容一律視為不同，讓每次提交都重新綁定
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: BoothMainPageUiModel,
            newItem: BoothMainPageUiModel
        ) = false
    }
}
