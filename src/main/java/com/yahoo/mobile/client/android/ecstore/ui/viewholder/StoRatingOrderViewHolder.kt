/*
 * Fills one order row on the rating list from a CartOrderItem: the store header, the transaction
 * id, and then one of two states that depends on how many of the order's items still lack a
 * review. bindTo sets every view each time it runs. The init block registers the order body and
 * the store header with eventHub. isClickedOnOrderContent and isClickedOnStoreInfo then compare a
 * clicked view id against those two views, so whoever handles the click can tell which area was
 * tapped.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemRatingOrderBinding
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoRatingOrderViewHolder(private val binding: StoItemRatingOrderBinding) : RecyclerView.ViewHolder(binding.root){

    constructor(parent: ViewGroup) : this(StoItemRatingOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))


    init {
        eventHub(this) {
            setClickableViews(binding.orderContent, binding.storeInfoContainer)
        }
    }

    /**
     * Reads back whatever label the last bindTo call put on the rating button, either the edit
     * text or the view text.
     */
    val ratingButtonText: String
        get() = binding.ratingButton.text.toString()

    fun bindTo(orderItem: CartOrderItem) {
        val store = orderItem.store
        val iconUrl = store?.iconUrl
        // A null store or a blank icon URL both fall back to the bundled default store drawable.
        if (iconUrl.isNullOrEmpty()) {
            binding.storeIcon.loadResource(R.drawable.sto_icon_store_default_fuji)
        }
        else {
            binding.storeIcon.load(iconUrl)
        }

        if (store != null) {
            binding.storeName.text = store.storeName
            binding.storeRating.text = store.ratingAvg
        }
        binding.transactionId.text = string(R.string.sto_transaction_id, orderItem.transactionId)

        val orderedItems = orderItem.items ?: emptyList()
        // Only items with a non-null image URL become thumbnails, capped at six. For example, 8
        // items with 7 URLs give 6 thumbnails, and the grid's total count is also 6, not 8.
        val thumbnails = orderedItems.mapNotNull { it.imageUrl }.take(6)
        // An item counts as unrated when its reviewId is null or empty. For example, 3 items with
        // one reviewed give 2.
        val unratedItemsCount = orderedItems.filter { it.reviewId.isNullOrEmpty() }.size

        // With no items the grid is left as it was, but the unrated count is then 0, so the else
        // branch below hides it anyway.
        if (orderedItems.isNotEmpty()) {
            binding.gridPhoto.setPhotoUrls(thumbnails)
            binding.gridPhoto.setTotalCount(thumbnails.size)
        }
        binding.unratedCount.text = string(R.string.sto_unrated_item_count, unratedItemsCount)


        // The two branches toggle complementary views, so only one group shows: the photo grid
        // with the unrated count, or the completion container.
        if (unratedItemsCount != 0) {
            // not finish rating items
            binding.ratingButton.setText(R.string.sto_rating_order_edit)
            binding.gridPhoto.visibility = View.VISIBLE
            binding.unratedCount.visibility = View.VISIBLE

            binding.ratingCompleteContainer.visibility = View.GONE
        }
        else {
            binding.ratingButton.setText(R.string.sto_rating_order_view)
            binding.gridPhoto.visibility = View.GONE
            binding.unratedCount.visibility = View.GONE

            binding.ratingCompleteContainer.visibility = View.VISIBLE
            // The completion count uses every ordered item, not the six-item thumbnail subset.
            binding.ratingCompleteCount.text = string(R.string.sto_rating_complete_count, orderedItems.size)
        }
    }

    fun isClickedOnOrderContent(@IdRes viewId: Int): Boolean {
        return viewId == binding.orderContent.id
    }

    fun isClickedOnStoreInfo(@IdRes viewId: Int): Boolean {
        return viewId == binding.storeInfoContainer.id
    }
}
