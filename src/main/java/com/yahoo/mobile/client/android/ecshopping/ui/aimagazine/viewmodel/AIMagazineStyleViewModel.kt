/*
 * Builds the content list for one magazine style and exposes it as LiveData to the screen.
 * fetchStyleItems assembles an optional banner, a product section and a recommendation section,
 * fetching recommendations for all products concurrently, then publishes the list in one
 * assignment. The wishlist add and remove methods call the use case and, on success, recompute
 * favorite marks on the already published list from the cached wishlist product IDs. All three
 * paths write the same backing LiveData, so a wishlist change made before any fetch has published
 * has no visible effect.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepository
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.updateFavoriteStates
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

internal class AIMagazineStyleViewModel(
    private val aiMagazineContentRepository: AIMagazineContentRepository,
    private val productWishListUseCase: ProductWishListUseCase,
) : ViewModel() {
    companion object {
        /**
         * Upper bound on recommended items requested per product, passed to every
         * getRecommendedItems call.
         */
        private const val RECOMMEND_PRODUCTS_MAX_SIZE = 8

        /**
         * The factory ignores modelClass and always builds this view model with the given
         * repository and use case.
         */
        fun provideFactory(
            aiMagazineContentRepository: AIMagazineContentRepository,
            productWishListUseCase: ProductWishListUseCase,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AIMagazineStyleViewModel(
                        aiMagazineContentRepository,
                        productWishListUseCase,
                    ) as T
            }
    }

    /**
     * Stays null until the first fetch publishes; updateProductFavoriteState treats null and empty
     * alike.
     */
    private val _styleItemsUIModel = MutableLiveData<List<AIMagazineContentUIModel>>()
    val contentItemsUIModel: LiveData<List<AIMagazineContentUIModel>> = _styleItemsUIModel

    private fun updateProductFavoriteState() {
        val currentItems = _styleItemsUIModel.value
        if (currentItems.isNullOrEmpty()) return

        // With no cached wishlist value, an empty set of IDs is passed on.
        val wishListProductIds =
            ECDataCacheManager.getInstance().wishListProductIdListLiveData.value ?: emptySet()
        _styleItemsUIModel.value = currentItems.updateFavoriteStates(wishListProductIds)
    }

    fun addToWishList(productId: String) {
        viewModelScope.launch {
            // The list is refreshed only when the use case returns true, so a failed add leaves
            // the favorite marks as they were.
            if (productWishListUseCase.addToWishList(productId)) {
                updateProductFavoriteState()
            }
        }
    }

    fun fetchStyleItems(styleResolution: AIMagazineUIModel.StyleResolutionsItem) {
        viewModelScope.launch {
            val items = mutableListOf<AIMagazineContentUIModel>()
            // The banner is added only when its URL has a non-whitespace character.
            if (styleResolution.bannerImageUrl.isNotBlank()) {
                items.add(AIMagazineContentUIModel.PicCollage(styleResolution.bannerImageUrl))
            }
            val productItems =
                AIMagazineContentUIModel.Product.fromDataModel(
                    styleResolution.products,
                    styleResolution.campaignName,
                    styleResolution.userTag,
                )

            // The product header appears only when the conversion yields a non-null, non-empty
            // list, so no empty section is shown.
            if (!productItems.isNullOrEmpty()) {
                items +=
                    AIMagazineContentUIModel.SectionHeader(
                        string(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_ai_magazine_style_product_section_title),
                    )
                items += productItems
            }

            // Products without an ID are dropped here and get no recommendation request.
            val productIds =
                styleResolution.products.mapNotNull {
                    it.productId
                }

            // One async per ID runs concurrently in viewModelScope; awaitAll suspends until every
            // request finishes, and if any request fails it throws, so the list below is never
            // published.
            val deferredRequests =
                productIds.map { productId ->
                    async { aiMagazineContentRepository.getRecommendedItems(productId, RECOMMEND_PRODUCTS_MAX_SIZE) }
                }

            val productsResults = deferredRequests.awaitAll()

            val recommendItems: MutableList<AIMagazineContentUIModel> = mutableListOf()
            // Results are in the same order as productIds
            productsResults.forEachIndexed { index, mnc_result ->
                val productId = productIds[index]
                // Each result is converted with its own product ID; for IDs A and B, A's
                // recommendations come before B's.
                recommendItems +=
                    AIMagazineContentUIModel.RecommendProduct.fromDataModel(
                        mnc_result,
                        productId,
                    )
            }

            // This header adds 20 dp of top padding to separate it from the product section above.
            if (recommendItems.isNotEmpty()) {
                items +=
                    AIMagazineContentUIModel.SectionHeader(
                        title = string(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_ai_magazine_style_recommend_section_title),
                        topPadding = getDp(20).toInt(),
                    )
                items += recommendItems
            }

            // A copy is published once, and this replaces any list from an earlier fetch, favorite
            // updates included.
            _styleItemsUIModel.value = items.toList()
        }
    }

    fun removeFromWishList(productId: String) {
        viewModelScope.launch {
            // Mirrors addToWishList: favorite marks are recomputed only when the removal succeeds.
            if (productWishListUseCase.removeFromWishList(productId)) {
                updateProductFavoriteState()
            }
        }
    }
}
