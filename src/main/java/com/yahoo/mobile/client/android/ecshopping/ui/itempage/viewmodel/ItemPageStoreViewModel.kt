/*
 * Turns a store product response into the item-page model and supplies the store-specific loaders,
 * click handlers, tracking and navigation that the generic item-page view model calls.
 * generateItemPageProduct maps an ESProductItem into an ItemPageProduct one section at a time,
 * using private helpers for images, the recursive spec tree, the store card, gifts, addons and
 * offers. The load methods then ask the repository for addons, coupons, freebies, promises and
 * shipping codes, patch the product built earlier and post the result to the matching live data.
 * Click handlers return Observables that add their disposable to compositeDisposable on subscribe
 * and map raw responses into toast-ready result objects. Tracking, sharing and navigation read
 * productItem or itemPageProduct, and fall back to empty data or do nothing while these are null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages.Image
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.MarketingContents
import com.yahoo.mobile.client.android.ecshopping.models.store.Addons
import com.yahoo.mobile.client.android.ecshopping.models.store.ESImages
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductSpecs
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotionDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.Freebie
import com.yahoo.mobile.client.android.ecshopping.models.store.Freebies
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreQnaSubmitFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePayment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotionBanner
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageStore
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageStoreRepository
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.youtube.ECSuperYoutubeId
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Objects
import kotlin.math.min

/**
 * Generic over the repository type, but every repository call below casts repository to
 * ItemPageStoreRepository, so this class relies only on that base type's methods.
 */
abstract class ItemPageStoreViewModel<T : ItemPageStoreRepository> : ItemPageViewModel<T>() {

    companion object {
        private const val TAG = "ItemPageStoreViewModel"
    }

    /**
     * Raw store response behind the page. shareMessage, loadShippingCodes, logScreen,
     * navigateToCustomerServicePage and onAddToProductCollectionClick read it. This class never
     * assigns it.
     */
    protected var productItem: ESProductItem? = null

    @StringRes
    private fun generateImageMaskStringRes(product: ESProductDetails): Int {
        return when (product.productStatusType) {
            0 -> R.string.shp_product_status_not_for_sell
            2 -> R.string.shp_product_status_out_of_stock
            3 -> R.string.shp_product_status_not_yet_start
            4 -> R.string.shp_product_status_not_for_sell
            else -> 0
        }
    }

    private fun generateImages(images: List<ESImages.ESImage>?): List<Image> {
        // A null list gives an empty list, and null entries are dropped before conversion, so the
        // result can be shorter than the input.
        return images?.filterNotNull()?.map {
            Image.of(it)
        } ?: emptyList()
    }

    /**
     * Builds the toast for add-to-cart, with three outcomes. An ok result gives the success text
     * with style 2. A null result, or one without ErrorList, gives the no-internet text. A result
     * with ErrorList gives the generic error text. Both failures use style 1, and every branch
     * uses a duration of 5000.
     */
    private fun generateItemPageAddToCartResult(result: ESResult?): ItemPageAddToCartResult {
        val addToCartResult = ItemPageAddToCartResult(result != null && result.isOk)

        val isOK = addToCartResult.isOK
        if (isOK) {
            addToCartResult.displayMessage = string(R.string.shp_hint_add_into_cart_success)
            addToCartResult.toastStyle = 2
            addToCartResult.displayDuration = 5000
            addToCartResult.originalResult = result?.toString()
        } else if (!isOK) {
            // A null result also lands here, so a missing response is reported the same way as a
            // lost connection.
            if (result?.ErrorList == null) {
                "[Error] result = $addToCartResult"
                addToCartResult.displayMessage = string(R.string.shp_error_hint_no_internet)
                addToCartResult.toastStyle = 1
                addToCartResult.displayDuration = 5000
                addToCartResult.originalResult = result?.toString()
            } else {
                // Debug and dogfood builds append the server details, for example "base text: msg)
                // codes-messages". Other builds show only the base resource text.
                val message = string(R.string.shp_hint_add_into_cart_error).let {
                    if (ECShoppingApplication.isDebugOrDogfood())
                        "$it: ${result.message}) ${result.errorCodes}-${result.errorMessages}"
                    else
                        it
                }
                addToCartResult.displayMessage = message
                addToCartResult.toastStyle = 1
                addToCartResult.displayDuration = 5000
                // result is known to be non-null here, so the raw string is always present on this
                // path.
                addToCartResult.originalResult = result.toString()
            }
        }

        // Clears targetFragment, so an add-to-cart result never carries a page to open. The
        // checkout-directly variant below sets one on success.
        return addToCartResult.apply { targetFragment = null }
    }

    /**
     * Same failure messages as generateItemPageAddToCartResult, with the branch order swapped. On
     * success it sets no message and instead targets the cart fragment for this product and spec.
     */
    private fun generateItemPageAddToCheckoutDirectlyResult(
            request: ItemPageAddToCartRequest,
            result: ESResult?
    ): ItemPageAddToCartResult {
        val isSuccessful = result != null && result.isOk
        val addToCartResult = ItemPageAddToCartResult(isSuccessful)
        // Stored up front so the success branch also keeps the raw response. Both failure branches
        // then assign it again.
        addToCartResult.originalResult = result?.toString()

        if (isSuccessful) {
            // The last spec in the chooser's list is used, or 1 without one.
            val specId = request.specChooserResult?.let {
                // For example, a spec list of [12, 34] gives 34. An empty list also falls back to
                // 1, because lastOrNull returns null there.
                SpecChooserResultLegacy.from(it, request.id).createSpecList().lastOrNull()
            } ?: 1
            addToCartResult.targetFragment = ShpCartFragment.newInstance(request.id, specId)
        } else {
            if (result?.ErrorList != null) {
                // Builds the same debug suffix as the add-to-cart version, but through a
                // StringBuilder that is appended only in debug or dogfood builds.
                val message = StringBuilder(string(R.string.shp_hint_add_into_cart_error)).let {
                    if (ECShoppingApplication.isDebugOrDogfood()) {
                        it.append(": ").append(result.message).append(") ")
                                .append(result.errorCodes).append("-")
                                .append(result.errorMessages).append("")
                    }
                    it
                }.toString()

                addToCartResult.displayMessage = message
                addToCartResult.toastStyle = 1
                addToCartResult.displayDuration = 5000
                addToCartResult.originalResult = result.toString()
            } else {
                "[Error] result=$addToCartResult"
                addToCartResult.displayMessage = string(R.string.shp_error_hint_no_internet)
                addToCartResult.toastStyle = 1
                addToCartResult.displayDuration = 5000
                addToCartResult.originalResult = result?.toString()
            }
        }

        return addToCartResult
    }

