package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos

/**
 * Predicate passing only ATos entries whose isUrlAvailable is true.
 */
internal object MembershipUrlAvailableFilter : (ATos) -> Boolean {
    override fun invoke(aTos: ATos): Boolean {
        return aTos.isUrlAvailable
    }
}
