/*
 * Promotion entry in the mega stream: the parent's type and itemProperty plus one nullable
 * Promotion payload.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpMegaStreamPromotion(
    type: ShpMegaStreamType?,
    itemProperty: String?,
    val promotion: Promotion?
) : ShpMegaStreamObject(type, itemProperty) {
    /**
     * Every field is nullable, so readers must cope with any one missing, including images.
     */
    class Promotion(
        val images: List<String>?,
        val id: String?,
        val name: String?,
        val url: String?,
        val slogan: String?,
        val source: String?
    )
}