    /**
     * Maps a wish-list or restock-notify response to a toast result. request.isAdd chooses the add
     * or remove wording, and on add, withNotify chooses restock-notify over wish-list wording.
     * Success uses style 2 and failure uses style 1, both with a duration of 5000.
     */
    private fun generateItemPageAddToProductCollectionResult(
            request: ItemPageAddToProductCollectionRequest,
            result: ECResult?
    ): ItemPageAddToProductCollectionResult {
        val collectionResult = ItemPageAddToProductCollectionResult()

        if (request.isAdd) {
            if (result != null && result.isOk) {
                collectionResult.isOK = true
                collectionResult.toastStyle = 2
                collectionResult.displayDuration = 5000
                collectionResult.displayMessage = if (request.withNotify) {
                    string(R.string.shp_hint_add_replenish_notify_success)
                } else {
                    string(R.string.shp_hint_add_wish_list_success)
                }
            } else {
                val error = result?.error

                // Without a server message, the text depends on connectivity: the add error text
                // when the network is up, the no-internet text when it is not. If the error has a
                // message, its code is not 2030 and the build is not debug or dogfood, no line
                // here assigns displayMessage.
                if (error?.message == null) {
                    collectionResult.displayMessage = if (NetworkUtils.isNetworkAvailable) {
                        if (request.withNotify) {
                            string(R.string.shp_hint_add_replenish_notify_error)
                        } else {
                            string(R.string.shp_hint_add_wish_list_error)
                        }
                    } else {
                        string(R.string.shp_error_hint_no_internet)
                    }
                }
                if (error != null) {
                    when {
                        // The when picks the first match, so code 2030 shows the wish-list limit
                        // text even in debug builds. That text overrides the connectivity text set
                        // just above.
                        error.code == 2030 -> collectionResult.displayMessage = string(R.string.shp_error_hint_exceed_wishlist_limit)
                        ECShoppingApplication.isDebugOrDogfood() -> collectionResult.displayMessage = error.data.toString() + ")" + " " + error.code + "-" + error.message
                    }
                }
                collectionResult.isOK = false
                collectionResult.toastStyle = 1
                collectionResult.displayDuration = 5000
            }
        } else {
            if (result != null && result.isOk) {
                collectionResult.isOK = true
                collectionResult.displayMessage = string(R.string.shp_hint_delete_wish_list_success)
                collectionResult.toastStyle = 2
                collectionResult.displayDuration = 5000
            } else {
                val error = result?.error

                if (error?.message == null) {
                    collectionResult.displayMessage = if (NetworkUtils.isNetworkAvailable) {
                        string(R.string.shp_hint_delete_wish_list_error)
                    } else {
                        string(R.string.shp_error_hint_no_internet)
                    }
                }

                // On remove there is no code check, and debug builds always replace the message
                // with the raw error data, code and message.
                if (ECShoppingApplication.isDebugOrDogfood() && error != null) {
                    collectionResult.displayMessage = error.data.toString() + ")" + " " + error.code + "-" + error.message
                }
                collectionResult.isOK = false
                collectionResult.toastStyle = 1
                collectionResult.displayDuration = 5000
            }
        }

        // Set on every path. It is null when the repository returned no result.
        collectionResult.originalResult = result?.toString()

        return collectionResult
    }

    /**
     * Builds a gift variant from embedded product details with only the id set, always available
     * and with a purchase limit of 1. The Freebie overload further down also fills title and
     * images.
     */
    private fun generateItemPageFreebie(freebie: ESProductDetails.Freebie): ItemPageVariant {
        return ItemPageVariant().apply {
            id = freebie.productId
            isAvailable = true
            purchaseLimit = 1
        }
    }

    /**
     * Lightweight product for the store card's top-product list: id, title, images and, if
     * present, its own store. generateItemPageStore maps that store's topProducts back through
     * this method, so nesting goes as deep as the data does.
     */
    private fun generateItemPageProductForStoreModule(product: ESProduct): ItemPageProduct {
        return ItemPageProduct().also { page ->
            page.id = product.productId
            page.title = product.productName
            page.productImages = generateProductImages(product)
            if (product.hasStore()) {
                page.store = generateItemPageStore(product.store!!)
            }
        }
    }

    /**
     * Returns an empty holder unless the item has store categories, a product and a non-empty
     * storeId. Otherwise RelatedCategoryMapper converts categories, drops those it maps to null
     * and keeps the first 5.
     */
    private fun generateItemPageRelatedCategories(item: ESProductItem?): ItemPageRelatedCategories {
        val category = ItemPageRelatedCategories()
        val product = item?.product
        val storeId = product?.storeId
        if (item != null && item.hasStoreCategories() && product != null && !storeId.isNullOrEmpty()) {
            // The lazy sequence stops pulling once 5 non-null categories are found. With 8
            // categories of which the 2nd maps to null, the 1st and 3rd to 6th are used and the
            // 7th and 8th are never mapped.
            item.storeCategories?.storeCategory?.asSequence()
                    ?.mapNotNull(RelatedCategoryMapper(storeId, product))
                    ?.take(5)
                    ?.toList()
                    ?.let { category.categories.addAll(it) }
        }
        return category
    }

