/*
 * Fetches and unlinks the linked accounts of a signed-in account through two AsyncTasks that share
 * this manager's AccountNetworkAPI and Context. Each task does its network call in doInBackground,
 * then in onPostExecute on the main thread logs analytics and tells the listener. The listener is
 * told only if isLinked still finds the account's username among AccountManager's yids. Listeners
 * receive error 1 for a failed request and 2 for a response that cannot be parsed.
 * getCookieHeaders builds the Cookie header map that callers put into LinkedAccountsRequestParams.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsResponseParser;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.URLValidator;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LinkedAccountManager
 * This class is responsible for getting and unlinking the linked accounts.
 *
 */
public class LinkedAccountManager {
    private static String TAG = "LinkedAccountManager";
    private AccountManager accountManager;
    public Context context;
    private AccountNetworkAPI networkApi;

    /**
     * Called from onPostExecute on the main thread, and only while the account is still signed in.
     */
    public interface LinkedAccountsResponseListener<T> {
        public void onError(int errorCode);
        public void onSuccess(T response);
    }

    /**
     * Both tasks read only params[0], so any further params are ignored. linkedAccount is used by
     * the unlink task alone.
     */
    public static class LinkedAccountsRequestParams {
        String url;
        Map<String, String> headers;
        LinkedAccount linkedAccount;

        public LinkedAccountsRequestParams(String url, Map<String, String> headers,
                                           LinkedAccount linkedAccount) {
            this.url = url;
            this.headers = headers;
            this.linkedAccount = linkedAccount;
        }
    }

    /**
     * The singleton and its network API are looked up once here and shared by every task created
     * through this manager.
     */
    public LinkedAccountManager(Context context) {
        this.context = context;
        this.accountManager = (AccountManager) AccountManager.getInstance(this.context);
        this.networkApi = accountManager.getNetworkApi();
    }

