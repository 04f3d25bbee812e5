/*
 * Immutable display model for a removable chosen spec, which callers can build only through the
 * from factory because the constructor is private.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ChosenSpec
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftPreviewUiModel
import kotlin.jvm.JvmStatic

class RemovableSpec private constructor(
    @JvmField val pid: Long,
    @JvmField val imageUrl: String? = null,
    @JvmField val title: String? = null,
    @JvmField val price: String? = null,
    @JvmField val variants: List<Variant> = emptyList(),
    @JvmField val giftPreviews: List<GiftPreviewUiModel> = emptyList(),
) {
    /**
     * True when at least one gift preview is attached, so an empty list passed to from gives
     * false.
     */
    fun hasGiftPreviews(): Boolean = giftPreviews.isNotEmpty()

    companion object {
        // Copies pid, image, title and price from the ChosenSpec, and turns its variants map into
        // a list of its values in the map's iteration order, dropping the keys.
        @JvmStatic
        fun from(
            chosenSpec: ChosenSpec,
            giftPreviews: List<GiftPreviewUiModel>
        ): RemovableSpec =
            RemovableSpec(
                pid = chosenSpec.pid,
                imageUrl = chosenSpec.imageUrl,
                title = chosenSpec.title,
                price = chosenSpec.price,
                variants = chosenSpec.variants.values.toList(),
                giftPreviews = giftPreviews
            )
    }
}
