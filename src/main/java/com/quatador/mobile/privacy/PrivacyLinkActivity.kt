/*
 * Reads the link type, login hint, GUID, brand and header map from its launch intent, wraps the
 * GUID and headers in an account object, builds a PrivacySession request, and passes it to the
 * PrivacyManager method picked by the link type. The request's callback carries the result back:
 * success opens the returned URI in a Custom Tab and finishes, while failure hides the progress
 * bar and shows a one-button error dialog whose OK also finishes. Both callback paths touch views
 * only through runOnUiThread, and they rely on progressBar having been assigned earlier in
 * onCreate.
 */
package com.quatador.mobile.privacy

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.privacy.links.R

/**
 * This class shows the link page.
 *
 */
internal open class PrivacyLinkActivity : AppCompatActivity() {
    private lateinit var progressBar: ProgressBar
    private var linkType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_link_activity)

        progressBar = findViewById(R.id.progressBar)
        // A missing extra gives -1, which matches no constant, so the when below falls through to
        // the dashboard.
        linkType = intent.getIntExtra(INTENT_EXTRA_LINK_TYPE, -1)
        val loginHint = intent.getStringExtra(INTENT_EXTRA_LOGIN_HINT)
        val guid = intent.getStringExtra(INTENT_EXTRA_GUID)
        val brand = intent.getStringExtra(INTENT_EXTRA_BRAND)
        // This is null only when the intent has no extras at all; if the extras exist but lack
        // this key, the result is an empty map.
        val authenticationHeaders = intent.getHeaders(INTENT_EXTRA_AUTHENTICATION_HEADER)

        val callback = object : PrivacySession.Callback {
            override fun success(response: PrivacySession.Response) {
                runOnUiThread { launchCustomTab(response) }
            }

            override fun failure(exception: Exception) {
                // Views may only be touched on the UI thread, whatever thread calls failure.
                runOnUiThread { progressBar.visibility = View.GONE; showRetryError() }
            }

            private fun showRetryError() {
                showErrorDialog(resources.getString(R.string.privacy_try_again_error))
            }

            private fun launchCustomTab(response: PrivacySession.Response) {
                progressBar.visibility = View.GONE

                val customTabIntent = CustomTabsIntent.Builder().build()

                try {
                    // The Custom Tab is not launched from an activity that is already closing;
                    // finishing after a launch takes this loading screen off the back stack, so
                    // back returns to the caller.
                    if (!isFinishing) {
                        // A null URI throws here, and the catch turns that, like any launch
                        // failure, into the same retry dialog.
                        customTabIntent.launchUrl(this@PrivacyLinkActivity, response.uri!!)
                        finish()
                    }
                } catch (e: Exception) {
                    showErrorDialog(resources.getString(R.string.privacy_try_again_error))
                }
            }
        }

        val authorizationHeaders: Map<String, String>? = authenticationHeaders

        val privacyAccount = object : IPrivacyAccount {
            override fun getGUID(): String? {
                // An empty GUID extra is treated the same as a missing one and reported as null.
                return if (TextUtils.isEmpty(guid)) null else guid
            }

            override fun getAuthorizationHeaders(): Map<String, String>? {
                return authorizationHeaders
            }
        }

        val builder = PrivacySession.Request.builder(applicationContext)
                .loginHint(loginHint)
                .privacyAccount(privacyAccount)
                .callback(callback)
        // The brand is passed on only when the extra is present; an empty string still counts as
        // present.
        if (brand != null) {
            builder.brand(brand)
        }
        val request = builder.build()
        when (linkType) {
            PrivacyLink.PRIVACY_DASHBOARD_LINK ->
                PrivacyManager.prepareDashboard(request)
            PrivacyLink.DO_NOT_SELL_LINK ->
                PrivacyManager.prepareDoNotSellLink(request)
            PrivacyLink.PCE_CONSENT_LINK ->
                PrivacyManager.preparePartnerConsentLink(request)
            PrivacyLink.EECC_CONSENT_LINK ->
                PrivacyManager.prepareEECCConsentLink(request)
            PrivacyLink.MAIL_CONSENTS_LINK ->
                PrivacyManager.prepareMailConsentsLink(request)
            // The UT privacy notice type reuses the Your Privacy Choices request.
            PrivacyLink.YOUR_PRIVACY_CHOICES_LINK, PrivacyLink.UT_PRIVACY_NOTICE_LINK ->
                PrivacyManager.prepareYourPrivacyChoicesLink(request)
            PrivacyLink.CA_PRIVACY_NOTICE_LINK ->
                PrivacyManager.prepareCAPrivacyNoticeLink(request)
            PrivacyLink.YOUR_ATT_PRIVACY_CHOICES_LINK ->
                PrivacyManager.prepareYourATTPrivacyChoicesLink(request)
            PrivacyLink.ATT_CA_PRIVACY_NOTICE_LINK ->
                PrivacyManager.prepareATTCAPrivacyNoticeLink(request)
            PrivacyLink.WA_CONSUMER_HEALTH_PRIVACY_POLICY_LINK ->
                PrivacyManager.prepareWAConsumerHealthPrivacyPolicyLink(request)
            else -> PrivacyManager.prepareDashboard(request)
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so its OK button is the only
     * way out, and that button also finishes the activity. It is not shown once the activity is
     * finishing, which avoids showing a window for a closing activity.
     */
    fun showErrorDialog(errorMsg: String?) {
        val warningDialog = Dialog(this)
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        warningDialog.setContentView(R.layout.privacy_custom_dialog_one_button)

        val warningDialogTitle = warningDialog.findViewById<View>(R.id.privacy_custom_dialog_title)
        warningDialogTitle.visibility = View.GONE

        val window = warningDialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val warningDialogMessage = warningDialog.findViewById<TextView>(R.id.privacy_custom_dialog_message)
        warningDialogMessage.text = errorMsg

        val warningDialogButton = warningDialog.findViewById<Button>(R.id.privacy_custom_dialog_button)
        warningDialogButton.setText(android.R.string.ok)
        warningDialogButton.setOnClickListener {
            warningDialog.dismiss()
            if (!this@PrivacyLinkActivity.isFinishing) {
                finish()
            }
        }
        warningDialog.setCancelable(false)
        warningDialog.setCanceledOnTouchOutside(false)
        if (!isFinishing) {
            warningDialog.show()
        }
    }

    /**
     * PrivacyLink's builders write these same keys, so the names must stay in step with it.
     */
    companion object {
        const val INTENT_EXTRA_LINK_TYPE = "com.quatador.mobile.privacy.linkType"

        const val INTENT_EXTRA_LOGIN_HINT = "com.quatador.mobile.privacy.loginHint"

        const val INTENT_EXTRA_GUID = "com.quatador.mobile.privacy.guid"

        const val INTENT_EXTRA_AUTHENTICATION_HEADER = "com.quatador.mobile.privacy.authenticationHeader"

        const val INTENT_EXTRA_BRAND = "com.quatador.mobile.privacy.brand"
    }
}
