/*
 * Turns a shopping Product into the item page's ItemPageProduct, loads the page's secondary data
 * as RxJava Observables that publish into LiveData, sends screen and event tracking, and turns
 * user actions into navigation events or toast-ready results. The raw Product is kept in `product`
 * through setProduct and is read by tracking, sharing and wishlist calls. The adapted
 * itemPageProduct, inherited from the base view model, drives most loaders. Subclasses supply
 * loadProduct, and setAffiliateDiscountRepository must run before
 * loadCategoryPathAndAffiliateDiscount. Loaders publish with postValue, so their updates may
 * arrive from io-scheduler threads, while navigation uses value on the calling thread.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import androidx.annotation.CallSuper
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.AddProductInfo
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.repository.AffiliateDiscountRepository
import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECError
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductPromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFallbackQTAFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountProblemItemQnaFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpBuyOnceFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductSimilarFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPath
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCharacter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageFlagshipStore
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePayment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipments
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageShoppingRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.util.FlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.collections.joinToString
import kotlin.text.toIntOrNull

/**
 * Abstract because loadProduct is left to subclasses; generic over the repository type so
 * subclasses can use a more specific ItemPageShoppingRepository. generateRedirectFragment checks
 * whether the instance is ItemPageShoppingFlashSaleViewModel, so the flash-sale subclass takes a
 * different redirect path.
 */
abstract class ItemPageShoppingViewModel<T : ItemPageShoppingRepository> : ItemPageViewModel<T>() {
    /**
     * Declared lateinit and read only in loadCategoryPathAndAffiliateDiscount. In Kotlin, reading
     * it before setAffiliateDiscountRepository has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var affiliateDiscountRepository: AffiliateDiscountRepository

    /**
     * Raw server model kept next to the adapted ItemPageProduct. It stays null until setProduct
     * runs; logScreen and shareMessage return early while it is null, and the wishlist and
     * replenish calls hand it to the repository as it is.
     */
    internal var product: Product? = null

    @CallSuper
    override fun logAddToCartEvent(
        itemPageProduct: ItemPageProduct,
        categoryPath: ItemPageCategoryPaths?,
        isAddToCartSuccess: Boolean
    ) {
        FirebaseTracker.logEvent("add_to_cart", firebaseDefaultParam)
    }

    /**
     * Calls the base logging first. Only an add sends the extra Firebase add_to_wishlist event; a
     * removal sends nothing more here.
     */
    override fun logAddToWishClickEvent(itemPageProduct: ItemPageProduct, isAdd: Boolean) {
        super.logAddToWishClickEvent(itemPageProduct, isAdd)
        if (isAdd) {
            FirebaseTracker.logEvent("add_to_wishlist", firebaseDefaultParam)
        }
    }

    /**
     * Common tracking parameters. logScreen merges them into the screen parameters and also passes
     * them with the tag-display event.
     */
    override val defaultParam: ECFlurryParams
        get() {
            // Before an ItemPageProduct exists, an empty parameter set is returned instead of
            // failing. Otherwise the content id and name come from the product, and property and
            // seller are fixed to "shopping".
            val itemPageProduct = itemPageProduct ?: return ECFlurryParams()
            return ECFlurryParams()
                .contentId(itemPageProduct.id)
                .contentName(itemPageProduct.title)
                .property("shopping")
                .seller("shopping")
        }

    /**
     * Logs nothing at all until setProduct has supplied a Product. Content type is "pcdiy" when
     * the item has a PCDIY add-on, otherwise "item". The notify flag is Y only when the image
     * status mask is the out-of-stock string set by generateItemPageProductImages. The client id
     * falls back to "none" for a null or empty supplier, and cmpgnCo falls back to "na".
     */
    override fun logScreen(itemPageProduct: ItemPageProduct, cmpgnCo: String?) {
        val product = product ?: return
        val ecFlurryParams: ECFlurryParams = ECScreenParams()
            .contentType(if (itemPageProduct.hasAddonPCDIY()) "pcdiy" else "item")
            .put(
                ItemPageViewModel.FLURRY_VIDEO_EMBEDDED,
                getFlurryVideoEmbedded(itemPageProduct)
            )
            .put(
                ItemPageViewModel.FLURRY_IMAGE_SPEC,
                ShpStringUtils.getYNString(itemPageProduct.hasImageSpec())
            )
            .put(
                ItemPageViewModel.FLURRY_NOTIFY,
                ShpStringUtils.getYNString(
                    itemPageProduct.productImages != null && itemPageProduct.productImages.statusMaskStringRes == R.string.shp_product_status_out_of_stock
                )
            )
            .put(
                ItemPageViewModel.FLURRY_CLIENT_ID,
                if (product.supplierId.isNullOrEmpty()) "none" else product.supplierId
            )
            .cmpgnCo(cmpgnCo ?: "na")
        // A status is reported only for products without a flash-sale entry. The when branches are
        // checked in order, so a product that is both not yet started and out of stock reports
        // "notYetForSale", and one that is both out of stock and not for sell reports
        // "outOfStock".
        if (itemPageProduct.flashSaleProduct == null) {
            when {
                product.isNotYetStart -> {
                    ecFlurryParams.put("status", "notYetForSale")
                }
                product.isOutOfStock -> {
                    ecFlurryParams.put("status", "outOfStock")
                }
                product.isNotForSell -> {
                    ecFlurryParams.put("status", "unavailable")
                }
                else -> {
                    ecFlurryParams.put("status", "available")
                }
            }
        }
        // Screen parameters are merged with defaultParam, using the inherited paramPriority to
        // settle key clashes, before the Firebase screen event is sent.
        YI13NTracker.logScreen(screenName, YI13NTracker.mergePageParams(ecFlurryParams, defaultParam), paramPriority)
        logFirebaseScreenEvent(itemPageProduct)
        // The promo field joins the non-null promotion ids with commas, so ids "A", null and "B"
        // become "A,B". The campaign field reads the coupon offers currently held in
        // itemPageProduct.specialOffer, which loadCoupon and loadUserCoupon change in place.
        YI13NTracker.logEvent(
            "seller_product",
            ECSellerParams()
                .pageType("item")
                .pageSubType("view")
                .apt("itempage")
                .seller("shopping")
                .mItemId(product.id)
                .itemId(product.id)
                .itemName(product.title)
                .category(product.leafCategoryId)
                .marketPrice(product.marketPrice)
                .currentPrice(product.currentPrice)
                .promotionPrice(product.promotionPrice)
                .promo(product.promotions
                    .mapNotNull { it.id }
                    .joinToString(","))
                .taxonomy(product.taxonomies?.taxonomies)
                .campaign(itemPageProduct.specialOffer.couponOffers)
        )
        // Only the first item of each marketing-content type is looked at, and only items that
        // have a tag are logged. Names and types are added in the same pass, so position i in both
        // joined strings describes the same item. Missing values become "na", so tagged items "X"
        // and "Y" give the target name "X,Y".
        if (product.hasMarketingContents()) {
            val targetNameList: MutableList<String> = ArrayList()
            val targetTypeList: MutableList<String> = ArrayList()
            product.marketingContents?.getFirstItemFromEachType()?.forEach {
                if (it.hasTag()) {
                    targetNameList.add(it.tag ?: "na")
                    targetTypeList.add(it.type?.toString() ?: "na")
                }
            }
            YI13NTracker.logEvent(
                "item_event_tag_display",
                ECFlurryParams().targetName(targetNameList.joinToString(","))
                    .targetType(targetTypeList.joinToString(",")), defaultParam
            )
        }
        // view_item is sent last, after the screen and seller events.
        FirebaseTracker.logEvent("view_item", firebaseDefaultParam)
    }

