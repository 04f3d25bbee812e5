/*
 * Holds one image URL, which Gson reads from the JSON key img_400.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpImageUrl : GsonDataModel() {

    @SerializedName("img_400")
    var img400: String? = null
}
