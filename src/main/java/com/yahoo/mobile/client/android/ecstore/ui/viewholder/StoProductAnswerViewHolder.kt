/*
 * Renders one store answer to a product question as a comment row showing the store avatar and
 * name, a green store-reply label followed by a separator and the answer's relative creation time,
 * and then the answer text. The secondary constructor inflates the binding. The init block
 * registers the author container as a clickable view with the event hub. Call bindTo on every
 * bind, because it sets the avatar, name, time and comment views each time and so overwrites what
 * a recycled row showed before.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentBinding
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductQuestion
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class StoProductAnswerViewHolder(
    private val binding: StoItemReviewDetailCommentBinding
) : RecyclerView.ViewHolder(binding.root) {

    // CONSTRUCTOR
    //------------------------------------------------------
    init {
        // Only the author container is registered as clickable, not the comment text or the time.
        eventHub {
            setClickableViews(arrayOf(binding.reviewDetailAuthorContainer))
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds item views itself, and a view that already
     * has a parent cannot be added again.
     */
    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailCommentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    // IMPLEMENTATION
    //------------------------------------------------------
    fun bindTo(answer: ProductQuestion.ProductAnswer, store: ECStore) {
        // Avatar
        if (store.iconUrl.isNullOrEmpty()) {
            // A null or empty icon URL falls back to the default store drawable, so a recycled row
            // never keeps the previous store's icon.
            binding.userAvatar.loadResource(R.drawable.sto_icon_store_default_fuji)
        } else {
            binding.userAvatar.load(store.iconUrl)
        }

        // Store name
        if (store.storeName.isNullOrEmpty()) {
            // An empty name hides the view instead of showing blank text, so the else branch must
            // turn it visible again for a holder hidden by an earlier bind.
            binding.userName.isVisible = false
        } else {
            binding.userName.text = store.storeName
            binding.userName.isVisible = true
        }

        // Create time
        // Add the store-reply label in front of the relative timestamp, and color it as green
        val storeReplyLabel = string(R.string.sto_review_detail_store_reply)

        // The span is fixed to the label's current length, and EXCLUSIVE_EXCLUSIVE stops it
        // growing over later appends. For example, a 4-character label gets the span 0..4, so the
        // separator and time appended after it keep the default color.
        val createdAt = SpannableStringBuilder(storeReplyLabel).apply {
            setSpan(
                ForegroundColorSpan(color(R.color.sto_rnr_tag_green)),
                0,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The relative string is built from the answer's createTime, with the item view's context
        // used for resources.
        val relativeCreateTime = ECSuperTimeUtils.getRelativeTimeString(
            itemView.context, answer.createTime
        )
        val separator = string(R.string.sto_state_separator)

        // append returns the same builder, so the text reads label, then separator, then relative
        // time.
        binding.createTime.text = createdAt.append(separator).append(relativeCreateTime)

        // Comment
        binding.comment.text = answer.content
    }
}
