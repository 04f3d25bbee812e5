/*
 * Describes a request to the credentials endpoint: the authenticator kind, its value and the
 * fields to ask for, plus static helpers that build the endpoint URL and the device info object.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the credentials endpoint.
 */
public class CredentialsRequest {

    public final String authenticator;

    public final String value;

    public List<String> requestedFields;

    /**
     * Creates a request authenticated by a token.
     */
    public static CredentialsRequest forToken(String token) {
        return new CredentialsRequest("token", token);
    }

    /**
     * Creates a request authenticated by an slcc value.
     */
    public static CredentialsRequest forSlcc(String slcc) {
        return new CredentialsRequest("slcc", slcc);
    }

    /**
     * This constructor can only be reached through forToken and forSlcc, so requestedFields is
     * always set. An empty value throws IllegalArgumentException. An slcc request also asks for a
     * token, while a token request asks only for cookies, totpSeed, crumb and tcrumb.
     */
    private CredentialsRequest(String authenticator, String value) throws IllegalArgumentException {
        if (Util.isEmpty(value)) {
            throw new IllegalArgumentException("Empty authenticator value");
        }

        this.authenticator = authenticator;
        this.value = value;

        if (this.authenticator.equals("slcc")) {
            this.requestedFields = new ArrayList<String>(
                    Arrays.asList("token", "cookies", "totpSeed", "crumb", "tcrumb"));
        } else if (this.authenticator.equals("token")) {
            this.requestedFields = new ArrayList<String>(Arrays.asList("cookies", "totpSeed", "crumb", "tcrumb"));
        }
    }

    // Requests the scrumb value as well.
    public final void addScrumbField() {
        // Appends without checking, so calling it twice lists scrumb twice.
        this.requestedFields.add("scrumb");
    }

    public static String buildUrl(Context context) {
        Uri.Builder builder = new Uri.Builder();
        // Joins the https scheme, the host from AccountManager.getLoginHost and the path
        // auth/2.0/credentials.
        builder.scheme("https")
               .authority(AccountManager.getLoginHost(context))
               .encodedPath("auth/2.0/credentials");

        return builder.toString();
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceData = null;

        try {
            deviceData = new JSONObject();
            deviceData.put("deviceId", AccountUtils.getDeviceId(context));
            deviceData.put("deviceName", AccountUtils.getDeviceModelName());
            // deviceName and deviceType both hold the device model name.
            deviceData.put("deviceType", AccountUtils.getDeviceModelName());
            deviceData.put("appId", context.getPackageName());
        } catch (JSONException ex) {
            // If any put fails, callers get null rather than a partly filled object.
            deviceData = null;
        }

        return deviceData;
    }
}
