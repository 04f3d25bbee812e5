/*
 * Models each row of a store booth promotion list as a subclass of one sealed hierarchy, where
 * every row carries its own data and reports a Type through viewType so the code rendering the
 * list can pick a layout per row. Several rows choose their Type from their data, such as product
 * URL counts, a display mode or a promotion count, and they do so each time viewType is read. The
 * theme-styled rows derive their background and accent colors from a brand color. Type.of turns a
 * stored ordinal back into its enum constant.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.TrendingTopicCardView
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule.FourSmallImageModuleLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

sealed class StoBoothPromotionItem {

    class VideoModuleItem(
        val title: String,
        val youtubeVideoId: String?,
        val products: List<MNCProduct>?
    ) : StoBoothPromotionItem() {
        override val viewType: Type get() = Type.VideoModule
    }

    class StoreTemplateModuleItem(
        val module: StoreTemplate.Module,
        itemType: StoBoothPromotionItem.Type,
    ) : StoBoothPromotionItem() {
        /**
         * The caller picks the Type, so this one class can back any layout, for example
         * StoreTemplateTypeA through StoreTemplateTypeH.
         */
        override val viewType: Type = itemType
    }

    class StoreTemplateModuleItemV2(
        val module: StoStoreSellerPage.StoreTemplate.Module.TopHomeModule,
        val groupPosition: GroupPosition,
        itemType: Type
    ) : StoBoothPromotionItem() {
        override val viewType: Type = itemType
    }

    object StoreTemplateHeader: StoBoothPromotionItem() {
        override val viewType: Type get() = Type.StoreTemplateHeader
    }

    /**
     * A null size is allowed and is the default.
     */
    class Separator(val size: Int? = null): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.Separator
    }

    class Carousel(
        val banners: List<BoothBanner.BannerConfig>
    ) : StoBoothPromotionItem() {
        override val viewType: Type get() = Type.Carousel
    }

    class TrendingTopicsItem(
        val topics: List<TrendingTopicCardView.Data>
    ) : StoBoothPromotionItem() {
        override val viewType: Type get() = Type.TrendingTopics
    }

    class Announcement(booth: StoStoreSellerPage.Booth?) : StoBoothPromotionItem() {
        /**
         * The localized default, formatted with the display store name, is used when the booth is
         * null or its announcement is null or empty. Otherwise the booth's own text is kept.
         */
        val announcement: String = if (booth?.announcement.isNullOrEmpty()) {
            string(R.string.sto_booth_default_announcement, booth?.displayStoreName.toString())
        } else {
            booth?.announcement ?: string(R.string.sto_booth_default_announcement, booth?.displayStoreName.toString())
        }

        override val viewType: Type get() = Type.Announcement
    }

    class ProductLeaderboardHeader(val title: String): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.ProductLeaderboardHeader
    }

    class ProductLeaderboardItem(val product: MNCProduct, val displayMode: MNCDisplayMode, val position: Int): StoBoothPromotionItem() {
        override val viewType: Type
            get() = when (displayMode) {
                MNCDisplayMode.Grid -> Type.ProductLeaderboardGridItem
                MNCDisplayMode.List -> Type.ProductLeaderboardListItem
            }
    }

    class HighlightItems(val products: List<MNCProduct>): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.HighlightItems
    }

    class PromotionCountItem(val promotionCount: Int): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.PromotionCount
    }

    class PointActivityPromotionItem(val pointActivity: ECPointActivity, val topProductUrls: List<String>?): StoBoothPromotionItem() {
        override val viewType: Type
            get() = if (topProductUrls.isNullOrEmpty()) {
                Type.CouponNoProduct
            } else if (topProductUrls.size == 4) {
                Type.PointActivityWith4Products
            } else {
                Type.PointActivityWith1Product
            }
    }

    class FourSmallImageModuleItem(val data: FourSmallImageModuleLayout.Data): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.FourSmallImageModule
    }

    class CouponPromotionItem(val coupon: Coupon, val productUrls: List<String>?): StoBoothPromotionItem() {
        override val viewType: Type
            get() = if (productUrls.isNullOrEmpty()) {
                Type.CouponNoProduct
            } else if (productUrls.size == 4) {
                Type.CouponWith4Products
            } else {
                Type.CouponWith1Product
            }
    }

    class CampaignItem(val campaign: StorePromotionCodes.Campaign, val productUrls: List<String>?): StoBoothPromotionItem() {
        override val viewType: Type
            get() = if (productUrls.isNullOrEmpty()) {
                Type.CouponNoProduct
            } else if (productUrls.size > 4) {
                Type.CampaignWith4Products
            } else {
                Type.CampaignWith1Product
            }
    }

    class GeneralPromotionHavingProductsItem(val promotion: PromotionDetail, val productCount: Int): StoBoothPromotionItem() {
        override val viewType: Type
            get() = when (productCount) {
                1 -> Type.GeneralPromotionHavingProduct1
                2 -> Type.GeneralPromotionHavingProduct2
                3 -> Type.GeneralPromotionHavingProduct3
                else -> error("Unsupported productCount: $productCount")
            }
    }

    class FeaturedPromotionsItem(val data: FeaturedPromotionListLayout.Data): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.FeaturedPromotions
    }

    class CrossPromotionItem(val promotions: Promotions?): StoBoothPromotionItem() {
        /**
         * This is 0 when promotions or its list is null. Because the test below is at most 1, a
         * count of 0 also maps to CrossPromotionSingle.
         */
        val promotionCount = promotions?.promotion?.size ?: 0

        override val viewType: Type
            get() = if (promotionCount <= 1) Type.CrossPromotionSingle else Type.CrossPromotionMultiple
    }

    class CustomHtml(html: String): StoBoothPromotionItem() {
        private val template = """<!DOCTYPE html>
<meta name='format-detection' content='telephone=no' />
<meta name='referrer' content='origin' />
<body style='margin:0px; padding:0px'>
<meta name='viewport' content='width=device-width', maximum-scale=2/>
<script async src="https://static.example/zq/auc/hg/cocoon-loader.js"></script>
<yec-cocoon>{customHTML}</yec-cocoon>"""

        val html = template
            .replace("{customHTML}", html)

        override val viewType: Type get() = Type.CustomHtml
    }

    class NextTabButtonItem(val config: NextTabButtonViewHolder.Config): StoBoothPromotionItem() {
        override val viewType: Type get() = Type.NextTabButtonItem
    }

    /**
     * Subclasses pass a brand color and supply the title and icon resources. The base class turns
     * that color into the background and theme colors.
     */
    abstract class ThemeStyledHeader(private val styleColor: Int): StoBoothPromotionItem() {
        class Recommendation(brandPrimaryColor: Int): ThemeStyledHeader(brandPrimaryColor) {
            @StringRes
            override val titleResId: Int = R.string.sto_booth_recommend_items_header_title
            @DrawableRes
            override val iconResId: Int = R.drawable.ecsuper_ic_booth_themed_separator_lighting
        }
        class TimeLimitedSales(brandPrimaryColor: Int): ThemeStyledHeader(brandPrimaryColor) {
            @StringRes
            override val titleResId: Int = R.string.sto_booth_time_limited_sales_items_header_title
            @DrawableRes
            override val iconResId: Int = R.drawable.ecsuper_ic_booth_themed_separator_star
        }

        @get:StringRes
        abstract val titleResId: Int
        @get:DrawableRes
        abstract val iconResId: Int

        /**
         * This is computed once at construction from a 15% blend over white. For opaque red
         * 0xFFFF0000, green and blue become (int)(255 × 0.85) = 216, so the result is 0xFFFFD8D8.
         */
        val backgroundColor = toBackgroundColor(styleColor, 0.15f)

        @get:ColorInt
        val themeColor: Int
            get() = if (styleColor.isLightColor()) {
                // This is a getter, so the resource color is resolved again on every read.
                color(R.color.sto_bat_cave)
            } else {
                styleColor
            }

        override val viewType: Type get() = Type.ThemeStyledHeader
    }

    /**
     * Both subclasses share one Type and differ only by class. The style color is public here and
     * is left for the rendering code to use with alpha.
     */
    sealed class ThemeStyledProducts(val products: List<MNCProduct>, val styleColor: Int): StoBoothPromotionItem() {
        class Recommendation(products: List<MNCProduct>, brandPrimaryColor: Int): ThemeStyledProducts(products, brandPrimaryColor)
        class TimeLimitedSales(products: List<MNCProduct>, brandPrimaryColor: Int): ThemeStyledProducts(products, brandPrimaryColor)

        /**
         * This is the same 0.15 ratio the header passes to toBackgroundColor.
         */
        val alpha = 0.15f

        override val viewType: Type get() = Type.ThemeStyledProducts
    }

    /**
     * Some subclasses store this value at construction, and others compute it in a getter on each
     * access.
     */
    abstract val viewType: Type

    /**
     * This is only carried by StoreTemplateModuleItemV2.
     */
    enum class GroupPosition{
        Top,
        Middle,
        Bottom
    }

    /**
     * The order of the constants is significant because of() resolves a value by its ordinal.
     * Inserting or reordering entries changes which Type a stored integer maps back to.
     */
    enum class Type {
        Announcement,
        Carousel,
        StoreTemplateHeader,
        StoreTemplateTypeA,
        StoreTemplateTypeB,
        StoreTemplateTypeC,
        StoreTemplateTypeD,
        StoreTemplateTypeE,
        StoreTemplateTypeF,
        StoreTemplateTypeG,
        StoreTemplateTypeH,
        ProductLeaderboardHeader,
        ProductLeaderboardGridItem,
        ProductLeaderboardListItem,
        HighlightItems,
        FourSmallImageModule,
        PromotionCount,
        PointActivityWith1Product,
        PointActivityWith4Products,
        CouponWith1Product,
        CouponWith4Products,
        GeneralPromotionHavingProduct1,
        GeneralPromotionHavingProduct2,
        GeneralPromotionHavingProduct3,
        FeaturedPromotions,
        CouponNoProduct,
        CampaignWith1Product,
        CampaignWith4Products,
        CrossPromotionSingle,
        CrossPromotionMultiple,
        CustomHtml,
        ThemeStyledHeader,
        ThemeStyledProducts,
        TrendingTopics,
        VideoModule,
        Separator,
        NextTabButtonItem;

        companion object {
            /**
             * getOrNull returns null for a negative ordinal or one of 37 or more. values() builds
             * a new array on each call.
             */
            fun of(ordinal: Int) = values().getOrNull(ordinal)
        }
    }

    // Blends the color over white by the given ratio and makes the result fully opaque
    @ColorInt
    fun toBackgroundColor(@ColorInt theme: Int, @FloatRange(from = 0.0, to = 1.0) alpha: Float) =
        ColorUtils.setAlphaComponent(ColorUtils.blendARGB(Color.WHITE, theme, alpha), 255)
}
