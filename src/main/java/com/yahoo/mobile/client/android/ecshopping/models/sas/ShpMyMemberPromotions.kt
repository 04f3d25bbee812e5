/*
 * Holds one mutable promotion field, which Gson maps from the JSON key "myMemberPromotion".
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

class ShpMyMemberPromotions {
    @SerializedName("myMemberPromotion")
    var twentyFu: ShpTwentyFu? = null
}
