/*
 * Pages through recommended products. Each getResult call fetches one page using the shared
 * params, converts the items to UI models, and puts a divider in front of the first page. Paging
 * state lives in params.offset and hasLoadMore. The caller calls loadMore to advance the offset
 * before calling getResult again, and resetLoadMore rewinds both.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeDividerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import io.reactivex.Observable

class YouMayLikeTask(
    private val youMayLikeRepository: YouMayLikeRepository,
    private val params: DealsApiParams
) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return youMayLikeRepository.getYouMayLikeItems(params).map { youMightLikeProducts ->
            val products = mutableListOf<YouMayLikeItemUiModel>()
            // Items whose conversion returns null are dropped, so a page may hold fewer entries
            // than the server sent.
            youMightLikeProducts.product.forEach { youMightLikeProduct ->
                YouMayLikeItemUiModel.fromDataModel(
                    youMightLikeProduct,
                    youMightLikeProducts.requestId,
                    youMightLikeProducts.ccode
                )?.let {
                    products.add(it)
                }
            }
            products
        }.doOnNext {
            // This is set before the divider is added, so an empty page stops further paging.
            hasLoadMore = it != null && it.isNotEmpty()
        }.map {
            // The divider appears only on a non-empty first page; for example, offset 0 with 5
            // items emits 6 entries.
            if (params.offset == 0 && it.isNotEmpty()) {
                listOf(YouMayLikeDividerUiModel()) + it
            } else {
                it
            }
        }
    }

    override fun resetLoadMore() {
        hasLoadMore = true
        params.offset = 0
    }

    private var hasLoadMore = true

    override fun hasLoadMore(): Boolean = hasLoadMore

    override fun isLoadMoreEnabled(): Boolean = true

    override fun loadMore(): Task<List<DiffAbleUiModel>> {
        // This changes the shared params and returns this same task; for example, offset 0 with
        // count 20 becomes offset 20.
        params.offset += params.count
        return this
    }
}
