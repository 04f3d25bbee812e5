/*
 * Models a mega stream entry that wraps a parsed product. The parse factory reads itemProperty and
 * hasMicroInfo from a JSON object and turns ecItem's JSON text into a product with the shared
 * search-result parser. It tags every entry it builds as ITEM.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Represents a mega stream entry holding a product.
 */
class ShpMegaStreamItem(
        type: ShpMegaStreamType?,
        itemProperty: String?,
        val hasMicroInfo: Boolean = false,
        val ecItem: MNCProduct
) : ShpMegaStreamObject(type, itemProperty) {

    companion object {
        fun parse(json: JsonObject): ShpMegaStreamItem? {
            val itemProperty = json.getAsJsonPrimitive("itemProperty")?.asString
            // If the hasMicroInfo key is missing, the value falls back to false.
            val hasMicroInfo = json.getAsJsonPrimitive("hasMicroInfo")?.asBoolean
                    ?: false
            // Without an ecItem object no entry can be built, so parse returns null.
            val ecItem = json.getAsJsonObject("ecItem") ?: return null
            val product = ShpSearchUtils.searchResultParser.parseProduct(ecItem.toString())

            return ShpMegaStreamItem(ShpMegaStreamType.ITEM, itemProperty, hasMicroInfo, product)
        }
    }
}
