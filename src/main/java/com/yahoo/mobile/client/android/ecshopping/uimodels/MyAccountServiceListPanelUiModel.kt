/*
 * Turns service list data items into a single panel model for a list, replacing any null title,
 * subtitle or link with an empty string.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServiceListItem

data class MyAccountServiceListPanelUiModel(val serviceListItems: List<ServiceListItemUiModel>) : DiffAbleUiModel {

    /**
     * The class name is the id, so every instance of this panel shares one id.
     */
    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_myaccount_service_list

    override fun getChangePayload(model: DiffAbleUiModel): Any? = ChangePayloadCalculator.calculate(this, model)

    companion object {
        fun fromDataModel(serviceListItems: List<ServiceListItem>) =
            MyAccountServiceListPanelUiModel(serviceListItems.map {
                ServiceListItemUiModel(it.title ?: "", it.subTitle ?: "", it.link ?: "")
            })
    }
}
