/*
 * Supplies the data streams for a normal store item page: first a product stream built from the
 * argument, then secondary and user-related streams built from the loaded product. The product
 * stream stores the raw item, rejects deleted products, converts the item to an ItemPageProduct
 * and publishes its parts to LiveData on the main thread. On error it publishes empty-state info
 * instead. The notify-me and flash-sale hooks do nothing here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageStoreRepository
import com.yahoo.mobile.client.android.ecshopping.util.ProductDeletedException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ItemPageStoreNormalViewModel : ItemPageStoreViewModel<ItemPageStoreRepository>() {

    init {
        // loadProduct falls back to this repository when the argument carries no product.
        repository = ItemPageStoreRepository()
    }

    override fun getDataObservableList(argument: ItemPageArgument): Array<Observable<*>> {
        return if (argument is ItemPageStoreArgument) {
            arrayOf(loadProduct(argument))
        } else {
            // Any other argument type yields no streams to load.
            emptyArray()
        }
    }

    override fun loadProduct(argument: ItemPageStoreArgument): Observable<ItemPageProduct> {
        // A product already in the argument is reused without a fetch; only when it is null is the
        // repository queried by productId.
        val productObservable = argument.product?.let { Observable.just(it) }
            ?: repository.getProduct(argument.productId)
        return productObservable
            .doOnNext { productItem = it }
            .doOnNext {
                if (it.isDeleted()) {
                    // productItem is already set when this throws; the error passes to doOnError
                    // below and becomes empty-state info.
                    throw ProductDeletedException()
                }
            }
            .map { generateItemPageProduct(it)!! }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { product ->
                itemPageProductMutableLiveData.value = product
                // The product itself is set synchronously with value on the main thread, while
                // these parts use postValue, so observers receive them on a later main-thread
                // pass.
                productImagesMutableLiveData.postValue(product?.productImages)
                specialOfferMutableLiveData.postValue(product?.specialOffer)
                relatedCategoriesMutableLiveData.postValue(product?.relatedCategories)
                longDescriptionMutableLiveData.postValue(product?.longDescription)
                limitedTimeSaleMutableLiveData.postValue(product?.limitedTimeSale)
            }
            .doOnNext { logScreenPreparedPublisher.onNext(true) }
            .doOnError { emptyInfoMutableLiveData.value = ItemPageEmptyInfo.from(it) }
    }

    /**
     * Coupons load here with false and again in the user-related list with true.
     */
    override fun getSecondaryDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        return arrayOf(
            loadCoBrandedCardPromotions(itemPageProduct),
            loadPromises(),
            loadAddon(itemPageProduct),
            loadFreebies(itemPageProduct),
            loadCoupon(itemPageProduct, false),
            loadCreditCardPromotion(itemPageProduct),
            loadShippingCodes(itemPageProduct),
            loadCreditCardAds(),
            loadRecommendProduct(itemPageProduct.id)
        )
    }

    override fun getUserRelateDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        return arrayOf(
            loadCoupon(itemPageProduct, true)
        )
    }

    /**
     * The empty stream completes without emitting, so no notify-me result is ever produced.
     */
    override fun onNotifyMeWhenStartClick(itemPageProduct: ItemPageProduct): Observable<Boolean> = Observable.empty()

    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct) = Unit

    override fun onFlashSaleStartOrEnd() = Unit
}
