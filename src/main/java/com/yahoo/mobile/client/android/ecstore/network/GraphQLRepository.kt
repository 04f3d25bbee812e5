/*
 * Wraps the store app's GraphQL endpoints as suspend calls that each return one model object. Most
 * methods take their arguments and put them into a JSON body with GraphQLBodyBuilder. They then
 * call one of four service interfaces, each created lazily on first use, and return a single
 * nested field of the response. Any throwable from building or calling is turned into null, apart
 * from getCardPromoData and getStoreSellerPage. Three results are kept in mutable fields on this
 * object: bank promotions, co-branded card promotions and chat shortcuts. Calls that need the
 * signed-in account read its cookies from StoAccountManager at the moment of the request.
 */
package com.yahoo.mobile.client.android.ecstore.network

import androidx.annotation.IntRange
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecstore.models.AddMyReviewResult
import com.yahoo.mobile.client.android.ecstore.models.Addons
import com.yahoo.mobile.client.android.ecstore.models.BankPromotions
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.CartsData
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.CategoryData
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.ChatShortcutsData
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInPointsData
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.CouponsData
import com.yahoo.mobile.client.android.ecstore.models.CoverImage
import com.yahoo.mobile.client.android.ecstore.models.CoverImageData
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntriesData
import com.yahoo.mobile.client.android.ecstore.models.StorePopularKeywords
import com.yahoo.mobile.client.android.ecstore.models.Promotions
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.SystemNotification
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.DsCampaignData
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.models.ECStores
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers
import com.yahoo.mobile.client.android.ecstore.models.Freebies
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategoriesData
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MemberInfo
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.Order
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroups
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupsData
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionsData
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.ProductComments
import com.yahoo.mobile.client.android.ecstore.models.ProductCommentsData
import com.yahoo.mobile.client.android.ecstore.models.ProductQna
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.ShoppingNotesData
import com.yahoo.mobile.client.android.ecstore.models.SidebarAds
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.models.StoreQna
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivity
import com.yahoo.mobile.client.android.ecstore.models.StoreCouponActivityData
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StoreCrumb
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.models.StoresData
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails
import com.yahoo.mobile.client.android.ecstore.models.Topics
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.models.YDHTResult
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApi
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLApiV2
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GraphQLCrumb
import com.yahoo.mobile.client.android.ecstore.network.retrofit.StoBoothApi
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut

/**
 * Review, reaction, cart, collection and promotion calls that go through the
 * GraphQL API and return their results, or null on failure, plus the shared
 * caches and lazily created services.
 */
object GraphQLRepository {

    /**
     * The service is built by a new StoRetrofitServiceFactory the first time graphQLApi is read.
     * Kotlin's default lazy is synchronized, so concurrent first reads still build it once. Nearly
     * every method in this object goes through this instance.
     */
    private val graphQLApiLazy: Lazy<GraphQLApi> = lazy {
        StoRetrofitServiceFactory().createGraphQLService()
    }

    /**
     * This is the second-version service. Only getProductCollections, getProductCollectionsLite
     * and getStoreCollections read it, and each of them unwraps a data field from its response.
     */
    private val gqlV2Lazy = lazy {
        StoRetrofitServiceFactory().createGraphQLServiceV2()
    }

    /**
     * Only getStoreSellerPage reads this service, so it is never built unless that method runs.
     */
    private val boothServiceLazy = lazy {
        StoRetrofitServiceFactory().createBoothGraphQLService()
    }

    /**
     * Only getStoreCrumb reads this service.
     */
    private val graphQLCrumbLazy = lazy {
        StoRetrofitServiceFactory().createCrumbGraphQLService()
    }

    /**
     * The getter forwards to the lazy holder, so the service is created on the first property read
     * rather than when the object is loaded. The three getters below follow the same pattern.
     */
    private val graphQLApi: GraphQLApi
        get() = graphQLApiLazy.value

    private val gqlV2: GraphQLApiV2
        get() = gqlV2Lazy.value

    private val boothService: StoBoothApi
        get() = boothServiceLazy.value

    private val graphQLCrumb: GraphQLCrumb
        get() = graphQLCrumbLazy.value

    // ================ Reviews ================
    suspend fun addProductReview(productId: String, body: JsonObject): MyReview? {
        // Returns only the review inside the response. A null response, a null review field or any
        // thrown error all give null, so the caller cannot tell a failed call from a response
        // without a review.
        return try {
            graphQLApi.addProductReview(productId, body)?.review
        } catch (ex: Throwable) { null }
    }

    suspend fun addStoreReview(storeId: String, body: JsonObject): StoreApiResponse<AddMyReviewResult>? {
        // Unlike addProductReview, this returns the whole StoreApiResponse without unwrapping it,
        // so the caller reads the AddMyReviewResult out of it.
        return try {
            graphQLApi.addStoreReview(storeId, body)
        } catch (ex: Throwable) { null }
    }

    // ================ Reaction ================
    suspend fun addReaction(targetId: String, body: JsonObject): String? {
        // Returns only the id of the created reaction. The result is null when the response, its
        // reaction or that reaction's id is null, or when the call throws.
        return try {
            graphQLApi.addReaction(targetId, body)?.reaction?.id
        } catch (ex: Throwable) { null }
    }

    // ==================== Cart and collections ====================
    suspend fun batchInsertCartItem(cartId: String, body: JsonObject): StoreApiResponse<Any>? {
        // The caller supplies the complete body; nothing is added to it here. The method returns
        // the nested response field.
        return try {
            graphQLApi.batchInsertCartItem(cartId, body)?.response
        } catch (ex: Throwable) { null }
    }

    suspend fun deleteStoreCollection(collectionId: String, body: JsonObject): StoreApiResponse<Any>? {
        // Same shape as batchInsertCartItem: the body is passed through as given, the response
        // field is unwrapped and errors are mapped to null.
        return try {
            graphQLApi.deleteStoreCollection(collectionId, body)?.response
        } catch (ex: Throwable) { null }
    }

    suspend fun deleteProductCollection(collectionId: String, body: JsonObject): StoreApiResponse<Any>? {
        // Mirrors deleteStoreCollection for product collections; the two differ only in which API
        // method is called.
        return try {
            graphQLApi.deleteProductCollection(collectionId, body)?.response
        } catch (ex: Throwable) { null }
    }

