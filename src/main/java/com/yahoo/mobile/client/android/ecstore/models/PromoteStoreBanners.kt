/*
 * Represents a list of store banners that is read from JSON and written back to JSON with the
 * shared StoGsonRegistry Gson instance. postProcess then trims the list down to complete banners.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

data class PromoteStoreBanners(@JvmField val dsBanners: MutableList<PromoteStoreBanner>? = null) : PostProcessable {

    // Keeps only banners that have a name, an image and a URL
    override fun postProcess() {
        // A null list is left as it is. retainAll removes entries in place, so this list must be
        // mutable.
        dsBanners?.retainAll {
            !(it.activityName.isNullOrEmpty()
                    || it.bannerImage.isNullOrEmpty()
                    || it.activityUrl.isNullOrEmpty())
        }
    }

    fun toJson(): String {
        return StoGsonRegistry.gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String?): PromoteStoreBanners? {
            // Both null and "" return null without calling Gson.
            if (json.isNullOrEmpty()) {
                return null
            }
            return GsonUtils.fromJson(json, object : TypeToken<PromoteStoreBanners>() {}, StoGsonRegistry.gson)
        }
    }
}
