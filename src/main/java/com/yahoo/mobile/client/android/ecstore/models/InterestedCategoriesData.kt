/*
 * Holds an optional list of categories, which defaults to null rather than empty.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class InterestedCategoriesData(
    @JvmField val interestedCategories: List<Category>? = null
)
