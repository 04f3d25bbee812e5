/*
 * Pairs one source AucImage with a list of AucImage results, parcelable for passing between
 * Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import proguard.annotation.Keep

@Keep
@Parcelize
data class CapybaraImageUploadResult(
        val src: AucImage,
        val images: List<AucImage>
) : Parcelable
