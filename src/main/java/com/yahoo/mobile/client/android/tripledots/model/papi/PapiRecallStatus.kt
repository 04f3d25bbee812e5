/*
 * Holds recall state; Gson reads the snake_case keys recall_time and recall_by into the camelCase
 * fields.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.SerializedName

class PapiRecallStatus(
    val silentMode: Boolean? = null,
    @SerializedName("recall_time")
    val recallTime: Long? = null,
    @SerializedName("recall_by")
    val recallBy: String? = null
)
