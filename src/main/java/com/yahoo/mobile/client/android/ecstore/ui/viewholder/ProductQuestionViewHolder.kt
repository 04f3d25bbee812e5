/*
 * Fills one RecyclerView row with a ProductQuestion's avatar, masked user id, relative creation
 * time and text. The secondary constructor inflates the row's views, and bindTo then refills those
 * same views for each item shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getRelativeTimeString
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentBinding
import com.yahoo.mobile.client.android.ecstore.models.ProductQuestion
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils

class ProductQuestionViewHolder(
    private val binding: StoItemReviewDetailCommentBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches item views itself and would
     * reject a view that already has a parent.
     */
    constructor(parent: ViewGroup) : this(
        binding = StoItemReviewDetailCommentBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Every view is set on each call, and both avatar branches load an image, so a recycled holder
     * keeps nothing from its previous item.
     */
    fun bindTo(question: ProductQuestion) {
        // Fall back to the default avatar when no profile image is available
        if (question.profileImageUrl.isNullOrEmpty()) {
            binding.userAvatar.loadResource(R.drawable.sto_myaccount_avatar_default)
        } else {
            binding.userAvatar.load(question.profileImageUrl)
        }
        binding.userName.text = question.maskedUserId
        binding.createTime.text = question.createTime.getRelativeTimeString()
        binding.comment.text = question.content
    }
}
