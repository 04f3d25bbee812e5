/*
 * Groups promotion items under one module type; both fields may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class FrontPagePromoModule(
  @JvmField val type: FrontPagePromoModuleType?,
  @JvmField val content: List<FrontPagePromoModuleItem>?,
)
