/*
 * Renders one daily-deals product grid cell from a DailyDealsItemUiModel. The view holder inflates
 * its binding through the public constructor and registers the whole item view with eventHub once.
 * On bind it loads the image, sets the title and discount text, and toggles the fast-delivery tag.
 * The generic onBindViewHolder casts the holder and the model to their concrete types, so other
 * types throw before reaching bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsProductGridStickBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.DailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class DailyDealsItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    class DailyDealsItemViewHolder private constructor(
            private val binding: ShpListitemDealsProductGridStickBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(model: DailyDealsItemUiModel?) {
            // A null model returns before any view is touched, leaving whatever this recycled
            // holder last showed.
            if (model == null) return

            binding.ivItem.loadURL(model.imageUrl)
            binding.tvTitle.text = model.title
            binding.tvPriceDiscount.text = model.discountDisplayText
            // GONE rather than INVISIBLE, so an item without fast delivery leaves no gap where the
            // tag would be.
            binding.ivDealsTagFastDelv.visibility = if (model.isFastDelivery) View.VISIBLE else View.GONE
        }

        constructor(parent: ViewGroup) :this(
            ShpListitemDealsProductGridStickBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup): DailyDealsItemViewHolder {
        return DailyDealsItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as DailyDealsItemViewHolder, model as DailyDealsItemUiModel)
    }

    fun onBindViewHolder(holder: DailyDealsItemViewHolder, item: DailyDealsItemUiModel) {
        holder.bind(item)
    }
}
