/*
 * Describes a category's attribute fields as nullable, Parcelable data that Gson can populate from
 * JSON. Each Attribute carries ordering, a required flag, length limits and option lists, and its
 * Type enum is matched from the wire string by Gson annotations or by the code lookup.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class NevecCategoryAttributes(
    val attributes: List<Attribute>? = null
) : Parcelable {

    @Parcelize
    data class Attribute(
        val order: Int? = null,
        val required: Boolean? = null,
        val title: String? = null,
        val type: Type? = null,
        @SerializedName("value")
        val values: List<String>? = null,
        val minLength: Int? = null,
        val maxLength: Int? = null,
        val filterItems: List<String>? = null,
    ) : Parcelable {
        enum class Type(val code: String) {
            @SerializedName("radiobox")
            RadioBox("radiobox"),
            @SerializedName("text")
            Text("text"),
            @SerializedName("checkbox")
            CheckBox("checkbox")
            ;

            companion object {
                private val map = values().associateBy(Type::code)
                /**
                 * Returns null for a null or unknown code, so from("text") gives Text while
                 * from("select") gives null.
                 */
                fun from(code: String?) = map[code]
            }
        }
    }
}
