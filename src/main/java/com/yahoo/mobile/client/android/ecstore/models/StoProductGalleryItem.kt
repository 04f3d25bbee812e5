/*
 * Models gallery entries as either an image URL or a video id, each reporting a ViewType whose
 * ordinal can be mapped back by of.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoProductGalleryItem {
    enum class ViewType {
        Image,
        Video;

        companion object {
            /**
             * Returns null for any ordinal other than 0 or 1.
             */
            fun of(ordinal: Int) = ViewType.values().find { ordinal == it.ordinal }
        }
    }

    abstract val viewType: ViewType

    class ImageItem(val imageUrl: String) : StoProductGalleryItem() {
        override val viewType: ViewType
            get() = ViewType.Image
    }

    class VideoItem(val videoId: String) : StoProductGalleryItem() {
        override val viewType: ViewType
            get() = ViewType.Video
    }
}
