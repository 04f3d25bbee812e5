/*
 * Data-free row that shows the go-to-listing layout; its id and viewType are fixed, so every
 * instance reports the same values.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class CategoryL2GoToListingUiModel: DiffAbleUiModel {

    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_go_to_listing

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }
}
