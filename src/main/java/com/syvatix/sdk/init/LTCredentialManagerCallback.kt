/*
 * Contract for the credential store: an asynchronous lookup, plus synchronous read, replace and
 * clear of the cached copy.
 */
package com.syvatix.sdk.init

import com.syvatix.sdk.http.response.Credentials
import com.syvatix.sdk.listener.LTCallbackResultListener

interface LTCredentialManagerCallback {

    fun getCredentials(userID: String, uuid: String, licenseKey: String, listener: LTCallbackResultListener<Credentials>)

    fun getCredentials(): Credentials

    fun setCredentials(credentials: Credentials)

    fun cleanCache()
}
