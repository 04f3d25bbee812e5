/*
 * Models a purchase term as a title plus lines of text, with a helper turning a JSON array into a
 * list of them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class PurchaseTerm : GsonDataModel() {
    var title: String? = null
    var term: List<String>? = null

    companion object {
        @JvmStatic
        fun parseList(jsonElement: JsonElement?): List<PurchaseTerm>? {
            if (jsonElement == null) {
                return null
            }
            if (jsonElement.isJsonArray) {
                val ret = ArrayList<PurchaseTerm>()
                val purchaseTermArray = jsonElement.asJsonArray
                if (purchaseTermArray.size() == 0) {
                    return ret
                }
                for (purchaseTermElement in purchaseTermArray) {
                    // Each item is re-serialized and parsed alone; null results are skipped.
                    val purchaseTerm = parse(purchaseTermElement.toString(), PurchaseTerm::class.java) ?: continue
                    ret.add(purchaseTerm)
                }
                return ret
            }
            // Null or non-array input gives null; an empty array gives an empty list.
            return null
        }
    }


}
