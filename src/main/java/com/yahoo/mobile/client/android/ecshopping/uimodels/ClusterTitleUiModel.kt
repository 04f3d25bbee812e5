package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The title row of a cluster section, showing [name].
 */
class ClusterTitleUiModel(
    val name: String
) : UIModel<Any> {
    override val viewType = R.layout.shp_item_cluster_title
}
