/*
 * Describes one category as immutable values, and each property defaults to null, so callers may
 * set any subset by name and the rest stay null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiCategory(
  val id: String? = null,
  val name: String? = null,
  val isAdmin: Boolean? = null,
  val isAnonymous: Boolean? = null,
  val isHashtagFromDesc: Boolean? = null,
  val needSmp: Boolean? = null,
  val subGroupOnly: Boolean? = null,
  val notification: PapiCategoryNotification? = null,
  val recommendHashtags: List<String>? = null
)
