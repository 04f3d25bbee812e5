/*
 * Response in the older format, whose JSON keys match the property names except for _req.
 */
package com.yahoo.mobile.client.android.monocle.model.prism

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PrismResult(
    @SerializedName("_req") val req: String? = null,
    val ccode: String? = null,
    val hitCount: Int? = null,
    val imageStatus: Int? = null,
    val items: List<PrismItem>? = null
)
