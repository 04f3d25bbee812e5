/*
 * Shows one comment on a product review in a RecyclerView row: the avatar, the author name, the
 * relative creation time and the comment text. The secondary constructor inflates the row from the
 * parent, and `init` registers the author container as a clickable view through `eventHub`.
 * `bindTo` must be called on every bind to fill the views for that comment. Comments from the
 * seller get a green store-reply label in front of the time.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentBinding
import com.yahoo.mobile.client.android.ecstore.models.ProductComment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoReviewCommentViewHolder(
    private val binding: StoItemReviewDetailCommentBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates with attachToRoot false, because the RecyclerView adds the row to the list itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailCommentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    init {
        eventHub {
            setClickableViews(binding.reviewDetailAuthorContainer)
        }
    }

    fun bindTo(productComment: ProductComment) {
        binding.userAvatar.load(productComment.commentAvatar)
        // A null or empty name hides the view with GONE, so it leaves no blank space.
        if (!productComment.commentAuthorName.isNullOrEmpty()) {
            binding.userName.text = productComment.commentAuthorName
            // Visibility is set back to VISIBLE because a recycled holder may still be GONE from
            // an earlier bind.
            binding.userName.visibility = View.VISIBLE
        } else {
            binding.userName.visibility = View.GONE
        }
        if (productComment.isCommentFromSeller) {
            val reply = SpannableStringBuilder(string(R.string.sto_review_detail_store_reply))
            // The span range of 0 to `reply.length` is taken before anything is appended. With
            // EXCLUSIVE_EXCLUSIVE, the separator and time added after it stay outside the span, so
            // only the label is green.
            reply.setSpan(
                ForegroundColorSpan(color(R.color.sto_rnr_tag_green)),
                0,
                reply.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Appended to the builder so the colored store-reply tag survives
            binding.createTime.text = reply
                .append(string(R.string.sto_state_separator))
                .append(
                    ECSuperTimeUtils.getRelativeTimeString(
                        itemView.context,
                        productComment.createTime
                    )
                )
        } else {
            // Comments not from the seller show only the relative time, without the label.
            binding.createTime.text = ECSuperTimeUtils.getRelativeTimeString(itemView.context, productComment.createTime)
        }
        binding.comment.text = productComment.content
    }
}
