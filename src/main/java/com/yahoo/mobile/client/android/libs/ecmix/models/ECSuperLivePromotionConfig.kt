/*
 * Parcelable on/off flag plus one optional live promotion per property; callers pick the promotion
 * for Auction or Shopping, while Store never has one.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import kotlinx.parcelize.Parcelize

@Parcelize
data class ECSuperLivePromotionConfig(
  val isEnabled: Boolean = false,
  private val aucLivePromotion: ECSuperLivePromotion? = null,
  private val shpLivePromotion: ECSuperLivePromotion? = null
) : Parcelable {

  /**
   * Gives null for Store, or when the matching promotion was not set; isEnabled is not checked
   * here.
   */
  fun getLivePromotion(property: ECSuperProperty) =
    when (property) {
      ECSuperProperty.Auction -> aucLivePromotion
      ECSuperProperty.Shopping -> shpLivePromotion
      ECSuperProperty.Store -> null
    }
}
