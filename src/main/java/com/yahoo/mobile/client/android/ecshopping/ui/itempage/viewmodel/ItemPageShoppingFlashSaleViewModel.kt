/*
 * Drives the item page for flash-sale products: it loads the product and its flash sale record,
 * merges them into an ItemPageProduct, and publishes the pieces through LiveData. loadProduct
 * pairs the product with the flash sale record and passes both to generateItemPageProduct. That
 * method runs a fixed series of handle steps that adjust prices, masks, tags and bottom-bar flags,
 * and it starts periodic reloads once the sale has started. The raw flash sale record is cached in
 * flashSaleProduct and reused by checkout, start/end reloads and out-of-stock handling. Products
 * that require a buy token take a rush-buy path: fewer secondary loads, no extra tracking event,
 * and a token fetch instead of the normal cart flow.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.FlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpBuyOnceFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageShoppingFlashSaleRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.FlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.RushBuyTokenException
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
class ItemPageShoppingFlashSaleViewModel : ItemPageShoppingViewModel<ItemPageShoppingFlashSaleRepository>() {

    /**
     * Log tag used by the auto-update and start/end reload logs.
     */
    private val TAG = ItemPageShoppingFlashSaleViewModel::class.java.simpleName

    /**
     * Last raw flash sale record seen by loadProduct or reloadFlashSaleProduct. It is written from
     * background doOnNext steps and stays null until a record arrives. It is mutated in place when
     * a rush-buy token request fails as out of stock.
     */
    private var flashSaleProduct: ECFlashSaleActivities.Product? = null

    init {
        // Set in init so every inherited load and cart call uses the flash sale repository.
        repository = ItemPageShoppingFlashSaleRepository()
    }

    /**
     * Acts only when the state is ALLOW_ADD_TO_CART, and downgrades it from the product's status.
     * The when takes the first match, so a product that is both not started and out of stock gets
     * a not-yet-start state. It must run before handleImageMask and handleBottomBar, which read
     * the resulting state.
     */
    @WorkerThread
    private fun handleFlashSaleProductState(
            itemPageProduct: ItemPageProduct,
            product: Product) {
        itemPageProduct.flashSaleProduct?.let {
            if (it.actionViewState == FlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART) {

                // check if in not yet start state
                when {
                    // Chooses between the plain and the notify variant of not-yet-start by whether
                    // a reminder is stored for this sale.
                    product.isNotYetStart() -> it.setActionViewStateWithReminderStatus(
                            activityContextProvider.get(),
                            StartSellRemindManager.getInstance().hasReminder(it))
                    product.isNotForSell() -> it.switchToAfterAct(activityContextProvider.get())
                    product.isOutOfStock() -> it.switchToOutOfStock(activityContextProvider.get())
                }
            }

        }
    }

    /**
     * The lookup prefers the search id of the argument's flash sale record. It then tries a
     * non-empty searchProductId, and otherwise falls back to the product id.
     */
    private fun reloadFlashSaleProduct(shoppingArgument: ItemPageShoppingArgument) {
        val searchProductId = shoppingArgument.flashSaleProduct?.run {
            repository.getFlashSaleProductBySid(this.searchProductId)

        } ?: shoppingArgument.searchProductId?.takeUnless { it.isEmpty() }?.let {
            repository.getFlashSaleProductBySid(shoppingArgument.searchProductId!!)

        } ?: repository.getFlashSaleProductByPid(shoppingArgument.productId)

        // After one retry, fetch failures go to ThrowableIgnorer, so a failed poll leaves the last
        // published value in place. The cached flashSaleProduct is updated before the UI model is
        // rebuilt and set on the main thread.
        compositeDisposable?.add(
                searchProductId
                        .retry(
                                1 // retry once
                        )
                        .doOnNext { flashSaleProduct = it }
                        .map { itemPageFlashSaleProduct -> FlashSaleProduct.from(activityContextProvider.get(), itemPageFlashSaleProduct) }
                        .observeOn(AndroidSchedulers.mainThread())
                        // call flash sale update
                        .subscribe(
                                { flashSaleProductMutableLiveData.setValue(it) },
                                ThrowableIgnorer))
    }

    /**
     * Polls every 30 s, starting immediately (30 * 1000 ms). takeUntil still passes the tick on
     * which the sale is seen as ended or fully sold (progress 100f), so one final reload runs and
     * then polling stops.
     */
    private fun triggerFlashSaleAutoUpdate(flashSaleProduct: FlashSaleProduct) {
        // Only ids are carried over, so each reload looks the record up by search id, or by
        // product id when the search id is null or empty.
        val shoppingArgument = ItemPageShoppingArgument(flashSaleProduct.productId)
        shoppingArgument.searchProductId = flashSaleProduct.searchProductId

        compositeDisposable?.add(
                Observable.interval(0, 30 * 1000, TimeUnit.MILLISECONDS)
                        .takeUntil {
                            val currentFlashSaleProduct = getFlashSaleProduct()
                            (currentFlashSaleProduct?.isFlashSaleEnd == true)
                                    || (currentFlashSaleProduct?.saleProgressPercentage == 100f)
                        }
                        .observeOn(Schedulers.io())
                        .subscribe({ reloadFlashSaleProduct(shoppingArgument) }, {
                            Log.d(TAG, it.message ?: "")
                        })
        )
    }

    /**
     * Builds the base page model, then applies the flash sale handlers in order.
     * handleFlashSaleProductState comes first because the mask and bottom-bar steps read the state
     * it sets.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @WorkerThread
    fun generateItemPageProduct(product: Product, flashSaleProduct: ECFlashSaleActivities.Product?)
            : ItemPageProduct {
        return generateItemPageProduct(product).apply {
            this.flashSaleProduct = flashSaleProduct?.run {
                FlashSaleProduct.from(activityContextProvider.get(), this)
            }
            handleFlashSaleProductState(this, product)
            handleImageMask(this)
            handleSpecialTag(this, product, flashSaleProduct)
            handlePriceInfo(this, product)
            handlePolicies(this, product)
            handleReplenishNotify(this, product)
            handleCheckoutFlow(this, product)
            handleBottomBar(this, product)
            handleLimitedTimeSale(this)

            // Call flash sale update here, because it can be called by multiple methods.
            if (this.flashSaleProduct?.isFlashSaleStarted == true) {
                // Periodic reloads start only for a started sale; a missing or not-yet-started
                // sale gets none.
                triggerFlashSaleAutoUpdate(this.flashSaleProduct!!)
            }

        }
    }

    /**
     * Only a shopping argument produces a load; any other argument type yields an empty array and
     * nothing is fetched.
     */
    override fun getDataObservableList(baseArgument: ItemPageArgument): Array<Observable<*>> {
        return (baseArgument as? ItemPageShoppingArgument)?.let {
            arrayOf<Observable<*>>(loadProduct(it)
            )
        } ?: arrayOf()
    }

    /**
     * With a flash sale product, the params carry its id and title, with shopping as property and
     * seller. Without one, a fresh empty ECFlurryParams is returned.
     */
    override val defaultParam: ECFlurryParams get() {
        var params = ECFlurryParams()

        val product = itemPageProduct
        val flashSaleProduct = product?.flashSaleProduct

        if (flashSaleProduct != null) {
            params = ECFlurryParams()
                    .contentId(flashSaleProduct.productId)
                    .contentName(flashSaleProduct.title)
                    .property("shopping")
                    .seller("shopping")
        }
        return params
    }

    /**
     * Rush-buy products load only promises. Others also load card promotions, coupons, category
     * paths, related and similar items, card ads and recommendations keyed by the product id
     * string.
     */
    override fun getSecondaryDataObservableList(product: ItemPageProduct): Array<Observable<*>> = if (isRushBuy()) {
        arrayOf(
                loadPromises()
        )
    } else {
        val productId = product.id as String
        arrayOf(loadCreditCardPromotion(product),
                loadCoBrandedCardPromotions(product),
                loadPromises(),
                loadCoupon(product),
                loadCategoryPathAndAffiliateDiscount(product),
                loadRelevantPromotion(product),
                loadSimilarProduct(product),
                loadCreditCardAds(),
                loadRecommendProduct(productId))
    }

    /**
     * Rush-buy products load no user-specific data; others load the user's coupons.
     */
    override fun getUserRelateDataObservableList(product: ItemPageProduct): Array<Observable<*>>
            = if (isRushBuy()) {
        arrayOf()
    } else {
        arrayOf(loadUserCoupon(product))
    }

    /**
     * Products that require a buy token don't have add-to-collection (favorite) action
     */
    @VisibleForTesting
    fun handleBottomBar(
            itemPageProduct: ItemPageProduct,
            product: Product) {
        // The Boolean and can only clear the flag: a buy-token product loses add-to-collection,
        // and others keep the earlier value.
        itemPageProduct.shouldShowBottomBarAddToCollection = itemPageProduct.shouldShowBottomBarAddToCollection and
                !product.isBuyTokenRequired()

        // Out of stock shows replenish notify, and both not-yet-start states show notify-me. END
        // or no flash sale hides the bar entirely. Other states such as ALLOW_ADD_TO_CART keep the
        // flags set earlier.
        when (itemPageProduct.flashSaleProduct?.actionViewState) {
            FlashSaleProduct.ActionViewState.OUT_OF_STOCK -> {
                itemPageProduct.shouldShowBottomBar = true
                itemPageProduct.shouldShowBottomBarAddToCart = false
                itemPageProduct.shouldShowBottomBarBuyNow = false
                itemPageProduct.shouldShowBottomBarReplenishNotify = true
                itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = false
            }
            FlashSaleProduct.ActionViewState.NOT_YET_START,
            FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                itemPageProduct.shouldShowBottomBar = true
                itemPageProduct.shouldShowBottomBarAddToCart = false
                itemPageProduct.shouldShowBottomBarBuyNow = false
                itemPageProduct.shouldShowBottomBarReplenishNotify = false
                itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = true
            }
            FlashSaleProduct.ActionViewState.END, null -> {
                itemPageProduct.shouldShowBottomBar = false
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Products that require a buy token skip the buy-once and big-appliance checkout flows.
     */
    @VisibleForTesting
    fun handleCheckoutFlow(
            itemPageProduct: ItemPageProduct,
            product: Product) {
        // Both flags can only be turned off here. For example, a buy-token product with buy-once
        // enabled ends with false, while a normal product keeps true.
        itemPageProduct.shouldGoBuyOnceCheckoutFlow = itemPageProduct.shouldGoBuyOnceCheckoutFlow and
                !product.isBuyTokenRequired()
        itemPageProduct.shouldGoBigApplianceCheckoutFlow = itemPageProduct.shouldGoBigApplianceCheckoutFlow and
                !product.isBuyTokenRequired()
    }

    /**
     * Update image mask by current state.
     * Out of stock:    -> Out of stock mask
     * End:             -> Not for sell mask
     * No state:        -> Not yet start mask
     * Others:          -> Unchanged
     */
    @VisibleForTesting
    fun handleImageMask(itemPageProduct: ItemPageProduct) {
        // images may not exist
        itemPageProduct.productImages?.run {
            // Out of stock and END set their masks, and no flash sale state gives the
            // not-yet-start mask. Any other state leaves the existing mask unchanged.
            when (itemPageProduct.flashSaleProduct?.actionViewState) {
                FlashSaleProduct.ActionViewState.OUT_OF_STOCK -> this.statusMaskStringRes =
                        R.string.shp_product_status_out_of_stock

                FlashSaleProduct.ActionViewState.END -> this.statusMaskStringRes =
                        R.string.shp_product_status_not_for_sell

                // no flash sale state
                null -> this.statusMaskStringRes = R.string.shp_product_status_not_yet_start

                else -> { // nothing change
                }
            }
        }
    }

    /**
     * If current product requires buy token, it should have no policy.
     */
    @VisibleForTesting
    fun handlePolicies(
            itemPageProduct: ItemPageProduct,
            product: Product) {

        // Products without a buy token keep whatever policies the base model set.
        if (product.isBuyTokenRequired()) {
            itemPageProduct.policies = null
        }
    }

    /**
     * Clears price info when a buy token is required or the flash sale has started.
     */
    @VisibleForTesting
    fun handlePriceInfo(
            itemPageProduct: ItemPageProduct,
            product: Product) {
        // For example, a started sale on a product with no buy token still has both its current
        // and online price cleared.
        if (product.isBuyTokenRequired()
                || itemPageProduct.flashSaleProduct?.isFlashSaleStarted == true) {
            itemPageProduct.setCurrentPrice(null)
            itemPageProduct.onlinePrice = null
        }
    }

    /**
     * If product has promotion text it should display
     */
    @VisibleForTesting
    fun handleSpecialTag(
            itemPageProduct: ItemPageProduct,
            product: Product,
            flashSaleProduct: ECFlashSaleActivities.Product?) {

        // Promotion text from the product takes priority. Otherwise the tag is built from the
        // flash sale prices: promotionPrice "799" and price "999" pass 799 and 999, while a
        // missing or non-numeric value passes 0.
        if (product.promotionText.isNullOrEmpty()) {
            val promotionPrice = flashSaleProduct?.promotionPrice?.toIntOrNull() ?: 0
            val price = flashSaleProduct?.price?.toIntOrNull() ?: 0

            itemPageProduct.specialTag = FlashSaleProduct.generateDiscountInfo(
                    activityContextProvider.get(),
                    promotionPrice,
                    price,
                    R.string.shp_flash_sale_product_discount,
                    R.string.shp_flash_sale_product_special_tag)

        } else {
            itemPageProduct.specialTag = product.promotionText
        }
    }

    /**
     * Uses the product given in the argument or fetches it by id. It caches the product through
     * setProduct and posts its tags before pairing it with flash sale data.
     */
    override fun loadProduct(argument: ItemPageShoppingArgument): Observable<ItemPageProduct> {
        val productSource = argument.product
                ?.let { Observable.just(it) }
                ?: repository.getProduct(argument.productId)

        // pin product data
        return productSource.doOnNext { setProduct(it) }
                .doOnNext { product ->
                    product.productTags?.run { productTagsMutableLiveData.postValue(ItemPageProductTagGroup.from(this)) }
                }
                .zipWith(argument.flashSaleProduct?.let {
                    // A record supplied in the argument is used as is, with no retry and no error
                    // fallback, because those apply only to the repository branch.
                    Observable.just(it).doOnNext { flashSaleProduct = it }

                } ?: (if (argument.searchProductId.isNullOrEmpty()) {
                    // use pid to load flash sale product first
                    repository.getFlashSaleProductByPid(argument.productId)
                } else {
                    // Repository lookups are tried twice (one retry), and a final error becomes
                    // NOT_FOUND. A missing flash sale therefore never fails the zip; only product
                    // errors reach doOnError.
                    repository.getFlashSaleProductBySid(argument.searchProductId!!)
                }).retry(1) // retry once
                        .doOnNext { flashSaleProduct = it }
                        .onErrorReturnItem(ECFlashSaleActivities.Product.NOT_FOUND)
                ) { product, itemPageFlashSaleProduct ->
                    if (ECFlashSaleActivities.Product.NOT_FOUND == itemPageFlashSaleProduct) {
                        // there is no flash sale info for this product
                        generateItemPageProduct(product, null)
                    } else {
                        // The NOT_FOUND sentinel is mapped to null, so the handlers treat the
                        // product as having no flash sale. Building runs on the io scheduler set
                        // by subscribeOn, matching the WorkerThread annotation.
                        generateItemPageProduct(product, itemPageFlashSaleProduct)
                    }
                }.doOnNext { ReminderStateUpdater(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { itemPageProduct ->
                    itemPageProductMutableLiveData.value = itemPageProduct
                    // The model is set synchronously on the main thread, and the remaining pieces
                    // are posted after it.
                    productImagesMutableLiveData.postValue(itemPageProduct.productImages)
                    longDescriptionMutableLiveData.postValue(itemPageProduct.longDescription)
                    flashSaleProductMutableLiveData.postValue(itemPageProduct.flashSaleProduct)
                    addOnMutableLiveData.postValue(itemPageProduct.addon)
                    giftsMutableLiveData.postValue(itemPageProduct.availableGifts)
                    relatedCategoriesMutableLiveData.postValue(itemPageProduct.relatedCategories)
                }
                .doOnError { emptyInfoMutableLiveData.value = ItemPageEmptyInfo.from(it) }
    }

    /**
     * Log all add to cart event when user click at buy now and add to cart buttons though we
     * are not sure
     * whether user goes through to purchase complete phase to place the order.
     */
    override fun logAddToCartEvent(
            itemPageProduct: ItemPageProduct,
            categoryPaths: ItemPageCategoryPaths?,
            isBuyNow: Boolean) {
        // super runs before the rush-buy check, so for rush buy only the tracker event below is
        // skipped.
        super.logAddToCartEvent(itemPageProduct, categoryPaths, isBuyNow)

        if (isRushBuy()) {
            return // do nothing for RushBuy
        }

        val shipment = itemPageProduct.shipment
        // Buy now and add to cart log under different event names; the content status is always
        // the hour-buy started value.
        val yi13NTitle = if (isBuyNow) {
            "item_buynow_click"
        } else {
            "item_addtocart_click"
        }

        YI13NTracker.logEvent(
                yi13NTitle,
                ECFlurryParams()
                        .contentCatPath(getFlurryCategoryPath(categoryPaths))
                        .contentType(if (shipment?.isFreeShipment() == true) "delivery_free" else "N")
                        .put(ItemPageViewModel.FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                        .put(ItemPageViewModel.FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                        .put(ItemPageViewModel.FLURRY_CONTENT_STATUS, ItemPageViewModel.FLURRY_HOURBUY_STARTED),
                defaultParam)
    }

    /**
     * Left empty, so toggling the start reminder logs nothing from this class.
     */
    override fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct) {

    }

    override fun onAddToCartClick(addToCartRequest: ItemPageAddToCartRequest)
            : Observable<ItemPageAddToCartResult> {
        // Rush-buy products do not use the cart, so add to cart is routed to the token checkout.
        return if (isRushBuy()) {
            onCheckoutDirectlyClick(addToCartRequest)

        } else {
            // The subscription is added to compositeDisposable so it is disposed together with the
            // view model's other work.
            repository.addToCart(addToCartRequest.shippingId, AddToCartRequest.fromNormalItem(addToCartRequest))
                    .map { addToCartResult -> generateItemPageAddToCartResult(addToCartResult) }
                    .doOnSubscribe { disposable -> compositeDisposable?.add(disposable) }
        }
    }

    override fun onCheckoutDirectlyClick(addToCartRequest: ItemPageAddToCartRequest)
            : Observable<ItemPageAddToCartResult> {
        val shoppingSearchId = addToCartRequest.searchProductId

        // The token path runs only when a buy token is required and the request has a search id.
        // Otherwise, including rush buy without a search id, a normal cart add is made with a
        // checkout-directly result.
        return if (isRushBuy() && shoppingSearchId != null) {
            repository.getFlashSaleBuyToken(shoppingSearchId)
                    .map { flashSaleBuyToken ->
                        ItemPageAddToCartResult(true).apply {
                            // The target fragment is null when the cart type is unknown or STORE.
                            targetFragment = generateTargetFragment(
                                    addToCartRequest, flashSaleBuyToken.token)
                        }
                    }
                    .doOnError { throwable ->

                        // If matching error type, we'll mark product as out of stock and update current UI
                        // to let user know product is out of stock
                        if (throwable is RushBuyTokenException
                                && throwable.type == RushBuyTokenException.Type.PRODUCT_OUT_OF_STOCK) {
                            // The cached record is mutated so that the rebuilt page reflects the
                            // sold-out state through FlashSaleProduct.from.
                            val flashProduct = flashSaleProduct

                            if (flashProduct != null) {
                                flashProduct.status = "OUT_OF_STOCK"
                                flashProduct.inStockCount = 0
                            }

                            // Skipped when no product is cached. The rebuild runs every handler
                            // again, and postValue is used because this runs on whichever thread
                            // delivered the error.
                            getProduct()?.let {
                                // regenerate item page product to update current page
                                generateItemPageProduct(it, flashSaleProduct).run {
                                    itemPageProductMutableLiveData.postValue(this)
                                    productImagesMutableLiveData.postValue(this.productImages)
                                    flashSaleProductMutableLiveData.postValue(this.flashSaleProduct)
                                }
                            }
                        }
                    }
                    .onErrorReturn { throwable ->
                        YCrashManager.logHandledException(throwable)
                        // return ItemPageAddToCartResult to show an error dialog
                        ItemPageAddToCartResult(false).apply {
                            // Every error, out of stock or not, ends as a failed result carrying a
                            // buy-failed dialog, with a new FlashSaleMainFragment as the positive
                            // target. Subscribers therefore never receive onError.
                            dialogueBuilder = FlashSaleUtils.createBuyFailedDialog(
                                    activityContextProvider.get())
                            dialoguePositiveFragment = FlashSaleMainFragment.newInstance()
                        }
                    }
                    .doOnSubscribe { compositeDisposable?.add(it) }
        } else {
            // Non-token path, also taken by rush buy when the request has no search id.
            val request = AddToCartRequest.fromNormalItem(addToCartRequest)

            repository.addToCart(addToCartRequest.shippingId, request)
                    .map { addToCartResult ->
                        generateItemPageAddToCheckoutDirectlyResult(addToCartResult,
                                addToCartRequest.shippingId)
                    }
                    .doOnSubscribe { disposable ->
                        compositeDisposable?.add(disposable)
                    }
        }
    }

    override fun onFlashSaleStartOrEnd() {
        // Returns unless both a product and a flash sale record are cached.
        val product = this.getProduct() ?: return
        val flashSaleProduct = this.flashSaleProduct ?: return

        // Reloads by product id and search id, so loadProduct refetches both and republishes every
        // LiveData.
        compositeDisposable?.add(
                loadProduct(
                        ItemPageShoppingArgument(product.id).apply {
                            searchProductId = flashSaleProduct.searchProductId
                        }
                )
                        .subscribe({
                            // The result and any error are only logged; the UI update happens
                            // inside loadProduct.
                            Log.d(TAG, "onFlashSaleStartOrEnd(): $it")
                        }, {
                            Log.d(TAG, "onFlashSaleStartOrEnd(): $it")
                        }))
    }

    override fun onNotifyMeWhenStartClick(itemPageProduct: ItemPageProduct): Observable<Boolean> {
        // Returns an empty observable when there is no flash sale product or state. The state is
        // read again inside fromCallable, so the value at subscription time decides the branch.
        return itemPageProduct.flashSaleProduct?.actionViewState?.run {
            Observable.fromCallable {
                when (itemPageProduct.flashSaleProduct?.actionViewState) {
                    // set reminder
                    FlashSaleProduct.ActionViewState.NOT_YET_START -> {
                        // NOT_YET_START adds a reminder, switches to the notify variant and emits
                        // true. The notify variant removes the reminder, switches back and emits
                        // false.
                        StartSellRemindManager.getInstance().addReminder(itemPageProduct.flashSaleProduct)

                        // change view state
                        itemPageProduct.flashSaleProduct!!.actionViewState =
                                FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
                        itemPageProduct.isInNotifyMeWhenStartReminder = true

                        // update UI
                        itemPageProductMutableLiveData.postValue(itemPageProduct)

                        logNotifyMeWhenStartEnableEvent(itemPageProduct)

                        true // return true to indicate that user will receive a notification on shopping app.
                    }

                    // remove reminder
                    FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY -> {
                        StartSellRemindManager.getInstance().removeReminder(itemPageProduct.flashSaleProduct)

                        // change view state
                        itemPageProduct.flashSaleProduct!!.actionViewState =
                                FlashSaleProduct.ActionViewState.NOT_YET_START
                        itemPageProduct.isInNotifyMeWhenStartReminder = false

                        // update UI
                        itemPageProductMutableLiveData.postValue(itemPageProduct)

                        false // return false to indicate that user will NOT receive a notification from shopping app.
                    }
                    else -> null
                }
            }
        } ?: Observable.empty<Boolean>()
    }

    /**
     * Every page built here has its limited time sale cleared.
     */
    private fun handleLimitedTimeSale(product: ItemPageProduct) {
        // HOURBUY doesn't have Limited Time Sale.
        product.limitedTimeSale = null
    }

    /**
     * False until a product is cached through setProduct, so calls made before loadProduct emits
     * take the normal path.
     */
    private fun isRushBuy() = getProduct()?.isBuyTokenRequired() ?: false

    private fun generateTargetFragment(
            itemPageAddToCartRequest: ItemPageAddToCartRequest,
            token: String)
            : ShpBuyOnceFragment? {

        // shpBuyOnceFragment needs CartType
        val cartType = ShpConstants.CartType.getCartTypeFromShippingId(itemPageAddToCartRequest.shippingId)

        // Only cart types resolved from the shipping id and other than STORE get a buy-once
        // fragment carrying the token.
        return if (cartType != null && cartType != ShpConstants.CartType.STORE) {
            ShpBuyOnceFragment.newInstance(
                    itemPageAddToCartRequest.id,
                    cartType,
                    generateAddProductInfo(itemPageAddToCartRequest),
                    token)
        } else {
            null
        }
    }

    /**
     * Replenish notify in spec chooser is only enabled when no buy token is required.
     */
    @VisibleForTesting
    fun handleReplenishNotify(
            itemPageProduct: ItemPageProduct,
            product: Product) {

        // we want to hide replenish notify in RushBuy
        itemPageProduct.isSpecChooserReplenishNotifyEnabled = !product.isBuyTokenRequired()
    }
}
