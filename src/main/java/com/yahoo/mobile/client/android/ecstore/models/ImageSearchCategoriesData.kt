/*
 * Wraps one ImageSearchCategories in a single nullable field that defaults to null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ImageSearchCategoriesData(
    @JvmField
    val imageSearchCategories: ImageSearchCategories? = null
)
