/*
 * Smart collection entry in the mega stream: the parent's type and itemProperty plus one nullable
 * payload.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpMegaStreamSmartCollection(
    type: ShpMegaStreamType?,
    itemProperty: String?,
    val smartCollection: SmartCollection?
) : ShpMegaStreamObject(type, itemProperty) {
    /**
     * Every field is nullable; productTag and url may be absent independently.
     */
    class SmartCollection(
        val images: List<String>?,
        val id: String?,
        val name: String?,
        val productTag: String?,
        val url: String?
    )
}
