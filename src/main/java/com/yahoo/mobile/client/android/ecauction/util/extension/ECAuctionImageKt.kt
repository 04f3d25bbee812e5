/*
 * Converts an auction image into the image models of two other libraries: the MNC conversion
 * replaces a missing width or height with 0, while the TDS conversion passes every value,
 * including rule, unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.tripledots.model.TDSImage

fun ECAuctionImage.toMNCImage(): MNCImage {
    return MNCImage.buildImage {
        url = this@toMNCImage.url
        width = this@toMNCImage.width ?: 0
        height = this@toMNCImage.height ?: 0
    }
}

fun ECAuctionImage.toTDSImage(): TDSImage {
    return TDSImage(
        width,
        height,
        url,
        rule,
    )
}
