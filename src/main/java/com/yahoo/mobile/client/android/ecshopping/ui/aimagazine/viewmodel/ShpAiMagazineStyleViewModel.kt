/*
 * Builds the list of UI items shown for one style resolution and publishes it through LiveData: an
 * optional banner collage, a product section, then recommended products fetched for each product
 * at the same time. Wishlist add and remove go through the use case, and only on success are the
 * favourite flags re-derived from the collection snapshot. The one shared state is the item list.
 * Each fetch replaces that list wholesale. Favourite refreshes have no effect until a fetch has
 * published a non-empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepository
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.tracking.ShpAiMagazineStyleTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.updateFavoriteStates
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class ShpAiMagazineStyleViewModel(
    private val aiMagazineContentRepository: ShpAiMagazineContentRepository,
    private val productWishListUseCase: ShpProductWishListUseCase,
    val tracker: ShpAiMagazineStyleTracker = ShpAiMagazineStyleTracker()
) : ViewModel() {

    /**
     * Written only from coroutines in viewModelScope, which run on the main thread, so assigning
     * value directly is allowed.
     */
    private val _styleItemsUIModel = MutableLiveData<List<ShpAiMagazineContentUIModel>>()
    val contentItemsUIModel = _styleItemsUIModel as LiveData<List<ShpAiMagazineContentUIModel>>

    companion object {
        // Passed as maxSize on every recommendation request, so three product IDs mean three
        // requests that each ask for at most 8 items.
        private const val RECOMMEND_PRODUCTS_MAX_SIZE = 8

        fun provideFactory(
            aiMagazineContentRepository: ShpAiMagazineContentRepository,
            productWishListUseCase: ShpProductWishListUseCase
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because the factory ignores modelClass and always builds this
            // view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ShpAiMagazineStyleViewModel(aiMagazineContentRepository, productWishListUseCase) as T
            }
        }
    }

    /**
     * Rebuilds every favourite flag from the full set of collected IDs, not just the product that
     * changed. It does nothing while the list is null or empty.
     */
    private fun updateProductFavoriteState() {
        _styleItemsUIModel.value?.let {
            if (it.isNotEmpty()) {
                val itemIDs =
                    ShpCollectionManager.productCollection.createItemsSnapshot()
                        .map { it.id }.toSet()
                val newList = it.updateFavoriteStates(itemIDs)
                _styleItemsUIModel.value = newList
            }
        }
    }

    fun addToWishList(productId: String) {
        viewModelScope.launch {
            // On failure the list is left untouched, so the UI keeps its previous favourite state.
            val isSuccess = productWishListUseCase.addToWishList(productId)
            if (isSuccess) {
                updateProductFavoriteState()
            }
        }
    }

    fun removeFromWishList(productId: String) {
        viewModelScope.launch {
            // Same contract as adding: flags are refreshed only when the use case reports success.
            val isSuccess = productWishListUseCase.removeFromWishList(productId)
            if (isSuccess) {
                updateProductFavoriteState()
            }
        }
    }

    fun fetchStyleItems(styleResolution: ShpAiMagazineUIModel.StyleResolutionsItem) {
        viewModelScope.launch {
            val items = mutableListOf<ShpAiMagazineContentUIModel>()

            // A blank URL adds no collage item, so the list may start directly with the product
            // section.
            if (styleResolution.bannerImageUrl.isNotBlank()) {
                items.add(
                    ShpAiMagazineContentUIModel.PicCollage(
                        styleResolution.bannerImageUrl
                    )
                )
            }

            val products =
                ShpAiMagazineContentUIModel.Product.fromDataModel(
                    styleResolution.products,
                    styleResolution.campaignName,
                    styleResolution.userTag
                )
            // The header is added only together with at least one product, so no empty section
            // appears.
            if (!products.isNullOrEmpty()) {
                items.add(
                    ShpAiMagazineContentUIModel.SectionHeader(
                        string(R.string.shp_ai_magazine_style_product_section_title)
                    )
                )
                items.addAll(products)
            }

            // Products without a productId get no recommendation request.
            val prismProductIds = styleResolution.products.mapNotNull {
                it.productId
            }
            // Each request runs in its own async child. If any one throws, awaitAll rethrows and
            // this launch ends without publishing a list.
            val resultDeferred = prismProductIds.map { productId ->
                async {
                    aiMagazineContentRepository.getRecommendedItems(
                        productId = productId,
                        maxSize = RECOMMEND_PRODUCTS_MAX_SIZE
                    )
                }
            }
            val results = resultDeferred.awaitAll()

            val recommendProducts = mutableListOf<ShpAiMagazineContentUIModel>()
            // awaitAll keeps input order, so results[i] belongs to prismProductIds[i]. For IDs [a,
            // b], results[1] is tagged with b.
            results.forEachIndexed { index, prismResult ->
                val productId = prismProductIds[index]
                recommendProducts.addAll(
                    ShpAiMagazineContentUIModel.RecommendProduct.fromDataModel(prismResult, productId)
                )
            }

            if (recommendProducts.isNotEmpty()) {
                // Unlike the product header, this one also passes 20 dp converted to Int.
                val sectionTitle = string(R.string.shp_ai_magazine_style_recommend_section_title)
                items.add(
                    ShpAiMagazineContentUIModel.SectionHeader(
                        sectionTitle, getDp(20).toInt()
                    )
                )
                items.addAll(recommendProducts)
            }

            // Publishes a copy, so the local mutable list cannot change what observers already
            // hold.
            _styleItemsUIModel.value = items.toList()
        }
    }
}
