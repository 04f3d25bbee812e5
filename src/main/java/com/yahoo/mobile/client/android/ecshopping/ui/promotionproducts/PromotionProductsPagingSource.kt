/*
 * Turns a promotion's products into display items for a Paging 3 list, reading delivery type, sort
 * and category filters from the given flows at each load. load calls loadPage, which picks one of
 * three cases from the promotion detail: not yet started, expired with backfill promotions on MIP
 * pages, or a product query paged by offset. createItems then turns the resulting PromotionPage
 * into headers, backfill entries, products or an empty-info item. The total and isBackfill flows
 * passed in are written here, and getRefreshKey clears both so the next first load sets them
 * again.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.PromotionDetailEmptyInfoUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.PromotionProductItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.await

/**
 * Both promotionDetail and deliveryType must hold a value before a load, or loadPage returns an
 * empty page with no next key. Page keys are offsets into the server's product list.
 */
class PromotionProductsPagingSource(
    private val promotionId: String,
    private val pageType: PromotionProductsFragment.PageType,
    private val deliveryType: StateFlow<DeliveryType?>,
    private val viewCode: String?,
    private val promotionDetail: LiveData<PromotionDetail>,
    private val sortType: StateFlow<ECConstants.PromotionSortType>,
    private val categoryLevel: StateFlow<ECConstants.CategoryLevel>,
    private val categoryId: StateFlow<Int>,
    private val total: MutableStateFlow<Int?>,
    private val isBackfill: MutableStateFlow<Boolean>
) : PagingSource<Int, PromotionProductItem>() {

    /**
     * Shown when the product list for a page is empty after filtering; its texts come from string
     * resources.
     */
    private fun createEmptyContentSection(): PromotionProductItem =
        PromotionProductItem.EmptyInfoItem(
            PromotionDetailEmptyInfoUiModel(
                title = string(R.string.shp_buy_one_free_data_error),
                buttonTitle = string(R.string.shp_buy_one_free_time_invalid_action)
            )
        )

    /**
     * The when compares a nullable Boolean against true, so a missing rule or rule type falls back
     * to the common header.
     */
    private fun createHeaderItem(detail: PromotionDetail): PromotionProductItem =
        when (detail.rule?.type?.isGiftWithPurchase()) {
            true -> PromotionProductItem.GwpHeader(detail)
            else -> PromotionProductItem.CommonHeader(detail)
        }

    /**
     * The key is null only on the first load, so headers are added once, at the top of the list.
     * The branches are checked in order: not started, then backfills, then products. With a null
     * detail and no backfills or products, the page is empty.
     */
    private fun createItems(params: LoadParams<Int>, page: PromotionPage): List<PromotionProductItem> {
        val loadFirstPage = params.key == null
        val items = arrayListOf<PromotionProductItem>()

        // Promotion detail
        val promotionDetail = promotionDetail.value

        // Backfill ?
        val backFillPromotions = page.backFills

        // Only the header is shown here, because loadPage returns no products for a promotion that
        // has not started.
        if (promotionDetail?.isStarted == false) { // 活動未開跑
            if (loadFirstPage)
                items.add(createHeaderItem(promotionDetail))

        } else if (!backFillPromotions.isNullOrEmpty()) { // 活動已結束，並需要回退導購
            items.add(PromotionProductItem.BackfillPromotionHeader)
            items.addAll(backFillPromotions.map { PromotionProductItem.BackfillPromotionItem(it) })

        } else if (page.promotionProducts != null) { // 活動已結束，但無推薦商品 || 活動進行中，顯示商品
            if (loadFirstPage && promotionDetail != null)
                items.add(createHeaderItem(promotionDetail))

            val promotionProducts = page.promotionProducts.products

            if (promotionProducts.isEmpty()) { // 無推薦商品
                items.add(createEmptyContentSection())

            } else { // 推薦商品
                items.addAll(promotionProducts.map { PromotionProductItem.ProductItem(it) })
            }
        }
        return items
    }

    /**
     * Removes products whose purchase limit for the current delivery type is zero or less.
     *
     * @return True if filter has been applied, otherwise false.
     */
    private fun filterOutNoneStockingProducts(promotionProducts: PromotionProducts?): Boolean {
        // Returns false for a null response.
        if (promotionProducts == null) return false

        var hasUpdate = false
        (promotionProducts.products as MutableList).iterator().apply {
            while (hasNext()) {
                val product = next()
                // The limit is read against the delivery type current at filter time, which may
                // differ from the one used for the request.
                if (product.getPurchaseLimit(deliveryType.value) <= 0) {
                    remove()
                    hasUpdate = true
                }
            }
        }
        return hasUpdate
    }

    /**
     * Keeps only NORMAL and COMBO_PACK products, in place, whenever the list is not empty.
     */
    private fun filterUnSupportedProductsIfRequired(promotionProducts: PromotionProducts?) {
        if (promotionProducts != null && promotionProducts.products.isNotEmpty()) {
            (promotionProducts.products as MutableList).removeIf { it.type != ProductType.NORMAL && it.type != ProductType.COMBO_PACK }
        }
    }

    /**
     * Collects the promotions of every category of the given promotion, skipping duplicates by
     * equality and keeping first-seen order. A failed category request is printed and yields an
     * empty list. A failed per-category request is not caught, so load turns it into an error.
     */
    private suspend fun getBackFillPromotions(promotionId: String): List<CategoryPromotions.CategoryPromotion> {
        if (promotionId.isEmpty()) return emptyList()
        val result = arrayListOf<CategoryPromotions.CategoryPromotion>()
        val promotionCategories = try {
            ECShoppingClient.instance.getPromotionCategories(promotionId).await()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return result
        for (promotionCategory in promotionCategories.categories) {
            val categoryPromotions = ECShoppingAPIClient.getInstance().mapiService.getPromotionsByCategory(
                promotionCategory.id,
                promotionCategory.categoryLevel
            ).await()
            categoryPromotions?.result?.promotions?.forEach {
                if (!result.contains(it))
                    result.add(it)
            }
        }
        return result
    }

    /**
     * Always returns null, so a refresh restarts at offset 0. Resetting total lets loadPage take
     * it again from the first response.
     */
    override fun getRefreshKey(state: PagingState<Int, PromotionProductItem>): Int? {
        isBackfill.value = false
        total.value = null
        return null
    }

    /**
     * Any throwable, including a rethrown network failure, becomes LoadResult.Error. prevKey is
     * always null, so only forward paging happens. isBackfill is only set to true here and is
     * cleared in getRefreshKey.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PromotionProductItem> {
        return try {
            val page = loadPage(params)
            if (!page.backFills.isNullOrEmpty()) {
                isBackfill.value = true
            }
            LoadResult.Page(
                data = createItems(params, page),
                prevKey = null,
                nextKey = page.nextKey
            )
        } catch (error: Throwable) {
            error.printStackTrace()
            LoadResult.Error(error)
        }
    }

    private suspend fun loadPage(params: LoadParams<Int>): PromotionPage {
        // An empty PromotionPage has a null nextKey, so paging stops here without touching total.
        val promotionDetail = promotionDetail.value ?: return PromotionPage()
        val deliveryType = deliveryType.value ?: return PromotionPage()

        if (!promotionDetail.isStarted) {
            // A promotion that has not started reports zero results.
            total.value = 0
            return PromotionPage()
        }

        // Backfill applies only to MIP pages; an expired promotion on any other page type still
        // queries products below.
        if (promotionDetail.isExpired && pageType == PromotionProductsFragment.PageType.MIP) {
            // 回退導購
            val promotionId = promotionDetail.id
            val backFills = getBackFillPromotions(promotionId = promotionId)
            total.value = backFills.size
            return PromotionPage(backFills = backFills)
        }

        var offset = params.key ?: 0
        var promotionProducts: PromotionProducts?
        do {
            promotionProducts = try {
                val categoryLevel: ECConstants.CategoryLevel?
                val requestCategoryId: Int?
                val giftCategoryId: Int?
                if (pageType == PromotionProductsFragment.PageType.GWP) {
                    categoryLevel = null
                    requestCategoryId = null
                    giftCategoryId = this.categoryId.value.takeIf { it > 0 }
                } else {
                    categoryLevel = this.categoryLevel.value
                    requestCategoryId = this.categoryId.value
                    giftCategoryId = null
                }
                ECShoppingClient.instance.getPromotionProducts(
                    promotionId = promotionId,
                    promotionType = pageType.promotionType,
                    deliveryType = deliveryType,
                    sortType = sortType.value,
                    offset = offset,
                    limit = 10,
                    categoryLevel = categoryLevel,
                    categoryId = requestCategoryId,
                    taxonomyId = giftCategoryId,
                    viewCode = viewCode
                ).await()
            } catch (e: Exception) {
                // Rethrown so the failure reaches load as LoadResult.Error.
                throw e
            }
            // Only the first response after a reset sets the total; later pages keep it.
            if (total.value == null) {
                total.value = promotionProducts?.resultsTotal ?: 0
            }
            // With no nextOffset, the offset jumps to the total, which ends both the loop and
            // paging. A failed request reaches load as an error. For example, total 25 and a null
            // response gives offset 25, so nextKey is null.
            offset = promotionProducts?.nextOffset ?: total.value ?: 0
            // Filtering runs after the offset is taken, so paging follows the server's raw offsets
            // rather than the filtered count.
            filterOutNoneStockingProducts(promotionProducts)
            filterUnSupportedProductsIfRequired(promotionProducts)
        } while (
            promotionProducts?.products.isNullOrEmpty() &&
            offset < (total.value ?: 0) // 需加入以防止向後端請求更多不存在的資料
        )

        // nextKey becomes null once the offset reaches the total. For example, with total 25,
        // nextOffset 20 gives key 20, and a later response without nextOffset gives offset 25 and
        // a null key.
        return PromotionPage(
            promotionProducts = promotionProducts,
            nextKey = offset.takeIf { it < (total.value ?: 0) }
        )
    }

    /**
     * In every path of loadPage, at most one of promotionProducts and backFills is set, and both
     * are null when there is nothing to show.
     */
    private class PromotionPage(
        val promotionProducts: PromotionProducts? = null,
        val backFills: List<CategoryPromotions.CategoryPromotion>? = null,
        val nextKey: Int? = null,
    )
}
