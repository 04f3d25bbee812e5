/*
 * Holds one image's url, id, width and height as a parcelable value, built through a chainable
 * Builder or through buildImage, which applies a lambda to a fresh Builder.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class to hold details about an image.
 */
@Parcelize
data class MNCImage(
    /**
     * url of the image.
     */
    val url: String? = null,

    /**
     * id of the image.
     */
    val id: Int = 0,

    /**
     * width of the image.
     */
    val width: Int = 0,

    /**
     * height of the image.
     */
    val height: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    class Builder {

        var url: String? = null
        /**
         * Being private, id can be set only through setId, while url, width and height can also be
         * assigned directly inside a buildImage lambda.
         */
        private var id: Int = 0
        var width: Int = 0
        var height: Int = 0

        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun setId(id: Int): Builder {
            this.id = id
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        /**
         * Fields never set keep their defaults: a null url and zero for id, width and height.
         */
        fun build(): MNCImage {
            return MNCImage(url, id, width, height)
        }
    }

    companion object {

        inline fun buildImage(init: Builder.() -> Unit): MNCImage {
            return Builder().apply(init).build()
        }
    }
}
