/*
 * Default escrow information wired to a buyer status resolver, built from the same order unless
 * one is passed.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.models.AucOrder

internal class AucBuyerEscrowInformation(order: AucOrder,
                                resolver: AucBuyerEscrowStatusResolver = AucBuyerEscrowStatusResolver(order)) : AucDefaultEscrowInformation(order, resolver)
