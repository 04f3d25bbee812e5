/*
 * Shows the sign-in page that AuthActivity starts for a result, taking the request URL and regType
 * from the launch intent or from saved state. It intercepts three kinds of page requests and
 * answers them natively: OTP lookups through an SMS retriever, account selection through
 * siwgHandler, and phone-number lookup through phoneRegHandler. The last two may start other
 * activities, whose results come back through onActivityResult. Phone registration types also add
 * device headers and change how the back button behaves.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public class AuthWebViewActivity extends BaseWebViewActivity {
    String savedUrl;
    String regType;
    /**
     * Marks that the siwgHandler flow has started. It is saved so a recreated activity rebuilds
     * the handler and can still receive its pending result.
     */
    boolean siwgTriggered = false;
    @VisibleForTesting
    SignInWithGoogleXHRRequestHandler siwgHandler;
    PhoneRegXHRRequestHandler phoneRegHandler;
    AccountSmsRetriever otpHandler;

    @VisibleForTesting
    AccountSmsRetriever createOtpHandler() {
        return new AccountSmsRetriever();
    }

    @VisibleForTesting
    VerizonAuthManager createVerizonAuthManager() {
        return new VerizonAuthManager(getApplication());
    }

    /**
     * Creates the retriever and starts it listening; getXhrResponse reads from the retriever this
     * sets up.
     */
    void initOtpHandler(Context context) {
        this.otpHandler = createOtpHandler();
        otpHandler.startListening(context);
    }

    /**
     * These three regType values count as phone registration and switch on the extra device
     * headers.
     */
    boolean isPhoneRegType() {
        return "usernameregpst".equals(regType) ||
                "phonereg".equals(regType) ||
                "phoneregwithnodata".equals(regType);
    }

    /**
     * Back finishes instead of stepping through history for usernameregpst, and for any page that
     * has already asked for a phone number.
     */
    boolean shouldFinishOnBack() {
        return "usernameregpst".equals(regType) || phoneRegHandler != null;
    }

    @Override
    protected Map<String, String> getAdditionalHeaders() {
        // Phone registration pages get the device id, hashed with Fnv1aHash, and the device secret
        // from AuthManager as headers; other types keep the base headers.
        if (isPhoneRegType()) {
            HashMap<String, String> headers = new HashMap<>();
            AuthManager am = (AuthManager) AuthManager.getInstance(this);
            headers.put("sdk-device-id",
                        Fnv1aHash.hash(new DeviceIdGenerator().generateDeviceId(getApplicationContext())));
            headers.put("sdk-device-secret", am.getDeviceSecret());
            return headers;
        } else {
            return super.getAdditionalHeaders();
        }
    }

    @Override
    String getScreenName() {
        return "auth_webview";
    }

    @Override
    Map<String, Object> getEventExtras() {
        // Returns null rather than an empty map when regType is empty.
        Map<String, Object> data = null;

        if (!TextUtils.isEmpty(regType)) {
            data = new HashMap<String, Object>();
            data.put("regType", regType);
        }
        return data;
    }

    @Override
    String getUrl() {
        // Appends webview=1 to the saved request URL, and adds vzAppToken only when the identity
        // query returns a token. With no saved URL, it returns null.
        if (this.savedUrl != null) {
            Uri parsedUri = Uri.parse(this.savedUrl);
            Uri.Builder uriBuilder = parsedUri.buildUpon();
            uriBuilder.appendQueryParameter("webview", "1");
            String verizonAppToken = createVerizonAuthManager().queryVerizonIdentityDirect();
            if (verizonAppToken != null) {
                uriBuilder.appendQueryParameter("vzAppToken", verizonAppToken);
            }
            return uriBuilder.build().toString();
        } else {
            return null;
        }
    }

    /**
     * Calls awaitListening before reading the retriever's state, then turns that state's type and
     * value into the JSON response.
     */
    protected WebResourceResponse getXhrResponse() {
        this.otpHandler.awaitListening();
        final AccountSmsRetriever.State otpRequest = otpHandler.state;
        return XHRRequestBaseHandler.getXHRResponseFromJsonString(
                otpHandler.buildJson(otpRequest.getType(), otpRequest.getValue()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        // Results for 4778 go to siwgHandler only when data is present. Results for 2777 go to
        // phoneRegHandler even when data is null. A missing handler is logged as an error event,
        // and super runs in every case.
        if (requestCode == 4778 && data != null) {
            if (siwgHandler != null) {
                siwgHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                AnalyticsLogger.getInstance().logErrorEvent("xhr_request_handler_is_null",
                        "SIWG handler is null");
            }
        } else if (requestCode == 2777) {
            if (phoneRegHandler != null) {
                phoneRegHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                AnalyticsLogger.getInstance().logErrorEvent("xhr_request_handler_is_null",
                        "Phone reg handler is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (shouldFinishOnBack()) {
            finish();
        } else if (webView.canGoBack()) {
           webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If the siwgHandler flow had started, recreation rebuilds the handler with false as its
        // second argument, so a 4778 result can still be delivered.
        if (savedInstanceState != null) {
            savedUrl = savedInstanceState.getString(SAVED_URL_KEY);
            regType = savedInstanceState.getString(SAVED_REG_TYPE_KEY);
            siwgTriggered = savedInstanceState.getBoolean(IS_SIWG_XHR_TRIGGERED_SAVED_KEY, false);
            if (siwgTriggered && siwgHandler == null) {
                siwgHandler = new SignInWithGoogleXHRRequestHandler(this, false);
            }
        } else {
            savedUrl = getIntent().getStringExtra("url");
            regType = getIntent().getStringExtra("regType");
        }

        // Without a URL there is nothing to load, so the activity finishes. super.onCreate still
        // runs first, because Android requires it in every onCreate.
        if (savedUrl == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(SAVED_URL_KEY, savedUrl);
        outState.putString(SAVED_REG_TYPE_KEY, regType);
        outState.putBoolean(IS_SIWG_XHR_TRIGGERED_SAVED_KEY, siwgTriggered);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Stops the retriever listening when the activity stops.
        if (otpHandler != null) {
            otpHandler.stopListening(this);
        }
        super.onStop();
    }

    @Override
    protected WebResourceResponse onWebResourceRequest(String url) {
        if (url.startsWith("https://" + AuthConfig.buildLoginDomain(this) + "/phoenix/v1/getOTP")) {
            /*
             All getOTP reqs that come in should be handled by getXhrResponse()
             */
            if (this.otpHandler == null) {
                initOtpHandler(this);
            }
            return getXhrResponse();
        }
        if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/getgoogleaccount"))) {
            if (siwgHandler == null) {
                // Created with true when a page request triggers it, as opposed to false when
                // rebuilt in onCreate. siwgTriggered is set so the handler is rebuilt after
                // recreation.
                siwgHandler = new SignInWithGoogleXHRRequestHandler(this, true);
                siwgTriggered = true;
            }
            return siwgHandler.handleXHRRequestAndReturnResponse(this, url);
        }
        if (url.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(this, "/phoenix/v1/getphonenumber"))) {
            if (phoneRegHandler == null) {
                String phoneNumberHint = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint");
                // The caller's phone number hint is passed to the handler. siwgTriggered is
                // cleared, so a recreated activity will not rebuild siwgHandler.
                phoneRegHandler = new PhoneRegXHRRequestHandler(phoneNumberHint);
                siwgTriggered = false;
            }
            return phoneRegHandler.handleXHRRequestAndReturnResponse(this, url);
        }

        return super.onWebResourceRequest(url);
    }

    /**
     * Bundle keys shared by onCreate and onSaveInstanceState.
     */
    private static final String SAVED_URL_KEY = "saved_url";
    private static final String SAVED_REG_TYPE_KEY = "saved_regType";
    private static final String IS_SIWG_XHR_TRIGGERED_SAVED_KEY = "saved_is_siwg_XHR_triggered";

}
