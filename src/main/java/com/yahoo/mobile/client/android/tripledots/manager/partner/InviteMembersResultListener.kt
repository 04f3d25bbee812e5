/*
 * Bridges the SDK callback for a member-invite request to the wrapped listener, forwarding errors
 * and LTInviteMemberResponse results unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.channels.LTInviteMemberResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class InviteMembersResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTInviteMemberResponse>,
) : LTCallbackResultListener<LTInviteMemberResponse> {

    /**
     * This class keeps no state, so one instance forwards whatever callbacks the SDK delivers to
     * it.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(result: LTInviteMemberResponse) = listener.onResult(result)
}
