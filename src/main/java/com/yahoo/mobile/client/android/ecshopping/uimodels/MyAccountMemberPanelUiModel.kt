/*
 * Member panel row listing service entries and drawn with one layout. fromDataModel converts
 * service data into UI items one for one, in the same order. Every instance shares the class name
 * as its id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServicesItem

data class MyAccountMemberPanelUiModel(
    val items: List<ServicesItemUiModel> = emptyList()
) : DiffAbleUiModel {

    override val id: String = MyAccountMemberPanelUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_myaccount_member_panel

    companion object {
        fun fromDataModel(
            items: List<ServicesItem>
        ): MyAccountMemberPanelUiModel {
            return MyAccountMemberPanelUiModel(
                items.map {
                    // A null image, link or title becomes an empty string, so no null reaches the
                    // UI item.
                    ServicesItemUiModel(
                        img = it.img.orEmpty(),
                        link = it.link.orEmpty(),
                        title = it.title.orEmpty()
                    )
                }
            )
        }
    }
}
