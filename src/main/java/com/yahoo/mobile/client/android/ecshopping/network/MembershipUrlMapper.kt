package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos

/**
 * Maps an ATos to its url, turning a null url into an empty string.
 */
internal object MembershipUrlMapper : (ATos) -> String {
    override fun invoke(aTos: ATos): String {
        return aTos.url ?: ""
    }
}
