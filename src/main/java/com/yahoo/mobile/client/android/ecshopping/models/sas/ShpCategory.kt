/*
 * Category node holding child categories and a path, both ShpCategory lists.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpCategory {
    var id = 0
    var title: String? = null
    var category: List<ShpCategory>? = null
    var level = 0
    var path: List<ShpCategory>? = null
}
