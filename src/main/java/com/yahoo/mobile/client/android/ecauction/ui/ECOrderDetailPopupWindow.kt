/*
 * Shows an order-detail menu with advanced, order-action and rating buttons. Each tap reports the
 * chosen action to a weakly held listener and closes the window. Whether order-action and rating
 * are shown is decided once, from the order manager given at construction. Replacing the manager
 * later only refreshes the rating button's title.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPopupwindowOrderDetailMenuMoreBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import java.lang.ref.WeakReference

class ECOrderDetailPopupWindow(
    context: Context,
    private var orderManager: OrderManager,
    private val isArchivedOrder: Boolean
) : PopupWindow() {

    enum class PopupWindowAction {
        ADVANCED_OPERATION, ORDER_ACTION, RATING
    }

    interface ECOrderDetailPopupWindowClickListener {
        fun onECOrderDetailPopupWindowClick(popupWindowAction: PopupWindowAction?)
    }

    private val binding = AucPopupwindowOrderDetailMenuMoreBinding.inflate(LayoutInflater.from(context))
    /**
     * Held weakly, so the caller must keep its own reference to the listener. Otherwise taps may
     * stop reaching it.
     */
    private var listenerRef: WeakReference<ECOrderDetailPopupWindowClickListener>? = null

    init {
        binding.btnOrderDetailAdvanced.setOnClickListener {
            onClick(PopupWindowAction.ADVANCED_OPERATION)
        }
        binding.btnOrderDetailOrderAction.setOnClickListener {
            onClick(PopupWindowAction.ORDER_ACTION)
        }
        // Visibility is evaluated only here. setOrderManager does not recompute it for the
        // order-action or rating buttons.
        binding.btnOrderDetailOrderAction.isVisible = this.orderManager.canOrderAction()
        binding.btnOrderDetailRating.setOnClickListener {
            onClick(PopupWindowAction.RATING)
        }
        // Rating is hidden for archived orders even when the manager allows rating.
        binding.btnOrderDetailRating.isVisible = this.orderManager.canRating() && !isArchivedOrder
        contentView = binding.root
        height = WRAP_CONTENT
        width = WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContent()
    }

    private fun onClick(action: PopupWindowAction) {
        // If no listener was set, or it was set to null or already collected, the tap only
        // dismisses the window.
        listenerRef?.get()?.onECOrderDetailPopupWindowClick(action)
        dismiss()
    }

    private fun setContent() {
        binding.btnOrderDetailRating.text = orderManager.ratingTitle
    }

    fun setECOrderDetailPopupWindowClickListener(listener: ECOrderDetailPopupWindowClickListener?) {
        listenerRef = WeakReference(listener)
    }

    /**
     * Swaps the manager and refreshes the rating title from it.
     */
    fun setOrderManager(orderManager: OrderManager) {
        this.orderManager = orderManager
        setContent()
    }
}
