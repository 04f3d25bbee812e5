/*
 * Keeps recently browsed products newest first, capped at 25, or an error block from the server,
 * and parses both from JSON. Gson sends this type through RecentBrowsedListConverter, which calls
 * parse. Parse returns either an error-only result or items built by RecentBrowsed.fromMNCProduct.
 * The insert and remove methods then edit items in place.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.datamanager.DataCollectionEditor
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import kotlin.jvm.JvmField

@JsonAdapter(RecentBrowsedListConverter::class)
class RecentBrowsedList : GsonDataModel(), DataCollectionEditor<RecentBrowsed> {
    class Error : GsonDataModel() {
        @JvmField var code: Int = 0
        @JvmField var detail: List<Detail>? = null

        class Detail : GsonDataModel() {
            @JvmField var message: String? = null
        }
    }

    @JvmField var error: Error? = null

    @JvmField var items: MutableList<RecentBrowsed> = mutableListOf()

    override fun insertDataItem(item: RecentBrowsed) : Boolean {
        // Data-class equality compares every field, so revisiting a product whose fields all match
        // moves it to the front instead of adding a duplicate.
        val index = items.indexOf(item)
        if (index != -1) {
            items.removeAt(index)
        }
        items.add(0, item)

        //Remove old items if items size > 25
        while (items.size > 25) {
            items.removeAt(items.size - 1)
        }
        return true
    }

    override fun removeDataItem(item: RecentBrowsed): RecentBrowsed? {
        if (items.isEmpty()) return null

        val index = items.indexOf(item)
        if (index != -1) return items.removeAt(index)
        return null
    }

    override fun equals(other: Any?): Boolean {
        val that = other as? RecentBrowsedList ?: return false
        return items == that.items && error == that.error
    }

    fun isAvailable() : Boolean {
        return error == null
    }

    fun isEmpty() : Boolean {
        return items.isEmpty()
    }

    companion object {
        /**
         * The same instance is returned for every null, empty or unparseable input.
         */
        val EMPTY = RecentBrowsedList()

        fun parse(json: String?) : RecentBrowsedList {
            if (json.isNullOrEmpty()) return EMPTY

            val jsonObject = GsonDataModel.toJsonObject(json) ?: return EMPTY

            val result = RecentBrowsedList()

            val errorSection = jsonObject.getAsJsonObject("error")

            // An error object stops parsing, so the result carries only the error, items stay
            // empty and isAvailable reports false.
            if (errorSection != null) {
                result.error = GsonDataModel.parse(errorSection.toString(), Error::class.java)
                return result
            }

            // Products are read from the full JSON text by the shared parser, not from jsonObject.
            val prismResult = MonocleUtils.prismResultParser.parseV2(json)
            result.items = mutableListOf()
            prismResult.products.forEach {
                result.items.add(RecentBrowsed.fromMNCProduct(it))
            }
            return result
        }
    }
}
