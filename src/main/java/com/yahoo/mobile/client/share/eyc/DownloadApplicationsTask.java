/*
 * Fetches a partner's Applications as JSON over HTTP GET on a background thread and delivers the
 * result on the main thread. With a timestamp, the request is conditional, so a 304 is answered
 * from Cache.applicationsCache. A 200 with a parsed body notifies the listener, updates the
 * in-memory cache, writes the raw JSON to the disk cache on the shared pool, then passes each
 * application to the icon downloader.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

class DownloadApplicationsTask extends AsyncTask<String, Void, DownloadApplicationsTask.BackendResponse> {
    private final Context context;
    private final EYCListener<Applications> listener;
    private final String partner;
    private final Cache cache;
    private final ApplicationIconDownloader iconDownloader;

    @Override
    protected BackendResponse doInBackground(String... params) {
        // Runs off the main thread; params[0] is the URL and params[1] an epoch-millisecond string
        // or null.
        return fetchApplications(params);
    }

    @Override
    protected void onPostExecute(final BackendResponse response) {
        // A 304 Not Modified hands the cached Applications to the listener; any other status than
        // 200 is reported to the listener as an error.
        if (response.httpCode == 304) {
            // A 304 with no in-memory entry, for example before the preload has finished or after
            // clearCache, is reported as an error.
            final Applications cached = cache.applicationsCache.get(partner);
            if (listener != null) {
                if (cached != null) {
                    listener.onSuccess(cached);
                } else {
                    listener.onError();
                }
            }
        } else if (response.httpCode != 200) {
            new StringBuilder("The backend did not return a valid response (http code = ").append(response.httpCode)
                    .append(")");

            if (listener != null) {
                new EYCException("The backend did not return a valid response (http code = " + response.httpCode + ")");
                listener.onError();
            }
        } else if (response.exception != null) {
            new StringBuilder("Exception while fetching Applications from the backend for partner : ").append(partner);

            if (listener != null) {
                new StringBuilder("Notify the listener that an exception occurred while fetching Applications from the backend for partner : ")
                        .append(partner);
                new EYCException("Exception while fetching Applications from the backend for partner : " + partner, response.exception);
                listener.onError();
            }
        } else {
            if (listener != null && response.applications != null) {
                listener.onSuccess(response.applications);
            }

            // response.applications is non-null here because the parse succeeded; the memory cache
            // is updated before the disk write is queued.
            cache.applicationsCache.put(partner, response.applications);
            cache.applicationsTimestamps.put(partner, System.currentTimeMillis());

            // Persist the new Applications to the disk cache
            Cache.fetchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        new StringBuilder("Put the new Applications in the disk cache for the partner : ").append(partner);
                        // The "applications_" prefix is the one the Cache preload looks for; false
                        // overwrites any older file.
                        final File file = new File(cache.context.getCacheDir().getPath() + "/ymc/applications_" + partner);
                        final OutputStream outputStream = new FileOutputStream(file, false);
                        // The raw body is stored rather than the model so that the preload can
                        // rebuild it with the same JSON constructor.
                        outputStream.write(response.body.getBytes("UTF-8"));
                        outputStream.close();
                    } catch (Exception e) {
                        new StringBuilder("Failed to save the new Applications in the disk cache for the partner : ").append(partner);
                    }
                }
            });

            // Runs on the main thread, once per application, in list order.
            if (iconDownloader != null) {
                for (Application application : response.applications.applicationList) {
                    iconDownloader.onApplicationLoaded(application);
                }
            }
        }
    }

    DownloadApplicationsTask(final Context context, final EYCListener<Applications> listener, final String partner, final Cache cache, final ApplicationIconDownloader iconDownloader) {
        this.context = context;
        this.listener = listener;
        this.partner = partner;
        this.cache = cache;
        this.iconDownloader = iconDownloader;
    }

    private BackendResponse fetchApplications(final String... params) {
        BackendResponse response = new BackendResponse();
        HttpURLConnection urlConnection = null;

        try {
            final URL url = new URL(params[0]);
            final TelemetrySession telemetrySession = new TelemetrySession(context, params[0]);
            telemetrySession.start();
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            // The header lets the server answer 304 when the data has not changed since that time.
            if (params[1] != null) {
                try {
                    final Date date = new Date();
                    date.setTime(Long.parseLong(params[1]));
                    final String ifModifiedSince = DateUtils.formatDate(date);
                    urlConnection.setRequestProperty("If-Modified-Since", ifModifiedSince);
                    new StringBuilder("Add the header If-Modified-Since with the value ").append(ifModifiedSince)
                            .append(" to the HTTP request to the backend");
                } catch (Error e) {
                }
            }

            urlConnection.connect();
            response.httpCode = urlConnection.getResponseCode();

            // Consume the response from the HTTP server
            if (response.httpCode == 200) {
                // Telemetry is stopped before the body is read; getContentLength returns -1 when
                // the server sends no length.
                telemetrySession.stop(response.httpCode, urlConnection.getContentLength());
                response.body = Cache.readStream(urlConnection.getInputStream());
                response.applications = new Applications(new JSONObject(response.body));
            } else {
                telemetrySession.stop(response.httpCode, 0);
            }
        } catch (Exception e) {
            response.exception = e;
        } finally {
            if (urlConnection != null) {
                // Runs on every path, including when reading or parsing throws.
                urlConnection.disconnect();
            }
        }

        return response;
    }

    interface ApplicationIconDownloader {
        void onApplicationLoaded(Application application);
    }

    /**
     * Fields are filled as the fetch goes; httpCode stays 0 if no status code was received.
     */
    static class BackendResponse {
        int httpCode;
        String body;
        Applications applications;
        Exception exception;
    }
}
