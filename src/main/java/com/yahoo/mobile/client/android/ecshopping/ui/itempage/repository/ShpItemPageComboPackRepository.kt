/*
 * Wraps the shopping clients' calls for the combo-pack item page, moving each network request onto
 * the IO dispatcher. Add-to-cart is a suspend call, while detail, products, promises, related
 * promotions and similar products come back as cold flows that run only when collected. The
 * methods share no state of their own. They reach the clients through getInstance() on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

@StabilityInferred(parameters = 1)
open class ShpItemPageComboPackRepository : ShpItemPageRepository() {
    /**
     * Suspends the caller while the request runs on Dispatchers.IO and returns whatever the client
     * returns; exceptions from the client propagate.
     */
    suspend fun addToCart(
        shippingId: Int,
        request: ShpAddToCartRequest
    ): ShpAddToCartResult = withContext(Dispatchers.IO) {
        ShpShoppingClient.getInstance().addToCart(shippingId, request)
    }

    /**
     * flowOn shifts only the upstream client flow to IO, so collection and downstream operators
     * stay on the collector's context.
     */
    fun getComboPackDetail(
        promotionId: String,
        viewCode: String?
    ): Flow<ShpPromotionDetail> =
        ShpShoppingClient.getInstance()
            .getComboPackDetail(promotionId, true, viewCode)
            .flowOn(Dispatchers.IO)

    fun getComboPackProducts(
        promotionId: String,
        viewCode: String?
    ): Flow<ShpPromotionProducts> =
        ShpShoppingClient.getInstance()
            .getComboPackProducts(promotionId, true, viewCode)
            .flowOn(Dispatchers.IO)

    /**
     * Null wordings and any upstream error both become an empty list, so collectors never see a
     * failure from this flow.
     */
    fun getPromises(): Flow<List<ShpProductPromises.ProductPromise>> =
        ShpShoppingClient.getInstance()
            .productPromises
            .map { it.shoppingPromiseWordings ?: emptyList() }
            .catch { emit(emptyList()) }

    /**
     * Emits one list per category, in sorted order, rather than a single merged list; null or
     * empty input completes immediately without emitting.
     */
    fun getRelevantPromotionList(categories: List<ShpPromotionDetail.Category>?): Flow<List<ShpCategoryPromotions.CategoryPromotion>> {
        return if (!categories.isNullOrEmpty()) {
            // Categories with a higher level ordinal are queried first
            categories.sortedByDescending { it.level?.ordinal ?: 0 }
                .asFlow()
                .map {
                    // A failing request for one category yields an empty result instead of
                    // cancelling the flow, so later categories are still queried.
                    val promotionList: ShpCategoryPromotions? = runCatching {
                        ShpShoppingApiClient.getInstance()
                            .mapiService
                            .getPromotionsByCategory(
                                it.id.toInt(),
                                it.level?.ordinal ?: 0
                            )
                    }.getOrNull()
                    promotionList ?: ShpCategoryPromotions()
                }
                .map { it.result?.promotions ?: emptyList() }
                .map { it.filter { it.rule != null && it.rule?.type != ShpPromotionRuleType.COMBO_PACK }.distinctBy { it.id }.take(10) }
                .flowOn(Dispatchers.IO)
        } else {
            emptyFlow()
        }
    }

    /**
     * Fetches the allowed category list once, then switches to a flow whose emissions depend on
     * how many category paths match.
     */
    fun getSimilarProducts(
        promotionId: String,
        categoryPaths: List<ShpPromotionDetail.Category>
    ): Flow<MNCPrismResult> = flow {
        emit(ShpShoppingClient.getInstance().getSimilarProductAllowedCategoryList())
    }.flatMapConcat { allowedCategories ->
        val catIds = allowedCategories?.catIds
        if (!catIds.isNullOrEmpty()) {
            // The allowed level is resolved once here and compared with each path's level below.
            val catLv = ShpConstants.CategoryLevel.Companion.valueOf(allowedCategories.catLevel)
            flow {
                // Emit similar products once for every category path matching an allowed category
                for (catId in catIds) {
                    for (category in categoryPaths) {
                        // Example: catIds [12, 34] with one path of id 12 at the allowed level
                        // gives exactly one emission; no match completes with nothing emitted.
                        if (category.level == catLv && category.id == catId.toLong()) {
                            emit(getSimilarProducts("c" + promotionId))
                        }
                    }
                }
            }
        } else {
            // A null or empty allowed list still yields one empty result, so the collector
            // receives a value.
            flowOf(MNCPrismResult())
        }
    }.flowOn(Dispatchers.IO)
}
