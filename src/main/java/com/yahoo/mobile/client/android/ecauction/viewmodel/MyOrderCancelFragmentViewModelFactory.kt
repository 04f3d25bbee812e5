/*
 * Builds the order-cancel view model from a fragment argument bundle that must hold an order and
 * an order view type under the two companion keys. A missing or wrongly typed value makes error()
 * throw IllegalStateException. Asking for any other view model class throws
 * IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Build
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

class MyOrderCancelFragmentViewModelFactory(
    private val bundle: Bundle,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(AucMyOrderCancelFragmentViewModel::class.java) -> {
                val order = BundleCompat.getParcelable(bundle, ARG_ORDER, AucOrder::class.java)
                    ?: error("missing order")
                // Android 13 and later use the typed getSerializable overload. Older versions use
                // the deprecated untyped call, where the safe cast turns a value of the wrong type
                // into null.
                val orderType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(ARG_ORDER_VIEW_TYPE, ECConstants.OrderViewType::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(ARG_ORDER_VIEW_TYPE) as? ECConstants.OrderViewType
                } ?: error("missing view type")
                AucMyOrderCancelFragmentViewModel(order = order, orderViewType = orderType) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        const val ARG_ORDER = "arg_order"
        const val ARG_ORDER_VIEW_TYPE = "arg_order_view_type"
    }
}
