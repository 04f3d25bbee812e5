/*
 * Looks up a per-property filter provider and hands out its location map or its list of filter
 * sections. When the property has no entry, it falls back to an empty map or an empty list.
 */
package com.yahoo.mobile.client.android.monocle.filters.config

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.filters.FilterSectionConfig

object FilterConfigs {

    interface Provider {
        val locationConfigs: LinkedHashMap<String, List<String>>
        val sectionConfigs: List<FilterSectionConfig>
    }

    /**
     * Only three properties are mapped here; any other property value gets the empty fallbacks
     * below.
     */
    private val providers = mapOf<MNCAppProperty, Provider>(
            MNCAppProperty.Auction to AuctionFilterConfigsProvider,
            MNCAppProperty.Sas to SasFilterConfigsProvider,
            MNCAppProperty.Yahoo to YahooFilterConfigsProvider
    )

    @JvmStatic
    fun createLocationConfigs(property:MNCAppProperty):LinkedHashMap<String, List<String>> {
        return providers[property]?.locationConfigs ?: LinkedHashMap()
    }

    @JvmStatic
    fun createSectionConfigs(property:MNCAppProperty): List<FilterSectionConfig>{
        return providers[property]?.sectionConfigs ?: emptyList()
    }


}
