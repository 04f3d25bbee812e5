/*
 * Holds a cluster brand's name, image and link. The mutable fields start as null, zero or false
 * and are left for callers to set after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpClusterBrandUiModel(
    val name: String,
    val image: String,
    val link: String
) : ShpUiModel<Any> {

    var catId: String? = null

    var id: Int = 0

    var cmsModuleId: String? = null

    var cmsDataKey: String? = null

    var level: Int = 0

    var enabled: Boolean = false

    override val viewType: Int
        get() = R.layout.shp_item_cluster_brand

}
