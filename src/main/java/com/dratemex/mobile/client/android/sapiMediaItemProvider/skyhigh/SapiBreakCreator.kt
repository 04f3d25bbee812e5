/*
 * Turns the resolver's ad breaks, grouped under map keys, into a single preroll SapiBreak. Each
 * AdBreak in each list becomes one break item, in map order and then list order. Each item carries
 * the request ref id, uses its first media URL as both its id and its stream source, and uses its
 * click-through URL as its click target. The map keys are ignored.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import com.dratemex.mobile.ad.client.model.AdBreak
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource

/**
 * This class contains logic to create SapiBreak.
 */
class SapiBreakCreator(
    private val resolvedAndUnResolvedABreakMap: Map<String, List<AdBreak>>,
    val mediaItem: MediaItem<*, *, *, *, *, *>?,
    val adRequestRefId: String
) {
    private fun createSapiBreak(): SapiBreak {

        return SapiBreak.builder()
                .breakItems(createBreakItems())
                .active(true)
                .backToLiveDuration(0.0F)
                .breakType("preroll")
                .type("preroll")
                .startOffset(0.0F)
                .startTime(0.0F)
                .customInfo(HashMap())
                .build()
    }

    private fun createSource(adBreak: AdBreak): SapiSource {
        return SapiSource.builder()
                .streamingUrl(SapiSource.getValidStreamingUrl(firstMediaUrlOf(adBreak)))
                .build()
    }

    private fun clickThroughUrlOf(adBreak: AdBreak): String {
        return adBreak.clickThroughUrl
    }

    private fun firstMediaUrlOf(adBreak: AdBreak): String? {
        return adBreak.firstMediaUrl
    }

    private fun flattenAdBreaks(): List<AdBreak> {
        // The keys are dropped, so lists of 2 breaks and 1 break give 3 items, and an empty map
        // gives a break with no items.
        return resolvedAndUnResolvedABreakMap.values.flatten()
    }

    private fun createBreakItem(adBreak: AdBreak): SapiBreakItem {
        val sapiConfig = SapiInteractionConfig.builder()
            .chromeLess(false)
            .allowSeek(false)
            .allowSkipOffset(-1f)
            .clickUrl(clickThroughUrlOf(adBreak))
            .build()

        val sapiBreakItem = SapiBreakItem.builder()
            .duration(Long.MIN_VALUE.toFloat())
            .config(sapiConfig)
            .customInfo(HashMap())
            .id(firstMediaUrlOf(adBreak))
            .source(createSource(adBreak))
            .type("ad")
            .build()
        // Only the break's first ad is attached; the value is null when the break has no ads.
        sapiBreakItem.ad = adBreak.ads.firstOrNull()
        sapiBreakItem.refId = adRequestRefId
        return sapiBreakItem
    }

    private fun createBreakItems(): List<SapiBreakItem> {
        val breakItems = mutableListOf<SapiBreakItem>()
        flattenAdBreaks().forEach {
            breakItems.add(createBreakItem(it))
        }
        return breakItems
    }

    /**
     * Each call builds a new SapiBreak with new item objects, so results from separate calls share
     * no items.
     */
    fun getSapiBreakWithLogicallyMergedBreakItems(): SapiBreak = createSapiBreak()
}
