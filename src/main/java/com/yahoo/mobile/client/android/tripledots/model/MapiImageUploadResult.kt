/*
 * Parcelable image-upload result holding a nullable source image and a nullable image list.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MapiImageUploadResult(
    val src: TDSImage?,
    val image: List<TDSImage>?
) : Parcelable
