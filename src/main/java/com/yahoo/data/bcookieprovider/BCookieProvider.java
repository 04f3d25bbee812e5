/*
 * Defines a provider that keeps B and AO cookies and related device identifiers, exposes them as
 * CookieData snapshots and notifies OnCookieChangeObserver instances of changes. Calls that change
 * state, such as refresh, setCookies, setGuidWithElsid and removeGuid, report completion through
 * CompletionCallback with an int error and a provider. The int constants name cookie sources and
 * ERROR_ codes, with BCOOKIE_SOURCE_DEFAULT the value CookieData treats as not ready. Builder
 * gathers arguments and constructs BCookieProviderImpl.
 */
package com.yahoo.data.bcookieprovider;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyClient;
import com.yahoo.actorkit.ExecutorQueue;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.AOCookie;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.AccountIdentifiers;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.BCookie;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.BCookieProviderImpl;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.GooglePlayWrapper;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.PrivacyCookie;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Properties;

public interface BCookieProvider extends PrivacyClient {

    enum DeviceIdSource {
        ADVERTISER_ID,
        AMAZON_ADVERTISER_ID,
        ANDROID_ID,
        UUID;

        @Override
        public String toString() {
            // Starts empty, and every constant has its own case, so the default branch never
            // changes it.
            String deviceIdSource = "";
            switch (this) {
                case ADVERTISER_ID:
                    deviceIdSource = "advertiser_id";
                    break;
                case ANDROID_ID:
                    deviceIdSource = "android_id";
                    break;
                case UUID:
                    deviceIdSource = "uuid";
                    break;
                case AMAZON_ADVERTISER_ID:
                    deviceIdSource = "amazon_advertiser_id";
                    break;
                default:
            }
            return deviceIdSource;
        }
    }

    /**
     * BCookieProviderFactory matches BCOOKIE_NAME case-insensitively when it builds a header and
     * sends that cookie's value as BX for hosts that fail its domain check.
     */
    public static final String AOCOOKIE_NAME = "AO";
    public static final String BCOOKIE_NAME = "B";

    /**
     * BCookieProviderFactory.getConfiguredDefault reads this property, defaulting to "0". A value
     * of "1" or "true", in any case, makes an existing provider take the new configuration and
     * refresh.
     */
    public static final String CONFIG_OPTION_TARGETING_OPT_OUT = "ConfigOptionTargetingOptOut";

    /**
     * Marks an unset source: the CookieData no-arg constructor uses it, and isReady returns false
     * while bCookieSource equals it. The values skip 1, so they are not contiguous.
     */
    public static final int BCOOKIE_SOURCE_DEFAULT = -1;
    public static final int BCOOKIE_SOURCE_MACADDRESS = 0;
    public static final int BCOOKIE_SOURCE_ANDROIDID = 2;
    public static final int BCOOKIE_SOURCE_UUID = 3;
    public static final int BCOOKIE_SOURCE_ADVERTISERID = 4;
    public static final int BCOOKIE_SOURCE_UNKNOWN = 5;
    public static final int BCOOKIE_SOURCE_AMAZON_ADVERTISERID = 6;

    public static final int BCOOKIE_SOURCE_END_OF_LIFE = 7;

    public static final int ERROR_UNKNOWN = 2;
    public static final int ERROR_SET_ELSID_GUID = 3;
    public static final int ERROR_SET_ESID_GUID = 4;
    public static final int ERROR_REMOVE_GUID = 5;

    public static final int ERROR_SETCOOKIE = 1;

    /**
     * Receives an error code and a provider reference once an operation ends.
     */
    public interface CompletionCallback {
        public void onCompleted(int error, BCookieProvider newObject);
    }

    public interface OnCookieChangeObserver {
        public void onCookieChanged(BCookieProvider provider, CookieData data);
    }

    public void addCookieChangeObserver(OnCookieChangeObserver observer);

    public void addDomain(String domainString);

    public CookieData getCachedCookieData();

    public CookieData getCookieData();

    /**
     * Returns the current status of the GDPR compliance setting.
     *
     * @return true if the settings are GDPR compliant, false otherwise
     */
    public boolean isGDPRCompliant();

    public String getGDPRComplianceHeaderName();

    public String getGDPRComplianceHeaderValue();

    public void refresh();

    public void refresh(CompletionCallback block);

    public void removeCookieChangeObserver(OnCookieChangeObserver observer);

    /**
     * Remove the domain string from the list managed by the class.
     *
     * @param domainString A String object, representing a domain url e.g: yahoo.com.
     */
    public void removeDomain(String domainString);

    public void removeGuid(CompletionCallback block);

    public void setCookies(CookieStore cookieStore, final CompletionCallback callbackBlock);

    public void setCookie(HttpCookie httpCookie, final CompletionCallback callbackBlock);

    public void setGuidWithElsid(String elsid, String guid, CompletionCallback block);

    public void setGuidWitheSid(String eSid, String guid, CompletionCallback block);

    @Deprecated
    public void setCookies(HttpCookie guidCookie, HttpCookie aoCookie, final CompletionCallback block);

    void setCookies(List<HttpCookie> cookies, CompletionCallback callbackBlock);

    /**
     * Collects constructor arguments for BCookieProviderImpl. Only context and configuration have
     * setters, so bCookie, aoCookie, googlePlayWrapper, privacyCookie, executorQueue and
     * accountIdentifiers reach the constructor as null.
     */
    public static class Builder {

        private Context context;

        private Properties configuration;

        private BCookie bCookie;

        private AOCookie aoCookie;

        private GooglePlayWrapper googlePlayWrapper;

        private PrivacyCookie privacyCookie;

        private AccountIdentifiers accountIdentifiers;

        private ExecutorQueue executorQueue;

        public BCookieProvider build() {
            // Each call builds a new provider; unlike BCookieProviderFactory, it does not store
            // the result as the shared default.
            return new BCookieProviderImpl(this.context, this.configuration, this.bCookie, this.aoCookie,
                    this.googlePlayWrapper, this.privacyCookie, this.executorQueue, this.accountIdentifiers);
        }

        public Builder setConfiguration(Properties configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
