/*
 * Backs the item page for an ordinary shopping product by giving the shared item-page base class
 * its observables in stages. First comes the product itself, then the user's coupons, then a set
 * of secondary loads such as promotions, recommendations and an in-product message. `loadProduct`
 * stores the raw product in `product` and builds an `ItemPageProduct` on the io thread. It then
 * pushes the pieces to LiveData on the main thread. The in-product message and the reminder toggle
 * both call `getProduct()`, so the product load has to emit before either does anything useful.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageShoppingNormalRepository
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each hook below only builds observables or logs; the base class decides when they are
 * subscribed.
 */
class ItemPageShoppingNormalViewModel : ItemPageShoppingViewModel<ItemPageShoppingNormalRepository>() {

    companion object {
        private val TAG = ItemPageShoppingNormalViewModel::class.java.simpleName
    }

    init {
        // Set in `init` so the repository exists before any load observable is built.
        repository = ItemPageShoppingNormalRepository()
    }

    /**
     * If `getProduct()` is still null, this returns an empty observable, so nothing is requested
     * and no push is sent.
     */
    private fun loadInProductCommunication(): Observable<ProductMsgData> {
        return getProduct()?.run {
            repository.getInAppCommunication(this)
                    .doOnNext {
                        // Every message the repository emits becomes a local push notification
                        // built from this product and that message.
                        ECNotificationManager.sendLocalPush(activityContextProvider.get(), ECNotification.createByInProductMsg(activityContextProvider.get(), this, it))
                    }
                    .doOnError { error -> error.message }

        } ?: Observable.empty()
    }

    override fun onFlashSaleStartOrEnd() {
        // do nothing
    }

    /**
     * Only an `ItemPageShoppingArgument` starts a load; any other argument yields an empty array
     * and nothing is fetched.
     */
    override fun getDataObservableList(argument: ItemPageArgument): Array<Observable<*>> =
            if (argument is ItemPageShoppingArgument) arrayOf(loadProduct(argument))
            else arrayOf()

    override fun getUserRelateDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> = arrayOf(
            loadUserCoupon(itemPageProduct)
    )

