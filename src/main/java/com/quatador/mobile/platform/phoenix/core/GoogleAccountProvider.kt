/*
 * Runs a Google sign-in that requests an ID token, a server auth code, email, profile and extra
 * scopes, then turns the result into an AccountTokenResult for a listener. A caller starts the
 * intent from getGoogleSignInIntent and later passes the returned data to
 * handleGoogleSignActivityResult. That method extracts the account, notifies the listener of
 * success or failure, and then signs the Google account out. Each step builds its own sign-in
 * client from the same string resources, so no client is kept between calls.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Intent

import androidx.annotation.VisibleForTesting

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task

@OpenForTesting
open class GoogleAccountProvider(private val listener: OnTokenReceivedListener) {
    interface OnTokenReceivedListener {
        fun onTokenReceived(result: AccountTokenResult)
        fun onFailure(statusCode: Int, msg: String?)
    }

    companion object {
        const val TAG = "GoogleAccountProvider"
    }

    /**
     * Returns the unbuilt Builder so createSignInClient can add scopes. The same client id is used
     * for both the ID token and the server auth code.
     */
    private fun buildSignInOptions(serverId: String) =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverId)
            .requestServerAuthCode(serverId)
            .requestEmail()
            .requestProfile()

    private fun handleSignInTask(
        activity: Activity,
        completedTask: Task<GoogleSignInAccount>
    ) {
        try {
            // getResult throws ApiException when the task failed, and the catch then reports that
            // exception's status code.
            val account = getSignInAccount(completedTask)
            if (account != null) {
                notifyInfoReceived(account)
                AnalyticsTracker.getInstance().logEvent("phnx_gpst_sign_in_google_success", null)
                GlobalUtils.Log.log(TAG, "Get token successfully")
            } else {
                GlobalUtils.Log.log(TAG, "Google Account is null")
                // A task that yields no account is still reported as a failure, with a fixed
                // status code.
                listener.onFailure(12500, "no google account signs in")
            }
        } catch (e: ApiException) {
            listener.onFailure(e.statusCode, e.message)
            GlobalUtils.Log.logError(TAG, "ApiException: " + e.statusCode)
        } finally {
            // Sign-out runs on every path, after the listener has been called; exceptions other
            // than ApiException still propagate after it.
            signOutGoogleAccount(activity)
        }
    }

    /**
     * Creates an array of scopes
     */
    fun createScopes(scopes: Array<String>) = scopes.map {
        Scope(it)
    }.toTypedArray()

    fun createSignInClient(activity: Activity): GoogleSignInClient {
        val serverId = activity.resources.getString(R.string.GOOGLE_OAUTH_CLIENT_ID)
        val scopes = activity.resources.getStringArray(R.array.GPST_REQUEST_SCOPES)
        val builder = buildSignInOptions(serverId)
        // Each entry of the string array resource is added as its own Scope on top of the default
        // sign-in options.
        for (scope in scopes) {
            builder.requestScopes(Scope(scope))
        }
        val gso = builder.build()
        return GoogleSignIn.getClient(activity, gso)
    }

    fun getGoogleSignInIntent(activity: Activity): Intent {
        val signInClient = createSignInClient(activity)
        return signInClient.signInIntent
    }

    fun getSignInAccount(completedTask: Task<GoogleSignInAccount>): GoogleSignInAccount? {
        return completedTask.getResult(ApiException::class.java)
    }

    fun handleGoogleSignActivityResult(activity: Activity, data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        handleSignInTask(activity, task)
    }

    @VisibleForTesting
    fun notifyInfoReceived(googleAccount: GoogleSignInAccount) {
        val token = googleAccount.idToken
        val httpHeaders: MutableMap<String, String?> = HashMap()
        // Example: with idToken "t", a null auth code and email "e", the headers hold only
        // x-google-id-token and accountInfo holds only username.
        httpHeaders["x-google-id-token"] = token
        val accountInfo: MutableMap<String, String?> = HashMap()
        accountInfo["authCode"] = googleAccount.serverAuthCode
        accountInfo["username"] = googleAccount.email
        // Entries whose value is null are left out of the result.
        val result =
            AccountTokenResult(httpHeaders.mapNotNull { (k, v) -> v?.let { k to it } }.toMap(),
                accountInfo.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
        listener.onTokenReceived(result)
    }

    /**
     * Sign out user from Google Account.
     */
    @VisibleForTesting
    fun signOutGoogleAccount(activity: Activity) {
        val signInClient = createSignInClient(activity)
        // signOut is asynchronous, so this method returns before the completion listener logs.
        signInClient.signOut()
            .addOnCompleteListener { GlobalUtils.Log.log(TAG, "Sign out user successfully") }
    }
}
