/*
 * Wraps a single root ShpCategory under shoppingCategory.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpCategories {
    var shoppingCategory: ShpCategory? = null
}
