/*
 * Answers a WebView's XHR request for a phone number. On the first request with no number, it
 * creates a PhoneNumberProvider, starts the hint picker and replies with a waiting response. The
 * picker result comes back through handleActivityResult. That method stores the number, logs
 * success or failure, then reloads the current page or finishes the activity. After a reload, the
 * page's next request takes the else branch and receives the stored number as JSON. pickerLaunched
 * prevents this handler from opening the picker a second time.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.content.IntentSender
import android.text.TextUtils
import android.webkit.WebResourceResponse
import kotlin.jvm.JvmStatic

internal open class PhoneRegXHRRequestHandler(phoneNumberHint: String?) : XHRRequestBaseHandler() {
    /**
     * Set before the launch attempt and never cleared here. A failed launch is therefore not
     * retried, and later requests return the current, possibly empty, number.
     */
    private var pickerLaunched = false
    /**
     * Assigned only inside handleXHRRequestAndReturnResponse. Calling handleActivityResult before
     * that throws UninitializedPropertyAccessException.
     */
    internal open lateinit var phoneNumberProvider: PhoneNumberProvider
    open var phoneNumber = ""

    init {
        if (phoneNumberHint != null) {
            phoneNumber = phoneNumberHint
        }
    }

    private fun reloadOrFinish(activity: BaseWebViewActivity) {
        val htmlPagePrevReg = activity.webView.url
        if (htmlPagePrevReg != null && htmlPagePrevReg.isNotEmpty()) {
            // Reloads the current URL with the activity's extra headers. If there is no URL, it
            // finishes the activity, unless the activity is already finishing.
            activity.webView.loadUrl(htmlPagePrevReg, activity.additionalHeaders)
        } else if (!activity.isFinishing) {
            activity.finish()
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        // The result overwrites the stored number even when it is empty. An empty result is logged
        // as a picker failure.
        phoneNumber = phoneNumberProvider.getCredentialId(requestCode, data)
        if (!TextUtils.isEmpty(phoneNumber)) {
            AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_picker_success", null)
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_picker_failure", null)
        }
        reloadOrFinish(activity)
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse {
        val eventContext = HashMap<String, Any>()
        return if (TextUtils.isEmpty(phoneNumber) && !pickerLaunched) {
            pickerLaunched = true
            phoneNumberProvider = PhoneNumberProvider(activity)
            try {
                showPhoneNumberPicker()
                eventContext["p_flow_type"] = FLOW_PHONE_REG_WITH_PHONE_NUMBER_PICKER
                AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_start", eventContext)
                XHRRequestBaseHandler.getXHRResponseWhenWaiting(XHR_RESPONSE_KEY_PHONE)
            } catch (e: IntentSender.SendIntentException) {
                AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_failure", null)
                XHRRequestBaseHandler.getXHRResponseWhenFailed(XHR_RESPONSE_KEY_PHONE)
            }
        } else {
            // The default-number start event is logged only when a number existed and the picker
            // never ran. After a picker result, pickerLaunched is already true, so no second start
            // event is logged.
            if (!pickerLaunched) {
                eventContext["p_flow_type"] = FLOW_PHONE_REG_WITH_DEFAULT_NUMBER
                AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_start", eventContext)
            }
            getXHRJsonResponseWhenPhoneNumberSelected(phoneNumber)
        }
    }

    @Throws(IntentSender.SendIntentException::class)
    open fun showPhoneNumberPicker() {
        phoneNumberProvider.startHintPicker()
    }

    companion object {
        const val FLOW_PHONE_REG_WITH_DEFAULT_NUMBER = "PhoneRegWithDefaultNumber"
        const val FLOW_PHONE_REG_WITH_PHONE_NUMBER_PICKER = "PhoneRegWithPhoneNumberPicker"

        const val XHR_RESPONSE_KEY_PHONE = "phone"
        const val XHR_REQUEST_PATH_PHONE_REG = "/phoenix/v1/getphonenumber"
        const val REQUEST_CODE_PHONE_NUMBER = 2777

        @JvmStatic
        fun getXHRJsonResponseWhenPhoneNumberSelected(phoneNumber: String?): WebResourceResponse
            = getXHRResponseFromJsonString(getJsonResponseString(XHR_RESPONSE_KEY_PHONE, phoneNumber!!))
    }
}
