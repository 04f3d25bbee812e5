/*
 * Builds the ordered list of sections for a product detail screen and publishes it, along with the
 * loaded page data, as LiveData. Construction calls refresh, which goes through loadPage into a
 * coroutine. That coroutine runs loadItems, and loadItems awaits loadItemPage, which fetches the
 * product, card promo, bank promotions, city districts and recommendations at the same time.
 * loadItems then assembles the section items and sets items and itemPage. updateAddon and
 * updateMatchedPromotions flag an existing section as dirty and republish the list, and the
 * read-only getters derive their values from the latest itemPage.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.BankPromotions
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionsData
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.models.StoItemPage
import com.yahoo.mobile.client.android.ecstore.models.StoProductDetailPageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * productId is the id every request uses; currentProduct holds the details the screen was opened
 * with and may be null.
 */
class StoProductDetailViewModel(
    val productId: String,
    private val currentProduct: ECProductDetails?,
) : ViewModel() {

    private val _itemPage = MutableLiveData<StoItemPage>()
    val itemPage: LiveData<StoItemPage> = _itemPage

    private val _addonProductIdSet = MutableLiveData<Set<String>?>()
    val addonProductIdSet: LiveData<Set<String>?> = _addonProductIdSet

    private val _cityDistrictCollection = MutableLiveData<ECCityDistrictCollection?>()
    val cityDistrictCollection: LiveData<ECCityDistrictCollection?> = _cityDistrictCollection

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _items = MutableLiveData<List<StoProductDetailPageItem>>()
    val items: LiveData<List<StoProductDetailPageItem>> = _items

    private var loadingJob: Job? = null

    /**
     * Set once a load attempt ends, and it stays set until refresh clears it, so loadPage does
     * nothing in between.
     */
    private var endOfPaginationReached = false

    /**
     * Loading starts at construction, so observers receive items without any call from outside.
     */
    init {
        refresh()
    }

    /**
     * If loadItemPage throws, it does so before either LiveData is touched, so both keep their
     * previous values.
     */
    private suspend fun loadItems() {
        val itemPage = loadItemPage()
        val product = itemPage.product

        // Keep the category path of the product this page was opened with
        currentProduct?.let {
            // The category path is replaced only when a product was passed in at construction.
            product.productDetail?.categoryPath = currentProduct.categoryPath
        }

        // Insertion order is display order. With no bank promotions, no addons and no policies,
        // the list holds nine items: gallery, info, matched promotions, related info, detail,
        // review, related categories, recommended and the spacer.
        val newItemsList = ArrayList<StoProductDetailPageItem>()

        newItemsList.add(StoProductDetailPageItem.ProductGalleryItem(product))

        newItemsList.add(
            StoProductDetailPageItem.ProductInfoItem(product)
        )

        newItemsList.add(
            StoProductDetailPageItem.MatchedPromotionsItem(product)
        )

        itemPage.getBankPromotions()?.let {
            newItemsList.add(
                StoProductDetailPageItem.BankPromotionsItem(it)
            )
        }

        newItemsList.add(
            StoProductDetailPageItem.RelatedInfoItem(product)
        )

        // An empty addon list produces no section at all rather than an empty one.
        itemPage
            .createAddonList()
            .takeIf { it.isNotEmpty() }?.let {
                newItemsList.add(StoProductDetailPageItem.AddonsItem(it))
            }

        newItemsList.add(StoProductDetailPageItem.ProductDetailItem(productId, product))

        newItemsList.add(StoProductDetailPageItem.ReviewItem(product))

        newItemsList.add(
            StoProductDetailPageItem.RelatedCategories(product)
        )

        newItemsList.add(
            StoProductDetailPageItem.RecommendedProductsItem(
                product,
                itemPage.recommendedProducts
            )
        )

        (product.productDetail?.policies)?.let {
            newItemsList.add(
                StoProductDetailPageItem.PolicyAnnouncementItem(it)
            )
        }

        // Trailing spacer item
        newItemsList.add(StoProductDetailPageItem.DummySpaceItem)

        // items is set before itemPage, so an itemPage observer that reads items already sees the
        // new list.
        _items.value = newItemsList
        _itemPage.value = itemPage
    }

    private fun loadPage() {
        // Comparing with true also treats the unset initial value as not loading.
        if (_isLoading.value == true || endOfPaginationReached) {
            return
        }

        _isLoading.value = true
        viewModelScope.launch {
            // Any failure from loadItems is dropped here, and the flags below change whether or
            // not loading succeeded.
            runCatching { loadItems() }
            endOfPaginationReached = true
            _isLoading.value = false
        }
    }

    /**
     * Requests six products, and a null result becomes an empty list. Each product is tagged with
     * its 0-based index as its ads position, so the third product gets 2.
     */
    private suspend fun loadRecommendedProducts(): List<SearchSdkProduct> {
        val result = ECStoreClient.getViewAlsoView(productId, 6)
        val products = result?.products ?: emptyList()

        return products.mapIndexed { index, product ->
            SearchSdkProduct(product).apply {
                setAdsPosition(index)
            }
        }
    }

    /**
     * Both flags are cleared first so that loadPage's guard passes even while an earlier load is
     * still marked as running.
     */
    fun refresh() {
        endOfPaginationReached = false
        _isLoading.value = false

        loadingJob?.cancel()
        loadPage()
    }

    /**
     * The set is published first. After that, the first RelatedInfoItem is mutated in place and a
     * copied list is posted, so observers receive a new list instance. If no such item exists,
     * nothing is reposted.
     */
    fun updateAddon(addonProductIdSet: Set<String>?) {
        _addonProductIdSet.value = addonProductIdSet

        val items = (_items.value ?: emptyList()).toMutableList()
        items.filterIsInstance<StoProductDetailPageItem.RelatedInfoItem>().firstOrNull()?.let {
            it.isDirty = true
            _items.value = items
        }
    }

    /**
     * Works like updateAddon, but for the first MatchedPromotionsItem and without publishing
     * anything else.
     */
    fun updateMatchedPromotions() {
        val items = (_items.value ?: emptyList()).toMutableList()
        items.filterIsInstance<StoProductDetailPageItem.MatchedPromotionsItem>().firstOrNull()?.let {
            it.isDirty = true
            _items.value = items
        }
    }

    private suspend fun loadCardPromo(): CoBrandedCardPromotionsData? {
        return GraphQLRepository.getCardPromoData()
    }

    /**
     * supervisorScope keeps one failing child from cancelling the others. Card promo, districts
     * and recommendations turn failures into null, but product and bank promotion failures surface
     * at await and propagate to the caller.
     */
    private suspend fun loadItemPage(): StoItemPage = supervisorScope {

        val productAsync = async { ECStoreClient.getItemPageProduct(productId) }
        val cardPromoAsync = async {
            val result: Result<CoBrandedCardPromotionsData?> = runCatching { loadCardPromo() }
            result.getOrNull()
        }
        val bankPromotionsAsync = async {
            if (StoFeatureControlUtils.isEnableBankPromotions()) {
                GraphQLRepository.getItemPageBankPromotions()
            } else {
                null
            }
        }
        val cityDistrictCollectionAsync =
            async { runCatching { ECStoreClient.getCityDistrictCollection(false) }.getOrNull() }

        val recommendedProductsAsync = async {
            kotlin.runCatching {
                loadRecommendedProducts()
            }.getOrNull()
        }

        // Districts are published before the product is checked, so they are set even when the
        // product load then fails.
        _cityDistrictCollection.value = cityDistrictCollectionAsync.await()

        val product =
            productAsync.await() ?: error("Can't load itemPageProduct")
        val cardPromoData = cardPromoAsync.await()

        val recommendedProducts = recommendedProductsAsync.await()
        val bankPromotions = bankPromotionsAsync.await()

        // The card promo is attached to the product itself and is null when its load failed.
        product.cardPromoData = cardPromoData

        StoItemPage(
            product = product,
            recommendedProducts = recommendedProducts ?: emptyList(),
            bankPromotions = bankPromotions
        )
    }

    /**
     * These getters read the current itemPage and return null until a load has succeeded.
     */
    val bankPromotions: BankPromotions? get() = itemPage.value?.getBankPromotions()

    val product: ItemPageProduct? get() = itemPage.value?.product

    val productDetail: ECProductDetails? get() = product?.productDetail

    val productNameForLog: String?
        get() = productDetail?.name

    val productNameWithoutHtmlForLog: String?
        get() = productDetail?.productName

    val storeIdForLog: String?
        get() = productDetail?.getStoreIdOrNull()


    /**
     * Submits the report with type "abuse" and does not observe the result. Nothing here catches
     * an exception from the call.
     */
    fun sendAbuse(reviewId: String, content: String) {
        viewModelScope.launch {
            ECStoreClient.insertProductReview(reviewId, "abuse", content)
        }
    }

    /**
     * Builds the view model from the Bundle's "product" JSON and "productId" entries.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoProductDetailViewModel::class.java).not()) {
                error("Can't cast ${modelClass.canonicalName} to StoProductDetailViewModel")
            }
            val currentProduct = args.getString("product")?.let {
                GsonUtils.fromJson(
                    it,
                    object : TypeToken<ECProductDetails>() {},
                    ECSuperGsonRegistry.gson,
                )
            }
            // An explicit productId takes precedence over the parsed product's id; if neither
            // exists, creation fails.
            val productId = (args.getString("productId") ?: currentProduct?.productId)
                ?: error("productId is missing")


            return StoProductDetailViewModel(productId, currentProduct) as T
        }
    }
}
