/*
 * Copies one EventDdPresentSpec onto the views of an EventDdViewHolder: photos and the restricted
 * mask, the description, the styled title and the card color.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.monocle.adapter.holder.EventDdViewHolder
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class EventDdPresenter(private val spec: EventDdPresentSpec) {

    fun bindTo(holder: EventDdViewHolder) {
        // True only if the mask is enabled and any image is adult. For example, three images with
        // the second one adult give true; the same images with the mask disabled give false.
        val hasRestrictedImage = spec.isRestrictedMaskEnabled && spec.images?.firstOrNull { it.isAdultImage } != null

        holder.photoBlockView.setPhotos(spec.images ?: emptyList(), shouldBlurImage = hasRestrictedImage)
        holder.restrictedMask.visibility = if (hasRestrictedImage) View.VISIBLE else View.GONE

        with(holder.descriptionView) {
            text = spec.description
            // A null color leaves the view's current text color, which may be left over from an
            // earlier bind.
            spec.descriptionColor?.let { setTextColor(it) }
        }

        with(holder.titleView) {
            text = spec.title
            spec.titleColor?.let { setTextColor(it) }

            // A null resource id passes 0, which clears any background left from an earlier bind.
            setBackgroundResource(spec.titleBgResId ?: 0)
            spec.titleBgTint?.let { color ->
                ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SRC_ATOP)
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
            }
        }

        // Skipped when itemView is not a CardView.
        spec.cardBgColor?.let { color ->
            (holder.itemView as? CardView)?.setCardBackgroundColor(color)
        }
    }
}
