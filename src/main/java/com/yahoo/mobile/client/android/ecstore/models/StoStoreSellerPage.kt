/*
 * Models the store seller page response as nested nullable objects whose private setters keep them
 * read-only to callers, with Gson @SerializedName mapping the few JSON keys that differ from
 * property names. The top-level class derives view data from the booth's store template: banner
 * configs, four-image grids, custom HTML, product lists looked up by sale-module id, and
 * trending-topic cards. A family of has* checks decides which page sections have enough data to
 * show. Each check can take a precomputed value in place of the derived one, and
 * hasMainPageContent ORs them all. The nested promotion types (codes, points, promos, shipping
 * codes) build links and parse end times.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.graphics.Color
import android.net.Uri
import androidx.annotation.ColorInt
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage.StoreTemplate.Module.ProductSaleModule
import com.yahoo.mobile.client.android.ecstore.ui.TrendingTopicCardView
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule.FourSmallImageModuleLayout
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Store Sellers Page
 */
class StoStoreSellerPage {
    /**
     * Root of every template-derived property below; when it is null, each derived list is empty
     * or null and each has* check that reads it returns false.
     */
    var booth: Booth? = null
        private set

    var codes: Codes? = null
        private set

    var coupons: Coupons? = null
        private set

    /**
     * Point events are checked by hasFeaturedPromotionList but are not added by
     * calculatePromotionCount.
     */
    var points: List<PointEvent>? = null
        private set

    var promos: Promos? = null
        private set

    var shipCodes: ShipCodes? = null
        private set

    /**
     * Keeps only grids with a non-blank medium image source and a non-blank link, so the !! calls
     * below run only on values the filter has checked. Returns null rather than an empty list when
     * nothing is left; e.g. three grids, one with a blank link, yield two banners.
     */
    val carousel: List<BoothBanner.BannerConfig>?
        get() = booth?.storeTemplate?.module?.brandImageModule?.grids
            ?.filter { !it.images?.md?.src.isNullOrBlank() && !it.link.isNullOrBlank() }
            ?.map {
                BoothBanner.BannerConfig(
                    it.images?.md?.src!!,
                    it.link!!
                )
            }
            ?.takeIf { it.isNotEmpty() }

    /**
     * Unlike carousel, this drops only grids whose image source or link is null, not blank ones,
     * and it falls back to an empty list instead of null.
     */
    val fourSmallImageModuleGrids: List<FourSmallImageModuleLayout.Grid>
        get() = booth?.storeTemplate?.module?.fourSmallImageModule?.grids?.mapNotNull {
            it.images?.md?.src?.let { imgSrc ->
                it.link?.let { link ->
                    FourSmallImageModuleLayout.Grid(
                        imgSrc,
                        link
                    )
                }
            }
        } ?: emptyList()

    /**
     * Becomes an empty string when any step of the chain is null; hasCustomHtmlItem treats empty
     * as absent.
     */
    val customHtmlItem: String
        get() = booth?.storeTemplate?.templateStyle?.custom?.html?.top.orEmpty()

    /**
     * Products of the first sale module whose id equals RECOMMENDATION's value; empty when that
     * module or its products are missing.
     */
    val recommendProducts: List<MNCProduct>
        get() = booth?.storeTemplate?.module?.findProductSaleModule(ProductSaleModule.Id.RECOMMENDATION)?.products.orEmpty()

    val timeLimitedSaleProducts: List<MNCProduct>
        get() = booth?.storeTemplate?.module?.findProductSaleModule(ProductSaleModule.Id.TIME_LIMITED_SALES)?.products.orEmpty()

    /**
     * Walks the three trending slots in order and builds up to three cards per slot, so at most
     * nine cards; only cards that pass isValid are kept.
     */
    val trendingTopicItems: List<TrendingTopicCardView.Data>
        get() = listOf(
            ProductSaleModule.Id.TRENDING_TOPIC_SLOT_1,
            ProductSaleModule.Id.TRENDING_TOPIC_SLOT_2,
            ProductSaleModule.Id.TRENDING_TOPIC_SLOT_3,
        ).asSequence().mapNotNull {
            // Slots with no matching sale module are dropped here.
            booth?.storeTemplate?.module?.findProductSaleModule(it)
        }.flatMap {
            // A module missing its id, titles or products contributes no cards, while the other
            // slots still do.
            val productSaleModuleId = it.id ?: return@flatMap emptySequence()
            val titles = it.titles ?: return@flatMap emptySequence()
            val products = it.products ?: return@flatMap emptySequence()
            // Splits products into groups of three and keeps the first three groups, pairing group
            // i with titles[i] or an empty title. E.g. seven products and two titles give cards of
            // 3, 3 and 1 products, and the last card has an empty title.
            products.chunked(3).take(3).mapIndexed { index, chunkedProducts ->
                TrendingTopicCardView.Data(
                    productSaleModuleId,
                    titles.getOrNull(index) ?: "",
                    chunkedProducts,
                )
            }.asSequence()
        }.filter { it.isValid() }.toList()

