package com.yahoo.mobile.client.android.ecstore.network

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.Addons
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers
import com.yahoo.mobile.client.android.ecstore.models.Freebies
import com.yahoo.mobile.client.android.ecstore.models.MemberInfo
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroups
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.ProductQna
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.uimodels.AddonsCache
import com.yahoo.mobile.client.android.ecstore.uimodels.FreebiesCache
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

// Store API calls that fetch member info, vouchers, popular items, add-ons, freebies,
// collections, reviews, profile and banners, with small in-memory caches for add-ons and freebies.
object ECStoreClient {
    /**
     * This is read on every access, so each call sees the current login state and cookies rather
     * than a copy taken when the object was created.
     */
    private val accountManager: StoAccountManager
        get() = StoAccountManager.instance

    /**
     * These caches live only in memory for the life of the process and are never cleared on
     * logout.
     */
    private var cachedAddons: AddonsCache? = null
    private var cachedFreebies: FreebiesCache? = null

    suspend fun getMemberInfo(): MemberInfo? {
        val cookies = accountManager.fullCookies
        return GraphQLRepository.getMemberInfo(cookies)
    }

    suspend fun getMyVoucher(orderId: String): ECVouchers? {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["orderId"] = orderId
        return GraphQLRepository.getMyVouchers(accountManager.fullCookies, params)
    }

    /**
     * Only the voucher filter types listed below add a status and sort order. Any other type sends
     * just paging and the optional expiry range.
     */
    suspend fun getMyVouchers(search: StoSearchDataModel): ECVouchers? {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["start"] = search.start.toString()
        params["count"] = search.count.toString()
        //voucher filters
        when (search.voucherFilterType) {
            StoSearchDataModel.VoucherFilterType.AVAILABLE -> {
                params["status"] = "UNUSED"
                params["sortBy"] = "deliveredTime"
                params["sortOrder"] = "desc"
            }
            StoSearchDataModel.VoucherFilterType.USED -> {
                params["status"] = "USED"
                params["sortBy"] = "statusAppliedTime"
                params["sortOrder"] = "desc"
            }
            StoSearchDataModel.VoucherFilterType.INVALID -> {
                // The invalid tab sends several statuses joined by commas in one value.
                params["status"] = "REFUNDPENDING,REFUNDED,CANCELLED,EXPIRED"
                params["sortBy"] = "deliveredTime"
                params["sortOrder"] = "desc"
            }
            else -> {
            }
        }
        // Times are kept in milliseconds and sent in whole seconds, so 1700000000999 becomes
        // "1700000000". A value of zero or below leaves the bound off the request.
        if (search.expiredTimeStart > 0) {
            //seconds
            params["expiredTimeStart"] = (search.expiredTimeStart / 1000).toString()
        }
        if (search.expiredTimeEnd > 0) {
            //seconds
            params["expiredTimeEnd"] = (search.expiredTimeEnd / 1000).toString()
        }
        return GraphQLRepository.getMyVouchers(accountManager.fullCookies, params)
    }



    suspend fun getProductAddons(productIds: String): Addons? {
        val cached = cachedAddons
        // The cache holds only the most recent add-on lookup. A request for other product ids
        // replaces it once it returns data, and a null result keeps the earlier entry.
        if (cached != null && cached.hasProductIds(productIds)) return cached.addons
        val addons = GraphQLRepository.getProductAddons(productIds, "mall")
        if (addons != null) {
            cachedAddons = AddonsCache(productIds, addons)
        }
        return addons
    }



    suspend fun getProductCollectionGroups(
        @IntRange(from = 1L) count: Int,
        maxCollection: Int
    ): ProductCollectionGroups? {
        // Collection calls return null without a request when no one is logged in, so callers
        // cannot tell this apart from a failed fetch.
        if (accountManager.isNotLogin) return null
        return GraphQLRepository.getProductCollectionsGroups(accountManager.fullCookies, count, maxCollection)
    }

    suspend fun getProductCollections(
        groupId: String?,
        start: Int,
        count: Int
    ): ProductCollections? {
        if (accountManager.isNotLogin) return null
        return GraphQLRepository.getProductCollections(accountManager.fullCookies, groupId, start, count)
    }

    suspend fun getProductCollectionsLite(start: Int?, count: Int?): ProductCollections? {
        if (accountManager.isNotLogin) return null
        val cookies = accountManager.fullCookies
        val collections = GraphQLRepository.getProductCollectionsLite(cookies, null, start, count)
        // A null result and an empty collection list are both logged, but the result is still
        // returned unchanged.
        if (collections == null) {
            SplunkTracker.logWrongDataEvent("productCollection", "null data")
        } else {
            if (collections.collections.isNullOrEmpty()) {
                SplunkTracker.logWrongDataEvent(
                    "productCollection",
                    collections.toString()
                )
            }
        }
        return collections
    }

