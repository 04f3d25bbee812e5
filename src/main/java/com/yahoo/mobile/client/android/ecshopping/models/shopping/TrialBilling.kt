/*
 * Holds trial billing prices as strings and derives the saved amount by subtracting total from
 * subtotal.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

/**
 * This object describes the structure for a trial billing result.
 */
class TrialBilling(
  @JvmField val subtotalPrice: String,
  @JvmField val productBundleDiscountPrice: String,
  @JvmField val promotionDiscountPrice: String,
  @JvmField val totalPrice: String
) {
  val savedAmount: Int
    get() {
      // If either price does not parse as an Int, for example "1,200", the exception is logged and
      // 0 is returned.
      return try {
        subtotalPrice.toInt() - totalPrice.toInt()
      } catch (exception: Exception) {
        exception.printStackTrace()
        0
      }
    }
}