    /**
     * Recursively builds the spec tree, one dimension per level, starting at level 0. The map
     * gathers, per dimension name, every option title in first-seen order without duplicates. The
     * last level holds one variant per spec. Earlier levels hold one variant per description, each
     * with a child tree built from the specs that match that description at this level.
     */
    private fun generateItemPageSpec(map: MutableMap<String, MutableSet<String>>, specs: List<ESProductSpecs.Spec>, specDimensions: List<ESProductDetails.SpecDimension>, level: Int): ItemPageSpec {
        // A missing dimension name becomes the empty key, so several unnamed dimensions would
        // share one map entry.
        val specName = specDimensions[level].specDimensionName ?: ""
        val itemPageSpec = ItemPageSpec(specName)
        if (!map.containsKey(specName)) {
            map[specName] = LinkedHashSet()
        }
        //如果是最后一个spec则直接往itemPageSpec里面添加所有的variant
        if (level == specDimensions.size - 1) {
            for (spec in specs) {
                val variant = ItemPageVariant.from(spec, specDimensions[level])
                itemPageSpec.specs.add(variant)
                map[specName]!!.add(variant.title)
            }
            //如果当前的spec的description存在则添加spec.description到itemPageSpec里面，然后迭代创建下一级的spec
        } else {
            specDimensions[level].descriptions?.description?.let {
                for (description in it) {
                    // Null description names are recorded as empty strings in the summary map.
                    map[specName]!!.add(description.name ?: "")
                    val variant = ItemPageVariant.from(description)
                    itemPageSpec.specs.add(variant)

                    //寻找属于当前description的specs，用于下级spec的生成。
                    val filtered = specs.filter { spec ->
                        spec.dimensions?.dimension?.getOrNull(level)?.description?.descriptionId == description.descriptionId
                    }

                    // Only the specs whose dimension at this level has this description's id go
                    // down a level. If none match, the child level ends up with no variants.
                    variant.spec = generateItemPageSpec(map, filtered, specDimensions, level + 1)

                    variant.spec!!.specs.forEach {
                        // A parent's limit grows by the sum of its children's limits. Example:
                        // with Red/S at 2 and Red/M at 0, Red gains 2 and becomes available. With
                        // Blue/S at 0, Blue gains nothing, and Blue is unavailable if its own
                        // starting limit was also 0.
                        variant.purchaseLimit += it.purchaseLimit
                    }

                    variant.isAvailable = variant.purchaseLimit > 0
                }
            }
        }

        return itemPageSpec
    }

    /**
     * Builds the store card. subInfo is a spannable line with the delivery-days text, where the
     * shipping velocity is coloured shpTextPrimary, and the follower text, where the count is
     * coloured the same way.
     */
    private fun generateItemPageStore(store: ESStore): ItemPageStore {
        return ItemPageStore().also { page ->
            page.id = store.storeId
            page.iconUrl = store.iconUrl
            page.name = store.getStoreName()
            page.rating = store.getRatingAvg()
            page.shouldShowBrandFlagshipTag = store.isBrandFlagship
            page.shouldShowYahooBestStoreTag = store.isYahooBestStore
            page.subInfo = SpannableStringBuilder().apply {
                if (store.hasShippingVelocity()) {
                    val shippingVelocity = store.shippingVelocity ?: ""
                    val deliveryDaysString = string(R.string.shp_product_item_store_delivery_days, shippingVelocity)
                    append(ShpStringUtils.applySpanString(
                            deliveryDaysString,
                            shippingVelocity,
                            ForegroundColorSpan(
                                    getStyledAttrs(getContext()).getColor(R.attr.shpTextPrimary))))
                }

                // Followers appear only from 1000 upward. 999 shows nothing, while 1000 shows the
                // count as formatted by getCountString.
                if (store.collectionCount >= 1000) {
                    // Two spaces go between the two parts only when the delivery text was added
                    // first.
                    if (length > 0) {
                        append("  ")
                    }

                    val followersString = string(R.string.shp_product_item_store_following, ShpStringUtils.getCountString(store.collectionCount))
                    append(ShpStringUtils.applySpanString(
                            followersString,
                            ShpStringUtils.getCountString(store.collectionCount),
                            ForegroundColorSpan(getStyledAttrs(getContext())
                                    .getColor(R.attr.shpTextPrimary))))
                }
            }

            // At most the first 4 top products are mapped for the card.
            store.topProducts?.let {
                it.asSequence()
                        .take(4)
                        .map(::generateItemPageProductForStoreModule)
                        .forEach { product -> page.topProducts.add(product) }
            }
        }
    }

    private fun generateProductDetailHtmlContent(product: ESProductDetails?): String? {
        // HTML comes only when hasDetails is true. Otherwise the long description is null.
        return if (product?.hasDetails() == true) {
            StaticTemplateGenerator.getStoreDetailPageTemplate(product)
        } else null
    }

    /**
     * Extends the basic image set with the video id when videoPath yields one, with the big-sale
     * mask sized to the screen width when marketing content exists, and with the status mask.
     */
    private fun generateProductImages(productDetails: ESProductDetails, content: MarketingContents?): ItemPageProductImages {
        return generateProductImages(productDetails).also { images ->
            ECSuperYoutubeId.of(productDetails.videoPath)?.value?.let {
                images.youtubeVideoId = it
            }
            content?.let {
                images.promotionMaskImageUrl = it.getBigSaleImageUrl(ViewUtils.getScreenWidth())
            }
            // Always assigned, 0 when no mask applies. generateItemPageProduct reads this value to
            // decide the bottom bar.
            images.statusMaskStringRes = generateImageMaskStringRes(productDetails)
        }
    }

    /**
     * For example, productId "abc" is substituted into URL_FORMAT_STORE_PRODUCT_PC. A null or
     * empty id gives null, and shareMessage then skips the link.
     */
    private fun generateProductUrl(productId: String?): String? = productId?.takeIf { it.isNotEmpty() }?.let { String.format(WebConstants.URL_FORMAT_STORE_PRODUCT_PC, it) }

    /**
     * Creates specialOffer the first time any offer type needs it and attaches it to the product,
     * so promotions, coupons, points and marketing tags all share one object.
     */
    private fun getSpecialOfferOrInit(product: ItemPageProduct): ItemPageSpecialOffer {
        return product.specialOffer ?: ItemPageSpecialOffer().also {
            product.specialOffer = it
        }
    }

