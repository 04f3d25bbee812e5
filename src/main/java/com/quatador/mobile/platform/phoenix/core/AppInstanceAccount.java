/*
 * Represents the app installation itself rather than a signed-in user. Its tokens, GUID, expiry
 * and cookies live in one JSON object, stored encrypted with the DCR key in global shared
 * preferences under "app_instance". The constructor decrypts and parses that record once. Getters
 * read from the in-memory object and setters only change it, so saveAccountData must be called to
 * persist any change. The profile getters return null, the asynchronous token, cookie and recovery
 * operations do nothing, and the account always reports itself active.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = 23)
class AppInstanceAccount implements IAuthHelperInfo, IAccount {

    final Context context;
    /**
     * Holds every field by key; only saveAccountData writes it back to storage.
     */
    JSONObject appInstanceData;

    @Nullable
    @Override
    public Map<String, String> getAuthorizationHeaders() {
        // Built from the identity access token, not the access_token field. For example, a token
        // abc gives Authorization: Bearer abc, while an empty or missing token gives null rather
        // than an empty map.
        if (!TextUtils.isEmpty(getIdentityAccessToken())) {
            Map<String, String> bearerToken = new HashMap<>();
            bearerToken.put("Authorization", "Bearer " + getIdentityAccessToken());
            return bearerToken;
        }
        return null;
    }

    @Override
    @Nullable
    public String getGUID() {
        return getString("guid");
    }

    @Override
    @Nullable
    public String getIdToken() {
        return getString("id_token");
    }

    @Override
    @Nullable
    public String getIssuer() {
        return getString("issuer");
    }

    @Override
    @Nullable
    public String getRefreshToken() {
        return getString("refresh_token");
    }

    @Override
    @Nullable
    public String getToken() {
        return getString("access_token");
    }

    @Override
    @Nullable
    public Long getRegistrationTimeInSeconds() {
        // A missing field reads as an empty string, which Long.valueOf rejects, so an unset
        // registration time comes back as 0.
        String millisecondStr = getString("registration_time_epoch");
        try {
            return Long.valueOf(millisecondStr);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        String millisecondStr = getString("cred_expiry_epoch");
        try {
            // Catches any exception, so a missing or malformed value also reads as 0.
            return Long.parseLong(millisecondStr);
        } catch (Exception e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public List<HttpCookie> getCookies() {
        // The cookies are stored as a JSON string under app_cookies and are parsed again on each
        // call.
        return Utils.CookieUtils.parseCookiesFromJson(getString("app_cookies"));
    }

    @Nullable
    @Override
    public String getUserName() {
        // An app instance has no user identity, so this and the other profile getters return null.
        // In the account switcher's name sort, a null user name sorts first.
        return null;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return null;
    }

    @Nullable
    @Override
    public String getEmail() {
        return null;
    }

    @Nullable
    @Override
    public String getYid() {
        return null;
    }

    @Nullable
    @Override
    public String getEsid() {
        return null;
    }

    @Nullable
    @Override
    public String getPwToken() {
        return null;
    }

    @Override
    public void getToken(Context context, OnGetTokenResponse onGetTokenResponse) {

    }

    @Nullable
    @Override
    public String getImageUri() {
        return null;
    }

    @Nullable
    @Override
    public String getNickname() {
        return null;
    }

    @Nullable
    @Override
    public String getFirstName() {
        return null;
    }

    @Nullable
    @Override
    public String getLastName() {
        return null;
    }

    @Nullable
    @Override
    public String getElsid() {
        return null;
    }

    @Override
    public void fetchIdTokenHintForClientId(@NonNull Context context, @NonNull String clientId, @NonNull OnFetchIdTokenHintResponse onFetchIdTokenHintResponse) {

    }

    @Override
    public void refreshToken(@NonNull Context context, @Nullable OnRefreshTokenResponse onRefreshTokenResponse) {

    }

    @Override
    public void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse onRefreshCookiesResponse) {

    }

    @Nullable
    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public void addRecoveryChannel(@NonNull Context context, @NonNull String channelId, @Nullable String fallbackChannelId, @NonNull OnAddRecoveryChannel onAddRecoveryChannel) {

    }

    @Override
    public boolean isActive() {
        // Always active, so the account switcher never routes its taps to the invalid-account
        // path.
        return true;
    }

    AppInstanceAccount(@NonNull Context context) throws JSONException {
        this.context = context;
        // A record that fails to parse raises JSONException here, so construction fails instead of
        // producing a partial account.
        this.appInstanceData = loadAccountData();
    }

    private JSONObject loadAccountData() throws JSONException {
        String spAccountData = Utils.SharedPreferenceUtils.getGlobalString(context, "app_instance");
        String accountData = EncryptionService.INSTANCE.decryptStringWithDCRKey(spAccountData);

        // An empty decrypted string means nothing has been saved yet; it yields an empty object,
        // so every getter returns its default.
        return accountData.isEmpty() ? new JSONObject() : new JSONObject(accountData);
    }

    private String getString(String name) {
        // Missing keys read as an empty string, never null, so the @Nullable getters built on this
        // return empty strings for unset fields.
        return appInstanceData.optString(name, "");
    }

    private void putValue(String name, String value) {
        // The JSONException is swallowed, so setters never throw. In org.json a null value removes
        // the key instead of storing null.
        try {
            appInstanceData.put(name, value);
        } catch (JSONException ignored) {
        }
    }


    String getIdentityAccessToken() {
        return getString("identity_access_token");
    }

    void saveAccountData() {
        // Writes the whole object, replacing the stored record with the current in-memory state.
        String accountData = appInstanceData.toString();
        accountData = EncryptionService.INSTANCE.encryptStringWithDCRKey(accountData);
        Utils.SharedPreferenceUtils.putGlobalString(context, "app_instance", accountData);
    }

    void setAccessToken(String value) {
        putValue("access_token", value);
    }

    void setCredentialsExpiry(String value) {
        // Stores what AccountUtils.computeExpiryTimestamp returns for the given value, not the
        // value itself. getCredentialsExpiryTimeInSeconds reads it back and gives 0 if it is not a
        // number.
        putValue("cred_expiry_epoch", AccountUtils.computeExpiryTimestamp(value));
    }

    void setGuid(String value) {
        putValue("guid", value);
    }

    void setIdToken(String value) {
        putValue("id_token", value);
    }

    void setRefreshToken(String value) {
        putValue("refresh_token", value);
    }




}
