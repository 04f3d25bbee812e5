/*
 * Parcelable banner settings with a title, main URL and button label, all required and non-null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class BannerConfig(
  val title: String,
  val mainUrl: String,
  val mainBtn: String
) : Parcelable
