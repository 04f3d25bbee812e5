/*
 * Builds the complete presentation spec for one product item by handing each visual part (image,
 * title, price, tags, buttons, rating and so on) to its own sub-factory and gathering the results
 * into a single MNCProductPresentSpec. The context is read at construction for themed colours and
 * is also captured by the price and tag-list factory initialisers. Every sub-factory is created
 * lazily on first use and then reused for each later product, sharing the same property and item
 * style. Parts gated by an item-style flag come out as null when the style turns them off, and
 * their sub-factory is then never built.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.content.Context
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.theme.MonocleItemStyle
import com.yahoo.mobile.client.android.monocle.theme.MonocleTagFamily
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * The context is not kept as a field, but the lazy initialisers for the price and tag-list
 * factories capture it, so it stays referenced until both have been built.
 */
internal class MNCProductPresentSpecFactory(context: Context, private val property: MNCAppProperty, private val itemStyle: MonocleItemStyle) {

    /**
     * Themed attributes are resolved once here. They feed the more-button text colour straight
     * away and the ad colours later, when the ads factory is first used.
     */
    private val styledAttrs = context.getStyledAttrs()

    /**
     * This colour is read eagerly at construction, while the two ad colours are read only when
     * adsSpecFactory is first touched.
     */
    private val moreButtonTextColor = styledAttrs.getColor(R.attr.ymncMoreButtonText)

    /**
     * Each sub-factory below uses Kotlin's default synchronized lazy, so it is built once, on the
     * first create() call that reaches it. Factories behind a style flag that is off are never
     * instantiated.
     */
    private val imageSpecFactory by lazy {
        ProductImagePresentSpecFactory(
            property,
            itemStyle.imageScaleType
        )
    }

    private val titleSpecFactory by lazy {
        ProductTitlePresentSpecFactory()
    }

    private val restrictedMaskFactory by lazy {
        ProductRestrictedMaskPresentSpecFactory()
    }

    private val maskSpecFactory by lazy {
        ProductMaskPresentSpecFactory(
            property
        )
    }

    /**
     * Price and tag list each build their own TagSpecFactory and MonocleTagFamily from the
     * context, so the two do not share a tag family instance.
     */
    private val priceSpecFactory by lazy {
        ProductPricePresentSpecFactory(
            property,
            TagSpecFactory(
                MonocleTagFamily(
                    context
                )
            )
        )
    }

    private val adsSpecFactory by lazy {
        // The level-2 background colour and the ad background colour are passed in that order;
        // swapping them would change which colour the ads factory applies where.
        ProductAdsPresentSpecFactory(
            property,
            styledAttrs.getColor(R.attr.ymncBackgroundLevel2),
            styledAttrs.getColor(R.attr.ymncAdBackground)
        )
    }

    private val tagListSpecFactory by lazy {
        ProductTagListPresentSpecFactory(
            property,
            TagSpecFactory(
                MonocleTagFamily(
                    context
                )
            )
        )
    }

    private val crossPropertySourceSpecFactory by lazy {
        ProductCrossPropertySourcePresentSpecFactory(
            property
        )
    }

    private val bottomActionSpecFactory by lazy {
        ProductBottomActionPresentSpecFactory(
            property,
            itemStyle
        )
    }

    private val bottomInfoSpecFactory by lazy {
        ProductBottomInfoPresentSpecFactory(
            property
        )
    }

    private val subTitleSpecFactory by lazy {
        ProductSubTitlePresentSpecFactory(
            property,
            itemStyle.displayMode
        )
    }

    private val moreButtonSpecFactory by lazy {
        ProductMoreButtonPresentSpecFactory(
            property,
            moreButtonTextColor
        )
    }

    private val likeButtonSpecFactory by lazy {
        ProductLikeButtonPresentSpecFactory(
            property
        )
    }

    private val likeCountSpecFactory by lazy {
        ProductLikeCountPresentSpecFactory(
            property
        )
    }

    private val topTagSpecFactory by lazy {
        ProductTopTagPresentSpecFactory(
            property
        )
    }

    private val topPromoImageSpecFactory by lazy {
        ProductTopPromoImagePresentSpecFactory(
            property,
            itemStyle.imageScaleType
        )
    }

    private val eventTagSpecFactory by lazy {
        ProductEventTagPresentSpecFactory(
            property
        )
    }

    private val playButtonSpecFactory by lazy {
        ProductPlayButtonPresentSpecFactory(
            property
        )
    }

