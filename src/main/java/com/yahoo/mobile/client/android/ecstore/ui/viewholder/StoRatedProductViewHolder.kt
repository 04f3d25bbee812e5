/*
 * Shows a product the user has already reviewed, with the review's stars, text, photos, counts and
 * whether it can still be edited. bindTo fills these views from an OrderProduct. The product info,
 * review area and edit button are registered with eventHub, and the isClickedOn helpers map a
 * clicked view id back to one of those areas. getRatingScore reads the bound item back from the
 * eventHub configuration instead of from bindTo. The two animation methods open and close the
 * animated star row, and the stop animation returns it to a 1dp height.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRatedProductBinding
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.models.StoOrderRatingListItem
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoRatedProductViewHolder(private val binding: StoItemRatedProductBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Inflates without attaching to the parent; RecyclerView adds the view.
     */
    constructor(parent: ViewGroup) : this(
        StoItemRatedProductBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        // Set once at creation, since bindTo never changes the rating state.
        ViewUtils.setRatingState(binding.ratedProductInfo.ratingState, true)
        eventHub(this) {
            // These are the same three views the isClickedOn helpers compare ids against.
            setClickableViews(binding.productInfo, binding.ratingContainer, binding.btnEdit)
        }
    }

    fun bindTo(product: OrderProduct) {
        with(product) {
            binding.ratedProductInfo.productImage.load(imageUrl)
            binding.ratedProductInfo.productTitle.text = productName
            binding.ratedProductInfo.productPrice.text = price.price()
            // With no store, a default name and a "0.0" rating are shown, so old store text from a
            // recycled holder is replaced.
            store?.let {
                binding.ratedProductInfo.storeName.text = it.storeName
                binding.ratedProductInfo.storeRating.text = it.ratingAvg
            } ?: run {
                binding.ratedProductInfo.storeName.setText(R.string.sto_default_store_name)
                binding.ratedProductInfo.storeRating.text = "0.0"
            }

            // When review is null none of the review views are touched, so they keep whatever the
            // previous binding put there.
            review?.let {
                // A null rating counts as 0, and the animated and static star views get the same
                // value.
                binding.animateRatingStars.setReviewPoints(it.rating ?: 0f)
                binding.ratingStars.setReviewPoints(it.rating ?: 0f)
                binding.ratingDescription.text = it.content
                val images = it.images
                if (!images.isNullOrEmpty()) {
                    binding.gridPhoto.visibility = View.VISIBLE
                    // Images without a small size are dropped, so the grid can be visible with
                    // fewer URLs, or none, than there are images.
                    val urls = images.mapNotNull { image ->
                        image.smallSize
                    }
                    binding.gridPhoto.setPhotoUrls(urls)
                } else {
                    binding.gridPhoto.visibility = View.GONE
                }
                binding.usefulCount.text = string(R.string.sto_useful_count, it.likes)
                binding.commentCount.text = string(R.string.sto_comment_count, it.replyCount)
                // A null readOnly counts as editable and shows the edit button.
                if (it.readOnly == true) {
                    binding.disableEdit.visibility = View.VISIBLE
                    binding.btnEdit.visibility = View.GONE
                } else {
                    binding.disableEdit.visibility = View.GONE
                    binding.btnEdit.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Each helper only compares ids, so it needs the id of a clicked view from one of the
     * registered views.
     */
    fun isClickedOnProductInfo(@IdRes id: Int) = id == binding.productInfo.id
    fun isClickedOnEditButton(@IdRes id: Int) = id == binding.btnEdit.id
    fun isClickedOnReviewContent(@IdRes id: Int) = id == binding.ratingContainer.id

    /**
     * Built like the rating-store card: width 300 and left 20 give right 320, and top is the
     * item's top plus the status and action bar heights.
     */
    fun getRatedCardRect(): Rect {
        val cardWidth = binding.ratedCardContainer.width
        val cardHeight = binding.ratedCardContainer.height
        val left = binding.ratedCardContainer.left
        val top = +ECSuperViewUtils.statusBarHeight +
            ECSuperViewUtils.actionBarHeight +
            this.itemView.top
        return Rect(
            left,
            top,
            left + cardWidth,
            top + cardHeight
        )
    }

    /**
     * Returns 0 if the configured data is not a RatedProduct, has no review, or has a null rating;
     * toInt truncates, so 4.5 becomes 4.
     */
    fun getRatingScore(): Int = with(getConfiguration()) {
        val product = data as? StoOrderRatingListItem.RatedProduct ?: return 0
        return if (product.product.hasReview()) {
            product.product.review?.rating?.toInt() ?: 0
        } else {
            0
        }
    }

    fun playStartEditAnimation(animationListener: Animation.AnimationListener?) {
        // Measuring with at most the screen width and an unspecified height gives the row's full
        // natural height, and the animation grows it from its current height, for example 1dp
        // after a stop animation, to that height.
        val initialHeight = binding.animateRatingStarsContainer.height
        binding.animateRatingStarsContainer.measure(
            View.MeasureSpec.makeMeasureSpec(ECSuperViewUtils.screenWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = binding.animateRatingStarsContainer.measuredHeight
        val animation = ECAnimationUtils.getExpandCollapseAnimation(
            binding.animateRatingStarsContainer,
            initialHeight,
            targetHeight,
            AccelerateDecelerateInterpolator(),
            animationListener
        )
        binding.animateRatingStarsContainer.startAnimation(animation)
    }

    fun playStopEditAnimation(animationListener: Animation.AnimationListener?) {
        val initialHeight = binding.animateRatingStarsContainer.height
        // Collapses to 1dp instead of 0, so playStartEditAnimation later starts from that 1dp
        // height.
        val targetHeight = getDpInt(1)
        val animation = ECAnimationUtils.getExpandCollapseAnimation(
            binding.animateRatingStarsContainer,
            initialHeight,
            targetHeight,
            AccelerateDecelerateInterpolator(),
            animationListener
        )
        binding.animateRatingStarsContainer.startAnimation(animation)
    }
}
