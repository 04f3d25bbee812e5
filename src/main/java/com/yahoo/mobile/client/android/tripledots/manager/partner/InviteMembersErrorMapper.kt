package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTErrorInfo

/**
 * Builds the Throwable reported when a member-invite request fails, usable as a function from
 * LTErrorInfo to Throwable.
 */
internal class InviteMembersErrorMapper(
    private val methodName: String,
) : (LTErrorInfo) -> Throwable {

    /**
     * The prefix reads "inviteGroupMember", so an error "full" yields "inviteGroupMember
     * failed:full".
     */
    override fun invoke(errorInfo: LTErrorInfo) =
        JuikerUtils.createRequestException(
            rtnCode = errorInfo.returnCode,
            message = "inviteGroupMember failed:${errorInfo.errorMessage}",
            methodName = methodName
        )
}
