/*
 * Signs an account in from an slcc authenticator. login resolves the authenticator and calls
 * fetchCredentials, which posts a JSON credentials request with the stored cookies and then parses
 * and validates the reply. login then maps the returned ids to a device account and stores the
 * crumb, ids and credentials on it. Each failure it detects throws a LoginErrorException with an
 * AccountErrors code and message, and all of them except an HTTP 500 first set the account's login
 * state to FAILURE. The account field is shared state: login replaces it with the resolved
 * account, so later calls act on that account.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.CredentialsResponse;
import com.yahoo.mobile.client.share.account.model.CredentialsValidator;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginHelper {

    public static class LoginErrorException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * The default of 2200 is always overwritten by the single constructor.
         */
        public int mErrorCode = 2200;
        public String mErrorMessage = "";

        public LoginErrorException(int code, String message) {
            this.mErrorCode = code;
            this.mErrorMessage = message;
        }
    }

    /**
     * This class itself only ever sets FAILURE and SUCCESS.
     */
    public enum LoginState {
        NOT_INITIALIZED,
        INITIALIZED,
        FAILURE,
        SUCCESS,
        CAPTCHA,
        SECOND_CHALLENGE,
        SUPPREG,
        LIMITED_CAPABILITIES,
        SCRUMB_FETCH
    };

    private Context context;
    AccountNetworkAPI networkApi;
    AccountManager$Account account;

    public AccountLoginHelper(AccountNetworkAPI accountNetworkAPI, Context context, AccountManager$Account account) {
        networkApi = accountNetworkAPI;
        this.context = context;
        this.account = account;
    }

    public final AccountManager$Account login(String authenticator) throws IllegalArgumentException, LoginErrorException {
        // Fall back to the stored slcc when no authenticator is given.
        if(Util.isEmpty(authenticator)) {
            // An explicit authenticator wins; the stored v2_slcc user data is read only when the
            // argument is empty.
            authenticator = account.getUserData("v2_slcc");
        }

        // Build a the credentials request.
        final CredentialsRequest request = CredentialsRequest.forSlcc(authenticator);

        // Fetch the user's credentials.
        final CredentialsResponse response = fetchCredentials(request);

        // Fail on any non-zero result.
        final int error = response.result;
        // A non-zero result that reaches this point is 1260 or 1261, which fetchCredentials lets
        // through; login still treats them as failures.
        if (error != 0) {
            account.setLoginState(LoginState.FAILURE);

            final String errorMsg = AccountErrors.getErrorMessage(context, error);
            throw createLoginException(error, errorMsg);
        }

        final String crumb = response.token;
        final String right_yid = response.login;
        final String right_guid = response.alias;

        // Requires a crumb and at least one of the two ids, otherwise throws the generic 2200.
        if (Util.isEmpty(crumb) || (Util.isEmpty(right_guid) && Util.isEmpty(right_yid))) {
            account.setLoginState(LoginState.FAILURE);
            throw createLoginException(2200,
                    AccountErrors.getErrorMessage(context, 2200));
        }

        IAccountManager mgr = AccountManager.getInstance(context);
        Account androidAccount = AccountUtils.findAccountByIds(
                context,
                right_yid,
                right_guid);
        // Prefers the alias over the login id, and a matching device account's name over both. For
        // example, alias "g" and login "y" give "g" when there is no device account, or that
        // account's name when AccountUtils finds one for the ids.
        String username = !Util.isEmpty(right_guid) ? right_guid : right_yid;
        username = (androidAccount != null) ? androidAccount.name : username;

        // Reassigns the field, so later calls on this helper use the resolved account.
        account = (AccountManager$Account) mgr.getAccount(username);
        // Fails with 2202 only when there is neither a device account under this name nor an
        // active account object.
        if (AccountUtils.findAccount(context, account.getUsername()) == null && !account.isActive()) {
            account.setLoginState(LoginState.FAILURE);
            throw createLoginException(2202,
                    AccountErrors.getErrorMessage(context, 2202));
        }
        account.setUserData(account.androidAccount, "username", right_guid);
        account.setUserData(account.androidAccount, "yid", right_yid);
        account.setLoginState(LoginState.SUCCESS);
        account.setUserData(account.androidAccount, "v2_t", crumb);
        account.storeCredentials(response);

        if (response.token != null && !response.token.isEmpty()) {
            return account;
        }

        return null;
    }

    public final CredentialsResponse fetchCredentials(final CredentialsRequest request) throws LoginErrorException {
        // Ensure that we have a user selected authenticator.
        if (Util.isEmpty(request.value)) {
            account.setLoginState(LoginState.FAILURE);

            throw createLoginException(
                    5555,
                    "Authenticator can not be null");
        }

        // Build the pull credentials request.
        final TelemetrySession telemetrySession = TelemetrySession.getInstance(context);
        // The timing event is ended in the finally block, so it closes whether the post succeeds
        // or throws.
        telemetrySession.startEvent("asdk_get_credentials_ms");
        final Bundle bundle;
        try {
            final AccountNetworkAPI api = this.networkApi;
            final Context apiContext = api.context;
            final JSONObject requestJson = new JSONObject();
            // The JSON key is the authenticator type carried by the request, and its value is the
            // authenticator itself; ts is given in seconds.
            JSONHelper.putOrLog(requestJson, request.authenticator, request.value);
            JSONHelper.putOrLog(requestJson, "credentialTypes", new JSONArray(request.requestedFields));
            JSONHelper.putOrLog(requestJson, "pushDevice", CredentialsRequest.buildDeviceInfo(apiContext));
            JSONHelper.putOrLog(requestJson, "ts", Long.valueOf(AccountUtils.millisToSeconds(System.currentTimeMillis())));
            final AccountManager accountManager = (AccountManager) AccountManager.getInstance(api.context);
            JSONHelper.putOrLog(requestJson, "src", accountManager.source);
            JSONHelper.putOrLog(requestJson, "srcv", accountManager.sourceVersion);
            JSONHelper.putOrLog(requestJson, "appsrc", accountManager.appSource);
            JSONHelper.putOrLog(requestJson, "appsrcv", accountManager.appSourceVersion);
            final String url = CredentialsRequest.buildUrl(api.context);

            // Collect the cookies to send with the request.
            final String commonCookie = accountManager.getBCookie();
            final String primaryCookie = accountManager.loadFcCookie();
            final String secondaryCookie = accountManager.loadFscCookie();
            // Each cookie that is present is followed by Constants.SEPARATOR, so the string ends
            // with one. With only the b and fc cookies, it is b + SEPARATOR + fc + SEPARATOR. If
            // all three are empty, no Cookie header is sent.
            final StringBuilder cookies = new StringBuilder();
            if (!Util.isEmpty(commonCookie)) {
                cookies.append(commonCookie);
                cookies.append(Constants.SEPARATOR);
            }
            if (!Util.isEmpty(primaryCookie)) {
                cookies.append(primaryCookie);
                cookies.append(Constants.SEPARATOR);
            }
            if (!Util.isEmpty(secondaryCookie)) {
                cookies.append(secondaryCookie);
                cookies.append(Constants.SEPARATOR);
            }
            final Map<String, String> headers = new HashMap<String, String>();
            if (!Util.isEmpty(cookies.toString())) {
                headers.put("Cookie", cookies.toString());
            }
            final String responseJson = api.postJson(url, headers, requestJson.toString());
            bundle = new Bundle();
            bundle.putString("response", responseJson);
        } catch (final HttpConnectionException exception) {
            // A 500 leaves the login state unchanged; every other HTTP status marks it FAILURE.
            // The status and error type are mapped to an AccountErrors code for the thrown
            // exception.
            if (exception.mRespCode != 500) {
                account.setLoginState(LoginState.FAILURE);
            }

            int errorCode = AccountErrors.mapErrorCode(
                    exception.mRespCode, exception.mErrorType);
            throw new LoginErrorException(errorCode,
                    AccountErrors.getErrorMessage(context, errorCode));
        } finally {
            telemetrySession.endEvent("asdk_get_credentials_ms");
        }
        // bundle is always assigned here, because the only path that skips its assignment throws.
        final String responseBody = bundle.getString("response");

        // Parse the response.
        final CredentialsResponse response;
        // A body that CredentialsResponse cannot parse, for any of the three caught reasons, is
        // reported as the generic 2200.
        try {
            response = new CredentialsResponse(responseBody);
        } catch (final IllegalArgumentException exception) {
            account.setLoginState(LoginState.FAILURE);

            throw createLoginException(
                    2200,
                    AccountErrors.getErrorMessage(context, 2200));
        } catch (final JSONException exception) {
            account.setLoginState(LoginState.FAILURE);

            throw createLoginException(
                    2200,
                    AccountErrors.getErrorMessage(context, 2200));
        } catch (final MembershipException exception) {
            account.setLoginState(LoginState.FAILURE);

            throw createLoginException(
                    2200,
                    AccountErrors.getErrorMessage(context, 2200));
        }

        // Verify the error code.
        final int error = response.result;
        // 1260 and 1261 are accepted alongside 0. The codes 1225 and 1221 are reported to the
        // caller as 200 with that code's message, and every other code keeps its own.
        if (error != 0
                && error != 1260
                && error != 1261) {
            account.setLoginState(LoginState.FAILURE);

            if (1225 == error ||
                    1221 == error) {
                final String errorMsg = AccountErrors.getErrorMessage(context, 200);
                throw createLoginException(200, errorMsg);
            }
            final String errorMsg = AccountErrors.getErrorMessage(context, error);
            throw createLoginException(error, errorMsg);
        }

        // make sure SLCC is validated before continuing
        if (!CredentialsValidator.validate(response, request)) {
            account.setLoginState(LoginState.FAILURE);

            final String errorMsg = AccountErrors.getErrorMessage(context,
                    2200);
            throw createLoginException(
                    2200, errorMsg);
        }

        return response;
    }

    /**
     * Replaces a message that Util.isEmpty reports as empty with the AccountErrors text for the
     * same code.
     */
    protected final LoginErrorException createLoginException(int errorCode, String errorMsg) {
        errorMsg = Util.isEmpty(errorMsg)
                ? AccountErrors.getErrorMessage(context, errorCode)
                : errorMsg;

        return new LoginErrorException(errorCode, errorMsg);
    }
}
