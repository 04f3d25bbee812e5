/*
 * Pages rating entries into a RecyclerView, binding each RatingUiModel to an
 * AucRatingItemViewHolder with a flag that controls the more button. New holders get the
 * configuration from DefaultConfigurableAdapter, through ConfigurableAdapter delegation. Rows are
 * matched by identity and count as changed only when their rating field differs.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemRatingListBinding
import com.yahoo.mobile.client.android.ecauction.models.uimodel.RatingUiModel
import com.yahoo.mobile.client.android.ecauction.viewholder.AucRatingItemViewHolder
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class AucRatingListPagingDataAdapter(
    private val isEnableMoreBtn: Boolean,
    private val eventListener: ScaleAnimSelectorImageView.EventListener
) : PagingDataAdapter<RatingUiModel, AucRatingItemViewHolder>(RatingItemCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    override fun onBindViewHolder(holder: AucRatingItemViewHolder, position: Int) {
        // getItem returns null for placeholders that are not loaded yet, and then the holder is
        // left with whatever it last showed.
        getItem(position)?.let { ratings ->
            holder.setData(position, ratings)
            holder.bindTo(ratings, isEnableMoreBtn)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucRatingItemViewHolder {
        val binding =
            AucListitemRatingListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = AucRatingItemViewHolder(binding, eventListener)
        // configuration comes from the DefaultConfigurableAdapter delegate.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    class RatingItemCallback : DiffUtil.ItemCallback<RatingUiModel>() {
        override fun areItemsTheSame(oldItem: RatingUiModel, newItem: RatingUiModel): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: RatingUiModel, newItem: RatingUiModel): Boolean {
            // Compares only rating, so a change in any other field of the model does not rebind
            // the row.
            return oldItem.rating == newItem.rating
        }
    }
}