    suspend fun getProductFreebies(productIds: String): Freebies? {
        val cached = cachedFreebies
        // Freebies use the same single-entry cache as add-ons. A null response never clears or
        // replaces what is cached.
        if (cached != null && cached.hasProductIds(productIds)) {
            return cached.freebies
        }
        val freebies = GraphQLRepository.getProductFreebies(
            productIds,
            "mall"
        )
        if (freebies != null) {
            cachedFreebies = FreebiesCache(productIds, freebies)
        }
        return freebies
    }

    /**
     * Q&A is always requested newest first.
     */
    suspend fun getProductQna(itemId: String, begin: Int, offset: Int): ProductQna? {
        val cookies = accountManager.fullCookies
        return GraphQLRepository.getProductQna(cookies, itemId, "desc", begin, offset)
    }

    suspend fun getProductReviews(
        itemId: String,
        begin: Int,
        offset: Int,
        rating: String?,
        orderBy: String?,
        sortOrder: String?,
        hasImage: String?
    ): MyReviews? {
        val cookies = accountManager.fullCookies
        // Optional filters are added only when they are non-empty, so an empty string has the same
        // effect as null.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["targetType"] = "product"
        params["productId"] = itemId
        if (!rating.isNullOrEmpty()) {
            params["rating"] = rating
        }
        if (!orderBy.isNullOrEmpty()) {
            params["sortBy"] = orderBy
        }
        if (!sortOrder.isNullOrEmpty()) {
            params["sortOrder"] = sortOrder
        }
        params["start"] = begin.toString()
        // The value named offset is sent as the page size "count", and begin is sent as "start".
        params["count"] = offset.toString()
        // Deactivated reviews are always excluded.
        params["deactivated"] = "0"
        if (!hasImage.isNullOrEmpty()) {
            params["hasImage"] = hasImage
        }
        params["fields"] = "comments"
        return GraphQLRepository.getProductReview(cookies, params)
    }

    /**
     * This fetches one review by id, without the paging, filter and comment fields that the list
     * call sends.
     */
    suspend fun getProductSingleReview(itemID: String, reviewID: String): MyReviews? {
        val cookies = accountManager.fullCookies
        val params: MutableMap<String, String> = LinkedHashMap()
        params["targetType"] = "product"
        params["productId"] = itemID
        params["reviewId"] = reviewID
        return GraphQLRepository.getProductReview(cookies, params)
    }


    suspend fun getProfileInfo(): ProfileInfo? {
        // When logged out this returns null before the request, so no wrong-data event is logged.
        if (accountManager.isNotLogin) return null
        val cookies = accountManager.fullCookies
        val profile = GraphQLRepository.getProfileInfo(cookies)
        if (profile == null) {
            SplunkTracker.logWrongDataEvent("myProfileInfo", "null data")
        }
        return profile
    }

    suspend fun getPopularItems(from: Int?, count: Int?): PopularItems? {
        // This call goes through StoreApiRepository rather than the GraphQL repository and does
        // not depend on login.
        val result = StoreApiRepository.getPopularItems(from, count)
        if (result == null) {
            SplunkTracker.logWrongDataEvent("dsPopularItems", "null data")
        } else {
            if (result.items.isNullOrEmpty()) {
                SplunkTracker.logWrongDataEvent(
                    "dsPopularItems",
                    result.toString()
                )
            }
        }
        return result
    }



    suspend fun getPromoteStoreBanners(forceUpdate: Boolean): PromoteStoreBanners? {
        // With forceUpdate set, the stored copy is skipped, but a non-null response still
        // overwrites it below.
        val cached = if (forceUpdate) null else PreferenceUtils.getPromoteStoreBannersCache()
        if (cached != null) return cached
        val banners = GraphQLRepository.getDsBanners("d1", "m_app_ds_banners")
        if (banners != null) {
            // The banners are stored even when their list is empty, so an empty result is served
            // from the stored copy until a forced update.
            PreferenceUtils.setPromoteStoreBannersCache(banners.toJson())
            if (banners.dsBanners.isNullOrEmpty()) {
                SplunkTracker.logWrongDataEvent(
                    "dsBanners",
                    banners.toString()
                )
            }
        } else {
            SplunkTracker.logWrongDataEvent("dsBanners", "null data")
        }
        return banners
    }
}
