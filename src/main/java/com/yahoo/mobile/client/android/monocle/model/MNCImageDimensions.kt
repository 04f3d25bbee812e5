package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class to hold details about multiple image & dimension objects for a given [MNCImage]
 */
@Parcelize
data class MNCImageDimensions(
    /**
     * list of image dimensions
     */
    val dimensions: List<MNCImage> = emptyList(),

    /**
     * Flag to indicate whether this is an adult image.
     */
    val isAdultImage: Boolean = false
) : Parcelable {

    /**
     * Gets the [MNCImage] with the largest width, or null if there is none.
     */
    fun getMaxWidthImage(): MNCImage? {
        // Returns null for an empty list. On equal widths the earliest entry wins, so insertion
        // order decides ties, e.g. widths [300, 300] give the first.
        return dimensions.maxByOrNull { it.width }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder {

        /**
         * Keeps insertion order, which later decides which image wins a width tie.
         */
        private val imageDimensions = mutableListOf<MNCImage>()
        private var isAdultImage = false

        fun addImageDimension(image: MNCImage): Builder {
            imageDimensions.add(image)
            return this
        }

        /**
         * Builds the image in place through its own builder and appends it.
         */
        fun imageDimension(init: MNCImage.Builder.() -> Unit): Builder {
            imageDimensions.add(MNCImage.Builder().apply(init).build())
            return this
        }

        fun setImageDimensions(images: List<MNCImage>): Builder {
            this.imageDimensions.run {
                // Replaces any images added earlier rather than appending, unlike the add methods.
                clear()
                addAll(images)
            }
            return this
        }

        fun setIsAdultImage(isAdultImage: Boolean): Builder {
            this.isAdultImage = isAdultImage
            return this
        }

        fun build(): MNCImageDimensions {
            return MNCImageDimensions(imageDimensions, isAdultImage)
        }
    }

    companion object {

        inline fun buildImageDimensions(init: Builder.() -> Unit): MNCImageDimensions {
            return Builder().apply(init).build()
        }
    }
}
