/*
 * Holds image variants as lists of url-and-width entries and picks one by width. An Image can be
 * built from a single url, from a store image whose small and large urls map to widths 400 and
 * 1000, or from a raw Gson tree. Each factory starts from a mutable ArrayList so that
 * addImageDimens can append to it. The selection methods filter by an inclusive width range and
 * take the widest or narrowest entry that matches.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreImage
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpImages(
        val image: List<Image>? = null
) : Parcelable {
    @Parcelize
    data class Image(
            @SerializedName(value = "dimens", alternate = ["image"])
            val dimens: List<ShpImageDimens>? = null
    ) : GsonDataModel(), Parcelable {
        companion object {
            const val CONST_WIDTH_MEDIUM = 400
            const val CONST_WIDTH_LARGE = 1000
            /**
             * Returns an empty Image when url is null or width is not positive, because
             * addImageDimens skips such input.
             */
            fun of(url: String?, width: Int): Image {
                val list = Image(ArrayList())
                list.addImageDimens(url, width)
                return list
            }

            /**
             * For example, a store image with only a large url yields a single entry of width
             * 1000.
             */
            fun of(image: ShpStoreImage): Image {
                val list = Image(ArrayList())
                if (image.smallImageUrl != null) {
                    list.addImageDimens(image.smallImageUrl, CONST_WIDTH_MEDIUM)
                }
                if (image.largeImageUrl != null) {
                    list.addImageDimens(image.largeImageUrl, CONST_WIDTH_LARGE)
                }
                return list
            }

            /**
             * Accepts either {"image":[{"dimens":[...]}]} or {"image":[...]}. Any exception, such
             * as a first element that is not an object, is logged and yields an empty Image,
             * because entries are added only in the final addAll.
             */
            fun of(treeRoot: JsonElement?): Image {
                val imageDimensList = arrayListOf<ShpImageDimens>()
                runCatching {
                    // Returning from runCatching here leaves the list empty for a null or
                    // non-object root.
                    if (treeRoot?.isJsonObject != true) return@runCatching
                    var jsonElement = treeRoot.asJsonObject.get("image")
                    if (jsonElement?.isJsonArray != true) return@runCatching
                    var jsonArray: JsonArray? = jsonElement.asJsonArray
                    jsonElement = jsonArray?.firstOrNull()?.asJsonObject?.get("dimens")
                    // Without a nested "dimens" array, the "image" array itself is parsed
                    if (jsonElement?.isJsonArray == true) jsonArray = jsonElement.asJsonArray
                    jsonArray?.let {
                        val type = object : TypeToken<List<ShpImageDimens?>?>() {}.type
                        imageDimensList.addAll(GsonDataModel.gson.fromJson(it, type))
                    }
                }.onFailure {
                    YCrashManager.logHandledException(it)
                }
                return Image(imageDimensList)
            }
        }

        fun addImageDimens(url: String?, width: Int) {
            // Silently drops the entry when dimens is null, url is null, or width is zero or
            // negative. The cast relies on dimens being a mutable list, like the ArrayList each
            // factory creates.
            if (dimens == null || url == null || width <= 0) return
            (dimens as MutableList).add(ShpImageDimens(url, width, 0))
        }

        /**
         * The full Int range admits every entry, so this returns null only when dimens is null or
         * empty.
         */
        fun getHighestResolution(): ShpImageDimens? =
                getHighestResolution(Int.MIN_VALUE, Int.MAX_VALUE)

        fun getLowestResolution(): ShpImageDimens? =
                getLowestResolution(Int.MIN_VALUE, Int.MAX_VALUE)

        /**
         * Matches widths exactly and returns the url of the first entry with that width, or null
         * if none has it.
         */
        fun getUrlByWidth(width: Int): String? =
                dimens?.firstOrNull { it.width == width }?.url

        /**
         * Both bounds are inclusive. For example, widths 400 and 1000 with range 0..800 return the
         * 400 entry. On ties, maxByOrNull keeps the first entry.
         */
        fun getHighestResolution(minWidth: Int, maxWidth: Int): ShpImageDimens? =
                dimens?.filter {
                    it.width in minWidth..maxWidth
                }?.maxByOrNull {
                    it.width
                }

        /**
         * Same filter as the highest-resolution lookup, but returns the narrowest width in range.
         */
        fun getLowestResolution(minWidth: Int, maxWidth: Int): ShpImageDimens? =
                dimens?.filter {
                    it.width in minWidth..maxWidth
                }?.minByOrNull {
                    it.width
                }
    }
}
