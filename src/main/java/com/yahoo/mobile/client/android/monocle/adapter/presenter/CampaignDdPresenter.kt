/*
 * Applies a CampaignDdPresentSpec to a CampaignDdViewHolder, setting the photos, restricted mask,
 * title text and optional colors.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View

import androidx.cardview.widget.CardView

import com.yahoo.mobile.client.android.monocle.adapter.holder.CampaignDdViewHolder

class CampaignDdPresenter(
    private val spec: CampaignDdPresentSpec
) {

    internal fun bindTo(holder: CampaignDdViewHolder) {
        // Restricted only when masking is on and at least one image is adult; a null image list
        // gives null == true, which is false. When restricted, the photos are blurred and the mask
        // is shown.
        val isRestricted = spec.isRestrictedMaskEnabled && spec.images?.any {
            it.isAdultImage
        } == true
        holder.photoBlockView.setPhotos(spec.images.orEmpty(), shouldBlurImage = isRestricted)
        holder.restrictedMask.visibility = if (isRestricted) View.VISIBLE else View.GONE

        holder.titleView.text = spec.title

        // One title color tints the title, name and type views together.
        spec.titleColor?.let { titleColor ->
            holder.titleView.setTextColor(titleColor)
            holder.nameView.setTextColor(titleColor)
            holder.typeView.setTextColor(titleColor)
        }

        // The background is set only when itemView is a CardView; otherwise the color is dropped.
        spec.cardBgColor?.let { cardBgColor ->
            (holder.itemView as? CardView)?.setCardBackgroundColor(cardBgColor)
        }
    }
}
