/*
 * Wraps one platform account and keeps all of its per-app state as user data strings in
 * AccountManager: reads go through getUserData and writes through setUserData. Keys that differ
 * per app are built by initKeys from the package name. Until initKeys has run they are null, and
 * the constructor already uses them. Network flows go through AuthHelper or task classes and write
 * their results back through setters such as applyTokenResponse and applyExchangeResponse. These
 * flows are token refresh, identity credential exchange, SSO, revoke, removal and profile fetch.
 * Concurrent refresh and exchange calls are deduplicated: callers queue in shared lists behind
 * atomic flags, and all are answered when the single request ends.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class Account implements IAccount, IAuthHelperInfo {
    /**
     * Per-app user data keys, each filled in by initKeys as the package name plus an underscore
     * plus a fixed suffix. They stay null until initKeys runs.
     */
    static String accessTokenKey;
    static String refreshTokenKey;
    static String appCookiesKey;
    static String credentialsExpiryEpochKey;
    static String credentialsExpiryDurationKey;
    static String enabledKey;
    static String reauthorizeUserKey;
    static String reauthorizeUserMigrateFlagKey;
    static String appProtectedKey;
    /**
     * The notification type is appended to this prefix, so each type gets its own key.
     */
    static String delightKeyPrefix;

    static String accountLockEnabledKey;
    static String appLockEnabledKey;
    static String appLockTimeIntervalKey;

    static String appLockBackgroundTimeKey;
    static String securityParameterBackedUpKey;
    /**
     * Unlike the keys built in initKeys, this key has no package-name prefix.
     */
    static final String AUTO_LOGGED_IN_KEY = "auto_logged_in";
    /**
     * A system account holds phoenix data once its id token is stored.
     */
    static final String ACCOUNT_DATA_KEY = "id_token";

    /**
     * 86400 seconds. refreshUserProfileIfStale compares the age of the last profile fetch against
     * it.
     */
    private static final long oneDayInSeconds = TimeUnit.HOURS.toSeconds(24);

    /**
     * The platform account whose user data holds every value this class reads and writes. Its type
     * is also passed to the network tasks.
     */
    private final android.accounts.Account account;
    private AccountManager accountManager;

    /**
     * True while one access-token refresh is outstanding. doRefreshToken sets it, and
     * notifyRefreshSuccess or notifyRefreshFailure clears it.
     */
    @VisibleForTesting
    final AtomicBoolean refreshInProgress = new AtomicBoolean(false);
    /**
     * Callers waiting on the outstanding refresh. Access is guarded by synchronizing on the list
     * itself, and it is emptied once every entry has been answered.
     */
    @VisibleForTesting
    final List<OnRefreshTokenResponse> refreshCallbacks = new ArrayList<>();

    /**
     * Same deduplication for identity credential exchanges. It is set only when
     * exchangeIdentityCredentials is called with dedupeCalls true, and cleared on success, on
     * failure and on an invalid session.
     */
    final AtomicBoolean exchangeInProgress = new AtomicBoolean(false);
    final List<OnRefreshTokenResponse> exchangeCallbacks = new ArrayList<>();

    /**
     * Keeps a strong reference to each recovery listener while its task holds only a
     * WeakReference. Without it the listener could be garbage-collected before the task reports.
     * Entries are removed by releaseRecoveryListener.
     */
    private final List<AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener> pendingRecoveryListeners = new ArrayList<>();


    /**
     * Legacy tokens are migrated on every construction. Once moved, the old keys are empty, so
     * later constructions move nothing.
     */
    Account(AccountManager accountManager, android.accounts.Account account) {
        this.account = account;
        this.accountManager = accountManager;
        migrateLegacyTokens();
    }

    /**
     * AccountManager returns null for a key that was never set. The numeric getters below turn
     * that null into 0 through NumberFormatException.
     */
    private String getUserData(String key) {
        return accountManager.getUserData(account, key);
    }

    /**
     * With a package name such as "a.b", the prefix is "a.b_". That gives "a.b_access_token",
     * "a.b_refresh_token" and so on. enabledKey alone gets an extra "v2_" in front, giving
     * "v2_a.b_enabled".
     */
    static void initKeys(@NonNull Context context) {
        String appId = context.getApplicationContext().getPackageName() + "_";

        accessTokenKey = appId + "access_token";
        refreshTokenKey = appId + "refresh_token";
        appCookiesKey = appId + "app_cookies";
        credentialsExpiryEpochKey = appId + "credentials_expiry_time_epoch";
        credentialsExpiryDurationKey = appId + "credentials_expiry_time_duration";
        enabledKey = "v2_" + appId + "enabled";
        reauthorizeUserKey = appId + "reauthorize_user";
        reauthorizeUserMigrateFlagKey = appId + "reauthorize_user_migrate_flag";
        appProtectedKey = appId + "app_protected";
        delightKeyPrefix = appId + "enable_delight_for_type_";
        accountLockEnabledKey = appId + "is_account_lock_enabled";
        appLockEnabledKey = appId + "is_app_lock_enabled";
        appLockTimeIntervalKey = appId + "app_lock_time_interval";
        appLockBackgroundTimeKey = appId + "app_lock_background_time";
        securityParameterBackedUpKey = appId + "is_security_parameter_backedup";
    }

    /**
     * Reads the stored access token at the moment of delivery, not when the request was made.
     */
    private void deliverToken(OnGetTokenResponse callback) {
        callback.onTokenReceived(getToken());
    }

    /**
     * Compares the seconds left before the stored expiry epoch with a remote-config fraction of
     * the stored duration. For example, a duration of 3600 and a fraction of 0.25 make this true
     * once 900 seconds or fewer remain. A missing expiry epoch reads as 0, which makes remaining
     * negative, so the result is true.
     */
    private boolean isCredentialsExpiringSoon(Context context) {
        long now = System.currentTimeMillis() / 1000;
        long remaining = getCredentialsExpiryTimeInSeconds() - now;
        float percent = PhoenixRemoteConfigManager.getInstance(context).getCredentialsRefreshPercentage();
        return remaining <= getCredentialsExpiryDuration() * percent;
    }

    /**
     * Runs its body once per account: the migrate flag is written before anything else, so later
     * calls skip it. An old unprefixed "reauthorize_user" value is copied into the per-app key and
     * then deleted.
     */
    private void migrateReauthorizeFlag() {
        if (getUserData(reauthorizeUserMigrateFlagKey) == null) {
            setUserData(reauthorizeUserMigrateFlagKey, "true");

            if (getUserData("reauthorize_user") != null) {
                setReauthorizeUser(getUserData("reauthorize_user"));
                setUserData("reauthorize_user", null);
            }

        }
    }

    /**
     * Moves tokens stored under the unprefixed keys into the per-app keys and deletes the old
     * entries. Empty or missing legacy values leave the per-app keys untouched.
     */
    private void migrateLegacyTokens() {
        String pToken = getUserData("access_token");
        String pRefreshToken = getUserData("refresh_token");
        if (!TextUtils.isEmpty(pToken)) {
            setAccessToken(pToken);
            setUserData("access_token", null);
        }

        if (!TextUtils.isEmpty(pRefreshToken)) {
            setRefreshToken(pRefreshToken);
            setUserData("refresh_token", null);
        }

        migrateReauthorizeFlag();
    }

    /**
     * Every write in this class passes through here. A SecurityException is rethrown wrapped
     * together with the manager. A DeadObjectException, detected anywhere in the cause chain by
     * UIUtils, is only logged, and the write is lost. Any other runtime exception propagates
     * unchanged.
     */
    private void setUserData(String key, String value) {
        try {
            accountManager.setUserData(account, key, value);
        } catch (SecurityException exception) {
            throw new AuthenticatorSecurityException(exception, accountManager);
        } catch (RuntimeException ex) {
            if (UIUtils.isExceptionOfType(ex, DeadObjectException.class)) {
                EventLogger.getInstance().logMessageEvent("phnx_dead_object_exception", "DeadObjectException in setUserData for key:" + key);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Stored as a decimal string by setAppLockTimeInterval. A missing or non-numeric value gives
     * 0.
     */
    long getAppLockTimeInterval() {
        String value = getUserData(appLockTimeIntervalKey);
        long interval = 0L;
        try {
            interval = Long.parseLong(value);
        } catch (NumberFormatException unused) {
        }
        return interval;
    }

    void setAppLockTimeInterval(long appLockTimeInterval) {
        setUserData(appLockTimeIntervalKey, String.valueOf(appLockTimeInterval));
    }

    /**
     * Raw duration in seconds as written by setCredentialsExpiryDuration. It is 0 when missing,
     * and then isCredentialsExpiringSoon only reports true once the expiry epoch itself has
     * passed.
     */
    long getCredentialsExpiryDuration() {
        String value = getUserData(credentialsExpiryDurationKey);
        long duration;
        try {
            duration = Long.parseLong(value);
        } catch (NumberFormatException e) {
            duration = 0;
        }
        return duration;
    }

    void setBrand(String brand) {
        setUserData("brand", brand);
    }

    /**
     * Read under a lock on Account.class, which every instance shares.
     */
    String getDeviceSecret() {
        synchronized (Account.class) {
            return getUserData("device_secret");
        }
    }

    /**
     * Stores both the absolute expiry epoch, computed by AccountUtils from the duration string,
     * and the raw duration. isCredentialsExpiringSoon needs both values.
     */
    void setCredentialsExpiry(String expiryDuration) {
        setUserData(credentialsExpiryEpochKey, AccountUtils.computeExpiryTimestamp(expiryDuration));

        setCredentialsExpiryDuration(expiryDuration);
    }

    /**
     * Seconds since the epoch, as fetchUserProfile writes it. 0 when never fetched or unreadable.
     */
    long getFetchUserProfileTime() {
        String value = getUserData("fetch_user_profile_time_epoch");
        long fetchUserProfileTime = 0L;
        try {
            fetchUserProfileTime = Long.parseLong(value);
        } catch (NumberFormatException unused) {
        }
        return fetchUserProfileTime;
    }

    void setCredentialsExpiryDuration(String expiryDurationString) {
        setUserData(credentialsExpiryDurationKey, expiryDurationString);
    }

    /**
     * Builds a header value from the app cookies that applyTokenResponse stored as JSON.
     */
    String getCookieHeader() {
        return Utils.CookieUtils.cookiesToString(getCookies());
    }

    void setDeviceSecret(String deviceSecret) {
        setUserData("device_secret", deviceSecret);
    }

    String getIdentityAccessToken() {
        return getUserData("identity_access_token");
    }

    void setDeviceSessionValid(boolean isDeviceSessionValid) {
        setUserData("device_session_valid", Boolean.toString(isDeviceSessionValid));
    }

    /**
     * Parsed from the JSON string written by applyExchangeResponse.
     */
    List<HttpCookie> getIdentityCookies() {
        String json = getUserData("identity_cookies");
        return Utils.CookieUtils.parseCookiesFromJson(json);
    }

    /**
     * The name passes through UIUtils.fromHtmlToString before it is stored. The same conversion is
     * applied to first, last and nick names.
     */
    void setFullName(String fullName) {
        setUserData("full_name", UIUtils.fromHtmlToString(fullName));
    }

    /**
     * Absolute epoch in seconds. A missing value gives 0, which refreshIfExpiringWithin treats as
     * already expiring.
     */
    long getIdentityCredentialsExpiryTime() {
        String value = getUserData("identity_credentials_expiry_time_epoch");
        long expiryTime = 0L;
        try {
            expiryTime = Long.parseLong(value);
        } catch (NumberFormatException unused) {
        }
        return expiryTime;
    }

    void setElsid(String elsId) {
        setUserData("elsid", elsId);
    }

    /**
     * A missing value parses as false.
     */
    boolean isAppProtected() {
        return Boolean.parseBoolean(getUserData(appProtectedKey));
    }

    void setEmail(String email) {
        setUserData("email", email);
    }

    /**
     * 0 when nothing has been stored.
     */
    long getAccountLatestActiveTimestamp() {
        String value = getUserData("account_latest_active_timestamp");
        long activeTimestamp = 0L;
        try {
            activeTimestamp = Long.parseLong(value);
        } catch (NumberFormatException unused) {
        }
        return activeTimestamp;
    }

    void setEsid(String esid) {
        setUserData("esid", esid);
    }

    String getPendingNotification() {
        return getUserData("account_pending_notif");
    }

    void setFetchUserProfileTime(long timeMilliseconds) {
        setUserData("fetch_user_profile_time_epoch", String.valueOf(timeMilliseconds));
    }

    String getTcrumb() {
        return getUserData("tcrumb");
    }

    void setFirstName(String firstName) {
        setUserData("first_name", UIUtils.fromHtmlToString(firstName));
    }

    void setGuid(String guid) {
        setUserData("guid", guid);
    }

    /**
     * Clears the in-progress flag before answering, so a callback may start a new exchange. Every
     * queued callback receives the error, and the list is emptied under its lock so none is
     * answered twice.
     */
    void notifyExchangeFailure(final int errorCode, EventLogger eventLogger, boolean isAuthenticationError) {
        exchangeInProgress.set(false);
        eventLogger.logEvent("phnx_exchange_identity_credentials_failure", GetTokenErrorParser.putErrorDetails(null, errorCode));
        synchronized (exchangeCallbacks) {
            for (OnRefreshTokenResponse exchangeCallback : exchangeCallbacks) {
                notifyTokenError(errorCode, exchangeCallback, isAuthenticationError);
            }
            exchangeCallbacks.clear();
        }
    }

    void setIdToken(String idToken) {
        setUserData("id_token", idToken);
    }

    /**
     * For authentication errors other than -24 and -25, the device session is marked invalid.
     * After that, isSessionValid is false, and every flow guarded by it fails at once with -21
     * until a success handler writes the session as valid again.
     */
    @VisibleForTesting
    void notifyTokenError(final int errorCode, final OnRefreshTokenResponse callback, boolean isAuthenticationError) {
        if (isAuthenticationError) {
            if (errorCode != -24 &&
                    errorCode != -25) {
                setDeviceSessionValid(false);
            }
        }
        callback.onError(errorCode);
    }

    void setIdentityAccessToken(String identityAccessToken) {
        setUserData("identity_access_token", identityAccessToken);
    }

    /**
     * Same pattern as notifyExchangeFailure for the refresh queue. The log event also carries the
     * origin passed to doRefreshToken.
     */
    @VisibleForTesting
    void notifyRefreshFailure(final int errorCode, String refreshTokenOrigin, boolean isAuthenticationError) {
        refreshInProgress.set(false);
        EventLogger.getInstance().logEvent("phnx_refresh_token_failure", EventLogger.withEventOrigin(GetTokenErrorParser.putErrorDetails(null, errorCode), refreshTokenOrigin));
        synchronized (refreshCallbacks) {
            for (OnRefreshTokenResponse refreshCallback : refreshCallbacks) {
                notifyTokenError(errorCode, refreshCallback, isAuthenticationError);
            }
            refreshCallbacks.clear();
        }
    }

    void setIdentityCookies(String cookieJsonStr) {
        setUserData("identity_cookies", cookieJsonStr);
    }

    /**
     * Clears the flag, logs with the origin, then answers and empties the refresh queue under its
     * lock.
     */
    @VisibleForTesting
    void notifyRefreshSuccess(String refreshTokenOrigin) {
        refreshInProgress.set(false);
        EventLogger.getInstance().logEvent("phnx_refresh_token_success", EventLogger.withEventOrigin(null, refreshTokenOrigin));
        synchronized (refreshCallbacks) {
            for (OnRefreshTokenResponse refreshCallback : refreshCallbacks) {
                refreshCallback.onSuccess();
            }
            refreshCallbacks.clear();
        }
    }

    void setIdentityCredentialsExpiryTime(String expiresIn) {
        setUserData("identity_credentials_expiry_time_epoch", AccountUtils.computeExpiryTimestamp(expiresIn));
    }

    void setImageUri(String imageUri) {
        setUserData("image_uri", imageUri);
    }

    /**
     * Defaults to true when the key is missing or empty. Any stored text other than "true"
     * (case-insensitive) turns it off.
     */
    boolean isAccountLockEnabled() {
        String isEnabledStr = getUserData(accountLockEnabledKey);
        boolean isEnabled = true;
        if (!TextUtils.isEmpty(isEnabledStr)) {
            isEnabled = Boolean.parseBoolean(isEnabledStr);
        }
        return isEnabled;
    }

    void setAccountLockEnabled(boolean accountLockEnabled) {
        setUserData(accountLockEnabledKey, String.valueOf(accountLockEnabled));
    }

    /**
     * Unlike account lock, a missing value means false.
     */
    boolean isAppLockEnabled() {
        return Boolean.parseBoolean(getUserData(appLockEnabledKey));
    }

    void setAppLockEnabled(boolean appLockEnabled) {
        setUserData(appLockEnabledKey, String.valueOf(appLockEnabled));
    }

    /**
     * @return true if this account should be used by the app. False if it is an inactive account.
     **/
    boolean isEnabled() {
        // A missing or empty value counts as enabled. setEnabled writes this key, and revokeToken
        // turns it off.
        String isEnabledStr = getUserData(enabledKey);
        boolean isEnabled = true;
        if (!TextUtils.isEmpty(isEnabledStr)) {
            isEnabled = Boolean.parseBoolean(isEnabledStr);
        }
        return isEnabled;
    }

    /**
     * isProtected is unboxed, so it must not be null.
     */
    void setProtected(Boolean isProtected) {
        setUserData(appProtectedKey, Boolean.toString(isProtected));
    }

    /**
     * Delight stays on for a type until "false" (or other non-"true" text) is stored under its
     * key.
     */
    boolean isDelightEnabledForType(String notifType) {
        String isEnabledStr = getUserData(delightKeyPrefix + notifType);
        return isEnabledStr == null || Boolean.parseBoolean(isEnabledStr);
    }

    void setSecurityParameterBackedUp(boolean status) {
        setUserData(securityParameterBackedUpKey, String.valueOf(status));
    }

    /**
     * The session counts as valid until a non-"true" value is written. notifyTokenError writes
     * "false" on qualifying authentication errors.
     */
    boolean isSessionValid() {
        String validSession = getUserData("device_session_valid");
        return TextUtils.isEmpty(validSession) || Boolean.parseBoolean(validSession);
    }

    void setIssuer(String issuer) {
        setUserData("issuer", issuer);
    }

    /**
     * True whenever the access token key holds any value, an empty string included.
     */
    boolean hasToken() {
        return getToken() != null;
    }

    void setLastName(String lastName) {
        setUserData("last_name", UIUtils.fromHtmlToString(lastName));
    }

    /**
     * True when the stored id token cannot be parsed by JwtParser, or when its expiration claim is
     * empty.
     */
    boolean isIdTokenExpired() {
        String idToken = getIdToken();
        String exp;

        try {
            JwtParser idt = JwtParser.parse(idToken);
            exp = idt.getExpiration();
        } catch (JSONException | IllegalArgumentException exception) {
            return true;
        }

        return TextUtils.isEmpty(exp);
    }

    void setLatestActiveTimestamp(long activeTimestamp) {
        setUserData("account_latest_active_timestamp", String.valueOf(activeTimestamp));
    }

    boolean isSecurityParameterBackedUp() {
        return Boolean.parseBoolean(getUserData(securityParameterBackedUpKey));
    }

    void setNickname(String nickName) {
        setUserData("nickname", UIUtils.fromHtmlToString(nickName));
    }

    /**
     * The callback is wrapped in a listener that is kept in pendingRecoveryListeners and handed to
     * the task only through a WeakReference. The listener removes itself when either outcome
     * arrives. communicationId may be null and is passed on as is.
     */
    @Override
    public void addRecoveryChannel(
            @NonNull Context context,
            @NonNull String channelType,
            @Nullable String communicationId,
            @NonNull OnAddRecoveryChannel callback) {
        AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener listener = toRecoveryListener(callback);
        synchronized (pendingRecoveryListeners) {
            pendingRecoveryListeners.add(listener);
        }
        newAddRecoveryChannelTask(new WeakReference<>(listener))
                .execute(context, getUserName(), communicationId, channelType, getAccountType());
    }

    void setPendingNotification(String pendingNotification) {
        setUserData("account_pending_notif", pendingNotification);
    }

    /**
     * Called by the listener itself from toRecoveryListener once the task has answered.
     */
    private void releaseRecoveryListener(AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener listener) {
        synchronized (pendingRecoveryListeners) {
            pendingRecoveryListeners.remove(listener);
        }
    }

    void setPwToken(String pwToken) {
        setUserData("v2_t", pwToken);
    }

    void setReauthorizeUser(String value) {
        setUserData(reauthorizeUserKey, value);
    }

    void setRefreshToken(String refreshToken) {
        setUserData(refreshTokenKey, refreshToken);
    }

    void setRegistrationTime(String registrationTime) {
        setUserData("registration_time_epoch", registrationTime);
    }

    /**
     * Identity is the GUID, and the runtime class must match exactly. Two distinct instances with
     * a null GUID are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        Account account = (Account) obj;
        String guid = this.getGUID();
        return guid != null && guid.equals(account.getGUID());
    }

    /**
     * Deleting the key makes getAccountTraps return null and hasPendingTrap return false.
     */
    void clearTraps() {
        setUserData("account_traps", null);
    }

    /**
     * A trap is pending while traps fetched for this account are stored and not yet cleared.
     */
    boolean hasPendingTrap() {
        // getAccountTraps may clear an unreadable stored value as a side effect, after which this
        // returns false.
        AccountTraps traps = getAccountTraps();
        return traps != null && traps.getTraps() != null && !traps.getTraps().isEmpty();
    }

    void setAutoLoggedIn(boolean autoLoggedIn) {
        setUserData(AUTO_LOGGED_IN_KEY, Boolean.toString(autoLoggedIn));
    }

    void setLocale(String locale) {
        setUserData("locale", locale);
    }

    void setPhoneNumber(String phoneNumber) {
        setUserData("phone_number", phoneNumber);
    }

    void setAlias(String alias) {
        setUserData("alias", alias);
    }

    void setTcrumb(String tcrumb) {
        setUserData("tcrumb", tcrumb);
    }

    /**
     * The callback is a required parameter here and is not null-checked.
     */
    @Override
    public void fetchIdTokenHintForClientId(
            @NonNull Context context,
            @NonNull String clientId,
            @NonNull final OnFetchIdTokenHintResponse callback) {
        // Even this early failure is posted to the shared thread pool, so the callback is not
        // called on the caller's thread.
        if (!this.isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        final EventLogger eventLogger = EventLogger.getInstance();
        eventLogger.logEvent("phnx_fetch_id_token_hint", null);

        AuthConfig authConfig = new AuthConfig(context);
        // Trades the stored id token for one bound to clientId. On success only the idTokenHint
        // field of the response is passed on.
        AuthHelper.exchangeIdTokenForAudience(context, this, authConfig, clientId,
                new AuthHelper.GetTokenAPIResponseListener() {
                    @Override
                    public void onSuccess(@NonNull GetTokenAPIResponse response) {
                        eventLogger.logEvent("phnx_fetch_id_token_hint_success", null);
                        callback.onSuccess(response.idTokenHint);
                    }

                    @Override
                    public void onFailure(int error) {
                        Map<String, Object> errorDetails = GetTokenErrorParser.putErrorDetails(null, error);
                        eventLogger.logEvent("phnx_fetch_id_token_hint_failure", errorDetails);
                        callback.onError(error);
                    }
                });
    }

    void clearPendingNotification() {
        setUserData("account_pending_notif", null);
    }

    /**
     * With an identity access token "abc", the result maps "Authorization" to "Bearer abc".
     * Without one, the result is null rather than an empty map.
     */
    @Override
    public Map<String, String> getAuthorizationHeaders() {
        if (!TextUtils.isEmpty(getIdentityAccessToken())) {
            Map<String, String> authHeader = new HashMap<>();
            authHeader.put("Authorization", "Bearer " + getIdentityAccessToken());
            return authHeader;
        } else {
            return null;
        }
    }

    @Override
    public String getBrand() {
        return getUserData("brand");
    }

    @NonNull
    @Override
    public List<HttpCookie> getCookies() {
        String json = getUserData(appCookiesKey);
        return Utils.CookieUtils.parseCookiesFromJson(json);
    }

    /**
     * Absolute epoch in seconds written by setCredentialsExpiry. 0 when missing or unreadable.
     */
    @Override
    public long getCredentialsExpiryTimeInSeconds() {
        String value = getUserData(credentialsExpiryEpochKey);

        long expiryTime = 0L;
        try {
            expiryTime = Long.parseLong(value);
        } catch (NumberFormatException unused) {
            // No value specified
        }
        return expiryTime;
    }

    /**
     * The display name is the stored full name.
     */
    @Override
    public String getDisplayName() {
        return getUserData("full_name");
    }

    @Override
    public String getElsid() {
        return getUserData("elsid");
    }

    @Override
    public String getEmail() {
        return getUserData("email");
    }

    @Override
    public String getEsid() {
        return getUserData("esid");
    }

    @Override
    public String getFirstName() {
        return getUserData("first_name");
    }

    @Override
    public String getGUID() {
        return getUserData("guid");
    }

    @Override
    public String getIdToken() {
        return getUserData("id_token");
    }

    @Override
    public String getImageUri() {
        return getUserData("image_uri");
    }

    @Override
    public String getIssuer() {
        return getUserData("issuer");
    }

    @Override
    public String getLastName() {
        return getUserData("last_name");
    }

    @Override
    public String getNickname() {
        return getUserData("nickname");
    }

    /**
     * The password token is stored under "v2_t". setPwToken and syncSsoCookies write it.
     */
    @Override
    public String getPwToken() {
        return getUserData("v2_t");
    }

    @Override
    public String getRefreshToken() {
        return getUserData(refreshTokenKey);
    }

    /**
     * Unlike the other numeric getters, a missing or non-numeric value gives null instead of 0.
     */
    @Override
    public Long getRegistrationTimeInSeconds() {
        String value = getUserData("registration_time_epoch");
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException unused) {
            // No value specified.
        }
        return null;
    }

    /**
     * Reads the per-app access token key, not the legacy unprefixed one.
     */
    @Override
    public String getToken() {
        return getUserData(accessTokenKey);
    }

    @Override
    public String getUserName() {
        return getUserData("username");
    }

    @Override
    public String getYid() {
        return getUserData("yid");
    }

    /**
     * Factory kept separate so tests can substitute the task.
     */
    @VisibleForTesting
    AddRecoveryChannelAsyncTask newAddRecoveryChannelTask(
            @NonNull WeakReference<AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener> listener) {
        return new AddRecoveryChannelAsyncTask(listener);
    }

    void setUsername(String username) {
        setUserData("username", username);
    }

    /**
     * Matches equals, since equal accounts share one non-null GUID. A null GUID is logged and
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        String guid = getGUID();
        if (guid == null) {
            EventLogger.getInstance().logEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    /**
     * Each outcome releases the listener from pendingRecoveryListeners before calling back, so the
     * strong reference is dropped on both success and failure.
     */
    @VisibleForTesting
    AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener toRecoveryListener(
            @NonNull final OnAddRecoveryChannel callback) {
        return new AddRecoveryChannelAsyncTask.AddRecoveryChannelResponseListener() {

            @Override
            public void onFailure(int error) {
                releaseRecoveryListener(this);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess() {
                releaseRecoveryListener(this);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
    }

    void setYid(String yid) {
        setUserData("yid", yid);
    }

    /**
     * Active means only that the device session is valid. The enabled flag is not consulted.
     */
    @Override
    public boolean isActive() {
        return isSessionValid();
    }

    /**
     * Factory kept separate so tests can substitute the task.
     */
    @VisibleForTesting
    DisassociateNotificationAsyncTask newDisassociateTask(DisassociateNotificationAsyncTask.OnDisassociateNotificationListener listener) {
        return new DisassociateNotificationAsyncTask(listener);
    }

    /**
     * Exchanges the stored password token, together with the device secret and the stored FS
     * cookie, for a full token set. Success marks the session valid and adds the account through
     * AuthManager.addAccount. The response's cookies, device secret and expiry go along with the
     * "add_account_by_sso" flow tag. Failures count as authentication errors.
     */
    void fetchTokenBySso(@NonNull Context context, @NonNull final OnRefreshTokenResponse callback) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final AuthHelper.GetTokenAPIResponseListener apiResponseListener = new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse response) {
                setDeviceSessionValid(true);
                Map<String, String> customFields = new HashMap<>();
                customFields.put("cookies", response.cookies);
                customFields.put("device_secret", response.deviceSecret);
                customFields.put("expires_in", response.expiresIn);
                customFields.put("add_account_flow", "add_account_by_sso");

                ((AuthManager) AuthManager.getInstance(context)).addAccount(response.idToken, response.accessToken, response.refreshToken, customFields);

                callback.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                notifyTokenError(error, callback, true);
            }
        };

        AuthConfig authConfig = new AuthConfig(context);
        AuthHelper.exchangePwTokenForTokens(context, this, authConfig,
                getDeviceSecret(), authManager.getStoredFsCookie(), apiResponseListener);
    }

    /**
     * Adapts the public listener to the task's listener type and forwards both outcomes unchanged.
     */
    @VisibleForTesting
    DisassociateNotificationAsyncTask.OnDisassociateNotificationListener
    toDisassociateListener(final OnDisassociateCompleteListener disassociateCompleteListener) {
        return new DisassociateNotificationAsyncTask.OnDisassociateNotificationListener() {
            @Override
            public void onError(int error) {
                disassociateCompleteListener.onError(error);
            }

            @Override
            public void onSuccess() {
                disassociateCompleteListener.onSuccess();
            }
        };
    }

    /**
     * Exchanges the id token for a password token and stores it as "v2_t". The "FS" cookie is then
     * picked out of the response cookies and passed to AuthManager.handleFsCookie. A failure is
     * only logged and forwarded; unlike notifyTokenError, it leaves the session flag alone.
     */
    void syncSsoCookies(@NonNull Context context, @NonNull final OnRefreshTokenResponse callback) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final EventLogger loginAppPanelEventLogger = EventLogger.getInstance();
        loginAppPanelEventLogger.logEvent("phnx_to_asdk_sso_start", null);

        AuthHelper.exchangeIdTokenForAsdk(context, this, new AuthConfig(context),
                getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {

                    @Override
                    public void onSuccess(@NonNull GetTokenAPIResponse response) {
                        loginAppPanelEventLogger.logEvent("phnx_to_asdk_sso_success", null);

                        setPwToken(response.accessToken);
                        String fsCookie = Utils.CookieUtils.findCookieByName(response.cookies, "FS");
                        authManager.handleFsCookie(fsCookie, true);

                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int error) {
                        loginAppPanelEventLogger.logErrorEvent("phnx_to_asdk_sso_failure", error, null);

                        callback.onError(error);
                    }

                });
    }

    /**
     * Revokes the refresh token without sending a device secret. The account then stays on the
     * device, disabled and without an access token. A null context returns at once, and the
     * listener is never called.
     */
    void revokeToken(final Context context, final AccountRevokeListener revokeListener, Boolean forceRevoke) {
        if (context == null) return;

        class RevokeTokenResponseListenerImp implements AuthHelper.RevokeTokenResponseListener {

            /**
             * Clears the access token and disables the account before AuthManager is told, so
             * observers of the change already see the new state.
             */
            private void completeRevoke() {
                setAccessToken(null);
                setEnabled(false);

                AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
                authManager.notifyAccountsChanged();

                if (revokeListener != null) {
                    revokeListener.onComplete();
                }
            }

            /**
             * The confirmed retry uses a forced revoke with the same listener object, so a second
             * PRECONDITION_REQUIRED would ask again.
             */
            private void retryRevoke(Context context) {
                AuthConfig config = new AuthConfig(context);
                AuthHelper.revokeTokenForced(context, config, getRefreshToken(), null, this, Boolean.TRUE);
            }

            /**
             * Without a revokeListener, PRECONDITION_REQUIRED also falls through to
             * completeRevoke, since nobody could be asked to confirm.
             */
            @Override
            public void onRevokeError(RevokeTokenError revokeTokenError) {
                // If the revoke was blocked until the user confirmed, notify the listener.
                // If no listener was registered, or we encounter any other error, treat it as a completion.
                if (revokeTokenError == RevokeTokenError.PRECONDITION_REQUIRED &&
                        revokeListener != null) {
                    revokeListener.onUserConfirmationRequired(() -> retryRevoke(context));
                } else {
                    completeRevoke();
                }
            }

            @Override
            public void onSuccess() {
                completeRevoke();
            }
        }

        AuthConfig config = new AuthConfig(context);
        AuthHelper.revokeTokenForced(context, config, getRefreshToken(), null, new RevokeTokenResponseListenerImp(), forceRevoke);
    }

    /**
     * Passes true for isAuthenticationError, so a failed retry can mark the device session
     * invalid.
     */
    void refreshTokenWithRetry(@NonNull Context context, @NonNull OnRefreshTokenResponse callback) {
        refreshTokenInternal(context, callback, true);
    }

    /**
     * A null listener is passed to the task as null instead of being wrapped.
     */
    void disassociateNotifications(@NonNull Context context,
                                   @Nullable OnDisassociateCompleteListener disassociateListener) {
        DisassociateNotificationAsyncTask.OnDisassociateNotificationListener
                disassociateTaskCallback = disassociateListener != null ? toDisassociateListener(disassociateListener) : null;
        newDisassociateTask(disassociateTaskCallback)
                .execute(context, getUserName(), getAccountType());
    }


    /**
     * Two chained requests. First the access token is refreshed and only the new refresh token is
     * kept. Then that refresh token is migrated with the device secret, using an empty string when
     * none is stored. A first-step failure leaves the session valid. A second-step failure counts
     * as an authentication error.
     */
    void refreshTokensForPasswordChange(@NonNull Context context, @NonNull final OnRefreshTokenResponse callback) {

        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        AuthConfig authConfig = new AuthConfig(context);
        AuthHelper.refreshAccessToken(context, this, authConfig,
                new AuthHelper.GetTokenAPIResponseListener() {
                    @Override
                    public void onSuccess(@NonNull GetTokenAPIResponse response) {

                        setRefreshToken(response.refreshToken);

                        String deviceSecret = getDeviceSecret();
                        if (TextUtils.isEmpty(deviceSecret)) {
                            deviceSecret = "";
                        }

                        AuthHelper.migrateRefreshToken(context,
                                Account.this,
                                new AuthConfig(context),
                                deviceSecret,
                                new AuthHelper.GetTokenAPIResponseListener() {
                                    @Override
                                    public void onSuccess(@NonNull GetTokenAPIResponse response) {
                                        // The session is marked valid before the tokens are
                                        // applied and the device secret is shared with every
                                        // account.
                                        setDeviceSessionValid(true);
                                        applyTokenResponse(response);
                                        setIdToken(response.idToken);
                                        authManager.setDeviceSecretForAll(Account.this, response.deviceSecret);
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onFailure(int error) {
                                        notifyTokenError(error, callback, true);
                                    }
                                });

                    }

                    @Override
                    public void onFailure(int error) {
                        notifyTokenError(error, callback, false);
                    }
                }
        );

    }


    /**
     * Refreshes with the device secret. On success, onSuccessfulSignIn stores the results before
     * the callback is told. isAuthenticationError only decides whether a failure may invalidate
     * the session.
     */
    @VisibleForTesting
    void refreshTokenInternal(@NonNull Context context, @NonNull final OnRefreshTokenResponse callback, boolean isAuthenticationError) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        AuthHelper.refreshWithDeviceSecret(context, this, new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse response) {
                onSuccessfulSignIn(context, response);
                callback.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                notifyTokenError(error, callback, isAuthenticationError);
            }
        });
    }

    /**
     * Has no session-validity check, so it can be used while the session is marked invalid. It is
     * enabled only after the refresh succeeds. Error -24 maps to NETWORK_ERROR and every other
     * code to GENERAL_ERROR.
     */
    void enableAccount(Context context, @NonNull final AccountEnableListener accountEnableListener) {
        AuthHelper.refreshWithDeviceSecret(context, this, new AuthConfig(context), getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse response) {
                onSuccessfulSignIn(context, response);
                setEnabled(true);
                AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
                authManager.notifyAccountsChanged();

                EventLogger.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_success", null);
                accountEnableListener.onSuccess();
            }

            @Override
            public void onFailure(int error) {
                Map<String, Object> errorDetails = GetTokenErrorParser.putErrorDetails(null, error);
                EventLogger.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_failure", errorDetails);
                if (error == -24) {
                    accountEnableListener.onError(AccountEnableListener.AccountEnableError.NETWORK_ERROR);
                } else {
                    accountEnableListener.onError(AccountEnableListener.AccountEnableError.GENERAL_ERROR);
                }
            }
        });
    }

    /**
     * The expiry is always rewritten. Tokens and cookies are only replaced when the response
     * carries a non-empty value, so a partial response keeps the earlier ones.
     */
    void applyTokenResponse(@NonNull GetTokenAPIResponse response) {

        setCredentialsExpiry(response.expiresIn);

        if (!TextUtils.isEmpty(response.accessToken)) {
            setAccessToken(response.accessToken);
        }
        if (!TextUtils.isEmpty(response.refreshToken)) {
            setRefreshToken(response.refreshToken);
        }
        if (!TextUtils.isEmpty(response.cookies)) {
            setAppCookies(response.cookies);
        }
    }

    void setEnabled(boolean isEnabled) {
        setUserData(enabledKey, Boolean.toString(isEnabled));
    }

    /**
     * Compares the traps check timestamp, stored in milliseconds by setAccountTraps, with the
     * current time in milliseconds. A missing value counts as expired, and a non-numeric stored
     * value throws NumberFormatException.
     */
    boolean isCredentialsExpired() {
        String timeStamp = getTrapsCheckTimestamp();
        if (TextUtils.isEmpty(timeStamp)) {
            return true;
        }
        long nextCheck = Long.parseLong(timeStamp);
        return System.currentTimeMillis() > nextCheck;
    }

    /**
     * Unlike applyTokenResponse, every field is written unconditionally, so empty values in the
     * response overwrite stored ones.
     */
    void applyExchangeResponse(@NonNull GetTokenAPIResponse response) {
        setIdentityCredentialsExpiryTime(response.expiresIn);
        setDeviceSessionValid(true);
        setIdentityAccessToken(response.accessToken);
        setIdentityCookies(response.cookies);
        setTcrumb(response.tcrumb);
    }

    void setDelightEnabledForType(String notifType, boolean isEnabled) {
        setUserData(delightKeyPrefix + notifType, String.valueOf(isEnabled));
    }

    /**
     * The order is: mark the session valid, store tokens, share a non-empty device secret with all
     * accounts, register the device, and subscribe for notifications. Then, once per account, the
     * lock settings of SecurityManager are copied into user data. The backed-up flag is written
     * after the copied values.
     */
    @VisibleForTesting
    void onSuccessfulSignIn(Context context, GetTokenAPIResponse response) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

        setDeviceSessionValid(true);
        applyTokenResponse(response);

        if (!TextUtils.isEmpty(response.deviceSecret)) {
            authManager.setDeviceSecretForAll(this, response.deviceSecret);
        }

        // An empty push token is only logged; device registration still goes ahead.
        if (TextUtils.isEmpty(authManager.getPushToken())) {
            EventLogger.getInstance().logMessageEvent("phnx_push_token_get_with_null_or_empty_Account_onSuccessfulSignInWithSharedCredentials", authManager.getPushToken());
        }
        authManager.registerDeviceForAccount(this, true);

        INotificationManager notificationManager = authManager.notificationManager;
        if (notificationManager != null) {
            notificationManager.subscribe(this);
        }

        if (!isSecurityParameterBackedUp()) {
            SecurityManager sm = SecurityManager.getInstance();
            setAccountLockEnabled(sm.isAccountLockSet(context));
            setAppLockEnabled(sm.isAppLockSet(context));
            setAppLockTimeInterval(sm.getAppLockIntervalMs(context));
            setAppLockBackgroundTime(sm.getLastBackgroundTime(context));
            setSecurityParameterBackedUp(true);
        }
    }

    /**
     * Always deduplicates, so concurrent callers share one exchange and are all answered by it.
     */
    void refreshIdentityCredentials(@NonNull Context context, @Nullable OnRefreshTokenResponse callback) {
        exchangeIdentityCredentials(context, true, callback);
    }

    /**
     * The GUID is passed in because it has to be read before the account and its user data are
     * removed. Privacy data is cleared only when a GUID existed.
     */
    @VisibleForTesting
    void onRevokeComplete(Context context, String guid, @NonNull AccountRevokeListener revokeListener) {
        if (guid != null) {
            PrivacyTrapsManager.with(context).clearPrivacyDataForGuid(guid);
        }
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        authManager.notifyAccountsChanged();
        revokeListener.onComplete();
    }

    /**
     * Blocks the calling thread until the exchange answers, but only when the identity credentials
     * expire within the given seconds. For example, expiry 1000, now 900 and seconds 300 leave 100
     * ≤ 300, so it refreshes and waits. A missing expiry reads as 0 and always refreshes.
     */
    void refreshIfExpiringWithin(Context context, long seconds) {
        long now = System.currentTimeMillis() / 1000;
        long expiresIn = getIdentityCredentialsExpiryTime() - now;
        final ConditionVariable conditionVariable = new ConditionVariable();
        if (expiresIn <= seconds) {
            refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int error) {
                    conditionVariable.open();
                }

                @Override
                public void onSuccess() {
                    conditionVariable.open();
                }
            });
            // Invalid sessions and deduplicated calls both still end in a callback, which opens
            // the condition and releases the wait.
            conditionVariable.block();
        }
    }

    /**
     * Callbacks are queued before the in-progress check, so a caller that arrives during a refresh
     * is answered by that refresh. On an invalid session the callback gets -21 and is neither
     * queued nor allowed to touch the flag.
     */
    void doRefreshToken(@NonNull final Context context, @Nullable OnRefreshTokenResponse callback, final String refreshTokenOrigin) {
        if (!isSessionValid()) {
            if (callback != null)
                ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        if (callback != null) {
            synchronized (refreshCallbacks) {
                refreshCallbacks.add(callback);
            }
        }

        // Only the caller that flips the flag from false to true sends the request; later callers
        // just wait in refreshCallbacks.
        if (refreshInProgress.getAndSet(true)) return;

        EventLogger.getInstance().logEvent("phnx_refresh_token", EventLogger.withEventOrigin(null, refreshTokenOrigin));

        AuthHelper.refreshAccessToken(context, this, new AuthConfig(context), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse response) {
                AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

                setDeviceSessionValid(true);
                applyTokenResponse(response);

                if (!TextUtils.isEmpty(response.deviceSecret)) {
                    authManager.setDeviceSecretForAll(Account.this, response.deviceSecret);
                }

                notifyRefreshSuccess(refreshTokenOrigin);
            }

            @Override
            public void onFailure(int error) {

                // Only -21 gets one fallback through the device-secret refresh, whose outcome
                // answers the whole queue. Any other code fails the queue as a non-authentication
                // error, so the session stays valid.
                if(error == -21) {
                    // retry once through the shared-credentials refresh
                    refreshTokenWithRetry(context, new OnRefreshTokenResponse() {
                        @Override
                        public void onError(int error) {
                            notifyRefreshFailure(error, refreshTokenOrigin, true);
                        }

                        @Override
                        public void onSuccess() {
                            notifyRefreshSuccess(refreshTokenOrigin);
                        }
                    });
                } else {
                    notifyRefreshFailure(error, refreshTokenOrigin, false);
                }
            }
        });
    }

    @Override
    public void refreshCookies(@NonNull Context context, @Nullable OnRefreshCookiesResponse callback) {
        // A null callback stays null, so nothing is queued and the refresh runs silently under the
        // origin "refresh_cookies".
        doRefreshToken(context, callback == null ? null : new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }
        }, "refresh_cookies");
    }

    @Override
    public void refreshToken(@NonNull Context context, @Nullable OnRefreshTokenResponse callback) {
        // The origin "refresh_token" appears in the refresh log events.
        doRefreshToken(context, callback, "refresh_token");
    }

    /**
     * With dedupeCalls, this works like doRefreshToken: callbacks are queued first, and only the
     * first caller sends. Without it, the request is always sent, and a failure answers the whole
     * queue. An invalid session also clears the flag, so an earlier stuck flag cannot block later
     * calls.
     */
    void exchangeIdentityCredentials(@NonNull final Context context, final boolean dedupeCalls, @Nullable final OnRefreshTokenResponse callback) {
        if (!isSessionValid()) {
            exchangeInProgress.set(false);
            if (callback != null)
                ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        if (callback != null) {
            synchronized (exchangeCallbacks) {
                exchangeCallbacks.add(callback);
            }
        }

        if (dedupeCalls && exchangeInProgress.getAndSet(true)) return;
        final EventLogger loginAppPanelEventLogger = EventLogger.getInstance();
        loginAppPanelEventLogger.logEvent("phnx_exchange_identity_credentials", null);
        AuthHelper.exchangeRefreshToken(context, this, getDeviceSecret(), new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse response) {
                AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

                exchangeInProgress.set(false);
                loginAppPanelEventLogger.logEvent("phnx_exchange_identity_credentials_success", null);
                applyExchangeResponse(response);
                // The device secret of the response is shared with all accounts without an
                // emptiness check.
                authManager.setDeviceSecretForAll(Account.this, response.deviceSecret);
                synchronized (exchangeCallbacks) {
                    for (OnRefreshTokenResponse exchangeCallback : exchangeCallbacks) {
                        exchangeCallback.onSuccess();
                    }
                    exchangeCallbacks.clear();
                }
            }

            @Override
            public void onFailure(final int error) {
                // On -21 with deduplication, a device-secret refresh runs first. If it succeeds, a
                // second exchange without dedupe and without a callback answers the still-queued
                // callbacks. If it fails, the original exchange error is reported.
                if (!dedupeCalls) {
                    notifyExchangeFailure(error, loginAppPanelEventLogger, false);
                } else if (error == -21) {
                    refreshTokenInternal(context,
                            new OnRefreshTokenResponse() {
                                @Override
                                public void onError(int refreshError) {
                                    notifyExchangeFailure(error, loginAppPanelEventLogger, false);
                                }

                                @Override
                                public void onSuccess() {
                                    exchangeIdentityCredentials(context, false, null);
                                }
                            }, false);
                } else {
                    notifyExchangeFailure(error, loginAppPanelEventLogger, false);
                }
            }
        });
    }

    /**
     * Starts a refresh and does not wait; the null callback means no result is reported.
     */
    void refreshIfExpiring(Context context) {
        if (isCredentialsExpiringSoon(context)) {
            refreshToken(context, null);
        }
    }

    /**
     * The listener is handed to the task as given.
     */
    void fetchAccountInfo(@NonNull Context context, OnAccountInfoResponseListener
            accountInfoResponseListener) {
        new AccountInfoDataTask(accountInfoResponseListener).execute(context, getUserName(), getAccountType());
    }

    /**
     * Trades the id token for new tokens and stores them. Completion is reported only after the
     * following identity credential refresh, which also registers the device on success. For a
     * shared account type, an SSO cookie sync runs alongside and its result is ignored.
     */
    void refreshOathTokensAfterChangePassword(@NonNull final Context context, @NonNull final OnRefreshTokenResponse callback) {
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        AuthHelper.GetTokenAPIResponseListener apiResponseListener = new AuthHelper.GetTokenAPIResponseListener() {
            @Override
            public void onSuccess(@NonNull GetTokenAPIResponse response) {
                setDeviceSessionValid(true);
                applyTokenResponse(response);

                setIdToken(response.idToken);
                authManager.setDeviceSecretForAll(Account.this, response.deviceSecret);

                INotificationManager notificationManager = authManager.notificationManager;
                if (notificationManager != null) {
                    notificationManager.subscribe(Account.this);
                }
                refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onError(int error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess() {
                        if (TextUtils.isEmpty(authManager.getPushToken())) {
                            EventLogger.getInstance().logMessageEvent("phnx_push_token_get_with_null_or_empty_Account_refreshOathTokensAfterChangePassword", authManager.getPushToken());
                        }
                        authManager.registerDeviceForAccount(Account.this, true);
                        callback.onSuccess();
                    }
                });

                if (authManager.isSharedAccountType()) {
                    Account.this.syncSsoCookies(context, new OnRefreshTokenResponse() {
                        @Override
                        public void onError(int error) {
                            // ignore error
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(int error) {
                notifyTokenError(error, callback, true);
            }
        };

        AuthConfig authConfig = new AuthConfig(context);
        AuthHelper.exchangeIdTokenForOathTokens(context, this, authConfig,
                getDeviceSecret(), apiResponseListener);

    }

    /**
     * The fetch time is stored first, in seconds. Nickname is kept unless the new one is
     * non-empty, and brand unless the new one is non-null. Email and image are always overwritten.
     * Verified emails and phone numbers are stored as JSON arrays, which readStringList reads
     * back.
     */
    void fetchUserProfile(@NonNull Context context, OnUserProfileListener onUserProfileListener) {
        new FetchUserProfileTask(new FetchUserProfileTask.IFetchUserProfileListener() {
            @Override
            public void onSuccess(@NonNull UserProfile userProfile) {
                setFetchUserProfileTime(System.currentTimeMillis() / 1000);

                setFullName(userProfile.getName());
                setFirstName(userProfile.getGivenName());
                setLastName(userProfile.getFamilyName());
                if (!TextUtils.isEmpty(userProfile.getNickname())) {
                    setNickname(userProfile.getNickname());
                }
                if (userProfile.getBrand() != null) {
                    setBrand(userProfile.getBrand());
                }
                setEmail(userProfile.getEmail());
                setImageUri(userProfile.getProfileImageUri());
                setUserData("verified_emails", new JSONArray(userProfile.getVerifiedEmails()).toString());
                setUserData("verified_phone_numbers", new JSONArray(userProfile.getVerifiedPhoneNumbers()).toString());

                if (onUserProfileListener != null) {
                    onUserProfileListener.onSuccess();
                }
            }

            @Override
            public void onError(int error, String message) {
                if (onUserProfileListener != null) {
                    onUserProfileListener.onError(error, message);
                }
            }
        }).execute(context, getUserName(), getAccountType());
    }

    /**
     * Revokes with the device secret, unforced. Success, or any error other than
     * PRECONDITION_REQUIRED, removes the account from AccountManager. A null context returns at
     * once and never calls the listener.
     */
    void removeAccount(final Context context, @NonNull final AccountRevokeListener revokeListener) {
        if (context == null) return;

        class RevokeTokenResponseListenerImp implements AuthHelper.RevokeTokenResponseListener {

            private void retryRevoke(Context context) {
                AuthConfig config = new AuthConfig(context);
                AuthHelper.revokeTokenForced(context, config, getRefreshToken(), getDeviceSecret(), this, Boolean.TRUE);
            }

            @Override
            public void onRevokeError(RevokeTokenError revokeTokenError) {
                // If the revoke was blocked until the user confirmed, notify the listener.
                // If we encounter any other error, remove the account locally.
                if (revokeTokenError == RevokeTokenError.PRECONDITION_REQUIRED) {
                    // revokeListener is required here, so confirmation is always asked for. The
                    // retry is forced.
                    revokeListener.onUserConfirmationRequired(() -> retryRevoke(context));
                } else {
                    removeLocalAccount();
                }
            }

            /**
             * Errors from the removal future are ignored, so completion is reported even if
             * removal failed or was cancelled.
             */
            private void onRemoveAccountComplete(final Context context, final String guid, final AccountRevokeListener revokeListener, AccountManagerFuture<Boolean> future) {
                try {
                    future.getResult();
                } catch (OperationCanceledException ignore) {
                } catch (IOException ignore) {
                } catch (AuthenticatorException ignore) {
                }
                onRevokeComplete(context, guid, revokeListener);
            }

            /**
             * The GUID is read before removal, since the user data goes with the account. On API
             * 22 and above removal is done directly. Older versions use the callback form, and
             * with a null handler AccountManager runs the callback on the main thread.
             */
            private void removeLocalAccount() {
                String guid = getGUID();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    accountManager.removeAccountExplicitly(account);
                    onRevokeComplete(context, guid, revokeListener);
                } else {
                    AccountManagerCallback<Boolean> callback = future -> onRemoveAccountComplete(context, guid, revokeListener, future);

                    accountManager.removeAccount(account, callback, null);
                }
            }

            @Override
            public void onSuccess() {
                removeLocalAccount();
            }
        }

        AuthConfig config = new AuthConfig(context);
        AuthHelper.revokeTokenForced(context, config, getRefreshToken(), getDeviceSecret(), new RevokeTokenResponseListenerImp(), Boolean.FALSE);
    }

    /**
     * Fetches whenever the AuthManager flag is off. When it is on, it fetches only if more than a
     * day has passed: a fetch 90000 seconds ago exceeds 86400 and runs, one 3600 seconds ago is
     * skipped.
     */
    void refreshUserProfileIfStale(@NonNull Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        boolean disableFetchUserProfileEnabled = authManager.isFetchUserProfileDisabled();
        long now = System.currentTimeMillis() / 1000;

        if (!disableFetchUserProfileEnabled || (now - getFetchUserProfileTime() > oneDayInSeconds)) {
            fetchUserProfile(context, null);
        }
    }

    void setAccessToken(String accessToken) {
        setUserData(accessTokenKey, accessToken);
    }

    /**
     * Returns null when nothing is stored. An unparsable value is deleted, so later calls return
     * null without parsing again.
     */
    AccountTraps getAccountTraps() {
        String jsonString = getUserData("account_traps");
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }

        try {
            return AccountTraps.fromJson(jsonString);
        } catch (JSONException jsonException) {
            // Stored traps could not be parsed, so they are cleared.
            clearTraps();
        }
        return null;
    }

    /**
     * An empty or null trap list clears the stored traps instead of saving them. The next check
     * time is always stored, in milliseconds from Date.getTime, so getNextCheck must not return
     * null.
     */
    void setAccountTraps(AccountTraps response) {
        List<AccountTraps.Trap> traps = response.getTraps();
        if (traps == null || traps.isEmpty()) {
            clearTraps();
        } else {
            setUserData("account_traps", response.toString());
        }
        setTrapsCheckTimestamp(response.getNextCheck().getTime());
    }

    String getTrapsCheckTimestamp() {
        return getUserData("account_traps_check_ts");
    }

    void setTrapsCheckTimestamp(long nextCheckTs) {
        setUserData("account_traps_check_ts", String.valueOf(nextCheckTs));
    }

    /**
     * Taken from the platform account, not from user data.
     */
    String getAccountType() {
        return account.type;
    }

    void setAppCookies(String cookieJsonStr) {
        setUserData(appCookiesKey, cookieJsonStr);
    }

    /**
     * 0 when nothing has been stored.
     */
    long getAppLockBackgroundTime() {
        String value = getUserData(appLockBackgroundTimeKey);
        long backgroundTime = 0L;
        try {
            backgroundTime = Long.parseLong(value);
        } catch (NumberFormatException unused) {
        }
        return backgroundTime;
    }

    void setAppLockBackgroundTime(long appLockBackgroundTime) {
        setUserData(appLockBackgroundTimeKey, String.valueOf(appLockBackgroundTime));
    }

    /**
     * An invalid session gives -21 on the shared pool. When credentials are expiring soon, the
     * token is read after a deduplicated refresh. Otherwise the stored token is delivered on the
     * pool, so the callback is never called on the caller's thread.
     */
    @Override
    public void getToken(@NonNull final Context context, @NonNull final OnGetTokenResponse callback) {
        final EventLogger loginAppPanelEventLogger = EventLogger.getInstance();
        loginAppPanelEventLogger.logEvent("phnx_get_token_async", null);
        if (!isSessionValid()) {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> callback.onError(-21));
            return;
        }
        if (isCredentialsExpiringSoon(context)) {
            loginAppPanelEventLogger.logEvent("phnx_get_token_async_refresh_token", null);
            refreshToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onError(int error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess() {
                    callback.onTokenReceived(getToken());
                }
            });
        } else {
            ThreadPoolExecutorSingleton.getInstance().execute(() -> deliverToken(callback));
        }
    }

    /**
     * Gives an account whose lock settings were never set the settings of the app.
     */
    void initialize(Application application) {
        // A missing flag parses as false, so this runs on each call until "true" is stored under
        // "settings_initialized".
        if (!Boolean.parseBoolean(getUserData("settings_initialized"))) {
            ((AuthManager) AuthManager.getInstance(application)).initAccountSettings(this);
        }
    }

    void setSettingsInitialized(boolean settingsInitialized) {
        setUserData("settings_initialized", Boolean.toString(settingsInitialized));
    }

    /**
     * On resume an active account refreshes credentials that expire soon and a stale profile.
     */
    void resume(Application application) {
        // Both steps start asynchronous work and return without waiting for it.
        refreshIfExpiring(application);
        refreshUserProfileIfStale(application);
    }

    void setPrivacyFlag(boolean showPrivacyFlag) {
        setUserData("show_privacy_flag", Boolean.toString(showPrivacyFlag));
    }

    String getRecoveryInfo() {
        return getUserData("recovery_info");
    }

    /**
     * Turns the account off: its tokens are revoked and it stays on the device disabled.
     */
    void disable(Context context, @Nullable AccountRevokeListener revokeListener, boolean forceRevoke) {
        // Goes through revokeToken, so the account stays on the device.
        revokeToken(context, revokeListener, forceRevoke);
    }

    /**
     * Always forces the revoke. The account is disabled and its access token cleared, but it is
     * not removed.
     */
    void clearAccountData(Context context, @Nullable AccountRevokeListener revokeListener) {
        revokeToken(context, revokeListener, Boolean.TRUE);
    }

    /**
     * Single sign-on stays on while the device session of the account is valid.
     */
    boolean isSsoEnabled() {
        return isSessionValid();
    }

    /**
     * Same path as disable.
     */
    void revokeSso(Context context, AccountRevokeListener revokeListener, boolean forceRevoke) {
        revokeToken(context, revokeListener, forceRevoke);
    }

    /**
     * An account needs the sync when it holds tokens and its device session is still valid.
     */
    boolean needsSsoSync() {
        return hasToken() && isSessionValid();
    }

    /**
     * Returns the identity access token that applyExchangeResponse stores.
     */
    String getSessionToken() {
        return getIdentityAccessToken();
    }

    /**
     * Trades the password token of the account for its tokens.
     */
    void refreshPasswordToken(@NonNull Context context, @NonNull OnRefreshTokenResponse callback) {
        // Same as fetchTokenBySso, including the session check and the account being added through
        // AuthManager on success.
        fetchTokenBySso(context, callback);
    }

    /**
     * Deduplicated identity credential exchange.
     */
    void refreshSessionToken(@NonNull Context context, @NonNull OnRefreshTokenResponse callback) {
        refreshIdentityCredentials(context, callback);
    }

    /**
     * Goes through doRefreshToken with the "refresh_token" origin.
     */
    void refreshPhoenixToken(@NonNull Context context, @NonNull OnRefreshTokenResponse callback) {
        refreshToken(context, callback);
    }

    /**
     * Fetches the password token that the other sign-in apps share.
     */
    void refreshSecondaryToken(@NonNull Context context, @NonNull OnRefreshTokenResponse callback) {
        // Same as syncSsoCookies.
        syncSsoCookies(context, callback);
    }

    @Override
    public void fetchTpaCrumb(@NonNull Context context, @NonNull OnFetchTpaCrumbResponse listener) {
        // Forwards the crumb or error code from AuthHelper unchanged.
        AuthHelper.fetchCrumb(context, getUserName(), new AuthConfig(context), new AuthHelper.AccountCrumbListener() {
            @Override
            public void onSuccess(@NonNull String crumb) {
                listener.onSuccess(crumb);
            }

            @Override
            public void onFailure(int errorCode) {
                listener.onError(errorCode);
            }
        });
    }

    /**
     * Partner-branded accounts keep the avatar of their brand.
     */
    boolean canChangeAvatar() {
        // A missing or empty brand allows the change.
        return TextUtils.isEmpty(getBrand());
    }

    void fetchUserInfo(@NonNull Context context, AccountActionCallback callback) {
        // The callback is passed on as the profile listener.
        fetchUserProfile(context, callback);
    }

    /**
     * Refreshes the tokens and then the user profile.
     */
    void refreshAccount(@NonNull final Context context, final AccountActionCallback callback) {
        // The profile is fetched only after the refresh succeeds. A refresh error is reported with
        // a null message, and a null callback silences it.
        refreshToken(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                fetchUserProfile(context, callback);
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(error, null);
                }
            }
        });
    }

    @NonNull
    @Override
    public List<String> getVerifiedEmails() {
        return readStringList("verified_emails");
    }

    @NonNull
    @Override
    public List<String> getVerifiedPhoneNumbers() {
        return readStringList("verified_phone_numbers");
    }

    /**
     * The list stored by fetchUserProfile as a JSON array; nothing stored or an unreadable value
     * gives an empty list.
     */
    private List<String> readStringList(String key) {
        // An exception part way through keeps the entries already added.
        List<String> values = new ArrayList<>();
        String json = getUserData(key);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getString(i));
                }
            } catch (JSONException ignored) {
            }
        }
        return values;
    }
}
