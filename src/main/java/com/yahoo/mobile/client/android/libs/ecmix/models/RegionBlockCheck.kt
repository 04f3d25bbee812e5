/*
 * Plain result of a region block check, not Parcelable; every field is nullable and defaults to
 * null.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

data class RegionBlockCheck(
  val agent: String? = null,
  val compliance: String? = null,
  val country: String? = null,
  val block: Boolean? = null,
  val blockUrl: String? = null
)
