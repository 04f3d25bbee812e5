/*
 * Creates and binds a list row for a combo-pack promotion showing a title, price, discount text
 * and an image pager. The generic two-argument bind casts the holder and model, then the typed
 * overload calls ViewHolder.bind. Pager indicator styling and click registration happen once when
 * a holder is created. Each bind replaces the pager adapter with one built for the current item's
 * images.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSimpleImagePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemComboPackPromotionImageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.roundToInt

/**
 * Registered for ShpUiModel<*> in general, so the adapter must route only
 * ShpComboPackPromotionImageUiModel items to it.
 */
internal class ShpComboPackPromotionImageAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: ShpUiModel<*>,
        payloads: List<Any>
    ) {
        // The payload variant is left to the shared ShpAdapterDelegateDefaults helper; this
        // delegate adds no payload-specific update of its own.
        ShpAdapterDelegateDefaults.onBindViewHolder(this, holder, model, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: ShpUiModel<*>) {
        // Unchecked casts: a holder from another delegate, or a model of another type, throws
        // ClassCastException here.
        val viewHolder = holder as ViewHolder
        val item = model as ShpComboPackPromotionImageUiModel
        onBindViewHolder(viewHolder, item)
    }

    fun onBindViewHolder(holder: ViewHolder, item: ShpComboPackPromotionImageUiModel) {
        holder.bind(item)
    }

    override fun clearData() {
        ShpAdapterDelegateDefaults.clearData(this)
    }

    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_listitem_productitem_combo_pack_promotion_image)) {

        /**
         * Created once per holder from the inflated itemView and reused across every later bind.
         */
        private val binding = ShpListitemProductitemComboPackPromotionImageBinding.bind(itemView)
        private val context = itemView.context

        /**
         * Runs once per holder, so recycling does not repeat the indicator setup or the click
         * registration.
         */
        init {
            binding.images.apply {
                setIndicatorYOffset(0)
                // Both indicator colors come from theme attributes, so they follow the current
                // theme rather than fixed values.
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

        fun bind(item: ShpComboPackPromotionImageUiModel) {
            binding.title.setText(item.title)
            binding.price.setText(item.price)
            binding.discountInfo.setText(item.discountInfo)
            // A fresh pager adapter is attached on every bind, so a recycled holder never keeps
            // the previous item's images. The corner radius is 8dp rounded to whole pixels, for
            // example 16 at density 2.0, and an aspect ratio of 1.0f makes each page square.
            binding.images.adapter = ShpSimpleImagePagerAdapter(item.images).apply {
                setCornerRadius(8.dp.roundToInt())
                viewAspectRatio = 1.0f
            }
        }
    }
}
