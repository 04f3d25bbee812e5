/*
 * Keeps a static cache of B-cookie data from a `BCookieProvider` and answers cookie requests from
 * that cache. `initialize` must run first. It stores the provider, seeds the cache from the
 * provider's cached data and times that read, then asks the provider to refresh. When the refresh
 * completes, a pool thread updates the cache on success and hands the value and the mapped error
 * to the callback. `fetchCookie` answers from the cache, or runs `initialize` again when no value
 * is cached.
 */
package com.quatador.mobile.analytics;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;

class YIDCookie {

  private static BCookieProvider provider;
  private static CookieData cookieData;

  static void initialize(@NonNull BCookieProvider newProvider, YSNSnoopyGetCookieCallBack callback) {
    // `@NonNull` is only an annotation, so null still has to be rejected at run time.
    if (newProvider == null) {
      throw new IllegalStateException("BCookieProvider cannot be null. Cannot start Snoopy sdk");
    }
    provider = newProvider;

    // initialize cached bcookie
    long startTime = SystemClock.elapsedRealtime();
    setCachedCookieData(provider.getCachedCookieData());
    // Records how many milliseconds the cached read took as a custom performance parameter.
    PerformanceUtil.setExtraCustomParams(
            "getCachedCookieDataInit",
            SystemClock.elapsedRealtime() - startTime);
    provider.refresh(new BCookieProvider.CompletionCallback() {
      @Override
      public void onCompleted(int status, BCookieProvider bCookieProvider) {
        // The callback runs on a pool thread, not on the thread that delivered the refresh result.
        ThreadPoolExecutorSingleton.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            String cookieValue = null;
            // On a nonzero status the old cache is kept, and the callback gets a null value along
            // with the mapped error.
            if (status == 0) {
              setCachedCookieData(bCookieProvider.getCookieData());
              cookieValue = readCachedBCookieValue();
            }
            if (callback != null) {
              callback.onCookieResult(cookieValue, toSnoopyError(status));
            }
          }
        });
      }
    });
  }

  private static String readCachedBCookieValue() {
    // The field is read once into a local, so a concurrent `setCachedCookieData` cannot swap it
    // between the null check and the dereference.
    CookieData data = cookieData;
    HttpCookie bCookie = data == null ? null : data.bCookie;
    return bCookie == null ? null : bCookie.getValue();
  }


  /**
   * Fetches and returns the yid stored encapsulated in the given callback.
   * If cached yid is not available, it refreshes it from the cookie provider.
   * @param callback To hold the yid result.
   */
  static void fetchCookie(YSNSnoopyGetCookieCallBack callback) {
    if (callback == null) {
      return;
    }
    String bcookie = readCachedBCookieValue();
    if (bcookie == null) {
      // The result arrives asynchronously after a refresh. If `initialize` has never run,
      // `provider` is still null and this throws `IllegalStateException`.
      initialize(provider, callback);
    } else {
      // Here the cached value exists, so the status is normally 0 and the error passed is null.
      callback.onCookieResult(bcookie, toSnoopyError(getCookieStatusCode()));
    }
  }

  @Nullable
  static String getBCookieValue() {
    return readCachedBCookieValue();
  }

  private static int getCookieStatusCode() {
    // Status 4 when nothing is cached, which `toSnoopyError` maps to
    // `SNOOPY_ERR_BC_INVALID_FORMAT`.
    return cookieData == null ? 4 : 0;
  }

  /**
   * For example, status 5 gives `SNOOPY_ERR_BC_MATCH_NOTFOUND`, status 3 or 4 gives invalid
   * format, and any status other than 0, 3, 4 or 5 gives the unknown error.
   */
  private static YSNSnoopyError toSnoopyError(int status) {
    switch (status) {
      case 0:
        return null;
      case 3:
      case 4:
        return YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
      case 5:
        return YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
      default:
        return YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
    }
  }

  /**
   * This is the only writer of the cached data, and it is used both for the initial seed and after
   * each successful refresh.
   */
  private static synchronized void setCachedCookieData(CookieData cachedCookie) {
    cookieData = cachedCookie;
  }

  /**
   * Receives the bcookie value and the error, if any.
   */
  interface YSNSnoopyGetCookieCallBack {
    void onCookieResult(@Nullable String yid, YSNSnoopyError error);
  }
}
