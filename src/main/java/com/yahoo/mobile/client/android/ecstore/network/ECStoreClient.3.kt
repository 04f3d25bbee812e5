package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

object ECStoreClient {

    suspend fun getDiscoveryStreamEntries(forceRefresh: Boolean):
            DiscoveryStreamEntries? {
        var entries: DiscoveryStreamEntries? = null

        // A forced refresh skips the cache read, but the fresh result still overwrites the cache
        // below.
        if (!forceRefresh) {
            entries = PreferenceUtils.getDsEntriesCache()
        }
        if (entries != null) {
            return entries
        }

        entries = GraphQLRepository.getDiscoveryEntries(
                "true",
                if (ECSuperEnvironment.buildType.isDebugOrDogfood) "true" else null)

        // The cache is written only on a non-null response; a failed fetch leaves the previous
        // cached entries in place.
        entries?.let { PreferenceUtils.setDsEntriesCache(it.toString()) }

        return entries
    }

    suspend fun getDsCategories(): DsCategories? {
        // The cache is always tried first; there is no way to force a refresh of these categories.
        var dsCategories: DsCategories? = PreferenceUtils.getDsCategoriesCache()
        if (dsCategories != null) {
            return dsCategories
        }

        dsCategories = GraphQLRepository.getDsCategories()

        dsCategories?.let {
            // Empty category lists are reported but not cached, so the next call fetches again
            // instead of serving an empty cache.
            val checkData = it.dsCategories != null && it.dsCategories?.isNotEmpty() == true
            if (!checkData) {
                SplunkTracker.logWrongDataEvent("dsCategories", it.toString())
            } else {
                PreferenceUtils.setDsCategoriesCache(it.toString())
            }
        } ?: let {
            // The ?: branch runs only when the response is null, so a missing response is logged
            // separately from an empty one.
            SplunkTracker.logWrongDataEvent("dsCategories", "null data")
        }

        return dsCategories
    }

    /**
     * The page size is fixed at 20, so the offset is expected to advance in steps of 20.
     */
    suspend fun getFavoriteStoreFeeds(offset: Int, filterType: String?, storeAppEnabled: Boolean): DiggerFeeds? {
        val params: MutableMap<String, String> = mutableMapOf()
        params["feedType"] = "FAVORITE"
        params["offset"] = offset.toString()
        params["count"] = "20"

        // A null or empty filter sends only feed type, offset and count, with no content type or
        // sort order.
        if (!filterType.isNullOrEmpty()) {
            val type = StoFeedFilter.Type.of(filterType)
            when (type) {
                StoFeedFilter.Type.ALL -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_STORE_FEEDS_ALL
                    params["sortBy"] = "rank"
                }

                StoFeedFilter.Type.NEW_PRODUCTS -> {
                    params["contentTypes"] = "NEW_PRODUCTS"
                }

                StoFeedFilter.Type.TRENDING -> {
                    params["contentTypes"] = "TRENDING_PRODUCTS"
                }

                StoFeedFilter.Type.COUPON -> {
                    params["contentTypes"] = "ECOUPON"
                    params["contentSubTypes"] = "SingleReceive,PriceConstrain"
                    params["sortBy"] = "promotionValue"
                    params["sortOrder"] = "desc"
                }

                StoFeedFilter.Type.PRIVILEGES_10 -> {
                    params["contentTypes"] = "POINTS_EVENT"
                    params["contentSubTypes"] = "RaisePoint,RaiseMoney"
                    params["sortBy"] = "promotionValue"
                    params["sortOrder"] = "desc"
                }

                StoFeedFilter.Type.SHIPPING_PROMOTION -> {
                    params["contentTypes"] = "PROMOTION"
                    params["sortBy"] = "promotionValue"
                    params["sortOrder"] = "desc"

                    // Unicode escapes keep the non-ASCII tag value in source; the store-app flag
                    // selects a different tag for the same filter.
                    var keywordVal = "\u6298\u6263\u6d3b\u52d5"
                    if (storeAppEnabled) {
                        keywordVal = "\u5168\u5e97\u6d3b\u52d5"
                    }
                    params["tags"] = keywordVal
                }

                StoFeedFilter.Type.SPENT_MORE -> {
                    params["contentTypes"] = "PROMOTION"
                    params["tags"] = "\u8cb7\u591a\u6298\u591a"
                }

                StoFeedFilter.Type.GIFT -> {
                    params["contentTypes"] = "PROMOTION"
                    params["tags"] = "\u8d08\u54c1"
                }

                else -> {
                    // do nothing
                }
            }
        }

