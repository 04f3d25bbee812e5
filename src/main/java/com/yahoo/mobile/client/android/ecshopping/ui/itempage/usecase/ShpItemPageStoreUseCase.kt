/*
 * Builds the item-page model for store products and handles the page's store-specific actions.
 * generateItemPageProduct turns the ShpStoreItemPageProductResult held in productItem into a
 * ShpItemPageProduct, with its spec tree, gifts, add-ons, special offers, store module and
 * bottom-bar flags. The loadAddon, loadFreebies, loadCoupon, loadPromises and loadShippingCodes
 * flows then refresh parts of that product from the repository and post them to the inherited
 * LiveData fields. Cart, wishlist and coupon actions call the repository and turn raw results into
 * toast-ready result objects. storeId, shareMessage, loadShippingCodes,
 * navigateToCustomerServicePage and the wishlist action read productItem.value, so they yield
 * empty output or pass a null product until a result is stored there. loadProduct is left to
 * subclasses.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMarketingContents
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddonList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebie
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreFreebieList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreImage
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductSpecList
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePayment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotionBanner
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageStore
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageStoreRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageStoreTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageNavigator
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit.ShpStoreQnaSubmitFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.flatMapConcatDelayError
import com.yahoo.mobile.client.android.libs.ecmix.youtube.ECSuperYoutubeId
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn

import java.util.LinkedHashMap

import kotlin.math.min

/**
 * Store-flavoured item-page use case, generic over the repository type it talks to. The product
 * LiveData and the productItem state flow can be injected or default to fresh empty holders.
 * productItem is the raw store result that the store-id lookup, share message, shipping codes,
 * customer-service navigation and wishlist actions read from.
 */
