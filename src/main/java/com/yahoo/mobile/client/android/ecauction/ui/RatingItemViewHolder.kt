/*
 * Binds one rating entry to a list row: commenter name, an optional image, the original comment
 * with its date, an optional reply, a rating icon and a comment button. Click handlers are
 * attached once in init and read per-row data from view tags, which each bindTo call rewrites.
 * Image clicks and comment-button events both go to one EventListener.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemRatingListBinding
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingUiModel
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class RatingItemViewHolder(private val binding: AucListitemRatingListBinding,
                           private val eventListener: EventListener) : RecyclerView.ViewHolder(binding.root) {
    init {
        // The image view's tag holds the listing id of the first image
        binding.ratingListImage.throttle.setOnClickListener {
            // The tag is null when the row has no images, so the safe cast and the empty check
            // drop those clicks.
            val listingId = it.getTag() as? String
            if (!listingId.isNullOrEmpty()) {
                eventListener.onImageClicked(listingId)
            }
        }
        binding.commentButton.setEventListener(eventListener)
    }

    /**
     * Both tags are rewritten on every bind, so a recycled holder does not keep an earlier row's
     * listing id or rating.
     */
    fun bindTo(ratingUiModel: RatingUiModel, isCurrentActiveUser: Boolean) = with(binding) {
        ratingListCommentName.text = ratingUiModel.commentName
        bindImage(ratingUiModel)
        bindComment(ratingUiModel, isCurrentActiveUser)
        bindIcon(ratingUiModel.rating.type)
        bindCommentButton(ratingUiModel)
    }

    private fun bindComment(uiModel: RatingUiModel, isCurrentActiveUser: Boolean) {
        // With no source comment, the method returns before touching the comment, time, button or
        // reply views.
        val comment = uiModel.srcComment ?: return
        with(binding) {
            ratingListComment.text = comment.content
            // createTime is read as epoch seconds and shown as a date only.
            ratingListCommentTime.text = TimesUtils.getFormatDateTimeStringFromEpochSecond(comment.createTime, "yyyy/MM/dd")
            commentButton.isVisible = isCurrentActiveUser
            replyWrap.isVisible = uiModel.replyComment != null
            uiModel.replyComment?.let { reply ->
                ratingListReplyName.text = reply.creator
                ratingListReply.text = reply.content
                ratingListReplyTime.text = TimesUtils.getFormatDateTimeStringFromEpochSecond(reply.createTime, "yyyy/MM/dd")
            }
        }
    }

    private fun bindCommentButton(uiModel: RatingUiModel) {
        binding.commentButton.apply {
            isActivated = false
            setTag(R.id.auc_rating_item_data, uiModel.rating)
            // The position is captured at bind time, so the listener can find the item this button
            // belongs to.
            setTag(R.id.auc_rating_item_adapter_position, absoluteAdapterPosition)
        }
    }

    private fun bindIcon(ratingType: Int) {
        // Types 1, 2 and 3 each show exactly one icon; any other value hides all three.
        binding.ratingListNegativeIcon.isVisible = ratingType == 1
        binding.ratingListNormalIcon.isVisible = ratingType == 2
        binding.ratingListPositiveIcon.isVisible = ratingType == 3
    }

    private fun bindImage(ratingUiModel: RatingUiModel) {
        with(binding.ratingListImage) {
            if (ratingUiModel.images.isEmpty()) {
                setImageHide()
                tag = null
            } else {
                setImages(ratingUiModel.images, 1)
                tag = ratingUiModel.firstListingId
            }
        }
    }

    /**
     * Extending the image view's listener lets one object handle comment-button events and image
     * clicks.
     */
    interface EventListener : ScaleAnimSelectorImageView.EventListener {
        fun onImageClicked(listingId: String)
    }
}
