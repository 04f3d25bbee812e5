/*
 * Describes a category with optional attributes and a type, all Parcelable so it can pass through
 * a Parcel; Attribute.from turns an ECCategoryAttribute into the local Attribute form.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucCategory(
    val id: String,
    val customId: String? = null,
    val attributes: List<Attribute>? = null,
    val isBook: Boolean? = null,
    val type: Type? = null
) : Parcelable {

    @Keep
    @Parcelize
    data class Attribute(
        val title: String? = null,
        val values: List<String>? = null
    ) : Parcelable {

        companion object {

            /**
             * Maps title and values straight across, with no conversion or null checks.
             */
            fun from(attr: ECCategoryAttribute): Attribute {
                return Attribute(
                    title = attr.title,
                    values = attr.values
                )
            }
        }
    }

    @Keep
    @Parcelize
    enum class Type(val value: String) : Parcelable {

        @SerializedName("ordinary")
        Ordinary(value = "ordinary"),

        @SerializedName("book")
        Book(value = "book"),

        @SerializedName("usedCar")
        UsedCar(value = "usedCar");
    }
}
