/*
 * Shows or hides an item's like-count text from the spec, and does nothing when the holder has no
 * count view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import java.lang.ref.WeakReference

class ProductLikeCountPresenter(
  private val spec: ProductLikeCountPresentSpec
) {

  fun bindTo(holder: MNCItemViewHolder) {
    holder.likeCount?.let { likeCountView ->
      val visibility: Int =
        spec.likeCount?.let {
          likeCountView.text = it.toString()
          // Only a count that is shown gets linked to the like button, and only through a weak
          // reference.
          holder.likeButton?.setLikeCountView(WeakReference(likeCountView))
          View.VISIBLE
        } ?: View.GONE
      likeCountView.visibility = visibility
    }
  }
}
