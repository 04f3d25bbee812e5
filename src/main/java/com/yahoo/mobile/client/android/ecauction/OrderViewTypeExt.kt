package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.models.AucUserRole

/** The role the current user plays on an order seen from this side: buyer view -> buyer, seller view -> seller. */
fun ECConstants.OrderViewType.toUserRole(): AucUserRole = when (this) {
    ECConstants.OrderViewType.BUYER -> AucUserRole.BUYER
    ECConstants.OrderViewType.SELLER -> AucUserRole.SELLER
}
