/*
 * Shows one hit. It wires the image view's click handler with index 0, loads the hit's image and
 * then makes the single layout visible.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View

import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate.ViewHolder
import com.yahoo.mobile.client.android.ecauction.models.ECHit

class OnBindSingleItemViewHolderDelegate
constructor(listener: OnNewArrivalItemClickListener?) :
        OnBindViewHolderBaseDelegate(listener), LandingPageNewArrivalsFromSellersDelegate.OnBindViewHolderDelegate {

    // Only item[0] is read, so an empty list throws IndexOutOfBoundsException and any later hits
    // are ignored.
    override fun bind(item: List<ECHit>, viewHolder: ViewHolder) {
        val binding = viewHolder.singleBinding
        val hit: ECHit = item[0]
        setOnClickListener(binding.image, hit, 0)
        displayImage(binding.image, hit.image)
        binding.root.setVisibility(View.VISIBLE)
    }
}
