package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

/**
 * Object class to represent the video object.
 *
 * There are two ways to build it:
 * 1. Create an instance through the primary constructor.
 *    ```
 *    val video = MNCVideo("www.images/test.mp4", 100, 100, "www.images/test.png")
 *    ```
 * 2. Create an instance through the static call.
 *    ```
 *    val video = MNCVideo.buildVideo {
 *      setUrl("www.images/test.mp4")
 *      setWidth(100)
 *      setHeight(100)
 *      setThumbnailUrl("www.images/test.png")
 *    }
 *    ```
 * @property url internal property for video URL.
 * @property width video width
 * @property height video height
 * @property thumbnailUrl video thumbnailUrl
 * @property type video type
 */
@Parcelize
@StabilityInferred(parameters = 0)
data class MNCVideo(
    val url: String,
    val width: Int,
    val height: Int,
    val thumbnailUrl: String,
    val type: String? = null
) : Parcelable {

    @StabilityInferred(parameters = 0)
    class Builder {
        /**
         * Every field starts null so build can tell a value never set apart from one that was set;
         * the last call to a setter wins.
         */
        private var url: String? = null
        private var width: Int? = null
        private var height: Int? = null
        private var thumbnailUrl: String? = null
        private var type: String? = null

        fun build(): MNCVideo {
            // Required values are checked in order url, width, height, thumbnailUrl, and only the
            // first missing one is reported.
            val videoUrl = url ?: throw IllegalStateException("url is missing")
            val videoWidth = width ?: throw IllegalStateException("width is missing")
            // Width and height get no range check, so zero or negative values pass through.
            val videoHeight = height ?: throw IllegalStateException("height is missing")
            val videoThumbnailUrl =
                thumbnailUrl ?: throw IllegalStateException("thumbnailUrl is missing")
            // Type is the only optional value and stays null when setType is never called.
            val videoType = type

            return MNCVideo(videoUrl, videoWidth, videoHeight, videoThumbnailUrl, videoType)
        }

        fun setHeight(height: Int): Builder = apply {
            this.height = height
        }

        fun setWidth(width: Int): Builder = apply {
            this.width = width
        }

        fun setThumbnailUrl(thumbnailUrl: String): Builder = apply {
            this.thumbnailUrl = thumbnailUrl
        }

        /**
         * Takes a non-null value, so once set, type cannot be put back to null through the
         * builder.
         */
        fun setType(type: String): Builder = apply {
            this.type = type
        }

        fun setUrl(url: String): Builder = apply {
            this.url = url
        }
    }

    companion object {
        /**
         * DSL builder to build the video object
         */
        @Suppress("FunctionName")
        fun buildVideo(init: (Builder.() -> Unit)): MNCVideo {
            // Throws IllegalStateException when init leaves a required value unset.
            return Builder().apply(init).build()
        }
    }
}
