/*
 * Builds the item page for a store product sold in a flash sale, and keeps its action state in
 * step with the user's start-sell reminders. loadProduct zips the store product with the
 * flash-sale activity product, which comes from the argument, the pid endpoint or the sid
 * endpoint. generateItemPageProduct then runs a fixed chain of handlers that derive the action
 * state, image mask, special tag, prices and bottom-bar flags. The result is refined against
 * StartSellRemindManager on the io scheduler and published into the LiveData fields on the main
 * thread. onNotifyMeWhenStartClick and onFlashSaleStartOrEnd later change the same reminder state
 * or reload through loadProduct.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageStoreFlashSaleRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct.ActionViewState
import com.yahoo.mobile.client.android.ecshopping.util.ProductDeletedException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Creates its own ItemPageStoreFlashSaleRepository in init, so every load in this class goes
 * through the flash-sale repository.
 */
class ItemPageStoreFlashSaleViewModel : ItemPageStoreViewModel<ItemPageStoreFlashSaleRepository>() {

    init {
        repository = ItemPageStoreFlashSaleRepository()
    }

    /**
     * Only an ItemPageStoreArgument starts a product load; any other argument type yields an empty
     * array, so no primary data is requested.
     */
    override fun getDataObservableList(argument: ItemPageArgument): Array<Observable<*>> {
        return if (argument is ItemPageStoreArgument) {
            arrayOf(loadProduct(argument))
        } else {
            emptyArray()
        }
    }