    /**
     * The parameter shadows the `product` field and is the adapted ItemPageProduct. item_type is 1
     * for items with a PCDIY add-on and 0 otherwise; screenName makes the same split.
     */
    private fun logFirebaseScreenEvent(product: ItemPageProduct) {
        FirebaseTracker.logScreen(
            screenName,
            Bundle().apply {
                putString("content_group", "itempage")
                val isPCDIY = product.hasAddonPCDIY()
                putString("page_type", "item_main")
                putInt("item_type", if (isPCDIY) 1 else 0)
                putString("property", "shopping")
                putString("supplier", product.supplierId)
                putString("affiliation", "shopping")
            }
        )
    }

    /**
     * Returns an empty Bundle until itemPageProduct exists. Otherwise the shared builder fills the
     * common keys with "shopping" as both property and seller and the item id. supplier is then
     * written, with an empty string in place of null.
     */
    override val firebaseDefaultParam: Bundle
        get() {
            val itemPageProduct = itemPageProduct ?: return Bundle()
            val itemId = itemPageProduct.id
            return ItemPageTrackingBundleBuilder.buildFirebaseDefaultParams(screenName, itemPageProduct, "shopping", "shopping", itemId).apply {
                putString("supplier", itemPageProduct.supplierId ?: "")
            }
        }

    /**
     * The PCDIY screen is chosen only when an ItemPageProduct is loaded and has a PCDIY add-on; in
     * every other case it is the main item screen.
     */
    override val screenName: YI13NTracker.ScreenName
        get() {
            val product = itemPageProduct ?: return YI13NTracker.SCREENNAME_ITEM_MAIN
            return if (product.hasAddonPCDIY()) YI13NTracker.SCREENNAME_ITEM_PCDIY else YI13NTracker.SCREENNAME_ITEM_MAIN
        }

    override val imageSliderScreenName: YI13NTracker.ScreenName get() {
        return YI13NTracker.SCREENNAME_ITEM_SLIDESHOW
    }

    /**
     * Returns an empty string when there is no Product or no URL. Otherwise the text is the
     * localized title prefix with nothing in between, then the HTML-stripped title and a newline,
     * then the promotion text and a newline, then the URL. For example, title "<b>Cup</b>" and
     * promotion "Sale" give prefix + "Cup\nSale\n" + url.
     */
    override val shareMessage: String get() {
        val product = product ?: return ""
        val url = product.url
        if (url.isNullOrEmpty()) return ""
        val sb = StringBuilder(activityContextProvider.get().getString(R.string.shp_product_item_share_product_message_title))
        if (!product.title.isNullOrEmpty()) {
            sb.append(ShpStringUtils.fromHtml(product.title).toString()).append("\n")
        }
        if (!product.promotionText.isNullOrEmpty()) {
            sb.append(product.promotionText).append("\n")
        }
        sb.append(
            product.url
        )
        return sb.toString()
    }

    /**
     * Protected read access for subclasses; the field itself is internal.
     */
    protected fun getProduct(): Product? {
        return product
    }

    /**
     * Only a CouponOffer with a non-empty id makes a request. Any other offer type, or an empty
     * id, emits false at once without touching the repository. Nothing runs until the caller
     * subscribes; the subscription is then added to compositeDisposable so it is disposed together
     * with the view model.
     */
    override fun onAcquireCouponClick(couponOffer: ItemPageSpecialOffer.SpecialOffer): Observable<Boolean> {
        val couponId: String = (couponOffer as? ItemPageSpecialOffer.CouponOffer)?.id ?: ""
        if (couponId.isEmpty()) return Observable.just(false)
        return repository.acquireCoupon(couponId)
            .doOnSubscribe { subscription ->
                compositeDisposable.add(subscription)
            }.doOnNext {
                onAcquireCouponResult(couponOffer, it)
            }.doOnError {
                onAcquireCouponError(it)
            }
    }

    private fun onAcquireCouponResult(couponOffer: ItemPageSpecialOffer.SpecialOffer, result: Boolean) {
    }

    private fun onAcquireCouponError(error: Throwable) {
    }

    /**
     * Subclasses turn the page argument into an ItemPageProduct. That product then feeds the
     * loaders below, whose category-based requests need catId to parse as an Int.
     */
    abstract fun loadProduct(request: ItemPageShoppingArgument): Observable<ItemPageProduct>

    /**
     * zipWith waits for both the category path and the affiliate discount and emits one result for
     * each matching pair. An error from either source fails the whole stream, and doOnError then
     * posts null category paths. catId.toInt() is evaluated when this method is called, so catId
     * must parse as an Int; generateItemPageProduct sets it from the leaf category id.
     */
    fun loadCategoryPathAndAffiliateDiscount(product: ItemPageProduct): Observable<ItemPageCategoryPaths> {
        return repository.getCategoryPath(product.catId.toInt(), product.catLevel)
            .zipWith(
                affiliateDiscountRepository.fetchAffiliateDiscountRxCompat(),
                BiFunction { categoryPathList: List<Category>, affiliateDiscount: AffiliateDiscount ->
                    Pair(
                        categoryPathList,
                        affiliateDiscount
                    )
                }
            )
            .map { pair ->
                val itemPageCategoryPaths = ItemPageCategoryPaths().also { itemPageCategoryPaths ->
                    pair.first.forEach { category ->
                        itemPageCategoryPaths.paths.add(ItemPageCategoryPath.from(category))
                        // Brand stores are looked up only for level-2 categories. The lookup runs
                        // inside map, so it executes on the io scheduler. A flagship store posts
                        // the store, switches on the bottom-bar store entry that
                        // generateItemPageProduct had switched off, labels it as flagship, and
                        // asks for the feature cue only if the repository says it has not been
                        // shown yet.
                        if (category.level == 2) {
                            val brandStore: ECBrandStore? = repository.queryBrandStore(category.level, category.id)
                            if (brandStore != null && brandStore.isFlagship) {
                                flagshipStoreMutableLiveData.postValue(ItemPageFlagshipStore.from(brandStore))
                                product.shouldShowBottomBarStoreEntry = true
                                product.bottomBarStoreEntryText = R.string.shp_flagship
                                product.shouldShowFlagshipFeatureCue = !repository.isFlagshipItemPageCueShown()
                            }
                        }
                    }
                }
                // The ItemPageProduct passed in is changed in place and posted again, so product
                // observers see the discount and the paths before doOnNext posts the category
                // paths themselves.
                product.affiliateDiscount = pair.second
                product.itemPageCategoryPathList = itemPageCategoryPaths.paths
                itemPageProductMutableLiveData.postValue(product)
                itemPageCategoryPaths
            }
            .subscribeOn(Schedulers.io())
            .doOnNext { categoryPathsMutableLiveData.postValue(it) }
            .doOnError { categoryPathsMutableLiveData.postValue(null) }
    }

