/*
 * Shows a review detail page as a list of image gallery, review, product and comment rows. As in
 * the other page adapters, each item's ViewType ordinal picks the holder in onCreateViewHolder,
 * and onBindViewHolder casts the item to the subtype that holder needs. One like-state manager is
 * shared by every review row. The city and district data is read from LiveData at bind time.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoProductReviewLikeStateManager
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem.CommentItem
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem.ImagesItem
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem.ProductItem
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem.ReviewItem
import com.yahoo.mobile.client.android.ecstore.models.StoReviewDetailPageItem.ViewType
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewCommentViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewDetailGalleryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewDetailProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoReviewDetailAdapter(
    private val cityDistrictCollection: LiveData<ECCityDistrictCollection?>
) :
    ListAdapter<StoReviewDetailPageItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoReviewDetailPageItem>() {
            override fun areItemsTheSame(
                oldItem: StoReviewDetailPageItem,
                newItem: StoReviewDetailPageItem
            ): Boolean {
                // Any two items with the same view type are treated as the same item, so this page
                // assumes at most one meaningful item per type or relies on content checks.
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(
                oldItem: StoReviewDetailPageItem,
                newItem: StoReviewDetailPageItem
            ): Boolean {
                // Comment items use their own comparison. Every other type counts as unchanged
                // only when both the old and new items are clean.
                return if (oldItem is CommentItem && newItem is CommentItem) {
                    oldItem.areContentsTheSame(newItem)
                } else {
                    oldItem.isDirty.not() && newItem.isDirty.not()
                }
            }
        }
    }

    /**
     * Passed to every review bind, so like state is kept by the adapter rather than by any
     * recycled holder.
     */
    private val reviewLikeStateManager = StoProductReviewLikeStateManager()

    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType?.ordinal ?: throw IllegalStateException(
            "Unsupported view type at position: $position"
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If no item is found at this position, the holder keeps what it last showed.
        val item = getItem(position) ?: return
        holder.setData(position, item)
        when (holder) {
            is StoReviewDetailGalleryViewHolder -> {
                item as ImagesItem
                holder.bindTo(item.images)
            }

            is StoReviewViewHolder -> {
                item as ReviewItem
                holder.bindTo(item.review, reviewLikeStateManager)
            }

            is StoReviewDetailProductViewHolder -> {
                item as ProductItem
                // The value can be null before the LiveData has been set, and the product holder
                // receives it as nullable.
                holder.bindTo(item.productDetail, cityDistrictCollection.value)
            }

            is StoReviewCommentViewHolder -> {
                item as CommentItem
                holder.bindTo(item.comment)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewType.of(viewType)) {
            ViewType.Images -> {
                StoReviewDetailGalleryViewHolder(parent).apply { configuration.applyTo(this) }
            }

            ViewType.Product -> {
                StoReviewDetailProductViewHolder(parent).apply { configuration.applyTo(this) }
            }

            ViewType.Comment -> {
                StoReviewCommentViewHolder(parent).apply { configuration.applyTo(this) }
            }

            ViewType.Review -> {
                // On this page the review row is shown without user info, images or comments, is
                // not clickable, and shows the full description with no line limit.
                StoReviewViewHolder(parent)
                    .setDisplayUserInfo(false)
                    .setDisplayReviewImages(false)
                    .setDisplayComment(false)
                    .setEnableReviewClickable(false)
                    .setDescriptionMaxLines(Int.MAX_VALUE)
                    .apply { configuration.applyTo(this) }
            }

            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
    }
}
