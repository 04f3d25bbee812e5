package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * This object describes the structure of an item line sent in a trial call.
 */
class TrialItemLineRequest(
  val itemLineId: String,
  val productBundleId: Long,
  val quantity: Int
)
