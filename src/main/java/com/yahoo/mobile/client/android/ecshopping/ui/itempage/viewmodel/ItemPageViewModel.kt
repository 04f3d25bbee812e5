/*
 * Base view model for an item page. It holds one LiveData per page section, fills them by running
 * Rx observables that subclasses supply, logs tracking events, and reports product actions to
 * Firebase App Indexing. loadData runs the primary observables in sequence; once they finish, and
 * only if a product value is present, loadSecondaryData runs the secondary list. Every
 * subscription goes into compositeDisposable, which onCleared disposes. repository and
 * activityContextProvider are lateinit and must be set through their setters before any load
 * method runs. The wish-list flag is derived from the product LiveData together with the shared
 * wish-list cache.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.DigitalDocumentBuilder
import com.google.firebase.appindexing.builders.Indexables
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageFlagshipStore
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ItemPageRepository
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.SingleLiveEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.Locale
import javax.inject.Provider

/**
 * Base Item Page View Model.
 */
abstract class ItemPageViewModel<T : ItemPageRepository> : ViewModel() {
    /**
     * Keys and a log tag shared with subclasses. TAG takes the simple name of
     * ItemPageShoppingViewModel, not of this class.
     */
    companion object {
        internal val TAG = ItemPageShoppingViewModel::class.java.simpleName

        /**
         * Flurry 圖像類型 Key
         */
        val FLURRY_IMAGE_SPEC = "multiType"
        /**
         * Flurry 影片類型 Key
         */
        val FLURRY_VIDEO_EMBEDDED = "videoEmb"
        /**
         * Flurry 通知 Key
         */
        val FLURRY_NOTIFY = "notify"
        /**
         * Flurry 商品狀態 Key
         */
        val FLURRY_CONTENT_STATUS = "content_status"
        /**
         * Flurry 今搶開始 Key
         */
        val FLURRY_HOURBUY_STARTED = "hourbuy_Y"
        /**
         * Flurry Client ID Key
         */
        val FLURRY_CLIENT_ID = "client_id"
    }

    /**
     * Collects the subscriptions made in loadCarts, loadUserRelateData, loadData and
     * loadSecondaryData. Once onCleared disposes it, RxJava disposes anything added later at once,
     * so no work outlives the view model.
     */
    protected val compositeDisposable = CompositeDisposable()

    /**
     * Publishes whether the screen is ready to be logged; starts as false.
     */
    private val _logScreenPreparedPublisher = BehaviorSubject.createDefault(false)

    /**
     * Each page section follows the same pattern: a public read-only getter returns the same
     * instance as a MutableLiveData that only this class and its subclasses write to.
     */
    val emptyInfoLiveData: LiveData<ItemPageEmptyInfo> get() = emptyInfoMutableLiveData
    protected val emptyInfoMutableLiveData = MutableLiveData<ItemPageEmptyInfo>()
    val itemPageProductLiveData: LiveData<ItemPageProduct> get() = itemPageProductMutableLiveData
    /**
     * Public only for tests. Its value is the single source of truth for the loaded product:
     * loadData reads it as an "already loaded" guard, the wish-list mediator observes it, and
     * itemPageProduct reads it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    val itemPageProductMutableLiveData = MutableLiveData<ItemPageProduct>()

    val productImagesLiveData: LiveData<ItemPageProductImages> get() = productImagesMutableLiveData
    protected val productImagesMutableLiveData = MutableLiveData<ItemPageProductImages>()
    val specialOfferLiveData: LiveData<ItemPageSpecialOffer> get() = specialOfferMutableLiveData
    protected val specialOfferMutableLiveData = MutableLiveData<ItemPageSpecialOffer>()
    val promisesLiveData: LiveData<ItemPagePromises> get() = promisesMutableLiveData
    protected val promisesMutableLiveData = MutableLiveData<ItemPagePromises>()
    val addOnLiveData: LiveData<ItemPageAddon> get() = addOnMutableLiveData
    protected val addOnMutableLiveData = MutableLiveData<ItemPageAddon>()

    val giftsLiveData: LiveData<ItemPageGifts> get() = giftsMutableLiveData
    protected val giftsMutableLiveData = MutableLiveData<ItemPageGifts>()
    val productTagsLiveData: LiveData<ItemPageProductTagGroup> get() = productTagsMutableLiveData
    protected val productTagsMutableLiveData = MutableLiveData<ItemPageProductTagGroup>()

    /**
     * The credit-card LiveData are written only by the loaders and by updateCreditCardPromotion
     * further down, not by subclasses directly.
     */
    val creditCardAdsLiveData: LiveData<ItemPageCreditCardAds> get() = _creditCardAdsLiveData
    private val _creditCardAdsLiveData = MutableLiveData<ItemPageCreditCardAds>()
    val coBrandedCardPromotionLiveData: LiveData<ItemPageCoBrandedCardPromotion> get() = _coBrandedCardPromotion
    private val _coBrandedCardPromotion = MutableLiveData<ItemPageCoBrandedCardPromotion>()
    val creditCardPromotionLiveData: LiveData<ItemPageCreditCardPromotion> get() = _creditCardPromotionLiveData
    internal val _creditCardPromotionLiveData = MutableLiveData<ItemPageCreditCardPromotion>()