    public class GetLinkedAccountsAsyncTask extends AsyncTask<
            LinkedAccountsRequestParams, Integer, String> {
        private IAccount account;
        private LinkedAccountsResponseListener<List<LinkedAccount>> listener;
        /**
         * Stays null unless the GET throws. Exception.toString always includes the class name, so
         * after a catch this is non-empty and onPostExecute takes the error path.
         */
        private String errorMessage = null;

        public GetLinkedAccountsAsyncTask(IAccount account, LinkedAccountsResponseListener<List<LinkedAccount>> listener) {
            this.account = account;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(LinkedAccountsRequestParams... params) {
            return fetchLinkedAccounts(params);
        }

        private String fetchLinkedAccounts(LinkedAccountsRequestParams... params) {
            // Starts as "" so a failed request returns an empty string, which onPostExecute never
            // parses because errorMessage is set.
            String result = "";
            try {
                result = networkApi.get(params[0].url, params[0].headers);
            } catch (HttpConnectionException e) {
                errorMessage = e.toString();

                EventParams details = new EventParams();
                // Logs the HTTP response code carried by the exception as a_err.
                details.put("a_err", e.mRespCode);
                AccountUtils.trackEventWithCode(
                        "asdk_fetch_linked_accounts", false, details, 3);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject responseObject = new JSONObject();
            // An empty errorMessage means the GET returned without throwing.
            if (Util.isEmpty(errorMessage)) {
                EventParams details = new EventParams();
                // The success path logs the same event name, with a_err 1 in place of a response
                // code.
                details.put("a_err", 1);
                AccountUtils.trackEventWithCode(
                        "asdk_fetch_linked_accounts", false, details, 3);

                try {
                    // A body that is not a JSON object, such as "[]" or "", throws here and is
                    // reported as error 2.
                    responseObject = new JSONObject(result);
                } catch (JSONException e) {
                    notifyIfLinked(account, listener, 2);
                    return;
                }

                // A null list from the parser is reported as error 2, while an empty list still
                // counts as success.
                List<LinkedAccount> linkedAccounts = LinkedAccountsResponseParser.parse(account.getYid(), responseObject);
                // If the account was removed while the request ran, the result is dropped without
                // a callback.
                if (LinkedAccountManager.this.isLinked(account) && listener != null) {
                    if (linkedAccounts != null) {
                        listener.onSuccess(linkedAccounts);
                    } else {
                        listener.onError(2);
                    }
                }
            } else {
                notifyIfLinked(account, listener, 1);
            }
        }
    }

    public class UnlinkAccountAsyncTask extends AsyncTask<
            LinkedAccountsRequestParams, Integer, Response> {
        private IAccount account;
        private LinkedAccountsResponseListener<List<LinkedAccount>> listener;
        private LinkedAccount linkedAccount;

        public UnlinkAccountAsyncTask(IAccount account,
                                      LinkedAccountsResponseListener<List<LinkedAccount>> listener) {
            this.account = account;
            this.listener = listener;
        }

        @Override
        protected Response doInBackground(LinkedAccountsRequestParams... params) {
            return sendUnlinkRequest(params);
        }

        private Response sendUnlinkRequest(LinkedAccountsRequestParams... params) {
            Response response = null;
            // Stored on the task because onPostExecute needs it for the analytics and the
            // broadcast.
            linkedAccount = params[0].linkedAccount;

            try {
                String url = params[0].url;
                Map<String, String> headers = params[0].headers;
                // An invalid URL becomes HttpConnectionException 2400 so it takes the same catch
                // and logging as network errors, leaving the response null.
                if (!URLValidator.isValid(url)) {
                    throw new HttpConnectionException(2400, "Input url is invalid.", null);
                }
                Headers.Builder headersBuilder = new Headers.Builder();
                // Each map entry becomes one request header; the map must not be null.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headersBuilder.add(entry.getKey(), entry.getValue());
                }
                // DELETE request carrying the given headers and an empty body
                Request request = new Request.Builder().url(url).headers(headersBuilder.build()).method("DELETE", okhttp3.internal.Util.EMPTY_REQUEST).build();
                // A synchronous execute is acceptable here because doInBackground runs on a worker
                // thread.
                response = networkApi.execute(request);
            } catch (HttpConnectionException e) {
                EventParams details = new EventParams();
                details.put("a_err", e.mRespCode);
                details.put("a_link", linkedAccount == null ? "" : linkedAccount.linkedId);
                // The response stays null, so onPostExecute reports error 1.
                AccountUtils.trackEventWithCode("asdk_unlink_mailbox", true, details, 3);
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response resp) {
            // A null response or a non-2xx status reports error 1.
            if (resp != null && resp.isSuccessful()) {

                // Only linked accounts of type 0 log the success event.
                if (linkedAccount != null && linkedAccount.type == 0) {
                    EventParams details = new EventParams();
                    details.put("a_err",1);
                    details.put("a_link", linkedAccount.linkedId);

                    AccountUtils.trackEventWithCode("asdk_unlink_mailbox", true, details, 3);
                }

                // SDK broadcast
                int linkedAccountType;
                // Maps the model type to the broadcast type: 0 becomes 1 and 1 becomes 2. Any
                // other value throws IllegalArgumentException before the broadcast and the
                // listener.
                switch (linkedAccount.type) {
                    case 0:
                        linkedAccountType = 1;
                        break;
                    case 1:
                        linkedAccountType = 2;
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid Linked Account Type");
                }
                Intent intent = AccountBroadcasts.buildAccountIntent("com.yahoo.android.account.unlinked",
                        linkedAccount.parentYid, linkedAccount.linkedId, linkedAccountType);
                // Announces the unlink within the app, carrying the parent yid, the linked id and
                // the mapped type.
                AccountBroadcasts.sendInternalBroadcast(context, intent);

                if (LinkedAccountManager.this.isLinked(account) && listener != null) {
                    // Success carries null because the unlink returns no list, so listeners must
                    // accept a null response.
                    listener.onSuccess(null);
                }
            } else {
                notifyIfLinked(account, listener, 1);
            }
        }
    }

    /**
     * Shared error path for both tasks; it does nothing when the listener is null or the account
     * is no longer signed in.
     */
    public final void notifyIfLinked(IAccount account, LinkedAccountsResponseListener listener,
                                     int errorCode) {
        if (isLinked(account) && listener != null) {
            listener.onError(errorCode);
        }
    }

    /**
     * Matches account.getUsername() against the signed-in yids; a null set counts as not linked.
     */
    private boolean isLinked(IAccount account) {
        Set<String> yids = AccountManager.getInstance(this.context).getYids();
        return !(yids == null || !yids.contains(account.getUsername()));
    }

    /**
     * If the cookie lookup throws IOException, an empty map is returned and the request goes out
     * without a Cookie header.
     */
    public final HashMap<String, String> getCookieHeaders(String url, String yid) {
        HashMap<String, String> headers = new HashMap<>();
        try {
            headers.put("Cookie", this.accountManager.getCookieHeaderFor(yid, Uri.parse(url)));
        } catch (IOException e) {
            new StringBuilder("Unable to add cookies header").append(e.toString());
        }
        return headers;
    }
}
