/*
 * Applies a like-button spec to an item's views. The holder overload only forwards its button and
 * container. The button, when not null, is shown or hidden by spec.visible and tagged with
 * spec.product, while the container always receives spec.product.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.ProductConstraintLayout

class ProductLikeButtonPresenter(
  private val spec: ProductLikeButtonPresentSpec
) {

  fun bindTo(holder: MNCItemViewHolder) {
    bindTo(holder.likeButton, holder.container)
  }

  fun bindTo(likeButton: MNCLikeButton?, container: ProductConstraintLayout) {
    likeButton?.let {
      it.visibility = if (spec.visible) View.VISIBLE else View.GONE
      it.setTag(R.id.ymnc_srp_tag_product, spec.product)
    }
    container.setData(spec.product)
  }
}
