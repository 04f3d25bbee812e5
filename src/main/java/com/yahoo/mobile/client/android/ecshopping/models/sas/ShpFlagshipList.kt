/*
 * Gson holder for a list of flagship entries, read-only from outside the class.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class ShpFlagshipList {
    /**
     * Fills from either "brands" or "personalBrands"; stays null when neither key is present.
     */
    @SerializedName(value = "brands", alternate = ["personalBrands"])
    var flagships: MutableList<ShpFlagship>? = null
        private set
}
