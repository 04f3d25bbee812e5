/*
 * Fills a rating row with the author, images, comment, optional seller reply, a rating-type icon
 * and a more button. At creation, init registers the image and the author name as clickable views
 * through eventHub and passes the listener to the comment button. bindTo then runs each bind step
 * in turn. The comment button carries the rating and its adapter position as view tags.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemRatingListBinding
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.uimodel.RatingUiModel
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AucRatingItemViewHolder(
    private val binding: AucListitemRatingListBinding,
    eventListener: ScaleAnimSelectorImageView.EventListener
) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            setClickableViews(
                binding.ratingListImage,
                binding.ratingListCommentName
            )
        }
        binding.commentButton.setEventListener(eventListener)
    }

    private fun bindAuthorName(ratingUiModel: RatingUiModel) {
        binding.ratingListCommentName.text = ratingUiModel.authorName(binding.root.context)
    }

    private fun bindComment(uiModel: RatingUiModel, isEnableMoreBtn: Boolean) {
        binding.ratingListComment.text = uiModel.commentContent
        binding.ratingListCommentTime.text = uiModel.commentCreatedDate

        // The more button shows only when the caller allows it. The reply block shows only for a
        // non-empty reply, though its texts are set either way.
        binding.commentButton.isVisible = isEnableMoreBtn
        binding.replyWrap.isVisible = !uiModel.replyContent.isNullOrEmpty()
        binding.ratingListReplyName.text = uiModel.ecid
        binding.ratingListReply.text = uiModel.replyContent
        binding.ratingListReplyTime.text = uiModel.replyCreatedDate
    }

    private fun bindCommentButton(uiModel: RatingUiModel) {
        // Resetting this on every bind keeps a recycled row from keeping another row's activated
        // state.
        binding.commentButton.isActivated = false
        binding.commentButton.setTag(R.id.auc_rating_item_data, uiModel.rating)
        // The position is recorded when the row is bound, not when it is clicked.
        binding.commentButton.setTag(
            R.id.auc_rating_item_adapter_position,
            absoluteAdapterPosition
        )
    }

    private fun bindIcon(ratingType: AucRatingType?) {
        // Each known type shows exactly one icon; a null type hides all three.
        binding.ratingListNegativeIcon.isVisible = ratingType == AucRatingType.Negative
        binding.ratingListNormalIcon.isVisible = ratingType == AucRatingType.Neutral
        binding.ratingListPositiveIcon.isVisible = ratingType == AucRatingType.Positive
    }

    private fun bindImage(ratingUiModel: RatingUiModel) {
        // When trading details are hidden, the image area stops responding to clicks as well as
        // hiding its images.
        if (ratingUiModel.isTradingDetailsHidden) {
            binding.ratingListImage.setImageHide()
            binding.ratingListImage.isClickable = false
        } else {
            binding.ratingListImage.setImages(ratingUiModel.images, 1)
            binding.ratingListImage.isClickable = true
        }
    }

    fun bindTo(ratingUiModel: RatingUiModel, isEnableMoreBtn: Boolean) {
        bindAuthorName(ratingUiModel)
        bindImage(ratingUiModel)
        bindComment(ratingUiModel, isEnableMoreBtn)
        bindIcon(ratingUiModel.type)
        bindCommentButton(ratingUiModel)
    }
}