        val cookie: String? = StoAccountManager.getInstance().fullCookies
        val feeds = GraphQLRepository.getStoreAppMyFeed(cookie, params)

        val feedsList = feeds?.items
        val storesList = feeds?.stores

        feeds?.let {
            // Any null or empty item or store list counts as bad data and skips the icon pass,
            // even though the feeds are still returned.
            if (feedsList == null || feedsList.isEmpty() ||
                storesList == null || storesList.isEmpty()) {
                SplunkTracker.logWrongDataEvent("favoriteStoreFeeds", it.toString())
            } else {
                feedsList.forEach { feed ->
                    feed.content?.crossPromotion?.sampleStoreIds?.run {
                        // Only cross-promotion feeds with at least one sample store id get store
                        // icons attached.
                        if (feed.isCrossPromotion && this.isNotEmpty()) {
                            storesList.addStoreIconUrl(feed)
                        }
                    }
                }
            }
        } ?: let {
            SplunkTracker.logWrongDataEvent("favoriteStoreFeeds", "null data")
        }

        return feeds
    }

    suspend fun getImageSearchCategories(): ImageSearchCategories? {
        // Unlike the discovery entries, this cache is written as JSON and is never bypassed.
        var categories: ImageSearchCategories? = PreferenceUtils.getImageSearchCategoriesCache()
        if (categories != null) {
            return categories
        }

        categories = GraphQLRepository.getImageSearchCategories()

        categories?.let { PreferenceUtils.setImageSearchCategoriesCache(it.toJson()) }

        return categories
    }

    suspend fun getImageSearchGroups(groupName: String, section: String?, page: Int,
    ): List<Category>? {
        return GraphQLRepository.getImageSearchGroupProducts(
                groupName, "store", section, page)
    }

    suspend fun getInterestedCategories(): List<Category>? {
        val cookie: String? = StoAccountManager.getInstance().fullCookies
        return GraphQLRepository.getInterestedCategories(cookie, 2)
    }

    suspend fun getL1SubCategories(l1CategoryId: String): L1SubCategories? {
        val l1SubCategories = GraphQLRepository.getL1SubCategories(l1CategoryId)
        l1SubCategories?.let {
            // Partial data is logged but still returned; callers must handle a null category or
            // sub-category list.
            if (l1SubCategories.category == null || l1SubCategories.subCategories == null) {
                SplunkTracker.logWrongDataEvent("l1SubCategory", it.toString())
            }
        } ?: let {
            SplunkTracker.logWrongDataEvent("l1SubCategory", "null data")
        }
        return l1SubCategories
    }

    suspend fun getMaintenance(): ECSuperMaintenance? {
        var maintenance: ECSuperMaintenance? = PreferenceUtils.getMaintenanceCache()
        if (maintenance != null) {
            return maintenance
        }

        // A null response returns early so that nothing is cached and the cache keeps no null
        // entry.
        maintenance = GraphQLRepository.getMaintenance() ?: return null

        PreferenceUtils.setMaintenanceCache(maintenance.toJson())

        return maintenance
    }

    suspend fun getMarketingActivityDetails(sellerId: String, campaignId: String): MarketingActivityDetail? {
        val detail = GraphQLRepository.getMarketingActivityDetail(sellerId, campaignId)
        // A detail without visuals is treated the same as no response, so callers only ever see
        // null or a detail with visuals.
        return if (detail?.visuals != null) detail else null
    }
}
