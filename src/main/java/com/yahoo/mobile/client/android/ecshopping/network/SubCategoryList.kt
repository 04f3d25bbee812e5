/*
 * Returns the category list nested under shoppingCategory, falling back to an empty list when
 * either level is null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.Categories
import com.yahoo.mobile.client.android.ecshopping.models.sas.Category

/**
 * Extract [Category] list from [Categories]
 */
private val SubCategoryList = fun (categories: Categories): List<Category> {
    return categories.shoppingCategory?.category ?: listOf()
}
