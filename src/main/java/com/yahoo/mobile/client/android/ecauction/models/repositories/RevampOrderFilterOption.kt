/*
 * Describes one set of order filter choices: archive is always set, while the seven status, type
 * and time-range filters are nullable, and four of them hold a single value rather than a list.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.database.mediator.AucMyOrdersMediator
import com.yahoo.mobile.client.android.ecauction.models.AucOrderParams

interface RevampOrderFilterOption {
    val archive: Boolean

    val orderStatus: AucOrderParams.OrderStatus?

    val shippingTypes: List<AucOrderParams.ShippingType>?

    val paymentTypes: List<AucOrderParams.PaymentType>?

    val paymentStatus: AucOrderParams.PaymentStatus?

    val shippingStatus: List<AucOrderParams.ShippingStatus>?

    val escrowStatus: AucOrderParams.EscrowStatus?

    val instantRange: AucMyOrdersMediator.InstantRange?
}