    /**
     * Replaces the gift list in place with refreshed freebies, keeping the smaller count. Example:
     * 3 gifts and 5 freebies give 3 gifts built from the first 3 freebies. If either list is null
     * or empty, the product is returned unchanged.
     */
    private fun updateItemPageFreebies(product: ItemPageProduct, newFreebies: Freebies?): ItemPageProduct {
        val gifts = product.gift?.gifts
        val newFreebieList = newFreebies?.products

        if (!gifts.isNullOrEmpty() && !newFreebieList.isNullOrEmpty()) {
            val size = min(gifts.size, newFreebieList.size)
            gifts.clear()

            for (i in 0 until size) {
                // Uses the Freebie overload, so the refreshed gifts gain titles and images that
                // the first build lacked.
                gifts.add(generateItemPageFreebie(newFreebies!!.products[i]))
            }
        }

        return product
    }

    /**
     * Returns null when the item or its product is missing. Some later steps depend on earlier
     * ones: specialOffer must be created before the combined title is set, and the image status
     * mask must be set before the bottom-bar flags are chosen.
     */
    fun generateItemPageProduct(item: ESProductItem?): ItemPageProduct? {
        if (item == null || item.product == null) return null

        val product = item.product!!

        return ItemPageProduct().also { page ->

            page.id = product.productId
            page.url = generateProductUrl(page.id)
            page.specialTag = null
            page.title = product.productName
            page.titleTag = null

            if (item.hadPromotionPrice()) {
                //StoreProduct中，promotion优先
                page.currentPrice = product.getAbsolutePromotionPrice()
                // Only the promotion path sets onlinePrice, holding the regular price formatted
                // for display. Without a promotion, currentPrice is the plain price and
                // onlinePrice stays untouched.
                page.onlinePrice = ShpStringUtils.getPrice(product.price)
            } else {
                page.currentPrice = product.price
            }

            page.productImages = generateProductImages(product, item.marketingContent)

            if (product.hasSpec()) {
                val specSummary = LinkedHashMap<String, MutableSet<String>>()
                // The summary map is attached before the tree is built, and generateItemPageSpec
                // fills it during recursion, so the page sees the completed map.
                page.specSummaryMap = specSummary

                val specs = product.specs?.spec ?: listOf()
                val specDimensions = product.specDimensions?.specDimension ?: listOf()
                page.spec = generateItemPageSpec(specSummary, specs, specDimensions, 0)
            }

            page.longDescription = generateProductDetailHtmlContent(product)

            page.optionalGift = null

            //赠品礼物处理
            if (item.hasFreebies()) {
                ItemPageGift(Integer.MAX_VALUE).also {
                    // Initial gifts come from the embedded product details, so they carry only
                    // ids. loadFreebies later swaps in titled entries.
                    it.gifts = product.freebies?.freebie?.map { freebie ->
                        generateItemPageFreebie(freebie)
                    } ?: listOf()
                    page.gift = it
                }
            }

            // Addons start from the embedded list. loadAddon later replaces entries position by
            // position with fuller data.
            if (item.hasAddon()) {
                ItemPageAddon().also {
                    it.productId = product.productId
                    it.name = product.productName
                    it.isPCDIY = false
                    it.storeId = product.storeId
                    it.addons = product.addons?.addon?.map { product ->
                        ItemPageAddonProduct.from(product)
                    } ?: listOf()
                    page.addon = it
                }
            }

            //check does this product has shippings
            if (product.hasShippings()) {
                page.shipment = ItemPageShipments.from(product)
            }

            if (product.hasPayType()) {
                page.payment = ItemPagePayment.from(product, getContext())
            }

            // Promises are always set. loadPromises later fills their descriptions from a separate
            // request.
            page.promises = ItemPagePromises.fromStore(item)

            // Holds the last cross promotion in the list, because each match overwrites the
            // previous one.
            var crossPromotion: ESPromotionDetails? = null

            if (item.hasPromotion()) {
                val offer = getSpecialOfferOrInit(page)

                for (promotion in item.promotions!!.promotion!!) {

                    // Every promotion becomes an offer, whether or not it is a cross promotion.
                    offer.promotionOffers.add(ItemPageSpecialOffer.PromotionOffer(getContext(), promotion))

                    if (promotion.isCrossPromo) {
                        crossPromotion = promotion
                    }
                }
            }

            //将crosspromotion的promotion显示在首页面
            if (crossPromotion != null) {
                page.promotionBanner = ItemPagePromotionBanner.from(crossPromotion)
            } else if (item.hasLimitedTimeSale()) {
                page.limitedTimeSale = ItemPageLimitedTimeSale.from(item.marketingContent!!.getFirstLimitedTimeSale()!!)
            }

            if (item.hasCouponActivity()) {
                val offer = getSpecialOfferOrInit(page)
                item.activities!!.activity!!.let {
                    // Finished coupon activities are skipped, so the offer may end up with no
                    // coupon entries.
                    it.asSequence().filterNot { activity -> activity.isFinished() }
                            .forEach { activity ->
                                offer.couponOffers.add(ItemPageSpecialOffer.CouponOffer(getContext(), activity))
                            }
                }
            }

            // Both conditions guarantee that getSpecialOfferOrInit already ran above, so
            // specialOffer is non-null here. The sub-page title is the combine message in
            // shpTextPrimary followed by the current price in shpTextPrice.
            if (item.hasPromotion() && item.hasCouponActivity()) {
                val promotionWithCouponText = ShpStringUtils.appendSpanString(
                        string(R.string.shp_product_item_promotion_combine_message),
                        ForegroundColorSpan(getStyledAttrs(getContext()).getColor(R.attr.shpTextPrimary)))
                page.specialOffer!!.subPageTitle = ShpStringUtils.appendSpanString(
                        promotionWithCouponText,
                        page.presentationCurrentPrice,
                        ForegroundColorSpan(getStyledAttrs(getContext()).getColor(R.attr.shpTextPrice)))
                page.specialOffer!!.subPageTitleIcon = R.drawable.shp_ic_stars
            }

            if (item.hasPointActivity()) {
                val offer = getSpecialOfferOrInit(page)
                item.pointActivities?.pointActivity?.let {
                    it.forEach { activity ->
                        offer.pointOffers.add(ItemPageSpecialOffer.PointOffer(getContext(), activity))
                    }
                }
            }

            if (item.hasMarketingContents()) {
                val offer = getSpecialOfferOrInit(page)
                // Only the first item of each marketing type is considered, and only items with a
                // tag become offers.
                item.marketingContent!!.getFirstItemFromEachType().let {
                    it.forEach { firstItemFromEachType ->
                        if (firstItemFromEachType.hasTag()) {
                            offer.marketingContentOffers.add(ItemPageSpecialOffer.MarketingContentOffer(getContext(), firstItemFromEachType))
                        }
                    }
                }
            }

            if (item.hasStore()) {
                page.store = generateItemPageStore(product.store!!)
            }

            if (item.hasPredictionPoint()) {
                // The point count appears inside the hint text and is coloured with shpTextPrice.
                getContext().getString(R.string.shp_product_item_prediction_point_hint, item.predictionPoint).also {
                    page.predictionPointHint = ShpStringUtils.applySpanString(
                            it,
                            item.predictionPoint.toString(),
                            ForegroundColorSpan(getStyledAttrs(getContext()).getColor(R.attr.shpTextPrice)))
                }
            }

            // Checkout opens the spec chooser whenever the product has specs or freebies to pick.
            page.shouldShowSpecChooserWhenCheckOut = product.hasSpec() || product.hasFreebies()

            // Fixed store-product settings: no buy-once, big-appliance or restock flows, and
            // customer chat plus add-to-collection are always offered in the bottom bar.
            page.defaultShippingId = 0
            page.shouldGoBuyOnceCheckoutFlow = false
            page.shouldGoBigApplianceCheckoutFlow = false
            page.isSpecChooserReplenishNotifyEnabled = false
            page.isSpecChooserShippingEnabled = false
            page.shouldShowBottomBarCustomerChat = true
            page.shouldShowBottomBarAddToCollection = true
            page.shouldShowBottomBarReplenishNotify = false
            // Any of the three status masks hides the bottom bar. Only the unmasked case turns on
            // buy-now and add-to-cart.
            when (page.productImages!!.statusMaskStringRes) {
                R.string.shp_product_status_not_yet_start -> page.shouldShowBottomBar = false
                R.string.shp_product_status_not_for_sell, R.string.shp_product_status_out_of_stock -> page.shouldShowBottomBar = false
                else -> {
                    page.shouldShowBottomBar = true
                    page.shouldShowBottomBarBuyNow = true
                    page.shouldShowBottomBarAddToCart = true
                    page.shouldShowBottomBarNotifyMeWhenStart = false
                }
            }
            page.shouldShowBottomBarStoreEntry = true
            page.bottomBarStoreEntryText = R.string.shp_store

            if (item.hasStoreCategories()) {
                // The first store category supplies catId and catLevel, which the seller_product
                // tracking events later send as the category.
                item.storeCategories!!.storeCategory!!.first().let {
                    page.catId = it.storeCategoryId
                    page.catLevel = it.level
                }
            }

            page.shouldShowAdultAlert = product.isAdult
            // The store cue shows only for products with a store, and only until the preference
            // records that it has been shown.
            page.shouldShowStoreFeatureCue = item.hasStore() && !PreferenceUtils.getIsStoreItemPageCueShown()
            page.redirectFragment = null

            page.policies = ItemPagePolicyAnnouncement.from(product)

            page.relatedCategories = generateItemPageRelatedCategories(item)
        }
    }

