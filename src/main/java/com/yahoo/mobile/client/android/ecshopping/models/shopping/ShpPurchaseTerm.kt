package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpPurchaseTerm: GsonDataModel() {
    var title: String? = null
    var term: List<String>? = null

    companion object {

        /**
         * Parse from JSON element to data model list
         *
         * @param treeRoot the JSON element which is from JSON tree
         *
         * @return [ArrayList] of the parsed data
         *
         * @see GsonDataModel.parse
         */
        fun parseList(treeRoot: JsonElement?): MutableList<ShpPurchaseTerm>? {
            // A null root gives null rather than an empty list.
            if (treeRoot == null) return null

            // A root that is not an array also gives null, so callers can tell a wrong shape from
            // an empty array.
            return if (treeRoot.isJsonArray) {
                val list = mutableListOf<ShpPurchaseTerm>()
                val jsonArray = treeRoot.asJsonArray
                if (jsonArray.size() == 0) return list
                for (element in jsonArray) {
                    // Elements that parse to null are skipped, so the list can be shorter than the
                    // array.
                    val model = parse(element.toString(), ShpPurchaseTerm::class.java) ?: continue
                    list.add(model)
                }
                list
            } else {
                null
            }
        }
    }
}
