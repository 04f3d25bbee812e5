/*
 * Pages through you-may-like products by advancing the offset in a shared params object. A caller
 * checks hasLoadMore, calls loadMore to step the offset by count, then calls load again;
 * resetLoadMore rewinds to the first page. Each load converts the page's products to UI models and
 * puts a divider before a non-empty first page.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpYouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeDividerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel

class ShpYouMayLikeTask(
    private val youMayLikeRepository: ShpYouMayLikeRepository,
    private val params: ShpDealsApiParams
) : ShpTask<List<ShpDiffAbleUiModel>> {

    private var hasLoadMore: Boolean = true

    override suspend fun load(): List<ShpDiffAbleUiModel> {
        return with(youMayLikeRepository.getYouMayLikeItems(params)) {
            mutableListOf<ShpDiffAbleUiModel>().apply {
                this@with?.product.orEmpty().forEach {
                    ShpYouMayLikeItemUiModel.fromDataModel(
                        dailyDealProduct = it,
                        requestId = this@with?.requestId,
                        ccode = this@with?.ccode
                    )?.also { uiModel ->
                        add(uiModel)
                    }
                }
            }.also {
                // An empty page ends paging: a null response, no products, or products that all
                // fail conversion.
                hasLoadMore = it.isNotEmpty()
            }.let {
                // The divider heads only the first page
                if (params.offset == 0 && it.isNotEmpty()) {
                    listOf(ShpYouMayLikeDividerUiModel()) + it
                } else {
                    it
                }
            }
        }
    }

    override fun loadMore(): ShpTask<List<ShpDiffAbleUiModel>> {
        // With count 20, offsets go 0, 20, 40. Params is changed in place, so every holder of it
        // sees the new offset.
        params.offset += params.count
        return this
    }

    override fun resetLoadMore() {
        hasLoadMore = true
        params.offset = 0
    }

    override fun hasLoadMore(): Boolean {
        return hasLoadMore
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }
}
