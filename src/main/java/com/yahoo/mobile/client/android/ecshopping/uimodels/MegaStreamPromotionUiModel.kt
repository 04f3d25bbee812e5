/*
 * Converts a mega stream promotion or discount record into one list-item UI model that carries
 * tracking fields and a promotion object for display. Both factory overloads fill the same fields
 * in the same way, so callers can handle promotions and discounts alike. Missing tracking values
 * become "na" and missing display values become empty strings. Change payloads for diffing come
 * from ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances are created only through the fromDataModel factories.
 */
class MegaStreamPromotionUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val url: String,
    val monoclePromotion: MNCPromotion,
) : MegaStreamUiModel, DiffAbleUiModel {
    /**
     * The id is the class name, so every instance of this class gets the same id no matter which
     * promotion it holds.
     */
    override val id: String = this.javaClass.name
    override val viewType: Int = R.layout.shp_listitem_mega_stream_promotion

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    companion object {
        @JvmStatic
        fun fromDataModel(megaStream: MegaStream, megaStreamPromotion: MegaStreamPromotion, position: Int): MegaStreamPromotionUiModel {
            val property = megaStreamPromotion.itemProperty ?: "na"
            // Joins the serialized type name and the source with an underscore; a null on either
            // side is interpolated as the text "null", so a missing source gives something like
            // "X_null".
            val type = "${megaStreamPromotion.type?.serializedName}_${megaStreamPromotion.promotion?.source}"
            val targetId = megaStreamPromotion.promotion?.id ?: "na"
            val targetName = megaStreamPromotion.promotion?.name ?: "na"
            val requestId = megaStream.requestId ?: "na"
            val ccode = megaStream.ccode ?: "na"
            // Unlike the tracking fields, the link falls back to an empty string rather than "na".
            val url = megaStreamPromotion.promotion?.url ?: ""
            val monoclePromotion = MNCPromotion.buildPromotion {
                id = megaStreamPromotion.promotion?.id ?: ""
                title = megaStreamPromotion.promotion?.slogan ?: ""
                shortDescription = megaStreamPromotion.promotion?.name ?: ""
                // Each image URL becomes its own image-dimensions entry, and a null image list
                // yields no images.
                setImages((megaStreamPromotion.promotion?.images ?: emptyList()).map { imageUrl ->
                    MNCImageDimensions.buildImageDimensions {
                        imageDimension { this.url = imageUrl }
                    }
                })
            }
            return MegaStreamPromotionUiModel(position, property, type, targetId, targetName, requestId, ccode, url, monoclePromotion)
        }

        @JvmStatic
        fun fromDataModel(megaStream: MegaStream, megaStreamDiscount: MegaStreamDiscount, position: Int): MegaStreamPromotionUiModel {
            val property = megaStreamDiscount.itemProperty ?: "na"
            val type = "${megaStreamDiscount.type?.serializedName}_${megaStreamDiscount.discount?.source}"
            val targetId = megaStreamDiscount.discount?.id ?: "na"
            val targetName = megaStreamDiscount.discount?.name ?: "na"
            val requestId = megaStream.requestId ?: "na"
            val ccode = megaStream.ccode ?: "na"
            val url = megaStreamDiscount.discount?.url ?: ""
            val monoclePromotion = MNCPromotion.buildPromotion {
                id = megaStreamDiscount.discount?.id ?: ""
                title = megaStreamDiscount.discount?.slogan ?: ""
                shortDescription = megaStreamDiscount.discount?.name ?: ""
                setImages((megaStreamDiscount.discount?.images ?: emptyList()).map { imageUrl ->
                    MNCImageDimensions.buildImageDimensions {
                        imageDimension { this.url = imageUrl }
                    }
                })
            }
            return MegaStreamPromotionUiModel(position, property, type, targetId, targetName, requestId, ccode, url, monoclePromotion)
        }
    }
}
