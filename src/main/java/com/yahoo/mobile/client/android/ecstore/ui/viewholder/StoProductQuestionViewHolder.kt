/*
 * Shows one product question as a comment row: the asker's avatar, masked user id, relative
 * creation time and question text. Binding a new question overwrites every field, so a recycled
 * row keeps nothing from its previous question.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentBinding
import com.yahoo.mobile.client.android.ecstore.models.ProductQuestion
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class StoProductQuestionViewHolder(
    private val binding: StoItemReviewDetailCommentBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(question: ProductQuestion) {
        // A null or empty image URL falls back to the bundled default avatar drawable, rather than
        // attempting a load with no address.
        if (question.profileImageUrl.isNullOrEmpty()) {
            binding.userAvatar.loadResource(R.drawable.sto_myaccount_avatar_default)
        } else {
            binding.userAvatar.load(question.profileImageUrl)
        }
        with(binding) {
            userName.text = question.maskedUserId
            // The creation time is shown relative to now and formatted with this row's context.
            createTime.text = ECSuperTimeUtils.getRelativeTimeString(itemView.context, question.createTime)
            comment.text = question.content
        }
    }
}
