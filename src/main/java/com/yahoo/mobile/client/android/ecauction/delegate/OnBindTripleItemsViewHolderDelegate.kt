/*
 * Fills a three-image layout, with one left image and two on the right, from the first three hits.
 * It makes the triple layout visible, then wires clicks and loads images through the base
 * delegate.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View

import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate.ViewHolder
import com.yahoo.mobile.client.android.ecauction.models.ECHit

class OnBindTripleItemsViewHolderDelegate
constructor(listener: OnNewArrivalItemClickListener?) : OnBindViewHolderBaseDelegate(listener),
        LandingPageNewArrivalsFromSellersDelegate.OnBindViewHolderDelegate {

    // Needs at least three hits, because fewer makes item[2] throw IndexOutOfBoundsException.
    // Click indexes 0, 1 and 2 follow the hits' list positions: left, top right, then bottom
    // right.
    override fun bind(item: List<ECHit>, viewHolder: ViewHolder) {
        val binding = viewHolder.tripleBinding
        binding.root.setVisibility(View.VISIBLE)

        val firstHit: ECHit = item[0]
        val secondHit: ECHit = item[1]
        val lastHit: ECHit = item[2]

        binding.leftImage.also { setOnClickListener(it, firstHit, 0) }
        binding.topRightImage.also { setOnClickListener(it, secondHit, 1) }
        binding.bottomRightImage.also { setOnClickListener(it, lastHit, 2) }
        displayImage(binding.leftImage, firstHit.image)
        displayImage(binding.topRightImage, secondHit.image)
        displayImage(binding.bottomRightImage, lastHit.image)
    }
}
