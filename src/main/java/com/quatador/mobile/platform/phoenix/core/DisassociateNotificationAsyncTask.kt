/*
 * Unregisters this app from push notifications for one account by sending an HTTPS request in the
 * background and reporting the HTTP status to an optional listener. doInBackground looks up the
 * account by yid and builds the disassociate URL from the configured host. It sends the app's
 * package name as the body, with the account's authorization headers. Status 200 calls onSuccess
 * and any other status calls onError with that code, both on the worker thread rather than in
 * onPostExecute.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import java.net.HttpURLConnection

class DisassociateNotificationAsyncTask(
    private val listener: OnDisassociateNotificationListener?
) : AsyncTask<Any, Void, Void>() {

    /**
     * Send request to the server to unregister device from receiving push notification
     */
    public override fun doInBackground(vararg params: Any?): Void? {
        // params must be ordered as Context, yid String, then a nullable provider String, or these
        // casts throw.
        val context = params[0] as Context
        val yid = params[1] as String
        val accountProvider = params[2] as String?
        val provider = accountProvider ?: ""
        val authManager = AuthManager.getInstance(context) as AuthManager
        val authConfig = AuthConfig(context)
        // The cast throws unless the account found for yid is an Account instance.
        val account = authManager.getAccount(yid) as Account
        val accountRequest = getAccountNetworkRequest()
        val requestURL = buildRequestUri(context, authConfig)
        val httpResult = accountRequest.sendRequest(context, account,
                requestURL,
                account.getAuthorizationHeaders(),
                createRequestBody(context.packageName),
                true)
        // The listener runs on the background thread, so a listener that touches UI must switch
        // threads itself.
        listener?.run {
            when (httpResult) {
                HttpURLConnection.HTTP_OK -> onSuccess()
                else -> onError(httpResult)
            }
        }
        return null
    }

    internal fun getAccountNetworkRequest(): AccountNetworkRequest {
        return AccountNetworkRequest.create()
    }

    /**
     * The body holds one entry, for example appId mapped to the package name "com.example.app".
     */
    fun createRequestBody(appId: String): Map<String, String> {
        val requestBody: MutableMap<String, String> = mutableMapOf()
        requestBody["appId"] = appId
        return requestBody
    }

    fun buildRequestUri(context: Context, authConfig: AuthConfig): String {
        val builder = Uri.Builder().scheme("https")
                .authority(authConfig.host)
                .appendEncodedPath(Uri.parse("api/v3/services/pushSystems/disassociate").encodedPath)
        val appInstancesUriBuilder = BaseUri(builder)
        return appInstancesUriBuilder.initBuilder(context).build().toString()
    }

    interface OnDisassociateNotificationListener {
        fun onSuccess()
        fun onError(errorCode: Int)
    }

    companion object
}
