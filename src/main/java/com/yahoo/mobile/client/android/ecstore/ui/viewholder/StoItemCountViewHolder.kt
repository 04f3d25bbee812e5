/*
 * Shows one line of separator text in a RecyclerView item. The adapter creates it from the parent
 * and calls bindTo with the string.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailCommentCountBinding

internal class StoItemCountViewHolder(private val binding: StoItemReviewDetailCommentCountBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailCommentCountBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * A null text is assigned as-is, which clears whatever an earlier bind showed.
     */
    fun bindTo(text: String?) {
        binding.separatorText.text = text
    }
}
