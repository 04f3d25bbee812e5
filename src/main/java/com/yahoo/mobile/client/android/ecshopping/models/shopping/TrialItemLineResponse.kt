package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

/**
 * This object holds data representing the TrialItemLineResponse.
 */
class TrialItemLineResponse(
  @JvmField val itemLineId: String?,
  @JvmField val productBundleId: Long,
  @JvmField val quantity: Int?,
  @JvmField val price: String,
  @JvmField val subtotalPrice: String,
  @JvmField val promotions: List<TrialItemLinePromotion>?
)
