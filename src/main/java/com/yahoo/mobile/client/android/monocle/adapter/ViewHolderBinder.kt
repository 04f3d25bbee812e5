/*
 * Binds search-result models to view holders for products, merchants and a range of Dd cards. It
 * does this by turning each model into a presentation spec and handing that spec to a presenter.
 * Theme values are read once from the Context through styledAttrs and passed into the spec
 * factories, so each factory keeps fixed colors or badge icons for as long as the binder lives.
 * Most bind methods take two steps: a factory's create builds a spec from the model, display mode
 * or UI spec, then a new presenter wraps the spec and writes it into the holder. A few card kinds
 * skip specs and forward their data straight to the holder's own bindTo.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.content.Context

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.AttributeDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.BackfillViewHolder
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
import com.yahoo.mobile.client.android.monocle.adapter.presenter.CampaignDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.CampaignDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.CouponDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.CouponDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.EventDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.EventDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.MNCMerchantPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.MNCProductPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.MerchantDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.MerchantDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.MerchantPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductCompareDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductCompareDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.PromotionDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.PromotionDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.RelatedStoreDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.RelatedStoreDdPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.SmartCollectionDdPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.SmartCollectionDdPresenter
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.theme.MonocleItemStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec
import com.yahoo.mobile.client.android.monocle.view.listener.SrpLazyRequestListener

/**
 * context is a plain constructor parameter, not a property, so the binder keeps no reference to
 * it. It keeps only the values and factories built from it during initialization.
 */
