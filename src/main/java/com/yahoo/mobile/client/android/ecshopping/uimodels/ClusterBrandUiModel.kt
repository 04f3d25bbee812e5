/*
 * Holds a cluster brand tile's name, image and link. The cluster fields stay mutable for callers
 * to fill after construction and start at null, zero or false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ClusterBrandUiModel constructor(
    val name: String,
    val image: String,
    val link: String,
) : UIModel<Any> {
    override val viewType = R.layout.shp_item_cluster_brand
    var enabled: Boolean = false

    // Cluster info
    var id = 0
    var catId: String? = null
    var level = 0
    var cmsModuleId: String? = null
    var cmsDataKey: String? = null

}
