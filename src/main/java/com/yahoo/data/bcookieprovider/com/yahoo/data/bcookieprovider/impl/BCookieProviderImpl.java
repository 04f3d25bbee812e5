/*
 * Holds one CookieData snapshot that combines the B and AO cookies, privacy cookies, A cookies,
 * caller-supplied cookies, ad and device identifiers and account ids, and replaces it whole
 * whenever any of them changes. A refresh runs as a RefreshTask that asks the A cookie provider,
 * privacy cookie manager, ad id wrapper and account identifiers at once. The ad id and
 * limit-ad-tracking answers go on to B and AO cookie refreshes, and each branch bumps a shared
 * counter so the finish task runs once all five steps have reported. Answers are gathered in a
 * ResultWrapper and merged over the current snapshot, and then waiting callbacks and observers are
 * told. Writes and blocking reads go through a deferred queue that starts draining only after
 * notifyObservers first finds ready data.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.os.Looper;

import com.quatador.mobile.privacy.IConsentListener;
import com.quatador.mobile.privacy.PrivacyManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.evnolin.mobile.acookieprovider.ACookieChangeObserver;
import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.evnolin.mobile.acookieprovider.ACookiesForAllTLDsCallback;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.ExecutorQueue;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.ResultWrapper;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * runSync and runAsync come from Actor. Most collaborator answers are re-posted with runAsync
 * before they touch provider fields. The class also observes A cookie changes through
 * onACookieChange.
 */
public class BCookieProviderImpl extends Actor implements BCookieProvider, ACookieChangeObserver {
    public static final String TAG = "BCookieProvider";
    public static final String VERSION_NUMBER = "0.0.1";

    /**
     * Current snapshot. Each change builds a new CookieData and assigns it here rather than
     * editing the old one.
     */
    private CookieData cookieData;
    /**
     * Added and removed through runSync and walked inside the notifyObservers task. A duplicate
     * add is kept twice, since ArrayList allows it.
     */
    protected List<OnCookieChangeObserver> mObservers;

    private Actor.DeferredQueue cookiesAvailableQueue; // protect cookie data access before data populated

    /**
     * Mirrors whether cookiesAvailableQueue has been resumed. notifyObservers flips it to false
     * once, it never returns to true, and while it is true notifications are dropped.
     */
    private boolean cookiesPaused;

    private Context context;

    private DiskCache diskCache;

    /**
     * Collaborators that produce the individual values. The full constructor either takes all of
     * them as given or creates all of them together.
     */
    private BCookie bCookieManager;
    private AOCookie aoCookieManager;
    private AccountIdentifiers accountIdentifiers;
    private PrivacyCookie privacyCookieManager;
    private GooglePlayWrapper googlePlayWrapper;

    /**
     * Consent changes reach the privacy cookie manager through consentListener, and its answer
     * comes back on privacyCookieChangeCallback to be applied on the actor.
     */
    private IConsentListener consentListener;
    private InternalCallback.PrivacyCookieChangeCallback privacyCookieChangeCallback;

    /**
     * Callbacks of refresh calls waiting on the refresh in flight. RefreshTask adds to it, and
     * finishTask completes every entry with status 0 and then empties it.
     */
    private ArrayList<CompletionCallback> pendingCallbacks;

    /**
     * The last B cookie opt-out flag passed to bCookieManager.forceRefresh, copied from
     * ResultWrapper.mBCookieEOL in GpAdIdTask. computeExpirySeconds reads it to pick the expiry of
     * new B cookies.
     */
    private boolean optOutMode;

    /**
     * Read by LimitAdTrackingTask for the ConfigOptionTargetingOptOut key; updateConfig swaps it
     * on the actor.
     */
    private Properties config;

    /**
     * Null when no A cookie provider instance was returned. In that case A cookies are never
     * fetched and addCookiesToStore adds nothing.
     */
    private ACookieProvider aCookieProvider;
    /**
     * The last A cookie set received. While it is null a refresh fetches A cookies; once it is
     * set, refreshes skip the fetch and rely on onACookieChange for updates.
     */
    private Set<ACookieData> allACookies;
    /**
     * Cookies copied into each rebuilt store. A refresh adds to it, while onACookieChange clears
     * it first and so replaces it.
     */
    private Set<ACookieData> aCookieSet = new HashSet<>();

    /**
     * Cookie list from the last privacy cookie answer, added into every rebuilt store after AO and
     * B.
     */
    private List<HttpCookie> extraCookies;
    /**
     * Latch for ensureCookieDataReady. Once cookieData reports ready it stays true, even if a
     * later snapshot would not report ready.
     */
    private boolean cookieDataReady = false;

    /**
     * Copied into every snapshot. The guid tasks set guid with exactly one of elsid or esid and
     * clear the other; removeGuid clears guid, and a refresh sets all three.
     */
    private String guid = "";
    private String elsid = "";
    private String esid = "";

    private String guidAlt = "";

    /**
     * OOC value from the last privacy answer, served by getGDPRComplianceHeaderValue and copied
     * into each snapshot. It stays empty until such an answer arrives.
     */
    private String oocValue = "";

    @Override
    public String getGDPRComplianceHeaderValue() {
        return oocValue;
    }

    @Override
    public String getGDPRComplianceHeaderName() {
        return "X-OOC";
    }

    /**
     * Cookies given through setCookies, kept in the store of a private CookieManager that is never
     * installed as the default handler. Each rebuild copies them in after the privacy cookies.
     */
    private CookieStore cookieStore;

    /**
     * Names that only the provider itself sets, listed in both letter cases. setCookies drops
     * incoming cookies with these names. Matching is exact, so a mixed case such as Ao passes
     * through.
     */
    private List<String> reservedCookieNames;

    /**
     * Uses empty Properties, so ConfigOptionTargetingOptOut falls back to 0 in
     * LimitAdTrackingTask.
     */
    public BCookieProviderImpl(Context ctx){
        this(ctx, new Properties());
    }

    /**
     * Passing null for the collaborators and the queue makes the main constructor create its own.
     */
    public BCookieProviderImpl(Context ctx, Properties config){
        this(ctx, config, null, null, null, null, null, null);
    }

