/*
 * Binds a CouponDdPresentSpec to an MNCCouponDdViewHolder, setting the photos, mask visibility and
 * description text.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View

import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCCouponDdViewHolder

class CouponDdPresenter(
    private val spec: CouponDdPresentSpec
) {

    fun bindTo(holder: MNCCouponDdViewHolder) {
        // Restricted only when masking is on and some image is adult; setPhotos gets no
        // shouldBlurImage argument here, so only the mask overlay depends on this flag.
        val isRestricted = spec.isRestrictedMaskEnabled && spec.images?.any {
            it.isAdultImage
        } == true
        holder.photoBlockView.setPhotos(spec.images.orEmpty())
        holder.restrictedMask.visibility = if (isRestricted) View.VISIBLE else View.GONE
        holder.descriptionView.text = spec.description
    }
}
