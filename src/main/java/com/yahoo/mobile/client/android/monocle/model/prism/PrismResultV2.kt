/*
 * Response in the newer format, which uses snake_case keys, carries UtherProduct items and may add
 * promotion info.
 */
package com.yahoo.mobile.client.android.monocle.model.prism

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.monocle.model.uther.UtherProduct

@Keep
data class PrismResultV2(
    @SerializedName("image_status") val imageStatus: Int = 0,
    @SerializedName("_req") val req: String? = null,
    val ccode: String? = null,
    @SerializedName("hit_count") val hitCount: Int = 0,
    @SerializedName("items") val products: List<UtherProduct>? = null,
    @SerializedName("additional_info") val additionalInfo: PrismAdditionalInfo? = null
)
