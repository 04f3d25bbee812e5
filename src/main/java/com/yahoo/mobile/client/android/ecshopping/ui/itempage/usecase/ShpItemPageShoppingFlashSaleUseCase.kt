/*
 * Builds and keeps current the item page model for a product sold in a flash sale, on top of the
 * shared shopping use case and a flash-sale repository. loadProduct pairs the product with its
 * flash-sale record, and generateItemPageProduct runs a fixed chain of handle steps that set the
 * bottom bar, prices, image mask and tags before the result is pushed to LiveData. The last raw
 * flash-sale record is kept in a field, so polling, start or end reloads and the out-of-stock path
 * after a failed buy-token request can rebuild the model from it. When the product needs a buy
 * token, secondary loads, user coupons, checkout flags and add-to-cart all narrow to a token-based
 * direct checkout.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpBuyOnceFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageShoppingFlashSaleRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageShoppingFlashSaleTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpRushBuyTokenException
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.zip

/**
 * The default tracker is built from the same LiveData and StateFlow instances passed to the base
 * class, so the tracker and the use case read one shared product state.
 */
internal class ShpItemPageShoppingFlashSaleUseCase(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    product: MutableStateFlow<ShpProduct?> = MutableStateFlow(null),
    tracker: ShpItemPageShoppingFlashSaleTracker = ShpItemPageShoppingFlashSaleTracker(itemPageProductMutableLiveData, product)
) : ShpItemPageShoppingUseCase<ShpItemPageShoppingFlashSaleRepository>(itemPageArgs, itemPageProductMutableLiveData, product, tracker) {

    /**
     * Last raw flash-sale record from a repository lookup. It is written by reloadFlashSaleProduct
     * and loadProduct, and read by polling, onFlashSaleStartOrEnd and the out-of-stock path. It
     * stays null until a lookup emits, and the out-of-stock path changes it in place.
     */
    private var flashSaleProduct: ShpFlashSaleActivities.Product? = null

    init {
        // Set in init so the repository exists before any load or click handler runs.
        repository = ShpItemPageShoppingFlashSaleRepository()
    }

    private fun generateTargetFragment(
        request: ShpItemPageAddToCartRequest,
        token: String
    ): ShpBuyOnceFragment? {
        // Maps the request's shipping id to a cart type. A buy-once fragment is only made for a
        // non-null cart type other than STORE.
        val cartType = ShpConstants.CartType.getCartTypeFromShippingId(request.getShippingId())
        // Returning null still gives the caller a success result, only with no target fragment.
        if (cartType == null || cartType == ShpConstants.CartType.STORE) return null
        return ShpBuyOnceFragment.newInstance(
            request.id,
            cartType,
            generateAddProductInfo(request),
            token
        )
    }

    /**
     * Only rewrites the state while it is ALLOW_ADD_TO_CART. The when checks run in order, so a
     * product that is both not yet started and out of stock takes the not-yet-start branch, which
     * picks the notify or plain variant from the reminder manager.
     */
    @WorkerThread
    private fun handleFlashSaleProductState(
        itemPageProduct: ShpItemPageProduct,
        product: ShpProduct
    ) {
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return
        if (flashSaleProduct.actionViewState == ShpFlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART) {
            when {
                product.isNotYetStart() -> {
                    val hasReminder =
                        ShpStartSellRemindManager.getInstance().hasReminder(flashSaleProduct)
                    flashSaleProduct.setActionViewStateWithReminderStatus(hasReminder)
                }

                product.isNotForSell() -> flashSaleProduct.switchToAfterAct()
                product.isOutOfStock() -> flashSaleProduct.switchToOutOfStock()
            }
        }
    }

    private fun handleLimitedTimeSale(itemPageProduct: ShpItemPageProduct) {
        // not support limited-time sale in flash sale product page
        itemPageProduct.limitedTimeSale = null
    }

    /**
     * False when no product has been loaded yet, so every rush-buy check acts as a normal sale
     * until product.value is set.
     */
    private fun isRushBuy(): Boolean {
        return product.value?.isBuyTokenRequired() ?: false
    }

    /**
     * Picks the lookup in order: the argument's own flash-sale record by its search id, with an
     * empty string if that id is missing; then the product id when there is no search id;
     * otherwise the search id. retry(1) allows two attempts in all. Each record updates the cached
     * field before it is mapped and posted. Errors are only logged, so the page keeps its previous
     * state.
     */
    fun reloadFlashSaleProduct(
        argument: ShpItemPageShoppingArgument
    ) {
        val flowFlashSaleProduct = with(argument) {
            when {
                flashSaleProduct != null -> {
                    // A null search id on the given record becomes an empty string here and is not
                    // sent through the product-id branch.
                    repository.getFlashSaleProductBySid(flashSaleProduct!!.searchProductId ?: "")
                }

                searchProductId.isNullOrEmpty() -> {
                    repository.getFlashSaleProductByPid(argument.productId)
                }

                else -> {
                    repository.getFlashSaleProductBySid(argument.searchProductId!!)
                }
            }.retry(1) // retry one more time if failed
                .onEach { this@ShpItemPageShoppingFlashSaleUseCase.flashSaleProduct = it }
        }

        // Mapping runs on IO, while the LiveData assignment and the catch run in the collector's
        // context.
        flowFlashSaleProduct
            .map { ShpFlashSaleProduct.from(it) }
            .flowOn(Dispatchers.IO)
            .onEach { flashSaleProductMutableLiveData.value = it }
            .catch { Log.e(TAG, "Failed to reload flash sale product", it) }
            .launchIn(viewModelScope)
    }

    /**
     * Polls every 30 s while the sale is running. Each tick rebuilds a view model from the cached
     * record only, and that record is refreshed by the reload the tick triggers.
     */
    private fun triggerFlashSaleAutoUpdate(flashSaleProduct: ShpFlashSaleProduct) {
        val argument = ShpItemPageShoppingArgument(flashSaleProduct.productId).apply {
            searchProductId = flashSaleProduct.searchProductId
        }

        // A child of the scope's Job, so job.cancel() stops only this poller, while cancelling
        // viewModelScope still stops it.
        val job = Job(viewModelScope.coroutineContext[Job])
        viewModelScope.launch(job) {
            // poll every 30 seconds while the flash sale is running
            tickerFlow(30000L)
                .map {
                    // Yields null when no record is cached. The check below then fails and the
                    // poller cancels itself.
                    this@ShpItemPageShoppingFlashSaleUseCase.flashSaleProduct?.let { ShpFlashSaleProduct.from(it) }
                }
                .onEach { current ->
                    if (current?.isFlashSaleStarted() == true) {
                        reloadFlashSaleProduct(argument)
                    } else {
                        job.cancel()
                    }
                }
                .catch { Log.e(TAG, "Flash sale auto update failed", it) }
                .collect()
        }
    }

    /**
     * The order of steps matters. The state fix runs first because handleImageMask and
     * handleBottomBar branch on actionViewState. handlePriceInfo reads isFlashSaleStarted. With a
     * null record the state is null, so the mask reads not yet started and the bottom bar is
     * hidden.
     */
    @WorkerThread
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun generateItemPageProduct(
        product: ShpProduct,
        flashSaleProduct: ShpFlashSaleActivities.Product?
    ): ShpItemPageProduct {
        val itemPageProduct = generateItemPageProduct(product)
        itemPageProduct.flashSaleProduct = flashSaleProduct?.let { ShpFlashSaleProduct.from(it) }

        handleFlashSaleProductState(itemPageProduct, product)
        handleImageMask(itemPageProduct)
        handleSpecialTag(itemPageProduct, product, flashSaleProduct)
        handlePriceInfo(itemPageProduct, product)
        handlePolicies(itemPageProduct, product)
        handleReplenishNotify(itemPageProduct, product)
        handleCheckoutFlow(itemPageProduct, product)
        handleBottomBar(itemPageProduct, product)
        handleLimitedTimeSale(itemPageProduct)

        // Each build with a started sale launches a poller through triggerFlashSaleAutoUpdate.
        itemPageProduct.flashSaleProduct?.let { flashSaleProduct: ShpFlashSaleProduct ->
            if (flashSaleProduct.isFlashSaleStarted()) {
                triggerFlashSaleAutoUpdate(flashSaleProduct)
            }
        }

        return itemPageProduct
    }

    @Suppress("SpreadOperator")
    override fun getDataFlowList(argument: ShpItemPageArgument): Array<Flow<*>> {
        // Only a shopping argument yields a load. Any other argument type gives an empty array.
        return if (argument !is ShpItemPageShoppingArgument) {
            arrayOf()
        } else {
            arrayOf(loadProduct(argument))
        }
    }

    @Suppress("SpreadOperator")
    override fun getSecondaryDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        // For rush buy only promises are loaded. Promotions, coupons, ads and recommendations are
        // skipped.
        return if (isRushBuy()) {
            arrayOf(loadPromises())
        } else {
            arrayOf(
                loadCreditCardPromotion(itemPageProduct),
                loadCoBrandedCardPromotions(itemPageProduct),
                loadPromises(),
                loadCoupon(itemPageProduct),
                loadCategoryPathAndAffiliateDiscount(itemPageProduct),
                loadRelevantPromotion(itemPageProduct),
                loadSimilarProduct(itemPageProduct),
                loadCreditCardAds(),
                loadRecommendProduct(itemPageProduct.id ?: ""),
                loadCampaignEvent(itemPageProduct.id ?: "")
            )
        }
    }

    @Suppress("SpreadOperator")
    override fun getUserRelateDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>> {
        // Rush-buy products load no user coupons.
        return if (isRushBuy()) {
            arrayOf()
        } else {
            arrayOf(loadUserCoupon(itemPageProduct))
        }
    }

    @VisibleForTesting
    fun handleBottomBar(itemPageProduct: ShpItemPageProduct, product: ShpProduct) {
        // The collection button stays only if the base model already showed it and no buy token is
        // needed.
        itemPageProduct.shouldShowBottomBarAddToCollection =
            itemPageProduct.shouldShowBottomBarAddToCollection and !product.isBuyTokenRequired()

        // Null state (no flash-sale record) and END hide the whole bar. Other states not listed,
        // such as ALLOW_ADD_TO_CART, keep the flags the base model set.
        when (itemPageProduct.flashSaleProduct?.actionViewState) {
            null -> itemPageProduct.shouldShowBottomBar = false

            ShpFlashSaleProduct.ActionViewState.END -> itemPageProduct.shouldShowBottomBar = false

            ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY,
            ShpFlashSaleProduct.ActionViewState.NOT_YET_START -> {
                itemPageProduct.apply {
                    shouldShowBottomBar = true
                    shouldShowBottomBarBuyNow = false
                    shouldShowBottomBarAddToCart = false
                    shouldShowBottomBarReplenishNotify = false
                    shouldShowBottomBarNotifyMeWhenStart = true
                }
            }

            ShpFlashSaleProduct.ActionViewState.OUT_OF_STOCK -> {
                itemPageProduct.apply {
                    shouldShowBottomBar = true
                    shouldShowBottomBarBuyNow = false
                    shouldShowBottomBarAddToCart = false
                    shouldShowBottomBarReplenishNotify = true
                    shouldShowBottomBarNotifyMeWhenStart = false
                }
            }

            else -> {
                // no op for other cases
            }
        }
    }

    @VisibleForTesting
    fun handleCheckoutFlow(itemPageProduct: ShpItemPageProduct, product: ShpProduct) {
        // Both flags are ANDed with not needing a token, so this can turn a flow off but never on.
        itemPageProduct.shouldGoBuyOnceCheckoutFlow =
            itemPageProduct.shouldGoBuyOnceCheckoutFlow and !product.isBuyTokenRequired()
        itemPageProduct.shouldGoBigApplianceCheckoutFlow =
            itemPageProduct.shouldGoBigApplianceCheckoutFlow and !product.isBuyTokenRequired()
    }

    @VisibleForTesting
    fun handleImageMask(itemPageProduct: ShpItemPageProduct) {
        // Without product images there is nothing to mask.
        itemPageProduct.productImages ?: return

        when (itemPageProduct.flashSaleProduct?.actionViewState) {
            // A missing flash-sale record shows the not-yet-start mask, the same text used before
            // a sale begins.
            null -> {
                itemPageProduct.productImages?.statusMaskStringRes =
                    R.string.shp_product_status_not_yet_start
            }

            ShpFlashSaleProduct.ActionViewState.OUT_OF_STOCK -> {
                itemPageProduct.productImages?.statusMaskStringRes =
                    R.string.shp_product_status_out_of_stock
            }

            ShpFlashSaleProduct.ActionViewState.END -> {
                itemPageProduct.productImages?.statusMaskStringRes =
                    R.string.shp_product_status_not_for_sell
            }

            else -> {
                // no op for other cases
            }
        }
    }

    @VisibleForTesting
    fun handlePolicies(itemPageProduct: ShpItemPageProduct, product: ShpProduct) {
        // Policies are cleared for token-required products, and the base value is kept otherwise.
        if (product.isBuyTokenRequired()) {
            itemPageProduct.policies = null
        }
    }

    @VisibleForTesting
    fun handlePriceInfo(itemPageProduct: ShpItemPageProduct, product: ShpProduct) {
        // Prices are hidden when a token is required or the sale has started. Example: a started
        // sale without a token still clears both prices.
        if (product.isBuyTokenRequired() ||
            itemPageProduct.flashSaleProduct?.isFlashSaleStarted() == true
        ) {
            itemPageProduct.currentPrice = null
            itemPageProduct.onlinePrice = null
        }
    }

    @VisibleForTesting
    fun handleReplenishNotify(itemPageProduct: ShpItemPageProduct, product: ShpProduct) {
        // Overwrites the flag instead of ANDing it, so a non-token product gets true even if the
        // base model set false.
        itemPageProduct.isSpecChooserReplenishNotifyEnabled = !product.isBuyTokenRequired()
    }

    @VisibleForTesting
    fun handleSpecialTag(
        itemPageProduct: ShpItemPageProduct,
        product: ShpProduct,
        flashSaleProduct: ShpFlashSaleActivities.Product?
    ) {
        // A non-empty promotion text from the product wins over a computed discount.
        if (!product.promotionText.isNullOrEmpty()) {
            itemPageProduct.specialTag = product.promotionText
        } else {
            // Prices are strings parsed as Int. A missing or non-numeric value becomes 0. Example:
            // promotionPrice "799" and price "1000" pass 799 and 1000; "799.5" passes 0.
            val promotionPrice = flashSaleProduct?.promotionPrice?.toIntOrNull() ?: 0
            val currentPrice = flashSaleProduct?.price?.toIntOrNull() ?: 0
            itemPageProduct.specialTag = ShpFlashSaleProduct.generateDiscountInfo(
                promotionPrice, currentPrice,
                R.string.shp_flash_sale_product_discount,
                R.string.shp_flash_sale_product_special_tag
            )
        }
    }

    override fun loadProduct(argument: ShpItemPageShoppingArgument): Flow<ShpItemPageProduct> {
        // A product in the argument is used as is. Otherwise it is fetched once, lazily, when the
        // flow is collected.
        val productFlow = argument.product?.let { flowOf(it) } ?: flow {
            emit(repository.getProduct(argument.productId))
        }

        // product.value is set before the model is built, so isRushBuy and the handlers see this
        // product.
        return productFlow.onEach { product.value = it }
            .onEach { product ->
                product.productTags?.let {
                    ShpItemPageProductTagGroup.from(it).let { tagGroup ->
                        productTagsMutableLiveData.postValue(tagGroup)
                    }
                }
            }.zip(
                argument.flashSaleProduct?.let { flowOf(it) } ?: run {
                    val flowFlashSaleProduct = when {
                        argument.searchProductId.isNullOrEmpty() -> {
                            repository.getFlashSaleProductByPid(argument.productId)
                        }

                        else -> {
                            repository.getFlashSaleProductBySid(argument.searchProductId!!)
                        }
                    }.retry(1) // retry one more time if failed
                        .onEach { this@ShpItemPageShoppingFlashSaleUseCase.flashSaleProduct = it }
                        .catch { emit(ShpFlashSaleActivities.Product.NOT_FOUND) }

                    flowFlashSaleProduct
                }
            ) { itemPageProduct, flashSaleProduct ->
                if (ShpFlashSaleActivities.Product.NOT_FOUND == flashSaleProduct) {
                    generateItemPageProduct(itemPageProduct, null)
                } else {
                    generateItemPageProduct(itemPageProduct, flashSaleProduct)
                }
            }.onEach { Log.d(TAG, "Item page product generated") }
            .flowOn(Dispatchers.IO)
            .onEach { itemPageProduct ->
                itemPageProductMutableLiveData.value = itemPageProduct
                // The full model is set synchronously on Main, while the derived parts are posted,
                // so observers of these LiveData get them on a later main-loop pass.
                productImagesMutableLiveData.postValue(itemPageProduct.productImages)
                longDescriptionMutableLiveData.postValue(itemPageProduct.longDescription)
                flashSaleProductMutableLiveData.postValue(itemPageProduct.flashSaleProduct)
                addOnMutableLiveData.postValue(itemPageProduct.addon)
                giftsMutableLiveData.postValue(itemPageProduct.getAvailableGifts())
                relatedCategoriesMutableLiveData.postValue(itemPageProduct.relatedCategories)
            }
            .flowOn(Dispatchers.Main)
            .catch { emptyInfoMutableLiveData.value = ShpItemPageEmptyInfo.from(it) }
    }

    /**
     * Rush-buy products skip the cart and always go through the token checkout.
     */
    override suspend fun onAddToCartClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult {
        if (isRushBuy()) {
            return onCheckoutDirectlyClick(request)
        }
        val result = repository.addToCart(
            request.getShippingId(),
            ShpAddToCartRequest.fromNormalItem(request)
        )

        return generateItemPageAddToCartResult(result)
    }

    /**
     * A non-rush product, or a request with no search id, is added to the cart normally. Otherwise
     * only the first buy-token emission is used, and its token, or an empty string if absent, goes
     * into the buy-once fragment.
     */
    @FlowPreview
    override suspend fun onCheckoutDirectlyClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult {
        val searchProductId = request.searchProductId
        return if (!isRushBuy() || searchProductId == null) {
            val result = repository.addToCart(
                request.getShippingId(),
                ShpAddToCartRequest.fromNormalItem(request)
            )

            // This return exits the function directly with the direct-checkout result.
            return generateItemPageAddToCheckoutDirectlyResult(result, request.getShippingId())
        } else {
            runCatching {
                repository.getFlashSaleBuyToken(searchProductId)
                    .first()
                    .let {
                        ShpItemPageAddToCartResult(true).apply {
                            targetFragment = generateTargetFragment(request, it.token ?: "")
                        }
                    }
            }.onFailure { error ->
                if (error is ShpRushBuyTokenException &&
                    error.type == ShpRushBuyTokenException.Type.PRODUCT_OUT_OF_STOCK
                ) {
                    // Changes the cached record in place, so this rebuild and any later rebuild
                    // from the field show it as out of stock with a count of 0.
                    flashSaleProduct?.also { product ->
                        product.status = "OUT_OF_STOCK"
                        product.inStockCount = 0
                    }

                    // The rebuild runs in the caller's coroutine and posts its results, so it
                    // works from any thread.
                    product.value?.let { product ->
                        val itemPageProduct = generateItemPageProduct(product, flashSaleProduct)
                        itemPageProductMutableLiveData.postValue(itemPageProduct)
                        productImagesMutableLiveData.postValue(itemPageProduct.productImages)
                        flashSaleProductMutableLiveData.postValue(itemPageProduct.flashSaleProduct)
                    }
                }
            }.getOrElse { error ->
                error.let { YCrashManager.logHandledException(it) }
                ShpItemPageAddToCartResult(false).apply {
                    dialogueBuilder =
                        ShpFlashSaleUtils.createBuyFailedDialog(activityContextProvider.get())
                    dialoguePositiveFragment = ShpFlashSaleMainFragment.newInstance()
                }
            }
        }
    }

    override fun onFlashSaleStartOrEnd() {
        // Needs both a loaded product and a cached record, and does nothing otherwise.
        val itemPageProduct = product.value ?: return
        val flashSaleProduct = this.flashSaleProduct ?: return

        // The argument carries no product or record, so loadProduct fetches the product again and
        // looks up the sale by search id, or by product id if that id is empty.
        val argument = ShpItemPageShoppingArgument(itemPageProduct.id ?: "").apply {
            searchProductId = flashSaleProduct.searchProductId
        }

        // Errors from loadProduct already go to the empty-info LiveData, so this catch only logs
        // anything that escapes it.
        loadProduct(argument)
            .onEach { Log.d(TAG, "Item page product reloaded on flash sale start or end") }
            .catch { Log.e(TAG, "Failed to reload item page product", it) }
            .launchIn(viewModelScope)
    }

    override fun onNotifyMeWhenStartClick(itemPageProduct: ShpItemPageProduct): Flow<Boolean> {
        // Gives an empty flow when there is no record or no action state, so the caller gets no
        // value.
        val flashSaleProduct = itemPageProduct.flashSaleProduct ?: return emptyFlow()
        flashSaleProduct.actionViewState ?: return emptyFlow()
        // Cold flow. The reminder check, the state change and the post only run when a collector
        // subscribes.
        return flow {
            val hasReminder = ShpStartSellRemindManager.getInstance().hasReminder(flashSaleProduct)
            flashSaleProduct.setActionViewStateWithReminderStatus(hasReminder)
            // Posts the same model instance it changed, so observers see the updated action state.
            this@ShpItemPageShoppingFlashSaleUseCase.itemPageProductMutableLiveData.postValue(itemPageProduct)
            emit(hasReminder)
        }
    }

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        private const val TAG = "ShpItemPageShoppingFlashSaleViewModel"
    }
}
