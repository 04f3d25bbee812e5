/*
 * Gson reads the getSmartSearchAssist field into smartSearchAssist, which is null if missing.
 */
package com.yahoo.mobile.client.android.monocle.model

import com.google.gson.annotations.SerializedName

data class MNCSmartSearchAssistData(
        @field:SerializedName("getSmartSearchAssist") val smartSearchAssist: MNCSmartSearchAssist? = null
)
