/*
 * Renders a section header in one of two forms: a favourites title with a visible action, or a
 * recommendations title with the action hidden and an optional top gap. Only the action view is
 * registered as clickable, once at creation.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemSegmentFavoriteBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class StoFavoriteStoreSegmentViewHolder(private val binding: StoItemSegmentFavoriteBinding) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            setClickableViews(binding.action)
        }
    }

    constructor(
        parent: ViewGroup
    ) : this(StoItemSegmentFavoriteBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * This form does not reset the top margin, so a holder last bound with
     * bindToRecommendTitle(true) keeps its 15dp gap.
     */
    fun bindToFavoriteTitle() {
        binding.title.setText(R.string.sto_frg_favorite_store_title)
        binding.action.setText(R.string.sto_find_new_store)
        binding.action.visibility = View.VISIBLE
    }

    fun bindToRecommendTitle(showTopSpace: Boolean) {
        binding.title.setText(R.string.sto_you_might_like)
        // INVISIBLE hides the action but still reserves its space in the layout, unlike GONE.
        binding.action.visibility = View.INVISIBLE
        showTopSpace(showTopSpace)
    }

    /**
     * Sets a 15dp top margin on the item when shown, otherwise none.
     */
    fun showTopSpace(show: Boolean) {
        itemView.run {
            // The cast holds because inflating with the RecyclerView as parent gives the root
            // RecyclerView.LayoutParams.
            val layoutParams = layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = if (show) 15.dpInt else 0
            // Assigning the params back makes the view request a new layout, so the changed margin
            // takes effect.
            this.layoutParams = layoutParams
        }
    }
}
