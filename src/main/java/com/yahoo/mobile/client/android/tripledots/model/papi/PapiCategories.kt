/*
 * Wraps a nullable list of PapiCategory entries, where null is distinct from an empty list.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiCategories(
  val categories: List<PapiCategory>?
)
