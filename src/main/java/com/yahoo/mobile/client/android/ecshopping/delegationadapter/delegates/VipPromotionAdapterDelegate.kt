/*
 * Renders a promotion row with two icon-and-title slots and a "more" area. The delegate creates a
 * VipPromotionViewHolder and passes each model to its bind. Each holder fills its slot lists once
 * in init and then registers the titles and the more view with eventHub as clickable, so the lists
 * must be filled first. bind fills the slots by index from the model's promotions and hides any
 * slot that has no promotion.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsVipPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.VipPromotionUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class VipPromotionAdapterDelegate() : AdapterDelegate<VipPromotionUiModel, VipPromotionAdapterDelegate.VipPromotionViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): VipPromotionViewHolder {
        return VipPromotionViewHolder(parent)
    }

    override fun onBindViewHolder(holder: VipPromotionViewHolder, item: VipPromotionUiModel) {
        holder.bind(item)
    }

    class VipPromotionViewHolder(val binding: ShpListitemDealsVipPromotionBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Rebuilt on every read from titles plus binding.more, so it holds whatever titles
         * contains at that moment; read before the init adds, it would hold only more.
         */
        private val clickableViews : Array<View>
            get() {
                return titles.toMutableList<View>().apply {
                    add(binding.more)
                }.toTypedArray()
            }

        private val icons = ArrayList<ECSuperImageView>()
        private val titles = ArrayList<TextView>()

        init {
            icons.add(binding.icon1)
            icons.add(binding.icon2)
            titles.add(binding.title1)
            titles.add(binding.title2)

            eventHub {
                setClickableViews(*clickableViews)
            }
        }

        /**
         * Passing parent gives the inflated root its layout params, and attachToRoot false leaves
         * it to RecyclerView to add the view.
         */
        constructor(parent: ViewGroup) : this(
                binding = ShpListitemDealsVipPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        fun bind(vipPromotionUiModel: VipPromotionUiModel) {
            // Loops over the two slots, not over promotions. With one promotion, slot 0 shows it
            // and reading index 1 throws, which hides slot 1; promotions past the second are never
            // shown.
            for(i in 0 until icons.size) {
                try {
                    vipPromotionUiModel.promotions[i].apply {
                        icons[i].load(icon)
                        icons[i].visibility = View.VISIBLE
                        titles[i].text = title
                        titles[i].visibility = View.VISIBLE
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // hide slots that have no matching promotion
                    icons[i].visibility = View.GONE
                    titles[i].visibility = View.GONE
                }
            }
            // Only the first child of more changes visibility, so the more view itself stays
            // registered as clickable even when moreLink is empty.
            binding.more.getChildAt(0).visibility = if(vipPromotionUiModel.moreLink.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }
}
