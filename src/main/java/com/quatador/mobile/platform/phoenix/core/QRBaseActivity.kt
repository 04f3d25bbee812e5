/*
 * Routes a scanned QR URL to the right flow. A URL containing QR_BASE_URL must carry a sessionData
 * query parameter holding JSON. Its hashedGuid is compared with the Fnv1aHash of each signed-in
 * account's guid, and a match opens QRWebviewActivity on the login domain's QR challenge page. An
 * otpauth URL is handed to an external browser. Every other outcome logs phnx_qr_flow_failure with
 * a reason and shows an error dialog. The account and feature-flag lookups are open, so subclasses
 * can replace them.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.AppAuthenticatorHelper.PreferenceStore
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

open class QRBaseActivity: BasePhoenixActivity() {
    /**
     * Appended as an already-encoded path after the login domain in startYesNoFlowForQR.
     */
    val ACCOUNT_AUTHORIZATION_PATH = "account/challenge/qr-code/sessions"

    // qr code base url used on exxteral browser
    val QR_BASE_URL = "https://login.example/qr/"
    val OTPAUTH_BASE_URL = "otpauth://totp/"

    // qr code url param used on exxteral browser
    val HASHED_GUID_KEY = "hashedGuid"

    val SESSION_ID_KEY = "sessionId"

    val SESSION_DATA_KEY = "sessionData"

    // qr code playload key on the webview based QR flow
    val SID_KEY = "sid"

    /**
     * Copies the accounts into a new ArrayList, so handleUrl iterates over a list of its own.
     */
    protected open fun getAccounts(): List<IAccount>{
        return ArrayList(AuthManager.getInstance(this).allAccounts)
    }

    protected open fun getAllDisabledAccounts(): List<IAccount>{
        return ArrayList((AuthManager.getInstance(this) as AuthManager).inactiveAccounts)
    }

    protected open fun isQREnabled(): Boolean {
        return PhoenixRemoteConfigManager.getInstance(this).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.QR_SCANNING)
    }

    fun startYesNoFlowForQR(sessionId: String, matchedAccount: Account) {
        val target: Class<*>? = QRWebviewActivity::class.java
        val qrarIntent = Intent(this, target)
        var urlBuilder = BaseUri(Uri.Builder())
                .initBuilder(this)
                .scheme("https")
                .authority(AuthConfig.buildLoginDomain(this))
                .appendEncodedPath(ACCOUNT_AUTHORIZATION_PATH)
                .appendQueryParameter("done", BaseWebViewActivity.getDismissUrl(this))
                .appendQueryParameter(SID_KEY, sessionId)
        // tcrumb is appended only when the account has a non-empty value.
        if (matchedAccount.tcrumb.isNotEmpty()) {
            urlBuilder = urlBuilder.appendQueryParameter("tcrumb", matchedAccount.tcrumb)
        }
        qrarIntent.putExtra(QRWebviewActivity.KEY_QRAR_URL, urlBuilder.build().toString())
        qrarIntent.putExtra("userName", matchedAccount.userName)
        startActivity(qrarIntent)
        AnalyticsLogger.getInstance().logEvent("phnx_qr_confirmation_page_launched", null)
        finish()
    }

    /**
     * An ActivityNotFoundException means no app can handle ACTION_VIEW for the URL, and the user
     * sees the invalid-QR dialog.
     */
    private fun openUrlInBrowser(url: String) {
        try {
            val browserIntent= Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            AnalyticsLogger.getInstance().logEventWithReason("phnx_no_browser", null)
            AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_invalid_qr_title), getString(R.string.phoenix_qr_error_invalid_qr_message))
        }
    }

    /**
     * Checks run in a fixed order: feature flag, then URL type, then session data, then account
     * match. Each failure returns after showing a single dialog.
     */
    fun handleUrl(url: String) {
        if (!isQREnabled()) {
            AnalyticsLogger.getInstance().logEventWithReason("phnx_qr_flow_failure", "phnx_qr_app_not_enabled")
            AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_qr_feature_not_supported_title), getString(R.string.phoenix_qr_error_qr_feature_not_supported_message))
            return
        }

        //reset the visit
        PreferenceStore.putBoolean(this, "show_qr_instruction_flow", false)
        var accounts = getAccounts()
        var matchedAccount: Account? = null
        // This is a case-insensitive substring match, so the base URL may appear anywhere in the
        // string.
        if (url.contains(QR_BASE_URL, true)) {
            var qrData = Uri.parse(url)
            var sessionData = qrData.getQueryParameter(SESSION_DATA_KEY)
            if (sessionData.isNullOrBlank()) {
                AnalyticsLogger.getInstance().logEventWithReason("phnx_qr_flow_failure", "phnx_qr_invalid_url")
                AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_invalid_qr_title), getString(R.string.phoenix_qr_error_invalid_qr_message))
                return
            }
            // getQueryParameter already returns a decoded value, so this is a second decoding pass
            // over it.
            sessionData = URLDecoder.decode(sessionData, "UTF-8")
            try {
                var sessionDataJSON = JSONObject(sessionData)
                // optString returns an empty string for a missing key. The account loop is then
                // skipped and the no-account branch runs.
                var qrHashedGuid = sessionDataJSON.optString(HASHED_GUID_KEY)
                var sessionId = sessionDataJSON.optString(SESSION_ID_KEY)
                if (qrHashedGuid.isNotEmpty()) {
                    // The loop does not break, so when several guids hash to the same value, the
                    // last matching account wins.
                    for (account in accounts) {
                        var hashedGuid = Fnv1aHash.hash(account.guid!!)
                        if (hashedGuid == qrHashedGuid) {
                            matchedAccount = account as Account
                        }
                    }
                }

                if (matchedAccount != null) {
                    startYesNoFlowForQR(sessionId, matchedAccount)
                } else {
                    // Disabled accounts never start the flow; they only decide whether the
                    // account-disabled dialog or the no-account dialog is shown.
                    var disabledAccounts = getAllDisabledAccounts()
                    var disableAccountName = ""
                    for (account in disabledAccounts) {
                        val guid = Fnv1aHash.hash(account.guid!!)
                        if (guid == qrHashedGuid) {
                            disableAccountName = account.userName.toString()
                        }
                    }
                    AnalyticsLogger.getInstance().logEventWithReason("phnx_qr_flow_failure", "phnx_qr_no_account")
                    // Both dialogs follow the same phnx_qr_no_account event, so analytics does not
                    // tell them apart.
                    if(disableAccountName.isNotBlank()){
                        AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_account_disabled_title), getString(R.string.phoenix_qr_error_account_disabled_message))
                    }else{
                        AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_no_account_title), getString(R.string.phoenix_qr_error_no_account_message))
                    }
                }
            } catch (jsonException: JSONException) {
                AnalyticsLogger.getInstance().logEventWithReason("phnx_qr_flow_failure", "phnx_qr_invalid_url")
                AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_invalid_qr_title), getString(R.string.phoenix_qr_error_invalid_qr_message))
            }
        }else if (url.contains(OTPAUTH_BASE_URL)){
            openUrlInBrowser(url)
        } else {
            // Covers URLs matching neither pattern, including an empty string.
            AnalyticsLogger.getInstance().logEventWithReason("phnx_qr_flow_failure", "phnx_qr_invalid_url")
            AccountMessenger.showErrorDialog(this, getString(R.string.phoenix_qr_error_invalid_qr_title), getString(R.string.phoenix_qr_error_invalid_qr_message))
        }
    }
}
