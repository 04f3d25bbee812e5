/*
 * Builds RecyclerView view holders for search result items and cards. The layout is picked from
 * the display mode (List or Grid) and other inputs, inflated with the parent but not attached to
 * it, and wrapped in the matching holder. For product items, a MonocleItemStyle built from the
 * context and display mode decides which ViewStubs are inflated and how each starts out visible.
 * An optional item decorator can add custom views to the item. Some holders take the parent
 * directly and build their own view, and the merchant builders also read a flag from
 * MNCConfigManager.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.AttributeDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.CampaignDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.EventBannerViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.EventDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCKeywordDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCPromotionDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd2xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd3xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd4xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolderV2
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolderV2
import com.yahoo.mobile.client.android.monocle.adapter.holder.ProductCompareDdViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.theme.MonocleItemStyle
import com.yahoo.mobile.client.android.monocle.theme.MonoclePlayButtonStyle
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.view.MNCRecyclerViewIndicator

/**
 * Class ViewHolderFactory is helper class to create view holder instances.
 */
class ViewHolderFactory(private val context: Context) {
    /**
     * Created once from the constructor context and shared by every create method. Inflating with
     * the parent and attachToRoot false gives the view layout params that fit the parent, while
     * RecyclerView attaches the view itself later.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Returns a list or grid holder whose optional sub-views are inflated here, once, when the
     * holder is created. Each branch returns from inside let, so the when is only used to choose a
     * branch.
     */
    fun createProductViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode,
        itemDecorator: IMNCSearchItemDecorator? = null
    ): MNCItemViewHolder {
        // Built on every call from the context and display mode. Its show flags are the only input
        // that inflateViewStubs uses to decide which parts to build.
        val itemStyle = MonocleItemStyle(context, displayMode)

        when (displayMode) {
            MNCDisplayMode.List -> {
                // A font scale above 1.0 picks the taller cell layout. For example, 1.15 picks the
                // highcell layout, while exactly 1.0 picks the common one.
                val itemLayoutId = if (context.resources.configuration.fontScale > 1.0f) {
                    R.layout.ymnc_item_srp_list_common_highcell
                } else {
                    R.layout.ymnc_item_srp_list_common
                }

                layoutInflater.inflate(itemLayoutId, parent, false).let { itemView ->
                    inflateViewStubs(itemView, itemStyle, itemDecorator)
                    return MNCListItemViewHolder(itemView)
                }
            }

            // Grid mode uses a single layout whatever the font scale is.
            MNCDisplayMode.Grid -> layoutInflater.inflate(R.layout.ymnc_item_srp_grid_common, parent, false).let { itemView ->
                inflateViewStubs(itemView, itemStyle, itemDecorator)
                return MNCGridItemViewHolder(itemView)
            }
        }
    }

    /**
     * Finds the stub by id, inflates it and sets the inflated view's visibility, which is VISIBLE
     * by default. Each stub id must exist in itemView's layout and be inflated at most once,
     * because a ViewStub removes itself from the hierarchy when it is inflated. A second lookup of
     * the same stub id would then find no stub to inflate.
     */
    private fun inflateViewStub(
        itemView: View,
        @IdRes viewStubId: Int,
        visibility: Int = View.VISIBLE
    ): View {
        val inflatedView = itemView.findViewById<ViewStub>(viewStubId).inflate()
        inflatedView.visibility = visibility
        return inflatedView
    }

    /**
     * Each block is gated by its own style flag, with one exception: the like button and like
     * count also depend on whether the decorator supplies a bottom-right view. For that reason the
     * decorator lookup must run before those two blocks.
     */
    private fun inflateViewStubs(
        itemView: View,
        itemStyle: MonocleItemStyle,
        itemDecorator: IMNCSearchItemDecorator? = null
    ) {
        // The play button is inflated GONE and then styled through MonoclePlayButtonStyle, using
        // the inflated view's own context.
        if (itemStyle.showPlayButton) {
            val view = inflateViewStub(
                itemView,
                R.id.ymnc_srp_item_playbutton_stub,
                View.GONE
            )

            MonoclePlayButtonStyle(view.context).applyTo(view)
        }
        // One stub serves both the priority tag and the event tag, so it is inflated if either
        // flag is set.
        if (itemStyle.showPriorityTag || itemStyle.showEventTag) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_priority_stub, View.GONE)
        }
        if (itemStyle.showLocationTag) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_location_stub, View.GONE)
        }
        if (itemStyle.showPromoTag) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_promo_stub, View.GONE)
        }
        // The subtitle is a regular view, not a stub, so both product layouts must contain it.
        // INVISIBLE keeps its space in the layout when subtitles are shown, and GONE removes the
        // space when they are not.
        itemView.findViewById<View>(
            R.id.ymnc_srp_item_subtitle
        ).visibility = if (itemStyle.showSubTitle) View.INVISIBLE else View.GONE
        if (itemStyle.showStoreBadge) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_store_badge_stub, View.GONE)
        }
        // The store rating, rating stars and rating count use the default VISIBLE, unlike most
        // other stubs, which start out GONE.
        if (itemStyle.showStoreRating) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_store_rating_stub)
        }
        if (itemStyle.showRatingStar) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_rating_stars_stub)
        }
        if (itemStyle.showRatingCount) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_rating_count_stub)
        }
        if (itemStyle.showSimilarButton) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_similar_stub, View.GONE)
        }
        // The add-to-cart button and its hint are inflated as a pair under one flag.
        if (itemStyle.showAddToCartButton) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_add_to_cart_stub, View.GONE)
            inflateViewStub(itemView, R.id.ymnc_srp_item_add_to_cart_hint_stub, View.GONE)
        }
        // Fetched once here because its null-ness is checked again further down to suppress the
        // like views.
        val viewFactory = itemDecorator?.getBottomRightViewFactory()
        if (viewFactory != null) {
            // The custom view is built against the item's ConstraintLayout container and given a
            // fixed id before it is added, so it can be found by that id within the item.
            val itemContainer = itemView.findViewById<ConstraintLayout>(R.id.ymnc_srp_item_container)
            viewFactory.createView(itemContainer).also {
                it.id = R.id.ymnc_srp_tag_bottom_right_button
                itemContainer.addView(it)
            }
        }
        // With showLikeButton true and a decorator view present, the like stub is never inflated
        // at all. The like view is therefore absent from the tree, not merely hidden.
        if (itemStyle.showLikeButton && viewFactory == null) {
            // Do not show like button if custom button exists.
            inflateViewStub(itemView, R.id.ymnc_srp_item_like_stub)
        }
        if (itemStyle.showLikeCount && viewFactory == null) {
            // Do not show like count if custom button exists.
            inflateViewStub(itemView, R.id.ymnc_srp_item_like_count_stub, View.GONE)
        }
        // Bid count starts visible, while the more button below starts GONE.
        if (itemStyle.showBidCount) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_bid_count_stub)
        }
        if (itemStyle.showSoldOutAction) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_more_button_stub, View.GONE)
        }
        if (itemStyle.showSourceButton) {
            inflateViewStub(
                itemView,
                R.id.ymnc_srp_item_source_button_stub,
                View.GONE
            )
        }
        if (itemStyle.showProductSource) {
            inflateViewStub(
                itemView,
                R.id.ymnc_srp_item_product_source_stub,
                View.GONE
            )
        }
        if (itemStyle.showCrossPropertySource) {
            inflateViewStub(
                itemView,
                R.id.ymnc_srp_item_cross_property_source_stub,
                View.GONE
            )
        }
        // Time left, bid text and the bid info background are inflated together under the single
        // showTimeLeft flag.
        if (itemStyle.showTimeLeft) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_time_left_stub, View.GONE)
            inflateViewStub(itemView, R.id.ymnc_srp_item_bid_txt_stub, View.GONE)
            inflateViewStub(itemView, R.id.ymnc_srp_item_bid_info_bg_stub, View.GONE)
        }
        if (itemStyle.showSoldQuantity) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_info_txt_stub, View.GONE)
        }
        // The image pager and its indicator are already in the layout rather than in stubs, so
        // this block only configures them.
        if (itemStyle.showMultiImages) {
            val indicator =
                itemView.findViewById<MNCRecyclerViewIndicator>(R.id.ymnc_srp_item_image_indicator)
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.ymnc_srp_item_images)

            (recyclerView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // The dimension ratio is applied only when the params are ConstraintLayout params;
                // otherwise this step is skipped. Reassigning layoutParams makes the new ratio
                // take effect.
                it.dimensionRatio = itemStyle.imageDimensionRatio
                recyclerView.layoutParams = it
            }

            // Makes each fling settle on a single image. PagerSnapHelper refuses a RecyclerView
            // that already has a fling listener, so this may run only once per freshly inflated
            // view.
            PagerSnapHelper().attachToRecyclerView(recyclerView)
            indicator.setupWithRecyclerView(recyclerView)
        }
        if (itemStyle.showTopTag) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_top_img_tag_stub, View.GONE)
        }
        if (itemStyle.showPromoImage) {
            inflateViewStub(itemView, R.id.ymnc_srp_item_top_img_promo_stub, View.GONE)
        }

        // The decorator may supply a view for the image's top-right corner, which is placed in its
        // own FrameLayout container.
        val topRightViewFactory = itemDecorator?.getImageTopRightViewFactory()
        if (topRightViewFactory != null) {
            val topRightButtonContainer =
                itemView.findViewById<FrameLayout>(R.id.ymnc_srp_item_custom_button_container)

            val topRightView = topRightViewFactory.createView(topRightButtonContainer)
            topRightButtonContainer.addView(topRightView)
            // After being added to a FrameLayout, the view carries FrameLayout params, which
            // extend MarginLayoutParams, so this cast holds. All four margins are cleared, and
            // reassigning the params applies the change.
            val topRightLP = topRightView.layoutParams as ViewGroup.MarginLayoutParams
            topRightLP.apply {
                leftMargin = 0
                rightMargin = 0
                topMargin = 0
                bottomMargin = 0
            }
            topRightView.layoutParams = topRightLP
        }
    }

    /**
     * No layout is inflated here; the holder receives the parent itself.
     */
    internal fun createAttributeDdViewHolder(parent: ViewGroup): AttributeDdViewHolder {
        return AttributeDdViewHolder(parent);
    }

    /**
     * The List and Grid modes use different campaign layouts but the same holder class.
     */
    internal fun createCampaignDdViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode
    ): CampaignDdViewHolder {
        when (displayMode) {
            MNCDisplayMode.List -> layoutInflater.inflate(
                R.layout.ymnc_dd_campaign_list,
                parent,
                false
            ).let { itemView ->
                return CampaignDdViewHolder(itemView)
            }

            MNCDisplayMode.Grid -> layoutInflater.inflate(
                R.layout.ymnc_dd_campaign_grid,
                parent,
                false
            ).let { itemView ->
                return CampaignDdViewHolder(itemView)
            }
        }
    }

    /**
     * Uses the same list/grid layout choice as the campaign card, this time with coupon layouts.
     */
    fun createCouponDdViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode
    ): MNCCouponDdViewHolder {
        when (displayMode) {
            MNCDisplayMode.List -> layoutInflater.inflate(
                R.layout.ymnc_dd_coupon_list,
                parent,
                false
            ).let { itemView ->
                return MNCCouponDdViewHolder(itemView)
            }

            MNCDisplayMode.Grid -> layoutInflater.inflate(
                R.layout.ymnc_dd_coupon_grid,
                parent,
                false
            ).let { itemView ->
                return MNCCouponDdViewHolder(itemView)
            }
        }
    }

    /**
     * The holder receives both the parent and the tracker; no layout is inflated here.
     */
    fun createEventBannerViewHolder(parent: ViewGroup, tracker: IMNCSrpTracker): EventBannerViewHolder {
        return EventBannerViewHolder(parent, tracker);
    }

    /**
     * Inflates the event layout for the given display mode and wraps it in one holder type.
     */
    fun createEventDdViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode
    ): EventDdViewHolder {
        when (displayMode) {
            MNCDisplayMode.List -> layoutInflater.inflate(
                R.layout.ymnc_dd_event_list,
                parent,
                false
            ).let { itemView ->
                return EventDdViewHolder(itemView);
            }

            MNCDisplayMode.Grid -> layoutInflater.inflate(
                R.layout.ymnc_dd_event_grid,
                parent,
                false
            ).let { itemView ->
                return EventDdViewHolder(itemView);
            }
        }
    }

    /**
     * A single keyword layout is used regardless of display mode.
     */
    fun createKeywordDdViewHolder(parent: ViewGroup): MNCKeywordDdViewHolder {
        val itemView = layoutInflater.inflate(R.layout.ymnc_dd_keyword, parent, false)
        return MNCKeywordDdViewHolder(itemView)
    }

    /**
     * The promotion stub is inflated, starting GONE, only when the config flag is true at the
     * moment of creation. A holder created while the flag is false has no promotion view.
     */
    internal fun createMerchantDdViewHolder(parent: ViewGroup): MerchantDdViewHolder {
        layoutInflater.inflate(
            R.layout.ymnc_dd_merchant,
            parent,
            false
        ).let { itemView ->
            if (MNCConfigManager.isEnableMerchantPromotionView) {
                inflateViewStub(itemView, R.id.ymnc_merchant_dd_promotion_stub, View.GONE)
            }
            return MerchantDdViewHolder(itemView)
        }
    }

    /**
     * The V2 holder builds from the parent itself, so the promotion flag is not read here.
     */
    internal fun createMerchantDdViewHolderV2(parent: ViewGroup): MerchantDdViewHolderV2 {
        return MerchantDdViewHolderV2(parent)
    }

    /**
     * Follows the same flag rule as the merchant card, but uses the merchant item layout and its
     * own promotion stub id.
     */
    internal fun createMerchantViewHolder(parent: ViewGroup): MerchantItemViewHolder {
        layoutInflater.inflate(
            R.layout.ymnc_item_frp_merchant,
            parent,
            false
        ).let { itemView ->
            if (MNCConfigManager.isEnableMerchantPromotionView) {
                inflateViewStub(itemView, R.id.ymnc_frp_item_promotion_stub, View.GONE)
            }
            return MerchantItemViewHolder(itemView)
        }
    }

    /**
     * Like the V2 merchant card, this holder takes the parent directly.
     */
    fun createMerchantViewHolderV2(parent: ViewGroup): MerchantItemViewHolderV2 {
        return MerchantItemViewHolderV2(parent)
    }

    fun createProductCompareDdViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode
    ): ProductCompareDdViewHolder {
        // Unlike the sibling builders, the when here is the return value itself rather than
        // returning from inside each branch.
        return when (displayMode) {
            MNCDisplayMode.List -> layoutInflater.inflate(
                R.layout.ymnc_dd_product_compare_list,
                parent,
                false
            ).let { itemView ->
                ProductCompareDdViewHolder(itemView)
            }

            MNCDisplayMode.Grid -> layoutInflater.inflate(
                R.layout.ymnc_dd_product_compare_grid,
                parent,
                false
            ).let { itemView ->
                ProductCompareDdViewHolder(itemView)
            }
        }
    }

    /**
     * Chooses a list or grid promotion layout and wraps either one in the same holder.
     */
    fun createPromotionDdViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode
    ): MNCPromotionDdViewHolder {
        when (displayMode) {
            MNCDisplayMode.List -> layoutInflater.inflate(
                R.layout.ymnc_dd_promotion_list,
                parent,
                false
            ).let { itemView ->
                return MNCPromotionDdViewHolder(itemView)
            }

            MNCDisplayMode.Grid -> layoutInflater.inflate(
                R.layout.ymnc_dd_promotion_grid,
                parent,
                false
            ).let { itemView ->
                return MNCPromotionDdViewHolder(itemView)
            }
        }
    }

    /**
     * Two inputs select one of four layouts, all wrapped in the same holder. For example, Grid
     * with isSocialPack true gives the social pack grid layout, and List with false gives the
     * plain list layout.
     */
    fun createRelatedStoreDDViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode,
        isSocialPack: Boolean
    ): MNCRelatedStoreDdViewHolder {

        val cardLayoutFlag = when (displayMode) {
            MNCDisplayMode.List -> {
                if (isSocialPack) {
                    R.layout.ymnc_dd_related_store_social_pack_list
                } else {
                    R.layout.ymnc_dd_related_store_list
                }
            }
            MNCDisplayMode.Grid -> {
                if (isSocialPack) {
                    R.layout.ymnc_dd_related_store_social_pack_grid
                } else {
                    R.layout.ymnc_dd_related_store_grid
                }
            }
        }
        return layoutInflater.inflate(cardLayoutFlag, parent, false).let { itemView ->
            MNCRelatedStoreDdViewHolder(itemView)
        }
    }

    /**
     * The return type is the base ViewHolder because the result can be one of four holder classes.
     */
    fun createSmartCollectionDDViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode,
        tagCount: Int
    ): RecyclerView.ViewHolder {

        when (displayMode) {
            // A tagCount of 1, 2 or 3 maps to the matching layout and holder. Any other value,
            // including 0, a negative number or anything above 4, falls through to the 4x layout;
            // for example, tagCount 0 yields a 4x holder.
            MNCDisplayMode.List -> return if (tagCount == 1) {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x1_list, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd1xViewHolder(itemView)
                    }
            } else if (tagCount == 2) {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x2_list, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd2xViewHolder(itemView)
                    }
            } else if (tagCount == 3) {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x3_list, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd3xViewHolder(itemView)
                    }
            } else {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x4_list, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd4xViewHolder(itemView)
                    }
            }

            // Grid mode uses the same count mapping as List mode, with grid layouts.
            MNCDisplayMode.Grid -> return if (tagCount == 1) {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x1_grid, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd1xViewHolder(itemView)
                    }
            } else if (tagCount == 2) {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x2_grid, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd2xViewHolder(itemView)
                    }
            } else if (tagCount == 3) {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x3_grid, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd3xViewHolder(itemView)
                    }
            } else {
                layoutInflater.inflate(R.layout.ymnc_dd_smart_collection_x4_grid, parent, false)
                    .let { itemView ->
                        MNCSmartCollectionDd4xViewHolder(itemView)
                    }
            }
        }
    }
}
