/*
 * Shows a ranked list of recommended products, each row pairing a numbered title with a product
 * card built by MNCItemInflater. ListAdapter diffs submitted lists with
 * ItemToItemUiModelDiffCallback. onCreateViewHolder hands every holder the adapter's callbacks and
 * one shared search-condition object. On each bind the holder rebuilds the card, routes taps on
 * the card and its image children to onCardClicked, and reports the model through
 * onViewHolderBound only on its first display.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemItemToItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

@StabilityInferred(parameters = 0)
class ShpItemToItemsAdapter(
    private val mncItemInflater: MNCItemInflater,
    private val onCardClicked: ((ShpItemToItemUiModel) -> Unit)? = null,
    private val onViewHolderBound: ((ShpItemToItemUiModel) -> Unit)? = null
) : ListAdapter<ShpItemToItemUiModel, ShpItemToItemsAdapter.ShpItemToItemViewHolder>(
    ShpItemToItemsAdapter.ItemToItemUiModelDiffCallback()
) {
    /**
     * One instance, created with the adapter, is passed to every view holder and used for every
     * card bind.
     */
    private val mncSearchConditionData = MNCSearchConditionData()

    override fun onBindViewHolder(holder: ShpItemToItemViewHolder, position: Int) {
        val uiModel = getItem(position)
        // The adapter position becomes the rank in the title, e.g. position 0 shows as number 1.
        holder.bind(uiModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShpItemToItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ShpListitemItemToItemBinding.inflate(inflater, parent, false)

        return ShpItemToItemViewHolder(
            binding,
            mncItemInflater,
            mncSearchConditionData,
            onCardClicked,
            onViewHolderBound
        )
    }

    class ShpItemToItemViewHolder(
        private val binding: ShpListitemItemToItemBinding,
        private val mncItemInflater: MNCItemInflater,
        private val mncSearchConditionData: MNCSearchConditionData,
        private val onCardClicked: ((ShpItemToItemUiModel) -> Unit)? = null,
        private val onViewHolderBound: ((ShpItemToItemUiModel) -> Unit)? = null
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Does the full card setup on every bind, including recycled holders, so nothing from an
         * earlier item is kept apart from what the container is cleared of.
         */
        fun bind(
            uiModel: ShpItemToItemUiModel,
            position: Int
        ) {
            val mncProduct = uiModel.mncProduct

            // display the title
            binding.shpListitemItemToItemTextTitle.text =
                string(R.string.shp_itempage_item_to_item_top_numbers, position + 1)

            val rootView = binding.shpListitemItemToItemMncItemCardView
            // A fresh product view holder is created per bind. Clearing the container first keeps
            // exactly one card inside it.
            val holder = mncItemInflater.createProductItemViewHolder(rootView)
            rootView.removeAllViews()
            rootView.addView(holder.itemView)

            mncItemInflater.bindProductItemViewHolder(holder, mncProduct, mncSearchConditionData, null)

            // make the mncItem is clickable
            val itemImages: RecyclerView =
                holder.itemView.findViewById(com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_images)
            itemImages.isNestedScrollingEnabled = true

            // Image views inside the card's image list absorb taps, so each child gets the same
            // click handler as it attaches.
            itemImages.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    view.throttle.setOnClickListener { onCardClicked?.invoke(uiModel) }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    // No-op
                }
            })

            // The handler captures this bind's uiModel, so a recycled row reports the item it
            // currently shows.
            holder.itemView.throttle.setOnClickListener { onCardClicked?.invoke(uiModel) }

            // The flag is stored on the model object itself, so rebinding the same object after
            // scrolling does not report it again.
            if (!uiModel.isDisplayed) {
                uiModel.isDisplayed = true
                onViewHolderBound?.invoke(uiModel)
            }
        }
    }

    /**
     * Rows are matched by id; a matched row is rebound only when equals reports a content change.
     */
    class ItemToItemUiModelDiffCallback : DiffUtil.ItemCallback<ShpItemToItemUiModel>() {
        override fun areItemsTheSame(oldItem: ShpItemToItemUiModel, newItem: ShpItemToItemUiModel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ShpItemToItemUiModel, newItem: ShpItemToItemUiModel): Boolean {
            return oldItem == newItem
        }
    }
}
