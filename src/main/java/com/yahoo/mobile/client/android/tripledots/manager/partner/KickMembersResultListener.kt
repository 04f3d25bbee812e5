/*
 * Bridges the SDK callback for a member-removal request to the wrapped listener, forwarding errors
 * and LTKickMemberResponse results unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.channels.LTKickMemberResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class KickMembersResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTKickMemberResponse>,
) : LTCallbackResultListener<LTKickMemberResponse> {

    /**
     * Each callback hands its argument straight to the wrapped listener and keeps nothing.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(result: LTKickMemberResponse) = listener.onResult(result)
}
