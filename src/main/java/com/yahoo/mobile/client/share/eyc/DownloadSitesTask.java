package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.eyc.model.Sites;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

/**
 * AsyncTask that triggers a web request to download Sites from the backend
 */
public class DownloadSitesTask extends AsyncTask<String, Void, DownloadSitesTask.BackendResponse> {

    private final EYCListener<Sites> listener;
    private final Context context;
    private final Cache cache;
    private final String partner;

    public DownloadSitesTask(Context context, EYCListener<Sites> listener, String partner, Cache cache){
        this.context = context;
        this.listener = listener;
        this.partner = partner;
        this.cache = cache;
    }

    /**
     * The 2 parameters required to do a web service call to the backend with the an optional If-Modified-Since http headers
     * 0 =  request uri
     * 1 =  timestamp in long of the last call done to the backend. If null the web request is not conditional
     */
    @Override
    protected BackendResponse doInBackground(String... params) {
        // Every outcome goes back to onPostExecute in this object: httpCode stays 0 when the
        // request never got a status, and exception is set for any failure, including a thrown
        // parse error.
        BackendResponse backendResponse = new BackendResponse();
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(params[0]);

            // Log the fact that the user is trying to get Sites
            TelemetrySession session = new TelemetrySession(context, params[0]);
            session.start();

            // Do a HTTP GET
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestMethod("GET");

            // If-Modified-Since http header
            if(params[1] != null){
                try {
                    Date lastRequestDate = new Date();
                    // params[1] is milliseconds since the epoch. A non-numeric value throws
                    // NumberFormatException, which the catch of Error below does not cover, so it
                    // lands in the outer catch and ends the whole request.
                    lastRequestDate.setTime(Long.parseLong(params[1]));
                    String headerValue = DateUtils.formatDate(lastRequestDate);
                    httpUrlConnection.setRequestProperty("If-Modified-Since", headerValue);
                    new StringBuilder().append("Add the header If-Modified-Since with the value ").append(headerValue).append(" to the HTTP request to the backend");
                } catch (Error error){
                    // Errors while setting the header are ignored
                }
            }
            httpUrlConnection.connect();

            // Get the http code of the response
            backendResponse.httpCode = httpUrlConnection.getResponseCode();

            // If not 200, the backend did not return any results
            if(backendResponse.httpCode != 200){
                // A non-200 answer, such as 304 Not Modified after a conditional request, is
                // logged with a content length of 0 and leaves rawBody and sites null.
                session.stop(backendResponse.httpCode, 0);
                return backendResponse;
            }
            // The backend returned something.
            session.stop(backendResponse.httpCode, httpUrlConnection.getContentLength());

            // Read the response stream
            backendResponse.rawBody = Cache.readStream(httpUrlConnection.getInputStream());

            // Build over the raw body a Sites object
            backendResponse.sites = new Sites(new JSONObject(backendResponse.rawBody));

        } catch (Exception e) {
            // Only the exception is recorded. If it came after the status line was read, httpCode
            // can still hold 200, so onPostExecute must check the exception before trusting a 200.
            backendResponse.exception = e;
        } finally {
            if (httpUrlConnection != null) {
                // Runs on every path, including the early return for non-200 codes, so the
                // connection is always released.
                httpUrlConnection.disconnect();
            }
        }

        return backendResponse;
    }

    @Override
    protected void onPostExecute(BackendResponse result) {

        // Check the consistency of the request; a 304 Not Modified hands the cached Sites to the
        // listener
        final Sites cached = result.httpCode == 304 ? this.cache.sitesCache.get(partner) : null;
        if (cached != null) {
            if (listener != null) {
                listener.onSuccess(cached);
            }
        } else if (result.httpCode != 200) {
            new EYCException("The backend did not return a valid response (http code = " + result.httpCode + ")");
            if (listener != null) {
                listener.onError();
            }
        } else if (result.exception != null) {
            // An exception happened while fetching the sites
            new StringBuilder().append("Exception while fetching Applications from the backend for partner : ").append(partner);
            if (listener != null) {
                new StringBuilder().append("Notify the listener that an exception occurred while fetching Sites from the backend for partner : ").append(partner);
                listener.onError();
            }
        }else {
            // We notify the listener if the json changed
            if (listener != null && result.sites != null) {
                // If sites is null, the listener gets neither onSuccess nor onError.
                listener.onSuccess(result.sites);
            }

            // Saves into in-memory cache
            this.cache.sitesCache.put(partner, result.sites);
            this.cache.sitesTimestamps.put(partner, System.currentTimeMillis());
            // Dumps to the NVM in a separate thread
            Cache.fetchExecutor.execute(new SitesDiskWriter(this.cache, partner, result));
        }
    }

    /**
     * Carries results from the background thread to the main thread. It is filled only in
     * doInBackground and read only in onPostExecute.
     */
    static class BackendResponse {
        int httpCode;
        String rawBody;
        Sites sites;
        Exception exception;
    }
}
