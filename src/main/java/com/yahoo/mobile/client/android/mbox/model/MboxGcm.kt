/*
 * Wraps an optional raw Gson JsonObject under the data field.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class MboxGcm(
    val data: JsonObject? = null
)