    val flashSaleProductLiveData: LiveData<FlashSaleProduct> get() = flashSaleProductMutableLiveData
    protected val flashSaleProductMutableLiveData = MutableLiveData<FlashSaleProduct>()

    /**
     * This initializer sits below itemPageProductMutableLiveData. Kotlin runs property
     * initializers in textual order, so the product source already exists when addSource is
     * called. Moving this block above it would register an uninitialized source.
     */
    private val _isProductInWishListLiveData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {

        // Recompute when the product changes.
        addSource(itemPageProductLiveData) {
            // A change to either source re-runs the same check, so the flag stays right whichever
            // side changes first.
            updateIsInWishList()
        }

        // Recompute when the wish list changes.
        addSource(ECDataCacheManager.getInstance().wishListProductIdListLiveData) {
            updateIsInWishList()
        }
    }

    val relatedCategoriesLiveData: LiveData<ItemPageRelatedCategories> get() = relatedCategoriesMutableLiveData
    protected val relatedCategoriesMutableLiveData = MutableLiveData<ItemPageRelatedCategories>()
    /**
     * This value has no public LiveData; callers read it through getCategoryPaths().
     */
    protected val categoryPathsMutableLiveData = MutableLiveData<ItemPageCategoryPaths>()
    val longDescriptionLiveData: LiveData<String> get() = longDescriptionMutableLiveData
    protected val longDescriptionMutableLiveData = MutableLiveData<String>()

    val relevantPromotionLiveData: LiveData<List<ItemPagePromotion>> get() = relevantPromotionMutableLiveData
    protected val relevantPromotionMutableLiveData = MutableLiveData<List<ItemPagePromotion>>()
    val similarProductsLiveData: LiveData<ItemPageSimilarProducts> get() = similarProductsMutableLiveData
    /**
     * This writer is public, unlike most of the section writers.
     */
    val similarProductsMutableLiveData = MutableLiveData<ItemPageSimilarProducts>()

    val recommendProductsLiveData: LiveData<ItemPageRecommendProducts> get() = _recommendProductsLiveData
    private val _recommendProductsLiveData = MutableLiveData<ItemPageRecommendProducts>()

    val fragmentNavigationLiveEvent: LiveData<ItemPageNavigator> get() = fragmentNavigationMutableLiveEvent
    /**
     * Written with setValue in navigateToRecommendProductPage, so that method must run on the main
     * thread.
     */
    protected val fragmentNavigationMutableLiveEvent = SingleLiveEvent<ItemPageNavigator>()

    val comboPackPromotionLiveData: LiveData<ItemPageComboPackPromotions> get() = comboPackPromotionMutableLiveData
    protected val comboPackPromotionMutableLiveData = MutableLiveData<ItemPageComboPackPromotions>()
    /**
     * This value has no public LiveData; callers read it through getFlagshipStore().
     */
    protected val flagshipStoreMutableLiveData = MutableLiveData<ItemPageFlagshipStore>()

    val limitedTimeSaleLiveData: LiveData<ItemPageLimitedTimeSale> get() = limitedTimeSaleMutableLiveData
    protected val limitedTimeSaleMutableLiveData = MutableLiveData<ItemPageLimitedTimeSale>()

    /**
     * indexAppAdd, indexAppLike and indexAppShare each build an action from the product's title
     * and URL and call FirebaseUserActions.end. If getAction returns null, nothing is reported.
     */
    fun indexAppAdd(product : ItemPageProduct, context: Context) {
        val action = getAction(product, Action.Builder.ADD_ACTION)
        if (action != null) {
            val appIndex = FirebaseUserActions.getInstance(context)
            appIndex.end(action)
        }
    }

    fun indexAppLike(product : ItemPageProduct, context: Context) {
        val action = getAction(product, Action.Builder.LIKE_ACTION)
        if (action != null) {
            val appIndex = FirebaseUserActions.getInstance(context)
            appIndex.end(action)
        }
    }

    fun indexAppShare(product : ItemPageProduct, context: Context) {
        val action = getAction(product, Action.Builder.SHARE_ACTION)
        if (action != null) {
            val appIndex = FirebaseUserActions.getInstance(context)
            appIndex.end(action)
        }
    }

