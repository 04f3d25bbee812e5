/*
 * Carries the like count to show; null hides the count view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductLikeCountPresentSpec(
  val likeCount: Int? = null
)
