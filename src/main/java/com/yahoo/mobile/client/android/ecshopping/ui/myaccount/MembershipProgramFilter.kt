package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos

/**
 * Keeps only entries flagged as part of the membership program.
 */
internal object MembershipProgramFilter : (ATos) -> Boolean {
    override fun invoke(obj: ATos) : Boolean {
        return obj.isInMembershipProgram
    }
}
