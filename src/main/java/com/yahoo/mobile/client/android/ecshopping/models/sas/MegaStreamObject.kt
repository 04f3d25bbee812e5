package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Base of every stream entry subtype; the subtypes are declared alongside this class.
 */
abstract class MegaStreamObject(
  val type: MegaStreamType?,
  val itemProperty: String?
)
