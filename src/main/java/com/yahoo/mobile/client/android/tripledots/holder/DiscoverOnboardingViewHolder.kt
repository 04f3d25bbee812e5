/*
 * Builds the discover onboarding item: its background fades from the themed top-gradient color to
 * a fully transparent copy of that color, and its arrow view is handed to the event hub as the
 * clickable view.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverOnboardingBinding

class DiscoverOnboardingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.tds_discover_onboarding)) {
    private val binding = TdsDiscoverOnboardingBinding.bind(itemView)

    init {
        // set gradient background
        val color: Int = itemView.context.getStyledAttrs().getColor(R.attr.tdsBackGradientTop)
        // Same RGB with alpha 0, so the fade loses opacity without changing hue; an opaque color
        // with red 255, green 0, blue 0 becomes argb(0, 255, 0, 0).
        val transparentColor = Color.argb(
            0,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
        // Top edge gets the solid color, bottom edge the transparent one.
        itemView.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(color, transparentColor)
        )

        eventHub(this) {
            setClickableViews(binding.tdsFragmentDiscoverOnboardingArrow)
        }
    }
}