    /**
     * When there are no combo-pack promotions, an empty Observable is returned: it completes
     * without emitting, and comboPackPromotionMutableLiveData is not touched. The repository
     * result is applied by index, so it must not be longer than promotions, or the index lookup
     * throws. No subscribeOn is applied, so the thread is whatever the repository or the
     * subscriber sets.
     */
    fun loadComboPackPromotion(itemPageProduct: ItemPageProduct): Observable<ItemPageComboPackPromotions> {
        return if (itemPageProduct.comboPackPromotions != null && !itemPageProduct.comboPackPromotions.promotions.isEmpty()) {
            return repository.getComboPackPromotion(itemPageProduct.comboPackPromotions.promotions)
                .map { packModulePromotions ->
                    val itemPageComboPackpromotions: ItemPageComboPackPromotions = itemPageProduct.comboPackPromotions
                    // Promotions are matched by position and updated in place.
                    packModulePromotions.forEachIndexed { index, (currentPrice, marketPrice, products) ->
                        with(itemPageComboPackpromotions.promotions[index]) {
                            // The market price, current price and products come from the second,
                            // first and third components of each repository element. When products
                            // is null, the existing productImages are kept. Null or empty
                            // first-image URLs are dropped, so [a, "", null] becomes [a].
                            this.marketPrice = marketPrice
                            this.currentPrice = currentPrice
                            if (products != null) {
                                this.productImages = products.mapNotNull { product ->
                                    product.firstImageUrl.takeUnless { it.isNullOrEmpty() }
                                }
                            }
                        }
                    }
                    itemPageComboPackpromotions
                }
                .doOnNext { comboPackPromotionMutableLiveData.postValue(it) }
        } else Observable.empty()
    }

