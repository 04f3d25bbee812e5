/*
 * Holds one product shown in the promotion chooser where a chosen spec can be removed: its id,
 * display text, chosen variants and gift previews. Instances are built from a chosen spec through
 * the companion factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ShpChosenSpec
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftPreviewUiModel

class ShpRemovableSpec(
    val pid: Long,
    val imageUrl: String? = null,
    val title: String? = null,
    val price: String? = null,
    val variants: List<ShpVariant> = listOf(),
    val giftPreviews: List<ShpGiftPreviewUiModel> = listOf()
) {
    /**
     * The view can use this to decide whether to show the gift preview section; an empty list
     * returns false.
     */
    fun hasGiftPreviews() = giftPreviews.isNotEmpty()

    companion object {
        // Copies the identifying and display fields from the chosen spec and attaches the gift
        // previews passed in separately, since the chosen spec does not supply them.
        fun from(
            chosenSpec: ShpChosenSpec,
            giftPreviews: List<ShpGiftPreviewUiModel>
        ): ShpRemovableSpec {
            return ShpRemovableSpec(
                pid = chosenSpec.pid,
                title = chosenSpec.title,
                price = chosenSpec.price,
                imageUrl = chosenSpec.imageUrl,
                variants = chosenSpec.variants.values.toList(),
                giftPreviews = giftPreviews
            )
        }
    }
}
