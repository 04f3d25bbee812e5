/*
 * A service list row holding a title, subtitle and link, each an empty string by default.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpServiceListItemUiModel(
    val title: String = "",
    val subTitle: String = "",
    val link: String = "",
) : ShpDiffAbleUiModel {
    override val viewType: Int
        get() = R.layout.shp_listitem_myaccount_service_list_item

    /**
     * The id is the class name, so any two rows share one id however their fields differ.
     */
    override val id: String
        get() = ShpServiceListItemUiModel::class.java.name

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
