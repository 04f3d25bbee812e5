/*
 * Supplies a Paging 3 list whose first page is the product's mini detail and whose later pages are
 * recommended items from the prism service. load sends key 0 to loadDetail and any other key to
 * loadViewViewPage, where key k stands for offset k-1. loadDetail retries empty responses, turns
 * each hierarchy level into headers, sub products or themes, and writes the head product and the
 * finished list into the caller's shared state flows. Pages only append: every page has a null
 * previous key.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.exception.ShpEmptyMiniDetailException
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetailHeadProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpMiniDetailRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen

/**
 * Loads the mini detail as the first page (key 0), then pages of view-view recommendations
 * for the following keys.
 */
class ShpMiniDetailPagingSource(
    private val mainProductId: String,
    private val miniDetailRepository: ShpMiniDetailRepository,
    internal val miniDetailHeadProduct: MutableStateFlow<ShpMiniDetailHeadProduct?>,
    private val miniDetailList: MutableStateFlow<List<ShpMiniDetailUiModel>>,
) : PagingSource<Int, ShpMiniDetailUiModel>() {
    /**
     * Returning null makes every refresh call load with a null key, which load treats as 0, so the
     * mini detail is fetched again from the start.
     */
    override fun getRefreshKey(state: PagingState<Int, ShpMiniDetailUiModel>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShpMiniDetailUiModel> {
        // Keys are offset by one so that 0 is free for the detail page; for example, key 1 reads
        // offset 0 and key 21 reads offset 20.
        return when (val nextKey = params.key ?: 0) {
            0 -> loadDetail()
            else -> loadViewViewPage(
                offset = nextKey - 1,
                limit = params.loadSize,
            )
        }
    }

    private suspend fun loadViewViewPage(offset: Int, limit: Int): LoadResult<Int, ShpMiniDetailUiModel> {
        return try {
            val response = runCatching {
                ShpShoppingApiClient.instance.prismService.getRecommendedItems(
                    mainProductId,
                    "vv",
                    offset,
                    limit,
                    1,
                    1,
                )
            }
            // a failed request falls back to an empty result
            val productsResult = response.map {
                // Result.map does not catch errors thrown by its transform, so a null body or a
                // parse failure skips the fallback and reaches the outer catch as
                // LoadResult.Error.
                ShpSearchUtils.prismResultParser.parseV2(it!!.byteStream())
            }.getOrDefault(MNCPrismResult())

            // An empty product list, including the fallback after a failed request, ends the
            // recommendations with an Error instead of an empty page.
            if (productsResult.products.isEmpty()) {
                return LoadResult.Error(IllegalArgumentException("No valid response"))
            }
            // title for ViewView component
            val viewViewTitle =
                if (offset == 0) {
                    listOf(
                        ShpMiniDetailUiModel.SectionHeader(string(R.string.shp_product_item_recommended_products)),
                    )
                } else {
                    listOf()
                }
            val viewViewList =
                viewViewTitle +
                        productsResult.products.map {
                            // A null ccode is passed on as "na".
                            ShpMiniDetailUiModel.ViewViewItem(productsResult.ccode ?: "na", it)
                        }

            // calculate next offset
            val nextKey = if (offset + limit < productsResult.hitCount) offset + limit + 1 else null
            // Worked example: offset 0, limit 20 and hitCount 50 give 20 < 50, so the next key is
            // 21 (offset 20); at offset 40, 60 is not below 50, so the key is null and paging
            // stops.
            LoadResult.Page(viewViewList, null, nextKey)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    private suspend fun loadDetail(): LoadResult<Int, ShpMiniDetailUiModel> {
        return flow {
            // A null repository result or a null miniDetail becomes an empty list, which throws
            // below. retryWhen counts attempts from 0, so it allows three retries, four requests
            // in all, before the exception reaches the catch in run.
            val response = miniDetailRepository.getMiniDetailItems(mainProductId)?.miniDetail.orEmpty()
            if (response.isEmpty()) {
                // trigger Flow.retryWhen for loading again
                throw ShpEmptyMiniDetailException()
            }
            emit(response)
        }.flowOn(Dispatchers.IO).retryWhen { cause, attempt ->
            return@retryWhen cause is ShpEmptyMiniDetailException && attempt < 3L
        }
            .map { miniDetailSpidList ->
                val subProdUiModelList = mutableListOf<ShpMiniDetailUiModel>()
                // Collected product ids are read once per load and passed to every Theme built
                // below.
                val collectionProductIds = ShpCollectionManager.productCollection.createItemsSnapshot().map {
                    it.id
                }.toSet()
                // hierarchyLevel is the list index. For three levels the output is the
                // sub-products header, the sub products, the theme header, and then theme 1 and
                // theme 2.
                miniDetailSpidList.forEachIndexed { hierarchyLevel, miniDetailSpidItem ->
                    val subProds = miniDetailSpidItem.subProds
                    if (hierarchyLevel == 0) {
                        // The shared head product is set during mapping, so it is updated before
                        // the page is returned.
                        miniDetailHeadProduct.value = miniDetailSpidItem.headProd
                        subProdUiModelList.add(
                            ShpMiniDetailUiModel.SectionHeader(string(R.string.shp_mini_detail_sub_products_title)),
                        )
                        subProdUiModelList.addAll(ShpMiniDetailUiModel.SubProduct.fromDataModel(subProds))
                    } else {
                        if (hierarchyLevel == 1) {
                            subProdUiModelList.add(
                                ShpMiniDetailUiModel.SectionHeader(string(R.string.shp_mini_detail_theme_title)),
                            )
                        }
                        subProdUiModelList.add(
                            ShpMiniDetailUiModel.Theme.fromDataModel(
                                miniDetailSpidItem,
                                collectionProductIds,
                                hierarchyLevel,
                            ),
                        )
                    }
                }
                return@map subProdUiModelList
            }
            .flowOn(Dispatchers.Default)
            .run {
                return@run try {
                    // first() takes the single emitted list. An exception left over once retries
                    // are used up is thrown here and becomes LoadResult.Error.
                    val miniDetailUiModelList = this.first()
                    // update the shared mini detail data list
                    miniDetailList.value = miniDetailUiModelList
                    // Next key 1 makes the following load fetch recommendations from offset 0.
                    LoadResult.Page(miniDetailUiModelList, null, 1)
                } catch (e: Throwable) {
                    LoadResult.Error(e)
                }
            }
    }

    companion object {
        private const val TAG = "ShpMiniDetailPagingSource"
    }
}
