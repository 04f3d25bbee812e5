/*
 * Wraps the assist payload, which Gson reads from the JSON key getSmartSearchAssist.
 */
package com.yahoo.mobile.client.android.monocle.model

import com.google.gson.annotations.SerializedName

data class MNCSmartSearchAssistResult(
    @SerializedName("getSmartSearchAssist") val smartSearchAssist: MNCSmartSearchAssist? = null
)
