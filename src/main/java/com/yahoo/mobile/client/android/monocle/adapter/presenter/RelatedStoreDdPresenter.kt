/*
 * Copies a prepared spec into the related-store view holder's views, so all decisions live in the
 * spec and binding only sets images, text and visibility.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder

class RelatedStoreDdPresenter(private val spec: RelatedStoreDdPresentSpec) {

    fun bindTo(holder: MNCRelatedStoreDdViewHolder) {
        holder.photoBlockView.setPhotoUrls(spec.productImageUrls.orEmpty(), false, spec.showRestrictedMask)
        holder.restrictedMask.isVisible = spec.showRestrictedMask

        holder.iconView?.loadImage(spec.storeIconUrl)
        holder.titleView.text = spec.storeName
        holder.badgeView?.apply {
            val resId = spec.badgeIconResId
            // The badge appears only when showBadge is set and a drawable id exists; otherwise it
            // is hidden, so a reused holder never keeps an old badge.
            if(spec.showBadge && resId != null) {
                setImageResource(resId)
                isVisible = true
            } else {
                isVisible= false
            }
        }
        holder.likeButton?.isVisible = spec.showLikeButton
        // A null productCount becomes an empty string before it is formatted into the resource
        // text.
        holder.productCountView?.text = R.string.ymnc_related_store_dd_related_products.string(spec.productCount.orEmpty())
        spec.merchant?.let {
            holder.merchantContainer?.setData(it)
        }
    }
}
