/*
 * Holds an immutable snapshot of cookie and device-identifier state. The no-arg constructor leaves
 * almost everything null. The short constructor fixes guid, elsid, eSID and the GUC and OOC
 * cookies to EMPTY_STRING and the store to EMPTY_COOKIE_STORE. The long constructor takes
 * everything, and an overload of it passes an empty device-ID source. Both argument-taking
 * constructors derive deviceId from the advertiser IDs in the same order, and isReady reports
 * whether every required field is set and the store holds an auth cookie.
 */
package com.yahoo.data.bcookieprovider;

import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

public class CookieData {
    public static final String EMPTY_STRING = "";
    /**
     * A single store shared by every instance built without cookies of its own; hasAuthCookie
     * recognizes it by reference, not by content.
     */
    public static final CookieStore EMPTY_COOKIE_STORE = new CookieManager().getCookieStore();

    @Deprecated
    public final String adInterestManagerValue;
    public final String advertiserId;
    /**
     * In the long constructor this keeps the amazon argument only when one of the advertiser IDs
     * is usable; otherwise it is EMPTY_STRING.
     */
    public final String amazonAdvertiserId;
    public final String androidId;
    /**
     * Not always the passed deviceId, because a usable advertiser ID takes precedence over it.
     */
    public final String deviceId;
    public final String deviceIdSource;
    public final String eSID;
    public final String elsid;
    public final String guid;
    public final String hashedAdvertiserId;
    public final String hashedAndroidId;
    public final String hashedMacAddress;
    public final String gucCookie;
    public final String oocCookie;
    public final Boolean isConfigOptedOut;
    @Deprecated
    public final HttpCookie aoCookie;
    public final CookieStore cookieStore;
    public final HttpCookie bCookie;
    /**
     * Holds one of the BCookieProvider.BCOOKIE_SOURCE_ constants, where BCOOKIE_SOURCE_DEFAULT
     * means unset.
     */
    public final int bCookieSource;
    public final Boolean isOptedOut;
    public final Boolean limitAdTracking;

    public CookieData(HttpCookie bCookie,
                      HttpCookie aoCookie,
                      Boolean isOptedOut,
                      String adInterestManagerValue,
                      Boolean limitAdTracking,
                      String advertiserId,
                      String hashedAdvertiserId,
                      String amazonAdvertiserId,
                      String androidId,
                      String hashedAndroidId,
                      String deviceId,
                      String deviceIdSource,
                      int bCookieSource,
                      Boolean isConfigOptedOut,
                      String hashedMacAddress) {

        this.bCookie = bCookie;
        this.aoCookie = aoCookie;
        this.isOptedOut = isOptedOut;
        this.adInterestManagerValue = adInterestManagerValue;
        this.limitAdTracking = limitAdTracking;
        this.advertiserId = advertiserId;
        this.hashedAdvertiserId = hashedAdvertiserId;
        this.androidId = androidId;
        this.hashedAndroidId = hashedAndroidId;
        this.amazonAdvertiserId = amazonAdvertiserId;
        this.bCookieSource = bCookieSource;
        this.isConfigOptedOut = isConfigOptedOut;
        this.hashedMacAddress = hashedMacAddress;
        // Precedence: a usable advertiserId gives the passed hashedAdvertiserId, otherwise a
        // usable amazonAdvertiserId gives its toSHA1 hash, otherwise the passed deviceId. Usable
        // means neither empty nor flagged by isStringOfZeros.
        if (Utils.isEmpty(advertiserId) || (Utils.isStringOfZeros(advertiserId))) {
            if (Utils.isEmpty(amazonAdvertiserId) || (Utils.isStringOfZeros(amazonAdvertiserId))) {
                this.deviceId = deviceId;
            } else {
                this.deviceId = Utils.toSHA1(amazonAdvertiserId);
            }
        } else {
           // hashedAdvertiserId is taken as given and not checked against advertiserId.
           this.deviceId = hashedAdvertiserId;
        }
        this.deviceIdSource = deviceIdSource;
        // These defaults, together with EMPTY_COOKIE_STORE, make hasAuthCookie return false, so
        // isReady is false for every object built by this constructor.
        this.guid = EMPTY_STRING;
        this.elsid = EMPTY_STRING;
        this.eSID = EMPTY_STRING;
        this.gucCookie = EMPTY_STRING;
        this.oocCookie = EMPTY_STRING;
        this.cookieStore = EMPTY_COOKIE_STORE;
    }
    /**
     * Placeholder state: bCookie is null and bCookieSource is BCOOKIE_SOURCE_DEFAULT, so isReady
     * returns false at its first check.
     */
    public CookieData() {
        this.bCookie = null;
        this.aoCookie = null;
        this.isOptedOut = null;
        this.adInterestManagerValue = null;
        this.limitAdTracking = null;
        this.advertiserId = null;
        this.hashedAdvertiserId = null;
        this.amazonAdvertiserId = null;
        this.androidId = null;
        this.hashedAndroidId = null;
        this.deviceId = null;
        this.deviceIdSource = null;
        this.bCookieSource = BCookieProvider.BCOOKIE_SOURCE_DEFAULT;
        this.isConfigOptedOut = null;
        this.hashedMacAddress = EMPTY_STRING;
        this.guid = EMPTY_STRING;
        this.elsid = EMPTY_STRING;
        this.eSID = EMPTY_STRING;
        this.gucCookie = EMPTY_STRING;
        this.oocCookie = EMPTY_STRING;
        this.cookieStore = EMPTY_COOKIE_STORE;
    }

