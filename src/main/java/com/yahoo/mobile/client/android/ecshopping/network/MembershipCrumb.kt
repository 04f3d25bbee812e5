/*
 * Function object reading the nullable crumb string from a membership Crumb response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.Crumb

internal object MembershipCrumb : (Crumb) -> String? {
    override fun invoke(it: Crumb) = it.crumb
}
