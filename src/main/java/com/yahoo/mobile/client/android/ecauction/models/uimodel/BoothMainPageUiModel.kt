/*
 * Models each row of a booth main page as a sealed hierarchy of UI items. Each subclass carries
 * the data for one row kind and reports a viewType from the nested Type enum. A list adapter can
 * branch on that type, and Type.of turns an integer ordinal back into a Type. Theme modules and
 * separators carry optional colors, and theme modules fall back to a shared default color. Custom
 * HTML rows wrap the given markup in a fixed page template once, when the row is built.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

sealed class BoothMainPageUiModel {

    class Announcement(val announcement: String) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.Announcement
    }

    class Carousel(val banners: List<BoothBanner.BannerConfig>) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.Carousel
    }

    sealed class ThemeModule(
        val products: List<MNCProduct>,
        @ColorInt themeColor: Int? = null
    ) : BoothMainPageUiModel() {

        /**
         * Resolved once at construction. A null argument becomes defaultThemeColor, so products
         * always render with a concrete color. Recommendation must pass the color explicitly, even
         * if it is null, while HotSale may omit it.
         */
        val themeColor = themeColor ?: defaultThemeColor

        class Recommendation(
            products: List<MNCProduct>,
            @ColorInt themeColor: Int?
        ) : ThemeModule(products, themeColor) {
            override val viewType: Type
                get() = Type.Recommendation
        }

        class HotSale(
            products: List<MNCProduct>,
            @ColorInt themeColor: Int? = null
        ) : ThemeModule(products, themeColor) {
            override val viewType: Type
                get() = Type.HotSale
        }
    }

    class Promotion(val layoutData: FeaturedPromotionListLayout.Data) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.Promotion
    }

    class Live(val liveRoom: ECLiveRoom) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.Live
    }

    class SellingChartsHeader(val title: String) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.SystemHotSaleHeader
    }

    class SellingChartsItem(
        val product: MNCProduct,
        val displayMode: MNCDisplayMode,
        val position: Int
    ) : BoothMainPageUiModel() {
        /**
         * One item class yields two view types. Switching the display mode changes which view
         * holder each chart item reports, without building new product data.
         */
        override val viewType: Type
            get() = when (displayMode) {
                MNCDisplayMode.Grid -> Type.SystemHotSaleGridItem
                MNCDisplayMode.List -> Type.SystemHotSaleListItem
            }
    }

    class LiveProducts(val liveProducts: List<MNCProduct>) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.LiveProducts
    }

    class HighlightItems(val products: List<MNCProduct>) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.Highlight
    }

    sealed class CustomHtml(embeddedHtml: String) : BoothMainPageUiModel() {
        /*
            頁面外框，{customHTML} 會被替換成傳入的 embeddedHtml
         */
        private val template = """
            <!DOCTYPE html>
            <meta name='format-detection' content='telephone=no' />
            <meta name='referrer' content='origin' />
            <body style='margin:0px; padding:0px'>
            <meta name='viewport' content='width=device-width', maximum-scale=2/>
            <script async src="https://static.example/zq/auc/hg/cocoon-loader.js"></script>
            <yec-cocoon>{customHTML}</yec-cocoon>
        """.trimIndent()

        /**
         * Property initializers run in declaration order, so template must stay above this line or
         * it would still be unset here. Every occurrence of the placeholder is replaced, and the
         * result is computed once per instance.
         */
        val html = template.replace("{customHTML}", embeddedHtml)

        class Top(embeddedHtml: String) : CustomHtml(embeddedHtml) {
            override val viewType: Type
                get() = Type.CustomHtmlTop
        }

        class Bottom(embeddedHtml: String) : CustomHtml(embeddedHtml) {
            override val viewType: Type
                get() = Type.CustomHtmlBottom
        }
    }

    /**
     * Basic never has an icon. Recommend and HotSale fix their own title and icon resources,
     * require a non-null color, and both report ThemeSeparator, so they share one view type.
     */
    sealed class Separator(
        @StringRes val titleResId: Int,
        @DrawableRes val iconResId: Int?,
        @ColorInt val themeColor: Int?
    ) : BoothMainPageUiModel() {

        class Basic(
            @StringRes titleResId: Int,
            @ColorInt themeColor: Int? = null
        ) : Separator(titleResId, null, themeColor) {
            override val viewType: Type
                get() = Type.Separator
        }

        class Recommend(
            @ColorInt themeColor: Int
        ) : Separator(R.string.auc_booth_main_page_recommendation, com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_booth_themed_separator_star, themeColor) {
            override val viewType: Type
                get() = Type.ThemeSeparator
        }

        class HotSale(
            @ColorInt themeColor: Int
        ) : Separator(R.string.auc_booth_main_page_flash_sale, com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_booth_themed_separator_lighting, themeColor) {
            override val viewType: Type
                get() = Type.ThemeSeparator
        }
    }

    class NextTabButtonUiModel(
        val config: NextTabButtonViewHolder.Config
    ) : BoothMainPageUiModel() {
        override val viewType: Type
            get() = Type.NextTabButton
    }

    /**
     * Every subclass returns a fixed constant except SellingChartsItem, which derives its type
     * from displayMode.
     */
    abstract val viewType: Type

    /**
     * Type.of maps an integer by ordinal, so reordering or inserting constants changes which Type
     * an existing integer maps to.
     */
    enum class Type {
        Announcement,
        Carousel,
        Promotion,
        CustomHtmlTop,
        CustomHtmlBottom,
        Recommendation,
        Live,
        LiveProducts,
        HotSale,
        SystemHotSaleHeader,
        SystemHotSaleGridItem,
        SystemHotSaleListItem,
        Highlight,
        Separator,
        ThemeSeparator,

        /**
         * 一個特別的版型，用來搭配 NextTabButtonViewHolder
         */
        NextTabButton,
        ;

        companion object {
            /**
             * Returns null for any negative value or any value at or past the number of constants,
             * rather than throwing. Each call allocates a fresh values array.
             */
            fun of(value: Int) = Type.values().getOrNull(value)
        }
    }

    companion object {
        /**
         * Parsed once, when the companion object is first used, and shared by every ThemeModule.
         */
        val defaultThemeColor = Color.parseColor("#ffd333")
    }
}
