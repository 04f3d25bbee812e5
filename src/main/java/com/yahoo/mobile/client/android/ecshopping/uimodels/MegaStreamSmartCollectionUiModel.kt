/*
 * Builds a list-row model for one smart collection in a mega stream. The factory converts the
 * collection to the newer model and derives a theme set from it. It then passes both the
 * collection and the theme set to ShpSmartCollectionUtils to get the product and the link URL, so
 * the theme set has to be built before either of them. Tracking fields are filled the same way as
 * in the seller row, defaulting to "na".
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class MegaStreamSmartCollectionUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val url: String,
    val monocleProduct: MNCProduct
) : DiffAbleUiModel, MegaStreamUiModel {
    /**
     * The class name serves as the id, so every smart-collection row carries the same id value.
     */
    override val id = javaClass.name
    override val viewType = R.layout.shp_listitem_mega_stream_smart_collection

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    companion object {
        @JvmStatic
        fun fromDataModel(
            megaStream: MegaStream,
            megaStreamSmartCollection: MegaStreamSmartCollection,
            position: Int
        ): MegaStreamSmartCollectionUiModel {
            // A missing collection stays null here and reaches the utilities as null; targetId and
            // targetName below read the unconverted collection, not this copy.
            val smartCollection = megaStreamSmartCollection.smartCollection?.toShpSmartCollection()
            val monocleMegaStreamThemeSet = ShpSmartCollectionUtils
                .generateMNCSmartCollectionThemeSet(smartCollection)
            val monocleProduct = ShpSmartCollectionUtils
                .generateMNCProduct(smartCollection, monocleMegaStreamThemeSet)
            val smartCollectionUrl = ShpSmartCollectionUtils
                .generateSmartCollectionUrl(smartCollection, monocleMegaStreamThemeSet)

            // url holds the generated link rather than the collection's own url field.
            return MegaStreamSmartCollectionUiModel(
                position = position,
                property = megaStreamSmartCollection.itemProperty ?: "na",
                type = megaStreamSmartCollection.type?.serializedName ?: "na",
                targetId = megaStreamSmartCollection.smartCollection?.id ?: "na",
                targetName = megaStreamSmartCollection.smartCollection?.name ?: "na",
                requestId = megaStream.requestId ?: "na",
                ccode = megaStream.ccode ?: "na",
                url = smartCollectionUrl,
                monocleProduct = monocleProduct
            )
        }
    }
}

/**
 * The smart-collection utilities take the current model; this copies the older model's fields
 * into it.
 */
internal fun MegaStreamSmartCollection.SmartCollection.toShpSmartCollection(): ShpMegaStreamSmartCollection.SmartCollection =
    ShpMegaStreamSmartCollection.SmartCollection(images, id, name, productTag, url)
