/*
 * Binds a ShpFlagshipItemUiModel into an inflated flagship card whose ripple background, stroke
 * and title color follow the item's theme color. The card's favorite checkbox mirrors
 * ShpCollectionManager.sellerCollection for the item's catId. A listener is registered under that
 * id so that collection adds and removes update the checkbox. The holder registers the listener in
 * bind and when it is attached to the window, and unregisters it when detached, when recycled and
 * before rebinding to a new id.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpViewHolderLifeDelegate
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFlagshipItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpRippleDrawableCompat
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import kotlin.math.roundToInt

@StabilityInferred(parameters = 1)
class ShpFlagshipItemAdapterDelegate :
    ShpAdapterDelegate<ShpFlagshipItemUiModel, ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder> {
    @StabilityInferred(parameters = 0)
    class FlagshipItemViewHolder(private val binding: ShpListitemDealsFlagshipItemBinding) :
        RecyclerView.ViewHolder(binding.root), ShpViewHolderLifeDelegate {

        /**
         * attachToRoot is false, so RecyclerView adds the inflated root itself when it places the
         * holder.
         */
        constructor(parent: ViewGroup) : this(
            ShpListitemDealsFlagshipItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        private val greyColor: Int = itemView.context.getStyledAttrs().getColorRes(R.attr.shpSingleLineSecondary)
        private val greyDarkColor: Int = color(R.color.shp_text_black)
        /**
         * Half a dp, rounded: at density 3 this gives 1.5, which rounds to 2 px, and at density 1
         * it gives 0.5, which rounds up to 1 px.
         */
        private val strokeWidth: Int = (1.dp * 0.5f).roundToInt()
        private val radius: Float = pixelSize(R.dimen.shp_fuji_corner_radius).toFloat()

        /**
         * Holds the id the collection listener is keyed under, and stays null until a bind
         * supplies a non-null catId.
         */
        private var flagshipId: String? = null

        /**
         * Marks the whole card and the favorite toggle as click sources for eventHub, and
         * listOfNotNull drops any null entry.
         */
        init {
            eventHub {
                setClickableViews(*listOfNotNull(itemView, binding.favorite).toTypedArray())
            }
        }

        private val onCollectionItemChanged = object : CollectionManager.OnItemChangedListener {
            override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
                // Only Add and Remove change the checkbox, and any other change type is ignored.
                when (changeType) {
                    CollectionManager.ItemChangeType.Add -> binding.favorite.setChecked(true)
                    CollectionManager.ItemChangeType.Remove -> binding.favorite.setChecked(false)
                    else -> { }
                }
            }
        }

        private fun setEnableLikeStateListener(enable: Boolean) {
            // Does nothing while no id is set, and it uses whatever id is current when called,
            // which is why bind removes the listener before replacing flagshipId.
            val flagshipId = flagshipId ?: return
            if (enable) {
                ShpCollectionManager.sellerCollection.addOnItemChangedListener(flagshipId, onCollectionItemChanged)
            } else {
                ShpCollectionManager.sellerCollection.removeOnItemChangedListener(flagshipId, onCollectionItemChanged)
            }
        }

        private fun setTheme(themeColor: Int) {
            val radius = radius
            val width = strokeWidth
            val color = greyColor
            // Light themes get a grey stroke and dark title text, while dark themes get no stroke
            // color and white title text.
            if (ShpColorUtils.isLight(themeColor)) {
                val property = ShpRippleDrawableCompat.Property.Builder()
                    .normalColor(themeColor).pressColor(ShpColorUtils.lightenOrDarken(themeColor))
                    .strokeColor(color)
                    .strokeWidth(width)
                    .radius(radius)
                    .build()
                // Both branches inset the content by the stroke width on every side.
                itemView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)

                binding.background.background = ShpRippleDrawableCompat.create(property)
                binding.title.setTextColor(greyDarkColor)
            } else {
                val property = ShpRippleDrawableCompat.Property.Builder()
                    .normalColor(themeColor)
                    .pressColor(ShpColorUtils.lightenOrDarken(themeColor))
                    .strokeWidth(width)
                    .radius(radius)
                    .build()
                itemView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
                binding.background.background = ShpRippleDrawableCompat.create(property)
                binding.title.setTextColor(Color.WHITE)
            }
        }

        fun bind(flagship: ShpFlagshipItemUiModel) {
            binding.image.load(flagship.image)
            binding.logo.load(flagship.logo)
            binding.title.setText(flagship.title)
            setTheme(flagship.themeColor)
            // Detach the listener keyed by the previous id before the holder takes a new one.
            setEnableLikeStateListener(false)
            // If catId is null, the id becomes null, no listener is registered, and the checkbox
            // keeps the checked state from the previous bind.
            flagshipId = flagship.catId?.also {
                binding.favorite.setChecked(ShpCollectionManager.sellerCollection.contains(it))
            }

            setEnableLikeStateListener(true)
        }

        /**
         * Reads the checkbox's current state, not the collection's.
         */
        fun isFavorite(): Boolean {
            return binding.favorite.isChecked
        }

        /**
         * [ShpViewHolderLifeDelegate]
         */
        override fun onViewHolderAttachedToWindow() {
            setEnableLikeStateListener(true)
        }

        /**
         * Unregistering here stops an off-screen holder from reacting to collection changes.
         */
        override fun onViewHolderDetachedFromWindow() {
            setEnableLikeStateListener(false)
        }

        override fun onViewHolderRecycled() {
            setEnableLikeStateListener(false)
        }

        /**
         * function to reverse favorite state.
         */
        fun reverseFavoriteState() {
            binding.favorite.setChecked(!binding.favorite.isChecked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): FlagshipItemViewHolder {
        return FlagshipItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: FlagshipItemViewHolder, item: ShpFlagshipItemUiModel) {
        holder.bind(item)
    }
}
