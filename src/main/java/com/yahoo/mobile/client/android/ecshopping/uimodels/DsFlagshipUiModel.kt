/*
 * Wraps flagship store item models into one section model whose list ends with a watch-more entry.
 * Empty input yields a model with an empty list. Change payloads come from
 * ChangePayloadCalculator, with the class name as id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

import kotlin.jvm.JvmStatic

class DsFlagshipUiModel(
    val flagShipItemUiModels: MutableList<UIModel<Any>> = mutableListOf()
) : DiffAbleUiModel {
    override val id: String = javaClass.name
    override val viewType: Int = R.layout.shp_listitem_deals_flagship_store

    override fun getChangePayload(model: DiffAbleUiModel): Any? =
        ChangePayloadCalculator.calculate(this, model)

    companion object {
        @JvmStatic
        fun fromDataModel(flagShipItemUiModels: List<FlagshipItemUiModel>): DsFlagshipUiModel {
            return DsFlagshipUiModel().apply {
                // Returning early keeps a lone watch-more entry out of an empty section.
                if (flagShipItemUiModels.isEmpty()) {
                    return@apply
                }

                this.flagShipItemUiModels.addAll(flagShipItemUiModels)
                this.flagShipItemUiModels.add(WatchMoreUiModel())
            }
        }
    }
}
