/*
 * Lists special product tags and turns a JSON array of tag strings into the matching constants,
 * ignoring values it does not recognize.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmStatic

/**
 * *****************************************************************************************************
 * Special Tag Value List
 */
enum class SpecialTag(val value: String) {
    @SerializedName("1")
    BOUTIQUE_INSURANCE("1");

    companion object {
        @JvmStatic
        fun parseList(jsonArray: JsonElement?): List<SpecialTag> {
            val ret = ArrayList<SpecialTag>()
            // Null or non-array input gives an empty list, never null, unlike
            // PurchaseTerm.parseList.
            if (jsonArray != null && jsonArray.isJsonArray) {
                if (jsonArray.asJsonArray.size() > 0) {
                    val array = jsonArray.asJsonArray
                    for (tag in array) {
                        val tagString = tag.asString
                        // Only "1" is matched; other strings are dropped, and each repeated "1"
                        // adds another entry.
                        if (SpecialTag.BOUTIQUE_INSURANCE.value == tagString) {
                            ret.add(SpecialTag.BOUTIQUE_INSURANCE)
                        }
                    }
                }
            }
            return ret
        }
    }
}
