/*
 * Holds cross-store promotions parsed from JSON; Gson fills the field directly, while the private
 * setter keeps Kotlin callers read-only.
 */
package com.yahoo.mobile.client.android.monocle.model.prism

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.monocle.model.uther.UtherCrossStorePromotion

@Keep
class PrismAdditionalInfo {
    @SerializedName("ec_cross_store_promotions")
    var promotions: List<UtherCrossStorePromotion>? = null
        private set
}
