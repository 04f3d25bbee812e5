/*
 * Runs the data loading behind a product item page and holds the state the page observes. A
 * subclass supplies arrays of primary, secondary and user-related flows. This base collects each
 * array in the injected coroutine scope, and the flows post their own results into the LiveData
 * fields exposed below. The collaborators and the scope are lateinit fields filled by the setup
 * methods, so those must be called before loadData, loadCarts or any loader runs. Wish-list state
 * follows a product-collection listener that is moved whenever the product id changes and removed
 * in onCleared. Navigation requests go out through fragmentNavigationLiveEvent.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.content.Context
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpCampaignEventRepository
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpItemToItemRepository
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCampaignEvent
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPaths
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpItemPageRepository
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpItemPageTracker
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageNavigator
import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebConstants
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.usecase.cart.ShpAddToCartFailUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.promotion.ShpGetPromotionDetailUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.SingleLiveEvent
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.flatMapConcatDelayError
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Base for an item page use case whose repository type is fixed by T. Subclasses or tests can pass
 * in their own product LiveData, which the init block observes. When none is passed, a new empty
 * one is used.
 */
abstract class ShpItemPageUseCase<T : ShpItemPageRepository> constructor(
    val itemPageArgs: ShpItemPageArgument,
    val tracker: ShpItemPageTracker,
    internal val itemPageProductMutableLiveData: MutableLiveData<ShpItemPageProduct> = MutableLiveData(),
    protected val addToCartFailUseCase: ShpAddToCartFailUseCase = ShpAddToCartFailUseCase()
) {

    /**
     * Filled by setupGetPromotionDetailUseCase. Reading it before that throws
     * UninitializedPropertyAccessException, as with the other lateinit fields.
     */
    private lateinit var getPromotionDetailUseCase: ShpGetPromotionDetailUseCase
    /**
     * Filled by setupCampaignEventRepository and only read inside the flow built by
     * loadCampaignEvent, so it must be set before that flow is collected.
     */
    private lateinit var campaignEventRepository: ShpCampaignEventRepository

    /**
     * Filled by setupItemToItemsRepository and read by loadItemToItems, which loadData reaches
     * after the primary flows complete.
     */
    private lateinit var shpItemToItemRepository: ShpItemToItemRepository
    /**
     * Caches fetched promotion details by promotion id, so repeated lookups
     * reuse the cached data instead of calling the use case again.
     */
    private val promotionCaches: MutableMap<String, ShpPromotionDetail> = mutableMapOf()


    /**
     * Set through setupActivityContextProvider; this base only stores it, so its use is up to
     * subclasses.
     */
    protected lateinit var activityContextProvider: Provider<Context>
    /**
     * Set through setItemPageRepository and read by loadCarts, loadCreditCardAds,
     * loadCreditCardPromotion, loadCoBrandedCardPromotions and loadRecommendProduct.
     */
    protected lateinit var repository: T
    /**
     * Every flow and coroutine started here is launched in this scope, so cancelling it stops all
     * loading that is still in flight.
     */
    protected lateinit var viewModelScope: CoroutineScope

    /**
     * Public state that this base never reads or writes; null until something assigns a value.
     */
    val scrollY: MutableStateFlow<Int?> = MutableStateFlow(null)

    /**
     * Like scrollY, untouched here and null until set from outside this base.
     */
    val relevantPromotionPosition: MutableStateFlow<Int?> = MutableStateFlow(null)

    /**
     * Starts false and is exposed read-only through getLogScreenPreparedStateFlow; only subclasses
     * can change it.
     */
    protected val logScreenPreparedStateFlow = MutableStateFlow(false)

    private val _campaignEventLiveData: MutableLiveData<ShpItemPageCampaignEvent?> = MutableLiveData()
    private val _creditCardAdsLiveData: MutableLiveData<ShpCreditCardAds?> = MutableLiveData()
    private val _coBrandedCardPromotion: MutableLiveData<ShpItemPageCoBrandedCardPromotion> = MutableLiveData()
    internal val _creditCardPromotionLiveData: MutableLiveData<ShpItemPageCreditCardPromotion> = MutableLiveData()
    /**
     * Its only source is the product LiveData. The collection listener also writes to it, so it
     * changes both on product changes and on wish-list edits.
     */
    private val _isProductInWishListLiveData = MediatorLiveData<Boolean>()
    private val _recommendProductsLiveData: MutableLiveData<ShpItemPageRecommendProducts?> = MutableLiveData()
    /**
     * Filled by loadItemToItems and exposed read-only as itemToItemUiModelLiveData.
     */
    protected val _itemToItemUiModelMutableLiveData: MutableLiveData<List<ShpItemToItemUiModel>> = MutableLiveData()

    /**
     * Id of the product the collection listener is registered for. Keeping it lets the next
     * product change, or onCleared, remove that exact registration.
     */
    private var likeStateListenerProductId: String? = null

    /**
     * One listener instance is reused for every registration, which is what lets
     * removeOnItemChangedListener find it again. Whatever item or change type arrives, it
     * recomputes the state from the current product rather than from the item passed in.
     */
    private val onCollectionItemChanged: CollectionManager.OnItemChangedListener = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
            updateIsInWishList()
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so every field used here is
     * already set. Fields declared further down are not, and must not be used in this block.
     */
    init {
        // Recomputes the wish-list flag each time a product is posted, including a product with
        // the same id.
        _isProductInWishListLiveData.addSource(itemPageProductMutableLiveData) {
            updateIsInWishList()
        }
        // observeForever has no lifecycle owner and must be called on the main thread, so the
        // instance has to be built there. A posted product with a null id is skipped, and the
        // listener stays on the previous id.
        itemPageProductMutableLiveData.observeForever { itemPageProduct ->
            val productId: String = itemPageProduct?.id ?: return@observeForever
            val previousProductId: String? = likeStateListenerProductId
            // For example, posting product A and then product B removes the listener under A
            // before adding it under B. Posting A twice removes it and adds it back under A.
            if (previousProductId != null) {
                unregisterLikeStateListener(previousProductId)
            }
            likeStateListenerProductId = productId
            registerLikeStateListener(productId)
        }
    }

    /**
     * Primary flows. loadData drops null entries and goes on to secondary loading only if one of
     * these flows posts a product into itemPageProductMutableLiveData.
     */
    protected abstract fun getDataFlowList(argument: ShpItemPageArgument): Array<Flow<*>>

    /**
     * Built from the product that the primary flows posted. Called from loadSecondaryData once
     * loadData's primary stage has completed.
     */
    protected abstract fun getSecondaryDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>>

    /**
     * Consumed by loadUserRelateData, which nothing in this base calls, so the caller decides when
     * user-specific data loads.
     */
    abstract fun getUserRelateDataFlowList(itemPageProduct: ShpItemPageProduct): Array<Flow<*>>

    abstract val shareMessage: String

    abstract val isShoppingItemPage: Boolean

    abstract fun navigateToRelevantPromotionPage(promotion: ShpItemPagePromotion)

    abstract fun navigateToComboPackPromotionPage(id: String, swCode: String?)

    abstract fun navigateToSimilarProductPage(similarProduct: ShpItemPageSimilarProduct)

    abstract fun navigateToRelatedCategoryPage(relatedCategory: ShpItemPageRelatedCategory)

    abstract fun navigateToSimilarProductsPage(similarProducts: ShpItemPageSimilarProducts)

    abstract fun navigateToStoreMainPage()

    abstract fun navigateToCustomerServicePage()

    // The shipment sheet's "more info" and exception links: the tree names no page of their own,
    // so both open the shopping notice, the help page on purchase and delivery terms.
    fun navigateToShipmentMoreInfo() {
        fragmentNavigationMutableLiveEvent.value =
            ShpItemPageNavigator.ofFragment(ShpWebPageFragment.newInstance(ShpWebConstants.URL_SHOPPING_NOTICE))
    }

    fun navigateToShipmentExceptDescription() = navigateToShipmentMoreInfo()

    abstract fun onAddToProductCollectionClick(request: ShpItemPageAddToProductCollectionRequest): Flow<ShpItemPageAddToProductCollectionResult>

    abstract fun onAddToReplenishNotifyClick(request: ShpItemPageAddToProductCollectionRequest): Flow<ShpItemPageAddToProductCollectionResult>

    abstract suspend fun onAddToCartClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult

    abstract suspend fun onCheckoutDirectlyClick(request: ShpItemPageAddToCartRequest): ShpItemPageAddToCartResult

    abstract fun navigateToBuyOnceCheckoutFlowPage(request: ShpItemPageAddToCartRequest)

    abstract fun navigateToBigApplianceCheckoutFlowPage(request: ShpItemPageAddToCartRequest)

    abstract fun onFlashSaleStartOrEnd()

    abstract fun onNotifyMeWhenStartClick(itemPageProduct: ShpItemPageProduct): Flow<Boolean?>

    abstract fun onAcquireCouponClick(couponOffer: ShpItemPageSpecialOffer.SpecialOffer): Flow<Boolean>

    fun setupActivityContextProvider(provider: Provider<Context>) {
        this.activityContextProvider = provider
    }

    /**
     * Lint flags calls to this setter from outside tests; production code is expected to supply
     * the repository another way.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun setItemPageRepository(repository: T) {
        this.repository = repository
    }

    /**
     * Must be called before loadData, loadCarts or loadItemToItems, because they launch in this
     * scope without checking it.
     */
    fun setupViewModelScope(scope: CoroutineScope) {
        this.viewModelScope = scope
    }

    fun setupCampaignEventRepository(repository: ShpCampaignEventRepository) {
        this.campaignEventRepository = repository
    }

    fun setupGetPromotionDetailUseCase(useCase: ShpGetPromotionDetailUseCase) {
        this.getPromotionDetailUseCase = useCase
    }

    fun setupItemToItemsRepository(repository: ShpItemToItemRepository) {
        this.shpItemToItemRepository = repository
    }

    /**
     * An empty id returns at once, which also covers loadData turning a null id into an empty
     * string.
     */
    private fun loadItemToItems(productId: String) {
        if (productId.isEmpty()) return
        this.viewModelScope.launch {
            // The space id comes from the tracker's current screen name, so the request is tied to
            // the screen being tracked.
            val spaceId: Long = tracker.getScreenName().spaceId
            // A failed Result gives null from getOrNull, so nothing is posted and the list keeps
            // its previous value. postValue is used because the coroutine may not be on the main
            // thread.
            shpItemToItemRepository.getItemToItems(spaceId, productId).getOrNull()?.let { itemToItems ->
                _itemToItemUiModelMutableLiveData.postValue(itemToItems)
            }
        }
    }

    /**
     * These read the current LiveData values, which are null until something has posted. Values
     * sent with postValue show up here only after the main thread dispatches them.
     */
    fun getCategoryPaths(): ShpItemPageCategoryPaths? = categoryPathsMutableLiveData.value
    fun getItemPageProduct(): ShpItemPageProduct? = itemPageProductMutableLiveData.value
    protected fun getFlashSaleProduct(): ShpFlashSaleProduct? = flashSaleProductMutableLiveData.value
    fun getRecommendProducts(): ShpItemPageRecommendProducts? = _recommendProductsLiveData.value
    /**
     * Reads false until the first wish-list computation has been dispatched.
     */
    fun isProductInWishList(): Boolean = _isProductInWishListLiveData.value ?: false

    fun getLogScreenPreparedStateFlow(): StateFlow<Boolean> = logScreenPreparedStateFlow

    /**
     * Each read-only view is a getter with no backing field. It is evaluated on access, so
     * pointing at mutable fields declared further down causes no initialization-order problem.
     */
    val emptyInfoLiveData: LiveData<ShpItemPageEmptyInfo> get() = emptyInfoMutableLiveData
    val productImagesLiveData: LiveData<ShpItemPageProductImages> get() = productImagesMutableLiveData
    val specialOfferLiveData: LiveData<ShpItemPageSpecialOffer> get() = specialOfferMutableLiveData
    val shippingCodeOfferLiveData: LiveData<List<ShpItemPageSpecialOffer.ShippingCodeOffer>> get() = shippingCodeOfferMutableLiveData
    val promisesLiveData: LiveData<ShpItemPagePromises> get() = promisesMutableLiveData
    val addOnLiveData: LiveData<ShpItemPageAddon> get() = addOnMutableLiveData
    val giftsLiveData: LiveData<ShpItemPageGifts> get() = giftsMutableLiveData
    val campaignEventsLiveData: LiveData<ShpItemPageCampaignEvent?> get() = _campaignEventLiveData
    val coBrandedCardPromotionLiveData: LiveData<ShpItemPageCoBrandedCardPromotion> get() = _coBrandedCardPromotion
    val productTagsLiveData: LiveData<ShpItemPageProductTagGroup> get() = productTagsMutableLiveData
    val creditCardAdsLiveData: LiveData<ShpCreditCardAds?> get() = _creditCardAdsLiveData
    val creditCardPromotionLiveData: LiveData<ShpItemPageCreditCardPromotion> get() = _creditCardPromotionLiveData
    val itemPageProductLiveData: LiveData<ShpItemPageProduct> get() = itemPageProductMutableLiveData
    val flashSaleProductLiveData: LiveData<ShpFlashSaleProduct> get() = flashSaleProductMutableLiveData
    val isProductInWishListLiveData: LiveData<Boolean> get() = _isProductInWishListLiveData
    val relatedCategoriesLiveData: LiveData<ShpItemPageRelatedCategories> get() = relatedCategoriesMutableLiveData
    val longDescriptionLiveData: LiveData<String> get() = longDescriptionMutableLiveData
    val relevantPromotionLiveData: LiveData<List<ShpItemPagePromotion>> get() = relevantPromotionMutableLiveData
    val similarProductsLiveData: LiveData<ShpItemPageSimilarProducts> get() = similarProductsMutableLiveData
    val recommendProductsLiveData: LiveData<ShpItemPageRecommendProducts?> get() = _recommendProductsLiveData
    val fragmentNavigationLiveEvent: LiveData<ShpItemPageNavigator> get() = fragmentNavigationMutableLiveEvent
    val comboPackPromotionLiveData: LiveData<ShpItemPageComboPackPromotions> get() = comboPackPromotionMutableLiveData
    val flagshipLiveData: LiveData<ShpItemPageFlagship> get() = flagshipMutableLiveData
    val limitedTimeSaleLiveData: LiveData<ShpItemPageLimitedTimeSale> get() = limitedTimeSaleMutableLiveData
    val redeemPointCampaignLiveData: LiveData<ShpItemPageRedeemPointCampaign> get() = redeemPointCampaignMutableLiveData
    val itemToItemUiModelLiveData: LiveData<List<ShpItemToItemUiModel>> get() = _itemToItemUiModelMutableLiveData

    /**
     * Subclass flows post into these mutable holders; the UI reads them through the read-only
     * views above.
     */
    protected val emptyInfoMutableLiveData: MutableLiveData<ShpItemPageEmptyInfo> = MutableLiveData()
    protected val productImagesMutableLiveData: MutableLiveData<ShpItemPageProductImages> = MutableLiveData()
    protected val specialOfferMutableLiveData: MutableLiveData<ShpItemPageSpecialOffer> = MutableLiveData()
    protected val shippingCodeOfferMutableLiveData: MutableLiveData<List<ShpItemPageSpecialOffer.ShippingCodeOffer>> = MutableLiveData()
    protected val promisesMutableLiveData: MutableLiveData<ShpItemPagePromises> = MutableLiveData()
    protected val addOnMutableLiveData: MutableLiveData<ShpItemPageAddon> = MutableLiveData()
    protected val giftsMutableLiveData: MutableLiveData<ShpItemPageGifts> = MutableLiveData()
    protected val productTagsMutableLiveData: MutableLiveData<ShpItemPageProductTagGroup> = MutableLiveData()

    protected val flashSaleProductMutableLiveData: MutableLiveData<ShpFlashSaleProduct> = MutableLiveData()
    protected val relatedCategoriesMutableLiveData: MutableLiveData<ShpItemPageRelatedCategories> = MutableLiveData()
    protected val categoryPathsMutableLiveData: MutableLiveData<ShpItemPageCategoryPaths> = MutableLiveData()
    protected val longDescriptionMutableLiveData: MutableLiveData<String> = MutableLiveData()
    protected val relevantPromotionMutableLiveData: MutableLiveData<List<ShpItemPagePromotion>> = MutableLiveData()
    val similarProductsMutableLiveData: MutableLiveData<ShpItemPageSimilarProducts> = MutableLiveData()
    protected val fragmentNavigationMutableLiveEvent: SingleLiveEvent<ShpItemPageNavigator> = SingleLiveEvent()
    protected val comboPackPromotionMutableLiveData: MutableLiveData<ShpItemPageComboPackPromotions> = MutableLiveData()
    protected val flagshipMutableLiveData: MutableLiveData<ShpItemPageFlagship> = MutableLiveData()
    protected val limitedTimeSaleMutableLiveData: MutableLiveData<ShpItemPageLimitedTimeSale> = MutableLiveData()
    protected val redeemPointCampaignMutableLiveData: MutableLiveData<ShpItemPageRedeemPointCampaign> = MutableLiveData()


    /**
     * Does nothing once a product is loaded, so calling it again, such as on re-attach, does not
     * refetch. The flows run one after another, and the values they emit are dropped because each
     * flow posts its own result.
     */
    fun loadData(argument: ShpItemPageArgument) {
        if (getItemPageProduct() != null) return
        this.getDataFlowList(argument)
            .asFlow()
            .filterNotNull()
            .flatMapConcatDelayError { flow -> flow }
            .onEach { result ->
                //do nothing
            }.catch {
                //do nothing
            }.onCompletion {
                // once the primary data is loaded, continue with the secondary data and item-to-item list
                val itemPageProduct = getItemPageProduct()
                // A null product means the primary flows never posted one, so no secondary data or
                // item-to-item list is requested.
                if (itemPageProduct != null) {
                    loadSecondaryData(itemPageProduct)
                    // A null id becomes an empty string, which loadItemToItems rejects before any
                    // request.
                    loadItemToItems(itemPageProduct.id ?: "")
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Called only from loadData's completion step, after a product exists. It concatenates the
     * subclass's secondary flows the same way, dropping their values and swallowing errors in
     * catch.
     */
    private fun loadSecondaryData(itemPageProduct: ShpItemPageProduct) {

        this.getSecondaryDataFlowList(itemPageProduct)
            .asFlow()
            .flatMapConcatDelayError { flow -> flow }
            .onEach { result ->
                //do nothing
            }
            .catch {
                //do nothing
            }.launchIn(viewModelScope)
    }

    /**
     * Open so subclasses can change how user-related data loads. loadData never calls it, so
     * whoever owns this use case must trigger it.
     */
    open fun loadUserRelateData(itemPageProduct: ShpItemPageProduct) {
        getUserRelateDataFlowList(itemPageProduct).asFlow()
            .flatMapConcatDelayError { flow -> flow }
            .onEach { result ->
                //do nothing
            }
            .catch {
                // do nothing
            }
            .launchIn(viewModelScope)
    }


    /**
     * The result of getCarts is dropped here, so any effect of this call comes from inside the
     * repository.
     */
    fun loadCarts() {
        viewModelScope.launch {
            repository.getCarts(true)
        }
    }

    /**
     * Listeners are keyed by product id, so removal needs the same id and the same listener
     * object.
     */
    private fun registerLikeStateListener(productId: String) {
        ShpCollectionManager.productCollection.addOnItemChangedListener(productId, onCollectionItemChanged)
    }

    private fun unregisterLikeStateListener(productId: String) {
        ShpCollectionManager.productCollection.removeOnItemChangedListener(productId, onCollectionItemChanged)
    }

    /**
     * Looks up the current product's id in the product collection. With no product or a null id
     * the result is false. For example, id p1 present in the collection posts true; after p1 is
     * removed, the listener fires and false is posted.
     */
    private fun updateIsInWishList() {
        val productId = itemPageProductMutableLiveData.value?.id
        val contains = productId != null && ShpCollectionManager.productCollection.contains(productId)
        if (contains) {
            _isProductInWishListLiveData.postValue(true)
        } else {
            _isProductInWishListLiveData.postValue(false)
        }
    }

    /**
     * Fetches the gift-with-purchase promotion detail, using the cache when the promotion id is already known.
     */
    suspend fun fetchPromotionDetail(specialOffer: ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer): Result<ShpPromotionDetail> {
        val promotionId: String? = specialOffer.id
        // A null id becomes an empty string. The length check then skips the cache lookup for it,
        // so such a call always goes to the use case.
        val promotionIdValue: String = promotionId ?: ""
        if (promotionIdValue.length > 0 && promotionCaches.containsKey(promotionIdValue)) {
            return Result.success(promotionCaches.getValue(promotionIdValue))
        } else {
            // The use case returns a pair; only its second element, the detail, is kept. The
            // expand list asks for the gift products and taxonomies along with it.
            val result: Result<ShpPromotionDetail> = getPromotionDetailUseCase(
                    promotionId = promotionIdValue,
                    promotionType = ShpPromotionProductsFragment.PageType.GWP.promotionType,
                    expandFields = listOf("giftProducts", "taxonomies"),
                    defaultDeliveryType = null,
                    viewCode = specialOffer.swCode,
            ).map { it.second }
            // Only successes are cached, so a failed lookup is tried again on the next call for
            // the same id.
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked just above.
                promotionCaches[promotionIdValue] = result.getOrThrow()
            }
            return result
        }
    }


    /**
     * Subclasses that override this must call super, or the collection listener stays registered
     * after the use case is cleared.
     */
    @CallSuper
    open fun onCleared() {
        val likeStateListenerProductId: String? = likeStateListenerProductId
        if (likeStateListenerProductId != null) {
            unregisterLikeStateListener(likeStateListenerProductId)
            // Clearing the id makes a second onCleared call do nothing.
            this.likeStateListenerProductId = null
        }
    }

    companion object {

        private const val TAG = "ShpItemPageShoppingViewModel"
    }

    /**
     * For an empty id, returns a flow that emits one null and posts nothing.
     */
    protected fun loadCampaignEvent(productId: String): Flow<ShpCampaignEventsResult?> {
        if (productId.isEmpty()) return flowOf(null) //do nothing if productId is empty

        return flow {
            // A failed fetch becomes a null event through getOrNull and is still passed to
            // fromDataModel. The mapped model is posted, while the raw result is what gets
            // emitted.
            val event = campaignEventRepository.getCampaignEvent(productId).getOrNull()
            _campaignEventLiveData.postValue(ShpItemPageCampaignEvent.fromDataModel(event))
            emit(event)
        }.flowOn(Dispatchers.IO)
            .catch {
                // This catch comes after flowOn, so it runs in the collector's context. It posts
                // null and emits nothing more.
                _campaignEventLiveData.postValue(null)
            }
    }

    protected fun loadCreditCardAds(): Flow<ShpCreditCardAds?> {
        // Runs on the IO dispatcher. The ads are both posted for the UI and emitted to whoever
        // collects the flow.
        return flow {
            val creditCardAds = repository.loadCreditCardAds()
            _creditCardAdsLiveData.postValue(creditCardAds)
            emit(creditCardAds)
        }.flowOn(Dispatchers.IO)
            .catch {
                // Any exception from the repository clears the LiveData to null instead of leaving
                // earlier ads in place.
                _creditCardAdsLiveData.postValue(null)
            }
    }


    protected fun loadCreditCardPromotion(product: ShpItemPageProduct): Flow<ShpItemPageCreditCardPromotion?> {
        // Null responses are dropped before mapping, so only real ad responses can create a
        // promotion.
        return repository.getCreditCardAD()
            .filterNotNull()
            .map { adResponse ->
                // The title shows only when the product has no special offer. The result is also
                // stored on the product so that updateCreditCardPromotion can later rebuild it with
                // the same content and url.
                ShpItemPageCreditCardPromotion.from(adResponse, product.specialOffer?.hasSpecialOffer() != true)
                    ?.also { product.creditCardPromotion = it }
            }.onEach {
                // A response that maps to null posts nothing, and the product keeps whatever
                // promotion it had before.
                it?.apply {
                    _creditCardPromotionLiveData.postValue(it)
                }
            }
            .catch {
                // ignore errors
            }
    }

    /**
     * Recomputes the credit card promotion flag from whether the product has a special offer.
     */
    protected fun updateCreditCardPromotion(
        product: ShpItemPageProduct,
        specialOffer: ShpItemPageSpecialOffer
    ) {
        // Acts only after loadCreditCardPromotion has stored a promotion on the product. Until
        // then, calling this changes nothing. For example, if the new offer has a special offer,
        // the flag becomes false; if it has none, the flag becomes true. Content and url are
        // copied from the stored promotion.
        val productCreditCardPromotion = product.creditCardPromotion
        if(productCreditCardPromotion != null) {
            val isPromotion = ! specialOffer.hasSpecialOffer()
            val newPromotion = ShpItemPageCreditCardPromotion(
                    isPromotion,
                    productCreditCardPromotion.content,
                    productCreditCardPromotion.url
            )
            product.creditCardPromotion = newPromotion
            _creditCardPromotionLiveData.postValue(newPromotion)
        }
    }

    protected fun loadCoBrandedCardPromotions(product: ShpItemPageProduct): Flow<ShpItemPageCoBrandedCardPromotion> {
        // Null responses are filtered out before mapping, as in loadCreditCardPromotion.
        return repository.getCoBrandedCardPromotion()
            .filterNotNull()
            .map {coBrandedCardPromotion ->
                // Responses without content or url map to null and are dropped by the filter
                // below, so nothing is posted for them.
                ShpItemPageCoBrandedCardPromotion.from(coBrandedCardPromotion)
            }.filterNotNull()
            .onEach { coBrandedCardPromotion ->
                _coBrandedCardPromotion.postValue(coBrandedCardPromotion)
            }
            .catch { cause ->
                // ignore errors
            }
    }


    protected fun loadRecommendProduct(productId: String): Flow<ShpItemPageRecommendProducts?> {
        return flow {
            // Loads only the first page: offset 0 and up to 20 items.
            repository.getRecommendProducts(pId = productId, offset = 0, limit = 20).apply {
                emit(this)
            }
        }.map {
            // Keeps only the ccode and product list from the repository response.
            ShpItemPageRecommendProducts(it.ccode, it.products)
        }
            .flowOn(Dispatchers.IO)
            .onEach {
                _recommendProductsLiveData.postValue(it)
            }.catch {
                // On any failure the recommendations are cleared to null, which is also what
                // getRecommendProducts then returns.
                _recommendProductsLiveData.postValue(null)
            }
    }

    /**
     * Picks a destination for a product: an NSM page when its extra type is NSM, otherwise the
     * normal item page for its id. A missing extra counts as type 0.
     */
    fun navigateToProductPage(mncProduct: MNCProduct) {
        val extra: MNCExtra? = mncProduct.extra
        val type: Int = extra?.type ?: 0
        var fragment: ShpFragment? = null
        if (ShpItemPageUtils.isNSM(type)) {
            fragment = ShpNsmFragment.newInstance(mncProduct.id)
        } else {
            //normal item page
            fragment = ShpItemPageUtils.getNormalItemPageByProductId(mncProduct.id)
        }
        // If no fragment comes back, it falls back to a deeplink built from the product's item
        // url, or an empty string when the url is null.
        if (fragment != null) {
            // Assigned with value rather than postValue, so this navigation method is expected to
            // be called on the main thread.
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofFragment(fragment)
        } else {
            val itemUrl: String? = mncProduct.itemUrl
            val deeLink: String = itemUrl ?: ""
            fragmentNavigationMutableLiveEvent.value = ShpItemPageNavigator.ofDeeplink(deeLink)
        }
    }

    /**
     * Delegates to ShpSearchUtils with the given fragment and product, passing null as the third
     * argument.
     */
    fun openMonocleSimilarProductsPanel(fragment: ShpFragment, mncProduct: MNCProduct) {

        ShpSearchUtils.showSimilarProductsPanel(fragment, mncProduct, null)
    }


}
