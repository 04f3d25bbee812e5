/*
 * Cluster item row with a fixed layout, whose catId and parentCatId start as null and can be set
 * after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpClusterItemUiModel(
    val name: String,
    val image: String,
    val link: String
) : ShpUiModel<Any> {
    var catId: String? = null
    var parentCatId: String? = null
    override val viewType: Int
        get() = R.layout.shp_item_cluster_item

}