    /**
     * True only when priorityProductModule holds at least six products: with five, takeIf yields
     * null, isNullOrEmpty is true and the result is false.
     */
    fun hasHighlightItems(): Boolean {
        return booth?.storeTemplate?.module?.priorityProductModule?.takeIf { it.size >= 6 }.isNullOrEmpty().not()
    }

    /**
     * Adds promotions to coupon activities, counting a missing list as zero; e.g. 2 promotions and
     * null coupons give 2. Codes, shipping codes and points are not counted.
     */
    fun calculatePromotionCount(): Int {
        return (promos?.promotions?.size ?: 0) + (coupons?.activities?.size ?: 0)
    }

    /**
     * Store profile together with its page template; every field is nullable and is set only
     * through deserialization.
     */
    class Booth {
        var allowProductExchange: Boolean? = null
            private set

        var announcement: String? = null
            private set

        var companyInfo: CompanyInfo? = null
            private set

        var followerCount: String? = null
            private set

        var iconImg: IconImage? = null
            private set

        var id: String? = null
            private set

        var imUUID: String? = null
            private set

        var isFavorite: Boolean? = null
            private set

        var isOpen: Boolean? = null
            private set

        var isSuperior: Boolean? = null
            private set

        var lastLoginTime: String? = null
            private set

        var openDate: String? = null
            private set

        var purchasingInfo: PurchasingInfo? = null
            private set

        var ratingScore: RatingScore? = null
            private set

        var shortDescription: String? = null
            private set

        var shortcutName: String? = null
            private set

        var storeDisplayInfo: StoreDisplayInfo? = null
            private set

        var storeEvaluation: StoreEvaluation? = null
            private set

        var storeMemberShipBanner: StoreMemberShipBanner? = null
            private set

        var storeName: String? = null
            private set

        var storeTemplate: StoreTemplate? = null
            private set

