/*
 * Builds the image search entrance rows. One abstract holder inflates the given layout and
 * registers the entrance button with the event hub as a clickable view. Five concrete holders only
 * choose between the grid and the list layout. The layout follows from which holder a DD uses, and
 * click wiring is the same for all of them.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

/**
 * The image search entrance at the end of a keyword or attribute DD: one button, registered as
 * the holder's clickable view.
 */
internal abstract class ImageSearchEntranceViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int) :
    RecyclerView.ViewHolder(inflateItemView(parent, layoutResId)) {

    /**
     * Registration runs in init, so the button is wired once when the holder is created, not again
     * on each bind.
     */
    init {
        eventHub {
            // ImageSearchEntranceViewLookup is invoked with this holder and the button id, and its
            // result is handed to setClickableViews.
            setClickableViews(ImageSearchEntranceViewLookup(this@ImageSearchEntranceViewHolder, R.id.ymnc_srp_dd_image_search_entrance)())
        }
    }
}

internal class KeywordDdImageSearchEntranceGridViewHolder(parent: ViewGroup) :
    ImageSearchEntranceViewHolder(parent, R.layout.ymnc_dd_image_search_entrance_grid)

internal class KeywordDdImageSearchEntranceListViewHolder(parent: ViewGroup) :
    ImageSearchEntranceViewHolder(parent, R.layout.ymnc_dd_image_search_entrance_list)

internal class AttributeDdImageSearchEntranceGridViewHolder(parent: ViewGroup) :
    ImageSearchEntranceViewHolder(parent, R.layout.ymnc_dd_image_search_entrance_grid)

internal class AttributeDdImageSearchEntranceListViewHolder(parent: ViewGroup) :
    ImageSearchEntranceViewHolder(parent, R.layout.ymnc_dd_image_search_entrance_list)

/**
 * Similar products has no grid variant and always uses the list layout.
 */
internal class SimilarProductsImageSearchEntranceViewHolder(parent: ViewGroup) :
    ImageSearchEntranceViewHolder(parent, R.layout.ymnc_dd_image_search_entrance_list)
