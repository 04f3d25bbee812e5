/*
 * Builds and holds a bcookie value as an actor. forceRefresh asks the disk cache for stored data,
 * and BCookieRetrievalCallback then queues PopulateWrapperTask to copy that data into a
 * ResultWrapper. It also queues FinishBCookieTask to fill in the device ID and run the generate
 * task built in fetchBCookie. That task either keeps the cached value or encodes a new one from
 * the SHA-1 of an advertiser ID, the second advertiser ID, or the device ID. setCookieWithCallback
 * instead accepts a network cookie that is a newer version of the held value.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.provider.Settings;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.ResultWrapper;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.UUID;

public class BCookie extends Actor {

    final private Context context;
    private DiskCache diskCache;

    /**
     * Empty until a value is cached. cacheBCookie compares against this field, so the first
     * non-empty value is always written.
     */
    private String bcookieValue = "";
    private String adId = "";
    private String amazonAdId = ""; // This is Amazon Advertiser ID
    /**
     * Null means not loaded yet. FinishBCookieTask checks this field and deviceIdHash to decide
     * whether to look up the device ID.
     */
    private String androidId = null;
    private String androidIdHash = null; // SHA1 value for the Android ID.
    private String deviceIdHash = null;
    /**
     * Codes assigned in this class are 2 for the Android ID, 3 for a random UUID, 4 for the
     * advertiser ID and 6 for the second advertiser ID. The code 5 is used when the parsed text
     * fails. The field may also take the stored code from the disk cache.
     */
    private int bcookieSource;
    /**
     * Starts empty, which matches neither ANDROID_ID nor UUID, so the generate task reloads the
     * device ID.
     */
    private String deviceIdSource = "";
    private String secondaryId = "";
    /**
     * Set by forceRefresh. While it is true, setCookieWithCallback rejects every cookie with code
     * 4.
     */
    private boolean optedOut = false;


    BCookie(QueueBase queue, DiskCache diskCache, Context context) {
        super("BCookie Actor", queue);
        this.diskCache = diskCache;
        this.context = context;
    }

    /**
     * Returns three items in order: the SHA-1 of the device ID, the source code as a string, and
     * the source name. Without an Android ID a new random UUID is used, so each such call yields a
     * different hash.
     */
    private ArrayList<String> generateDeviceIdInfo(Context context) {
        ArrayList<String> deviceIdInfo = new ArrayList<>();
        String deviceID;
        String deviceIdSource;
        int bcookieSource;

        deviceID = getAndroidID(context);
        if (!Utils.isEmpty(deviceID)) {
            deviceIdSource = BCookieProvider.DeviceIdSource.ANDROID_ID.toString();
            bcookieSource = 2;
        } else {
            deviceID = UUID.randomUUID().toString();
            deviceIdSource = BCookieProvider.DeviceIdSource.UUID.toString();
            bcookieSource = 3;
        }
        deviceIdInfo.add(Utils.toSHA1(deviceID));
        deviceIdInfo.add(Integer.toString(bcookieSource));
        deviceIdInfo.add(deviceIdSource);

        return deviceIdInfo;
    }

    protected static String getAndroidID(Context ctx) {
        // Returns the Android ID, or an empty string when there is no content resolver.
        if (ctx.getContentResolver() == null) {
            return "";
        }
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A value passes only when it has at least 13 characters and the whole string matches
     * httpCookiePattern. String.matches anchors both ends, so a matching part is not enough.
     */
    protected static boolean validateBCookieString(String in) {
        if (!hasValidLength(in))
            return false;

        /* -- ALLOWED CHARACTERS IN URI --
         * 1) letters [a-z] & [A-Z]
         * 2) digits [0-9]
         * 3) unreserved marks '_ . ! ~ * ' ( )
         * 4) reserved marks: / ? # [ ] @ ! $ & ' ( ) * + , ; =
         */
        /* REGEX TO REJECT INPUT NOT IN ABOVER CHARACTER RANGE */
        String httpCookiePattern = "[\\[\\]\\w-._~:/?#@!$&'()*+,;=]*";
        if (!in.matches(httpCookiePattern))
            return false;

        return true;
    }

    protected static String getVersionNumber(String bcookieValue) {
        /**
         * Gets version number from bcookie value.
         *
         * @return version number as a String
         */
        if (Utils.isEmpty(bcookieValue))
            return "0";

        // Splitting with limit -1 keeps empty pieces. The first piece containing "b=" anywhere
        // wins, and the text between its first and second "=" is returned. For
        // "abcdefghijklm&b=5&s=x" the result is "5"; a value with no such piece gives "0".
        String[] amp = bcookieValue.split("&", -1);

        for (int i = 0; i < amp.length; i++) {
            int index = amp[i].indexOf("b=");
            if (index > -1) {
                String[] versionNumber = amp[i].split("=", -1);
                if (versionNumber.length >= 2) {
                    return versionNumber[1];
                }
            }
        }

        return "0";
    }

    /**
     * Writes to memory and disk only when the value differs from the held one. The same value with
     * a new adId leaves adId, amazonAdId and the disk cache unchanged.
     */
    private void cacheBCookie(String bcookieValue, String adId, String amazonAdId, String di, String diSource, int src, String androidId, String androidIdHash) {
        if (!this.bcookieValue.equals(bcookieValue)) {
            this.bcookieValue = bcookieValue;
            this.adId = adId;
            this.amazonAdId = amazonAdId;
            diskCache.CacheBCookieWithAdvertiserID(
                    bcookieValue, adId, amazonAdId, di, diSource, src, androidId,
                    androidIdHash);
        }
    }

    private boolean isUsableHttpCookie(HttpCookie cookie) {
        if (cookie == null) return false;

        if (!validateBCookieString(cookie.getValue()))
            return false;

        if (!Utils.checkCookieDomainAndExpiry(cookie)) {
            return false;
        }
        return true;
    }

    private static boolean hasValidLength(String bcookieValue) {
        if (Utils.isEmpty(bcookieValue))
            return false;

        if (bcookieValue.length() < 13)
            return false;

        return true;
    }

    /**
     * True only when both values have at least 13 characters and share their first 13. The new
     * version must also be at least 4 and not below the stored one. Example: stored "0" (no b=
     * piece) with new "4" passes, and stored "5" with new "4" fails. Because the held value starts
     * empty, nothing passes before one is cached.
     */
    private boolean isNewerVersion(String newBCookieString, String oldBCookieString) {
        if (!hasValidLength(newBCookieString) || !hasValidLength(oldBCookieString))
            return false;

        String storedidentifier = oldBCookieString.substring(0,13);
        String issuedidentifier = newBCookieString.substring(0,13);

        if (!storedidentifier.equals(issuedidentifier))
        {
             return false;
        }

        int issuedVersionNumber = -1;
        int StoredVersionNumber = -1;
        try {
            //  A bCookie re-issue from the network must be version 4 or above, that also be equals to or newer than the one in our disk cache.
            issuedVersionNumber = Integer.parseInt(getVersionNumber(newBCookieString));
            StoredVersionNumber = Integer.parseInt(getVersionNumber(oldBCookieString));
        } catch (NumberFormatException nfe) {
            return false;
        }
        return issuedVersionNumber >= StoredVersionNumber && issuedVersionNumber >= 4;
    }

    /**
     * Takes the first 16 hex digits as two 32-bit numbers and pads them to 33 and 32 bits. It
     * reads the 65 bits as 13 groups of 5, each an index from 0 to 31 into Constants.ENCODE_ARRAY.
     * Example: a hash starting "00000000ffffffff" gives indexes 0,0,0,0,0,0,3,31,31,31,31,31,31,
     * where the seventh group straddles the halves as "000"+"11". Non-hex digits give "".
     */
    private String encodeBCookie(String deviceIdHash) {

        StringBuilder result = new StringBuilder();
        if (Utils.isEmpty(deviceIdHash))
            return "";

        try {
            long xrequest = Long.parseLong(deviceIdHash.substring(0,8),16);
            long crumb = Long.parseLong(deviceIdHash.substring(8,16),16);
            String requestBinary = padLeft(Long.toBinaryString(xrequest).toString(), 33);
            String crumbBinary = padLeft(Long.toBinaryString(crumb).toString(), 32);
            String encodedHash = requestBinary + crumbBinary;
            for (int i = 1; i < 14; i++) {
                int mod = Integer.parseInt(encodedHash.substring((i - 1) * 5, i * 5), 2);
                result.append(Constants.ENCODE_ARRAY[mod]);
            }
            return result.toString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Adds leading zeros up to length. An empty input becomes length zeros, and a longer input is
     * returned unchanged. Example: "101" with length 5 gives "00101".
     */
    private static String padLeft(String encode, int length) {

        StringBuilder formatter = new StringBuilder();

        if (Utils.isEmpty(encode)) {
            for (int i = 0; i < length; i++)
                formatter.append("0");
            encode = formatter.toString();
        }else if (encode.length() >= length)
            return encode;
        else {
            for (int i = 0; i < length - encode.length(); i++)
                formatter.append("0");
            formatter.append(encode);
            encode = formatter.toString();
        }
        return encode;
    }

    /**
     * advertiserId and adAdvertiserId are compared with equals, so they must be non-null. The task
     * only builds the work; FinishBCookieTask runs it later, once the wrapper holds the cached
     * data.
     */
    private void fetchBCookie(final String advertiserId, final String adAdvertiserId, final InternalCallback.BCookieForceRefreshCallback callback, boolean isEOL) {

        final ResultWrapper wrapper = new ResultWrapper();
        wrapper.mBCookieEOL = isEOL;
        final Runnable generateTask =  new Runnable(){
            @Override
            public void run() {
                // use the freshly generated bcookie if disk cache doesn't contain one or the bcookie is issued for another adid
                if ((Utils.isEmpty(wrapper.mBCookieValue)) ||
                    (!advertiserId.equals(wrapper.mAdId) && !Utils.isEmpty(advertiserId)) ||
                    (!adAdvertiserId.equals(wrapper.mAmazonAdId) && !Utils.isEmpty(adAdvertiserId))) {

                    // The advertiser ID is used only when it is non-empty and not all zeros. In
                    // the device-ID branch, bcookieSource and deviceIdSource keep the values
                    // FinishBCookieTask set.
                    String mBCookieValue = "";
                    // Attempt to fetch BCookie using advertiserID first
                    if (!Utils.isEmpty(advertiserId) && !Utils.isStringOfZeros(advertiserId)) {
                        mBCookieValue = generateBCookie(Utils.toSHA1(advertiserId));
                        bcookieSource = 4;
                        deviceIdSource = BCookieProvider.DeviceIdSource.ADVERTISER_ID.toString();
                    }
                    // Attempt to fetch BCookie using Amazon advertiserID next
                    else if (!Utils.isEmpty(adAdvertiserId) && !Utils.isStringOfZeros(adAdvertiserId)) {
                        mBCookieValue = generateBCookie(Utils.toSHA1(adAdvertiserId));
                        bcookieSource = 6;
                        deviceIdSource = BCookieProvider.DeviceIdSource.AMAZON_ADVERTISER_ID.toString();
                    }
                    // Resort to deviceidhash only if both Google advertiserID and Amazon advertiserID are not present
                    else {
                        if (!deviceIdSource.equals(BCookieProvider.DeviceIdSource.ANDROID_ID.toString()) &&
                            !deviceIdSource.equals(BCookieProvider.DeviceIdSource.UUID.toString())) {
                            // Reload the device ID unless it comes from the Android ID or a UUID
                            reloadDeviceId();
                        }
                        mBCookieValue = generateBCookie(deviceIdHash);
                    }

                    if (!Utils.isEmpty(mBCookieValue)) {
                        storeBCookie(mBCookieValue, advertiserId, adAdvertiserId, deviceIdHash,deviceIdSource, bcookieSource, androidId, androidIdHash);
                    } else {
                        Logger.e("BCookieProvider", "SEVERE ERROR : FAILED TO GENERATE BCOOKIE");
                    }
                } else {
                    // The cached value still goes through cacheBCookie, which writes it only when
                    // it differs from the value held in memory.
                    storeBCookie(
                        wrapper.mBCookieValue, advertiserId, adAdvertiserId, deviceIdHash,
                        deviceIdSource, bcookieSource, androidId, androidIdHash);
                }
            }
        };

        // The callback posts the fill and finish tasks back onto this actor, so the generate task
        // reads the wrapper on this actor's queue.
        diskCache.getBCookieData(new BCookieRetrievalCallback(this, this, wrapper, generateTask, callback));
    }

    /**
     * Takes the hash, source code and source name from generateDeviceIdInfo's list by position.
     */
    private void loadDeviceId() {
        ArrayList<String> l =  generateDeviceIdInfo(context);
        deviceIdHash = l.get(0);
        try {
            bcookieSource = Integer.parseInt(l.get(1));
        } catch (NumberFormatException ne) {
            bcookieSource = 5;
            Logger.e("BCookieProvider", "CAN NOT PARSE BCOOKIE SOURCE VALUE : " + ne.toString());
        }
        deviceIdSource = l.get(2);
    }

    private void storeBCookie(String bCookieValue, String advertiserId, String amazonAId, String deviceIdHash, String deviceIdSource, int src, String androidId, String androidIdHash) {
        cacheBCookie(bCookieValue, advertiserId, amazonAId, deviceIdHash, deviceIdSource, src, androidId, androidIdHash);
    }

    private String generateBCookie(String bcookieHash) {
        return encodeBCookie(bcookieHash);
    }

    private void setOptedOut(boolean optedOut) {
        this.optedOut = optedOut;
    }

    private void resolveBCookie(String advertiserId, String adAdvertiserId, InternalCallback.BCookieForceRefreshCallback callback, boolean isEOL) {
        fetchBCookie(advertiserId, adAdvertiserId, callback, isEOL);
    }

    private boolean checkHttpCookie(HttpCookie cookie) {
        return isUsableHttpCookie(cookie);
    }

    private boolean shouldReplaceCookie(String newBCookieString, String oldBCookieString) {
        return isNewerVersion(newBCookieString, oldBCookieString);
    }

    void reloadDeviceId() {
        loadDeviceId();
    }

    Context getContext() {
        return context;
    }

    String getBCookieValue() {
        return bcookieValue;
    }

    String getAndroidId() {
        return androidId;
    }

    void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    void setAndroidIdHash(String androidIdHash) {
        this.androidIdHash = androidIdHash;
    }

    String getDeviceIdHash() {
        return deviceIdHash;
    }

    void setDeviceIdHash(String deviceIdHash) {
        this.deviceIdHash = deviceIdHash;
    }

    int getBCookieSource() {
        return bcookieSource;
    }

    void setBCookieSource(int bcookieSource) {
        this.bcookieSource = bcookieSource;
    }

    String getDeviceIdSource() {
        return deviceIdSource;
    }

    void setDeviceIdSource(String deviceIdSource) {
        this.deviceIdSource = deviceIdSource;
    }

    String getSecondaryId() {
        return secondaryId;
    }

    /**
     * Result codes are 4 when opted out or when the cookie is null or unusable, 0 when a usable
     * cookie is a newer version and gets stored, and 5 when it is usable but not newer. The
     * callback always gets the held value, not the cookie's.
     */
    protected void setCookieWithCallback(final HttpCookie cookie, final InternalCallback.InternalBCookieSetCallback setCallback, final String advertiserId) {

        runAsync(new Runnable() {
            @Override
            public void run() {
                if (optedOut) {
                    if (setCallback != null) {
                        setCallback.onCompleted(4, bcookieValue);
                    }
                    return;
                }

                String bcookieString = "";
                boolean cookieModified = false;
                boolean cookieOlder = false;

                if (checkHttpCookie(cookie)) {
                    bcookieString = cookie.getValue();
                    cookieOlder = true;
                    // store the cookie value only when it is a newer version of the current one
                    if (shouldReplaceCookie(bcookieString, getBCookieValue())) {
                        storeBCookie(
                                bcookieString, advertiserId, amazonAdId, deviceIdHash,
                                deviceIdSource, bcookieSource, androidId, androidIdHash);
                        cookieModified = true;
                    }
                } else if (cookie != null) {
                    bcookieString = cookie.getValue();
                }
                if (setCallback != null) {
                    // cookieModified is checked first because cookieOlder is set for every usable
                    // cookie, whether stored or not.
                    if (cookieModified) {
                        setCallback.onCompleted(0, getBCookieValue());
                    } else if (cookieOlder){
                        setCallback.onCompleted(5, getBCookieValue());
                    } else {
                        setCallback.onCompleted(4, getBCookieValue());
                    }
                }

            }
        });
    }

    /**
     * The opt-out flag blocks later setCookieWithCallback calls. It is also passed as isEOL, which
     * makes FinishBCookieTask report a fixed value and source 7 while the generate task still
     * caches a real value.
     */
    protected void forceRefresh(final InternalCallback.BCookieForceRefreshCallback callback, final String advertiserId, final String adAdvertiserId, final boolean isOptedOut) {

        runAsync(new Runnable() {
            @Override
            public void run() {

                Logger.d("BCookieProvider", "BCookie force refresh is triggered");
                setOptedOut(isOptedOut);

                resolveBCookie(advertiserId, adAdvertiserId, callback, isOptedOut);
            }
        });
    }

}
