/*
 * Forwards B-cookie and A-cookie values from their providers to Flurry's reported external IDs.
 * One lazily created instance is shared; `registerCookieObservers` subscribes method references
 * bound to it with both providers. On each change, the handler pulls the cookie values out of the
 * change data and passes them to `reportBCookie` or `reportACookies`, which call `setReportedID`.
 * The report methods can also be called directly with values from elsewhere.
 */
package com.quatador.mobile.analytics;

import android.content.Context;

import com.flurry.android.bridge.analytics.AnalyticsBridge;
import com.evnolin.mobile.acookieprovider.ACookieChangeObserver;
import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;

/**
 * Bridges Flurry with other cookie providers, maintaining a single observer in memory
 */
class OAFlurryCookieBridge {

    /**
     * Built on the first `getInstance` call and reused after that.
     */
    private static OAFlurryCookieBridge instance;

    private OAFlurryCookieBridge() {
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    static OAFlurryCookieBridge getInstance() {
        if (instance == null) {
            synchronized (OAFlurryCookieBridge.class) {
                if (instance == null) {
                    instance = new OAFlurryCookieBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Only the cookie data is used; the provider argument is there to match the observer
     * interface's signature.
     */
    private void onBCookieChanged(BCookieProvider bCookieProvider, CookieData bCookieData) {
        reportBCookie(bCookieData.bCookie.getValue());
    }

    private void onACookieChanged(ACookieData aCookieData) {
        reportACookies(aCookieData.getA1CookieHttpCookie().getValue(),
            aCookieData.getA3CookieHttpCookie().getValue());
    }

    /**
     * Both observers are method references bound to this instance, so changes from either provider
     * reach this object's handlers.
     */
    void registerCookieObservers(Context context) {
        BCookieProvider.OnCookieChangeObserver bCookieObserver = this::onBCookieChanged;

        // register for bcookie changes
        BCookieProviderFactory.getDefault(context)
            .addCookieChangeObserver(bCookieObserver);

        ACookieChangeObserver aCookieObserver = this::onACookieChanged;

        // register for acookie changes
        ACookieProvider.getInstance(context).addACookieChangeObserver(aCookieObserver);
    }

    /**
     * A1 and A3 are reported as two separate external IDs, A1 first.
     */
    void reportACookies(String a1Cookie, String a3Cookie) {
        AnalyticsBridge.AdIdProvider.setReportedID(AnalyticsBridge.AdIdProvider.ExternalIdEnum.a1Cookie, a1Cookie);
        AnalyticsBridge.AdIdProvider.setReportedID(AnalyticsBridge.AdIdProvider.ExternalIdEnum.a3Cookie, a3Cookie);
    }

    void reportBCookie(String bCookieValue) {
        AnalyticsBridge.AdIdProvider.setReportedID(AnalyticsBridge.AdIdProvider.ExternalIdEnum.bCookie, bCookieValue);
    }
}
