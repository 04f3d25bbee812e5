package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceResponse

/**
 * Answers the page's security key requests ("/phoenix/v1/getSecurityKey" to sign in with a key,
 * "/phoenix/v1/createSecurityKey" to register one) through the FIDO2 API. The first request of a
 * session starts the FIDO flow; the page then polls the same URL until the result is ready.
 */
@OpenForTesting
internal open class FidoCredentialXHRRequestHandler : XHRRequestBaseHandler() {
    internal open var fidoCredentialProvider = FidoCredentialProvider()

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        fidoCredentialProvider.extractResponseFromFido(data, requestCode)
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, webResourceRequestUrl: String?): WebResourceResponse {
        if (fidoCredentialProvider.isFirstLaunchAndSet()) {
            val uri = Uri.parse(webResourceRequestUrl ?: "")
            // The Base64 JSON options from the page travel in the "request" query parameter.
            val request = uri.getQueryParameter(XHR_REQUEST_PARAM)
            if (uri.path?.endsWith(XHR_REQUEST_PATH_CREATE_SECURITY_KEY) == true) {
                fidoCredentialProvider.sendRegisterRequestToFido(activity, request)
            } else {
                fidoCredentialProvider.sendAuthenticateRequestToFido(activity, request)
            }
        }
        return fidoCredentialProvider.getFidoResponse()
    }

    companion object {
        const val XHR_REQUEST_PARAM = "request"
        const val XHR_REQUEST_PATH_CREATE_SECURITY_KEY = "/phoenix/v1/createSecurityKey"
    }
}
