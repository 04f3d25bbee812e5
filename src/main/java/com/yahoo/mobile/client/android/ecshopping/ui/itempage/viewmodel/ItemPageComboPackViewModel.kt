/*
 * Builds the item page for a combo pack (one promotion bundling several sub-products) from two
 * repository responses: the promotion detail and its product list. loadComboPackDetail and
 * loadComboPackProducts fetch these, and their doOnNext hooks start side loads that post similar
 * products, relevant promotions and related categories to LiveData. generateItemPageProduct then
 * merges one detail and one product list into an ItemPageProduct, with fixed bottom-bar flags and
 * a status mask. Cart clicks call repository.addToCart and map the result to a toast or a cart
 * fragment target, and navigation methods post ItemPageNavigator events. Tracking params read the
 * inherited itemPageProduct, so they carry product data only once it is set.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Attribute
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECError
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductAttribute
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionStatus
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductSimilarFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePayment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSubProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageComboPackRepository
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashMap

/**
 * Abstract view model for combo pack item pages; subclasses supply loadProduct and pick the
 * concrete repository type T, while shared subscriptions live in the inherited
 * compositeDisposable.
 */
abstract class ItemPageComboPackViewModel<T : ItemPageComboPackRepository> : ItemPageViewModel<T>() {

