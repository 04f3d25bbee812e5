/*
 * Banner with an image and a link, which Gson reads through a custom converter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.text.TextUtils

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.LoyaltyBannerConverter

@JsonAdapter(LoyaltyBannerConverter::class)
data class LoyaltyBanner(
  val imgUrl: String? = null,
  val url: String? = null
) {
  /**
   * True only when both fields are non-null and non-empty.
   */
  fun isAvailable(): Boolean  {
    return !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(url)
  }

  companion object {
    /**
     * Shared empty banner, so isAvailable() on it returns false.
     */
    @JvmField
    val NOT_FOUND = LoyaltyBanner()
  }
}
