/*
 * Parses a JSON string into a redeem total and an expiry date, returning null and logging the raw
 * input when the string is null, unparsable or has an "error" key. Missing or non-primitive fields
 * fall back to 0 and an empty string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.text.SimpleDateFormat
import java.util.Locale

class ShpMyAccountRedeemData(
    var totalRedeem: Int,
    var recentExpiredDate: String
) : GsonDataModel() {
    companion object {
        /**
         * Shared year/month/day pattern with Taiwan locale; parseData itself never uses it.
         */
        val sRedeemDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN)

        fun parseData(jsonString: String?): ShpMyAccountRedeemData? {
            if (jsonString == null) {
                ShpSplunkTracker.logWrongData("myRedeemData", "na")
                return null
            }
            try {
                val jsonObject = jsonString.toJsonObject()
                // A null parse result or any "error" member skips construction and falls through
                // to the wrong-data log below.
                if (jsonObject != null && jsonObject["error"] == null) {
                    var totalRedeem = 0
                    var recentExpiredDate = ""

                    if (jsonObject.has("totalRedeem") && jsonObject["totalRedeem"].isJsonPrimitive) {
                        totalRedeem = jsonObject["totalRedeem"].asJsonPrimitive.asInt
                    }

                    if (jsonObject.has("recentExpiredDate") && jsonObject["recentExpiredDate"].isJsonPrimitive) {
                        recentExpiredDate = jsonObject["recentExpiredDate"].asJsonPrimitive.asString
                    }

                    return ShpMyAccountRedeemData(
                        totalRedeem,
                        recentExpiredDate
                    )
                }
            } catch (e: Exception) {
                // Exceptions such as asInt on a non-numeric primitive land here; after logging,
                // control still reaches the wrong-data log and the null return.
                YCrashManager.logHandledException(e)
            }
            ShpSplunkTracker.logWrongData("myRedeemData", jsonString)
            return null
        }
    }
}
