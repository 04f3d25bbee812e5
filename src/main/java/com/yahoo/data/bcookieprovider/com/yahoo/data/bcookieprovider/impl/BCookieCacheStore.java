/*
 * Serves cookies to java.net cookie handling from the in-memory CookieStore of a fresh
 * CookieManager, wrapped in an actor so that store work runs as queued tasks. The constructor
 * seeds the store with the given cookies and, when an ACookieProvider exists, queues initCookies,
 * which copies the provider's A1, A3 and A1s cookies for all TLDs into the store, resumes
 * deferredQueue and sets ready. Until ready is set, get builds each answer per call from a
 * blocking per-URL provider lookup plus the given cookies, and does not read the store.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.os.ConditionVariable;

import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.evnolin.mobile.acookieprovider.ACookieWithDomainCallback;
import com.evnolin.mobile.acookieprovider.ACookiesForAllTLDsCallback;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.ExecutorQueue;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link CookieStore} that keeps its cookies in an in-memory store, filled with the A cookies of all TLDs from the
 * {@link ACookieProvider}. Until that is done, {@link #get(URI)} fetches the A cookie of the URI directly and adds the
 * given cookies for yahoo.com hosts.
 */
public class BCookieCacheStore extends Actor implements CookieStore {

    /**
     * Written by the fill task in initCookies and read by get; volatile so that a true value set
     * on one thread is seen by whichever thread runs get. It is never reset, so once true get
     * answers from cookieStore alone.
     */
    private volatile boolean ready = false;

    private Context context;

    /**
     * Kept outside the store as well, because get adds this cookie and secondCookie itself before
     * ready, and only while they have not expired.
     */
    private HttpCookie firstCookie;

    private HttpCookie secondCookie;

    private CookieStore cookieStore;

    private ACookieProvider cookieProvider;

    /**
     * Appended to get's pre-ready answer without the expiry check applied to the first two
     * cookies.
     */
    private List<HttpCookie> extraCookies;

    /**
     * Resumed on one of two paths per instance: by the fill task in initCookies, or by the
     * constructor when there is no provider.
     */
    private DeferredQueue deferredQueue;

    public BCookieCacheStore(Context context, HttpCookie firstCookie, HttpCookie secondCookie,
                             List<HttpCookie> extraCookies) {
        super(BCookieCacheStore.class.getSimpleName() + " Actor",
                new ExecutorQueue("Executor queue for BCookieCacheStore", 30));
        this.context = context;
        this.firstCookie = firstCookie;
        this.secondCookie = secondCookie;
        this.extraCookies = extraCookies;
        deferredQueue = createDeferredQueue("BCookieCacheStore deferred queue");
        // After the seeding below, which finishes before any task is queued, this store is only
        // touched from tasks on the actor or on deferredQueue.
        cookieStore = new CookieManager().getCookieStore();
        // The given cookies go into the store as well, so get() still returns them once ready.
        if (firstCookie != null) {
            cookieStore.add(null, firstCookie);
        }
        if (secondCookie != null) {
            cookieStore.add(null, secondCookie);
        }
        if (extraCookies != null) {
            for (HttpCookie httpCookie : extraCookies) {
                cookieStore.add(null, httpCookie);
            }
        }
        cookieProvider = ACookieProvider.getInstance(context);
        // Without a provider, initCookies never runs. ready then stays false and deferredQueue is
        // resumed at once.
        if (cookieProvider != null) {
            // initCookies only queues work, so the constructor returns before the provider
            // answers.
            initCookies();
        } else {
            deferredQueue.resume();
        }
    }

