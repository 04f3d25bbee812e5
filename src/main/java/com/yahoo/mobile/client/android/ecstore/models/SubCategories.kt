/*
 * Parses a category hierarchy whose list may sit under either the "subCategories" or the
 * "category" JSON key, using the shared StoGsonRegistry Gson instance.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

/**
 * Holder of the sub categories hierarchy.
 */
@SuppressWarnings("unused")
data class SubCategories(
    @JvmField
    @SerializedName(value = "subCategories", alternate = ["category"])
    val categories: List<Category>? = null
) {
    override fun toString(): String {
        return StoGsonRegistry.gson.toJson(this)
    }

    companion object {
        fun parseCategoryList(json: String?): List<Category>? {
            val subCategoriesType = object : TypeToken<SubCategories>() {}
            val subCategories = GsonUtils.fromJson(
                json,
                subCategoriesType,
                StoGsonRegistry.gson)
            // Gives null both when parsing yields no object and when the list key is absent, so
            // callers cannot tell these cases apart.
            return subCategories?.categories
        }
    }
}
