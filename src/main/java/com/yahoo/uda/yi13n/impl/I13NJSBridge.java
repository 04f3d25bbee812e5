package com.yahoo.uda.yi13n.impl;

import android.webkit.CookieManager;

import androidx.annotation.Nullable;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.YI13NCookieData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Actor that mirrors the current cookie identity into a WebView "WV" cookie on .yahoo.com. It also
 * tells registered observers about cookie changes. State is read and written only from tasks on
 * this actor's queue or its deferred queue.
 */
public class I13NJSBridge extends Actor implements BCookieProvider.OnCookieChangeObserver {

    public static final String TAG = "I13NJSBridge";

    public static final int WV_COOKIE_VERSION = 1;
    public static final String NAME = "I13NJS";

    /**
     * The CookieManager used to store values for the cookie strings for Webview cookies
     */
    private CookieManager cookieManager;

    /**
     * Registered listeners to be notified of cookie changes
     */
    protected List<YI13N.OnCookieChangeObserver> mCookieChangeObservers;

    /**
     * The BCookieProvider handle for cookie identities
     */
    private BCookieProvider cookieProvider;

    /**
     * The previous cached cookie data that was used for when sending out its webview cookie
     */
    protected CookieData mPreviousAttachedCookieData = null;

    /**
     * The cached cookie data from when the cookie was set from the BCookieProvider
     */
    protected CookieData mCachedCookieData = null;

    /**
     * The static app meta data which will be sent to the webview
     */
    private static String appId = "";
    /**
     * These are static, so every bridge instance shares one app id, version and start time.
     */
    private static String appVersion = "";
    private static long appStartTime;

    /**
     * The deferred queue for use with the YI13NJsBridge
     */
    protected DeferredQueue mDeferredQueue;
    /**
     * A flag to denote whether the Actors deferred queue has been paused yet, we only want to pause
     * the queue at the very beginning and then resume once a web view cookie value has been stored.
     */
    protected boolean mIsDeferredQueuePaused;
    /**
     * A storage for CookieIdentity mapped to a cookie value, we compare back to the key, we will short
     * circuit the cookie generation and use the value if the key matches.
     */
    protected HashMap<CookieIdentity, String> mWvStorage;

    /**
     * Inner class representation of a Cookies identity. This will be used as the key for the
     * web view cookie storage so we can detect whether the underlying data has changed.
     */
    private class CookieIdentity {
        /**
         * Only the fields that feed the WV value are kept. Two identities that compare equal yield
         * the same cookie string apart from the timestamp.
         */
        private final String identifier;
        private final int identifierType;
        private final boolean limitAdTracking;

        public CookieIdentity(CookieData cookieData) {
            if (cookieData == null) {
                identifier = "";
                identifierType = -1;
                limitAdTracking = false;
            } else {
                // Sources are tried in a fixed order: advertiser id, Amazon advertiser id, Android
                // id, then device id. An all-zero advertiser id counts as absent and falls through
                // to the next source.
                if (!Utils.isEmpty(cookieData.advertiserId)
                        && !"00000000-0000-0000-0000-000000000000".equals(cookieData.advertiserId)) {
                    identifier = cookieData.advertiserId;
                    identifierType = 4;
                } else if (!Utils.isEmpty(cookieData.amazonAdvertiserId)
                        && !"00000000-0000-0000-0000-000000000000".equals(cookieData.amazonAdvertiserId)) {
                    identifier = cookieData.amazonAdvertiserId;
                    identifierType = 6;
                } else if (!Utils.isEmpty(cookieData.androidId)) {
                    identifier = cookieData.androidId;
                    identifierType = 2;
                } else if (!Utils.isEmpty(cookieData.deviceId)) {
                    identifier = cookieData.deviceId;
                    identifierType = 3;
                } else {
                    // No usable identifier: the identifier stays empty and the type is -1, which
                    // buildCookieString writes as an empty field.
                    identifier = "";
                    identifierType = -1;
                }

                // A missing limit-ad-tracking value is treated as not limited.
                if (cookieData.limitAdTracking == null) {
                    limitAdTracking = false;
                } else {
                    limitAdTracking = cookieData.limitAdTracking;
                }
            }
        }

