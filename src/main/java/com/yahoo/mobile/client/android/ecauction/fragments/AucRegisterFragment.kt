/*
 * Hosts the auction registration, edit and SMS web flow on top of the shared web page fragment.
 * newInstance stores the register type in the arguments, and onCreate reads it back, defaults it
 * to NEW and maps it to a page type. Link clicks are intercepted: cancel or home URLs finish the
 * host activity, and every other URL loads into the same web view. Back presses step through web
 * history except on the step and edit pages, where a leave dialog asks first. Each finished page
 * load may log one screen event chosen by URL.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity.RegisterType
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

class AucRegisterFragment : AucWebPageFragment() {
    /**
     * Null only until onCreate runs, which replaces a missing value with NEW.
     */
    private var registerType: AucRegisterActivity.RegisterType? = null

    companion object {
        private const val ARG_REGISTER_TYPE = "arg_register_type"

        fun newInstance(registerType: AucRegisterActivity.RegisterType?): AucRegisterFragment {
            return AucRegisterFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_REGISTER_TYPE, registerType)
                    putBoolean("is_refresh", false)
                }
            }
        }
    }

    /**
     * Returns false, leaving the back press unhandled here, when the fragment is no longer valid
     * or the URL contains the step 3 address. Example: on step 2 with history, canGoBack is true
     * but the step 2 check fails, so the leave dialog shows instead of going back.
     */
    override fun onBackPressed(): Boolean {
        val url = getCurrentUrl()
        return when {
            !isValid() || url.contains(AucEndpointManager.getRegisterStep3Url()) -> false
            webView.canGoBack() && !url.contains(AucEndpointManager.getRegisterStep1Url())
                && !url.contains(AucEndpointManager.getRegisterStep2Url())
                && !url.contains(AucEndpointManager.getRegisterEditUrl()) -> {
                webView.goBack()
                true
            }
            else -> {
                showLeaveDialog()
                true
            }
        }
    }

    /**
     * Title and positive button use registration wording only for NEW; every other type, SMS
     * included, gets edit wording. The message is the same for all types. Both buttons act only
     * while the fragment is still valid.
     */
    private fun showLeaveDialog() {
        val registerActivity = activity as AucRegisterActivity?
        ECDialogBuilder(requireContext())
            .setTitle(getString(if (registerType == AucRegisterActivity.RegisterType.NEW)
                R.string.auc_register_back_warning_title else R.string.auc_edit_back_warning_title))
            .setMessage(R.string.auc_register_sms_back_warning_subtitle)
            .setCancelable(true)
            .setPositiveButton(
                getString(if (registerType == AucRegisterActivity.RegisterType.NEW) {
                    R.string.auc_register_continue_register
                } else {
                    R.string.auc_register_continue_edit
                })
            ) { dialog: DialogInterface, _: Int ->
                if (isValid()) {
                    dialog.dismiss()
                }
            }
            .setNegativeButton(R.string.auc_leave
            ) { _: DialogInterface?, _: Int ->
                if (isValid()) {
                    // Leaving closes the whole host activity with false and null rather than just
                    // this page.
                    registerActivity!!.finishActivity(false, null)
                }
            }
            .show()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // The cancel link or a redirect to the web home page closes the registration flow
        if (url.isNotBlank() && (url.contains(AucEndpointManager.getRegisterCancelUrl()) ||
            url == AucEndpointManager.getWebBaseUrl())) {
            // Returns true even when the host is another activity, so the link is still not
            // loaded.
            val activity = activity as? AucRegisterActivity ?: return true

            // This matches the exact home URL, and also a cancel URL that happens to contain the
            // home URL text.
            if (url.contains(AucEndpointManager.getWebBaseUrl())) {
                activity.triggerRegisterSource = "tab_feeds"
            }
            activity.finishActivity(false, null)
            return true
        }
        // Returning true tells the WebView not to load the URL itself, so every navigation goes
        // through loadWebPage.
        webView.loadWebPage(url)
        return true
    }

    override fun onRefresh() {
        // Refresh reloads whatever URL is current, not the URL of the first page.
        webView.loadWebPage(getCurrentUrl())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // From API 33 the typed getSerializable is used; older versions cast with as?, so a
            // value of another type gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerType = it.getSerializable(ARG_REGISTER_TYPE, RegisterType::class.java)
            } else {
                @Suppress("DEPRECATION")
                registerType = it.getSerializable(ARG_REGISTER_TYPE) as? RegisterType
            }
        }
        // A missing argument or a failed cast ends up as NEW.
        registerType = registerType ?: RegisterType.NEW
        // The else branch is needed because registerType is a nullable var; UNKNOWN and anything
        // unmatched both open the register page.
        pageType = when (registerType) {
            RegisterType.NEW, RegisterType.UNKNOWN -> AucWebPageType.AUCTION_REGISTER
            RegisterType.SMS -> AucWebPageType.AUCTION_SMS
            RegisterType.MODIFY -> AucWebPageType.AUCTION_EDIT
            RegisterType.RE_CERTIFIED -> AucWebPageType.AUCTION_EDIT
            RegisterType.TOS -> AucWebPageType.AUCTION_EDIT
            else -> AucWebPageType.AUCTION_REGISTER
        }
        needHandleRedirectBack = false
        setIsShowActionBar(false)
        setIsShowTabBar(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // Only the first match logs, so if one URL contained another address, the earlier branch
        // wins. A URL matching none of them logs nothing.
        when {
            url.contains(AucEndpointManager.getRegisterStep1Url()) -> {
                FlurryTracker.logScreen(
                    FlurryTracker.SCREEN_NAME_REGISTER_INFO,
                    "registerinfo_view_classic"
                )
            }
            url.contains(AucEndpointManager.getRegisterEditUrl()) -> {
                FlurryTracker.logScreen(
                    FlurryTracker.SCREEN_NAME_MEMBER_INFO,
                    "memberinfo_view_classic"
                )
            }
            url.contains(AucEndpointManager.getLoginPersonalInfoUrl()) -> {
                FlurryTracker.logScreen(
                    FlurryTracker.SCREEN_NAME_MEMBER_NAME,
                    "membername_view_classic"
                )
            }
            url.contains(AucEndpointManager.getRegisterEditManagerUrl()) -> {
                FlurryTracker.logScreen(
                    FlurryTracker.SCREEN_NAME_MEMBER_MAIL,
                    "membermail_view_classic"
                )
            }
            url.contains(AucEndpointManager.getRegisterErrorUrl()) -> {
                FlurryTracker.logScreen(
                    FlurryTracker.SCREEN_NAME_REGISTER_ERROR,
                    "registererror_view_classic",
                    ECEventParams().apply {
                        // The error screen is the only event sent with extra params, a fixed
                        // content type.
                        contentType = "nid_limit"
                    }
                )
            }
            url.contains(AucEndpointManager.getRegisterMobileAuthUrl()) -> {
                FlurryTracker.logScreen(
                    FlurryTracker.SCREEN_NAME_MOBILE_AUTH,
                    "mobileauth_view_classic"
                )
            }
        }
    }
}
