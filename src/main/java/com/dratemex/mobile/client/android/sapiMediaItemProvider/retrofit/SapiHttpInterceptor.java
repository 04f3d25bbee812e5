/*
 * OkHttp interceptor that rewrites each outgoing request and times the exchange. It sets the
 * User-Agent from the config template and device build data, and adds a Cookie header with the
 * GDPR consent appended when present. For stream or hlsfilter paths, once a location is set, and
 * for sync paths, it adds an X-Auth-Header built from the video id. The elapsed milliseconds are
 * returned to callers as a Latency response header.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.XAuthUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SapiHttpInterceptor implements Interceptor {

  private static final String TAG = "SapiHttpInterceptor";
  private Location location;
  private SapiMediaItemProviderConfig mConfig;

  public SapiHttpInterceptor(SapiMediaItemProviderConfig config) {
    mConfig = config;
  }

  private String getUUid(HttpUrl httpUrl) {
    // Example: the path /video/sapi/streams/abc.m3u8 yields abc. A name with several dots keeps
    // only the part before the first dot, and a URL with no path segments yields null.
    List<String> pathSegments = httpUrl.pathSegments();
    if (pathSegments != null && !pathSegments.isEmpty()) {
      String uUid = pathSegments.get(pathSegments.size() - 1);
      // check if uUid contains any extensions such as .m3u8
      if (uUid.contains(".")) {
        return uUid.split("\\.")[0];
      } else {
        return uUid;
      }
    } else {
      return null;
    }
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();
    String consentCookie = mConfig.getGdprConsent();
    // Fills the template with OS release, model and device, and with Mobile unless the device type
    // contains tablet.
    String newUserAgent = String.format(mConfig.getNewSapiUserAgent(),
            (Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Build.DEVICE),
            (isSmartPhone(mConfig.getDevType()) ? "Mobile" : ""));
    // Request customization: add request headers
    Request.Builder requestBuilder = original.newBuilder()
        .header("User-Agent", newUserAgent);
    // addHeader can throw IllegalArgumentException for characters not allowed in a header value.
    // In that case the request goes out without a Cookie header.
    try {
      if (!TextUtils.isEmpty(consentCookie)) {
        requestBuilder.addHeader("Cookie", mConfig.getCookieHeader() + consentCookie);
      } else {
        requestBuilder.addHeader("Cookie", mConfig.getCookieHeader());
      }
    } catch (Exception ex) {
      //IllegalArgumentException if some unexpected character
    }

    // Needs setLocation beforehand; without a location, stream and hlsfilter requests get no
    // X-Auth or Geo-Position header.
    if (shouldAttachXAuthHeader(original.url())) {
      final String uUid = getUUid(original.url());
      if (!TextUtils.isEmpty(uUid)) {
        String xAuthVal = getXauthHeader(uUid);

        if (!TextUtils.isEmpty(xAuthVal)) {
          requestBuilder.header("X-Auth-Header", xAuthVal);
          requestBuilder.header("Geo-Position", XAuthUtil.constructGeoPositionValue(location));
          new StringBuilder().append("uuid ").append(uUid)
              .append(" xAuth ").append(xAuthVal)
              .append(" geo ").append(XAuthUtil.constructGeoPositionValue(location));
        }
      }
    }

    // Sync requests take the id from the videoId query parameter and are also gated by the
    // watch-together config flag. Because header replaces any earlier value, this value wins if
    // both branches apply.
    if (shouldAttachXAuthHeaderW3s(original.url())) {
      final String uUid = getUUidW3s(original.url());
      if (!TextUtils.isEmpty(uUid)) {
        String xAuthValW3s = getXauthHeader(uUid);
        if (!TextUtils.isEmpty(xAuthValW3s) && mConfig.watchTogetherAllowAddingToXauthHeader()) {
          requestBuilder.header("X-Auth-Header", xAuthValW3s);
          new StringBuilder().append("uuid ").append(uUid)
                  .append(" xAuth w3s ").append(xAuthValW3s);
        }
      }
    }

    Request request = requestBuilder.build();
    // elapsedRealtime is monotonic, so the latency in milliseconds is unaffected by changes to the
    // wall clock.
    long startTime = SystemClock.elapsedRealtime();
    Response response = chain.proceed(request);
    long latency = SystemClock.elapsedRealtime() - startTime;
    Response modifiedResponse = response.newBuilder()
        .header("Latency", Long.toString(latency))
        .build();
    return modifiedResponse;
  }

  private String getUUidW3s(HttpUrl url) {
    if (url != null) {
      String uUid = url.queryParameter("videoId");

      return uUid;
    }

    return null;

  }

  private String getXauthHeader(String uUid) {
    return XAuthUtil.getXAuthHeader(uUid);
  }

  private boolean isSmartPhone(String devType) {
    if (devType.contains("tablet")) {
      return false;
    } else {
      return true;
    }
  }

  private boolean shouldAttachXAuthHeader(HttpUrl url) {
    return (url.encodedPath().contains("/video/sapi/streams/") || url.encodedPath()
        .contains("/hlsfilter/")) && location != null;
  }

  private boolean shouldAttachXAuthHeaderW3s(HttpUrl url) {
    if (url.encodedPath().contains("/sync/")) {
      return true;
    }
    return false;
  }

  public void setLocation(Location location) {
    // A null location turns off the X-Auth and Geo-Position headers for stream and hlsfilter
    // paths.
    this.location = location;
  }
}
