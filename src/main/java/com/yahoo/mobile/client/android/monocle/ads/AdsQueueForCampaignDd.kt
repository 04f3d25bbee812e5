/*
 * Queues one campaign entry for each search-result campaign that is not already allocated and has
 * product images. The init block first indexes the given products by every campaign id they carry.
 * It then collects up to two images per product for each campaign and emits entries in
 * search-result order. onAppendExcludeIds reports the campaign id of an emitted entry.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class AdsQueueForCampaignDd(
    session: Session,
    products: List<MNCProduct>,
    searchResult: MNCSearchResult,
) : DistinctAdsQueue(session) {
    private val campaignIdToProductsMap: MutableMap<String, MutableList<MNCProduct>> = mutableMapOf()
    private val campaignIdToImagesMap: MutableMap<String, List<MNCImageDimensions>> = mutableMapOf()

    init {
        products.forEach { product ->
            product.campaigns.forEach { campaign ->
                campaignIdToProductsMap.getOrPut(campaign.id) { mutableListOf() }.add(product)
            }
        }
        // A campaign shared by three products gets up to six images, in product order.
        campaignIdToProductsMap.forEach { (campaignId, products) ->
            campaignIdToImagesMap[campaignId] = products.flatMap { it.getImages(limit = 2) }
        }

        searchResult.campaigns
            .asSequence()
            .filterNot { hasAllocated(it.id) }
            .forEach { campaign ->
                val images = campaignIdToImagesMap[campaign.id]
                if (images.isNullOrEmpty()) {
                    return@forEach
                }

                plusAssign(
                    MNCProduct.Builder()
                        .setId("campaign_dd")
                        .setCampaigns(listOf(campaign.copy(images = images.mapNotNull { it.getMaxWidthImage() })))
                        .build()
                )
            }
    }

    override fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any) {
        // This relies on the entry holding exactly one campaign, which every entry built above
        // does.
        excludeIds.add((adsHolder as MNCProduct).campaigns.first().id)
    }
}
