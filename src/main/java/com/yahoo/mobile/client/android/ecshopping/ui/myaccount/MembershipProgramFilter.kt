/*
 * Predicate that passes an ATos only when its isInMembershipProgram flag is true.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos

internal object MembershipProgramFilter : (ATos) -> Boolean {
    override fun invoke(tos: ATos) : Boolean {
        return tos.isInMembershipProgram
    }
}
