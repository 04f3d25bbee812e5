package com.yahoo.mobile.client.share.yokhttp;

import android.content.Context;
import android.os.SystemClock;

import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.quatador.mobile.analytics.TelemetryParamMap;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Repeats a request while its response is not 2xx and logs telemetry for every attempt, including
 * the failed ones.
 */
public class TelemetryLogInterceptor implements Interceptor {

    private final Context appContext;
    private final int maxRetries;

    private TelemetryLogInterceptor(Context context, int maxRetries) {
        // Keeps only the application context, so an activity passed in is not retained.
        this.appContext = context.getApplicationContext();
        this.maxRetries = maxRetries;
    }

    /**
     * Create a new instance with specified number of max retries.
     * @param context  The context of any activity, okay to be the app context.
     * @param maxRetries The maximum number of retries
     * @return A new instance
     */
    public static TelemetryLogInterceptor create(Context context, int maxRetries) {
        return new TelemetryLogInterceptor(context, maxRetries);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = null;
        int numberOfRetries = 0;

        // maxRetries counts calls in total because the check runs after each attempt: 3 allows at
        // most 3 calls, and 0 or 1 still make exactly one.
        do {
            if (response != null) {
                // Close the previous response to release connection back to okhttp
                // thus make it reusable.
                response.body().close();

                // Rebuild the request for the retry.
                request = request.newBuilder().build();
            }

            long startElapsedRealTime = SystemClock.elapsedRealtime();
            // Foreground state and network type are sampled before the call, so they describe the
            // moment the request went out.
            boolean foreground = OathAnalytics.isAppForeground();
            String networkType = "unknown";
            if (appContext != null) {
                networkType = OathAnalyticsUtils.getNetworkType(appContext);
            }
            response = chain.proceed(request);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The monotonic elapsed clock keeps wall-clock changes from skewing the duration.
            long requestTime = elapsedRealtime - startElapsedRealTime;
            int statusCode = response.code();

            OathAnalytics.logTelemetry("okhttp",
                    request.url().toString(),
                    requestTime,
                    statusCode,
                    TelemetryParamMap.withDefaults()
                            .startTime(System.currentTimeMillis())
                            .bytesReceived(response.body() != null ? response.body().contentLength() : 0L)
                            .numberOfRetries(numberOfRetries)
                            .networkType(networkType)
                            .isAppForeground(foreground));

            // Return the successful response
            if (response.isSuccessful()) {
                break;
            }

            numberOfRetries++;
        } while (numberOfRetries < this.maxRetries);

        // Return the last (failed) response.

        return response;
    }
}
