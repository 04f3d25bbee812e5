/*
 * Turns the data of one discovery-stream category tab into a flow of single-item lists of UI
 * models. The tab data is read once from the repository on the IO dispatcher. Each part is then
 * converted to a UI model, and only models that exist and pass their emptiness or availability
 * checks are kept, in a fixed order. If the repository yields nothing, one empty list is emitted
 * and the flow ends. Callers must collect createLoadFlow, because load throws.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPagePromoBottomPartUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPagePromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPageSuperBrandPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMarketingAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMarketingTopicUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class ShpDsCategoryTabTask(
    private val context: Context,
    private val discoveryStreamRepository: ShpDiscoveryStreamRepository,
    private val tabId: String?
) : ShpTask<List<ShpDiffAbleUiModel>> {
    suspend fun createLoadFlow(): Flow<List<ShpDiffAbleUiModel>> = flow {
        val dsCategoryTab = withContext(Dispatchers.IO) {
            // Only the first value of the repository flow is taken; an empty flow or a null first
            // value both lead to the run block.
            discoveryStreamRepository.getDsCategoryTab(tabId).firstOrNull()
        } ?: run {
            emit(emptyList())
            // Returning from the flow builder right after the empty emit means collectors see
            // exactly one empty list and nothing more.
            return@flow
        }

        // Sections are gathered here first, so their add order below is also their emission order.
        val resultList = mutableListOf<List<ShpDiffAbleUiModel>>()

        // This model is not null-checked, so it is always built; it is kept only if its banner
        // list or its channel list has items.
        ShpBannerChannelEntryUiModel.fromDataModel(
            dsCategoryTab.totalLook,
            dsCategoryTab.twentyFu
        ).also { model ->
            if (model.bannerPromotionItemUiModels.isNotEmpty() || model.channelEntryItemUiModels.isNotEmpty()) {
                resultList.add(listOf(model))
            }
        }

        ShpAnnouncementUiModel.fromDataModel(dsCategoryTab.breakingInfo)?.let {
            resultList.add(listOf(it))
        }

        ShpShopDailyUiModel.fromDataModel(dsCategoryTab.shopDaily)?.let {
            resultList.add(listOf(it))
        }

        ShpTopicChannelUiModel.fromDataModel(dsCategoryTab.topicChannel)?.let {
            resultList.add(listOf(it))
        }

        ShpCoBrandedCardBrandsUiModel.fromDataModel(dsCategoryTab.coBrandedCardBrands)?.let {
            // A co-branded card model whose brands are null or empty is dropped.
            if (!it.brands.isNullOrEmpty()) {
                resultList.add(listOf(it))
            }
        }

        ShpDsPolicyAnnouncementUiModel.fromDataModel(dsCategoryTab.policyAnnouncement)?.let {
            resultList.add(listOf(it))
        }

        ShpFrontPagePromoUiModel.fromDataModel(dsCategoryTab.frontPagePromo)?.let {
            resultList.add(listOf(it))
            // One promo yields two consecutive entries: the promo itself, then a bottom part
            // wrapping the same model.
            resultList.add(listOf(ShpFrontPagePromoBottomPartUiModel(it)))
        }

        ShpBrandsPromoUiModel.fromDataModel(dsCategoryTab.dsBrands)?.let {
            resultList.add(listOf(it))
        }

        ShpFrontPageSuperBrandPromoUiModel.fromDataModel(dsCategoryTab.frontPageSuperBrandPromo)?.let {
            if (it.isAvailable()) {
                resultList.add(listOf(it))
            }
        }

        ShpMarketingTopicUiModel.fromDataModel(dsCategoryTab.marketingTopic)?.let {
            resultList.add(listOf(it))
        }

        ShpMarketingAdUiModel.fromDataModel(dsCategoryTab.marketingAd).also {
            if (it.isAvailable()) {
                resultList.add(listOf(it))
            }
        }

        // Nothing is emitted until every section has been built, so a slow conversion delays all
        // sections.
        resultList.forEach { emit(it) }
    }

    override suspend fun load(): List<ShpDiffAbleUiModel> {
        // error throws IllegalStateException on every call.
        error("Unsupported, please invoke createLoadFlow() instead.")
    }
}
