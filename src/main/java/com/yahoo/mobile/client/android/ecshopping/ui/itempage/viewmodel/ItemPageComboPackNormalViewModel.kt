/*
 * Supplies the data streams of a combo pack item page to the base ItemPageComboPackViewModel. The
 * primary stream builds the product by zipping the combo pack detail with its products. Once a
 * product exists, the secondary streams load card promotions, promises, card ads and
 * recommendations, and there are no user-related streams. Results go into the base class's
 * LiveData holders, errors become the empty-page info, and the flash sale hooks do nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageComboPackRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Item page of a combo pack that is not on flash sale: the product comes from the combo pack
 * detail and its products only.
 */
class ItemPageComboPackNormalViewModel : ItemPageComboPackViewModel<ItemPageComboPackRepository>() {

    init {
        // The repository is set at construction, before any load function of the base class can
        // use it.
        repository = ItemPageComboPackRepository()
    }

    override fun getDataObservableList(argument: ItemPageArgument): Array<Observable<*>> {
        // Any argument that is not a combo pack argument yields no primary streams, so no product
        // is loaded for it.
        return if (argument is ItemPageComboPackArgument) {
            arrayOf(loadProduct(argument))
        } else {
            emptyArray()
        }
    }

    override fun getSecondaryDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        // Recommendations are keyed by the product id prefixed with "c", e.g. id 123 gives "c123".
        return arrayOf(
            loadCreditCardPromotion(itemPageProduct),
            loadCoBrandedCardPromotions(itemPageProduct),
            loadPromises(),
            loadCreditCardAds(),
            loadRecommendProduct("c${itemPageProduct.id}")
        )
    }

    override fun getUserRelateDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        // No stream of this page depends on the signed-in user.
        return emptyArray()
    }

    override fun loadProduct(argument: ItemPageComboPackArgument): Observable<ItemPageProduct> {
        // zip pairs one detail value with one products value and combines them with
        // generateItemPageProduct, so no product appears unless both streams emit. The work
        // subscribes on the io scheduler, and the doOn steps below run on the main thread.
        return Observable.zip(
            this.loadComboPackDetail(argument),
            this.loadComboPackProducts(argument),
            ::generateItemPageProduct
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { itemPageProduct ->
                itemPageProductMutableLiveData.value = itemPageProduct
                // The product LiveData was set synchronously just above, but these parts are
                // posted, so their observers get them after the product itself.
                specialOfferMutableLiveData.postValue(itemPageProduct.specialOffer)
                productImagesMutableLiveData.postValue(itemPageProduct.productImages)
                longDescriptionMutableLiveData.postValue(itemPageProduct.longDescription)
            }
            .doOnNext {
                // This signal comes after the LiveData updates of the same product.
                logScreenPreparedPublisher.onNext(true)
            }
            .doOnError { throwable ->
                throwable?.apply {
                    // doOnError only records the error as empty-page info; the error still reaches
                    // the subscriber.
                    emptyInfoMutableLiveData.value = ItemPageEmptyInfo.from(this)
                }
            }
    }

    /**
     * A combo pack that is not on flash sale has no start reminder.
     */
    override fun onNotifyMeWhenStartClick(itemPageProduct: ItemPageProduct): Observable<Boolean> {
        // Completes at once without emitting a value.
        return Observable.empty()
    }

    override fun onFlashSaleStartOrEnd() {
        // do nothing
    }

    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct) {
    }
}
