package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.webkit.WebResourceResponse

/**
 * Answers the page's "/phoenix/v1/getDeviceCapability" request: whether this device has a platform
 * authenticator that verifies the user. The first request starts the check; later polls get the
 * answer once it is known.
 */
@OpenForTesting
internal open class FidoDeviceEligibilityXHRRequestHandler : XHRRequestBaseHandler() {
    internal open var fidoCredentialProvider = FidoCredentialProvider()

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        // The eligibility check launches no activity, so no result comes back here.
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, webResourceRequestUrl: String?): WebResourceResponse {
        if (fidoCredentialProvider.isFirstLaunchAndSet()) {
            fidoCredentialProvider.sendEligibilityRequestToFido(activity)
        }
        return fidoCredentialProvider.getFidoResponse()
    }
}
