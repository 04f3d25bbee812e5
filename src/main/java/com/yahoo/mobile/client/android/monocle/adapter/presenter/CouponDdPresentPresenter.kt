/*
 * Binds a coupon spec to its view holder, passing an empty photo list to the photo block when the
 * spec has no images.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.adapter.holder.CouponDdViewHolder

class CouponDdPresentPresenter(
    private val spec: CouponDdPresentPresenterSpec
) {

    fun bindTo(holder: CouponDdViewHolder) {
        holder.photoBlockView.setPhotos(spec.images ?: emptyList())
        holder.descriptionView.text = spec.description
    }
}
