/*
 * Displays one permanent-menu entry in a RecyclerView row, made of a text label and an optional
 * icon taken from either a drawable resource or a remote URL. The constructor inflates the row
 * layout, makes the whole row clickable through eventHub, and sizes or hides the icon container
 * once from iconSize. bindData then sets the text, icon, tint, corner radius and text colour for
 * each item it is given. Any colour the item's style leaves null falls back to the theme's
 * tdsColorOnSurface, which is read once per holder.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Dimension
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemPermanentMenuContentBinding
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.setTint

class PermanentMenuContentViewHolder(
    parent: ViewGroup,
    @Dimension(unit = Dimension.DP)
    private val iconSize: Int = 0
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.tds_listitem_permanent_menu_content)) {

    private val binding = TdsListitemPermanentMenuContentBinding.bind(itemView)
    /**
     * Theme colour read once at construction and used for both icon tint and text when the item's
     * style gives none.
     */
    private val defaultTintColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsColorOnSurface)

    init {
        // Bind clicks
        eventHub {
            setClickableViews(arrayOf(itemView))
        }

        binding.apply {
            // This only sets the starting state: bindData makes the container visible again for
            // every item that has an icon resource or a non-blank URL, even when iconSize is 0.
            if (iconSize > 0) {
                tdsVgPermanentMenuIconContainer.apply {
                    layoutParams = layoutParams.apply {
                        width = iconSize
                        height = iconSize
                    }
                    visibility = View.VISIBLE
                }
            } else {
                tdsVgPermanentMenuIconContainer.visibility = View.GONE
            }
        }
    }

    fun bindData(menuItem: TDSPermanentMenuItem) {
        binding.tdsTvPermanentMenuAction.text = menuItem.text

        val icon = menuItem.imageResId
        val iconUrl = menuItem.imageUrl
        val style = menuItem.style

        when {
            // A resource icon takes priority, so an item with both a resource and a URL shows the
            // resource and never loads the URL.
            icon != null -> {
                val tintColor = style.imageTintColor ?: defaultTintColor
                binding.tdsIvPermanentMenuIcon.setImageResource(icon)
                binding.tdsIvPermanentMenuIcon.setTint(tintColor)
                binding.tdsVgPermanentMenuIconContainer.apply {
                    // Zero radius for resource icons, so a recycled container never keeps the
                    // rounded corners of an earlier URL icon.
                    radius = 0f
                    visibility = View.VISIBLE
                }
            }
            // A URL made only of spaces, such as "  ", counts as blank and falls through to the
            // branch that hides the icon.
            iconUrl != null && !iconUrl.isBlank() -> {
                // Holders are reused, so the tint from an earlier resource icon must be cleared or
                // it would colour the remote image.
                binding.tdsIvPermanentMenuIcon.imageTintList = null
                binding.tdsIvPermanentMenuIcon.loadImage(iconUrl)
                binding.tdsVgPermanentMenuIconContainer.apply {
                    // The style's imageRadius goes through getDp before it becomes the container's
                    // corner radius.
                    radius = style.imageRadius.getDp()
                    visibility = View.VISIBLE
                }
            }
            else -> {
                binding.tdsVgPermanentMenuIconContainer.visibility = View.GONE
            }
        }

        // Text colour is set on every bind so a recycled row never keeps the previous item's
        // colour.
        val textColor = style.textColor ?: defaultTintColor
        binding.tdsTvPermanentMenuAction.setTextColor(textColor)
    }
}
