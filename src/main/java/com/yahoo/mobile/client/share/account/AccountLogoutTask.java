/*
 * Posts a sign-out request for one account on a background thread and reports the outcome to a
 * Listener on the UI thread. The Builder collects the manager, user name, app id, body and
 * listener, and the constructor resolves the account once. buildSignOutUrl turns the account's
 * crumbs and the manager's source fields into the query string, and performSignOut sends the JSON
 * body with the account's auth cookie. A null result means failure; errorCode and responseBody are
 * filled in only when a request raised an exception.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.LogoutPostBody;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AccountLogoutTask extends AsyncTask<Void, Void, String> {

    public interface Listener {
        void onSignOutSuccess();
        void onSignOutFailure(int errorCode, String responseBody);
    }

    public static class Builder {

        private AccountManager accountManager;
        private AccountNetworkAPI networkApi;
        String userName;
        String appId;
        LogoutPostBody postBody;
        Listener listener;

        public Builder(AccountManager accountManager) {
            this.networkApi = accountManager.getNetworkApi();
            this.accountManager = accountManager;
        }

        /**
         * Package-private, so only code in this package can create a task; the task reads the
         * builder's fields directly.
         */
        AccountLogoutTask build() {
            return new AccountLogoutTask(this);
        }
    }

    private AccountManager accountManager;
    private AccountNetworkAPI networkApi;
    private String userName;
    private String appId;
    private IAccount account;
    private LogoutPostBody postBody;
    private Listener listener;
    private int errorCode;
    private String errorMessage;
    private String responseBody;

    private AccountLogoutTask(Builder builder) {
        accountManager = builder.accountManager;
        networkApi = builder.networkApi;
        userName = builder.userName;
        appId = builder.appId;
        postBody = builder.postBody;
        listener = builder.listener;

        // The account is looked up once, when the task is built, not when it runs.
        account = accountManager.getAccount(userName);
    }

    @Override
    protected String doInBackground(Void... params) {
        return performSignOut();
    }

    @Override
    protected void onPostExecute(String stringResponse) {
        if (listener != null) {
            // A null response counts as failure even if no request was sent; in that case
            // errorCode is still 0 and responseBody is null.
            if (stringResponse == null) {
                listener.onSignOutFailure(errorCode, responseBody);
            } else {
                listener.onSignOutSuccess();
            }
        }
    }

    private String buildSignOutUrl() {
        AccountUtils.IntlLang lang = AccountUtils.IntlLang.forLocale(Locale.getDefault());
        String appsrc = accountManager.appSource;
        String appsrcv = accountManager.appSourceVersion;
        String src = accountManager.source;
        String srcv = accountManager.sourceVersion;
        String crumbX = account.getCookieY();
        String crumbT = account.getCookieT();

        Uri.Builder builder = new Uri.Builder();
        // Uri.Builder encodes each query value; appid is the caller's app id and .asdk_embedded is
        // always 1.
        builder.scheme("https").encodedAuthority("api.login.yahoo.com").
                appendEncodedPath("api/v1/users/me/signout").
                appendQueryParameter("locale", lang.localeTag).
                appendQueryParameter("lang", lang.localeTag).
                appendQueryParameter("crumb", crumbX).
                appendQueryParameter("tcrumb", crumbT).
                appendQueryParameter("appsrc", appsrc).
                appendQueryParameter("appsrcv", appsrcv).
                appendQueryParameter("src", src).
                appendQueryParameter("srcv", srcv).
                appendQueryParameter("appid", appId).
                appendQueryParameter(".asdk_embedded", "1");
        return builder.toString();
    }

    private String performSignOut() {
        // If the user name, app id or body is missing, no request is made and null is returned,
        // which onPostExecute reports as a failure.
        if (this.userName != null && appId != null && postBody != null) {
            try {
                String signOutUrl = buildSignOutUrl();
                // The sign-out URI is passed in so the account can pick the cookie for that
                // request.
                String cookieStr = account.getAuthCookie(Uri.parse(signOutUrl));
                Map<String, String> reqHeaders = new HashMap<String, String>();
                reqHeaders.put("Cookie", cookieStr);
                String postUrl = buildSignOutUrl();
                JSONObject bodyJson = new JSONObject();
                JSONHelper.putOrLog(bodyJson, "force", Boolean.valueOf(postBody.force));
                JSONHelper.putOrLog(bodyJson, "signOutFromApp", Boolean.valueOf(postBody.signOutFromApp));
                JSONHelper.putOrLog(bodyJson, "deviceId", postBody.deviceId);
                return networkApi.postJson(
                        postUrl, reqHeaders, bodyJson.toString());
            } catch (HttpConnectionException ex) {
                // An HTTP error keeps its status code and response body for the listener; an
                // IOException has no body and is reported as 2200.
                errorCode = ex.mRespCode;
                errorMessage = ex.getMessage();
                responseBody = ex.mRespBody;
            } catch (IOException ex) {
                errorCode = 2200;
                errorMessage = ex.getMessage();
            }
        }
        return null;
    }

}
