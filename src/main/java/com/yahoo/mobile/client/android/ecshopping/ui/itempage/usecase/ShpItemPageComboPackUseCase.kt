/*
 * Backs an item page that shows a combo pack (a bundle of sub-products) rather than a single
 * product. The repository supplies the pack detail and its sub-product list as flows, and each
 * emission starts side loads that post similar products, relevant promotions and related
 * categories into LiveData. generateItemPageProduct merges one detail and one product list into a
 * ShpItemPageProduct, and findStatusStringResId decides whether the bottom bar stays visible. Cart
 * and checkout clicks convert the request with ShpAddToCartRequest.fromComboPack, call
 * repository.addToCart and wrap the reply. The navigation overrides turn a chosen item into a
 * fragment or a deeplink on fragmentNavigationMutableLiveEvent.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.content.Context
import android.graphics.Rect

import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAttribute
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductAttribute
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionStatus
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductSimilarFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePayment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSubProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageComboPackRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageComboPackTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageNavigator
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.flatMapConcatDelayError
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.onEach

/**
 * Generic over the repository type, so a subclass can supply a more specific
 * ShpItemPageComboPackRepository. The argument, tracker and product LiveData go straight to
 * ShpItemPageUseCase, which owns the shared LiveData fields and viewModelScope used below.
 */
