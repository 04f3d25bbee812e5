/*
 * Groups a category with its subcategories and popular stores; every field is nullable.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class L1SubCategories (
    @JvmField val popularStores: List<PopularStore>? = null,
    @JvmField val category: Category? = null,
    @JvmField val subCategories: SubCategories? = null
) {
    /**
     * A single store entry with its ID, link, title and store object, each optional.
     */
    data class PopularStore (
        @JvmField val storeId: String? = null,
        @JvmField val link: String? = null,
        @JvmField val title: String? = null,
        @JvmField val store: ECStore? = null
    )
}
