package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCMultiImage

/**
 * Null entries and entries whose toMNCImage() gives null are skipped; if images is null, the
 * builder gets no dimensions.
 */
private fun ECAuctionImages.toMNCImageDimensions(): MNCImageDimensions {
    return MNCImageDimensions.buildImageDimensions { imageDimensionsBuilder ->
        this.images
            ?.asSequence()
            ?.mapNotNull { it?.toMNCImage() }
            ?.toList()
            ?.let { imageDimensionsBuilder.setImageDimensions(it) }
    }
}

/**
 * Null list elements are dropped; the remaining images are added in list order.
 */
fun List<ECAuctionImages>.toMNCMultiImage(): MNCMultiImage {
    return MNCMultiImage.buildMultiImage { multiImageBuilder ->
        this.asSequence()
            .mapNotNull { it?.toMNCImageDimensions() }
            .forEach { multiImageBuilder.addImage(it) }
    }
}
