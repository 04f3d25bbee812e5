package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The title row of a cluster section, showing [name].
 */
class ShpClusterTitleUiModel(
    val name: String
) : ShpUiModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_item_cluster_title
}