    /**
     * Subclasses supply the product stream. A null return is allowed by the signature.
     */
    abstract fun loadProduct(argument: ItemPageStoreArgument): Observable<ItemPageProduct>?

    override val defaultParam: ECFlurryParams get() {
        // Adds content id, name, the "store" property and the seller only when the current product
        // has store info. Otherwise the params are empty.
        val product = itemPageProduct
        var params = ECFlurryParams()

        if (product != null && product.hasStoreInfo()) {
            params = params.contentId(product.id)
                    .contentName(product.title)
                    .property("store")
                    .seller(product.store!!.id)
        }

        return params
    }

    override val firebaseDefaultParam: Bundle get() {
        // Falls back to an empty Bundle when there is no product or its store has no id.
        return itemPageProduct?.let { product ->
            product.store?.id?.let { id ->
                ItemPageTrackingBundleBuilder.buildFirebaseDefaultParams(
                        screenName,
                        product,
                        id,
                        "store"
                )
            }
        } ?: Bundle()
    }

    override val screenName: YI13NTracker.ScreenName get() = YI13NTracker.SCREENNAME_ITEM_MAIN_STORE

    override val imageSliderScreenName: YI13NTracker.ScreenName get() = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW

    /**
     * Produces the share title, then the name and a newline if the name is non-empty, then the
     * product URL if the id is non-empty. Without productItem or its product it returns an empty
     * string.
     */
    override val shareMessage: String get() {
        return productItem?.product?.let { product ->
            StringBuilder(
                    string(R.string.shp_product_item_share_product_message_title)
            ).also { builder ->
                if (!product.productName.isNullOrEmpty()) {
                    builder.append(product.productName)
                    builder.append("\n")
                }

                if (!product.productId.isNullOrEmpty()) {
                    builder.append(generateProductUrl(product.productId))
                }
            }.toString()
        } ?: ""
    }

    /**
     * Requests addons for the ids of the product's current addons. AddonIsValid filters out
     * responses that do not pass, and the rest update the product in place before being wrapped
     * and posted to addOnMutableLiveData.
     */
    fun loadAddon(product: ItemPageProduct): Observable<ItemPageAddon> = (repository as ItemPageStoreRepository).getAddons(
            ShpStringUtils.getPredicateStringWithComma(product.addon?.addons?.map { it.id }
                    ?: listOf()))
            .filter(AddonIsValid)
            .map { updateItemPageAddon(product, it) }
            .map { ItemPageProductAddon(it)!! }
            .doOnNext(addOnMutableLiveData::postValue)
            .doOnError(LoadAddonErrorLogger)

