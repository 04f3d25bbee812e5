/*
 * Collects the outcome of one Retrofit call for a SapiMediaItem and forwards it to a
 * VideoAPITelemetryListener and a MediaItemResponseListener. response reads the status code, the
 * message length and the Latency header into fields, and for stream URLs it copies the skt header
 * into the item's custom info. Subclasses then call instrumentResponse and deliver items through
 * getMediaItemResponseListener, which reposts delivery to the UI thread. failure reports decoding
 * errors as telemetry errors. The telemetry listener is held weakly, so each report is skipped
 * once it has been collected.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CallbackListener<T> extends RetrofitCallback<T> {

  private static final String TAG = "CallbackListener";

  private final MediaItemResponseListener mMediaItemResponseListener;
  /**
   * Weak, so this callback does not keep the telemetry listener alive; every use re-reads get()
   * and checks it for null.
   */
  private WeakReference<VideoAPITelemetryListener> mVideoAPITelemetryListenerRef;
  /**
   * Set by response from the Latency header. It stays 0 until response runs, so failure reports 0
   * when no response came first.
   */
  private long mLatency;
  private int mStatusCode;
  /**
   * Length of the HTTP status message as a decimal string, not the length of the body.
   */
  private String mResponseLength;
  private SapiMediaItem mSapiMediaItem;
  private String mUrl;
  private static final String SAPI_STREAM_PATH = "/video/sapi/streams/";

  /**
   *
   * @param sapiMediaItem the MediaItem this callback corresponds to.
   * @param videoAPITelemetryListener for instrumentation
   * @param mediaItemResponseListener listener for receiving MediaItems
   * @param url the url attempting to be loaded
   */
  public CallbackListener(SapiMediaItem sapiMediaItem,
      VideoAPITelemetryListener videoAPITelemetryListener,
      MediaItemResponseListener mediaItemResponseListener, String url) {
    mSapiMediaItem = sapiMediaItem;
    mMediaItemResponseListener = mediaItemResponseListener;
    mVideoAPITelemetryListenerRef = new WeakReference<>(videoAPITelemetryListener);
    mUrl = url;
  }

  /**
   * Only UnsupportedEncodingException, with error code "20", and JsonSyntaxException, with code
   * "22", are reported. Any other throwable produces no telemetry. Both reported cases are then
   * instrumented as status 200 with a null length and an empty instrumentation string.
   */
  @Override
  void failure(Call<T> call, Throwable t) {
    new StringBuilder().append("onFailure call ").append(call).append(" throwable: ").append(t);
    if (t instanceof UnsupportedEncodingException) {
      if (getVideoAPITelemetryListener().get() != null) {
        getVideoAPITelemetryListener().get()
            .onVideoApiError(mSapiMediaItem, "20",
                ErrorCodeUtils.createErrorString(t));
      }

      instrumentResponse(mLatency, 200, null, "");
    } else if (t instanceof JsonSyntaxException) {
      if (getVideoAPITelemetryListener().get() != null) {
        getVideoAPITelemetryListener().get()
            .onVideoApiError(mSapiMediaItem, "22",
                ErrorCodeUtils.createErrorString(t));
      }
      instrumentResponse(mLatency, 200, null, "");
    }
  }

  public Location getLocation() {
    // Returns null when the callback was built without an item.
    if (mSapiMediaItem != null) {
      return mSapiMediaItem.getLocation();
    }
    return null;
  }

  /**
   *
   * @param requestStartTime the latency of the request
   * @param httpStatusCode the http response status code
   * @param responseLength the length of the response
   * @param instrumentationString the string instrumented back by sapi if available
   */
  protected void instrumentResponse(long requestStartTime, int httpStatusCode,
      String responseLength,
      String instrumentationString) {
    // Reports the call with a null media item; the overload below passes one.
    if (mVideoAPITelemetryListenerRef.get() != null) {
      mVideoAPITelemetryListenerRef.get()
          .onVideoApiCalled(null, mUrl, requestStartTime, httpStatusCode,
              responseLength, instrumentationString);
    }
  }

  protected void logInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiMediaItemList) {
    // A null or empty list reports nothing. Each item whose status code is not "100" is sent as a
    // telemetry error keyed by that status code.
    if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
      for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
        if (!"100".equals(sapiMediaItem.getStatusCode())) {
          if (getVideoAPITelemetryListener().get() != null) {
            String errorMessage = "Sapi returned error for " + sapiMediaItem.getId();
            getVideoAPITelemetryListener().get()
                .onVideoApiError(sapiMediaItem, sapiMediaItem.getStatusCode(),
                    errorMessage);
          }
        }
      }
    }
  }

  @Override
  void response(Call<T> call, Response<T> response) {
    // Runs for every HTTP status, so these fields are set before subclasses check isSuccessful.
    mStatusCode = response.code();
    // The skt header is kept only for URLs under the streams path. It is stored in the item's
    // custom info map under the same key.
    if(mUrl.contains(SAPI_STREAM_PATH) &&
            response.headers() != null &&
            !TextUtils.isEmpty(response.headers().get("skt"))){
      mSapiMediaItem.getCustomInfo().put("skt", response.headers().get("skt"));
    }
    // For a reason phrase of "OK" this stores "2"; a null message leaves null.
    mResponseLength = response.message() != null ? Integer.toString(response.message().length())
        : null;
    // The Latency header carries the round-trip milliseconds added by SapiHttpInterceptor; without
    // it the value is -1. A non-numeric value makes parseLong throw NumberFormatException.
    mLatency = response.headers() != null && response.headers().get("Latency") != null ?
        Long.parseLong(response.headers().get("Latency")) : -1;
    if (!response.isSuccessful()) {
      new StringBuilder().append("onResponse response code: ").append(mStatusCode)
          .append(" error: ").append(response.errorBody().toString());
    }
  }

  /**
   *
   * @param requestStartTime the latency of the request
   * @param httpStatusCode the http response status code
   * @param responseLength the length of the response
   * @param instrumentationString the string instrumented back by sapi if available
   * @param sapiMediaItem the MediaItem corresponding to the request
   */
  protected void instrumentResponse(SapiMediaItem sapiMediaItem, long requestStartTime,
      int httpStatusCode, String responseLength,
      String instrumentationString) {
    if (mVideoAPITelemetryListenerRef.get() != null) {
      mVideoAPITelemetryListenerRef.get()
          .onVideoApiCalled(sapiMediaItem, mUrl, requestStartTime, httpStatusCode,
              responseLength, instrumentationString);
    }
  }

  public SapiMediaItemProviderConfig getConfig() {
    // Reads the process-wide config singleton on each call.
    return SapiMediaItemProviderConfig.getInstance();
  }

  public long getLatency() {
    return mLatency;
  }

  public SapiMediaItem getMediaItem() {
    return mSapiMediaItem;
  }

  public MediaItemResponseListener getMediaItemResponseListener() {
    // Each call returns a new wrapper that posts delivery to the UI thread handler. The wrapped
    // listener is therefore called asynchronously, even when this wrapper is invoked on a
    // background thread.
    return new MediaItemResponseListener() {
      @Override
      public void onMediaItemsAvailable(@NonNull final List mediaItemList) {
        UiThreadUtils.getUiThreadHandler().post(new Runnable() {
          @Override
          public void run() {
            mMediaItemResponseListener.onMediaItemsAvailable(mediaItemList);
          }
        });
      }
    };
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

  public WeakReference<VideoAPITelemetryListener> getVideoAPITelemetryListener() {
    // Callers must check get() for null, because the listener may already have been collected.
    return mVideoAPITelemetryListenerRef;
  }
}
