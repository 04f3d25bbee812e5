/*
 * Builds the item-page model for a combo pack sold in a flash sale and keeps the page's LiveData
 * in sync with it. loadProduct zips three sources: the pack detail, the pack's product list and
 * the flash-sale product. generateItemPageProduct then builds the base model and runs the handle
 * steps, which adjust the flash-sale state, image mask, special tag, prices and bottom bar. A
 * reminder check refines the not-yet-started state before results are pushed to the LiveData
 * fields on the main thread. onNotifyMeWhenStartClick toggles that reminder, and
 * onFlashSaleStartOrEnd reloads the product by search id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionStatus
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageComboPackFlashSaleRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageComboPackFlashSaleTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.zip

/**
 * The default tracker is built on the same LiveData passed as the product holder, so both share
 * one model unless a caller passes its own pair.
 */
class ShpItemPageComboPackFlashSaleUseCase(
        itemPageArgs: ShpItemPageArgument,
        itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
        tracker: ShpItemPageComboPackFlashSaleTracker = ShpItemPageComboPackFlashSaleTracker(itemPageProductMutableLiveData)
) : ShpItemPageComboPackUseCase<ShpItemPageComboPackFlashSaleRepository>(itemPageArgs, itemPageProductMutableLiveData, tracker) {

    companion object {
        private const val TAG = "ShpItemPageComboPackFlashSaleViewModel"
    }

    init {
        // Assigned here so repository is set before loadProduct or loadFlashSaleProduct can use
        // it.
        repository = ShpItemPageComboPackFlashSaleRepository()
    }

    /**
     * Only OUT_OF_STOCK, END and the two not-yet-start states change the flags. Every other state,
     * and a missing product or state, keeps whatever the base model set.
     */
    private fun handleBottomBar(itemPageProduct: ShpItemPageProduct) {
        // for preventing null point exception
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return

        when (flashSaleProduct.actionViewState ?: return) {
            ShpFlashSaleProduct.ActionViewState.OUT_OF_STOCK,
            ShpFlashSaleProduct.ActionViewState.END -> itemPageProduct.shouldShowBottomBar = false

            // Before the sale starts, the bar shows only the notify-me button in both reminder
            // states, so buy-now and add-to-cart are hidden.
            ShpFlashSaleProduct.ActionViewState.NOT_YET_START,
            ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                itemPageProduct.shouldShowBottomBar = true
                itemPageProduct.shouldShowBottomBarBuyNow = false
                itemPageProduct.shouldShowBottomBarAddToCart = false
                itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = true
            }

            else -> {
                // do nothing...
            }
        }
    }

    /**
     * Only refines a product currently in ALLOW_ADD_TO_CART, using the server statuses of the
     * promotion and of its products; either source alone is enough to trigger a change. Checks run
     * in the order predated, outdated, out of stock, so a promotion in OUT_OF_STOCK whose products
     * are PREDATED ends up not yet started.
     */
    @WorkerThread
    private fun handleFlashSaleProductState(itemPageProduct: ShpItemPageProduct,
                                            promotionDetail: ShpPromotionDetail,
                                            promotionProducts: ShpPromotionProducts) {
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return

        //Detect status only when current action is ALLOW_ADD_TO_CART.
        if (flashSaleProduct.actionViewState != ShpFlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART) {
            return
        }

        val promotionProductStatus = promotionProducts.getFinalStatus()
        val promotionStatus = promotionDetail.finalStatus

        val isPredated = promotionStatus == ShpPromotionStatus.PREDATED || promotionProductStatus == ShpPromotionProductStatus.PREDATED
        // DISABLE is treated the same as OUTDATED for both the promotion status and the product
        // status.
        val isOutdated = promotionStatus == ShpPromotionStatus.OUTDATED || promotionStatus == ShpPromotionStatus.DISABLE ||
                promotionProductStatus == ShpPromotionProductStatus.OUTDATED || promotionProductStatus == ShpPromotionProductStatus.DISABLE
        val isOutOfStock = promotionStatus == ShpPromotionStatus.OUT_OF_STOCK || promotionProductStatus == ShpPromotionProductStatus.OUT_OF_STOCK

        if (isPredated) {
            // The not-yet-start variant is chosen from whether a start reminder is already stored
            // for this product.
            flashSaleProduct.setActionViewStateWithReminderStatus(ShpStartSellRemindManager.getInstance().hasReminder(flashSaleProduct))
        } else if (isOutdated) {
            flashSaleProduct.switchToAfterAct()
        } else if (isOutOfStock) {
            flashSaleProduct.switchToOutOfStock()
        }
    }

    /**
     * Picks a status mask text for out-of-stock or ended sales. When the images or the state are
     * missing, or the state is anything else, the mask is left unchanged.
     */
    private fun handleImageMask(itemPageProduct: ShpItemPageProduct) {
        // for preventing null point exception
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return
        val images = itemPageProduct.productImages ?: return

        when (flashSaleProduct.actionViewState ?: return) {
            ShpFlashSaleProduct.ActionViewState.OUT_OF_STOCK -> images.statusMaskStringRes = R.string.shp_product_status_out_of_flash_sale
            ShpFlashSaleProduct.ActionViewState.END -> images.statusMaskStringRes = R.string.shp_product_status_not_for_sell
            else -> {
            }
        }
    }

    /**
     * Always clears both prices, whatever the flash-sale state.
     */
    private fun handlePriceInfo(itemPageProduct: ShpItemPageProduct) {
        itemPageProduct.currentPrice = null
        itemPageProduct.onlinePrice = null
    }

    /**
     * An existing non-empty tag wins; otherwise the tag is built from the flash-sale price and the
     * regular price.
     */
    private fun handleSpecialTag(itemPageProduct: ShpItemPageProduct, flashSaleProduct: ShpFlashSaleActivities.Product) {
        if (!itemPageProduct.specialTag.isNullOrEmpty()) {
            return
        }
        // Prices arrive as strings, and a missing or non-integer value such as "199.5" becomes 0
        // before being passed on.
        val promotionPrice = flashSaleProduct.promotionPrice?.toIntOrNull() ?: 0
        val originalPrice = flashSaleProduct.price?.toIntOrNull() ?: 0
        val productDiscount: CharSequence =
                ShpFlashSaleProduct.generateDiscountInfo(
                        promotionPrice,
                        originalPrice,
                        R.string.shp_flash_sale_product_discount,
                        R.string.shp_flash_sale_product_special_tag
                )

        itemPageProduct.specialTag = productDiscount.toString()
    }

    /**
     * Sources are tried in order. A product already carried by the argument is emitted as is;
     * otherwise a non-empty search id is looked up. Only then is the product id used with "c"
     * prepended, so id "123" is requested as "c123". Only the product-id lookup is retried, once,
     * after a failure.
     */
    private fun loadFlashSaleProduct(argument: ShpItemPageComboPackArgument): Flow<ShpFlashSaleActivities.Product> {
        val flashSaleProduct = argument.flashSaleProduct
        if (flashSaleProduct == null) {
            val searchProductId = argument.searchProductId
            if (searchProductId.isNullOrEmpty()) {
                val productId = "c".plus(argument.productId)
                return repository.getFlashSaleProductByPid(productId).retry(1)
            } else {
                return repository.getFlashSaleProductBySid(searchProductId)
            }
        }
        return flowOf(flashSaleProduct)
    }

    /**
     * Order matters here. The state step runs first because the image mask and the bottom bar both
     * read actionViewState, and the state step only acts on the ALLOW_ADD_TO_CART state produced
     * by ShpFlashSaleProduct.from.
     */
    @CallSuper
    @WorkerThread
    fun generateItemPageProduct(promotionDetail: ShpPromotionDetail,
                                promotionProducts: ShpPromotionProducts,
                                flashSaleProduct: ShpFlashSaleActivities.Product): ShpItemPageProduct {
        // The two-argument overload builds the common combo-pack fields before the flash-sale
        // fields are added.
        val itemPageProduct = generateItemPageProduct(promotionDetail, promotionProducts)
        itemPageProduct.flashSaleProduct = ShpFlashSaleProduct.from(flashSaleProduct)

        handleFlashSaleProductState(itemPageProduct, promotionDetail, promotionProducts)
        handleImageMask(itemPageProduct)
        handleSpecialTag(itemPageProduct, flashSaleProduct)
        handlePriceInfo(itemPageProduct)
        handleBottomBar(itemPageProduct)

        return itemPageProduct
    }

    /**
     * Any argument that is not a combo-pack argument yields no primary flow at all.
     */
    override fun getDataFlowList(argument: ShpItemPageArgument): Array<Flow<*>> {
        return if (argument is ShpItemPageComboPackArgument) {
            arrayOf(loadProduct(argument))
        } else {
            emptyArray()
        }
    }

    /**
     * The flash-sale combo page loads no user-related data.
     */
    override fun getUserRelateDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        return emptyArray()
    }

    /**
     * Recommendation and campaign requests use the model id with "c" prepended, the same form
     * loadFlashSaleProduct uses for its product-id lookup.
     */
    override fun getSecondaryDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        return arrayOf(
                loadCreditCardPromotion(itemPageProduct),
                loadCoBrandedCardPromotions(itemPageProduct),
                loadPromises(),
                loadCreditCardAds(),
                loadRecommendProduct("c".plus(itemPageProduct.id)),
                loadCampaignEvent("c".plus(itemPageProduct.id))
        )
    }

    /**
     * zip pairs emissions one for one, so one model is produced per matching triple and the flow
     * ends as soon as any source ends. The first flowOn moves the zips and the reminder check to
     * IO, while everything after it, including catch, runs on Main. An error from any source or
     * step above catch becomes empty-page info instead of reaching the collector.
     */
    override fun loadProduct(argument: ShpItemPageComboPackArgument): Flow<ShpItemPageProduct> {
        return loadComboPackDetail(argument)
                .zip(loadComboPackProducts(argument)) { promotionDetail, promotionProducts -> Pair(promotionDetail, promotionProducts) }
                .zip(loadFlashSaleProduct(argument)) { allProducts, flashSaleProduct -> generateItemPageProduct(allProducts.first, allProducts.second, flashSaleProduct) }
                .onEach { item ->
                    val flashSaleProduct = item.flashSaleProduct
                    // A not-yet-started state is refined from the reminder store; any other state
                    // chosen by generateItemPageProduct is kept.
                    val inStartReminder = ShpStartSellRemindManager.getInstance().hasReminder(flashSaleProduct)
                    //Update the action state if reminder
                    val currentState = flashSaleProduct?.actionViewState
                    // For example, NOT_YET_START with a stored reminder becomes
                    // NOT_YET_START_BUT_NOTIFY, and the reverse happens when the reminder is gone,
                    // so changes made to the store outside this flow are picked up on each load.
                    if (currentState == ShpFlashSaleProduct.ActionViewState.NOT_YET_START ||
                            currentState == ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY) {
                        if (inStartReminder) {
                            flashSaleProduct?.actionViewState = ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                        } else {
                            flashSaleProduct?.actionViewState = ShpFlashSaleProduct.ActionViewState.NOT_YET_START
                        }
                    }
                    //save the reminder state
                    item.isInNotifyMeWhenStartReminder = inStartReminder
                }
                .flowOn(Dispatchers.IO)
                .onEach { product ->
                    itemPageProductMutableLiveData.value = product

                    // The main holder is set synchronously with value, while the per-section
                    // holders use postValue and are delivered on a later main-loop pass.
                    specialOfferMutableLiveData.postValue(product.specialOffer)
                    productImagesMutableLiveData.postValue(product.productImages)
                    flashSaleProductMutableLiveData.postValue(product.flashSaleProduct)
                    longDescriptionMutableLiveData.postValue(product.longDescription)
                    giftsMutableLiveData.postValue(product.getAvailableGifts())
                }
                .onEach {
                    // tryEmit does not suspend; it signals, once per loaded model, that the screen
                    // is ready to be logged.
                    logScreenPreparedStateFlow.tryEmit(true)
                }
                .catch { error ->
                    emptyInfoMutableLiveData.value = ShpItemPageEmptyInfo.from(error)
                }
                .flowOn(Dispatchers.Main)
    }

    /**
     * Needs both the current model's id and the flash-sale product's search id; if either is
     * missing, nothing reloads. The new argument carries the search id, so loadFlashSaleProduct
     * fetches by search id and skips the product-id path. loadProduct itself pushes the result to
     * the LiveData, and launchIn ties the work to viewModelScope.
     */
    override fun onFlashSaleStartOrEnd() {
        val productId = getItemPageProduct()?.id ?: return
        val searchKey = getFlashSaleProduct()?.searchProductId ?: return

        ShpItemPageComboPackArgument(productId).also { argument ->
            argument.searchProductId = searchKey
        }.run {
            loadProduct(this)
                    .onEach { item -> "onFlashSaleStartOrEnd(): $item" }
                    .catch { e -> "onFlashSaleStartOrEnd(): $e" }
                    .launchIn(viewModelScope)
        }
    }

    /**
     * A null product or state yields an empty flow, checked at call time, and the toggle itself
     * runs only when the returned flow is collected. The flow emits false after removing a
     * reminder, true after adding one, and null for any other state.
     */
    override fun onNotifyMeWhenStartClick(itemPageProduct: ShpItemPageProduct): Flow<Boolean?> {
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return emptyFlow()
        val actionViewState = flashSaleProduct.actionViewState ?: return emptyFlow()
        return flow {
            when (actionViewState) {
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                    // The stored reminder, the product state, the model flag and the LiveData are
                    // updated together so the button and the reminder store stay in step.
                    ShpStartSellRemindManager.getInstance().removeReminder(flashSaleProduct)
                    flashSaleProduct.actionViewState = ShpFlashSaleProduct.ActionViewState.NOT_YET_START
                    itemPageProduct.isInNotifyMeWhenStartReminder = false
                    itemPageProductMutableLiveData.postValue(itemPageProduct)

                    emit(false)
                }

                ShpFlashSaleProduct.ActionViewState.NOT_YET_START -> {
                    ShpStartSellRemindManager.getInstance().addReminder(flashSaleProduct)
                    flashSaleProduct.actionViewState = ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                    itemPageProduct.isInNotifyMeWhenStartReminder = true
                    itemPageProductMutableLiveData.postValue(itemPageProduct)
                    // Only enabling a reminder is tracked; removing one logs nothing.
                    tracker.logNotifyMeWhenStartEnableEvent(itemPageProduct)

                    emit(true)
                }

                else -> emit(null)
            }
        }
    }
}
