/*
 * Shows a single review image. The secondary constructor inflates the layout from the parent
 * without attaching it, and each `bindTo` loads that image's `fullSize` value into the image view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoReviewDetailImageBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview

class StoReviewDetailImageViewHolder
constructor(private val binding: StoReviewDetailImageBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
            StoReviewDetailImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(image: MyReview.ECReviewImage) {
        binding.spotImageView.load(image.fullSize)
    }
}
