/*
 * Popup menu with an ask button and a bid button for one row of a list. The row position is fixed
 * at construction. A click maps the button id to an action, passes the action and position to the
 * listener, then dismisses the popup. The listener is held weakly, so if it has been collected a
 * click only dismisses.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPopupwindowBiddedListingMoreBinding
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class AucBiddingListingListPopupWindow(
    context: Context,
    private val position: Int
) : PopupWindow(), View.OnClickListener {

    enum class PopupWindowAction {
        BID, IM
    }

    interface PopupWindowItemClickListener {
        fun onPopupWindowItemClick(action: PopupWindowAction?, position: Int)
    }

    /**
     * Stays null until setPopupWindowItemClickListener is called, so clicks before then only
     * dismiss.
     */
    private var listenerRef: WeakReference<PopupWindowItemClickListener?>? = null

    fun setPopupWindowItemClickListener(listener: PopupWindowItemClickListener?) {
        listenerRef = WeakReference(listener)
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent, and sized to its content by the wrap-content height and width
        // below.
        val binding = AucPopupwindowBiddedListingMoreBinding.inflate(layoutInflater, null, false)
        val contentView: View = binding.getRoot()
        binding.btnBiddedListingAsk.setOnClickListener(this)
        binding.btnBiddedListingBid.setOnClickListener(this)

        setContentView(contentView)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View) {
        // The ask button maps to IM. Any other id gives a null action, which is still passed to
        // the listener.
        val action = when (v.id) {
            R.id.btn_bidded_listing_ask -> PopupWindowAction.IM
            R.id.btn_bidded_listing_bid -> PopupWindowAction.BID
            else -> null
        }
        listenerRef?.get()?.onPopupWindowItemClick(action, position)
        // Dismisses after notifying, whether or not a listener was reached.
        dismiss()
    }
}
