/*
 * Carries an optional mask text, null by default.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductMaskPresentSpec(
  val text: String? = null
)
