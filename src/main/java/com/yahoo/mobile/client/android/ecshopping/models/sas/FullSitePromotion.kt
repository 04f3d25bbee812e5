/*
 * Holds the site-wide promotions and derives from them a filtered list and a string id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class FullSitePromotion(
  private val modifiedTimestamp: String? = null,
  val promotions: List<Promotion> = emptyList()
) {
  private fun firstValidPromotionText(): String {
    // With no valid promotion the id ends in the literal text "null".
    if (validPromotions.isEmpty()) return "null"
    return validPromotions.firstOrNull()?.text ?: "null"
  }

  /**
   * Recomputed on every read, as the getter filters again each time.
   */
  val validPromotions: List<Promotion>
    get() = promotions.filter { it.isValid() }

  /**
   * For example, timestamp "123" and first valid text "Sale" give "123_Sale"; a null timestamp
   * shows as "null".
   */
  val id: String
    get() = "$modifiedTimestamp${'_'}${firstValidPromotionText()}"
}
