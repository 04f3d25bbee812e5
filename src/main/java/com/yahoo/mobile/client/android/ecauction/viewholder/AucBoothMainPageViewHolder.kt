/*
 * Defines one RecyclerView view holder per row kind of a booth main page, each tied to a
 * BoothMainPageUiModel.Type and exposing a bind method the adapter calls with that row's data.
 * Holders wrap a custom view, an inflated binding, or another library's view holder and pass their
 * data on to it. Carousel and ThemeModule register their inner horizontal list and a state
 * callback, so that list's layout manager state is written to and read back from a Bundle under
 * one shared key. Clicks are routed through eventHub. Separator subclasses share a helper that
 * blends a theme color toward white into an opaque background.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import androidx.core.os.BundleCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBoothMainPageCustomHtmlBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBoothMainPageLiveBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBoothMainPageLiveListingsBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ECSUPERR
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewProductLeaderboardHeaderBinding
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewholderBoothThemedSeparatorBinding
import com.yahoo.mobile.client.android.libs.ecmix.screen.booth.ECSuperBoothProductsThemedSeparatorViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.screen.booth.ECSuperBoothProductsThemedViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothAnnouncement
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard.ProductLeaderboardLayout
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.showLikeButton
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R as MNCR
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Key used by both the Carousel and the ThemeModule state callbacks. Save and restore must use the
 * same key, or restore finds nothing.
 */
private const val RV_LAYOUT_MANAGER_STATE_KEY = "layoutManagerState"

/**
 * Defines the different view holder types (sealed class) of the booth main page.
 */

