/*
 * Fetches an account's traps over HTTPS in the background and hands the parsed result to a
 * listener on the main thread. doInBackground runs fetchTraps, which builds the request URL with
 * the manager's query parameters, sends it with the account's cookie header and parses the body
 * into AccountTraps. onPostExecute then calls onSuccess for a non-null result and onFailure
 * otherwise. resultCode records which way the fetch ended, but it is not passed to the listener.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.AccountTraps;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * AsyncTask to get traps from the traps URL.
 */
public class TrapsRequestTask extends AsyncTask<Void, Void, AccountTraps> {

    /**
     * Query parameters added to the traps request.
     */
    private static final String[] defaultParams = {"context: mobile"};

    /**
     * Listener to receive traps fetch notification.
     */
    public interface Listener {
        /**
         * Runs on the main thread with the parsed traps; a response whose traps list is empty
         * still arrives here.
         */
        void onSuccess(AccountTraps traps);
        void onFailure();
    }

    private final AccountNetworkAPI networkApi;
    private final AccountManager$Account account;
    private final Listener listener;

    /**
     * Result of the fetch: 0 on success, 1 until the fetch completes,
     * 2 for a malformed response, 3 for a network error.
     */
    private int resultCode;

    private final AccountManager accountManager;

    public TrapsRequestTask(AccountManager accountManager,
                            AccountNetworkAPI networkApi,
                            AccountManager$Account account,
                            Listener listener) {
        this.networkApi = networkApi;
        this.account = account;
        this.listener = listener;
        // 1 marks a fetch that has not finished yet; fetchTraps overwrites it.
        this.resultCode = 1;
        this.accountManager = accountManager;
    }

    private AccountTraps fetchTraps() {
        AccountTraps result = null;
        try {
            Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.login.yahoo.com")
                .appendEncodedPath("api/v1/users/me/settings/authentication/traps");
            QueryParamsMap qParams = new QueryParamsMap(this.accountManager);
            qParams.addParams(defaultParams);
            qParams.appendQueryParams(builder);

            String url = builder.toString();
            String yCookie = this.account.getCookieHeader(Uri.parse(url));
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", yCookie);

            // An IOException from the request skips the parse and leaves result null, so onFailure
            // follows.
            String data = networkApi.get(url, headers);

            // This is set before parsing, so a body that fails to parse turns this 0 into 2.
            resultCode = 0;
            result = AccountTraps.parse(data);
        } catch (JSONException e) {
            resultCode = 2;
        } catch (IOException e) {
            resultCode = 3;
        }

        return result;
    }

    @Override
    protected AccountTraps doInBackground(Void... ignore) {
        return fetchTraps();
    }

    @Override
    protected void onPostExecute(AccountTraps traps) {
        // A null result covers both JSON and network failures, and the listener cannot tell them
        // apart.
        if (traps != null) {
            listener.onSuccess(traps);
        } else {
            listener.onFailure();
        }
    }
}
