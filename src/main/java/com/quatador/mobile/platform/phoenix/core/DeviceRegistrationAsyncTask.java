/*
 * Registers this device and its push token with the account's identity server on a background
 * thread. doInBackground unpacks its arguments and builds the JSON body once. It hands the body to
 * registerDevice, which posts it with the account's bearer token. A 401 or 403 on that first post
 * goes to refreshTokenAndRegister, which refreshes credentials and calls registerDevice again with
 * retries off, so the same body is sent at most twice.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceRegistrationAsyncTask extends AsyncTask<Object, Void, Void> {
    /**
     * The fixed path is appended in encoded form, so the '@' stays literal. The builder then
     * passes through BaseUri.initBuilder before it is built.
     */
    private String buildDeviceRegistrationUrl(Context context, AuthConfig config) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(config.getHost())
                .appendEncodedPath(Uri.parse("api/v3/users/@me/devices/apps").getEncodedPath());
        return new BaseUri(builder).initBuilder(context).build().toString();
    }

    private Map<String, String> createAuthHeaders(String accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    /**
     * The network operator string is the MCC followed by the MNC, so the first three characters
     * are the country code; e.g. "310260" gives "310". An empty operator string gives an empty
     * code.
     */
    private String getMobileCountryCode(Context context) {
        String networkOperator = getNetworkOperator(context);
        return TextUtils.isEmpty(networkOperator) ? "" : networkOperator.substring(0, 3);
    }

    /**
     * Everything after the three-digit country code is the network code, which may be two or three
     * digits; e.g. "310260" gives "260".
     */
    private String getMobileNetworkCode(Context context) {
        String networkOperator = getNetworkOperator(context);
        return TextUtils.isEmpty(networkOperator) ? "" : networkOperator.substring(3);
    }

    private String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperator();
    }

    /**
     * With Android's JSONObject, a null value such as a missing push token removes that key
     * instead of failing. put throws only for non-finite numbers, which none of these values are.
     */
    @VisibleForTesting
    String buildRegistrationBody(Context context, String token, boolean isSyncNeeded) {
        JSONObject params = new JSONObject();
        try {
            params.put("src", "androidphnx");
            params.put("srcv", "8.13.1");
            params.put("deviceId", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
            params.put("deviceType", GlobalUtils.DeviceInfoUtils.getDeviceType());
            params.put("deviceName", GlobalUtils.DeviceInfoUtils.getDeviceName(context));
            params.put("pushToken", token);
            params.put("appId", context.getPackageName());
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            params.put("pushEnabled", notificationManagerCompat.areNotificationsEnabled());
            params.put("cameraEnabled", UIUtils.hasManifestPermission(context, Manifest.permission.CAMERA));
            // other fields
            params.put("pushExpected", isSyncNeeded);
            params.put("mobileNetworkCode", getMobileNetworkCode(context));
            params.put("mobileCountryCode", getMobileCountryCode(context));
            params.put("os_v", GlobalUtils.DeviceInfoUtils.getOsVersion());
            params.put("deviceBrand", GlobalUtils.DeviceInfoUtils.getDeviceBrand());
            params.put("deviceManufacturer", GlobalUtils.DeviceInfoUtils.getDeviceManufacturer());
            params.put("deviceModel", GlobalUtils.DeviceInfoUtils.getDeviceModel());

        } catch (JSONException e) {
            // never happen
        }
        return params.toString();
    }

    /**
     * Expects params as Context, account id String, a Boolean sync flag and an optional provider
     * name. A null flag fails on unboxing, and a non-String fourth argument becomes an empty
     * provider name.
     */
    @Override
    protected Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String accountId = (String) params[1];
        boolean isSyncNeeded = (boolean) params[2];
        String providerName = params[3] instanceof String ? (String) params[3] : "";
        String requestBody = buildRegistrationBody(context, ((AuthManager) AuthManager.getInstance(context)).getPushToken(), isSyncNeeded);
        registerDevice(context, accountId, providerName, requestBody, true);
        return null;
    }

    /**
     * Retry path after a 401 or 403. Only a successful refresh registers again, and it passes
     * allowRetry false so no second refresh loop can start.
     */
    @VisibleForTesting
    void refreshTokenAndRegister(final Context context, final String accountId, final String requestBody, final String providerName) {
        new AuthConfig(context);
        final Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccount(accountId);
        if (account == null) {
            return;
        }

        account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                registerDevice(context, accountId, providerName, requestBody, false);
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @VisibleForTesting
    void registerDevice(Context context, String accountId, String providerName, String requestBody, boolean allowRetry) {
        AuthConfig config = new AuthConfig(context);
        final Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccount(accountId);
        if (account == null) {
            return;
        }
        // Runs before getIdentityAccessToken, so the header is built from whatever token this
        // refresh leaves on the account.
        account.refreshIfExpiringWithin(context, 0L);
        try {
            AccountNetworkAPI.getInstance(context).postJsonSync(
                    context,
                    buildDeviceRegistrationUrl(context, config),
                    createAuthHeaders(account.getIdentityAccessToken()),
                    requestBody);
        } catch (HttpConnectionException e) {
            int httpCode = e.getRespCode();
            // Only 403 and 401 on the first attempt trigger a refresh. Other HTTP errors, and any
            // error on the retry, end the task with no callback.
            if (allowRetry && (HttpsURLConnection.HTTP_FORBIDDEN == httpCode || HttpsURLConnection.HTTP_UNAUTHORIZED == httpCode)) {
                refreshTokenAndRegister(context, accountId, requestBody, providerName);
            }
        }
    }
}
