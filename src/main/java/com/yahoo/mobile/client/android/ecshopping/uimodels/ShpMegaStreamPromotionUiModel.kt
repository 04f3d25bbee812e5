/*
 * Builds the in-stream promotion row model from either a promotion item or a discount item, plus
 * the enclosing stream's request id and ccode. Both factories map the same fields the same way:
 * tracking values fall back to "na" when missing, while the link and the promotion object handed
 * to the view fall back to empty strings. The model reports a fixed id and layout and hands diff
 * payloads to the shared helper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * UI Model represents the promotion section in In-Stream content
 */
class ShpMegaStreamPromotionUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val url: String,
    val monoclePromotion: MNCPromotion,
) : ShpDiffAbleUiModel, ShpMegaStreamUiModel {
    /**
     * The class name is the id, so every instance has the same id, whatever its target or
     * position.
     */
    override val id: String = ShpMegaStreamPromotionUiModel::class.java.name
    override val viewType = R.layout.shp_listitem_mega_stream_promotion

    /**
     * Payload computation is left entirely to the shared helper, with this model as the old side.
     */
    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? = ShpDiffPayloadHelper.changePayload(this, model)

    companion object {
        // The type joins the item type's serialized name and the promotion source with an
        // underscore; a null on either side becomes the text "null", so a missing source gives
        // "<name>_null".
        fun fromDataModel(megaStream: ShpMegaStream, megaStreamPromotion: ShpMegaStreamPromotion, position: Int) =
            ShpMegaStreamPromotionUiModel(
                position = position,
                property = megaStreamPromotion.itemProperty ?: "na",
                type = "${megaStreamPromotion.type?.serializedName}_${megaStreamPromotion.promotion?.source}",
                targetId = megaStreamPromotion.promotion?.id ?: "na",
                targetName = megaStreamPromotion.promotion?.name ?: "na",
                requestId = megaStream.requestId ?: "na",
                ccode = megaStream.ccode ?: "na",
                url = megaStreamPromotion.promotion?.url.orEmpty(),
                monoclePromotion =
                    MNCPromotion.buildPromotion {
                        // A missing promotion leaves an empty id here, while targetId above
                        // reports "na" for the same case.
                        id = megaStreamPromotion.promotion?.id.orEmpty()
                        title = megaStreamPromotion.promotion?.slogan.orEmpty()
                        shortDescription = megaStreamPromotion.promotion?.name.orEmpty()
                        // Each image URL becomes one dimension entry, in the same order; no images
                        // gives an empty list.
                        setImages(
                            megaStreamPromotion.promotion?.images.orEmpty().map { imageUrl ->
                                MNCImageDimensions.buildImageDimensions {
                                    // Only the URL is set; no width or height is given.
                                    imageDimension { url = imageUrl }
                                }
                            }
                        )
                    },
            )

        // Same mapping as the promotion factory, read from the discount's fields instead.
        fun fromDataModel(megaStream: ShpMegaStream, megaStreamDiscount: ShpMegaStreamDiscount, position: Int) =
            ShpMegaStreamPromotionUiModel(
                position = position,
                property = megaStreamDiscount.itemProperty ?: "na",
                type = "${megaStreamDiscount.type?.serializedName}_${megaStreamDiscount.discount?.source}",
                targetId = megaStreamDiscount.discount?.id ?: "na",
                targetName = megaStreamDiscount.discount?.name ?: "na",
                requestId = megaStream.requestId ?: "na",
                ccode = megaStream.ccode ?: "na",
                url = megaStreamDiscount.discount?.url.orEmpty(),
                monoclePromotion =
                    MNCPromotion.buildPromotion {
                        id = megaStreamDiscount.discount?.id.orEmpty()
                        title = megaStreamDiscount.discount?.slogan.orEmpty()
                        shortDescription = megaStreamDiscount.discount?.name.orEmpty()
                        // Discount images map one entry per URL, as above.
                        setImages(
                            megaStreamDiscount.discount?.images.orEmpty().map { imageUrl ->
                                MNCImageDimensions.buildImageDimensions {
                                    imageDimension { url = imageUrl }
                                }
                            }
                        )
                    },
            )
    }
}
