/*
 * Holds the point activity list that Gson reads from either the pointActivity key or the
 * storePointActivities key; NOT_FOUND is an instance whose list is null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpStorePointActivityList : GsonDataModel() {
    @SerializedName(
        value = "pointActivity",
        alternate = ["storePointActivities"]
    )
    var pointActivity: List<ShpStorePointActivity>? = null
        private set

    companion object {
        val NOT_FOUND = ShpStorePointActivityList()
    }
}
