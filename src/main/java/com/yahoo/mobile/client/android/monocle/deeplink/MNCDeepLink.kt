/*
 * Holds a parsed deep link's type, app property and search conditions, and builds a default
 * search-results data source from that property alone.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

data class MNCDeepLink(
    val type: MNCDeepLinkType,
    val property: MNCAppProperty,
    val conditionData: MNCSearchConditionData
) {
    /**
     * Each call constructs a new data source; type and conditionData are not passed to it.
     */
    fun createDataSource() = MNCDefaultSrpDataSource(property)
}
