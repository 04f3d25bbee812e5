/*
 * Wraps an optional Category, which is null when no category is present.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class CategoryData(
    val category: Category? = null
)
