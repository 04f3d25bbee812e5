/*
 * Shows review images in a RecyclerView. The adapter is itself the mutable image list, delegated
 * to DefaultDataSet, so callers edit the items directly on it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewDetailImageViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet

class StoReviewDetailGalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MutableList<MyReview.ECReviewImage> by DefaultDataSet() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the end of the list bind nothing, and holders of any other type are left
        // untouched.
        getOrNull(position)?.let { value ->
            if (holder is StoReviewDetailImageViewHolder) {
                holder.bindTo(value)
            }
        }
    }

    /**
     * The count is read from the delegated list, so it always matches what the list holds.
     */
    override fun getItemCount(): Int = size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = StoReviewDetailImageViewHolder(parent)
}
