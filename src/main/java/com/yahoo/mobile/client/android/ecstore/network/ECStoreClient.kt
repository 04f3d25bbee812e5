/*
 * Forwards the app's store requests to GraphQLRepository and StoreApiRepository from one shared
 * object, and shapes what comes back for the screens. Most calls read the current cookies from
 * StoAccountManager when they run. Writes first fetch a store crumb and return false or null when
 * none comes back. Several reads report null or empty payloads to SplunkTracker but still return
 * them. State lives in two places: in-memory fields on this object (addons, freebies, trophy
 * profile, top stores per category, the recent-browsed switch) and PreferenceUtils caches.
 * Recently browsed ids are stored per account guid and mirrored in StoBrowsedHistoryManager.
 */
package com.yahoo.mobile.client.android.ecstore.network

import android.graphics.Bitmap
import android.util.Base64
import androidx.annotation.IntRange
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistoryManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.Addons
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.CoverImage
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.models.ECStores
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers
import com.yahoo.mobile.client.android.ecstore.models.ECYDHLData
import com.yahoo.mobile.client.android.ecstore.models.Freebies
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MemberInfo
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroups
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.ProductComments
import com.yahoo.mobile.client.android.ecstore.models.ProductQna
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.models.StoTrophyEvaluationRequest
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.models.StoreQna
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivity
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.models.StoresData
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon
import com.yahoo.mobile.client.android.ecstore.models.Topics
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaRequestBody
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaResult
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoRequestBody
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult
import com.yahoo.mobile.client.android.ecstore.models.YouMightLikeProducts
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel
import com.yahoo.mobile.client.android.ecstore.search.StoSearchProductStrategy
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout
import com.yahoo.mobile.client.android.ecstore.uimodels.AddonsCache
import com.yahoo.mobile.client.android.ecstore.uimodels.FreebiesCache
import com.yahoo.mobile.client.android.ecstore.models.StorePopularKeywords
import com.yahoo.mobile.client.android.ecstore.models.Promotions
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.SystemNotification
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.ecstore.util.StoSearchUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

object ECStoreClient {

    /**
     * Sent as the property argument by receiveCoupon and batchInsertCartItems.
     */
    private const val PROPERTY_STORE = "mall"
    private const val PROPERTY_STORE_IMAGE_SEARCH = "store"

    // cache system
    private var cachedAddons: AddonsCache? = null
    /**
     * Single-entry caches. Each holds the productIds string it was fetched for, and a new fetch
     * for other ids replaces it; clearCache sets them back to null.
     */
    private var cachedFreebies: FreebiesCache? = null
    /**
     * Stamped with cachedAt when fetched, so getTrophyProfile can test expiry.
     * updateTrophyProfileSnapshotId may change only its snapshotId.
     */
    private var cachedTrophyProfile: ECTrophyProfile? = null
    /**
     * Read from PreferenceUtils once, when the object is first used. From then on only
     * setRecentBrowsedEnable changes it, and that setter does not write the preference back.
     */
    private var cachedIsRecentBrowsedEnabled: Boolean = PreferenceUtils.isRecentBrowsedEnabled
    /**
     * Maps a category id to its top stores. Only non-empty lists are put in, and neither
     * clearCache nor reset removes entries, so it lasts as long as the process.
     */
    private val cachedCategoryTopStoresMap = mutableMapOf<String, List<CategoryTopStores.DetailedStore>>()



    /**
     * Signed-out callers get null with no request. The bucket name and the second argument go to
     * the repository along with the fixed "degree" and "badge" values.
     */
    private suspend fun getMyChallenges(
        bucket: String,
        pageSize: String
    ): ECTrophyChallenges? {
        return if (StoAccountManager.instance.isLogin()) {
            GraphQLRepository.getMyTrophyChallenges(bucket, "degree", pageSize, "badge")
        } else null
    }











    /**
     * A signed-out user gets false with no request. A null response also counts as false, so
     * callers cannot tell a network failure from a refusal.
     */
    internal suspend fun receiveCoupon(couponId: String): Boolean {
        if (StoAccountManager.instance.isNotLogin()) {
            return false
        }

        val response = GraphQLRepository.receiveCoupon(
            StoAccountManager.instance.getFullCookies(), couponId, PROPERTY_STORE
        )
        return response?.isOk ?: false
    }

    /**
     * Fills each product's store field in place from one batched getStores call keyed by store id.
     * Products without a store id keep whatever store they had. If the lookup yields no stores,
     * the result is an empty list rather than the products. getRecentBrowsedProducts reads that
     * empty list as "nothing to import".
     */
    private suspend fun getStoresForProducts(products: List<ECProduct>): List<ECProduct>? {
        if (products.isEmpty()) {
            return emptyList()
        }

        val storeIds = products.mapNotNull {
            it.getStoreIdOrNull()
        }
        val stores = getStores(storeIds)?.store
        if (stores.isNullOrEmpty()) {
            return emptyList()
        }
        // If two stores share an id, associateBy keeps the last one.
        val storeMap = stores.associateBy {
            it.storeId
        }

        for (product in products) {
            val storeId = product.getStoreIdOrNull() ?: continue
            product.store = storeMap[storeId]
        }

        return products
    }


    /**
     * A null or empty list returns null without a request. Otherwise the ids go out as one
     * comma-joined string, so ["1","2"] becomes "1,2".
     */
    suspend fun searchProductsByIds(productIds: List<String>?): ECProducts? {
        if (productIds == null || productIds.isEmpty()) {
            return null
        }
        val productQuery = productIds.joinToString(",")
        return GraphQLRepository.searchProductsByProductIds(productQuery)
    }





    /**
     * Only products whose productStatusType is 1 or 2 are recorded. The user must also be signed
     * in with an active account, and the recent-browsed switch must be on. The id is persisted
     * under the account guid and the product is added to the in-memory history.
     */
    fun addRecentBrowsedProduct(product: ECProduct) {
        var canBeAdd = false
        val productStatus = product.productStatusType
        if (productStatus == 1 || productStatus == 2) {
            canBeAdd = true
        }
        if (StoAccountManager.instance.isLogin() && cachedIsRecentBrowsedEnabled && canBeAdd) {
            StoAccountManager.instance.getActiveAccount()?.let {
                PreferenceUtils.addRecentBrowsedProductId(it.guid, product.productId)
                StoBrowsedHistoryManager.browsedProducts.add(product)
            }
        }
    }

    /**
     * Same gates as for products, with no status check on the store.
     */
    fun addRecentBrowsedStore(store: ECStore) {
        if (StoAccountManager.instance.isLogin() && cachedIsRecentBrowsedEnabled) {
            StoAccountManager.instance.getActiveAccount()?.let {
                PreferenceUtils.addBrowsedStoreId(it.guid, store.storeId)
                StoBrowsedHistoryManager.browsedStores.add(store)
            }
        }
    }

    /**
     * Clears both the stored ids and the in-memory lists for products and stores. There is no
     * login check, and PreferenceUtils is called without a guid.
     */
    fun clearRecentBrowsedData() {
        clearRecentBrowsedProduct()
        clearRecentBrowsedStore()
    }

    /**
     * Sends one delete request per chunk, and each request fetches its own crumb. For example, 45
     * ids become chunks of 20, 20 and 5, so three requests. Every failed chunk is logged, but the
     * return value is the status of the last chunk only. An earlier failure followed by a final
     * success still returns true.
     */
    suspend fun batchDeleteProductFromCollection(productIds: List<String>): Boolean {
        if (productIds.isEmpty()) return false

        var status = false
        // delete in chunks of 20 ids per request
        val productChunks = productIds.chunked(20)
        for (items in productChunks) {
            val productQuery = items.joinToString(",")
            status = deleteProductFromCollection(productQuery)
            if (!status) {
                YI13NTracker.logEvent(
                    "api_error",
                    ECEventParams(
                        "product",
                        "batch delete collection",
                        "can't batch delete item from product collection",
                        "error codes=undefined",
                        "message=undefined",
                        0,
                        0,
                        null
                    )
                )
            }
        }

        return status
    }

    /**
     * An empty array returns false with no request. The crumb is fetched first, and a missing or
     * empty one also returns false before the insert is sent.
     */
    suspend fun batchInsertCartItems(batchProducts: JsonArray): Boolean {
        if (batchProducts.size() < 1) return false

        val cookies = StoAccountManager.instance.getFullCookies()
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: ""
        if (storeCrumb.isEmpty()) return false

        val requestBody = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb)
            .add("property", PROPERTY_STORE)
            .add("batchProduct", batchProducts)
            .build()
        val response = GraphQLRepository.batchInsertCartItem(cookies, requestBody)