        /**
         * Computed on first read and cached, so later reads return the same value.
         */
        @get:ColorInt
        val styleColorInt: Int? by lazy {
            try {
                // A missing or empty color gives null before any parsing happens.
                val styleColor = storeTemplate?.templateStyle?.styleColor?.takeIf { it.isNotEmpty() }
                    ?: return@lazy null
                // Accepts the color with or without a leading '#', e.g. "ff8800" becomes
                // "#ff8800". Anything Color.parseColor rejects is caught below and turned into
                // null.
                Color.parseColor(if (styleColor.startsWith('#')) styleColor else "#$styleColor")
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Uses the HTML-decoded store name when it isn't blank, otherwise the shortcut name, and
         * an empty string when both are missing.
         */
        val displayStoreName: String
            get() = storeName?.takeIf { it.isBlank().not() }?.decodeHtmlText()?.toString() ?: shortcutName.orEmpty()
    }

    class CompanyInfo {
        var address: String? = null
            private set

        var businessOwner: String? = null
            private set

        var companyName: String? = null
            private set

        var detailDesc: String? = null
            private set

        var fax: String? = null
            private set

        var profileImg: IconImage? = null
            private set

        var tel: String? = null
            private set

        var vatNumber: String? = null
            private set
    }

    /**
     * Wraps a single medium-size image source; it is also used for grid images, the company
     * profile image and the membership banner.
     */
    class IconImage {
        var md: Md? = null
            private set

        class Md {
            var src: String? = null
                private set
        }
    }

    class PurchasingInfo {
        var description: String? = null
            private set

        var notices: List<Notice>? = null
            private set
    }

    class Notice {
        var desc: String? = null
            private set

        var noteId: Int? = null
            private set

        var title: String? = null
            private set
    }

    class RatingScore {
        var deliver: Float? = null
            private set

        var quality: Float? = null
            private set

        var ratingAverage: Float? = null
            private set

        var service: Float? = null
            private set
    }

    class StoreDisplayInfo {
        var homeBrowseSort: String? = null
            private set
    }

    class StoreEvaluation {
        var replyVelocity: String? = null
            private set

        var shippingVelocity: String? = null
            private set

        var shortRate: String? = null
            private set

        var weeklyPageView: String? = null
            private set
    }

    class StoreMemberShipBanner {
        var imageUrl: IconImage? = null
            private set
    }

    /**
     * Page layout data made of menu, content modules and style; the page's derived properties read
     * module and templateStyle.
     */
    class StoreTemplate {
        var menuBar: MenuBar? = null
            private set

        var module: Module? = null
            private set

        var templateStyle: TemplateStyle? = null
            private set

        class MenuBar {
            var menuContent: List<MenuContent>? = null
                private set

            class MenuContent {
                /**
                 * The JSON key is singular while the property is plural.
                 */
                @SerializedName("child")
                var children: List<Child>? = null
                    private set

                var name: String? = null
                    private set

                var url: String? = null
                    private set

                class Child {
                    var name: String? = null
                        private set

                    var url: String? = null
                        private set
                }
            }
        }

        class Module {
            var announcementModule: AnnouncementModule? = null
                private set

            var brandImageModule: BrandImageModule? = null
                private set

            var fourSmallImageModule: FourSmallImageModule? = null
                private set

            /**
             * Backs hasHighlightItems, which needs at least six entries here.
             */
            var priorityProductModule: List<MNCProduct>? = null
                private set

            var productSaleModule: List<ProductSaleModule>? = null
                private set

            var topHomeModule: List<TopHomeModule>? = null
                private set

            var videoModule: VideoModule? = null
                private set

            /**
             * Compares the raw string id with the enum's value and returns the first match, so a
             * later module with the same id is ignored. Returns null when the list is missing or
             * nothing matches.
             */
            fun findProductSaleModule(id: ProductSaleModule.Id): ProductSaleModule? {
                return productSaleModule?.firstOrNull { it.id == id.value }
            }

            class AnnouncementModule {
                var announcement: String? = null
                    private set
            }

            class BrandImageModule {
                var grids: List<Grid>? = null
                    private set
            }

            class FourSmallImageModule {
                var grids: List<Grid>? = null
                    private set

                var moduleName: String? = null
                    private set
            }

            /**
             * Shared by the brand image, four small image and top home modules.
             */
            class Grid {
                var images: IconImage? = null
                    private set

                var link: String? = null
                    private set

                var title: String? = null
                    private set
            }

            /**
             * One product section of the template, identified by its string id. The trending-topic
             * slots use titles as one title per card, while the others use products only.
             */
            @Suppress("EnumEntryName")
            class ProductSaleModule {
                var id: String? = null
                    private set

                var products: List<MNCProduct>? = null
                    private set

                var title: String? = null
                    private set

                var titles: List<String>? = null
                    private set

                /**
                 * Maps each section kind to the string id carried in the response; sale modules
                 * with any other id are never looked up.
                 */
                enum class Id(val value: String) {
                    RECOMMENDATION("3"),
                    TIME_LIMITED_SALES("4"),
                    SELLING_CHARTS("5"),
                    TRENDING_TOPIC_SLOT_1("7"),
                    TRENDING_TOPIC_SLOT_2("8"),
                    TRENDING_TOPIC_SLOT_3("9")
                }
            }

            class TopHomeModule {
                var grids: List<Grid>? = null
                    private set

                var layout: String? = null
                    private set

                var moduleName: String? = null
                    private set
            }

            class VideoModule {
                var grids: List<VideoGrid>? = null
                    private set

                var moduleName: String? = null
                    private set
            }

            class VideoGrid {
                var poster: String? = null
                    private set

                var products: List<MNCProduct>? = null
                    private set

                var provider: String? = null
                    private set

                var url: String? = null
                    private set

                var ytVideoId: String? = null
                    private set
            }
        }

        class TemplateStyle {
            var custom: Custom? = null
                private set

            var styleColor: String? = null
                private set

            class Custom {
                var html: Html? = null
                    private set

                class Html {

                    var top: String? = null
                        private set
                }
            }
        }
    }

    class Codes {
        var campaigns: List<Campaign>? = null
            private set

        class Campaign {
            var campaignId: String? = null
                private set

            var code: String? = null
                private set

            var discountDescription: String? = null
                private set

            var endTime: String? = null
                private set

            var isShow: Int? = null
                private set

            var startTime: String? = null
                private set

            var status: String? = null
                private set

            var storeId: String? = null
                private set

            var title: String? = null
                private set

            /**
             * Builds the store's promo-code page link only when both storeId and campaignId are
             * non-empty; otherwise returns null.
             */
            fun getLink(): String? {
                return if (storeId.isNullOrEmpty().not() && campaignId.isNullOrEmpty().not()) {
                    "https://tw.mall.yahoo.com/store/${storeId}/promoCode?id=${campaignId}"
                } else {
                    null
                }
            }

            /**
             * Null when endTime is missing; otherwise returns whatever
             * ECSuperInstant.parseDateTimeString produces for it.
             */
            internal fun parseActivityEndTime(): ECSuperInstant? {
                return endTime?.let { ECSuperInstant.parseDateTimeString(it) }
            }
        }
    }

    class PointEvent {
        var activityEndTime: String? = null
            private set

        var activityId: String? = null
            private set

        var activityStartTime: String? = null
            private set

        var discountDescription: String? = null
            private set

        var rule: String? = null
            private set

        var status: String? = null
            private set

        var storeId: String? = null
            private set

        var subType: String? = null
            private set

        var title: String? = null
            private set

        /**
         * Follows the same rule as Codes.Campaign.getLink: null unless both storeId and activityId
         * are non-empty, otherwise the point promotion page link.
         */
        val link: String?
            get() {
                return if (storeId.isNullOrEmpty().not() && activityId.isNullOrEmpty().not()) {
                    "https://tw.mall.yahoo.com/store/${storeId}/pointPromo?act_id=$activityId"
                } else {
                    null
                }
            }

        /**
         * Reads activityEndTime, unlike the other parse methods, which read endTime.
         */
        internal fun parseActivityEndTime(): ECSuperInstant? {
            return activityEndTime?.let { ECSuperInstant.parseDateTimeString(it) }
        }
    }

    class Coupons {
        /**
         * The JSON key is singular; the size of this list counts toward calculatePromotionCount.
         */
        @SerializedName("activity")
        var activities: List<Coupon>? = null
            private set
    }

    class Promos {
        @SerializedName("promotion")
        var promotions: List<Promotion>? = null
            private set

        class Promotion {
            var description: String? = null
                private set

            var discountDescription: String? = null
                private set

            var endTime: String? = null
                private set

            var promotionShortString: String? = null
                private set

            var startTime: String? = null
                private set

            var title: String? = null
                private set

            var url: String? = null
                private set

            /**
             * Derived from link, so it is null when url is null; otherwise it is the promotion_id
             * query parameter, which is null when the link carries none.
             */
            val id: String?
                get() = link?.let { Uri.parse(it).getQueryParameter("promotion_id") }

            /**
             * Prefixes the site origin to url, so url is used as a root-relative path.
             */
            val link: String?
                get() = url?.let { "https://tw.mall.yahoo.com$it" }

            internal fun parseActivityEndTime(): ECSuperInstant? {
                return endTime?.let { ECSuperInstant.parseDateTimeString(it) }
            }
        }
    }

    /**
     * Shipping code campaigns; here they only affect hasFeaturedPromotionList.
     */
    class ShipCodes {
        var campaigns: List<Campaign>? = null
            private set

        class Campaign {
            var activityLink: String? = null
                private set

            var campaignId: String? = null
                private set

            var code: String? = null
                private set

            var description: String? = null
                private set

            var detail: String? = null
                private set

            var discountDescription: String? = null
                private set

            var endTime: String? = null
                private set

            var groupType: String? = null
                private set

            var isShow: Int? = null
                private set

            var productLinkType: String? = null
                private set

            var startTime: String? = null
                private set

            var status: String? = null
                private set

            var tags: List<String>? = null
                private set

            var title: String? = null
                private set

            internal fun parseActivityEndTime(): ECSuperInstant? {
                return endTime?.let { ECSuperInstant.parseDateTimeString(it) }
            }
        }
    }

    /**
     * True when any of the five promotion sources has at least one entry; unlike
     * calculatePromotionCount, it also looks at points, codes and shipping codes.
     */
    fun hasFeaturedPromotionList(): Boolean {
        val activities = coupons?.activities
        val codeCampaigns = codes?.campaigns
        val shippingCampaigns = shipCodes?.campaigns
        val promotions = promos?.promotions

        return activities.isNullOrEmpty().not()
            || points.isNullOrEmpty().not()
            || codeCampaigns.isNullOrEmpty().not()
            || shippingCampaigns.isNullOrEmpty().not()
            || promotions.isNullOrEmpty().not()
    }

    /**
     * Each non-null argument replaces the value read from the booth, so a caller that already
     * holds grids can skip deriving them again. It needs a non-blank module name and at least four
     * grids; e.g. five grids with one missing link leave four and pass.
     */
    fun hasFourSmallImageModule(
        moduleName: String? = null,
        grids: List<FourSmallImageModuleLayout.Grid>? = null
    ): Boolean {
        val name = moduleName ?: booth?.storeTemplate?.module?.fourSmallImageModule?.moduleName
        return name.isNullOrBlank().not() && (grids ?: fourSmallImageModuleGrids).size >= 4
    }

    /**
     * ORs every section check with default arguments and stops at the first true, so any one
     * section with enough data makes the page count as having content.
     */
    fun hasMainPageContent(): Boolean {
        return hasFeaturedPromotionList() || hasCarouselItem() ||
            hasStoreTemplates() || hasProductLeaderboard() ||
            hasHighlightItems() || hasFourSmallImageModule() ||
            hasCustomHtmlItem() || hasRecommendItems() ||
            hasTimeLimitedSaleProducts() ||
            hasTrendingTopicItems() || hasVideoModule()
    }

    /**
     * A non-null argument wins even when it is empty, so passing an empty list returns false
     * without falling back to the selling-charts module.
     */
    fun hasProductLeaderboard(
        productLeaders: List<MNCProduct>? = null
    ): Boolean {
        return (productLeaders
            ?: booth?.storeTemplate?.module?.findProductSaleModule(ProductSaleModule.Id.SELLING_CHARTS)?.products)
            .orEmpty().isNotEmpty()
    }

    /**
     * True when there is at least one top home module; the modules' grids are not checked.
     */
    fun hasStoreTemplates(templateItems: List<StoreTemplate.Module.TopHomeModule>? = null): Boolean {
        return (templateItems ?: booth?.storeTemplate?.module?.topHomeModule).isNullOrEmpty().not()
    }

    /**
     * HTML that is blank but not empty, such as a single space, still counts as present.
     */
    fun hasCustomHtmlItem(customHtmlItem: String? = null): Boolean {
        return (customHtmlItem ?: this.customHtmlItem).isNotEmpty()
    }

    /**
     * carousel is already null when empty, so either a null carousel or an empty argument gives
     * false.
     */
    fun hasCarouselItem(carouselItem: List<BoothBanner.BannerConfig>? = null): Boolean {
        return (carouselItem ?: carousel).isNullOrEmpty().not()
    }

    /**
     * Requires both a non-blank module name and at least one grid; the contents of the grids are
     * not inspected.
     */
    fun hasVideoModule(): Boolean {
        val videoModule = booth?.storeTemplate?.module?.videoModule ?: return false
        return !videoModule.moduleName.isNullOrBlank() && !videoModule.grids.isNullOrEmpty()
    }

    /**
     * Needs five or more products, so four gives false; a non-null argument replaces
     * recommendProducts even when it is shorter.
     */
    fun hasRecommendItems(
        items: List<MNCProduct>? = null
    ): Boolean {
        return (items ?: recommendProducts).size >= 5
    }

    /**
     * Uses the same five-product threshold as hasRecommendItems, applied to the time-limited sale
     * list.
     */
    fun hasTimeLimitedSaleProducts(
        items: List<MNCProduct>? = null
    ): Boolean {
        return (items ?: timeLimitedSaleProducts).size >= 5
    }

    /**
     * Needs at least three cards across all slots; e.g. one slot with nine products gives three
     * cards and passes, as long as isValid accepts each one.
     */
    fun hasTrendingTopicItems(
        items: List<TrendingTopicCardView.Data>? = null
    ): Boolean {
        return (items ?: trendingTopicItems).size >= 3
    }
}
