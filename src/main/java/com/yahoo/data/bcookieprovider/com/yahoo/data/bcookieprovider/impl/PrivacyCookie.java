/*
 * Keeps the OOC privacy cookie value and a set of extra cookie domains, changing both only inside
 * tasks on the actor's queue. forceRefresh loads the cached domains from DiskCache and then, back
 * on the actor, replaces the set, reads the consent record from PrivacyTrapsManager and rebuilds
 * the value; privacyInfoChange rebuilds the value and keeps the current domains. addDomain and
 * removeDomain edit the set and write it back to DiskCache. Every path reports status 0, the value
 * and a list of one cookie per domain to its callback; before the first rebuild the value is empty
 * and the list is null.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PrivacyCookie extends Actor {
    private Context context;

    private DiskCache diskCache;

    /**
     * Empty until forceRefresh or privacyInfoChange rebuilds it; after that it is either "0" or a
     * 12-character string, and never empty again.
     */
    private String oocCookie;

    /**
     * Read and changed only inside actor tasks; forceRefresh replaces it with a copy of the cached
     * set.
     */
    private HashSet<String> domains;

    PrivacyCookie(QueueBase queue, Context context, DiskCache diskCache) {
        super("Privacy Cookie Actor", queue);
        this.oocCookie = "";
        this.domains = new HashSet<>();
        this.context = context;
        this.diskCache = diskCache;

    }

    /**
     * A null or empty record gives "0". Otherwise position 0 is '1' and positions 1 to 11 hold one
     * consentToChar result per purpose, in the fixed order below, which gives each position its
     * meaning. For example, a map holding only isGDPRJurisdiction "true" and nonEuConsent
     * "optedOut" gives "110NNNNNNNNN".
     */
    protected static String constructOOCCookie(Map<String, String> consentRecordMap) {
        if ((consentRecordMap == null) || (consentRecordMap.size() == 0)) {
            return "0";
        } else {
            //12 chars in total
            char[] cookieValueChars = new char[12];
            cookieValueChars[0] = '1';
            cookieValueChars[1] = consentToChar("isGDPRJurisdiction", consentRecordMap).charValue();
            cookieValueChars[2] = consentToChar("nonEuConsent", consentRecordMap).charValue();
            cookieValueChars[3] = consentToChar("coreEuConsent", consentRecordMap).charValue();
            cookieValueChars[4] = consentToChar("oathAsThirdParty", consentRecordMap).charValue();
            cookieValueChars[5] = consentToChar("analysisOfCommunications", consentRecordMap).charValue();
            cookieValueChars[6] = consentToChar("preciseGeolocation", consentRecordMap).charValue();
            cookieValueChars[7] = consentToChar("crossDeviceMapping", consentRecordMap).charValue();
            cookieValueChars[8] = consentToChar("accountMatching", consentRecordMap).charValue();
            cookieValueChars[9] = consentToChar("searchHistory", consentRecordMap).charValue();
            cookieValueChars[10] = consentToChar("firstPartyAds", consentRecordMap).charValue();
            cookieValueChars[11] = consentToChar("contentPersonalization", consentRecordMap).charValue();
            String cookieValue = new String(cookieValueChars);

            return cookieValue;
        }
    }

    /**
     * Returns null rather than an empty list for an empty value. Otherwise the first cookie comes
     * from the default-domain overload, followed by one cookie for each configured domain except
     * one equal, ignoring case, to the literal checked below. Every cookie lives
     * Constants.ONE_YR_SECONDS. Two other configured domains give three cookies, and HashSet
     * iteration leaves the order after the first cookie unspecified.
     */
    protected static List<HttpCookie> constructOOCCookies(String oocCookieValue, HashSet<String> domains) {
        if (Utils.isEmpty(oocCookieValue)) {
            return null;
        }
        List<HttpCookie> cookies = new ArrayList<>();
        // 1. construct OOC cookie with the default domain
        HttpCookie yahooCom = Utils.generateHTTPCookieObject("OOC", oocCookieValue, Constants.ONE_YR_SECONDS);
        cookies.add(yahooCom);

        //2. construct OOC cookie for each other configured domain
        if (domains != null) {
            for (String domain : domains) {
                if (!".yahoo.com".equalsIgnoreCase(domain)) {
                    cookies.add(Utils.generateHTTPCookieObject("OOC", oocCookieValue, domain, Constants.ONE_YR_SECONDS));
                }
            }
        }

        return cookies;
    }

    /**
     * Matching ignores case: "optedIn" and "true" give '1', "optedOut" and "false" give '0', and a
     * missing or empty entry gives 'N'. Any other text also gives '0', so an unrecognized status
     * reads the same as opted out, not as unknown.
     */
    private static Character consentToChar(String purpose, Map<String, String> consentRecordMap) {
        String consentStatus = consentRecordMap.get(purpose);
        if (Utils.isEmpty(consentStatus)) {
            return new Character('N');
        }
        if (consentStatus.equalsIgnoreCase("optedIn")) {
            return new Character('1');
        } else if (consentStatus.equalsIgnoreCase("optedOut")) {
            return new Character('0');
        } else if (consentStatus.equalsIgnoreCase("true")) {
            return new Character('1');
        } else if (consentStatus.equalsIgnoreCase("false")) {
            return new Character('0');
        } else {
            return new Character('0');
        }
    }

    public void addDomain(final String domain, final InternalCallback.PrivacyCookieChangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // An empty domain is dropped with no callback. Re-adding a domain already in the
                // set still rewrites the cache and calls back, and before any rebuild the callback
                // receives "" and a null list.
                if (!Utils.isEmpty(domain)) {
                    domains.add(domain);
                    diskCache.cacheDomainNames(domains);
                    callback.onCompleted(0, oocCookie, constructOOCCookies(oocCookie, domains));
                }
            }
        });
    }

    public void removeDomain(final String domain, final InternalCallback.PrivacyCookieChangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The cache write and the callback happen only when the domain was actually in the
                // set, so removing an unknown domain gives no callback.
                if (!Utils.isEmpty(domain) && domains.remove(domain)) {
                    diskCache.cacheDomainNames(domains);
                    callback.onCompleted(0, oocCookie, constructOOCCookies(oocCookie, domains));
                }
            }
        });
    }

    protected void forceRefresh(InternalCallback.PrivacyCookieChangeCallback privacyCookieChangeCallback) {
        // The same instance is passed as owner and as actor; the refresh later returns to this
        // actor through task.actor, so fields change only on its queue.
        runAsync(new ForceRefreshTask(this, this, privacyCookieChangeCallback));
    }

    private class ForceRefreshTask implements Runnable {
        private final PrivacyCookie owner;

        private final PrivacyCookie actor;

        private final InternalCallback.PrivacyCookieChangeCallback callback;

        ForceRefreshTask(final PrivacyCookie owner, final PrivacyCookie actor, final InternalCallback.PrivacyCookieChangeCallback callback) {
            this.owner = owner;
            this.actor = actor;
            this.callback = callback;

        }

        @Override
        public void run() {
            Logger.d("BCookieProvider","Privacy Cookie force refresh is triggered");
            // Loading the domains completes through a callback, so the refresh finishes in
            // DomainsLoadedCallback, after this task has returned.
            diskCache.getCachedDomains(new DomainsLoadedCallback(this));
        }

    }

    private class DomainsLoadedCallback implements InternalCallback.DomainsCacheRetrivalCallback {

        private final ForceRefreshTask task;

        DomainsLoadedCallback(final ForceRefreshTask task) {
            this.task = task;
        }

        @Override
        public void onCompleted(int status, final HashSet<String> cachedDomains) {
            // The cache callback is not run as an actor task, so applying the domains is posted
            // back to the actor, which keeps every change to domains and oocCookie on one queue.
            task.actor.runAsync(new DomainsApplyTask(cachedDomains));
        }

        private class DomainsApplyTask implements Runnable {

            private final HashSet cachedDomains;

            DomainsApplyTask(HashSet cachedDomains) {
                this.cachedDomains = cachedDomains;
            }

            @Override
            public void run() {
                Logger.d("BCookieProvider","Privacy Cookie force refresh got triggered");
                // A copy, so later addDomain and removeDomain edits leave the set handed over by
                // DiskCache unchanged.
                domains = new HashSet<>(cachedDomains);
                Map<String, String> consentRecordMap = PrivacyTrapsManager.with(context).getConsentRecord();
                oocCookie = constructOOCCookie(consentRecordMap);
                // A null callback still updates domains and oocCookie.
                if (task.callback != null) {
                    task.callback.onCompleted(0, oocCookie, constructOOCCookies(oocCookie, domains));
                }
            }
        }
    }

    protected void privacyInfoChange(InternalCallback.PrivacyCookieChangeCallback privacyCookieChangeCallback) {
        runAsync(new PrivacyTrapsCallBackTask(privacyCookieChangeCallback));
    }

    private class PrivacyTrapsCallBackTask implements Runnable {
        final InternalCallback.PrivacyCookieChangeCallback callback;

        PrivacyTrapsCallBackTask(InternalCallback.PrivacyCookieChangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Same rebuild as the last step of forceRefresh, but the current domain set is kept
            // and DiskCache is not read.
            Map<String, String> consentRecordMap = PrivacyTrapsManager.with(context).getConsentRecord();
            oocCookie = constructOOCCookie(consentRecordMap);
            if (callback != null) {
                callback.onCompleted(0, oocCookie, constructOOCCookies(oocCookie, domains));
            }
        }
    }
}
