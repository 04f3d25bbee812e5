/*
 * Renders one flagship-store card inside the horizontal list. bind loads the image and logo, sets
 * the title and favorite state, then calls setTheme to build a ripple background from the store's
 * theme color. The stroke width, corner radius and two text colors are resolved once per holder
 * and reused on every bind. isFavorite and reverseFavoriteState read and flip only the checkbox,
 * leaving the model untouched until the next bind overwrites the view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFlagshipStoreItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.RippleDrawableCompat
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class FlagshipItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): FlagshipStoreItemViewHolder {
        return FlagshipStoreItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Casts with `as`, so any other holder or model type fails with ClassCastException.
        onBindViewHolder(holder as FlagshipStoreItemViewHolder, model as FlagshipItemUiModel)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: UIModel<*>,
        payloads: List<Any>
    ) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: FlagshipStoreItemViewHolder, item: FlagshipItemUiModel) {
        holder.bind(item)
    }

    class FlagshipStoreItemViewHolder(private val binding: ShpListitemDealsFlagshipStoreItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Resolved from a theme attribute of the holder's context; used as the stroke color on
         * light backgrounds.
         */
        private val greyColor =
            itemView.context.getStyledAttrs().getColorRes(R.attr.shpSingleLineSecondary)
        private val greyDarkColor =
            R.color.shp_text_black.color()
        /**
         * Used both as the ripple stroke width and as the padding on all four sides of itemView.
         */
        private val strokeWidth = ViewUtils.dpToPx(0.5f)
        private val radius = R.dimen.shp_fuji_corner_radius.pixelSize().toFloat()

        constructor(parent: ViewGroup) : this(
            ShpListitemDealsFlagshipStoreItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )

        init {
            eventHub(this) {
                // The whole card and the favorite button are both registered as clickable, once
                // per holder.
                setClickableViews(*listOfNotNull(itemView, binding.favorite).toTypedArray())
            }
        }

        private fun setTheme(model: FlagshipItemUiModel) {
            // Light theme colors get a grey stroke and a dark title; other colors get no stroke
            // color and a white title. Both branches apply the same padding, radius and pressed
            // color from lightenOrDarken, so only the stroke color and text color differ.
            if (ECColorUtils.isLight(model.themeColor)) {
                val property = RippleDrawableCompat.Property
                    .Builder()
                    .normalColor(model.themeColor)
                    .pressColor(ECColorUtils.lightenOrDarken(model.themeColor))
                    .strokeColor(greyColor)
                    .strokeWidth(strokeWidth)
                    .radius(radius)
                    .build()
                itemView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
                binding.background.background = RippleDrawableCompat.create(property)
                binding.title.setTextColor(greyDarkColor)
            } else {
                val property = RippleDrawableCompat.Property
                    .Builder()
                    .normalColor(model.themeColor)
                    .pressColor(ECColorUtils.lightenOrDarken(model.themeColor))
                    .strokeWidth(strokeWidth)
                    .radius(radius)
                    .build()
                itemView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
                binding.background.background = RippleDrawableCompat.create(property)
                binding.title.setTextColor(Color.WHITE)
            }
        }

        fun bind(flagshipStore: FlagshipItemUiModel) {
            binding.image.load(flagshipStore.image)
            binding.logo.loadURL(flagshipStore.logo)
            binding.title.text = flagshipStore.title
            // Favorite state is taken from the model on every bind, which discards any toggle made
            // earlier by reverseFavoriteState on this holder.
            binding.favorite.isChecked = flagshipStore.isFavorite
            // setTheme runs after the content is set and replaces the background drawable each
            // time, so a recycled holder takes on the new store's colors.
            setTheme(flagshipStore)
        }

        /**
         * Returns the current checked state of the favorite button.
         */
        fun isFavorite() = binding.favorite.isChecked

        /**
         * Flips only the button's checked state. The model's isFavorite keeps its old value, so a
         * later bind restores the old state unless the model is updated as well.
         */
        fun reverseFavoriteState() {
            binding.favorite.isChecked = !binding.favorite.isChecked
        }
    }
}
