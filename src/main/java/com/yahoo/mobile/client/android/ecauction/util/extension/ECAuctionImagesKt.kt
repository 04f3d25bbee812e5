/*
 * Converts auction image groups into a monocle multi-image, one dimension set per group, each
 * holding that group's images converted with toMNCImage.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCMultiImage

private fun ECAuctionImages.toMNCImageDimensions(): MNCImageDimensions {
    return MNCImageDimensions.buildImageDimensions {
        // A null images list leaves the dimensions unset, and null entries are dropped.
        images?.let { setImageDimensions(it.asSequence().mapNotNull { image -> image?.toMNCImage() }.toList()) }
    }
}

fun List<ECAuctionImages>.toMNCMultiImage(): MNCMultiImage {
    return MNCMultiImage.buildMultiImage {
        asSequence().forEach { images -> addImage(images.toMNCImageDimensions()) }
    }
}
