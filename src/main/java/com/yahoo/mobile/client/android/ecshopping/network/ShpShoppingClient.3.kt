package com.yahoo.mobile.client.android.ecshopping.network

import android.util.ArrayMap
import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCampaign
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCartCount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrandList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponAppliedProductImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.network.ECSuperApiError
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.network.MNCSearchDataCallback
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Kotlin-side client for shopping endpoints. One instance is shared through instance, and it
 * refreshes the cart count when an account logs in.
 */
class ShpShoppingClient : ECSuperAccountStatusListener {
    private var mChangeListeners: MutableList<ShpShoppingClientChangeListener> = mutableListOf()

    fun addChangeListener(listener: ShpShoppingClientChangeListener) {
        mChangeListeners.add(listener)
    }

    fun removeChangeListener(listener: ShpShoppingClientChangeListener) {
        mChangeListeners.remove(listener)
    }

    fun getAppVersions(): Flow<ShpAppVersions> {
        val graphQLBodyBuilder = GraphQLBodyBuilder().add("platform", "android")
        return flow {
            emit(ShpShoppingApiClient.instance.graphQLService.getAppVersions(graphQLBodyBuilder.build()))
        }
    }

    suspend fun getAllBrandsV2(): List<ShpBrandList.Category> =
        ShpShoppingApiClient.instance.graphQLService.getAllBrandV2().brandList ?: emptyList()

    /**
     * Debug and dogfood builds send excludeEgsDraft "0" and every other build sends "1", so the
     * same id can return different children per build.
     */
    fun getCategoryWithChildren(l2CategoryId: String): Flow<ShpCategoryWithChildren> {
        val graphQLBodyBuilder =
            GraphQLBodyBuilder().add("id", l2CategoryId)
                .add(
                    "excludeEgsDraft",
                    if (ECSuperEnvironment.buildType
                            .isDebugOrDogfood()
                    ) "0" else "1"
                )
        return flow {
            emit(
                ShpShoppingApiClient.instance.graphQLService.getCategoryWithChildren(
                    graphQLBodyBuilder.build()
                )
            )
        }.flowOn(Dispatchers.IO)
            .map {
                it.categoryWithChildren
            }.catch {
                throw IllegalStateException(it)
            }
    }

    fun getCategoryPath(catId: Int, catLv: Int): Flow<List<ShpCategory>> {
        val graphQLBodyBuilder =
            GraphQLBodyBuilder()
                .add("id", catId.toString())
                .add("level", catLv.toString())
        return flow {
            emit(
                ShpShoppingApiClient.instance.graphQLService.getCategoryPath(
                    graphQLBodyBuilder.build()
                )
            )
        }.map {
            it.path
                ?: emptyList()
        }.catch {
            emit(emptyList())
        }
    }

    /**
     * Returns the cached count unless isForceFetch is set or nothing is cached yet. A forced fetch
     * always goes to the network, and this method does not write the result back itself.
     */
    suspend fun getCarts(isForceFetch: Boolean): ShpCartCount = withContext(Dispatchers.IO) {
        val tmp: ShpCartCount? = ShpDataCacheManager.instance.cartCount.value
        if (!isForceFetch && tmp != null) {
            return@withContext tmp
        } else {
            return@withContext ShpShoppingApiClient.instance.mapiService.getCartCount(
                ShpAccountManager.instance.fullCookies
            )
        }
    }

    suspend fun getCategoryHotSale(categoryIds: String?): ShpBestSellers =
        ShpShoppingApiClient.instance.graphQLService.getCategoryHotSale(
            ShpAccountManager.instance.fullCookies,
            GraphQLBodyBuilder().add("categoryIds", categoryIds)
                .build()
        )

    suspend fun getBestSellers(
        count: Int,
        topSales: Boolean
    ): ShpBestSellers =
        ShpShoppingApiClient.instance.graphQLService.getBestSellers(
            ShpAccountManager.instance.fullCookies,
            GraphQLBodyBuilder()
                .add("count", count.toString())
                .add("topSales", if (topSales) 1 else 0)
                .build()
        )

