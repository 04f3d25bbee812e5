/*
 * Builds a horizontal, load-more list of chat preview listings by handing two delegates to
 * AucHorizontalLoadMoreAdapter. The data delegate creates listing holders wired to the event
 * listener and binds each listing to one. The loading delegate builds its item from the same
 * holder class, with the flag set to true and no listener. It then keeps that item invisible, so
 * the item holds space at the end of the list without showing anything.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.RecyclerViewDelegate
import com.yahoo.mobile.client.android.ecauction.viewholder.AucPreviewListingViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing

/**
 * 聊天室預覽商品 [AucPreviewListingViewHolder]
 */
class AucPreviewListingAdapter(
    listener: AucHorizontalLoadMoreAdapter.DataStatusListener,
    data: MutableList<TDSMessageContentListing>,
    eventListener: EventListener?,
    decorationWidth: Int
) : AucHorizontalLoadMoreAdapter<TDSMessageContentListing>(
    listener,
    data,
    delegate = object : RecyclerViewDelegate<TDSMessageContentListing> {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return AucPreviewListingViewHolder(
                parent,
                eventListener,
                false
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            data: TDSMessageContentListing
        ) {
            (holder as AucPreviewListingViewHolder).bindData(data)
        }
    },
    loadingDelegate = object : RecyclerViewDelegate<Boolean> {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return AucPreviewListingViewHolder(
                parent,
                null,
                true
            )
        }

        // The Boolean value is ignored. The item only gets hidden and resized.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, value: Boolean) {
            holder.itemView.apply {
                visibility = View.INVISIBLE
                // The width is the side-margin dimension minus decorationWidth on each side. For
                // example, a 40px margin with an 8px decoration gives a width of 24px.
                layoutParams.width = pixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side) - decorationWidth * 2
            }
        }
    }
) {
    // Button callbacks for a listing card. Each one receives the listing that was bound to that
    // card.
    interface EventListener {
        fun onGoItemPageButtonClicked(listingValue: TDSMessageContentListing)
        fun onInstantBuyButtonClicked(listingValue: TDSMessageContentListing)
    }
}
