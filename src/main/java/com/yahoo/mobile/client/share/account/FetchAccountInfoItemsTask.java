/*
 * Background task that fetches the account info navigation groups from the login host, sending the
 * account's cookie header. On the main thread it parses the body into an AccountInfoResponse for
 * the listener. doInBackground and requestUrl record failures in the errorCode and errorMessage
 * fields, and onPostExecute reports them. A 403 whose body is not "FORBIDDEN" leads to one more
 * request, but only when the account itself reports no error code.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.AccountInfoResponse;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Fetches the account info navigation groups.
 */
public class FetchAccountInfoItemsTask extends AsyncTask {

    protected AccountManager accountManager;

    protected AccountNetworkAPI networkApi;

    private Context context;
    private String yid;
    private String errorMessage;
    private int errorCode;
    private Listener listener;

    /**
     * Set by requestUrl on a 403 whose body is anything other than "FORBIDDEN". It is checked once
     * after the first request, so at most two requests are made.
     */
    private boolean retryAfterForbidden;

    public interface Listener {
        void onSuccess(AccountInfoResponse resp);
        void onError(int errCode, String errMessage);
    }

    public static class Builder {
        private Context context;
        public String yid;
        public Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setYid(String yid) {
            this.yid = yid;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public FetchAccountInfoItemsTask build() {
            return new FetchAccountInfoItemsTask(this);
        }
    }

    /**
     * The byte argument is ignored. Builder.build reaches the private constructor directly.
     */
    public FetchAccountInfoItemsTask(Builder builder, byte unused) {
        this(builder);
    }

    private FetchAccountInfoItemsTask(Builder builder) {
        context = builder.context;
        // The manager and network API are looked up when the task is constructed, not when it runs
        // in the background.
        accountManager = (AccountManager) AccountManager.getInstance(context);
        networkApi = accountManager.getNetworkApi();
        yid = builder.yid;
        listener = builder.listener;
        retryAfterForbidden = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Error 2999 is the default report. It stays when yid is null, or when a failure such as a
        // cookie IOException records nothing more specific.
        errorCode = 2999;
        errorMessage = AccountErrors.getErrorMessage(context, errorCode);

        String urlString;
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(AccountManager.getLoginHost(context))
                .appendEncodedPath("account/nav/groups");
        // Adds the query parameters that QueryParamsMap builds from the manager before the URL
        // string is taken.
        new QueryParamsMap(accountManager).appendQueryParams(uriBuilder);
        urlString = uriBuilder.toString();

        String result = "";
        // With a null yid no request is made. The result stays "", so onPostExecute reports 2999.
        if (yid != null) {
            result = requestUrl(urlString);
            // On the retry path, a nonzero account error code replaces the stored error and
            // empties the result. Otherwise the same URL is requested a second time.
            if (retryAfterForbidden) {
                IAccount account = accountManager.getAccount(yid);
                int errCode = ((AccountManager$Account) account).getErrorCode();
                if (errCode != 0) {
                    errorCode = errCode;
                    errorMessage = AccountErrors.getErrorMessage(context, errorCode);
                    result = "";
                } else {
                    result = requestUrl(urlString);
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        if (listener != null) {
            // A null or empty body reports the stored error. A body that fails to parse reports
            // 2500.
            if (!Util.isNullOrEmpty(response)) {
                try {
                    AccountInfoResponse resp = new AccountInfoResponse(response);
                    listener.onSuccess(resp);
                } catch (JSONException | MembershipException e) {
                    listener.onError(2500, AccountErrors.getErrorMessage(context, 2500));
                }
            } else {
                listener.onError(errorCode, errorMessage);
            }
        }
    }

    /**
     * Returns "" on any failure and records why. Examples: a 403 with body "FORBIDDEN" gives 2500;
     * a 403 with any other body sets the retry flag and keeps the current code; a 500 stores 500
     * as the code. A cookie IOException returns early without touching the error fields.
     */
    private String requestUrl(String urlString) {
        String response = "";

        String cookieString = "";
        try {
            cookieString = accountManager.getCookieHeaderFor(yid, Uri.parse(urlString));
        } catch (IOException exception) {
            return response;
        }

        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Cookie", cookieString);

        try {
            response = networkApi.get(urlString, requestHeaders);
        } catch (HttpConnectionException exception) {
            int respCode = exception.mRespCode;
            if (respCode == 403) {
                if (!Util.isNullOrEmpty(exception.mRespBody) && exception.mRespBody.equals("FORBIDDEN")) {
                    errorCode = 2500;
                    errorMessage = AccountErrors.getErrorMessage(context, errorCode);
                } else {
                    retryAfterForbidden = true;
                }
            } else {
                errorCode = respCode;
                errorMessage = AccountErrors.getErrorMessage(context, errorCode);
            }
            response = "";
        }

        return response;
    }
}
