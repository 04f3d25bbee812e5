/*
 * Displays paged reviews, one StoReviewViewHolder per review, and binds every row with one shared
 * like-state manager. Pages are diffed by review id for identity, and by a fixed set of visible
 * fields to decide whether a row is rebound. The configuration from the delegated
 * ConfigurableAdapter is applied once, to each new holder, when it is created.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.ecstore.models.StoProductReviewLikeStateManager
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoReviewListingDataAdapter() : PagingDataAdapter<MyReview, StoReviewViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * The same instance is passed to every bound holder, so all rows share it for as long as the
     * adapter lives.
     */
    private val reviewLikeStateManager = StoProductReviewLikeStateManager()

    override fun onBindViewHolder(holder: StoReviewViewHolder, position: Int) {
        // With placeholders enabled, paging returns null for rows that are not loaded yet, and
        // those rows stay unbound.
        val item = getItem(position) ?: return

        holder.setData(position, item)
        holder.bindTo(item, reviewLikeStateManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoReviewViewHolder {
        val viewHolder = StoReviewViewHolder(parent)
        // The configuration is applied only at creation, so a recycled holder keeps it without it
        // being applied again.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MyReview>() {
            // Two missing comments count as equal and one missing comment counts as a change.
            // Otherwise only avatar, author name and content are compared.
            private fun areLastCommentTheSame(oldComment: ProductComment?, newComment: ProductComment?): Boolean {
                if (oldComment == null && newComment == null) return true
                if (oldComment == null || newComment == null) return false
                return oldComment.commentAvatar == newComment.commentAvatar
                        && oldComment.commentAuthorName == newComment.commentAuthorName
                        && oldComment.content == newComment.content
            }

            // Equal ids make DiffUtil treat the row as the same item, which can then be updated or
            // moved rather than removed and inserted.
            override fun areItemsTheSame(oldItem: MyReview, newItem: MyReview): Boolean {
                return oldItem.id == newItem.id
            }

            // Only these fields trigger a rebind. A change in any other field of MyReview leaves
            // the old row on screen, while a change only in the latest comment's author name does
            // rebind it.
            override fun areContentsTheSame(oldItem: MyReview, newItem: MyReview): Boolean {
                return oldItem.anonymous == newItem.anonymous
                        && oldItem.profileImageUrl == newItem.profileImageUrl
                        && oldItem.updateTimeByUser == newItem.updateTimeByUser
                        && oldItem.rating == newItem.rating
                        && oldItem.content == newItem.content
                        && oldItem.replyCount == newItem.replyCount
                        && oldItem.likes == newItem.likes
                        && areLastCommentTheSame(oldItem.getLatestComment(), newItem.getLatestComment())
            }
        }
    }
}
