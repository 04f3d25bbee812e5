/*
 * A promotion is available only when icon, link and the first title are non-empty and
 * UriUtils.checkUrl gives a non-empty result for both icon and link.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils

data class VipPromotion(
    @JvmField
    val icon: String? = null,
    @JvmField
    val link: String? = null,
    @JvmField
    @SerializedName("title")
    val titles: List<String>? = null
) {

    fun isAvailable(): Boolean {
        return !icon.isNullOrEmpty() &&
            !titles.isNullOrEmpty() &&
            !titles?.get(0).isNullOrEmpty() &&
            !link.isNullOrEmpty() &&
            UriUtils.checkUrl(icon).isNotEmpty() &&
            UriUtils.checkUrl(link).isNotEmpty()
    }
}
