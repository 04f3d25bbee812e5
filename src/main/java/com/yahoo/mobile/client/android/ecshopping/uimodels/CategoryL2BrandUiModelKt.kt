/*
 * Converts a CategoryL2Ad's brands into a brand row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2AdContent

fun CategoryL2Ad.toBrandsUiModel(): CategoryL2BrandUiModel {
    return if (!brands.isNullOrEmpty()) {
        CategoryL2BrandUiModel(
            brands.filterNot { it.link.isNullOrBlank() || it.image.isNullOrBlank() }.map {
                CategoryL2BrandItemUiModel(
                    title = it.title,
                    link = it.link!!,
                    image = it.image!!
                )
            }
        )
    } else {
        // Null or empty brands yield an empty row whose isValid() is false.
        CategoryL2BrandUiModel(emptyList())
    }
}
