/*
 * Converts server service-list items into one My Account panel row that holds one UI item per
 * input, in the same order.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpServiceListItem

data class ShpMyAccountServiceListPanelUiModel(
    val serviceListItems: List<ShpServiceListItemUiModel>,
) : ShpDiffAbleUiModel {
    companion object {
        fun fromDataModel(
            serviceListItems: List<ShpServiceListItem>,
        ): ShpMyAccountServiceListPanelUiModel {
            // A null title, subtitle or link becomes an empty string, so no item is dropped, and
            // an empty input yields a panel with an empty list.
            val list = serviceListItems.map { item ->
                ShpServiceListItemUiModel(
                    title = item.title.orEmpty(),
                    subTitle = item.subTitle.orEmpty(),
                    link = item.link.orEmpty(),
                )
            }

            return ShpMyAccountServiceListPanelUiModel(
                serviceListItems = list,
            )
        }
    }
    /**
     * With the class name as id, any two of these panels diff as one item.
     */
    override val id: String = javaClass.name
    override val viewType: Int = R.layout.shp_listitem_myaccount_service_list
    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
