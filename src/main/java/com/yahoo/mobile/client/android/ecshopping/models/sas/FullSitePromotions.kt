/*
 * Wraps an optional site-wide promotion object; it defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class FullSitePromotions(
  @JvmField val fullSitePromotions: FullSitePromotion? = null
)
