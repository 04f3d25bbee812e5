package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringDef
import kotlinx.parcelize.Parcelize

/**
 * One image of a listing, live room or profile: its size [rule] (e.g. "crop01", "resize00",
 * "src"), remote [url], size, and the local [path] of an image that is not uploaded yet.
 */
@Keep
@Parcelize
data class ECAuctionImage(
    var rule: String? = null,
    var url: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var path: String? = null
) : Parcelable {

    /**
     * A local image (its [path] on the device) or a remote one (its [url]).
     */
    constructor(pathOrUrl: String?, width: Int, height: Int, isLocal: Boolean) : this(
        url = if (isLocal) null else pathOrUrl,
        width = width,
        height = height,
        path = if (isLocal) pathOrUrl else null
    )

    val localPath: String?
        get() = path

    @Retention(AnnotationRetention.SOURCE)
    @StringDef("src", "origin", "mid", "crop", "crop00", "crop01", "crop02", "crop04", "crop06", "crop10", "resize00", "resize05")
    annotation class Rule

    companion object {
        @JvmStatic
        fun from(image: AucImage): ECAuctionImage = ECAuctionImage(
            rule = image.rule?.value,
            url = image.url,
            width = image.width,
            height = image.height
        )
    }
}