    /**
     * Gives product.specialOffer a value if it has none, then combines it with the product's
     * coupons fetched as CouponOffers. A failed coupon request is replaced by
     * ECProductCouponList.NOT_FOUND, so that error never reaches the zip, and toList always yields
     * one possibly empty offer. The coupons are then zipped with the user's unused coupons to mark
     * the ones already received. switchIfEmpty supplies an empty offer when that zip completes
     * without a value.
     */
    fun loadCoupon(product: ItemPageProduct): Observable<ItemPageSpecialOffer> {
        if (product.specialOffer == null) {
            product.specialOffer = ItemPageSpecialOffer()
        }

        // 1. The product's own special offer
        val productSpecialOffer = Observable.just<ItemPageSpecialOffer>(product.specialOffer)

        // 2. Fetch the product's coupons as a special offer of CouponOffers
        val couponsSpecialOffer = ECShoppingClient.getInstance().getCouponsByProduct(product.id, "USER")
            .onErrorReturnItem(ECProductCouponList.NOT_FOUND)
            .filter(CouponAvailabilityFilter)
            .flatMapObservable { CouponObservableFlattener(DefaultCouponListMapper(it)) }
            .filter(ValidCouponFilter)
            .map { coupon -> ItemPageSpecialOffer.CouponOffer(activityContextProvider.get(), coupon) as ItemPageSpecialOffer.SpecialOffer }
            .toList()
            .map { couponOffers -> ItemPageSpecialOffer().apply { this.couponOffers.addAll(couponOffers) } }
            .toObservable()

        // 3. Get the user's unused coupons
        val userCouponObservable = repository.getUserUnusedCoupons(false)

        // 4. Combine #2 and #3, marking the coupons the user has received
        val couponsSpecialOfferWithIsReceived = couponsSpecialOffer
            .zipWith(
                userCouponObservable
            ) { couponsOffer, userCoupons ->
                mapReceivedCoupon(
                    couponsOffer,
                    userCoupons.component1()
                )
            }
            .switchIfEmpty(Observable.just(ItemPageSpecialOffer()))

        // Each source emits at most once, so the zip produces at most one value. The first
        // argument is product.specialOffer itself: coupon offers are appended to that list in
        // place, after the product's own offers. An error from the user-coupon request is not
        // caught on this path and ends the stream with an error.
        return Observable
            .zip(
                productSpecialOffer,
                couponsSpecialOfferWithIsReceived
            ) { productSpecialOffer1: ItemPageSpecialOffer, couponSpecialOffer: ItemPageSpecialOffer ->
                productSpecialOffer1.couponOffers.addAll(couponSpecialOffer.couponOffers)
                // The subtitle is built only when a coupon offer exists. The dual-promotion check
                // chooses the prefix string, which is colored with the theme's shpIconHighlight
                // attribute and paired with the stars icon.
                if (productSpecialOffer1.hasCouponOffer()) {
                    val prefixMessageResId =
                        if (productSpecialOffer1.hasDualPromotionOffer()) R.string.shp_product_item_coupon_with_dual_promotion_message else R.string.shp_product_item_coupon_without_dual_promotion_message
                    val message: String =
                        activityContextProvider.get().getString(prefixMessageResId)
                    productSpecialOffer1.subPageTitle = ShpStringUtils.appendSpanString(
                        message, ForegroundColorSpan(
                            activityContextProvider.get().getStyledAttrs()
                                .getColor(R.attr.shpIconHighlight)
                        )
                    )
                    productSpecialOffer1.subPageTitleIcon = R.drawable.shp_ic_stars
                }
                productSpecialOffer1
            }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // The merged offer is posted first, and then the inherited credit-card promotion
                // update runs against it.
                specialOfferMutableLiveData.postValue(it)
                updateCreditCardPromotion(product, it)
            }
            .doOnNext {
                // true is emitted on logScreenPreparedPublisher only after the offer has been
                // posted, once for each emission of this stream.
                logScreenPreparedPublisher.onNext(true)
            }
    }

    /**
     * The cast expects the repository to return a LinkedHashMap, which keeps insertion order; any
     * other map type throws ClassCastException inside map. Text and details are regenerated only
     * when an ItemPageProduct and its promises both exist. Nothing is posted on error.
     */
    fun loadPromises(): Observable<LinkedHashMap<String, ItemPagePromise>> {
        return repository.getPromises()
            .map { it as LinkedHashMap<String, ItemPagePromise> }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // Both run blocks skip silently on null. The promises object is changed in place
                // and then posted, so observers get the same instance with the new text and
                // details.
                itemPageProduct?.run {
                    promises?.run {
                        text = ItemPageUtils.generateShoppingPromisesText(isBoutique, it)
                        details = ItemPageUtils.generateShoppingPromisesDetails(isBoutique, it)
                        promisesMutableLiveData.postValue(itemPageProduct?.promises)
                    }
                }
            }
    }

    /**
     * Uses the same category id and level as loadCategoryPathAndAffiliateDiscount; catId must
     * parse as an Int when this method is called. On error, null is posted so observers can tell a
     * failed load from no load at all.
     */
    fun loadRelevantPromotion(itemPageProduct: ItemPageProduct): Observable<List<ItemPagePromotion>> {
        return repository.getRelevantPromotionList(
            itemPageProduct.catId.toInt(),
            itemPageProduct.catLevel
        )
            .map { it as List<ItemPagePromotion> }
            .subscribeOn(Schedulers.io())
            .doOnNext { relevantPromotionMutableLiveData.postValue(it) }
            .doOnError { relevantPromotionMutableLiveData.postValue(null) }
    }

    /**
     * Same pattern as loadRelevantPromotion, keyed by product id, category id and level. Failures
     * post null to similarProductsMutableLiveData.
     */
    fun loadSimilarProduct(itemPageProduct: ItemPageProduct): Observable<ItemPageSimilarProducts> {
        return repository.getSimilarProducts(itemPageProduct.id, itemPageProduct.catId.toInt(), itemPageProduct.catLevel)
            .map { it as ItemPageSimilarProducts }
            .subscribeOn(Schedulers.io())
            .doOnNext { similarProductsMutableLiveData.postValue(it) }
            .doOnError { similarProductsMutableLiveData.postValue(null) }
    }

    /**
     * Refreshes only the received state of offers that already exist, for example after loadCoupon
     * has added them. With no coupon offer it returns an empty Observable and posts nothing. The
     * destructuring takes the first component of ECCouponList as the coupon list; the repository
     * is called with true here, where loadCoupon passes false.
     */
    fun loadUserCoupon(product: ItemPageProduct): Observable<ItemPageSpecialOffer> {
        return if (product.specialOffer != null && product.specialOffer.hasCouponOffer()) {
            repository.getUserUnusedCoupons(true)
                .map { (coupons): ECCouponList ->
                    mapReceivedCoupon(
                        product.specialOffer,
                        coupons
                    )
                }
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    specialOfferMutableLiveData.postValue(it)
                    updateCreditCardPromotion(product, it)
                }
        } else Observable.empty()
    }

    /**
     * concatArrayDelayError runs the inherited list of observables one after another in order. An
     * error in one does not stop the later ones; it is held and passed to the error callback after
     * all of them have run. The subscription is added to compositeDisposable.
     */
    override fun loadUserRelateData(itemPageProduct: ItemPageProduct) {
        compositeDisposable.add(
            Observable.concatArrayDelayError(*getUserRelateDataObservableList(itemPageProduct))
                .subscribe(
                    {
                        "loadUserRelateData(): $it"
                    },
                    { error ->
                        loadUserRelateDataError(error)
                    })
        )
    }

    private fun loadUserRelateDataError(error: Throwable) {
    }

    /**
     * The cart type is derived from the request's shipping id. An unknown id, or the STORE cart,
     * leads to no navigation at all. Any other type opens the buy-once flow, with spec, gift and
     * add-on details taken from generateAddProductInfo.
     */
    override fun navigateToBuyOnceCheckoutFlowPage(request: ItemPageAddToCartRequest) {
        val cartType: ShpConstants.CartType = ShpConstants.CartType.getCartTypeFromShippingId(request.shippingId)
            ?: return
        if (cartType === ShpConstants.CartType.STORE) {
            return
        }
        val fragment: ShpBuyOnceFragment = ShpBuyOnceFragment.newInstance(request.id, cartType, generateAddProductInfo(request))
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Always uses the HOME cart, whatever the request's shippingId.
     */
    override fun navigateToBigApplianceCheckoutFlowPage(request: ItemPageAddToCartRequest) {
        val cartType: ShpConstants.CartType = ShpConstants.CartType.HOME
        val fragment: ShpBuyOnceFragment = ShpBuyOnceFragment.newInstance(request.id, cartType, generateAddProductInfo(request))
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Does nothing when getFlagshipStore returns null. The store's numeric category id is passed
     * as a string together with its module id.
     */
    override fun navigateToStoreMainPage() {
        val store: ItemPageFlagshipStore = getFlagshipStore() ?: return
        val fragment: ECFlagshipStoreMainFragment =
            ECFlagshipStoreMainFragment.newInstance(store.categoryId.toString(), store.moduleId)
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Opens another item page in combo-pack mode: the fragment gets the
     * ItemPageComboPackNormalViewModel class and an argument carrying the id and the optional
     * viewCode.
     */
    override fun navigateToComboPackPromotionPage(id: String, viewCode: String?) {
        val argument: ItemPageComboPackArgument = ItemPageComboPackArgument(id).apply {
            this.viewCode = viewCode
        }
        val fragment: ItemPageFragment =
            ItemPageFragment.newInstance(ItemPageComboPackNormalViewModel::class.java, argument)
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Does nothing before an ItemPageProduct is loaded; the Q&A page is keyed by product id.
     */
    override fun navigateToCustomerServicePage() {
        val product = itemPageProduct ?: return
        val fragment: ECFragment = ECMyAccountProblemItemQnaFragment.newInstance(product.id)
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Builds a product-list search whose only condition is a category carrying the related
     * category's title and id.
     */
    override fun navigateToRelatedCategoryPage(relatedCategory: ItemPageRelatedCategory) {
        val category: MNCCategory = MNCCategory.Builder().setTitle(relatedCategory.title).setId(relatedCategory.id).build()
        val ecShoppingSearchRequest: MNCSearchConditionData = MNCSearchConditionData()
        ecShoppingSearchRequest.category = category
        val fragment: MonocleProductListFragment =
            MonocleProductListFragment.newInstance(ecShoppingSearchRequest)
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
    }

    /**
     * Without a URL, the internal promotion-products page opens in MIP mode by promotion id. With
     * a URL, it opens as a deeplink; the isNullOrEmpty check above ensures that the !! on the URL
     * never sees null.
     */
    override fun navigateToRelevantPromotionPage(promotion: ItemPagePromotion) {
        if (promotion.url.isNullOrEmpty()) {
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(
                PromotionProductsFragment.newInstance(
                    PromotionPageArgument(
                        PromotionProductsFragment.PageType.MIP,
                        promotion.id
                    )
                )
            )
        } else {
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofDeeplink(promotion.url!!)
        }
    }

    /**
     * Uses a native item page when the utility can build one for the product id; otherwise it
     * falls back to the product's deeplink URL.
     */
    override fun navigateToSimilarProductPage(similarProduct: ItemPageSimilarProduct) {
        val fragment: ECFragment? = ItemPageUtils.getNormalItemPageByProductId(similarProduct.pId)
        if (null != fragment) {
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(fragment)
        } else {
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofDeeplink(similarProduct.url)
        }
    }

    /**
     * Does nothing before an ItemPageProduct is loaded. The list page receives the current
     * product's id, title, presentation price and default image, next to the converted similar
     * products.
     */
    override fun navigateToSimilarProductsPage(similarProducts: ItemPageSimilarProducts) {
        val product = itemPageProduct ?: return
        val imageUrl = product.defaultImageUrl
        fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(
            ShpProductSimilarFragment.newInstance(
                similarProducts.toShpItemPageSimilarProducts(),
                product.id,
                product.title,
                product.presentationCurrentPrice,
                imageUrl
            )
        )
    }

    /**
     * Must be called before loadCategoryPathAndAffiliateDiscount, because the property is
     * lateinit.
     */
    fun setAffiliateDiscountRepository(affiliateDiscountRepository: AffiliateDiscountRepository) {
        this.affiliateDiscountRepository = affiliateDiscountRepository
    }

    /**
     * Also read by logScreen, shareMessage and the wishlist calls, which behave as described on
     * the field while this is null.
     */
    protected fun setProduct(product: Product?) {
        this.product = product
    }

    /**
     * Adding inserts the raw Product into the wishlist and removing deletes it. Both results go
     * through generateItemPageAddToProductCollectionResult, which picks the message from
     * request.isAdd and request.withNotify. Subscriptions are tracked in compositeDisposable.
     */
    override fun onAddToProductCollectionClick(request: ItemPageAddToProductCollectionRequest): Observable<ItemPageAddToProductCollectionResult> {
        return if (request.isAdd) {
            repository.insertItemIntoWishList(
                product
            )
                .map { result: ECResult? ->
                    generateItemPageAddToProductCollectionResult(
                        request,
                        result
                    )
                }
                .doOnSubscribe { d -> compositeDisposable.add(d) }
        } else {
            repository.removeWishListItem(
                product
            )
                .map { result: ECResult? ->
                    generateItemPageAddToProductCollectionResult(
                        request,
                        result
                    )
                }
                .doOnSubscribe { d -> compositeDisposable.add(d) }
        }
    }

    /**
     * Both branches return a non-null Observable despite the nullable return type. Adding passes
     * the AddProductInfo built from the request, which stays null unless withNotify is set.
     * Removing uses the same wishlist removal call as onAddToProductCollectionClick.
     */
    override fun onAddToReplenishNotifyClick(request: ItemPageAddToProductCollectionRequest): Observable<ItemPageAddToProductCollectionResult>? {
        return if (request.isAdd) {
            repository.insertItemIntoReplenishNotifyList(
                product,
                generateAddProductInfo(request)
            )
                .map { result: ECResult? ->
                    generateItemPageAddToProductCollectionResult(
                        request,
                        result
                    )
                }
                .doOnSubscribe { d -> compositeDisposable.add(d) }
        } else {
            repository.removeWishListItem(
                product
            )
                .map { result: ECResult? ->
                    generateItemPageAddToProductCollectionResult(
                        request,
                        result
                    )
                }
                .doOnSubscribe { d -> compositeDisposable.add(d) }
        }
    }

    /**
     * Returns null unless withNotify is set. When a spec chooser result exists, the variants list
     * is built from it using the request product's id; otherwise an empty AddProductInfo is
     * returned.
     */
    private fun generateAddProductInfo(request: ItemPageAddToProductCollectionRequest): AddProductInfo? {
        var addProductInfo: AddProductInfo? = null
        if (request.withNotify) {
            addProductInfo = AddProductInfo()
            val specChooserResult = request.specChooserResult
            if (specChooserResult != null) {
                val specChooserResultLegacy =
                    SpecChooserResultLegacy.from(specChooserResult, request.product.id)
                addProductInfo.variantsList = specChooserResultLegacy.createVariantsList()
            }
        }
        return addProductInfo
    }

    /**
     * Always returns an object. Spec and gift data are filled only when the spec chooser produced
     * a result, while both add-on lists are copied from the request in every case.
     */
    fun generateAddProductInfo(request: ItemPageAddToCartRequest): ShpAddProductInfo {
        val addProductInfo = ShpAddProductInfo()
        val specChooserResult = request.specChooserResult
        if (null != specChooserResult) {
            val specChooserResultLegacy = SpecChooserResultLegacy.from(specChooserResult, request.id)
            addProductInfo.specList = specChooserResultLegacy.createSpecList()
            addProductInfo.selectedGiftList = specChooserResultLegacy.createSelectedGiftList()
            addProductInfo.giftList = specChooserResultLegacy.createGiftList()
            addProductInfo.giftSpecMap = specChooserResultLegacy.createGiftSpecMap()
        }
        addProductInfo.addonList = request.addonList
        addProductInfo.bundleAddonList = request.bundleAddonList
        return addProductInfo
    }

    /**
     * The raw result's string form is kept in originalResult either way. Success shows the
     * add-to-cart success text with toast style 2 for 5000; failures are filled by
     * fillErrorItemPageAddToCartResult.
     */
    fun generateItemPageAddToCartResult(addToCartResult: AddToCartResult): ItemPageAddToCartResult {
        val result = ItemPageAddToCartResult(addToCartResult.isOk())
        result.originalResult = addToCartResult.toString()
        if (result.isOK) {
            result.displayMessage = activityContextProvider.get().getString(R.string.shp_hint_add_into_cart_success)
            result.toastStyle = 2
            result.displayDuration = 5000
        } else {
            fillErrorItemPageAddToCartResult(result, addToCartResult)
        }
        return result
    }

    /**
     * Success sets no message and instead gives the cart fragment for the cart type derived from
     * shippingId as the target; failures share the add-to-cart error handling.
     */
    fun generateItemPageAddToCheckoutDirectlyResult(addToCartResult: AddToCartResult, shippingId: Int): ItemPageAddToCartResult {
        val result = ItemPageAddToCartResult(addToCartResult.isOk())
        result.originalResult = addToCartResult.toString()
        if (result.isOK) {
            result.targetFragment = ShpCartFragment.newInstance(ShpConstants.CartType.getCartTypeFromShippingId(shippingId))
        } else {
            fillErrorItemPageAddToCartResult(result, addToCartResult)
        }
        return result
    }

    /**
     * When the result carries an error, the first error body's code is looked up among the CART
     * error messages. Debug and dogfood builds show the raw code and server message instead.
     * Without an error object, the no-internet text is used. Both paths use toast style 1 and
     * duration 5000.
     */
    private fun fillErrorItemPageAddToCartResult(result: ItemPageAddToCartResult, addToCartResult: AddToCartResult) {
        if (addToCartResult.hasError()) {
            val errorBody = addToCartResult.error.bodies[0]
            val errorMsg = activityContextProvider.get().getString(ECError.getErrorMsg(ECError.Category.CART, errorBody.code))
            result.displayMessage = if (ECShoppingApplication.isDebugOrDogfood())
                errorBody.code.toString() + ": " + errorBody.message + ")"
            else
                errorMsg
            result.toastStyle = 1
            result.displayDuration = 5000
        } else {
            result.displayMessage = activityContextProvider.get().getString(R.string.shp_error_hint_no_internet)
            result.toastStyle = 1
            result.displayDuration = 5000
        }
    }

    /**
     * Builds the toast for wishlist and replenish-notify adds and removals; success uses style 2
     * and failure style 1, each for 5000. On a failed add, a generic message is set only when
     * there is no error message. The network check comes first, then notify versus wishlist. An
     * error object can then override it: code 2030 selects the wishlist-limit text, and otherwise
     * debug or dogfood builds show "data) code-message".
     */
    private fun generateItemPageAddToProductCollectionResult(
        request: ItemPageAddToProductCollectionRequest,
        result: ECResult?
    ): ItemPageAddToProductCollectionResult {
        val collectionResult = ItemPageAddToProductCollectionResult()
        if (request.isAdd) {
            if (result != null && result.isOk()) {
                val messageResId =
                    if (request.withNotify) R.string.shp_hint_add_replenish_notify_success else R.string.shp_hint_add_wish_list_success
                collectionResult.isOK = true
                collectionResult.toastStyle = 2
                collectionResult.displayMessage = activityContextProvider.get().getString(messageResId)
                collectionResult.displayDuration = 5000
            } else {
                // Consequence: in a release build, an error that has a message and a code other
                // than 2030 leaves displayMessage unset.
                if (result?.error == null || result.error.message == null) {
                    val messageResId = if (!NetworkUtils.isNetworkAvailable) {
                        R.string.shp_error_hint_no_internet
                    } else if (request.withNotify) {
                        R.string.shp_hint_add_replenish_notify_error
                    } else {
                        R.string.shp_hint_add_wish_list_error
                    }
                    collectionResult.displayMessage = activityContextProvider.get().getString(messageResId)
                }
                if (result?.error != null) {
                    // The server's error object is read only when it is present.
                    if (result.error.code == 2030) {
                        collectionResult.displayMessage =
                            activityContextProvider.get().getString(R.string.shp_error_hint_exceed_wishlist_limit)
                    } else if (ECShoppingApplication.isDebugOrDogfood()) {
                        val error = result.error
                        collectionResult.displayMessage = "${error.data}) ${error.code}-${error.message}"
                    }
                }
                collectionResult.isOK = false
                collectionResult.toastStyle = 1
                collectionResult.displayDuration = 5000
            }
        } else if (result != null && result.isOk()) {
            collectionResult.isOK = true
            collectionResult.displayMessage =
                activityContextProvider.get().getString(R.string.shp_hint_delete_wish_list_success)
            collectionResult.toastStyle = 2
            collectionResult.displayDuration = 5000
        } else {
            // Removal failures choose between the delete-error text and the no-internet text from
            // network availability. Debug and dogfood builds then overwrite the message whenever a
            // result object exists.
            if (result?.error == null || result.error.message == null) {
                val messageResId = if (NetworkUtils.isNetworkAvailable) {
                    R.string.shp_hint_delete_wish_list_error
                } else {
                    R.string.shp_error_hint_no_internet
                }
                collectionResult.displayMessage = activityContextProvider.get().getString(messageResId)
            }
            if (result != null && ECShoppingApplication.isDebugOrDogfood()) {
                val error = result.error
                collectionResult.displayMessage = "${error.data}) ${error.code}-${error.message}"
            }
            collectionResult.isOK = false
            collectionResult.toastStyle = 1
            collectionResult.displayDuration = 5000
        }
        // Set for every path, and null when the repository returned no result.
        collectionResult.originalResult = result?.toString()
        return collectionResult
    }

    /**
     * Maps the server Product onto the view model the page renders. Optional sections are built
     * only when the product has the matching data, so any of them may stay null. The bottom-bar
     * flags, category fields and redirect fragment are always set.
     */
    fun generateItemPageProduct(product: Product): ItemPageProduct {
        val itemPageProduct = ItemPageProduct()
        itemPageProduct.id = product.id
        itemPageProduct.url = product.url
        itemPageProduct.supplierId = product.supplierId ?: ""
        itemPageProduct.title = ShpStringUtils.fromHtml(product.title).toString()
        itemPageProduct.titleTag = activityContextProvider.get().getString(R.string.shp_shopping_as_seller)
        // The express tag needs both conditions: FAST is among the available delivery types, and
        // the shipping-time rule is EXPRESS.
        if (product.availableDeliveryTypes?.contains(Shipping.FAST) == true &&
            product.shippingTimeRule?.type == Product.ShippingTimeRule.Type.EXPRESS
        ) {
            itemPageProduct.shouldShowExpressTag = true
        }
        itemPageProduct.productImages = generateItemPageProductImages(product)
        itemPageProduct.longDescription = generateProductDetailHtmlContent(product)
        itemPageProduct.character = ItemPageCharacter.from(product)
        // The same LinkedHashMap instance is stored on the product and handed to
        // ItemPageUtils.generateItemPageSpec. Anything written into it there is visible through
        // specSummaryMap in insertion order.
        if (product.hasVariants()) {
            val specSummaryMap = LinkedHashMap<String, MutableSet<String>>()
            itemPageProduct.specSummaryMap = specSummaryMap
            itemPageProduct.spec = generateItemPageSpec(specSummaryMap, product.variants, product.hasImageVariants())
        }
        // Gift choices become optionalGift and included gifts become gift; both go through
        // generateItemPageGift.
        if (product.hasGiftChoices()) {
            itemPageProduct.optionalGift = generateItemPageGift(product.giftChoices)
        }
        if (product.hasIncludedGifts()) {
            itemPageProduct.gift = generateItemPageGift(product.includedGifts)
        }
        if (product.hasAddOns() || product.hasBundleAddOns()) {
            itemPageProduct.addon = generateItemPageAddon(product)
        }
        // specialOffer and comboPackPromotions come from the same promotion list.
        // generateItemPageSpecialOffer skips combo-pack types and
        // generateItemPageComboPackPromotion keeps only those, so each promotion ends up in at
        // most one of them.
        if (product.hasPromotion()) {
            itemPageProduct.specialOffer = generateItemPageSpecialOffer(product)
            itemPageProduct.comboPackPromotions = generateItemPageComboPackPromotion(product.promotions)
        }
        if (product.hasDeliveryTypes()) {
            itemPageProduct.shipment = ItemPageShipments.from(product)
        }
        if (product.hasPaymentTypes() || product.hasInstallments()) {
            itemPageProduct.payment = ItemPagePayment.from(activityContextProvider.get(), product)
        }
        if (product.taxonomies != null) {
            val taxonomies = product.taxonomies?.taxonomies
            if (!taxonomies.isNullOrEmpty()) {
                itemPageProduct.relatedCategories = ItemPageRelatedCategories.from(taxonomies)
            }
            val policies = product.taxonomies?.policies
            if (!policies.isNullOrEmpty()) {
                itemPageProduct.policies = ItemPagePolicyAnnouncement.from(policies)
            }
        }
        if (product.hasMarketingContents()) {
            // Marketing content may be present without promotions, so an empty special offer is
            // created first. Only the tagged first item of each type becomes an offer, which
            // matches the items logScreen reports.
            if (itemPageProduct.specialOffer == null) {
                itemPageProduct.specialOffer = ItemPageSpecialOffer()
            }
            product.marketingContents?.getFirstItemFromEachType()?.forEach {
                if (it.hasTag()) {
                    itemPageProduct.specialOffer.marketingContentOffers.add(
                        ItemPageSpecialOffer.MarketingContentOffer(activityContextProvider.get(), it)
                    )
                }
            }
            product.marketingContents?.getFirstLimitedTimeSale()?.let {
                itemPageProduct.limitedTimeSale = ItemPageLimitedTimeSale.from(it)
            }
        }
        itemPageProduct.promises = ItemPagePromises.fromShopping(product.isBoutique)
        // The spec chooser opens at checkout when the product has variants, selectable or included
        // gifts, or more than one delivery type to choose from.
        itemPageProduct.shouldShowSpecChooserWhenCheckOut = product.hasVariants() ||
            product.hasAvailableGiftChoices() ||
            product.hasAvailableIncludedGifts() ||
            product.availableDeliveryTypes.size > 1
        // Starts from HOME and replaces it with the first delivery type's id when that id parses
        // as an Int. For example, "3" gives 3, while "abc" keeps HOME.
        itemPageProduct.defaultShippingId = Shipping.HOME.id.toInt()
        if (product.hasDeliveryTypes()) {
            itemPageProduct.defaultShippingId =
                product.availableDeliveryTypes[0].id.toIntOrNull() ?: itemPageProduct.defaultShippingId
        }
        itemPageProduct.shouldGoBuyOnceCheckoutFlow = product.isOnlyAllowBuyOnce
        itemPageProduct.shouldGoBigApplianceCheckoutFlow = product.isBigAppliance
        itemPageProduct.isSpecChooserReplenishNotifyEnabled = true
        itemPageProduct.isSpecChooserShippingEnabled = true
        // Buy-now also appears for products that allow only buy-once. Replenish-notify needs the
        // product to be out of stock and to allow notify. Notify-when-start is shown only when
        // replenish-notify is not, so a product that is out of stock, notify-enabled and not yet
        // started shows only replenish-notify.
        itemPageProduct.shouldShowBottomBar = !product.isNotForSell
        itemPageProduct.shouldShowBottomBarCustomerChat = false
        itemPageProduct.shouldShowBottomBarAddToCollection = product.isAllowAddToTrack
        itemPageProduct.shouldShowBottomBarBuyNow = product.isAllowAddToCart || product.isOnlyAllowBuyOnce
        itemPageProduct.shouldShowBottomBarAddToCart = product.isAllowAddToCart
        val shouldShowReplenishNotify = product.isOutOfStock && product.isAllowAddToNotify
        itemPageProduct.shouldShowBottomBarReplenishNotify = shouldShowReplenishNotify
        itemPageProduct.shouldShowBottomBarNotifyMeWhenStart = !shouldShowReplenishNotify && product.isNotYetStart
        // Starts hidden; loadCategoryPathAndAffiliateDiscount switches it on when a level-2
        // category has a flagship brand store.
        itemPageProduct.shouldShowBottomBarStoreEntry = false
        // The leaf category id is stored as a string with the CATITEM level. The category,
        // promotion and similar-product loaders parse this string back with toInt().
        itemPageProduct.catId = product.leafCategoryId.toString()
        itemPageProduct.catLevel = ECConstants.CategoryLevel.CATITEM.ordinal
        itemPageProduct.shouldShowAdultAlert = product.isRestrictedRating
        itemPageProduct.redirectFragment = generateRedirectFragment(product)
        return itemPageProduct
    }

    /**
     * Null when the product is null or has no detail description; otherwise the shopping detail
     * HTML template is built from the whole product.
     */
    fun generateProductDetailHtmlContent(product: Product?): String? {
        return if (null != product?.detailDescription) StaticTemplateGenerator.getShoppingDetailPageTemplate(
            product
        ) else null
    }

    /**
     * Pass-through kept next to the other generate helpers; the map argument is the one stored in
     * itemPageProduct.specSummaryMap.
     */
    private fun generateItemPageSpec(
        specSummaryMap: MutableMap<String, MutableSet<String>>,
        variants: List<Product.Variant>,
        hasImageVariants: Boolean
    ): ItemPageSpec {
        return ItemPageUtils.generateItemPageSpec(specSummaryMap, variants, hasImageVariants)
    }

    /**
     * Each image URL set becomes a main image. AR, video-gateway and YouTube data are taken only
     * from the first entry of each. The big-sale mask URL is requested for the current screen
     * width.
     */
    private fun generateItemPageProductImages(product: Product): ItemPageProductImages {
        val productImages = ItemPageProductImages()
        if (product.hasImages()) {
            for (urlSet in product.images) {
                val image = ECImages.Image(urlSet)
                productImages.mainImages.add(image)
            }
        }
        if (product.hasAR()) {
            val arInfo = product.arInfo
            productImages.arWebUrl = arInfo?.link
        }
        if (product.hasVideoGatewayVideo()) {
            productImages.videoGatewayUrl = product.videoGatewayMap[0].url
        }
        if (product.hasYoutubeVideo()) {
            productImages.youtubeVideoId = product.youtubeIDs[0]
        }
        if (product.hasMarketingContents()) {
            val marketingContents = product.marketingContents
            productImages.promotionMaskImageUrl =
                marketingContents?.getBigSaleImageUrl(ViewUtils.getScreenWidth())
        }
        // Later statuses overwrite earlier ones, so the last matching status wins: [NOT_YET_START,
        // OUT_OF_STOCK] gives the out-of-stock mask. Statuses other than these three leave the
        // mask unchanged. logScreen reads the out-of-stock mask for its notify flag.
        if (product.status.size > 0) {
            for (status in product.status) {
                if (status == ProductStatus.NOT_YET_START) {
                    productImages.statusMaskStringRes = R.string.shp_product_status_not_yet_start
                } else if (status == ProductStatus.NOT_FOR_SELL) {
                    productImages.statusMaskStringRes = R.string.shp_product_status_not_for_sell
                } else if (status == ProductStatus.OUT_OF_STOCK) {
                    productImages.statusMaskStringRes = R.string.shp_product_status_out_of_stock
                }
            }
        }
        return productImages
    }

    /**
     * selectedMax is passed into ItemPageGift. Null entries in the group are skipped, and each
     * remaining gift is converted together with its spec.
     */
    private fun generateItemPageGift(subProductGroup: Product.SubProductGroup): ItemPageGift {
        val itemPageGift = ItemPageGift(subProductGroup.selectedMax)
        for (product in subProductGroup.items) {
            if (null == product) continue
            itemPageGift.gifts.add(ItemPageVariant.fromWithSpec(product))
        }
        return itemPageGift
    }

    /**
     * Regular add-ons are kept only when available, while bundle add-ons are appended afterwards
     * unfiltered and without headers. For PCDIY products the add-ons are sorted by groupId and a
     * header is inserted before each group. groupIds [2,1,2] become [H1,1,H2,2,2].
     */
    private fun generateItemPageAddon(product: Product): ItemPageAddon {
        val itemPageAddon = ItemPageAddon()
        itemPageAddon.productId = product.id
        itemPageAddon.name = product.title
        itemPageAddon.supplierId = if (product.supplierId.isNullOrEmpty()) "" else product.supplierId
        itemPageAddon.isPCDIY = product.isPCDIY
        itemPageAddon.addons = ArrayList()
        if (product.hasAddOns()) {
            for (addOnProduct in product.addOns.items) {
                if (addOnProduct.isAvailable) {
                    itemPageAddon.addons.add(ItemPageAddonProduct.from(addOnProduct))
                }
            }
            if (itemPageAddon.isPCDIY) {
                // Collections.sort is stable, so add-ons inside one group keep their server order.
                Collections.sort(
                    itemPageAddon.addons
                ) { product1: ItemPageAddonProduct, product2: ItemPageAddonProduct ->
                    product1.groupId.compareTo(
                        product2.groupId
                    )
                }
                // Starting from -1 makes the first add-on start a new group, unless its groupId is
                // itself -1. After an insert, ++i steps onto the product that the header displaced
                // and i++ then moves past it, so the loop never sees the same group twice in a
                // row.
                var lastAddonGroupId = -1
                var i = 0
                while (i < itemPageAddon.addons.size) {
                    val addOnProduct = itemPageAddon.addons[i]
                    if (lastAddonGroupId != addOnProduct.groupId) {
                        lastAddonGroupId = addOnProduct.groupId
                        itemPageAddon.addons.add(i, ItemPageAddonProduct.fromPCDIYHeader(addOnProduct.groupTitle))
                        ++i
                    }
                    i++
                }
            }
        }
        if (product.hasBundleAddOns()) {
            for (addOnProduct in product.productBundleAddOns) {
                itemPageAddon.addons.add(ItemPageAddonProduct.from(addOnProduct))
            }
        }
        return itemPageAddon
    }

    /**
     * Each promotion becomes at most one offer; the checks run in order and stop at the first
     * match. Promotions without an end date are dropped unless their type is 1. Promotions without
     * a title, and combo-pack promotions, are dropped. Type 1 becomes a discount-with-purchase
     * offer, a gift-with-purchase rule becomes a gift offer, and everything else becomes a plain
     * promotion offer.
     */
    private fun generateItemPageSpecialOffer(product: Product): ItemPageSpecialOffer {
        val productPromotions = product.promotions
        val availableDeliveryTypes = product.availableDeliveryTypes
        val itemPageSpecialOffer = ItemPageSpecialOffer()
        for (productPromotion in productPromotions) {
            if (productPromotion.endDate == null &&
                (productPromotion.type == null || productPromotion.type.toInt() != 1)
            ) {
                continue
            }
            if (productPromotion.title == null || productPromotion.title.length == 0 || productPromotion.isComboPackType()) {
                continue
            }
            if (productPromotion.type != null && productPromotion.type.toInt() == 1) {
                itemPageSpecialOffer.promotionOffers.add(
                    ItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer(
                        activityContextProvider.get(),
                        product,
                        productPromotion
                    )
                )
                continue
            }
            val ruleType = productPromotion.rule?.type
            if (ruleType != null && ruleType.isGiftWithPurchase()) {
                itemPageSpecialOffer.promotionOffers.add(
                    ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer(
                        productPromotion
                    )
                )
                continue
            }
            itemPageSpecialOffer.promotionOffers.add(
                ItemPageSpecialOffer.PromotionOffer(
                    activityContextProvider.get(), productPromotion, availableDeliveryTypes
                )
            )
        }
        // The comparator puts true before false on hasLimitedTime, and the stable sort keeps the
        // original order inside each of the two groups.
        with(itemPageSpecialOffer.promotionOffers) {
            // promotions with limited time shall display at the front of the list
            Collections.sort(
                this
            ) { specialOffer1: ItemPageSpecialOffer.SpecialOffer, specialOffer2: ItemPageSpecialOffer.SpecialOffer ->
                specialOffer2.hasLimitedTime
                    .compareTo(
                        specialOffer1.hasLimitedTime
                    )
            }
        }
        return itemPageSpecialOffer
    }

    /**
     * Keeps only combo-pack promotions that have both a title and an end date. The cast requires
     * the fresh ItemPageComboPackPromotions to hold a mutable list.
     */
    private fun generateItemPageComboPackPromotion(promotions: List<ProductPromotion>): ItemPageComboPackPromotions {
        val comboPackPromotions = ItemPageComboPackPromotions()
        for (promotion in promotions) {
            if (promotion.title.isNullOrEmpty() || promotion.endDate == null || !promotion.isComboPackType()) continue
            (comboPackPromotions.promotions as MutableList<ItemPageComboPackPromotion>).add(ItemPageComboPackPromotion(promotion))
        }
        return comboPackPromotions
    }

    /**
     * The checks are ordered: QTA comes before NSM, and both come before the buy-token case. When
     * the product needs a buy token, the flash-sale subclass gets no redirect while every other
     * instance is sent to the flash-sale fragment. Null means the page stays where it is.
     */
    private fun generateRedirectFragment(product: Product): ECFragment? {
        return when {
            product.isQTA -> ECFallbackQTAFragment.newInstance(product.id)
            product.isNSM -> ECNSMFragment.newInstance(product.id)
            product.isBuyTokenRequired -> {
                if (this is ItemPageShoppingFlashSaleViewModel) {
                    null
                } else {
                    FlashSaleUtils.getFlashSaleFragment(product.id, null, null)
                }
            }
            else -> null
        }
    }

    /**
     * Changes the given offer in place and returns that same object. An offer marked received that
     * is missing from the user's list is left as it is and triggers a background refresh. An
     * unmarked offer found in the list is marked received. For example, offers A (received) and B
     * (not) with user ids {B}: B is marked and A triggers the refresh.
     */
    private fun mapReceivedCoupon(productOffer: ItemPageSpecialOffer, userCoupons: List<ECCoupon>): ItemPageSpecialOffer {
        val couponOffers = productOffer.couponOffers
        val receivedCouponIds = userCoupons.filter(ReceivedCouponFilter)
            .map(ReceivedCouponIdMapper)
            .toSet()
        var shouldRefresh = false
        for (couponOffer in couponOffers) {
            if (couponOffer !is ItemPageSpecialOffer.CouponOffer) {
                continue
            }
            if (couponOffer.isReceived && !receivedCouponIds.contains(couponOffer.id)) {
                shouldRefresh = true
                continue
            }
            if (!couponOffer.isReceived && receivedCouponIds.contains(couponOffer.id)) {
                couponOffer.isReceived = true
            }
        }
        if (shouldRefresh) {
            // The refresh runs once per call no matter how many offers triggered it, and its
            // subscription is not added to compositeDisposable.
            ECShoppingClient.getInstance().getMyUnusedCoupons().subscribe()
        }
        return productOffer
    }

    companion object {
        /**
         * Log tag for this view model.
         */
        internal const val TAG = "ItemPageShoppingViewModel"
    }
}