    /**
     * Loads the data that depends on an already built product; the coupon load here passes false,
     * while the user-related reload passes true.
     */
    override fun getSecondaryDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        val productId = itemPageProduct.id
        return arrayOf(
            loadCoBrandedCardPromotions(itemPageProduct), loadPromises(), loadAddon(
                itemPageProduct
            ), loadFreebies(itemPageProduct), loadCoupon(
                itemPageProduct, false
            ), loadCreditCardPromotion(
                itemPageProduct
            ), loadShippingCodes(itemPageProduct), loadCreditCardAds(), loadRecommendProduct(
                productId
            )
        )
    }

    /**
     * After user-related changes, only the coupon is reloaded, this time with the flag set to
     * true.
     */
    public override fun getUserRelateDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        return arrayOf(loadCoupon(itemPageProduct, true))
    }

    /**
     * 依商品狀態調整可加入購物車的限時搶購狀態
     */
    @WorkerThread
    private fun handleFlashSaleProductState(
        itemPageProduct: ItemPageProduct,
        productItem: ESProductItem
    ) {
        // The state is adjusted only while it is ALLOW_ADD_TO_CART: status 2 switches to out of
        // stock, status 3 picks a state from whether a reminder exists, and 0, 4 and 5 switch to
        // after-activity. Any other status keeps the state.
        val flashSaleProduct = itemPageProduct.flashSaleProduct
        val product = productItem.product
        if (flashSaleProduct == null || product == null) return
        if (flashSaleProduct.actionViewState == ActionViewState.ALLOW_ADD_TO_CART) {
            when (product.productStatusType) {
                2 -> flashSaleProduct.switchToOutOfStock(activityContextProvider.get())
                3 -> {
                    val reminderExists =
                        StartSellRemindManager.getInstance().hasReminder(flashSaleProduct)
                    flashSaleProduct.setActionViewStateWithReminderStatus(
                        activityContextProvider.get(),
                        reminderExists
                    )
                }
                0, 4, 5 -> flashSaleProduct.switchToAfterAct(activityContextProvider.get())
            }
        }
    }

    /**
     * 處理產品特價標籤
     */
    private fun handleSpecialTag(
        itemPageProduct: ItemPageProduct,
        flashSaleProduct: ECFlashSaleActivities.Product
    ) {
        // already has discount info
        if (!itemPageProduct.specialTag.isNullOrEmpty()) return
        // Both values start at 0. If promotionPrice fails to parse, price is never parsed and both
        // stay 0. If only price fails, promotionPrice keeps its parsed value, so "120" and "x"
        // give 120 and 0.
        var promotionPrice = 0
        var price = 0
        try {
            promotionPrice = Integer.parseInt(flashSaleProduct.promotionPrice)
            price = Integer.parseInt(flashSaleProduct.price)
        } catch (e: NumberFormatException) {
            // an unparsable price stays 0
        }

        // The generated text replaces the tag only here, after the early return for a tag that is
        // already set, so an existing tag always wins.
        val discountInfo = FlashSaleProduct.generateDiscountInfo(
            activityContextProvider.get(),
            promotionPrice,
            price,
            R.string.shp_flash_sale_product_discount,
            R.string.shp_flash_sale_product_special_tag
        )
        itemPageProduct.specialTag = discountInfo
    }

    private fun handleLimitedTimeSale(itemPageProduct: ItemPageProduct) {
        // Clears the limited-time-sale data unconditionally for every flash-sale page.
        itemPageProduct.limitedTimeSale = null
    }

    private fun handlePriceInfo(itemPageProduct: ItemPageProduct) {
        // Clears both the current and the online price, so the page shows no base-product prices.
        itemPageProduct.setCurrentPrice(null)
        itemPageProduct.onlinePrice = null
    }

    private fun handleImageMask(itemPageProduct: ItemPageProduct) {
        val flashSaleProduct = itemPageProduct.flashSaleProduct
        // Without a flash-sale product, an action state or product images, the mask is left
        // unchanged.
        if (flashSaleProduct == null || flashSaleProduct.actionViewState == null) return
        val productImages = itemPageProduct.productImages ?: return
        // Only OUT_OF_STOCK and END set a mask text; every other state leaves statusMaskStringRes
        // as it was.
        when (flashSaleProduct.actionViewState) {
            ActionViewState.OUT_OF_STOCK -> productImages.statusMaskStringRes =
                R.string.shp_product_status_out_of_flash_sale
            ActionViewState.END -> productImages.statusMaskStringRes =
                R.string.shp_product_status_not_for_sell
            else -> {
            }
        }
    }

    /**
     * 設定底部 bar 的顯示狀態
     */
    private fun handleBottomBar(itemPageProduct: ItemPageProduct) {
        val flashSaleProduct = itemPageProduct.flashSaleProduct
        if (flashSaleProduct == null || flashSaleProduct.actionViewState == null) return
        // Both not-yet-started states set the same flags: the bar shows only the notify button.
        // END and OUT_OF_STOCK hide the whole bar and leave the button flags untouched.
        when (flashSaleProduct.actionViewState) {
            ActionViewState.NOT_YET_START -> {
                itemPageProduct.shouldShowBottomBar = true
                itemPageProduct.shouldShowBottomBarBuyNow = false
                itemPageProduct.shouldShowBottomBarAddToCart = false
                itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = true
            }
            ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                itemPageProduct.shouldShowBottomBar = true
                itemPageProduct.shouldShowBottomBarBuyNow = false
                itemPageProduct.shouldShowBottomBarAddToCart = false
                itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = true
            }
            ActionViewState.END,
            ActionViewState.OUT_OF_STOCK -> {
                itemPageProduct.shouldShowBottomBar = false
            }
            else -> {
                // no op, keep original value
            }
        }
    }

    /**
     * Picks the flash-sale source. The argument's own product is emitted directly. Without a
     * search id, the pid lookup uses "p" plus the product id (123 becomes "p123") and is retried
     * once. Otherwise the sid lookup runs with no retry.
     */
    private fun loadFlashSaleProduct(argument: ItemPageStoreArgument): Observable<ECFlashSaleActivities.Product> {
        val flashSaleProduct = argument.flashSaleProduct
        var flashSaleProductObservable: Observable<ECFlashSaleActivities.Product>
        if (flashSaleProduct == null) {
            val searchProductId = argument.searchProductId
            if (searchProductId.isNullOrEmpty()) {
                val pId = "p" + argument.productId
                flashSaleProductObservable =
                    repository.getFlashSaleProductByPid(
                        pId
                    ).retry(1)
            } else {
                flashSaleProductObservable =
                    repository.getFlashSaleProductBySid(
                        searchProductId
                    )
            }
        } else {
            flashSaleProductObservable = Observable.just(flashSaleProduct)
        }
        return flashSaleProductObservable
    }

    /**
     * The order of the handlers matters. The state handler must run first, because the image mask
     * and bottom bar read the actionViewState it may change. Returns null when the base generation
     * yields null.
     */
    @WorkerThread
    @CallSuper
    fun generateItemPageProduct(
        productItem: ESProductItem,
        flashSaleProduct: ECFlashSaleActivities.Product
    ): ItemPageProduct? {
        val itemPageProduct = generateItemPageProduct(productItem) ?: return null
        itemPageProduct.flashSaleProduct =
            FlashSaleProduct.from(
                activityContextProvider.get(),
                flashSaleProduct
            )
        handleFlashSaleProductState(itemPageProduct, productItem)
        handleImageMask(itemPageProduct)
        handleSpecialTag(itemPageProduct, flashSaleProduct)
        handlePriceInfo(itemPageProduct)
        handleBottomBar(itemPageProduct)
        handleLimitedTimeSale(itemPageProduct)
        return itemPageProduct
    }

    public override fun loadProduct(argument: ItemPageStoreArgument): Observable<ItemPageProduct> {
        // productItem is stored before the deleted check, so the field holds even a deleted
        // product. The thrown exception ends the stream with an error that the doOnError below
        // turns into empty-page info.
        val productObservable = repository.getProduct(argument.productId)
            .doOnNext { productItem ->
                this.productItem = productItem
                if (productItem.isDeleted()) {
                    throw ProductDeletedException()
                }
            }

        val flashSaleProductObservable = loadFlashSaleProduct(argument)
        // zip pairs the first emission of each source. A null from generateItemPageProduct becomes
        // a NullPointerException through !!, which takes the same error path.
        return Observable.zip(productObservable, flashSaleProductObservable,
            BiFunction<ESProductItem, ECFlashSaleActivities.Product, ItemPageProduct> { sellerProduct, flashSaleProduct ->
                generateItemPageProduct(
                    sellerProduct,
                    flashSaleProduct
                )!!
            })
            .doOnNext { itemPageProduct ->
                // Only a not-yet-started state is refined; any other generated state is kept.
                val isBeforeStart = when (itemPageProduct.flashSaleProduct?.actionViewState) {
                    // The state is rewritten only when it is one of the two not-yet-started
                    // states, so a page that was already switched to out of stock or
                    // after-activity keeps that state.
                    ActionViewState.NOT_YET_START,
                    ActionViewState.NOT_YET_START_BUT_NOTIFY -> true
                    else -> false
                }
                if (StartSellRemindManager.getInstance().hasReminder(itemPageProduct.flashSaleProduct)) {
                    if (isBeforeStart) {
                        itemPageProduct.flashSaleProduct?.actionViewState =
                            ActionViewState.NOT_YET_START_BUT_NOTIFY
                    }
                    // The reminder flag is set from the reminder store whatever the state, so it
                    // can be true even after the sale has started.
                    itemPageProduct.isInNotifyMeWhenStartReminder = true
                } else {
                    if (isBeforeStart) {
                        itemPageProduct.flashSaleProduct?.actionViewState =
                            ActionViewState.NOT_YET_START
                    }
                    itemPageProduct.isInNotifyMeWhenStartReminder = false
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { itemPageProduct ->
                itemPageProductMutableLiveData.setValue(itemPageProduct)
                // setValue delivers the whole product at once, while postValue queues these parts
                // for the main thread. Observers of the product are therefore notified before the
                // observers of its parts.
                productImagesMutableLiveData.postValue(itemPageProduct.productImages)
                flashSaleProductMutableLiveData.postValue(itemPageProduct.flashSaleProduct)
                specialOfferMutableLiveData.postValue(itemPageProduct.specialOffer)
                relatedCategoriesMutableLiveData.postValue(itemPageProduct.relatedCategories)
                longDescriptionMutableLiveData.postValue(itemPageProduct.longDescription)
            }
            .doOnNext { logScreenPreparedPublisher.onNext(true) }
            .doOnError { errorThrowable ->
                emptyInfoMutableLiveData.setValue(
                    ItemPageEmptyInfo.from(
                        errorThrowable
                    )
                )
            }
    }

    /**
     * Reloads the page when the sale starts or ends. It does nothing unless both the current
     * product id and the flash-sale search id exist. The subscriber ignores the result because
     * loadProduct already publishes to LiveData, and the disposable is kept in
     * compositeDisposable.
     */
    override fun onFlashSaleStartOrEnd() {
        val productId = itemPageProduct?.id
        val flashSaleProduct = getFlashSaleProduct()
        val searchProductId = flashSaleProduct?.searchProductId
        if (productId == null || searchProductId == null) return
        val argument = ItemPageStoreArgument(productId)
        argument.searchProductId = searchProductId
        compositeDisposable.add(loadProduct(argument)
            .subscribe(
                { itemPageProduct -> }
            ) { throwable -> })
    }

    /**
     * Without a flash-sale product or an action state, this returns an empty Observable. Otherwise
     * the work runs only on subscription.
     */
    override fun onNotifyMeWhenStartClick(itemPageProduct: ItemPageProduct): Observable<Boolean> {
        val flashSaleProduct = itemPageProduct.flashSaleProduct
        val actionViewState = flashSaleProduct?.actionViewState
        return if (flashSaleProduct == null || actionViewState == null) {
            Observable.empty()
        } else Observable.fromCallable {
            when (actionViewState) {
                // Adds the reminder and moves to the notify state, then emits true, so the caller
                // knows the reminder is now on.
                ActionViewState.NOT_YET_START -> {
                    StartSellRemindManager.getInstance().addReminder(flashSaleProduct)
                    flashSaleProduct.actionViewState = ActionViewState.NOT_YET_START_BUT_NOTIFY
                    itemPageProduct.isInNotifyMeWhenStartReminder = true
                    itemPageProductMutableLiveData.postValue(itemPageProduct)
                    logNotifyMeWhenStartEnableEvent(itemPageProduct)
                    true
                }
                // Removes the reminder and returns to NOT_YET_START, then emits false; the
                // LiveData is posted so the bottom bar can rebind.
                ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                    StartSellRemindManager.getInstance().removeReminder(flashSaleProduct)
                    flashSaleProduct.actionViewState = ActionViewState.NOT_YET_START
                    itemPageProduct.isInNotifyMeWhenStartReminder = false
                    itemPageProductMutableLiveData.postValue(itemPageProduct)
                    false
                }
                else // no op
                -> null
            }
        }
    }

    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct) {
    }

    companion object {

        private val TAG = "ItemPageStoreFlashSaleViewModel"
    }

}
