/*
 * Parcelable holder of a nullable src TDSImage and a nullable TDSImage list; neither has a
 * default, so both must be passed.
 */
package com.yahoo.mobile.client.android.tripledots.model.mapi

import android.os.Parcelable

import com.yahoo.mobile.client.android.tripledots.model.TDSImage

import kotlinx.parcelize.Parcelize

@Parcelize
data class MapiImageUploadResult(
    val src: TDSImage?,
    val image: List<TDSImage>?
): Parcelable
