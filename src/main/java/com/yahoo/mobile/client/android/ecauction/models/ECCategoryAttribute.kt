/*
 * Describes one category attribute as a Gson-mapped parcelable, built either from a
 * NevecCategoryAttributes.Attribute or from a title plus a picker view model's AttributeRecord
 * values. For the first source, AttributeType turns its string code into an enum entry.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECCategoryAttribute(
    var order: Int? = null,
    @SerializedName(value = "value")
    var values: List<String>? = null,
    val type: AttributeType? = null,
    val title: String? = null,
    @SerializedName(value = "isRequired", alternate = ["required"])
    var isRequired: Boolean? = null,
    var minLength: Int? = null,
    var maxLength: Int? = null
) : Parcelable {

    enum class AttributeType(val code: String) {
        @SerializedName(value = "radiobox")
        RadioBox("radiobox"),
        @SerializedName(value = "text")
        Text("text"),
        @SerializedName(value = "checkbox")
        CheckBox("checkbox");

        companion object {
            private val map = entries.associateBy(AttributeType::code)
            /**
             * Returns null for a null code or for any code other than radiobox, text or checkbox.
             */
            fun from(code: String?): AttributeType? = code?.let { map[it] }
        }
    }

    companion object {
        fun from(attribute: NevecCategoryAttributes.Attribute): ECCategoryAttribute {
            return with (attribute) {
                // Throws IllegalStateException when the source type or its code is null, while an
                // unknown code only leaves type null.
                ECCategoryAttribute(
                    order = order,
                    values = values,
                    title = title,
                    type = AttributeType.from(type?.code ?: throw IllegalStateException("attribute must have type setting")),
                    isRequired = required,
                    minLength = minLength,
                    maxLength = maxLength
                )
            }
        }

        /**
         * Sets only title, values and isRequired, leaving order, type and length limits null, and
         * a null record gives null values.
         */
        fun from(title: String?, attributeRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord?, isRequired: Boolean?): ECCategoryAttribute {
            return ECCategoryAttribute(
                title = title,
                values = attributeRecord?.values,
                isRequired = isRequired
            )
        }
    }
}
