/*
 * Turns one smart-collection entry from a mega stream response into a list-row model for the
 * smart-collection layout. The factory derives a theme set from the collection once and passes it
 * to both the product builder and the URL builder in ShpSmartCollectionUtils. It then fills the
 * tracking fields from the entry and from the enclosing stream.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ShpMegaStreamSmartCollectionUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val url: String,
    val monocleProduct: MNCProduct
) : ShpDiffAbleUiModel, ShpMegaStreamUiModel {

    /**
     * Every instance shares this value because it is the class name rather than the collection id.
     */
    override val id: String = ShpMegaStreamSmartCollectionUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_mega_stream_smart_collection

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, model)
    }

    companion object {
        fun fromDataModel(
            megaStream: ShpMegaStream,
            megaStreamSmartCollection: ShpMegaStreamSmartCollection,
            position: Int
        ): ShpMegaStreamSmartCollectionUiModel {
            // This is computed first because generateMNCProduct and generateSmartCollectionUrl
            // both take it. The smartCollection is passed through without a null check.
            val smartCollectionThemeSets = ShpSmartCollectionUtils.generateMNCSmartCollectionThemeSet(
                megaStreamSmartCollection.smartCollection
            )
            val monocleProduct = ShpSmartCollectionUtils.generateMNCProduct(
                megaStreamSmartCollection.smartCollection,
                smartCollectionThemeSets
            )
            val url = ShpSmartCollectionUtils.generateSmartCollectionUrl(
                megaStreamSmartCollection.smartCollection,
                smartCollectionThemeSets
            )

            // Absent strings become "na" for tracking; for example, a null smartCollection gives
            // "na" for both targetId and targetName. The url comes from the utility call and has
            // no such fallback.
            return ShpMegaStreamSmartCollectionUiModel(
                position = position,
                property = megaStreamSmartCollection.itemProperty ?: "na",
                type = megaStreamSmartCollection.type?.serializedName ?: "na",
                targetId = megaStreamSmartCollection.smartCollection?.id ?: "na",
                targetName = megaStreamSmartCollection.smartCollection?.name ?: "na",
                requestId = megaStream.requestId ?: "na",
                ccode = megaStream.ccode ?: "na",
                url = url,
                monocleProduct = monocleProduct
            )
        }
    }
}