    /**
     * Each entry is an independent observable, so one failing load does not alter the others'
     * construction here.
     */
    override fun getSecondaryDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        val productId = itemPageProduct.id
        return arrayOf(
                loadCoBrandedCardPromotions(itemPageProduct),
                loadPromises(),
                loadCoupon(itemPageProduct),
                loadCreditCardPromotion(itemPageProduct),
                loadCategoryPathAndAffiliateDiscount(itemPageProduct),
                loadRelevantPromotion(itemPageProduct),
                loadComboPackPromotion(itemPageProduct),
                loadSimilarProduct(itemPageProduct),
                loadCreditCardAds(),
                loadRecommendProduct(productId),
                loadInProductCommunication()
        )
    }

    /**
     * With a promotion, the promotion price becomes the current price and the regular price is
     * kept as `onlinePrice`; for example, a promotion of 199 against 250 gives a current price of
     * 199 and an online price formatted from 250.
     */
    fun handlePriceInfo(itemPageProduct: ItemPageProduct, product: Product) {
        if (product.hasPromotionPrice()) {
            itemPageProduct.currentPrice = product.promotionPrice
            itemPageProduct.onlinePrice = ShpStringUtils.getPrice(product.currentPrice)
        } else {
            itemPageProduct.currentPrice = product.currentPrice
            // Without a promotion there is no second price, so `onlinePrice` is cleared rather
            // than left from an earlier call.
            itemPageProduct.onlinePrice = null
            val priceTag = product.priceTag
            priceTag?.let {
                // `toInt()` drops any fraction of the current price before it goes to the price
                // tag.
                itemPageProduct.setPriceTag(it, product.currentPrice.toInt())
            }
        }
    }

    /**
     * Products that have not started selling show their start time, formatted with a pattern from
     * resources in the Taiwan locale; all others show `promotionText`.
     */
    fun handleSpecialTag(itemPageProduct: ItemPageProduct, product: Product) {
        if (product.isNotYetStart) {
            // 尚未上架的話要取得上架時間顯示
            itemPageProduct.specialTag = SimpleDateFormat(activityContextProvider.get().getString(R.string.shp_product_item_start_time_tag), Locale.TAIWAN).format(product.startTs)
        } else {
            itemPageProduct.specialTag = product.promotionText
        }
    }

    /**
     * A product already carried by the argument is reused as is, and only a missing one is fetched
     * by `productId`.
     */
    override fun loadProduct(argument: ItemPageShoppingArgument): Observable<ItemPageProduct> {
        return (argument.product?.run { Observable.just(this) }
                ?: repository.getProduct(argument.productId)).doOnNext { product = it }
                .doOnNext {
                    it.productTags?.let { tags ->
                        productTagsMutableLiveData.postValue(ItemPageProductTagGroup.from(tags))
                    }
                }.map {
                    // The special tag and price fields are filled in after generation, so they
                    // overwrite whatever `generateItemPageProduct` set for them.
                    val itemPageProduct = generateItemPageProduct(it)
                    handleSpecialTag(itemPageProduct, it)
                    handlePriceInfo(itemPageProduct, it)
                    itemPageProduct
                }
                .map {
                    // The reminder flag comes from local storage and runs before `observeOn`, so
                    // this lookup happens on the io thread.
                    it.isInNotifyMeWhenStartReminder = StartSellRemindManager.getInstance().hasReminder(0, it.id)
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // `setValue` is legal here because `observeOn` moved this step to the main
                    // thread; the item product is delivered at once, before the posted pieces.
                    itemPageProductMutableLiveData.value = it
                    productImagesMutableLiveData.postValue(it.productImages)
                    longDescriptionMutableLiveData.postValue(it.longDescription)
                    comboPackPromotionMutableLiveData.postValue(it.comboPackPromotions)
                    addOnMutableLiveData.postValue(it.addon)
                    giftsMutableLiveData.postValue(it.availableGifts)
                    relatedCategoriesMutableLiveData.postValue(it.relatedCategories)
                    limitedTimeSaleMutableLiveData.postValue(it.limitedTimeSale)
                }.doOnError {
                    // A failure becomes empty-page info for the UI, and the error still continues
                    // downstream to the subscriber.
                    emptyInfoMutableLiveData.value = ItemPageEmptyInfo.from(it)
                }
    }

    /**
     * The base logging runs first; the tracker event name then depends on whether this was buy-now
     * or add-to-cart.
     */
    override fun logAddToCartEvent(itemPageProduct: ItemPageProduct, paths: ItemPageCategoryPaths?, buyNow: Boolean) {
        super.logAddToCartEvent(itemPageProduct, paths, buyNow)
        val shipment = itemPageProduct.shipment
        val event = if (buyNow) "item_buynow_click" else "item_addtocart_click"

        YI13NTracker.logEvent(event,
                ECFlurryParams()
                        .contentCatPath(getFlurryCategoryPath(paths))
                        .contentType(if (shipment?.isFreeShipment() == true) "delivery_free" else "N")
                        .put(FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                        .put(FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                        .put(FLURRY_CONTENT_STATUS, "N"),
                defaultParam)
    }

    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct) {
        YI13NTracker.logEvent("item_info_click", ECFlurryParams().linkName("sell_reminder"), defaultParam)
    }

    override fun onAddToCartClick(request: ItemPageAddToCartRequest): Observable<ItemPageAddToCartResult> {
        // The subscription is added to `compositeDisposable` on subscribe, so it is held with the
        // model's other disposables.
        return repository.addToCart(request.shippingId, AddToCartRequest.fromNormalItem(request))
                .map {
                    generateItemPageAddToCartResult(it)
                }.doOnSubscribe {
                    compositeDisposable.add(it)
                }
    }

    override fun onCheckoutDirectlyClick(request: ItemPageAddToCartRequest): Observable<ItemPageAddToCartResult> {
        return repository.addToCart(request.shippingId, AddToCartRequest.fromNormalItem(request))
                .map {
                    // Same cart request as add-to-cart, but the result is mapped for direct
                    // checkout and carries the shipping id.
                    generateItemPageAddToCheckoutDirectlyResult(it, request.shippingId)
                }.doOnSubscribe {
                    compositeDisposable.add(it)
                }
    }

    override fun onNotifyMeWhenStartClick(itemPageProduct: ItemPageProduct): Observable<Boolean> {
        // Toggles the start-sell reminder on the io thread and emits the new state: true when
        // added, false when removed.
        return Observable.fromCallable {
            if (StartSellRemindManager.getInstance().hasReminder(0, itemPageProduct.id)) {
                StartSellRemindManager.getInstance().removeReminder(getProduct())
                itemPageProduct.isInNotifyMeWhenStartReminder = false
                // `postValue` is used because this runs off the main thread.
                itemPageProductMutableLiveData.postValue(itemPageProduct)
                return@fromCallable false
            } else {
                StartSellRemindManager.getInstance().addReminder(getProduct())
                itemPageProduct.isInNotifyMeWhenStartReminder = true
                itemPageProductMutableLiveData.postValue(itemPageProduct)
                // Only enabling the reminder is logged; removing it sends no event.
                logNotifyMeWhenStartEnableEvent(itemPageProduct)
                return@fromCallable true
            }
        }.subscribeOn(Schedulers.io())
    }
}
