/*
 * Holds one keyword of a mega stream keyword block with its tracking fields; being a data class
 * gives it value equality, and its view type is a fixed layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpMegaStreamKeywordItemUiModel(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val keyword: String
) : ShpUiModel<Any>, ShpMegaStreamUiModel {
    override val viewType: Int
        get() = R.layout.shp_listitem_mega_stream_keyword_item
}
