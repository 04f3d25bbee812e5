/*
 * Fetches one application icon over HTTP GET on a background thread, decodes it into a Bitmap and
 * delivers it on the main thread. A timestamp makes the request conditional, so a 304 is answered
 * from Cache.iconCache. A freshly decoded icon goes to the listener and the in-memory cache, and
 * is written as PNG to the disk cache on the shared pool.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

/**
 * Downloads the icon of an application
 */
class DownloadIconTask extends AsyncTask<String, Void, DownloadIconTask.BackendResponse> {
    private final Context context;
    private final EYCLogoListener listener;
    private final Cache cache;

    @Override
    protected BackendResponse doInBackground(String... params) {
        // Runs off the main thread; params hold the URL, the appId and an optional
        // epoch-millisecond string.
        return fetchIcon(params);
    }

    @Override
    protected void onPostExecute(final BackendResponse response) {
        // A 304 Not Modified hands the cached icon to the listener.
        final Bitmap cached = response.httpCode == 304 ? cache.iconCache.get(response.appId) : null;
        if (cached != null) {
            if (listener != null) {
                listener.onSuccess(cached);
            }
        } else if (response.httpCode != 200) {
            new StringBuilder("The image server did not return a valid response (http code = ").append(response.httpCode)
                    .append(", url = ").append(response.url).append(")");

            if (listener != null) {
                new EYCException("The image server did not return a valid response (http code = " + response.httpCode + ")");
                listener.onError();
            }
        } else if (response.exception != null) {
            new StringBuilder("Exception while fetching an icon from the image server ").append(response.url);

            if (listener != null) {
                new EYCException("Exception while fetching an icon from the image server", response.exception);
                listener.onError();
            }
        } else if (response.bitmap != null) {
            if (listener != null) {
                listener.onSuccess(response.bitmap);
            }

            new StringBuilder("Put the new icon in the in-memory cache for the appId ").append(response.appId);

            // The timestamp is the download time, replacing any lastModified value from the
            // preload.
            cache.iconCache.put(response.appId, response.bitmap);
            cache.iconTimestamps.put(response.appId, System.currentTimeMillis());

            // Persist the new Bitmap to the disk cache
            Cache.fetchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        new StringBuilder("Put the new icon in the disk cache for the appId : ").append(response.appId);
                        // The "icon_" prefix plus appId is the name the Cache preload parses back
                        // into the appId.
                        final File file = new File(cache.context.getCacheDir().getPath() + "/ymc/icon_" + response.appId);
                        final OutputStream outputStream = new FileOutputStream(file, false);
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        response.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                    } catch (Exception e) {
                        new StringBuilder("Failed to save the new icon in the disk cache for the appID : ").append(response.appId);
                    }
                }
            });
        }
    }

    DownloadIconTask(final Context context, final EYCLogoListener listener, final Cache cache) {
        this.context = context;
        this.listener = listener;
        this.cache = cache;
    }

    private BackendResponse fetchIcon(final String... params) {
        BackendResponse response = new BackendResponse();
        // Stored before the request so that onPostExecute can log the URL and key the cache even
        // when the fetch fails.
        response.url = params[0];
        response.appId = params[1];
        HttpURLConnection urlConnection = null;

        try {
            final URL url = new URL(params[0]);
            final TelemetrySession telemetrySession = new TelemetrySession(context, params[0]);
            telemetrySession.start();
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            // The timestamp is optional, so the length is checked before params[2] is read.
            if (params.length == 3 && params[2] != null) {
                try {
                    final Date date = new Date();
                    date.setTime(Long.parseLong(params[2]));
                    final String ifModifiedSince = DateUtils.formatDate(date);
                    urlConnection.setRequestProperty("If-Modified-Since", ifModifiedSince);
                    new StringBuilder("add the header If-Modified-Since with the value ").append(ifModifiedSince)
                            .append(" to the HTTP request to the backend");
                } catch (Error e) {
                }
            }

            urlConnection.connect();
            response.httpCode = urlConnection.getResponseCode();

            new StringBuilder("Receive HTTP response code ").append(response.httpCode).append(" from the image server");

            // Consume the response from the HTTP server
            if (response.httpCode == 200) {
                telemetrySession.stop(response.httpCode, urlConnection.getContentLength());
                // decodeStream returns null for content it cannot decode as an image.
                response.bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
            } else {
                telemetrySession.stop(response.httpCode, 0);
            }
        } catch (Exception e) {
            response.exception = e;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * Carries the outcome to the main thread; httpCode stays 0 if no status code was received.
     */
    static class BackendResponse {
        String url;
        String appId;
        int httpCode;
        Bitmap bitmap;
        Exception exception;
    }
}