        // On success the cart collection is refreshed so views see the new items. On failure an
        // api_error event is logged and false returned.
        return if (response?.isOk == true) {
            StoCollectionManager.cartCollection.refresh()
            true
        } else {
            YI13NTracker.logEvent(
                "api_error",
                ECEventParams(
                    "cart",
                    "updateItem",
                    "can't update item from shopping cart",
                    "error codes=undefined",
                    "message=undefined",
                    0,
                    0,
                    null
                )
            )
            false
        }
    }

    /**
     * Drops only the addons, freebies and trophy profile. cachedCategoryTopStoresMap, the
     * recent-browsed switch and the PreferenceUtils caches keep their contents.
     */
    fun clearCache() {
        cachedAddons = null
        cachedFreebies = null
        cachedTrophyProfile = null
    }

    /**
     * Requests read the account's cookies when they are made, so a change of account only needs
     * the per-user caches dropped.
     */
    fun reset() {
        clearCache()
    }

    /**
     * Loads the store collection of the current account again.
     */
    fun syncStoreCollection() {
        StoCollectionManager.storeCollection.refresh()
    }

    /**
     * Collects icon URLs in the order of the feed's sampleStoreIds, matching store ids without
     * regard to case. A store with no icon adds "" so its slot is kept. For example, with
     * sampleStoreIds [A, B] and only b in stores, the list is [b's icon]. If nothing matches, the
     * feed's existing sampleStoreIconUrls are left alone.
     */
    private fun addStoreIconUrl(stores: List<ECStore>, diggerFeed: DiggerFeed) {
        val iconUrls = arrayListOf<String>()
        val sampleStoreIds = diggerFeed.content?.crossPromotion?.sampleStoreIds.orEmpty()
        for (storeId in sampleStoreIds) {
            stores.forEach { store ->
                if (storeId.equals(store.storeId, ignoreCase = true)) {
                    iconUrls.add(store.iconUrl ?: "")
                }
            }
        }

        if (iconUrls.isNotEmpty()) {
            diggerFeed.content?.crossPromotion?.sampleStoreIconUrls = iconUrls
        }
    }

    private fun clearRecentBrowsedProduct() {
        PreferenceUtils.removeAllRecentBrowsedProductId()
        StoBrowsedHistoryManager.browsedProducts.clear()
    }

    private fun clearRecentBrowsedStore() {
        PreferenceUtils.removeAllRecentBrowsedStoreId()
        StoBrowsedHistoryManager.browsedStores.clear()
    }


    /**
     * Sent as the platform argument of getCheckInPoints.
     */
    private const val PLATFORM = "mall"

    /**
     * Event name used when the single-item collection deletes fail.
     */
    private const val ECSTORE_ERROR = "api_error"

    /**
     * An empty id returns false with no request. A crumb is fetched on every call, so
     * batchDeleteProductFromCollection pays that cost once per chunk. Success means a non-null
     * result whose isOk is true; anything else is logged and gives false.
     */
    suspend fun deleteProductFromCollection(productId: String): Boolean {
        if (productId.isEmpty()) {
            return false
        }
        val cookies = StoAccountManager.instance.getFullCookies()
        val storeCrumbModel = GraphQLRepository.getStoreCrumb(cookies)
        val storeCrumb = storeCrumbModel?.crumb

        if (storeCrumb.isNullOrEmpty()) {
            return false
        }
        val body = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb)
            .add("productId", productId)
            .build()
        val result = GraphQLRepository.deleteProductCollection(cookies, body)
        if (result != null && result.isOk) {
            return true
        }
        YI13NTracker.logEvent(
            ECSTORE_ERROR,
            ECEventParams("product", "delete collection", "can't delete item into product collection",
                "error codes=undefined", "message=undefined", 0, 0, null)
        )
        return false
    }

    /**
     * Works like deleteProductFromCollection but sends storeId to the store collection endpoint
     * and logs under "store".
     */
    suspend fun deleteStoreFromCollection(storeId: String): Boolean {
        if (storeId.isEmpty()) {
            return false
        }
        val cookies = StoAccountManager.instance.getFullCookies()
        val storeCrumbModel = GraphQLRepository.getStoreCrumb(cookies)
        val storeCrumb = storeCrumbModel?.crumb

        if (storeCrumb.isNullOrEmpty()) {
            return false
        }
        val body = GraphQLBodyBuilder()
            .add("storeCrumb", storeCrumb)
            .add("storeId", storeId)
            .build()
        val result = GraphQLRepository.deleteStoreCollection(cookies, body)
        if (result != null && result.isOk) {
            return true
        }
        YI13NTracker.logEvent(
            ECSTORE_ERROR,
            ECEventParams("store", "delete collection", "can't delete item from store collection",
                "error codes=undefined", "message=undefined", 0, 0, null)
        )
        return false
    }

    suspend fun getAllCartOrderItems(): List<CartOrderItem>? {
        val query = mutableMapOf<String, String>()
        query["reviewable"] = "1" // 固定只取 可評鑑order item
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.instance.getFullCookies(), query)
    }

    /**
     * Returns the payload unchanged. A null payload or an empty stores list is only reported to
     * Splunk.
     */
    suspend fun getBrandsPromo(): PromoBrands? {
        return GraphQLRepository.getBrandsPromo().also {
            if (it == null) {
                SplunkTracker.logWrongDataEvent("dsBrandsPromo", "null data")
            } else {
                if (it.stores.isNullOrEmpty()) {
                    SplunkTracker.logWrongDataEvent("dsBrandsPromo", it.toString())
                }
            }
        }
    }

    /**
     * Logs a null payload, or one whose browsedSubCategories is null, and returns it anyway.
     */
    suspend fun getBrowsedSubCategories(): BrowsedSubCategories? {
        return GraphQLRepository.getBrowsedSubCategories(StoAccountManager.instance.getFullCookies(), BROWSED_SUB_CATEGORIES_SIZE_EXCEEDED, BROWSED_SUB_CATEGORIES_QUALIFIED_LIMIT).also {
            if (it == null) {
                SplunkTracker.logWrongDataEvent("browsedSubCategory", "null data")
            } else {
                if (it.browsedSubCategories == null) {
                    SplunkTracker.logWrongDataEvent("browsedSubCategory", it.toString())
                }
            }
        }
    }

    /**
     * top 3 ond category
     */
    private const val BROWSED_SUB_CATEGORIES_SIZE_EXCEEDED = 3
    private const val BROWSED_SUB_CATEGORIES_QUALIFIED_LIMIT = 15

    /**
     * Both of these lookups share getReviewItemsByOrder and differ only in the single query key
     * sent.
     */
    suspend fun getCartOrderItemsByCartId(cartId: String): List<CartOrderItem>? {
        val query = mutableMapOf<String, String>()
        query["cartId"] = cartId
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.instance.getFullCookies(), query)
    }

    suspend fun getCartOrderItemsByTransactionId(transactionId: String): List<CartOrderItem>? {
        val query = mutableMapOf<String, String>()
        query["transactionId"] = transactionId
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.instance.getFullCookies(), query)
    }

    /**
     *  獲取 cart meta data，未登入或無資料時回傳 Carts.NOT_FOUND
     */
    suspend fun getCarts(): Carts {
        val manager = StoAccountManager.instance
        if (manager.isNotLogin()) {
            return Carts.NOT_FOUND
        }
        val cookies = manager.getFullCookies()
        return GraphQLRepository.getCarts(cookies) ?: Carts.NOT_FOUND
    }

    /**
     * 取得 category
     * @param categoryId 品類 id
     * @param useCache 是否先使用快取, true:有快取時直接回傳快取, false:直接向 server 取得.
     */
    suspend fun getCategory(categoryId: String, useCache: Boolean = false): Category? {
        // With useCache set, a stored category is returned with no request. Either way, a fresh
        // non-null result overwrites the stored string, which is built with toString.
        if (useCache) {
            PreferenceUtils.getCategoryDataCache(categoryId)?.let {
                return it
            }
        }
        return GraphQLRepository.getCategory(categoryId)?.also { category ->
            PreferenceUtils.setCategoryDataCache(categoryId, category.toString())
        }
    }

    /**
     * 取得 check in point
     */
    suspend fun getCheckInPoints(clientSiteId: String): CheckInPoints? {
        // Passes null as the last argument. insertCheckInPoints uses the same repository call with
        // "true" there.
        return GraphQLRepository.getCheckInPoints(StoAccountManager.instance.getFullCookies(), clientSiteId, PLATFORM, null)
    }

    /**
     * 取得城市區域 id collection
     */
    suspend fun getCityDistrictCollection(): ECCityDistrictCollection? {
        // Prefers the stored copy; see the forceUpdate overload below.
        return getCityDistrictCollection(false)
    }

    suspend fun getCouponFeeds(): CouponFeeds? {
        // Logs a null feed, or one with no items, and returns it anyway.
        return GraphQLRepository.getRecommendedEcouponFeed(StoAccountManager.instance.getFullCookies(), null).also {
            if (it == null) {
                SplunkTracker.logWrongDataEvent("dsCouponFeeds", "null data")
            } else {
                if (it.items.isNullOrEmpty()) {
                    SplunkTracker.logWrongDataEvent("dsCouponFeeds", it.toString())
                }
            }
        }
    }

    /**
     * 取得 cover image
     */
    suspend fun getCoverImage(): CoverImage? {
        // Sends a body built from an empty builder.
        val builder = GraphQLBodyBuilder()
        return GraphQLRepository.getCoverImage(builder.build())
    }

    /**
     * Unlike getPopularKeywords, this stores the entries with toString rather than toJson.
     */
    suspend fun getDiscoveryStreamEntries(reloadCache: Boolean):
            DiscoveryStreamEntries? {
        var entries: DiscoveryStreamEntries? = null

        if (!reloadCache) {
            entries = PreferenceUtils.getDsEntriesCache()
        }
        if (entries != null) {
            return entries
        }

        // The second flag is "true" only on debug or dogfood builds; other builds send null.
        entries = GraphQLRepository.getDiscoveryEntries(
                "true",
                if (ECSuperEnvironment.buildType.isDebugOrDogfood()) "true" else null)

        entries?.let { PreferenceUtils.setDsEntriesCache(it.toString()) }

        return entries
    }

    /**
     * Like getDiscoveryStreamEntries, but the cache is written with toJson.
     */
    suspend fun getPopularKeywords(reloadCache: Boolean): StorePopularKeywords? {
        var keywords: StorePopularKeywords? = null

        // A forced refresh skips the cache read; a fresh result overwrites the cache.
        if (!reloadCache) {
            keywords = PreferenceUtils.getPopularKeywordsCache()
        }
        if (keywords != null) {
            return keywords
        }

        keywords = GraphQLRepository.getPopularKeywords()

        keywords?.let { PreferenceUtils.setPopularKeywordsCache(it.toJson()) }

        return keywords
    }

    /**
     * Start and count are 1-based; null lets the server decide, and zero or less gives null
     * without a request.
     */
    private suspend fun getStorePromotions(
        storeId: String,
        start: Int?,
        count: Int?,
        productCount: Int?,
        sortBy: String?,
        audienceFilter: String?
    ): Promotions? {
        if (storeId.isEmpty()) return null
        if (start?.let { it < 1 } == true || count?.let { it < 1 } == true) return null
        val body = GraphQLBodyBuilder()
            .add("sid", storeId)
            .add("start", start)
            .add("count", count)
            .add("productCount", productCount)
            .add("sortBy", sortBy)
            .add("audienceFilter", audienceFilter)
            .build()
        return GraphQLRepository.getStorePromotionList(body)
    }

    /**
     * Sorts by "end_time" and sends no product count.
     */
    suspend fun getStorePromotions(storeId: String, start: Int, count: Int): Promotions? =
        getStorePromotions(storeId, start, count, null, "end_time", null)

    suspend fun getStorePromotionsWithProduct(
        storeId: String,
        start: Int,
        count: Int,
        productCount: Int,
        sortBy: String?
    ): Promotions? = getStorePromotions(storeId, start, count, productCount, sortBy, null)

    /**
     * Sends no start or count, so the 1-based range check does not apply here; the audience filter
     * is fixed to "CrossPromo".
     */
    suspend fun getStoreCrossPromotions(storeId: String, productCount: Int): Promotions? =
        getStorePromotions(storeId, null, null, productCount, null, "CrossPromo")

    /**
     * A null or empty id gives null with no request; isShow is always 1.
     */
    suspend fun getStorePromotionCodes(storeId: String?): StorePromotionCodes? {
        if (storeId.isNullOrEmpty()) return null
        val body = GraphQLBodyBuilder()
            .add("sid", storeId)
            .add("isShow", 1)
            .build()
        return GraphQLRepository.getStorePromotionCodes(body)
    }

    suspend fun getStoreTemplate(storeId: String?): StoreTemplate? {
        if (storeId.isNullOrEmpty()) return null
        val body = GraphQLBodyBuilder()
            .add("sid", storeId)
            .build()
        return GraphQLRepository.getStoreTemplate(body)
    }

    /**
     * Unlike the neighbouring store calls, this has no empty-id check, so a null storeId is handed
     * to the builder.
     */
    suspend fun getActivateActivityList(storeId: String?): ECPointActivities? {
        val body = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .build()
        return GraphQLRepository.getStorePointActivities(body)
    }

    /**
     * Read from the cached product collection; an empty or missing id, or no cache yet, counts as
     * not favorite.
     */
    fun isFavoriteProduct(productId: String?): Boolean {
        if (productId.isNullOrEmpty()) return false
        return com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager.collectionProducts.data
            ?.collections?.any { it.productId == productId } == true
    }

    /**
     * A null product counts as not favorite through the id overload.
     */
    fun isFavoriteProduct(product: ECProduct?): Boolean = isFavoriteProduct(product?.productId)

    /**
     * Read from the cached store collection ids; an empty or missing id, or no cache yet, counts
     * as not favorite.
     */
    fun isFavoriteStore(storeId: String?): Boolean {
        if (storeId.isNullOrEmpty()) return false
        return com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager.collectionStoreIds.data
            ?.collections?.any { it.storeId == storeId } == true
    }

    suspend fun getSystemNotification(): SystemNotification? {
        return GraphQLRepository.getSystemNotification()
    }

    /**
     * Returns the stored categories whenever there are any; there is no reload flag. A fetched
     * result is cached only when its list is non-empty. An empty or null result is logged and
     * still returned, so the next call asks the server again.
     */
    suspend fun getDsCategories(): DsCategories? {
        var dsCategories: DsCategories? = PreferenceUtils.getDsCategoriesCache()
        if (dsCategories != null) {
            return dsCategories
        }

        dsCategories = GraphQLRepository.getDsCategories()

        dsCategories?.let {
            val checkData = it.dsCategories != null && it.dsCategories?.isNotEmpty() == true
            if (!checkData) {
                SplunkTracker.logWrongDataEvent("dsCategories", it.toString())
            } else {
                PreferenceUtils.setDsCategoriesCache(it.toString())
            }
        } ?: let {
            SplunkTracker.logWrongDataEvent("dsCategories", "null data")
        }

        return dsCategories
    }

    /**
     * Always asks for 20 items starting at offset. A null or empty filterType sends no
     * contentTypes, and so does an unknown one. Each known filter sets contentTypes and may add
     * sub-types, tags and sorting. The PromotionDiscount tag is one of two fixed strings, chosen
     * by storeAppEnabled.
     */
    suspend fun getFavoriteStoreFeeds(offset: Int, filterType: String?, storeAppEnabled: Boolean): DiggerFeeds? {
        val params: MutableMap<String, String> = mutableMapOf()
        params["feedType"] = "FAVORITE"
        params["offset"] = offset.toString()
        params["count"] = "20"

        if (!filterType.isNullOrEmpty()) {
            val type = StoFeedFilter.Type.of(filterType)
            when (type) {
                StoFeedFilter.Type.All -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_STORE_FEEDS_ALL
                    params["sortBy"] = "rank"
                }

                StoFeedFilter.Type.NewProducts -> {
                    params["contentTypes"] = "NEW_PRODUCTS"
                }

                StoFeedFilter.Type.Trending -> {
                    params["contentTypes"] = "TRENDING_PRODUCTS"
                }

                StoFeedFilter.Type.Coupon -> {
                    params["contentTypes"] = "ECOUPON"
                    params["contentSubTypes"] = "SingleReceive,PriceConstrain"
                    params["sortBy"] = "promotionValue"
                    params["sortOrder"] = "desc"
                }

                StoFeedFilter.Type.PointEvents -> {
                    params["contentTypes"] = "POINTS_EVENT"
                    params["contentSubTypes"] = "RaisePoint,RaiseMoney"
                    params["sortBy"] = "promotionValue"
                    params["sortOrder"] = "desc"
                }

                StoFeedFilter.Type.PromotionDiscount -> {
                    params["contentTypes"] = "PROMOTION"
                    params["sortBy"] = "promotionValue"
                    params["sortOrder"] = "desc"

                    var keywordVal = "\u6298\u6263\u6d3b\u52d5"
                    if (storeAppEnabled) {
                        keywordVal = "\u5168\u5e97\u6d3b\u52d5"
                    }
                    params["tags"] = keywordVal
                }

                StoFeedFilter.Type.PromotionExtraValue -> {
                    params["contentTypes"] = "PROMOTION"
                    params["tags"] = "\u8cb7\u591a\u6298\u591a"
                }

                StoFeedFilter.Type.PromotionFreebies -> {
                    params["contentTypes"] = "PROMOTION"
                    params["tags"] = "\u8d08\u54c1"
                }

                else -> {
                    // do nothing
                }
            }
        }

        val cookie: String = StoAccountManager.getInstance().getFullCookies()
        val feeds = GraphQLRepository.getStoreAppMyFeed(cookie, params)

        val feedsList = feeds?.items
        val storesList = feeds?.stores

        // If either items or stores is missing or empty, the feed is logged and returned without
        // icon URLs. Otherwise every cross-promotion feed with sample store ids gets its icons
        // from the returned stores.
        feeds?.let {
            if (feedsList == null || feedsList.isEmpty() ||
                storesList == null || storesList.isEmpty()) {
                SplunkTracker.logWrongDataEvent("favoriteStoreFeeds", it.toString())
            } else {
                feedsList.forEach { feed ->
                    feed.content?.crossPromotion?.sampleStoreIds?.run {
                        if (feed.isCrossPromotion() && this.isNotEmpty()) {
                            addStoreIconUrl(storesList, feed)
                        }
                    }
                }
            }
        } ?: let {
            SplunkTracker.logWrongDataEvent("favoriteStoreFeeds", "null data")
        }

        return feeds
    }

    /**
     * Once a copy is stored it is always returned; nothing here refreshes it.
     */
    suspend fun getImageSearchCategories(): ImageSearchCategories? {
        var categories: ImageSearchCategories? = PreferenceUtils.getImageSearchCategoriesCache()
        if (categories != null) {
            return categories
        }

        categories = GraphQLRepository.getImageSearchCategories()

        categories?.let { PreferenceUtils.setImageSearchCategoriesCache(it.toJson()) }

        return categories
    }

    /**
     * The second repository argument is fixed to "store".
     */
    suspend fun getImageSearchGroups(groupName: String, section: String?, page: Int,
    ): List<Category>? {
        return GraphQLRepository.getImageSearchGroupProducts(
                groupName, "store", section, page)
    }

    suspend fun getInterestedCategories(): List<Category>? {
        val cookie: String = StoAccountManager.getInstance().getFullCookies()
        // Passes a fixed count of 2 along with the cookies.
        return GraphQLRepository.getInterestedCategories(cookie, 2)
    }

    suspend fun getL1SubCategories(l1CategoryId: String): L1SubCategories? {
        // Reports a null result, or one missing either category or subCategories, and returns it
        // anyway.
        val l1SubCategories = GraphQLRepository.getL1SubCategories(l1CategoryId)
        l1SubCategories?.let {
            if (l1SubCategories.category == null || l1SubCategories.subCategories == null) {
                SplunkTracker.logWrongDataEvent("l1SubCategory", it.toString())
            }
        } ?: let {
            SplunkTracker.logWrongDataEvent("l1SubCategory", "null data")
        }
        return l1SubCategories
    }

    /**
     * A stored copy always wins. A null fetch returns null and leaves the cache untouched; a
     * non-null one is written with toJson.
     */
    suspend fun getMaintenance(): ECSuperMaintenance? {
        var maintenance: ECSuperMaintenance? = PreferenceUtils.getMaintenanceCache()
        if (maintenance != null) {
            return maintenance
        }

        maintenance = GraphQLRepository.getMaintenance() ?: return null

        PreferenceUtils.setMaintenanceCache(maintenance.toJson())

        return maintenance
    }

    suspend fun getMarketingActivityDetails(sellerId: String, campaignId: String): MarketingActivityDetail? {
        val detail = GraphQLRepository.getMarketingActivityDetail(sellerId, campaignId)
        // A detail whose visuals field is null is treated the same as no detail.
        return if (detail?.visuals != null) detail else null
    }

    /**
     * Read on every access, so each call sees whatever StoAccountManager.instance is at that
     * moment.
     */
    private val accountManager: StoAccountManager
        get() = StoAccountManager.instance

    suspend fun getMemberInfo(): MemberInfo? {
        val cookies = accountManager.getFullCookies()
        return GraphQLRepository.getMemberInfo(cookies)
    }

    suspend fun getMyVoucher(orderId: String): ECVouchers? {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["orderId"] = orderId
        return GraphQLRepository.getMyVouchers(accountManager.getFullCookies(), params)
    }

    /**
     * Start and count come straight from the model. Each voucher filter sets a status list and a
     * sort field, always descending, and any other filter sends neither.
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
                params["status"] = "REFUNDPENDING,REFUNDED,CANCELLED,EXPIRED"
                params["sortBy"] = "deliveredTime"
                params["sortOrder"] = "desc"
            }
            else -> {
            }
        }
        // The model holds milliseconds; the request wants whole seconds. For example, 90_500
        // becomes "90". A value of zero or less leaves the bound out.
        if (search.expiredTimeStart > 0) {
            //seconds
            params["expiredTimeStart"] = (search.expiredTimeStart / 1000).toString()
        }
        if (search.expiredTimeEnd > 0) {
            //seconds
            params["expiredTimeEnd"] = (search.expiredTimeEnd / 1000).toString()
        }
        return GraphQLRepository.getMyVouchers(accountManager.getFullCookies(), params)
    }



    /**
     * A cache hit is decided by cachedAddons.hasProductIds. A null fetch leaves the previous entry
     * in place, so the next call for those ids asks the server again.
     */
    suspend fun getProductAddons(productIds: String): Addons? {
        val cached = cachedAddons
        if (cached != null && cached.hasProductIds(productIds)) return cached.addons
        val addons = GraphQLRepository.getProductAddons(productIds, "mall")
        if (addons != null) {
            cachedAddons = AddonsCache(productIds, addons)
        }
        return addons
    }



    /**
     * Signed-out callers get null with no request; count is annotated as at least 1.
     */
    suspend fun getProductCollectionGroups(
        @IntRange(from = 1L) count: Int,
        maxCollection: Int
    ): ProductCollectionGroups? {
        if (accountManager.isNotLogin()) return null
        return GraphQLRepository.getProductCollectionsGroups(accountManager.getFullCookies(), count, maxCollection)
    }

    suspend fun getProductCollections(
        groupId: String?,
        start: Int,
        count: Int
    ): ProductCollections? {
        if (accountManager.isNotLogin()) return null
        return GraphQLRepository.getProductCollections(accountManager.getFullCookies(), groupId, start, count)
    }

    /**
     * Null start and count are passed through as they are. A null result or an empty collections
     * list is logged but still returned.
     */
    suspend fun getProductCollectionsLite(start: Int? = null, count: Int? = null): ProductCollections? {
        if (accountManager.isNotLogin()) return null
        val cookies = accountManager.getFullCookies()
        val collections = GraphQLRepository.getProductCollectionsLite(cookies, null, start, count)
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

    /**
     * Same single-entry scheme as getProductAddons, using cachedFreebies.
     */
    suspend fun getProductFreebies(productIds: String): Freebies? {
        val cached = cachedFreebies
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

    suspend fun getProductQna(itemId: String, begin: Int, offset: Int): ProductQna? {
        val cookies = accountManager.getFullCookies()
        // Always asks for the "desc" order; begin and offset are passed through.
        return GraphQLRepository.getProductQna(cookies, itemId, "desc", begin, offset)
    }

    suspend fun getStoreQna(storeId: String, messageId: String): StoreQna? {
        val cookies = accountManager.getFullCookies()
        return GraphQLRepository.getStoreQna(cookies, storeId, messageId)
    }

    /**
     * Signed-out callers, an empty store id or a missing crumb get null without the question
     * being sent.
     */
    suspend fun insertStoreQuestion(storeId: String, topic: String, description: String): StoreApiResponse<Any>? {
        if (accountManager.isNotLogin() || storeId.isEmpty()) return null
        val cookies = accountManager.getFullCookies()
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        if (storeCrumb.isNullOrEmpty()) return null
        return GraphQLRepository.insertStoreQuestion(cookies, storeId, topic, description, storeCrumb)
    }

    /**
     * Rating, sortBy, sortOrder and hasImage are added only when non-empty. deactivated is always
     * "0" and fields is always "comments". The LinkedHashMap keeps the keys in the order they are
     * put in.
     */
    suspend fun getProductReviews(
        itemId: String,
        begin: Int,
        offset: Int,
        rating: String?,
        orderBy: String?,
        sortOrder: String?,
        hasImage: String?
    ): MyReviews? {
        val cookies = accountManager.getFullCookies()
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
        params["count"] = offset.toString()
        params["deactivated"] = "0"
        if (!hasImage.isNullOrEmpty()) {
            params["hasImage"] = hasImage
        }
        params["fields"] = "comments"
        return GraphQLRepository.getProductReview(cookies, params)
    }

    /**
     * Sends only the product and review ids with no paging, so the result is whatever the server
     * returns for that pair.
     */
    suspend fun getProductSingleReview(itemID: String, reviewID: String): MyReviews? {
        val cookies = accountManager.getFullCookies()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["targetType"] = "product"
        params["productId"] = itemID
        params["reviewId"] = reviewID
        return GraphQLRepository.getProductReview(cookies, params)
    }


    /**
     * Signed-out users get null with no request; a null profile is logged.
     */
    suspend fun getProfileInfo(): ProfileInfo? {
        if (accountManager.isNotLogin()) return null
        val cookies = accountManager.getFullCookies()
        val profile = GraphQLRepository.getProfileInfo(cookies)
        if (profile == null) {
            SplunkTracker.logWrongDataEvent("myProfileInfo", "null data")
        }
        return profile
    }

    /**
     * This goes to StoreApiRepository rather than the GraphQL one. A null result, or one with no
     * items, is logged and returned as is.
     */
    suspend fun getPopularItems(from: Int?, count: Int?): PopularItems? {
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



    /**
     * Asks for the fixed banner names "d1" and "m_app_ds_banners".
     */
    suspend fun getPromoteStoreBanners(reloadCache: Boolean): PromoteStoreBanners? {
        // With reloadCache set, the stored copy is skipped, but a non-null response still
        // overwrites it below.
        val cached = if (reloadCache) null else PreferenceUtils.getPromoteStoreBannersCache()
        if (cached != null) return cached
        val banners = GraphQLRepository.getDsBanners("d1", "m_app_ds_banners")
        // A non-null response is cached even when its dsBanners list is empty, so an empty set is
        // served from the cache on later calls until reloadCache is passed.
        if (banners != null) {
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

    /**
     * An empty id returns null without a request. categoryLevel is fixed at "3".
     */
    suspend fun getPromotionCategories(promotionId: String): ECGroups? {
        if (promotionId.isEmpty()) {
            return null
        }
        val params = mutableMapOf<String, String>()
        params["promotionId"] = promotionId
        params["categoryLevel"] = "3"

        return GraphQLRepository.getGroupProducts(params)
    }

    /**
     * Page size is fixed at 20. Offset, storeIds and categoryId are sent only when non-empty, and
     * a categoryId of "0" counts as none. Store ids are comma-joined, so ["a","b"] becomes "a,b".
     */
    suspend fun getPromotionDiggerFeeds(
        offset: String?,
        storeIds: List<String>?,
        categoryId: String?,
        filter: String?,
        showOnlyShopActivities: Boolean,
        withPriceConstrainCoupons: Boolean = false,
    ): DiggerFeeds? {
        val params = mutableMapOf<String, String>()
        params["count"] = "20"
        if(!offset.isNullOrEmpty()) {
            params["offset"] = offset
        }
        if(!storeIds.isNullOrEmpty()) {
            params["storeIds"] = storeIds.joinToString(",")
        }
        if(!categoryId.isNullOrEmpty() && categoryId != "0") {
            params["categoryIds"] = categoryId
        }
        if (!filter.isNullOrEmpty()){
            when(StoFeedFilter.Type.of(filter)) {
                StoFeedFilter.Type.All -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_APP_FEEDS_ALL
                    params["sortBy"] = "rank"
                }

                // With withPriceConstrainCoupons the sub-types widen to include PriceConstrain.
                StoFeedFilter.Type.Coupon -> {
                    params["contentTypes"] = "ECOUPON"
                    params["contentSubTypes"] = "SingleReceive"
                    params["sortBy"] = "promotionValue"
                    if (withPriceConstrainCoupons) {
                        // 同時顯示滿額優惠券
                        params["contentSubTypes"] = "SingleReceive,PriceConstrain"
                        params["sortOrder"] = "desc"
                    }
                }

                StoFeedFilter.Type.PromotionDiscount -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = if (showOnlyShopActivities) "全店活動" else "折扣活動"
                    params["sortBy"] = "promotionValue"

                }

                StoFeedFilter.Type.PointEvents -> {
                    params["contentTypes"] = "POINTS_EVENT"
                    params["contentSubTypes"] = "RaisePoint,RaiseMoney"
                    params["sortBy"] = "promotionValue"
                }

                StoFeedFilter.Type.PromotionExtraValue -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = "買多折多"
                }

                StoFeedFilter.Type.PromotionFreebies -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = "贈品"
                }

                StoFeedFilter.Type.B2T1 -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = "折扣活動,全店活動,5折"
                }

                else -> {
                }
            }

            // Set for any non-empty filter after the when, including unknown types that chose no
            // contentTypes.
            params["sortOrder"] = "desc"
        }

        val feeds = GraphQLRepository.getStoreAppFeed(
            StoAccountManager.getInstance().getFullCookies(),
            params
        )

        //有商家的組合優惠券補上商家圖示
        feeds?.let { feeds ->
            val storList = feeds.items
            val stores = feeds.stores

            // With no items or no stores the feeds come back unchanged. Otherwise cross-promotion
            // feeds with sample store ids get icon URLs through addStoreIconUrl.
            if (storList.isNullOrEmpty() || stores.isNullOrEmpty()) {
                return@let
            }

            for (feed in storList) {
                val content = feed.content
                val storeIds = content?.crossPromotion?.sampleStoreIds

                if (feed.isCrossPromotion() && !storeIds.isNullOrEmpty()) {
                    addStoreIconUrl(stores, feed)
                }
            }
        }

        return feeds
    }

    suspend fun getPromotionProductsWithSpecs(
        storeId: String,
        promotionId: String,
        categoryId: String?,
        sort: String?,
        order: String?,
        from: Int,
        to: Int
    ): PromotionProducts? {
        // Empty category, sort and order strings are sent as null, so the server sees "not given"
        // rather than "".
        val promotionProducts = GraphQLRepository.getPromotionProducts(
            storeId, promotionId,
            categoryId?.takeIf { it.isNotEmpty() },
            sort?.takeIf { it.isNotEmpty() },
            order?.takeIf { it.isNotEmpty() },
            from, to
        )
        // A result with a null or empty product list becomes null, so callers treat "no products"
        // and "no response" the same way.
        return promotionProducts?.takeIf { !it.product.isNullOrEmpty() }
    }

    /* 搜尋評論、我的評論 */
    suspend fun getPublicReviews(
        ecid: String?,
        start: Int,
        count: Int,
        categoryId: String?,
        fields: String?
    ): MyReviews? {
        // Targets products, sends anonymous "0", and adds categoryId and fields only when
        // non-empty. A non-empty ecid adds that id and switches to getProductReview; without one
        // the request goes to getMyReviews.
        val fullCookies = StoAccountManager.getInstance().getFullCookies()

        val params = mutableMapOf<String, String>()
        params["targetType"] = "product"
        params["start"] = "$start"
        params["count"] = "$count"
        if (!categoryId.isNullOrEmpty()) {
            params["categoryId"] = categoryId
        }
        params["anonymous"] = "0"

        if (!fields.isNullOrEmpty()) {
            params["fields"] = fields
        }
        return if (!ecid.isNullOrEmpty()) {
            params["ecid"] = ecid
            GraphQLRepository.getProductReview(fullCookies, params)
        } else {
            GraphQLRepository.getMyReviews(fullCookies, params)
        }
    }

    /**
     * Signed-out callers get an empty ECBrowsedProducts. Without getOnlineData, a non-empty
     * in-memory history is returned as is. Otherwise the stored ids are fetched, stores are
     * attached, and the products are put back in stored-id order before being imported. Ids the
     * server no longer returns are left out.
     */
    suspend fun getRecentBrowsedProducts(getOnlineData: Boolean): ECBrowsedProducts {
        if (!StoAccountManager.getInstance().isLogin()) {
            return ECBrowsedProducts()
        }

        val cachedBrowsedProducts: ECBrowsedProducts = StoBrowsedHistoryManager.getBrowsedProducts()
        if (!getOnlineData && cachedBrowsedProducts.total > 0) {
            return cachedBrowsedProducts
        }

        val userAccount = StoAccountManager.getInstance().getActiveAccount() ?: return ECBrowsedProducts()
        val recentBrowsedProductIdList =
            PreferenceUtils.getRecentBrowsedProductIdList(userAccount.guid) ?: emptyList()

        val allProducts = searchProductsByIds(recentBrowsedProductIdList)?.product ?: emptyList()

        val productsWithStoreIcon = getStoresForProducts(allProducts)
        // When getStoresForProducts returns empty, for example because the store lookup failed,
        // nothing is imported and the existing history stays.
        if (!productsWithStoreIcon.isNullOrEmpty()) {
            val productMap: MutableMap<String?, ECProduct> = mutableMapOf()
            productsWithStoreIcon.forEach { product ->
                productMap[product.productId] = product
            }
            val recentBrowsedProducts: MutableList<ECProduct> = mutableListOf()

            // Rebuilds the list in the order of the stored ids. For example, ids [p3, p1] with
            // results {p1, p3} give [p3, p1].
            recentBrowsedProductIdList.forEach { productId: String ->
                productMap[productId]?.let {
                    recentBrowsedProducts.add(it)
                }
            }

            cachedBrowsedProducts.import(recentBrowsedProducts)
        }

        // 更新最近瀏覽商品ID，清理已刪除商品(offlineItems)
        val offlineItems = cachedBrowsedProducts.offlineItems
        // Whatever the history marks as offline has its id removed from the stored list, so it is
        // not asked for again.
        for (offlineItem in offlineItems) {
            PreferenceUtils.removeRecentBrowsedProductId(userAccount.guid, offlineItem.productId)
        }
        return cachedBrowsedProducts
    }

    /**
     * 回應最近瀏覽的店鋪資訊
     */
    suspend fun getRecentBrowsedStores(getOnlineData: Boolean): ECBrowsedStores {
        // Signed-out callers get an empty result. Without getOnlineData, a non-empty in-memory
        // history is returned. Otherwise the stored ids are fetched in one getStores call, and the
        // result, or an empty list, is imported.
        if (!StoAccountManager.getInstance().isLogin()) {
            return ECBrowsedStores()
        }
        val cachedBrowsedStores: ECBrowsedStores = StoBrowsedHistoryManager.getBrowsedStores()
        //本地有資料直接返回
        if (!getOnlineData && cachedBrowsedStores.total > 0) {
            return cachedBrowsedStores
        }
        val userAccount = StoAccountManager.getInstance().getActiveAccount() ?: return ECBrowsedStores()
        val recentBrowsedStoreIds = PreferenceUtils.getBrowsedStoreIdList(userAccount.guid) ?: emptyList()

        val stores = getStores(recentBrowsedStoreIds)?.store ?: emptyList()
        cachedBrowsedStores.import(stores)

        // 更新最近瀏覽商店ID，清理已刪除商店(offlineItems)
        val offlineItems = cachedBrowsedStores.offlineItems
        // Offline stores have their ids removed from the stored list under the account guid.
        for (offlineItem in offlineItems) {
            PreferenceUtils.removeRecentBrowsedStoreId(userAccount.guid, offlineItem.storeId)
        }
        return cachedBrowsedStores
    }

    /**
     * 個人化廣告版位
     *
     * @param page 個人化廣告版頁次
     */
    suspend fun getRecommendedPromoteBanners(page: Int): RecommendedPromoteBanners? {
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        return GraphQLRepository.getRecommendedL2ByUser(fullCookies, page)
    }

    /**
     * Asks only for items that are reviewable and have no review yet.
     */
    suspend fun getReviewableCartOrderItems(): List<CartOrderItem>? {
        val item = mutableMapOf<String, String>()
        item["hasReview"] = "0"
        item["reviewable"] = "1"
        return GraphQLRepository.getReviewItemsByOrder(StoAccountManager.getInstance().getFullCookies(), item)
    }

    /**
     * Start is annotated as 0 to 199 and count as 1 to 200. The feature checks run in order and
     * the first match wins. Buckets 1 and 2 change only p13n and keep adUnit "mobileNativeAds";
     * bucket 3 keeps p13n "ga" and changes only adUnit. The long argument is every multiple of 4
     * from 4 to 200.
     */
    suspend fun getSlingstoneProductsStream(
        @androidx.annotation.IntRange(from = 0, to = 199) start: Int,
        @androidx.annotation.IntRange(from = 1, to = 200) count: Int,
    ): YouMightLikeProducts? {
        var p13n = "ga"
        var adUnit = "mobileNativeAds"
        when {
            StoFeatureControlUtils.isP13nTest1Bucket() -> p13n = "bucket1"
            StoFeatureControlUtils.isP13nTest2Bucket() -> p13n = "bucket2"
            StoFeatureControlUtils.isP13nTest3Bucket() -> adUnit = "mobileNativeAdsBucket1"
        }

        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        val response = StoreApiRepository.getStreamWithAds(
            fullCookies,
            p13n,
            start,
            count,
            "discovery",
            null,
            null,
            adUnit,
            "4,8,12,16,20,24,28,32,36,40,44,48,52,56,60,64,68,72,76,80,84,88,92,96,100,104,108,112,116,120,124,128,132,136,140,144,148,152,156,160,164,168,172,176,180,184,188,192,196,200",
            15
        )
        return response
    }

    suspend fun getSnapup(): ECSnapup? {
        val response = GraphQLRepository.getDiscoverySnapup()
        // A null response and a response with no items are logged under the same key, with
        // different payload text.
        when {
            response == null -> SplunkTracker.logWrongDataEvent("dsSnapUp", "null data")
            response.items.isNullOrEmpty() -> SplunkTracker.logWrongDataEvent("dsSnapUp", response.toString())
        }
        return response
    }

    suspend fun getStoreCategory(categoryId: String, keyword: String): ECStoreCategory? {
        // Both arguments must be non-empty, or null comes back without a request.
        if (categoryId.isEmpty() || keyword.isEmpty()) {
            return null
        }
        return GraphQLRepository.getStoreCategory(categoryId, keyword)
    }

    suspend fun getStoreCollections(page: Int? = null, pageSize: Int? = null, streamOnly: Boolean): StoreCollections? {
        if (StoAccountManager.getInstance().isNotLogin()) {
            return null
        }
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        // streamOnly false sends null rather than "false".
        val streamStatus = if (streamOnly) "true" else null
        return GraphQLRepository.getStoreCollections(fullCookies, page, pageSize, streamStatus)
    }

    suspend fun getStoreCollectionsLite(): StoreCollections? {
        if (StoAccountManager.getInstance().isNotLogin()) {
            return null
        }
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        // Fetches a fixed window of the first 200 entries, counting from 1.
        val response = GraphQLRepository.getStoreCollectionsLite(fullCookies, start = 1, count = 200)
        when {
            response == null -> SplunkTracker.logWrongDataEvent("favoriteStores", "null data")
            response.collections.isNullOrEmpty() -> SplunkTracker.logWrongDataEvent("favoriteStores", response.toString())
        }
        return response

    }

    /**
     * An empty store id, or a limit below 1, gives null without a request; offset is not checked.
     * Only "OnGoing" activities for "mall" are asked for.
     */
    suspend fun getStoreCoupons(storeId: String, offset: Int, limit: Int): StoreCoupons? {
        if (storeId.isEmpty()) return null
        if (limit < 1) return null
        return GraphQLRepository.getEcouponActivityList(storeId, "OnGoing", "mall", offset, limit)
    }

    suspend fun getStoreReviews(transactionId: String, storeId: String): MyReviews? {
        val fullCookies = StoAccountManager.getInstance().getFullCookies()
        val item = mutableMapOf<String, String>()
        item["targetType"] = "store"
        item["transactionId"] = transactionId
        item["storeId"] = storeId
        return GraphQLRepository.getMyReviews(fullCookies, item)
    }

    /**
     * Sends all ids as one comma-joined string, so ["s1","s2"] becomes "s1,s2".
     */
    suspend fun getStores(ids: List<String>): ECStores? {
        val idStr = ids.joinToString(",")
        return GraphQLRepository.getStores(idStr)
    }

    /**
     * Uses the list overload of getEcouponActivityList with the same guards and fixed arguments as
     * getStoreCoupons.
     */
    suspend fun getStoresCoupons(ids: List<String>, offset: Int, limit: Int): List<StoreCouponActivity>? {
        if (ids.isEmpty()) return null
        if (limit < 1) return null
        return GraphQLRepository.getEcouponActivityList(ids, "OnGoing", "mall", offset, limit)
    }

    /**
     * With fromCache, a stored list is returned with no request. A fetch with no categories
     * returns null and writes nothing. A non-empty one stores the whole response text but returns
     * only its categories.
     */
    suspend fun getSubCategories(categoryId: String, fromCache: Boolean): List<Category>? {
        if (fromCache) {
            val savedCategories = PreferenceUtils.getSubCategoryCache(categoryId)
            if (savedCategories != null) {
                return savedCategories
            }
        }

        val response = GraphQLRepository.getSubCategories(categoryId)
        val categories = response?.categories
        if (categories.isNullOrEmpty()) {
            return null
        }
        PreferenceUtils.setSubCategoryCache(categoryId, response.toString())
        return categories
    }

    suspend fun getTopFiveStore(fromCache: Boolean): CategoryTopStores? {
        // Uses the personalised category ids when there are any; otherwise it falls back to a
        // fixed list of four ids.
        val topFiveStoreCategories = PreferenceUtils.categoryPersonalization
            ?.takeIf { it.isNotEmpty() } ?: run {
            listOf("152981801", "152982533", "152983413", "152982144")
        }
        return getTopFiveStoreByCategory(topFiveStoreCategories, fromCache)
    }

    /**
     * Signed-out callers, or an empty id list, get null. When fromCache is true every id is
     * fetched. Otherwise ids with a non-empty list in cachedCategoryTopStoresMap are served from
     * memory, and only the rest are requested in one comma-joined call.
     */
    suspend fun getTopFiveStoreByCategory(categoryIds: List<String>, fromCache: Boolean): CategoryTopStores? {
        if (StoAccountManager.getInstance().isNotLogin() || categoryIds.isEmpty()) {
            return null
        }

        val categoriesToGetTopStore = mutableListOf<String>()
        val topFiveStoreMap = mutableMapOf<String, List<CategoryTopStores.DetailedStore>>()
        if (fromCache) {
            categoriesToGetTopStore.addAll(categoryIds)
        } else {
            categoryIds.forEach { categoryId ->
                val cachedDetailedStoreList = cachedCategoryTopStoresMap[categoryId]
                if (cachedDetailedStoreList.isNullOrEmpty()) {
                    categoriesToGetTopStore.add(categoryId)
                } else {
                    topFiveStoreMap[categoryId] = cachedDetailedStoreList
                }
            }
        }

        if (categoriesToGetTopStore.isNotEmpty()) {
            val ids = categoriesToGetTopStore.joinToString(",")
            val fullCookies = StoAccountManager.getInstance().getFullCookies()
            // For example, with ids [A, B], fromCache false and A already in memory, only "B" is
            // sent. If B comes back empty, the result holds just A and B is not cached.
            val topFiveStores = GraphQLRepository.getTopFiveStoresForCategories(fullCookies, ids)
            // Without a fetched map the response is returned as it came
            topFiveStores?.categoryTopStoresMap?.forEach { (categoryId, detailedStoreList) ->
                if (!detailedStoreList.isNullOrEmpty()) {
                    cachedCategoryTopStoresMap[categoryId] = detailedStoreList
                    topFiveStoreMap[categoryId] = detailedStoreList
                }
            } ?: return topFiveStores
            return CategoryTopStores(topFiveStoreMap)
        }

        return CategoryTopStores(topFiveStoreMap)
    }

    /**
     * Always sorts by "sc_salerank7"; excludeStoreIds is added only when non-empty.
     */
    suspend fun getTopProductsForCategory(categoryId: String, count: Int, excludeStoreIds: String?): ECProducts? {
        val item = mutableMapOf<String, String>()
        item["categoryId"] = categoryId
        item["sortBy"] = "sc_salerank7"
        item["count"] = count.toString()

        if (!excludeStoreIds.isNullOrEmpty()){
            item["excludeStoreIds"] = excludeStoreIds
        }

        return searchProducts(item)
    }

    /**
     * The crumb is fetched before the request is checked, so a null request still costs a crumb
     * call before null comes back.
     */
    suspend fun getTrophyEvaluation(request: StoTrophyEvaluationRequest?): TrophyEvaluation? {
        val storeCrumb = GraphQLRepository.getStoreCrumb(StoAccountManager.getInstance().getFullCookies())?.crumb
        if (storeCrumb.isNullOrEmpty() || request == null) {
            return null
        }

        val jsonBody = request.toJson()
        return GraphQLRepository.getTrophyEvaluation(jsonBody, storeCrumb)
    }

    /**
     * Signed-out callers get null. skipCache ignores the in-memory profile; otherwise a cached
     * profile is returned until isExpired reports true for the current time. The time is read
     * before the fetch and stamped on the new profile. A null fetch is logged and returned, and
     * the old cache is left as it was.
     */
    suspend fun getTrophyProfile(skipCache: Boolean): ECTrophyProfile? {
        if (StoAccountManager.getInstance().isNotLogin()) return null

        val result = if (!skipCache) cachedTrophyProfile else null
        val cachedAt = System.currentTimeMillis()
        if (result == null || result.isExpired(cachedAt)) {
            val trophyProfile = GraphQLRepository.getMyTrophyProfile(null)
            if (trophyProfile == null) {
                SplunkTracker.logWrongDataEvent("myTrophyProfile", "null data")
            } else {
                trophyProfile.cachedAt = cachedAt
                cachedTrophyProfile = trophyProfile
            }
            return trophyProfile
        }

        return result
    }

    /**
     * Signed-out users get null. Only "WaitActivateAndActivate" coupons for "mall" are asked for.
     */
    suspend fun getUserCoupons(offset: Int, limit: Int): Coupons? {
        if (StoAccountManager.getInstance().isNotLogin()) return null
        return GraphQLRepository.getCoupons("WaitActivateAndActivate", offset, limit, "mall")
    }

    /**
     * An empty id, or no body from the recommendation call, gives null. Any Throwable thrown while
     * parsing is printed, reported to Flurry as handled, and turned into null.
     */
    suspend fun getViewAlsoView(targetItemId: String, limit: Int): MNCPrismResult? {
        if (targetItemId.isEmpty()) return null
        val body = StoreApiRepository.getRecommendedItems(targetItemId, "vv", 0, limit)
            ?: return null
        return try {
            StoSearchUtils.getPrismResultParser().parseV2(body.byteStream())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ECSuperFlurryTracker.logHandledException(throwable)
            return null
        }
    }

    /**
     * Same repository call as getCheckInPoints, but with the store id in the site-id position and
     * "true" as the last argument.
     */
    suspend fun insertCheckInPoints(storeId: String): CheckInPoints? {
        val accountMgr = StoAccountManager.getInstance()
        return GraphQLRepository.getCheckInPoints(accountMgr.getFullCookies(), storeId, "mall", "true")
    }

    /**
     * A missing or empty crumb returns false without a request. addonProductIds goes into the body
     * only when it is non-null, and itemId is sent as specId.
     */
    suspend fun insertItemIntoCart(
            storeId: String, cartNumber: String, productId: String,
            itemId: String, addonProductIds: String?): Boolean {
        val accountMgr = StoAccountManager.getInstance()
        val cookies = accountMgr.getFullCookies()
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        if (storeCrumb.isNullOrEmpty()) return false

        // build the body
        val bodyBuilder = GraphQLBodyBuilder()
                .add("storeCrumb", storeCrumb)
                .add("cartNumber", cartNumber)
                .add("productId", productId)
                .add("specId", itemId)
                .add("storeId", storeId)
        if (addonProductIds != null) bodyBuilder.add("addonProductIds", addonProductIds)
        val body = bodyBuilder.build()

        // add item to the shopping cart
        val response = GraphQLRepository.insertCartItem(cookies, body)
        if (response != null && response.isOk) {
            // add to cart successfully, refresh cart collection
            val cartColl = StoCollectionManager.getCartCollection()
            cartColl.refresh()
            return true
        }
        YI13NTracker.logEvent("api_error",
                ECEventParams("cart", "deleteItem",
                        "can't delete item from shopping cart",
                        "error codes=undefined", "message=undefined", 0, 0, null))
        return false
    }

    /**
     * The comment is wrapped as a JSON string with commentType "User" and sent under jsonData.
     * checkNotNull throws IllegalStateException when the repository returns null, so callers get
     * an exception rather than null; null comes back only when the crumb is missing.
     */
    suspend fun insertProductComment(productId: String, content: String): ProductComment? {
        val accountMgr = StoAccountManager.getInstance()
        val cookies = accountMgr.getFullCookies()
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        if (storeCrumb.isNullOrEmpty()) return null

        // build the body
        val data = JsonObject().apply {
            addProperty("content", content)
            addProperty("commentType", "User")
        }.toString()
        val body = GraphQLBodyBuilder()
                .add("targetType", "review").add("targetId", productId)
                .add("jsonData", data)
                .add("storeCrumb", storeCrumb)
                .build()

        // post the comment
        return checkNotNull(GraphQLRepository.insertProductComment(cookies, body)) {
            "insertProductComment failed"
        }
    }

    /**
     * An empty id or a missing crumb gives null with no request. A failed response is logged but
     * still returned, so callers can read isOk themselves.
     */
    suspend fun insertProductIntoCollection(productId: String): StoreApiResponse<InsertCollectionResult>? {
        if (productId.isEmpty()) return null

        val accountMgr = StoAccountManager.getInstance()
        val cookies = accountMgr.getFullCookies()
        val storeCrumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb
        if (storeCrumb.isNullOrEmpty()) return null

        // build the body
        val body = GraphQLBodyBuilder()
                .add("storeCrumb", storeCrumb).add("productId", productId)
                .build()

        // add item to product collection
        val response = GraphQLRepository.insertProductCollection(cookies, body)
        if (response == null || !response.isOk) {
            YI13NTracker.logEvent("api_error",
                    ECEventParams("product", "insert collection",
                            "can't insert item into product collection",
                            "error codes=undefined", "message=undefined", 0, 0, null))
        }
        return response
    }

    /**
     * Returns null when the crumb is null or empty. content is added only when it is non-empty, so
     * a bare reaction such as "Like" sends no content field.
     */
    suspend fun insertProductReview(
        targetId: String,
        reactionValue: String,
        content: String? = null
    ): String? {
        val cookies = StoAccountManager.instance.getFullCookies()
        val crumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: return null
        if (crumb.isEmpty()) return null

        val builder = GraphQLBodyBuilder()
            .add("targetType", "review")
            .add("targetId", targetId)
            .add("reaction", reactionValue)
            .add("storeCrumb", crumb)

        if (!content.isNullOrEmpty()) {
            builder.add("content", content)
        }

        val body = builder.build()

        return GraphQLRepository.addReaction(cookies, body)
    }

    /**
     * Sends a "Like" reaction on the review. A review without an id gives null without a request.
     */
    suspend fun likeReview(review: MyReview): String? {
        val reviewId = review.id ?: return null
        return insertProductReview(reviewId, "Like")
    }

    /**
     * The subsite id is sent as storeId. Failures are logged, and the response is returned either
     * way.
     */
    suspend fun insertStoreIntoCollection(subsiteId: String): StoreApiResponse<InsertCollectionResult>? {

        if (subsiteId.isEmpty()) return null

        val cookies = StoAccountManager.instance.getFullCookies()

        val crumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: return null
        if (crumb.isEmpty()) return null

        val requestBody = GraphQLBodyBuilder()
            .add("storeCrumb", crumb)
            .add("storeId", subsiteId)
            .build()

        val response = GraphQLRepository.insertStoreCollection(cookies, requestBody)
        if (response == null || !response.isOk) {
            YI13NTracker.logEvent(
                "api_error", ECEventParams(
                    "store",
                    "insert collection",
                    "can't insert item into store collection",
                    "error codes=undefined",
                    "message=undefined"
                )
            )
        }
        return response
    }

    /**
     * On success the MyReview is built from the caller's own inputs, not from the response. A
     * missing crumb or a failed response gives null.
     */
    suspend fun insertStoreReview(
        transactionId: String?,
        subsiteId: String?,
        deliverRate: Int,
        storeQuality: Int,
        orderReview: String?
    ): MyReview? {
        val cookies = StoAccountManager.instance.getFullCookies()
        val crumb = GraphQLRepository.getStoreCrumb(cookies)?.crumb ?: return null
        if (crumb.isEmpty()) return null

        val requestBody = GraphQLBodyBuilder()
            .add("comment", orderReview)
            .add("deliverScore", deliverRate.toString())
            .add("serviceScore", storeQuality.toString())
            .add("storeId", subsiteId)
            .add("transactionId", transactionId)
            .add("storeCrumb", crumb)
            .build()

        val response = GraphQLRepository.addStoreReview(cookies, requestBody)
        if (response == null || !response.isOk) {
            return null
        }

        return MyReview(
            transactionId = transactionId,
            storeId = subsiteId,
            comment = orderReview,
            deliverScore = deliverRate,
            serviceScore = storeQuality
        )
    }

    /**
     * Needs a signed-in active account. The log body is created from its yid, and only a response
     * whose isSuccess is true gives true.
     */
    suspend fun insertYDHTLog(): Boolean {

        if (StoAccountManager.instance.isNotLogin()) return false

        val account = StoAccountManager.instance.getActiveAccount() ?: return false
        val yid = account.yid
        val ydhtLog = ECYDHLData.Factory().create(yid)
        val body = ydhtLog.toJson()
        val response = GraphQLRepository.insertYDHTLog(body)
        return response?.isSuccess == true
    }

    /**
     * Signed-out users or a missing account leave history untouched. Otherwise the id is removed
     * from the stored list and the product from the in-memory list.
     */
    fun removeRecentBrowsedProduct(product: ECProduct) {
        if (StoAccountManager.instance.isLogin().not()) {
            return
        }
        val account = StoAccountManager.instance.getActiveAccount() ?: return
        PreferenceUtils.removeRecentBrowsedProductId(account.guid, product.productId)
        StoBrowsedHistoryManager.browsedProducts.remove(product)
    }

    fun removeRecentBrowsedStore(store: ECStore) {
        if (StoAccountManager.instance.isLogin().not()) {
            return
        }
        val account = StoAccountManager.instance.getActiveAccount() ?: return
        PreferenceUtils.removeRecentBrowsedStoreId(account.guid, store.storeId)
        StoBrowsedHistoryManager.browsedStores.remove(store)
    }

    suspend fun searchByImage(
        imageId: String, storeId: String?, categoryId: String?,
        start: Int, count: Int
    ): ImageSearchProducts? {
        // The second argument is fixed to "store"; category and store filters are passed as given.
        return GraphQLRepository.getImageSearchProducts(
            imageId, "store", categoryId, storeId, start, count
        )
    }

    /**
     * The checks run in order. A TOPIC source wins even with a keyword. A keyword or a store list
     * goes to a plain search, and anything else goes to the stream. Each branch first sets the
     * model's searchStrategy, true for the first two and false for the stream, so the model is
     * changed as a side effect.
     */
    suspend fun searchForProductListing(model: StoSearchDataModel): ECProducts? {
        return when {
            model.sourceType == StoSearchDataModel.SourceType.TOPIC -> {
                model.searchStrategy = StoSearchProductStrategy(true)
                searchProductsTopic(model.getSearchFilters())
            }

            model.searchKeyword != null || model.storeIdList != null -> {
                model.searchStrategy = StoSearchProductStrategy(true)
                searchProducts(model.getSearchFilters())
            }

            else -> {
                model.searchStrategy = StoSearchProductStrategy(false)
                searchProductsStream(model.getSearchFilters())
            }
        }
    }

    suspend fun updateImageSearchCropArea(
        id: String,
        xy: String,
        length: String
    ): UpdateImageSearchCropAreaResult? {
        // An empty id returns null without a request.
        if (id.isNotEmpty()) {
            return StoreApiRepository.updateImageSearchCropArea(
                UpdateImageSearchCropAreaRequestBody(
                    id,
                    xy,
                    length
                )
            )
        }
        return null
    }

    /**
     * Fetches with "1". When a profile is already cached, only its snapshotId is copied over, so
     * its cachedAt and expiry stay as they were. With no cached profile, the fetched one is stored
     * as it is.
     */
    suspend fun updateTrophyProfileSnapshotId(): Boolean {
        val trophyProfile = GraphQLRepository.getMyTrophyProfile("1") ?: return false
        val cached = cachedTrophyProfile
        if (cached != null) {
            cached.snapshotId = trophyProfile.snapshotId
        } else {
            cachedTrophyProfile = trophyProfile
        }
        return true
    }


    /**
     * Changes only the in-memory switch that the add methods check; the preference read at
     * start-up is not written here.
     */
    fun setRecentBrowsedEnable(isEnable: Boolean) {
        cachedIsRecentBrowsedEnabled = isEnable
    }

    suspend fun uploadImageSearchPhoto(photo: Bitmap?): UploadImageSearchPhotoResult? {
        // A missing photo short-circuits to null without touching the network, the same result a
        // failed upload would give.
        if (photo == null) {
            return null
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            // Compressed as JPEG at quality 80. Base64.DEFAULT wraps its output with line breaks,
            // and the regex replace strips every newline so the body holds one continuous string.
            photo.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
            val base64Str = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            val requestBody = UploadImageSearchPhotoRequestBody(base64Str.replace("\\n".toRegex(), ""))
            return StoreApiRepository.uploadImageSearchPhoto(requestBody)
        } finally {
            try {
                byteArrayOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    suspend fun getCityDistrictCollection(forceUpdate: Boolean): ECCityDistrictCollection? {
        // The forced path returns the server result without writing the cache, so a later call
        // without forceUpdate may still get the older stored copy.
        if (forceUpdate) {
            return GraphQLRepository.getStoreCityDistrictCollection("tw")
        } else {
            val cached = PreferenceUtils.getCityDistrictCollectionCache()
            if (cached != null) {
                return cached
            }

            return GraphQLRepository.getStoreCityDistrictCollection("tw")
                ?.also { result ->
                    PreferenceUtils.setCityDistrictCollectionCache(result.toJson())
                }
        }
    }

    suspend fun getTrophyProfile(storeId: String): ECTrophyProfile? {
        // Returns only the first profile in the list, or null when the list is null or empty.
        return GraphQLRepository.getStoreTrophyProfile(storeId)?.firstOrNull()
    }

    suspend fun insertProductReview(
        sku: String?,
        content: String?,
        rating: Int,
        title: String?,
        isAnonymous: Boolean,
        attachedPhotos: List<MyReview.ECReviewImage>?,
        attachedVideo: ECAttachReviewPhotoLayout.AttachPhoto?
    ): MyReview? {
        // Runs the review upload on Dispatchers.IO and suspends the caller until it finishes.
        return withContext(Dispatchers.IO) {
            insertProductReviewBody(
                sku,
                content,
                rating,
                title,
                isAnonymous,
                attachedPhotos,
                attachedVideo
            )
        }
    }

    /**
     * Sends the review through the crumb-checked insertProductReview extension. The arguments are
     * mapped as the blocking adapter's callers pass them: sku is the product id, content the
     * transaction id and title the review text.
     */
    private suspend fun insertProductReviewBody(
        sku: String?,
        content: String?,
        rating: Int,
        title: String?,
        isAnonymous: Boolean,
        attachedPhotos: List<MyReview.ECReviewImage>?,
        attachedVideo: ECAttachReviewPhotoLayout.AttachPhoto?
    ): MyReview? = insertProductReview(
        content.orEmpty(), rating, title.orEmpty(), isAnonymous, attachedPhotos, attachedVideo, sku.orEmpty()
    )

    private suspend fun searchProducts(
        params: Map<String, String>
    ): ECProducts? {
        return GraphQLRepository.searchProducts(params)
    }

    private suspend fun searchProductsStream(
        params: Map<String, String>
    ): ECProducts? {
        return GraphQLRepository.searchProductsStream(params)
    }

    private suspend fun searchProductsTopic(
        params: Map<String, String>
    ): ECProducts? {
        return GraphQLRepository.getStoreTopicProducts(params)
    }

    suspend fun getDsCampaign(): DsCampaign? {
        return GraphQLRepository.getDsCampaign()
    }

    suspend fun getDsChatBackfillStores(): StoresData? {
        return GraphQLRepository.getDsChatBackfillStores()
    }

    suspend fun getItemPageProduct(itemId: String): ItemPageProduct? {
        return GraphQLRepository.getItemPageProduct(itemId, "mall")
    }

    suspend fun getMyCompletedChallenges(): ECTrophyChallenges? {
        return getMyChallenges("completed", "desc")
    }

    suspend fun getMyLockedChallenges(): ECTrophyChallenges? {
        return getMyChallenges("locked", "asc")
    }

    suspend fun getMyOngoingChallenges(): ECTrophyChallenges? {
        return getMyChallenges("ongoing", "desc")
    }

    suspend fun getPolicyAnnouncement(): PolicyAnnouncement? {
        return GraphQLRepository.getPolicyAnnouncement()
    }

    suspend fun getProductComments(sku: String?): ProductComments? {
        if (null == sku) {
            return null
        }

        return GraphQLRepository.getProductComments(sku)
    }

    suspend fun getProductDetails(itemId: String): ECProductDetails? {
        // getProductDetails and getProductDetailsWithStoreInfo pass the same first two arguments
        // but differ in the last flag, 1 here and 0 below.
        return GraphQLRepository.getProductDetails(itemId, "mall", 1, 1)
    }

    suspend fun getProductDetailsWithStoreInfo(itemId: String): ECProductDetails? {
        return GraphQLRepository.getProductDetailsWithStoreInfo(itemId, "mall", 1, 0)
    }

    suspend fun getPromotionDetail(promotionId: String, clientId: String): PromotionDetail? {
        return GraphQLRepository.getPromotionDetail(promotionId, clientId)
    }

    suspend fun getReckonResult(
        storeId: String,
        promotionId: String,
        productIds: String,
        specIds: String,
        quantities: String
    ): ECReckonResult? {
        return GraphQLRepository.getReckonByPromotion(storeId, promotionId, productIds, specIds, quantities)
    }

    suspend fun getStore(storeId: String): ECStore? {
        // An empty id gives null with no request.
        return storeId.takeIf { it.isNotEmpty() }?.let { GraphQLRepository.getStore(it) }
    }

    suspend fun getStoreIntro(): StoreIntro? {
        return GraphQLRepository.getStoreIntro()
    }

    suspend fun getStoreSellerPage(storeId: String, sellerId: Long): GraphQLDataModel<StoStoreSellerPage>? {
        return GraphQLRepository.getStoreSellerPage(storeId, sellerId)
    }

    suspend fun getTaskChallenges(): ECTrophyChallenges? {
        return GraphQLRepository.getTrophyChallenges("task")
    }

    suspend fun getTopicList(topicId: String?): Topics? {
        return GraphQLRepository.getStoreTopicList(topicId, null)
    }

    suspend fun getTrophyLevels(): ECTrophyLevels? {
        return GraphQLRepository.getStoreTrophyLevels()
    }

    /**
     * supervisorScope keeps a failing child coroutine started inside it from cancelling its
     * siblings. Its result is returned as is.
     */
    suspend fun receiveTempCoupons(): List<Pair<TempCoupon, Boolean>>? = supervisorScope {
        return@supervisorScope receiveTempCouponsBody()
    }
}