    /**
     * Logs the click to YI13NTracker with the combo defaults from defaultParam, and logs a
     * Firebase add_to_cart event for both buy-now and add-to-cart.
     */
    override fun logAddToCartEvent(itemPageProduct: ItemPageProduct, itemCategoryPaths: ItemPageCategoryPaths?, isBuyNow: Boolean) {
        val logId = if (isBuyNow) "item_buynow_click" else "item_addtocart_click"
        // contentType is "delivery_free" only when a shipment exists and reports free shipment;
        // otherwise it is "N". Content status is always "N" here.
        val params: ECFlurryParams = ECFlurryParams()
                .contentCatPath(getFlurryCategoryPath(itemCategoryPaths))
                .contentType(if (itemPageProduct.shipment != null && itemPageProduct.shipment!!.isFreeShipment()) "delivery_free" else "N")
                .put(ItemPageViewModel.FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                .put(ItemPageViewModel.FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                .put(ItemPageViewModel.FLURRY_CONTENT_STATUS, "N")
        YI13NTracker.logEvent(logId, params, defaultParam)
        FirebaseTracker.logEvent("add_to_cart", firebaseDefaultParam)
    }

    /**
     * Fills the failure fields of pageResult. When the server sent an error, only its first body
     * is used, and first() throws if that list is empty. When it sent none, a no-internet hint is
     * shown.
     */
    private fun fillError(pageResult: ItemPageAddToCartResult, result: AddToCartResult) {
        if (result.hasError()) {
            val bodies = result.error.bodies
            val body = bodies.first()
            val errorCode = body.code
            // Maps the server code to a cart error string resource, which is then resolved to
            // localized text.
            val error = ECError.getErrorMsg(ECError.Category.CART, errorCode)
            val errorMsg = string(error)
            val fullMsg = "$errorCode: ${body.message})"
            // Debug and dogfood builds show the raw code and server message; other builds show the
            // localized text.
            pageResult.displayMessage = if (ECShoppingApplication.isDebugOrDogfood()) fullMsg else errorMsg
        } else {
            pageResult.displayMessage = string(R.string.shp_error_hint_no_internet)
        }
        // Failure toasts use style 1, while the success path in generateItemPageAddToCartResult
        // uses style 2; both use a duration of 5000.
        pageResult.toastStyle = 1
        pageResult.displayDuration = 5000
    }


    /**
     * Looked up from activityContextProvider on every access rather than cached; only
     * ItemPagePayment.from uses it here.
     */
    private val context: Context
        get() = activityContextProvider.get()

    override val screenName: YI13NTracker.ScreenName
        get() = YI13NTracker.SCREENNAME_ITEM_MAIN

    override val imageSliderScreenName: YI13NTracker.ScreenName
        get() = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK

    /**
     * Subclasses decide how the product is assembled, typically from the detail and product
     * streams below combined through generateItemPageProduct.
     */
    abstract fun loadProduct(argument: ItemPageComboPackArgument): Observable<ItemPageProduct>

    
    /**
     * Each emitted detail also starts two independent side loads (similar products and relevant
     * promotions) whose subscriptions go into compositeDisposable. Errors are printed and still
     * passed on to the caller.
     */
    fun loadComboPackDetail(argument: ItemPageComboPackArgument): Observable<PromotionDetail> {
        return repository.getComboPackDetail(argument.productId, argument.viewCode)
                .doOnNext { promotionDetail ->
                    updateSimilarProduct(promotionDetail)
                    updateRelevantPromotion(promotionDetail)
                }
                .doOnError { it.printStackTrace() }
    }

    fun loadComboPackProducts(argument: ItemPageComboPackArgument): Observable<PromotionProducts> {
        return repository.getComboPackProducts(argument.productId, argument.viewCode)
                .observeOn(Schedulers.computation())
                .doOnNext { promotionProducts -> updateRelatedCategories(promotionProducts) }
                .doOnError { it.printStackTrace() }
    }

    /**
     * Turns the promise list into a LinkedHashMap keyed by promise key, keeping server order. A
     * null key becomes "", and for duplicate keys the later promise wins while the entry keeps the
     * position of the first.
     */
    fun loadPromises(): Observable<LinkedHashMap<String, ItemPagePromise>> {
        return repository.getPromises()
                .map { promises: List<ProductPromises.ProductPromise> ->
                    promises.associateTo(LinkedHashMap<String, ItemPagePromise>()) {
                        val promise = ItemPagePromise.from(it)
                        (promise.key ?: "") to promise
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnNext { promiseMap ->
                    val promises = itemPageProduct?.promises ?: return@doOnNext
                    // Runs on the io thread because no observeOn follows subscribeOn, so postValue
                    // is used. The product's existing promises object is changed in place, and
                    // nothing happens if the product or its promises are null.
                    promises.text = ItemPageUtils.generateShoppingPromisesText(promises.isBoutique, promiseMap)
                    promises.details = ItemPageUtils.generateShoppingPromisesDetails(promises.isBoutique, promiseMap)
                    promisesMutableLiveData.postValue(promises)
                }
    }

    @WorkerThread
    private fun updateRelatedCategories(products: PromotionProducts) {
        val subProducts = products.products
        val primaryProduct = subProducts.findLast { it.attributes.contains(ProductAttribute.PROMOTION_GROUP_PRIMARY_PRODUCT) }

        val categories = primaryProduct?.taxonomyPath
        if (categories.isNullOrEmpty()){
            // Posting null clears the related-category section when there is no primary product or
            // its path is null or empty.
            relatedCategoriesMutableLiveData.postValue(null)
        } else {
            val itemPageRelatedCategories = ItemPageRelatedCategories()

            val relatedCategoryList = itemPageRelatedCategories.categories
            // Appends into the list owned by the new ItemPageRelatedCategories, one entry per path
            // element, in order.
            categories.mapTo(relatedCategoryList) {
                ItemPageRelatedCategory.from(it)
            }
            relatedCategoriesMutableLiveData.postValue(itemPageRelatedCategories)
        }
    }


    @WorkerThread
    private fun updateRelevantPromotion(promotionDetail: PromotionDetail) {
        val subProgramRelevantPromotion =
                repository.getRelevantPromotionList(promotionDetail.categories)
                        .map { promotions ->
                            ArrayList<ItemPagePromotion>().apply {
                                promotions.mapTo(this) {
                                    generateRelevantPromotionItem(it)
                                }
                            }
                        }
                        .subscribeOn(Schedulers.io())

        compositeDisposable.add(subProgramRelevantPromotion.subscribe(
                {
                    relevantPromotionMutableLiveData.postValue(it)
                },
                {
                    relevantPromotionMutableLiveData.postValue(null)
                }))
    }

    @WorkerThread
    private fun updateSimilarProduct(promotionDetail: PromotionDetail) {
        val subProgramSimilarProduct =
                repository.getSimilarProducts(promotionDetail.id, promotionDetail.categories)
                        .map {
                            val itemPageSimilarProducts = ItemPageSimilarProducts()
                            val mncProducts = it.products
                            // With no products, the result stays empty and shouldShowSeeMore keeps
                            // its default.
                            if (mncProducts.isNotEmpty()) {
                                mncProducts
                                        .asSequence()
                                        .map { product -> ItemPageSimilarProduct.from(product) }
                                        .take(4)
                                        .forEach { product ->
                                            itemPageSimilarProducts.products.add(product)
                                        }
                                itemPageSimilarProducts.shouldShowSeeMore = mncProducts.size > 4
                            }
                            itemPageSimilarProducts
                        }
                        .onErrorReturnItem(ItemPageSimilarProducts())
                        .subscribeOn(Schedulers.io())

        compositeDisposable.add(subProgramSimilarProduct.subscribe(
                {
                    similarProductsMutableLiveData.postValue(it)
                },
                {
                    similarProductsMutableLiveData.postValue(null)
                }))
    }

    

    /**
     * Merges the promotion detail and its products into one ItemPageProduct; the products supply
     * the price and sub-products, and the detail supplies everything else. Both are needed for the
     * status mask.
     */
    fun generateItemPageProduct(promotionDetail: PromotionDetail, promotionProducts: PromotionProducts): ItemPageProduct {
        val product = ItemPageProduct()
        product.id = promotionDetail.id
        // The web URL is built from the promotion id; a non-empty viewCode is appended as the
        // QUERY_KEY_SW query parameter.
        var url = String.format(WebConstants.URL_FORMAT_SHOPPING_COMBO_PACK, promotionDetail.id)
        if (promotionDetail.viewCode.isNullOrEmpty().not()) {
            url = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(WebConstants.QUERY_KEY_SW, promotionDetail.viewCode)
                    .toString()
        }
        product.url = url
        product.title = promotionDetail.title
        product.specialTag = promotionDetail.promotionText
        product.titleTag = string(R.string.shp_shopping_as_seller)

        val productImages = ItemPageProductImages()
        // Each image set becomes one main image holding a copy of its image list; a null imageSet
        // leaves mainImages empty.
        promotionDetail.imageSet?.mapTo(productImages.mainImages) {
            ECImages.Image(it.images.toMutableList())
        }
        product.productImages = productImages

        product.setCurrentPrice(promotionProducts.currentPrice)
        product.specialOffer = generateItemPageSpecialOffer(promotionDetail)
        // Starts with shopping promises in their non-boutique form; loadPromises later fills in
        // their text and details.
        product.promises = ItemPagePromises.fromShopping(false)
        // May be null; see generateProductDetailHtmlContent for when a template is produced.
        product.longDescription = generateProductDetailHtmlContent(promotionDetail, promotionProducts)
        // Single placeholder entry so the spec summary shows a not-yet-selected state until the
        // user picks options.
        product.specSummaryMap = mapOf(string(R.string.shp_spec) to setOf(string(R.string.shp_spec_chooser_not_yet_selected)))

        // One sub-product per promotion product, in the same order as the server list.
        product.subProducts = ArrayList<ItemPageSubProduct>().apply {
            promotionProducts.products.mapTo(this) {
                generateSubProduct(it)
            }
        }

        // Shipment and payment are set only when the detail lists delivery types, payment types or
        // installments; otherwise the product keeps its defaults.
        if (promotionDetail.deliveryTypes.isNullOrEmpty().not()) {
            product.shipment = ItemPageShipments.from(promotionDetail)
        }

        if (promotionDetail.availablePaymentTypes.isNullOrEmpty().not() ||
                promotionDetail.availableInstallments.isNullOrEmpty().not()) {
            product.payment = ItemPagePayment.from(context, promotionDetail)
        }

        // Every valid CATITEM category overwrites catId, so the last match wins. For example,
        // matching ids 10 then 20 leave catId "20".
        promotionDetail.categories?.asSequence()?.filterNotNull()
                ?.filter { it.isValid && it.level == ECConstants.CategoryLevel.CATITEM }
                ?.forEach {
                    product.catId = it.id.toString()
                    product.catLevel = ECConstants.CategoryLevel.CATITEM.ordinal
                }

        // Combo packs always use the spec chooser at checkout, with shipping selection on and
        // replenish notification off.
        product.shouldShowSpecChooserWhenCheckOut = true
        product.isSpecChooserReplenishNotifyEnabled = false
        product.isSpecChooserShippingEnabled = true

        // Only buy-now and add-to-cart stay visible in the bottom bar; the status check below may
        // still hide the whole bar.
        product.shouldShowBottomBar = true
        product.shouldShowBottomBarCustomerChat = false
        product.shouldShowBottomBarAddToCollection = false
        product.shouldShowBottomBarBuyNow = true
        product.shouldShowBottomBarAddToCart = true
        product.shouldShowBottomBarReplenishNotify = false
        product.shouldShowBottomBarNotifyMeWhenStart = false
        product.shouldShowBottomBarStoreEntry = false

        product.productImages.statusMaskStringRes = findStatusStringResId(promotionDetail, promotionProducts)
        // Each of the three non-zero masks findStatusStringResId can return hides the bottom bar;
        // 0 leaves it shown.
        when (product.productImages.statusMaskStringRes) {
            R.string.shp_product_status_not_yet_start -> product.shouldShowBottomBar = false
            R.string.shp_product_status_not_for_sell -> product.shouldShowBottomBar = false
            R.string.shp_product_status_out_of_stock -> product.shouldShowBottomBar = false
        }

        val attributes = promotionDetail.attributes
        // The adult alert is shown only when the detail's attributes exist and include NC18.
        product.shouldShowAdultAlert = attributes != null && attributes.contains(Attribute.NC18)

        return product
    }

    @StringRes
    fun findStatusStringResId(promotionDetail: PromotionDetail, promotionProducts: PromotionProducts): Int {
        val productStatus = promotionProducts.finalStatus
        val status = promotionDetail.finalStatus
        return if (status === PromotionStatus.PREDATED || productStatus === PromotionProductStatus.PREDATED) {
            R.string.shp_product_status_not_yet_start
        } else if (status === PromotionStatus.OUTDATED || status === PromotionStatus.DISABLE || productStatus === PromotionProductStatus.OUTDATED || productStatus === PromotionProductStatus.DISABLE) {
            R.string.shp_product_status_not_for_sell
        } else if (status === PromotionStatus.OUT_OF_STOCK || productStatus === PromotionProductStatus.OUT_OF_STOCK) {
            R.string.shp_product_status_out_of_stock
        } else {
            0
        }
    }

    /**
     * Returns null when the detail has no promotions; otherwise each one is wrapped as a
     * gift-with-purchase offer.
     */
    private fun generateItemPageSpecialOffer(detail: PromotionDetail): ItemPageSpecialOffer? {
        val promotions = detail.promotions
        if (promotions.isNullOrEmpty()) return null
        val specialOffer = ItemPageSpecialOffer()
        val promotionOffers = specialOffer.promotionOffers
        promotions.mapTo(promotionOffers) { ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer(it) }
        return specialOffer
    }

    /**
     * Converts one promotion product into the sub-product row of the spec chooser.
     */
    private fun generateSubProduct(product: PromotionProduct): ItemPageSubProduct {
        val subProduct = ItemPageSubProduct()
        subProduct.id = product.id.toString()
        subProduct.title = product.title
        if (product.hasImage()) {
            val imageSet = product.imageSet.first()
            val firstImage = imageSet.images?.firstOrNull()
            // Only the first image of the first image set is used as the thumbnail.
            subProduct.imageUrl = firstImage?.url
        }
        // Defaults to 1 when there is no purchase constraint or it has no quantity; the spec below
        // is built with this same quantity.
        subProduct.quantity = product.purchaseConstraint?.quantity ?: 1
        if (product.hasVariants()) {
            subProduct.spec = ItemPageSpec.from(product.variants, subProduct.quantity)
        }
        if (product.hasIncludedGifts()) {
            // Included gifts and optional gift choices are built the same way and stored in
            // separate fields.
            subProduct.gift = generateSubProductGift(product.includedGifts)
        }
        if (product.hasGiftChoices()) {
            subProduct.optionalGift = generateSubProductGift(product.giftChoices)
        }
        return subProduct
    }

    private fun generateSubProductGift(group: PromotionProduct.SubProductGroup): ItemPageGift {
        // selectedMax from the group caps how many gifts can be chosen, and each group item
        // becomes a variant.
        val gift = ItemPageGift(group.selectedMax)
        val giftList = gift.gifts
        group.items.mapTo(giftList) { ItemPageVariant.from(it) }
        return gift
    }

    private fun generateRelevantPromotionItem(promotion: CategoryPromotions.CategoryPromotion): ItemPagePromotion {
        return ItemPagePromotion().also {
            it.id = promotion.id
            // The banner URL is chosen for the current screen width.
            it.banner = promotion.getBannerImageUrl(ViewUtils.getScreenWidth())
            it.title = promotion.title
            it.url = promotion.url
        }
    }

    private fun generateItemPageAddToCartResult(result: AddToCartResult): ItemPageAddToCartResult {
        // Success gets a fixed message with toast style 2; failure goes through fillError. The raw
        // result string is kept either way.
        val pageResult = ItemPageAddToCartResult(result.isOk)
        pageResult.originalResult = result.toString()
        if (pageResult.isOK) {
            pageResult.displayMessage = string(R.string.shp_hint_add_into_cart_success)
            pageResult.toastStyle = 2
            pageResult.displayDuration = 5000
        } else {
            fillError(pageResult, result)
        }
        return pageResult
    }

    /**
     * On success no toast is set; instead targetFragment opens the cart whose type is derived from
     * shippingId.
     */
    private fun generateItemPageAddToCheckoutDirectlyResult(result: AddToCartResult, shippingId: Int): ItemPageAddToCartResult {
        val pageResult = ItemPageAddToCartResult(result.isOk)
        pageResult.originalResult = result.toString()
        if (pageResult.isOK) {
            val cartType = ShpConstants.CartType.getCartTypeFromShippingId(shippingId)
            pageResult.targetFragment = ShpCartFragment.newInstance(cartType)
        } else {
            fillError(pageResult, result)
        }
        return pageResult
    }

    /**
     * Returns the combo template only when a long description exists (even an empty one) and there
     * is at least one sub-product; otherwise null.
     */
    fun generateProductDetailHtmlContent(promotionDetail: PromotionDetail?, promotionProducts: PromotionProducts?): String? {
        val longDesc = promotionDetail?.longDescription
        val subProducts = promotionProducts?.products
        if ((longDesc != null) && (subProducts?.isNotEmpty() == true)) {
            return StaticTemplateGenerator.getComboPackDetailPageTemplate(promotionDetail, promotionProducts)
        }
        return null
    }

    override fun loadUserRelateData(itemPageProduct: ItemPageProduct) {
        val userRelateDataObservableList = getUserRelateDataObservableList(itemPageProduct)
        // concatArrayDelayError subscribes to the observables one after another and holds back any
        // error until all have run, so one failed load does not stop the later ones.
        val disposable = Observable.concatArrayDelayError(*userRelateDataObservableList)
                .subscribe(
                        { "loadUserRelateData(): $it" },
                        { "loadUserRelateData(): $it" }
                )
        compositeDisposable.add(disposable)
    }

    

    /**
     * For combo packs, product collection, replenish and coupon actions return an Observable that
     * completes without emitting.
     */
    override fun onAddToProductCollectionClick(request: ItemPageAddToProductCollectionRequest): Observable<ItemPageAddToProductCollectionResult> {
        return Observable.empty()
    }

    override fun onAddToReplenishNotifyClick(request: ItemPageAddToProductCollectionRequest): Observable<ItemPageAddToProductCollectionResult> {
        return Observable.empty()
    }

    override fun onAcquireCouponClick(specialOffer: ItemPageSpecialOffer.SpecialOffer): Observable<Boolean> {
        return Observable.empty()
    }

    override fun onAddToCartClick(request: ItemPageAddToCartRequest): Observable<ItemPageAddToCartResult> {
        // doOnSubscribe hands the request's Disposable to compositeDisposable, so clearing the
        // view model cancels an in-flight add-to-cart call.
        return repository.addToCart(request.shippingId, AddToCartRequest.fromComboPack(request))
                .doOnSubscribe(compositeDisposable::add)
                .map { generateItemPageAddToCartResult(it) }
    }

    override fun onCheckoutDirectlyClick(request: ItemPageAddToCartRequest): Observable<ItemPageAddToCartResult> {
        // Same request as onAddToCartClick; only the result mapping differs and points to the cart
        // instead of showing a toast.
        return repository.addToCart(request.shippingId, AddToCartRequest.fromComboPack(request))
                .doOnSubscribe(compositeDisposable::add)
                .map {
                    generateItemPageAddToCheckoutDirectlyResult(it, request.shippingId)
                }
    }

    override fun navigateToRelevantPromotionPage(promotion: ItemPagePromotion) {
        val promotionLiveEvent =
                if (promotion.url.isNullOrEmpty()) {
                    val argument = PromotionPageArgument(PromotionProductsFragment.PageType.MIP, promotion.id)
                    ItemPageNavigator.ofFragment(PromotionProductsFragment.newInstance(argument))
                } else {
                    ItemPageNavigator.ofDeeplink(promotion.url)
                }
        fragmentNavigationMutableLiveEvent.value = promotionLiveEvent
    }

    override fun navigateToComboPackPromotionPage(id: String, title: String?) {
        
    }

    override fun navigateToBuyOnceCheckoutFlowPage(request: ItemPageAddToCartRequest) {
        
    }

    override fun navigateToBigApplianceCheckoutFlowPage(request: ItemPageAddToCartRequest) {
        
    }

    override fun navigateToCustomerServicePage() {
        
    }

    override fun navigateToSimilarProductsPage(similarProducts: ItemPageSimilarProducts) {
        // Does nothing until itemPageProduct is set, since the similar-products page also needs
        // the current product's id, title, price and image.
        itemPageProduct?.also {
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(
                    ShpProductSimilarFragment.newInstance(similarProducts.toShpItemPageSimilarProducts(), it.id, it.title, it.presentationCurrentPrice, it.defaultImageUrl))
        }
    }

    override fun navigateToSimilarProductPage(similarProduct: ItemPageSimilarProduct) {
        // Prefers an in-app item page built from the product id, and falls back to the product's
        // deeplink URL when none is returned.
        val similarItemPage = ItemPageUtils.getNormalItemPageByProductId(similarProduct.pId)
        val productLiveEvent =
                if (similarItemPage != null) {
                    ItemPageNavigator.ofFragment(similarItemPage)
                } else {
                    ItemPageNavigator.ofDeeplink(similarProduct.url)
                }
        fragmentNavigationMutableLiveEvent.value = productLiveEvent
    }

    override fun navigateToStoreMainPage() {
        
    }

    override fun navigateToRelatedCategoryPage(relatedCategory: ItemPageRelatedCategory) {
        // The search is seeded with only the category title and id; no other condition is set.
        val searchConditionData = MNCSearchConditionData()
        searchConditionData.category = MNCCategory.buildCategory {
            title = relatedCategory.title
            id = relatedCategory.id
        }
        val fragment = MonocleProductListFragment.newInstance(searchConditionData)
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Returns empty params while itemPageProduct is null. Otherwise the content id is the product
     * id prefixed with "c", for example "123" becomes "c123".
     */
    override val defaultParam: ECFlurryParams
        get() {
            val param = ECFlurryParams()
            val itemPageProduct = itemPageProduct ?: return param
            param.contentId("c" + itemPageProduct.id)
            param.contentName(itemPageProduct.title)
            param.property("shopping")
            param.seller("shopping_combo")
            return param
        }

    override val firebaseDefaultParam: Bundle
        get() {
            // Uses the same "c"-prefixed id as defaultParam; returns an empty Bundle before the
            // product is known.
            val itemPageProduct = itemPageProduct ?: return Bundle()
            return ItemPageTrackingBundleBuilder.buildFirebaseDefaultParams(screenName, itemPageProduct, null, null, "c" + itemPageProduct.id)
        }

    /**
     * Builds the share text as the header string, then the title and a newline if the title is
     * present, then the URL. It returns "" when there is no product or no URL.
     */
    override val shareMessage: String
        get() {
            itemPageProduct?.also {
                if (it.url.isNullOrEmpty().not()) {
                    val builder = StringBuilder()
                    builder.append(string(R.string.shp_product_item_share_product_message_title))
                    if (it.title.isNullOrEmpty().not()) {
                        builder.append(it.title).append("\n")
                    }
                    builder.append(it.url)
                    return builder.toString()
                }
            }
            return ""
        }

    override fun logAddToWishClickEvent(itemPageProduct: ItemPageProduct, addToWish: Boolean) {
        super.logAddToWishClickEvent(itemPageProduct, addToWish)
        // Base logging always runs; the Firebase add_to_wishlist event is sent only when adding,
        // not when removing.
        if (addToWish) {
            FirebaseTracker.logEvent("add_to_wishlist", firebaseDefaultParam)
        }
    }

    override fun logScreen(itemPageProduct: ItemPageProduct, position: String?) {
        // The notify flag is "Y" only when the image status mask is out-of-stock. The screen
        // params are merged with defaultParam before logging.
        val params: ECFlurryParams = ECScreenParams().contentType("item_combo")
                .put(ItemPageViewModel.FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                .put(ItemPageViewModel.FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                .put(ItemPageViewModel.FLURRY_NOTIFY, ShpStringUtils.getYNString(itemPageProduct.productImages != null && itemPageProduct.productImages.statusMaskStringRes == R.string.shp_product_status_out_of_stock))
        YI13NTracker.logScreen(screenName, YI13NTracker.mergePageParams(params, defaultParam), paramPriority)
        // Firebase screen labels are fixed for combo items, followed by a view_item event with the
        // default product bundle.
        FirebaseTracker.logScreen(screenName, bundleOf(
                "content_group" to "itempage",
                "page_type" to "item_main",
                "item_type" to "combo",
                "property" to "shopping",
                "affiliation" to "shopping"))
        FirebaseTracker.logEvent("view_item", firebaseDefaultParam)
    }

    companion object {
        private const val TAG = "ItemPageComboPackViewModel"
    }
}
