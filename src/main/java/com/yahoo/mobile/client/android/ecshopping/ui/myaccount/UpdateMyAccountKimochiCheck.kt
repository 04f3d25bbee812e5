/*
 * Throws IllegalStateException ("Not in membership program") unless the given ShpATos has
 * isInMembershipProgram set.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos

internal val updateMyAccountKimochiCheck: suspend (ShpATos) -> Unit = { aTos ->
    check(aTos.isInMembershipProgram) { "Not in membership program" }
}
