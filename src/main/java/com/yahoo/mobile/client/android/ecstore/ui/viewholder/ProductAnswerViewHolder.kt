/*
 * Renders a store's reply to a product question. It shows the store avatar, falling back to a
 * default drawable when there is no icon URL, and the store name, which is collapsed when missing.
 * It also shows the creation time, built by a relative-time helper from a green store-reply label
 * and a separator, and the answer text. Clicks on the author container are registered once with
 * eventHub when the holder is created, so bindTo only updates content.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getRelativeTimeString
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentBinding
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductQuestion
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ProductAnswerViewHolder(
    private val binding: StoItemReviewDetailCommentBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Registration happens in init, so it runs once per holder and is not repeated on each bind.
     */
    init {
        eventHub(this) {
            setClickableViews(binding.reviewDetailAuthorContainer)
        }
    }

    fun bindTo(answer: ProductQuestion.ProductAnswer, store: ECStore) {
        // A null or empty icon URL loads the bundled default store icon instead of a remote image.
        if (store.iconUrl.isNullOrEmpty()) {
            binding.userAvatar.loadResource(R.drawable.sto_icon_store_default_fuji)
        } else {
            binding.userAvatar.load(store.iconUrl)
        }
        if (store.storeName.isNullOrEmpty()) {
            // isGone removes the name's layout space, while the else branch must restore
            // visibility for reused holders.
            binding.userName.isGone = true
        } else {
            binding.userName.text = store.storeName
            binding.userName.isVisible = true
        }

        // The span covers the whole label, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge from turning green.
        val formalText = SpannableStringBuilder(
            string(R.string.sto_review_detail_store_reply)
        ).apply {
            setSpan(
                ForegroundColorSpan(color(R.color.sto_rnr_tag_green)),
                0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The green label and the separator string are handed to the getRelativeTimeString
        // extension on createTime, which builds the displayed time text.
        binding.createTime.text = answer.createTime.getRelativeTimeString(formalText,
            string(R.string.sto_state_separator))
        binding.comment.text = answer.content
    }

    /**
     * The binding is inflated with attachToParent false, which leaves attaching the view to the
     * RecyclerView.
     */
    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailCommentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )
}
