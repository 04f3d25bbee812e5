/*
 * One promotion entry: an image address, a link and a module id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class FrontPagePromoModuleItem(
  @JvmField val imgUrl: String?,
  @JvmField val url: String?,
  val moduleId: String?
)
