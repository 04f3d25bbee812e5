/*
 * Carries one keyword of a mega stream keyword row, with the row's position, ids and codes copied
 * onto it.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class MegaStreamKeywordItemUiModel(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val keyword: String
) : UIModel<Any>, MegaStreamUiModel {

    /**
     * Fixed per class, so every keyword item uses the same layout.
     */
    override val viewType: Int = R.layout.shp_listitem_mega_stream_keyword_item
}
