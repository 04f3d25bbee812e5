/*
 * Gives the store item page its data: wish-list edits go to the collection manager, and product,
 * coupon, add-on, cart, shipping-code, freebie and promise lookups go to the store or shopping
 * clients. Most lookups are cold flows that make their request again each time they are collected.
 * The coupon and shipping-code flows merge or trim the responses. The shipping-code and promise
 * flows turn errors into an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.zip

@StabilityInferred(parameters = 1)
open class ShpItemPageStoreRepository: ShpItemPageRepository() {

    suspend fun removeWishListItem(productDetails: ShpStoreProductDetail?): ShpResult {
        // requireNotNull throws IllegalArgumentException when the detail or its productId is null,
        // so the manager is never called without an id.
        val productId = requireNotNull(productDetails?.productId)
        return ShpCollectionManager.removeProduct(productId)
    }

    suspend fun insertItemIntoWishList(productDetails: ShpStoreProductDetail?): ShpResult {
        // Same null rule as removal: a missing id throws before the add is attempted.
        val productId = requireNotNull(productDetails?.productId)
        return ShpCollectionManager.addProduct(productId)
    }

    fun getProduct(productId: String): Flow<ShpStoreItemPageProductResult> = flow {
        emit(ShpStoreClient.getProductItem(productId))
    }

    fun getCoupons(forceUpdate: Boolean): Flow<ShpStoreCouponList> {
        return flow {
            // A null response becomes NOT_FOUND, so zip always gets a value to pair with the
            // used-coupon response.
            emit(ShpStoreClient.getUserCoupons(forceUpdate) ?: ShpStoreCouponList.NOT_FOUND)
        }.zip(
            flow<ShpStoreCouponList> {
                // Zip pairs the single emission of each flow, and there is no catch, so a failure
                // in either request fails the whole coupon flow.
                emit(ShpStoreClient.getUserUsedCoupons(1, 100))
            }) { userCoupons, userUsedCoupons ->
            val total = userCoupons.total + userUsedCoupons.total
            val coupons = mutableListOf<ShpStoreCoupon>()
            // Null or empty lists are skipped; unused coupons come before used ones in the merged
            // list.
            if (userCoupons.ecoupon.isNullOrEmpty().not()) {
                coupons.addAll(userCoupons.ecoupon)
            }
            if (userUsedCoupons.ecoupon.isNullOrEmpty().not()) {
                coupons.addAll(userUsedCoupons.ecoupon)
            }
            ShpStoreCouponList(total, coupons)
        }
    }

    suspend fun getAddons(addonIds: String?): ShpStoreAddonList {
        return ShpStoreClient.getProductAddons(addonIds)
    }

    fun acquireCoupon(securityKey: String?): Flow<Boolean> {
        return flow {
            emit(
                ShpStoreClient.acquireCoupon(securityKey)
            )
        }
    }

    fun insertItemIntoCart(request: ShpItemPageAddToCartRequest): Flow<ShpStoreResult> {
        return flow {
            emit(
                ShpStoreClient.insertItemIntoCart(request)
            )
        }
    }

    fun getShippingCodes(
        storeId: String,
        shippings: List<ShpStoreProductDetail.Shipping>
    ): Flow<List<ShpStorePromotionCodeList.Campaign>> {
        // A null response or null campaigns emit nothing, so the collector gets no value. A thrown
        // error instead emits one empty list.
        return flow {
            emit(
                ShpStoreClient.getShipCodes(storeId, shippings.map { it.shippingId })
            )
        }.mapNotNull { shipCodes -> shipCodes?.storeShipCodes }
            .mapNotNull { storeShipCodes -> storeShipCodes.campaigns }
            .catch { emit(emptyList()) }
    }

    suspend fun getFreebies(freebieIds: String): ShpStoreFreebieList {
        return ShpStoreClient.getFreebies(freebieIds)
    }

    fun getPromises(): Flow<List<ShpProductPromises.ProductPromise>> {
        // Null wordings become an empty list, and an upstream error emits one empty list before
        // the flow completes.
        return ShpShoppingClient.getInstance().productPromises.map { promises ->
            promises.storePromiseWordings ?: emptyList()
        }.catch { emit(emptyList()) }
    }
}
