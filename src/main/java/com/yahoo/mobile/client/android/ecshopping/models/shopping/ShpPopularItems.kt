/*
 * Gson-parsed popular-items result; each annotated field also accepts an alternate JSON key, and a
 * shared empty instance stands for no result.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@StabilityInferred(parameters = 0)
class ShpPopularItems(
    val ccode: String? = null,
    @SerializedName("resultsTotal", alternate = ["hit_count"])
    val resultsTotal: Int = 0,
    @SerializedName("popularItems", alternate = ["items"])
    val popularItems: List<ShpPopularItem>? = null
) : GsonDataModel() {

    /**
     * False for both a null and an empty list.
     */
    val isAvailable get() = popularItems.isNullOrEmpty().not()

    companion object {
        val NOT_FOUND = ShpPopularItems()
    }
}
