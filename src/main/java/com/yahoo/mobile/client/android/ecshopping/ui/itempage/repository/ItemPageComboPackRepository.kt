/*
 * Wraps the remote calls behind a combo-pack item page as RxJava Observables: detail, product
 * list, add-to-cart, service promises, related promotions and similar products. The Category lists
 * from a PromotionDetail feed the two chained calls, getRelevantPromotionList and
 * getSimilarProducts. Each of those makes several requests in sequence and turns failures or empty
 * data into an empty result where it can. Every method except getPromises moves its subscription
 * to the io scheduler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

open class ItemPageComboPackRepository : ItemPageRepository() {

    fun getComboPackDetail(promotionId: String, locale: String?): Observable<PromotionDetail> {
        return ECShoppingClient.getInstance()
                .getComboPackDetail(promotionId, true, locale)
                .subscribeOn(Schedulers.io())
                .toObservable()
    }

    fun getComboPackProducts(promotionId: String, locale: String?): Observable<PromotionProducts> {
        return ECShoppingClient.getInstance()
                .getComboPackProducts(promotionId, true, locale)
                .subscribeOn(Schedulers.io())
                .toObservable()
    }

    fun addToCart(comboPackId: Int, request: AddToCartRequest): Observable<AddToCartResult> {
        return ECShoppingClient.getInstance()
            .addToCart(comboPackId, request)
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    /**
     * Errors and a missing wording list both become an empty list, so subscribers never get
     * onError. Unlike the other calls, no subscribeOn is applied here.
     */
    fun getPromises(): Observable<List<ProductPromises.ProductPromise>> =
            ECShoppingClient.getInstance()
                    .getProductPromises()
                    .toObservable()
                    .map {
                        it.shoppingPromiseWordings ?: emptyList()
                    }
                    .onErrorReturnItem(emptyList())

    fun getRelevantPromotionList(combopackCategories: List<PromotionDetail.Category>?)
            : Observable<List<CategoryPromotions.CategoryPromotion>> {

        // Null or empty input completes without emitting anything, not even an empty list, so a
        // subscriber that only handles onNext receives nothing.
        return if (combopackCategories.isNullOrEmpty()) {
            Observable.empty()
        } else {
            // Sorting a copy leaves the caller's list in its original order. The comparator sorts
            // by level ordinal, highest first; for example, ordinals 0, 2, 1 are queried in the
            // order 2, 1, 0.
            val sortedCategories = combopackCategories.toMutableList()
            sortedCategories.sortWith(Comparator { c1, c2 ->
                c2.level.ordinal - c1.level.ordinal
            })

            // concatMapSingle sends one request at a time in sorted order. A failed request
            // becomes an empty CategoryPromotions, so one bad category doesn't end the chain.
            // After that, promotions without a rule and combo-pack promotions are dropped.
            // distinct keeps the first promotion seen for each id, so higher-ordinal categories
            // win. take(10) caps the list at ten and stops requesting further categories once ten
            // are collected.
            Observable.fromIterable(sortedCategories)
                    .concatMapSingle { category ->
                        ECShoppingAPIClient.getInstance()
                                .mapiService
                                .getPromotionsByCategory(category.id.toInt(), category.level.ordinal)
                                .onErrorReturnItem(CategoryPromotions())
                    }
                    .flatMap { categoryPromotions ->
                        categoryPromotions.result?.promotions
                                ?.let { Observable.fromIterable(it) } ?: Observable.empty()
                    }
                    .filter { categoryPromotion ->
                        categoryPromotion.rule != null &&
                                categoryPromotion.rule?.type != PromotionRuleType.COMBO_PACK
                    }
                    .distinct { categoryPromotion -> categoryPromotion.id }
                    .take(10)
                    .toList()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Looks up the category list that allows similar products before fetching any.
     */
    fun getSimilarProducts(promotionId: String,
                           categoryPaths: List<PromotionDetail.Category>)
            : Observable<MNCPrismResult> {
        return ECShoppingClient
                .getInstance()
                .getSimilarProductAllowedCategoryList() //first check if these category allow similar products
                .toObservable()
                .flatMap { itemCategory ->
                    val catIds = itemCategory.catIds
                    // An empty or missing allow-list yields an empty MNCPrismResult, not an error.
                    if (catIds.isNullOrEmpty()) {
                        Observable.just(MNCPrismResult())
                    } else {
                        //validate categories id if these contains the category that's allow similar products
                        val level = ECConstants.CategoryLevel.valueOf(itemCategory.getCatLevel())
                        // A path entry matches only if both its level and its id equal an allowed
                        // entry. For example, allowed id 12 matches a path entry with id 12 only
                        // when that entry has the allow-list's level.
                        if (catIds
                                        .mapNotNull { categoryId ->
                                            categoryPaths.find { comboPackCategory ->
                                                comboPackCategory.level == level
                                                        && comboPackCategory.id == categoryId.toLong()
                                            }
                                        }
                                        .isNullOrEmpty()) {
                            Observable.just(MNCPrismResult()) //skip getting similar products
                        } else {
                            //load similar products by promotionId,
                            val recommenderId = "c$promotionId"
                            // Delegates to the single-argument overload. The recommender id is the
                            // promotion id with a "c" prefix, so "123" becomes "c123".
                            getSimilarProducts(recommenderId).toObservable()
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
    }
}
