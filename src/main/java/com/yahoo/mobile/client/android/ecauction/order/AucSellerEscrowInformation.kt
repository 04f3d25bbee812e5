/*
 * Builds seller escrow information, by default pairing the order with a seller status resolver
 * made from the same order.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.models.AucOrder

internal class AucSellerEscrowInformation(
    order: AucOrder,
    resolver: AucSellerEscrowStatusResolver = AucSellerEscrowStatusResolver(order)
) : AucDefaultEscrowInformation(order, resolver)
