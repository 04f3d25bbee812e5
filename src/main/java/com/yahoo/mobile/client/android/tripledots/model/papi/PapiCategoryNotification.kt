/*
 * Holds the push and email flags used by PapiCategory.notification, and each flag defaults to null
 * when not given.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiCategoryNotification(
  val push: Boolean? = null,
  val email: Boolean? = null
)
