/*
 * Builds a seller menu popup that reveals only the items for the actions
 * ECProductHelper.getSellerActions returns for the given product. Each returned action shows its
 * matching view and gives it a click handler. The handler passes the tapped view's id and the
 * product to the event listener, then closes the popup. The handlers read eventListener when they
 * run, so the listener can be set after construction.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPopupwindowProductMenuMoreBinding
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper

class ECProductMorePopupWindow(context: Context, private val productDetail: ECProductDetail) : PopupWindow() {

    interface EventListener {
        fun onMenuItemClicked(menuItemId: Int, productDetail: ECProductDetail)
    }

    interface OnECProductMorePopupWindowClick {
        fun onProductMorePopupWindowClick(id: Int)
    }

    private var eventListener: EventListener? = null

    init {
        val binding = AucPopupwindowProductMenuMoreBinding.inflate(LayoutInflater.from(context))
        // The when covers every SellerAction and maps each one to exactly one view. Items whose
        // action is not returned stay as the layout defines them and get no click handler.
        ECProductHelper.getSellerActions(productDetail).forEach { sellerAction ->
            when (sellerAction) {
                ECProductHelper.SellerAction.EDIT -> binding.productItemMoreEdit
                ECProductHelper.SellerAction.BUY_AD -> binding.productItemMoreBuyAd
                ECProductHelper.SellerAction.ON_SHELF -> binding.productItemMoreOnShelf
                ECProductHelper.SellerAction.OFF_SHELF -> binding.productItemMoreOffShelf
                ECProductHelper.SellerAction.COPY -> binding.productItemMoreCopy
                ECProductHelper.SellerAction.REPOST -> binding.productItemMoreReopen
                ECProductHelper.SellerAction.DELETE -> binding.productItemMoreDelete
                ECProductHelper.SellerAction.BID_HISTORY -> binding.productItemMoreBidHistory
            }.apply {
                visibility = View.VISIBLE
                setOnClickListener { view ->
                    eventListener?.onMenuItemClicked(view.id, productDetail)
                    dismiss()
                }
            }
        }
        contentView = binding.root
        // A MeasureSpec of 0 means UNSPECIFIED, so the content measures at its natural size. That
        // measured height then becomes the popup's fixed height.
        binding.root.measure(0, 0)
        height = binding.root.measuredHeight
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setEventListener(eventListener: EventListener?) {
        this.eventListener = eventListener
    }
}
