/*
 * Loads one page of the recommendation stream and maps each raw stream object to its matching UI
 * model, numbering items by absolute position across pages. Paging state lives in the shared
 * params and the hasLoadMore flag. loadMore advances the offset and returns this same task, so the
 * caller must call load again to get the next page, and resetLoadMore goes back to the first page.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamKeyword
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamObject
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamPromotion
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpYouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeDividerUiModel

class ShpMegaStreamTask constructor(
    private val youMayLikeRepository: ShpYouMayLikeRepository,
    private val params: ShpDealsApiParams
) : ShpTask<List<ShpDiffAbleUiModel?>> {

    /**
     * Starts true so the first page is requested; only load and resetLoadMore change it.
     */
    private var hasLoadMore: Boolean = true

    override suspend fun load(): List<ShpDiffAbleUiModel?> {
        val megaStream = youMayLikeRepository.getMegaStreamItems(params)
        val uiModels = ArrayList<ShpDiffAbleUiModel?>()
        // A missing stream counts as an empty page, which also ends the paging below.
        if (megaStream != null) {
            megaStream.stream.forEachIndexed { index: Int, shpMegaStreamObject: ShpMegaStreamObject ->
                val itemIndex = index + params.offset
                // Used as an expression without an else branch, so a new ShpMegaStreamObject
                // subtype needs a branch here; discounts reuse the promotion model.
                val uiModel = when (shpMegaStreamObject) {
                    is ShpMegaStreamItem -> ShpMegaStreamItemUiModel.fromDataModel(megaStream, shpMegaStreamObject, itemIndex)
                    is ShpMegaStreamSeller -> ShpMegaStreamSellerUiModel.fromDataModel(megaStream, shpMegaStreamObject, itemIndex)
                    is ShpMegaStreamKeyword -> ShpMegaStreamKeywordUiModel.fromDataModel(megaStream, shpMegaStreamObject, itemIndex)
                    is ShpMegaStreamSmartCollection -> ShpMegaStreamSmartCollectionUiModel.fromDataModel(megaStream, shpMegaStreamObject, itemIndex)
                    is ShpMegaStreamPromotion -> ShpMegaStreamPromotionUiModel.fromDataModel(megaStream, shpMegaStreamObject, itemIndex)
                    is ShpMegaStreamDiscount -> ShpMegaStreamPromotionUiModel.fromDataModel(megaStream, shpMegaStreamObject, itemIndex)
                }
                uiModels.add(uiModel)
            }
        }
        // Only a non-empty first page gets the divider, placed ahead of every item; positions were
        // already computed, so they are not shifted by it.
        if (params.offset == 0 && uiModels.isNotEmpty()) {
            uiModels.add(0, ShpYouMayLikeDividerUiModel())
        }
        // check if there has next page
        hasLoadMore = !(params.offset >= 200 || uiModels.isEmpty())
        return uiModels
    }

    override fun loadMore(): ShpTask<List<ShpDiffAbleUiModel?>> {
        // Mutates the params that load reads; with count 20, calls give offsets 20, 40 and so on.
        params.offset += params.count
        return this
    }

    override fun resetLoadMore() {
        hasLoadMore = true
        params.offset = 0
    }

    override fun hasLoadMore(): Boolean = hasLoadMore

    override fun isLoadMoreEnabled(): Boolean = true
}
