/*
 * Holds the request id, ccode, stream type, item property and smart collection of one fashion
 * smart collection as nullable values, with equality and copy provided by the data class.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamType

@StabilityInferred(parameters = 0)
data class ShpFashionSmartCollection(
    val requestId: String?,
    val ccode: String?,
    val type: ShpMegaStreamType?,
    val itemProperty: String?,
    val smartCollection: ShpMegaStreamSmartCollection.SmartCollection?
)
