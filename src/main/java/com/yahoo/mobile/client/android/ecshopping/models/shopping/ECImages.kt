/*
 * Models an image set as a list of Image entries, and each Image holds a mutable list of
 * ImageDimens built from a url and a width. An Image comes from a single url and width, from an
 * ESImages.ESImage's small and large urls, or from a JSON element read with gson. Lookups filter
 * the dimens by width to pick the widest, the narrowest or an exact-width entry. If dimens is
 * null, additions are ignored and every lookup returns null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.store.ESImages
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.parcelize.Parcelize

@Parcelize
data class ECImages(val image: List<Image>? = null) : Parcelable {

    @Parcelize
    data class Image(
        @field:SerializedName(value = "dimens", alternate = ["image"])
        val dimens: MutableList<ImageDimens>? = null
    ) : GsonDataModel(), Parcelable {

        companion object {
            /**
             * Image widths used for store images
             */
            const val CONST_WIDTH_LARGE = 1000

            const val CONST_WIDTH_MEDIUM = 400

            @JvmStatic
            fun of(url: String?, width: Int): Image {
                // Starts from an empty mutable list so addImageDimens can append to it; a null url
                // or a width of zero or less leaves the list empty.
                return Image(java.util.ArrayList()).apply {
                    addImageDimens(url, width)
                }
            }

            @JvmStatic
            fun of(image: ESImages.ESImage): Image {
                // The small url is stored with width 400 and the large url with 1000, so
                // getHighestResolution returns the large one when both are present.
                return Image(java.util.ArrayList()).apply {
                    val smallImageURL = image.smallImageUrl
                    if (smallImageURL != null) {
                        this.addImageDimens(smallImageURL, CONST_WIDTH_MEDIUM)
                    }
                    val largeImageURL = image.largeImageUrl
                    if (largeImageURL != null) {
                        this.addImageDimens(largeImageURL, CONST_WIDTH_LARGE)
                    }
                }
            }

            @JvmStatic
            fun of(element: JsonElement?): Image {
                // The result stays empty when the input is null, is not an object, or has no
                // "image" array, and also when parsing throws, because the exception is logged and
                // not rethrown.
                val images = ArrayList<ImageDimens>()

                try {
                    if (element != null && element.isJsonObject) {
                        val imageElement: JsonElement? = element.asJsonObject.get("image")

                        if (imageElement != null && imageElement.isJsonArray) {
                            // For {"image":[{"dimens":[…]}]} the inner dimens array is used; for
                            // {"image":[{…},{…}]} with no dimens in the first entry, the image
                            // array itself is read as the dimension list.
                            var dimensNode: JsonArray? = imageElement.asJsonArray

                            // We only care first image.
                            val dimensElement: JsonElement? =
                                dimensNode?.firstOrNull()?.asJsonObject?.get("dimens")

                            // If the first image has a dimens array, use it; otherwise use the image array itself.
                            if (dimensElement != null && dimensElement.isJsonArray) {
                                dimensNode = dimensElement.asJsonArray
                            }

                            // Get list of image dimentions
                            if (dimensNode != null) {
                                val type = object : TypeToken<List<ImageDimens?>?>() {
                                }.type

                                val imageDimens = gson.fromJson<List<ImageDimens>>(dimensNode, type)
                                images.addAll(imageDimens)
                            }
                        }
                    }
                } catch (t: Throwable) {
                    YCrashManager.logHandledException(t)
                }

                return Image(images)
            }
        }

        fun addImageDimens(url: String?, width: Int) {
            // Appends only when the list exists, the url is non-null and the width is positive;
            // the third ImageDimens argument is always 0 here.
            if (dimens != null && url != null && width > 0) {
                dimens.add(ImageDimens(url, width, 0))
            }
        }

        fun getHighestResolution(): ImageDimens? {
            // The full Int range lets every width pass the filter, so this is the overall widest
            // entry, or null when dimens is null or empty.
            return getHighestResolution(Int.MIN_VALUE, Int.MAX_VALUE)
        }

        fun getLowestResolution(): ImageDimens? {
            return getLowestResolution(Int.MIN_VALUE, Int.MAX_VALUE)
        }

        /**
         * Get highest image with in range [from, to]
         */
        fun getHighestResolution(from: Int, to: Int): ImageDimens? {
            // Both bounds are inclusive; with widths 400 and 1000 and range 0..500 the result is
            // the 400 entry. On equal widths maxByOrNull keeps the first.
            return dimens
                ?.filter { imageDimens: ImageDimens ->
                    imageDimens.width in from..to
                }
                ?.maxByOrNull { imageDimens: ImageDimens ->
                    imageDimens.width
                }
        }

        /**
         * Get lowest image with in range [from, to]
         */
        fun getLowestResolution(from: Int, to: Int): ImageDimens? {
            // With widths 400 and 1000 and range 500..Int.MAX_VALUE, only 1000 passes, so it is
            // returned.
            return dimens
                ?.filter { imageDimens: ImageDimens ->
                    imageDimens.width in from..to
                }
                ?.minByOrNull { imageDimens: ImageDimens ->
                    imageDimens.width
                }
        }

        /**
         * Get image url by exact image width
         */
        fun getUrlByWidth(targetWidth: Int): String? {
            // Returns the first entry in list order whose width matches exactly, with no
            // nearest-width fallback. For example, 500 against widths 400 and 1000 gives null.
            return dimens
                ?.firstOrNull { imageDimens: ImageDimens ->
                    imageDimens.width == targetWidth
                }
                ?.url
        }
    }
}
