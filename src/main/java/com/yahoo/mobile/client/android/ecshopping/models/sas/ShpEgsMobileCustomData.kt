/*
 * Custom data attached to a brand entry; link is read from the JSON key link2.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpEgsMobileCustomData(
    val image: String? = null,
    val cmsDataKey: String? = null,
    val level: Int? = null,
    val cmsModuleId: String? = null,
    val id: Int? = null,
    @SerializedName("link2")
    val link: String? = null,
    val enabled: Int? = null
) {

    /**
     * True only for exactly 1; null, 0 or any other value gives false.
     */
    fun isEnabled(): Boolean {
        return enabled == 1
    }
}
