/*
 * Each nested interface reports the end of one internal step through a single onCompleted, with
 * the step's results as parameters after the status. DiskCache calls the two disk retrieval
 * callbacks and the domains one, always with status 0.
 */
package com.yahoo.data.bcookieprovider.internal;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;

/**
 * Callbacks between the parts of the bcookie provider and its disk cache. Status 0 means success.
 */
public interface InternalCallback {

    interface AOCookieForceRefreshCallback {
        void onCompleted(int status, String ao, String aim, boolean optedOut, boolean configOptedOut);
    }

    interface AccountIdentifiersForceRefreshCallback {
        void onCompleted(int status, String guid, String esid, String elsid);
    }

    interface InternalAccountIdentifiersSetCallback {
        void onCompleted(int status, String guid, String esid, String elsid);
    }

    interface BCookieForceRefreshCallback {
        void onCompleted(int status, String bCookie, String deviceIdHash, String deviceIdSource, String androidId, String secondaryId, int bCookieSource);
    }

    interface InternalBCookieSetCallback {
        void onCompleted(int status, String bCookie);
    }

    interface GPForceRefreshCallback {
        /**
         * limitAdTracking is a Boolean, so it can also carry null, unlike the primitive flags of
         * AOCookieForceRefreshCallback.
         */
        void onCompleted(int status, String adId, String amazonAdId, Boolean limitAdTracking);
    }

    interface PrivacyCookieChangeCallback {
        void onCompleted(int status, String oocCookie, List<HttpCookie> cookieList);
    }

    interface DiskCacheAccountIdentifiersRetrivalCallback {
        void onCompleted(int status, String guid, String esid, String elsid);
    }

    interface DiskCacheBCookieStuffRetrivalCallback {
        /**
         * DiskCache passes the values in this order; the trailing strings share one type, so the
         * compiler cannot catch a swapped pair.
         */
        void onCompleted(int status, String bcookieValue, int source, String deviceIdHash, String deviceIdSource, String adId, String amazonAdId);
    }

    interface DomainsCacheRetrivalCallback {
        void onCompleted(int status, HashSet<String> cachedDomains);
    }
}
