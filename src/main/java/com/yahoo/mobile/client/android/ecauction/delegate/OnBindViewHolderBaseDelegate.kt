/*
 * Holds the helpers that every item-count delegate shares. It loads an image URL into an
 * ECSuperImageView and wires clicks that pass the view, the hit and its position to an optional
 * listener.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.View

import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener
import com.yahoo.mobile.client.android.ecauction.models.ECHit
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

abstract class OnBindViewHolderBaseDelegate
constructor(private val listener: OnNewArrivalItemClickListener?) {

    fun displayImage(imageView: ECSuperImageView, url: String?) {
        imageView.load(url)
    }

    protected fun setOnClickListener(view: View, item: ECHit, index: Int) {
        // With a null listener the view still gets a handler, but a click on it does nothing.
        view.setOnClickListener { listener?.onNewArrivalItemClicked(it, item, index) }
    }
}
