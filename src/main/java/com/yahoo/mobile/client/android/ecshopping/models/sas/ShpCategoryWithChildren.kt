/*
 * Holds one category node with an optional id, title, level and child list, and every field
 * defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCategoryWithChildren(
    val id: String? = null,
    val title: String? = null,
    val level: String? = null,
    val children: List<ShpCategoryChild>? = null
) {
    companion object {
        /**
         * This shared all-null instance is equal to any other instance built with no arguments,
         * because equality comes from the data class.
         */
        val NOT_FOUND = ShpCategoryWithChildren()
    }
}
