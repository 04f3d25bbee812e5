/*
 * Runs one sign-in attempt: it builds the authorization request, opens AuthWebViewActivity for a
 * result, hands the returned redirect to AuthHelper and reports the outcome to the caller.
 * startSignIn runs only on a fresh start. onActivityResult and onNewIntent both feed
 * handleAuthResponse, which passes the redirect URI to AuthHelper with finishAuthFlow as its
 * callback. finishAuthFlow logs analytics and settles any pending app-authenticator deep link in
 * shared preferences. It then either finishes with a result or shows a one-button error dialog
 * whose button finishes with 9001. The AuthHelper state and a few fields are saved and restored
 * across recreation.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationException;

import org.json.JSONException;

public class AuthActivity extends BasePhoenixActivity {
    /**
     * onActivityResult below does not compare the request code; it acts on the result code alone.
     */
    public static final int AUTH_WEBVIEW_REQUEST_CODE = 3333;

    private AuthManager authManager;
    private boolean redirected;
    private boolean activityStopped;
    AuthHelper authHelper;
    private String originData;
    private String flowType;
    @VisibleForTesting
    String regType;
    /**
     * Set when the redirect arrives in resumeAuthRedirect; finishAuthFlow subtracts it from the
     * current time to get p_dur for the code-for-token exchange.
     */
    private long startTimeMillis;
    /**
     * This field and username are filled in startSignIn from the stored deep link's query
     * parameters. They are not saved in onSaveInstanceState, so after recreation
     * completeDynamicLinkLogin recovers them by reparsing the stored deep link.
     */
    private String desktopSessionId = "";
    private String username = "";
    /**
     * Read from the redirect intent and copied into every non-null result intent by
     * setResultAndFinish.
     */
    boolean federatedIdp = false;

    private interface ResultCallback {
        void onResult();
    }

    private SharedPreferences getPreferences() {
        return AppAuthenticatorHelper.PreferenceStore.getPrefs(getApplicationContext());
    }

    /**
     * Runs on every outcome of finishAuthFlow. A successful result first tries to complete a
     * dynamic-link login. Then, once at least one account exists, the stored deep link and its
     * shown flag are removed, so the next startSignIn does not pick them up again.
     */
    private void clearAppAuthDeepLink(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            completeDynamicLinkLogin(data);
        }

        if (authManager.getAllAccounts().size() > 0 &&
                getPreferences().contains("app_authenticator_deeplink")) {
            getPreferences().edit().remove("app_authenticator_deeplink")
                    .remove("app_authenticator_deeplink_shown").apply();
        }
    }

    /**
     * Completes the desktop-session handoff only when the signed-in user matches the user named in
     * the deep link. Username and session id come from the fields set by startSignIn, and are
     * recovered from the stored deep link's query parameters when the username field is empty.
     * Example: a deep link with username=a and desktopSessionID=s, plus a result extra username a,
     * logs the completion event and schedules the worker with a and s. A result username b
     * schedules nothing.
     */
    private void completeDynamicLinkLogin(Intent data) {
        String username = this.username;
        String desktopSessionID = getPreferences().getString("app_authenticator_deeplink", "");
        HashMap<String, String> desktopSessionMap = new HashMap<>();
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(desktopSessionID)) {
            desktopSessionMap = AccountUtils.getQueryParams(Uri.parse(desktopSessionID));
            username = desktopSessionMap.get("username");
        }

        String sessionID = this.desktopSessionId;
        // The map is filled only when the username was recovered from preferences, so the session
        // id fallback applies only in that case.
        if (TextUtils.isEmpty(sessionID) && !desktopSessionMap.isEmpty()) {
            sessionID = desktopSessionMap.get("desktopSessionID");
        }

        if (!TextUtils.isEmpty(username) && username != null && !TextUtils.isEmpty(sessionID) &&
                sessionID != null && username.equals(data.getStringExtra("username"))) {
            AnalyticsLogger.getInstance().logUserEvent("phnx_completed_login_after_dynamic_link_download", null);
            AppAuthenticatorDeviceCallbackWorker.scheduleAndExecuteOneTimeWorkRequest(getApplicationContext(), username, sessionID);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onPause and onStop set this flag, and onSaveInstanceState persists it.
        activityStopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result carrying an intent is treated as the redirect. OK with no intent, or
        // any code other than OK or CANCELED, is ignored here.
        if (resultCode == RESULT_OK && null != intent) {
            handleAuthResponse(intent);
        } else if (resultCode == RESULT_CANCELED) {
            finishAuthFlow(RESULT_CANCELED, null, null);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    void handleAuthResponse(Intent intent) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        redirected = true;
        Uri uri = intent.getData();
        // The flag is kept on the activity so setResultAndFinish can pass it on to the caller.
        federatedIdp = intent.getBooleanExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", false);

        // authHelper is null, for example, when restoring it in onCreate threw. That case reports
        // failure code 9001 with a SignInException of code 14.
        if (authHelper != null) {
            resumeAuthRedirect(uri);
        } else {
            finishAuthFlow(9001, null,
                    new SignInException(14, "AuthHelper empty error: AuthHelper is null", false));
        }
    }

    /**
     * Clears the stored data of the account currently marked as current; setResultAndFinish calls
     * it when the result names a different user.
     */
    void clearFederatedAccount() {
        String username = getStoredUsername();
        if (!TextUtils.isEmpty(username)) {
            Account acc = (Account) AuthManager.getInstance(getApplicationContext()).getAccount(username);
            if (acc != null) {
                acc.clearAccountData(getApplicationContext(), null);
            }
        }
    }

    @VisibleForTesting
    String getStoredUsername() {
        return AccountUtils.getCurrentAccountName(getApplicationContext());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        authManager = (AuthManager) AuthManager.getInstance(this);
        // On recreation only the saved fields and the AuthHelper state are restored. startSignIn
        // is not rerun, so no second web view is launched and the pending result still arrives in
        // onActivityResult.
        if(savedInstanceState != null) {
            originData = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.OriginData");
            redirected = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected");
            regType = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType");
            activityStopped = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped");
            try {
                authHelper = new AuthHelper(savedInstanceState);
                authHelper.initAuthorizationService(this);
            } catch (JSONException exception) {
                GlobalUtils.Log.logError("AuthActivity", "Exception while parsing auth request as a json string:" + exception);
                // A restore failure ends the flow through the normal failure path with
                // SignInException code 15, which leads to the retry dialog.
                finishAuthFlow(9001, null, new SignInException(15, "AuthHelper init failed because of JSON Exception", false));
            }
        } else {
            startSignIn();
        }
    }

    @Override
    protected void onDestroy() {
        if (authHelper != null) {
            authHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A redirect delivered as a new intent is handled the same way as one returned by the web
        // view activity.
        handleAuthResponse(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityStopped = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // authHelper is null after a failed restore, so its state is written only when present.
        if (authHelper != null) {
            authHelper.saveState(outState);
        }
        outState.putString("com.quatador.mobile.platform.phoenix.core.OriginData", originData);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected", redirected);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped", activityStopped);
        outState.putString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType", regType);
        super.onSaveInstanceState(outState);
    }

    static void showErrorDialog(final AuthActivity activity, String message,
                                ResultCallback callback) {
        activity.showOneButtonDialog(message, callback);
    }

    /**
     * Turns the exception into analytics fields, then shows the retry dialog. AppAuth
     * authorization-request errors map to codes 1 to 8 by comparing AppAuth's error codes. Any
     * other AppAuth error gets code 9, with its code and description in the message. Non-AppAuth
     * exceptions keep their own code and message. Example: ACCESS_DENIED logs error_code 3 and
     * p_e_msg "Access denied". A null exception logs the event without error fields. The dialog
     * then finishes with result 9001 and the given intent.
     */
    private void reportSignInFailure(Intent intent, Map<String, Object> data, SignInException exception) {
        if (null != exception) {
            int errorCode;
            String errorMessage;
            if (exception.isAppAuthError()) {
                if (AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST.code ==
                        exception.getErrorCode()) {
                    errorCode = 1;
                    errorMessage = "Invalid request";

                } else if (AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT.code
                        == exception.getErrorCode()) {
                    errorCode = 2;
                    errorMessage = "Unauthorized client";

                } else if (AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code ==
                        exception.getErrorCode()) {
                    errorCode = 3;
                    errorMessage = "Access denied";

                } else if (AuthorizationException.AuthorizationRequestErrors.UNSUPPORTED_RESPONSE_TYPE.code
                        == exception.getErrorCode()) {
                    errorCode = 4;
                    errorMessage = "Unsupported response type";

                } else if (AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE.code ==
                        exception.getErrorCode()) {
                    errorCode = 5;
                    errorMessage = "Invalid scope";

                } else if (AuthorizationException.AuthorizationRequestErrors.SERVER_ERROR.code ==
                        exception.getErrorCode()) {
                    errorCode = 6;
                    errorMessage = "Server error";

                } else if (AuthorizationException.AuthorizationRequestErrors.TEMPORARILY_UNAVAILABLE.code
                        == exception.getErrorCode()) {
                    errorCode = 7;
                    errorMessage = "Temporarily unavailable";

                } else if (AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR.code ==
                        exception.getErrorCode()) {
                    errorCode = 8;
                    errorMessage = "Client error";

                } else {
                    errorCode = 9;
                    errorMessage = String.format("code: %s, desc: %s", exception.getErrorCode(), exception
                            .getErrorMsg());
                }
            } else {
                errorCode = exception.getErrorCode();
                errorMessage = exception.getErrorMsg();
            }
            data.put("error_code", errorCode);
            data.put("p_e_msg", errorMessage);
        }

        // pl1 tags the event when app links are in use, as in every other sign-in event logged
        // here.
        if (AppAuthenticatorHelper.shouldUseAppLink(this)) {
            data.put("pl1", "useAppLink");
        }
        AnalyticsLogger.getInstance().logUserEvent("phnx_sign_in_failure", data);
        showRetryError(exception, 9001, intent);
    }

    /**
     * Shows the dialog through runOnUiThread, so the caller's thread does not matter. A
     * NETWORK_ERROR code selects the no-connection message, and anything else gets the generic
     * retry message. Either way the button finishes with errorCode and data.
     */
    private void showRetryError(SignInException exception, final int errorCode, final Intent data) {
        final AuthActivity activity = this;
        final ResultCallback call = () -> activity.finishWithResult(errorCode, data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exception != null
                        && (AuthorizationException.GeneralErrors.NETWORK_ERROR.code == exception.getErrorCode())) {
                    showErrorDialog(AuthActivity.this,
                            AuthActivity.this.getString(R.string.phoenix_no_internet_connection),
                            call);
                } else {
                    showErrorDialog(AuthActivity.this,
                            AuthActivity.this.getString(R.string.phoenix_try_again_error),
                            call);
                }
            }
        });
    }

    private void finishWithResult(int result, Intent data) {
        setResultAndFinish(result, data);
    }

    /**
     * When the result names a user who differs from the stored current user, the stored current
     * account's data is cleared first, and then the new name becomes current. Example: stored
     * current a and result username b clears account a and sets b. A result of a leaves a
     * untouched.
     */
    private void setResultAndFinish(int resultCode, Intent data) {
        if (data != null) {
            String username = data.getStringExtra("username");
            if (!TextUtils.isEmpty(username)) {
                if (!username.equals(getStoredUsername())) {
                    clearFederatedAccount();
                }
                AccountUtils.setCurrentAccountName(getApplicationContext(), username);
            }
            data.putExtra("federatedIdp", federatedIdp);
        }
        setResult(resultCode, data);
        finish();
    }

    private static void onDialogButtonClicked(Dialog dialog, ResultCallback callback, View view) {
        // Dismissed before the callback runs, because the callback finishes the activity.
        dialog.dismiss();
        callback.onResult();
    }

    /**
     * Builds and launches the authorization request. Extra query parameters are gathered in order:
     * stored deep link parameters first, then the caller's custom parameters, which overwrite
     * equal keys, then the spec_id resource only when no specId key is present yet. Example:
     * custom params {prompt=p, specId=s} give flowType p and regType s. With no custom params and
     * a non-empty spec_id resource, regType is that resource value.
     */
    private void startSignIn() {
        Intent intent = getIntent();
        String originData = intent.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData");
        HashMap<String, String> customQueryParams =
                (HashMap<String, String>) intent.getSerializableExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams");
        Map<String, Object> data = AnalyticsLogger.buildEventParams(null, originData);
        this.originData = originData;

        HashMap<String, String> additionalParams = new HashMap<>();
        if (AppAuthenticatorStatusManager.isDynamicLinkProcessing()) {
            AnalyticsLogger.getInstance().logUserEvent("phnx_dynamic_link_not_processed_before_login", null);
        }
        // A stored deep link means this sign-in continues a desktop session. Its query parameters
        // become request parameters and seed desktopSessionId and username for
        // completeDynamicLinkLogin. If accounts already exist, the link is also marked as shown.
        if (getPreferences().contains("app_authenticator_deeplink")) {
            if (authManager.getAllAccounts().size() > 0) {
                AppAuthenticatorHelper.PreferenceStore.putBoolean(getApplicationContext(), "app_authenticator_deeplink_shown", true);
            }
            HashMap<String, String> desktopSessionMap = AccountUtils.getQueryParams(Uri.parse(getPreferences().getString("app_authenticator_deeplink", "")));
            desktopSessionId = desktopSessionMap.get("desktopSessionID");
            username = desktopSessionMap.get("username");
            additionalParams.putAll(desktopSessionMap);
        }
        String specId = null;

        if (!Util.isEmpty(customQueryParams)) {
            String promptText = customQueryParams.get("prompt");
            if (!TextUtils.isEmpty(promptText)) {
                flowType = promptText;
                data.put("p_flow_type", promptText);
            }

            specId = customQueryParams.get("specId");
            additionalParams.putAll(customQueryParams);
        }
        if (!TextUtils.isEmpty(getString(R.string.spec_id)) && !additionalParams.containsKey("specId")) {
            specId = getString(R.string.spec_id);
            additionalParams.put("specId", specId);
        }

        if (AppAuthenticatorHelper.shouldUseAppLink(this)) {
            data.put("pl1", "useAppLink");
        }

        // Records whether cookies were accepted before this point, then turns acceptance on for
        // the web view sign-in.
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.acceptCookie()) {
            data.put("pl2", "acceptCookie");
        } else {
            data.put("pl2", "notAcceptCookie");
        }
        cookieManager.setAcceptCookie(true);
        AnalyticsLogger.getInstance().logUserEvent("phnx_sign_in_start", data);

        // authHelper is created here, before the url extra below is built from its request
        // builder.
        authHelper = new AuthHelper(this, additionalParams);
        authHelper.initAuthorizationService(this);
        // Stored on the activity so it survives recreation and tags the finishAuthFlow events.
        this.regType = specId;
        intent = new Intent(this, AuthWebViewActivity.class);
        String loginHintText = null;
        if (!Util.isEmpty(customQueryParams)) {
            loginHintText = customQueryParams.get("login_hint");
        }
        if (!TextUtils.isEmpty(regType)) {
            intent.putExtra("regType", regType);
        }
        if (!TextUtils.isEmpty(loginHintText)) {
            intent.putExtra("userName", loginHintText);
        }
        intent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint",
                getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint"));

        intent.putExtra("url",
                authHelper.getRequestBuilder().build().toUri().toString());
        intent.setAction("phoenix_sign_in");
        // The result comes back in onActivityResult, which hands a successful one to
        // handleAuthResponse.
        startActivityForResult(intent, AUTH_WEBVIEW_REQUEST_CODE);
    }

    /**
     * Back presses and outside touches cannot cancel the dialog, so the button is the only way
     * out. If the activity is already finishing, the dialog is not shown and the callback never
     * runs.
     */
    private void showOneButtonDialog(String message, ResultCallback callback) {
        Dialog dialog = new Dialog(this);

        CustomDialogHelper.generateOneButtonDialog(dialog, message, getString(R.string.phoenix_ok),
                view -> onDialogButtonClicked(dialog, callback, view));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Starts the exchange timer and logs the redirect, then lets AuthHelper process the redirect
     * URI; AuthHelper reports the outcome by calling finishAuthFlow.
     */
    private void resumeAuthRedirect(Uri uri) {
        startTimeMillis = System.currentTimeMillis();
        Map<String, Object> data = AnalyticsLogger.buildEventParams(null, originData);
        if (!TextUtils.isEmpty(flowType)) {
            data.put("p_flow_type", flowType);
        }

        if (AppAuthenticatorHelper.shouldUseAppLink(this)) {
            data.put("pl1", "useAppLink");
        }

        AnalyticsLogger.getInstance().logUserEvent("phnx_sign_in_redirect", data);
        authHelper.handleAuthResponse(this, uri, this::finishAuthFlow);
    }

    /**
     * Common end for success, failure code 9001, cancel and any other code. clearAppAuthDeepLink
     * runs before the branch, so deep-link cleanup happens whatever the outcome. RESULT_OK
     * requires a non-null data intent. On success, p_dur is added after the success event is
     * logged, so only the exchange-time event carries it. Example: a redirect at 1000 ms and a
     * finish at 1850 ms give p_dur 850. Code 9001 leaves finishing to the error dialog.
     */
    void finishAuthFlow(int resultCode, Intent data, SignInException exception) {
        Map<String, Object> event = AnalyticsLogger.buildEventParams(null, originData);
        if (AppAuthenticatorHelper.shouldUseAppLink(this)) {
            event.put("pl1", "useAppLink");
        }
        if (!TextUtils.isEmpty(this.flowType)) {
            event.put("p_flow_type", this.flowType);
        }

        if (!TextUtils.isEmpty(regType)) {
            event.put("regType", regType);
        }

        clearAppAuthDeepLink(resultCode, data);

        if (resultCode == RESULT_OK) {
            String expn = data.getStringExtra("expn");
            if (!TextUtils.isEmpty(expn)) {
                event.put("expn", expn);
            }
            AnalyticsLogger.getInstance().logUserEvent("phnx_sign_in_success", event);
            event.put("p_dur", System.currentTimeMillis() - startTimeMillis);
            AnalyticsLogger.getInstance().logUserEventWithLimit("phnx_exchange_code_for_token_time", event, 5);
            setResultAndFinish(resultCode, data);

        } else if (resultCode == 9001) {
            reportSignInFailure(data, event, exception);

        } else if (resultCode == RESULT_CANCELED) {
            AnalyticsLogger.getInstance().logUserEvent("phnx_sign_in_user_canceled", event);
            setResultAndFinish(resultCode, data);

        } else {
            AnalyticsLogger.getInstance().logUserEvent("phnx_sign_in_failure", event);
            setResultAndFinish(resultCode, data);
        }
    }
}
