/*
 * Applies a subtitle spec to a product row. It sets the subtitle text and visibility, optional
 * color, size and background, then the store badge and rating visibility. Badge and rating views
 * are optional. When either is absent, the ConstraintLayout constraints are rewired so the
 * remaining views reach the right guideline. Null styling fields leave the view as it is, so a
 * reused view keeps styling from an earlier binding.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

class ProductSubTitlePresenter(
    private val spec: ProductSubTitlePresentSpec
) {

    fun bindTo(holder: MNCItemViewHolder) {
        bindTo(holder.subTitle, holder.storeRating, holder.storeBadge)
    }

    fun bindTo(subTitle: TextView, storeRating: TextView? = null, storeBadge: ImageView? = null) {
        spec.subtitle?.run {
            subTitle.text = this
            subTitle.visibility = View.VISIBLE
        } ?: run {
            // GONE rather than INVISIBLE, so views constrained to the subtitle can take its space.
            subTitle.visibility = View.GONE
        }
        spec.textColor?.run {
            subTitle.setTextColor(this)
        }

        spec.textSize?.run {
            subTitle.textSize = this
        }

        spec.bgResId?.run {
            subTitle.setBackgroundResource(this)
        }

        (subTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // The subtitle is re-anchored only when there is no badge. It goes to the rating's
            // start, or, if the rating is also absent, straight to the right guideline with zero
            // end margin.
            if (storeBadge == null) {
                it.endToStart = R.id.ymnc_srp_item_store_rating
                if (storeRating == null) {
                    it.endToStart = R.id.guideline_margin_right
                    it.marginEnd = 0
                }
                // Assigning layoutParams back is what makes the view apply the changed
                // constraints.
                subTitle.layoutParams = it
            }
        }

        storeBadge?.run {
            visibility = if (spec.showStoreBadge) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Without a rating view, the badge takes the rating's slot against the right
            // guideline.
            if (storeRating == null) {
                (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.endToStart = R.id.guideline_margin_right
                    it.marginEnd = 0
                    layoutParams = it
                }
            }
        }

        storeRating?.run {
            spec.storeRating?.run {
                text = this
                visibility = View.VISIBLE
            } ?: run {
                visibility = View.GONE
            }

            // With no badge, the rating is chained directly after the subtitle.
            if (storeBadge == null) {
                (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.startToEnd = R.id.ymnc_srp_item_subtitle
                    layoutParams = it
                }
            }
        }
    }
}
