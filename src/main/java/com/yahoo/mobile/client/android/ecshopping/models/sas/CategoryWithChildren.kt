/*
 * Describes a category by id, title, level and child list, and every field may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CategoryWithChildren(
    @JvmField val id: String? = null,
    @JvmField val title: String? = null,
    @JvmField val level: String? = null,
    @JvmField val children: List<CategoryChild>? = null
) {
    companion object {
        /**
         * This is a shared instance with all fields null. Because data-class equality compares
         * fields, any other all-null instance equals it.
         */
        @JvmField
        val NOT_FOUND = CategoryWithChildren(null, null, null, null)
    }
}
