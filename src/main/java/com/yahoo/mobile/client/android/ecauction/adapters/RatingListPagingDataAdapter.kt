package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemRatingListBinding
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingUiModel
import com.yahoo.mobile.client.android.ecauction.ui.RatingItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

class RatingListPagingDataAdapter(private val isCurrentActiveUser: Boolean,
                                  private val eventListener: RatingItemViewHolder.EventListener) :
        PagingDataAdapter<RatingUiModel, RatingItemViewHolder>(RatingItemCallback()),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: RatingItemViewHolder, position: Int) {
        val ratingUiModel = getItem(position)
        ratingUiModel?.also { holder.bindTo(it, isCurrentActiveUser) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingItemViewHolder {
        val binding = AucListitemRatingListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RatingItemViewHolder(binding, eventListener)
    }

    class RatingItemCallback : DiffUtil.ItemCallback<RatingUiModel>() {
        override fun areItemsTheSame(oldItem: RatingUiModel, newItem: RatingUiModel): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: RatingUiModel, newItem: RatingUiModel): Boolean {
            return oldItem.rating.isHidden == newItem.rating.isHidden && oldItem.rating.isReplied == newItem.rating.isReplied
        }
    }
}
