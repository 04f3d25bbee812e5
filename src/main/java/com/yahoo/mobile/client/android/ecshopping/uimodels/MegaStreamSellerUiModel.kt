/*
 * Builds a list-row model for one seller in a mega stream. The factory copies the seller's fields
 * into a seller object, wraps that in an extra and then a product, and pairs the product with the
 * tracking fields that MegaStreamUiModel exposes. Row changes are worked out by
 * ChangePayloadCalculator through DiffAbleUiModel.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSeller
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

class MegaStreamSellerUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val sellerUrl: String,
    val monocleProduct: MNCProduct
) : DiffAbleUiModel, MegaStreamUiModel {
    /**
     * The class name serves as the id, so every seller row carries the same id value.
     */
    override val id = javaClass.name
    override val viewType = R.layout.shp_listitem_mega_stream_seller

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    companion object {
        @JvmStatic
        fun fromDataModel(
            megaStream: MegaStream,
            megaStreamSeller: MegaStreamSeller,
            position: Int
        ): MegaStreamSellerUiModel {
            // A null seller gives empty strings and an empty image list here, so the seller object
            // never receives null values.
            val monocleSeller = MNCSeller.buildSeller {
                setId(megaStreamSeller.seller?.id ?: "")
                setName(megaStreamSeller.seller?.name ?: "")
                setUrl(megaStreamSeller.seller?.sellerUrl ?: "")
                setProductImageUrls(megaStreamSeller.seller?.images ?: listOf())
                setLogoUrl(megaStreamSeller.seller?.logoImageUrl ?: "")
            }
            val monocleExtra = MNCExtra.buildExtra {
                setSeller(monocleSeller)
            }
            val monocleProduct = MNCProduct.buildProduct {
                // Unlike the seller id above, this id has no default, so a null seller passes a
                // null product id.
                setId(megaStreamSeller.seller?.id)
                setExtra(monocleExtra)
            }

            return MegaStreamSellerUiModel(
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
