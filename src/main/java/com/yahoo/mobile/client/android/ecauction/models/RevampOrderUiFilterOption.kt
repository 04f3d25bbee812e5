/*
 * Implements RevampOrderFilterOption with plain constructor values, so a caller can build an order
 * filter by naming only the criteria it sets.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.database.mediator.AucMyOrdersMediator
import com.yahoo.mobile.client.android.ecauction.models.repositories.RevampOrderFilterOption

/**
 * Every criterion defaults to null and archive defaults to false; payment types, shipping types
 * and shipping statuses take lists, while the rest take one value.
 */
class RevampOrderUiFilterOption(
    override val paymentTypes: List<AucOrderParams.PaymentType>? = null,
    override val paymentStatus: AucOrderParams.PaymentStatus? = null,
    override val orderStatus: AucOrderParams.OrderStatus? = null,
    override val shippingTypes: List<AucOrderParams.ShippingType>? = null,
    override val shippingStatus: List<AucOrderParams.ShippingStatus>? = null,
    override val escrowStatus: AucOrderParams.EscrowStatus? = null,
    override val instantRange: AucMyOrdersMediator.InstantRange? = null,
    override val archive: Boolean = false
) : RevampOrderFilterOption
