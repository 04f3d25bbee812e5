/*
 * Shows one public review card: the product image, a star rating, the review text, a formatted
 * reply and like count, and an optional photo grid. The card container and the more button are
 * registered with eventHub as clickable. isClickOnCard and isClickOnMoreButton tell those two
 * apart by comparing view ids.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPublicReviewBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoPublicReviewViewHolder(private val binding: StoItemPublicReviewBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            val clickableViews = arrayOf(
                binding.ratedCardContainer,
                binding.ratingMore
            )

            setClickableViews(*clickableViews)
        }
    }

    fun isClickOnCard(viewId: Int) = viewId == binding.ratedCardContainer.id

    fun isClickOnMoreButton(viewId: Int) = viewId == binding.ratingMore.id

    constructor(parent: ViewGroup) :
            this(StoItemPublicReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindTo(myReview: MyReview?) {

        // A null review returns before touching any view, so a recycled holder keeps whatever the
        // previous bind showed.
        if (myReview == null) {
            return
        }

        binding.productImage.load(myReview.orderImageUrl)

        // A missing rating shows as zero stars.
        binding.ratingStars.setReviewPoints(myReview.rating?.toFloat() ?: 0.0f)
        binding.ratingDescription.text = myReview.content
        binding.commentAndLikeCount.text =
            string(R.string.sto_comment_and_liked_count, myReview.replyCount, myReview.likes)

        val galleryList = myReview.images ?: emptyList()

        if (galleryList.isNotEmpty()) {
            binding.gridPhoto.visibility = View.VISIBLE

            // Only the first sto_public_review_image_count images are offered to the grid, and
            // images without a small size are dropped, so the grid can get fewer URLs than that
            // count. The total passed below is still the full gallery size: if the resource
            // allowed 3 and the review had 9 images, the grid would show up to 3 and a total of 9.
            val images = galleryList.take(integer(R.integer.sto_public_review_image_count))
            val imageUrls = images.mapNotNull { image -> image.smallSize }
            binding.gridPhoto.setPhotoUrls(imageUrls)

            binding.gridPhoto.setTotalCount(galleryList.size)
        } else {
            binding.gridPhoto.visibility = View.GONE
        }
    }

}
