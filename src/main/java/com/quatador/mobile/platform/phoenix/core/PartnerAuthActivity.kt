/*
 * Runs the partner authorization flow as an invisible middle step between the caller and a web
 * page. On first creation it checks for a current account, a stored DCR client id and a DCR
 * decryption key, builds the authorization URL from the extras written by PartnerAuth.Authorize,
 * and starts PartnerAuthWebActivity for a result. The launched flag, kept across recreation, stops
 * the page from being started twice. The web result goes to handleAuthResponse, which decrypts and
 * parses the returned partner code. Every outcome ends in setResultAndFinish with either RESULT_OK
 * plus code and state, or a PartnerAuth.Results error code.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Nullable
import androidx.annotation.RequiresApi
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Companion.INTERNAL_PARTNER_CLIENT_ID
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Companion.INTERNAL_PARTNER_NONCE
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Companion.INTERNAL_PARTNER_REDIRECT_URL
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Companion.INTERNAL_PARTNER_SCOPES
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Companion.INTERNAL_PARTNER_STATE
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Results.Companion.RESULT_ACCESS_DENIED
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Results.Companion.RESULT_INVALID_DCR_DECRYPTION_KEY_FOR_PCA
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Results.Companion.RESULT_NO_CURRENT_ACCOUNT
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Results.Companion.RESULT_NO_DCR_CLIENT_ID
import com.quatador.mobile.platform.phoenix.core.PartnerAuth.Results.Companion.RESULT_UNABLE_TO_READ_RESPONSE
import net.openid.appauth.Preconditions
import java.util.HashMap
import java.util.LinkedHashSet

@OpenForTesting
@RequiresApi(Build.VERSION_CODES.M)
internal class PartnerAuthActivity : BasePhoenixActivity() {
    /**
     * True once the web activity has been started; it is saved in onSaveInstanceState and restored
     * in onCreate.
     */
    var launched = false

    override fun finish() {
        super.finish()
        // Every finish, successful or not, closes with a fade instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        // Restoring the flag before the check below means a recreated activity, for example after
        // rotation, waits for the existing web result instead of opening the page again.
        if (savedInstanceState != null) {
            launched = savedInstanceState.getBoolean(APP_INTERNAL_LAUNCHED_KEY)
        }
        if (!launched) {
            launchPartnerAuthPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(APP_INTERNAL_LAUNCHED_KEY, launched)
    }

    /**
     * requestCode is not checked, so any result reaching this activity is treated as the partner
     * web result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                handleAuthResponse(data)
            }
            // A cancelled web page is passed through as RESULT_CANCELED with no data.
            Activity.RESULT_CANCELED -> {
                AnalyticsLogger.getInstance()
                    .logErrorEvent("phnx_pca_error", resultCode, "Result cancelled")
                setResultAndFinish(resultCode, null)
            }
            else -> {
                // Any other result code is logged and reported to the caller as 9001.
                AnalyticsLogger.getInstance()
                    .logErrorEvent("phnx_pca_error", 9001, "Unknown error")
                setResultAndFinish(9001, null)
            }
        }
    }


    /**
     * Checks run in order (account, DCR client id, decryption key); the first failure logs,
     * finishes with its own code and returns, so the web page is only opened when all three pass.
     */
    fun launchPartnerAuthPage() {
        val currentAccount = getCurrentAccount(this)
        if (currentAccount == null || currentAccount.isEmpty()) {
            AnalyticsLogger.getInstance()
                .logErrorEvent("phnx_pca_init_error", RESULT_NO_CURRENT_ACCOUNT, "No Current Account")
            setResultAndFinish(RESULT_NO_CURRENT_ACCOUNT, null)
            return;
        }
        if (doesNotHaveDcrClientId()) {
            AnalyticsLogger.getInstance()
                .logErrorEvent("phnx_pca_init_error", RESULT_NO_DCR_CLIENT_ID, "No DCR client ID")
            setResultAndFinish(RESULT_NO_DCR_CLIENT_ID, null)
            return
        }
        if (!isDecryptionKeyReady()) {
            AnalyticsLogger.getInstance()
                .logErrorEvent("phnx_pca_init_error", RESULT_INVALID_DCR_DECRYPTION_KEY_FOR_PCA, "Invalid DCR decryption key for PCA")
            setResultAndFinish(RESULT_INVALID_DCR_DECRYPTION_KEY_FOR_PCA, null)
            return
        }
        AnalyticsLogger.getInstance().logEvent("phnx_pca_init", null)
        val intent = Intent(this, PartnerAuthWebActivity::class.java)
        // The account name is read again here rather than taken from currentAccount.
        intent.putExtra("userName", getCurrentAccount(this))
        intent.putExtra(PartnerAuthWebActivity.EXTRA_URL_KEY, buildPartnerAuthUrl())
        intent.action = "phoenix_partner_auth"
        // Set before startActivityForResult so that state saved from this point on records the
        // launch.
        launched = true
        startActivityForResult(intent, PARTNER_WEB_VIEW_REQUEST_ID)
    }

    /**
     * Expects the extras from PartnerAuth.Authorize; a missing client id, redirect URL or nonce
     * throws NullPointerException at its !! below.
     */
    fun buildPartnerAuthUrl(): String {
        val partnerScopes = intent.getStringArrayExtra(INTERNAL_PARTNER_SCOPES)
        val partnerClientId: String? = intent.getStringExtra(INTERNAL_PARTNER_CLIENT_ID)
        val partnerNonce: String? = intent.getStringExtra(INTERNAL_PARTNER_NONCE)
        val partnerState: String? = intent.getStringExtra(INTERNAL_PARTNER_STATE)
        val partnerRedirectUrl: String? = intent.getStringExtra(INTERNAL_PARTNER_REDIRECT_URL)

        val extraParams = HashMap<String, String>()
        extraParams.put("partner_client_id", partnerClientId!!)
        extraParams.put("partner_redirect_uri", partnerRedirectUrl!!)
        // Scopes are added only when present; for example ["openid", "profile", "openid"] becomes
        // "openid profile".
        if (partnerScopes != null && partnerScopes.isNotEmpty()) {
            extraParams.put("partner_scope", iterableToString(partnerScopes))
        }

        // The extra parameters go into AuthHelper's request builder; the partner state then
        // replaces the builder's state and the prompt is cleared before building.
        val helper = AuthHelper(this, extraParams)
        val builder = helper.getRequestBuilder()
        builder.setState(partnerState)
        builder.setPrompt(null)
        val authRequest = builder.build()
        // Get PCA uri
        var partnerAuthorizationUri = authRequest.toUri()
        // Add partner auth parameters
        partnerAuthorizationUri = partnerAuthorizationUri.appendOrReplaceQueryParameter("response_type", "partner_code")
        // response_type is replaced with partner_code and the partner's nonce is appended or
        // replaces any existing one.
        partnerAuthorizationUri = partnerAuthorizationUri.appendOrReplaceQueryParameter("nonce", partnerNonce!!)

        // Remove irrelevant parameters from the uri
        partnerAuthorizationUri = partnerAuthorizationUri.removeUriParameter("code_challenge")
        // Both code challenge parameters are removed from the final URI.
        partnerAuthorizationUri = partnerAuthorizationUri.removeUriParameter("code_challenge_method")

        return partnerAuthorizationUri.toString()
    }

    /**
     * Joins scopes with single spaces, keeping first-seen order and dropping duplicates through
     * the LinkedHashSet; an empty array yields "".
     */
    fun iterableToString(@Nullable strings: Array<String>): String {
        val scopeSet = LinkedHashSet<String>()
        for (scope in strings) {
            // Preconditions.checkArgument throws IllegalArgumentException for any empty scope,
            // aborting the URL build.
            Preconditions.checkArgument(!TextUtils.isEmpty(scope), "individual scopes cannot be null or empty")
            scopeSet.add(scope)
        }

        return if (scopeSet.isEmpty()) "" else TextUtils.join(" ", scopeSet)
    }

    fun isDecryptionKeyReady() : Boolean {
        return EncryptionService.isBouncyCastleBasedDCRKeyAvailable(this);
    }

    /**
     * True when the stored "dcr_client_id" preference is null or empty.
     */
    fun doesNotHaveDcrClientId(): Boolean {
        return TextUtils.isEmpty(AppAuthenticatorHelper.PreferenceStore.getPreference(this, "dcr_client_id"))
    }

    /**
     * Result must be set before finish so the caller receives it.
     */
    fun setResultAndFinish(resultCode: Int, resultData: Intent?) {
        setResult(resultCode, resultData)
        finish()
    }

    /**
     * Reads the returned Intent's data URI. An "error" parameter finishes with
     * RESULT_ACCESS_DENIED when it equals access_denied, otherwise 9001. A "partner_code" is
     * decrypted and parsed, and success needs both auth code and state. Everything else ends with
     * RESULT_UNABLE_TO_READ_RESPONSE. Error paths forward the original Intent as data.
     */
    fun handleAuthResponse(resultData: Intent?) {
        resultData?.data?.let {
            if (it.queryParameterNames.contains("error")) {
                val errorCode = it.getQueryParameter("error")
                if(errorCode == ACCESS_DENIED) {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_pca_error", RESULT_ACCESS_DENIED, "Access denied")
                    setResultAndFinish(RESULT_ACCESS_DENIED, resultData)
                    return
                } else {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_pca_error", 9001, "Received error " + errorCode)
                    setResultAndFinish(9001, resultData)
                    return
                }
            } else if(it.queryParameterNames.contains("partner_code")) {
                var jwtEncodedAuthCode = (it.getQueryParameter("partner_code")).toString()
                var jwtResponse = EncryptionService.decryptStringWithDCRKeyUsingECIESEncryptionCofactorVariableIVX963SHA256AESGCM(this, jwtEncodedAuthCode)
                // A null or blank decryption result falls through to the unreadable-response path
                // below.
                if (jwtResponse != null && !jwtResponse.isBlank()) {
                    val partnerAuthResponse = PartnerAuthResponse(jwtResponse)
                    // Both values are null when the JWT could not be parsed; either one missing
                    // also falls through.
                    if(partnerAuthResponse.authCode != null && partnerAuthResponse.authCodeState != null) {
                        val data = Intent().apply {
                            putExtra(PartnerAuth.Results.KEY_AUTH_CODE, partnerAuthResponse.authCode)
                            putExtra(PartnerAuth.Results.KEY_STATE, partnerAuthResponse.authCodeState)
                        }
                        AnalyticsLogger.getInstance().logEvent("phnx_pca_success", null)
                        setResultAndFinish(Activity.RESULT_OK, data)
                        return
                    }
                }
            }
            // Reached when the URI has neither error nor partner_code, or when the partner code
            // could not be decrypted or parsed.
            AnalyticsLogger.getInstance().logErrorEvent("phnx_pca_error", RESULT_UNABLE_TO_READ_RESPONSE, "Unable to read response")
            setResultAndFinish(RESULT_UNABLE_TO_READ_RESPONSE, resultData)
            return
        }
        // Reached only when there was no result Intent or it carried no data URI.
        AnalyticsLogger.getInstance().logErrorEvent("phnx_pca_error", RESULT_UNABLE_TO_READ_RESPONSE, "Empty returned result")
        setResultAndFinish(RESULT_UNABLE_TO_READ_RESPONSE, resultData)
    }

    fun getCurrentAccount(context: Context): String? {
        return AccountUtils.getCurrentAccountName(context)
    }

    companion object {
        internal const val AUTH_INTENT_EXTRA_REDIRECT_TO_PARTNER_AUTH = "com.quatador.mobile.platform.phoenix.core.PartnerAuth.RedirectToPartnerAuth"
        /**
         * Bundle key for the launched flag across recreation.
         */
        internal const val APP_INTERNAL_LAUNCHED_KEY = "com.quatador.mobile.platform.phoenix.core.PartnerAuth.Launched"
        internal const val PARTNER_WEB_VIEW_REQUEST_ID = 10001
        /**
         * Compared with the URI's "error" parameter to pick RESULT_ACCESS_DENIED over 9001.
         */
        internal const val ACCESS_DENIED = "access_denied"
    }
}
