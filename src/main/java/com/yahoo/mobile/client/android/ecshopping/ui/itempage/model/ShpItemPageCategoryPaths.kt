/*
 * Holds a list of category path entries, empty by default.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageCategoryPaths {
    var paths: List<ShpItemPageCategoryPath> = listOf()
}
