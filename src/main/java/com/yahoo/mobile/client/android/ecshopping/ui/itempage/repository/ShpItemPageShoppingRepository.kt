/*
 * Item page repository calls built on the shopping client, the API client, the collection and
 * brand data managers, the data cache and preferences. Some calls are suspend functions and the
 * rest return cold Flows, which most often turn failures into empty lists and otherwise let
 * exceptions reach the collector. getRelevantPromotionList and getSimilarProducts both start from
 * getCategoryPath and feed its output into further requests. The class holds no fields; cached
 * coupons and login status are read from the account and cache singletons.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionPackModuleRequestPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModulePromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.zip

/**
 * Shopping api 用到的 repository
 */
abstract class ShpItemPageShoppingRepository : ShpItemPageRepository() {

    /**
     * Runs the client call on Dispatchers.IO; any exception from it reaches the caller unchanged.
     */
    suspend fun addToCart(shippingId: Int, request: ShpAddToCartRequest):
        ShpAddToCartResult = withContext(Dispatchers.IO) {
        ShpShoppingClient.getInstance().addToCart(shippingId, request)
    }

    /**
     * 加入追蹤清單
     */
    suspend fun insertItemIntoWishList(product: ShpProduct?): ShpResult {
        // requireNotNull throws IllegalArgumentException when the product or its id is null,
        // before the collection manager is called.
        return ShpCollectionManager.addProduct(requireNotNull(product?.id))
    }

    /**
     * 移除追蹤清單
     */
    suspend fun removeWishListItem(product: ShpProduct?): ShpResult {
        // As with insertion, a null product or id throws instead of returning an error result.
        return ShpCollectionManager.removeProduct(requireNotNull(product?.id))
    }

    /**
     * 加入補貨清單
     */
    suspend fun insertItemIntoReplenishNotifyList(
        product: ShpProduct?,
        addProductInfo: ShpAddProductInfo?
    ): ShpResult = runCatching {
        // runCatching catches any exception from the client, and a failure or a null response both
        // become ShpResult.DEFAULT_ERROR.
        val response = ShpShoppingClient.getInstance()
            .addProductToWishList(product, true, addProductInfo)
        return@runCatching response
    }.getOrNull() ?: ShpResult.DEFAULT_ERROR

    /**
     * Null wordings become an empty list, and an upstream error emits one empty list and
     * completes, so collectors never see the exception.
     */
    fun getPromises(): Flow<List<ShpProductPromises.ProductPromise>> =
        ShpShoppingClient.getInstance()
            .productPromises
            .map { it.shoppingPromiseWordings ?: emptyList() }
            .catch { emit(emptyList()) }

    // 取得搭配購促銷資訊，失敗時回傳空清單
    fun getComboPackPromotion(comboPackPromotions: List<ShpItemPageComboPackPromotion>): Flow<List<ShpPromotionsPackModulePromotion>> {
        // Each combo pack promotion adds one request entry of type PP with its id and swCode, in
        // input order; an empty input still sends a request with no promotions.
        val request = ShpPromotionPackModuleRequest()
        for (promotion in comboPackPromotions) {
            (request.promotions as MutableList<ShpPromotionPackModuleRequestPromotion>).add(
                ShpPromotionPackModuleRequestPromotion(
                    promotion.id,
                    ShpPromotionType.PP,
                    promotion.swCode,
                )
            )
        }
        return ShpShoppingClient.getInstance()
            .getPromotionPackModule(request = request)
            .map { it.promotions ?: emptyList() }
            .catch { emit(emptyList()) }
    }

    /**
     * flowOn moves the whole builder, including the per-category promotion calls, onto
     * Dispatchers.IO.
     */
    fun getRelevantPromotionList(catId: Int, catLv: Int):
        Flow<List<ShpCategoryPromotions.CategoryPromotion>> = flow {
        // The chain is collected with toList before emitting, so collectors get exactly one list
        // rather than a stream.
        emit(
            getCategoryPath(catId, catLv)
                .map { it.reversed() } // 反轉分類路徑
                .flatMapConcat { it.asFlow() }
                .map {
                    // A failed request for one category yields an empty ShpCategoryPromotions, so
                    // the remaining categories are still queried, one after another.
                    runCatching {
                        ShpShoppingApiClient.getInstance().mapiService
                            .getPromotionsByCategory(it.id, it.level)
                    }.getOrNull() ?: ShpCategoryPromotions()
                }.flatMapConcat {
                    it.result?.promotions?.asFlow() ?: emptyFlow()
                }.filter {
                    // Promotions with no rule are dropped along with combo pack ones.
                    it.rule.let { rule -> rule != null && rule.type != ShpPromotionRuleType.COMBO_PACK }
                }.toList().distinctBy {
                    it.id
                }.take(10) // 最多只顯示 10 個
        )
    }.flowOn(Dispatchers.IO)

    fun getCategoryPath(catId: Int, catLv: Int): Flow<List<ShpCategory>> =
        ShpShoppingClient.getInstance().getCategoryPath(catId, catLv)

    suspend fun acquireCoupon(campaignId: String): Boolean =
        ShpShoppingClient.getInstance().acquireCoupon(campaignId).isAvailable

    @WorkerThread
    fun queryBrand(categoryLevel: Int, categoryId: Int): ShpBrand? =
        ShpBrandDataManager.queryBrand(categoryLevel, categoryId)

    /**
     * The product's coupons as offered to the signed-in user.
     */
    suspend fun getProductCoupons(productId: String?): ShpProductCouponList =
        ShpShoppingClient.getInstance().getCouponsByProduct(productId, "USER")

    /**
     * Signed-out users get ShpCouponList.EMPTY without any request.
     */
    suspend fun getUserUnusedCoupons(forceUpdate: Boolean): ShpCouponList {
        if (!ShpAccountManager.getInstance().isLogin) {
            return ShpCouponList.EMPTY
        }
        if (!forceUpdate) {
            val userUnusedCoupons: ShpCouponList? =
                ShpDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.value
            // The cached value is reused only when it is non-null and non-empty, so an empty
            // cached list still falls through to a network fetch.
            if (userUnusedCoupons != null && userUnusedCoupons!!.coupons.isNotEmpty()) {
                return userUnusedCoupons
            }
        }
        // The fetched list is returned but not written back to the cache here.
        return ShpShoppingClient.getInstance().getMyUnusedCoupons()
    }

    fun isFlagshipItemPageCueShown(): Boolean =
        ShpPreferenceUtils.getIsFlagshipItemPageCueShown()

    /**
     * zip pairs each category path with the allowed list; the result is true only when the path is
     * non-empty and some path entry matches an allowed id at the allowed catLevel. Example: path
     * [(3,1),(8,2)] with catIds [8] and catLevel 2 gives true and calls the single-argument
     * overload; catLevel 1 gives an empty MNCPrismResult.
     */
    fun getSimilarProducts(pId: String?, catId: Int, catLv: Int): Flow<MNCPrismResult> =
        getCategoryPath(catId, catLv).flowOn(Dispatchers.IO).zip(
            flow {
                // flowOn applies only to the category path flow, so this call runs in the
                // collector's context.
                emit(ShpShoppingClient.getInstance().getSimilarProductAllowedCategoryList())
            }
        ) { list, category ->
            return@zip list.isNotEmpty() &&
                !category?.catIds.isNullOrEmpty() &&
                category?.catIds?.any { id ->
                    list.any { it.id == id && it.level == category?.catLevel }
                } == true
        }.map { if (it) getSimilarProducts(pId) else MNCPrismResult() }
}
