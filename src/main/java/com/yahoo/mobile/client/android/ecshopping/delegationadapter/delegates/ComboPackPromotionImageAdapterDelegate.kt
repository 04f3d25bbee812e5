/*
 * Renders a combo-pack promotion row with a title, a price, discount text and a paged image strip.
 * The delegate passes creation and binding to its nested ViewHolder. The holder inflates the row
 * through inflateItemView and wraps it in the generated view binding. Setup in init runs once: it
 * styles the pager indicator and registers the row root with eventHub as a clickable view. Each
 * bind then refills the text and installs a new image adapter for the item.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.SimpleImagePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemComboPackPromotionImageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ComboPackPromotionImageAdapterDelegate : AdapterDelegate<ComboPackPromotionImageUiModel, ComboPackPromotionImageAdapterDelegate.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ComboPackPromotionImageUiModel
    ) {
        holder.bind(item)
    }

    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflateItemView(R.layout.shp_listitem_productitem_combo_pack_promotion_image)
    ) {
        private val binding: ShpListitemProductitemComboPackPromotionImageBinding =
            ShpListitemProductitemComboPackPromotionImageBinding.bind(itemView)
        private val context: Context = itemView.context

        /**
         * This runs once per holder, so the indicator colours are read from the theme attributes
         * shpIconHighlight and shpIconInactive through this row's context and are not resolved
         * again on later binds.
         */
        init {
            binding.images.apply {
                setIndicatorYOffset(0)
                setIndicatorColor(
                    this@ViewHolder.context.getStyledAttrs().getColor(R.attr.shpIconHighlight),
                    this@ViewHolder.context.getStyledAttrs().getColor(R.attr.shpIconInactive)
                )
                enableSelectionIndicator(true)
                enableIndicatorMask(false)
            }

            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(item: ComboPackPromotionImageUiModel) {
            binding.title.text = item.title
            binding.price.text = item.price
            binding.discountInfo.text = item.discountInfo

            // Each bind creates a new SimpleImagePagerAdapter, so a recycled holder never shows
            // the previous item's images. The 8 dp radius is converted to pixels, and an aspect
            // ratio of 1.0 makes the image views square.
            binding.images.run {
                adapter = SimpleImagePagerAdapter(item.images).apply {
                    cornerRadius = ViewUtils.dpToPx(8.0f)
                    viewAspectRatio = 1.0f
                }
            }
        }
    }
}
