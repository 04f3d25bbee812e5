package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Model for a sticker
 */
@Parcelize
data class Sticker(val name: String, val src: TDSImage, val thumbnail: TDSImage) : Parcelable
