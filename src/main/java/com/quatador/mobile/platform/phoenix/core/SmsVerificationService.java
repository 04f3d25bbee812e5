/*
 * Background job that requests an SMS code for a username used as a phone number, then verifies
 * the code the user enters, posting both to the account service. Callers enqueue work through
 * startActionSendCode or startActionVerifyCode, and onHandleWork dispatches on the intent action.
 * Sending starts an AccountSmsRetriever and posts send_code, whose response carries a referenceId
 * saved in preferences. Verifying reads and clears that referenceId and posts it with the trimmed
 * code to verify_code, so each stored id is sent with at most one verify call. Results are only
 * logged to analytics.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.JobIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerificationService extends JobIntentService {

    /**
     * These actions and extra keys are written by the start helpers and read back in onHandleWork;
     * both sides must use the same constants.
     */
    private static final String ACTION_SEND_CODE = "com.quatador.mobile.platform.phoenix.core.action.ACTION_SEND_CODE";
    private static final String ACTION_VERIFY_CODE = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.ACTION_VERIFY_CODE";
    private static final String KEY_USER_NAME = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.userName";
    private static final String KEY_ACCOUNT_TYPE = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.accountType";
    private static final String KEY_CODE = "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.code";
    private static final String KEY_REFERENCE_ID = "com.quatador.mobile.platform.phoenix.core.referenceId";
    private static final String JOB_NAME = "SmsVerificationSvc";

    /**
     * Replaced with a new retriever on each sendCode call.
     */
    AccountSmsRetriever phoneOtpHandler;

    @NonNull
    static Intent createVerifyCodeIntent(final Context context, final String username, final String code, final String accountType) {
        final Intent intent = new Intent(context, SmsVerificationService.class);
        intent.setAction(ACTION_VERIFY_CODE);
        intent.putExtra(KEY_USER_NAME, username);
        intent.putExtra(KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra(KEY_CODE, code);
        return intent;
    }

    public static void startActionSendCode(Context context, final String userName, final String accountType) {
        Intent intent = new Intent(context, SmsVerificationService.class);
        intent.setAction(ACTION_SEND_CODE);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_ACCOUNT_TYPE, accountType);
        // Both start methods use job id 1001, and JobIntentService expects a single id per service
        // class.
        enqueueWork(context, SmsVerificationService.class, 1001,intent);
    }

    public static void startActionVerifyCode(Context context, final String userName, final String code, final String accountType) {
        enqueueWork(context, SmsVerificationService.class, 1001, createVerifyCodeIntent(context, userName, code, accountType));
    }

    /**
     * Intents with any other action are ignored. A missing username for send, or a missing code or
     * username for verify, is logged and the work is dropped before any network call.
     */
    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SEND_CODE.equals(action)) {
                final String username = intent.getStringExtra(KEY_USER_NAME);
                if (TextUtils.isEmpty(username)) {
                    AnalyticsLogger.getInstance().logEvent("phnx_sms_action_send_code_no_username", null);
                    return;
                }
                final String accountType = intent.getStringExtra(KEY_ACCOUNT_TYPE);
                sendCode(username, accountType);
            } else if (ACTION_VERIFY_CODE.equals(action)) {
                final String username = intent.getStringExtra(KEY_USER_NAME);
                final String code = intent.getStringExtra(KEY_CODE);

                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(username)) {
                    AnalyticsLogger.getInstance().logEvent("phnx_sms_action_verify_code_missing_info", null);
                    return;
                }

                verifyCode(getApplicationContext(), username, intent.getStringExtra(KEY_ACCOUNT_TYPE), code);
            }
        }
    }

    void sendCode(final String username, final String accountType) {

        // Each call creates a retriever for this username and starts it before the send_code
        // request is posted.
        phoneOtpHandler = createSmsCodeRequest(username);
        phoneOtpHandler.startListening(getApplicationContext());

        sendCodeRequest(getApplicationContext(), username, accountType);
    }

    @NonNull
    AccountSmsRetriever createSmsCodeRequest(String username) {
        return new AccountSmsRetriever(username);
    }

    /**
     * The username is sent as the phone number with a leading plus, e.g. 15551234567 becomes
     * +15551234567. The email is sent empty and appId is this app's package name.
     */
    JSONObject buildSendCodeBody(String username) throws JSONException {
        JSONObject ret = new JSONObject();

        ret.put("phoneNumber", "+" + username);
        ret.put("email", "");
        ret.put("appId", getApplicationContext().getPackageName());

        return ret;
    }

    @NonNull
    AccountNetworkRequest getApiClient() {
        return AccountNetworkRequest.create();
    }

    /**
     * A JSON build failure returns with no request and no log. On success the callback logs first,
     * then stores the response's referenceId for the later verify call. A null body stores
     * nothing, and a body without referenceId is logged as a parse error while leaving the stored
     * id unchanged.
     */
    void sendCodeRequest(final Context context, final String username, final String accountType) {
        final AuthConfig authConfig = new AuthConfig(getApplicationContext());
        final JSONObject payload;
        try {
            payload = buildSendCodeBody(username);
        } catch (JSONException e) {
            return;
        }
        final String url = buildSendCodeUrl(context, authConfig);

        final AccountNetworkRequest.NetworkRequestResponseCallback callback = new AccountNetworkRequest.NetworkRequestResponseCallback() {
            @Override
            public void onFailure(final int errorCode, @Nullable final HttpConnectionException error) {
                final String extraErrorInfo = error != null ? error.getMessage() : null;
                AnalyticsLogger.getInstance().logError("phnx_sms_verification_send_code_failure", errorCode, extraErrorInfo);
            }

            @Override
            public void onSuccess(@Nullable final String response) {
                if (response != null) {
                    try {
                        AnalyticsLogger.getInstance().logEvent("phnx_sms_verification_send_code_success", null);
                        final JSONObject json = new JSONObject(response);
                        final String refId = json.getString("referenceId");

                        /**
                         * Send_code API provides a reference id for the next API which is
                         * verify_code
                         */
                        saveReferenceId(context, refId);
                    } catch (JSONException e) {
                        GlobalUtils.Log.logError(JOB_NAME, "Unable to parse the response body for sendCode call " + e.toString());
                    }
                }
            }
        };

        getApiClient().postRequest(context, username, url, payload, callback);
    }

    @NonNull
    private String buildSmsUrl(Context context, final AuthConfig authConfig, String urlPath) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder
                .scheme("https")
                .authority(authConfig.getHost())
                .appendEncodedPath(Uri.parse(urlPath).getEncodedPath());

        BaseUri appInstancesUriBuilder = new BaseUri(uriBuilder);
        uriBuilder = appInstancesUriBuilder.initBuilder(context);

        return uriBuilder.build().toString();
    }

    private String buildSendCodeUrl(Context context, final AuthConfig authConfig) {
        return buildSmsUrl(context, authConfig, "api/v3/users/@me/services/send_code");
    }

    @VisibleForTesting
    JSONObject buildVerifyCodeBody(String code) throws JSONException {
        JSONObject ret = new JSONObject();

        ret.put("code", code.trim());
        ret.put("referenceId", getReferenceId(getApplicationContext()));

        return ret;
    }

    void saveReferenceId(Context context, String referenceID) {
        AppAuthenticatorHelper.PreferenceStore.putString(context, KEY_REFERENCE_ID, referenceID);
    }

    /**
     * Returns "" when nothing is stored, and overwrites the stored id with "" after every read, so
     * a second verify without a new send_code sends an empty id.
     */
    String getReferenceId(Context context) {
        String ret;
        ret = AppAuthenticatorHelper.PreferenceStore.getSharedPreferences(context).getString(KEY_REFERENCE_ID, "");
        saveReferenceId(context, ""); // The reference id is cleared once it has been read.
        return ret;
    }

    private String buildVerifyCodeUrl(Context context, final AuthConfig authConfig) {
        return buildSmsUrl(context, authConfig, "api/v3/users/@me/services/verify_code");
    }

    /**
     * The referenceId is consumed while the body is built, before the request goes out, so a
     * failed request still clears it. Both outcomes are only logged.
     */
    @VisibleForTesting
    void verifyCode(final Context context, final String username, final String accountType, final String code) {
        final AuthConfig authConfig = new AuthConfig(getApplicationContext());
        final JSONObject payload;
        try {
            payload = buildVerifyCodeBody(code);
        } catch (JSONException e) {
            return;
        }

        final String url = buildVerifyCodeUrl(context, authConfig);
        final AccountNetworkRequest.NetworkRequestResponseCallback callback = new AccountNetworkRequest.NetworkRequestResponseCallback() {
            @Override
            public void onFailure(final int errorCode, @Nullable final HttpConnectionException error) {
                final String extraErrorInfo = error != null ? error.getMessage() : null;
                AnalyticsLogger.getInstance().logError("phnx_sms_verification_verify_code_failure", errorCode, extraErrorInfo);
            }

            @Override
            public void onSuccess(@Nullable final String response) {
                // The response body is not used.
                AnalyticsLogger.getInstance().logEvent("phnx_sms_verification_verify_code_success", null);
            }
        };

        getApiClient().postRequest(context, username, url, payload, callback);
    }
}