    /**
     * Ends a VIEW action built from the same title and URL as indexAppViewStart, so the two calls
     * pair up as one start/end for the product.
     */
    fun indexAppViewEnd(product : ItemPageProduct, context: Context) {
        val action = getAction(product, Action.Builder.VIEW_ACTION)
        if (action != null) {
            val appIndex = FirebaseUserActions.getInstance(context)
            appIndex.end(action)
        }
    }

    /**
     * Before starting the VIEW action, this updates the app index with the product's Indexable, so
     * the product is in the index when its view is recorded. Nothing happens if the action can't
     * be built.
     */
    fun indexAppViewStart(product : ItemPageProduct, context: Context) {
        val action = getAction(product, Action.Builder.VIEW_ACTION)
        if (action != null) {
            val appIndex = FirebaseAppIndex.getInstance(context)
            appIndex.update(getIndexable(product))
            val appIndex2 = FirebaseUserActions.getInstance(context)
            appIndex2.start(action)
        }
    }

    /**
     * Uses the product title as the object name and the product URL as its address. A
     * NullPointerException raised while building gives null, which makes every indexApp* method
     * skip reporting.
     */
    private fun getAction(product : ItemPageProduct, actionName : String) : Action? {
        try{
            return Action.Builder(actionName)
                    .setObject(
                            product.title,
                            product.url
                    )
                .build()
        } catch (e : NullPointerException){
            Log.getStackTraceString(e)
            return null
        }
    }

    /**
     * Builds a note-type digital document named after the product, with its URL. The long
     * description is added as text only when it is non-empty. A NullPointerException gives null.
     */
    private fun getIndexable(product: ItemPageProduct): Indexable? {
        try{
            val builder : DigitalDocumentBuilder = Indexables.noteDigitalDocumentBuilder()
            var b = builder.setName(product.title)
                    .setUrl(product.url)
            if (!product.longDescription.isNullOrEmpty()) {
                b = b.setText(product.longDescription)
            }
            return b.build()
        } catch (e : NullPointerException){
            Log.getStackTraceString(e)
            return null
        }
    }


    /**
     * Subscribes on the IO scheduler and observes on the main thread. Emissions are ignored, so
     * the only effect is whatever the repository call does itself.
     */
    fun loadCarts() {
        compositeDisposable.add(repository.getCarts(true)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe())
    }

    /**
     * concatArrayDelayError subscribes to the sources one at a time, in array order. An error in
     * one source does not stop the sources after it; errors are passed on only after all sources
     * finish. Both handlers here are empty, so values and errors end here. Open, so subclasses can
     * replace it.
     */
    open fun loadUserRelateData(itemPageProduct : ItemPageProduct) {
        val dataObservableList = getUserRelateDataObservableList(itemPageProduct)
        val observable = Observable.concatArrayDelayError(*dataObservableList)
        // Results are handled inside each source.
        compositeDisposable.add(observable.subscribe({ }, { }))
    }

    /**
     * A promotion that cannot be mapped for the item page completes with no value and posts
     * nothing; a mapped one is stored on the product and posted.
     */
    protected fun loadCoBrandedCardPromotions(product: ItemPageProduct): Observable<ItemPageCoBrandedCardPromotion> {
        // The order of the doOnNext steps matters: the promotion is set on the product before it
        // is posted, so an observer that reads the product after the post finds it already
        // assigned. doOnError only logs; the error still reaches the concat chain.
        return repository.getCoBrandedCardPromotion()
            .filter(CoBrandedCardPromotionPresent)
            .flatMap { Observable.fromIterable(listOfNotNull(CoBrandedCardPromotionToItemPage(it))) }
            .doOnNext { AssignCoBrandedCardPromotion(product)(it) }
            .doOnNext { _coBrandedCardPromotion.postValue(it) }
            .doOnError(LogCoBrandedCardPromotionsError)
    }

    /**
     * The mapped promotion, null included, is stored on the product and posted; only a non-null
     * one is emitted.
     */
    protected fun loadCreditCardPromotion(product: ItemPageProduct): Observable<ItemPageCreditCardPromotion> {
        // The filter can leave the repository result empty. In that case flatMapObservable never
        // runs, the product is not changed, and the observable completes without a value.
        return repository.getCreditCardAD()
            .filter(CreditCardPromotionADPresent)
            .flatMapObservable { ad ->
                val creditCardPromotion = CreditCardPromotionFromAd(product)(ad)
                AssignCreditCardPromotion(product, this)(creditCardPromotion)
                Observable.fromIterable(listOfNotNull(creditCardPromotion))
            }
            .doOnError(LogCreditCardPromotionError)
    }

