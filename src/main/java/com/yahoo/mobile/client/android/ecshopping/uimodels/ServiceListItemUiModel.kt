/*
 * Row model for one entry in the account service list: a title, a subtitle and a link, each empty
 * by default.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ServiceListItemUiModel(
    val title: String = "",
    val subTitle: String = "",
    val link: String = ""
) : DiffAbleUiModel {

    /**
     * The id is the class name, so every service row shares it, and two rows differ only in their
     * data-class content.
     */
    override val id: String
        get() = this::class.java.name
    override val viewType: Int
        get() = R.layout.shp_listitem_myaccount_service_list_item

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
