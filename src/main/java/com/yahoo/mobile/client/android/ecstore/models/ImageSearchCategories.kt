/*
 * Models an image-search category tree, from groups to types to subtypes to Category lists, and
 * converts it to and from JSON with the shared StoGsonRegistry Gson instance.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

data class ImageSearchCategories(
    @JvmField
    val groups: List<Group>? = null
) {

    /**
     * Serializes with the same StoGsonRegistry Gson instance that fromJson reads with.
     */
    fun toJson(): String = StoGsonRegistry.gson.toJson(this)

    data class Group(
        @JvmField
        val categoryId: String? = null,
        @JvmField
        val types: List<Type>? = null
    ) {

        data class Type(
            @JvmField
            val name: String? = null,
            @JvmField
            val subtypes: List<SubType>? = null
        )

        data class SubType(
            @JvmField
            val name: String? = null,
            @JvmField
            val categories: List<Category>? = null
        )
    }

    companion object {

        fun fromJson(json: String?): ImageSearchCategories? {
            // Null or empty input returns null before any parsing is attempted.
            return if (json.isNullOrEmpty()) null else GsonUtils.fromJson(json, object : TypeToken<ImageSearchCategories>() {}, StoGsonRegistry.gson)
        }
    }
}