    /**
     * Three outcomes: ads that pass the filter are mapped and posted; an error posts null so
     * observers can clear the section; ads that fail the filter post nothing at all. toObservable
     * lets the result go into an Array<Observable<*>> list.
     */
    protected fun loadCreditCardAds(): Observable<ItemPageCreditCardAds> {
        return repository.getCreditCardAds()
            .filter(CreditCardAdsPresent)
            .map(CreditCardAdsToItemPage)
            .doOnSuccess { _creditCardAdsLiveData.postValue(it) }
            .doOnError { _creditCardAdsLiveData.postValue(null) } // 錯誤情況也要 post null 值
            .toObservable()
    }

    /**
     * If a product is already present, for example because the view model outlived a configuration
     * change, this returns without reloading. No scheduler is applied here, so each source picks
     * its own threads, as loadRecommendProduct does with subscribeOn.
     */
    fun loadData(argument: ItemPageArgument) {
        val product = itemPageProduct
        if (product != null) {
            return
        }

        val dataObservableList = getDataObservableList(argument)
        val observable = Observable.concatArrayDelayError(*dataObservableList)
                .doFinally {
                    val p = itemPageProduct
                    if (p != null) {
                        loadSecondaryData(p)
                    }
                }
        compositeDisposable.add(
                observable.subscribe(::onDataLoaded, ::onDataLoadError)
        )
    }

    /**
     * The array order is the execution order, because loadData concatenates the sources.
     */
    protected abstract fun getDataObservableList(argument: ItemPageArgument) : Array<Observable<*>>

    /**
     * These run only after the primary list finishes with a product present. They are concatenated
     * the same way.
     */
    protected abstract fun getSecondaryDataObservableList(product : ItemPageProduct) : Array<Observable<*>>

    /**
     * Called through loadUserRelateData, which ignores all emissions, so each source must publish
     * its own results.
     */
    abstract fun getUserRelateDataObservableList(product : ItemPageProduct) : Array<Observable<*>>

    abstract fun logScreen(itemPageProduct: ItemPageProduct, screenTag: String?)

    /**
     * Passed with every event that the logging methods below send through YI13NTracker.
     */
    abstract val defaultParam : ECFlurryParams

    abstract val firebaseDefaultParam : Bundle

    abstract val screenName: YI13NTracker.ScreenName

    abstract val imageSliderScreenName: YI13NTracker.ScreenName

    /**
     * A new list is built on every read. The order is fixed, and two of the entries reuse the
     * companion keys.
     */
    val paramPriority: List<String>
        get() = listOf(
                ("content_id"),
                ("content_name"),
                ("content_type"),
                ("property"),
                ("seller"),
                (FLURRY_CLIENT_ID),
                (FLURRY_NOTIFY),
                ("cmpgn_co"))

    /**
     * Mirrors loadData for the follow-up sources: concatenated in order, with errors delayed until
     * all sources finish and then handed to a no-op handler.
     */
    private fun loadSecondaryData(product: ItemPageProduct) {
        val dataObservableList = getSecondaryDataObservableList(product)
        val observable = Observable.concatArrayDelayError(*dataObservableList)
        compositeDisposable.add(observable.subscribe(
                { onSecondaryDataLoaded(it) },
                { onSecondaryDataLoadError(it) }
        ))
    }

    private fun onSecondaryDataLoaded(any: Any?) {
        // No ops, only the transformation.
    }

    private fun onSecondaryDataLoadError(throwable: Throwable) {
        // No ops.
    }

    private fun onDataLoaded(any: Any?) {
        // No ops, only the transformation.
    }

    private fun onDataLoadError(throwable: Throwable) {
        // No ops.
    }

    /**
     * Example: cached IDs ["A", "B"] and product id "B" post true. A null or empty list, or a
     * missing product or id, posts false. postValue is used, so the mediator updates on the main
     * thread even if a source changes elsewhere.
     */
    private fun updateIsInWishList() {
        // get from wishListCache to check is current product inside
        val wishListProductIdList = ECDataCacheManager.getInstance().wishListProductIdListLiveData.value
        val itemPageProduct = itemPageProductLiveData.value
        val productId = itemPageProduct?.id

        if (!wishListProductIdList.isNullOrEmpty() && productId != null && wishListProductIdList.contains(productId)) {
            // update the isProductInWishListLiveData by productId
            _isProductInWishListLiveData.postValue(true)
        } else {
            _isProductInWishListLiveData.postValue(false)
        }
    }

    /**
     * The repository receives the product id along with 0 and 20. subscribeOn applies to the whole
     * chain, so the doOnSuccess and doOnError posts run off the main thread, which is why
     * postValue is used. Errors post null, and the error also continues downstream.
     */
    protected fun loadRecommendProduct(productId: String): Observable<ItemPageRecommendProducts> {
        return repository.getRecommendProducts(productId, 0, 20)
            .map(ItemPageRecommendProductsMapper)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { _recommendProductsLiveData.postValue(it) }
            .doOnError { _recommendProductsLiveData.postValue(null) } // 錯誤情況也要 post null 值
            .toObservable()
    }

