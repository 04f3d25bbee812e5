/*
 * Runs OAuth sign-in and token traffic for accounts. An AppAuth authorization request is built,
 * and its redirect URI becomes a code exchange. The returned refresh token and device secret are
 * then traded for identity credentials, the account is added and an AuthResultListener is
 * answered. Static helpers post form-encoded exchange, refresh, migration and revoke requests
 * through AccountNetworkAPI, sending bodies to a parse method and most failures to
 * handleRefreshTokenError. With DCR_CLIENT_ASSERTION on, many requests use a stored DCR client id
 * and its assertion parameters. initAuthorizationService must run before any code exchange, and a
 * separate flow creates app-instance accounts into a GuidStore.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.BrowserBlacklist;
import net.openid.appauth.browser.VersionRange;
import net.openid.appauth.browser.VersionedBrowserMatcher;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry the state of one sign-in: the authorization request and the AppAuth service that
 * performs token requests; the static members are request helpers that need no such state.
 */
class AuthHelper {

    private static final String LOG_TAG = "AuthHelper";
    /**
     * Grant type used only by exchangeCredentialsForAppInstance, where an app instance obtains
     * tokens without a user authorization code.
     */
    private static final String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";
    /**
     * Grant type shared by every token-exchange request below; migrateRefreshToken writes the same
     * literal inline instead of using this constant.
     */
    private static final String GRANT_TYPE_TOKEN_EXCHANGE = "urn:ietf:params:oauth:grant-type:token-exchange";

    /**
     * Stays null until initAuthorizationService runs; exchangeAuthorizationCode and
     * exchangeCredentialsForAppInstance call performTokenRequest on it, so that initialisation
     * must come first.
     */
    AuthorizationService authorizationService;
    /**
     * Set by either constructor; handleAuthResponse and onAppInstanceCreated build their
     * AuthorizationResponse against it, and saveState serialises it.
     */
    AuthorizationRequest authorizationRequest;
    /**
     * Assigned only by buildAuthorizationRequest, so an instance restored through the Bundle
     * constructor returns null from getRequestBuilder.
     */
    private AuthorizationRequest.Builder requestBuilder;

    /**
     * The caller's map is changed: buildAuthorizationRequest removes the prompt and login_hint
     * entries from it before the rest are copied into the request.
     */
    AuthHelper(@NonNull Context context, @NonNull Map<String, String> signInParams) {
        authorizationRequest = buildAuthorizationRequest(context, signInParams);
    }

    /**
     * Within this file, success is reported as Activity.RESULT_OK with a null error, and every
     * failure as result code 9001 with a null intent and a SignInException.
     */
    interface AuthResultListener {
        void onResult(int resultCode, Intent intent, SignInException error);
    }

    /**
     * Each revoke request resolves to exactly one of these callbacks, except that a first 503
     * response triggers one retry before any callback is made.
     */
    interface RevokeTokenResponseListener {
        void onSuccess();
        void onRevokeError(RevokeTokenError revokeTokenError);

        enum RevokeTokenError {
            NETWORK_ERROR,
            GENERAL_ERROR,
            PRECONDITION_REQUIRED
        }
    }

    /**
     * onFailure receives either an HTTP status, the network layer's own code, or the fixed values
     * -21 and -26 set in fetchCrumb.
     */
    interface AccountCrumbListener {
        void onSuccess(@NonNull String crumb);
        void onFailure(int errorCode);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    protected interface GetTokenAPIResponseListener {
        void onSuccess(@NonNull GetTokenAPIResponse identityCredentials);
        void onFailure(int errorCode);
    }

    static void fetchCrumb(@NonNull Context context,
                           @NonNull String guid,
                           @NonNull AuthConfig authConfig,
                           AccountCrumbListener accountCrumbListener) {
        // The account's stored token only gates the request; the crumb call itself authenticates
        // with the device-secret header added below.
        Account account = (Account) AuthManager.getInstance(context).getAccount(guid);

        // With no token the request is never sent and the listener gets -21 at once.
        if(TextUtils.isEmpty(account.getToken())) {
            accountCrumbListener.onFailure(-21);
            return;
        }

        Map<String, String> urlParamsMap = new HashMap<>();
        // Becomes the query string ?type=tpacrumb on the crumb URL built further down.
        urlParamsMap.put("type", "tpacrumb");
        AccountNetworkAPI.ApiCallback apiCallback = new AccountNetworkAPI.ApiCallback() {
            @Override
            public void onSuccess(@Nullable String responseBody) {
                try {
                    // A JSON body without a crumb field still succeeds with an empty string
                    // because optString falls back to its default; only a body that is not valid
                    // JSON reports -26.
                    JSONObject jsonObj = new JSONObject(responseBody);
                    String crumb = jsonObj.optString("crumb","");

                    accountCrumbListener.onSuccess(crumb);
                } catch (JSONException e) {
                    accountCrumbListener.onFailure(-26);
                }
            }
            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException httpConnectionException) {
                // The HTTP status is preferred when an exception is present, so a 401 arrives as
                // 401 and the callback's errorCode is forwarded only when no exception was
                // captured.
                if(httpConnectionException!=null) {
                    accountCrumbListener.onFailure(httpConnectionException.getRespCode());
                } else {
                    accountCrumbListener.onFailure(errorCode);
                }
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("sdk-device-secret", account.getDeviceSecret());
        Uri.Builder crumbUriBuilder = new Uri.Builder().scheme("https").authority(authConfig.getHost()).appendEncodedPath("tpa/crumb");
        for (Map.Entry<String, String> param : urlParamsMap.entrySet()) {
            crumbUriBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }
        // The URL is passed through BaseUri.initBuilder before being built, so the final request
        // URL carries whatever that step adds beyond the crumb path and type parameter.
        String crumbUrl = new BaseUri(crumbUriBuilder).initBuilder(context).build().toString();
        AccountNetworkAPI.getInstance(context).getAsync(context, crumbUrl, headers, apiCallback);
    }

    @VisibleForTesting
    static String getClientAssertionClassName() {
        return "com.quatador.mobile.platform.phoenix.core.ClientAssertion";
    }

    /**
     * Unlike the request helpers, which quietly fall back to the configured client id, this throws
     * DcrClientAssertionException when DCR is off, when no DCR client id is stored, or when the
     * assertion class cannot be used.
     */
    static Map<String,String> getDcrParams(Context context) throws DcrClientAssertionException {
        if (!isDcrEnabled(context)) {
            throw new DcrClientAssertionException(
                    ClientAssertionErrorBody.CLIENT_ASSERTION_NOT_ENABLED,
                    getDcrClientId(context)
            );
        }
        Map<String, String> dcrParams = getDcrClientAssertionParams(context,
                new AuthConfig(context),
                getDcrClientId(context)
        );
        // client_id is added last, so it replaces any client_id entry the assertion map returned.
        dcrParams.put("client_id",getDcrClientId(context));
        return dcrParams;
    }

    /**
     * Returns null when no DCR client has been stored; callers test it with TextUtils.isEmpty,
     * which treats null and "" alike.
     */
    private static String getDcrClientId(Context context) {
        SharedPreferences preferences = AppAuthenticatorHelper.PreferenceStore.getPreferences(context);
        return preferences.getString("dcr_client_id", null);
    }

    static void logDcrClientIdSuccess(@NonNull Context context) {
        Map<String, Object> additionalFields = new HashMap<>();
        additionalFields.put("client_id", getDcrClientId(context));
        AnalyticsLogger.getInstance().logEvent("phnx_dcr_get_client_assertion_params_success", additionalFields);
    }

    /**
     * Logs one analytics message per empty part, so an entry with both key and value empty logs
     * twice; it never rejects the entry itself, copyParams does that.
     */
    private void logEmptyCustomParam (Map.Entry<String, String> param) {
        if(Util.isEmpty(param.getKey())) {
            AnalyticsLogger.getInstance().logEventMessage("phnx_sign_in_empty_custom_param_key_error", "Empty key in key value pair");
        }
        if(Util.isEmpty(param.getValue())) {
            AnalyticsLogger.getInstance().logEventMessage("phnx_sign_in_empty_custom_param_value_error", "Empty value for key: " + param.getKey());
        }
    }

    /**
     * Returns null when the key is absent rather than throwing as getString would, letting
     * onAppInstanceCreated leave optional response fields unset.
     */
    static Object getOptionalJsonValue(JSONObject jsonObj, String name) {
        if (jsonObj.has(name)) {
            return jsonObj.opt(name);
        }
        return null;
    }

    /**
     * Plain refresh_token grant with the configured client id only: no DCR assertion, device
     * secret or device info is sent, and success needs a refresh token in the response.
     */
    static void refreshAccessToken(@NonNull Context context,
                                   @NonNull IAuthHelperInfo accountInfo,
                                   @NonNull AuthConfig authConfig,
                                   GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String refreshToken = accountInfo.getRefreshToken();
        // An empty refresh token fails with -21 without any network call.
        if(TextUtils.isEmpty(refreshToken)) {
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }

        Map<String, String> headers = buildHeaders(context, accountInfo);
        String clientId = authConfig.getClientId();

        Map<String, String> params = new HashMap<>();

        params.put("client_id", clientId);
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        // The map is encoded into an application/x-www-form-urlencoded body by BaseUri.buildQuery,
        // matching the Content-Type set in buildHeaders.
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                parseRefreshTokenResponse(response, getTokenAPIResponseListener);
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    /**
     * Token exchange that sends the refresh token as subject and the device secret as actor to
     * obtain migration tokens; it uses the configured client id without DCR and adds no device
     * info.
     */
    static void migrateRefreshToken(@NonNull Context context,
                                        @NonNull IAuthHelperInfo accountInfo,
                                        @NonNull AuthConfig authConfig,
                                        String deviceSecret,
                                        GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String refreshToken = accountInfo.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }

        Map<String, String> headers = buildHeaders(context, accountInfo);

        String clientId = authConfig.getClientId();

        Uri audienceUri = (new Uri.Builder().scheme("https").authority(AuthConfig.buildHost(context))).build();

        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:migration-tokens");
        params.put("audience", audienceUri.toString());
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("subject_token", refreshToken);
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Even with missing fields the V1 parser still calls onSuccess; the gaps are only
                // logged.
                parsePhnxV1ToPhnxSsoResponse(response, getTokenAPIResponseListener);
            }
            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    @VisibleForTesting
    static void parseIdentityCredentialsResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            // Each missing field adds its own decimal place (1, 100, 1000, 100000), so the sum
            // names the gaps; missing access_token and cookies give 1001 and the message
            // "access_token & cookies".
            long errorCode = 0;
            String errorMessage = "";
            if (TextUtils.isEmpty(credentials.accessToken)) {
                errorCode += 1;
                errorMessage += "access_token";
            } if (TextUtils.isEmpty(credentials.deviceSecret)) {
                errorCode += 100;
                errorMessage += " & device_secret";
            } if (TextUtils.isEmpty(credentials.cookies)) {
                errorCode += 1000;
                errorMessage += " & cookies";
            } if (TextUtils.isEmpty(credentials.tcrumb)) {
                errorCode += 100000;
                errorMessage += " & t_crumb";
            }

            if (errorCode != 0) {
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put("error_code", String.valueOf(errorCode));
                additionalParams.put("p_e_msg", errorMessage);
                analyticsLogger.logEvent("phnx_exchange_identity_credentials_server_error", additionalParams);
            }
            // A parsed response reaches onSuccess even when every checked field is empty; callers
            // must inspect the credentials themselves.
            getTokenAPIResponseListener.onSuccess(credentials);
        } catch (JSONException e) {
            analyticsLogger.logError("phnx_exchange_identity_credentials_server_error",
                    2, "response_parse_failure: " + e.getMessage());

            // Any body that GetTokenAPIResponse.fromJson rejects is reported as -21.
            getTokenAPIResponseListener.onFailure(-21);
        }
    }

