/*
 * Background task that fetches the terms and privacy links over HTTPS with OkHttp, sending the
 * account's auth cookie. On the main thread it parses response.links into a LegalLinks value for
 * the listener. A failed request returns null, and a response that fails to parse also leads to
 * onFailure. Both cases record code 2200 with a message in the task's fields, but the listener
 * receives no detail.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FetchLegalLinksTask
 */
public class FetchLegalLinksTask extends AsyncTask {

    /**
     * Both URLs stay null when the response has no "response" or no "links" object.
     */
    public static class LegalLinks {
        public String termsUrl;
        public String privacyUrl;
    }

    protected AccountManager accountManager;
    private final Context context;
    private final String yid;
    private final Listener listener;
    private int errorCode;
    private String errorMessage;

    /**
     * The byte argument is ignored. Builder has no build method, so this is the way callers
     * construct the task.
     */
    public FetchLegalLinksTask(Builder builder, byte unused) {
        this(builder);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestLegalLinks();
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        boolean success = false;
        // A null result, from a non-2xx response or an IOException, goes straight to onFailure.
        if (response != null) {
            try {
                LegalLinksResponse resp = new LegalLinksResponse(response);
                // Success is counted only when a listener exists. With no listener, nothing is
                // called on either path.
                if (listener != null) {
                    listener.onSuccess(resp.links);
                    success = true;
                }
            } catch (JSONException | MembershipException e) {
                errorCode = 2200;
                errorMessage = e.getMessage();
            }
        }
        if (!success && listener != null) {
            listener.onFailure();
        }
    }

    public interface Listener {
        void onSuccess(LegalLinks links);
        void onFailure();
    }

    public static class Builder {
        public String yid;
        public Listener listener;

        private Context context;
        public Builder(Context mContext) {
            this.context = mContext;
        }
    }

    private FetchLegalLinksTask(Builder builder) {
        context = builder.context;
        accountManager = (AccountManager) AccountManager.getInstance(context);
        yid = builder.yid;
        listener = builder.listener;
    }

    /**
     * Runs on the background thread because execute() blocks until the response arrives. It
     * returns the body text for a 2xx response and null otherwise.
     */
    private String requestLegalLinks() {
        String result = null;
        String responseBody = null;
        try {

            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority("auth-service.example")
                    .appendEncodedPath("api/v1/legal/links");
            new QueryParamsMap(accountManager).appendQueryParams(uriBuilder);
            String urlString = uriBuilder.toString();

            OkHttpClient client = accountManager.getHttpClient();

            String cookieString = accountManager.getAuthCookie(yid, Uri.parse(urlString));

            Request request = new Request.Builder()
                    .url(urlString)
                    .header("Cookie", cookieString)
                    .method("GET", null)
                    .build();

            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                new StringBuilder("Unsuccessful response: ").append(response.message());
                errorCode = 2200;
                errorMessage = response.message();
            } else {
                // string() reads the whole body into memory.
                responseBody = response.body().string();
                result = responseBody;
            }
        } catch (IOException e) {
            new StringBuilder("Error making request: ").append(e.toString());
            errorCode = 2200;
            errorMessage = e.getMessage();
        }

        return result;
    }

    private static class LegalLinksResponse {
        public LegalLinks links;
        /**
         * Missing "response" or "links" keys leave both URLs null instead of throwing. Malformed
         * JSON throws JSONException, which onPostExecute turns into onFailure. A null string is
         * never passed here because onPostExecute checks for null first.
         */
        public LegalLinksResponse(String response) throws JSONException, MembershipException {
            if(response == null) {
                throw new IllegalArgumentException("response can't be null");
            }

            links = new LegalLinks();

            JSONObject obj = new JSONObject(response);

            if (obj.has("response")) {
                JSONObject resp = obj.getJSONObject("response");

                if (resp.has("links")) {
                    JSONObject jsonLinks = resp.getJSONObject("links");

                    links.termsUrl = JSONHelper.optString(jsonLinks, "utos");
                    links.privacyUrl = JSONHelper.optString(jsonLinks, "privacy");
                }
            }
        }
    }
}
