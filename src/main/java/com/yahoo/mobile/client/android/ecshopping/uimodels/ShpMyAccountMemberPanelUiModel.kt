/*
 * Converts data-layer service items into a member panel UI model that holds one
 * ShpServicesItemUiModel per item, in input order.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpServicesItem

data class ShpMyAccountMemberPanelUiModel(
    val items: List<ShpServicesItemUiModel> = emptyList()
) : ShpDiffAbleUiModel {

    /**
     * The id is the class name, so all instances share one id.
     */
    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_myaccount_member_panel

    companion object{
        fun fromDataModel(items: List<ShpServicesItem>): ShpMyAccountMemberPanelUiModel {
            return ShpMyAccountMemberPanelUiModel(
                items.map { model ->
                    ShpServicesItemUiModel(
                        img = model.img.orEmpty(),
                        link = model.link.orEmpty(),
                        title = model.title.orEmpty(),
                    )
                }
            )
        }
    }
}