    // True if the cookie store holds an A1 or A3 cookie
    private boolean hasAuthCookie() {
        // The identity check skips scanning the shared store; any other store, even an empty one,
        // goes through the loop.
        if (cookieStore == EMPTY_COOKIE_STORE) {
            return false;
        }
        for (HttpCookie cookie : cookieStore.getCookies()) {
            // The comparison is exact and case-sensitive, so "a1" does not count.
            if (cookie.getName().equals("A1") || cookie.getName().equals("A3")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests fields in a fixed order and stops at the first failure. It needs every nullable field
     * set, bCookieSource not BCOOKIE_SOURCE_DEFAULT, and, checked last because it is the only test
     * that walks the store, an auth cookie.
     */
    public boolean isReady() {
        if (null == bCookie) {
            return false;
        }

        if (null == aoCookie) {
            return false;
        }

        if (null == isOptedOut) {
            return false;
        }

        if (null == adInterestManagerValue) {
            return false;
        }

        if (null == limitAdTracking) {
            return false;
        }

        if (null == advertiserId) {
            return false;
        }

        if (null == hashedAdvertiserId) {
            return false;
        }

        if (null == amazonAdvertiserId) {
            return false;
        }

        if (null == androidId) {
            return false;
        }

        if (null == hashedAndroidId) {
            return false;
        }

        if (null == deviceId) {
            return false;
        }

        if (null == deviceIdSource) {
            return false;
        }

        if (BCookieProvider.BCOOKIE_SOURCE_DEFAULT == bCookieSource) {
            return false;
        }

        if (null == isConfigOptedOut) {
            return false;
        }

        if (null == oocCookie) {
            return false;
        }

        if (null == guid) {
            return false;
        }

        if (null == elsid) {
            return false;
        }

        if (null == eSID) {
            return false;
        }

        if (!hasAuthCookie()) {
            return false;
        }

        return true;
    }

    public CookieData(HttpCookie bCookie,
                      HttpCookie aoCookie,
                      Boolean isOptedOut,
                      String adInterestManagerValue,
                      Boolean limitAdTracking,
                      String advertiserId,
                      String hashedAdvertiserId,
                      String amazonAdvertiserId,
                      String androidId,
                      String hashedAndroidId,
                      String deviceId,
                      int bCookieSource,
                      Boolean isConfigOptedOut,
                      String hashedMacAddress,
                      String guid,
                      String elsid,
                      String eSID,
                      String gucCookie,
                      String oocCookie,
                      CookieStore cookieStore) {
        // Delegates with EMPTY_STRING as the device-ID source, so objects from this overload carry
        // an empty deviceIdSource.
        this(bCookie, aoCookie, isOptedOut, adInterestManagerValue, limitAdTracking, advertiserId, hashedAdvertiserId, amazonAdvertiserId, androidId, hashedAndroidId, deviceId, EMPTY_STRING, bCookieSource,  isConfigOptedOut, hashedMacAddress, guid, elsid, eSID, gucCookie, oocCookie, cookieStore);
    }

    public CookieData(HttpCookie bCookie,
                      HttpCookie aoCookie,
                      Boolean isOptedOut,
                      String adInterestManagerValue,
                      Boolean limitAdTracking,
                      String advertiserId,
                      String hashedAdvertiserId,
                      String amazonAdvertiser,
                      String androidId,
                      String hashedAndroidId,
                      String deviceId,
                      String primaryDeviceIdSource,
                      int bCookieSource,
                      Boolean isConfigOptedOut,
                      String hashedMacAddress,
                      String guid,
                      String elsid,
                      String eSID,
                      String gucCookie,
                      String oocCookie,
                      CookieStore cookieStore) {

        this.bCookie = bCookie;
        this.aoCookie = aoCookie;
        this.isOptedOut = isOptedOut;
        this.adInterestManagerValue = adInterestManagerValue;
        this.limitAdTracking = limitAdTracking;
        this.advertiserId = advertiserId;
        this.hashedAdvertiserId = hashedAdvertiserId;
        this.androidId = androidId;
        this.hashedAndroidId = hashedAndroidId;
        this.bCookieSource = bCookieSource;
        this.isConfigOptedOut = isConfigOptedOut;
        this.hashedMacAddress = hashedMacAddress;
        // The value chosen here, not the amazonAdvertiser argument directly, is what
        // amazonAdvertiserId keeps.
        String logDeviceId = EMPTY_STRING;
        if (Utils.isEmpty(advertiserId) || (Utils.isStringOfZeros(advertiserId))) {
            // Example: if advertiserId is usable, deviceId is hashedAdvertiserId and
            // amazonAdvertiserId keeps the amazon argument. If only the amazon value is usable,
            // deviceId is its toSHA1 and amazonAdvertiserId keeps it. If neither is usable,
            // deviceId is the passed deviceId and amazonAdvertiserId becomes EMPTY_STRING, even
            // when the argument was a string of zeros.
            if (Utils.isEmpty(amazonAdvertiser) || (Utils.isStringOfZeros(amazonAdvertiser))) {
                this.deviceId = deviceId;
                logDeviceId = EMPTY_STRING;
            } else {
                this.deviceId = Utils.toSHA1(amazonAdvertiser);
                logDeviceId = amazonAdvertiser;
            }
        } else {
            this.deviceId = hashedAdvertiserId;
            logDeviceId = amazonAdvertiser;
        }
        this.deviceIdSource = primaryDeviceIdSource;
        this.amazonAdvertiserId = logDeviceId;
        // Any value Utils.isEmpty accepts becomes EMPTY_STRING in these three fields. gucCookie
        // and oocCookie are stored as passed, so a null oocCookie makes isReady return false.
        this.guid = Utils.isEmpty(guid) ? EMPTY_STRING : guid;
        this.elsid = Utils.isEmpty(elsid) ? EMPTY_STRING : elsid;
        this.eSID = Utils.isEmpty(eSID) ? EMPTY_STRING : eSID;
        this.gucCookie = gucCookie;
        this.oocCookie = oocCookie;
        // The store is kept by reference, so hasAuthCookie reads whatever it holds at the time
        // isReady is called.
        this.cookieStore = cookieStore;
    }
}
