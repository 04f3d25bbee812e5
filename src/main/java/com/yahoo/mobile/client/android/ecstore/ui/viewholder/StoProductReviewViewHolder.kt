/*
 * Shows a product's rating chart and review list, or hides both when there is nothing to rate. The
 * init block registers the chart container and the show-all button as clickable views and lists
 * the review recycler as nested. The two isClickOn methods let a click handler match a view id
 * back to those two targets.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductReviewAndRatingBinding
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoProductReviewViewHolder(private val binding: StoItemProductReviewAndRatingBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemProductReviewAndRatingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Runs after either constructor. The clickable views registered here have the same two ids
     * that the isClickOn methods test.
     */
    init {
        config {
            eventHub.setClickableViews(
                binding.scoreBarChartViewContainer,
                binding.reviewLayout.showAllReviewsButton
            )
            nestedRecyclerViews = listOf(binding.reviewLayout.clickableRecycleViews)
        }
    }

    fun bindTo(product: ItemPageProduct?, hasShownRating: Boolean) {
        val details = product?.productDetail
        val reviews = product?.reviews

        // Missing details, a rating of zero or below, or null reviews hide the title, chart and
        // review list together. For example, a rating of 0 takes this branch even when reviews are
        // present.
        if (details == null || details.rating <= 0 || reviews == null) {
            binding.scoreBarTitle.visibility = View.GONE
            binding.scoreBarChartViewContainer.visibility = View.GONE
            binding.reviewLayout.visibility = View.GONE
            return
        }

        binding.scoreBarTitle.visibility = View.VISIBLE
        binding.scoreBarChartViewContainer.visibility = View.VISIBLE
        binding.reviewLayout.apply {
            visibility = View.VISIBLE
            updateReviewData(reviews, 3)
        }
        // The chart is animated from the details on every bind that passes the check above.
        binding.scoreBarChartView.animateScore(details)

        // The caller tracks whether the rating has already been shown, so the display event is
        // logged only when it reports that it has not.
        if (!hasShownRating) {
            val flurryParams = ECFlurryParams()
            FlurryTracker.logFlurryEvent("item_rating_display", flurryParams)
        }
    }

    /**
     * Compares against the button's id, so it returns false for any other view, including the
     * chart container.
     */
    fun isClickOnShowAllReviewsButton(@IdRes viewId: Int): Boolean =
        viewId == binding.reviewLayout.showAllReviewsButton.id

    fun isClickOnScoreBarChart(@IdRes viewId: Int): Boolean =
        viewId == binding.scoreBarChartViewContainer.id
}