    /**
     * Wraps the callback-based search in a suspend call. It resumes exactly once, either with the
     * result or with an exception.
     */
    suspend fun getBestSaleProducts(
        cid: String,
        spaceId: String,
        @IntRange(from = 0) count: Int
    ): MNCSearchResult = suspendCancellableCoroutine { continuation: CancellableContinuation<MNCSearchResult> ->
        val extraCriteria = MNCExtraCriteria()
        extraCriteria.put("cid", cid)
        extraCriteria.put("property", "sas")
        extraCriteria.put("searchTarget", "ecItem")
        // The search always starts at offset 0, so count is the number of top sellers returned,
        // e.g. count 10 gives the first 10 hits.
        extraCriteria.put("offset", "0")
        extraCriteria.put("hits", count.toString())
        extraCriteria.put("sort", "-sales")

        val searchConditionData: MNCSearchConditionData = MNCSearchConditionData()
        searchConditionData.extraCriteria = extraCriteria
        searchConditionData.spaceId = spaceId

        val request = MNCDefaultSrpDataSource().load(searchConditionData, object : MNCSearchDataCallback() {
            override fun onSearchDataCompleted(data: Any?) {
                if (data is MNCSearchResult) {
                    continuation.resumeWith(Result.success(data))
                } else {
                    continuation.resumeWithException(IllegalStateException("data is not MNCSearchResult"))
                }
            }

            override fun onSearchDataError(code: ECSuperApiError?) {
                // TODO: make ex as per code
                continuation.resumeWithException(IllegalStateException())
            }
        })
        // Cancelling the calling coroutine cancels the in-flight search request.
        continuation.invokeOnCancellation { request.cancel() }
    }

    fun getAcquirableCoupons(
        @IntRange(from = 0) offset: Int,
        limit: Int,
        couponStatus: String
    ): Flow<ShpCouponList> {
        // The service is fetched when the flow is created, but cookies and yid are read only when
        // it is collected.
        val mapiService = ShpShoppingApiClient.instance.mapiService
        return flow {
            emit(
                mapiService.getCouponsV3(
                    ShpAccountManager.instance.fullCookies,
                    "+redeemEndTs",
                    ShpConstants.QUERY_VALUE_COUPON_FILTER_PROFILE_DEFAULT,
                    TAGS.joinToString(","),
                    offset,
                    couponStatus,
                    limit,
                    ShpAccountManager.instance.yid
                )
            )
        }
    }

    fun getCouponsByIds(
        vararg campaignIds: String
    ): Flow<ShpCouponList> {
        if (campaignIds.isEmpty()) {
            // With no ids the flow completes without emitting, so first() on it throws
            // NoSuchElementException.
            return flow<ShpCouponList> {
                // no ids, nothing to emit
            }
        }
        val mapiService = ShpShoppingApiClient.instance.mapiService
        val joinedIds = campaignIds.joinToString(",")
        return flow {
            emit(
                mapiService.getCouponsByIds(
                    ShpAccountManager.instance.fullCookies,
                    "+redeemEndTs",
                    ShpConstants.QUERY_VALUE_COUPON_FILTER_PROFILE_DEFAULT,
                    TAGS.joinToString(","),
                    joinedIds,
                    campaignIds.size,
                    ShpAccountManager.instance.yid
                )
            )
        }
    }

    suspend fun getCouponsByProduct(
        productId: String?,
        filterProfile: String
    ): ShpProductCouponList {
        // A null product id returns an empty list without any request.
        if (productId == null) return ShpProductCouponList()

        return ShpShoppingApiClient.instance.couponAPIService.getCouponsByProduct(
            ShpAccountManager.instance.fullCookies,
            productId,
            "+redeemEndTs",
            filterProfile,
            TAGS.joinToString(",")
        )
    }

