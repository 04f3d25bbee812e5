/*
 * Models a mega stream entry that carries one discount; the nested Discount holds nullable image
 * strings, id, name, link, slogan and source.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Represents a mega stream entry holding a discount.
 */
class ShpMegaStreamDiscount(
        type: ShpMegaStreamType?,
        itemProperty: String?,
        val discount: Discount?
) : ShpMegaStreamObject(type, itemProperty) {

    class Discount(
            val images: List<String>?,
            val id: String?,
            val name: String?,
            val url: String?,
            val slogan: String?,
            val source: String?
    )
}
