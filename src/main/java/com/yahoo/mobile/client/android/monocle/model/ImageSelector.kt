package com.yahoo.mobile.client.android.monocle.model

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Helper class to get image url or other information
 */
object ImageSelector {

    /**
     * Get the thumbnail image url
     * @param product Products information
     * @return Thumbnail image url OR null
     */
    @JvmStatic
    fun getImageUrl(product: MNCProduct): String? {
        // Returns null when there is no image or the first image has no dimensions.
        return getImages(product, 1)
            .image(0)
            ?.dimension(0)
            ?.url
    }

    /**
     * Get an image list of the product
     * @param product Product information
     * @param limit Maximum results
     * @return Image list
     */
    @JvmStatic
    @JvmOverloads
    fun getImages(product: MNCProduct, limit: Int = Int.MAX_VALUE): List<MNCImageDimensions> {
        // Sources are tried in order: multiImages, then the first _images entry, then imgUri, then
        // imageUrl. A bare URL is wrapped as one single-dimension entry. The limit applies only
        // after a source is chosen, and the result is empty if every source is missing.
        return (getMultiImagesOrNull(product)
            ?: getImagesOrNull(product)
            ?: product.imgUri?.wrapImage()?.wrapImageDimensions()?.wrapList()
            ?: product.imageUrl?.wrapImage()?.wrapImageDimensions()?.wrapList()
            ?: emptyList())
            .take(limit)
    }

    /**
     * Only the first entry is kept. An empty list becomes null so the next fallback is tried.
     */
    private fun getImagesOrNull(product: MNCProduct) = product._images
        .take(1)
        .ifEmpty { null }

    /**
     * An empty multi-image list counts as absent.
     */
    private fun getMultiImagesOrNull(product: MNCProduct) =
        product.multiImages
            ?.images
            ?.ifEmpty { null }

    private fun MNCImageDimensions?.dimension(index: Int): MNCImage? =
        this?.dimensions?.getOrNull(index)

    private fun List<MNCImageDimensions>?.image(index: Int): MNCImageDimensions? =
        this?.getOrNull(index)

    private fun String.wrapImage() = MNCImage.Builder().setUrl(this).build()

    private fun MNCImage.wrapImageDimensions() =
        MNCImageDimensions.Builder().addImageDimension(this).build()

    private fun MNCImageDimensions.wrapList() = listOf(this)
}
