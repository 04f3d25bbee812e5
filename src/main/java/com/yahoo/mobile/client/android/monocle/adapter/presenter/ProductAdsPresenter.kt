/*
 * Applies a spec's ad highlighting to an item holder: a background color when the item view is a
 * CardView, a background resource when it is a FrameLayout, and a priority tag bound through
 * ProductTagPresenter.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

class ProductAdsPresenter(private val spec: ProductAdsPresentSpec) {

    fun bindTo(holder: MNCItemViewHolder) {
        spec.highlightBgColor?.toInt()?.also {
            (holder.itemView as? CardView)?.setCardBackgroundColor(it)
        }

        spec.highlightBgDrawableResId?.toInt()?.also {
            (holder.itemView as? FrameLayout)?.setBackgroundResource(it)
        }

        // The tag is hidden when the spec has no priority tag spec, so a reused holder does not
        // keep an earlier tag.
        holder.priorityTag?.also { tag ->
            tag.visibility = spec.priorityTagSpec?.let {
                ProductTagPresenter(it).bindTo(tag)
                View.VISIBLE
            } ?: View.GONE
        }
    }
}
