/*
 * Wraps a Gson-parsed page of popular items with its total count, where each field accepts either
 * of two JSON key names. NOT_FOUND is an empty instance shared by all callers.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ECPopularItems(
    val ccode: String? = null,
    @SerializedName(value = "resultsTotal", alternate = ["hit_count"])
    val resultsTotal: Int = 0,
    @SerializedName(value = "popularItems", alternate = ["items"])
    val popularItems: List<ECPopularItem>? = null
) : GsonDataModel() {

    /**
     * False both when the list is missing and when it is empty, whatever resultsTotal says.
     */
    val isAvailable: Boolean
        get() = !popularItems.isNullOrEmpty()

    companion object {
        // One shared object with a null list, so its isAvailable is false.
        val NOT_FOUND = ECPopularItems()
    }
}
