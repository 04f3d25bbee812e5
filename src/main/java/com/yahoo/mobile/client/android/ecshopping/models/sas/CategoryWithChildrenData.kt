/*
 * Wraps a single optional CategoryWithChildren, which defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CategoryWithChildrenData(
    @JvmField val categoryWithChildren: CategoryWithChildren? = null
)