    /**
     * A gateway URL takes precedence over a YouTube id. Example: with both set, the result is
     * "videogateway"; with only a YouTube id, it is "youtube"; with neither, or with no
     * productImages, it is "N".
     */
    fun getFlurryVideoEmbedded(product: ItemPageProduct): String {
        var youtube = "N"
        if (product.productImages != null) {
            if (!product.productImages.videoGatewayUrl.isNullOrEmpty()) {
                youtube = "videogateway"
            } else if (!product.productImages.youtubeVideoId.isNullOrEmpty()) {
                youtube = "youtube"
            }
        }
        return youtube
    }


    /**
     * Keeps path order and converts each id to a string. Example: paths with ids 12 and 345 give
     * ["12", "345"]. A null argument, or one with no paths, gives an empty list.
     */
    fun getFlurryCategoryPath(categoryPaths: ItemPageCategoryPaths?): List<String> {
        if (categoryPaths == null || categoryPaths.paths.isEmpty()) {
            return emptyList()
        }
        val categoryPathIdList: MutableList<String> = mutableListOf()
        for (categoryPath in categoryPaths.paths) {
            categoryPathIdList.add(categoryPath.id.toString())
        }
        return categoryPathIdList
    }

    /**
     * Null until a product value has been applied to the LiveData.
     */
    val itemPageProduct: ItemPageProduct?
        get() = itemPageProductLiveData.value

    abstract fun onAcquireCouponClick(specialOffer: ItemPageSpecialOffer.SpecialOffer) : Observable<Boolean>

    /**
     * These getters return the current LiveData values, so each is null before its section has
     * loaded.
     */
    protected fun getFlashSaleProduct() = flashSaleProductMutableLiveData.value

    fun getCategoryPaths() = categoryPathsMutableLiveData.value

    fun getRecommendProducts() = _recommendProductsLiveData.value

    abstract val shareMessage: String

    /**
     * Need to init before using
     */
    protected lateinit var activityContextProvider: Provider<Context>

    /**
     * Need to init before using
     */
    protected lateinit var repository : T

    /**
     * Must be called before subclass code reads activityContextProvider. Otherwise the lateinit
     * read throws UninitializedPropertyAccessException.
     */
    fun setupActivityContextProvider(provider: Provider<Context>) {
        activityContextProvider = provider
    }

    /**
     * Must be called before loadCarts, loadData or any loader, because they all read the lateinit
     * repository.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun setItemPageRepository(repository: T) {
        this.repository = repository
    }

    /**
     * Marked CallSuper so that subclass overrides still dispose every pending subscription.
     */
    @CallSuper
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Does nothing if the product has no credit-card promotion yet, for example before
     * loadCreditCardPromotion has assigned one. Otherwise it replaces the promotion with a copy
     * whose first argument is true only when there is no special offer. Example: when
     * hasSpecialOffer() is true, the new flag is false. Content and URL stay the same, and the
     * copy is stored on the product and posted.
     */
    protected fun updateCreditCardPromotion(product: ItemPageProduct, specialOffer: ItemPageSpecialOffer) {
        val creditCardPromotion = product.creditCardPromotion
        if (creditCardPromotion != null) {
            val promotion = ItemPageCreditCardPromotion(
                !specialOffer.hasSpecialOffer(),
                creditCardPromotion.content,
                creditCardPromotion.url
            )
            product.creditCardPromotion = promotion
            _creditCardPromotionLiveData.postValue(promotion)
        }
    }

    /**
     * Gives false when the mediator has no value yet, including while nothing observes it and its
     * sources are therefore idle.
     */
    val isProductInWishList: Boolean
        get() = _isProductInWishListLiveData.value ?: false

    val isProductInWishListLiveData: LiveData<Boolean>
        get() = _isProductInWishListLiveData

    /**
     * No-op default; subclasses that track wish-list clicks override it.
     */
    open fun logAddToWishClickEvent(itemPageProduct: ItemPageProduct, isAddToWish: Boolean) {
    }

    /**
     * Many methods below send the same "item_info_click" or "item_info_display" event and differ
     * only in link name. Keep those names distinct.
     */
    open fun logAddonClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("add-ons")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    /**
     * The same BehaviorSubject is exposed twice: protected for subclasses, and public as a Subject
     * anyone can push to. New subscribers get the latest value at once, starting with false.
     */
    protected val logScreenPreparedPublisher get() = _logScreenPreparedPublisher

    val logScreenPreparedSubject: Subject<Boolean> get() = _logScreenPreparedPublisher

