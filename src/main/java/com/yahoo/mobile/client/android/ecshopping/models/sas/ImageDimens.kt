/*
 * Image address with pixel width and height, which the app can pass between Android components as
 * a Parcelable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code; missing values stay null and 0.
 */
@Parcelize
data class ImageDimens (
  val url: String? = null,
  val width: Int = 0,
  val height: Int = 0
): GsonDataModel(), Parcelable