    /**
     * Makes no request when the product has no coupon offers and completes empty. Otherwise each
     * coupon response is mapped against those offers, posted, and used to update the credit-card
     * promotion.
     */
    fun loadCoupon(product: ItemPageProduct, shouldShowLoading: Boolean): Observable<ItemPageSpecialOffer> {
        val couponOffers = product.specialOffer?.couponOffers

        return if (couponOffers.isNullOrEmpty()) {
            Observable.empty()
        } else {
            (repository as ItemPageStoreRepository).getCoupons(shouldShowLoading)
                    .map { CouponReceivedMapper(couponOffers, product)(it)!! }
                    .doOnNext {
                        specialOfferMutableLiveData.postValue(it)
                        updateCreditCardPromotion(product, it)
                    }
                    .doOnError(LoadCouponErrorLogger)
        }
    }

    /**
     * Makes a request only when the product has an available gift, using the current gift ids. The
     * call is subscribed on the io scheduler, and valid responses replace the gifts before they
     * are posted.
     */
    fun loadFreebies(product: ItemPageProduct): Observable<ItemPageGifts> {
        return if (product.hasAvailableGift()) {
            (repository as ItemPageStoreRepository).getFreebies(
                    ShpStringUtils.getPredicateStringWithComma(product.gift!!.gifts.map { it.id }))
                    .subscribeOn(Schedulers.io())
                    .filter(FreebiesIsValid)
                    .map { updateItemPageFreebies(product, it) }
                    .map { ItemPageProductGifts(it)!! }
                    .doOnNext(giftsMutableLiveData::postValue)
                    .doOnError(LoadFreebiesErrorLogger)
        } else {
            Observable.empty()
        }
    }

    /**
     * Fetches every promise on the io scheduler and copies descriptions onto the product's
     * existing promise details by key. Details whose key is absent from the response keep their
     * old description.
     */
    fun loadPromises(): Observable<LinkedHashMap<String, ItemPagePromise>> = (repository as ItemPageStoreRepository).getPromises()
            .map(PromisesToMapMapper)
            .subscribeOn(Schedulers.io())
            .doOnNext { map ->
                val promises = itemPageProduct?.promises
                promises?.details?.forEach {
                    map[it.key]?.let { data ->
                        it.description = data.description
                    }
                }
                // Posted even when the current product has no promises, in which case the posted
                // value is null.
                promisesMutableLiveData.postValue(promises)
            }

    /**
     * Needs a store id and a shipping list from productItem. Otherwise it makes no request and
     * completes empty. The activity context is taken once, when the chain is assembled.
     */
    fun loadShippingCodes(product: ItemPageProduct): Observable<ItemPageSpecialOffer> {
        val storeId: String? = productItem?.product?.store?.storeId
        val sellerShippings = productItem?.product?.shippings?.shipping

        return if (!storeId.isNullOrEmpty() && !sellerShippings.isNullOrEmpty()) {
            (repository as ItemPageStoreRepository).getShippingCodes(storeId, sellerShippings)
                    .map(CampaignsToShippingCodes(product, activityContextProvider.get()))
                    .doOnNext {
                        specialOfferMutableLiveData.postValue(it)
                        updateCreditCardPromotion(product, it)
                    }
                    .doOnError(LoadShippingCodesErrorLogger)
        } else {
            Observable.empty()
        }
    }

    override fun loadUserRelateData(itemPageProduct: ItemPageProduct) {
        // concatArrayDelayError subscribes to the sources one after another and reports errors
        // only after all of them have run, so one failed load does not stop the later ones.
        compositeDisposable.add(Observable.concatArrayDelayError(
                *getUserRelateDataObservableList(itemPageProduct))
                .subscribe({ value -> "loadUserRelateData(): $value" }, UserRelateErrorLogger))
    }

