/*
 * Shows a comment count line in a review detail list by putting the given text into the separator
 * text view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentCountBinding

class ItemCountViewHolder(private val binding: StoItemReviewDetailCommentCountBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup)
        : this(StoItemReviewDetailCommentCountBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * A null countText leaves the text view empty.
     */
    fun bindTo(countText: String?) {
        binding.separatorText.text = countText
    }
}
