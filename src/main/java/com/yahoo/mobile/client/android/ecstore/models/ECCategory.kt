/*
 * Holds a category's ids, names and settings, whose setters are private. Three getters turn string
 * flags into booleans, and the product-list name prefers name over categoryName.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory

class ECCategory(
    val categoryId: String? = null,
    val name: String? = null,
    val categoryName: String? = null
) : StoProductListCategory {

    var level: String? = null
        private set
    var count: Int = 0
        private set
    var parentCategoryId: String? = null
        private set
    var isLeaf: String? = null
        private set
    var isAdult: String? = null
        private set
    var isLink: String? = null
        private set
    var img: String? = null
        private set
    var displayMode: String? = null
        private set
    var itemCount: Int = 0
        private set

    val isAdultFlag: Boolean
        get() = isAdult.isNullOrEmpty().not() && isAdult != "0"

    val isLeafFlag: Boolean
        get() = isLeaf.isNullOrEmpty().not() && isLeaf != "0"

    val isLinkFlag: Boolean
        get() = isLink.isNullOrEmpty().not() && isLink != "0"

    override fun getCategoryNameForProductList(): String? {
        // Falls back to categoryName only when name is null; an empty name is still returned.
        return name?:categoryName
    }
}