class ViewHolderBinder(
    context: Context,
    private val property: MNCAppProperty
) {
    /**
     * Must stay declared above every eagerly initialized factory. Kotlin runs property
     * initializers in declaration order, so a factory placed before this line would read
     * styledAttrs before it is set. It is also kept as a field so the lazy factories can resolve
     * the badge icon later.
     */
    private val styledAttrs: StyledAttrs = getStyledAttrs(context)

    /**
     * There are separate product factories for list and grid so that each carries a
     * MonocleItemStyle built for its own display mode. bindProduct picks between them by holder
     * type.
     */
    private val productListSpecBuilder = MNCProductPresentSpecFactory(context, property, MonocleItemStyle(context, MNCDisplayMode.List))
    private val productGridSpecBuilder = MNCProductPresentSpecFactory(context, property, MonocleItemStyle(context, MNCDisplayMode.Grid))

    /**
     * Built on first use by either bindMerchant overload rather than at construction. The store
     * badge icon is looked up in the theme at that point. Kotlin's default lazy is synchronized,
     * so concurrent first calls still create one instance.
     */
    private val merchantSpecBuilder: MNCMerchantPresentSpecFactory by lazy {
        MNCMerchantPresentSpecFactory(
            property,
            styledAttrs.getResourceId(R.attr.ymncStoreBadgeIcon)
        )
    }

    /**
     * Also lazy and also given the store badge icon. Both bindMerchantDd overloads share this one
     * instance.
     */
    private val merchantDdSpecBuilder: MerchantDdPresentSpecFactory by lazy {
        MerchantDdPresentSpecFactory(
            property,
            styledAttrs.getResourceId(R.attr.ymncStoreBadgeIcon)
        )
    }
    /**
     * Eager. It receives eight theme colors: background, text, tag background and tag text, once
     * for grid and once for list. This gives create a complete color set for either display mode
     * passed to bindPromotionDd.
     */
    private val promotionDdSpecBuilder = PromotionDdPresentSpecFactory(
        property = property,
        gridBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridBg),
        gridTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridText),
        gridTagBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridTagBg),
        gridTagTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridTagText),
        listBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdListBg),
        listTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdListText),
        listTagBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdListTagBg),
        listTagTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdListTagText)
    )
    /**
     * Reads the same ymncPromotionDd attributes as promotionDdSpecBuilder, so event cards take the
     * promotion card colors. Changing those theme attributes affects both card kinds.
     */
    private val eventDdSpecBuilder = EventDdPresentSpecFactory(
        property = property,
        gridBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridBg),
        gridTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridText),
        gridTagBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridTagBg),
        gridTagTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridTagText),
        listBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdListBg),
        listTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdListText),
        listTagBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdListTagBg),
        listTagTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdListTagText)
    )

    /**
     * Takes only background and text colors, again from the promotion attributes. Unlike the
     * promotion and event factories, it gets no property and no tag colors.
     */
    private val campaignDdSpecBuilder = CampaignDdPresentSpecFactory(
        gridBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridBg),
        gridTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdGridText),
        listBgColor = styledAttrs.getColor(R.attr.ymncPromotionDdListBg),
        listTextColor = styledAttrs.getColor(R.attr.ymncPromotionDdListText)
    )

    /**
     * Eager, unlike the two merchant factories, so the badge icon is resolved at construction even
     * if no related-store card is ever bound.
     */
    private val relatedStoreDdSpecBuilder: RelatedStoreDdPresentSpecFactory =
        RelatedStoreDdPresentSpecFactory(property, styledAttrs.getResourceId(R.attr.ymncStoreBadgeIcon))
    /**
     * Needs no theme values. One instance serves all four bindSmartCollectionDd overloads.
     */
    private val smartCollectionDdSpecBuilder = SmartCollectionDdPresentSpecFactory()

    /**
     * Lazy factories with no arguments, created on the first coupon bind or product-compare bind
     * respectively.
     */
    private val couponDdSpecBuilder: CouponDdPresentSpecFactory by lazy {
        CouponDdPresentSpecFactory()
    }

    private val productCompareDdSpecBuilder: ProductCompareDdPresentSpecFactory by lazy {
        ProductCompareDdPresentSpecFactory()
    }

    /**
     * Passes the product's attributeSuggestion and predictedCategoryIds straight to the holder
     * with the display mode. No spec or presenter is involved.
     */
    internal fun bindAttributeDd(holder: AttributeDdViewHolder, product: MNCProduct, displayMode: MNCDisplayMode) {
        holder.bindTo(product.attributeSuggestion, displayMode, product.predictedCategoryIds)
    }

    /**
     * Pass-through. Both the original and the current condition data go to the holder, along with
     * the main result and the two optional backfill results, either of which may be null.
     */
    internal fun bindBackfillReason(
        holder: BackfillViewHolder,
        originalConditionData: MNCSearchConditionData,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult,
        cpBackfillProductData: Map<String, MNCSearchResult>?,
        merchantBackfillResult: MNCSearchResult?
    ) {
        holder.bindTo(originalConditionData, conditionData, searchResult, cpBackfillProductData, merchantBackfillResult)
    }

    /**
     * The spec is built from the campaign, display mode and UI spec. A new CampaignDdPresenter is
     * then created for this single bind and dropped afterwards.
     */
    internal fun bindCampaignDd(holder: CampaignDdViewHolder, campaign: MNCCampaign, displayMode: MNCDisplayMode, uiSpec: MNCSearchUiSpec) {
        val spec = campaignDdSpecBuilder.create(campaign, displayMode, uiSpec)
        CampaignDdPresenter(spec).bindTo(holder)
    }

    /**
     * Takes no display mode; the coupon spec comes only from the product and the UI spec.
     */
    fun bindCouponDd(holder: MNCCouponDdViewHolder, product: MNCProduct, uiSpec: MNCSearchUiSpec) {
        val spec = couponDdSpecBuilder.create(product, uiSpec)
        CouponDdPresenter(spec).bindTo(holder)
    }

    /**
     * No spec step: the holder receives the condition data and product as they are.
     */
    fun bindEventBanner(holder: EventBannerViewHolder, conditionData: MNCSearchConditionData, product: MNCProduct) {
        holder.bindTo(conditionData, product)
    }

    /**
     * Follows the same create-then-present pattern as bindPromotionDd, using the event factory
     * that carries the promotion colors.
     */
    fun bindEventDd(holder: EventDdViewHolder, event: MNCEvent, displayMode: MNCDisplayMode, uiSpec: MNCSearchUiSpec) {
        val spec = eventDdSpecBuilder.create(event, displayMode, uiSpec)
        EventDdPresenter(spec).bindTo(holder)
    }

    /**
     * Mirrors bindAttributeDd but forwards keywordSuggestion instead of attributeSuggestion,
     * together with the same predictedCategoryIds.
     */
    fun bindKeywordDd(holder: MNCKeywordDdViewHolder, product: MNCProduct, displayMode: MNCDisplayMode) {
        holder.bindTo(product.keywordSuggestion, displayMode, product.predictedCategoryIds)
    }

    /**
     * Overload for the original merchant holder. The first call of either bindMerchant overload
     * triggers creation of merchantSpecBuilder.
     */
    internal fun bindMerchant(holder: MerchantItemViewHolder, merchant: MNCSeller) {
        val spec = merchantSpecBuilder.create(merchant)
        MerchantPresenter(spec).bindTo(holder)
    }

    /**
     * searchResult, merchantBackfillResult and listener may each be null and are forwarded to the
     * factory unchanged. randomSeed is also passed through as given.
     */
    internal fun bindMerchantDd(
        holder: MerchantDdViewHolder,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult?,
        merchantBackfillResult: MNCSearchResult?,
        randomSeed: Long,
        listener: SrpLazyRequestListener?
    ) {
        val spec = merchantDdSpecBuilder.create(conditionData, searchResult, merchantBackfillResult, randomSeed, listener)
        MerchantDdPresenter(spec).bindTo(holder)
    }

    /**
     * Chooses the factory by the holder's runtime class: MNCGridItemViewHolder gets the grid style
     * and MNCListItemViewHolder the list style. Any other MNCItemViewHolder subclass throws
     * IllegalStateException naming its simple class name, so a new item holder type needs its own
     * branch here. itemDecorator defaults to null and is handed to create as given.
     */
    fun bindProduct(holder: MNCItemViewHolder, product: MNCProduct, conditionData: MNCSearchConditionData, itemDecorator: IMNCSearchItemDecorator? = null) {
        val spec = when (holder) {
            is MNCGridItemViewHolder -> productGridSpecBuilder.create(conditionData, product, itemDecorator)
            is MNCListItemViewHolder -> productListSpecBuilder.create(conditionData, product, itemDecorator)
            else -> throw IllegalStateException("Unsupported view holder ${holder.javaClass.simpleName}")
        }
        ProductPresenter(spec).bindTo(holder)
    }

    /**
     * The first call builds the lazy productCompareDdSpecBuilder. The spec depends on the product
     * alone.
     */
    fun bindProductCompareDd(holder: ProductCompareDdViewHolder, product: MNCProduct) {
        val spec = productCompareDdSpecBuilder.create(product)
        ProductCompareDdPresenter(spec).bindTo(holder)
    }

    /**
     * The display mode and UI spec reach the factory, which already holds both the grid and list
     * color sets from construction.
     */
    fun bindPromotionDd(
        holder: MNCPromotionDdViewHolder,
        promotion: MNCPromotion,
        displayMode: MNCDisplayMode,
        uiSpec: MNCSearchUiSpec
    ) {
        val spec = promotionDdSpecBuilder.create(promotion, displayMode, uiSpec)
        PromotionDdPresenter(spec).bindTo(holder)
    }

    /**
     * The spec comes from the product and the UI spec; the badge icon was already fixed when the
     * factory was built.
     */
    fun bindRelatedStoreDd(holder: MNCRelatedStoreDdViewHolder, product: MNCProduct, uiSpec: MNCSearchUiSpec) {
        val spec = relatedStoreDdSpecBuilder.create(product, uiSpec)
        RelatedStoreDdPresenter(spec).bindTo(holder)
    }

    /**
     * There are four overloads, for 1x through 4x holders, and Kotlin picks one by the holder's
     * static type at the call site. Each builds its spec from the product alone and binds it
     * through SmartCollectionDdPresenter.
     */
    fun bindSmartCollectionDd(holder: MNCSmartCollectionDd1xViewHolder, product: MNCProduct) {
        val spec = smartCollectionDdSpecBuilder.create(product)
        SmartCollectionDdPresenter(spec).bindTo(holder)
    }

    /**
     * Overload for the V2 holder. It uses the same factory and presenter as the first
     * bindMerchant, so specs for both holder versions are built the same way.
     */
    fun bindMerchant(holder: MerchantItemViewHolderV2, merchant: MNCSeller) {
        val spec = merchantSpecBuilder.create(merchant)
        MerchantPresenter(spec).bindTo(holder)
    }

    /**
     * V2 overload with no listener parameter. It always passes null as the listener to the shared
     * merchantDdSpecBuilder.
     */
    internal fun bindMerchantDd(
        holder: MerchantDdViewHolderV2,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult?,
        merchantBackfillResult: MNCSearchResult?,
        randomSeed: Long
    ) {
        val spec = merchantDdSpecBuilder.create(conditionData, searchResult, merchantBackfillResult, randomSeed, null)
        MerchantDdPresenter(spec).bindTo(holder)
    }

    /**
     * Same body as the 1x overload; only the holder type differs.
     */
    fun bindSmartCollectionDd(holder: MNCSmartCollectionDd2xViewHolder, product: MNCProduct) {
        val spec = smartCollectionDdSpecBuilder.create(product)
        SmartCollectionDdPresenter(spec).bindTo(holder)
    }

    /**
     * Same body as the 1x overload, for the 3x holder.
     */
    fun bindSmartCollectionDd(holder: MNCSmartCollectionDd3xViewHolder, product: MNCProduct) {
        val spec = smartCollectionDdSpecBuilder.create(product)
        SmartCollectionDdPresenter(spec).bindTo(holder)
    }

    /**
     * Same body as the 1x overload, for the 4x holder. It is the last of the four that share
     * smartCollectionDdSpecBuilder.
     */
    fun bindSmartCollectionDd(holder: MNCSmartCollectionDd4xViewHolder, product: MNCProduct) {
        val spec = smartCollectionDdSpecBuilder.create(product)
        SmartCollectionDdPresenter(spec).bindTo(holder)
    }
}
