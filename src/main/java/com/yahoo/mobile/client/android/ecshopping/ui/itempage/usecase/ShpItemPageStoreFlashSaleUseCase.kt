/*
 * Builds the item-page model for a store flash sale item by pairing the store product result with
 * a flash sale product record, then adjusting that model to flash sale rules. loadProduct fetches
 * the store product and records it in the shared productItem state flow. It zips that result with
 * the record chosen by loadFlashSaleProduct and runs the handle steps through
 * generateItemPageProduct on the IO dispatcher. It then publishes the pieces to LiveData on the
 * main dispatcher. Whether ShpStartSellRemindManager holds a reminder decides between the two
 * not-yet-started states, both after each load and when the user taps notify-me-when-start.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageStoreFlashSaleRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageStoreFlashSaleTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpProductDeletedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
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
 * With the defaults, the tracker is built from the same LiveData and productItem flow that are
 * handed to the base class, so the tracker reads the same state this use case writes.
 */
class ShpItemPageStoreFlashSaleUseCase(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    productItem: MutableStateFlow<ShpStoreItemPageProductResult?> = MutableStateFlow(null),
    tracker: ShpItemPageStoreFlashSaleTracker = ShpItemPageStoreFlashSaleTracker(
        itemPageProductMutableLiveData,
        productItem
    )
) : ShpItemPageStoreUseCase<ShpItemPageStoreFlashSaleRepository>(
    itemPageArgs,
    itemPageProductMutableLiveData,
    productItem,
    tracker
) {

    init {
        // The repository is set here because loadProduct and loadFlashSaleProduct call it, and
        // they need the flash sale repository type rather than the plain store one.
        repository = ShpItemPageStoreFlashSaleRepository()
    }

    /**
     * Out-of-stock and ended states hide the whole bar. The two not-yet-started states show the
     * bar with only the notify-me button. Any other state, or a missing flash sale product or
     * state, leaves the flags as the base builder set them.
     */
    private fun handleBottomBar(itemPageProduct: ShpItemPageProduct) {
        itemPageProduct.flashSaleProduct?.actionViewState?.let { actionViewState ->
            when (actionViewState) {
                ShpFlashSaleProduct.ActionViewState.OUT_OF_STOCK,
                ShpFlashSaleProduct.ActionViewState.END -> {
                    itemPageProduct.shouldShowBottomBar = false
                }
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START,
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                    itemPageProduct.shouldShowBottomBar = true
                    itemPageProduct.shouldShowBottomBarBuyNow = false
                    itemPageProduct.shouldShowBottomBarAddToCart = false
                    itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = true
                }
                else -> {
                    // do nothing.
                }
            }
        }
    }

    /**
     * This only acts when both products are present and the flash sale state is still
     * ALLOW_ADD_TO_CART, so it can only move a product out of that state. Status types 0, 4 and 5
     * switch to after-act, 2 switches to out of stock, 3 lets the reminder choose the state, and
     * any other value keeps ALLOW_ADD_TO_CART.
     */
    @WorkerThread
    private fun handleFlashSaleProductState(
        itemPageProduct: ShpItemPageProduct,
        productItem: ShpStoreItemPageProductResult
    ) {
        val flashSaleProduct = itemPageProduct.flashSaleProduct
        val product = productItem.getProduct()
        if (flashSaleProduct == null || product == null) {
            return
        }
        if (flashSaleProduct.actionViewState
            != ShpFlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART
        ) {
            return
        }

        // Map the store product status onto the flash sale action state.
        when (product.getProductStatusType()) {
            0 ->
                flashSaleProduct.switchToAfterAct()

            2 ->
                flashSaleProduct.switchToOutOfStock()

            // The state is chosen by whether a reminder is already stored for this flash sale
            // product.
            3 ->
                flashSaleProduct.setActionViewStateWithReminderStatus(
                    ShpStartSellRemindManager.getInstance().hasReminder(flashSaleProduct))

            4,
            5 ->
                flashSaleProduct.switchToAfterAct()
        }
    }

    /**
     * This needs both a flash sale state and productImages; without either, nothing changes. Only
     * the out-of-stock and ended states set a mask, and other states keep whatever mask the base
     * builder set.
     */
    private fun handleImageMask(
        itemPageProduct: ShpItemPageProduct
    ) {
        itemPageProduct.flashSaleProduct?.actionViewState?.let { actionViewState ->
            val productImages = itemPageProduct.productImages ?: return

            when (actionViewState) {
                ShpFlashSaleProduct.ActionViewState.OUT_OF_STOCK -> {
                    productImages.statusMaskStringRes = R.string.shp_product_status_out_of_flash_sale
                }
                ShpFlashSaleProduct.ActionViewState.END -> {
                    productImages.statusMaskStringRes = R.string.shp_product_status_not_for_sell
                }
                else -> {
                    // do nothing.
                }
            }
        }
    }

    private fun handleLimitedTimeSale(
        itemPageProduct: ShpItemPageProduct
    ) {
        // flash sale product dont support limited time sale.
        itemPageProduct.limitedTimeSale = null
    }

    /**
     * Both prices are cleared for every flash sale product, whatever its state.
     */
    private fun handlePriceInfo(
        itemPageProduct: ShpItemPageProduct
    ) {
        itemPageProduct.currentPrice = null
        itemPageProduct.onlinePrice = null
    }

    /**
     * A non-empty tag from the base builder is kept. Otherwise the tag is built from the two flash
     * sale prices, and a missing or non-numeric price becomes 0. For example, promotionPrice "799"
     * and price "1000" pass 799 and 1000 to generateDiscountInfo, while a price of "abc" passes 0.
     */
    private fun handleSpecialTag(
        itemPageProduct: ShpItemPageProduct,
        flashSaleProduct: ShpFlashSaleActivities.Product
    ) {
        val specialTag = itemPageProduct.specialTag
        if (specialTag.isNullOrEmpty().not()) {
            return
        }

        val promotionPrice = flashSaleProduct.promotionPrice?.toIntOrNull() ?: 0
        val price = flashSaleProduct.price?.toIntOrNull() ?: 0

        itemPageProduct.specialTag = ShpFlashSaleProduct.generateDiscountInfo(
            promotionPrice,
            price,
            R.string.shp_flash_sale_product_discount,
            R.string.shp_flash_sale_product_special_tag)
    }

    // ////////////////////////////////////////////////////////////////////////////
    // ///////////////////// Data source load process.       //////////////////////
    // ////////////////////////////////////////////////////////////////////////////

    private fun loadFlashSaleProduct(
        argument: ShpItemPageStoreArgument
    ): Flow<ShpFlashSaleActivities.Product> {
        // The source is picked in a fixed order. A record already carried in the argument is
        // emitted as-is, with no request. Otherwise a non-empty searchProductId is looked up by
        // sid. Otherwise the productId is looked up with a "p" prefix, so "12345" becomes
        // "p12345". An empty searchProductId falls through to the pid path, and only that pid
        // request is retried once on failure.
        return argument.flashSaleProduct?.let { product ->
            flowOf(product)
        } ?: argument.searchProductId?.takeIf { it.isNotEmpty() }?.let { sid ->
            repository.getFlashSaleProductBySid(sid)
        } ?: "p${argument.productId}".let { pid ->
            repository.getFlashSaleProductByPid(pid)
                .retry(1)
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // ///////////////////// Flow template overriding        //////////////////////
    // ////////////////////////////////////////////////////////////////////////////

    override fun getDataFlowList(
        argument: ShpItemPageArgument
    ): Array<Flow<*>> {
        // The return inside the else branch leaves the whole function, so non-store arguments
        // yield an empty array and no primary load starts.
        return arrayOf(
            when (argument) {
                is ShpItemPageStoreArgument -> {
                    loadProduct(argument)
                }
                else -> {
                    return emptyArray()
                }
            }
        )
    }

    override fun getSecondaryDataFlowList(
        itemPageProduct: ShpItemPageProduct
    ): Array<Flow<*>> {
        // These loaders take the already built product. Coupons load here with false, while
        // getUserRelateDataFlowList loads them with true. A null product id asks for
        // recommendations with an empty string.
        return arrayOf(
            loadCoBrandedCardPromotions(itemPageProduct),

            loadPromises(),

            loadAddon(itemPageProduct),

            loadFreebies(itemPageProduct),

            loadCoupon(itemPageProduct, false),

            loadCreditCardPromotion(itemPageProduct),

            loadShippingCodes(),

            loadCreditCardAds(),

            loadRecommendProduct(itemPageProduct.id.orEmpty())
        )
    }

    override fun getUserRelateDataFlowList(
        itemPageProduct: ShpItemPageProduct
    ): Array<Flow<*>> {
        return arrayOf(
            loadCoupon(itemPageProduct, true)
        )
    }

    // ////////////////////////////////////////////////////////////////////////////
    // ///////////////////// Flows                           //////////////////////
    // ////////////////////////////////////////////////////////////////////////////

    @CallSuper
    @WorkerThread
    fun generateItemPageProduct(
        productItem: ShpStoreItemPageProductResult,
        flashSaleProduct: ShpFlashSaleActivities.Product
    ): ShpItemPageProduct? {
        // The result is null whenever the base builder returns null. The flash sale product is
        // attached first because every handler reads it. The state adjustment runs before the
        // image mask and bottom bar steps, since both of those branch on actionViewState.
        return generateItemPageProduct(productItem)?.also { itemPageProduct ->
            itemPageProduct.flashSaleProduct = ShpFlashSaleProduct.from(flashSaleProduct)
            handleFlashSaleProductState(itemPageProduct, productItem)
            handleImageMask(itemPageProduct)
            handleSpecialTag(itemPageProduct, flashSaleProduct)
            handlePriceInfo(itemPageProduct)
            handleBottomBar(itemPageProduct)
            handleLimitedTimeSale(itemPageProduct)
        }
    }

    override fun loadProduct(
        argument: ShpItemPageStoreArgument
    ): Flow<ShpItemPageProduct> {
        // productItem is written before the deletion check, so the shared state holds even a
        // deleted result; the thrown exception then reaches the catch below. zip pairs each store
        // emission with the matching flash sale emission and stops when either flow ends. The
        // first flowOn moves everything above it, including the repository calls, zip and reminder
        // check, to IO.
        return repository.getProduct(
            argument.productId
        ).onEach {
            productItem.value = it
            if (it.isDeleted()) {
                throw ShpProductDeletedException()
            }
        }.zip(loadFlashSaleProduct(argument)) { productItem, flashSaleProduct ->
            generateItemPageProduct(productItem, flashSaleProduct)!!
        }.onEach { itemPageProduct: ShpItemPageProduct ->
            // reminder status must after zip generate data system
            val isBeforeStart = when (itemPageProduct.flashSaleProduct?.actionViewState) {
                // Only the two not-yet-started states can be refined by the reminder. For example,
                // an ALLOW_ADD_TO_CART product keeps its state.
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START,
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> true
                else -> false
            }
            // The reminder flag on the page model is set from the lookup in every state, even when
            // actionViewState is left unchanged.
            if (ShpStartSellRemindManager.getInstance().hasReminder(
                    itemPageProduct.flashSaleProduct)) {

                // This reminder check runs after the zip, so it refines a not-yet-started state
                // that generateItemPageProduct gave the flash sale product.
                if (isBeforeStart) {
                    itemPageProduct.flashSaleProduct?.actionViewState =
                        ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                }
                itemPageProduct.isInNotifyMeWhenStartReminder = true
            } else {
                if (isBeforeStart) {
                    itemPageProduct.flashSaleProduct?.actionViewState =
                        ShpFlashSaleProduct.ActionViewState.NOT_YET_START
                }
                itemPageProduct.isInNotifyMeWhenStartReminder = false
            }
        }.flowOn(Dispatchers.IO).onEach { itemPageProduct: ShpItemPageProduct ->
            itemPageProductMutableLiveData.value = itemPageProduct
            // itemPageProduct is assigned directly because this stage runs on the main dispatcher,
            // while the section LiveData are posted.
            productImagesMutableLiveData.postValue(itemPageProduct.productImages)
            flashSaleProductMutableLiveData.postValue(itemPageProduct.flashSaleProduct)
            specialOfferMutableLiveData.postValue(itemPageProduct.specialOffer)
            relatedCategoriesMutableLiveData.postValue(itemPageProduct.relatedCategories)
            longDescriptionMutableLiveData.postValue(itemPageProduct.longDescription)
        }.onEach {
            // This signals that the screen is ready after each published product.
            logScreenPreparedStateFlow.tryEmit(true)
        }.catch {
            // Any upstream error, including ShpProductDeletedException, becomes empty-page info,
            // and the flow then completes without emitting.
            emptyInfoMutableLiveData.value = ShpItemPageEmptyInfo.from(it)
        }.flowOn(Dispatchers.Main)
    }

    /**
     * The reload needs both the product id and the flash sale searchProductId. With either
     * missing, nothing happens.
     */
    override fun onFlashSaleStartOrEnd() {
        val productId = getItemPageProduct()?.id
        val searchProductId = getFlashSaleProduct()?.searchProductId

        if (productId == null || searchProductId == null) {
            return
        }

        // The new argument carries no flash sale record, so loadFlashSaleProduct fetches a fresh
        // one by sid. The state can then change when the sale starts or ends.
        loadProduct(ShpItemPageStoreArgument(productId).let {
            it.searchProductId = searchProductId
            return@let it
        }).onEach {
            // The reloaded product is published by loadProduct itself.
        }.catch {
            // Failures of the reload are ignored.
        }.launchIn(viewModelScope)
    }

    override fun onNotifyMeWhenStartClick(
        itemPageProduct: ShpItemPageProduct
    ): Flow<Boolean?> {
        // A missing flash sale product or state returns a flow that completes without emitting.
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return emptyFlow()
        val actionViewState = flashSaleProduct.actionViewState ?: return emptyFlow()

        // The flow is cold, so the reminder only changes when a caller collects it. Each tap
        // toggles between the two not-yet-started states and updates the stored reminder, the flag
        // and the posted model together. Only enabling logs a tracker event. The emitted value is
        // the new reminder status, or null for any other state, which changes nothing.
        return flow {
            when (actionViewState) {
                ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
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
                    tracker.logNotifyMeWhenStartEnableEvent(itemPageProduct)
                    emit(true)
                }

                else -> {
                    emit(null)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ShpItemPageStoreFlashSaleViewModel"
    }
}