    /**
     * Display and click events send the same nine tag fields, with the position passed in as
     * index. Keep the two methods in step when a field changes.
     */
    fun logProductTagsDisplayEvent(productTag: ItemPageProductTag, index: Int) {
        val adData  = ECFlurryParams()
            .put("slk", productTag.tagName)
            .put("itmId", productTag.offerId)
            .put("_p", index)
            .put("source", productTag.tagSource)
            .put("model", productTag.tagModel)
            .put("score",productTag.tagScore)
            .put("card_type", productTag.offerType)
            .put("content_cat", productTag.sloganName)
            .put("relscore",productTag.sloganScore)
        YI13NTracker.logEvent("item_tag_display", adData, defaultParam)
    }

    fun logProductTagsClickEvent(productTag: ItemPageProductTag, index: Int) {
        val adData  = ECFlurryParams()
            .put("slk", productTag.tagName)
            .put("itmId", productTag.offerId)
            .put("_p", index)
            .put("source", productTag.tagSource)
            .put("model", productTag.tagModel)
            .put("score",productTag.tagScore)
            .put("card_type", productTag.offerType)
            .put("content_cat", productTag.sloganName)
            .put("relscore",productTag.sloganScore)
        YI13NTracker.logEvent("item_tag_click", adData, defaultParam)
    }

    /**
     * Logs the tag group as a whole, using its offer id, offer type and title.
     */
    fun logProductTagGroupDisplayEvent(productTagGroup: ItemPageProductTagGroup) {
        val adData  = ECFlurryParams()
                .put("itmId", productTagGroup.offerId)
                .put("card_type", productTagGroup.offerType)
                .put("content_cat", productTagGroup.title)
        YI13NTracker.logEvent("item_tag_module_display", adData, defaultParam)
    }

    /**
     * The level becomes the target type. Example: level 2 gives "L2".
     */
    fun logRelatedCategoryItemClickEvent(relatedCategory: ItemPageRelatedCategory) {
        val adData  = ECFlurryParams()
            .targetType(String.format(Locale.getDefault(), "L%d", relatedCategory.level))
            .targetId(relatedCategory.id.toString())
            .targetName(relatedCategory.title)
        YI13NTracker.logEvent("item_category_click", adData, defaultParam)
    }

    /**
     * Click and display events for a promotion carry the same id, title and position.
     */
    fun logRelevantPromotionItemClickEvent(promotion: ItemPagePromotion, position: Int) {
        val adData  = ECFlurryParams()
            .targetId(promotion.id)
            .targetName(promotion.title)
            .linkPosition(position)
        YI13NTracker.logEvent("item_promotion_click", adData, defaultParam)
    }

    fun logRelevantPromotionItemDisplayEvent(promotion: ItemPagePromotion, position: Int) {
        val adData  = ECFlurryParams()
            .targetId(promotion.id)
            .targetName(promotion.title)
            .linkPosition(position)
        YI13NTracker.logEvent("item_promotion_display", adData, defaultParam)
    }

    fun logRelevantPromotionItemSwipeEvent() {
        YI13NTracker.logEvent("item_promotion_swipe", defaultParam)
    }

    fun logCoBrandedCardPromotionClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("cobrand_card")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logCreditCardPromotion() {
        val adData  = ECFlurryParams()
            .linkName("bank")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logSpecialOfferClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("item_promotions")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logSpecialOfferDisplayEvent() {
        val adData  = ECFlurryParams()
            .linkName("item_promotions")
        YI13NTracker.logEvent("item_info_display", adData, defaultParam)
    }

    /**
     * A null special-offer URL is logged as "na", and a null type gives a null link name.
     */
    fun logSpecialOfferMarketingContentClickEvent(specialOffer: ItemPageSpecialOffer.SpecialOffer) {
        val contentUrl = specialOffer.url ?: "na"
        val adData  = ECFlurryParams()
            .linkName(specialOffer.type?.name)
            .contentName(specialOffer.tagHead)
            .contentUrl(contentUrl)
        YI13NTracker.logEvent("item_tagpromo_click", defaultParam, adData)
    }

    /**
     * The activity and coupon clicks share one event name, with its spelling as given, and are
     * told apart only by link name.
     */
    fun logSpecialOfferPromotionClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("activity")
        YI13NTracker.logEvent("item_pormoinfo_click", adData, defaultParam)
    }

