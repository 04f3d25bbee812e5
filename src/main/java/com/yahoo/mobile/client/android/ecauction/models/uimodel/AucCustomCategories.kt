/*
 * Holds an optional list of custom categories, passed between Android components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class AucCustomCategories(val customCategories: List<CustomCategory>? = null) : Parcelable {
    /**
     * Each entry's item quantity defaults to null when not supplied.
     */
    @Keep
    @Parcelize
    class CustomCategory(val categoryId: String, val name: String, val itemQuantity: Int? = null) :
        Parcelable
}
