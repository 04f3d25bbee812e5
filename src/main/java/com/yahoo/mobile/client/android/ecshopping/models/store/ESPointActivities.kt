/*
 * Wraps the list of point activities read from a response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ESPointActivities : GsonDataModel() {
    /**
     * Gson fills this from either key, and serialization writes it as pointActivity.
     */
    @SerializedName(value = "pointActivity", alternate = ["storePointActivities"])
    var pointActivity: List<ESPointActivity>? = null
        private set

    companion object {
        /**
         * A shared empty instance whose list is null.
         */
        val NOT_FOUND = ESPointActivities()
    }
}