    /**
     * Injected collaborators are used only when all five are non-null; otherwise every one of them
     * is created here.
     */
    public BCookieProviderImpl (Context ctx, Properties config, BCookie bCookie, AOCookie aoCookie, GooglePlayWrapper googlePlayWrapper, PrivacyCookie privacyCookie, ExecutorQueue executorQueue, AccountIdentifiers accountIdentifiers){

        // Falls back to a new ExecutorQueue when none is given. The queue is handed to Actor
        // before the context check, so it is built even when the constructor then throws.
        super("BCookieProvider constructor", executorQueue != null ? executorQueue : new ExecutorQueue("Executor queue for bcookie provider", 30));

        this.context = ctx;

        if (this.context == null) {
            throw new IllegalArgumentException("Context should not be null");
        }

        cookieData = new CookieData();
        mObservers = new ArrayList<>();

        // Writes and blocking reads queued here wait until notifyObservers resumes the queue.
        cookiesAvailableQueue = createDeferredQueue("CookiesAvailable deferred queue");
        cookiesPaused = true; // resumed once the cookie data is ready

        this.config = config;

        extraCookies = new ArrayList<>();

        // The CookieManager only supplies an empty in-memory CookieStore; the manager itself is
        // not kept.
        CookieManager refMan = new CookieManager();

        cookieStore = refMan.getCookieStore();

        reservedCookieNames = Arrays.asList("ao", "AO", "B", "b", "OOC", "ooc", "A1", "a1", "A1S", "a1s", "A3", "a3");

        pendingCallbacks = new ArrayList<>();

        // If any collaborator is missing, all five are replaced and share one DiskCache. Only this
        // branch sets diskCache.
        if (bCookie == null || aoCookie == null || googlePlayWrapper ==null || privacyCookie == null || accountIdentifiers == null) {
            diskCache = new DiskCache(target, ctx, new BufferedReaderWrapper());
            googlePlayWrapper = new GooglePlayWrapper(target, ctx);
            aoCookie = new AOCookie(target, diskCache, config);
            bCookie = new BCookie(target, diskCache, ctx.getApplicationContext());
            privacyCookie = new PrivacyCookie(target, ctx, diskCache);
            accountIdentifiers = new AccountIdentifiers(target, diskCache, ctx);
        }

        this.aoCookieManager = aoCookie;
        this.bCookieManager = bCookie;

        this.googlePlayWrapper = googlePlayWrapper;

        this.privacyCookieManager = privacyCookie;

        this.accountIdentifiers = accountIdentifiers;

        // Applies a consent-driven privacy answer: it stores the OOC value and cookie list,
        // rebuilds the snapshot and broadcasts. The status code is not checked.
        privacyCookieChangeCallback = (statusCode, oocCookie, cookieList) -> runAsync(() -> {
            oocValue = oocCookie;
            extraCookies = cookieList;
            cookieData = buildCookieData(cookieData);
            notifyObservers(null);
        });

        // On each consent change the privacy cookie manager recomputes its values and answers on
        // privacyCookieChangeCallback.
        consentListener = () -> privacyCookieManager.privacyInfoChange(privacyCookieChangeCallback);
        PrivacyManager.registerClient(this);

        PrivacyTrapsManager.with(ctx).registerConsentListener(consentListener, null);

        // Observe A cookie changes when the provider is available
        aCookieProvider = ACookieProvider.getInstance(ctx);
        // onACookieChange calls aCookieProvider directly, so the observer is registered only when
        // the provider instance exists.
        if (aCookieProvider != null) {
            aCookieProvider.addACookieChangeObserver(this);
        }
    }

    @Override
    public void addCookieChangeObserver(OnCookieChangeObserver observer) {
        // Null observers are ignored. After adding, only the new observer is notified, and only
        // once the deferred queue has been resumed; otherwise it first hears from the first
        // broadcast.
        if (observer == null) {
            return;
        }

        runSync(() -> {
            mObservers.add(observer);
            notifyObservers(observer);
        });
    }

    @Override
    public void addDomain(String domain) {};

    @Override
    public CookieData getCachedCookieData() {

        // diskCache stays null when all collaborators were injected. In that case this returns a
        // fresh empty CookieData rather than null, so callers such as getIdentifiers can
        // dereference the result.
        if (diskCache == null) {
            Logger.e(TAG, "BCookie provider not initialized");
            return new CookieData();
        }

        return diskCache.getCachedCookieData();
    }

    @Override
    public CookieData getCookieData() {

        // The call blocks until data is ready, so it is refused on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Get cookie data should not be triggered from main ui thread");
        }

        // shouldWait ends up true once the deferred queue has been resumed. While the queue is
        // still paused, refresh(null) is started so that data can become ready and resume it.
        boolean[] shouldWait = new boolean[1];
        runSync(() -> shouldWait[0] = !cookiesPaused);

        if (!shouldWait[0]) {
            refresh(null);
        }