abstract class ShpItemPageComboPackUseCase<T : ShpItemPageComboPackRepository>(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct>,
    tracker: ShpItemPageComboPackTracker
) : ShpItemPageUseCase<T>(itemPageArgs, tracker, itemPageProductMutableLiveData) {

    companion object {
        private const val TAG = "ShpItemPageComboPackViewModel"
    }

    /**
     * Read again from activityContextProvider on every access, so it reflects whatever activity
     * the provider holds at that moment. In this class it is used only when building the payment
     * section in generateItemPageProduct.
     */
    private val context: Context
        get() = activityContextProvider.get()

    /**
     * Returns an empty string when there is no current product or when its url is null or empty.
     * Otherwise the share title string comes first, followed directly by the product title and a
     * newline if the title is non-empty, and then the url. For example, with title "Pack A" and
     * url "u" the result is the share title string, then "Pack A", a newline and "u".
     */
    override val shareMessage: String
        get() {
            val itemPageProduct = getItemPageProduct() ?: return ""
            val productUrl = itemPageProduct.url
            if (productUrl.isNullOrEmpty()) {
                return ""
            }
            return StringBuilder(
                string(
                    com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_item_share_product_message_title
                )
            ).apply {
                if (!itemPageProduct.title.isNullOrEmpty()) {
                    append(itemPageProduct.title)
                    append("\n")
                }
                append(productUrl)
            }.toString()
        }

    // Get Product Info
    abstract fun loadProduct(argument: ShpItemPageComboPackArgument): Flow<ShpItemPageProduct>

    /**
     * Each emitted detail starts the similar-product and relevant-promotion loads. Both launch
     * their own flows in viewModelScope, so they keep running independently of whoever collects
     * this flow. Any error from the repository or from those calls is caught here, and the flow
     * then completes without a further value.
     */
    fun loadComboPackDetail(argument: ShpItemPageComboPackArgument): Flow<ShpPromotionDetail> {
        return repository.getComboPackDetail(
            argument.productId, argument.viewCode
        ).onEach {
            updateSimilarProduct(it)
            updateRelevantPromotion(it)
        }.catch {
        }
    }

    /**
     * flowOn(Dispatchers.Default) moves only the repository call off the collector's thread.
     * onEach still runs in the collector's context, which is acceptable because
     * updateRelatedCategories publishes with postValue. As with the detail, errors end the flow
     * quietly.
     */
    fun loadComboPackProducts(argument: ShpItemPageComboPackArgument): Flow<ShpPromotionProducts> {
        return repository.getComboPackProducts(
            argument.productId, argument.viewCode
        ).flowOn(Dispatchers.Default)
            .onEach {
                updateRelatedCategories(it)
            }.catch {
            }
    }

    /**
     * Builds a LinkedHashMap keyed by promise tag in the repository's order. Tags that are null
     * all share the single key produced by orEmpty(). When a tag repeats, the later promise
     * replaces the value but the key keeps its first position. The map is built on Dispatchers.IO
     * and is emitted even when nothing is posted.
     */
    fun loadPromises(): Flow<LinkedHashMap<String, ShpItemPagePromise>> {
        return repository.getPromises()
            .map { productPromises ->
                LinkedHashMap<String, ShpItemPagePromise>().apply {
                    productPromises.forEach { put(it.tag.orEmpty(), ShpItemPagePromise.from(it)) }
                }
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // The map is applied only when a current product and its promises object both
                // exist. That object is the one seeded by generateItemPageProduct, and its fields
                // are changed in place.
                val itemPageProduct = getItemPageProduct() ?: return@onEach
                itemPageProduct.promises?.apply {
                    // The isBoutique flag already on the promises object chooses which text and
                    // details the utility builds from the loaded map.
                    text = ShpItemPageUtils.generateShoppingPromisesText(
                        this.isBoutique,
                        it
                    )
                    details = ShpItemPageUtils.generateShoppingPromisesDetails(
                        this.isBoutique,
                        it
                    )
                    promisesMutableLiveData.postValue(this)
                }
            }
    }

    /**
     * Assembles the page model from both repository results. Apart from resource strings and the
     * context, it does no I/O and posts nothing, so the caller decides when to publish the
     * returned product.
     */
    fun generateItemPageProduct(
        promotionDetail: ShpPromotionDetail, promotionProducts: ShpPromotionProducts
    ): ShpItemPageProduct {
        val itemPageProduct = ShpItemPageProduct()
        itemPageProduct.apply {
            id = promotionDetail.id
            val productId = promotionDetail.id
            // A null detail id becomes an empty id in the URL, while the id field itself stays
            // null.
            url = ShpEndpointManager.getComboPackUrl(
                productId ?: "", promotionDetail.viewCode
            )
            title = promotionDetail.title
            specialTag = promotionDetail.promotionText

            titleTagType = ShpSellerType.YAHOO

            // Adds one ShpImages.Image per imageSet entry. A null entry or a null image list still
            // adds an Image built from null, so the image count always equals the size of
            // imageSet.
            productImages = ShpItemPageProductImages().apply {
                promotionDetail.imageSet?.forEach {
                    val imageList = it?.images?.toMutableList()
                    val image = ShpImages.Image(imageList)
                    mainImages.add(image)
                }
            }
            currentPrice = promotionProducts.currentPrice

            specialOffer = generateItemPageSpecialOffer(promotionDetail)

            // Starts as a non-boutique shopping promise. loadPromises later fills its text and
            // details.
            promises = ShpItemPagePromises.fromShopping(false)

            longDescription = generateProductDetailHtmlContent(promotionDetail, promotionProducts)

            // Sub Items
            specSummaryMap = mutableMapOf(
                string(
                    com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_spec
                ) to mutableSetOf(
                    string(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_spec_chooser_not_yet_selected)
                )
            )
            // Each sub-product is converted by generateSubProduct, and the list keeps the order of
            // the products list.
            subProducts = promotionProducts.products.map { generateSubProduct(it) }

            // Shipment
            if (!promotionDetail.deliveryTypes.isNullOrEmpty()) {
                // When there are no delivery types, shipment is left at whatever
                // ShpItemPageProduct sets by default.
                shipment = ShpItemPageShipments.from(promotionDetail)
            }

            // Payment
            if (!promotionDetail.availablePaymentTypes.isNullOrEmpty() ||
                    !promotionDetail.availableInstallments.isNullOrEmpty()
            ) {
                // Built when either payment types or installments are present, so a pack with
                // installments only still gets a payment section.
                payment = ShpItemPagePayment.from(context, promotionDetail)
            }

            // Categories
            promotionDetail.categories?.asSequence()?.filterNotNull()?.filter { it.id != null }?.forEach {
                catId = it.id.toString()
                catLevel = ShpConstants.CategoryLevel.CATITEM.ordinal
            }

            // Control flag
            shouldShowSpecChooserWhenCheckOut = true
            isSpecChooserReplenishNotifyEnabled = false
            isSpecChooserShippingEnabled = true

            shouldShowBottomBar = true
            shouldShowBottomBarCustomerChat = false
            shouldShowBottomBarAddToCollection = false
            shouldShowBottomBarBuyNow = true
            shouldShowBottomBarAddToCart = true
            shouldShowBottomBarReplenishNotify = false
            shouldShowBottomBarNotifyMeWhenStart = false
            shouldShowBottomBarStoreEntry = false

            productImages?.apply {
                // Zero means no status applies. The when block below depends on this value, so it
                // must be set first.
                statusMaskStringRes = findStatusStringResId(promotionDetail, promotionProducts)
            }

            // Any of the three status strings hides the whole bottom bar. A value of zero keeps
            // the true set above.
            when (productImages?.statusMaskStringRes) {
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_status_not_yet_start -> {
                    shouldShowBottomBar = false
                }
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_status_not_for_sell -> {
                    shouldShowBottomBar = false
                }
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_status_out_of_stock -> {
                    shouldShowBottomBar = false
                }
                else -> {
                    // Do nothing
                }
            }

            // The adult alert is shown only when the attributes contain NC18. Null attributes give
            // false.
            shouldShowAdultAlert = promotionDetail.attributes?.contains(ShpAttribute.NC18) == true
        }
        return itemPageProduct
    }

    /**
     * The flows from getUserRelateDataFlowList are combined by flatMapConcatDelayError, which
     * collects them one after another. Emitted values are ignored and failures are caught.
     * Collection is tied to viewModelScope, so it is cancelled when that scope ends.
     */
    override fun loadUserRelateData(itemPageProduct: ShpItemPageProduct) {
        getUserRelateDataFlowList(itemPageProduct).asFlow()
            .flatMapConcatDelayError { it }
            .onEach { }
            .catch { }
            .launchIn(viewModelScope)
    }

    override val isShoppingItemPage: Boolean get() {
        // Always true for combo packs, whatever the argument or product.
        return true
    }

    // No Product Collections
    override fun onAddToProductCollectionClick(request: ShpItemPageAddToProductCollectionRequest): Flow<ShpItemPageAddToProductCollectionResult> {
        // Collectors receive no result and complete at once, so adding a combo pack to a
        // collection produces nothing.
        return emptyFlow()
    }

    // No Product Collections
    override fun onAddToReplenishNotifyClick(request: ShpItemPageAddToProductCollectionRequest): Flow<ShpItemPageAddToProductCollectionResult> {
        // Also completes without a value, so replenish notification is never produced for a combo
        // pack.
        return emptyFlow()
    }

    /**
     * Suspends on the repository call using the request's shipping id and the combo-pack form of
     * the request. generateItemPageAddToCartResult then maps the reply into the item-page result.
     */
    override suspend fun onAddToCartClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult{
        val addToCartRequest = ShpAddToCartRequest.fromComboPack(request)
        return generateItemPageAddToCartResult(
            repository.addToCart(request.getShippingId(), addToCartRequest)
        )
    }

    /**
     * Makes the same add-to-cart call as onAddToCartClick. The difference is only in the result:
     * on success it carries a target cart fragment instead of a toast.
     */
    override suspend fun onCheckoutDirectlyClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult{
        val addToCartRequest = ShpAddToCartRequest.fromComboPack(request)
        return generateItemPageAddToCheckoutDirectlyResult(
            repository.addToCart(request.getShippingId(), addToCartRequest),
            request.getShippingId()
        )
    }

    /**
     * Copies isOk and keeps the raw result's toString in originalResult. On success it sets a
     * success message with the toast style and duration values shown. On failure,
     * addToCartFailUseCase fills the error fields into the same object.
     */
    private fun generateItemPageAddToCartResult(addToCartResult: ShpAddToCartResult): ShpItemPageAddToCartResult {
        val itemPageAddToCartResult = ShpItemPageAddToCartResult(addToCartResult.isOk)
        itemPageAddToCartResult.originalResult = addToCartResult.toString()

        if (itemPageAddToCartResult.isOK) {
            itemPageAddToCartResult.apply {
                displayMessage = string(
                    com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_hint_add_into_cart_success
                )
                toastStyle = 2
                displayDuration = 5000
            }
        } else {
            addToCartFailUseCase.fillErrorItemPageAddToCartResult(
                itemPageAddToCartResult,
                addToCartResult
            )
        }
        return itemPageAddToCartResult
    }

    /**
     * On success, the shipping id picks the cart type, and targetFragment opens that cart. No
     * display message is set on that path. Failure handling is the same as for a plain add to
     * cart.
     */
    private fun generateItemPageAddToCheckoutDirectlyResult(addToCartResult: ShpAddToCartResult, shippingId: Int): ShpItemPageAddToCartResult {
        val itemPageAddToCheckoutDirectlyResult = ShpItemPageAddToCartResult(addToCartResult.isOk)
        itemPageAddToCheckoutDirectlyResult.originalResult = addToCartResult.toString()

        if (itemPageAddToCheckoutDirectlyResult.isOK) {
            val cartType = ShpConstants.CartType.getCartTypeFromShippingId(shippingId)
            itemPageAddToCheckoutDirectlyResult.targetFragment =
                ShpCartFragment.newInstance(cartType)
        } else {
            addToCartFailUseCase.fillErrorItemPageAddToCartResult(
                itemPageAddToCheckoutDirectlyResult,
                addToCartResult
            )
        }
        return itemPageAddToCheckoutDirectlyResult
    }

    // Banner width follows the foreground window, 0 when unknown
    internal fun generateRelevantPromotionItem(promotion: ShpCategoryPromotions.CategoryPromotion): ShpItemPagePromotion {
        // A null id or url, or a missing banner URL, becomes an empty string.
        // navigateToRelevantPromotionPage treats an empty url as a sign to open the in-app
        // promotion page by id.
        val windowBounds: Rect? = ECSuperViewUtils.getForegroundActivityWindowBounds()
        val width = windowBounds?.width() ?: 0
        return ShpItemPagePromotion(
            promotion.id ?: "",
            promotion.getBannerImageUrl(width) ?: "",
            promotion.formattedTitle,
            promotion.url ?: ""
        )
    }

    /**
     * The id is turned into a string with toString(). An image URL is set only when hasImage() is
     * true, and it is taken from the first image of the first image set.
     */
    private fun generateSubProduct(promotionProduct: ShpPromotionProduct): ShpItemPageSubProduct {
        return ShpItemPageSubProduct(promotionProduct.id.toString()).apply {
            title = promotionProduct.title

            if (promotionProduct.hasImage()) {
                imageUrl = promotionProduct.imageSet?.firstOrNull()?.images?.firstOrNull()?.url
            }

            // Falls back to 1 when there is no purchase constraint or no quantity. This must come
            // before spec, which is built from the quantity.
            quantity = promotionProduct.purchaseConstraint?.quantity ?: 1

            // A spec is built only for a non-empty variant list. Otherwise spec stays at its
            // default.
            promotionProduct.variants?.let {
                if (it.isNotEmpty()) {
                    spec = ShpItemPageSpec.from(it, quantity)
                }
            }

            // A gift needs both a non-null group and hasIncludedGifts() returning true. Optional
            // gifts below follow the same rule with giftChoices.
            promotionProduct.includedGifts?.let {
                if (promotionProduct.hasIncludedGifts()) {
                    gift = generateSubProductGift(it)
                }
            }

            promotionProduct.giftChoices?.let {
                if (promotionProduct.hasGiftChoices()) {
                    optionalGift = generateSubProductGift(it)
                }
            }
        }
    }

    /**
     * selectedMax sets the gift limit, and the group's items are converted and appended after any
     * gifts already present. A null items list adds nothing.
     */
    private fun generateSubProductGift(subProductGroup: ShpPromotionProduct.SubProductGroup): ShpItemPageGift {
        return ShpItemPageGift(subProductGroup.selectedMax).apply {
            gifts = gifts + (subProductGroup.items?.map { ShpItemPageVariant.from(it) } ?: emptyList())
        }
    }

    /**
     * Checks both statuses in a fixed order: not yet started first, then not for sale, then out of
     * stock. A match in either the pack or the sub-products is enough. For example, a pack that is
     * OUT_OF_STOCK with sub-products PREDATED returns "not yet start". Returns 0 when nothing
     * matches.
     */
    @StringRes
    fun findStatusStringResId(
        promotionDetail: ShpPromotionDetail,
        promotionProducts: ShpPromotionProducts
    ): Int {
        val subProductFinalStatusType = promotionProducts.getFinalStatus()
        val comboStatusType = promotionDetail.finalStatus

        if ((comboStatusType == ShpPromotionStatus.PREDATED) ||
            (subProductFinalStatusType == ShpPromotionProductStatus.PREDATED)
        ) {
            return com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_status_not_yet_start
        }

        if ((comboStatusType == ShpPromotionStatus.OUTDATED) ||
            (comboStatusType == ShpPromotionStatus.DISABLE) ||
            (subProductFinalStatusType == ShpPromotionProductStatus.OUTDATED) ||
            (subProductFinalStatusType == ShpPromotionProductStatus.DISABLE)
        ) {
            return com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_status_not_for_sell
        }

        if ((comboStatusType == ShpPromotionStatus.OUT_OF_STOCK) ||
            (subProductFinalStatusType == ShpPromotionProductStatus.OUT_OF_STOCK)
        ) {
            return com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_product_status_out_of_stock
        }

        return 0
    }

    /**
     * Returns null when there are no promotions. Otherwise each promotion becomes a
     * gift-with-purchase offer in one ShpItemPageSpecialOffer.
     */
    private fun generateItemPageSpecialOffer(promotionDetail: ShpPromotionDetail): ShpItemPageSpecialOffer? {
        val offers = promotionDetail.promotions
        if (!offers.isNullOrEmpty()) {
            val specialOffer = ShpItemPageSpecialOffer()
            val promotions = offers.map {
                ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer(it)
            }
            specialOffer.addPromotionOffers(promotions)
            return specialOffer
        }

        return null
    }

    /**
     * Returns null when the detail or its long description is missing, or when the product list is
     * null or empty. Otherwise the HTML template is built from both results.
     */
    fun generateProductDetailHtmlContent(
        promotionDetail: ShpPromotionDetail?, promotionProducts: ShpPromotionProducts?
    ): String? {
        if (promotionDetail?.longDescription == null || promotionProducts?.products.isNullOrEmpty()) {
            return null
        }
        return StaticTemplateGenerator.getComboPackDetailPageTemplate(
            promotionDetail, promotionProducts
        )
    }

    /**
     * Uses the taxonomy path of the last product marked as the primary product of the promotion
     * group. If no product is marked, or the path is null or empty, it posts null so an earlier
     * value is cleared. For example, primaries with paths [a] then [b, c] produce categories from
     * [b, c].
     */
    @WorkerThread
    private fun updateRelatedCategories(promotionProducts: ShpPromotionProducts) {
        val relatedCategories =
            promotionProducts.products?.lastOrNull {
                it.attributes?.contains(ShpProductAttribute.PROMOTION_GROUP_PRIMARY_PRODUCT) ?: false
            }?.taxonomyPath

        if (relatedCategories.isNullOrEmpty()) {
            relatedCategoriesMutableLiveData.postValue(null)
            return
        }

        ShpItemPageRelatedCategories().apply {
            categories.addAll(relatedCategories.map {
                ShpItemPageRelatedCategory.from(it)
            })
            relatedCategoriesMutableLiveData.postValue(this)
        }
    }

    @WorkerThread
    private fun updateRelevantPromotion(promotionDetail: ShpPromotionDetail) {
        // Launched in viewModelScope rather than returned, so it runs on its own. Mapping happens
        // on IO, including the window-bounds lookup in generateRelevantPromotionItem. Any failure
        // posts null.
        repository.getRelevantPromotionList(promotionDetail.categories)
            .map { promotions -> promotions.map { generateRelevantPromotionItem(it) } }
            .flowOn(Dispatchers.IO)
            .onEach {
                relevantPromotionMutableLiveData.postValue(it)
            }.catch {
                relevantPromotionMutableLiveData.postValue(null)
            }.launchIn(viewModelScope)
    }

    @WorkerThread
    private fun updateSimilarProduct(promotionDetail: ShpPromotionDetail) {
        // The repository is given an empty id when the detail id is null, and an empty list when
        // categories are null.
        repository.getSimilarProducts(
                promotionDetail.id ?: "",
                promotionDetail.categories ?: emptyList()
        ).transform { ShpItemPageComboPackUseCaseSimilarProductCollector(this).emit(it) }
            .catch { }
            .flowOn(Dispatchers.IO)
            .onEach {
                similarProductsMutableLiveData.postValue(it)
            }.catch {
                similarProductsMutableLiveData.postValue(null)
            }.launchIn(viewModelScope)
    }

    override fun onAcquireCouponClick(specialOffer: ShpItemPageSpecialOffer.SpecialOffer): Flow<Boolean> = emptyFlow()

    override fun navigateToSimilarProductsPage(similarProducts: ShpItemPageSimilarProducts) {
        // Does nothing when there is no current product. Otherwise the similar list opens with
        // that product's id, title, current price and default image.
        getItemPageProduct()?.let {
            val productSimilarFragment = ShpProductSimilarFragment.newInstance(
                similarProducts, it.id, it.title,
                it.getPresentationCurrentPrice(), it.getDefaultImageUrl()
            )
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(productSimilarFragment)
        }
    }

    override fun navigateToSimilarProductPage(similarProduct: ShpItemPageSimilarProduct) {
        // Opens a normal item page when the utility returns one for the product id. Otherwise it
        // falls back to a deeplink to the product's url.
        val itemPageByProductId = ShpItemPageUtils.getNormalItemPageByProductId(similarProduct.pId)
        if (itemPageByProductId != null) {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(itemPageByProductId)
        } else {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofDeeplink(similarProduct.url)
        }
    }

    override fun navigateToRelevantPromotionPage(promotion: ShpItemPagePromotion) {
        // A null or empty url opens the in-app promotion-products page by promotion id. Any other
        // url is followed as a deeplink.
        if (promotion.url.isNullOrEmpty()) {
            val fragment = ShpPromotionProductsFragment.newInstance(
                ShpPromotionPageArgument(
                    ShpPromotionProductsFragment.PageType.MIP, promotion.id
                )
            )
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        } else {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofDeeplink(promotion.url)
        }
    }

    override fun navigateToRelatedCategoryPage(relatedCategory: ShpItemPageRelatedCategory) {
        // The search condition sets only the category, built from the related category's id and
        // title, before the product list fragment opens with it.
        val condition = MNCSearchConditionData().also {
            it.category = MNCCategory.buildCategory {
                id = relatedCategory.id
                title = relatedCategory.title
            }
        }
        val fragment = ShpMonocleProductListFragment.newInstance(condition)
        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
    }

    override fun navigateToStoreMainPage() {

    }
    override fun navigateToCustomerServicePage() {

    }
    override fun navigateToBuyOnceCheckoutFlowPage(request: ShpItemPageAddToCartRequest) {

    }
    override fun navigateToBigApplianceCheckoutFlowPage(request: ShpItemPageAddToCartRequest) {

    }
    override fun navigateToComboPackPromotionPage(id: String, swCode: String?) {

    }
}
