/*
 * Holds the location tag to show; a null tagSpec hides the tag.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductLocationPresentSpec(
  val tagSpec: TagSpec? = null
)
