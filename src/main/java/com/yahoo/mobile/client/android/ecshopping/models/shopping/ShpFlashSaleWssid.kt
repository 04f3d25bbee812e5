/*
 * Reads a WSSID response in which the value and its expiry sit nested under "yahoo.NewWSSID". The
 * wssidString and expiredTime getters read through that nested object and return null when it is
 * absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import java.util.Date

/**
 * Get ShpFlashSaleWssid response.
 */

class ShpFlashSaleWssid : GsonDataModel() {

    /**
     * Gson matches the dotted name literally as one key, not as a path.
     */
    @SerializedName("yahoo.NewWSSID")
    var wssid: Wssid? = null

    val wssidString get() = wssid?.wssid
    val expiredTime get() = wssid?.expiredTime

    class Wssid : GsonDataModel() {
        @SerializedName("yahoo.WSSID")
        var wssid: String? = null
        @SerializedName("yahoo.EXP")
        var expiredTime: Date? = null
    }
}
