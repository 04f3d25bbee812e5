package com.yahoo.mobile.client.android.yvideosdk.util;

import android.location.Location;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers for XAUTH requests:
 * 1) Generating the XAUTH HMAC based on the request params.
 * 2) Appending the XAUTH query parameters and geo-position data to a request URL.
 */
@Deprecated
public class XAuthUtil {

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String XAUTH_KEY = "YVideoAPIXAuthKey";
    private static final String XAUTH_VERSION = "YVideoAPIXAuthVersion";
    private static final String TAG = "XAuthUtil";

    static private Properties yVideoApiKeys = null;

    /**
     * Generate and append the url query parameters for XAUTH.
     *
     * @param contentUrl    url of the request (e.g. url you're playing)
     * @param guid          unique id identifying this video player instance
     * @param options       video config providing the device type
     * @param location      device's current location (for geo-position)
     * @return              contentUrl with the appropriate XAUTH query parameters appended,
     *                      or contentUrl unchanged if any param is null
     */
    public static String appendXAuthUrlParams(String         contentUrl,
                                              String         guid,
                                              OathVideoConfig options,
                                              Location       location) {

        if (contentUrl == null || guid == null || options == null || location == null) {
            // Any missing input returns the URL untouched, with no XAUTH or geo parameters.
            return contentUrl;
        }

        // Compute XAUTH HMAC
        String uuid = guid;

        Uri originalString = Uri.parse(contentUrl);
        // Picks "?" or "&" so the appended parameters join a query that may already exist.
        if (originalString.getQuery() == null) {
            contentUrl = contentUrl + "?";
        } else {
            contentUrl = contentUrl + "&";
        }

        String nonce = UUID.randomUUID().toString();
        String ts = Long.toString(System.currentTimeMillis());
        // The signed string lists dev_id, nonce, ts, uuid and v; the same nonce, ts, device type
        // and version must be sent below, or the signature will not match.
        String dataStr = String.format("dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s",
                options.getDevType(), nonce, ts, uuid, getXAuthAPIProperties().getProperty(XAUTH_VERSION));
        String signature = null;
        try {
            signature = calculateHMAC(dataStr, getXAuthAPIProperties().getProperty(XAUTH_KEY));
            // The Base64 signature can hold '+', '/' and '=', which must be URL-encoded before
            // going into the query.
            signature = java.net.URLEncoder.encode(signature, CHARSET_UTF8);
        } catch (SignatureException e) {
            // Signature is left as is on failure.
        } catch (UnsupportedEncodingException e) {
            // Signature is left as is on failure.
        }

        // May be null, which String.format then writes into the URL as the text "null".
        String encodedGeoPosition = constructGeoPositionValue(location);

        // Append to URL
        contentUrl += String.format("xauth_dev_id=%s&xauth_nonce=%s&xauth_ts=%s&"
                + "xauth_v=%s&xauth_signature=%s&geo-position=%s", options.getDevType(), nonce,
                ts, getXAuthAPIProperties().getProperty(XAUTH_VERSION), signature, encodedGeoPosition);
        return contentUrl;
    }

    public static String calculateHMAC(@NonNull String data, @NonNull String key)
            throws SignatureException {
        String result;
        try {
            // get an hmac_sha1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(CHARSET_UTF8),
                    HMAC_SHA1_ALGORITHM);

            // get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            // Any failure here, including a bad algorithm, key or charset, is rethrown as
            // SignatureException.
            mac.init(signingKey);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_UTF8));

            // base64-encode the hmac
            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    /**
     * Builds the geo-position value "latitude;longitude epu=accuracy", URL-encoded,
     * or null if encoding fails.
     */
    private static String constructGeoPositionValue(@NonNull Location location) {
        StringBuilder builder = new StringBuilder();
        builder.append(location.getLatitude()).append(";").append(location.getLongitude())
                .append(" ").append("epu=").append(location.getAccuracy());
        try {
            return java.net.URLEncoder.encode(builder.toString(), CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            // Geo-position is left unset.
        }
        return null;
    }

    private static Properties getXAuthAPIProperties() {
        if (null != yVideoApiKeys) {
            return yVideoApiKeys;
        }

        // Cached on first use; later changes to the config's properties are not picked up.
        yVideoApiKeys = SapiMediaItemProviderConfig.getInstance().getAuthProperties();
        return yVideoApiKeys;
    }

}
