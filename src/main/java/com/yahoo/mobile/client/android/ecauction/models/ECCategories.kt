/*
 * Holds a Gson-mapped, parcelable list of categories and joins their ids into one path string.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECCategories(
    @SerializedName(value = "category")
    val categories: List<ECCategory>? = null
) : Parcelable {

    fun getCategoryPathString(): String {
        // Null ids are skipped, and a null list yields an empty string.
        return categories
            ?.mapNotNull { it.id }
            ?.joinToString(",") ?: ""
    }
}
