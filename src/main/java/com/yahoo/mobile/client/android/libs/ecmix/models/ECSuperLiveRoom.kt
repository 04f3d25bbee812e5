/*
 * Parcelable description of a live room, so it can be passed between Android components; every
 * field is optional and null by default.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ECSuperLiveRoom(
  val roomId: String? = null,
  val hostId: String? = null,
  val roomUrl: String? = null,
  val coverImage: String? = null,
  val title: String? = null
) : Parcelable
