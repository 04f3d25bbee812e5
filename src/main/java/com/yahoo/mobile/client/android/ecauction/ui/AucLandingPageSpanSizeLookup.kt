/*
 * Gives the landing-page grid its span sizes, matching the spacing rules of the item decoration;
 * any position outside the adapter's current list falls back to maxSpanSize.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter

/**
 * Items of view type 801 take one span, all others take [maxSpanSize].
 */
class AucLandingPageSpanSizeLookup(
    private val adapter: AucLandingPageAdapter,
    private val maxSpanSize: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return adapter.currentList.getOrNull(position)?.let {
            when (it.viewTypeId) {
                801 -> 1
                else -> maxSpanSize
            }
        } ?: maxSpanSize
    }
}
