/*
 * Holds a list of categories and converts it to and from JSON through the shared StoGsonRegistry
 * Gson, so toString output uses the same mapping parse reads.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

data class DsCategories(
    @JvmField
    val dsCategories: List<DsCategory>? = null
) {

    override fun toString(): String {
        return StoGsonRegistry.gson.toJson(this)
    }

    companion object {
        fun parse(dsCategories: String?): DsCategories? {
            // The anonymous TypeToken passes the full DsCategories type to GsonUtils.fromJson.
            return GsonUtils.fromJson(
                dsCategories,
                object : TypeToken<DsCategories>() {},
                StoGsonRegistry.gson
            )
        }
    }
}
