package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate.OnBindViewHolderDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate.ViewHolder
import com.yahoo.mobile.client.android.ecauction.models.ECHit

class OnBindDoubleItemsViewHolderDelegate(
    listener: OnNewArrivalItemClickListener?,
) : OnBindViewHolderBaseDelegate(listener), OnBindViewHolderDelegate {

    /**
     * Requires at least two hits; index 0 goes on the left image and 1 on the right, and fewer
     * than two throws.
     */
    override fun bind(item: List<ECHit>, viewHolder: ViewHolder) {
        viewHolder.doubleBinding.apply {
            root.visibility = View.VISIBLE

            val leftHit = item[0]
            val rightHit = item[1]

            // The second argument is the hit's position within the pair, 0 left and 1 right.
            setOnClickListener(leftImage, leftHit, 0)
            setOnClickListener(rightImage, rightHit, 1)

            displayImage(leftImage, leftHit.image)
            displayImage(rightImage, rightHit.image)
        }
    }
}
