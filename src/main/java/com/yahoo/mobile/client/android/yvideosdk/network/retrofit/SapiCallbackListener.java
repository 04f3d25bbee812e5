/*
 * Turns Retrofit callbacks for video requests into instrumentation reports. On a response it
 * records the HTTP status code, the length of the status message and the latency header in fields
 * that subclasses read back through the getters. On a failure it reports only encoding and JSON
 * syntax errors. Reports go to a listener held through a weak reference, so each report is dropped
 * once that listener is gone. The uuids, location and SDK config are only stored here for
 * subclasses to read.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base callback that records the status code, response length and the latency taken from the
 * "Latency" header, and reports them to the instrumentation listener.
 */
@Deprecated
public class SapiCallbackListener<T> extends RetrofitCallback<T> {

    private static final String TAG = "SapiCallbackListener";

    private final OathVideoConfig mVideoSdkOptions;
    private final Location mLocation;
    private List<String> mUuids;
    private final VideoResponseListener mVideoResponseListener;

    /**
     * Weak so this callback does not keep the instrumentation listener alive; every use checks
     * get() for null first.
     */
    private WeakReference<NetworkInstrumentationListener> mNetworkInstrumentationListenerRef;

    private int mStatusCode;
    private String mResponseLength;
    private long mLatency;
    private String mUrl;

    public SapiCallbackListener(List<String> uuids,
                                Location location,
                                VideoResponseListener listener,
                                NetworkInstrumentationListener instrumentationListener,
                                String url) {
        mLocation = location;
        mVideoSdkOptions = YVideoSdk.getInstance().getConfig();
        mUuids = uuids;
        mVideoResponseListener = listener;
        mNetworkInstrumentationListenerRef = new WeakReference<>(instrumentationListener);
        mUrl = url;
    }

    @Override
    void failure(Call<T> call, Throwable throwable) {
        // Only these two exception types are reported; any other failure, such as a cancelled call
        // or an IOException, sends nothing. Each reports its own error code, then a call record
        // with status 200, no length and an empty instrument string, using the latency last
        // recorded (0 if no response was handled).
        if (throwable instanceof java.io.UnsupportedEncodingException) {
            if (getNetworkInstrumentationListener().get() != null) {
                getNetworkInstrumentationListener().get().onVideoApiError(
                        "20", ErrorCodeUtils.createErrorString(throwable));
            }
            instrumentResponse(mLatency, 200, null, "");
        } else if (throwable instanceof JsonSyntaxException) {
            if (getNetworkInstrumentationListener().get() != null) {
                getNetworkInstrumentationListener().get().onVideoApiError(
                        "22", ErrorCodeUtils.createErrorString(throwable));
            }
            instrumentResponse(mLatency, 200, null, "");
        }
    }

    /**
     * Reports a call with no video attached; the overload below takes a video.
     */
    protected void instrumentResponse(long latency, int statusCode, String responseLength, String instrumentString) {
        if (mNetworkInstrumentationListenerRef.get() != null) {
            mNetworkInstrumentationListenerRef.get().onVideoApiCalled(null, mUrl, latency, statusCode,
                    responseLength, instrumentString);
        }
    }

    /**
     * Checks for videos that have an invalid status code, and sends instrumentation info
     * @param videoList the videos to parse
     */
    protected void logInvalidVideosFromList(List<YVideo> videoList) {
        // A null or empty list reports nothing. Each video whose status code is not exactly "100",
        // including a null code, reports that code with a message naming the video id; for
        // example, two such videos give two reports.
        if (videoList != null && !videoList.isEmpty()) {
            for (YVideo video : videoList) {
                if (!"100".equals(video.getStatusCode())
                        && getNetworkInstrumentationListener().get() != null) {
                    String statusMessage = "Sapi returned error for " + video.getId();
                    getNetworkInstrumentationListener().get().onVideoApiError(video.getStatusCode(), statusMessage);
                }
            }
        }
    }

    /**
     * Records values only and reports nothing; subclasses call this first and then read the values
     * through the getters.
     */
    @Override
    void response(Call<T> call, Response<T> response) {
        mStatusCode = response.code();
        // Length of the HTTP status message, not of the body: a message "OK" gives "2". Null only
        // when the message is null.
        mResponseLength =
                response.message() != null ? Integer.toString(response.message().length()) : null;
        // Expects the "Latency" header to hold a whole number. A missing or non-numeric header
        // records a latency of 0.
        try {
            mLatency = Long.parseLong(response.headers().get("Latency"));
        } catch (NumberFormatException e) {
            mLatency = 0;
        }
    }

    protected void instrumentResponse(YVideo video, long latency, int statusCode, String responseLength, String instrumentString) {
        if (mNetworkInstrumentationListenerRef.get() != null) {
            mNetworkInstrumentationListenerRef.get().onVideoApiCalled(video, mUrl, latency, statusCode,
                    responseLength, instrumentString);
        }
    }

    public long getLatency() {
        return mLatency;
    }

    public Location getLocation() {
        return mLocation;
    }

    public WeakReference<NetworkInstrumentationListener> getNetworkInstrumentationListener() {
        return mNetworkInstrumentationListenerRef;
    }

    public OathVideoConfig getOptions() {
        return mVideoSdkOptions;
    }

    public String getResponseLength() {
        return mResponseLength;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<String> getUuids() {
        return mUuids;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mVideoResponseListener;
    }
}
