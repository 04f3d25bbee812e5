package com.yahoo.mobile.client.android.ecshopping.network

import androidx.annotation.IntRange
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine

class ShpShoppingClient constructor(): ECSuperAccountStatusListener {
    companion object {
        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null

        fun getInstance(): ShpShoppingClient {
            // The @Volatile field with a second check inside the lock ensures only one instance is
            // created across threads.
            return sShoppingClient ?: synchronized(this) {
                sShoppingClient ?: ShpShoppingClient().also {
                    sShoppingClient = it
                }
            }
        }
    }

    /**
     * Get tab contents from the GraphQL service.
     */
    suspend fun getDsCategoryTab(tabId: String?): ShpDsCategoryTab {
        val builder = GraphQLBodyBuilder()
                .add("tabId", tabId)
                .add("enableP13n", true)
                .add("includeAdditionalCModules", true)
                .add("includeRevampTopicChannel", true)
        // Both a failed request and a missing dsCategoryTab give NOT_FOUND, so callers cannot tell
        // them apart.
        return try {
            val body = builder.build()
            ShpShoppingApiClient.getInstance().graphQLService.getDsCategoryTab(body).dsCategoryTab ?: ShpDsCategoryTab.NOT_FOUND
        } catch (e: Exception) {
            ShpSplunkTracker.logThrowableError("dsCategoryTab", e)
            ShpDsCategoryTab.NOT_FOUND
        }
    }

    /**
     * Get tab filter info.
     */
    fun getDsCategoryTabFilter(): Flow<ShpDsCategoryTabFilter> {
        // A failed request is logged and nothing is emitted, so the flow can complete empty. The
        // catch below only handles throwables the try does not catch.
        return flow<ShpDsCategoryTabFilter> {
            try {
                emit(ShpShoppingApiClient
                        .getInstance()
                        .sasShoppingAPIService
                        .getDsCategoryTabFilter())
            } catch (e: Exception) {
                ShpSplunkTracker.logThrowableError("dsCategoryTabFilter", e)
            }
        }.catch {
            emit(ShpDsCategoryTabFilter())
        }.map {
            // The filter counts only when the topic channel name, the badge name and the topic
            // more-page URL are all non-blank; otherwise an empty filter is emitted.
            it.takeIf {
                !it.getTopicChannelsName().isNullOrBlank()
                        && !it.getBadgesName().isNullOrBlank()
                        && !it.getTopicMorePageUrl().isNullOrBlank()
            } ?: ShpDsCategoryTabFilter()
        }
    }

    fun getFlagship(moduleId: String?): Flow<ShpFlagship> {
        // A null or empty module id yields the default flagship without a request.
        return if (moduleId.isNullOrEmpty()) {
            flow<ShpFlagship> {
                emit(ShpFlagship.DEFAULT_FLAGSHIP)
            }
        } else {
            val builder = GraphQLBodyBuilder()
                    .add("moduleIds", moduleId)
            flow {
                // On failure nothing is emitted, so collectors see an empty flow rather than the
                // default.
                try {
                    val body = builder.build()
                    val moduleInfo = ShpShoppingApiClient.getInstance().graphQLService.getModuleInfo(body)
                    emit(moduleInfo)
                } catch (e: Exception) {
                    ShpSplunkTracker.logThrowableError("getFlagship", e)
                }
            }.map { moduleInfo ->
                moduleInfo.moduleMap.values.firstOrNull() ?: ShpFlagship.DEFAULT_FLAGSHIP
            }.map {
                // A flagship is kept only if at least one item has both a non-blank image URL and
                // a non-blank title.
                it.takeIf {
                    it != ShpFlagship.DEFAULT_FLAGSHIP
                            && it.items?.any {item ->
                        item.imageUrl?.isNotBlank() == true &&
                                item.title?.isNotBlank() == true
                    } ?: false
                } ?: ShpFlagship.DEFAULT_FLAGSHIP
            }.flowOn(Dispatchers.IO)
        }
    }

    /**
     * Returns up to `count` products from the store given by `flagshipCategoryId`, sorted by the
     * "-sales" criterion; a failed search throws a Throwable carrying the status code.
     */
    suspend fun getFlagshipHotSale(flagshipCategoryId: String, spaceId: String, @IntRange(from = 0L) count: Int): List<MNCProduct> {
        return suspendCancellableCoroutine<MNCSearchResult> { continuation ->
            val currentRequest = MNCDefaultSrpDataSource().load(MNCSearchConditionData().apply {
                extraCriteria = MNCExtraCriteria().apply {
                    put("storeIds", flagshipCategoryId)
                    put("property", "sas")
                    put("isStoreSearch", "1")
                    put("isShoppingStoreSearch", "1")
                    put("searchTarget", "ecItem")
                    put("offset", "0")
                    put("hits", count.toString())
                    put("sort", "-sales")
                }
                this.spaceId = spaceId
            }, object : SearchRequestCallback {
                override fun onSearchSuccess(searchResult: MNCSearchResult) {
                    // The callback can arrive after the caller was cancelled, and a cancelled
                    // continuation must not be resumed again.
                    if (continuation.isCancelled) return
                    continuation.resume(searchResult)
                }

                override fun onSearchFail(@IntRange(from = 0L) statusCode: Int) {
                    if (continuation.isCancelled) return
                    continuation.resumeWithException(Throwable("Error code: $statusCode"))
                }
            })

            // Cancelling the coroutine also cancels the underlying search request.
            continuation.invokeOnCancellation {
                currentRequest.cancel()
            }
        }.products
    }

