/*
 * Turns a nullable list of front-page super brand promo items into one diffable list row that
 * carries every promo item. fromDataModel does the mapping, isAvailable reports whether any item
 * exists, and getChangePayload passes the old and new models to ShpDiffPayloadHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFrontPageSuperBrandPromoItem

data class ShpFrontPageSuperBrandPromoUiModel(
        val frontPageSuperBrandPromo: List<ShpFrontPageSuperBrandPromoItemUiModel>
) : ShpDiffAbleUiModel {

    /**
     * The id is the class name, so any two instances count as the same item when diffed. Their
     * differences can only show up through the change payload.
     */
    override val id: String = this.javaClass.name
    override val viewType: Int = R.layout.shp_listitem_deals_front_page_super_brand_promo

    companion object {
        fun fromDataModel(frontPageSuperBrandPromo: List<ShpFrontPageSuperBrandPromoItem>?): ShpFrontPageSuperBrandPromoUiModel? {
            // A null list gives no model. An empty list still gives a model, but isAvailable then
            // returns false.
            if (frontPageSuperBrandPromo == null) {
                return null
            }
            // Module ids are 1-based by list order: three items give "E1", "E2", "E3". Missing
            // image or link becomes "".
            val uiData = frontPageSuperBrandPromo.mapIndexed { index, item ->
                ShpFrontPageSuperBrandPromoItemUiModel(
                        imageUrl = item.imgUrl ?: "",
                        url = item.url ?: "",
                    moduleId = "E${index+1}"
                )
            }

            return ShpFrontPageSuperBrandPromoUiModel(uiData)
        }
    }

    fun isAvailable(): Boolean {
        return frontPageSuperBrandPromo.isNotEmpty()
    }

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, model)
    }
}
