/*
 * Exposes item-page store and shopping network calls as RxJava Observables. Most methods forward
 * one client call and turn its Single into an Observable. getCoupons zips two coupon requests into
 * one result. The shipping-code and promise lookups fall back to empty lists on error. The
 * wish-list calls return a default error without calling the network when no product id is
 * present. The class holds no fields of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.models.store.StorePromotionCodes
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * The class is open, but every method below is final, so subclasses can add members but cannot
 * override these.
 */
open class ItemPageStoreRepository : ItemPageRepository() {

     final fun getFreebies(freebieIds: String) =
            ECStoreClient.getFreebies(freebieIds)

    /**
     * Merges the e-coupons of the user's coupons with the used coupons
     * and adds up both totals.
     */
    final fun getCoupons(auth: Boolean): Observable<StoreCoupons> =
            Single.zip(ECStoreClient.getUserCoupons(auth),
                    ECStoreClient.getUserUsedCoupons(start = 1, count = 100),
                    BiFunction<StoreCoupons, StoreCoupons, StoreCoupons> { unusedCoupons, (usedCoupons, coupons) ->
                        val totalCoupons = unusedCoupons.total + usedCoupons
                        // The second response is destructured by position, so the total above adds
                        // its first component to the unused total; for example, 3 unused plus 2
                        // used gives 5. Only 100 used coupons, starting at 1, are requested.
                        val allCoupons = ArrayList<StoreCoupon>()
                        // Unused coupons are added first, then used ones; a null or empty list
                        // adds nothing.
                        unusedCoupons.ecoupon?.run {
                            if (isNotEmpty()) {
                                allCoupons.addAll(this)
                            }
                        }
                        coupons?.run {
                            if (isNotEmpty()) {
                                allCoupons.addAll(this)
                            }
                        }

                        StoreCoupons(totalCoupons, allCoupons)
                    }).toObservable()

    final fun getAddons(productId: String?) = ECStoreClient.getProductAddons(productId)

    final fun acquireCoupon(securityKey: String?): Observable<Boolean> = ECStoreClient.acquireCoupon(securityKey).toObservable()

    final fun getShippingCodes(storeId: String, shippings: List<ESProductDetails.Shipping>)
            : Observable<List<StorePromotionCodes.Campaign>> {
        // Shipping ids are passed in the same order as the given shippings.
        val shippingIdList = shippings.map {
            it.shippingId
        }

        // The response is reduced to its first component, and a null campaign list or any error
        // both become an empty list, so this stream does not fail.
        return ECStoreClient.getShipCodes(storeId, shippingIdList)
                .map { (codes) -> codes }
                .map { campaigns -> campaigns.campaigns.orEmpty() }
                .onErrorReturnItem(listOf()).toObservable()
    }

    /**
     * Missing wordings or a failed request give an empty list instead of an error.
     */
    final fun getPromises(): Observable<List<ProductPromises.ProductPromise>> {
        return ECShoppingClient.getInstance().getProductPromises()
                .map { p -> p.storePromiseWordings ?: emptyList() }
                .onErrorReturnItem(emptyList()).toObservable()
    }

    final fun getProduct(productId: String):Observable<ESProductItem> {
        return ECStoreClient.getProductItem(productId).toObservable()
    }

    final fun insertItemIntoCart(request: ItemPageAddToCartRequest): Observable<ESResult> {
        return ECStoreClient.insertItemIntoCart(request).toObservable()
    }

    final fun insertItemIntoWishList(details: ESProductDetails?): Observable<ECResult> {
        // A null details or null productId skips the request and emits ECResult.DEFAULT_ERROR
        // once.
        val productId = details?.productId ?: return Observable.just(ECResult.DEFAULT_ERROR)
        return ECShoppingClient.getInstance().addProductToWishList(productId).toObservable()
    }

    final fun removeWishListItem(details: ESProductDetails?): Observable<ECResult> {
        // Same guard as for adding: without a product id nothing is sent.
        val productId = details?.productId ?: return Observable.just(ECResult.DEFAULT_ERROR)
        return ECShoppingClient.getInstance().removeProductFromWishList(productId).toObservable()
    }

}