    suspend fun getFlashSaleActivities(limit: Int): ShpFlashSaleActivities {
        return ShpShoppingApiClient
                .getInstance()
                .flashSaleAPIService
                .getFlashSaleActivities(limit, 1, if(ECSuperEnvironment.getBuildType().isDebugOrDogfood && ShpPreferenceUtils.isFlashSaleDraftEnabled()) 1 else 0)
    }

    /**
     * Get flash sale buyToken.
     */
    @FlowPreview
    fun getFlashSaleBuyToken(productId: String): Flow<ShpFlashSaleBuyToken> {
        // The wssid is fetched first; flatMapConcat then requests one buy token per wssid, in
        // order.
        return getFlashSaleWssid()
                .flatMapConcat { getFlashSaleBuyToken(it.wssid, productId)}
    }

    /**
     * get flashSaleProduct from sevrice and filtr it.
     */
    fun getFlashSaleProduct(searchProductId: String): Flow<ShpFlashSaleActivities.Product> {
        return flow {
            try {
                ShpShoppingApiClient
                        .getInstance()
                        .flashSaleAPIService
                        .getFlashSaleProduct(searchProductId)
                        .takeIf { it.items != null }
                        ?.items
                        ?.firstOrNull { it.productId == searchProductId }
                        ?.let {
                            emit(it)
                        }
            } catch (e: Exception) {
                ShpSplunkTracker.logThrowableError("getFlashSaleProduct", e)
            }
        }
    }

    suspend fun getFreshCollectionSellers(): ShpCollectionSellerList? {
        // Returns null when logged out, when the cookie is empty, or when the request fails.
        if(!ShpAccountManager.getInstance().isLogin) return null
        val cookie = ShpAccountManager.getInstance().fullCookies
        if(cookie.isEmpty()) return null
        return runCatching {
             ShpShoppingApiClient.getInstance().collectionAPIService.getSellers(cookie, 100, 0)
        }.getOrNull()
    }

    suspend fun getFreshWishlistProductIds(): List<String>? {
        if (ShpAccountManager.getInstance().isNotLogin()) return null

        val wishLists = getWishlistProductIdsSAS()
        // Null means logged out or no wishlist data; an empty list means a wishlist without ids.
        // Products with a null id are skipped.
        val products = wishLists?.products ?: return null

        return ArrayList<String>() .apply {
            for (product in products) {
                product.id?.let {
                    this.add(it)
                }
            }
        }
    }

    fun getHiddenAcquirableCoupon(campaignId: String, viewCode: String?): Flow<ShpCouponList> {
        // Only a null viewCode skips the request; an empty string is still sent.
        return if (viewCode == null) {
            flow<ShpCouponList> {
                emit(ShpCouponList.DEFAULT_COUPONS)
            }
        } else {
            flow {
                try {
                    emit(ShpShoppingApiClient
                            .getInstance()
                            .sasShoppingAPIService
                            .getHiddenAcquirableCoupon(viewCode, campaignId, true))
                } catch (e: Exception) {
                    ShpSplunkTracker.logThrowableError("getHiddenAcquirableCoupon", e)
                }
            }
        }
    }

    /**
     * Get kimochi data.
     */
    fun getKimochi(): Flow<ShpKimochi> {
        return flow<ShpKimochi> {
            val body = GraphQLBodyBuilder()
                    .add("keys", listOf("kimochi"))
                    .build()
            val kimochi = ShpShoppingApiClient.getInstance().graphQLService.getKimochi(body)
            emit(kimochi.kimochi ?: ShpKimochi.DEFAULT_KIMOCHI)
        }.flowOn(Dispatchers.IO).catch {
            if (it !is CancellationException) {
                it.printStackTrace()
            }
            emit(ShpKimochi.DEFAULT_KIMOCHI)
        }
    }

    /**
     * Get my account redeem data from ajax/redeemData.
     */
    @WorkerThread
    fun getMyAccountRedeemData(): Flow<ShpMyAccountRedeemData> {
        return sendShoppingAuthRequest(ShpEndpointManager.getInjectMdysdUrl("https://shopping.example/myaccount/ajax/redeemData"))
                .map { ShpMyAccountRedeemData.getMyAccountRedeemData(it) }
    }

}
