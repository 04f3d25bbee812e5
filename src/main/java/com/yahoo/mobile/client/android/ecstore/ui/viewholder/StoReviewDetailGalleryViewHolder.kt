/*
 * Shows a review's images in a horizontally paged `InfiniteRVPager`. The images go into a
 * `StoReviewDetailGalleryAdapter`, which is wrapped in an `RVInfiniteAdapter` that serves as the
 * pager's adapter. A scroll listener logs a Flurry swipe event with a direction each time the
 * pager comes to rest. The direction comes from comparing the current page with
 * `lastSelectedPage`. `bindTo` refills the adapter only when it is given a different images
 * object. The two pager helpers let a caller read the pager's visible area and move it vertically.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailImagesBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoReviewDetailGalleryAdapter
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class StoReviewDetailGalleryViewHolder(
    private val binding: StoItemReviewDetailImagesBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Holds the images last bound, which `bindTo` compares against so it can skip refilling for
     * the same data.
     */
    private var reviewImages: MyReview.ECReviewImages? = null
    /**
     * Holds the page from the last logged swipe, starting at 0.
     */
    private var lastSelectedPage = 0
    private val imageAdapter: StoReviewDetailGalleryAdapter = StoReviewDetailGalleryAdapter()
    /**
     * `realItemCount` on this wrapper is used to spot galleries with zero or one image.
     */
    private val wrapperAdapter: InfiniteRVPager.RVInfiniteAdapter<RecyclerView.ViewHolder> =
        InfiniteRVPager.RVInfiniteAdapter(imageAdapter)

    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailImagesBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    init {
        with(binding.imageViewPager) {
            setHasFixedSize(true)
            isSelectionIndicatorEnabled = true
            indicatorSelectColor = color(R.color.sto_blue)
            indicatorUnSelectColor = color(R.color.sto_indicator_review_color)
            adapter = wrapperAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    // With zero or one image there is no swipe to log.
                    if (wrapperAdapter.realItemCount <= 1) {
                        return
                    }
                    // Log the swipe direction once the pager settles on a page
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // If the pager reports no current position, nothing is logged and the
                        // stored page stays as it was.
                        binding.imageViewPager.getCurrentPosition()?.also { current ->
                            FlurryTracker.logFlurryEvent(
                                "ratingdetails_picture_swipe",
                                ECFlurryParams().apply {
                                    // For example, with a stored page of 2, settling on 3 gives
                                    // "next" and settling on 1 gives "previous". A difference of 0
                                    // also gives "previous".
                                    setTargetType(if (current - lastSelectedPage > 0) "next" else "previous")
                                })
                            // Stored so the next settle is compared with this page.
                            lastSelectedPage = current
                        }
                    }
                }
            })
        }
    }

    fun bindTo(reviewImages: MyReview.ECReviewImages?) {
        // Uses `equals`, so rebinding with equal images keeps the adapter's current contents
        // untouched.
        if (this.reviewImages != reviewImages) {
            imageAdapter.clear()
            val images = reviewImages?.images
            // Null images or an empty list leave the adapter empty after the clear.
            if (!images.isNullOrEmpty()) {
                imageAdapter.addAll(images)
            }
            // Called even when nothing was added, so the old images are removed from the display.
            imageAdapter.notifyDataSetChanged()
            this.reviewImages = reviewImages
        }
    }

    /**
     * Fills the caller's rect with the pager's visible part in the pager's own coordinates. The
     * Boolean result of `getLocalVisibleRect` is dropped.
     */
    fun getPagerLocalVisibleRect(rect: Rect) {
        binding.imageViewPager.getLocalVisibleRect(rect)
    }

    fun setPagerY(y: Float) {
        binding.imageViewPager.y = y
    }
}
