/*
 * Builds a signed authorization header value for media item requests. getXAuthHeader formats
 * dev_id, nonce, timestamp, uuid and version into a query-style string and signs it with
 * calculateHMAC. The key comes from properties that getXAuthAPIProperties loads once from a raw
 * resource and caches. It then assembles the header from the same values, returning null on any
 * signing or encoding failure. constructGeoPositionValue separately turns a Location into a
 * URL-encoded position string.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.R;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class XAuthUtil {

    /**
     * Filled by the first getXAuthAPIProperties call and shared by all later callers.
     */
    private static Properties apiProperties;

    /**
     * Calculates the MAC signature value using HMAC-SHA1
     *
     * @param baseString       base string for signature value
     * @param consumerSecret   consumer secret for signature value
     * @return                 calculated signature value
     * @throws                 SignatureException
     */
    public static String calculateHMAC(@NonNull String baseString, @NonNull String consumerSecret)
            throws SignatureException {

        final String HMACSHA1 = "HmacSHA1";
        String result;
        try {
            // A null secret, such as a missing key property, throws here and becomes a
            // SignatureException below, so no header is produced.
            SecretKeySpec signingKey = new SecretKeySpec(consumerSecret.getBytes("UTF-8"), HMACSHA1);
            Mac mac = Mac.getInstance(HMACSHA1);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(baseString.getBytes("UTF-8"));
            // A SHA-1 MAC is 20 bytes, which Base64 writes as 28 characters ending in one '=' pad.
            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns encoded value of geo position
     *
     * @param currentLocation current device location
     * @return encoded string
     */
    @Nullable
    public static String constructGeoPositionValue(@NonNull Location currentLocation) {

        // For latitude 1.5, longitude 2.5 and accuracy 3.0 this builds "1.5;2.5 epu=3.0", which
        // encoding turns into "1.5%3B2.5+epu%3D3.0".
        StringBuilder geoPosition =
                new StringBuilder(currentLocation.getLatitude() + ";" +
                        currentLocation.getLongitude());
        geoPosition.append(" epu=" + currentLocation.getAccuracy());

        try {
            return URLEncoder.encode(geoPosition.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Returns the X-Auth properties like signing key and API version.
     *
     * @param config
     * @return
     */
    public static synchronized Properties getXAuthAPIProperties(SapiMediaItemProviderConfig config) {
        if (apiProperties != null) {
            return apiProperties;
        }

        try {
            // The field is assigned before loading, so after a failed load the empty or partly
            // filled object stays cached and is never reloaded.
            apiProperties = new Properties();
            InputStream rawResource = config.getContext().getResources().openRawResource(R.raw.yvideo_api_key);
            apiProperties.load(rawResource);

        } catch (IOException e) {
            // ignore; the properties stay empty.
        }

        return apiProperties;
    }

    /**
     * Return x-auth header that format and calculate header needed for x-auth
     */
    @Nullable
    public static String getXAuthHeader(String uuid) {
        // A null or empty uuid gives no header at all.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        SapiMediaItemProviderConfig config = getConfig();

        String url = "dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s";
        String encodedSignature;
        String encodedDevid;

        // Nonce and timestamp are made once so the signed string and the header carry identical
        // values.
        String nonce = UUID.randomUUID().toString();
        String timestamp = Long.toString(System.currentTimeMillis());

        // A missing version property is formatted as the text null.
        url = String.format(url,
                config.getDevType(),
                nonce,
                timestamp,
                uuid,
                XAuthUtil.getXAuthAPIProperties(config).getProperty("YVideoAPIXAuthVersion"));

        try {
            encodedSignature = XAuthUtil.calculateHMAC(url,
                    XAuthUtil.getXAuthAPIProperties(config).getProperty("YVideoAPIXAuthKey"));
            // Base64 may contain '+', '/' and '=', which become %2B, %2F and %3D here.
            encodedSignature = URLEncoder.encode(encodedSignature, "UTF-8");
            encodedDevid = URLEncoder.encode(config.getDevType(), "UTF-8");

        } catch (SignatureException | UnsupportedEncodingException e) {
            return null;
        }


        // The uuid is part of the signed string but not of the header.
        String xAuthHeader = "dev_id=" + encodedDevid + ", ";
        xAuthHeader += "ts=" + timestamp + ", ";
        xAuthHeader += "nonce=" + nonce + ", ";
        xAuthHeader += "v=" +
                XAuthUtil.getXAuthAPIProperties(config).getProperty("YVideoAPIXAuthVersion") + ", ";
        xAuthHeader += "signature=" + encodedSignature;

       return xAuthHeader;
    }

    private static SapiMediaItemProviderConfig getConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }
}