    @VisibleForTesting
    static void parseRefreshTokenResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            if (TextUtils.isEmpty(credentials.refreshToken)) {
                getTokenAPIResponseListener.onFailure(-21);
            } else {
                getTokenAPIResponseListener.onSuccess(credentials);
            }
        } catch (JSONException e) {
            getTokenAPIResponseListener.onFailure(-21);
        }
    }

    @VisibleForTesting
    static void parseRefreshCookiesResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            long errorCode = 0;
            String errorMessage = "";
            if (TextUtils.isEmpty(credentials.accessToken)) {
                errorCode += 1;
                errorMessage += "access_token";
            }

            if (TextUtils.isEmpty(credentials.cookies)) {
                errorCode += 1000;
                errorMessage += "cookies";
            }

            if (errorCode != 0) {
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put("error_code", String.valueOf(errorCode));
                additionalParams.put("p_e_msg", errorMessage);
                analyticsLogger.logEvent("phnx_refresh_token_server_error",
                        additionalParams);
            }
            getTokenAPIResponseListener.onSuccess(credentials);
        } catch (JSONException e) {
            analyticsLogger.logError("phnx_refresh_token_server_error",
                    2, "response_parse_failure: " + e.getMessage());

            getTokenAPIResponseListener.onFailure(-21);
        }
    }

    @VisibleForTesting
    static void parsePhnxToPhnxSsoResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            long errorCode = 0;
            String errorMessage = "";

            if (TextUtils.isEmpty(credentials.accessToken)) {
                errorCode += 1;
                errorMessage += "access_token";
            } if (TextUtils.isEmpty(credentials.refreshToken)) {
                errorCode += 10;
                errorMessage += " & refresh_token";
            } if (TextUtils.isEmpty(credentials.deviceSecret)) {
                errorCode += 100;
                errorMessage += " & device_secret";
            } if (TextUtils.isEmpty(credentials.cookies)) {
                errorCode += 1000;
                errorMessage += " & cookies";
            }

            if (errorCode != 0) {
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put("error_code", String.valueOf(errorCode));
                additionalParams.put("p_e_msg", errorMessage);

                AnalyticsLogger.getInstance().logEvent("phnx_to_phnx_sso_server_response_error", additionalParams);
            }
            getTokenAPIResponseListener.onSuccess(credentials);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logError("phnx_to_phnx_sso_server_response_error",
                    2, "response_parse_failure: " + e.getMessage());

            getTokenAPIResponseListener.onFailure(-21);
        }
    }

    @VisibleForTesting
    static void parseAsdkToPhnxSsoResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            long errorCode = 0;
            String errorMessage = "";

            if (TextUtils.isEmpty(credentials.accessToken)) {
                errorCode += 1;
                errorMessage += "access_token";
            } if (TextUtils.isEmpty(credentials.refreshToken)) {
                errorCode += 10;
                errorMessage += " & refresh_token";
            } if (TextUtils.isEmpty(credentials.deviceSecret)) {
                errorCode += 100;
                errorMessage += " & device_secret";
            } if (TextUtils.isEmpty(credentials.cookies)) {
                errorCode += 1000;
                errorMessage += " & cookies";
            }

            // A missing pwToken fails the exchange but is not reported in the error code
            if (errorCode != 0 || TextUtils.isEmpty(credentials.accessToken)) {
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put("error_code", String.valueOf(errorCode));
                additionalParams.put("p_e_msg", errorMessage);

                AnalyticsLogger.getInstance().logEvent("asdk_to_phnx_sso_server_response_error", additionalParams);
                getTokenAPIResponseListener.onFailure(-21);
            } else {
                getTokenAPIResponseListener.onSuccess(credentials);
            }
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logError("asdk_to_phnx_sso_server_response_error",
                    2, "response_parse_failure: " + e.getMessage());

            getTokenAPIResponseListener.onFailure(-21);
        }
    }

    @VisibleForTesting
    static void parsePhnxV1ToPhnxSsoResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            long errorCode = 0;
            String errorMessage = "";
            if (TextUtils.isEmpty(credentials.accessToken)) {
                errorCode += 1;
                errorMessage += "access_token";
            } if (TextUtils.isEmpty(credentials.refreshToken)) {
                errorCode += 10;
                errorMessage += " & refresh_token";
            } if (TextUtils.isEmpty(credentials.deviceSecret)) {
                errorCode += 100;
                errorMessage += " & device_secret";
            } if (TextUtils.isEmpty(credentials.cookies)) {
                errorCode += 1000;
                errorMessage += " & cookies";
            }

            if (errorCode != 0 || TextUtils.isEmpty(credentials.accessToken)) {
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put("error_code", String.valueOf(errorCode));
                additionalParams.put("p_e_msg", errorMessage);

                AnalyticsLogger.getInstance().logEvent("phnxV1_to_phnx_sso_server_response_error", additionalParams);
            }
            getTokenAPIResponseListener.onSuccess(credentials);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logError("phnxV1_to_phnx_sso_server_response_error",
                    2, "response_parse_failure: " + e.getMessage());

            getTokenAPIResponseListener.onFailure(-21);
        }
    }

    @VisibleForTesting
    static void parseToAsdkSsoResponse(String response, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        try {
            GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
            long errorCode = 0;
            String errorMessage = "";
            if (TextUtils.isEmpty(credentials.accessToken)) {
                errorCode += 1;
                errorMessage += "access_token";
            } if (TextUtils.isEmpty(credentials.cookies)) {
                errorCode += 1000;
                errorMessage += " & cookies";
            }

            if (errorCode != 0) {
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put("error_code", String.valueOf(errorCode));
                additionalParams.put("p_e_msg", errorMessage);

                AnalyticsLogger.getInstance().logEvent("phnx_to_asdk_sso_server_response_error", additionalParams);
            }
            getTokenAPIResponseListener.onSuccess(credentials);
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logError("phnx_to_asdk_sso_server_response_error",
                    2, "response_parse_failure: " + e.getMessage());

            getTokenAPIResponseListener.onFailure(-26);
        }
    }

    /**
     * Static bridge to the private instance method so static code can complete a sign-in on a
     * given AuthHelper.
     */
    static void forwardIdentityCredentials(AuthHelper authHelper,
                                        Context context,
                                        TokenResponse tokenResponse,
                                        GetTokenAPIResponse credentials,
                                        AuthResultListener authResultListener) {
        authHelper.onIdentityCredentialsExchanged(context, tokenResponse, credentials, authResultListener);
    }

    /**
     * refresh_token grant that asks for oath-tokens and sends the device secret and device info;
     * the reply goes to parseRefreshCookiesResponse, which checks access token and cookies.
     */
    static void refreshWithDeviceSecret(@NonNull Context context,
                                        @NonNull IAuthHelperInfo accountInfo,
                                        @NonNull AuthConfig authConfig,
                                        String deviceSecret,
                                        GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String refreshToken = accountInfo.getRefreshToken();
        // Empty refresh token fails with -21 before headers or DCR parameters are built.
        if(TextUtils.isEmpty(refreshToken)) {
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }

        Map<String, String> headers = buildHeaders(context, accountInfo);

        // build request
        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if (isDcrEnabled(context)) {
            SharedPreferences preferences = AppAuthenticatorHelper.PreferenceStore.getPreferences(context);
            // Reads with "" as default, which getClientAssertionParams treats the same as a
            // missing id and answers with an empty map.
            String dcrClientId = preferences.getString("dcr_client_id", "");
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            // The DCR client id is used only when the assertion class produced parameters;
            // otherwise the configured client id and no assertion fields are sent.
            if (!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        Map<String, String> params = new HashMap<>();

        params.put("client_id", clientId);
        params.put("grant_type", "refresh_token");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("refresh_token", refreshToken);
        params.put("device_secret", deviceSecret);
        // Added after the fixed fields, so an assertion entry with the same key overrides them;
        // device info is added after that and overrides in turn.
        params.putAll(dcrClientAssertionMap);
        addDeviceInfo(context, params);
        final String postForm = BaseUri.buildQuery(context, params);

        // send request
        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                parseRefreshCookiesResponse(response, getTokenAPIResponseListener);
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    @VisibleForTesting
    static void handleRefreshTokenError(int errorCode, @Nullable HttpConnectionException ex, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        if (-40 != errorCode) {
            getTokenAPIResponseListener.onFailure(errorCode);
            return;
        }
        String errorBody;
        // -40 with no exception leaves no status to inspect, so it is logged and reported as -50.
        if (ex == null) {
            analyticsLogger.logError(
                    "phnx_refresh_token_client_error",
                    4,
                    "An error from the server was encountered but no exception information was captured");
            getTokenAPIResponseListener.onFailure(-50);
            return;
        } else {
            errorBody = ex.getRespBody();
            if (errorBody != null) {
                // Only the logged copy is capped at 1000 characters; a 5000-character body is
                // logged as its first 1000, while handleRefreshTokenErrorBody parses the full body
                // from the exception.
                errorBody = errorBody.substring(0, Math.min(errorBody.length(), 1000));
            }
        }
        // Status 400 is mapped by its OAuth error field; 500 to 599 becomes -25, for example 503
        // gives -25; any other status, such as 403, gives -50.
        if (ex.getRespCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            handleRefreshTokenErrorBody(errorBody, ex, getTokenAPIResponseListener);
        } else if (ex.getRespCode() >= HttpURLConnection.HTTP_INTERNAL_ERROR && ex.getRespCode() < 600) {
            analyticsLogger.logError(
                    "phnx_refresh_token_server_error",
                    11,
                    "Http 5xx code (retry later) encountered. Http status: " + ex.getRespCode() + " Response Body: " + errorBody);
            getTokenAPIResponseListener.onFailure(-25);
        } else {
            analyticsLogger.logError(
                    "phnx_refresh_token_server_error",
                    6,
                    "Unrecognized http status code. Http status: " + ex.getRespCode() + " Response Body: " + errorBody);
            getTokenAPIResponseListener.onFailure(-50);
        }
    }

    @VisibleForTesting
    static void handleRefreshTokenErrorBody(String errorBody, HttpConnectionException ex, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        try {
            // Parses the exception's own body, not the truncated errorBody argument, which is used
            // only in log messages.
            JSONObject json = new JSONObject(ex.getRespBody());
            // getString throws JSONException when there is no error field, which the catch below
            // maps to -50.
            String errorValue = json.getString("error");
            if ("invalid_request".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_server_error", 7, "Invalid request error");
                getTokenAPIResponseListener.onFailure(-20);
            } else if ("invalid_client".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_client_error", 5, "Invalid client error");
                getTokenAPIResponseListener.onFailure(-50);
            } else if ("invalid_grant".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_server_error", 8, "Invalid grant error");
                getTokenAPIResponseListener.onFailure(-21);
            } else if ("unauthorized_client".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_server_error", 9, "Unauthorized client error");
                getTokenAPIResponseListener.onFailure(-22);
            } else if ("unsupported_grant_type".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_client_error", 6, "Unsupported grant type error");
                getTokenAPIResponseListener.onFailure(-50);
            } else if ("invalid_scope".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_server_error", 10, "Invalid scope error");
                getTokenAPIResponseListener.onFailure(-23);
            } else if ("INVALID_DEVICE_SECRET".equals(errorValue)) {
                analyticsLogger.logError("phnx_refresh_token_server_error", 12, "Invalid device secret");
                getTokenAPIResponseListener.onFailure(-21);
            } else {
                analyticsLogger.logError(
                        "phnx_refresh_token_server_error",
                        4,
                        "Unrecognized error. Http status: " + ex.getRespCode() + " Response Body: " + errorBody);
                getTokenAPIResponseListener.onFailure(-21);
            }

        } catch (JSONException e) {
            analyticsLogger.logError("phnx_refresh_token_server_error",
                    5,
                    "No error field. Http status: " + ex.getRespCode() + " Response Body: " + errorBody);
            getTokenAPIResponseListener.onFailure(-50);
        }
    }

    /**
     * Finishes sign-in once identity credentials arrive: the token response becomes an account,
     * the credentials are applied, the device is registered, and the listener gets RESULT_OK with
     * an intent carrying the user name.
     */
    private void onIdentityCredentialsExchanged(Context context,
                                                TokenResponse tokenResponse,
                                                GetTokenAPIResponse credentials,
                                                AuthResultListener authResultListener){
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        // A null result means the account could not be added, which is reported as SignInException
        // 13 in the else branch.
        Account authAccount = (Account) authManager.addAccountFromTokenResponse(tokenResponse);

        if (authAccount != null) {
            // Credentials are applied before the account is enabled and marked with a valid device
            // session, so those flags describe an account that already holds the new tokens.
            authAccount.applyExchangeResponse(credentials);
            authAccount.setEnabled(true);
            authAccount.setDeviceSessionValid(true);

            if (TextUtils.isEmpty(authManager.getPushToken())) {
                AnalyticsLogger.getInstance().logEventMessage("phnx_push_token_get_with_null_or_empty_AuthHelper_createExchangeIdentityCredentialsResponseListener_onSuccess", authManager.getPushToken());
            }
            authManager.registerDeviceForAccount(authAccount, true);
            
            // The device secret is propagated only when the exchange returned a non-empty one;
            // otherwise existing secrets are left as they are.
            if (!TextUtils.isEmpty(credentials.deviceSecret)) {
                authManager.setDeviceSecretForAll(authAccount, credentials.deviceSecret);
            }

            // For shared accounts without a pwToken, fetch one so it is added to the ASDK storage
            if (authManager.isSharedAccountType()) {
                if (TextUtils.isEmpty(authAccount.getPwToken())) {
                    // This sync runs asynchronously and its outcome does not affect the sign-in
                    // result; a failure only logs a warning.
                    authAccount.syncSsoCookies(context, new OnRefreshTokenResponse() {
                        @Override
                        public void onSuccess() {}

                        @Override
                        public void onError(int errorCode) {
                            GlobalUtils.Log.warn(LOG_TAG, "ssoFromPhoenixToASDK: PWToken could not be added to ASDK storage");
                        }
                    });
                }
            }

            Intent intent = createAccountIntent(authAccount);
            try {
                if (!TextUtils.isEmpty(authAccount.getIdToken())) {
                    // expn holds the id token's expiration as returned by JwtParser; the extra is
                    // added only for a non-empty id token.
                    intent.putExtra("expn", JwtParser.parse(authAccount.getIdToken()).getExpiration());
                }
            } catch (JSONException | IllegalArgumentException ex) {
                // The expiration extra is optional; an id token that cannot be parsed is ignored.
            }
            // Called before the listener is notified, so it starts while the sign-in result is
            // still being delivered.
            authManager.getTrapHelper().fetchTrapAndConsent(context, authAccount);
            authResultListener.onResult(Activity.RESULT_OK, intent, null);
        } else {
            GlobalUtils.Log.warn(LOG_TAG, "exchangeIdentityCredentials error: Account could not be added");
            SignInException ex = new SignInException(13,
                    "exchangeIdentityCredentials error: Account could not be added", false);
            // Uses the same 9001 failure code as the other sign-in errors, with error number 13 to
            // tell this case apart.
            authResultListener.onResult(9001, null, ex);
        }
    }

    private static boolean isDcrEnabled(Context context) {
        // Read on every call, so each request uses the remote flag's current value rather than a
        // cached one.
        return PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.DCR_CLIENT_ASSERTION);
    }

    /**
     * Completes the app-instance token request: on success every token and the expiration are
     * written into the GuidStore and saved before the listener gets RESULT_OK with no intent.
     */
    private static void onAppInstanceTokenResult (AuthResultListener authResultListener, GuidStore guidStore,
                    TokenResponse tokenResponse, AuthorizationException ex) {
        //error in token exchange
        if (null != ex) {
            // AppAuth errors keep their own code and description; the true flag marks this
            // SignInException differently from the locally raised ones, which pass false.
            GlobalUtils.Log.warn(LOG_TAG, "performTokenRequest: Error code: " + ex.code + " Error message: " + ex.errorDescription);
            SignInException error = new SignInException(ex.code, ex.errorDescription, true);
            AnalyticsLogger.getInstance().logEventMessage("phnx_create_app_instance_failure", "Token Exchange Failure");
            authResultListener.onResult(9001, null, error);
        } else {
            if (null != tokenResponse) {
                String refreshToken = tokenResponse.refreshToken;
                // device_secret and cookies are not standard OAuth fields, so they are read from
                // the response's additional parameters; absent keys give null.
                String deviceSecret = tokenResponse.additionalParameters.get("device_secret");
                String cookies = tokenResponse.additionalParameters.get("cookies");

                guidStore.setRefreshToken(refreshToken);
                guidStore.setDeviceSecret(deviceSecret);
                guidStore.setAccessToken(tokenResponse.accessToken);
                guidStore.setIdToken(tokenResponse.idToken);
                guidStore.setAccessTokenExpiration(tokenResponse.accessTokenExpirationTime.toString());
                guidStore.setCookies(cookies);
                // Nothing is persisted until this single save, after all setters have run.
                guidStore.save();
                AnalyticsLogger.getInstance().logEvent("phnx_create_app_instance_success", null);
                authResultListener.onResult(Activity.RESULT_OK, null, null);
            } else {
                GlobalUtils.Log.warn(LOG_TAG, "App Instance account performTokenRequest error: AuthorizationException and TokenResponse are null");
                // AppAuth delivered neither a response nor an exception; reported as error 11.
                SignInException error = new SignInException(11,
                        "App Instance account performTokenRequest error: AuthorizationException and TokenResponse are null", false);
                AnalyticsLogger.getInstance().logEventMessage("phnx_create_app_instance_failure", "Invalid Token Response"  );
                authResultListener.onResult(9001, null, error);
            }
        }
    }

    /**
     * Second step of interactive sign-in, reached from handleAuthResponse; throws
     * IllegalStateException when the response has no code and needs initAuthorizationService to
     * have run.
     */
    void exchangeAuthorizationCode(@NonNull Context context, @NonNull AuthorizationResponse authorizationResponse,
                                   @NonNull AuthResultListener authResultListener) {

        if (authorizationResponse.authorizationCode == null) {
            throw new IllegalStateException("authorizationCode not available for exchange request");
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        Map<String, String> additionalParams = new HashMap<>();

        if (isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            // Assertion parameters are attached only when the authorization request itself was
            // issued with the DCR client id, so the code exchange uses the same client identity as
            // the authorization request.
            if (authorizationResponse.request.clientId.equals(dcrClientId)) {
                additionalParams.putAll(getClientAssertionParams(context, new AuthConfig(context), dcrClientId));
            }
        }
        // Put after the assertion parameters, so these fixed values override any same-named
        // assertion entry; common parameters and device info are added afterwards.
        additionalParams.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        String deviceSecret = authManager.getDeviceSecret();
        additionalParams.put("device_secret", deviceSecret);
        BaseUri.addCommonParams(context, additionalParams);
        addDeviceInfo(context, additionalParams);

        // AppAuth copies the code, redirect URI and code verifier from the original request and
        // merges in these extra fields.
        TokenRequest tokenRequest = authorizationResponse.createTokenExchangeRequest(additionalParams);

        // Supplies client_id as a request parameter and the device cookie headers for this token
        // call.
        ClientAuthentication clientAuthentication = new DeviceClientAuthentication(context);

        authorizationService.performTokenRequest(
                tokenRequest,
                clientAuthentication,
                (tokenResponse, ex) -> onTokenExchangeResult(authResultListener, context, tokenResponse, ex));
    }

    /**
     * Success here only yields the first tokens; they are exchanged again for identity
     * credentials, and the listener is answered after that second call.
     */
    private void onTokenExchangeResult(AuthResultListener authResultListener, Context context,
                                       TokenResponse tokenResponse, AuthorizationException ex) {
        //error in token exchange
        if (null != ex) {
            GlobalUtils.Log.warn(LOG_TAG, "performTokenRequest: Error code: " + ex.code + " Error message: " + ex.errorDescription);
            SignInException error = new SignInException(ex.code, ex.errorDescription, true);
            authResultListener.onResult(9001, null, error);
        } else {
            if (null != tokenResponse) {
                AuthConfig authConfig = new AuthConfig(context);

                // Passes null account info, so buildHeaders looks up cookie headers without a
                // GUID; a missing refresh token or device secret fails at once through the
                // listener with error 10.
                exchangeDeviceSecretToken(context, tokenResponse.refreshToken, tokenResponse.additionalParameters.get("device_secret"), null, authConfig, createTokenResponseListener(context, tokenResponse, authResultListener));
            } else {
                GlobalUtils.Log.warn(LOG_TAG, "performTokenRequest error: AuthorizationException and TokenResponse are null");
                SignInException error = new SignInException(11,
                        "performTokenRequest error: AuthorizationException and TokenResponse are null", false);
                authResultListener.onResult(9001, null, error);
            }
        }
    }

    /**
     * client_credentials grant for an app instance, reached from onAppInstanceCreated; it reuses
     * the endpoint configuration, redirect URI and code verifier of the request stored in this
     * helper.
     */
    void exchangeCredentialsForAppInstance(@NonNull Context context, @NonNull AuthorizationResponse authorizationResponse,
                                    GuidStore guidStore, @NonNull AuthResultListener authResultListener) {
        // build request
        AuthConfig authConfig = new AuthConfig(context);
        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();

        Map<String, String> additionalParams = new HashMap<>();
        if(isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            // As elsewhere, the DCR client id is used only when assertion parameters were
            // produced.
            if (!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        additionalParams.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        additionalParams.putAll(dcrClientAssertionMap);

        BaseUri.addCommonParams(context, additionalParams);
        addDeviceInfo(context, additionalParams);

        // Built by hand rather than through createTokenExchangeRequest because no authorization
        // code exists for this grant.
        TokenRequest tokenRequest = new TokenRequest.Builder(
                authorizationResponse.request.configuration,
                clientId)
                .setGrantType(GRANT_TYPE_CLIENT_CREDENTIALS)
                .setRedirectUri(authorizationResponse.request.redirectUri)
                .setCodeVerifier(authorizationResponse.request.codeVerifier)
                .setAdditionalParameters(additionalParams)
                .build();

        ClientAuthentication clientAuthentication = new DeviceClientAuthentication(context);

        // send request
        authorizationService.performTokenRequest(
                tokenRequest,
                clientAuthentication,
                (tokenResponse, ex) -> onAppInstanceTokenResult(authResultListener, guidStore, tokenResponse, ex));
    }

    /**
     * A null body fails with error 6 before any token request is made.
     */
    void onAppInstanceCreated(@NonNull Context context, GuidStore guidStore, JSONObject jsonResponse, @NonNull AuthResultListener listener) {
        if (jsonResponse == null) {
            SignInException error = new SignInException(6,
                    "App Instance Account Server error", false);
            AnalyticsLogger.getInstance().logEventMessage("phnx_create_app_instance_failure", "App Instance Account creation failure");
            listener.onResult(9001, null, error);
            return;
        }

        // The server's JSON is wrapped as an AuthorizationResponse tied to this helper's request;
        // absent fields stay null through getOptionalJsonValue.
        AuthorizationResponse authorizationResponse = new AuthorizationResponse.Builder(authorizationRequest)
                .setState((String)getOptionalJsonValue(jsonResponse,"state"))
                .setTokenType((String)getOptionalJsonValue(jsonResponse,"token_type"))
                .setAccessToken((String)getOptionalJsonValue(jsonResponse,"access_token"))
                .setIdToken((String) getOptionalJsonValue(jsonResponse, "id_token"))
                .setScope((String)getOptionalJsonValue(jsonResponse,"scope"))
                .build();
        // exchange the token
        exchangeCredentialsForAppInstance(context, authorizationResponse, guidStore, listener);
    }

    void onAppInstanceDeleted(String guid) {
        // Only logs success; the guid argument is not read.
        AnalyticsLogger.getInstance().logEvent("phnx_delete_app_instance_success", null);
    }

    /**
     * Entry point for the redirect URI returned by the browser: failures answer the listener
     * directly, while a successful redirect continues into exchangeAuthorizationCode.
     */
    void handleAuthResponse(@NonNull Context context, Uri responseUri,
                                   @NonNull
                                           AuthResultListener authResultListener) {
        if (responseUri == null) {
            GlobalUtils.Log.warn(LOG_TAG, "AuthHelper handleAuthResponse error: Uri is null");
            SignInException error = new SignInException(12, "AuthHelper handleAuthResponse error: Uri is null", false);
            authResultListener.onResult(9001, null, error);

        } else if (responseUri.getQueryParameterNames().contains("error")) {
            final String authorizationRequestError = responseUri.getQueryParameter("error");
            // The error string is matched against AppAuth's known authorization errors to pick the
            // template; error_description and error_uri are optional and may be null.
            AuthorizationException ex = AuthorizationException.fromOAuthTemplate(AuthorizationException.AuthorizationRequestErrors.byString(authorizationRequestError),
                    authorizationRequestError,
                    responseUri.getQueryParameter("error_description"),
                    parseUri(responseUri.getQueryParameter("error_uri")));
            GlobalUtils.Log.warn(LOG_TAG, "handleAuthResponse: Error code: " + ex.code + " Error message: " + ex.errorDescription);
            SignInException error = new SignInException(ex.code, ex.errorDescription, true);
            authResultListener.onResult(9001, null, error);
        } else {
            // fromUri reads the code and state from the redirect query; AppAuth itself does not
            // check here that the state matches the request.
            AuthorizationResponse authorizationResponse = new AuthorizationResponse.Builder(authorizationRequest).fromUri(responseUri).build();
            exchangeAuthorizationCode(context, authorizationResponse, authResultListener);
        }
    }

    void initAuthorizationService(@NonNull Context context) {
        // The blacklist keeps the browser matched by this package and signature hash from being
        // chosen for any version; connections use AppAuth's default builder.
        AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder()
                .setBrowserMatcher(new BrowserBlacklist(
                        new VersionedBrowserMatcher("com.UCMobile.intl",
                        "qKZyscMGGsrgs9NlOC9kvsNrYysxJc0i1qIiYZ76uORW67l3sJmKzidQD_fR3VUDhPqMc9pbgDsZEw6lLNdJiA==",
                        false,
                        VersionRange.ANY_VERSION))).setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
                .build();
        // Owns a browser connection; dispose must be called when the helper is no longer needed.
        authorizationService = new AuthorizationService(context, appAuthConfig);
    }

    Uri parseUri(@Nullable String uri) {
        // Null stays null so optional error_uri values can be passed straight to
        // AuthorizationException.
        return uri == null ? null : Uri.parse(uri);
    }

    AuthorizationRequest.Builder getRequestBuilder() {
        return requestBuilder;
    }

    void saveState(Bundle savedInstanceState) {
        // Pairs with the Bundle constructor below, which reads the request back from the same key.
        savedInstanceState.putString("SAVED_AUTH_REQUEST_KEY", authorizationRequest.jsonSerializeString());
    }

    /**
     * Restores only the request; authorizationService and requestBuilder stay null, so
     * initAuthorizationService must run again before any token request.
     */
    AuthHelper(@NonNull Bundle savedInstanceState) throws JSONException {
        authorizationRequest = AuthorizationRequest.jsonDeserialize(savedInstanceState.getString("SAVED_AUTH_REQUEST_KEY"));
    }

    /**
     * Returns the caller's value when the key is present, even if that value is null, and removes
     * the entry so copyParams does not send it a second time.
     */
    private String getAndRemoveParam(Map<String, String> signInParams, String defaultValue, String key) {
        if(signInParams != null && signInParams.containsKey(key)) {
            defaultValue = signInParams.get(key);
            signInParams.remove(key);
        }

        return defaultValue;
    }

    /**
     * Fails with 4000 unless DCR is enabled and assertion parameters are available; otherwise
     * posts a JSON body and on success continues through onAppInstanceCreated to a
     * client_credentials token request.
     */
    @RequiresApi(23)
    void createAppInstanceAccount(@NonNull Context context,
                                  @NonNull AuthConfig authConfig, final GetAppInstanceAccountResponseListener listener) {
        // Null account info means cookie headers are taken without a GUID, since no account exists
        // yet.
        Map<String, String> headers = buildHeaders(context, null);
        boolean isDcrClientAssertionSupported = false;
        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if(isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            isDcrClientAssertionSupported = !dcrClientAssertionMap.isEmpty();
            if (isDcrClientAssertionSupported) {
                clientId = dcrClientId;
            }
        }
        if(!isDcrClientAssertionSupported) {
            listener.onFailure(4000, "DCR not supported");
            return;
        }
        HashMap<String, String> versionParamMap = new HashMap<>();
        BaseUri.addCommonParams(context, versionParamMap);
        // Common parameters are sent in the URL query, not in the JSON body.
        String versionParams = BaseUri.buildQuery(context, versionParamMap);

        // Copies the assertion map so the added client_id, appId and device fields do not change
        // it.
        Map<String, String> appInstanceAccountRequestParamsMap = new HashMap<>(dcrClientAssertionMap);
        appInstanceAccountRequestParamsMap.put("client_id", clientId);
        appInstanceAccountRequestParamsMap.put("appId", context.getPackageName());

        addDeviceInfo(context, appInstanceAccountRequestParamsMap);

        JSONObject appInstanceAccountRequestParams = new JSONObject(appInstanceAccountRequestParamsMap);
        try {
            final Uri createAppInstanceUriWithParams = authConfig.buildAppInstancesUri().buildUpon().encodedQuery(versionParams).build();
            AccountNetworkAPI.getInstance(context).postJsonAsync(context, createAppInstanceUriWithParams.toString(), headers, appInstanceAccountRequestParams.toString(), new AccountNetworkAPI.ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // A reply without a guid is treated as a parse failure (5000) before
                        // anything is stored.
                        if(TextUtils.isEmpty(responseJson.optString("guid", ""))) {
                            listener.onFailure(5000, "Unable to parse response from server");
                            return;
                        }
                        // A new GuidStore gets the guid now; tokens are added only later by
                        // onAppInstanceTokenResult, which saves the store.
                        final GuidStore guidStore = new GuidStore(context);
                        guidStore.setGuid(responseJson.optString("guid", ""));

                        onAppInstanceCreated(context, guidStore, responseJson, new AuthResultListener() {
                            @Override
                            public void onResult(int resultCode, Intent intent, SignInException exceptionDetails) {
                                // Success is passed on only when there is no exception and the
                                // result is RESULT_OK.
                                if(exceptionDetails == null && resultCode == Activity.RESULT_OK)
                                    listener.onSuccess(guidStore);
                                else
                                    listener.onFailure(resultCode, exceptionDetails.getErrorMsg());
                            }
                        });
                    } catch (JSONException e) {
                        listener.onFailure(5000, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                    // Network failures surface as 5000 with the exception message, or "Network
                    // error <code>" when no exception was captured.
                    listener.onFailure(5000, ex != null ? ex.getMessage() : "Network error " + errorCode);
                }
            });
        } catch (HttpConnectionException e) {
            listener.onFailure(5000, e.getMessage());
        }
    }

    /**
     * Sends a DELETE for the given guid with assertion parameters, device info and common
     * parameters all in the query string; requires DCR exactly like createAppInstanceAccount.
     */
    void deleteAppInstanceAccount(@NonNull Context context,
                                  @NonNull AuthConfig authConfig, @NonNull String guid, final DeleteAppInstanceAccountResponseListener listener) {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        boolean isDcrClientAssertionSupported = false;
        if (isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            isDcrClientAssertionSupported = !dcrClientAssertionMap.isEmpty();
        }
        if (!isDcrClientAssertionSupported) {
            listener.onFailure(4000, "DCR Not supported");
            return;
        }
        Map<String, String> appInstanceAccountDeleteQueryParams = new HashMap<>();
        appInstanceAccountDeleteQueryParams.putAll(dcrClientAssertionMap);

        addDeviceInfo(context, appInstanceAccountDeleteQueryParams);

        Map<String, String> headers = buildHeaders(context,  null);

        // Common parameters join the same map here, so everything the DELETE sends is encoded into
        // one query string.
        BaseUri.addCommonParams(context,appInstanceAccountDeleteQueryParams);
        String versionParams = BaseUri.buildQuery(context, appInstanceAccountDeleteQueryParams);

        try {
            final Uri deleteAppInstanceAccountUri = authConfig.buildAppInstanceUri(guid).buildUpon().encodedQuery(versionParams).build();
            AccountNetworkAPI.getInstance(context).deleteAsync(context, deleteAppInstanceAccountUri.toString(), headers, new AccountNetworkAPI.ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    // The response body is passed as the guid argument, which onAppInstanceDeleted
                    // ignores.
                    AuthHelper.this.onAppInstanceDeleted(response);
                }

                @Override
                public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                    listener.onFailure(5000, ex != null ? ex.getMessage() : "Network error " + errorCode);
                }
            });
        } catch (Exception e) {
            // Any exception while building or starting the request is logged and reported as 7000,
            // separate from the 5000 used for network failures.
            analyticsLogger.logError("phnx_delete_app_instance_failure",
                    12, e.getMessage());
            listener.onFailure(7000, e.getMessage());
        }
    }

    void dispose() {
        // Does nothing when the service was never created.
        if (authorizationService != null) {
            authorizationService.dispose();
        }
    }

    private AuthorizationRequest buildAuthorizationRequest(@NonNull Context context, Map<String, String> signInParams) {
        // prompt defaults to "login" when the caller gave none; login_hint has no default and is
        // set only when non-empty.
        String prompt = getAndRemoveParam(signInParams, "login", "prompt");
        String loginHint = getAndRemoveParam(signInParams, null, "login_hint");
        // Runs after both removals, so the remaining signInParams copied into the request no
        // longer contain prompt or login_hint.
        requestBuilder = createAuthorizationRequestBuilder(context, signInParams);

        if (!TextUtils.isEmpty(loginHint)) {
            requestBuilder.setLoginHint(loginHint);
        }

        requestBuilder.setPrompt(prompt);

        return requestBuilder.build();
    }

    @NonNull
    private AuthorizationRequest.Builder createAuthorizationRequestBuilder(@NonNull Context context, Map<String, String> signInParams) {
        AuthConfig authConfig = new AuthConfig(context);

        // The authorization endpoint comes from buildAppInstancesUriWithParams and the token
        // endpoint from the configured token URI; no registration endpoint is given.
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                authConfig.buildAppInstancesUriWithParams(context), authConfig.getTokenUri(), null);

        String clientId = authConfig.getClientId();

        Map<String, String> dcrClientAssertionParams = new HashMap<>();
        if(isDcrEnabled(context)) {
            SharedPreferences preferences = AppAuthenticatorHelper.PreferenceStore.getPreferences(context);
            // Read with "" as default; an empty id gives no assertion parameters, so the
            // configured client id stays.
            String dcrClientId = preferences.getString("dcr_client_id", "");

            dcrClientAssertionParams = getClientAssertionParams(context, authConfig, dcrClientId);
            if(!dcrClientAssertionParams.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                serviceConfiguration,
                clientId,
                "code",
                authConfig.getRedirectUri());

        // Copies the configured scopes so appending openid and device_sso leaves the
        // configuration's list untouched; a scope already present would appear twice.
        List<String> scopes = new ArrayList<>(authConfig.getScopes());
        scopes.add("openid");
        scopes.add("device_sso");
        builder.setScopes(scopes);

        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        // A fresh nonce from AuthManager is sent with every authorization request built here.
        final String nonce = authManager.generateNonce();
        Map<String, String> additionParams = new HashMap<>();
        additionParams.put("nonce",nonce);

        // Order sets precedence: nonce first, then assertion parameters, then the caller's
        // parameters, so a caller-supplied key overrides either earlier value.
        additionParams.putAll(dcrClientAssertionParams);

        if(signInParams != null && !signInParams.isEmpty()) {
            copyParams(signInParams, additionParams);
        }

        builder.setAdditionalParameters(additionParams);
        return builder;
    }


    /**
     * Entries with an empty key or value are logged and skipped instead of being sent; later
     * entries overwrite keys already present.
     */
    private void copyParams(Map<String, String> signInParams, Map<String, String> additionParams) {
        if(signInParams == null || additionParams == null)
            return;

        for(Map.Entry<String, String> entry : signInParams.entrySet()) {
            if(Util.isEmpty(entry.getKey()) || Util.isEmpty(entry.getValue())) {
                logEmptyCustomParam(entry);
                continue;
            }

            additionParams.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Soft variant: returns an empty map for an empty client id or any reflection failure, and
     * callers take an empty map as a signal to keep the configured client id.
     */
    private static Map<String, String> getClientAssertionParams(Context context, AuthConfig authConfig, String clientId) {
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if (TextUtils.isEmpty(clientId)) {
            return dcrClientAssertionMap;
        }
        Class<?> assertionClass = null;
        try {
            assertionClass = Class.forName(getClientAssertionClassName());
            Constructor<?> constructor;
            // The class must offer a public constructor taking Context and String and a public
            // getClientAssertionQueryParamsMap(Uri) method; otherwise the catch below returns the
            // empty map.
            constructor = assertionClass.getConstructor(Context.class, String.class);
            Object assertion = constructor.newInstance(context, clientId);
            Method method = assertionClass.getMethod("getClientAssertionQueryParamsMap", Uri.class);
            // The token URI is the argument, so the assertion parameters are produced for the
            // token endpoint.
            dcrClientAssertionMap = (Map<String, String>) method.invoke(assertion, authConfig.getTokenUri());
        } catch (ClassNotFoundException | IllegalStateException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            // Client assertion is unavailable; callers fall back to the default client id.
        }
        return dcrClientAssertionMap;
    }

    /**
     * Strict variant used by getDcrParams: an empty id or any reflection failure throws
     * DcrClientAssertionException with a reason instead of returning an empty map.
     */
    private static Map<String, String> getDcrClientAssertionParams(Context context, AuthConfig authConfig, String clientId) throws DcrClientAssertionException {
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if (TextUtils.isEmpty(clientId)) {
            throw new DcrClientAssertionException(
                    ClientAssertionErrorBody.DCR_CLIENT_ID_EMPTY,
                    clientId
            );
        }
        Class<?> assertionClass;
        try {
            assertionClass = Class.forName(getClientAssertionClassName());
            Constructor<?> constructor;
            constructor = assertionClass.getConstructor(Context.class, String.class);
            Object assertion = constructor.newInstance(context, clientId);
            Method method = assertionClass.getMethod("getClientAssertionQueryParamsMap", Uri.class);
            dcrClientAssertionMap = (Map<String, String>) method.invoke(assertion, authConfig.getTokenUri());
            return dcrClientAssertionMap;
        } catch (ClassNotFoundException | IllegalStateException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            throw new DcrClientAssertionException(
                    ClientAssertionErrorBody.CLIENT_ASSERTION_CLASS_MISSING,
                    clientId
            );
        }
    }

    /**
     * Convenience entry that reads the refresh token from the account and uses a fresh AuthConfig;
     * the checks and request are those of exchangeDeviceSecretToken.
     */
    static void exchangeRefreshToken(@NonNull Context context,
                                @NonNull IAuthHelperInfo accountInfo,
                                String deviceSecret, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String refreshToken = accountInfo.getRefreshToken();
        AuthConfig authConfig = new AuthConfig(context);

        exchangeDeviceSecretToken(
                context, refreshToken, deviceSecret, accountInfo, authConfig,
                getTokenAPIResponseListener
        );

    }

    @VisibleForTesting
    private static void exchangeDeviceSecretToken(@NonNull Context context,
                                          String refreshToken,
                                          String deviceSecret,
                                          IAuthHelperInfo accountInfo,
                                          @NonNull AuthConfig authConfig,
                                          GetTokenAPIResponseListener getTokenAPIResponseListener) {
        // Both tokens are required; either one empty fails with -21 and no request is sent.
        if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(deviceSecret)) {
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }
        // accountInfo is null when called from onTokenExchangeResult, in which case cookie headers
        // are looked up without a GUID.
        Map<String, String> headers = buildHeaders(context, accountInfo);

        // build request
        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if (isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        Map<String, String> params = new HashMap<>();

        params.put("client_id", clientId);
        // No requested_token_type is sent in this exchange, unlike the other token exchanges here.
        params.put("grant_type", GRANT_TYPE_TOKEN_EXCHANGE);

        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);

        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("subject_token", refreshToken);

        params.putAll(dcrClientAssertionMap);
        addDeviceInfo(context, params);
        final String postForm = BaseUri.buildQuery(context, params);

        // send request
        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                parseIdentityCredentialsResponse(response, getTokenAPIResponseListener);
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    /**
     * Trades the account's id token, with the device secret as actor, for a token aimed at the
     * androidasdk audience; the reply is checked for access token and cookies.
     */
    static void exchangeIdTokenForAsdk(@NonNull Context context, @NonNull IAuthHelperInfo accountInfo, @NonNull AuthConfig authConfig,
                                       String deviceSecret, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String idToken = accountInfo.getIdToken();
        // Missing inputs fail with -20 here, not the -21 used by the other exchanges.
        if(TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)){
            getTokenAPIResponseListener.onFailure(-20);
            return;
        }

        Map<String, String> headers = buildHeaders(context, accountInfo);

        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if(isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", GRANT_TYPE_TOKEN_EXCHANGE);
        params.put("requested_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
        params.put("audience", "androidasdk");
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", idToken);
        params.putAll(dcrClientAssertionMap);
        addDeviceInfo(context, params);
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                parseToAsdkSsoResponse(response, getTokenAPIResponseListener);
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    /**
     * Exchanges the account's id token for one aimed at the caller's audience; unlike the other
     * exchanges, the refresh token is the actor and no device secret is sent.
     */
    static void exchangeIdTokenForAudience(@NonNull Context context, @NonNull IAuthHelperInfo accountInfo, @NonNull AuthConfig authConfig,
                                       String audience, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String refreshToken = accountInfo.getRefreshToken();
        // Only the refresh token is checked before sending; the id token is read later and sent
        // even if empty.
        if(TextUtils.isEmpty(refreshToken)) {
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }

        Map<String, String> headers = buildHeaders(context, accountInfo);
        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if(isDcrEnabled(context)) {
            SharedPreferences preferences = AppAuthenticatorHelper.PreferenceStore.getPreferences(context);
            String dcrClientId = preferences.getString("dcr_client_id", "");
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if(!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", GRANT_TYPE_TOKEN_EXCHANGE);
        params.put("audience", audience);
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:id_token_hint");
        params.put("response_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("actor_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("actor_token", refreshToken);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", accountInfo.getIdToken());
        params.putAll(dcrClientAssertionMap);
        addDeviceInfo(context, params);
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The parsed credentials are passed on without field checks; only an unparseable
                // body fails, with -26.
                try {
                    GetTokenAPIResponse credentials = GetTokenAPIResponse.fromJson(response);
                    getTokenAPIResponseListener.onSuccess(credentials);
                } catch (JSONException e) {
                    getTokenAPIResponseListener.onFailure(-26);
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    /**
     * Trades the stored pwToken for oath tokens using the configured client id without DCR; the
     * actor is the device secret when present, otherwise the given fsCookie.
     */
    static void exchangePwTokenForTokens(@NonNull Context context,
                                         @NonNull IAuthHelperInfo accountInfo,
                                         @NonNull AuthConfig authConfig,
                                         String deviceSecret,
                                         String fsCookie,
                                         GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String pwToken = accountInfo.getPwToken();

        if(TextUtils.isEmpty(pwToken)) {
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }
        Map<String , String> headers = buildHeaders(context, accountInfo);
        String clientId = authConfig.getClientId();

        Uri audienceUri = (new Uri.Builder().scheme("https").authority(AuthConfig.buildHost(context))).build();
        Map<String, String> params = new HashMap<>();

        params.put("client_id", clientId);
        params.put("grant_type", GRANT_TYPE_TOKEN_EXCHANGE);
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("audience", audienceUri.toString());
        // An empty device secret switches the actor to the fsCookie type; a null fsCookie is still
        // sent as the actor value.
        if(!TextUtils.isEmpty(deviceSecret)) {
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
        } else {
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:fscookie");
            params.put("actor_token", fsCookie);
        }
        params.put("subject_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
        params.put("subject_token", pwToken);
        addDeviceInfo(context, params);
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                parseAsdkToPhnxSsoResponse(response, getTokenAPIResponseListener);
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    static void exchangeIdTokenForOathTokens(@NonNull Context context, @NonNull IAuthHelperInfo accountInfo, @NonNull AuthConfig authConfig,
                                       String deviceSecret, GetTokenAPIResponseListener getTokenAPIResponseListener) {
        String idToken = accountInfo.getIdToken();
        // Either input empty fails with -21 and no request is sent.
        if(TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)){
            getTokenAPIResponseListener.onFailure(-21);
            return;
        }

        Map<String, String> headers = buildHeaders(context, accountInfo);

        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if(isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }

        Uri audienceUri = (new Uri.Builder().scheme("https").authority(AuthConfig.buildHost(context))).build();

        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", GRANT_TYPE_TOKEN_EXCHANGE);
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("audience", audienceUri.toString());
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", idToken);
        params.putAll(dcrClientAssertionMap);
        addDeviceInfo(context, params);
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, authConfig.getTokenUri().toString(), headers, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String response) {
                parsePhnxToPhnxSsoResponse(response, getTokenAPIResponseListener);
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                handleRefreshTokenError(errorCode, ex, getTokenAPIResponseListener);
            }
        });
    }

    /**
     * Cookie headers are merged last, so a same-named header from CoreUtils would replace Accept
     * or Content-Type; null account info means no GUID is passed.
     */
    private static Map<String, String> buildHeaders(Context context, IAuthHelperInfo accountInfo) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.putAll(CoreUtils.CookieHeaders.getHeaders(context, accountInfo == null ? null : accountInfo.getGUID()));
        return headers;
    }

    /**
     * Adapts the second exchange's result to the sign-in listener: success completes the account,
     * while any failure code is replaced by SignInException 10 with result 9001.
     */
    private GetTokenAPIResponseListener createTokenResponseListener(Context context, TokenResponse tokenResponse, AuthResultListener listener){
        return new GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse identityCredentials) {
                forwardIdentityCredentials(AuthHelper.this, context, tokenResponse, identityCredentials, listener);
            }

            @Override
            public void onFailure(int errorCode) {
                GlobalUtils.Log.warn(LOG_TAG, "exchangeIdentityCredentials error: Cannot get identity credentials");
                SignInException ex = new SignInException(
                        10,
                        "exchangeIdentityCredentials error: Cannot get identity credentials",
                        false);
                listener.onResult(9001, null, ex);
            }
        };
    }

    /**
     * Overwrites any device_id, device_name or device_type already in the map, so it is called
     * after other parameters are merged.
     */
    private static void addDeviceInfo(Context context, @NonNull Map<String, String> params) {
        params.put("device_id", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
        params.put("device_name", GlobalUtils.DeviceInfoUtils.getDeviceName(context));
        params.put("device_type", GlobalUtils.DeviceInfoUtils.getDeviceType());
    }

    /**
     * Public entry whose last flag decides whether one retry on HTTP 503 is still allowed.
     */
    static void revokeToken(Context context,
                            AuthConfig authConfig,
                            String refreshToken,
                            String deviceSecret,
                            RevokeTokenResponseListener revokeTokenResponseListener,
                            Boolean forceRevoke,
                            Boolean isRevokeNetworkCallAllowed) {
        revokeTokenRequest(context, authConfig, refreshToken, deviceSecret, revokeTokenResponseListener, forceRevoke, isRevokeNetworkCallAllowed);
    }

    static void revokeTokenForced(@NonNull Context context,
                                  @NonNull AuthConfig authConfig,
                                  @NonNull String refreshToken,
                                  @Nullable String deviceSecret,
                                  @NonNull RevokeTokenResponseListener revokeTokenResponseListener,
                                  @NonNull Boolean forceRevoke) {
        // Always allows the one 503 retry.
        revokeTokenRequest(context, authConfig, refreshToken, deviceSecret, revokeTokenResponseListener, forceRevoke, Boolean.TRUE);
    }

    /**
     * POSTs the refresh token to the revoke URI; unlike the token calls no headers are passed, and
     * the device secret is sent as actor only when non-null.
     */
    private static void revokeTokenRequest(@NonNull Context context,
                                           @NonNull AuthConfig authConfig,
                                           @NonNull String refreshToken,
                                           @Nullable String deviceSecret,
                                           @NonNull RevokeTokenResponseListener revokeTokenResponseListener,
                                           @NonNull Boolean forceRevoke,
                                           @NonNull Boolean isRevokeNetworkCallAllowed) {
        String revokeUri = authConfig.getRevokeUri().toString();

        Map<String, String> params = new HashMap<>();

        String clientId = authConfig.getClientId();
        Map<String, String> dcrClientAssertionMap = new HashMap<>();
        if(isDcrEnabled(context)) {
            String dcrClientId = getDcrClientId(context);
            dcrClientAssertionMap = getClientAssertionParams(context, authConfig, dcrClientId);
            if (!dcrClientAssertionMap.isEmpty()) {
                clientId = dcrClientId;
            }
        }
        params.put("token", refreshToken);
        params.put("token_type_hint", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("client_id", clientId);
        if (deviceSecret != null) {
            params.put("actor_token", deviceSecret);
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        }
        // Sent as the text "true" or "false" from Boolean.toString.
        params.put("forceRevoke", forceRevoke.toString());
        params.putAll(dcrClientAssertionMap);
        final String postForm = BaseUri.buildQuery(context, params);

        AccountNetworkAPI.getInstance(context).postFormAsync(context, revokeUri, null, postForm, new AccountNetworkAPI.ApiResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                revokeTokenResponseListener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, @Nullable HttpConnectionException ex) {
                // -24 maps to NETWORK_ERROR regardless of any exception; checks run in order, so
                // it wins over any HTTP status.
                if(errorCode == -24) {
                    revokeTokenResponseListener.onRevokeError(RevokeTokenResponseListener.RevokeTokenError.NETWORK_ERROR);
                } else if(ex != null && ex.getRespCode() == 428) {
                    // This case will be hit when status code received back is 428(precondition required)
                    revokeTokenResponseListener.onRevokeError(RevokeTokenResponseListener.RevokeTokenError.PRECONDITION_REQUIRED);
                } else if(ex != null && ex.getRespCode() == HttpURLConnection.HTTP_UNAVAILABLE && isRevokeNetworkCallAllowed) {
                    // On 503 (service unavailable) the revoke call is retried once.
                    revokeToken(context, authConfig, refreshToken, deviceSecret, revokeTokenResponseListener, forceRevoke, Boolean.FALSE);
                } else {
                    // Also reached on a second 503, since the retry passes FALSE: a 503 followed
                    // by another 503 ends in GENERAL_ERROR after two requests.
                    revokeTokenResponseListener.onRevokeError(RevokeTokenResponseListener.RevokeTokenError.GENERAL_ERROR);
                }
            }
        });
    }

    /**
     * Only the user name is put in the intent; onIdentityCredentialsExchanged may add the expn
     * extra afterwards.
     */
    static Intent createAccountIntent(IAccount account) {
        Intent intent = new Intent();
        intent.putExtra("username", account.getUserName());
        return intent;
    }

    /**
     * AppAuth client authentication that sends client_id as a plain parameter and no client
     * secret, with device cookie headers on each request.
     */
    static class DeviceClientAuthentication implements ClientAuthentication {

        private Map<String, String> headers;

        DeviceClientAuthentication(@NonNull Context context) {
            // Headers are taken once at construction without a GUID and returned unchanged for
            // every request this instance authenticates.
            headers = CoreUtils.CookieHeaders.getHeaders(context, null);
        }

        @NonNull
        @Override
        public final Map<String, String> getRequestParameters(@NonNull String clientId) {
            // Returns a single-entry immutable map, so AppAuth adds just client_id to the token
            // request body.
            return Collections.singletonMap("client_id", clientId);
        }

        @NonNull
        @Override
        public final Map<String, String> getRequestHeaders(@NonNull String clientId) {
            // The same map instance is returned whatever client id is asked for.
            return headers;
        }
    }
}
