/*
 * Holds a Gson-mapped theme promotion, where the JSON keys enable, moduleId and datakey fill
 * renamed properties. isEnabledNow combines the enable flag with a time check against until, and
 * type is compared against the ThemePromoType strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

@Keep
data class ECThemePromo(
    @SerializedName("enable")
    var isEnable: Boolean? = null,
    @SerializedName("moduleId")
    var moduleIds: List<String>? = null,
    @SerializedName("datakey")
    var dataKey: String? = null,
    var link: String? = null,
    var linkParam: List<UrlParam>? = null,
    var type: String? = null,
    var tracking: String? = null,
    var until: Int? = null,
    var id: String? = null
) {
    object ThemePromoType {
        const val CMS = "cms"
        const val LINK = "link"
    }

    // Enabled and the current time has not passed `until`
    fun isEnabledNow(): Boolean {
        // A null until counts as 0, so such a promo is enabled only if getCurrentTime() returns 0
        // or less; the comparison is inclusive at until itself.
        return isEnable == true && ECSuperTimeUtils.getCurrentTime() <= (until?.toLong() ?: 0L)
    }

    class UrlParam(val key: String, val paramKey: String)
}