    /**
     * Logs buy-now or add-to-cart depending on the flow. Content type is "delivery_free" only when
     * shipment exists and is free, and content status is always "N". The Firebase ADD_TO_CART
     * event is logged alongside.
     */
    override fun logAddToCartEvent(itemPageProduct: ItemPageProduct, paths: ItemPageCategoryPaths?, shouldGoBuyOnceCheckoutFlow: Boolean) {
        val shipments = itemPageProduct.shipment

        YI13NTracker.logEvent(
                if (shouldGoBuyOnceCheckoutFlow) "item_buynow_click" else "item_addtocart_click",
                ECFlurryParams().contentCatPath(getFlurryCategoryPath(paths))
                        .contentType(if (shipments != null && shipments.isFreeShipment()) "delivery_free" else "N")
                        .put(ItemPageViewModel.FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                        .put(ItemPageViewModel.FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                        .put(ItemPageViewModel.FLURRY_CONTENT_STATUS, "N"),
                defaultParam)

        FirebaseTracker.logEvent(FirebaseAnalytics.Event.ADD_TO_CART,
                firebaseDefaultParam)
    }

    override fun logAddToWishClickEvent(itemPageProduct: ItemPageProduct, isFavored: Boolean) {
        super.logAddToWishClickEvent(itemPageProduct, isFavored)

        // The Firebase wish-list event is sent only when the item becomes favoured, not when it is
        // removed.
        if (isFavored) {
            FirebaseTracker.logEvent(
                    FirebaseAnalytics.Event.ADD_TO_WISHLIST,
                    firebaseDefaultParam)
        }
    }

    override fun logAddonClickEvent() {
        super.logAddonClickEvent()

        // Logs the seller_product event only when both the product and its store exist, using apt
        // "itempage" and subtype "addons".
        itemPageProduct?.let {
            itemPageProduct!!.store?.let {
                YI13NTracker.logEvent("seller_product",
                        ECSellerParams().pageType("item")
                                .apt("itempage")
                                .seller(itemPageProduct!!.store!!.id)
                                .mItemId(itemPageProduct!!.id)
                                .itemName(itemPageProduct!!.title)
                                .category(itemPageProduct!!.catId)
                                .pageSubType("addons"))

            }
        }
    }

    override fun logProductDetailClickEvent() {
        super.logProductDetailClickEvent()

        // Same event as logAddonClickEvent, but with apt "details" and subtype "view".
        itemPageProduct?.let {
            itemPageProduct!!.store?.let {
                YI13NTracker.logEvent("seller_product",
                        ECSellerParams().pageType("item")
                                .apt("details")
                                .seller(itemPageProduct!!.store!!.id)
                                .mItemId(itemPageProduct!!.id)
                                .itemName(itemPageProduct!!.title)
                                .category(itemPageProduct!!.catId)
                                .pageSubType("view"))

            }
        }
    }

    override fun logProductImageClickEvent() {
        super.logProductImageClickEvent()

        // Same event as logAddonClickEvent, with subtype "images".
        itemPageProduct?.let {
            itemPageProduct!!.store?.let {
                YI13NTracker.logEvent("seller_product",
                        ECSellerParams().pageType("item")
                                .apt("itempage")
                                .seller(itemPageProduct!!.store!!.id)
                                .mItemId(itemPageProduct!!.id)
                                .itemName(itemPageProduct!!.title)
                                .category(itemPageProduct!!.catId)
                                .pageSubType("images"))
            }
        }
    }

    override fun logScreen(itemPageProduct: ItemPageProduct,
                           campaign: String?) {

        // The screen event flags video, image spec and whether the status mask is out-of-stock. A
        // null campaign is sent as "na".
        YI13NTracker.logScreen(
                screenName,
                YI13NTracker.mergePageParams(
                        ECScreenParams().contentType("item")
                                .put(ItemPageViewModel.FLURRY_VIDEO_EMBEDDED, getFlurryVideoEmbedded(itemPageProduct))
                                .put(ItemPageViewModel.FLURRY_IMAGE_SPEC, ShpStringUtils.getYNString(itemPageProduct.hasImageSpec()))
                                .put(ItemPageViewModel.FLURRY_NOTIFY, ShpStringUtils.getYNString(
                                        itemPageProduct.productImages != null && itemPageProduct.productImages!!.statusMaskStringRes == R.string.shp_product_status_out_of_stock))
                                .cmpgnCo(campaign ?: "na"),
                        defaultParam
                ),
                paramPriority)

        val params = bundleOf(
                "content_group" to "itempage",
                "page_type" to "item_main",
                "item_type" to "store",
                "property" to "store",
                "affiliation" to itemPageProduct.storeId)
        FirebaseTracker.logScreen(
                screenName,
                params)

        // The seller_product view and the Firebase VIEW_ITEM event are logged only when
        // productItem exists and has a store.
        val item = productItem
        item?.let {
            if (it.hasStore()) {
                YI13NTracker.logEvent(
                        "seller_product",
                        ECSellerParams()
                                .pageType("item")
                                .pageSubType("view")
                                .apt("itempage")
                                .seller(itemPageProduct.storeId)
                                .mItemId(it.product?.productId)
                                .itemId(it.product?.productId)
                                .itemName(it.product?.productName)
                                .category(itemPageProduct.catId)
                                .marketPrice(it.product?.marketPrice)
                                .currentPrice(it.product?.price)
                                .promotionPrice(it.product?.getAbsolutePromotionPrice())
                                .promo(it.product?.ongoingPromotions?.joinToString(",", transform = PromotionIdText))
                )

                FirebaseTracker.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,
                        firebaseDefaultParam)

            }
        }

        // Tag and type lists stay aligned, one entry each per tagged item, with null values
        // written as "na". Both are then joined with commas.
        if (item != null && item.hasMarketingContents()) {
            val tagList = ArrayList<String>()
            val typeList = ArrayList<String>()
            for (marketingItem in item.marketingContent!!.getFirstItemFromEachType()) {
                if (marketingItem.hasTag()) {
                    tagList.add(Objects.toString(marketingItem.tag, "na"))
                    typeList.add(Objects.toString(marketingItem.type, "na"))
                }
            }
            YI13NTracker.logEvent("item_event_tag_display",
                    ECFlurryParams().targetName(TextUtils.join(",", tagList)).targetType(TextUtils.join(",", typeList)), defaultParam)
        }
    }

    override fun navigateToBigApplianceCheckoutFlowPage(request: ItemPageAddToCartRequest) {}

    override fun navigateToBuyOnceCheckoutFlowPage(request: ItemPageAddToCartRequest) {

    }

    override fun navigateToComboPackPromotionPage(id: String, url: String?) {

    }

    override fun navigateToCustomerServicePage() {
        // Opens the store question form only when productItem, its product and its store all
        // exist. The default topic text includes the product id.
        productItem?.let {
            it.product?.let {
                productItem?.let {
                    productItem!!.product?.let {
                        val product = productItem!!.product!!
                        product.store?.let {
                            fragmentNavigationMutableLiveEvent.setValue(
                                    ItemPageNavigator.ofFragment(
                                            ESStoreQnaSubmitFragment.newInstance(
                                                    product.store!!,
                                                    string(R.string.shp_store_question_default_topic,
                                                            product.productId)
                                            )
                                    )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun navigateToRelatedCategoryPage(relatedCategory: ItemPageRelatedCategory) {
        // Opens the store product list filtered by a seller and a category, both built from the
        // chosen related category.
        fragmentNavigationMutableLiveEvent.setValue(
                ItemPageNavigator.ofFragment(
                        ESStoreProductListFragment.newInstance(
                                null,
                                MNCSearchConditionData().apply {
                                    this@apply.seller = MNCSeller.buildSeller(SellerConditionBuilder(relatedCategory))
                                    this@apply.category = MNCCategory.buildCategory(CategoryConditionBuilder(relatedCategory))
                                }
                        )
                )
        )
    }

    override fun navigateToSimilarProductsPage(similarProducts: ItemPageSimilarProducts) {

    }

    override fun navigateToSimilarProductPage(similarProduct: ItemPageSimilarProduct) {

        // Opens the native item page when the utility returns a fragment for the id. Otherwise it
        // falls back to the similar product's URL as a deeplink.
        val fragment = ItemPageUtils.getNormalItemPageByProductId(similarProduct.pId)

        if (fragment != null) {
            fragmentNavigationMutableLiveEvent.setValue(ItemPageNavigator.ofFragment(fragment))
        } else {
            fragmentNavigationMutableLiveEvent.setValue(ItemPageNavigator.ofDeeplink(similarProduct.url))
        }
    }

    override fun navigateToStoreMainPage() {
        // Opens the store main page only when the current product has a store.
        itemPageProduct?.let {
            itemPageProduct!!.store?.let {
                fragmentNavigationMutableLiveEvent.setValue(
                        ItemPageNavigator.ofFragment(ESStoreMainPageFragment.newInstance(itemPageProduct!!.store!!.id)))
            }
        }
    }

    override fun onAcquireCouponClick(couponOffer: ItemPageSpecialOffer.SpecialOffer): Observable<Boolean> {
        // Requests the coupon only for a CouponOffer with a non-empty securityKey. Any other offer
        // gets false immediately, with no request.
        return if (couponOffer is ItemPageSpecialOffer.CouponOffer &&
                !(couponOffer as ItemPageSpecialOffer.CouponOffer).securityKey.isNullOrEmpty()) {
            (repository as ItemPageStoreRepository).acquireCoupon((couponOffer as ItemPageSpecialOffer.CouponOffer).securityKey)
                    .doOnSubscribe(compositeDisposable::add)
                    .doOnNext(CouponReceivedHandler(couponOffer))
                    .doOnError(AcquireCouponErrorLogger)
        } else {
            Observable.just(false)
        }
    }

    override fun onAddToCartClick(request: ItemPageAddToCartRequest): Observable<ItemPageAddToCartResult> {
        // Each subscription is added to compositeDisposable, and the response is mapped to a toast
        // result without navigation.
        return (repository as ItemPageStoreRepository).insertItemIntoCart(request)
                .map(::generateItemPageAddToCartResult)
                .doOnSubscribe(compositeDisposable::add)
    }

    override fun onAddToReplenishNotifyClick(request: ItemPageAddToProductCollectionRequest): Observable<ItemPageAddToProductCollectionResult>? {
        // 商城目前沒有到貨通知
        return null
    }

    override fun onAddToProductCollectionClick(request: ItemPageAddToProductCollectionRequest): Observable<ItemPageAddToProductCollectionResult> {
        val product = productItem?.product

        // Adds or removes the raw product depending on request.isAdd. Both paths share one mapper,
        // which picks the matching wording.
        return if (request.isAdd) {
            (repository as ItemPageStoreRepository).insertItemIntoWishList(product)
                    .map { generateItemPageAddToProductCollectionResult(request, it) }
                    .doOnSubscribe(compositeDisposable::add)
        } else {
            (repository as ItemPageStoreRepository).removeWishListItem(product)
                    .map { generateItemPageAddToProductCollectionResult(request, it) }
                    .doOnSubscribe(compositeDisposable::add)
        }
    }

    override fun onCheckoutDirectlyClick(request: ItemPageAddToCartRequest): Observable<ItemPageAddToCartResult> {
        // Uses the same cart insert as onAddToCartClick, but the mapper sets the cart fragment as
        // the target on success.
        return (repository as ItemPageStoreRepository).insertItemIntoCart(request)
                .map { generateItemPageAddToCheckoutDirectlyResult(request, it) }
                .doOnSubscribe(compositeDisposable::add)
    }

    override fun navigateToRelevantPromotionPage(promotion: ItemPagePromotion) {

    }

    internal fun getContext(): Context {
        // Looked up from activityContextProvider on every call, so string resources and theme
        // colours follow the current activity.
        return activityContextProvider.get()
    }

    /**
     * Overwrites addons position by position and never clears the list. Example: 4 existing and 2
     * new replace the first 2 and keep the last 2. If either list is null or empty, nothing
     * changes. The same product instance is returned.
     */
    fun updateItemPageAddon(product: ItemPageProduct, newAddOns: Addons): ItemPageProduct {

        val addons1 = product.addon?.addons
        val addons2 = newAddOns.products

        if (!addons1.isNullOrEmpty() && !addons2.isNullOrEmpty()) {
            val size = min(addons1.size, addons2.size)

            for (i in 0 until size) {
                addons1[i] = ItemPageAddonProduct.from(newAddOns.products[i])
            }

        }

        return product
    }

    private fun generateItemPageFreebie(freebie: Freebie): ItemPageVariant {

        // Refresh-time gift variant: always available, limit 1, titled, with no nested spec.
        return ItemPageVariant().also {
            it.id = freebie.productId
            it.isAvailable = true
            it.purchaseLimit = 1
            it.title = freebie.productName
            it.spec = null

            // Images are set only for a non-empty list, so gifts without images keep the variant's
            // default.
            freebie.images?.image?.takeIf { images -> images.isNotEmpty() }?.let { images ->
                it.images = generateImages(images)
            }
        }
    }

    private fun generateProductImages(product: ESProduct): ItemPageProductImages {

        // Prefers the product's full image list. Only when it is empty does the code fall back to
        // the single main image URLs.
        val image1000x1000Urls = product.images?.image ?: listOf()

        val productImages = ItemPageProductImages()
        productImages.mainImages.addAll(

                if (image1000x1000Urls.isNotEmpty()) {
                    generateImages(image1000x1000Urls)
                } else {

                    val imageLargeUrl = product.largeMainImageUrl
                    val imageSmallUrl = product.smallMainImageUrl

                    // Example: only a large URL gives one image with the large URL at both 1000
                    // and 400, and only a small URL uses it for both sizes. With neither,
                    // listOfNotNull yields nothing and mainImages stays empty.
                    listOfNotNull(

                            if (imageLargeUrl != null) {
                                Image.of(imageLargeUrl, 1000).also {
                                    it.addImageDimens(imageSmallUrl ?: imageLargeUrl, 400)
                                }
                            } else {
                                if (imageSmallUrl != null) {
                                    Image.of(imageSmallUrl, 1000).also {
                                        it.addImageDimens(imageSmallUrl, 400)
                                    }
                                } else {
                                    null
                                }
                            }

                    )
                }
        )

        return productImages
    }

}
