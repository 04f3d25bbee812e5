/*
 * Runs either a multi-factor challenge or an account upgrade by starting
 * MultiFactorAuthWebActivity and turning its outcome into this activity's result. onCreate reads
 * the account and type from the intent, or from the saved bundle after recreation, and logs an
 * init event only on first creation. It then calls launchMultiFactorAuthPage unless the launched
 * flag is already set. That method checks for a stored DCR client ID, builds the page URL and
 * starts the web activity for a result, which onActivityResult passes to handleResultResponse.
 * Each path that ends this activity goes through setResultAndFinish, so the result is set before
 * finish runs.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import java.util.HashMap

/**
 * This activity allows the user to perform account upgrades/multi factor authentication
 */
@OpenForTesting
open class MultiFactorAuthActivity : BasePhoenixActivity() {

    /**
     * Set just before the web activity starts and kept across recreation, so a rotation does not
     * start the web page a second time.
     */
    var launched = false
    /**
     * Passed to the web activity as userName. On the challenge success path it is also used to
     * look up the account whose token is refreshed, and it is asserted non-null there.
     */
    var account: String? = null
    /**
     * Every method below compares this with the challenge string to choose its branch. Any other
     * value, including null, is handled as an account upgrade.
     */
    var type: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        if (savedInstanceState != null) { // here for orientation change
            launched = savedInstanceState.getBoolean(APP_INTERNAL_LAUNCHED_KEY, false)
            account = savedInstanceState.getString(APP_INTERNAL_USER_KEY)
            type = savedInstanceState.getString(APP_INTERNAL_TYPE_KEY)
        } else {
            account = intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_internalUsername")
            type = intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_internalType")

            // The init event is logged only here, on first creation, so recreating the activity
            // does not log it twice.
            val initEvent = if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) {
                "phnx_multi_factor_authentication_init"
            } else {
                "phnx_account_upgrade_init"
            }
            AnalyticsLogger.getInstance().logEvent(initEvent, null)
        }
        // A restored launched flag of true means the web activity is already running and its
        // result will arrive in onActivityResult.
        if (!launched) {
            launchMultiFactorAuthPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(APP_INTERNAL_LAUNCHED_KEY, launched)
        outState.putString(APP_INTERNAL_USER_KEY, account)
        outState.putString(APP_INTERNAL_TYPE_KEY, type)
    }

    override fun finish() {
        super.finish()
        // This fade transition also applies to every finish that goes through setResultAndFinish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Launch the MFA web page
     */
    fun launchMultiFactorAuthPage() {
        // If no DCR client ID is stored, the flow ends at once with result code 5000. No URL is
        // built and the web activity is never started.
        if (doesNotHaveDcrClientId()) {
            val failureEvent = if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) {
                "phnx_multi_factor_authentication_failure"
            } else {
                "phnx_account_upgrade_failure"
            }
            AnalyticsLogger.getInstance().logFailure(failureEvent, 5000, "No DCR client ID")
            setResultAndFinish(5000, null)
            return
        }

        val launchMfaIntent = Intent(this@MultiFactorAuthActivity, MultiFactorAuthWebActivity::class.java)
        launchMfaIntent.putExtra("userName", account)
        launchMfaIntent.putExtra("com.quatador.mobile.platform.phoenix.core_internalType", type)
        launchMfaIntent.putExtra(MultiFactorAuthWebActivity.EXTRA_URL_KEY, buildMfaUrl())

        // The flag is set before startActivityForResult, so state saved while the web page is in
        // front records that it was already launched.
        launched = true
        // The intent action tells the web activity whether this run is a challenge or an upgrade.
        if ("com.quatador.mobile.platform.phoenix.core_Challenge".equals(type)) {
            launchMfaIntent.action = "phoenix_mfa_challenge"
        } else {
            launchMfaIntent.action = "phoenix_account_upgrade"
        }
        // The request code is not checked in onActivityResult.
        startActivityForResult(launchMfaIntent, MULTI_FACTOR_AUTH_WEB_VIEW_REQUEST_ID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val failureEvent = if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) {
            "phnx_multi_factor_authentication_failure"
        } else {
            "phnx_account_upgrade_failure"
        }

        // Only RESULT_OK reaches handleResultResponse. A cancel is passed to the caller unchanged.
        // Any other code becomes 9001, for example RESULT_CANNOT_PARSE_RESULT (-746) from the web
        // activity.
        if (RESULT_OK != resultCode) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    AnalyticsLogger.getInstance().logFailure(failureEvent, resultCode, "Result cancelled")
                    setResultAndFinish(resultCode, null)
                }
                else -> {
                    AnalyticsLogger.getInstance().logFailure(failureEvent, 9001, "Unknown error")
                    setResultAndFinish(9001, null)
                }
            }
            return
        }

        handleResultResponse(data)
    }

    fun handleResultResponse(data: Intent?) {
        val failure = if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) {
            "phnx_multi_factor_authentication_failure"
        } else {
            "phnx_account_upgrade_failure"
        }
        // A null intent or a missing result extra is reported as 9001. Because the extra is
        // checked first, the -2983 default is not expected to be returned.
        if (data != null && data.hasExtra(MultiFactorAuthWebActivity.APP_INTERNAL_RESULT_KEY)) {
            val resultInt = data.getIntExtra(MultiFactorAuthWebActivity.APP_INTERNAL_RESULT_KEY, -2983)
            if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) {
                // A server result of 0 means success. For a challenge, the account's token is
                // refreshed before the caller receives RESULT_OK.
                if (resultInt == 0) {
                    val authManager = AuthManager.getInstance(this)
                    val yId = authManager.getAccount(account!!)
                    if (yId != null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("resultFromServer", resultInt)
                        // Both callbacks switch to the UI thread before setting the result. On a
                        // refresh error the caller receives 5001, with resultFromServer still 0 in
                        // the intent.
                        yId.refreshToken(this, object : OnRefreshTokenResponse {
                            override fun onError(errorCode: Int) {
                                AnalyticsLogger.getInstance().logFailure("phnx_multi_factor_authentication_failure", 5001, "Failed to refresh user creds")
                                runOnUiThread {
                                    setResultAndFinish(5001, resultIntent)
                                }
                            }

                            override fun onSuccess() {
                                AnalyticsLogger.getInstance().logEvent("phnx_multi_factor_authentication_success", null)
                                runOnUiThread { setResultAndFinish(RESULT_OK, resultIntent) }
                            }
                        })
                    } else {
                        // If no account matches the stored name, there is nothing to refresh, so
                        // the result is reported as the generic 9001.
                        AnalyticsLogger.getInstance().logFailure("phnx_multi_factor_authentication_failure", 9001, "Unknown error")
                        setResultAndFinish(9001, null)
                    }
                } else {
                    AnalyticsLogger.getInstance().logFailure("phnx_multi_factor_authentication_failure", resultInt, "Check status code for returned result from server")
                    // For example, a server result of 3 reaches the caller as code 7900 with
                    // resultFromServer set to 3.
                    setNonZeroResultAndFinish(resultInt)
                }
            } else {
                // An upgrade succeeds without a token refresh and finishes at once with RESULT_OK.
                if (resultInt == 0) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("resultFromServer", resultInt)
                    AnalyticsLogger.getInstance().logEvent("phnx_account_upgrade_success", null)

                    setResultAndFinish(RESULT_OK, resultIntent)
                } else {
                    AnalyticsLogger.getInstance().logFailure("phnx_account_upgrade_failure", resultInt, "Check status code for returned result from server")
                    setNonZeroResultAndFinish(resultInt)
                }
            }
        } else {
            AnalyticsLogger.getInstance().logFailure(failure, 9001, "Unknown error")
            setResultAndFinish(9001, null)
        }
    }

    /**
     * Every nonzero server result is reported under the fixed code 7900. The server value travels
     * in the resultFromServer extra, so callers can tell the cases apart.
     */
    fun setNonZeroResultAndFinish(resultInt: Int) {
        val resultIntent = Intent()
        resultIntent.putExtra("resultFromServer", resultInt)
        setResultAndFinish(7900, resultIntent)
    }

    /**
     * setResult has to come before finish, or the caller would not receive this code and data.
     */
    fun setResultAndFinish(resultCode: Int, resultData: Intent?) {
        setResult(resultCode, resultData)
        finish()
    }

    /**
     * Starts from the MFA URL passed in the intent. It sets the client_id, client_assertion and
     * client_assertion_type taken from AuthHelper's prebuilt request, plus a done parameter. That
     * parameter is the mobile exchange URL with a done path segment appended, so an exchange URL
     * ending in /exchange gives a done value ending in /exchange/done. The !! assertions throw if
     * the prebuilt request lacks any of the three client parameters.
     */
    fun buildMfaUrl(): String {
        val prebuiltUri = Uri.parse(intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_internalMfaUrl"))
        val authCustomUri = getAuthHelperPreBuiltUri()
        val clientId = authCustomUri.getQueryParameter("client_id")
        val clientAssertion = authCustomUri.getQueryParameter("client_assertion")
        val clientAssertionType = authCustomUri.getQueryParameter("client_assertion_type")
        val doneUrl = Uri.parse(getMobileExchangeUrl()).buildUpon().appendPath(MultiFactorAuthWebActivity.ACTION_DONE).toString()

        return prebuiltUri.appendOrReplaceQueryParameter("client_id", clientId!!)
                .appendOrReplaceQueryParameter("client_assertion", clientAssertion!!)
                .appendOrReplaceQueryParameter("client_assertion_type", clientAssertionType!!)
                .appendOrReplaceQueryParameter(MultiFactorAuthWebActivity.ACTION_DONE, doneUrl)
                .toString()
    }

    fun doesNotHaveDcrClientId(): Boolean {
        // A stored value that is null or empty both count as missing.
        return TextUtils.isEmpty(AppAuthenticatorHelper.PreferenceStore.getString(this, "dcr_client_id"))
    }

    fun getAuthHelperPreBuiltUri(): Uri {
        // An AuthHelper is built with an empty map, and only the query parameters of its built
        // request URI are read.
        val ah = AuthHelper(this, HashMap())
        return ah.requestBuilder.build().toUri()
    }

    fun getMobileExchangeUrl(): String {
        return BaseWebViewActivity.getMobileExchangeUrl(this)
    }

    companion object {
        /**
         * Request code used when starting MultiFactorAuthWebActivity for a result.
         */
        const val MULTI_FACTOR_AUTH_WEB_VIEW_REQUEST_ID = 10002
        /**
         * This key and the two below store launched, account and type in the saved-state bundle,
         * so they survive recreation.
         */
        const val APP_INTERNAL_LAUNCHED_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity.Launched"
        const val APP_INTERNAL_USER_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity.UserName"
        const val APP_INTERNAL_TYPE_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity.Type"
        const val DONE = "done"
    }
}