    // ==================== Promotions ====================
    suspend fun getBrandsPromo(): PromoBrands? {
        return try {
            // No fields are added, so the request carries only what build produces for an empty
            // builder.
            val body = GraphQLBodyBuilder().build()
            graphQLApi.getBrandsPromo(body)?.dsBrands
        } catch (ex: Throwable) { null }
    }

    // ==================== Subcategories ====================
    suspend fun getBrowsedSubCategories(categoryId: String?, depth: Int?, limit: Int?): BrowsedSubCategories? {
        // categoryId goes to the API as its own argument, while depth and limit travel in the body
        // under the names categoryLevel and count. The whole response is returned rather than a
        // nested field.
        return try {
            val body = GraphQLBodyBuilder()
                .add("categoryLevel", depth)
                .add("count", limit)
                .build()
            graphQLApi.getBrowsedSubCategories(categoryId, body)
        } catch (ex: Throwable) { null }
    }

    /**
     * Cache for getItemPageBankPromotions. It is set only from a non-null result, and no method
     * here clears it. The first successful fetch is therefore reused for as long as this object
     * lives.
     */
    private var cachedBankPromotions: BankPromotions? = null

    /**
     * Cache for getCardPromoData. Each fetched result overwrites it, including null, so a fetch
     * that yields null leaves the next call to fetch again.
     */
    private var cachedCardPromoData: CoBrandedCardPromotionsData? = null

    /**
     * Cache for getChatShortcuts, holding the already-mapped TDSShortcut list. Like
     * cachedCardPromoData, it is reassigned even when the mapped value is null.
     */
    private var cachedChatShortcuts: List<TDSShortcut>? = null

    /* STO Co-branded card services APIs */

    suspend fun getCardPromoData(): CoBrandedCardPromotionsData? {
        // A cached value skips the request entirely. For example, the first call fetches data D
        // and stores it, and the second call returns D without calling the API.
        cachedCardPromoData?.let {
            return it
        } ?: run {
            val body = GraphQLBodyBuilder().build()

            // This call has no try or runCatching around it, so an exception from the API reaches
            // the caller of getCardPromoData and the cache is left as it was. On success, also
            // stores the result before returning it.
            return graphQLApi.getCoBrandedCardPromotions(body).also { data ->
                cachedCardPromoData = data
            }
        }
    }

    suspend fun getCarts(context: String): Carts? {
        // getCartListCount takes the context string directly and has no JSON body.
        return runCatching {
            val data: CartsData? = graphQLApi.getCartListCount(
                context
            )
            // This return exits getCarts itself, because runCatching is inline. getOrNull is
            // reached only when the block throws, and then yields null.
            return data?.carts
        }.getOrNull()
    }

    suspend fun getCategory(categoryId: String): Category? {
        return runCatching {
            // The category id is sent in the body under the key id. Below, the same non-local
            // return as in getCarts hands back only the category field.
            val body = GraphQLBodyBuilder()
                .add("id", categoryId)
                .build()
            val data: CategoryData? = graphQLApi.getCategory(body)
            return data?.category
        }.getOrNull()
    }

    suspend fun getChatShortcuts(): List<TDSShortcut>? {
        return runCatching {
            // A non-null cache is returned as is. Otherwise each returned shortcut is wrapped in a
            // TDSShortcut and the list is stored. If the response or its shortcuts is null, map is
            // skipped, and null is both returned and cached.
            cachedChatShortcuts ?: run {
                val data = graphQLApi.getChatShortcuts()
                data?.shortcuts?.map { TDSShortcut(it) }.also {
                    cachedChatShortcuts = it
                }
            }
        }.getOrNull()
    }

    suspend fun getCheckInPoints(
        context: String,
        dataKey: String,
        property: String,
        insert: String?
    ): CheckInPoints? {
        return runCatching {
            // dataKey and property are always set, while insert may be null. The context string is
            // passed to the API separately from this body.
            val body = GraphQLBodyBuilder()
                .add("dataKey", dataKey)
                .add("property", property)
                .add("insert", insert)
                .build()
            val data: CheckInPointsData? = graphQLApi.getCheckInPoints(context, body)
            // sortValidTimestamps is called on the returned CheckInPoints through apply, so the
            // caller receives that same object after the call. When checkIn is null, nothing runs
            // and null is returned.
            return data?.checkIn?.apply {
                sortValidTimestamps()
            }
        }.getOrNull()
    }

    suspend fun getCoupons(
        filter: String,
        start: Int,
        size: Int,
        property: String?
    ): Coupons? {
        return runCatching {
            // The wire names differ from the parameter names: filter is sent as stageFilter and
            // size as count. Only property may be null.
            val body = GraphQLBodyBuilder()
                .add("stageFilter", filter)
                .add("start", start)
                .add("count", size)
                .add("property", property)
                .build()
            // Cookies are read at call time, so the request carries whichever account is signed in
            // when getCoupons runs.
            val cookie = StoAccountManager.getInstance().getFullCookies()
            val data: CouponsData? = graphQLApi.getCoupons(cookie, body)
            return data?.myCoupons
        }.getOrNull()
    }

    suspend fun getCoverImage(body: JsonObject): CoverImage? {
        return runCatching {
            // The caller's body is passed through unchanged, and only the coverImage field is
            // returned.
            val data: CoverImageData? = graphQLApi.getCoverImage(body)
            return data?.coverImage
        }.getOrNull()
    }

    suspend fun getDiscoveryEntries(
        enableBackgroundImg: String?,
        unlockMaxEntryNum: String?
    ): DiscoveryStreamEntries? {
        return runCatching {
            // Both values are nullable strings and are added under their own names.
            val body = GraphQLBodyBuilder()
                .add("enableBackgroundImg", enableBackgroundImg)
                .add("unlockMaxEntryNum", unlockMaxEntryNum)
                .build()
            val data: DiscoveryStreamEntriesData? = graphQLApi.getDiscoveryEntries(body)
            return data?.entries
        }.getOrNull()
    }

