/*
 * Shows a small popup with a transparent background and two buttons, ask and bid, and reports
 * which one was tapped along with the list position given at construction. The constructor
 * inflates the layout and sends both buttons' clicks to onClick. onClick maps the view id to a
 * PopupWindowAction, passes it to the listener if that listener is still reachable, and then
 * closes the popup.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPopupwindowBiddedListingMoreBinding

import java.lang.ref.WeakReference

class ECBiddedListingListPopupWindow(context: Context, private val position: Int) : PopupWindow(), View.OnClickListener {
    interface ECBiddedListingListPopupWindowClickListener {
        fun onPopupWindowItemClick(action: PopupWindowAction?, position: Int)
    }

    enum class PopupWindowAction {
        QA,
        BID
    }

    /**
     * Held weakly so the popup does not keep the listener alive; once the listener is collected,
     * taps are dropped without notice.
     */
    private var listenerRef: WeakReference<ECBiddedListingListPopupWindowClickListener>? = null

    init {
        val binding = AucPopupwindowBiddedListingMoreBinding.inflate(LayoutInflater.from(context), null, false)
        binding.btnBiddedListingAsk.setOnClickListener(this)
        binding.btnBiddedListingBid.setOnClickListener(this)
        contentView = binding.root
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_bidded_listing_ask -> listenerRef?.get()?.onPopupWindowItemClick(PopupWindowAction.QA, position)
            R.id.btn_bidded_listing_bid -> listenerRef?.get()?.onPopupWindowItemClick(PopupWindowAction.BID, position)
        }
        // Runs after every click, so the popup closes even when no listener is set or the id
        // matches neither button.
        dismiss()
    }

    fun setOnECBiddedListingListPopupWindowClickListener(listener: ECBiddedListingListPopupWindowClickListener?) {
        listenerRef = WeakReference(listener)
    }
}
