/*
 * Models each card of a discovery stream as a subclass of one sealed type, so a mixed list of
 * cards can be rendered by type. Every subclass reports a fixed ViewType through viewType.
 * ViewType.of turns an Int back into a ViewType by matching the constant's ordinal, so an Int
 * produced from a card's type maps back to the same type. Cards with content carry their payload
 * model as a constructor value. Cards without content are singleton objects, so every occurrence
 * of one in a stream is the same instance. Each card also carries a mutable isDirty flag.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoDiscoveryStreamItem {
    /**
     * Constant order is significant: of maps by ordinal, so inserting or reordering constants
     * changes which Int stands for which card.
     */
    enum class ViewType {
        RecentCategoriesCard,
        HeaderCard,
        EntriesCard,
        BigPromoBannerCard,
        ChatroomCarouselCard,
        StarStoresCard,
        MarqueesCard,
        SnapupCard,
        CouponCard,
        PopularItemsCard,
        TopicEntriesCard,
        PromoteStoreBannerCard,
        YouMightLikeDividerCard,
        RecommendedProductCard,
        RecommendedPromoteBannerCard,
        BrandPromoCard,
        DsCategoriesCard,
        PolicyAnnouncementCard,
        Separator;

        companion object {
            /**
             * Scans the constants in order and returns the one whose ordinal equals value, e.g. 0
             * gives RecentCategoriesCard and 18 gives Separator; a negative value or anything from
             * 19 up yields null.
             */
            fun of(value: Int): ViewType? {
                for (v in values()) {
                    if (v.ordinal == value) return v
                }
                return null
            }
        }
    }

    /**
     * Each subclass returns a constant from a getter, so an item's type never changes over its
     * life.
     */
    abstract val viewType: ViewType
    /**
     * Object cards are singletons, so for them this flag is shared: setting it on one Separator
     * sets it on every Separator in every list.
     */
    var isDirty = false

    class HeaderCard(val promoteStoreBanners: PromoteStoreBanners)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.HeaderCard
    }

    class EntriesCard(val dsEntries: DiscoveryStreamEntries)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.EntriesCard
    }

    class BigPromoBannerCard(val banners: List<DiscoveryStreamEntries.DsBigBanner>, val hasStarStores: Boolean)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.BigPromoBannerCard
    }

    /**
     * No payload, so a single instance stands for every carousel card.
     */
    object ChatroomCarouselCard : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.ChatroomCarouselCard
    }

    class StarStoresCard(val dsEntries: DiscoveryStreamEntries)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.StarStoresCard
    }

    class MarqueesCard(val dsEntries: DiscoveryStreamEntries)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.MarqueesCard
    }

    object SnapupCard : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.SnapupCard
    }

    class CouponCard (val couponFeeds: CouponFeeds)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.CouponCard
    }

    class PopularItemsCard(val popularItems: PopularItems)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.PopularItemsCard
    }

    class TopicEntriesCard(val dsEntries: DiscoveryStreamEntries)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.TopicEntriesCard
    }

    class RecentCategoriesCard(val dsRecentCategories: DsRecentCategories)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.RecentCategoriesCard
    }

    class PromoteStoreBannerCard(val banner: PromoteStoreBanner)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.PromoteStoreBannerCard
    }

    object Separator : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.Separator
    }

    object YouMightLikeDividerCard: StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.YouMightLikeDividerCard
    }

    class RecommendedProductCard(val product: SearchSdkProduct)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.RecommendedProductCard
    }

    class RecommendedPromoteBannerCard(val promoteBanner: RecommendedPromoteBanners.RecommendedPromoteBanner)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.RecommendedPromoteBannerCard
    }

    class BrandPromoCard(val brands: PromoBrands) : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.BrandPromoCard
    }

    /**
     * The class is named CategoriesCard but reports ViewType.DsCategoriesCard, so look it up under
     * that constant.
     */
    class CategoriesCard(val dsCategories: DsCategories)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.DsCategoriesCard
    }

    class PolicyAnnouncementCard(val policyAnnouncement: PolicyAnnouncement)
        : StoDiscoveryStreamItem() {
        override val viewType: ViewType
            get() = ViewType.PolicyAnnouncementCard
    }
}