abstract class ShpItemPageStoreUseCase<T : ShpItemPageStoreRepository>(
    itemPageArgs: ShpItemPageArgument,
    itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    protected val productItem: MutableStateFlow<ShpStoreItemPageProductResult?> = MutableStateFlow(null),
    tracker: ShpItemPageStoreTracker
) : ShpItemPageUseCase<T>(itemPageArgs, tracker, itemPageProductMutableLiveData) {

    /**
     * Resolved again on every access from activityContextProvider and cast to Context. It feeds
     * styled colour lookups and offer constructors, so the builders that use it need a provider
     * that currently returns a context.
     */
    internal val context: Context get() = (activityContextProvider.get() as Context)

    /**
     * Derived from the current productItem on each read, and empty when no product is loaded.
     * generateItemPageRelatedCategories builds no categories while this is empty.
     */
    private val storeId: String
        get() = productItem.value?.getProduct()?.storeId ?: ""

    /**
     * Always false, so shared code in the base class can tell that this page is a store page and
     * not a shopping page.
     */
    override val isShoppingItemPage: Boolean get() {
        return false
    }

    /**
     * Subclasses supply the actual product load. The flow and its emitted product may both be
     * null, so callers must handle both.
     */
    abstract fun loadProduct(argument: ShpItemPageStoreArgument): Flow<ShpItemPageProduct?>?

    @StringRes
    private fun generateImageMaskStringRes(productDetails: ShpStoreProductDetail): Int =
        when (productDetails.getProductStatusType()) {
            // Maps the detail's status type to the overlay text: 2 gives out of stock, 3 not yet
            // started, 0 and 4 not for sale. Any other value gives 0, meaning no mask, which later
            // lets the bottom bar show the buy buttons.
            2 -> R.string.shp_product_status_out_of_stock
            3 -> R.string.shp_product_status_not_yet_start
            0, 4 -> R.string.shp_product_status_not_for_sell
            else -> 0
        }

    /**
     * A null list gives an empty list, and null entries are dropped before each image is
     * converted, so the result never holds nulls.
     */
    private fun generateImages(images: List<ShpStoreImage>?): List<ShpImages.Image> {
        return images?.filterNotNull()?.map { image ->
            ShpImages.Image.of(image)
        } ?: listOf()
    }

    /**
     * Produces the add-to-cart toast. Success gets the success hint with toast style 2. A failure
     * that carries an error list gets the error hint with style 1. Any other failure, including a
     * null raw result, gets the no-internet hint with style 1. Every branch uses a 5000 duration.
     */
    private fun generateItemPageAddToCartResult(rawResult: ShpStoreResult?): ShpItemPageAddToCartResult {
        // isOK is true only when a raw result exists and reports OK. A null result from the
        // repository therefore counts as a failure.
        val result: ShpItemPageAddToCartResult = ShpItemPageAddToCartResult(rawResult != null && rawResult.isOk())
        if (result.isOK) {
            result.displayMessage = string(R.string.shp_hint_add_into_cart_success)
            result.toastStyle = 2
            result.displayDuration = 5000
            result.originalResult = rawResult?.toString()
        } else {
            if (rawResult?.errorList != null) {
                val builder = StringBuilder(string(R.string.shp_hint_add_into_cart_error))
                // In debug or dogfood builds, the server message, error codes and error messages
                // are appended after the hint to help diagnosis. Release builds show only the
                // plain hint.
                if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                    builder.append(": ").append(rawResult.message).append(") ")
                        .append(rawResult.getErrorCodes()).append("-").append(rawResult.getErrorMessages())
                }
                result.displayMessage = builder.toString()
                result.toastStyle = 1
                result.displayDuration = 5000
                result.originalResult = rawResult.toString()
            } else {
                result.displayMessage = string(R.string.shp_error_hint_no_internet)
                result.toastStyle = 1
                result.displayDuration = 5000
                result.originalResult = rawResult?.toString()
            }
        }
        // Cleared so that adding to the cart never navigates. This is what separates it from the
        // checkout-directly result below.
        result.targetFragment = null
        return result
    }

    /**
     * Uses the same failure messages as the add-to-cart result, but success shows no toast text.
     * Instead it sets targetFragment to a cart page built from the same request, so the caller can
     * navigate straight into checkout.
     */
    private fun generateItemPageAddToCheckoutDirectlyResult(
        request: ShpItemPageAddToCartRequest,
        rawResult: ShpStoreResult?
    ): ShpItemPageAddToCartResult {
        val result = ShpItemPageAddToCartResult(rawResult != null && rawResult.isOk())
        // Set before the branches so the success path also carries the raw result's text. The
        // failure branches write the same value again.
        result.originalResult = rawResult?.toString()
        if (result.isOK) {
            result.targetFragment = ShpCartFragment.newInstance(request)
        } else if (rawResult?.errorList != null) {
            val builder = StringBuilder(string(R.string.shp_hint_add_into_cart_error))
            if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                builder.append(": ").append(rawResult.message).append(") ")
                    .append(rawResult.getErrorCodes()).append("-").append(rawResult.getErrorMessages())
            }
            result.displayMessage = builder.toString()
            result.toastStyle = 1
            result.displayDuration = 5000
            result.originalResult = rawResult.toString()
        } else {
            result.displayMessage = string(R.string.shp_error_hint_no_internet)
            result.toastStyle = 1
            result.displayDuration = 5000
            result.originalResult = rawResult?.toString()
        }
        return result
    }

    private fun generateItemPageAddToProductCollectionResult(
        request: ShpItemPageAddToProductCollectionRequest,
        rawResult: ShpResult?
    ): ShpItemPageAddToProductCollectionResult {
        // Turns a wishlist add or remove response into a toast result. Success uses style 2 and
        // failure style 1, both with a 5000 duration. On add, withNotify switches the texts to the
        // replenish-notify success and error strings.
        val result = ShpItemPageAddToProductCollectionResult()

        if (request.isAdd) {
            //Add to wishlist
            if (rawResult?.isOk == true) {
                result.isOK = true
                result.toastStyle = 2
                result.displayDuration = 5000
                result.displayMessage = if (request.withNotify) {
                    string(R.string.shp_hint_add_replenish_notify_success)
                } else {
                    string(R.string.shp_hint_add_wish_list_success)
                }
            } else {
                val error = rawResult?.error
                // When the server sent no error message, a local default is chosen. No network
                // gives the no-internet hint. Otherwise the add or notify error hint is used,
                // depending on withNotify.
                if (error?.message == null) {
                    result.displayMessage = if (!ShpNetworkUtils.isNetworkAvailable()) {
                        string(R.string.shp_error_hint_no_internet)
                    } else if (request.withNotify) {
                        string(R.string.shp_hint_add_replenish_notify_error)
                    } else {
                        string(R.string.shp_hint_add_wish_list_error)
                    }
                }

                // This step runs after the default and can override it. Error code 2030 always
                // gets the wishlist-limit message. Other codes are replaced with data, code and
                // message only in debug or dogfood builds. If a server message exists, the code is
                // not 2030 and the build is a release build, no message is assigned here.
                if (error != null) {
                    if (error.code == 2030) {
                        result.displayMessage = string(R.string.shp_error_hint_exceed_wishlist_limit)
                    } else if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                        result.displayMessage = error.data + ") " + error.code + "-" + error.message
                    }
                }

                result.isOK = false
                result.toastStyle = 1
                result.displayDuration = 5000
            }
        } else {
            //Remove from wishlist
            if (rawResult?.isOk == true) {
                result.isOK = true
                result.displayMessage = string(R.string.shp_hint_delete_wish_list_success)
                result.toastStyle = 2
                result.displayDuration = 5000
            } else {
                val error = rawResult?.error
                // The remove path uses the same default selection, without the withNotify case.
                if (error?.message == null) {
                    result.displayMessage = if (!ShpNetworkUtils.isNetworkAvailable()) {
                        string(R.string.shp_error_hint_no_internet)
                    } else {
                        string(R.string.shp_hint_delete_wish_list_error)
                    }
                }
                // Unlike the add path, removal has no special case for code 2030. In debug or
                // dogfood builds any error is shown raw.
                if (ECSuperEnvironment.buildType.isDebugOrDogfood() && error != null) {
                    result.displayMessage = error.data + ") " + error.code + "-" + error.message
                }
                result.isOK = false
                result.toastStyle = 1
                result.displayDuration = 5000
            }
        }

        // Attached for both add and remove and for both outcomes. It stays null when the
        // repository returned nothing.
        result.originalResult = rawResult?.toString()
        return result
    }

    /**
     * Placeholder gift built from the product detail. It has only an id, is marked available and
     * has a purchase limit of 1. updateItemPageFreebies later replaces it with the richer
     * ShpStoreFreebie version after loadFreebies has fetched the gift products.
     */
    private fun generateItemPageFreebie(freebie: ShpStoreProductDetail.Freebie): ShpItemPageVariant {
        return ShpItemPageVariant().also {
            it.id = freebie.productId
            it.isAvailable = true
            it.purchaseLimit = 1
        }
    }

    /**
     * Minimal product for the store module's top-product strip. It holds id, title, images and,
     * when present, the product's own store, but no price or spec data.
     */
    private fun generateItemPageProductForStoreModule(product: ShpStoreProduct): ShpItemPageProduct {
        return ShpItemPageProduct().apply {
            id = product.productId
            title = product.productName
            productImages = generateProductImages(product)
            if (product.hasStore()) {
                store = generateItemPageStore(product.store!!)
            }
        }
    }

    /**
     * Collects up to five store categories that have a non-empty name. Each one carries the
     * current storeId and store name so it can later open a filtered store product list. It needs
     * store categories, a product and a non-empty storeId; otherwise the result stays empty.
     */
    private fun generateItemPageRelatedCategories(productItem: ShpStoreItemPageProductResult?): ShpItemPageRelatedCategories {
        val relatedCategories = ShpItemPageRelatedCategories()
        val product = productItem?.getProduct()
        if (productItem?.hasStoreCategories() == true
            && product != null
            && storeId.isNotEmpty()
        ) {
            // The sequence is lazy, so unnamed categories are skipped before take(5) counts. For
            // example, with seven categories where the second has no name, the result holds the
            // first, third, fourth, fifth and sixth.
            productItem.getStoreCategories()
                ?.storeCategory
                ?.asSequence()
                ?.mapNotNull { category ->
                    if (category.name.isNullOrEmpty()) {
                        null
                    } else {
                        ShpItemPageRelatedCategory(
                            category.storeCategoryId,
                            category.name,
                            storeId,
                            product.storeName,
                            category.level
                        )
                    }
                }
                ?.take(5)
                ?.toList()
                ?.let { list ->
                    relatedCategories.categories.addAll(list)
                }
        }
        return relatedCategories
    }

    /**
     * Builds the spec chooser tree recursively, one level per spec dimension. For dimensions
     * [Color, Size], level 0 makes a variant per colour description. Each colour variant gets a
     * child spec built from only the specs whose first dimension matches that colour. The last
     * level turns each remaining spec into a leaf variant. specSummaryMap gathers, per dimension
     * name, the distinct option titles in first-seen order.
     */
    private fun generateItemPageSpec(
        specSummaryMap: MutableMap<String, MutableSet<String>>,
        specs: List<ShpStoreProductSpecList.Spec>,
        specDimensions: List<ShpStoreProductDetail.SpecDimension>,
        specDimensionIndex: Int
    ): ShpItemPageSpec {
        // Precondition: specDimensionIndex is within specDimensions. The top-level call starts at
        // 0 and only happens when the product has specs.
        val dimension = specDimensions[specDimensionIndex]
        //Spec Dimension
        val specDimensionName = dimension.specDimensionName ?: ""
        val spec = ShpItemPageSpec(specDimensionName)
        // The map is shared by the whole recursion, so every branch adds to the same set for a
        // dimension. A null dimension name becomes "", and all such dimensions share that key.
        if (!specSummaryMap.containsKey(specDimensionName)) {
            specSummaryMap[specDimensionName] = linkedSetOf()
        }

        //Last dimension: each spec becomes a leaf variant
        if (specDimensionIndex == specDimensions.size - 1) {
            // At the last dimension the already-filtered specs become leaf variants.
            // ShpItemPageVariant.from decides each leaf's title, limit and availability.
            for (itemSpec in specs) {
                val variant = ShpItemPageVariant.from(itemSpec, dimension)
                spec.specs.add(variant)
                specSummaryMap[specDimensionName]!!.add(variant.title ?: "")
            }
        } else {
            //Other dimensions: each description becomes a variant holding a child spec
            dimension.descriptions?.description?.forEach { currentSpecDimensionDescription ->
                specSummaryMap[specDimensionName]!!.add(currentSpecDimensionDescription.name ?: "")
                // The description variant is added before its children are built. Its purchase
                // limit and availability are filled in just below, once the child spec exists.
                val variant = ShpItemPageVariant.from(currentSpecDimensionDescription)
                spec.specs.add(variant)

                //Filter specs which contain current description
                val filteredSpecs = mutableListOf<ShpStoreProductSpecList.Spec>()
                specs.forEach { itemSpec ->
                    val specDim = itemSpec.dimensions?.dimension?.getOrNull(specDimensionIndex)
                    if (specDim?.description?.descriptionId == currentSpecDimensionDescription.descriptionId) {
                        filteredSpecs.add(itemSpec)
                    }
                }
                // The recursion works on the filtered subset only. Each branch of the tree
                // therefore holds exactly the specs that match every description chosen on the
                // path above it.
                val childSpec = generateItemPageSpec(specSummaryMap, filteredSpecs, specDimensions, specDimensionIndex + 1)
                variant.spec = childSpec

                //A variant's purchase limit is the sum of its children's
                childSpec.specs.forEach { detail ->
                    variant.purchaseLimit += detail.purchaseLimit
                }
                // A description is available only when its children's limits add up to more than
                // zero. For example, Red/S with limit 3 and Red/M with limit 0 give Red a limit of
                // 3 and make it available. If both were 0, Red would be unavailable. This
                // propagates up through every level.
                variant.isAvailable = variant.purchaseLimit > 0
            }
        }

        return spec
    }

    /**
     * Builds the store module: id, icon, name, rating and tag flags, a styled sub-info line, and
     * up to four top products.
     */
    private fun generateItemPageStore(store: ShpStore): ShpItemPageStore {
        return ShpItemPageStore().also {
            it.id = store.storeId
            it.iconUrl = store.iconUrl
            it.name = store.getStoreName()
            it.rating = store.getRatingAvg()
            it.shouldShowBrandFlagshipTag = store.isBrandFlagship()
            it.shouldShowYahooBestStoreTag = store.isYahooBestStore()
            val subInfo = SpannableStringBuilder()
            // The shipping-days number is coloured with the primary text colour inside the
            // localized delivery sentence. A null velocity is treated as "".
            if (store.hasShippingVelocity()) {
                val shippingDays = store.getShippingVelocity() ?: ""
                subInfo.append(
                    ShpStringUtils.applySpanString(
                        string(R.string.shp_product_item_store_delivery_days, shippingDays),
                        shippingDays,
                        ForegroundColorSpan(
                            context.getStyledAttrs().getColor(
                                R.attr.shpTextPrimary
                            )
                        )
                    )
                )
            }
            // The follower count is shown only from 1000 upward, so a count of 999 adds nothing.
            // Two spaces separate it from the delivery text when that text is present.
            if (store.collectionCount >= 1000) {
                if (subInfo.isNotEmpty()) {
                    subInfo.append("  ")
                }

                subInfo.append(
                    ShpStringUtils.applySpanString(
                        string(R.string.shp_product_item_store_following, ShpStringUtils.getCountString(store.collectionCount)),
                        ShpStringUtils.getCountString(store.collectionCount),
                        ForegroundColorSpan(
                            context.getStyledAttrs().getColor(
                                R.attr.shpTextPrimary
                            )
                        )
                    )
                )
            }
            it.subInfo = subInfo
            // At most four top products are converted. Inside forEach, it still refers to the
            // ShpItemPageStore being built, because the inner lambda names its parameter product.
            store.topProducts?.asSequence()
                ?.take(4)
                ?.map {
                    generateItemPageProductForStoreModule(it)
                }?.forEach { product ->
                    it.topProducts.add(product)
                }
        }
    }

    /**
     * HTML for the long description is built only when the detail has content. Otherwise the
     * result is null.
     */
    private fun generateProductDetailHtmlContent(productDetails: ShpStoreProductDetail?): String? {
        return if (productDetails != null && productDetails.hasDetails()) {
            StaticTemplateGenerator.getStoreDetailPageTemplate(productDetails)
        } else {
            null
        }
    }

    /**
     * Extends the base image set from the ShpStoreProduct overload with a YouTube id, a big-sale
     * mask image and the status overlay text resource.
     */
    private fun generateProductImages(productDetails: ShpStoreProductDetail, marketingContents: ShpMarketingContents?): ShpItemPageProductImages {
        val images = generateProductImages(productDetails)

        //ECSuperYoutube
        ECSuperYoutubeId.of(productDetails.videoPath)?.value?.let {
            images.youtubeVideoId = it
        }

        //Promotion
        marketingContents?.let {
            // The mask image url is chosen using the width of the foreground activity window. When
            // there is no window, the width passed is 0.
            val window = ECSuperViewUtils.getForegroundActivityWindowBounds()
            images.promotionMaskImageUrl = it.getBigSaleImageUrl(window?.width() ?: 0)
        }

        //MaskImage
        images.statusMaskStringRes = generateImageMaskStringRes(productDetails)
        return images
    }

    /**
     * A null or empty product id gives null. Otherwise the id is passed to the endpoint manager to
     * get the PC page url.
     */
    private fun generateProductUrl(productId: String?): String? {
        return productId?.takeIf { it.isNotEmpty() }?.let {
            ShpEndpointManager.getStoreProductPcUrl(productId)
        }
    }

    /**
     * Returns the product's existing special offer, or creates one and attaches it to the product.
     * The promotion, coupon, promotion-code, point and marketing sections therefore all add to one
     * shared object.
     */
    private fun getSpecialOfferOrInit(product: ShpItemPageProduct): ShpItemPageSpecialOffer {
        return product.specialOffer ?: run {
            val specialOffer = ShpItemPageSpecialOffer()
            product.specialOffer = specialOffer
            specialOffer
        }
    }

    /**
     * Suspends until the repository's first emission and converts only that one. Later emissions
     * are ignored.
     */
    override suspend fun onAddToCartClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult {
        return repository.insertItemIntoCart(request).first().let { rawResult ->
            generateItemPageAddToCartResult(rawResult)
        }
    }

    /**
     * Same repository call as add-to-cart. On success the result carries the cart page to open,
     * not a toast message.
     */
    override suspend fun onCheckoutDirectlyClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult =
        repository.insertItemIntoCart(request).first().let { rawResult ->
            generateItemPageAddToCheckoutDirectlyResult(request, rawResult)
        }

    /**
     * Recomputed on each read from productItem. It is the share title, then the name and a newline
     * if present, then the product url if the id is present. With no product loaded it is an empty
     * string.
     */
    override val shareMessage: String get() {
        return productItem.value?.getProduct()?.let {
            StringBuilder(string(R.string.shp_product_item_share_product_message_title)).apply {
                if (!it.productName.isNullOrEmpty()) {
                    append(it.productName).append("\n")
                }

                if (!it.productId.isNullOrEmpty()) {
                    append(generateProductUrl(it.productId))
                }
            }.toString()
        } ?: ""
    }

    /**
     * Starts collecting at once and returns nothing. Results reach the UI only through
     * specialOfferMutableLiveData and updateCreditCardPromotion.
     */
    override fun loadUserRelateData(itemPageProduct: ShpItemPageProduct) {
        // Errors are caught before onEach, so a failure ends the whole chain silently. Only
        // special offer data (the user's coupons) is acted on; other user data is ignored.
        getUserRelateDataFlowList(itemPageProduct).asFlow()
            .flatMapConcatDelayError {
                it
            }
            .catch {
            }
            .onEach { userData ->
                when (userData) {
                    is ShpItemPageSpecialOffer -> {
                        // The offer is posted before the credit-card promotion is updated with the
                        // same offer object.
                        specialOfferMutableLiveData.postValue(userData)
                        updateCreditCardPromotion(itemPageProduct, userData)
                    }
                    else -> Unit
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Returns a cold flow, so nothing is fetched until it is collected. Add-on ids are joined with
     * commas, and a null id becomes "". Invalid responses or responses without products are
     * filtered out. A valid one updates product.addon in place, and the updated add-on is posted
     * and emitted. Errors are swallowed and end the flow without emitting.
     */
    fun loadAddon(product: ShpItemPageProduct): Flow<ShpItemPageAddon> {
        val addonProducts = product.addon?.addons?.map {
            it.id ?: ""
        } ?: listOf()
        return flow {
            emit(repository.getAddons(ShpStringUtils.getPredicateStringWithComma(addonProducts)))
        }.filter { result ->
            result.products != null && result.isValid()
        }.map { yapiResType ->
            updateItemPageAddon(product, yapiResType)
            product.addon
        }.map {
            it!!
        }.onEach {
            addOnMutableLiveData.postValue(it)
        }.catch {
        }
    }

    /**
     * Refreshes coupons only when the product already lists coupon offers. Otherwise it returns a
     * flow that completes without emitting. The repository's emitted value is discarded. The
     * product's existing special offer is re-emitted and posted, and the credit-card promotion is
     * updated from it.
     */
    fun loadCoupon(product: ShpItemPageProduct, forceUpdate: Boolean): Flow<ShpItemPageSpecialOffer> {
        return product.specialOffer?.couponOffers
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                repository.getCoupons(forceUpdate)
                    .map {
                        product.specialOffer!!
                    }.onEach { offer ->
                        specialOfferMutableLiveData.postValue(offer)
                        updateCreditCardPromotion(product, offer)
                    }.catch {
                    }
            } ?: emptyFlow()
    }

    /**
     * Does nothing unless the product has an available gift. Otherwise it fetches the gift
     * products by their comma-joined ids. A valid response replaces the placeholder gifts, and the
     * available gifts are posted and emitted. Errors are swallowed.
     */
    fun loadFreebies(product: ShpItemPageProduct): Flow<ShpItemPageGifts> {
        return if (!product.hasAvailableGift()) {
            emptyFlow<ShpItemPageGifts>()
        } else {
            val freebieIds = product.gift?.gifts?.mapNotNull {
                it.id
            }
            flow {
                emit(
                    repository.getFreebies(ShpStringUtils.getPredicateStringWithComma(freebieIds))
                )
            }.filter { yapiResType ->
                yapiResType.products != null && yapiResType.isValid
            }.map { yapiResType ->
                //Update product by response
                updateItemPageFreebies(product, yapiResType)
                // Emitted after updateItemPageFreebies has changed product.gift, so the gifts
                // reflect the server data.
                product.getAvailableGifts()
            }.onEach {
                giftsMutableLiveData.postValue(it)
            }.catch {
            }
        }
    }

    /**
     * Builds a tag-to-promise map in insertion order, with null tags as "". If two promises share
     * a tag, the later value replaces the earlier one but keeps the first one's position. The
     * mapping runs on the IO dispatcher, while onEach, placed after flowOn, runs in the
     * collector's context.
     */
    fun loadPromises(): Flow<LinkedHashMap<String, ShpItemPagePromise>> {
        return repository.getPromises().map { response ->
            response.map {
                it.tag.orEmpty() to ShpItemPagePromise.from(it)
            }.toMap(linkedMapOf())
        }.flowOn(Dispatchers.IO)
            .onEach { promises ->
                //Update product by response
                val itemPageProduct = itemPageProductMutableLiveData.value
                // The product currently in the LiveData is changed in place. Each detail whose key
                // matches a fetched tag takes the fetched description, and unmatched details keep
                // theirs.
                itemPageProduct?.promises?.apply {
                    details?.forEach { detail ->
                        promises[detail.key]?.let { promise ->
                            detail.description = promise.description
                        }
                    }
                }
                // Posted even when there is no current product or it has no promises, in which
                // case observers receive null.
                promisesMutableLiveData.postValue(itemPageProduct?.promises)
            }
    }

    /**
     * Needs a store id and a non-empty shipping list from the raw product. Without them it returns
     * a flow that completes without emitting. Each campaign becomes a shipping-code offer that is
     * posted and emitted, and errors are swallowed.
     */
    fun loadShippingCodes(): Flow<List<ShpItemPageSpecialOffer.ShippingCodeOffer>> {
        val product = productItem.value?.getProduct()
        val storeId = product?.store?.storeId
        val shippings = product?.shippings?.shipping
        if (storeId.isNullOrEmpty() || shippings.isNullOrEmpty()) {
            return emptyFlow()
        }

        return repository.getShippingCodes(storeId, shippings)
            .map { list ->
                list.map { campaign ->
                    ShpItemPageSpecialOffer.ShippingCodeOffer(context, campaign)
                }
            }.onEach { shippingCodes ->
                shippingCodeOfferMutableLiveData.postValue(shippingCodes)
            }.catch {
            }
    }

    /**
     * Requires both the raw product and its store and does nothing without them. The question
     * topic is a localized string that includes the product id, or "" when the id is null.
     */
    override fun navigateToCustomerServicePage() {
        val storeProduct = productItem.value?.getProduct() ?: return
        val store = productItem.value?.getProduct()?.store ?: return
        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(
            ShpStoreQnaSubmitFragment.newInstance(
                store,
                string(R.string.shp_store_question_default_topic, storeProduct.productId.orEmpty())
            )
        )
    }

    override fun navigateToStoreMainPage() {
        // Reads the store from the built item-page product, not the raw result. The ?: return
        // inside the argument exits without navigating when the store id is null.
        val store = getItemPageProduct()?.store ?: return
        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(
            ShpStoreMainPageFragment.newInstance(
                store.id ?: return
            )
        )
    }

    override fun navigateToRelatedCategoryPage(relatedCategory: ShpItemPageRelatedCategory) {
        // The related category becomes a search condition holding its store as seller and its id,
        // title and level as category, which the store product list page then opens with.
        val conditionData = MNCSearchConditionData().apply {
            seller = MNCSeller.buildSeller {
                id = relatedCategory.storeId
                name = relatedCategory.storeName
            }
            category = MNCCategory.buildCategory {
                id = relatedCategory.id
                title = relatedCategory.title
                level = relatedCategory.level
            }
        }
        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(
            ShpStoreProductListFragment.newInstance(conditionData)
        )
    }

    override fun navigateToRelevantPromotionPage(promotion: ShpItemPagePromotion) {
        //No implementation
    }

    override fun navigateToSimilarProductsPage(similarProducts: ShpItemPageSimilarProducts) {
        //No implementation
    }

    override fun navigateToBuyOnceCheckoutFlowPage(request: ShpItemPageAddToCartRequest) {
        //No implementation
    }

    override fun navigateToBigApplianceCheckoutFlowPage(request: ShpItemPageAddToCartRequest) {
        //No implementation
    }

    override fun navigateToComboPackPromotionPage(id: String, swCode: String?) {
        //No implementation
    }

    override fun navigateToSimilarProductPage(similarProduct: ShpItemPageSimilarProduct) {
        // Prefers an in-app item page fragment for the similar product's id. If none is returned,
        // it falls back to the product's url as a deeplink.
        val fragment = ShpItemPageUtils.getNormalItemPageByProductId(similarProduct.pId)
        if (fragment != null) {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        } else {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofDeeplink(similarProduct.url)
        }
    }

    /**
     * Emits exactly one result per collection. isAdd chooses between inserting into and removing
     * from the wishlist. The raw product, which may be null, is passed straight to the repository.
     */
    override fun onAddToProductCollectionClick(request: ShpItemPageAddToProductCollectionRequest): Flow<ShpItemPageAddToProductCollectionResult> = flow {
        val product = productItem.value?.getProduct()
        val result = if (!request.isAdd) {
            repository.removeWishListItem(product).let {
                generateItemPageAddToProductCollectionResult(request, it)
            }
        } else {
            repository.insertItemIntoWishList(product).let {
                generateItemPageAddToProductCollectionResult(request, it)
            }
        }
        emit(result)
    }

    /**
     * Replenish notify is not offered on store pages, so this returns a flow that completes
     * without emitting.
     */
    override fun onAddToReplenishNotifyClick(request: ShpItemPageAddToProductCollectionRequest): Flow<ShpItemPageAddToProductCollectionResult> =
        emptyFlow()

    override fun onAcquireCouponClick(couponOffer: ShpItemPageSpecialOffer.SpecialOffer): Flow<Boolean> {
        // Only coupon offers with a non-empty security key are acquired through the repository.
        // Any other offer gets a flow that emits false once.
        val acquireFlow = if (couponOffer is ShpItemPageSpecialOffer.CouponOffer && !couponOffer.securityKey.isNullOrEmpty()) {
            repository.acquireCoupon(couponOffer.securityKey)
                .onEach { acquired ->
                    if (acquired) {
                        // isReceived is only ever set to true here, never reset. Errors are
                        // swallowed, so a failed acquire emits nothing.
                        couponOffer.isReceived = true
                    }
                }
                .catch {
                }
        } else {
            flowOf(false)
        }
        return acquireFlow
    }

    /**
     * Builds the full item-page model from a raw store result. It returns null when the result or
     * its product is missing. Sections are filled only when the matching has-flag is set, and
     * several flags are fixed to store defaults. The order matters: the special offer must exist
     * before the combined promotion and coupon title is set, and productImages must be set before
     * the bottom bar reads its status mask.
     */
    fun generateItemPageProduct(productItem: ShpStoreItemPageProductResult?): ShpItemPageProduct? {
        val product = productItem?.getProduct() ?: return null

        return ShpItemPageProduct().apply {
            id = product.productId
            url = generateProductUrl(product.productId)
            specialTag = null
            title = product.productName
            titleTagType = ShpSellerType.STORE
            // With a promotion price, currentPrice is the absolute promotion price and onlinePrice
            // is the formatted list price shown for comparison. Otherwise only currentPrice is
            // set, to the list price.
            if (productItem.hadPromotionPrice()) {
                currentPrice = product.absolutePromotionPrice
                onlinePrice = ShpStringUtils.getPrice(product.price)
            } else {
                currentPrice = product.price
            }
            productImages = generateProductImages(product, productItem.getMarketingContent())

            //Spec
            if (product.hasSpec()) {
                // The map is attached to the product before the spec tree is built.
                // generateItemPageSpec fills it through the same reference.
                val specSummaryMap = linkedMapOf<String, MutableSet<String>>()
                this.specSummaryMap = specSummaryMap
                spec = generateItemPageSpec(
                    specSummaryMap = specSummaryMap,
                    specs = product.specs?.spec ?: emptyList(),
                    specDimensions = product.specDimensions?.specDimension ?: emptyList(),
                    specDimensionIndex = 0
                )
            }

            //Detail
            longDescription = generateProductDetailHtmlContent(product)

            //Optional Gift
            optionalGift = null

            //Freebies
            if (productItem.hasFreebies()) {
                // Creates placeholder gifts from the product detail. loadFreebies later replaces
                // them with fetched gift data.
                gift = ShpItemPageGift().apply {
                    gifts = (
                            product.freebies
                                ?.freebie
                                ?.map {
                                    generateItemPageFreebie(it)
                                } ?: emptyList()
                            ).toMutableList()
                }
            }

            //Addon
            if (productItem.hasAddon()) {
                // Add-on entries come from the product detail and are later refreshed by loadAddon
                // through updateItemPageAddon.
                addon = ShpItemPageAddon().apply {
                    productId = product.productId
                    name = product.productName
                    isPCDIY = false
                    storeId = product.storeId ?: ""
                    addons = (
                            product.addons
                                ?.addon
                                ?.map {
                                    ShpItemPageAddonProduct.from(it)
                                } ?: emptyList()
                            ).toMutableList()
                }
            }

            //Shipments
            if (product.hasShippings()) {
                shipment = ShpItemPageShipments.from(product)
            }

            //Payment
            if (product.hasPayType()) {
                payment = ShpItemPagePayment.from(product, context)
            }

            //Promises
            promises = ShpItemPagePromises.fromStore(productItem)

            // Every promotion is added as an offer, and a cross promotion is remembered as well.
            // When several are cross promotions, the last one seen wins.
            var crossPromo: ShpStorePromotionDetail? = null
            //Promotion
            if (productItem.hasPromotion()) {
                val specialOffer = getSpecialOfferOrInit(this)
                productItem.getPromotions()?.promotion?.forEach { promotion ->
                    specialOffer.addActivityPromotionOffer(
                        ShpItemPageSpecialOffer.PromotionOffer(
                            context,
                            promotion
                        )
                    )

                    if (promotion.isCrossPromo) {
                        crossPromo = promotion
                    }
                }
            }

            //Promotion Banner
            if (crossPromo != null) {
                // A cross promotion yields a banner. It also blocks the limited-time-sale section
                // below, so at most one of the two is set.
                promotionBanner = ShpItemPagePromotionBanner.from(crossPromo!!)
            }

            //Limited Time Sale
            if (crossPromo == null && productItem.hasLimitedTimeSale()) {
                // Relies on hasLimitedTimeSale meaning that the marketing content and its first
                // limited-time sale are both present.
                limitedTimeSale = ShpItemPageLimitedTimeSale.from(productItem.getMarketingContent()!!.getFirstLimitedTimeSale()!!)
            }

            //Coupons
            if (productItem.hasCouponActivity()) {
                val specialOffer = getSpecialOfferOrInit(this)
                // Only unfinished coupon activities become coupon offers. Relies on
                // hasCouponActivity meaning the activity list exists.
                productItem.getActivities()!!.activity!!
                    .filter {
                        !it.isFinished
                    }.forEach { couponActivity ->
                        specialOffer.addCouponOffer(
                            ShpItemPageSpecialOffer.CouponOffer(
                                context,
                                couponActivity
                            )
                        )
                    }
            }

            //Promotion and Coupons
            if (productItem.hasPromotion() && productItem.hasCouponActivity()) {
                // Runs only when both promotions and coupons exist. In that case specialOffer here
                // is the product's own property, already created by getSpecialOfferOrInit above.
                // The title is the combine message in primary colour followed by the presentation
                // price in price colour, plus a star icon.
                val hint = ShpStringUtils.appendSpanString(
                    string(R.string.shp_product_item_promotion_combine_message),
                    ForegroundColorSpan(
                        context.getStyledAttrs().getColor(
                            R.attr.shpTextPrimary
                        )
                    )
                )
                specialOffer?.subPageTitle = ShpStringUtils.appendSpanString(
                    hint,
                    getPresentationCurrentPrice(),
                    ForegroundColorSpan(
                        context.getStyledAttrs().getColor(
                            R.attr.shpTextPrice
                        )
                    )
                )
                specialOffer?.subPageTitleIcon = R.drawable.shp_ic_stars
            }

            //Promotion Code
            if (productItem.hasOngoingPromotionCodes()) {
                // Each ongoing promotion code becomes its own offer in the shared special offer.
                val specialOffer = getSpecialOfferOrInit(this)
                product.ongoingPromotionCodes?.forEach { promotionCode ->
                    specialOffer.addPromotionCodeOffer(
                        ShpItemPageSpecialOffer.PromotionCodeOffer(
                            context,
                            promotionCode
                        )
                    )
                }
            }

            //Point Event
            if (productItem.hasPointActivity()) {
                // Each point activity becomes a point offer.
                val specialOffer = getSpecialOfferOrInit(this)
                productItem.getPointActivities()?.pointActivity?.forEach { pointActivity ->
                    specialOffer.addPointOffer(
                        ShpItemPageSpecialOffer.PointOffer(
                            context,
                            pointActivity
                        )
                    )
                }
            }

            //Marketing Content
            if (productItem.hasMarketingContents()) {
                val specialOffer = getSpecialOfferOrInit(this)
                // Takes the first item of each marketing content type and keeps only those with a
                // tag.
                productItem.getMarketingContent()?.getFirstItemFromEachType()?.forEach { content ->
                    if (content.hasTag()) {
                        specialOffer.addMarketingContentOffer(
                            ShpItemPageSpecialOffer.MarketingContentOffer(
                                context,
                                content
                            )
                        )
                    }
                }
            }

            //Update Store
            if (productItem.hasStore()) {
                // Same store module builder used for similar store data. It requires the product's
                // store to be present when hasStore is true.
                store = generateItemPageStore(product.store!!)
            }

            //Update Prediction Point Hint
            if (productItem.hasPredictionPoint()) {
                // The prediction point value is highlighted in price colour inside the localized
                // hint.
                predictionPointHint = ShpStringUtils.applySpanString(
                    context.getString(
                        R.string.shp_product_item_prediction_point_hint,
                        productItem.getPredictionPoint()
                    ),
                    productItem.getPredictionPoint().toString(),
                    ForegroundColorSpan(
                        context.getStyledAttrs().getColor(
                            R.attr.shpTextPrice
                        )
                    )
                )
            }

            //Spec Chooser
            shouldShowSpecChooserWhenCheckOut = (product.hasSpec() || product.hasFreebies())

            //Update Default shipping id
            defaultShippingId = 0

            //Update Direct Checkout Related
            shouldGoBuyOnceCheckoutFlow = false
            // Store pages never use the buy-once or big-appliance checkout flows, and the spec
            // chooser's replenish-notify and shipping options are turned off.
            shouldGoBigApplianceCheckoutFlow = false
            isSpecChooserReplenishNotifyEnabled = false
            isSpecChooserShippingEnabled = false

            //Update Bottom Bar
            shouldShowBottomBarCustomerChat = true
            shouldShowBottomBarAddToCollection = true
            shouldShowBottomBarReplenishNotify = false
            // Any status mask hides the bottom bar, and the other bar flags keep their defaults.
            // With no mask, which is resource 0, the bar shows buy now and add to cart, and the
            // notify-when-start button is hidden.
            when (productImages?.statusMaskStringRes) {
                R.string.shp_product_status_not_yet_start,
                R.string.shp_product_status_not_for_sell -> {
                    shouldShowBottomBar = false
                }
                R.string.shp_product_status_out_of_stock -> {
                    shouldShowBottomBar = false
                }
                else -> {
                    shouldShowBottomBar = true
                    shouldShowBottomBarBuyNow = true
                    shouldShowBottomBarAddToCart = true
                    shouldShowBottomBarNotifyMeWhenStart = false
                }
            }

            //Store Entry
            shouldShowBottomBarStoreEntry = true
            bottomBarStoreEntryText = R.string.shp_store

            //Store Category
            if (productItem.hasStoreCategories()) {
                // Uses the first store category for catId and catLevel. Relies on
                // hasStoreCategories meaning the list exists and is not empty.
                val firstStoreCategory = productItem.getStoreCategories()!!.storeCategory!!.first()
                catId = firstStoreCategory.storeCategoryId
                catLevel = firstStoreCategory.level
            }

            //Adult Product Entry
            shouldShowAdultAlert = product.isAdult

            //StoreFeatureCue
            shouldShowStoreFeatureCue = productItem.hasStore() && !ShpPreferenceUtils.getIsStoreItemPageCueShown()

            // The store page never redirects to another fragment.
            redirectFragment = null

            //Policy Announcement
            policies = ShpItemPagePolicyAnnouncement.from(product)

            //Related Categories
            relatedCategories = generateItemPageRelatedCategories(productItem)
        }
    }

    /**
     * Update itemPageProduct with freebies
     * @param product current product that hold freebies data
     * @param freebies is a part of response
     */
    internal fun updateItemPageFreebies(product: ShpItemPageProduct, freebies: ShpStoreFreebieList?): ShpItemPageProduct {
        // Replaces the placeholder gifts with server gifts, matched by position up to the shorter
        // list. Extra local gifts are dropped. For example, 3 local and 2 server gifts give 2
        // gifts. If either list is empty, the product is returned unchanged.
        val localFreebies = product.gift?.gifts
        val serverFreebies = freebies?.products
        if (localFreebies.isNullOrEmpty() || serverFreebies.isNullOrEmpty()) {
            return product
        }

        val maxProductSize: Int = min(localFreebies.size, serverFreebies.size)
        // Each server entry must be non-null at the indices used, because of the !! operator.
        product.gift?.gifts = (0 until maxProductSize).map { i ->
            generateItemPageFreebie(serverFreebies[i]!!)
        }
        return product
    }

    /**
     * Update itemPageProduct with addon
     * @param product current product that hold addon data
     * @param addons is a part of response
     */
    fun updateItemPageAddon(product: ShpItemPageProduct, addons: ShpStoreAddonList): ShpItemPageProduct {
        val localAddons = product.addon?.addons
        val serverAddons = addons.products
        if (localAddons.isNullOrEmpty() || serverAddons.isNullOrEmpty()) {
            return product
        }

        // Unlike freebies, extra local add-ons are kept. With 3 local and 2 server entries, the
        // first two are replaced and the third stays.
        val maxProductSize: Int = min(localAddons.size, serverAddons.size)
        val updatedAddons = localAddons.toMutableList()
        // A copy of the list is attached first, and the loop then writes into that same copy, so
        // the product sees every replacement.
        product.addon?.addons = updatedAddons
        for (i in 0 until maxProductSize) {
            updatedAddons[i] = ShpItemPageAddonProduct.from(addons.products!![i]!!)
        }
        return product
    }

    /**
     * Convert ShpStoreFreebie to ShpItemPageVariant.
     * ShpItemPageVariant.id stands for the freebie's productId.
     * @param freebie source data
     * @return converted variant
     */
    private fun generateItemPageFreebie(freebie: ShpStoreFreebie): ShpItemPageVariant {
        // Full gift variant built from fetched data. Images are set only when the freebie has at
        // least one image, and it never has a child spec.
        return ShpItemPageVariant().also {
            it.id = freebie.productId
            it.title = freebie.productName
            it.spec = null
            if (!freebie.images?.image.isNullOrEmpty()) {
                it.images = generateImages(freebie.images?.image)
            }
            it.isAvailable = true
            it.purchaseLimit = 1
        }
    }

    /**
     * Build main images from the product's image list, falling back to its large or small main image url.
     */
    private fun generateProductImages(esProduct: ShpStoreProduct): ShpItemPageProductImages {
        // A null image list is treated as empty, which triggers the single-image fallback below.
        val images = esProduct.images?.image ?: listOf()

        return ShpItemPageProductImages().apply {
            mainImages.addAll(
                when {
                    images.isNotEmpty() -> {
                        generateImages(images)
                    }
                    else -> listOfNotNull(
                        esProduct.largeMainImageUrl?.let {
                            ShpImages.Image.of(it, 1000).apply {
                                addImageDimens(esProduct.smallMainImageUrl ?: it, 400)
                            }
                        } ?: run {
                            esProduct.smallMainImageUrl?.let {
                                ShpImages.Image.of(it, 1000).apply {
                                    addImageDimens(it, 400)
                                }
                            }
                        }
                    )
                }
            )
        }
    }

    companion object {
        private const val TAG = "ShpItemPageStoreViewModel"
    }
}
