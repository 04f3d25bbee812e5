/*
 * Fills a four-image grid from a list of hits. It makes the view holder's quadruple layout
 * visible, then gives each corner image, in list order, a click handler and that hit's image. The
 * base delegate supplies both the click wiring and the image loading.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View

import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate.ViewHolder
import com.yahoo.mobile.client.android.ecauction.models.ECHit

class OnBindQuadrupleItemsViewHolderDelegate
constructor(listener: OnNewArrivalItemClickListener?) : OnBindViewHolderBaseDelegate(listener),
        LandingPageNewArrivalsFromSellersDelegate.OnBindViewHolderDelegate {

    // Reads item[0] to item[3], so a list of fewer than four hits throws
    // IndexOutOfBoundsException, and any hits after the fourth are not shown.
    override fun bind(item: List<ECHit>, viewHolder: ViewHolder) {
        val binding = viewHolder.quadrupleBinding
        binding.root.setVisibility(View.VISIBLE)

        val firstHit: ECHit = item[0]
        val secondHit: ECHit = item[1]
        val thirdHit: ECHit = item[2]
        val lastHit: ECHit = item[3]

        // Each click index equals the hit's position in item, from 0 at top left to 3 at bottom
        // right.
        binding.topLeftImage.also { setOnClickListener(it, firstHit, 0) }
        binding.topRightImage.also { setOnClickListener(it, secondHit, 1) }
        binding.bottomLeftImage.also { setOnClickListener(it, thirdHit, 2) }
        binding.bottomRightImage.also { setOnClickListener(it, lastHit, 3) }
        displayImage(binding.topLeftImage, firstHit.image)
        displayImage(binding.topRightImage, secondHit.image)
        displayImage(binding.bottomLeftImage, thirdHit.image)
        displayImage(binding.bottomRightImage, lastHit.image)
    }
}
