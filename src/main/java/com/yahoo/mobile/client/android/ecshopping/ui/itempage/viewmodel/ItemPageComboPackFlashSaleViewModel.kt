/*
 * Builds and refreshes the item page for a combo pack sold in a flash sale, adding flash-sale
 * state on top of the combo pack page. loadProduct zips the combo pack detail, its product list
 * and the flash-sale product into one ItemPageProduct through generateItemPageProduct, which runs
 * the handlers in a fixed order: state, image mask, special tag, price, bottom bar. On an io
 * thread the result is checked against stored start-sell reminders, then it is published to
 * LiveData on the main thread. onNotifyMeWhenStartClick switches the reminder between the two
 * not-yet-started states, and onFlashSaleStartOrEnd reloads the whole product.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.util.Log

import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionStatus
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageComboPackFlashSaleRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ItemPageComboPackFlashSaleViewModel :
    ItemPageComboPackViewModel<ItemPageComboPackFlashSaleRepository>() {
    companion object {
        /**
         * Tag for the log lines written by onFlashSaleStartOrEnd.
         */
        private const val TAG = "ItemPageComboPackFlashSaleViewModel"
    }

    init {
        // Assigned in init, so the repository exists before any load method such as
        // loadFlashSaleProduct calls it.
        repository = ItemPageComboPackFlashSaleRepository()
    }

    /**
     * Reads actionViewState after handleFlashSaleProductState may have changed it. Ended or
     * out-of-stock hides the bar, and a not-yet-started product shows only the notify-me button.
     * Any other state, or a null flash-sale product, leaves the bar flags as the base product set
     * them.
     */
    private fun handleBottomBar(itemPageProduct: ItemPageProduct) {
        when (itemPageProduct.flashSaleProduct?.actionViewState) {
            FlashSaleProduct.ActionViewState.OUT_OF_STOCK,
            FlashSaleProduct.ActionViewState.END -> {
                itemPageProduct.shouldShowBottomBar = false
            }
            FlashSaleProduct.ActionViewState.NOT_YET_START,
            FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                itemPageProduct.shouldShowBottomBar = true
                itemPageProduct.shouldShowBottomBarBuyNow = false
                itemPageProduct.shouldShowBottomBarAddToCart = false
                itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = true
            }
            else -> {
            }
        }
    }

    /**
     * Changes only a product whose state is ALLOW_ADD_TO_CART, by merging the activity status with
     * the product status. Checks run in order: pre-dated, then outdated or disabled, then out of
     * stock. For example, activity PREDATED with product OUT_OF_STOCK gives the pre-dated path. If
     * none match, the state stays ALLOW_ADD_TO_CART.
     */
    @WorkerThread
    private fun handleFlashSaleProductState(
        itemPageProduct: ItemPageProduct,
        promotionDetail: PromotionDetail,
        promotionProducts: PromotionProducts
    ) {
        itemPageProduct.flashSaleProduct?.run {
            when {
                actionViewState != FlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART -> {
                }
                else -> {
                    val productStatus = promotionProducts.finalStatus
                    val activityStatus = promotionDetail.finalStatus
                    val preDated =
                        activityStatus == PromotionStatus.PREDATED || productStatus == PromotionProductStatus.PREDATED
                    val afterAct =
                        activityStatus == PromotionStatus.OUTDATED || activityStatus == PromotionStatus.DISABLE ||
                                productStatus == PromotionProductStatus.OUTDATED || productStatus == PromotionProductStatus.DISABLE
                    val outOfStock =
                        activityStatus == PromotionStatus.OUT_OF_STOCK || productStatus == PromotionProductStatus.OUT_OF_STOCK
                    when {
                        preDated -> {
                            // this@run is the FlashSaleProduct, so the stored reminder lookup
                            // decides which not-yet-start variant is set.
                            setActionViewStateWithReminderStatus(
                                activityContextProvider.get()!!,
                                StartSellRemindManager.getInstance().hasReminder(this@run)
                            )
                        }
                        afterAct -> {
                            switchToAfterAct(activityContextProvider.get()!!)
                        }
                        outOfStock -> {
                            switchToOutOfStock(activityContextProvider.get()!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early when there are no product images. Only OUT_OF_STOCK and END set a mask text,
     * and other states leave any existing mask untouched.
     */
    private fun handleImageMask(itemPageProduct: ItemPageProduct) {
        itemPageProduct.flashSaleProduct?.actionViewState?.run {
            val productImages = itemPageProduct.productImages ?: return
            when (this) {
                FlashSaleProduct.ActionViewState.OUT_OF_STOCK -> {
                    productImages.statusMaskStringRes = R.string.shp_product_status_out_of_flash_sale
                }
                FlashSaleProduct.ActionViewState.END -> {
                    productImages.statusMaskStringRes = R.string.shp_product_status_not_for_sell
                }
                else -> {
                }
            }
        }
    }

    /**
     * Clears both prices. This runs after handleSpecialTag, which reads prices from the flash-sale
     * record rather than these fields, so the discount tag does not depend on them.
     */
    private fun handlePriceInfo(itemPageProduct: ItemPageProduct) {
        itemPageProduct.currentPrice = null
        itemPageProduct.onlinePrice = null
    }

    private fun handleSpecialTag(
        itemPageProduct: ItemPageProduct,
        ecFlashSaleProduct: ECFlashSaleActivities.Product
    ) {
        // An existing tag is kept, and one is generated only when it is null or empty. A price
        // that does not parse as an integer becomes 0. For example, promotionPrice "299" with
        // price "abc" passes 299 and 0 to generateDiscountInfo.
        if (itemPageProduct.specialTag.isNullOrEmpty()) {
            val salePrice = ecFlashSaleProduct.promotionPrice.toIntOrNull() ?: 0
            val originalPrice = ecFlashSaleProduct.price.toIntOrNull() ?: 0
            itemPageProduct.specialTag = FlashSaleProduct.generateDiscountInfo(
                activityContextProvider.get()!!,
                salePrice,
                originalPrice,
                R.string.shp_flash_sale_product_discount,
                R.string.shp_flash_sale_product_special_tag
            )
        }
    }

    /**
     * Uses the flash-sale record already carried by the argument if there is one. Otherwise it
     * looks the product up by its id with a "c" prefix (productId 123 gives "c123"), retrying once
     * on error. When a search product id is present, it uses that instead, with no retry.
     */
    private fun loadFlashSaleProduct(argument: ItemPageComboPackArgument): Observable<ECFlashSaleActivities.Product> {
        return argument.flashSaleProduct?.run {
            Observable.just(this)
        } ?: if (argument.searchProductId.isNullOrEmpty()) {
            repository.getFlashSaleProductByPid("c${argument.productId}")
                .retry(1)
        } else {
            repository.getFlashSaleProductBySid(argument.searchProductId!!)
        }
    }

    /**
     * Acts as the zip combiner in loadProduct, so it runs on the io scheduler. The base product
     * comes from the two-argument overload, then the flash-sale product built from the record is
     * attached and adjusted by the handlers.
     */
    @WorkerThread
    @CallSuper
    fun generateItemPageProduct(
        promotionDetail: PromotionDetail,
        promotionProducts: PromotionProducts,
        ecFlashSaleProduct: ECFlashSaleActivities.Product
    ): ItemPageProduct = generateItemPageProduct(promotionDetail, promotionProducts).also { itemPageProduct ->
        itemPageProduct.flashSaleProduct = FlashSaleProduct.from(
            activityContextProvider.get()!!,
            ecFlashSaleProduct
        )
        // State goes first because the image mask and the bottom bar both branch on the final
        // actionViewState.
        handleFlashSaleProductState(itemPageProduct, promotionDetail, promotionProducts)
        handleImageMask(itemPageProduct)
        handleSpecialTag(itemPageProduct, ecFlashSaleProduct)
        handlePriceInfo(itemPageProduct)
        handleBottomBar(itemPageProduct)
    }

    /**
     * Only a combo pack argument triggers a load, and any other argument type gives an empty
     * array.
     */
    override fun getDataObservableList(argument: ItemPageArgument): Array<Observable<*>> {
        return if (argument is ItemPageComboPackArgument) {
            arrayOf(loadProduct(argument))
        } else {
            emptyArray()
        }
    }

    /**
     * The recommendation lookup uses the same "c" id prefix as loadFlashSaleProduct.
     */
    override fun getSecondaryDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        return arrayOf(
            loadCreditCardPromotion(itemPageProduct),
            loadCoBrandedCardPromotions(itemPageProduct),
            loadPromises(),
            loadCreditCardAds(),
            loadRecommendProduct("c${itemPageProduct.id}")
        )
    }

    /**
     * This page loads no user-related data.
     */
    override fun getUserRelateDataObservableList(itemPageProduct: ItemPageProduct): Array<Observable<*>> {
        return emptyArray()
    }

    /**
     * Zip emits only when all three sources have emitted, pairing them in order. An error from any
     * of them ends the stream and reaches doOnError on the main thread. The observable is cold, so
     * nothing loads until a caller subscribes.
     */
    override fun loadProduct(argument: ItemPageComboPackArgument): Observable<ItemPageProduct> {
        return Observable.zip(
            this.loadComboPackDetail(argument),
            this.loadComboPackProducts(argument),
            this.loadFlashSaleProduct(argument),
            ::generateItemPageProduct
        ).doOnNext { itemPageProduct ->
            val productStatus = itemPageProduct.flashSaleProduct
            // hasReminder may receive null when the product has no flash-sale data.
            val isInReminder = StartSellRemindManager.getInstance().hasReminder(productStatus)
            // Example: a generated NOT_YET_START with a stored reminder becomes
            // NOT_YET_START_BUT_NOTIFY, and NOT_YET_START_BUT_NOTIFY without one becomes
            // NOT_YET_START.
            val isBeforeStart = productStatus?.actionViewState == FlashSaleProduct.ActionViewState.NOT_YET_START ||
                    productStatus?.actionViewState == FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
            when {
                // Only a not-yet-started state is refined; any other generated state is kept.
                !isBeforeStart -> Unit
                isInReminder -> {
                    productStatus?.actionViewState =
                        FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                }
                else -> {
                    productStatus?.actionViewState =
                        FlashSaleProduct.ActionViewState.NOT_YET_START
                }
            }
            // Set for every product, not only for a not-yet-started one.
            itemPageProduct.isInNotifyMeWhenStartReminder = isInReminder
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { itemPageProduct ->
                itemPageProductMutableLiveData.value = itemPageProduct
                // After observeOn this block is on the main thread, so the main LiveData is set at
                // once while the partial views are posted.
                specialOfferMutableLiveData.postValue(itemPageProduct.specialOffer)
                productImagesMutableLiveData.postValue(itemPageProduct.productImages)
                flashSaleProductMutableLiveData.postValue(itemPageProduct.flashSaleProduct)
                longDescriptionMutableLiveData.postValue(itemPageProduct.longDescription)
            }
            .doOnNext {
                // Signals that the screen is prepared only after the LiveData updates above.
                logScreenPreparedPublisher.onNext(true)
            }
            .doOnError { throwable ->
                throwable?.apply {
                    // The failure is turned into the page's empty-state info.
                    emptyInfoMutableLiveData.value = ItemPageEmptyInfo.from(this)
                }
            }
    }

    /**
     * The state is read when this is called, not when the callable runs, and a product without
     * flash-sale data gives an empty observable. Only the two not-yet-start states change
     * anything: adding a reminder emits true and removing one emits false.
     */
    override fun onNotifyMeWhenStartClick(itemPageProduct: ItemPageProduct): Observable<Boolean> {
        val actionViewState =
            itemPageProduct.flashSaleProduct?.actionViewState ?: return Observable.empty()

        return Observable.fromCallable<Boolean> {
            when (actionViewState) {
                FlashSaleProduct.ActionViewState.NOT_YET_START -> {
                    StartSellRemindManager.getInstance().addReminder(itemPageProduct.flashSaleProduct)
                    itemPageProduct.flashSaleProduct?.actionViewState =
                        FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                    itemPageProduct.isInNotifyMeWhenStartReminder = true
                    // postValue is used because the callable runs on whatever scheduler the
                    // subscriber picks.
                    itemPageProductMutableLiveData.postValue(itemPageProduct)
                    // Logged only when a reminder is added, and in this class the hook does
                    // nothing.
                    logNotifyMeWhenStartEnableEvent(itemPageProduct)
                    true
                }
                FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                    StartSellRemindManager.getInstance().removeReminder(itemPageProduct.flashSaleProduct)
                    itemPageProduct.flashSaleProduct?.actionViewState =
                        FlashSaleProduct.ActionViewState.NOT_YET_START
                    itemPageProduct.isInNotifyMeWhenStartReminder = false
                    itemPageProductMutableLiveData.postValue(itemPageProduct)
                    false
                }
                else -> null
            }
        }
    }

    /**
     * Returns silently unless both the current product id and the flash-sale search id exist. The
     * new argument carries the search id, so the flash-sale lookup takes the search-id path unless
     * the argument already holds a record. The subscription is kept in compositeDisposable.
     */
    override fun onFlashSaleStartOrEnd() {
        val productId = itemPageProduct?.id ?: return
        val searchProductId = getFlashSaleProduct()?.searchProductId ?: return
        val argument = ItemPageComboPackArgument(productId).apply {
            this.searchProductId = searchProductId
        }
        compositeDisposable.add(loadProduct(argument).subscribe({
            Log.d(TAG, "onFlashSaleStartOrEnd(): $it")
        }, {
            Log.e(TAG, "onFlashSaleStartOrEnd(): $it")
        }))
    }

    /**
     * Overridden to do nothing for this page.
     */
    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct) {
    }
}
