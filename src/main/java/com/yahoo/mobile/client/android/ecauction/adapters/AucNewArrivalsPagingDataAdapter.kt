/*
 * Shows a paged list of new-arrival items, each bound by a view holder built from an inflated
 * binding, the shared avatar map, the activity from the provider and the like listener.
 * DiffCallback hands identity and content checks to the model's own isSameItem and hasSameContent.
 * consumeLikeEvent replaces the product on an already loaded item and notifies only that row,
 * without submitting new paging data.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemNewArrivalsFromFavoriteSellersBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NewArrivalUiModel
import com.yahoo.mobile.client.android.ecauction.viewholder.AucNewArrivalItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.util.concurrent.ConcurrentHashMap

/**
 * Adapter used for binding data to new arrivals listing view.
 */
class AucNewArrivalsPagingDataAdapter(
    private val avatarMap: ConcurrentHashMap<String, String>,
    private val likeEventListener: AbstractLikeEventDelegate.OnLikeEventListener<NewArrivalUiModel>,
    private val activityProvider: () -> FragmentActivity?
) : PagingDataAdapter<NewArrivalUiModel, AucNewArrivalItemViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Consume like list event by updating the like count of the matching item in place.
     *
     * The first loaded item whose product id matches the payload's listing id gets
     * the new like count, and RecyclerView is notified to update that item.
     * Negative or missing like counts are ignored.
     */
    fun consumeLikeEvent(payload: LikeEventPayload) {
        // The check is >= 0, so a count of 0 is accepted and can clear an item's likes.
        val likeCount = payload.likeCount?.takeIf { it >= 0 } ?: return
        // peek reads loaded items without triggering a page load, and unloaded positions give null
        // and are skipped.
        repeat(itemCount) { i ->
            peek(i)?.takeIf { it.mncProduct.id == payload.listingId }?.let { mutableNewArrivalUiModel ->
                mutableNewArrivalUiModel.mncProduct = mutableNewArrivalUiModel.mncProduct.copy(likeCount = likeCount)
                notifyItemChanged(i)
                // Returning here means any later item with the same listing id keeps its old
                // count.
                return
            }
        }
    }

    override fun onBindViewHolder(holder: AucNewArrivalItemViewHolder, position: Int) {
        // A placeholder (null item) leaves the holder showing whatever it was last bound to.
        val item: NewArrivalUiModel = getItem(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucNewArrivalItemViewHolder {
        // The provider is called once per created holder, and the !! throws if it returns null at
        // that moment.
        return AucNewArrivalItemViewHolder(
            AucListitemNewArrivalsFromFavoriteSellersBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            avatarMap,
            activityProvider.invoke()!!,
            likeEventListener
        ).also {
            // The configuration comes from the delegated DefaultConfigurableAdapter and is applied
            // to each new holder before it is returned.
            configuration.applyTo(it)
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<NewArrivalUiModel>() {
        override fun areItemsTheSame(oldItem: NewArrivalUiModel, newItem: NewArrivalUiModel): Boolean =
            oldItem.isSameItem(newItem)

        override fun areContentsTheSame(oldItem: NewArrivalUiModel, newItem: NewArrivalUiModel): Boolean =
            oldItem.hasSameContent(newItem)
    }
}
