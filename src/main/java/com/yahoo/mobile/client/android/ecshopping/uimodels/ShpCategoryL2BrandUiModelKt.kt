/*
 * Builds a brand row model from a ShpCategoryL2Ad's brands, and the JvmName annotation fixes the
 * Java class name for these top-level functions.
 */
@file:JvmName("ShpCategoryL2BrandUiModelKt")

package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad

fun ShpCategoryL2Ad.toBrandsUiModel(): ShpCategoryL2BrandUiModel {
    // A null or empty brands list gives a row with no items, which isValid reports as false.
    return if (brands.isNullOrEmpty()) {
        ShpCategoryL2BrandUiModel(emptyList())
    } else {
        ShpCategoryL2BrandUiModel(
            items = brands
                .filter { !(it.link.isNullOrBlank() || it.image.isNullOrBlank()) }
                .map { content -> ShpCategoryL2BrandItemUiModel(content.title, content.link!!, content.image!!) }
        )
    }
}