        final CookieData[] cookieData = new CookieData[1];
        // Waits until the deferred queue runs this task after it is resumed, which can take as
        // long as the first refresh.
        cookiesAvailableQueue.runSync(() -> cookieData[0] = this.cookieData);
        return cookieData[0];
    }

    @Override
    public Map<String, String> getIdentifiers() {
        // Reads the snapshot on the actor and falls back to the disk cache when the snapshot has
        // no B cookie yet. The map is empty if neither source has one.
        Map<String, String> hash = new HashMap<>();
        final CookieData[] cookie = new CookieData[1];
        runSync(() -> cookie[0] = cookieData);
        if (cookie[0].bCookie != null) {
            hash.put("bcookie", cookie[0].bCookie.getValue());
        } else {
            CookieData cache = this.getCachedCookieData();
            if (cache != null && cache.bCookie != null) {
                hash.put("bcookie", cache.bCookie.getValue());
            }
        }
        return hash;
    }

    @Override
    public boolean isGDPRCompliant() {
        if (context == null) {
            return false;
        }

        // Whether GDPR applies is decided by PrivacyTrapsManager for this context, not by
        // oocValue.
        return PrivacyTrapsManager.with(context).isGDPR();
    };

    @Override
    public void onACookieChange(@NotNull ACookieData aCookieData) {
        // The changed cookie passed in is not used. The full set for all TLDs is fetched again
        // and, back on the actor, replaces aCookieSet before the snapshot is rebuilt and
        // broadcast.
        runAsync(() -> aCookieProvider.getACookieForAllTLDs(aCookies -> {
            runAsync(() -> {
                allACookies = aCookies;
                aCookieSet.clear();
                aCookieSet.addAll(aCookies);

                cookieData = buildCookieData(cookieData);
                notifyObservers(null);
            });
        }));
    }

    @Override
    public void refresh(CompletionCallback callback) {
        // One ResultWrapper per call collects every collaborator answer for this refresh. A field
        // left null, or 0 for mBCookieSource, means that step reported no new value.
        final ResultWrapper result = new ResultWrapper();
        // Read before the refresh starts. GpAdIdTask copies it into optOutMode, which sets the B
        // cookie expiry.
        result.mBCookieEOL = Utils.getDisableBCookieConfig(context, "disableBCookie");

        // Runs on the actor once all five refresh steps have counted in. It starts from the
        // current snapshot's values and overlays each value present in result; updated turns true
        // at the first one that differs and is not rechecked after that.
        Runnable finishTask = () -> {
            Logger.d(TAG, "Async force refresh finished");

            HttpCookie aoCookie = cookieData.aoCookie,
                    bCookie = cookieData.bCookie;

            Boolean isOptedOut = cookieData.isOptedOut;
            String aim = cookieData.adInterestManagerValue;
            Boolean limitAdTracking = cookieData.limitAdTracking;
            String amazonAdId = cookieData.amazonAdvertiserId;

            String adId = cookieData.advertiserId;

            String hashedAdId = cookieData.hashedAdvertiserId;
            String androidId = cookieData.androidId;
            String mac = cookieData.hashedMacAddress;
            String hashedAndroidId = cookieData.hashedAndroidId;
            String deviceId = cookieData.deviceId;
            String deviceIdSource = cookieData.deviceIdSource;
            int bCookieSource = cookieData.bCookieSource;
            Boolean configOptOut = cookieData.isConfigOptedOut;
            String oocCookie = cookieData.oocCookie;
            boolean updated = false;

            // The B cookie is replaced only when Utils.isCookieSame says it differs. The other
            // fields below are taken whenever they are present, even when they are equal.
            if (result.mBCookie != null && !Utils.isCookieSame(result.mBCookie, bCookie)) {
                updated = true;
                bCookie = result.mBCookie;
            }

            if (result.mAOCookie != null) {
                if (!updated && !Utils.isCookieSame(result.mAOCookie, aoCookie)) {
                    updated = true;
                }

                aoCookie = result.mAOCookie;
            }

            // Example: current aim "x" with result.mAIM "y" gives updated true and aim "y". A null
            // result.mAIM leaves aim "x" and does not touch updated.
            if (result.mAIM != null) {
                if (!updated && !result.mAIM.equals(aim)) {
                    updated = true;
                }

                aim = result.mAIM;
            }

            if (result.mOptout != null) {
                if (!updated && !result.mOptout.equals(isOptedOut)) {
                    updated = true;
                }

                isOptedOut = result.mOptout;
            }

            if (result.mAdId != null) {

                if (!updated && !result.mAdId.equals(adId)) {
                    updated = true;
                }

                adId = result.mAdId;

                // An empty ad id gives an empty hash; any other id gives its SHA-1 from
                // Utils.toSHA1.
                hashedAdId = Utils.isEmpty(adId)? "" : Utils.toSHA1(adId);
            }

            if (result.mAmazonAdId != null) {

                if (!updated && !result.mAmazonAdId.equals(amazonAdId)) {
                    updated = true;
                }

                amazonAdId = result.mAmazonAdId;

            }

            if (result.mLimitAdTracking != null) {
                if (!updated && !result.mLimitAdTracking.equals(limitAdTracking)) {
                    updated = true;
                }

                limitAdTracking = result.mLimitAdTracking;
            }

            if (result.mAndroidId != null) {
                if (!updated && !result.mAndroidId.equals(androidId)) {
                    updated = true;
                }

                androidId = result.mAndroidId;

                // Same hashing rule as the ad id.
                hashedAndroidId = Utils.isEmpty(androidId)? "" : Utils.toSHA1(androidId);
            }

            if (result.mDI != null) {
                if (!updated && !result.mDI.equals(deviceId)) {
                    updated = true;
                }

                deviceId = result.mDI;
            }

            if (result.mDeviceIdSource != null) {
                if (!updated && !result.mDeviceIdSource.equals(deviceIdSource)) {
                    updated = true;
                }

                deviceIdSource = result.mDeviceIdSource;
            }

            // mBCookieSource uses 0 as its unset value, so a reported source of 0 is never
            // applied.
            if (result.mBCookieSource != 0) {
                if (!updated && result.mBCookieSource != bCookieSource) {
                    updated = true;
                }

                bCookieSource = result.mBCookieSource;
            }

            if (result.mConfigOptout != null) {
                if (!updated && !result.mConfigOptout.equals(configOptOut)) {
                    updated = true;
                }

                configOptOut = result.mConfigOptout;
            }

            if (result.mOOCCookie != null) {
                if (!updated && !result.mOOCCookie.equals(oocCookie)) {
                    updated = true;
                }

                oocCookie = result.mOOCCookie;
            }

            // Checked only when nothing else changed. It compares the A1 cookie found during the A
            // cookie fetch with the A1 cookie in the current store for the fixed URI.
            if (result.a1YahooCookie != null && !updated) { // a1 cookie value updated
                HttpCookie a1YahooCookie = findA1CookieFromStore(cookieData.cookieStore);
                if (!Utils.isCookieSame(result.a1YahooCookie, a1YahooCookie)) {
                    updated = true;
                }
            }

            // Builds a new store in a fixed order: AO, B, privacy cookies, caller cookies, then A
            // cookies. This is the same order buildCookieData uses.
            CookieManager refMan = new CookieManager();
            CookieStore cookieStore = refMan.getCookieStore();

            if (aoCookie != null) {
                cookieStore.add(null, aoCookie);
            }

            if (bCookie != null) {
                cookieStore.add(null, bCookie);
            }

            if (extraCookies != null) {
                for (HttpCookie httpCookie : extraCookies) {
                    cookieStore.add(null, httpCookie);
                }
            }

            for (HttpCookie httpCookie : this.cookieStore.getCookies()) {
                cookieStore.add(null, httpCookie);
            }

            addCookiesToStore(cookieStore);

            // guid, elsid, esid and oocValue come from fields that the account and privacy tasks
            // already wrote during this round.
            cookieData = new CookieData(bCookie, aoCookie, isOptedOut, aim, limitAdTracking, adId, hashedAdId, amazonAdId, androidId, hashedAndroidId, deviceId, deviceIdSource, bCookieSource, configOptOut, mac, guid, elsid, esid, guidAlt, oocValue, cookieStore);

            // Every waiting callback gets status 0 whatever the individual step results were,
            // including the BCookieRetryCallback of a failed setCookie.
            if (pendingCallbacks != null) {
                Logger.d(TAG, "Force refresh finished. Callback triggered.");
                for (CompletionCallback cb : pendingCallbacks) {
                    cb.onCompleted(0, this);
                }
            }

            pendingCallbacks.clear();

            // Observers hear only about rounds that changed a compared value.
            if (updated) {
                notifyObservers(null);
            }
        };

        // The fan-out itself runs later on the actor, so this method returns at once.
        runAsync(new RefreshTask(callback, result, finishTask));
    }


    @Override
    public void refresh() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Refresh without callback should not be triggered from main ui thread");
        }

        // A one-permit semaphore taken up front makes the second acquire block until the refresh
        // callback releases it. This turns the async refresh into a blocking call.
        Semaphore lock = new Semaphore(1);
        lock.acquireUninterruptibly(1);

        refresh((code, cookieEventGeneratorWrapper) -> lock.release(1));

        lock.acquireUninterruptibly(1);

        Logger.d(TAG, "All force refresh finished");
    }


    @Override
    public void removeCookieChangeObserver(OnCookieChangeObserver observer) {
        if (observer == null) {
            return;
        }

        // Removes only the first matching entry, so an observer added twice stays registered once.
        runSync(() -> mObservers.remove(observer));
    }

    @Override
    public void removeDomain(String domain) {};

    @Override
    public void removeGuid(CompletionCallback callback) {
        // Queued until the deferred queue is resumed, so the removal uses esid and elsid as they
        // stand at that time.
        cookiesAvailableQueue.runAsync(new RemoveGuidTask(this, callback));
    }

    @Override
    public void setCookie(final HttpCookie cookie, final CompletionCallback callback) { // Only bcookie will be set
        // cookieData.advertiserId is read when the queued task runs, not when setCookie is called.
        cookiesAvailableQueue.runAsync(() -> BCookieProviderImpl.this.setCookieInternal(cookie, callback, cookieData.advertiserId));
    }

    @Override
    @Deprecated
    public void setCookies(final HttpCookie bCookie, final HttpCookie aoCookie, final CompletionCallback callback) { // Only bcookie will be set
        // aoCookie is ignored; only bCookie goes through setCookieInternal.
        cookiesAvailableQueue.runAsync(() -> BCookieProviderImpl.this.setCookieInternal(bCookie, callback, cookieData.advertiserId));
    }

    @Override
    public void setCookies(final List<HttpCookie> cookieList, final CompletionCallback completionCallback) {
        // Empty input completes immediately with status 0 on the caller's thread and notifies
        // nobody.
        if (cookieList == null || cookieList.size() == 0) {
            if (completionCallback != null) {
                completionCallback.onCompleted(0, this);
            }
            return;
        }

        cookiesAvailableQueue.runAsync(() -> {

            for(HttpCookie c : cookieList) {
                // Reserved names are skipped silently. The callback still gets 0 even if every
                // cookie was dropped.
                if (isReservedCookieName(c.getName())) continue;

                cookieStore.add(null, c);
            }

            // The snapshot is rebuilt before the callback runs, so the provider handed to the
            // callback already holds the new cookies. The broadcast follows.
            cookieData = buildCookieData(cookieData);

            if (completionCallback != null) {
                completionCallback.onCompleted(0, this);
            }
            notifyObservers(null);
        });
    }

    @Override
    public void setCookies(final CookieStore cookies, final CompletionCallback completionCallback) {
        // Same flow as the list form, except that only a null store completes at once. An empty
        // store still goes through the queue and broadcasts.
        if (cookies == null) {
            if (completionCallback != null) {
                completionCallback.onCompleted(0, this);
            }

            return;
        }

        cookiesAvailableQueue.runAsync(() -> {

            for(HttpCookie cookie : cookies.getCookies()) {
                if (isReservedCookieName(cookie.getName())) continue;

                cookieStore.add(null, cookie);
            }

            cookieData = buildCookieData(cookieData);

            if (completionCallback != null) {
                completionCallback.onCompleted(0, this);
            }
            notifyObservers(null);
        });
    }

    @Override
    public void setGuidWithElsid(final String guid, final String elsid, final CompletionCallback callback) {

        // Waits for readiness; the account identifiers answer comes back through
        // AccountIdentifiersSetCallback.
        cookiesAvailableQueue.runAsync(new GuidElsidTask(guid, elsid, callback));

    }

    @Override
    public void setGuidWitheSid(final String guid, final String esid, final CompletionCallback callback) {

        cookiesAvailableQueue.runAsync(new GuidEsidTask(guid, esid, callback));

    }

    public void updateConfig(Properties config) {
        // Takes effect at the next LimitAdTrackingTask. A round already past that step keeps the
        // old value.
        runAsync(() -> this.config = config);
    }

    /**
     * For each A cookie entry, copies the A1 and A3 cookies and the parsed A1S cookie. Nothing is
     * added when no provider exists.
     */
    private void addCookiesToStore(CookieStore cookieStore) {
        if (aCookieProvider == null || aCookieSet == null) {
            return;
        }

        for (ACookieData aCookie : aCookieSet) {
            HttpCookie a1 = aCookie.getA1CookieHttpCookie();
            HttpCookie a3 = aCookie.getA3CookieHttpCookie();

            if (a1 != null) {
                cookieStore.add(null, a1);
            }

            if (a3 != null) {
                cookieStore.add(null, a3);
            }

            String a1s = aCookie.getA1sCookieString();
            // HttpCookie.parse throws IllegalArgumentException for malformed text and
            // NullPointerException for null, so such entries are skipped. Only the first parsed
            // cookie is added.
            try {
                List<HttpCookie> cookies = HttpCookie.parse(a1s);
                if (!cookies.isEmpty()) {
                    cookieStore.add(null, cookies.get(0));
                }
            } catch(IllegalArgumentException ie) {
                // do nothing invalid cookie
            } catch(NullPointerException ne) {
                // do nothing empty cookie
            }
        }
    }

    /**
     * Returns the A1 cookie of the first entry whose domain equals the fixed domain exactly, or
     * null. If several entries match, HashSet iteration order decides which one is returned.
     */
    private HttpCookie findA1CookieFromSet(Set<ACookieData> cookies) {
        for (ACookieData aCookie : cookies) {
            if (aCookie.getA1CookieHttpCookie() != null && aCookie.getA1CookieHttpCookie().getDomain() != null
                    && aCookie.getA1CookieHttpCookie().getDomain().equals("yahoo.com")) {
                return aCookie.getA1CookieHttpCookie();
            }
        }

        return null;
    }

    private HttpCookie findA1CookieFromStore(CookieStore cookieStore) {
        if (cookieStore == null) {
            return null;
        }

        // CookieStore.get returns the cookies matching that URI. The name match is case sensitive,
        // so a lower case a1 cookie is not found.
        List<HttpCookie> cookies = cookieStore.get(URI.create("https://www.yahoo.com"));

        for(HttpCookie httpCookie : cookies) {
            if ("A1".equals(httpCookie.getName())) {
                return httpCookie;
            }
        }

        return null;
    }

    /**
     * In opt-out mode B cookies get the already-expired lifetime; otherwise they get one year.
     */
    private long computeExpirySeconds() {
        return optOutMode ? Constants.COOKIE_EXPIRED_SECONDS : Constants.ONE_YR_SECONDS;
    }

    /**
     * Returns true once cookieData has reported ready and keeps returning true after that.
     */
    private boolean ensureCookieDataReady() {
        if (cookieDataReady) {
            return true;
        }

        if (!cookieData.isReady()) {
            return false;
        }

        cookieDataReady = true;

        return true;
    }

    private boolean isReservedCookieName(String name) {
        return reservedCookieNames.contains(name);
    }

    /**
     *  Notify the given observer, or all registered observers when it is null, with freshly built cookie data.
     *  Nothing is sent while the cookies available queue is still paused.
     */
    private void notifyObservers(final OnCookieChangeObserver onCookieChangeObserver) {

        // The check and the broadcast run as a separate runAsync task. The data sent is built when
        // that task runs, not when notifyObservers is called.
        BCookieProviderImpl provider = this;

        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "Cookie did change notification received");

                // The first ready snapshot resumes the deferred queue exactly once, which releases
                // queued writes and blocked getCookieData calls.
                if (ensureCookieDataReady() && cookiesPaused) {
                    cookiesAvailableQueue.resume();
                    cookiesPaused = false;
                    Logger.d(TAG, "Cookies available queue resumed");
                }

                // A notification that arrives before readiness is dropped, not kept. Observers get
                // data on the first broadcast after the queue resumes.
                if (cookiesPaused) {
                    Logger.d(TAG, "Cookies available queue is still paused");
                    return;
                }

                // Each delivery builds a new CookieData, so observers are not handed the field's
                // own object.
                CookieData data = buildCookieData(cookieData);

                if (onCookieChangeObserver != null) {
                    onCookieChangeObserver.onCookieChanged(provider, data);
                } else {
                    for (OnCookieChangeObserver observer : mObservers) {
                        Logger.d(TAG, "Going through the external observers to send out notifications");
                        observer.onCookieChanged(provider, data);
                    }
                }
            }
        });
    }

    /**
     * Asks bCookieManager to set the B cookie, then merges whatever result holds into a new
     * snapshot. Only the cookie, AO, opt-out and A1 parts of result are compared here; ad and
     * device ids are carried over. adId is the advertiser id read when the queued task ran.
     */
    private void setCookieInternal(final HttpCookie cookie, final CompletionCallback callback, final String adId) {

        final ResultWrapper result = new ResultWrapper();

        // Counter shared by BCookieSetCallback and BCookieRetryResultCallback; finishTask runs
        // when it first reaches 1.
        final int[] refreshed = new int[1];

        Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                HttpCookie aoCookie = cookieData.aoCookie,
                        bCookie = cookieData.bCookie;

                Boolean isOptedOut = cookieData.isOptedOut;
                String aim = cookieData.adInterestManagerValue;
                Boolean limitAdTracking = cookieData.limitAdTracking;
                String currentAdId = cookieData.advertiserId;
                String amazonAdId = cookieData.amazonAdvertiserId;

                String hashedAdId = cookieData.hashedAdvertiserId;
                String androidId = cookieData.androidId;
                String mac = cookieData.hashedMacAddress;
                String hashedAndroidId = cookieData.hashedAndroidId;
                String deviceId = cookieData.deviceId;
                String deviceIdSource = cookieData.deviceIdSource;
                int bCookieSource = cookieData.bCookieSource;
                Boolean configOptOut = cookieData.isConfigOptedOut;

                boolean updated = false;

                if (result.mBCookie != null && !Utils.isCookieSame(result.mBCookie, bCookie)) {
                    updated = true;
                    bCookie = result.mBCookie;
                }

                if (result.mAOCookie != null) {
                    if (!updated && !Utils.isCookieSame(result.mAOCookie, aoCookie)) {
                        updated = true;
                    }

                    aoCookie = result.mAOCookie;
                }

                if (result.mAIM != null) {
                    if (!updated && !result.mAIM.equals(aim)) {
                        updated = true;
                    }

                    aim = result.mAIM;
                }

                if (result.mOptout != null) {
                    if (!updated && !result.mOptout.equals(isOptedOut)) {
                        updated = true;
                    }

                    isOptedOut = result.mOptout;
                }

                if (result.mConfigOptout != null) {
                    if (!updated && !result.mConfigOptout.equals(configOptOut)) {
                        updated = true;
                    }

                    configOptOut = result.mConfigOptout;
                }

                if (result.a1YahooCookie != null && !updated) { // a1 cookie value updated
                    HttpCookie a1YahooCookie = findA1CookieFromStore(cookieData.cookieStore);
                    if (!Utils.isCookieSame(result.a1YahooCookie, a1YahooCookie)) {
                        updated = true;
                    }
                }

                CookieManager refMan = new CookieManager();
                CookieStore cookieStore = refMan.getCookieStore();

                if (aoCookie != null) {
                    cookieStore.add(null, aoCookie);
                }

                if (bCookie != null) {
                    cookieStore.add(null, bCookie);
                }

                if (extraCookies != null) {
                    for (HttpCookie httpCookie : extraCookies) {
                        cookieStore.add(null, httpCookie);
                    }
                }

                for (HttpCookie httpCookie : BCookieProviderImpl.this.cookieStore.getCookies()) {
                    cookieStore.add(null, httpCookie);
                }

                addCookiesToStore(cookieStore);

                cookieData = new CookieData(bCookie, aoCookie, isOptedOut, aim, limitAdTracking, currentAdId, hashedAdId, amazonAdId, androidId, hashedAndroidId, deviceId, deviceIdSource, bCookieSource, configOptOut, mac, guid, elsid, esid, guidAlt, oocValue, cookieStore);

                // Status 0 when either attempt set the B cookie, otherwise 1.
                if (callback != null) {
                    Logger.d(TAG, "External Cookie set callback triggered");
                    if (result.mIsBCookieSet) {
                        callback.onCompleted(0, BCookieProviderImpl.this);
                    } else {
                        callback.onCompleted(1, BCookieProviderImpl.this);
                    }
                }

                if (updated) {
                    notifyObservers(null);
                }
            }
        };

        // The result callback may start a full refresh and a second set attempt before finishTask
        // runs.
        bCookieManager.setCookieWithCallback(cookie, new BCookieSetCallback(result, this, cookie, refreshed, finishTask), adId);
    }

    /**
     * Copies every value of the given snapshot and rebuilds only the cookie store, so it picks up
     * changes to extraCookies, the caller store, A cookies, guid, elsid, esid and oocValue.
     */
    private CookieData buildCookieData(CookieData cookie) {
        HttpCookie aoCookie = cookie.aoCookie,
                bCookie = cookie.bCookie;

        Boolean isOptedOut = cookie.isOptedOut;
        String aim = cookie.adInterestManagerValue;
        Boolean limitAdTracking = cookie.limitAdTracking;
        String amazonAdId = cookie.amazonAdvertiserId;

        String adId = cookie.advertiserId;
        String hashedAdId = cookie.hashedAdvertiserId;
        String androidId = cookie.androidId;
        String mac = cookie.hashedMacAddress;
        String hashedAndroidId = cookie.hashedAndroidId;
        String deviceId = cookie.deviceId;
        String deviceIdSource = cookie.deviceIdSource;
        int bCookieSource = cookie.bCookieSource;
        Boolean configOptOut = cookie.isConfigOptedOut;

        CookieManager refMan = new CookieManager();
        CookieStore cookieStore = refMan.getCookieStore();

        if (aoCookie != null) {
            cookieStore.add(null, aoCookie);
        }

        if (bCookie != null) {
            cookieStore.add(null, bCookie);
        }

        if (extraCookies != null) {
            for (HttpCookie httpCookie : extraCookies) {
                cookieStore.add(null, httpCookie);
            }
        }

        for (HttpCookie httpCookie : this.cookieStore.getCookies()) {
            cookieStore.add(null, httpCookie);
        }

        addCookiesToStore(cookieStore);

        return new CookieData(bCookie, aoCookie, isOptedOut, aim, limitAdTracking, adId, hashedAdId, amazonAdId, androidId, hashedAndroidId, deviceId, deviceIdSource, bCookieSource, configOptOut, mac, guid, elsid, esid, guidAlt, oocValue, cookieStore);
    }

    /**
     * Applies fetched A cookies during a refresh. Unlike onACookieChange it adds to aCookieSet
     * without clearing it first, then picks the A1 cookie for the change check in finishTask and
     * counts one step.
     */
    class ACookiesApplyTask implements Runnable {
        final ACookiesReadyCallback parent;
        final Set cookies;

        ACookiesApplyTask(ACookiesReadyCallback parent, Set cookies){
            this.parent = parent;
            this.cookies = cookies;
        }

        public void run() {
            allACookies = cookies;
            aCookieSet.addAll(cookies);
            parent.task.wrapper.a1YahooCookie = findA1CookieFromSet(aCookieSet);
            // Steps report from different threads, so the count is changed under the array's lock.
            // Only the step that makes it 5 schedules finishTask.
            synchronized (parent.flags) {
                if (++(parent.flags[0]) == 5) {
                    parent.task.provider.runAsync(parent.task.finishTask);
                }
            }
        }
    }

    /**
     * Re-posts the fetched A cookies to the actor before they touch provider fields.
     */
    class ACookiesReadyCallback implements ACookiesForAllTLDsCallback{
        final RefreshTask task;
        final int[] flags;

        ACookiesReadyCallback( RefreshTask task, final int[] flags){
            this.task = task;
            this.flags = flags;
        }

        @Override
        public void onACookiesForAllTLDsReady(@NotNull final Set<ACookieData> cookies) {
            this.task.provider.runAsync(new ACookiesApplyTask(this, cookies));
        }
    }

    /**
     * Moves the set-with-elsid answer onto the actor and drops the esid argument.
     */
    class AccountIdentifiersSetCallback implements InternalCallback.InternalAccountIdentifiersSetCallback {
        final GuidElsidTask task;

        AccountIdentifiersSetCallback(GuidElsidTask task){
            this.task = task;
        }

        @Override
        public void onCompleted(final int status, final String g, final String es, final String els) {
            this.task.provider.runAsync(new CookieResultApplyTask(this, status, g, els));
        }
    }

    /**
     * Same as AccountIdentifiersSetCallback, but keeps esid and drops elsid.
     */
    class AccountIdentifiersSetCallbackV2 implements InternalCallback.InternalAccountIdentifiersSetCallback {
        final GuidEsidTask task;

        AccountIdentifiersSetCallbackV2(GuidEsidTask task){
            this.task = task;
        }

        @Override
        public void onCompleted(final int status, final String g, final String es, final String els) {
            this.task.provider.runAsync(new CookieResultApplyTaskV2(this, status, g, es));
        }
    }

    /**
     * Moves the account refresh answer onto the actor; the status is ignored.
     */
    class AccountRefreshCallback implements InternalCallback.AccountIdentifiersForceRefreshCallback {
        final RefreshTask task;
        final int[] flags;

        AccountRefreshCallback( RefreshTask task, final int[] flags){
            this.task = task;
            this.flags = flags;
        }

        @Override
        public void onCompleted(final int status, final String g, final String e, final String el) {
            this.task.provider.runAsync(new AccountRefreshTask(this, g, e, el));
        }
    }

    class AccountRefreshTask implements Runnable {
        final AccountRefreshCallback parent;
        final String g;
        final String e;
        final String el;

        AccountRefreshTask(AccountRefreshCallback parent, String g, String e, String el){
            this.parent = parent;
            this.g = g;
            this.e = e;
            this.el = el;
        }

        public void run() {
            // Values are written straight to the fields rather than to the ResultWrapper, so
            // finishTask picks them up when it builds the snapshot.
            guid = g;
            esid = e;
            elsid = el;

            synchronized (parent.flags) {
                if (++(parent.flags[0]) == 5) {
                    parent.task.provider.runAsync(parent.task.finishTask);
                }
            }
        }
    }

    /**
     * Second stage of the limit-ad-tracking step. It runs on the caller's thread, writes only the
     * ResultWrapper and counts the step.
     */
    class AoCookieSetCallback implements InternalCallback.AOCookieForceRefreshCallback {
        final LimitAdTrackingTask parent;

        AoCookieSetCallback(LimitAdTrackingTask parent) {
            this.parent = parent;
        }

        @Override
        public void onCompleted(int statusCode, final String ao, final String aim, boolean optedOut, boolean configOptedOut) {
            // The AO cookie is built with Constants.COOKIE_EXPIRED_SECONDS, and statusCode is not
            // checked.
            parent.parent.task.wrapper.mAOCookie = Utils.generateHTTPCookieObject("AO", ao, Constants.COOKIE_EXPIRED_SECONDS);
            parent.parent.task.wrapper.mAIM = aim;
            parent.parent.task.wrapper.mOptout = optedOut;
            parent.parent.task.wrapper.mConfigOptout = configOptedOut;

            Logger.d(TAG, "AOCookie force refresh callback triggered");

            synchronized (parent.parent.flags) {
                if (++(parent.parent.flags[0]) == 5) {
                    parent.parent.task.provider.runAsync(parent.parent.task.finishTask);
                }
            }
        }
    }

    /**
     * Second stage of the ad id step. It stores the new B cookie and device values in the
     * ResultWrapper and counts the step; status is not checked.
     */
    class BCookieRefreshCallback implements InternalCallback.BCookieForceRefreshCallback {
        final GpAdIdTask parent;

        BCookieRefreshCallback(GpAdIdTask parent){
            this.parent = parent;
        }

        @Override
        public void onCompleted(int status, final String b, final String g, final String ds, String androidId, String mac, int bCookieSource){
            GpRefreshCallback zero = parent.parent;
            // The expiry follows optOutMode, which GpAdIdTask set just before the forceRefresh
            // that led here.
            zero.task.wrapper.mBCookie = Utils.generateHTTPCookieObject("B", b, computeExpirySeconds());
            zero.task.wrapper.mAndroidId = androidId;
            zero.task.wrapper.mDI = g;
            zero.task.wrapper.mDeviceIdSource = ds;
            zero.task.wrapper.mHashedMacAddress = mac;
            zero.task.wrapper.mBCookieSource = bCookieSource;

            Logger.d(TAG, "BCookie force refresh callback triggered");

            synchronized (zero.flags) {
                if (++(zero.flags[0]) == 5) {
                    zero.task.provider.runAsync(zero.task.finishTask);
                }
            }
        }
    }

    /**
     * Result of the second set attempt. The step counts whether or not the attempt succeeded.
     */
    class BCookieRetryResultCallback implements InternalCallback.InternalBCookieSetCallback {
        final BCookieRetryCallback parent;

        BCookieRetryResultCallback(BCookieRetryCallback parent){
            this.parent = parent;
        }

        @Override
        public void onCompleted(int status, final String b) {
            if (status == 0) {
                parent.parent.wrapper.mIsBCookieSet = true;
                parent.parent.wrapper.mBCookie = Utils.generateHTTPCookieObject("B", b, computeExpirySeconds());
                Logger.d(TAG, "Successfully set bcookie after 2nd attempt");

            }

            Logger.d(TAG, "BCookie set callback triggered");

            synchronized (parent.parent.flags) {
                // Uses the same counter as the first attempt. The first attempt returned before
                // counting, so this call is the one that reaches 1.
                if (++(parent.parent.flags[0]) == 1) {
                    parent.parent.provider.runAsync(parent.parent.task);
                }
            }
        }
    }

    /**
     * Registered as a refresh callback. When that refresh finishes, it retries the same cookie
     * with the advertiser id current at that time.
     */
    class BCookieRetryCallback implements CompletionCallback {
        final BCookieSetCallback parent;

        BCookieRetryCallback(BCookieSetCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onCompleted(int status, BCookieProvider cookies) {
            parent.owner.bCookieManager.setCookieWithCallback(parent.cookie,
                new BCookieRetryResultCallback(this),
                BCookieProviderImpl.this.cookieData.advertiserId);
        }
    }

    /**
     * First answer from bCookieManager.setCookieWithCallback. Status 0 stores the cookie and
     * status 4 gives up. Any other status starts a refresh and retries the set through
     * BCookieRetryCallback instead of finishing.
     */
    class BCookieSetCallback implements InternalCallback.InternalBCookieSetCallback {
        final ResultWrapper wrapper;
        final BCookieProviderImpl provider;
        final BCookieProviderImpl owner;
        final HttpCookie cookie;
        final int[] flags;
        final Runnable task;

        BCookieSetCallback(ResultWrapper wrapper, BCookieProviderImpl provider, HttpCookie cookie, final int[] flags, final Runnable task) {
            this.owner = BCookieProviderImpl.this;
            this.wrapper = wrapper;
            this.provider = provider;
            this.cookie = cookie;
            this.flags = flags;
            this.task = task;
        }

        @Override
        public void onCompleted(int status, final String b) {
            if (status == 0) {
                wrapper.mIsBCookieSet = true;
                wrapper.mBCookie = Utils.generateHTTPCookieObject("B", b, computeExpirySeconds());
            } else if (status != 4) {
                //update both cookies again
                owner.refresh(new BCookieRetryCallback(this));

                // Returning leaves the counter at 0, so finishTask waits for
                // BCookieRetryResultCallback.
                return;
            } else {
                Logger.d(TAG, "Incoming bcookie is not valid. Will not try to refresh the google play ad id");
            }

            Logger.d(TAG, "BCookie set callback triggered");

            synchronized (flags) {
                if (++(flags[0]) == 1) {
                    provider.runAsync(task);
                }
            }
        }

    }

    /**
     * Applies the set-with-elsid answer. On status 0 it takes guid and elsid, clears esid,
     * rebuilds and broadcasts; otherwise it reports status 3 and changes nothing.
     */
    class CookieResultApplyTask implements Runnable {
        final AccountIdentifiersSetCallback parent;
        final int status;
        final String g;
        final String els;

        CookieResultApplyTask(AccountIdentifiersSetCallback parent, int status, String g, String els){
            this.parent = parent;
            this.status = status;
            this.g = g;
            this.els = els;
        }

        public void run() {
            if (status == 0) {
                guid = g;
                elsid = els;
                esid = "";

                cookieData = buildCookieData(cookieData);

                if (parent.task.callback != null) {
                    parent.task.callback.onCompleted(0, parent.task.provider);
                }
                notifyObservers(null);
            } else {
                if (parent.task.callback != null) {
                    parent.task.callback.onCompleted(3, parent.task.provider);
                }
            }

        }
    }

    /**
     * Mirror of CookieResultApplyTask for esid; failure reports status 4.
     */
    class CookieResultApplyTaskV2 implements Runnable {
        final AccountIdentifiersSetCallbackV2 parent;
        final int status;
        final String g;
        final String es;

        CookieResultApplyTaskV2(AccountIdentifiersSetCallbackV2 parent, int status, String g, String es){
            this.parent = parent;
            this.status = status;
            this.g = g;
            this.es = es;
        }

        public void run() {
            if (status == 0) {
                guid = g;
                esid = es;
                elsid = "";

                cookieData = buildCookieData(cookieData);

                if (parent.task.callback != null) {
                    parent.task.callback.onCompleted(0, parent.task.provider);
                }
                notifyObservers(null);
            } else {
                if (parent.task.callback != null) {
                    parent.task.callback.onCompleted(4, parent.task.provider);
                }
            }

        }
    }

    /**
     * First stage of the ad id step, run on the actor. It either counts the step straight away or
     * starts a B cookie refresh whose callback counts it.
     */
    class GpAdIdTask implements Runnable {
        final GpRefreshCallback parent;
        final String adId;
        final String amazonAdId;

        GpAdIdTask(GpRefreshCallback parent, String adId, String amazonAdId){
            this.parent = parent;
            this.adId = adId;
            this.amazonAdId = amazonAdId;
        }

        public void run() {
            String gpAdId = cookieData.advertiserId;
            String amazonAdvertiserId = cookieData.amazonAdvertiserId;

            // Skipped when both ids and the opt-out flag are unchanged, or when an id would go
            // from non-empty to empty. Example: a stored ad id "a" with answer "" skips the B
            // refresh and keeps "a".
            if ((adId.equals(gpAdId) && amazonAdId.equals(amazonAdvertiserId) && optOutMode == parent.task.wrapper.mBCookieEOL ) // no change in ad id
                ||
                    (!Utils.isEmpty(gpAdId) && Utils.isEmpty(adId)) // We don't set empty ad id when old one is not empty
                ||
                    (!Utils.isEmpty(amazonAdvertiserId) && Utils.isEmpty(amazonAdId))) { // We don't set empty amazon ad id when old one is not empty

                synchronized (parent.flags) {
                    if (++(parent.flags[0]) == 5) {
                        parent.task.provider.runAsync(parent.task.finishTask);
                    }
                }
            } else {

                // The ids go into the ResultWrapper; finishTask takes them over and recomputes the
                // hashed ad id.
                parent.task.wrapper.mAdId = adId;
                parent.task.wrapper.mAmazonAdId = amazonAdId;

                // Set before forceRefresh so that BCookieRefreshCallback uses the new expiry.
                optOutMode = parent.task.wrapper.mBCookieEOL;

                bCookieManager.forceRefresh(new BCookieRefreshCallback(this), adId, amazonAdId, optOutMode);

            }
        }
    }

    /**
     * Splits the ad id answer into two steps, each posted to the actor: ad ids go to GpAdIdTask
     * and limit ad tracking goes to LimitAdTrackingTask. status is not checked.
     */
    class GpRefreshCallback implements InternalCallback.GPForceRefreshCallback {
        final RefreshTask task;
        final int[] flags;

        GpRefreshCallback( RefreshTask task, final int[] flags){
            this.task = task;
            this.flags = flags;
        }

        @Override
        public void onCompleted(final int status, final String adId, String amazonAdId, final Boolean limitAdTracking) {
            Logger.d(TAG, "GP force refresh callback triggered");

            this.task.provider.runAsync(new GpAdIdTask(this, adId, amazonAdId));

            this.task.provider.runAsync(new LimitAdTrackingTask(this, limitAdTracking));
        }
    }

    /**
     * Runs on the deferred queue; provider and owner both refer to this instance.
     */
    class GuidElsidTask implements Runnable {
        final String guid;
        final String elsid;
        final CompletionCallback callback;
        final BCookieProviderImpl provider;
        final BCookieProviderImpl owner;

        GuidElsidTask(String guid, String elsid, CompletionCallback callback){
            this.owner = BCookieProviderImpl.this;
            this.guid = guid;
            this.elsid = elsid;
            this.provider = BCookieProviderImpl.this;
            this.callback = callback;
        }

        public void run() {
            owner.accountIdentifiers.setGuidWithElsid(guid, elsid, new AccountIdentifiersSetCallback(this));
        }
    }

    /**
     * Same as GuidElsidTask, but calls setGuidWitheSid.
     */
    class GuidEsidTask implements Runnable {
        final String guid;
        final String esid;
        final CompletionCallback callback;
        final BCookieProviderImpl provider;
        final BCookieProviderImpl owner;

        GuidEsidTask(String guid, String esid, CompletionCallback callback){
            this.owner = BCookieProviderImpl.this;
            this.guid = guid;
            this.esid = esid;
            this.provider = BCookieProviderImpl.this;
            this.callback = callback;
        }

        public void run() {
            owner.accountIdentifiers.setGuidWitheSid(guid, esid, new AccountIdentifiersSetCallbackV2(this));
        }
    }

    /**
     * First stage of the limit-ad-tracking step. It refreshes the AO cookie when no value is
     * stored yet, when a new non-null value differs, or when config opts out; otherwise it counts
     * the step.
     */
    class LimitAdTrackingTask  implements Runnable {
        final GpRefreshCallback parent;
        final Boolean limitAdTracking;

        LimitAdTrackingTask(GpRefreshCallback parent, Boolean limitAdTracking){
            this.parent = parent;
            this.limitAdTracking = limitAdTracking;
        }

        public void run() {
            String configValue = config.getProperty("ConfigOptionTargetingOptOut", "0");
            // Only "1" or "true", in any letter case, opt out. Anything else, including a missing
            // key, does not.
            boolean configOptedOut = configValue.equalsIgnoreCase("1") || configValue.equalsIgnoreCase("true");
            Boolean optedOut = cookieData.limitAdTracking;
            // Example: a stored true with answer null keeps the stored value and skips. A stored
            // null always refreshes, using false when the answer is null.
            if (optedOut == null
                ||
                    !(optedOut.equals(limitAdTracking) || limitAdTracking == null)
                ||
                    configOptedOut) {
                // value update
                boolean value = false;

                if (limitAdTracking != null) {
                    value = limitAdTracking.booleanValue();
                }

                parent.task.wrapper.mLimitAdTracking = value;

                // AoCookieSetCallback counts the step when the AO refresh answers.
                aoCookieManager.forceRefresh(new AoCookieSetCallback(this), value, configOptedOut);

            } else {
                synchronized (parent.flags) {
                    if (++(parent.flags[0]) == 5) {
                        parent.task.provider.runAsync(parent.task.finishTask);
                    }
                }
            }
        }
    }

    /**
     * Moves the privacy answer onto the actor; the status is ignored.
     */
    class PrivacyRefreshCallback implements InternalCallback.PrivacyCookieChangeCallback {
        final RefreshTask task;
        final int[] flags;

        PrivacyRefreshCallback( RefreshTask task, final int[] flags){
            this.task = task;
            this.flags = flags;
        }

        @Override
        public void onCompleted(final int status, final String oocCookie, final List<HttpCookie> cookieList) {
            this.task.provider.runAsync(new PrivacyRefreshTask(this, oocCookie, cookieList));
        }
    }

    class PrivacyRefreshTask implements Runnable {
        final PrivacyRefreshCallback parent;
        final String oocCookie;
        final List cookieList;

        PrivacyRefreshTask(PrivacyRefreshCallback parent, String oocCookie, List cookieList){
            this.parent = parent;
            this.oocCookie = oocCookie;
            this.cookieList = cookieList;
        }

        public void run() {
            // The fields are set right away so later rebuilds include them. The ResultWrapper copy
            // feeds the change check in finishTask.
            oocValue = oocCookie;
            extraCookies = cookieList;

            parent.task.wrapper.mOOCCookie = oocCookie;
            parent.task.wrapper.mOOCCookieList = cookieList;

            synchronized (parent.flags) {
                if (++(parent.flags[0]) == 5) {
                    parent.task.provider.runAsync(parent.task.finishTask);
                }
            }
        }
    }

    /**
     * Starts one refresh round. A call that arrives while another round is waiting only joins
     * pendingCallbacks and is completed by that round's finishTask.
     */
    class RefreshTask implements Runnable {
        final BCookieProviderImpl owner;
        final BCookieProviderImpl provider;
        final CompletionCallback callback;
        final ResultWrapper wrapper;
        final Runnable finishTask;

        RefreshTask(CompletionCallback callback, ResultWrapper wrapper, final Runnable finishTask){
            this.owner = BCookieProviderImpl.this;
            this.callback = callback;
            this.provider = BCookieProviderImpl.this;
            this.wrapper = wrapper;
            this.finishTask = finishTask;
        }
       public void run() {
            if (callback != null) { // cache the callback
                owner.pendingCallbacks.add(callback);
            }

            // The guard looks at list size. A null callback adds no entry, so such a call starts
            // its own round unless more than one callback is already pending.
            if (owner.pendingCallbacks.size() > 1) {
                Logger.d(TAG, "Another refresh is coming in while one in ongoing");
                return;
            }

            // counts finished refresh steps; finishTask runs once all five have reported
            final int[] flags = new int[1];

            // A cookies are fetched only while allACookies is still null. Otherwise this step
            // counts at once, so rounds without a fetch still reach 5.
            if (owner.allACookies == null && owner.aCookieProvider != null) {
                owner.aCookieProvider.getACookieForAllTLDs(new ACookiesReadyCallback(this, flags));
            } else {
                synchronized (flags) {
                    ++(flags[0]);
                }
            }

            // The remaining steps are privacy, ad id (two steps via GpRefreshCallback) and account
            // ids, which make five with the A cookie step.
            owner.privacyCookieManager.forceRefresh(new PrivacyRefreshCallback(this, flags));

            owner.googlePlayWrapper.forceRefresh(new GpRefreshCallback(this, flags));

            owner.accountIdentifiers.forceRefresh(new AccountRefreshCallback(this, flags));
        }
    }

    /**
     * Moves the remove-guid answer onto the actor; the returned guid is ignored.
     */
    class RemoveGuidCallback implements InternalCallback.InternalAccountIdentifiersSetCallback {
        final RemoveGuidTask task;

        RemoveGuidCallback(RemoveGuidTask task){
            this.task = task;
        }

        @Override
        public void onCompleted(final int status, final String g, final String es, final String els) {
            this.task.provider.runAsync(new RemoveGuidResultTask(this, status, es, els));
        }
    }

    /**
     * On status 0 it clears guid, takes the returned esid and elsid, rebuilds and broadcasts;
     * otherwise it reports status 5 and changes nothing.
     */
    class RemoveGuidResultTask implements Runnable {
        final RemoveGuidCallback parent;
        final int status;
        final String esid;
        final String els;

        RemoveGuidResultTask(RemoveGuidCallback parent, int status, String esid, String els){
            this.parent = parent;
            this.status = status;
            this.esid = esid;
            this.els = els;
        }

        public void run() {
            if (status == 0) {
                // The task's own esid field shadows the provider field, hence the qualified write.
                BCookieProviderImpl.this.esid = esid;
                elsid = els;
                guid = "";

                cookieData = buildCookieData(cookieData);

                if (parent.task.callback != null) {
                    parent.task.callback.onCompleted(0, parent.task.provider);
                }
                notifyObservers(null);
            } else {
                if (parent.task.callback != null) {
                    parent.task.callback.onCompleted(5, parent.task.provider);
                }
            }

        }
    }

    /**
     * Runs on the deferred queue and asks the account identifiers to remove the guid, passing an
     * empty guid with the current esid and elsid.
     */
    class RemoveGuidTask implements Runnable {
        final BCookieProviderImpl owner;
        final BCookieProviderImpl provider;
        final CompletionCallback callback;

        RemoveGuidTask(BCookieProviderImpl owner, CompletionCallback callback){
            this.owner = owner;
            this.provider = BCookieProviderImpl.this;
            this.callback = callback;
        }

        public void run() {
            owner.accountIdentifiers.removeGuid("", owner.esid, owner.elsid, new RemoveGuidCallback(this));
        }
    }

}