    /**
     * Failures are rethrown as CancellationException. A coroutine collecting this treats that as
     * cancellation rather than a crash, so errors end the flow quietly.
     */
    fun getCoverImage(): Flow<ShpCoverImage> {
        val graphQLBodyBuilder = GraphQLBodyBuilder().appendProperty()
        return flow {
            emit(ShpShoppingApiClient.instance.graphQLService.getCoverImage(graphQLBodyBuilder.build()))
        }.flowOn(Dispatchers.IO)
            .map {
                it.coverImage
            }.onEach {
                ShpDataCacheManager.instance.coverImage.postValue(it)
            }.catch {
                // TODO: make ex as per code
                throw CancellationException(it)
            }
    }

    /**
     * As in getCoverImage, any upstream failure reaches the collector as CancellationException.
     */
    fun getBreakingInfo(): Flow<ShpBreakingInfo> = flow {
        emit(
            ShpShoppingApiClient.instance.graphQLService.getBreakingInfo(
                GraphQLBodyBuilder().appendProperty().build()
            )
        )
    }.map {
        it.breakingInfo
    }.catch {
        throw CancellationException(it)
    }

    fun getCampaign(): Flow<ShpCampaign> = flow {
        emit(
            ShpShoppingApiClient.instance.graphQLService.getCampaigns(
                GraphQLBodyBuilder().appendProperty().build()
            )
        )
    }.map {
        it.campaign
    }.catch {
        // TODO: make ex as per code
        throw IllegalStateException(it)
    }

    /**
     * flowOn is applied last, so both the request and the exception wrapping run on IO.
     */
    fun getChallenge(
        actionType: String
    ): Flow<ShpChallenge> = flow {
        emit(
            ShpShoppingApiClient.instance.graphQLService.getChallenge(
                ShpAccountManager.instance.fullCookies,
                GraphQLBodyBuilder().add("actionType", actionType)
                    .build()
            )
        )
    }.catch {
        // TODO: make ex as per code
        throw IllegalStateException(it)
    }.flowOn(Dispatchers.IO)

    fun getCouponAppliedProductImages(
        campaignIds: List<String>
    ): Flow<List<ShpCouponAppliedProductImages>> {
        val result = ArrayList<ShpCouponAppliedProductImages>()
        // With no ids, a single empty list is emitted without a request. The same empty list is
        // emitted if the request fails.
        if (campaignIds.isEmpty()) {
            return flowOf(result)
        }
        val graphQLBodyBuilder = GraphQLBodyBuilder()
            .add("limit", 5)
            .add("couponIds", campaignIds.joinToString(","))
        return flow {
            emit(
                ShpShoppingApiClient.instance.graphQLService.getCouponAppliedProductImages(
                    graphQLBodyBuilder.build()
                )
            )
        }.map {
            it.couponAppliedProductImages
        }.catch {
            emit(result)
        }
    }

    /**
     * getComboPackDetail: for ComboPack.image, ComboPack.name
     * getComboPackProducts: for ComboPack.productCount, PromotionProducts(ComboPack), filtering options
     */
    fun getComboPackDetail(
        promotionId: String,
        longDescription: Boolean,
        viewCode: String?
    ): Flow<ShpPromotionDetail> {
        // viewCode is sent only when non-empty, and expandFields only when longDescription is
        // true; otherwise the map stays empty.
        val fields: MutableMap<String, String> = mutableMapOf()
        if (!viewCode.isNullOrEmpty()) {
            fields["viewCode"] = viewCode
        }
        if (longDescription) {
            fields["expandFields"] = "longDescription,categories"
        }

        return flow {
            emit(
                ShpShoppingApiClient.instance.mapiService.getComboPackDetail(
                    ShpAccountManager.instance.fullCookies,
                    promotionId,
                    fields,
                    TAGS.joinToString(",")
                )
            )
        }.flowOn(Dispatchers.IO)
    }

