/*
 * Sends one analytics event straight to a geo host as an HTTPS GET with every field in the query
 * string, and falls back to the regular logEvent path when the network is unreachable or every
 * attempt fails. The public entry points only queue work through runAsync. The queued tasks call
 * sendDirect, which checks sampling and reachability, builds the URL from event info, page params
 * and default transfer params, derives a cookie flag, and hands off to sendToGeo for up to three
 * attempts. The provider references, cookie data, sequence counter, host, user agent and sampling
 * value are read and written only inside those queued tasks. forceRefresh must run init before
 * sends get a geo host, user agent or sampling value; until then geoHost and userAgent are null
 * and samplingValue is 0.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.net.Uri;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.YI13NFactory;
import com.yahoo.uda.yi13n.internal.AppData;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DeviceData;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class LogDirect extends Actor implements
    BCookieProvider.OnCookieChangeObserver {
  public static final String TAG = "LogDirect";

  private ReachabilityDataProvider reachabilityDataProvider;
  private BCookieProvider cookieProvider;
  private AppDataProvider appDataProvider;
  private DeviceDataProvider deviceDataProvider;
  private VNodeDataProvider vNodeDataProvider;
  private Properties properties;

  /**
   * Used as the "s" value for internal sends from logInternal and logInternalEvent, while the
   * app's own spid then goes out as _appsid.
   */
  private final long yi13nSpid = 1197767039;
  private long appSpid;
  /**
   * Sent as _gsqno and incremented each time a URL is built, whether or not the send later
   * succeeds; it is held only in memory, so every new instance starts again at 1.
   */
  private long sequenceNumber = 1;

  private Context context;
  /**
   * Fetched from the provider on the first send; after that only onCookieChanged replaces it, and
   * only with non-null data.
   */
  private CookieData cookieData;
  private String geoHost;
  private String userAgent;
  private boolean initialized = false;
  /**
   * Compared against each event's samplingRate in sendDirect; it keeps its default of 0 until init
   * reads it from the VNode provider.
   */
  private int samplingValue = 0;
  private Map<String, String> pendingParams = new HashMap<String, String>();

  public LogDirect(QueueBase queueBase,
                   final ReachabilityDataProvider reachabilityProvider,
                   final BCookieProvider cookieProvider,
                   final AppDataProvider appDataProvider,
                   final DeviceDataProvider deviceDataProvider,
                   final VNodeDataProvider vNodeDataProvider,
                   final Properties properties, final Context context) {
    super(TAG, queueBase);

    // The fields are assigned inside a queued task instead of the constructor body, so they are
    // written by the same runAsync queue that later reads them; Long.parseLong throws inside that
    // task if the appspid property is missing or not a number.
    runAsync(new Runnable() {
      @Override
      public void run() {
        LogDirect.this.reachabilityDataProvider = reachabilityProvider;
        LogDirect.this.cookieProvider = cookieProvider;
        LogDirect.this.appDataProvider = appDataProvider;
        LogDirect.this.deviceDataProvider = deviceDataProvider;
        LogDirect.this.vNodeDataProvider = vNodeDataProvider;
        LogDirect.this.properties = properties;
        LogDirect.this.context = context;
        LogDirect.this.appSpid = Long.parseLong(LogDirect.this.properties
            .getProperty("appspid"));
      }
    });
  }

  /**
   * Runs its setup once per instance because of the initialized flag, and is called only from
   * forceRefresh, so a send queued earlier still sees a null host and user agent.
   */
  private void init() {
    if (initialized) {
      return;
    }
    initUserAgent();
    initGeoHost();
    samplingValue = vNodeDataProvider.getSamplingValue();
    Logger.d(TAG, "SamplingValue has been set to " + samplingValue);
    initialized = true;
  }

  /**
   * A spid of 0 marks the app's own event; a non-zero spid marks an internal event.
   * skipCookieCheck set to true means fallbackLogEvent drops the event instead of re-logging it.
   */
  private void sendDirect(long spid, long appSpid, String eventName,
                          PageParams pageParams, JSONObject eventInfo,
                          int timestamp, int milliSeconds, int samplingRate,
                          String logDirectHost, boolean skipCookieCheck) {
    // An event goes out only when samplingValue is below samplingRate. For example, with
    // samplingValue 40 a rate of 50 is sent and a rate of 40 or 30 is dropped; with the default
    // value 0 any rate above 0 passes.
    if (samplingValue >= samplingRate) {
      Logger.d(TAG, "Not sampled! Event will not be sent!");
      return;
    }
    // When the network is unreachable, no HTTP attempt is made at all and the event goes straight
    // to the fallback path.
    if (!((ReachabilityData) reachabilityDataProvider.getData()).mIsNetworkReachable) {
      fallbackLogEvent(spid, appSpid, eventName, pageParams, timestamp,
          samplingRate, logDirectHost, skipCookieCheck);
      return;
    }
    Uri.Builder uriBuilder = new Uri.Builder();
    // An empty or null logDirectHost uses the geoHost chosen in initGeoHost; the request path is
    // "p" in both cases.
    if (Utils.isEmpty(logDirectHost)) {
      uriBuilder.scheme("https").encodedAuthority(geoHost).appendPath("p");
    } else {
      uriBuilder.scheme("https").encodedAuthority(logDirectHost)
          .appendPath("p");
    }

    // Example: with spid 0 and appSpid 123 the URL carries s=123; an internal send carries s set
    // to yi13nSpid plus _appsid=123.
    if (spid == 0) {
      uriBuilder.appendQueryParameter("s", Long.toString(appSpid));
    } else {
      uriBuilder.appendQueryParameter("s", Long.toString(spid));
      uriBuilder.appendQueryParameter("_appsid", Long.toString(appSpid));
    }

    // "t" and "_ts" carry the same timestamp value, and "_ms" carries the separate milliseconds
    // argument.
    uriBuilder.appendQueryParameter("t", Integer.toString(timestamp));
    uriBuilder.appendQueryParameter("_ts", Integer.toString(timestamp));
    uriBuilder.appendQueryParameter("_ms", Integer.toString(milliSeconds));

    // eventInfo must be non-null. The key "outcm" is refused because outcm is filled from a
    // page-level _E below; any other pair that fails the Utils key or value check is dropped
    // without a log entry.
    Iterator<String> keys = eventInfo.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      if (key != null && key.equals("outcm")) {
        Logger
            .e(
                TAG,
                "YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
        continue;
      }
      String value = eventInfo.optString(key);
      if (Utils.isValidULTKey(key) && Utils.isValidULTValue(value)) {
        uriBuilder.appendQueryParameter(key, value);
      }
    }

    if (pageParams != null) {
      JSONObject pageJson = pageParams.toJSONObject();
      Iterator<String> pageKeys = pageJson.keys();
      while (pageKeys.hasNext()) {
        String key = pageKeys.next();
        String value = pageJson.optString(key);
        if (Utils.isValidULTKey(key) && Utils.isValidULTValue(value)) {
          // Only the outcm append depends on this brace-less if, so a page-level _E goes out
          // twice: once as outcm and once under its own key.
          if ("_E".equals(key))
            uriBuilder.appendQueryParameter("outcm", value);
          uriBuilder.appendQueryParameter(key, value);
        }
      }
    }

    if (cookieData == null) {
      cookieData = cookieProvider.getCookieData();
    }

    // Default params are appended after the caller's pairs. The -1 takes the place where
    // NetworkSerializer passes its batch number.
    PageParams defaultParams = new PageParams();
    Utils.addToPageParams(defaultParams,
        Utils.createTransferParams(cookieData, -1));
    Utils.addToPageParams(defaultParams,
        (ReachabilityData) reachabilityDataProvider.getData(),
        (DeviceData) deviceDataProvider.getData(),
        (AppData) appDataProvider.getData(), properties, -1);
    // The counter advances here, before the network attempt, so failed or fallback sends still use
    // up a number.
    defaultParams.addPair("_gsqno", sequenceNumber);
    ++sequenceNumber;

    // For logInternal the event name is "YI13NException", so that name is what goes out as the
    // default _E.
    if (!Utils.isEmpty(eventName)) {
      defaultParams.addPair("_E", eventName);
    }
    defaultParams.validate();
    JSONObject defaultJson = defaultParams.toJSONObject();
    Iterator<String> keys2 = defaultJson.keys();
    while (keys2.hasNext()) {
      String key = keys2.next();
      uriBuilder.appendQueryParameter(key, defaultJson.optString(key));
    }

    Logger.d(TAG, "URL Preparation done for logDirect");
    // Get cookieFlag for X-YT
    String cookieFlag = "0";
    // Cookie names are matched ignoring case, a repeated name only sets its flag again, and the
    // flag stays "0" when neither cookie is present.
    boolean isYExisted = false;
    boolean isTExisted = false;

    CookieStore myCookies = cookieData.cookieStore;
    List<HttpCookie> cookieList = myCookies.getCookies();
    for (HttpCookie cookie : cookieList) {
      if (cookie.getName().equalsIgnoreCase("Y"))
        isYExisted = true;
      if (cookie.getName().equalsIgnoreCase("T"))
        isTExisted = true;
    }
    if (isYExisted && !isTExisted)
      cookieFlag = "1"; // just Y-cookie
    if (!isYExisted && isTExisted)
      cookieFlag = "2"; // just T-cookie
    if (isYExisted && isTExisted)
      cookieFlag = "3"; // both Y,T-cookies

    // The cookie header is generated against the fully built URL; building the URL again on the
    // next line produces the same string.
    String cookieString = BCookieProviderFactory.generateCookieHeader(
        myCookies, Uri.parse(uriBuilder.build().toString()));
    String deviceId = cookieData.deviceId;

    Logger.d(TAG, "Cookies Preparation done for logDirect");
    String url = uriBuilder.build().toString();
    Logger.d(TAG, "LogDirect URL : " + url);

    // Any result other than 200 after the retries, including the 0 returned when every attempt
    // threw, sends the event to the fallback path.
    if (!(sendToGeo(url, cookieString, deviceId, cookieFlag, 3) == 200)) {
      fallbackLogEvent(spid, appSpid, eventName, pageParams, timestamp,
          samplingRate, logDirectHost, skipCookieCheck);
    }
  }

  /**
   * Re-logs the event through the default YI13N logEvent, marked with _fallback=1 and an _err_rs
   * reason. A custom host is kept as logDirectHostName. Internal sends, which pass skipCookieCheck
   * as true, return at once and are lost.
   */
  private void fallbackLogEvent(long spid, long appSpid, String eventName,
                                PageParams pageParams, int timestamp,
                                int samplingRate, String logDirectHost,
                                boolean skipCookieCheck) {
    if (skipCookieCheck) {
      return;
    }
    PageParams pageParamsTemp = new PageParams();
    if (!Utils.isEmpty(logDirectHost)) {
      pageParamsTemp.addPair("logDirectHostName", logDirectHost);
    }
    // An app event with spid 0 is re-logged under appSpid without _appsid; an internal spid keeps
    // its own spid and carries appSpid as _appsid.
    if (spid == 0) {
      spid = appSpid;
    } else {
      Long appspid = new Long(appSpid);
      pageParamsTemp.addPair("_appsid", appspid);
    }
    pageParamsTemp.addPair("_err_rs", "LogDirect network unreachable");
    pageParamsTemp.addPair("_fallback", 1);
    // The caller's page params are merged after the fallback markers.
    Utils.addToPageParams(pageParamsTemp, pageParams);
    Logger
        .d(TAG,
            "LogDirect fails due to network reason. Fallback to use normal logEvent");
    // A failure in the factory or in logEvent is logged and not rethrown, so the queued task ends
    // normally.
    try {
      YI13NFactory.getDefault().logEvent(spid, eventName, pageParamsTemp);
    } catch (Exception e) {
      Logger.e(TAG, "Fallback log event failed");
    }
  }

  /**
   * A non-empty __overridable_geo_server property replaces the default host; an empty or missing
   * one keeps the default.
   */
  private void initGeoHost() {
    String defaultHost = "geo.yahoo.com";
    String geoHostOverride = properties
        .getProperty("__overridable_geo_server");
    if (Utils.isEmpty(geoHostOverride)) {
      this.geoHost = defaultHost;
      return;
    }
    this.geoHost = geoHostOverride;
  }

  private void initUserAgent() {
    this.userAgent = Utils.getUserAgent(properties, context);
  }

  /**
   * Makes one attempt and recurses with retries - 1 on any non-200 outcome, so it returns 200 on
   * success and 0 once retries reaches 0. Example: with retries 3, three failed attempts give 3,
   * 2, 1 and then 0 is returned.
   */
  private int sendToGeo(String urlstring, String cookie, String ydi,
                        String yt, int retries) {
    if (retries == 0) {
      return 0;
    }
    String result = "";
    int statusCode = 0;
    HttpsURLConnection urlConnection = null;
    Logger.d(TAG, "Try " + retries + " times to send data to geo");

    Scanner inStream = null;
    try {
      URL url = new URL(urlstring);
      urlConnection = (HttpsURLConnection) url.openConnection();
      urlConnection.setDoInput(true);
      urlConnection.setReadTimeout(10000);
      urlConnection.setRequestMethod("GET");
      urlConnection.setRequestProperty("Content-Type",
          "application/x-www-form-urlencoded");
      urlConnection.setRequestProperty("User-Agent", userAgent);
      urlConnection.setRequestProperty("X-GUC", "1");
      // X-YT carries the cookie flag from sendDirect; X-YDI and Cookie are set only when they are
      // non-empty.
      urlConnection.setRequestProperty("X-YT", yt); // Cookie flag
      if (!Utils.isEmpty(ydi)) {
        urlConnection.setRequestProperty("X-YDI", ydi); // device_id
        Logger.d(TAG, "X_YDI is set to " + ydi);
      }
      if (!Utils.isEmpty(cookie)) {
        urlConnection.setRequestProperty("Cookie", cookie); // cookie header
      }
      urlConnection.connect();
      // If an exception happens before this line, statusCode stays 0 and the attempt counts as a
      // failure. If the response code is 200 and the later body read throws, 200 is still
      // returned.
      statusCode = urlConnection.getResponseCode();
      StringBuilder sb = new StringBuilder();
      // Non-200 responses are read from the error stream so that their body appears in the status
      // log below.
      if (statusCode == 200) {
        inStream = new Scanner(urlConnection.getInputStream());
      } else {
        inStream = new Scanner(urlConnection.getErrorStream());
      }
      while (inStream.hasNextLine()) {
        sb.append((inStream.nextLine()));
      }
      result = sb.toString();
    } catch (Exception e) {
      Logger.e(TAG, "Error happened when uploading to GEO", e);
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      if (inStream != null) {
        inStream.close();
      }
    }
    Logger.d(TAG, "Status code : " + statusCode + " Response : " + result);
    // The retry runs at once with no delay, and the recursion depth is bounded by the retries
    // argument.
    if (statusCode != 200) {
      return sendToGeo(urlstring, cookie, ydi, yt, retries - 1);
    }
    return statusCode;
  }

  /**
   * Runs init on the queue and then always reports status 0 to the callback, if one is given.
   */
  protected void forceRefresh(final Callback.ForceRefreshCallback callback) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        init();
        if (callback != null) {
          callback.onCompleted(0);
        }
      }
    });
  }

  /**
   * Queues an app event. A non-empty eventHost replaces geoHost, and failures fall back to the
   * regular logEvent.
   */
  protected void logDirectEvent(final String eventName,
                                final PageParams pageParams,
                                final JSONObject eventInfo,
                                final int samplingRate, final int timestamp,
                                final int milliSeconds, final String eventHost) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        sendDirect(0, appSpid, eventName, pageParams, eventInfo, timestamp,
            milliSeconds, samplingRate, eventHost, false);
      }
    });
  }

  /**
   * Adds exceptionMsg as _err_rs to the caller's own pageParams object, so pageParams must be
   * non-null whenever the message is non-empty. The event is sent as YI13NException under
   * yi13nSpid to the default host, and it is dropped rather than falling back.
   */
  protected void logInternal(final String exceptionMsg,
                             final PageParams pageParams,
                             final JSONObject eventInfo, final int samplingRate,
                             final int timestamp, final int milliSeconds) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        if (!Utils.isEmpty(exceptionMsg)) {
          pageParams.addPair("_err_rs", exceptionMsg);
        }
        sendDirect(yi13nSpid, appSpid, "YI13NException", pageParams,
            eventInfo, timestamp, milliSeconds, samplingRate, null, true);
      }
    });
  }

  /**
   * Sends an internal event under yi13nSpid to the default host; failed sends are dropped without
   * fallback.
   */
  protected void logInternalEvent(final String eventName,
                                  final PageParams pageParams,
                                  final JSONObject eventInfo,
                                  final int samplingRate, final int timestamp,
                                  final int milliSeconds) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        sendDirect(yi13nSpid, appSpid, eventName, pageParams, eventInfo,
            timestamp, milliSeconds, samplingRate, null, true);
      }
    });
  }

  /**
   * A null newCookieData is ignored, so the cookies fetched earlier stay in use.
   */
  @Override
  public void onCookieChanged(final BCookieProvider cookieProvider,
                              final CookieData newCookieData) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        if (newCookieData != null) {
          cookieData = newCookieData;
        }
      }
    });
  }

  /**
   * Has the same behaviour as the overload with a host, but passes a null host, so the event
   * always goes to geoHost.
   */
  protected void logDirectEvent(final String eventName,
                                final PageParams pageParams,
                                final JSONObject eventInfo,
                                final int samplingRate,
                                final int timestamp,
                                final int milliSeconds) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        sendDirect(0, appSpid, eventName, pageParams, eventInfo, timestamp,
            milliSeconds, samplingRate, null, false);
      }
    });
  }
}
