package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Sealed, so every stream entry subtype is declared alongside this class.
 */
sealed class MegaStreamObject(
  val type: MegaStreamType?,
  val itemProperty: String?
)
