/*
 * Holds the size and rule variants of one image; Gson reads them from either an "image" or an
 * "images" key. Lookups pick one variant, by largest area or by rule. The top-level extensions
 * turn a list of these into a monocle multi-image, with one dimensions entry per element, in list
 * order.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCMultiImage
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECAuctionImages(
    @SerializedName(value = "image", alternate = ["images"])
    var images: List<ECAuctionImage?>? = null
) : Parcelable {

    fun getHighestResolutionImage(): ECAuctionImage? {
        // Null entries are dropped; a null list returns null, and an empty one yields null from
        // maxByOrNull.
        val images = images?.filterNotNull() ?: return null
        // A missing width or height counts as 0. For example, 100x50 scores 5000, and a "src"
        // image scores -1, so it loses even to a zero-area image.
        return images.maxByOrNull { image ->
            // 以長寬面積比較，src 規則的圖片排在最後
            if (image.rule != "src")
                (image.width ?: 0) * (image.height ?: 0)
            else
                -1
        }
    }

    /**
     * 取得資源圖片中的單一張縮圖
     * 如果沒有標準縮圖，則取第一張圖片
     *
     * @see getImageByRule
     */
    fun getSingleImage(): ECAuctionImage? {
        // The local copy lets the var property smart-cast after the null check.
        val images = images
        if (images.isNullOrEmpty()) return null

        // get 為 rule 為 resize00 的圖片，如果沒有此規則的圖片，就取第一張
        return getImageByRule("resize00")
            ?: images.firstOrNull()
    }

    /**
     * 取得資源圖片中特定規則的圖片。
     *
     * @param rule 圖片規則
     * @return ECAuctionImage 符合該規則的圖片 或是 null
     */
    fun getImageByRule(@ECAuctionImage.Rule rule: String): ECAuctionImage? {
        // An empty rule returns null without scanning.
        return if (images.isNullOrEmpty() || rule.isEmpty()) {
            null
        } else {
            // find returns the first entry whose rule matches.
            images?.find { it?.rule == rule }
        }
    }
}

/**
 * Images whose toMNCImage gives null are dropped; when images is null, setImageDimensions is never
 * called.
 */
private fun ECAuctionImages.toMNCImageDimensions(): MNCImageDimensions {
    return MNCImageDimensions.buildImageDimensions {
        val imageDimensionsBuilder = this
        this@toMNCImageDimensions.images
            ?.asSequence()
            ?.mapNotNull { it?.toMNCImage() }
            ?.toList()
            ?.let { imageDimensionsBuilder.setImageDimensions(it) }
    }
}

fun List<ECAuctionImages>.toMNCMultiImage(): MNCMultiImage {
    return MNCMultiImage.buildMultiImage {
        val multiImageBuilder = this
        this@toMNCMultiImage.asSequence()
            .mapNotNull { it?.toMNCImageDimensions() }
            .forEach { multiImageBuilder.addImage(it) }
    }
}
