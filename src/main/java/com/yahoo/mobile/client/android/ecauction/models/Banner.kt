/*
 * Carries a banner's id, link, image and text as parcelable data. Every field is nullable and
 * defaults to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class Banner(
  val id: String? = null,
  val link: String? = null,
  val thumbnail: String? = null,
  val title: String? = null,
  val type: String? = null,
  val url: String? = null
) : Parcelable
