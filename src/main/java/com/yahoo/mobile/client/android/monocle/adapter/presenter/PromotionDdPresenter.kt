/*
 * Copies a promotion card spec into a view holder's views: photos with the restricted mask,
 * description, stored promotion, title styling and card background. Optional colors are applied
 * only when the spec has them.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCPromotionDdViewHolder

class PromotionDdPresenter(
        private val spec: PromotionDdPresentSpec) {
    fun bindTo(holder: MNCPromotionDdViewHolder) {
        // Masking needs both the flag and at least one adult image; with null images it stays off.
        val hasAdultImages = spec.isRestrictedMaskEnabled && spec.images?.find { it.isAdultImage } != null
        holder.photoBlockView.setPhotos(spec.images ?: emptyList(), shouldBlurImage = hasAdultImages)
        holder.restrictedMask.visibility = if (hasAdultImages) View.VISIBLE else View.GONE
        holder.descriptionView.apply {
            text = spec.description
            spec.descriptionColor?.let { setTextColor(it) }
        }
        // Stores the promotion on the item view under a tag id so it can be read back from the
        // view.
        holder.itemView.setTag(R.id.ymnc_srp_tag_item_promotion_data, spec.promotion)

        holder.titleView.apply {
            text = spec.title
            spec.titleColor?.let { setTextColor(it) }
            // Called every time because a recycled holder may still show an old background; a null
            // value passes 0, which removes it.
            setBackgroundResource(spec.titleBgResId ?: 0)
            spec.titleBgTint?.let {
                // SRC_ATOP tints only the opaque pixels of the background drawable.
                ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SRC_ATOP)
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it))
            }
        }

        // The color is applied only when the item view is a CardView; otherwise this step does
        // nothing.
        spec.cardBgColor?.let {
            (holder.itemView as? CardView)?.setCardBackgroundColor(it)
        }
    }
}
