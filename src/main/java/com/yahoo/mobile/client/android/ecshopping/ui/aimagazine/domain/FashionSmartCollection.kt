/*
 * Holds the fields of a fashion smart collection as a value type: request id, ccode, stream type,
 * item property and the collection itself. Every field may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain

import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamType

data class FashionSmartCollection(
    val requestId: String?,
    val ccode: String?,
    val type: MegaStreamType?,
    val itemProperty: String?,
    val smartCollection: MegaStreamSmartCollection.SmartCollection?
)