    /**
     * Try to fetch a set of fresh A cookies from the {@link ACookieProvider}.
     */
    private void initCookies() {
        final BCookieCacheStore cacheStore = this;
        // Two hops through the actor: the provider request is made from an actor task, and its
        // callback posts the copy step back onto the actor, so cookieStore is written only from
        // actor tasks.
        runAsync(new Runnable() {
            @Override
            public void run() {
                cookieProvider.getACookieForAllTLDs(new ACookiesForAllTLDsCallback() {
                    @Override
                    public void onACookiesForAllTLDsReady(@NotNull final Set<ACookieData> aCookieDataSet) {
                        cacheStore.runAsync(new Runnable() {
                            public void run() {
                                Set<ACookieData> cookieDataSet = new HashSet<ACookieData>();
                                cookieDataSet.addAll(aCookieDataSet);
                                for (ACookieData aCookieData : cookieDataSet) {
                                    HttpCookie aCookieHttpCookie = aCookieData.getA1CookieHttpCookie();
                                    HttpCookie a3CookieHttpCookie = aCookieData.getA3CookieHttpCookie();
                                    if (aCookieHttpCookie != null) {
                                        cookieStore.add(null, aCookieHttpCookie);
                                    }
                                    if (a3CookieHttpCookie != null) {
                                        cookieStore.add(null, a3CookieHttpCookie);
                                    }
                                    // HttpCookie.parse returns one cookie per header entry, and
                                    // only the first is kept; a null string throws
                                    // NullPointerException and a malformed one throws
                                    // IllegalArgumentException, and both are caught, so the A1 and
                                    // A3 cookies already added stay and the loop goes on to the
                                    // next entry.
                                    String a1sCookieString = aCookieData.getA1sCookieString();
                                    try {
                                        List<HttpCookie> httpCookieList = HttpCookie.parse(a1sCookieString);
                                        if (!httpCookieList.isEmpty()) {
                                            cookieStore.add(null, httpCookieList.get(0));
                                        }
                                    } catch (IllegalArgumentException | NullPointerException e) {
                                        // a missing or malformed A1s cookie is skipped
                                    }
                                }
                                // Resuming comes before ready is set; calls waiting on
                                // deferredQueue and later calls to get both see a store that is
                                // already filled.
                                deferredQueue.resume();
                                ready = true;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Try to fetch A cookie of given {@link URI}. This is a blocking call, don't call it in the main thread: a
     * ConditionVariable holds it until the provider calls back.
     *
     * @return A cookie of the {@link URI}
     */
    private ACookieData fetchACookie(URI uri) {
        // The one-element array carries the callback's result out, because a captured local must
        // be effectively final; if the provider calls open before block is reached, block returns
        // at once.
        final ConditionVariable conditionVariable = new ConditionVariable();
        final ACookieData[] aCookieData = {null};
        cookieProvider.getACookieByUrl(uri.toString(), new ACookieWithDomainCallback() {
            @Override
            public void onACookieReady(@Nullable ACookieData aCookieData2) {
                aCookieData[0] = aCookieData2;
                conditionVariable.open();
            }
        });
        conditionVariable.block();
        return aCookieData[0];
    }

    @Override
    public void add(final URI uri, final HttpCookie cookie) {
        // Returns before the cookie is stored, and before ready get never reads cookieStore, so a
        // cookie added now shows up in get only once ready is true.
        runAsync(new Runnable() {
            @Override
            public void run() {
                cookieStore.add(uri, cookie);
            }
        });
    }

    @Override
    public List<HttpCookie> get(final URI uri) {
        final List<HttpCookie> cookies = new ArrayList<>();
        // A URI without a host, such as the relative "/path", gets an empty list without any actor
        // work, because the suffix test below needs a host.
        if (uri == null || uri.getHost() == null) {
            return cookies;
        }
        runSync(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    cookies.addAll(cookieStore.get(uri));
                } else {
                    // Before ready, the answer is built for this call only and is not stored; with
                    // a provider, this task waits inside fetchACookie until the provider calls
                    // back, and a null result adds no A cookies.
                    ACookieData aCookieData = cookieProvider != null ? fetchACookie(uri) : null;
                    if (aCookieData != null) {
                        HttpCookie aCookieHttpCookie = aCookieData.getA1CookieHttpCookie();
                        HttpCookie a3CookieHttpCookie = aCookieData.getA3CookieHttpCookie();
                        if (aCookieHttpCookie != null) {
                            cookies.add(aCookieHttpCookie);
                        }
                        if (a3CookieHttpCookie != null) {
                            cookies.add(a3CookieHttpCookie);
                        }
                        String a1sCookieString = aCookieData.getA1sCookieString();
                        try {
                            List<HttpCookie> httpCookieList = HttpCookie.parse(a1sCookieString);
                            if (!httpCookieList.isEmpty()) {
                                cookies.add(httpCookieList.get(0));
                            }
                        } catch (IllegalArgumentException | NullPointerException e) {
                            // a missing or malformed A1s cookie is skipped
                        }
                    }
                    // Lowercasing with Locale.ROOT makes the suffix test case-insensitive whatever
                    // the device locale; because of the leading dot only subdomains match, and a
                    // host equal to the bare domain gets no given cookies.
                    if (uri.getHost().toLowerCase(Locale.ROOT).endsWith(".yahoo.com")) {
                        if (firstCookie != null && !firstCookie.hasExpired()) {
                            cookies.add(firstCookie);
                        }
                        if (secondCookie != null && !secondCookie.hasExpired()) {
                            cookies.add(secondCookie);
                        }
                        if (extraCookies != null) {
                            cookies.addAll(extraCookies);
                        }
                    }
                }
            }
        });
        // A new list on every call, so the caller can change it without touching the store.
        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        final List<HttpCookie> cookies = new ArrayList<>();
        // getCookies, getURIs, remove and removeAll all run on deferredQueue, which initCookies
        // resumes only once the store is filled, or which is resumed at once without a provider.
        deferredQueue.runSync(new Runnable() {
            @Override
            public void run() {
                cookies.addAll(cookieStore.getCookies());
            }
        });
        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        final List<URI> uris = new ArrayList<>();
        deferredQueue.runSync(new Runnable() {
            @Override
            public void run() {
                uris.addAll(cookieStore.getURIs());
            }
        });
        return uris;
    }

    @Override
    public boolean remove(final URI uri, final HttpCookie cookie) {
        // The one-element array carries the boolean out of the anonymous Runnable; removeAll below
        // uses the same pattern.
        final boolean[] ret = {false};
        deferredQueue.runSync(new Runnable() {
            @Override
            public void run() {
                ret[0] = cookieStore.remove(uri, cookie);
            }
        });
        return ret[0];
    }

    @Override
    public boolean removeAll() {
        final boolean[] ret = {false};
        deferredQueue.runSync(new Runnable() {
            @Override
            public void run() {
                ret[0] = cookieStore.removeAll();
            }
        });
        return ret[0];
    }
}