sealed class AucBoothMainPageViewHolder(
    val type: BoothMainPageUiModel.Type,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Modules Area
     */

    class Announcement(
        private val boothAnnouncement: BoothAnnouncement
    ) : AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.Announcement, boothAnnouncement) {

        /**
         * Registers the whole announcement view as clickable through the eventHub of the listing
         * config.
         */
        init {
            config {
                eventHub.setClickableViews(itemView)
            }
        }

        fun bind(announcement: String) {
            boothAnnouncement.setAnnouncement(announcement)
        }

        // partial change
        fun bindPartialChange(payloads: List<Any>) {
            (payloads.firstOrNull() as? Int)?.let {
                // Acts only when the first payload is an Int, which is passed on as the expanded
                // state. An empty list or any other payload type leaves the view unchanged.
                boothAnnouncement.setExpandedState(it)
            }
        }

        /**
         * Read from the announcement view on every access, never cached, so it reflects the view's
         * state at that moment.
         */
        val toggleExpandState: Int
            get() = boothAnnouncement.toggleExpandedState
    }

    class Carousel(private val boothBanner: BoothBanner) :
        AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.Carousel, boothBanner) {

        /**
         * Declares vpBanner as a nested list and hooks its layout manager into the holder's
         * save/restore state bundle.
         */
        init {
            config {
                setNestedRecyclerViews(listOf(boothBanner.vpBanner))
                setStateCallback(object : ViewHolderStateCallback {
                    override fun onSaveStates(states: Bundle) {
                        // If the pager has no layout manager yet, nothing is stored. Restore
                        // returns early in the same case.
                        val recyclerViewLayoutManager = boothBanner.vpBanner.layoutManager ?: return
                        val listState = recyclerViewLayoutManager.onSaveInstanceState()
                        states.putParcelable(RV_LAYOUT_MANAGER_STATE_KEY, listState)
                    }

                    override fun onRestoreStates(states: Bundle) {
                        val recyclerViewLayoutManager = boothBanner.vpBanner.layoutManager ?: return
                        recyclerViewLayoutManager.onRestoreInstanceState(
                            BundleCompat.getParcelable(states, RV_LAYOUT_MANAGER_STATE_KEY, Parcelable::class.java)
                        )
                    }
                })
            }
            // The ratio is given in the ConstraintLayout "H,w:h" form, so height follows width at
            // 388:176. For example, a 776 px wide banner would be 352 px tall.
            boothBanner.setDimensionRatio("H,388:176")
        }

        fun bind(banner: List<BoothBanner.BannerConfig>) {
            boothBanner.setBannerConfigs(banner)
        }
    }

    /**
     * The type is passed in rather than fixed, so this one class can serve several model types
     * that all render HTML.
     */
    class CustomHtml(
        type: BoothMainPageUiModel.Type,
        private val binding: AucListitemBoothMainPageCustomHtmlBinding,
        listener: ECSuperWebViewEventListener?
    ) : AucBoothMainPageViewHolder(type, binding.root) {

        constructor(
            type: BoothMainPageUiModel.Type,
            parent: ViewGroup,
            listener: ECSuperWebViewEventListener?
        ) : this(
            type,
            AucListitemBoothMainPageCustomHtmlBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )

        init {
            // The listener is attached once per holder. bind only swaps the HTML, so rebinding
            // keeps the same listener.
            binding.webView.setEventListener(listener)
        }

        fun bind(html: String) {
            binding.webView.loadHtmlData(html)
        }
    }

    class Live(
        private val binding: AucListitemBoothMainPageLiveBinding
    ) : AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.Live, binding.root) {

        constructor(parent: ViewGroup) : this(
            AucListitemBoothMainPageLiveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        init {
            // Makes the whole live card clickable through eventHub.
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(liveRoom: ECLiveRoom) {
            // Associates the live room with the holder's current absoluteAdapterPosition before
            // the card view is bound.
            setData(absoluteAdapterPosition, liveRoom)
            binding.liveRoomCardView.bindTo(liveRoom)
        }

        /**
         * The adapter has to call this when the holder is recycled so that the card's animation is
         * released.
         */
        fun onViewRecycled() {
            binding.liveRoomCardView.releaseAnimation()
        }
    }

    /**
     * Products Section (Themed Module)
     */

    class ThemeModule(
        type: BoothMainPageUiModel.Type,
        private val wrappedViewHolder: ECSuperBoothProductsThemedViewHolder
    ) : AucBoothMainPageViewHolder(type, wrappedViewHolder.itemView) {

        /**
         * Builds the wrapped themed holder with the Auction app property and the given inflater.
         */
        constructor(
            type: BoothMainPageUiModel.Type,
            parent: ViewGroup,
            itemInflater: MNCItemInflater
        ) : this(
            type,
            ECSuperBoothProductsThemedViewHolder(parent, MNCAppProperty.Auction, itemInflater)
        )

        /**
         * Same nested-list and state-bundle setup as Carousel, applied to the wrapped holder's
         * product list.
         */
        init {
            config {
                setNestedRecyclerViews(listOf(wrappedViewHolder.recyclerView))
                setStateCallback(object : ViewHolderStateCallback {
                    override fun onSaveStates(states: Bundle) {
                        val rvLayoutManager = wrappedViewHolder.recyclerView.layoutManager ?: return
                        states.putParcelable(RV_LAYOUT_MANAGER_STATE_KEY, rvLayoutManager.onSaveInstanceState())
                    }

                    override fun onRestoreStates(states: Bundle) {
                        val rvLayoutManager = wrappedViewHolder.recyclerView.layoutManager ?: return
                        rvLayoutManager.onRestoreInstanceState(
                            BundleCompat.getParcelable(states, RV_LAYOUT_MANAGER_STATE_KEY, Parcelable::class.java)
                        )
                    }
                })
            }
        }

        /**
         * The third argument is an alpha chosen from the theme color's lightness: light colors
         * pass 1f and dark colors pass .15f.
         */
        fun bind(
            products: List<MNCProduct>,
            @ColorInt themeColor: Int
        ) {
            // explicitly setting alpha as 15% when the background is dark
            wrappedViewHolder.bind(products, themeColor, if (themeColor.isLightColor()) 1f else .15f)
        }
    }

    /**
     * Products Section (Map Of Live Products)
     */

    class LiveProducts(
        private val binding: AucListitemBoothMainPageLiveListingsBinding,
        private val itemInflaterMap: Map<MNCAppProperty, MNCItemInflater>
    ) : AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.LiveProducts, binding.root) {

        /**
         * Maps each app property to the inflater that builds its product cards. Only Auction and
         * Sas are looked up.
         */
        constructor(parent: ViewGroup, itemInflaterMap: Map<MNCAppProperty, MNCItemInflater>) : this(
            AucListitemBoothMainPageLiveListingsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            itemInflaterMap
        )

        /**
         * One empty condition object, created once and reused for every product this holder binds.
         */
        private val conditionData = MNCSearchConditionData()

        /**
         * Product i goes into the i-th FrameLayout among the root's first N children, where N is
         * the product count. With 3 products and only 2 children, getChildAt(2) returns null, so
         * just 2 products are shown.
         */
        fun bind(liveProducts: List<MNCProduct>) {
            // Removes the product views from the previous bind first, because a fresh item view is
            // added to each frame below.
            clear()
            val frameLayouts = liveProducts.indices.mapNotNull {
                binding.root.getChildAt(it) as? FrameLayout
            }
            frameLayouts.forEachIndexed { i, frameLayout ->
                val listing = liveProducts[i]
                // Shopping and Sas listings share the Sas inflater. Any other property yields
                // null, and that frame is skipped.
                val appProperty: MNCAppProperty? = when (listing.property) {
                    MNCProperty.Auction -> MNCAppProperty.Auction
                    MNCProperty.Shopping, MNCProperty.Sas -> MNCAppProperty.Sas
                    else -> null
                }
                // Also skipped when the map has no inflater for the property. In that case the
                // frame stays empty and its visibility is not changed.
                val itemInflater = appProperty?.let { itemInflaterMap[it] } ?: return@forEachIndexed
                // A new product view holder is created on every bind, not reused. Its view is
                // added to the frame before it is bound.
                itemInflater.createProductItemViewHolder(frameLayout).apply {
                    frameLayout.addView(itemView)
                    itemInflater.bindProductItemViewHolder(this, listing, conditionData, null)
                    // The like button is shown only for auction listings.
                    if (appProperty == MNCAppProperty.Auction) {
                        showLikeButton(
                            property = MNCAppProperty.Auction,
                            product = listing
                        )
                    }
                    // Every image page attached to the card's image list gets the same listing tag
                    // and is registered as clickable. A tap on an image therefore carries the
                    // listing just as a tap on the card does.
                    itemView.findViewById<RecyclerView>(MNCR.id.ymnc_srp_item_images)
                        .addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                            override fun onChildViewAttachedToWindow(view: View) {
                                view.setTag(
                                    R.id.auc_booth_main_page_live_product_data,
                                    listing
                                )
                                this@LiveProducts.eventHub {
                                    setClickableViews(view)
                                }
                            }

                            override fun onChildViewDetachedFromWindow(view: View) {
                            }
                        })
                    // The card view itself carries the listing under the same tag id as its image
                    // pages.
                    itemView.setTag(R.id.auc_booth_main_page_live_product_data, listing)
                    this@LiveProducts.eventHub {
                        setClickableViews(itemView)
                    }
                    // Visibility is set only here, after a product view has been added and bound.
                    frameLayout.isVisible = true
                }
            }
        }

        /**
         * Empties every FrameLayout child of the root that holds any views. Other child types are
         * left alone.
         */
        fun clear() {
            binding.root.children.map { view -> view as? FrameLayout }
                .filterNotNull()
                .filter { frameLayout -> frameLayout.childCount > 0 }
                .forEach { it.removeAllViews() }
        }
    }

    /**
     * Groups the leaderboard header and item rows of the hot-sale chart.
     */
    sealed class SellingCharts(type: BoothMainPageUiModel.Type, itemView: View) : AucBoothMainPageViewHolder(
        type,
        itemView
    ) {

        class Item(private val wrappedViewHolder: MNCItemViewHolder) :
            AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.SystemHotSaleGridItem, wrappedViewHolder.itemView) {

            init {
                // Forces a white background on the wrapped leaderboard item view.
                wrappedViewHolder.itemView.setBackgroundColor(color(R.color.auc_white))
            }

            fun bind(
                itemInflater: ProductLeaderboardLayout.ItemInflater,
                product: MNCProduct,
                position: Int
            ) {
                // Binding is delegated to the leaderboard's inflater, which also receives the row
                // position.
                itemInflater.bindViewHolder(wrappedViewHolder, product, position)
            }
        }

        /**
         * Header row of the hot-sale chart. It shows only a title, on a white background.
         */
        class Header(private val binding: EcsuperViewProductLeaderboardHeaderBinding) :
            AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.SystemHotSaleHeader, binding.root) {

            constructor(parent: ViewGroup) : this(
                EcsuperViewProductLeaderboardHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            init {
                binding.root.setBackgroundColor(color(R.color.auc_white))
            }

            fun bind(title: String) {
                binding.title.text = title
            }
        }
    }

    /**
     * Separator like "精選中古家電" in a themed module used to delineate different types categories.
     */
    sealed class Separator
    /**
     * A private constructor means only the nested Basic and Themed classes can extend Separator.
     * The protected binding lets them set the title.
     */
    private constructor(
        protected val binding: EcsuperViewholderBoothThemedSeparatorBinding
    ) : AucBoothMainPageViewHolder(BoothMainPageUiModel.Type.Separator, binding.root) {

        private constructor(parent: ViewGroup) : this(
            EcsuperViewholderBoothThemedSeparatorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        class Basic(
            parent: ViewGroup
        ) : Separator(parent) {

            // Resolved from the theme on first use, then kept for the life of the holder.
            private val colorTextPrimary: Int by lazy {
                itemView.context.getStyledAttrs()
                    .getColor(R.attr.aucTextPrimary)
            }

            override fun bind(
                @StringRes titleResId: Int,
                @DrawableRes iconResId: Int?,
                @ColorInt themeColor: Int?
            ) {
                binding.title.apply {
                    setText(titleResId)
                    setTextColor(colorTextPrimary)
                    // An alpha of 1.0 makes the background the theme color itself, fully opaque. A
                    // null color leaves the background as it was.
                    themeColor?.let { setBackgroundColor(it.toBackgroundColor(1.0f)) }
                }
            }
        }

        class Themed(
            private val wrappedViewHolder: ECSuperBoothProductsThemedSeparatorViewHolder
        ) : Separator(wrappedViewHolder.binding) {

            constructor(parent: ViewGroup) : this(ECSuperBoothProductsThemedSeparatorViewHolder(parent))

            override fun bind(
                @StringRes titleResId: Int,
                @DrawableRes iconResId: Int?,
                @ColorInt themeColor: Int?
            ) {
                // Without a theme color nothing is bound, so the views keep whatever they showed
                // before.
                themeColor ?: return
                wrappedViewHolder.bind(
                    titleResId,
                    iconResId,
                    themeColor = if (themeColor.isLightColor()) {
                        color(ECSUPERR.color.ecsuper_fuji_batcave)
                    } else {
                        themeColor
                    },
                    backgroundColor = if (themeColor.isLightColor()) {

                        themeColor
                    } else {
                        themeColor.toBackgroundColor(.15f)
                    }
                )
            }
        }

        @ColorInt
        fun @receiver:ColorInt Int.toBackgroundColor(
            @FloatRange(
                from = .0,
                to = 1.0
            ) alpha: Float,
        ): Int {
            // Each channel becomes white*(1-alpha) + color*alpha, and the alpha channel is forced
            // to 255. For example, black with .15 gives about 216 per channel, an opaque light
            // gray.
            return ColorUtils.setAlphaComponent(ColorUtils.blendARGB(Color.WHITE, this, alpha), 255)
        }

        // Both subclasses take the same arguments, but only Themed uses iconResId. Basic ignores
        // it.
        abstract fun bind(
            @StringRes titleResId: Int,
            @DrawableRes iconResId: Int?,
            @ColorInt themeColor: Int?
        )
    }
}
