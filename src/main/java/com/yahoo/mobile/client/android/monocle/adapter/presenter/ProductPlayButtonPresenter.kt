/*
 * Binds a play-button spec either to a standalone ImageView or, through a view holder, to that
 * holder's image indicator or play button.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

/**
 * Presenter for product play button.
 *
 * @param spec spec of product play button
 */
internal class ProductPlayButtonPresenter(private val spec: ProductPlayButtonPresentSpec) {

    fun bindTo(view: ImageView) {
        view.isVisible = spec.showPlayButton
    }

    fun bindTo(holder: MNCItemViewHolder) {
        if (spec.showOnImageIndicator) {
            // When the spec asks for the on-image indicator but the holder is not an
            // MNCGridItemViewHolder, nothing is changed.
            if (holder is MNCGridItemViewHolder) {
                holder.imageIndicator.setShowVideoIndicator(spec.showPlayButton)
            }
        } else {
            // A holder without a play button is left untouched.
            holder.playButton?.let { bindTo(it) }
        }
    }
}
