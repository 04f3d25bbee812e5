/*
 * Hosts the auction registration and member-edit flow in the shared web page fragment, with the
 * action bar and tabs hidden. onCreate maps the RegisterType argument, which is NEW when missing,
 * to a web page type. Afterwards, onPageFinished logs a tracking screen for known URLs, and
 * shouldOverrideUrlLoading loads every URL in this same web view, except cancel or home URLs,
 * which finish the hosting AucRegisterActivity. Back presses step through the web history, but on
 * the first page and on step 1, step 2 and edit pages they open a leave-confirmation dialog
 * instead. onSetupWindowBackground switches the soft input mode to resize, and onDestroy switches
 * it to pan.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

class ECAuctionRegisterFragment : ECWebPageFragment() {

    private lateinit var registerType: AucRegisterActivity.RegisterType

    override fun getTitle(): String = ""

    override fun onBackPressed(): Boolean {
        val url = getCurrentUrl()
        if (isValid()) {
            //do nothing when finish step3 of register
            if (url.contains(AucEndpointManager.getRegisterStep3Url())) {
                // On the step 3 page the press is not consumed, so it is left to the caller with
                // no dialog and no history step.
                return false
            }
            //Step1, Step2 and Edit ask for confirmation before leaving
            if (!mWebView.canGoBack() || url.contains(AucEndpointManager.getRegisterStep1Url()) ||
                    url.contains(AucEndpointManager.getRegisterStep2Url()) || url.contains(AucEndpointManager.getRegisterEditUrl())){
                // With no web history, or on step 1, step 2 or edit, the press is consumed and
                // only the dialog decides whether to leave.
                showLeaveDialog()
                return true
            }
            // Every other page steps back one entry, and the press is consumed.
            mWebView.goBack()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null argument defaults to NEW, which the page type mapping and the dialog
        // wording both rely on.
        registerType = (
                arguments?.getSerializable(ARG_REGISTER_TYPE) as AucRegisterActivity.RegisterType?
                ) ?: AucRegisterActivity.RegisterType.NEW

        // The when covers every listed type: MODIFY, TOS and RE_CERTIFIED share the edit page, SMS
        // has its own, and NEW and UNKNOWN use the register page.
        mPageType = when (registerType) {
            AucRegisterActivity.RegisterType.MODIFY,
            AucRegisterActivity.RegisterType.TOS,
            AucRegisterActivity.RegisterType.RE_CERTIFIED -> ECWebView.PageType.AUCTION_EDIT
            AucRegisterActivity.RegisterType.SMS -> ECWebView.PageType.AUCTION_SMS
            AucRegisterActivity.RegisterType.NEW,
            AucRegisterActivity.RegisterType.UNKNOWN -> ECWebView.PageType.AUCTION_REGISTER
        }
        mNeedHandleRedirectBack = false
        hideActionbar()
        isShowTab = false
    }

    override fun onDestroy() {
        // Replaces the resize mode set in onSetupWindowBackground with pan before the superclass
        // tears down.
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onDestroy()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Branches are tested in order, so a URL matching several patterns logs only the first
        // matching screen, and a URL matching none logs nothing.
        when {
            url.contains(AucEndpointManager.getRegisterStep1Url()) -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_REGISTER_INFO,"registerinfo_view_classic")
            }
            url.contains(AucEndpointManager.getRegisterEditUrl()) -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MEMBER_INFO,"memberinfo_view_classic")
            }
            url.contains("https://login.yahoo.com/account/personalinfo") -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MEMBER_NAME,"membername_view_classic")
            }
            url.contains("https://edit.yahoo.com/commchannel/manage") -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MEMBER_MAIL
                        , "membermail_view_classic")
            }
            url.contains(AucEndpointManager.getRegisterErrorUrl()) ->{
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_REGISTER_ERROR
                        , "registererror_view_classic", ECEventParams().apply { contentType = "nid_limit" })
            }
            url.contains(AucEndpointManager.getRegisterMobileAuthUrl()) ->{
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_MOBILE_AUTH
                        , "mobileauth_view_classic")
            }
        }
    }

    override fun onRefresh() {
        // Reloads the page currently shown rather than the page the flow started on.
        mWebView.loadWebPage(getCurrentUrl())
    }

    override fun onSetupWindowBackground() {
        requireActivity().window?.let {
            // Resize mode lets the page shrink above the soft keyboard instead of panning it.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            with(WindowBackgroundUtils) { it.setDark(0, R.color.auc_transparent_70_black) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        if (!url.isBlank()
                && (url.contains(AucEndpointManager.getRegisterCancelUrl()) || AucEndpointManager.getWebBaseUrl() == url)) {
            (activity as? AucRegisterActivity)?.let {
                // Inside this branch the URL equals the base URL or contains the cancel URL. The
                // home-feed source is therefore set for the base URL, and also for any cancel URL
                // that happens to contain the base URL.
                if (url.contains(AucEndpointManager.getWebBaseUrl())) {
                    it.setTriggerRegisterSource("tab_feeds")
                }
                it.finishActivity(false, null)
            }
            // Consumed even when the activity is not an AucRegisterActivity, so such URLs never
            // load.
            return true
        }
        // Every other URL, blank ones included, goes through loadWebPage. Returning true stops the
        // WebView from loading it a second time by itself.
        mWebView.loadWebPage(url)
        return true
    }

    private fun showLeaveDialog() {
        // The leave button dereferences this with !!, so leaving assumes the host is an
        // AucRegisterActivity.
        val registerActivity = activity as AucRegisterActivity?

        ECDialogBuilder(requireContext()).run {
            // NEW gets register wording; every other type, UNKNOWN included, gets edit wording.
            setTitle(
                    getString(
                            if (registerType == AucRegisterActivity.RegisterType.NEW) R.string.auc_register_back_warning_title
                            else R.string.auc_edit_back_warning_title
                    )
            )
            setMessage(R.string.auc_register_sms_back_warning_subtitle)
            setCancelable(true)
            setPositiveButton(
                    getString(
                            if (registerType == AucRegisterActivity.RegisterType.NEW) R.string.auc_register_continue_register
                            else R.string.auc_register_continue_edit
                    ),
                    { dialog, _ ->
                        if (isValid()) {
                            // Continuing only closes the dialog, and the current page stays as it
                            // is.
                            dialog.dismiss()
                        }
                    }
            )
            setNegativeButton(R.string.auc_leave, { _, _ ->
                if (isValid()) {
                    registerActivity!!.finishActivity(false, null)
                }
            })
            show()
        }
    }

    companion object {
        private const val ARG_REGISTER_TYPE = "arg_register_type"

        /**
         * A null type is stored as is and becomes NEW in onCreate.
         */
        fun newInstance(type: AucRegisterActivity.RegisterType?) = ECAuctionRegisterFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_REGISTER_TYPE, type)
                putBoolean("is_refresh", false)
            }
        }
    }
}