    /**
     * getComboPackDetail: for ComboPack.image, ComboPack.name
     * getComboPackProducts: for ComboPack.productCount, PromotionProducts(ComboPack), filtering options
     */
    fun getComboPackProducts(
        promotionId: String,
        longDescription: Boolean,
        viewCode: String?
    ): Flow<ShpPromotionProducts> {
        // Fetches only the first page: offset 0, limit 20, sorted by RECOMMEND.
        val fields: MutableMap<String, String> = ArrayMap()
        fields["offset"] = "0"
        fields["limit"] = "20"
        fields["sort"] = "RECOMMEND"
        if (!viewCode.isNullOrEmpty()) {
            fields["viewCode"] = viewCode
        }
        val expandFields = mutableListOf(
            "includedGifts",
            "giftChoices",
            "taxonomyPath"
        )
        if (longDescription) {
            expandFields.add("detailDescription")
        }
        // With longDescription true, this gives
        // "includedGifts,giftChoices,taxonomyPath,detailDescription".
        fields["expandFields"] = expandFields.joinToString(",")

        return flow {
            emit(
                ShpShoppingApiClient.instance.mapiService.getComboPackProducts(
                    ShpAccountManager.instance.fullCookies,
                    promotionId,
                    fields,
                    TAGS.joinToString(",")
                )
            )
        }.flowOn(Dispatchers.IO)
    }

    /**
     * A null id is passed on as is, and the flow may emit null when the response has no ad.
     */
    fun getCategoryL2Ad(l2CategoryId: String?): Flow<ShpCategoryL2Ad?> {
        val graphQLBodyBuilder = GraphQLBodyBuilder().add("id", l2CategoryId)
        return flow {
            emit(
                ShpShoppingApiClient.instance.graphQLService.getCategoryL2Ad(
                    graphQLBodyBuilder.build()
                )
            )
        }.flowOn(Dispatchers.IO)
            .map {
                it.categoryL2Ad
            }
    }

    fun getCreditCardAD(): Flow<ShpCreditCardAd> = flow {
        emit(ShpShoppingApiClient.instance.graphQLService.getCreditCardAD())
    }.flowOn(Dispatchers.IO)
        .map {
            it.creditCardAD
        }.onEach {
            ShpDataCacheManager.instance.creditCardAD.postValue(it)
        }

    suspend fun getCreditCardAds(): ShpCreditCardAds {
        // Any cached value, NOT_FOUND included, is returned without a request.
        val cached = ShpDataCacheManager.instance.creditCardADs.value
        if (cached != null) {
            return cached
        }
        // fall back to NOT_FOUND so the empty answer is cached as well
        val creditCardADs = ShpShoppingApiClient.instance.graphQLService.getCreditCardADs().creditCardADs
            ?: ShpCreditCardAds.NOT_FOUND
        ShpDataCacheManager.instance.creditCardADs.postValue(creditCardADs)
        return creditCardADs
    }

    abstract class ShpShoppingClientChangeListener {
        open fun onPromotionDetailCallback(promotionDetail: ShpPromotionDetail?) {}
    }

    override fun onAccountLogin() {
        // refresh cart only
        CoroutineScope(Dispatchers.IO).launch {
            // A forced fetch skips any count cached before login. The returned count is not used
            // here.
            getCarts(true)
        }
    }

    override fun onAccountLogout() {
        // nothing to do
    }

    companion object {
        val instance: ShpShoppingClient
            get() = sShoppingClient ?: synchronized(this) {
                sShoppingClient ?: ShpShoppingClient().also { shop ->
                    sShoppingClient = shop
                }
            }

        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null

        /**
         * Internal use for filtering coupons
         */
        private val TAGS: MutableList<String>

        /**
         * TAGS is built once, when the companion initialises, so the build type is read only then.
         * QUERY_VALUE_TAG_NDUP is always sent. Dogfood and sandbox builds also send
         * QUERY_VALUE_TAG_ALLDUP, joined as "<NDUP>,<ALLDUP>".
         */
        init {
            TAGS = mutableListOf(
                ShpConstants.QUERY_VALUE_TAG_NDUP
            )
            if (ECSuperEnvironment.buildType.isDogfood() || ECSuperEnvironment.buildType
                    .isSandbox()
            ) {
                TAGS.add(ShpConstants.QUERY_VALUE_TAG_ALLDUP)
            }
        }
    }
}
