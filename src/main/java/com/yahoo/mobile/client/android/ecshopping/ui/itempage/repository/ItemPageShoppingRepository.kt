/*
 * Wraps the item page's shopping calls as RxJava Observables, mostly built from the shared
 * ECShoppingClient singleton's responses converted with toObservable(). Several calls turn
 * failures into fallback values (empty lists, ECResult.DEFAULT_ERROR) so the stream completes
 * instead of erroring, while addToCart, getCategoryPath, getSimilarProducts, getUserUnusedCoupons
 * and acquireCoupon pass errors through. getCategoryPath feeds both getSimilarProducts and
 * getRelevantPromotionList. Only some calls set Schedulers.io(), so the others run on whatever
 * thread the caller subscribes or schedules them on.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deputy.AddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionPackModuleRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionPackModuleRequestPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionsPackModulePromotion
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

abstract class ItemPageShoppingRepository : ItemPageRepository() {
    fun addToCart(itemId: Int, request: AddToCartRequest): Observable<AddToCartResult> {
        return ECShoppingClient.getInstance().addToCart(itemId, request).subscribeOn(Schedulers.io())
            .toObservable()
    }

    /**
     * No scheduler is applied here, so callers such as getSimilarProducts and
     * getRelevantPromotionList choose the thread.
     */
    fun getCategoryPath(catId: Int, catLevel: Int): Observable<List<Category>> {
        return ECShoppingClient.getInstance().getCategoryPath(catId, catLevel).toObservable()
    }

    /**
     * A null wording list or any error both become an empty list, so subscribers never see
     * onError.
     */
    fun getPromises(): Observable<List<ProductPromises.ProductPromise>> {
        return ECShoppingClient.getInstance().getProductPromises().toObservable()
            .map { response -> response.shoppingPromiseWordings ?: emptyList() }
            .onErrorReturnItem(emptyList())
    }

    /**
     * Emits an empty MNCPrismResult when the item's category is not allowed, and calls the
     * single-argument getSimilarProducts otherwise.
     */
    fun getSimilarProducts(pId: String?, catId: Int, catLevel: Int): Observable<MNCPrismResult> {
        return getCategoryPath(catId, catLevel)
            .subscribeOn(Schedulers.io())
            // Similar products are only fetched when the item's category path hits an allowed category
            .zipWith(ECShoppingClient.getInstance().getSimilarProductAllowedCategoryList().toObservable(), { catPathList, itemCategory ->
                itemCategory.catIds?.let { catIds ->
                    if (catPathList.isNotEmpty() && catIds.isNotEmpty()) {
                        // A match needs both the allowed level and id; e.g. path [(id 5, level 1),
                        // (id 12, level 2)] with catLevel 2 and catIds [12] returns true, while
                        // catIds [5] returns false because level 1 differs.
                        for (catId in catIds) {
                            for (category in catPathList) {
                                if (category.level == itemCategory.catLevel && category.id == catId) {
                                    return@zipWith true
                                }
                            }
                        }
                    }
                    // Reached when either list is empty or nothing matched; the outer return
                    // covers a null catIds.
                    return@zipWith false
                }
                return@zipWith false
            })
            .flatMap {
                if (it) {
                    return@flatMap getSimilarProducts(pId).toObservable()
                }
                return@flatMap Observable.just(MNCPrismResult())
            }
    }

    /**
     * Logged-out users get ECCouponList.EMPTY without a network call.
     */
    fun getUserUnusedCoupons(forceTrigger: Boolean): Observable<ECCouponList> {
        val isLogin = ShpAccountManager.getInstance().isLogin
        if (!isLogin) return Observable.just(ECCouponList.EMPTY)
        if (!forceTrigger) {
            // The cached list is reused only when present and non-empty, so an empty cached result
            // still triggers a fresh request.
            val couponLiveData = ECDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData
            val couponList = couponLiveData.value
            if (couponList != null && couponList.coupons.isNotEmpty()) {
                return Observable.just(couponList)
            }
        }
        return ECShoppingClient.getInstance().getMyUnusedCoupons().subscribeOn(Schedulers.io()).toObservable()
    }

    fun insertItemIntoWishList(product: Product?): Observable<ECResult> {
        return ECShoppingClient.getInstance().addProductToWishList(product?.id).toObservable().onErrorReturnItem(
            ECResult.DEFAULT_ERROR)
    }
    /**
     * Uses the same add-to-wishlist call as insertItemIntoWishList, but with the true flag and the
     * extra AddProductInfo.
     */
    fun insertItemIntoReplenishNotifyList(product: Product?, info: AddProductInfo?): Observable<ECResult> {
        return ECShoppingClient.getInstance().addProductToWishList(product, true, info).toObservable().onErrorReturnItem(
            ECResult.DEFAULT_ERROR)
    }

    fun removeWishListItem(product: Product?): Observable<ECResult> {
        return ECShoppingClient.getInstance().removeProductFromWishList(product?.id).toObservable().onErrorReturnItem(
            ECResult.DEFAULT_ERROR)
    }

    /**
     * Errors are not caught here, so a failed request reaches the subscriber as onError.
     */
    fun acquireCoupon(campaignId: String): Observable<Boolean> {
        return ECShoppingClient.getInstance().acquireCoupon(campaignId).toObservable().map { response -> response.isAvailable }
    }

    fun isFlagshipItemPageCueShown(): Boolean {
        return PreferenceUtils.getIsFlagshipItemPageCueShown()
    }

    /**
     * Calls ECBrandStoreDataManager synchronously on the calling thread.
     */
    @WorkerThread
    fun queryBrandStore(communityType: Int, brandId: Int): ECBrandStore? {
        return ECBrandStoreDataManager.queryBrandStore(communityType, brandId)
    }

    /**
     * Collects up to 10 non-combo-pack promotions from every category on the item's path, walking
     * the path in reverse of the order getCategoryPath returns.
     */
    fun getRelevantPromotionList(catId: Int, catLevel: Int): Observable<MutableList<CategoryPromotions.CategoryPromotion>> {
        val categoryPathObservable = getCategoryPath(catId, catLevel)

        // concatMapSingle requests one category at a time and keeps their order, so promotions
        // from earlier categories win the distinct-by-id check and the take(10) cut; once 10 are
        // taken, requests for the remaining categories are not made.
        return categoryPathObservable
            .map { return@map it.reversed() }
            .flatMap { Observable.fromIterable(it) }
            .concatMapSingle { return@concatMapSingle ECShoppingAPIClient.getInstance().mapiService.getPromotionsByCategory(it.id, it.level).onErrorReturnItem(CategoryPromotions()) }
            .flatMap { it.result?.promotions?.let { promotions ->
                return@flatMap Observable.fromIterable(promotions)
            }
                // A category with no result or no promotions contributes nothing, as does one
                // whose request failed and fell back to an empty CategoryPromotions.
                return@flatMap Observable.empty()
            }
            .filter { it.rule != null && it.rule?.type != PromotionRuleType.COMBO_PACK }
            .distinct { it.id }
            .take(10)
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Each input promotion is sent with type PP and its own swCode; errors and a null promotions
     * list both yield an empty list.
     */
    fun getComboPackPromotion(comboPackPromotions: List<ItemPageComboPackPromotion>): Observable<List<PromotionsPackModulePromotion>> {
        val request = PromotionPackModuleRequest()
        // The loop adds into the request's existing promotions list, cast to MutableList, instead
        // of building a new list.
        for (comboPackPromotion in comboPackPromotions) {
            (request.promotions as MutableList).add(PromotionPackModuleRequestPromotion(comboPackPromotion.id, PromotionType.PP, comboPackPromotion.swCode))
        }

        return ECShoppingClient.getInstance().getPromotionPackModule(request)
            .toObservable()
            .map { (promotions) -> promotions.orEmpty() }
            .onErrorReturnItem(listOf())
    }
}
