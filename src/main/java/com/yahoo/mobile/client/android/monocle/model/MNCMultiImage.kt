/*
 * Parcelable list of image dimensions, built either directly or through a DSL builder.
 * buildMultiImage runs the init block on a fresh Builder, whose calls add or replace images in
 * call order, and then builds the result.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCMultiImage(
    val images: List<MNCImageDimensions> = listOf()
) : Parcelable {

    class Builder {
        private val images = mutableListOf<MNCImageDimensions>()

        fun setImages(images: List<MNCImageDimensions>) =
            this.apply {
                // Replaces rather than appends, so images from earlier image() or addImage() calls
                // are discarded.
                this.images.clear()
                this.images.addAll(images)
            }

        fun image(init: MNCImageDimensions.Builder.() -> Unit) =
            this.apply {
                images += MNCImageDimensions.Builder()
                    .apply { this.init() }
                    .build()
            }

        fun addImage(image: MNCImageDimensions) =
            this.apply {
                images += image
            }

        fun build(): MNCMultiImage =
            MNCMultiImage(images)
    }

    companion object {
        fun buildMultiImage(init: Builder.() -> Unit) =
            Builder()
                .apply { this.init() }
                .build()
    }
}
