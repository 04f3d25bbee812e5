package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCImageType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Picks the promotion image of a product: the image of the given type of the first active
 * event-tagging event that has one. Masked adult content shows the image blurred.
 */
class ProductTopPromoImagePresentSpecFactory(
    private val property: MNCAppProperty,
    private val imageScaleType: ImageView.ScaleType,
    private val imageType: MNCImageType = MNCImageType.Small,
    private val isAdultContentMasked: Boolean = false
) {

    fun create(product: MNCProduct): ProductTopPromoImagePresentSpec {
        val imageUrl = product.events
            .asSequence()
            .filter { it.isActive() && it.isEventTagging() }
            .mapNotNull { it.getImage(imageType)?.url }
            .firstOrNull()
        return ProductTopPromoImagePresentSpec(
            imageUrl = imageUrl,
            scaleType = imageScaleType,
            shouldBlurImage = isAdultContentMasked
        )
    }
}
