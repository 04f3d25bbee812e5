/*
 * Shows rating stars and count on an item holder from a rating spec, hiding each view whose value
 * is absent; either view may be missing from the holder.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

internal class ProductRatingPresenter(
    private val spec: ProductRatingPresentSpec
) {
    fun bindTo(holder: MNCItemViewHolder) {
        val ratingScore = spec.ratingScore
        val ratingCount = spec.ratingCount

        holder.ratingStars?.apply {
            // Stars appear only for a score above zero, and the rating is set only then.
            isVisible = if (ratingScore != null && ratingScore > 0) {
                rating = ratingScore
                true
            } else {
                false
            }
        }

        holder.ratingCount?.apply {
            if (ratingCount != null) {
                text = ratingCount
            }
            isVisible = ratingCount != null
        }
    }
}