    // Fetches one page of a store's promotions, returning null for failed responses
    suspend fun getStorePromotionList(body: JsonObject): Promotions? {
        return runCatching {
            // The response is read without a safe call. Any exception raised by the call or by
            // reading promotions is caught by runCatching and becomes null.
            graphQLApi.getStorePromotionList(body).promotions
        }.getOrNull()
    }

    // Fetches a store's promotion codes, returning null for missing or failed responses
    suspend fun getStorePromotionCodes(body: JsonObject): StorePromotionCodes? {
        return runCatching {
            // Same pattern as getStorePromotionList, returning the result field of the response.
            graphQLApi.getStorePromotionCodes(body).result
        }.getOrNull()
    }

    // Fetches a store's page template, returning null for missing or failed responses
    suspend fun getStoreTemplate(body: JsonObject): StoreTemplate? {
        return runCatching {
            graphQLApi.getStoreTemplate(body).storeTemplate
        }.getOrNull()
    }

    // Fetches a store's point activities, returning null for failed responses
    suspend fun getStorePointActivities(body: JsonObject): ECPointActivities? {
        return runCatching {
            // Returns the response object itself, unlike its neighbours, which unwrap a field.
            graphQLApi.getStorePointActivities(body)
        }.getOrNull()
    }

    // Fetches the store's popular search keywords, returning null for failed responses
    suspend fun getPopularKeywords(): StorePopularKeywords? {
        return runCatching {
            // An empty body is built inline for each call.
            graphQLApi.getPopularKeywords(GraphQLBodyBuilder().build())
        }.getOrNull()
    }

    // Fetches the system notification, returning null for missing or failed responses
    suspend fun getSystemNotification(): SystemNotification? {
        return runCatching {
            // The systemNotification field is read without a safe call, so any failure while
            // reading it falls into runCatching.
            graphQLApi.getSystemNotification(GraphQLBodyBuilder().build()).systemNotification
        }.getOrNull()
    }