    fun logSpecialOfferCouponClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("coupon")
        YI13NTracker.logEvent("item_pormoinfo_click", adData, defaultParam)
    }

    fun logPaymentClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("payment")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logShipmentClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("shipment")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logPromiseClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("service")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logGiftDisplayEvent() {
        val adData  = ECFlurryParams()
            .linkName("freebies")
        YI13NTracker.logEvent("item_info_display", adData, defaultParam)
    }

    fun logGiftClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("freebies")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    open fun logProductDetailClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("details")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logQnaChatClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("qna")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logSpecClickEvent() {
        val adData  = ECFlurryParams()
            .linkName("spec")
        YI13NTracker.logEvent("item_info_click", adData, defaultParam)
    }

    fun logSpecThumbnailClickEvent(item: CircularPagerImageItem) {
        val adData  = ECFlurryParams()
            .targetName(item.specTitle)
        YI13NTracker.logEvent("item_multispec_click", adData, defaultParam)
    }

    fun logAddonDisplayEvent() {
        val adData  = ECFlurryParams()
            .linkName("add-ons")
        YI13NTracker.logEvent("item_info_display", adData, defaultParam)
    }

    /**
     * Nothing is logged until a product value is present.
     */
    fun logLimitedTimeSaleBeltDisplayEvent(limitedTimeSale: ItemPageLimitedTimeSale) {
        if (itemPageProduct == null)
            return
        val adData  = ECFlurryParams()
                    .targetName(limitedTimeSale.tag)
        YI13NTracker.logEvent("item_tagbanner_display", adData, defaultParam)
    }

    /**
     * Same product guard as the display event. A null banner URL is logged as "na".
     */
    fun logLimitedTimeSaleBeltClickEvent(limitedTimeSale: ItemPageLimitedTimeSale) {
        if (itemPageProduct == null)
            return
        val contentUrl = limitedTimeSale.url ?: "na"
        val adData  = ECFlurryParams()
            .targetName(limitedTimeSale.tag)
            .contentUrl(contentUrl)
        YI13NTracker.logEvent("item_tagbanner_click", adData, defaultParam)
    }

    fun logProductARClickEvent() {
        YI13NTracker.logEvent("item_ar_click", defaultParam)
    }

    fun logProductARDisplayEvent() {
        YI13NTracker.logEvent("item_ar_display", defaultParam)
    }

    fun logProductImageSwipeEvent() {
        YI13NTracker.logEvent("item_picture_swipe", defaultParam)
    }

    open fun logProductImageClickEvent() {
        YI13NTracker.logEvent("item_picture_click", defaultParam)
    }

    fun logProductVideoDisplayEvent() {
        YI13NTracker.logEvent("item_video_display", defaultParam)
    }

    /**
     * YouTube and video-gateway plays share one event and differ only in target type.
     */
    fun logProductYoutubeClickEvent() {
        val adData  = ECFlurryParams()
            .targetType("youtube_play")
        YI13NTracker.logEvent("item_video_click", adData, defaultParam)
    }

    fun logProductVideoGatewayClickEvent() {
        val adData  = ECFlurryParams()
            .targetType("videogateway_play")
        YI13NTracker.logEvent("item_video_click", adData, defaultParam)
    }

    fun logProductImageSwipeToDetailEvent() {
        YI13NTracker.logEvent("item_details_swipe", defaultParam)
    }

    fun logAnchorTabClickEvent(anchorTabTitle: String) {
        val adData  = ECFlurryParams()
            .linkName(anchorTabTitle)
        YI13NTracker.logEvent("item_menubar_click", adData, defaultParam)
    }

    fun logSimilarProductDisplayEvent() {
        YI13NTracker.logEvent("item_similarity_display", defaultParam)
    }

    fun logReplenishNotifyClickEvent() {
        YI13NTracker.logEvent("item_notify_click", defaultParam)
    }

    abstract fun logNotifyMeWhenStartEnableEvent(itemPageProduct: ItemPageProduct)

    /**
     * Add-to-cart and buy-now share one subclass logger and pass false and true respectively.
     */
    fun logAddToCartClickEvent(itemPageProduct: ItemPageProduct, categoryPaths: ItemPageCategoryPaths?) {
        logAddToCartEvent(itemPageProduct, categoryPaths, false)
    }

    fun logShareMenuClickEvent() {
        val adData  = ECFlurryParams()
                    .linkName("share")
        YI13NTracker.logEvent("item_share_click", adData, defaultParam)
    }

    fun logShoppingCartMenuClickEvent() {
        YI13NTracker.logEvent("item_shoppingcart_click", defaultParam)
    }

    fun logCategoryPathDisplayEvent(product: ItemPageProduct) {
        val adData  = ECFlurryParams()
            .contentName(product.title)
        YI13NTracker.logEvent("item_category_display", adData, defaultParam)
    }

    fun logBuyNowClickEvent(itemPageProduct: ItemPageProduct, categoryPaths: ItemPageCategoryPaths?) {
        logAddToCartEvent(itemPageProduct, categoryPaths, true)
    }

    abstract fun logAddToCartEvent(itemPageProduct: ItemPageProduct, categoryPaths: ItemPageCategoryPaths?, isBuyNow: Boolean)

    /**
     * The ccode is taken from the loaded recommendation block. Item clicks instead receive it as
     * an argument, which may be null.
     */
    fun logRecommendProductDisplayEvent(itemPageRecommendProducts: ItemPageRecommendProducts) {
        val adData  = ECFlurryParams()
            .itemMain("item_recs")
            .put("ccode", itemPageRecommendProducts.ccode)
        YI13NTracker.logEvent("item_recommend_display", adData, defaultParam)
    }

    fun logRecommendProductItemClickEvent(mncProduct: MNCProduct, ccode: String?) {
        val adData  = ECFlurryParams()
            .targetId(mncProduct.id)
            .targetName(mncProduct.getTitle())
            .put("ccode", ccode)
        YI13NTracker.logEvent("item_recommend_click", adData, defaultParam)
    }

    fun logRecommendProductItemSimilarClickEvent(mncProduct: MNCProduct) {
        val adData  = ECFlurryParams()
            .targetId(mncProduct.id)
            .targetName(mncProduct.getTitle())
        YI13NTracker.logEvent("item_recommend_similar_click", adData, defaultParam)
    }

    fun logRecommendProductItemLikeClickEvent(mncProduct: MNCProduct) {
        val adData  = ECFlurryParams()
            .targetId(mncProduct.id)
            .targetName(mncProduct.getTitle())
        YI13NTracker.logEvent("item_recommend_favorite_click", adData, defaultParam)
    }

    fun navigateToRecommendProductPage(mncProduct: MNCProduct) {
        // A product with no extra data is checked as type 0. NSM products open an ECNSMFragment;
        // all others look up a normal item page by id.
        val normalItemPageOrNsmItemPage = if (ItemPageUtils.isNSM(mncProduct.extra?.type ?: 0)) {
            ECNSMFragment.newInstance(mncProduct.id)
        } else {
            ItemPageUtils.getNormalItemPageByProductId(mncProduct.id)
        }

        // If no fragment was found, navigation falls back to a deeplink. A missing item URL
        // becomes an empty string, so an event is posted either way.
        if (normalItemPageOrNsmItemPage != null) {
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofFragment(normalItemPageOrNsmItemPage)
        } else {
            // if can't find normal item page nor NSM item page, fall back to the deeplink
            fragmentNavigationMutableLiveEvent.value = ItemPageNavigator.ofDeeplink(mncProduct.itemUrl ?: "")
        }
    }

    abstract fun navigateToCustomerServicePage()

    abstract fun navigateToStoreMainPage()

    abstract fun navigateToSimilarProductsPage(similarProduct: ItemPageSimilarProducts)

    abstract fun navigateToBigApplianceCheckoutFlowPage(request: ItemPageAddToCartRequest)

    abstract fun navigateToBuyOnceCheckoutFlowPage(request: ItemPageAddToCartRequest)

    abstract fun navigateToSimilarProductPage(similarProduct: ItemPageSimilarProduct)

    abstract fun navigateToRelatedCategoryPage(relatedCategories: ItemPageRelatedCategory)

    /**
     * Delegates to MonocleUtils and passes null as the third argument.
     */
    fun openMonocleSimilarProductsPanel(fragment: ECFragment, mncProduct: MNCProduct) {
        MonocleUtils.showSimilarProductsPanel(fragment, mncProduct, null)
    }

    abstract fun onAddToCartClick(addToCartRequest: ItemPageAddToCartRequest)
                              : Observable<ItemPageAddToCartResult>

    abstract fun onAddToProductCollectionClick(addToProductCollectionRequest: ItemPageAddToProductCollectionRequest)
                                   : Observable<ItemPageAddToProductCollectionResult>

    /**
     * The result may be null, so callers must handle the case where no observable is returned.
     */
    abstract fun onAddToReplenishNotifyClick(addToProductCollectionRequest: ItemPageAddToProductCollectionRequest)
    : Observable<ItemPageAddToProductCollectionResult>?

    abstract fun onCheckoutDirectlyClick(request: ItemPageAddToCartRequest)
                                       : Observable<ItemPageAddToCartResult>

    abstract fun onNotifyMeWhenStartClick(product: ItemPageProduct): Observable<Boolean>

    abstract fun onFlashSaleStartOrEnd()

    abstract fun navigateToRelevantPromotionPage(relevantPromotion: ItemPagePromotion)

    abstract fun navigateToComboPackPromotionPage(title: String, description: String?)

    /**
     * Returns the current value, which stays null until a subclass posts a store.
     */
    fun getFlagshipStore(): ItemPageFlagshipStore? {
        return flagshipStoreMutableLiveData.value
    }
}
