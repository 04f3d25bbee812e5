/*
 * Builds a recently browsed list from a JSON string, holding either an error or the products
 * mapped to ShpRecentBrowsed. parse returns the shared EMPTY for blank or unreadable input. It
 * stops at the error object when one is present, and otherwise runs the prism parser over the
 * whole string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils

@JsonAdapter(ShpRecentBrowsedListConverter::class)
class ShpRecentBrowsedList : GsonDataModel() {
    var items = mutableListOf<ShpRecentBrowsed>()
    var error: Error? = null

    /**
     * Equality looks only at items and error.
     */
    override fun equals(other: Any?): Boolean {
        return other is ShpRecentBrowsedList && items == other.items && error == other.error
    }

    class Error : GsonDataModel() {

        var code: Int = 0
            private set
        var detail: List<Detail>? = null
            private set

        class Detail : GsonDataModel() {
            var message: String? = null
                private set
        }
    }

    companion object {
        val EMPTY: ShpRecentBrowsedList = ShpRecentBrowsedList()

        fun parse(str: String?): ShpRecentBrowsedList {
            // EMPTY has no items and no error, so it reads as both empty and available.
            if (str.isNullOrEmpty()) return EMPTY

            val gson = toJsonObject(str) ?: return EMPTY
            val result = ShpRecentBrowsedList()

            val errObj = gson.getAsJsonObject("error")
            if (errObj != null) {
                // Items stay empty here, and isAvailable turns false.
                result.error = parse(errObj.toString(), ShpRecentBrowsedList.Error::class.java)
                return result
            }

            // The raw string, not the parsed object, goes to parseV2.
            val mncResponse = ShpSearchUtils.prismResultParser.parseV2(str)
            result.items = mncResponse.products.map {
                ShpRecentBrowsed.fromMNCProduct(it)
            }.toMutableList()

            return result
        }
    }

    fun isEmpty() = items.isEmpty()

    fun isAvailable() = error == null
}
