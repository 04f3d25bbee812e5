/*
 * Models a sidebar ad with a title and link, written to and read from JSON through the shared
 * StoGsonRegistry Gson instance.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

data class SidebarAds(
    @JvmField
    val title: String? = null,
    @JvmField
    val link: String? = null
) {
    /**
     * True only when both title and link are non-null and non-empty.
     */
    val isValid: Boolean
        get() = !title.isNullOrEmpty() && !link.isNullOrEmpty()

    override fun toString(): String = StoGsonRegistry.gson.toJson(this)

    companion object {
        fun parse(sidebarAds: String?): SidebarAds? {
            return GsonUtils.fromJson(sidebarAds, object : TypeToken<SidebarAds>() {}, StoGsonRegistry.gson)
        }
    }
}
