/*
 * A shipping info card for the order action screen that counts its data as prepared once the order
 * has a shipping type.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

class OrderActionFragmentShippingInfoCard constructor(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType
) : ShippingInfoCard(order, parent, viewType) {
    /**
     * This is false only when the type string is empty; no other shipping field is checked.
     */
    override val isRequireDataPrepared: Boolean get() =
        order.shipping.type.isNotEmpty()
}
