/*
 * Lists the kinds of mega stream entry, each tied by its Gson SerializedName to a wire string, and
 * reads those names back through reflection.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import java.lang.NoSuchFieldException

enum class ShpMegaStreamType {
    @SerializedName("ecItem")
    ITEM,
    @SerializedName("seller")
    SELLER,
    @SerializedName("smartCollection")
    SMART_COLLECTION,
    @SerializedName("keyword")
    KEYWORD,
    @SerializedName("promotionMip")
    PROMOTION_MIP,
    @SerializedName("discount")
    DISCOUNT;

    /**
     * Lazily reads this constant's own SerializedName value by reflection on its enum field;
     * yields null if the field lookup fails.
     */
    val serializedName: String? by lazy {
        try {
            val clazz = this.javaClass
            val enumField = clazz.getField(this.name)
            val serializedName = enumField.getAnnotation(SerializedName::class.java)

            serializedName?.value
        } catch (e: NoSuchFieldException) {
            null
        }
    }

    companion object {
        fun from(type: String?): ShpMegaStreamType? {
            // Returns the first constant whose SerializedName value or alternate names equal the
            // given string. For example, from("seller") gives SELLER, while an unknown or null
            // string gives null.
            return entries.firstOrNull { name ->
                try {
                    val clazz = name.javaClass
                    val enumField = clazz.getField(name.name)
                    val serializedName = enumField.getAnnotation(SerializedName::class.java)

                    serializedName?.value == type || (serializedName?.alternate?.contains(type) == true)
                } catch (e: NoSuchFieldException) {
                    false
                }
            }
        }
    }
}
