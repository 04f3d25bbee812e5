/*
 * Wraps one optional category node, which stays null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCategoryWithChildrenData(
    val categoryWithChildren: ShpCategoryWithChildren? = null
)
