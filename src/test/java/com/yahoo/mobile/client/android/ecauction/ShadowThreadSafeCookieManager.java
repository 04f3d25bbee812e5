/*
 * Supplies Robolectric's CookieManager: getInstance lazily builds one shared manager whose
 * overridden methods are all synchronized on that manager, so cookie reads and writes from
 * different threads take turns. The resetter drops that manager, so the next getInstance after a
 * reset starts with an empty cookie store.
 */
package com.yahoo.mobile.client.android.ecauction;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The tests' cookie manager (robolectric.properties): Robolectric's own keeps its cookies in a plain
 * list, and OkHttp's threads read the cookies (removing expired ones) while the main thread writes
 * them, which threw ConcurrentModificationException and lost that request. A device's cookie
 * manager is safe across threads; this one takes one lock for each call.
 */
@Implements(CookieManager.class)
public class ShadowThreadSafeCookieManager {

    /**
     * The one manager handed out; null before the first getInstance and after each reset.
     */
    private static CookieManager instance;

    /**
     * Synchronized on the class, so two threads asking at once still get the same manager and
     * share one cookie store.
     */
    @Implementation
    protected static synchronized CookieManager getInstance() {
        if (instance == null) instance = new Locked();
        return instance;
    }

    /**
     * Robolectric runs this between tests; without it, cookies set in one test would still be
     * there in the next.
     */
    @Resetter
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Each override is synchronized on this instance, so they share one monitor: a getCookie that
     * prunes expired cookies cannot run while a setCookie on another thread is changing the list.
     */
    private static final class Locked extends RoboCookieManager {
        @Override public synchronized void setCookie(String url, String value) { super.setCookie(url, value); }
        @Override public synchronized void setCookie(String url, String value, ValueCallback<Boolean> callback) { super.setCookie(url, value, callback); }
        @Override public synchronized void setAcceptThirdPartyCookies(WebView webView, boolean accept) { super.setAcceptThirdPartyCookies(webView, accept); }
        @Override public synchronized boolean acceptThirdPartyCookies(WebView webView) { return super.acceptThirdPartyCookies(webView); }
        @Override public synchronized void removeAllCookies(ValueCallback<Boolean> callback) { super.removeAllCookies(callback); }
        @Override public synchronized void flush() { super.flush(); }
        @Override public synchronized void removeSessionCookies(ValueCallback<Boolean> callback) { super.removeSessionCookies(callback); }
        @Override public synchronized String getCookie(String url) { return super.getCookie(url); }
        @Override public synchronized String getCookie(String url, boolean privateBrowsing) { return super.getCookie(url, privateBrowsing); }
        @Override public synchronized void setAcceptCookie(boolean accept) { super.setAcceptCookie(accept); }
        @Override public synchronized boolean acceptCookie() { return super.acceptCookie(); }
        @Override public synchronized void removeAllCookie() { super.removeAllCookie(); }
        @Override public synchronized void removeExpiredCookie() { super.removeExpiredCookie(); }
        @Override public synchronized boolean hasCookies() { return super.hasCookies(); }
        @Override public synchronized boolean hasCookies(boolean privateBrowsing) { return super.hasCookies(privateBrowsing); }
        @Override public synchronized void removeSessionCookie() { super.removeSessionCookie(); }
    }
}
