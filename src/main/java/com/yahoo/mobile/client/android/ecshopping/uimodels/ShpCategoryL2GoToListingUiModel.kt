/*
 * Describes a row with no data that points to the listing. Every instance shares one id and view
 * type and diffs through ShpDiffPayloadHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpCategoryL2GoToListingUiModel : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_go_to_listing

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)
}
