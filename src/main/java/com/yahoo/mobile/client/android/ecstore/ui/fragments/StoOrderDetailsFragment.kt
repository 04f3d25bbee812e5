/*
 * Web page fragment for one order's details. Its two factories both mark the page type as
 * OrderDetail and differ only in whether an order id or a full URL is stored, under different
 * argument keys. The title reuses the order list title, and screen logging always reports the
 * order inquiry web screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

import kotlin.jvm.JvmStatic

class StoOrderDetailsFragment : StoWebPageFragment() {

    companion object {
        /**
         * JvmStatic lets Java call newInstance directly on the class; newInstanceWithUrl lacks it
         * and needs Companion from Java.
         */
        @JvmStatic
        fun newInstance(
            orderId: String
        ): StoOrderDetailsFragment {
            return StoOrderDetailsFragment().apply {
                arguments = bundleOf(
                    "orderId" to orderId,
                    "webPageType" to StoWebPageType.OrderDetail
                )
            }
        }

        fun newInstanceWithUrl(
            url: String
        ): StoOrderDetailsFragment {
            return StoOrderDetailsFragment().apply {
                arguments = bundleOf(
                    "orderDetailUrl" to url,
                    "webPageType" to StoWebPageType.OrderDetail
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; the details page uses the same title string as the order list.
        baseTitle = resources.getString(R.string.sto_frg_ordrlist_title)
    }

    /**
     * triggerFrom is ignored: every call logs the same screen with empty screen params.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_ORDER_INQUIRY_WEB,
            ECScreenParams(),
        )
    }
}
