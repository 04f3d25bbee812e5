/*
 * Lists the kinds of mega stream entries, each tied to a JSON name by a Gson SerializedName
 * annotation. Both serializedName and from read that annotation through reflection on the
 * constant's public static field, so the annotations are the single place the names are set.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

enum class MegaStreamType {
    @SerializedName(value = "ecItem")
    ITEM,

    @SerializedName(value = "seller")
    SELLER,

    @SerializedName(value = "smartCollection")
    SMART_COLLECTION,

    @SerializedName(value = "keyword")
    KEYWORD,

    @SerializedName(value = "promotionMip")
    PROMOTION_MIP,

    @SerializedName(value = "discount")
    DISCOUNT;

    /**
     * Computed once per constant on first access, e.g. ITEM gives "ecItem"; null if the field or
     * annotation cannot be found.
     */
    val serializedName: String? by lazy {
        try {
            MegaStreamType::class.java.getField(this.name).getAnnotation(SerializedName::class.java)?.value
        } catch (ignore: NoSuchFieldException) {
            null
        }
    }

    companion object {
        // Matches against the serialized name and its alternates
        fun from(s: String?): MegaStreamType? {
            MegaStreamType.values().forEach { type ->
                try {
                    MegaStreamType::class.java.getField(type.name).let { field ->
                        val sn: SerializedName? = field.getAnnotation(SerializedName::class.java)
                        val mainName: String? = sn?.value
                        val alternateNames: List<String?>? = sn?.alternate?.toList()

                        // Exact, case-sensitive comparison against the value or any alternate; the
                        // first constant in declaration order that matches is returned.
                        if (mainName == s || alternateNames?.any { it == s } == true) {
                            return type
                        }
                    }
                } catch (ignore: NoSuchFieldException) {
                }
            }
            return null
        }
    }
}
