/*
 * Holds the flagship section: the given flagship item models followed by a see-more entry, with
 * the class name as its fixed diff id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDsFlagshipUiModel(
    val flagShipItemUiModels: MutableList<ShpUiModel<Any>> = mutableListOf()
) : ShpDiffAbleUiModel, ShpFlagshipSectionUiModel {

    override val id get() = ShpDsFlagshipUiModel::class.java.name

    override val viewType get() = R.layout.shp_listitem_deals_flagship

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }

    companion object {
        fun fromDataModel(flagShipItemUiModels: List<ShpFlagshipItemUiModel>): ShpDsFlagshipUiModel {
            val uiModel = ShpDsFlagshipUiModel()

            // An empty input gives an empty list, with no lone see-more entry.
            if (flagShipItemUiModels.isEmpty()) {
                return uiModel
            }

            uiModel.flagShipItemUiModels.addAll(flagShipItemUiModels)
            uiModel.flagShipItemUiModels.add(ShpSeeMoreUiModel(R.id.shp_flagship_see_more))
            return uiModel
        }
    }
}
