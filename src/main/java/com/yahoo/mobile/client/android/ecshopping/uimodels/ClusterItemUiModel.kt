/*
 * Holds a cluster item tile's name, image and link. Its category ids are set after construction
 * and stay null until then.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ClusterItemUiModel constructor(
    val name: String,
    val image: String,
    val link: String,
) : UIModel<Any> {
    override val viewType = R.layout.shp_item_cluster_item

    // Cluster info
    var catId: String? = null
    var parentCatId: String? = null
}
