/*
 * Sets up a ViewPager2 as a banner carousel in which neighbouring pages peek in from the sides.
 * Padding leaves room for them, clipping is turned off so they draw inside it, and a margin
 * transformer spaces the pages by offsetPx. Each time a page is selected, the padding is
 * recomputed so the first and last pages sit toward one edge and middle pages are centred.
 */
@file:JvmName("ViewPager2Utils")

package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.applyBannerStyle(@Px pageWidthPx: Int, @Px offsetPx: Int, @Px windowWidth: Int) {
    clipToPadding = false
    clipChildren = false
    // Keeps two pages on each side attached so the peeking neighbours are laid out.
    offscreenPageLimit = 2
    // Horizontal padding of recycler view, can be used to make peek views
    setPadding(offsetPx, 0, offsetPx, 0)
    // Add extra empty space to each side of pages to show the peeks
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // With no adapter set, the padding is left unchanged.
            val adapterSize = adapter?.itemCount ?: return
            // Width left over for padding. For example, window 1080 and page 900 give 180, so a
            // middle page gets 90 on each side.
            val paddingSize = Math.max(0, windowWidth - pageWidthPx)
            setPadding(
                getLeftPadding(position, adapterSize, paddingSize),
                0,
                getRightPadding(position, adapterSize, paddingSize),
                0
            )
        }

        private fun getLeftPadding(position: Int, adapterSize: Int, paddingSize: Int): Int {
            // A lone page keeps the symmetric starting offset.
            if (adapterSize == 1) {
                return offsetPx
            }

            return if (position == 0) {
                offsetPx
            } else if (position == adapterSize - 1) {
                // For the last page the right side gets offsetPx and the left side gets the rest.
                // With offset 16 and paddingSize 180 that is 164 on the left, still 180 in total.
                Math.max(offsetPx, paddingSize - offsetPx)
            } else {
                paddingSize / 2
            }
        }

        private fun getRightPadding(position: Int, adapterSize: Int, paddingSize: Int): Int {
            if (adapterSize == 1) {
                return offsetPx
            }

            return if (position == 0) {
                // Mirror of the last-page case: with offset 16 and paddingSize 180, the first page
                // gets 16 on the left and 164 on the right.
                Math.max(offsetPx, paddingSize - offsetPx)
            } else if (position == adapterSize - 1) {
                offsetPx
            } else {
                paddingSize / 2
            }
        }
    })
    // Space out pages by adding a page margin transformer
    setPageTransformer(MarginPageTransformer(offsetPx))
}