    private val sourceButtonSpecFactory by lazy {
        ProductSourceButtonPresentSpecFactory(
            property
        )
    }

    private val locationSpecFactory by lazy {
        ProductLocationPresentSpecFactory(
            property
        )
    }

    private val ratingSpecFactory by lazy {
        ProductRatingPresentSpecFactory(
            property
        )
    }

    private val bidCountSpecFactory by lazy {
        ProductBidCountPresentSpecFactory(
            property
        )
    }

    private val timeLeftSpecFactory by lazy {
        ProductTimeLeftPresentSpecFactory(
            property
        )
    }

    /**
     * Runs every unconditional part factory for the product, plus only the optional ones whose
     * itemStyle flag is set. The conditionData and itemDecorator are forwarded only to the
     * factories that take them.
     */
    fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        itemDecorator: IMNCSearchItemDecorator?
    ): MNCProductPresentSpec {
        // The first ten arguments are positional, so their order must match the
        // MNCProductPresentSpec constructor. The optional parts after them are passed by name.
        return MNCProductPresentSpec(
            imageSpecFactory.create(conditionData, product, itemDecorator),
            titleSpecFactory.create(product),
            restrictedMaskFactory.create(product, conditionData.uiSpec.isRestrictedMaskEnabled()),
            maskSpecFactory.create(product),
            priceSpecFactory.create(product),
            if (itemStyle.showCrossPropertySource) {
                // The cross-property source is the one positional part that depends on the item
                // style; it is null when showCrossPropertySource is off.
                crossPropertySourceSpecFactory.create(product)
            } else {
                null
            },
            bottomActionSpecFactory.create(conditionData, product, itemDecorator),
            bottomInfoSpecFactory.create(conditionData, product),
            adsSpecFactory.create(product),
            tagListSpecFactory.create(product, itemDecorator),
            moreButtonSpec = if (itemStyle.showSoldOutAction) {
                // The more button is controlled by showSoldOutAction, not by a flag named after
                // the button itself.
                moreButtonSpecFactory.create(product)
            } else {
                null
            },
            subTitleSpec = if (itemStyle.showSubTitle) {
                subTitleSpecFactory.create(conditionData, product)
            } else {
                null
            },
            // Like button and count are hidden when the decorator supplies its own bottom-right view
            likeButtonSpec = if (itemStyle.showLikeButton && itemDecorator?.getBottomRightViewFactory() == null) {
                // With no decorator at all, the safe call yields null, so the condition passes.
                // For example, showLikeButton true with a null itemDecorator still creates the
                // like-button spec.
                likeButtonSpecFactory.create(conditionData, product)
            } else {
                null
            },
            likeCountSpec = if (itemStyle.showLikeCount && itemDecorator?.getBottomRightViewFactory() == null) {
                // This uses the same decorator check as the like button, so a decorator's
                // bottom-right view hides the button and the count together.
                likeCountSpecFactory.create(conditionData, product)
            } else {
                null
            },
            topTagSpec = if (itemStyle.showTopTag) {
                topTagSpecFactory.create(conditionData, product)
            } else {
                null
            },
            topPromoImageSpec = if (itemStyle.showPromoImage) {
                topPromoImageSpecFactory.create(product)
            } else {
                null
            },
            eventTagSpec = if (itemStyle.showEventTag) {
                eventTagSpecFactory.create(product)
            } else {
                null
            },
            playButtonSpec = if (itemStyle.showPlayButton) {
                playButtonSpecFactory.create(product)
            } else {
                null
            },
            sourceButtonSpec = if (itemStyle.showSourceButton) {
                sourceButtonSpecFactory.create(conditionData, product)
            } else {
                null
            },
            locationSpec = if (itemStyle.showLocationTag) {
                locationSpecFactory.create(conditionData, product)
            } else {
                null
            },
            ratingSpec = if (itemStyle.showRatingStar || itemStyle.showRatingCount) {
                // A single rating spec serves both the star and the count display, so it is built
                // when either flag is set. If only showRatingCount is true, the spec is still
                // created.
                ratingSpecFactory.create(product)
            } else {
                null
            },
            bidCountSpec = if (itemStyle.showBidCount) {
                bidCountSpecFactory.create(product)
            } else {
                null
            },
            timeLeftSpec = if (itemStyle.showTimeLeft) {
                // Like the other gated parts, the time-left spec is null unless showTimeLeft is
                // set, and its factory is built only on the first call where the flag is on.
                timeLeftSpecFactory.create(conditionData, product)
            } else {
                null
            }
        )
    }
}
