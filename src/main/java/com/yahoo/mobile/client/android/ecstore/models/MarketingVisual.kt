/*
 * Holds a banner image and rules link, where only a non-empty bannerImg counts as valid.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class MarketingVisual(
    @SerializedName("f_banner_img")
    @JvmField
    val bannerImg: String? = null,
    @SerializedName("f_rules_url")
    @JvmField
    val rulesUrl: String? = null
) {
    fun isValid() : Boolean {
        // A null bannerImg yields null == true, which is false.
        return bannerImg?.isNotEmpty() == true
    }
}
