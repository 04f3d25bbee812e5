/*
 * Turns a shopping product into the item page's display model, then enriches it, acts on it and
 * navigates from it; only the first product load is left to subclasses. generateItemPageProduct
 * builds the page model through the private generate helpers. The load functions later add
 * category paths, coupons, promises, promotions and similar products to that same object. Each
 * load returns a cold Flow that posts its result to an inherited LiveData as values pass, so
 * nothing runs until the flow is collected. Click handlers turn repository results into toast
 * results, and navigation methods push a fragment or deeplink event.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.text.style.ForegroundColorSpan

import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpAffiliateDiscountRepository
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpBuyOnceFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFallbackQTAFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductSimilarFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPath
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCharacter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePayment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePolicyAnnouncement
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
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageShoppingRepository
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModulePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageShoppingTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageNavigator
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountProblemItemQnaFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.flatMapConcatDelayError
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.switchIfEmpty
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import java.util.Collections
import java.util.LinkedHashMap
import java.util.stream.Collectors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Shared logic of the shopping item pages; subclasses such as
 * [ShpItemPageShoppingFlashSaleUseCase] provide [loadProduct].
 */
abstract class ShpItemPageShoppingUseCase<T : ShpItemPageShoppingRepository> :
    ShpItemPageUseCase<T> {

    /**
     * Set only through setAffiliateDiscountRepository. As a lateinit property, reading it before
     * that call throws, and loadCategoryPathAndAffiliateDiscount reads it when its flow is
     * collected.
     */
    private lateinit var affiliateDiscountRepository: ShpAffiliateDiscountRepository

    /**
     * The raw product as last stored by whoever owns this state flow. shareMessage and the
     * wish-list and replenish-notify handlers read its current value at call time, so a null here
     * gives an empty share message and passes a null product to the repository.
     */
    protected val product: MutableStateFlow<ShpProduct?>

    /**
     * Takes the state flow from the caller instead of creating one, so the caller and this use
     * case see the same product value; the other arguments go straight to the base class.
     */
    constructor(
        itemPageArgs: ShpItemPageArgument,
        itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct>,
        product: MutableStateFlow<ShpProduct?>,
        tracker: ShpItemPageShoppingTracker
    ) : super(
        itemPageArgs, tracker, itemPageProductMutableLiveData
    ) {
        this.product = product
    }

    /**
     * Maps the repository result of a wish-list or replenish-notify add or remove into a toast
     * description. Success means a non-null result whose isOk is true and uses toast style 2.
     * Failure, including a null rawResult, uses style 1, and both use duration 5000. Example: an
     * add with withNotify true that returns null while the network is up gets the replenish-notify
     * error text.
     */
    private fun generateItemPageAddToProductCollectionResult(
        request: ShpItemPageAddToProductCollectionRequest,
        rawResult: ShpResult?
    ): ShpItemPageAddToProductCollectionResult {
        val result = ShpItemPageAddToProductCollectionResult()
        val error = rawResult?.error
        if (request.isAdd) {
            if (rawResult != null && rawResult.isOk) {
                // Add - Success
                val message = if (request.withNotify) {
                    R.string.shp_hint_add_replenish_notify_success
                } else {
                    R.string.shp_hint_add_wish_list_success
                }
                result.isOK = true
                result.toastStyle = 2
                result.displayMessage = activityContextProvider.get().getString(message)
                result.displayDuration = 5000
            } else {
                // Add - Failure
                if (error?.message == null) {
                    // A generic text is chosen only when the server sent no error message, and a
                    // missing network takes precedence over the kind of request.
                    val message = if (!ShpNetworkUtils.isNetworkAvailable()) {
                        R.string.shp_error_hint_no_internet
                    } else if (request.withNotify) {
                        R.string.shp_hint_add_replenish_notify_error
                    } else {
                        R.string.shp_hint_add_wish_list_error
                    }
                    result.displayMessage = activityContextProvider.get().getString(message)
                }
                if (rawResult != null) {
                    // Error code 2030 always gets the wish-list-limit text. Other errors show the
                    // raw data, code and message only in debug or dogfood builds; in other builds
                    // the text chosen above, if any, stays.
                    if (error != null && error.code == 2030) {
                        result.displayMessage = activityContextProvider.get().getString(
                            R.string.shp_error_hint_exceed_wishlist_limit
                        )
                    } else if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                        result.displayMessage = "${error?.data}) ${error?.code}-${error?.message}"
                    }
                }
                result.isOK = false
                result.toastStyle = 1
                result.displayDuration = 5000
            }
        } else {
            if (rawResult != null && rawResult.isOk) {
                // Delete from wish list - Success
                result.isOK = true
                result.displayMessage = activityContextProvider.get()
                    .getString(R.string.shp_hint_delete_wish_list_success)
                result.toastStyle = 2
                result.displayDuration = 5000
            } else {
                // Delete from wish list - Fail
                if (rawResult?.error == null || error?.message == null) {
                    // Same rule as the add branch without the notify variant: when there is no
                    // error message, the text falls back to the no-internet or the delete-error
                    // string.
                    val message = if (!ShpNetworkUtils.isNetworkAvailable()) {
                        R.string.shp_error_hint_no_internet
                    } else {
                        R.string.shp_hint_delete_wish_list_error
                    }
                    result.displayMessage = activityContextProvider.get().getString(message)
                }
                // Unlike the add branch, debug and dogfood builds replace any text with the raw
                // error details whenever a result came back, with no special case for error codes.
                if (rawResult != null && ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                    result.displayMessage = "${error?.data}) ${error?.code}-${error?.message}"
                }
                result.isOK = false
                result.toastStyle = 1
                result.displayDuration = 5000
            }
        }
        // Holds the string form of the raw result, or null when the repository returned none.
        result.originalResult = rawResult?.toString()
        return result
    }

    /**
     * Builds the add-on section: available add-ons first, then every bundle add-on. For PCDIY
     * products the available add-ons are sorted by groupId and a header item goes before each
     * group. Bundle add-ons are appended after that, so they get no header. result.addons is the
     * same list object as addons, so adding to either changes the result.
     */
    private fun generateItemPageAddon(product: ShpProduct): ShpItemPageAddon {
        val result = ShpItemPageAddon()
        result.productId = product.id
        result.name = product.title
        result.supplierId = product.supplierId ?: ""
        result.isPCDIY = product.isPCDIY()
        val addons = mutableListOf<ShpItemPageAddonProduct>()
        result.addons = addons
        if (product.hasAddOns()) {
            product.addOns?.items?.let { items ->
                for (addon in items) {
                    // Null entries and add-ons that are not available are dropped.
                    if (addon != null && addon.isAvailable()) {
                        addons.add(ShpItemPageAddonProduct.from(addon))
                    }
                }
            }
            if (result.isPCDIY) {
                // keep the add-ons of one group next to each other
                Collections.sort(addons) { lhs, rhs ->
                    compareValues(lhs?.groupId, rhs?.groupId)
                }
                var prevGroupId = -1
                var position = 0
                // Example: groupIds [1, 1, 2] become [header, a, a, header, b]. At position 0 a
                // header is inserted and position moves past it and the add-on; at position 3 the
                // change to group 2 inserts the second header. The size is read on every pass
                // because each insert grows the list.
                while (position < (result.addons?.size ?: 0)) {
                    val addon = result.addons?.get(position) ?: continue
                    if (prevGroupId != addon.groupId) {
                        // a header goes in front of each add-on group
                        addons.add(
                            position, ShpItemPageAddonProduct.fromPCDIYHeader(addon.groupTitle)
                        )
                        // Skips the header just inserted, so the add-on that now follows it is not
                        // checked again.
                        position++
                        prevGroupId = addon.groupId
                    }
                    position++
                }
            }
        }
        if (product.hasBundleAddOns()) {
            product.productBundleAddOns?.let { bundleAddOns ->
                for (addon in bundleAddOns) {
                    addons.add(ShpItemPageAddonProduct.from(addon))
                }
            }
        }
        return result
    }

    /**
     * Keeps only promotions that have a title, an end date and the combo-pack type, in input
     * order. The promotions list of the new object is cast to MutableList and appended to, so that
     * list must be a MutableList at runtime or the cast throws ClassCastException.
     */
    private fun generateItemPageComboPackPromotion(
        productPromotions: List<ShpProductPromotion>
    ): ShpItemPageComboPackPromotions {
        val comboPackPromotions = ShpItemPageComboPackPromotions()

        for (productPromotion in productPromotions) {
            if (!productPromotion.title.isNullOrEmpty() &&
                productPromotion.endDate != null &&
                productPromotion.isComboPackType()
            ) {
                (comboPackPromotions.promotions as MutableList<ShpItemPageComboPackPromotion>)
                    .add(ShpItemPageComboPackPromotion(productPromotion))
            }
        }

        return comboPackPromotions
    }

    /**
     * A missing selectedMax becomes 0. Each item of the group becomes a variant with its spec and
     * is appended after any gifts the new object already holds.
     */
    private fun generateItemPageGift(
        subProductGroup: ShpProduct.SubProductGroup
    ): ShpItemPageGift {
        val gift = ShpItemPageGift(subProductGroup.selectedMax ?: 0)

        val items = subProductGroup.items
        if (items != null) {
            gift.gifts = gift.gifts + items.map { item -> ShpItemPageVariant.fromWithSpec(item) }
        }

        return gift
    }

    private fun generateItemPageProductImages(product: ShpProduct): ShpItemPageProductImages {
        val productImages = ShpItemPageProductImages()
        if (product.hasImages()) {
            product.images?.let { images ->
                for (image in images) {
                    // Each image's list is copied into a new mutable list before it is wrapped.
                    val item = ShpImages.Image(image.toMutableList())
                    productImages.mainImages.add(item)
                }
            }
        }
        if (product.hasAR()) {
            productImages.arWebUrl = product.arInfo?.link
        }

        if (product.hasVideoGatewayVideo()) {
            // Only the first video gateway entry and the first YouTube id are used.
            productImages.videoGatewayUrl = product.videoGatewayMap?.get(0)?.url
        }
        if (product.hasYoutubeVideo()) {
            productImages.youtubeVideoId = product.youtubeIDs?.get(0)
        }
        if (product.hasMarketingContents()) {
            // The mask image is picked for the width of the foreground activity window, or for
            // width 0 when no bounds are available.
            val windowBounds =
                ECSuperViewUtils.getForegroundActivityWindowBounds()
            productImages.promotionMaskImageUrl = product.marketingContents?.getBigSaleImageUrl(
                windowBounds?.width() ?: 0
            )
        }
        if (!product.status.isNullOrEmpty()) {
            val statuses = product.status
            if (statuses != null) {
                // Statuses are checked in order and each match overwrites the mask, so the last of
                // the three known statuses wins: [OUT_OF_STOCK, NOT_FOR_SELL] shows the
                // not-for-sell mask. Other statuses leave it unchanged.
                for (status in statuses) {
                    when (status) {
                        ShpProductStatus.NOT_YET_START -> productImages.statusMaskStringRes =
                            R.string.shp_product_status_not_yet_start

                        ShpProductStatus.NOT_FOR_SELL -> productImages.statusMaskStringRes =
                            R.string.shp_product_status_not_for_sell

                        ShpProductStatus.OUT_OF_STOCK -> productImages.statusMaskStringRes =
                            R.string.shp_product_status_out_of_stock

                        else -> {}
                    }
                }
            }
        }
        return productImages
    }

    private fun generateItemPageSpec(
        specSummaryMap: MutableMap<String, MutableSet<String>>,
        variants: List<ShpProduct.Variant>,
        isParseImageNeeded: Boolean
    ): ShpItemPageSpec {
        // The caller passes the map it also stores on the page model, so whatever the util writes
        // into specSummaryMap is visible there.
        return ShpItemPageUtils.generateItemPageSpec(
            specSummaryMap, variants, isParseImageNeeded
        )
    }

    /**
     * Sorts the product promotions into offer kinds. A promotion is skipped when its title is
     * empty, when it is a combo pack, or when it counts as a discount type, meaning no end date
     * and a type other than 1. Type 1 becomes the discount-with-purchase offer, a promotion
     * containing a gift with purchase becomes a gift offer, and every other one becomes an
     * activity promotion offer that carries the delivery types. Example: type 3 with an end date
     * and no gift is an activity offer, while type 3 without an end date is skipped.
     */
    private fun generateItemPageSpecialOffer(product: ShpProduct): ShpItemPageSpecialOffer {
        val promotions = product.promotions
        val availableDeliveryTypes = product.availableDeliveryTypes

        val specialOffer = ShpItemPageSpecialOffer()

        if (promotions != null) {
            for (promotion in promotions) {
                // Type 1 is never a discount type, so a type 1 promotion without an end date is
                // still kept.
                val isDiscountTypePromotion = promotion.endDate == null && promotion.type != 1
                if (!promotion.title.isNullOrEmpty() &&
                    !isDiscountTypePromotion &&
                    !promotion.isComboPackType()
                ) {
                    if (promotion.type != null && promotion.type == 1) {
                        specialOffer.setDiscountWithPurchaseSpecialOffer(
                            ShpItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer(
                                activityContextProvider.get(), product, promotion
                            )
                        )
                    } else {
                        if (promotion.isContainsGiftWithPurchase()) {
                            specialOffer.addPromotionOffer(
                                ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer(promotion)
                            )
                        } else {
                            // Missing delivery types are passed as an empty list.
                            val types = availableDeliveryTypes ?: listOf()
                            specialOffer.addActivityPromotionOffer(
                                ShpItemPageSpecialOffer.PromotionOffer(
                                    activityContextProvider.get(), promotion, types
                                )
                            )
                        }
                    }
                }
            }
        }

        return specialOffer
    }

    /**
     * The checks run in a fixed order, so a product that is both QTA and NSM goes to the QTA
     * fallback page. A null result means the item page itself is shown.
     */
    private fun generateRedirectFragment(product: ShpProduct): ShpFragment? {
        return if (product.isQTA()) {
            ShpFallbackQTAFragment.newInstance(product.id)
        } else if (product.isNSM()) {
            ShpNsmFragment.newInstance(product.id ?: "")
        } else if (product.isBuyTokenRequired()) {
            // The check is made with is on the running instance, so only the flash-sale subclass
            // skips the redirect; every other subclass sends buy-token products to the fragment
            // from ShpFlashSaleUtils.
            if (this is ShpItemPageShoppingFlashSaleUseCase) {
                // Flash sale products are not redirected.
                return null
            }
            ShpFlashSaleUtils.getFlashSaleFragment(product.id ?: "", null, null)
        } else {
            null
        }
    }

    /**
     * Syncs each coupon offer's received mark with the user's unused coupons, matching campaign
     * ids against offer ids. An unmarked offer found in the set becomes received. An offer marked
     * received but absent from the set keeps its mark and only sets hasOutdatedReceivedCoupon.
     * Example: offers A (received) and B (not), with coupons holding only B's id: B becomes
     * received, A stays marked, and a refresh starts. Returns the same object it was given,
     * changed in place.
     */
    internal fun mapReceivedCoupon(
        specialOffer: ShpItemPageSpecialOffer,
        coupons: List<ShpCoupon>
    ): ShpItemPageSpecialOffer {
        // Holds the campaign ids of the user's unused coupons, which the user has received.
        val receivedCouponIds = coupons.mapNotNull { coupon -> coupon.campaignId }.toSet()

        var hasOutdatedReceivedCoupon = false
        for (offer in specialOffer.couponOffers) {
            if (offer.isReceived && !receivedCouponIds.contains(offer.id)) {
                hasOutdatedReceivedCoupon = true
                continue
            }
            if (!offer.isReceived && receivedCouponIds.contains(offer.id)) {
                offer.isReceived = true
            }
        }

        // An outdated mark refreshes the user's unused coupon list in the background.
        if (hasOutdatedReceivedCoupon) {
            // The refresh runs in viewModelScope with the flag true; runCatching drops any
            // failure, and the result is not used here.
            viewModelScope.launch { runCatching { repository.getUserUnusedCoupons(true) } }
        }

        return specialOffer
    }

    /**
     * Converts the cart request into the legacy add-product info. The spec list, gifts and gift
     * spec map come from the spec chooser result only when one exists, while the add-on and bundle
     * add-on lists are always copied.
     */
    fun generateAddProductInfo(request: ShpItemPageAddToCartRequest): ShpAddProductInfo {
        val info = ShpAddProductInfo()
        val specChooserResult = request.specChooserResult
        if (specChooserResult != null) {
            val legacy = ShpSpecChooserResultLegacy.from(specChooserResult, request.id)
            info.specList = legacy.createSpecList()
            info.selectedGiftList = legacy.createSelectedGiftList()
            info.giftList = legacy.createGiftList()
            info.giftSpecMap = legacy.createGiftSpecMap()
        }
        info.addonList = request.addonList
        info.bundleAddonList = request.bundleAddonList
        return info
    }

    /**
     * Success gets the added-to-cart text with toast style 2 and duration 5000; every failure is
     * filled in by addToCartFailUseCase.
     */
    fun generateItemPageAddToCartResult(addToCartResult: ShpAddToCartResult): ShpItemPageAddToCartResult {
        val result = ShpItemPageAddToCartResult(addToCartResult.isOk)
        result.originalResult = addToCartResult.toString()
        if (result.isOK) {
            result.displayMessage = activityContextProvider.get()
                .getString(R.string.shp_hint_add_into_cart_success)
            result.toastStyle = 2
            result.displayDuration = 5000
        } else {
            addToCartFailUseCase.fillErrorItemPageAddToCartResult(result, addToCartResult)
        }
        return result
    }

    /**
     * On success the result carries a cart fragment instead of a message, with the cart type
     * derived from the shipping id. Failures are filled the same way as for a normal add to cart.
     */
    fun generateItemPageAddToCheckoutDirectlyResult(
        addToCartResult: ShpAddToCartResult,
        shippingId: Int
    ): ShpItemPageAddToCartResult {
        val result = ShpItemPageAddToCartResult(addToCartResult.isOk)
        result.originalResult = addToCartResult.toString()
        if (result.isOK) {
            result.targetFragment = ShpCartFragment.newInstance(
                ShpConstants.CartType.getCartTypeFromShippingId(shippingId)
            )
        } else {
            addToCartFailUseCase.fillErrorItemPageAddToCartResult(result, addToCartResult)
        }
        return result
    }

    /**
     * Builds the whole page model in one pass, and each section is created only when the product
     * has data for it, so sections for absent data keep their defaults. The load functions later
     * change this same object, so this must run before them.
     */
    fun generateItemPageProduct(product: ShpProduct): ShpItemPageProduct {
        val itemPageProduct = ShpItemPageProduct()
        itemPageProduct.id = product.id
        itemPageProduct.url = product.url
        itemPageProduct.supplierId = product.supplierId ?: ""
        // The title's HTML is converted to plain text.
        itemPageProduct.title = ShpStringUtils.fromHtml(product.title).toString()
        itemPageProduct.titleTagType = ShpSellerType.YAHOO
        if (product.availableDeliveryTypes != null) {
            // The express tag needs both the FAST delivery type and a shipping time rule of type
            // EXPRESS.
            if (product.availableDeliveryTypes?.contains(ShpShipping.FAST) == true &&
                product.shippingTimeRule != null
            ) {
                if (product.shippingTimeRule?.type == ShpProduct.ShippingTimeRule.Type.EXPRESS) {
                    itemPageProduct.shouldShowExpressTag = true
                }
            }
        }
        itemPageProduct.productImages = generateItemPageProductImages(product)
        itemPageProduct.longDescription = generateProductDetailHtmlContent(product)
        itemPageProduct.character = ShpItemPageCharacter.from(product)
        if (product.hasVariants()) {
            // A LinkedHashMap keeps spec names in the order the util inserts them.
            val specSummaryMap = LinkedHashMap<String, MutableSet<String>>()
            itemPageProduct.specSummaryMap = specSummaryMap
            itemPageProduct.spec = generateItemPageSpec(
                specSummaryMap, product.variants ?: emptyList(), product.hasImageVariants()
            )
        }
        if (product.hasGiftChoices()) {
            product.giftChoices?.let {
                itemPageProduct.optionalGift = generateItemPageGift(it)
            }
        }
        if (product.hasIncludedGifts()) {
            product.includedGifts?.let {
                itemPageProduct.gift = generateItemPageGift(it)
            }
        }
        if (product.hasAddOns() || product.hasBundleAddOns()) {
            itemPageProduct.addon = generateItemPageAddon(product)
        }
        if (product.hasPromotion()) {
            // Both sections read the same promotions; generateItemPageSpecialOffer skips combo
            // packs, which go only to comboPackPromotions.
            itemPageProduct.specialOffer = generateItemPageSpecialOffer(product)
            itemPageProduct.comboPackPromotions =
                generateItemPageComboPackPromotion(product.promotions ?: emptyList())
        }
        if (product.hasDeliveryTypes()) {
            itemPageProduct.shipment = ShpItemPageShipments.from(product)
        }
        if (product.hasPaymentTypes() || product.hasInstallments()) {
            itemPageProduct.payment = ShpItemPagePayment.from(activityContextProvider.get(), product)
        }
        if (product.taxonomies != null) {
            val taxonomies = product.taxonomies?.taxonomies
            if (!taxonomies.isNullOrEmpty()) {
                itemPageProduct.relatedCategories = ShpItemPageRelatedCategories.from(taxonomies)
            }
            val policies = product.taxonomies?.policies
            if (!policies.isNullOrEmpty()) {
                itemPageProduct.policies = ShpItemPagePolicyAnnouncement.from(policies)
            }
        }
        if (product.hasMarketingContents()) {
            // Marketing tags need a special offer to attach to, so an empty one is created when
            // the product had no promotions. Hidden tags and items without a tag are skipped.
            if (itemPageProduct.specialOffer == null) {
                itemPageProduct.specialOffer = ShpItemPageSpecialOffer()
            }
            product.marketingContents?.getFirstItemFromEachType()?.let { items ->
                for (item in items) {
                    if (item.hasTag() && !item.isHiddenTag) {
                        itemPageProduct.specialOffer?.addMarketingContentOffer(
                            ShpItemPageSpecialOffer.MarketingContentOffer(activityContextProvider.get(), item)
                        )
                    }
                }
            }
            product.marketingContents?.getFirstLimitedTimeSale()?.let {
                itemPageProduct.limitedTimeSale = ShpItemPageLimitedTimeSale.from(it)
            }
        }
        itemPageProduct.promises = ShpItemPagePromises.fromShopping(product.isBoutique())
        val deliveryTypeCount = product.availableDeliveryTypes?.size ?: 0
        // Example: a product with no variants or gifts but two delivery types still opens the spec
        // chooser at checkout.
        itemPageProduct.shouldShowSpecChooserWhenCheckOut = product.hasVariants() ||
            product.hasAvailableGiftChoices() ||
            product.hasAvailableIncludedGifts() ||
            deliveryTypeCount > 1
        // HOME is the fallback. When delivery types exist, the first one's id is used if it parses
        // as an Int.
        itemPageProduct.defaultShippingId = ShpShipping.HOME.id.toInt()
        if (product.hasDeliveryTypes()) {
            itemPageProduct.defaultShippingId =
                product.availableDeliveryTypes?.get(0)?.id?.toIntOrNull()
                    ?: itemPageProduct.defaultShippingId
        }
        itemPageProduct.shouldGoBuyOnceCheckoutFlow = product.isOnlyAllowBuyOnce()
        itemPageProduct.shouldGoBigApplianceCheckoutFlow = product.isBigAppliance()
        itemPageProduct.isSpecChooserReplenishNotifyEnabled = true
        itemPageProduct.isSpecChooserShippingEnabled = true
        itemPageProduct.shouldShowBottomBar = !product.isNotForSell()
        itemPageProduct.shouldShowBottomBarCustomerChat = false
        itemPageProduct.shouldShowBottomBarAddToCollection = product.isAllowAddToTrack()
        // Buy now shows for cart-allowed or buy-once-only products, while add to cart needs cart
        // permission. Replenish notify needs both out-of-stock and notify permission.
        itemPageProduct.shouldShowBottomBarBuyNow = product.isAllowAddToCart() || product.isOnlyAllowBuyOnce()
        itemPageProduct.shouldShowBottomBarAddToCart = product.isAllowAddToCart()
        itemPageProduct.shouldShowBottomBarReplenishNotify = product.isOutOfStock() && product.isAllowAddToNotify()
        // Notify-me-when-start shows only when replenish notify does not, so the two never show
        // together.
        itemPageProduct.shouldShowBottomBarNotifyMeWhenStart =
            !itemPageProduct.shouldShowBottomBarReplenishNotify && product.isNotYetStart()
        // The store entry starts hidden; loadCategoryPathAndAffiliateDiscount turns it on for
        // flagship brands.
        itemPageProduct.shouldShowBottomBarStoreEntry = false
        // catId is stored as text and parsed back with toInt by the category, promotion and
        // similar-product loads.
        itemPageProduct.catId = product.leafCategoryId.toString()
        itemPageProduct.catLevel = ShpConstants.CategoryLevel.CATITEM.ordinal
        itemPageProduct.shouldShowAdultAlert = product.isRestrictedRating()
        // Non-null only for QTA, NSM or buy-token products, as chosen by generateRedirectFragment.
        itemPageProduct.redirectFragment = generateRedirectFragment(product)
        itemPageProduct.brand = product.brand
        return itemPageProduct
    }

    /**
     * Returns null when the product or its detailDescription is null; otherwise the whole product
     * goes to the template generator.
     */
    fun generateProductDetailHtmlContent(detailDescription: ShpProduct?): String? {
        return if (detailDescription?.detailDescription != null) {
            StaticTemplateGenerator.getShoppingDetailPageTemplate(detailDescription)
        } else {
            null
        }
    }

    /**
     * Empty when there is no product or no URL. Otherwise the text is the title resource, then the
     * plain-text title and the promotion text, each on its own line when present, then the URL.
     * For a product with only a URL, the message is the title resource followed directly by the
     * URL.
     */
    override val shareMessage: String get() {
        val value = product.value
        if (value == null || value.url.isNullOrEmpty()) {
            return ""
        }

        val sb = StringBuilder(
            activityContextProvider.get().getString(
                R.string.shp_product_item_share_product_message_title
            )
        )

        if (!value.title.isNullOrEmpty()) {
            sb.append(ShpStringUtils.fromHtml(value.title).toString())
            sb.append("\n")
        }
        if (!value.promotionText.isNullOrEmpty()) {
            sb.append(value.promotionText)
            sb.append("\n")
        }
        sb.append(value.url)

        return sb.toString()
    }

    /**
     * Fetches the category path and the affiliate discount, pairs them with zip, and writes both
     * onto the given page model before reposting it. zip pairs emissions one to one and the
     * discount flow emits once, so at most one path list is handled. Each level-2 category is
     * looked up as a brand. A flagship brand posts the flagship data and shows the store entry,
     * and it shows the feature cue only if the cue was not shown before. Work upstream of flowOn
     * runs on IO, and any error posts null category paths and ends the flow without rethrowing.
     */
    fun loadCategoryPathAndAffiliateDiscount(
        product: ShpItemPageProduct
    ): Flow<ShpItemPageCategoryPaths> {
        val catId = product.catId

        val affiliateDiscountFlow = flow {
            emit(affiliateDiscountRepository.fetchAffiliateDiscount())
        }

        // A null catId becomes category 0.
        val pathFlow = repository.getCategoryPath(
            catId?.toInt() ?: 0, product.catLevel
        )

        return pathFlow
            .zip(affiliateDiscountFlow) { categories, affiliateDiscount ->
                val itemPageCategoryPaths = ShpItemPageCategoryPaths()
                for (category in categories) {
                    itemPageCategoryPaths.paths +=
                        ShpItemPageCategoryPath.from(category)

                    if (category.level == 2) {
                        val brand = repository.queryBrand(category.level, category.id)
                        if (brand != null && brand.isFlagship) {
                            flagshipMutableLiveData
                                .postValue(ShpItemPageFlagship.from(brand))
                            product.shouldShowBottomBarStoreEntry = true
                            product.bottomBarStoreEntryText =
                                R.string.shp_flagship
                            product.shouldShowFlagshipFeatureCue =
                                !repository.isFlagshipItemPageCueShown()
                        }
                    }
                }

                product.affiliateDiscount = affiliateDiscount
                product.itemPageCategoryPathList = itemPageCategoryPaths.paths
                // The product is reposted so observers see the discount, the path list and the
                // store-entry flags set above.
                itemPageProductMutableLiveData.postValue(product)

                itemPageCategoryPaths
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                categoryPathsMutableLiveData.postValue(it)
            }
            .catch {
                categoryPathsMutableLiveData.postValue(null)
            }
    }

    fun loadComboPackPromotion(
        itemPageProduct: ShpItemPageProduct
    ): Flow<ShpItemPageComboPackPromotions> {
        // Emits nothing when there is no combo-pack section or it has no promotions. This load has
        // no flowOn or catch, so it runs on the collector's context and its errors reach the
        // collector.
        val comboPackPromotions = itemPageProduct.comboPackPromotions ?: return emptyFlow()

        return if (comboPackPromotions.promotions.isEmpty()) {
            emptyFlow()
        } else {
            repository
                .getComboPackPromotion(comboPackPromotions.promotions)
                .transform { packModulePromotions ->
                    ComboPackPromotionCollector<List<ShpPromotionsPackModulePromotion>>(this, comboPackPromotions)
                        .emit(packModulePromotions)
                }
                .onEach {
                    comboPackPromotionMutableLiveData.postValue(it)
                }
        }
    }

    /**
     * Ensures the page model has a special offer, creating and storing an empty one if needed. It
     * then appends the product's coupon offers to it, with received marks set from the user's
     * unused coupons. When coupon offers exist, a highlighted subtitle and a star icon are set,
     * and the text depends on hasDualPromotionOffer. The result is posted and passed to
     * updateCreditCardPromotion, and then the screen-prepared signal is emitted.
     */
    fun loadCoupon(product: ShpItemPageProduct): Flow<ShpItemPageSpecialOffer> {
        val specialOffer = product.specialOffer ?: ShpItemPageSpecialOffer().also {
            product.specialOffer = it
        }

        val unusedCouponFlow = flow {
            // Fetched with the flag false, unlike loadUserCoupon, which passes true.
            emit(repository.getUserUnusedCoupons(false))
        }

        // coupons of this product, marked as received by the user's unused coupons
        val couponsFlow = flow {
            emit(repository.getProductCoupons(product.id))
        }.map { couponList ->
            ShpItemPageSpecialOffer().apply {
                // A null default coupon list gives no coupon offers.
                addCouponOffers(couponList.defaultCouponList.orEmpty().map {
                    ShpItemPageSpecialOffer.CouponOffer(activityContextProvider.get(), it)
                })
            }
        }.zip(unusedCouponFlow) { offer, couponList ->
            mapReceivedCoupon(offer, couponList.coupons)
        }

        return flowOf(specialOffer)
            .zip(
                couponsFlow.switchIfEmpty(flowOf(ShpItemPageSpecialOffer()))
            ) { basicOffer, couponOffer ->
                basicOffer.addCouponOffers(couponOffer.couponOffers)
                if (basicOffer.hasCouponOffer()) {
                    if (basicOffer.hasDualPromotionOffer()) {
                        basicOffer.subPageTitle =
                            ShpStringUtils.appendSpanString(
                                activityContextProvider.get()
                                    .getString(
                                        R.string.shp_product_item_coupon_with_dual_promotion_message
                                    ),
                                ForegroundColorSpan(
                                    activityContextProvider.get().getStyledAttrs().getColor(
                                        R.attr.shpIconHighlight
                                    )
                                )
                            )
                    } else {
                        basicOffer.subPageTitle =
                            ShpStringUtils.appendSpanString(
                                activityContextProvider.get()
                                    .getString(
                                        R.string.shp_product_item_coupon_without_dual_promotion_message
                                    ),
                                ForegroundColorSpan(
                                    activityContextProvider.get()
                                        .getStyledAttrs()
                                        .getColor(R.attr.shpIconHighlight)
                                )
                            )
                    }
                    basicOffer.subPageTitleIcon = R.drawable.shp_ic_stars
                }
                basicOffer
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                specialOfferMutableLiveData.postValue(it)
                updateCreditCardPromotion(product, it)
            }
            .onEach {
                // Runs after the posting onEach, so the screen-prepared signal follows the coupon
                // data.
                logScreenPreparedStateFlow.tryEmit(true)
            }
    }

    /**
     * Turns the promise list into a map keyed by tag, then fills the text and details of the page
     * model's existing promises section and posts it. A null tag is keyed as an empty string, and
     * a repeated tag overwrites the earlier value while keeping its first position. When there is
     * no page model or no promises section, nothing is posted. Errors are not caught here.
     */
    fun loadPromises(): Flow<LinkedHashMap<String, ShpItemPagePromise>> {
        return repository
            .getPromises()
            .map { productPromises ->
                val promiseMap = LinkedHashMap<String, ShpItemPagePromise>()
                for (productPromise in productPromises) {
                    promiseMap[productPromise.tag.orEmpty()] = ShpItemPagePromise.from(productPromise)
                }
                promiseMap
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                getItemPageProduct()?.promises?.let { promises ->
                    promises.text = ShpItemPageUtils.generateShoppingPromisesText(
                        promises.isBoutique, it
                    )
                    promises.details =
                        ShpItemPageUtils.generateShoppingPromisesDetails(
                            promises.isBoutique, it
                        )
                    promisesMutableLiveData.postValue(promises)
                }
            }
    }

    /**
     * Maps each category promotion to a page promotion for the product's category and level, where
     * a null catId means 0. Results are posted, and any error posts null and ends the flow.
     */
    fun loadRelevantPromotion(
        itemPageProduct: ShpItemPageProduct
    ): Flow<List<ShpItemPagePromotion>> {
        val catId = itemPageProduct.catId

        return repository.getRelevantPromotionList(
            catId?.toInt() ?: 0,
            itemPageProduct.catLevel
        ).map { categoryPromotions ->
            categoryPromotions.map { ShpItemPagePromotion.from(it) }
        }
            .flowOn(Dispatchers.IO)
            .onEach {
                relevantPromotionMutableLiveData.postValue(it)
            }
            .catch {
                relevantPromotionMutableLiveData.postValue(null)
            }
    }

    /**
     * Follows the same pattern for similar products: the product id, category and level go to the
     * repository, and LoadSimilarProductMapCollector turns the result into the page model. Errors
     * post null.
     */
    fun loadSimilarProduct(itemPageProduct: ShpItemPageProduct): Flow<ShpItemPageSimilarProducts> {
        return repository
            .getSimilarProducts(
                itemPageProduct.id,
                itemPageProduct.catId?.toInt()
                    ?: 0,
                itemPageProduct.catLevel
            )
            .transform { prismResult ->
                LoadSimilarProductMapCollector(this).emit(prismResult)
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                similarProductsMutableLiveData.postValue(it)
            }
            .catch {
                similarProductsMutableLiveData.postValue(null)
            }
    }

    /**
     * Emits nothing when a special offer exists but has no coupon offers. Otherwise it refreshes
     * the unused coupons with the flag true and marks received coupons on the current special
     * offer. When the page model has no special offer, the marks go to a fresh empty offer that is
     * posted but not stored on the product.
     */
    fun loadUserCoupon(product: ShpItemPageProduct): Flow<ShpItemPageSpecialOffer> {
        val specialOffer = product.specialOffer

        return if (specialOffer != null && !specialOffer.hasCouponOffer()) {
            emptyFlow()
        } else {
            flow {
                emit(repository.getUserUnusedCoupons(true))
            }
                .map { couponList ->
                    mapReceivedCoupon(product.specialOffer ?: ShpItemPageSpecialOffer(), couponList.coupons)
                }
                .flowOn(Dispatchers.IO)
                .onEach {
                    specialOfferMutableLiveData.postValue(it)
                    updateCreditCardPromotion(product, it)
                }
        }
    }

    override fun loadUserRelateData(itemPageProduct: ShpItemPageProduct) {
        // runs the flows one after another; errors are delayed to the end and ignored
        getUserRelateDataFlowList(itemPageProduct).asFlow().flatMapConcatDelayError {
            it
        }.onEach {
        }.catch {
        }.launchIn(viewModelScope)
    }

    /**
     * Big-appliance checkout always uses the HOME cart type, whatever shipping the request chose.
     */
    override fun navigateToBigApplianceCheckoutFlowPage(request: ShpItemPageAddToCartRequest) {
        val fragment = ShpBuyOnceFragment.newInstance(
            request.id, ShpConstants.CartType.HOME, generateAddProductInfo(request)
        )

        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
    }

    override fun navigateToBuyOnceCheckoutFlowPage(request: ShpItemPageAddToCartRequest) {
        // The cart type comes from the request's shipping id; an unknown id or the STORE type
        // leaves the page where it is.
        val cartType = ShpConstants.CartType.getCartTypeFromShippingId(request.getShippingId())
        if (cartType == null || cartType == ShpConstants.CartType.STORE) {
            return
        }

        val fragment = ShpBuyOnceFragment.newInstance(
            request.id, cartType, generateAddProductInfo(request)
        )

        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
    }

    override fun navigateToComboPackPromotionPage(id: String, swCode: String?) {
        // Opens another item page of the combo-pack type for the given id, with swCode as its view
        // code.
        val argument = ShpItemPageComboPackArgument(id)
        argument.viewCode = swCode
        val fragment = ShpItemPageFragment.newInstance(ShpItemPageType.ComboPack, argument)
        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
    }

    override fun navigateToCustomerServicePage() {
        // Does nothing until a page model is loaded.
        getItemPageProduct()?.let {
            val fragment = ShpMyAccountProblemItemQnaFragment.newInstance(it.id)
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        }
    }

    override fun navigateToRelatedCategoryPage(relatedCategory: ShpItemPageRelatedCategory) {
        // A related category without an id is searched with an empty id.
        val category =
            MNCCategory.Builder().setTitle(relatedCategory.title).setId(relatedCategory.id ?: "").build()
        val condition = MNCSearchConditionData()
        condition.category = category
        val fragment = ShpMonocleProductListFragment.newInstance(condition)
        fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
    }

    override fun navigateToRelevantPromotionPage(promotion: ShpItemPagePromotion) {
        // A promotion without a URL opens the in-app promotion products page of type MIP by id;
        // any URL is opened as a deeplink instead.
        if (promotion.url.isNullOrEmpty()) {
            val fragment = ShpPromotionProductsFragment.newInstance(
                ShpPromotionPageArgument(ShpPromotionProductsFragment.PageType.MIP, promotion.id)
            )
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        } else {
            fragmentNavigationMutableLiveEvent.value =
                ShpItemPageNavigator.ofDeeplink(promotion.url)
        }
    }

    override fun navigateToSimilarProductPage(similarProduct: ShpItemPageSimilarProduct) {
        // Uses the in-app item page when the util can build one for the product id, and otherwise
        // falls back to the similar product's URL as a deeplink.
        val fragment = ShpItemPageUtils.getNormalItemPageByProductId(similarProduct.pId)
        if (fragment != null) {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        } else {
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofDeeplink(similarProduct.url)
        }
    }

    override fun navigateToSimilarProductsPage(similarProducts: ShpItemPageSimilarProducts) {
        // Needs the current page model to pass its id, title, current price and default image to
        // the similar-products page.
        getItemPageProduct()?.let {
            val fragment = ShpProductSimilarFragment.newInstance(
                similarProducts, it.id, it.title, it.getPresentationCurrentPrice(), it.getDefaultImageUrl()
            )
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        }
    }

    override fun navigateToStoreMainPage() {
        // The flagship is known only after loadCategoryPathAndAffiliateDiscount has found a
        // flagship brand and its posted value has reached the LiveData; before that, the tap does
        // nothing.
        val flagship = flagshipLiveData.value as ShpItemPageFlagship?
        if (flagship != null) {
            val fragment =
                ShpFlagshipMainFragment.newInstance(flagship.categoryId.toString(), flagship.moduleId)
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        }
    }

    /**
     * Emits false without calling the repository when the offer is not a CouponOffer or its id is
     * null or empty. Otherwise it emits the repository's answer and marks the offer received when
     * that answer is true. Any error becomes a single false.
     */
    override fun onAcquireCouponClick(couponOffer: ShpItemPageSpecialOffer.SpecialOffer): Flow<Boolean> {
        return (couponOffer as? ShpItemPageSpecialOffer.CouponOffer)?.id?.let { couponId ->
            if (couponId.isEmpty()) {
                flowOf(false)
            } else {
                flow {
                    emit(repository.acquireCoupon(couponId))
                }.onEach {
                    if (it) {
                        (couponOffer as? ShpItemPageSpecialOffer.CouponOffer)?.isReceived = true
                    }
                }.catch {
                    emit(false)
                }
            }
        } ?: flowOf(false)
    }

    override fun onAddToProductCollectionClick(
        request: ShpItemPageAddToProductCollectionRequest
    ): Flow<ShpItemPageAddToProductCollectionResult> {
        // Removes from or inserts into the wish list according to isAdd, using the current product
        // value, and converts the result with the shared message rules.
        return flow {
            val productCollectionResult = if (!request.isAdd) {
                repository.removeWishListItem(product.value)
            } else {
                repository.insertItemIntoWishList(product.value)
            }
            emit(generateItemPageAddToProductCollectionResult(request, productCollectionResult))
        }
    }

    override fun onAddToReplenishNotifyClick(
        request: ShpItemPageAddToProductCollectionRequest
    ): Flow<ShpItemPageAddToProductCollectionResult> {
        // Removal goes through the same wish-list removal as the collection button; only adding
        // uses the replenish-notify list, with the chosen variants attached.
        return flow {
            val replenishNotifyResult: ShpResult? = if (!request.isAdd) {
                repository.removeWishListItem(product.value)
            } else {
                repository.insertItemIntoReplenishNotifyList(
                    product.value, generateAddProductInfo(request)
                )
            }
            emit(generateItemPageAddToProductCollectionResult(request, replenishNotifyResult))
        }
    }

    /**
     * Builds info only for notify requests and returns null otherwise. The info has no variants
     * when there is no spec chooser result, and a null product id becomes an empty string.
     */
    private fun generateAddProductInfo(request: ShpItemPageAddToProductCollectionRequest): ShpAddProductInfo? {
        val info: ShpAddProductInfo?
        if (request.withNotify) {
            info = ShpAddProductInfo()
            val specChooserResult = request.specChooserResult
            if (specChooserResult != null) {
                info.variantsList = ShpSpecChooserResultLegacy
                    .from(specChooserResult, request.product.id ?: "")
                    .createVariantsList()
            }
        } else {
            info = null
        }
        return info
    }

    override val isShoppingItemPage: Boolean
        get() = true

    /**
     * Implemented by each subclass; its emitted page model is the input the load functions above
     * take.
     */
    abstract fun loadProduct(argument: ShpItemPageShoppingArgument): Flow<ShpItemPageProduct>

    /**
     * Must be called before loadCategoryPathAndAffiliateDiscount's flow is collected, since that
     * flow reads the lateinit repository.
     */
    fun setAffiliateDiscountRepository(affiliateDiscountRepository: ShpAffiliateDiscountRepository) {
        this.affiliateDiscountRepository = affiliateDiscountRepository
    }

    companion object {
        private const val TAG = "ItemPageShoppingViewModel"
    }
}