        static String getIdentifier(CookieIdentity obj) {
            return obj.identifier;
        }

        static int getIdentifierType(CookieIdentity obj) {
            return obj.identifierType;
        }

        static  boolean isLimitAdTracking(CookieIdentity obj) {
            return  obj.limitAdTracking;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CookieIdentity)) {
                return false;
            }
            CookieIdentity otherObj = (CookieIdentity)obj;
            // All three fields must match for an identity to count as unchanged.
            return identifier.equals(otherObj.identifier)
                    && identifierType == otherObj.identifierType
                    && limitAdTracking == otherObj.limitAdTracking;
        }
    }

    protected I13NJSBridge(QueueBase queue, String name, BCookieProvider provider) {
        super(name, queue);
        try {
            // If this throws, cookieManager stays null. writeCookies then returns at once, and
            // trackWebView reports -1.
            cookieManager = CookieManager.getInstance();
        } catch (Exception e) {
            Logger.d(TAG, "Failed to get an instance of CookieManager");
        }
        mCookieChangeObservers = new ArrayList<YI13N.OnCookieChangeObserver>();
        cookieProvider = provider;
        // The deferred queue starts paused. Work queued on it waits until the first WV value is
        // stored (see resumeQueueIfPending).
        mDeferredQueue = createDeferredQueue("Deferred queue for I13NJS Bridge actor created");
        mIsDeferredQueuePaused = true;
        mWvStorage = new HashMap<CookieIdentity, String>();
    }

    static BCookieProvider getCookieProvider(I13NJSBridge bridge) {
        return bridge.cookieProvider;
    }

    static void setCookies(I13NJSBridge bridge, CookieData cookieData, String cookieValue) {
        bridge.writeCookies(cookieData, cookieValue);
    }

    static boolean hasWvSignalCookie(I13NJSBridge bridge) {
        return bridge.hasWvSignalCookieValue();
    }

    static String getAppId() {
        return appId;
    }

    static void setAppStartTime(long startTime) {
        appStartTime = startTime;
    }

    static void setAppVersion(String version) {
        appVersion = version;
    }

    static void setAppId(String id) {
        appId = id;
    }

    /**
     * Checks conditions to resume the Bridge's deferred queue.
     *
     * You should run this synchronously in the Bridge's queue. I13NJSBridge should generally hold onto
     * requests until it has the necessary metadata to properly send out a request.
     *
     * Conditions for resuming the queue:
     * 1. The queue is still paused
     * 2. A web view cookie value has been stored.
     */
    private void resumeQueueIfPending() {
        // This resumes only once, on the first stored value. Later calls see the flag cleared and
        // do nothing.
        if ((mIsDeferredQueuePaused) && (!mWvStorage.isEmpty())) {
            Logger.d(TAG, "I13NJS Bridge Deferred queue has been resumed");
            mIsDeferredQueuePaused = false;
            mDeferredQueue.resume();
        }
    }

    /**
     * Encodes the WV cookie value from the given cookie data and the app meta data
     *
     * Called from YI13NJSBridge actor.
     */
    private String buildCookieString(CookieData cookieData) {
        // Example: version 1, now 5000 s, start 4000, app id "app", version "2.0", identifier
        // "abc" of type 2, not limited. This gives "1:5000:4000:A:app:2.0:abc:2:0". With no
        // identifier it gives "1:5000:4000:A:app:2.0:::0".
        CookieIdentity identity = new CookieIdentity(cookieData);
        String identifier = CookieIdentity.getIdentifier(identity);
        int identifierType = CookieIdentity.getIdentifierType(identity);
        boolean limitAdTracking = CookieIdentity.isLimitAdTracking(identity);

        // create the cookie string
        // WV Format: <version>:<now in seconds>:<app start time>:<'A'>:<app id>:<app version>:<device unique identifier>:<deviceIDTypeEnum>:<LAT (0 or 1)>
        final StringBuilder cookieBuilder = new StringBuilder();
        // Version
        cookieBuilder.append(WV_COOKIE_VERSION);
        // current time in seconds
        cookieBuilder.append(":").append((System.currentTimeMillis() / 1000));
        // session start
        cookieBuilder.append(":").append(appStartTime);
        // app code
        cookieBuilder.append(":").append("A");
        // app id
        cookieBuilder.append(":").append(appId);
        // app version
        cookieBuilder.append(":").append(appVersion);
        // device unique identifier
        cookieBuilder.append(":").append(identifier);
        // deviceIDTypeEnum
        cookieBuilder.append(":").append(identifierType == -1 ? "" : Integer.valueOf(identifierType));
        // LAT value
        cookieBuilder.append(":").append((limitAdTracking ? "1" : "0"));

        return cookieBuilder.toString();
    }

    /**
     * Sets the cookie data for the WebView using the cookie string.
     *
     * Should be called in the YI13NJSBridge actors queue as to avoid any synchronization issues
     */
    private void writeCookies(CookieData cookieData, String cookieValue) {
        // Without a CookieManager nothing is written, including the WVS signal cookie.
        if (cookieManager == null) {
            return;
        }

        // For B cookie source 7, re-set the existing B cookie on the yahoo domain.
        if (cookieData.bCookieSource == 7) {
            // Only the first B value already stored for the domain is reused. The rewritten B
            // cookie carries Max-Age=3, so it lapses three seconds later.
            String existing = cookieManager.getCookie(buildUrl(".yahoo.com", true));
            String existingB = extractBCookie(existing);
            if (!Utils.isEmpty(existingB)) {
                String strOurCookie = "B=" + existingB + "; " +
                    "Domain=.yahoo.com; " +
                    "Secure; " +
                    "Max-Age=3";
                cookieManager.setCookie(buildUrl(".yahoo.com", true), strOurCookie);
            }
        }

        // Expiry one year from now
        Date now = new Date(System.currentTimeMillis() + 31556952000L);

        // Write the WV cookie value on the yahoo domain
        cookieManager.setCookie(buildUrl(".yahoo.com", true),
                "WV=" + cookieValue + "; Secure; HttpOnly; Expires=" + now);
        // This is the marker that hasWvSignalCookieValue looks for. trackWebView rewrites the
        // cookies when it is absent.
        cookieManager.setCookie(buildUrl(".wvsignal.com", false), "WVS=WVSignal");

        // Other Cookies
        List<HttpCookie> cookies = null;
        if (cookieData.cookieStore != null) {
            cookies = cookieData.cookieStore.getCookies();
        }
        if (cookies != null) {
            // Need to provide cookie as a string in following format to WVCookieManager:
            // "<cookieName>=<cookieValue>; Domain=<domain>; <Secure>; <HttpOnly>;"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            	for (HttpCookie cookie : cookies) {
            		String secure = cookie.getSecure() ? " Secure;" : "";
            		String httpOnly = cookie.isHttpOnly() ? " HttpOnly;" : "";
                    cookieManager.setCookie(buildUrl(cookie.getDomain(), cookie.getSecure()),
                        cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain() + ";" +
		                        secure + httpOnly + " MaxAge=" + cookie.getMaxAge());
            	}
            } else {
            	for (HttpCookie cookie : cookies) {
            		String secure = cookie.getSecure() ? " Secure;" : "";
                    cookieManager.setCookie(buildUrl(cookie.getDomain(), cookie.getSecure()),
                            cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain() + ";" +
                            		secure + " MaxAge=" + cookie.getMaxAge());
                }
            }
        }
    }

    /**
     * notifies registered observers of a cookie change in a callback, the deferred queue will be used
     */
    private void notifyCookieObservers(final YI13N.OnCookieChangeObserver theObserver) {
        // This runs on the deferred queue, so observers hear nothing until a WV value has been
        // stored.
        final YI13NImpl yahooInstance = YI13NImpl.getInstance();
        mDeferredQueue.runAsync(new Runnable() {
            public void run() {
                CookieIdentity identity = new CookieIdentity(mCachedCookieData);
                String existingCookieValue = "";
                Set<CookieIdentity> keys = mWvStorage.keySet();
                for (CookieIdentity keyObj : keys) {
                    if (keyObj.equals(identity)) {
                        existingCookieValue = mWvStorage.get(keyObj);
                    } else {
                        String cookieValue = buildCookieString(mCachedCookieData);
                        existingCookieValue = cookieValue;
                    }
                }
                // Storage is cut down to the single current identity, so later lookups see at most
                // one entry.
                mWvStorage.clear();
                mWvStorage.put(identity, existingCookieValue);
                HttpCookie httpCookie = Utils.generateHTTPCookieObject("WV", existingCookieValue, ".yahoo.com", Constants.ONE_YR_SECONDS);
                YI13NCookieData cookieData = new YI13NCookieData(mCachedCookieData, httpCookie);
                // A null observer means broadcast to every registered observer. A non-null one
                // means notify only that observer, as when it is first added.
                if (theObserver == null) {
                    for (final YI13N.OnCookieChangeObserver observer : mCookieChangeObservers) {
                        Logger.d(TAG, "Going through the observers to send out notifications for i13n CookieData");
                        observer.onCookieChanged(yahooInstance, cookieData);
                    }
                } else {
                    theObserver.onCookieChanged(yahooInstance, cookieData);
                }

            }
        });
    }

    /**
     * Builds an http or https URL for the given domain.
     */
    private String buildUrl(String domain, boolean secure) {
        String scheme = secure ? "https" : "http";
        final String url = scheme + "://" + domain;
        return url;
    }

    /**
     * checks to see if the WVSignal Cookie has a value
     */
    private boolean hasWvSignalCookieValue() {
        String existing = null;
        if (cookieManager != null) {
            existing = cookieManager.getCookie(".wvsignal.com");
        }
        if (existing == null) { return false; }
        // A match on the substring is enough; the value is not parsed further.
        if (existing.contains("WVS=WVSignal")) { return true; }
        return false;
    }

    /**
     * Helper to extract the B cookie from the cookie string of the form B=xxxx; field=value; field=value;
     */
    private String extractBCookie(String fullCookieValue) {
        // Example: "B=abc; C=d" gives "abc". Empty input, or a string with no B= token, gives "".
        if (Utils.isEmpty(fullCookieValue)) { return ""; }
        String[] tokens = fullCookieValue.split(";");
        for (String token : tokens) {
            token = token.trim();
            if (token.startsWith("B=")) {
                return token.substring(2);
            }
        }
        return "";
    }

    /**
     * This is the callback for the BCookieProvider notification, handled on the actor's queue.
     */
    @Override
    public void onCookieChanged(BCookieProvider cookieProvider, final CookieData cookieData) {
        runAsync(new Runnable() {
            public void run() {
                // If our supplied cookie data is not null then we will override the cached value with the latest value
                if (cookieData != null) {
                    // A null update keeps the last known data rather than clearing it.
                    mCachedCookieData = cookieData;
                }
                // set the initial webview cookie if we haven't already sent one out this session and we know our app id already
                if (!getAppId().isEmpty() && mCachedCookieData != null && mPreviousAttachedCookieData == null) {
                    String existingCookieValue = buildCookieString(mCachedCookieData);
                    writeCookies(mCachedCookieData, existingCookieValue);
                    mWvStorage.put(new CookieIdentity(mCachedCookieData), existingCookieValue);
                    mPreviousAttachedCookieData = mCachedCookieData;
                }
                resumeQueueIfPending();
                // notify all registered observers
                notifyCookieObservers(null);
            }
        });
    }

    /**
     * sets the app id, version name, and app start time to meta data fields used with the WV cookie
     */
    protected void setAppInfo(final String appId, final String appVersion, final long appStartTime) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // An empty id or version keeps the value set earlier. The start time is always
                // overwritten.
                if (!Utils.isEmpty(appId)) {
                    I13NJSBridge.setAppId(appId);
                }
                if (!Utils.isEmpty(appVersion)) {
                    I13NJSBridge.setAppVersion(appVersion);
                }
                I13NJSBridge.setAppStartTime(appStartTime);
                // Initially cache and send out the first web view cookie if we have the cached data already and we haven't sent it out yet
                if (mCachedCookieData != null && mPreviousAttachedCookieData == null) {
                    String existingCookieValue = buildCookieString(mCachedCookieData);
                    writeCookies(mCachedCookieData, existingCookieValue);
                    mWvStorage.put(new CookieIdentity(mCachedCookieData), existingCookieValue);
                    mPreviousAttachedCookieData = mCachedCookieData;
                }
                resumeQueueIfPending();
            }
        });
    }

    /**
     * Listen for changes in the i13n cookie data
     */
    protected void addCookieChangeObserver(final YI13N.OnCookieChangeObserver observer) {
        runSync(new Runnable() {
            public void run() {
                mCookieChangeObservers.add(observer);
                // The new observer gets the current data right away, through the deferred queue.
                notifyCookieObservers(observer);
            }
        });
    }

    /**
     * Stop listening for changes in the i13n cookie data
     */
    protected void removeCookieChangeObserver(final YI13N.OnCookieChangeObserver observer) {
        runSync(new Runnable() {
            public void run() {
                mCookieChangeObservers.remove(observer);
            }
        });
    }

    /**
     * returns the cached cookie data together with the current WV cookie
     */
    protected YI13NCookieData getCookieData() {
        // Call synchronously on the queue to get the current data

        final YI13NCookieData[] snapshot = new YI13NCookieData[1];
        // This blocks the caller until the deferred queue runs the task. Before the first WV value
        // is stored, that means waiting for the queue to resume.
        mDeferredQueue.runSync(new Runnable() {
            public void run() {
                Collection<String> values = mWvStorage.values();
                String cookieValue = "";
                // Only the last value iterated is kept. Storage normally holds a single entry.
                for (String value : values) {
                    cookieValue = value;
                }
                HttpCookie httpCookie = Utils.generateHTTPCookieObject("WV", cookieValue, ".yahoo.com", Constants.ONE_YR_SECONDS);
                snapshot[0] = new YI13NCookieData(mCachedCookieData, httpCookie);
            }
        });
        return snapshot[0];
    }

    /**
     * Explicit call to sync the most up to date i13n cookie manually with the webview.
     */
    protected void trackWebView(final YI13N.CompletionCallback completionCallback) {
        if (cookieManager != null) {
            mDeferredQueue.runAsync(new Runnable() {
                public void run() {
                    CookieData latestCookieData = getCookieProvider(I13NJSBridge.this).getCookieData();
                    // Only update the web view cookie if its a stale value or if the wvsignal is not present
                    boolean hasSignalValue = hasWvSignalCookie(I13NJSBridge.this);

                    // The cookie is rewritten when the signal cookie is missing or the provider's
                    // data hash differs from the data last written.
                    if (!hasSignalValue || mPreviousAttachedCookieData.hashCode() != latestCookieData.hashCode()) {
                        CookieIdentity identity = new CookieIdentity(latestCookieData);
                        String existingCookieValue = "";
                        Set<CookieIdentity> keys = mWvStorage.keySet();
                        for (CookieIdentity keyObj : keys) {
                            if (keyObj.equals(identity)) {
                                existingCookieValue = mWvStorage.get(keyObj);
                            } else {
                                existingCookieValue = buildCookieString(latestCookieData);
                            }
                        }
                        mWvStorage.clear();
                        mWvStorage.put(identity, existingCookieValue);
                        setCookies(I13NJSBridge.this, latestCookieData, existingCookieValue);
                        mPreviousAttachedCookieData = latestCookieData;
                    }
                    if (completionCallback != null) {
                        // 0 reports that the task ran, whether or not cookies were rewritten. -1
                        // below means there is no CookieManager.
                        completionCallback.onCompleted(0);
                    }
                }
            });
        } else {
            if (completionCallback != null) {
                completionCallback.onCompleted(-1);
            }
        }
    }
}
