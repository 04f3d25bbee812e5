/*
 * Callbacks for a cookie refresh's start, success and failure; each defaults to doing nothing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

interface ECSuperCookiesRefreshListener {
    fun onCookiesRefreshStarted() {}
    fun onCookiesRefreshSuccess(isTokenRefreshed: Boolean) {}
    fun onCookiesRefreshError(isCallSignInWhenReAuthError: Boolean, errorCode: Int?) {}
}
