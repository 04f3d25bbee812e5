/*
 * Fills a five-image layout from a list of hits. It makes the view holder's quintuple layout
 * visible, then gives each image view, in list order, a click handler and one hit's image. Click
 * handling and image loading come from the base delegate.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View

import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate.ViewHolder
import com.yahoo.mobile.client.android.ecauction.models.ECHit

class OnBindQuintupleItemsViewHolderDelegate
constructor(listener: OnNewArrivalItemClickListener?) : OnBindViewHolderBaseDelegate(listener),
        LandingPageNewArrivalsFromSellersDelegate.OnBindViewHolderDelegate {

    // Reads item[0] to item[4], so a list of fewer than five hits throws
    // IndexOutOfBoundsException, and any extra hits are ignored.
    override fun bind(item: List<ECHit>, viewHolder: ViewHolder) {
        val binding = viewHolder.quintupleBinding
        binding.root.setVisibility(View.VISIBLE)

        val firstHit: ECHit = item[0]
        val secondHit: ECHit = item[1]
        val thirdHit: ECHit = item[2]
        val fourthHit: ECHit = item[3]
        val lastHit: ECHit = item[4]

        // The left image takes the first hit and index 0, and the four corner images follow with
        // indexes 1 to 4, matching each hit's list position.
        binding.leftImage.also { setOnClickListener(it, firstHit, 0) }
        binding.topLeftImage.also { setOnClickListener(it, secondHit, 1) }
        binding.topRightImage.also { setOnClickListener(it, thirdHit, 2) }
        binding.bottomLeftImage.also { setOnClickListener(it, fourthHit, 3) }
        binding.bottomRightImage.also { setOnClickListener(it, lastHit, 4) }
        displayImage(binding.leftImage, firstHit.image)
        displayImage(binding.topLeftImage, secondHit.image)
        displayImage(binding.topRightImage, thirdHit.image)
        displayImage(binding.bottomLeftImage, fourthHit.image)
        displayImage(binding.bottomRightImage, lastHit.image)
    }
}
