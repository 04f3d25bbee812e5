/*
 * Fetches one discovery-stream category tab on the io scheduler and turns it into a series of
 * UI-model sections for display. The repository result is mapped into a list of sections, each a
 * list of DiffAbleUiModel, added in a fixed order. A section is skipped when its builder returns
 * null or has no content to show. The sections are then emitted to subscribers one by one.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import android.content.Context

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.AnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BannerChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FrontPagePromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.VipPromotionUiModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The tabId may be null and is passed unchanged to the repository.
 */
class DsCategoryTabTask(
    private val context: Context,
    private val discoveryStreamRepository: DiscoveryStreamRepository,
    private val tabId: String?
) : Task<List<DiffAbleUiModel>> {

    /**
     * Subscribers get one emission per kept section, in the order built below, rather than one
     * combined list. Any upstream error reaches them unchanged, since nothing here handles errors.
     */
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return discoveryStreamRepository.getDsCategoryTab(tabId)
            .subscribeOn(Schedulers.io())
            .map { dsCategoryTab ->
                mutableListOf<List<DiffAbleUiModel>>().apply {
                    // The banner and channel-entry section is kept only if at least one of its two
                    // item lists has entries.
                    BannerChannelEntryUiModel.fromDataModel(
                        dsCategoryTab.totalLook,
                        dsCategoryTab.twentyFu
                    ).let {
                        if (it.bannerPromotionItemUiModels.isNotEmpty() ||
                            it.channelEntryItemUiModels.isNotEmpty()) {
                            add(listOf(it))
                        }
                    }
                    AnnouncementUiModel.fromDataModel(dsCategoryTab.breakingInfo)?.let {
                        add(listOf(it))
                    }
                    ShopDailyUiModel.fromDataModel(dsCategoryTab.shopDaily)?.let {
                        add(listOf(it))
                    }
                    (dsCategoryTab.topicChannel ?: listOf()).map {
                        TopicChannelUiModel.fromDataModel(context, it)
                    }.apply {
                        if (isNotEmpty()) {
                            add(this)
                        }
                    }
                    CoBrandedCardBrandsUiModel.fromDataModel(dsCategoryTab.coBrandedCardBrands)?.apply {
                        // A null or empty brands list drops this section; return@apply leaves only
                        // the apply block, so the later sections are still built.
                        if (brands == null || brands!!.size == 0) {
                            return@apply
                        }
                        add(listOf(this))
                    }
                    DsPolicyAnnouncementUiModel.fromDataModel(dsCategoryTab.policyAnnouncement)?.let {
                        add(listOf(it))
                    }
                    FrontPagePromoUiModel.fromDataModel(dsCategoryTab.frontPagePromo)?.let {
                        add(listOf(it))
                    }
                    BrandsPromoUiModel.fromDataModel(dsCategoryTab.dsBrands)?.let {
                        add(listOf(it))
                    }
                    // This section is added only when isAvailable() returns true.
                    VipPromotionUiModel.fromDataMode(dsCategoryTab.vipBanner)?.apply {
                        if (isAvailable()) {
                            add(listOf(this))
                        }
                    }
                }
            }
            // Each inner list is emitted as its own section
            .flatMapIterable { it }
    }
}