    // Fetches the discovery snapup payload from the GraphQL API, returning null for missing or failed responses
    suspend fun getDiscoverySnapup(): ECSnapup? {
        return try {
            val body = GraphQLBodyBuilder()
                .build()
            // The response is cast to ECSnapup.SnapupData?. A response of another type throws
            // ClassCastException, which the catch below turns into null.
            val data = graphQLApi.getDiscoverySnapup(body) as ECSnapup.SnapupData?
            data?.snapup
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches banner promo content for the requested data key and module id, treating failures as missing banners
    suspend fun getDsBanners(dataKey: String, moduleId: String): PromoteStoreBanners? {
        return try {
            val body = GraphQLBodyBuilder()
                .add("dataKey", dataKey)
                .add("moduleId", moduleId)
                .build()

            // The return inside try leaves with the response as is, and the catch yields null.
            return graphQLApi.getDsBanners(body)
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches store campaign metadata and returns the contained campaign payload or null when unavailable
    suspend fun getDsCampaign(): DsCampaign? {
        return try {
            val body = GraphQLBodyBuilder()
                .build()
            // Cast as in getDiscoverySnapup; only the campaign field is handed back.
            val data = graphQLApi.getDsCampaign(body) as DsCampaignData?
            data?.campaign
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches category configuration and swallows load failures by returning null
    suspend fun getDsCategories(): DsCategories? {
        return try {
            val body = GraphQLBodyBuilder()
                .build()
            // Returns the response object itself rather than a nested field.
            return graphQLApi.getDsCategories(body)
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches backfilled chat store metadata and returns null when the backend request fails
    suspend fun getDsChatBackfillStores(): StoresData? {
        return try {
            // This endpoint takes no body argument.
            graphQLApi.getDsChatBackfillStores()
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches e-coupon activity records for the provided store ids and optional filters, returning null on failure
    suspend fun getEcouponActivityList(
        ids: List<String>,
        activityStatus: String,
        property: String?,
        start: Int?,
        count: Int?
    ): List<StoreCouponActivity>? {
        return try {
            // Blank ids are dropped before being passed to join with a "," separator. For example,
            // ["a", " ", "b"] passes only ["a", "b"].
            val storeIds = ids.filter { it.isNotBlank() }.join(",")
            val body = GraphQLBodyBuilder()
                .add("storeIds", storeIds)
                .add("activityStatus", activityStatus)
                .add("property", property)
                .add("start", start)
                .add("count", count)
                .build()
            // Cookies are attached the same way as in getCoupons.
            val cookies = StoAccountManager.getInstance().getFullCookies()
            // The response is cast to StoreCouponActivityData?. A mismatched type throws, and the
            // catch turns that into null.
            val resp = graphQLApi.getAppEcouponActivityList(cookies, body) as StoreCouponActivityData?
            resp?.storeActivities
        } catch (e: Throwable) {
            null
        }
    }
    // Converts the provided parameter map into a GraphQL body, fetches group product data, and returns null for errors
    suspend fun getGroupProducts(params: Map<String, String>): ECGroups? {
        return try {
            // Each map entry becomes a body field named by its key, in the map's iteration order.
            // An empty map gives an empty body.
            val builder = GraphQLBodyBuilder()
            for ((k, v) in params) {
                builder.add(k, v)
            }
            val body = builder.build()
            // Cast to ECGroups.ECGroupsData?; only the groups field is returned.
            val data = graphQLApi.getGroupProducts(body) as ECGroups.ECGroupsData?
            data?.groups
        } catch (e: Throwable) {
            null
        }
    }
    // Fetches image-search category metadata from the GraphQL API, returning null if the response is missing or the call fails
    suspend fun getImageSearchCategories(): ImageSearchCategories? {
        return try {
            // No body is sent. The response is cast to ImageSearchCategoriesData? before its field
            // is read.
            val data = graphQLApi.getImageSearchCategories() as ImageSearchCategoriesData?
            data?.imageSearchCategories
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun getImageSearchGroupProducts(
        imageId: String,
        propertyId: String?,
        categoryIds: String?,
        categoryLevel: Int?
    ): List<Category>? {
        return try {
            // Only imageId is required; propertyId, categoryIds and categoryLevel may each be
            // null.
            val gson = GraphQLBodyBuilder()
                .add("imageId", imageId)
                .add("propertyId", propertyId)
                .add("categoryIds", categoryIds)
                .add("categoryLevel", categoryLevel)
                .build()

            // If the response is null, let is skipped and null is returned; otherwise its
            // imageSearchGroupProducts list is returned.
            graphQLApi.getImageSearchGroupProducts(gson)?.let {
                it.imageSearchGroupProducts
            }
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun getImageSearchProducts(
        imageId: String,
        propertyId: String?,
        categoryIds: String?,
        storeId: String?,
        start: Int?,
        count: Int?
    ): ImageSearchProducts? {
        return try {
            // Same body as getImageSearchGroupProducts, except that storeId, start and count
            // replace categoryLevel, for paging through results.
            val gson = GraphQLBodyBuilder()
                .add("imageId", imageId)
                .add("propertyId", propertyId)
                .add("categoryIds", categoryIds)
                .add("storeId", storeId)
                .add("start", start)
                .add("count", count)
                .build()

            graphQLApi.getImageSearchProducts(gson)?.let {
                it.imageSearchProducts
            }
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun getInterestedCategories(id: String, categoryLevel: Int): List<Category>? {
        return try {
            // id is passed to the API separately, and only categoryLevel goes into the body.
            val gson = GraphQLBodyBuilder()
                .add("categoryLevel", categoryLevel)
                .build()
            graphQLApi.getInterestedCategories(id, gson)?.let {
                it.interestedCategories
            }
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun getItemPageBankPromotions(): BankPromotions? {
        // A cached value returns at once, without reading cookies or calling the API.
        if (cachedBankPromotions != null)
            return cachedBankPromotions
        try {
            // Cookies are read only when there is nothing cached.
            val cookies = StoAccountManager.getInstance().getFullCookies()
            // The first let pulls out bankPromotions. The second let runs only when that is
            // non-null: it stores the value in the cache and returns it. A response without
            // bankPromotions returns null and leaves the cache empty, so the next call asks again.
            return graphQLApi.getBankPromotions(cookies)?.let {
                it.bankPromotions
            }?.let {
                cachedBankPromotions = it
                it
            }
        } catch (e: Throwable) {
            return null
        }
    }

    suspend fun getItemPageProduct(productId: String, property: String?): ItemPageProduct? {
        try {
            // productId is required and property may be null. Only the result field of the
            // response is returned.
            val gson = GraphQLBodyBuilder()
                .add("productId", productId)
                .add("property", property)
                .build()

            return graphQLApi.getItemPageProduct(gson)?.let {
                it.result
            }
        } catch (e: Throwable) {
            return null
        }
    }

    suspend fun getL1SubCategories(id: String): L1SubCategories? {
        try {
            // The id goes into the body rather than as a separate API argument, unlike
            // getInterestedCategories.
            val gson = GraphQLBodyBuilder()
                .add("id", id)
                .build()

            return graphQLApi.getL1SubCategories(gson)?.let {
                it.l1SubCategories
            }
        } catch (e: Throwable) {
            return null
        }
    }

    suspend fun getMaintenance(): ECSuperMaintenance? {
        try {
            // No body is sent. The method returns maintenanceSchedule, or null when the response
            // is missing or the call fails.
            return graphQLApi.getMaintenance()?.let {
                it.maintenanceSchedule
            }
        } catch (e: Throwable) {
            return null
        }
    }

    suspend fun getMarketingActivityDetail(moduleId: String, dataKey: String): MarketingActivityDetail? {
        return try {
            // Both moduleId and dataKey are required strings.
            val gsonObject = GraphQLBodyBuilder()
                .add("moduleId", moduleId)
                .add("dataKey", dataKey)
                .build()

            graphQLApi.getMarketingActivityDetail(gsonObject)?.marketingActivityDetail
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMemberInfo(memberId: String): MemberInfo? {
        return try {
            // memberId is the only argument, and no body is built.
            graphQLApi.getMemberInfo(memberId)?.memberInfo
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyReviews(reviewsId: String, params: Map<String, String>): MyReviews? {
        return try {
            // Each params entry becomes a body field, while reviewsId is passed separately. The
            // reviews are read two levels deep, through result.
            val builder = GraphQLBodyBuilder()
            for ((key, value) in params) {
                builder.add(key, value)
            }
            val gsonObject = builder.build()
            graphQLApi.getMyReviews(reviewsId, gsonObject)?.result?.reviews
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyTrophyChallenges(status: String?, orderBy: String?, sortOrder: String?, type: String): ECTrophyChallenges? {
        return try {
            // type is required; status, orderBy and sortOrder may be null.
            val gsonObject = GraphQLBodyBuilder()
                .add("status", status)
                .add("orderBy", orderBy)
                .add("sortOrder", sortOrder)
                .add("type", type)
                .build()

            // Cookies are fetched inside the argument list, at the moment the request is made.
            graphQLApi.getMyTrophyChallenges(StoAccountManager.getInstance().getFullCookies(), gsonObject)?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyTrophyProfile(onlySnapshot: String?): ECTrophyProfile? {
        return try {
            // onlySnapshot is an optional string and the only body field.
            val gsonObject = GraphQLBodyBuilder()
                .add("onlySnapshot", onlySnapshot)
                .build()

            graphQLApi.getMyTrophyProflie(StoAccountManager.getInstance().getFullCookies(), gsonObject)?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getMyVouchers(voucherKey: String, params: Map<String, String>): ECVouchers? {
        return try {
            // Built like getMyReviews, but returns the myVouchers field for voucherKey.
            val builder = GraphQLBodyBuilder()
            for ((key, value) in params) {
                builder.add(key, value)
            }
            val gsonObject = builder.build()
            graphQLApi.getMyVouchers(voucherKey, gsonObject)?.myVouchers
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getPolicyAnnouncement(): PolicyAnnouncement? {
        return try {
            // An empty body; the dsPolicyAnnouncement field is returned.
            val gsonObject = GraphQLBodyBuilder()
                .build()
            graphQLApi.getDsPolicyAnnouncement(gsonObject)?.dsPolicyAnnouncement
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Get a list of addons for a product in the form of an [Addons] object.
     * @param productId: Product ID of the product you want to get addons for
     * @param property: Your app's property
     * @return An [Addons] object containing the list of addons
     */
    suspend fun getProductAddons(
        productId: String,
        property: String,
    ): Addons? {
        return try {
            // The single productId is sent under the plural key productIds.
            val body =
                GraphQLBodyBuilder()
                    .add("productIds", productId)
                    .add("property", property)
                    .build()

            // The response is returned as is, with no field unwrapped.
            graphQLApi.getProductAddons(body)
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get a list of product collections that a product is associated with.
     *
     * @param productId: Product ID of the product you want to get collections for
     * @return A [ProductCollections] object containing a list of [ProductCollection]
     */
    suspend fun getProductCollections(
        productId: String,
        storeId: String?,
        start: Int?,
        count: Int?,
    ): ProductCollections? {
        return try {
            // isFavorite is fixed at 0 for every request from this method, while storeId, start
            // and count may each be null.
            val body =
                GraphQLBodyBuilder()
                    .add("storeId", storeId)
                    .add("isFavorite", 0)
                    .add("start", start)
                    .add("count", count)
                    .build()

            // Goes through gqlV2.getAppProductCollections. The data field is cast to
            // ProductCollectionsData?, and a mismatched type becomes null through the catch.
            val model = gqlV2.getAppProductCollections(productId, body)
            (model?.data as ProductCollectionsData?)?.collections
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * List all the product collection groups
     *
     * @param productId: Product ID of the product you want to get collections for
     * @return A [ProductCollectionGroups] object containing a list of [ProductCollections]
     */
    suspend fun getProductCollectionsGroups(
        productId: String,
        @IntRange(from = 1) start: Int?,
        count: Int?,
    ): ProductCollectionGroups? {
        return try {
            // The IntRange annotation on start is a lint check only and is not enforced at run
            // time, so a null or 0 start is still sent as given.
            val body =
                GraphQLBodyBuilder()
                    .add("start", start)
                    .add("count", count)
                    .build()

            // The response is cast to ProductCollectionGroupsData? before its collections are
            // read.
            val result = graphQLApi.getProductCollectionGroups(productId, body)
            (result as ProductCollectionGroupsData?)?.collections
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get a list of product collections that a product is associated with.
     *
     * @param productId: Product ID of the product you want to get collections for
     * @return A [ProductCollections] object containing a list of [ProductCollection]
     */
    suspend fun getProductCollectionsLite(
        productId: String,
        storeId: String?,
        start: Int?,
        count: Int?,
    ): ProductCollections? {
        return try {
            // The body is identical to the one in getProductCollections, including the fixed
            // isFavorite value of 0.
            val body =
                GraphQLBodyBuilder()
                    .add("storeId", storeId)
                    .add("isFavorite", 0)
                    .add("start", start)
                    .add("count", count)
                    .build()

            // Differs from getProductCollections only in calling gqlV2.getProductCollections
            // instead of getAppProductCollections.
            val model = gqlV2.getProductCollections(productId, body)
            (model?.data as ProductCollectionsData?)?.collections
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get the comments about a specific product in the form of a [ProductComments] object.
     * @param productId: Product ID of the product you want to get comments on
     * @return A [ProductComments] object containing the list of comments
     */
    suspend fun getProductComments(productId: String): ProductComments? {
        return try {
            // Only productId varies between calls. The target type, ascending createTime order,
            // start 1, count 100 and deactivated 0 are fixed, so a caller cannot ask for another
            // page through this method.
            val body =
                GraphQLBodyBuilder()
                    .add("targetType", "review")
                    .add("targetId", productId)
                    .add("sortBy", "createTime")
                    .add("sortOrder", "asc")
                    .add("start", 1)
                    .add("count", 100)
                    .add("deactivated", 0)
                    .build()

            // The response is cast to ProductCommentsData?, and only its comments are returned.
            val result = graphQLApi.getProductComments(body)
            (result as ProductCommentsData?)?.comments
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get details about a product in the form of an [ECProductDetails] object.
     * @param productId: Product ID of the product you want to get details for
     * @param property: Your app's property
     * @param showLongDescription: whether to include long product description in response payload
     * @param showRatingHistograms: whether to include product rating stats in response payload
     * @return An [ECProductDetails] object containing the product details
     */
    suspend fun getProductDetails(
        productId: String,
        property: String,
        showLongDescription: Int,
        showRatingHistograms: Int,
    ): ECProductDetails? {
        return try {
            // Both flags are Ints, sent as given with no conversion.
            val body =
                GraphQLBodyBuilder()
                    .add("productId", productId)
                    .add("property", property)
                    .add("showLongDescription", showLongDescription)
                    .add("showRatingHistograms", showRatingHistograms)
                    .build()

            // Calls getProduct; getProductDetailsWithStoreInfo calls a different endpoint.
            val result = graphQLApi.getProduct(body)
            result?.product
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Get details with storeInfo about a product in the form of an [ECProductDetails] object.
     * @param productId: Product ID of the product you want to get details for
     * @param property: Your app's property
     * @param showLongDescription: whether to include long product description in response payload
     * @param showRating: whether to include product rating stats in response payload
     * @return An [ECProductDetails] object containing the product details
     */
    suspend fun getProductDetailsWithStoreInfo(
        productId: String,
        property: String,
        showLongDescription: Int,
        showRating: Int,
    ): ECProductDetails? {
        return try {
            // Differs from getProductDetails in using the key showRating instead of
            // showRatingHistograms, and in calling getProductDetails on the API.
            val body =
                GraphQLBodyBuilder()
                    .add("productId", productId)
                    .add("property", property)
                    .add("showLongDescription", showLongDescription)
                    .add("showRating", showRating)
                    .build()

            val result = graphQLApi.getProductDetails(body)
            result?.product
        } catch (ignored: Throwable) {
            null
        }
    }

    suspend fun getProductFreebies(productIds: String, property: String): Freebies? =
        kotlin.runCatching {
            // productIds is sent as one string and is not split or checked here.
            val body = GraphQLBodyBuilder()
                .add("productIds", productIds)
                .add("property", property)
                .build()
            graphQLApi.getProductFreebies(body)
        }.getOrNull()


    suspend fun getProductQna(
        storeId: String,
        productId: String,
        sortOrder: String?,
        @IntRange(from = 1) start: Int?,
        @IntRange(to = 500) count: Int?
    ): ProductQna? =
        kotlin.runCatching {
            // storeId is passed to the API separately rather than in the body. The ranges on start
            // and count are lint annotations only.
            val body = GraphQLBodyBuilder()
                .add("productId", productId)
                .add("sortOrder", sortOrder)
                .add("start", start)
                .add("count", count)
                .build()
            graphQLApi.getProductQna(storeId, body)?.productQna
        }.getOrNull()


    suspend fun getStoreQna(cookies: String, storeId: String, msgId: String): StoreQna? =
        kotlin.runCatching {
            // The cookies come from the caller, not from StoAccountManager, unlike the coupon and
            // trophy methods.
            val body = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("msgId", msgId)
                .build()
            graphQLApi.getStoreQna(cookies, body)?.storeQna
        }.getOrNull()

    suspend fun getProductReview(
        productId: String,
        params: Map<String, String>
    ): MyReviews? =
        kotlin.runCatching {
            // Every params entry is added to the builder through apply before build is called.
            val body = GraphQLBodyBuilder().apply {
                params.entries.forEach { (key, value) ->
                    add(key, value)
                }
            }.build()
            // Same unwrapping as getMyReviews: result, then reviews.
            graphQLApi.getProductReview(productId, body)?.result?.reviews
        }.getOrNull()


    suspend fun getProducts(productIds: String): List<ECProduct>? =
        kotlin.runCatching {
            // property is fixed to "mall" for every call.
            val body = GraphQLBodyBuilder()
                .add("productIds", productIds)
                .add("property", "mall")
                .build()
            graphQLApi.getProducts(body)?.product
        }.getOrNull()


    suspend fun getProfileInfo(profileId: String): ProfileInfo? =
        kotlin.runCatching {
            // Returns the whole response for profileId, with no body.
            graphQLApi.getProfileInfo(profileId)
        }.getOrNull()


    suspend fun getPromotionDetail(storeId: String, promotionId: String): PromotionDetail? =
        kotlin.runCatching {
            // Both ids are required. Only the promotion field is returned.
            val body = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("promotionId", promotionId)
                .build()
            graphQLApi.getStorePromotionDetail(body)?.promotion
        }.getOrNull()


    suspend fun getPromotionProducts(
        storeIds: String,
        promotionId: String,
        categoryIds: String?,
        sortBy: String?,
        sortOrder: String?,
        start: Int?,
        count: Int?
    ): PromotionProducts? =
        kotlin.runCatching {
            // storeIds and promotionId are required; the category filter, sort and paging values
            // may be null.
            val body = GraphQLBodyBuilder()
                .add("storeIds", storeIds)
                .add("promotionId", promotionId)
                .add("categoryIds", categoryIds)
                .add("sortBy", sortBy)
                .add("sortOrder", sortOrder)
                .add("start", start)
                .add("count", count)
                .build()
            // The products are read two levels deep, through result.
            graphQLApi.getPromotionProducts(body)?.result?.products
        }.getOrNull()

    suspend fun getReckonByPromotion(storeId: String,
                                     promotionId: String,
                                     productIds: String,
                                     specIds: String,
                                     quantities: String): ECReckonResult? {
        return try {
            // All five values are strings, passed as given; this method does not check whether
            // they line up.
            val params = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("promotionId", promotionId)
                .add("productIds", productIds)
                .add("specIds", specIds)
                .add("quantities", quantities)
                .build()

            // A result without a reckon result counts as no result
            val result = graphQLApi.getReckonByPromotions(params)?.run {
                // Inside run, result names the response's own property, not the val being declared
                // outside. The let keeps it only when reckonResult is non-null.
                result?.let {
                    if (it.reckonResult != null) it else null
                }
            }
            // setIsReachedDeals is called on the kept result before it is returned, and is skipped
            // when result is null.
            result?.setIsReachedDeals()
            result
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getRecommendedEcouponFeed(language: String, maxCount: Int?): CouponFeeds? {
        return try {
            // Only maxCount goes into the body, while language is passed separately.
            val params = GraphQLBodyBuilder()
                .add("maxCount", maxCount)
                .build()

            // The run block yields the response's result field; the local val inside has the same
            // name and value.
            graphQLApi.getRecommendedEcouponFeed(language, params)?.run {
                val result = result
                result
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getRecommendedL2ByUser(language: String, count: Int?): RecommendedPromoteBanners? {
        return try {
            // count is converted with toString before it is added. On a nullable Int, Kotlin gives
            // the text "null" for a null count, and that text is what gets added.
            val params = GraphQLBodyBuilder()
                .add("count", count.toString())
                .build()

            // The whole response is returned.
            graphQLApi.getRecommendedL2ByUser(language, params)
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getRecommendedStoresByStore(language: String, storeId: String, count: Int?): ECRelatedStoreCollection? {
        return try {
            // Here count is added as an Int, unlike getRecommendedL2ByUser.
            val params = GraphQLBodyBuilder()
                .add("storeId", storeId)
                .add("count", count)
                .build()

            graphQLApi.getRecommendedStoresByStore(language, params)
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getReviewItemsByOrder(language: String, paths: Map<String, String>): List<CartOrderItem>? {
        return try {
            // The builder stays open until every paths entry has been added; build is called in
            // the API argument.
            val params = GraphQLBodyBuilder()

            paths.forEach {
                params.add(it.key, it.value)
            }

            // Only the items field of the response is returned.
            graphQLApi.getReviewItemsByOrder(language, params.build())?.run {
                items
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getShoppingNotes(sid: String): ShoppingNotesData? {
        return try {
            // sid is the only field.
            val params = GraphQLBodyBuilder()
                .add("sid", sid)
                .build()

            graphQLApi.getShoppingNotes(params)
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getSidebarAds(): SidebarAds? {
        return try {
            // An empty body; the sidebarAds field is returned.
            val params = GraphQLBodyBuilder()
                .build()

            graphQLApi.getSidebarAds(params)?.sidebarAds
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getStore(sid: String): ECStore? {
        return try {
            // sid is the only field, and the store field is returned.
            val params = GraphQLBodyBuilder()
                .add("sid", sid)
                .build()

            graphQLApi.getStore(params)?.store
        } catch (ignore: Throwable) {
            null
        }
    }

    suspend fun getStoreAppFeed(nid: String, params: Map<String, String>): DiggerFeeds? =
        runCatching {
            // apply adds each params entry, then let hands the built body to the API for nid and
            // returns its feeds.
            GraphQLBodyBuilder().apply {
                params.forEach { add(it.key, it.value) }
            }.build().let { body ->
                graphQLApi.getStoreAppFeed(nid, body)?.feeds
            }
        }.getOrNull()

    suspend fun getStoreAppMyFeed(uuid: String, params: Map<String, String>): DiggerFeeds? =
        runCatching {
            // Same as getStoreAppFeed, but keyed by uuid and calling getStoreAppMyFeed.
            GraphQLBodyBuilder().apply {
                params.forEach { add(it.key, it.value) }
            }.build().let { body ->
                graphQLApi.getStoreAppMyFeed(uuid, body)?.feeds
            }
        }.getOrNull()

    suspend fun getStoreCategory(sid: String, cid: String): ECStoreCategory? = runCatching {
        // sid and cid are both required.
        GraphQLBodyBuilder()
            .add("sid", sid)
            .add("cid", cid)
            .build().let { body -> graphQLApi.getStoreCategory(body)?.storeCategory }
    }.getOrNull()

    suspend fun getStoreCityDistrictCollection(ccode: String?): ECCityDistrictCollection? =
        runCatching {
            // ccode may be null. If zipcode is null, the apply block is skipped and null is
            // returned.
            GraphQLBodyBuilder().add("ccode", ccode).build().let { body ->
                graphQLApi.getCityDistrictCollection(body)?.zipcode?.apply {
                    // Both calls change the returned collection in place before cities is
                    // reassigned below.
                    setDistrictMap()
                    setCityMap()
                    // Cities are re-sorted by city id after both maps are built, so the maps come
                    // from the order returned by the server.
                    cities = cities?.sortedBy { it.cityId }
                }
            }
        }.getOrNull()

    /**
     * start, count and showPromotionCount may each be null. The result is null if the response,
     * data or collections is null.
     */
    suspend fun getStoreCollections(
        ccode: String,
        start: Int?,
        count: Int?,
        showPromotionCount: String?
    ): StoreCollections? = runCatching {
        // This full variant goes through gqlV2 and unwraps data, whereas the lite variant uses
        // getGraphQLApi and omits showPromotionCount.
        GraphQLBodyBuilder()
            .add("start", start)
            .add("count", count)
            .add("showPromotionCount", showPromotionCount)
            .build().let { body -> gqlV2.getAppStoreCollections(ccode, body)?.data?.collections }
    }.getOrNull()

    suspend fun getStoreCollectionsLite(
        ccode: String,
        start: Int?,
        count: Int?
    ): StoreCollections? = runCatching {
        // ccode is passed to the API separately, and the body holds only the paging values.
        GraphQLBodyBuilder()
            .add("start", start)
            .add("count", count)
            .build().let { body -> graphQLApi.getStoreCollections(ccode, body)?.collections }
    }.getOrNull()

    /* Crumb */
    suspend fun getStoreCrumb(ccode: String): StoreCrumb? =
        runCatching {
            // ccode is the only input. Reading graphQLCrumb here creates the crumb service on the
            // first call.
            graphQLCrumb.getStoreCrumb(ccode)
        }.getOrNull()

    suspend fun getStoreIntro(): StoreIntro? {
        return try {
            // An empty body; the response is returned whole.
            val body = GraphQLBodyBuilder().build()
            graphQLApi.getOnboardingStoreIntro(body)
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreOrder(storeId: String, orderId: String): Order? {
        return try {
            // storeId is passed separately, and only orderId goes into the body.
            val body = GraphQLBodyBuilder()
                .add("orderId", orderId)
                .build()
            graphQLApi.getStoreOrder(storeId, body)?.order
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreSellerPage(storeId: String, spaceId: Long): GraphQLDataModel<StoStoreSellerPage>? {
        // spaceId is converted to text before it is added.
        val body = GraphQLBodyBuilder()
            .add("storeId", storeId)
            .add("spaceId", spaceId.toString())
            .build()
        // No try or runCatching surrounds this call, so a failure reaches the caller. The whole
        // GraphQLDataModel wrapper is returned rather than a field.
        return boothService.getStoreSellerPage(body)
    }

    suspend fun getStoreTopicList(moduleId: String?, topics: String?): Topics? {
        return try {
            // Both moduleId and topics may be null.
            val moduleIdParam = GraphQLBodyBuilder()
                .add("moduleId", moduleId)
                .add("topics", topics)
                .build()
            graphQLApi.getStoreTopicList(moduleIdParam)
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTopicPage(topic: String): TopicDetails? {
        return try {
            // Only the page field of the response is returned.
            val topicParam = GraphQLBodyBuilder()
                .add("topic", topic)
                .build()
            graphQLApi.getStoreTopicPage(topicParam)?.page
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTopicProducts(params: Map<String, String>): ECProducts? {
        return try {
            // Each params entry becomes a body field through apply.
            val productParam = GraphQLBodyBuilder().apply {
                params.forEach { (key, value) -> add(key, value) }
            }.build()
            graphQLApi.getStoreTopicProducts(productParam)?.products
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTrophyLevels(): ECTrophyLevels? {
        return try {
            // No body; the response is returned whole.
            graphQLApi.getTrophyLevels()
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoreTrophyProfile(ecid: String): List<ECTrophyProfile>? {
        return try {
            // The Result field is returned as a list of profiles for the ecid.
            val ecidParam = GraphQLBodyBuilder()
                .add("ecid", ecid)
                .build()
            graphQLApi.getTrophyProfile(ecidParam)?.Result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStores(sids: String): ECStores? {
        return try {
            // sids is one string sent as given, and the whole response is returned.
            val sidsParam = GraphQLBodyBuilder()
                .add("sids", sids)
                .build()
            graphQLApi.getStores(sidsParam)
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getStoresByIMUUID(imUUIDs: String, showProducts: Boolean = false): List<ECStore>? {

        return try {
            // showProducts maps true to 1 and false, the default, to 0. property is fixed to
            // "mall", and the stores field is returned.
            graphQLApi.getStoresByIMUUID(
                GraphQLBodyBuilder()
                    .add("imUUIDs", imUUIDs)
                    .add("showProducts", if (showProducts) 1 else 0)
                    .add("property", "mall")
                    .build()
            )?.stores
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getSubCategories(id: String): SubCategories? {
        return try {
            // The body holds only id, and the response is returned whole.
            graphQLApi.getSubCategories(
                GraphQLBodyBuilder()
                    .add("id", id)
                    .build()
            )
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getTopFiveStoresForCategories(
        categoryId: String,
        l1List: String
    ): CategoryTopStores? {
        return try {
            // categoryId is passed separately, and only l1List goes into the body.
            graphQLApi.getTopFiveStoresForCategories(
                categoryId,
                GraphQLBodyBuilder()
                    .add("l1List", l1List)
                    .build()
            )?.categoryTopStores
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getTrophyChallenges(type: String): ECTrophyChallenges? {
        return try {
            // type is the only field, and the result field is returned.
            graphQLApi.getTrophyChallenges(
                GraphQLBodyBuilder()
                    .add("type", type)
                    .build()
            )?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun getTrophyEvaluation(jsonData: String?, storeCrumb: String?): TrophyEvaluation? {
        return try {
            // Cookies are read at call time. jsonData and storeCrumb may both be null.
            graphQLApi.getTrophyEvaluation(
                StoAccountManager.getInstance().getFullCookies(),
                GraphQLBodyBuilder()
                    .add("jsonData", jsonData)
                    .add("storeCrumb", storeCrumb)
                    .build()
            )?.result
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun insertCartItem(storeId: String, jsonBody: JsonObject): StoreApiResponse<Any>? {
        return try {
            // The caller's body is passed through unchanged, and the response field is returned.
            graphQLApi.insertCartItem(storeId, jsonBody)?.response
        }catch (t: Throwable){
            null
        }
    }

    suspend fun insertProductCollection(storeId: String, jsonBody: JsonObject):
            StoreApiResponse<InsertCollectionResult>? {
        return try {
            // Same pattern as insertCartItem, but typed to InsertCollectionResult.
            graphQLApi.insertProductCollection(storeId, jsonBody)?.response
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun insertProductComment(productId: String, jsonBody: JsonObject):
            ProductComment? {
        return try {
            // Only the comment field of the response is returned.
            graphQLApi.insertProductComment(productId, jsonBody)?.comment
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun insertStoreQuestion(
        cookies: String, storeId: String, title: String, content: String, storeCrumb: String
    ): StoreApiResponse<Any>? =
            try {
                // All five values go to the API as separate arguments. No body is built here, and
                // the cookies come from the caller.
                graphQLApi.insertStoreQuestion(cookies, storeId, title, content, storeCrumb)?.response
            } catch (t: Throwable) {
                null
            }

    suspend fun insertStoreCollection(imuuid: String, header: JsonObject): StoreApiResponse<InsertCollectionResult>? =
            try {
                // imuuid and the JsonObject named header are passed through unchanged.
                graphQLApi.insertStoreCollection(imuuid, header)?.response
            } catch (t: Throwable) {
                null
            }

    /**
     * Insert YDHT
     */
    suspend fun insertYDHTLog(ydData: String): YDHTResult? = try {
        // insert is added as the boolean true on every call, and data carries the caller's string.
        val body = GraphQLBodyBuilder()
                .add("insert", true)
                .add("data", ydData)
                .build()
        // Cookies are read at call time.
        val cookies = StoAccountManager.getInstance().getFullCookies()
        graphQLApi.insertYDHTLog(cookies, body)
    } catch (t: Throwable) {
        null
    }

    /**
     * Receive Coupon, last param is nullable
     */
    suspend fun receiveCoupon(header: String, secretKey: String, property: String?): StoreApiResponse<Any>? = try {
        // secretKey is required and property may be null.
        val body = GraphQLBodyBuilder()
                .add("secretKey", secretKey)
                .add("property", property)
                .build()
        // The header string is passed as given, and the whole response is returned.
        graphQLApi.receiveCoupon(header, body)
    } catch (t: Throwable) {
        null
    }

    suspend fun searchProducts(query: Map<String, String>): ECProducts? = try {
        // Each query entry becomes a body field in iteration order.
        val builder = GraphQLBodyBuilder()
        for (entry in query.entries) {
            builder.add(entry.key, entry.value)
        }
        // Products are read two levels deep, through result.
        graphQLApi.searchProducts(builder.build())?.result?.products
    } catch (t: Throwable) {
        null
    }

    suspend fun searchProductsByProductIds(productIds: String): ECProducts? = try {
        // productIds is one string, and result.products is returned.
        val body = GraphQLBodyBuilder()
                .add("productIds", productIds)
                .build()
        graphQLApi.searchProductsByProductIds(body)?.result?.products
    } catch (t: Throwable) {
        null
    }

    suspend fun searchProductsStream(query: Map<String, String>): ECProducts? = try {
        // Built the same way as searchProducts, but calls searchProductsStream.
        val builder = GraphQLBodyBuilder()
        for (entry in query.entries) {
            builder.add(entry.key, entry.value)
        }
        graphQLApi.searchProductsStream(builder.build())?.result?.products
    } catch (t: Throwable) {
        null
    }

    /**
     * Overload of getEcouponActivityList that takes a single sid rather than a list of ids. It
     * calls getStoreEcouponActivityList and returns StoreCoupons instead of a list.
     */
    suspend fun getEcouponActivityList(sid: String, activityStatus: String, property: String?, start: Int?, count: Int?): StoreCoupons? = try {
        val body = GraphQLBodyBuilder()
                .add("sid", sid)
                .add("activityStatus", activityStatus)
                .add("property", property)
                .add("start", start)
                .add("count", count)
                .build()
        // Cookies are attached in the same way as in the list overload.
        val cookies = StoAccountManager.getInstance().getFullCookies()
        graphQLApi.getStoreEcouponActivityList(cookies, body)?.storeCoupons
    } catch (t: Throwable) {
        null
    }
}
