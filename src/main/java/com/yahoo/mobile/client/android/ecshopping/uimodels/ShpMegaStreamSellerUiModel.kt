/*
 * Turns one seller entry from a mega stream response into a list-row model for the seller layout.
 * The factory builds a monocle seller, wraps it in an extra and then in a product, and copies the
 * tracking fields that the shared interface exposes. Diff-payload work is handed to
 * ShpDiffPayloadHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSeller
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

class ShpMegaStreamSellerUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val sellerUrl: String,
    val monocleProduct: MNCProduct
) : ShpDiffAbleUiModel, ShpMegaStreamUiModel {

    /**
     * Every instance reports the same id, the class name, so this id does not tell one seller row
     * from another.
     */
    override val id: String = ShpMegaStreamSellerUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_mega_stream_seller

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, model)
    }

    companion object {
        fun fromDataModel(
            megaStream: ShpMegaStream,
            megaStreamSeller: ShpMegaStreamSeller,
            position: Int
        ): ShpMegaStreamSellerUiModel {
            // An itemProperty that matches neither the Shopping value nor the Sas value, null
            // included, maps to MNCProperty.All. The tracking property below gets the raw string,
            // not this enum.
            val property = when (megaStreamSeller.itemProperty) {
                MNCProperty.Shopping.value -> MNCProperty.Shopping
                MNCProperty.Sas.value -> MNCProperty.Sas
                else -> MNCProperty.All
            }
            // When the seller is missing, this builder gets empty strings and an empty image list,
            // while the tracking fields below fall back to "na" instead.
            val mncSeller = MNCSeller.buildSeller {
                id = megaStreamSeller.seller?.id ?: ""
                name = megaStreamSeller.seller?.name ?: ""
                url = megaStreamSeller.seller?.sellerUrl ?: ""
                setProductImageUrls(megaStreamSeller.seller?.images ?: emptyList())
                logoUrl = megaStreamSeller.seller?.logoImageUrl ?: ""
                this.property = property
            }
            val mncExtra = MNCExtra.buildExtra {
                seller = mncSeller
            }
            val monocleProduct = MNCProduct.buildProduct {
                // This has no fallback, so the product id stays null when the seller is absent.
                id = megaStreamSeller.seller?.id
                extra = mncExtra
            }

            return ShpMegaStreamSellerUiModel(
                position = position,
                property = megaStreamSeller.itemProperty ?: "na",
                type = megaStreamSeller.type?.serializedName ?: "na",
                targetId = megaStreamSeller.seller?.id ?: "na",
                targetName = megaStreamSeller.seller?.name ?: "na",
                requestId = megaStream.requestId ?: "na",
                ccode = megaStream.ccode ?: "na",
                sellerUrl = megaStreamSeller.seller?.sellerUrl ?: "",
                monocleProduct = monocleProduct
            )
        }
    }
}
