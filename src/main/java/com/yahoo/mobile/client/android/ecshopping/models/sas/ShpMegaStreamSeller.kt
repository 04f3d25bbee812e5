/*
 * Seller entry in the mega stream: the parent's type and itemProperty plus one nullable Seller
 * payload.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpMegaStreamSeller(
    type: ShpMegaStreamType?,
    itemProperty: String?,
    val seller: Seller?
) : ShpMegaStreamObject(type, itemProperty) {
    /**
     * Every field is nullable, so readers must check each URL and the image list before use.
     */
    class Seller(
        val images: List<String>?,
        val sellerUrl: String?,
        val name: String?,
        val id: String?,
        val logoImageUrl: String?
    )
}
