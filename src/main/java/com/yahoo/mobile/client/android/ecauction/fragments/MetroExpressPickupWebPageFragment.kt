package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucOrder

/**
 * The metro express pickup page, shown inside [AucMetroExpressPickupFragment]. The host shares its
 * arguments, so the page URL is built from the order id given there.
 */
class MetroExpressPickupWebPageFragment : AucWebPageFragment() {

    interface MetroExpressPickupActionListener {
        fun onPickupSucceed(order: AucOrder)
    }

    private var pickupActionListener: MetroExpressPickupActionListener? = null

    fun setPickupActionListener(listener: MetroExpressPickupActionListener?) {
        pickupActionListener = listener
    }

    override fun onDestroy() {
        pickupActionListener = null
        super.onDestroy()
    }
}
