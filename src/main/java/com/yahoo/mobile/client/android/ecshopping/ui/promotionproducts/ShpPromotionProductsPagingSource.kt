/*
 * Supplies a Paging 3 list of promotion items, keyed by an integer offset, for a promotion
 * products screen. Each load reads the current promotion detail and the filter flows (delivery
 * type, sort, category), then loadPage fetches products or backfill promotions. It drops products
 * that can't be bought or aren't supported, and createItems turns the result into header, product,
 * backfill or empty-info items. The total and isBackfill flows are written here and shared with
 * the holder of those flows. getRefreshKey clears them before each refresh, so a new total is
 * recorded.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.ShpPromotionDetailEmptyInfoUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.ShpPromotionProductItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * The key is the product offset sent to the API. A null key means the first page, either the
 * initial load or a refresh.
 */
class ShpPromotionProductsPagingSource(
    private val promotionId: String,
    private val pageType: ShpPromotionProductsFragment.PageType,
    private val deliveryType: StateFlow<ShpDeliveryType?>,
    private val viewCode: String?,
    private val promotionDetail: LiveData<ShpPromotionDetail?>,
    private val sortType: StateFlow<ShpConstants.PromotionSortType>,
    private val categoryLevel: StateFlow<ShpConstants.CategoryLevel?>,
    private val categoryId: StateFlow<Int>,
    private val total: MutableStateFlow<Int?>,
    private val isBackfill: MutableStateFlow<Boolean>
) :
    PagingSource<Int, ShpPromotionProductItem>() {

    /**
     * Error-style placeholder item built from two string resources. It is shown when a promotion
     * yields no products.
     */
    private fun createEmptyContentSection(): ShpPromotionProductItem = ShpPromotionProductItem.EmptyInfoItem(
        ShpPromotionDetailEmptyInfoUiModel(
            string(R.string.shp_buy_one_free_data_error),
            string(R.string.shp_buy_one_free_time_invalid_action)
        )
    )

    /**
     * Gift-with-purchase promotions get their own header type; every other promotion gets the
     * common header.
     */
    private fun createHeaderItem(promotionDetail: ShpPromotionDetail) =
        if (promotionDetail.isContainsGiftWithPurchase()) {
            ShpPromotionProductItem.GwpHeader(promotionDetail)
        } else {
            ShpPromotionProductItem.CommonHeader(promotionDetail)
        }

    /**
     * Builds the page's items in priority order: a not-started promotion, then backfill
     * promotions, then products, then an empty placeholder. The header is added only on the first
     * page.
     */
    private fun createItems(params: LoadParams<Int>, page: PromotionPage): List<ShpPromotionProductItem> {
        val isFirst = params.key == null

        val items = mutableListOf<ShpPromotionProductItem>()
        val promotionDetail = promotionDetail.value
        val backFills = page.backFills
        val category = page.promotionProducts

        // loadPage returns an empty page for a promotion that hasn't started, so only the header,
        // if any, is shown.
        if (promotionDetail?.isStarted() == false) {
            if (isFirst) items.add(createHeaderItem(promotionDetail))
            return items
        }

        // Backfills replace the product list entirely and never carry the promotion header.
        if (backFills != null && backFills.isNotEmpty()) {
            items.add(ShpPromotionProductItem.BackfillPromotionHeader)
            items.addAll(backFills.map { promotion ->
                ShpPromotionProductItem.BackfillPromotionItem(
                    promotion
                )
            })
        } else if (category != null) {
            // Skip header in load more pages
            if (isFirst && promotionDetail != null) items.add(createHeaderItem(promotionDetail))
            val products = category.products
            // The product list has already been filtered by loadPage, so an empty list here means
            // nothing purchasable remained.
            if (products.isEmpty()) {
                items.add(createEmptyContentSection())
            } else {
                products.forEach { product ->
                    items.add(ShpPromotionProductItem.ProductItem(product))
                }
            }
        } else if (promotionDetail != null) {
            if (isFirst) items.add(createHeaderItem(promotionDetail))
            items.add(createEmptyContentSection())
        }

        return items
    }

    /**
     * Removes in place every product whose purchase limit for the current delivery type is zero or
     * less. Returns true if any product was removed.
     */
    private fun filterOutNoneStockingProducts(promotionProducts: ShpPromotionProducts?): Boolean {
        if (promotionProducts == null) return false

        // Edits the list inside the response object, so createItems later sees the filtered
        // products through the same PromotionPage.
        val iterator = (promotionProducts.products as MutableList).iterator()
        var isProductsFiltered = false

        while (iterator.hasNext()) {
            val product = iterator.next()
            // filter out none stocking products
            if (product.getPurchaseLimit(deliveryType.value) <= 0) {
                iterator.remove()
                isProductsFiltered = true
            }
        }

        return isProductsFiltered
    }

    /**
     * Keeps only NORMAL and COMBO_PACK products, again by removing them from the response's own
     * list.
     */
    private fun filterUnSupportedProductsIfRequired(promotionProducts: ShpPromotionProducts?) {
        if (promotionProducts != null) {
            if (promotionProducts.products.isNotEmpty()) {
                //filter unsupported products
                val products = promotionProducts.products as MutableList
                products.removeIf { product ->
                    product.type != ShpProductType.NORMAL && product.type != ShpProductType.COMBO_PACK
                }
            }
        }
    }

    /**
     * An empty id gives an empty list. A failed category fetch is logged and also gives an empty
     * list.
     */
    private suspend fun getBackFillPromotions(id: String): List<ShpCategoryPromotions.CategoryPromotion> {
        if (id.isEmpty()) return emptyList()

        val mipPromotions = mutableListOf<ShpCategoryPromotions.CategoryPromotion>()
        val promotionCategories = try {
            ShpShoppingClient.getInstance().getPromotionCategories(id)
                .first()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return mipPromotions
        // These per-category calls aren't caught here, so an error ends the load as
        // LoadResult.Error. Duplicates across categories are skipped by equality through contains.
        promotionCategories.categories.forEach { category ->
            val apiResponse = ShpShoppingApiClient.getInstance().mapiService
                .getPromotionsByCategory(category.id, category.categoryLevel)?.result
            apiResponse?.promotions?.forEach { promotion ->
                if (!mipPromotions.contains(promotion)) {
                    mipPromotions.add(promotion)
                }
            }
        }

        return mipPromotions
    }

    private suspend fun loadPage(params: LoadParams<Int>): PromotionPage {
        // Without a detail or a delivery type, an empty page with a null nextKey is returned,
        // which ends paging.
        val detail = promotionDetail.value ?: return PromotionPage()
        val mDeliveryType = deliveryType.value ?: return PromotionPage()
        if (!detail.isStarted()) {
            total.value = 0
            return PromotionPage()
        }

        // An expired MIP promotion shows backfills instead. Total becomes their count, and the
        // null nextKey makes this the only page.
        if (detail.isExpired() && pageType == ShpPromotionProductsFragment.PageType.MIP) {
            val backfillMips = getBackFillPromotions(detail.id ?: "")
            total.value = backfillMips.size
            return PromotionPage(backFills = backfillMips)
        }
        var nextOffset = params.key ?: 0
        var promotionProducts: ShpPromotionProducts? = null
        do {
            var category: ShpConstants.CategoryLevel? = null
            var mCategoryId: Int? = null
            // GWP pages filter by a positive categoryId sent as the GWP parameter; other pages
            // send the category level and id.
            val gwpCategoryId: Int? = if (pageType == ShpPromotionProductsFragment.PageType.GWP) {
                // GWP need products view by category Id
                categoryId.value.takeIf { it > 0 }
            } else {
                category = categoryLevel.value
                mCategoryId = categoryId.value
                null
            }
            // Requests pages of 10 starting at nextOffset.
            promotionProducts = try {
                ShpShoppingClient.getInstance().getPromotionProducts(
                    promotionId,
                    pageType.promotionType,
                    mDeliveryType,
                    sortType.value,
                    nextOffset,
                    10,
                    category,
                    mCategoryId,
                    gwpCategoryId,
                    viewCode
                ).first()
            } catch (exception: Exception) {
                // Rethrown so that load turns it into LoadResult.Error.
                throw exception
            }
            // Total is taken from the first response after a refresh only, because later pages
            // find it non-null.
            if (total.value == null) total.value = promotionProducts?.resultsTotal ?: 0
            // Falls back to total when the response has no nextOffset, which stops the loop below.
            nextOffset = promotionProducts?.nextOffset ?: total.value ?: 0
            // If filtering empties the page, the loop fetches again. For example, with total 25
            // and all of items 0–9 filtered out, it fetches from 10. If that page has products,
            // they are returned with nextKey 20.
            filterOutNoneStockingProducts(promotionProducts)
            filterUnSupportedProductsIfRequired(promotionProducts)
            //fetch next page if list empty
        } while (promotionProducts?.products.isNullOrEmpty() && nextOffset < (total.value ?: 0))

        // Offset 20 with total 25 gives key 20. Offset 30 gives null, which tells Paging there are
        // no more pages.
        val nextKey = if (nextOffset < (total.value ?: 0)) nextOffset else null
        return PromotionPage(promotionProducts, null, nextKey)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShpPromotionProductItem> {
        return try {
            val loadPage = loadPage(params)
            // Only ever set to true here; getRefreshKey resets it to false.
            if (loadPage.backFills?.isNotEmpty() == true) {
                isBackfill.value = true
            }
            // prevKey is always null, so the list only grows by appending.
            LoadResult.Page(createItems(params, loadPage), null, loadPage.nextKey)
        } catch (e: Throwable) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    /**
     * Resets the shared flows so the next first page records a new total and backfill state.
     * Returning null restarts from offset 0, with the header.
     */
    override fun getRefreshKey(state: PagingState<Int, ShpPromotionProductItem>): Int? {
        isBackfill.value = false
        total.value = null
        return null
    }

    /**
     * Result of loadPage. An all-null instance means no content and no further pages.
     */
    private class PromotionPage(
        val promotionProducts: ShpPromotionProducts? = null,
        val backFills: List<ShpCategoryPromotions.CategoryPromotion>? = null,
        val nextKey: Int? = null
    )
}
