/*
 * Keeps one process-wide manager that wraps the platform AccountManager accounts of a single
 * configured account type in this package's Account class and handles their tokens, lock settings,
 * traps, push subscriptions and a shared cookie. getInstance builds it once from the application
 * context. The constructor loads preferences, registers activity and app lifecycle tracking, picks
 * a notification manager by reflection and refreshes the cookie provider. Sign-in calls
 * generateNonce before the request and addAccount or addAccountFromTokenResponse afterwards; that
 * step checks the nonce, creates or updates the system account, copies token claims and
 * credentials, subscribes the account and writes the account cache. Account lookups build fresh
 * wrappers from getSystemAccounts on each call, and settings written to every account are applied
 * while holding the monitor of the Account class.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.wrappers.InstantApps;
import com.quatador.mobile.privacy.GDPRStatusCallback;
import com.quatador.mobile.privacy.IPrivacyAccount;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Objects;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * The public entry points are the IAuthManager overrides; the package-private methods are
 * reachable only from this package and from tests.
 */
public class AuthManager implements IAuthManager {

    private static final String TAG = AuthManager.class.getSimpleName();

    /**
     * Shared SecureRandom used only by generateNonce to pick nonce characters.
     */
    private static final Random RANDOM = new SecureRandom();

    /**
     * The 62 characters a nonce is drawn from; each position is picked uniformly from this array.
     */
    private static final char[] ALPHANUMERIC_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /**
     * volatile is required by the double-checked locking in getInstance: without it another thread
     * could see a non-null reference to an instance whose constructor has not finished.
     */
    private static volatile IAuthManager INSTANCE = null;

    public static final String NOTIFICATION_MANAGER_SHADOWFAX_CLASS = "com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax";
    public static final String NOTIFICATION_MANAGER_PHOENIXCUSTOM_CLASS = "com.quatador.mobile.platform.phoenix.core.PhoenixCustomNotificationManager";

    /**
     * Holds the application context, because getInstance passes getApplicationContext(); the cast
     * to Application in the constructor depends on this.
     */
    @VisibleForTesting
    Context context;

    private final String accountType;

    private String pushToken;

    @VisibleForTesting
    AccountManager accountManager;

    /**
     * The single pending nonce: generateNonce overwrites it and verifyNonce reads and clears it. A
     * second sign-in started before the first one finishes replaces the first nonce.
     */
    String nonce;

    /**
     * Can stay null when neither reflective class can be built. setupAccount and setPushToken
     * check for null; subscribeActiveAccountNotifications does not, so it must only run when a
     * manager exists.
     */
    @VisibleForTesting
    INotificationManager notificationManager;

    private ActivityLifecycleHandler activityTracker;

    private final AppLifecycleObserver lifecycleObserver;

    /**
     * Static flag set once at the end of the constructor: true only when a cached cookie exists
     * and has expired; a missing cookie leaves it false.
     */
    static boolean bCookieExpired = false;
    /**
     * Created lazily by getTrapHelper; always read it through that getter, never directly.
     */
    private TrapsHandler trapHelper;

    private AuthManager(Context context) {
        // Instant apps are rejected before any state is touched. Because the exception leaves
        // INSTANCE null, every later getInstance call tries again and throws again.
        if (InstantApps.isInstantApp(context)) {
            throw new  UnsupportedOperationException("AuthManager is not supported in instant app context");
        }

        // Two timers: one for the whole constructor and one only around initNotificationManager;
        // both durations are sent together in one event below.
        AnalyticsLogger.AnalyticsTimer initTimer = new AnalyticsLogger.AnalyticsTimer("p_dur");
        AnalyticsLogger.AnalyticsTimer initNotificationTimer = new AnalyticsLogger.AnalyticsTimer("p_notify_init_ms");
        initTimer.start();

        // The integration checks run only in debug builds and only when the resource flag enables
        // them, so release builds never pay for them.
        if (GlobalUtils.BuildConfigWrapper.isDebugBuild(context) && context.getResources().getBoolean(R.bool.use_phoenix_integration_exception)) {
            PhoenixPreconditions.INSTANCE.checkConditions(context);
        }

        this.context = context;
        accountManager = AccountManager.get(context);

        // A missing account type is only logged, not fatal; getSystemAccounts later queries with
        // whatever value was read.
        int accountTypeId = R.string.account_type;
        accountType = context.getString(accountTypeId);
        if (accountType == null || TextUtils.isEmpty(accountType)) {
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_account_type_not_found", "account_type not found with id: " + accountTypeId);
        }

        // Key setup for the Account class runs here, before this constructor or any later call
        // builds Account wrappers.
        com.quatador.mobile.platform.phoenix.core.Account.initKeys(context);

        // init runs on the calling thread; preload then runs on a separate thread at maximum
        // priority, and the constructor does not wait for that thread to finish.
        AppAuthenticatorHelper.PreferenceStore.init(context);
        Thread dcrDetailsThread = new Thread() {
            @Override
            public void run() {
                AppAuthenticatorHelper.PreferenceStore.preload(context);
            }
        };

        dcrDetailsThread.setPriority(Thread.MAX_PRIORITY);
        dcrDetailsThread.start();


        // Register activity lifecycle listener
        activityTracker = new ActivityLifecycleHandler();
        // This cast works only because the stored context is the application context; passing any
        // other Context here would throw ClassCastException.
        Application app = (Application) this.context;
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleDetector(activityTracker));
        lifecycleObserver = new AppLifecycleObserver(context);
        lifecycleObserver.registerObserver();
        // Only the notification manager setup is inside this timer, so its duration can be
        // reported separately from the total.
        initNotificationTimer.start();
        initNotificationManager();
        initNotificationTimer.stop();

        // Init bcookie check.
        BCookieProviderFactory.getDefault(context).refresh(null);
        initTimer.stop();

        Map<String, Object> timingMap = new HashMap<>();
        timingMap.put(initNotificationTimer.getName(), initNotificationTimer.getDuration());
        timingMap.put(initTimer.getName(), initTimer.getDuration());

        // Debug builds log every init time; release builds send it through the sampled logger
        // instead.
        if (GlobalUtils.BuildConfigWrapper.isDebugBuild(this.context)) {
            AnalyticsLogger.getInstance().logEvent("phnx_auth_manager_init_time", timingMap);
        } else {
            AnalyticsLogger.getInstance().logSampledEvent("phnx_auth_manager_init_time", timingMap, 5);
        }

        // Reads the cookie provider's cached data after the refresh request above, so the flag
        // reflects whatever was cached at that moment.
        HttpCookie httpCookie = BCookieProviderFactory.getDefault(this.context).getCachedCookieData().bCookie;
        AuthManager.bCookieExpired = null != httpCookie && httpCookie.hasExpired();
    }

    /**
     * Global app lock preference, off when never set; isAppLockRequired falls back to it when no
     * account has app lock on.
     */
    boolean isAppLockEnabled(@NonNull Context context) {
        return AppAuthenticatorHelper.PreferenceStore.getBoolean(context, "app_lock", false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void fetchAppInstanceAccount(@NonNull final Context context, @NonNull GetAppInstanceAccountResponseListener getAppInstanceAccountResponseListener) {
        GuidStore guidStore = new GuidStore(context);
        if (!TextUtils.isEmpty(guidStore.getGUID())) {
            getAppInstanceAccountResponseListener.onSuccess(new GuidStore(context));
        } else {
            AuthHelper authHelper = new AuthHelper(context, new HashMap<String, String>());
            authHelper.initAuthorizationService(context);
            authHelper.createAppInstanceAccount(context, new AuthConfig(context), getAppInstanceAccountResponseListener);
        }
    }

    /**
     * Default interval when no value is stored is SecurityTimeout.ONE_MINUTE.
     */
    long getAppLockInterval(@NonNull Context context) {
        return AppAuthenticatorHelper.PreferenceStore.getLong(context, "app_lock_interval", SecurityTimeout.ONE_MINUTE.value());
    }

    /**
     * True as soon as one system account has a pending trap; an empty account list gives false.
     */
    boolean hasPendingTrap() {
        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            if (((com.quatador.mobile.platform.phoenix.core.Account)iAccount).hasPendingTrap()) {
                return true;
            }
        }
        return false;
    }

    @VisibleForTesting
    String getShadowfaxManagerClassName() {
        return NOTIFICATION_MANAGER_SHADOWFAX_CLASS;
    }

    @VisibleForTesting
    String getPhoenixCustomManagerClassName() {
        return NOTIFICATION_MANAGER_PHOENIXCUSTOM_CLASS;
    }

    /**
     * Returns the in-memory token unchanged, which may be null. Null and empty values are logged
     * as separate events so the two cases can be told apart.
     */
    String getPushToken() {
        if (TextUtils.isEmpty(pushToken)) {
            if (pushToken == null) { // getting null getPushToken
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_get_with_null", pushToken);
            } else if (pushToken.length() == 0) { // getting empty getPushToken
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_get_with_empty", pushToken);
            }
        }
        return pushToken;
    }

    /**
     * Uses the first non-zero interval in system account order. For accounts with intervals 0,
     * 300000 and 60000 the result is 300000. When all are 0, or there are no accounts, the stored
     * app-wide preference is used.
     */
    long getLockIntervalForAccounts(@NonNull Context context) {

        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            if (((com.quatador.mobile.platform.phoenix.core.Account)iAccount).getAppLockTimeInterval() != 0L) {
                return ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).getAppLockTimeInterval();
            }
        }
        return getAppLockInterval(context);
    }

    TrapsHandler getTrapHelper() {
        // Not synchronized; two threads calling this for the first time at once can each create a
        // helper.
        if (trapHelper == null) {
            trapHelper = new TrapsHandler();
        }
        return trapHelper;
    }

    @VisibleForTesting
    void initNotificationManager() {

        INotificationManager managerShadowfax = createShadowfaxNotificationManager();
        if (managerShadowfax != null) {
            notificationManager = managerShadowfax;
            try {
                Class<?> forceNewGuidClass = Class.forName(getShadowfaxManagerClassName());
                Method method = forceNewGuidClass.getMethod("registerPushTokenChangeListener", AuthManager.class);
                method.invoke(this.notificationManager, this);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                // Ignored: the listener registration is optional
            }
        } else {
            notificationManager = createPhoenixCustomNotificationManager();
        }

    }

    /**
     * handleFsCookie only acts when the configured account type equals this fixed shared type.
     */
    boolean isSharedAccountType() {
        return "com.yahoo.mobile.client.share.account".equals(accountType);
    }

    /**
     * Requires account lock on every account: one account with it disabled gives false. When all
     * accounts have it on, or there are none, the global preference decides, and that preference
     * defaults to true.
     */
    boolean isAccountLockRequired(@NonNull Context context) {
        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            if (! ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).isAccountLockEnabled()) {
                return false;
            }
        }
        return isAccountLockEnabled(context);
    }

    /**
     * Unlike the account lock, app lock is required as soon as any single account enables it;
     * otherwise the global preference decides, which defaults to false.
     */
    boolean isAppLockRequired(@NonNull Context context) {
        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            if (((com.quatador.mobile.platform.phoenix.core.Account)iAccount).isAppLockEnabled()) {
                return true;
            }
        }
        return isAppLockEnabled(context);
    }

    /**
     * True while the lock screen shown for the account lock has not been passed yet.
     */
    boolean isAccountLocked() {
        // Same key that setLockShown writes; false when never set.
        return AppAuthenticatorHelper.PreferenceStore.getBoolean(context, "account_locked", false);
    }

    void setLockShown(boolean isLocked) {
        AppAuthenticatorHelper.PreferenceStore.putBoolean(context, "account_locked", isLocked);
    }

    /**
     * The app can turn the profile fetch after each refresh off with the meta-data
     * "phoenix_disable_fetch_user_profile"; the profile is then fetched once a day only.
     */
    boolean isFetchUserProfileDisabled() {
        // getMetaData can return null when the app declares no meta-data; that case counts as not
        // disabled.
        Bundle metaData = GlobalUtils.ApplicationInfoUtils.getMetaData(context);
        return metaData != null && metaData.getBoolean("phoenix_disable_fetch_user_profile", false);
    }

    /**
     * Keeps the cached account list in step with the accounts after one was changed.
     */
    void notifyAccountsChanged() {
        // Runs on the shared executor so the caller is not blocked by the AccountManager reads;
        // storeAccountsInCache is synchronized, so overlapping runs take turns.
        ThreadPoolExecutorSingleton.getInstance().execute(this::storeAccountsInCache);
    }

    boolean isAccountLockEnabled(@NonNull Context context) {
        // Defaults to true, the opposite of the app lock default in isAppLockEnabled.
        return AppAuthenticatorHelper.PreferenceStore.getBoolean(context, "account_lock", true);
    }

    @VisibleForTesting
    boolean syncDeviceState(Context context) {
        long oldSdkVersion = Build.VERSION.SDK_INT;
        long sdkVersion = AppAuthenticatorHelper.PreferenceStore.getLong(context, "android_system_version", 0L);
        String oldPhoenixVersion = AppAuthenticatorHelper.PreferenceStore.getString(context, "phoenix_version");
        String deviceName = GlobalUtils.DeviceInfoUtils.getDeviceName(context);
        String registeredDeviceName = AppAuthenticatorHelper.PreferenceStore.getString(context, "device_name");
        boolean isPushChecked = NotificationManagerCompat.from(context).areNotificationsEnabled();
        boolean registeredPushState = AppAuthenticatorHelper.PreferenceStore.getBoolean(context, "push_enabled", false);
        boolean alreadySynced = false;
        boolean isCameraPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean registeredCameraPermission = AppAuthenticatorHelper.PreferenceStore.getBoolean(context, "camera_permission_granted", false);

        // Notification permission state: any change in either direction is stored and reported.
        if (isPushChecked != registeredPushState) {
            AppAuthenticatorHelper.PreferenceStore.putBoolean(context, "push_enabled", isPushChecked);
            alreadySynced = true;
        }

        // The stored level is only written when it differs and is below M (API 23). A first run
        // (stored 0, running 30) writes 30 and reports a change. Stored 26 with running 29 writes
        // nothing and reports nothing.
        if (oldSdkVersion != sdkVersion) {
            if (sdkVersion < Build.VERSION_CODES.M) {
                AppAuthenticatorHelper.PreferenceStore.putLong(context, "android_system_version", oldSdkVersion);
                alreadySynced = true;
            }
        }

        // A camera permission change is only stored when the running level is below M; on API 23
        // and above such a change is neither recorded nor reported.
        if (isCameraPermissionGranted != registeredCameraPermission) {
            if (oldSdkVersion < Build.VERSION_CODES.M) {
                AppAuthenticatorHelper.PreferenceStore.putBoolean(context, "camera_permission_granted", isCameraPermissionGranted);
                alreadySynced = true;
            }
        }

        // A stored name that is still null on the first run never equals the current name, so the
        // first call always stores it and reports a change.
        if (!deviceName.equals(registeredDeviceName)) {
            AppAuthenticatorHelper.PreferenceStore.putString(context, "device_name", deviceName);
            alreadySynced = true;
        }

        try {
            // When the stored version compares below "8.11.0", "8.36.0" is written and a change is
            // reported. Any exception from the comparison, such as a badly formatted stored
            // version, is only logged and leaves the result as it was.
            int compare = GlobalUtils.compareVersions(oldPhoenixVersion, "8.11.0");
            if (compare < 0) {
                alreadySynced = true;
                AppAuthenticatorHelper.PreferenceStore.putString(context, "phoenix_version", "8.36.0");
            }
        } catch (Exception e) {
            // phoenix version has an expected format in comparator.
            // if a version's format is invalid, then report an analytics.
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_version_comparison_failure", "Version number " + oldPhoenixVersion + " is invalid");
        }

        return alreadySynced;
    }

    @VisibleForTesting
    INotificationManager createShadowfaxNotificationManager() {

        INotificationManager managerShadowfax;
        try {
            Class<?> shadowfaxClass = Class.forName(getShadowfaxManagerClassName());

            managerShadowfax = (INotificationManager) shadowfaxClass.getConstructor(Context.class).newInstance(this.context);

        } catch (Exception classNotFound) {
            managerShadowfax = null;
            GlobalUtils.Log.error(TAG, "Init notificationManagerShadowfax: no " + "class is found");
        }
        return managerShadowfax;
    }

    @VisibleForTesting
    INotificationManager createPhoenixCustomNotificationManager() {
        INotificationManager manager;
        try {
            Class<?> cls = Class.forName(getPhoenixCustomManagerClassName());
            Constructor<?> ctor = cls.getDeclaredConstructor(Context.class);
            ctor.setAccessible(true);
            manager = (INotificationManager)ctor.newInstance(this.context);
        } catch (Exception classNotFound) {
            manager = null;
            GlobalUtils.Log.error(TAG, "Init PhoenixCustomPushNotificationManager: no class is found");
        }
        return manager;
    }

    @VisibleForTesting
    Account findAccountForToken(@NonNull JwtParser jwtParser) {
        Account targetAccount = null;
        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts)) {
            if (!Util.isEmpty(jwtParser.getGuid())) {
                String guid = jwtParser.getGuid();
                for (Account account : accounts) {
                    String accountGuid = accountManager.getUserData(account, "guid");
                    if (guid.equals(accountGuid)) {
                        targetAccount = account;
                        break;
                    }
                }
            } else {
                String uniqueUserName = jwtParser.getUserName();
                for (Account account : accounts) {
                    String accountUniqueUserName = accountManager.getUserData(account, "username");
                    if (uniqueUserName.equals(accountUniqueUserName)) {
                        targetAccount = account;
                        break;
                    }
                }
            }
        }

        return targetAccount;
    }

    /**
     * Compares the exact runtime class name, so a subclass of the configured class counts as not
     * matching.
     */
    boolean isShadowfaxManager() {
        if (notificationManager == null) {
            return false;
        }
        return notificationManager.getClass().getName().equals(getShadowfaxManagerClassName());
    }

    @VisibleForTesting
    void setupAccount(JwtParser jwtParser, com.quatador.mobile.platform.phoenix.core.Account authAccount) {
        storeAccountsInCache();
        if (notificationManager != null) {
            notificationManager.subscribe(authAccount);
        }
        sendSmsVerificationIfNeeded(authAccount, jwtParser.isSmsVerificationRequired());
        ThreadPoolExecutorSingleton.getInstance().execute(this::storeAccountsInCache);
    }

    /**
     * Every element must be this package's Account class, because of the cast.
     */
    void initAccountsWithApplication(Application application, List<IAccount> accounts) {
        for (IAccount iAccount : accounts) {
            ((com.quatador.mobile.platform.phoenix.core.Account) iAccount).initialize(application);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void resetAppInstanceAccount(Application application) {
        // Reset only happens when a GUID is stored; with none, the call does nothing.
        GuidStore guidStore = new GuidStore(application);
        if (!TextUtils.isEmpty(guidStore.getGUID())) {
            guidStore.reset(application);
        }
    }

    /**
     * Starts an async registration on the shared AsyncTask pool with the context, username, resume
     * flag and account type, and returns before it finishes. Every account passed in must be this
     * package's Account class.
     */
    void registerDeviceForAccount(IAccount account, boolean resumeFlow) {
        new DeviceRegistrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, account.getUserName(), resumeFlow, ((com.quatador.mobile.platform.phoenix.core.Account) account).getAccountType());
    }

    void registerDeviceForAccounts(Application application, List<IAccount> accounts) {

        // syncDeviceState runs even when the list is empty, so stored device state is refreshed
        // either way; accounts are registered only when it reports a change. An empty push token
        // is logged, and registration still goes ahead.
        if (syncDeviceState(application)) {
            for (IAccount account : accounts) {
                com.quatador.mobile.platform.phoenix.core.Account authAccount = (com.quatador.mobile.platform.phoenix.core.Account) account;
                if(TextUtils.isEmpty(getPushToken())) {
                    AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_get_with_null_or_empty_AuthManager_registerDeviceForAccountsIfRequired", getPushToken());
                }
                registerDeviceForAccount(authAccount, false);
            }
        }
    }

    /**
     * The account list is read before taking the Account class lock; only the writes happen inside
     * it.
     */
    void setAccountsBackgroundTime(long timeInMillis) {
        List<IAccount> accounts = getAccountInstances();
        synchronized (com.quatador.mobile.platform.phoenix.core.Account.class) {
            for (IAccount iAccount : accounts ) {
                ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).setAppLockBackgroundTime(timeInMillis);
            }
        }
    }

    void clearStoredCredentials(Context context) {

        // Credentials are cleared only when a saved username exists.
        String username = AccountUtils.getSavedUsername(context);
        if (!TextUtils.isEmpty(username)) {
            AccountStore.clearCredentials(context, username);
        }
    }

    /**
     * Acts only for the shared account type and a cookie that passes FS validation, and only then
     * saves it. The broadcast receiver calls this with sendBroadcast false, so a cookie that came
     * in through a broadcast is not sent out again.
     */
    void handleFsCookie(String fsCookie, boolean sendBroadcast) {

        if (!isSharedAccountType()) {
            return;
        }

        if (!Utils.CookieUtils.isValidCookie(context, "FS", fsCookie)) {
            return;
        }

        saveFsCookie(fsCookie);

        if (sendBroadcast) {
            sendFsCookieBroadcast(fsCookie, null);
        }
    }

    @VisibleForTesting
    void saveFsCookie(String fsCookie) {
        // Stored raw under "fsc"; getFsCookie validates it again on every read.
        AppAuthenticatorHelper.PreferenceStore.writeString(context, "fsc", fsCookie);
    }

    @Nullable
    IAccount addAccount(String idToken, String accessToken, String refreshToken, Map<String, String> cookies) {
        JwtParser jwtParser = null;
        try {
            jwtParser = JwtParser.parse(idToken);
        } catch (JSONException e) {
            GlobalUtils.Log.error(TAG, "addAccount: error parsing jwt " + e.getMessage());
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_account_manager_add_account_failure", "error parsing jwt: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_account_manager_add_account_failure", "invalid argument: " + e.getMessage());
            GlobalUtils.Log.error(TAG, "addAccount: error with argument " + e.getMessage());
        }

        if (jwtParser == null) {
            return null;
        }

        // For the SSO add flow the nonce is neither checked nor consumed, so a pending nonce stays
        // stored. Any other flow consumes it in verifyNonce whether the check passes or fails.
        if (!"add_account_by_sso".equals(cookies.get("add_account_flow")) && !verifyNonce(jwtParser)) {
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_account_manager_add_account_failure", "performTokenRequest: failed to verify nonce");
            GlobalUtils.Log.error(TAG, "performTokenRequest: cannot verify nonce sent");
            return null;
        }

        Account existingAccount = findAccountForToken(jwtParser);
        // Missing keys give null, and the setters below receive that null.
        String deviceSecret = cookies.get("device_secret");
        String cookie = cookies.get("cookies");
        String expiresIn = cookies.get("expires_in");
        IAccount iAccount;
        if (existingAccount != null) {

            iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, existingAccount);
            com.quatador.mobile.platform.phoenix.core.Account authAccount = (com.quatador.mobile.platform.phoenix.core.Account) iAccount;
            populateAccountFromToken(authAccount, jwtParser);
            // setDeviceSecretForAll writes the secret to every system account, including this one,
            // since it already exists in the system.
            setDeviceSecretForAll(authAccount, deviceSecret);
            setIdToken(authAccount, idToken);
            setAccessToken(authAccount, accessToken);
            setRefreshToken(authAccount, refreshToken);
            setCookies(authAccount, cookie);
            setExpiresIn(authAccount, expiresIn);
            // setupAccount runs before initAccountSettings. The settings are then derived from all
            // accounts, including this one: a new account with interval 0 next to one with 300000
            // receives 300000.
            setupAccount(jwtParser, authAccount);
            initAccountSettings(authAccount);
        } else {

            // The system account is named by the token's username and uses the configured account
            // type.
            Account account = new Account(jwtParser.getUserName(), accountType);

            // On success the account is already in the system, so the same steps as for an
            // existing account apply, and setDeviceSecretForAll includes it.
            if (addAccountToSystem(account)) {
                iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                com.quatador.mobile.platform.phoenix.core.Account authAccount = (com.quatador.mobile.platform.phoenix.core.Account) iAccount;
                populateAccountFromToken(authAccount, jwtParser);
                setDeviceSecretForAll(authAccount, deviceSecret);
                setIdToken(authAccount, idToken);
                setAccessToken(authAccount, accessToken);
                setRefreshToken(authAccount, refreshToken);
                setCookies(authAccount, cookie);
                setExpiresIn(authAccount, expiresIn);
                setupAccount(jwtParser, authAccount);
                initAccountSettings(authAccount);
            } else {
                iAccount = null;
                // The failure info names the cause only when the token has no guid; otherwise the
                // event is logged with null info.
                String error = Util.isEmpty(jwtParser.getGuid()) ? "sub(guid) is null or empty" : null;
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_account_manager_add_account_failure", error);
            }
        }
        return iAccount;
    }

    void setAccountLockEnabledForAll(boolean isEnabled) {
        List<IAccount> accounts = getAccountInstances();
        synchronized (com.quatador.mobile.platform.phoenix.core.Account.class) {
            for (IAccount iAccount : accounts) {
                ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).setAccountLockEnabled(isEnabled);
            }
        }
    }

    @Nullable
    IAccount addAccountFromTokenResponse(@NonNull TokenResponse tokenResponse) {
        IAccount iAccount = null;
        String idToken = tokenResponse.idToken;
        String accessToken = tokenResponse.accessToken;
        String refreshToken = tokenResponse.refreshToken;
        Long expiryTokenInMillis = tokenResponse.accessTokenExpirationTime;
        long expiryTimeInSeconds = 0L;
        if (expiryTokenInMillis != null) {
            long expiryTime = expiryTokenInMillis;
            long currentTime = System.currentTimeMillis();
            expiryTimeInSeconds = (expiryTime - currentTime) / 1000L;
        }
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("expires_in", String.valueOf(expiryTimeInSeconds));
        for (Map.Entry<String, String> extraParam : tokenResponse.additionalParameters.entrySet()) {
            extraParams.put(extraParam.getKey(),extraParam.getValue());
        }
        iAccount = addAccount(idToken, accessToken, refreshToken, extraParams);
        return iAccount;
    }

    void setAppLockEnabledForAll(boolean isEnabled) {
        List<IAccount> accounts = getAccountInstances();
        // Each account is written while the Account class lock is held; the list was read before
        // the lock was taken.
        synchronized (com.quatador.mobile.platform.phoenix.core.Account.class) {
            for (IAccount iAccount : accounts) {
                ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).setAppLockEnabled(isEnabled);
            }
        }
    }

    @VisibleForTesting
    boolean addAccountToSystem(Account account) {
        try {
            return accountManager.addAccountExplicitly(account, null, null);
        } catch (SecurityException e) {
            throw new AuthenticatorSecurityException(e, accountManager);
        }
    }

    void setAccountsPrivacyFlag(boolean showPrivacyFlag) {
        // Unlike the other bulk setters, the account list is read inside the lock here.
        synchronized (com.quatador.mobile.platform.phoenix.core.Account.class) {
            List<IAccount> accounts = getAccountInstances();
            for (IAccount iAccount : accounts ) {
                ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).setPrivacyFlag(showPrivacyFlag);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void deleteAppInstanceAccount(@NonNull Context context, @NonNull DeleteAppInstanceAccountResponseListener deleteAppInstanceAccountResponseListener) {
        // With a stored GUID, it asks AuthHelper to delete the account, clears the local GUID and
        // calls onSuccess as soon as that call returns. Without a stored GUID it reports failure
        // code 6000 and nothing else happens.
        GuidStore guidStore = new GuidStore(context);
        if (!TextUtils.isEmpty(guidStore.getGUID())) {
            AuthHelper authHelper = new AuthHelper(context, new HashMap<String, String>());
            authHelper.initAuthorizationService(context);
            authHelper.deleteAppInstanceAccount(context, new AuthConfig(context), Objects.requireNonNull(guidStore.getGUID()), deleteAppInstanceAccountResponseListener);
            guidStore.clear(context);
            deleteAppInstanceAccountResponseListener.onSuccess();
        } else {
            deleteAppInstanceAccountResponseListener.onFailure(6000, "Account Not found on device");
        }
    }

    /**
     * The token is logged by kind: null, empty or valid.
     */
    void setPushToken(String token) {
        if (token == null) { // setting null token
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_set_to_null", token);
        } else if (token.length() == 0) { // setting empty token
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_set_to_empty", token);
        } else { // setting valid token
            AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_set_to_valid", token);
        }

        // The in-memory token is always replaced, so a null or empty value also overwrites a good
        // one.
        pushToken = token;

        String previousToken = AppAuthenticatorHelper.PreferenceStore.readString(context, "last_received_push_token");

        // Persists and resubscribes only for a non-null token that differs from the last stored
        // one. Setting the same token twice resubscribes once; a null token is never stored. The
        // null check on notificationManager here guards subscribeActiveAccountNotifications, which
        // does not check it itself.
        if (token != null && !token.equals(previousToken)) {
            AppAuthenticatorHelper.PreferenceStore.writeString(context, "last_received_push_token", token);
            if (notificationManager != null) {
                subscribeActiveAccountNotifications();
            }
        }
    }

    void sendSmsVerificationIfNeeded(com.quatador.mobile.platform.phoenix.core.Account authAccount, boolean smsVerificationRequired) {

        // Logs the start and asks the SMS service to send a code for this account; when the flag
        // is false nothing happens.
        if (smsVerificationRequired) {
            AnalyticsLogger.getInstance().logEvent("phnx_sms_verification_start", null);
            SmsVerificationService.startActionSendCode(context, authAccount.getUserName(), authAccount.getAccountType());
        }
    }

    void setAccountsLockInterval(long interval) {
        List<IAccount> accounts = getAccountInstances();
        // Same pattern as the other bulk setters: the interval is written to each account under
        // the Account class lock.
        synchronized (com.quatador.mobile.platform.phoenix.core.Account.class) {
            for (IAccount iAccount : accounts) {
                ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).setAppLockTimeInterval(interval);
            }
        }
    }

    /**
     * Inactive accounts are skipped; only active ones are resumed with the application.
     */
    void resumeActiveAccounts(Application application, List<IAccount> accounts) {
        for (IAccount iAccount : accounts) {
            if (((com.quatador.mobile.platform.phoenix.core.Account) iAccount).isActive()) {
                ((com.quatador.mobile.platform.phoenix.core.Account) iAccount).resume(application);
            }
        }
    }

    @VisibleForTesting
    void showFidoUpsellDialog(@NonNull final Activity activity, @NonNull final IAccount account, @NonNull AccountTraps.Trap info) {
        if (activity instanceof AppCompatActivity) {
            final DialogFragment dialogFragment = getTrapHelper().createTrapNotification(activity, account, info);

            final FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

            if (!fragmentManager.isStateSaved()) {
                try {
                    dialogFragment.show(fragmentManager, "FidoUpsellDialog");
                    ((com.quatador.mobile.platform.phoenix.core.Account) account).clearTraps();
                } catch (UnsupportedOperationException e) {
                    String flattenToShort = UIUtils.AttributeUtils.resolveThemeAttribute(activity, R.attr.phoenixTheme).string.toString();
                    AnalyticsLogger.getInstance().logEventWithInfo("phnx_fido_upsell_unsupported_operation_exception",
                            "top_activity: " + activity.getClass().getCanonicalName() + ", theme: " + AnalyticsLogger.AnalyticsKeys.shorten(flattenToShort));
                }
            } else {
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_fido_upsell_not_shown", "phnx_app_is_in_background");
            }
        }
    }

    @Override
    @Nullable
    public IAccount getAccount(@NonNull String username) {

        IAccount iAccount = null;
        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(username)) {
            for (Account account : accounts) {
                String accountUsername = accountManager.getUserData(account, "username");
                String rawData = accountManager.getUserData(account, com.quatador.mobile.platform.phoenix.core.Account.ACCOUNT_DATA_KEY);
                if ((!TextUtils.isEmpty(rawData)) && username.equals(accountUsername)) {
                    iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                    break;
                }
            }
        }

        return iAccount;
    }

    @Override
    @Nullable
    public IAccount getAccountByYid(@NonNull String yid) {

        IAccount iAccount = null;
        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(yid)) {
            for (Account account : accounts) {
                String accountYid = accountManager.getUserData(account, "yid");
                String rawData = accountManager.getUserData(account, com.quatador.mobile.platform.phoenix.core.Account.ACCOUNT_DATA_KEY);
                if ((!TextUtils.isEmpty(rawData)) && yid.equals(accountYid)) {
                    iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                    break;
                }
            }
        }
        return iAccount;
    }

    @Override
    @NonNull
    public Set<IAccount> getAllAccounts() {

        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts)) {
            Set<IAccount> iAccounts = new HashSet<>();

            for (Account account : accounts) {
                com.quatador.mobile.platform.phoenix.core.Account iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                if (iAccount.hasToken()) {
                    iAccounts.add(iAccount);
                }
            }

            return iAccounts;
        }

        return Collections.emptySet();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getAppInstanceAccount(@NonNull final Context context, @NonNull final GetAppInstanceAccountResponseListener getAppInstanceAccountResponseListener) {
        // With a client id already stored, the account is fetched at once. Otherwise the fetch
        // waits for the registration callback, and a registration error reaches the listener as
        // code 4000.
        String clientId = AppAuthenticatorHelper.PreferenceStore.getPreferences(context).getString("dcr_client_id", null);
        if (!TextUtils.isEmpty(clientId)) {
            fetchAppInstanceAccount(context, getAppInstanceAccountResponseListener);
        } else {
            DynamicClientRegistrationManager.getInstance().setDynamicClientRegistrationResponseCallback(new DynamicClientRegistrationResponseCallback() {
                @Override
                public void onSuccess() {
                    fetchAppInstanceAccount(context, getAppInstanceAccountResponseListener);
                }

                @Override
                public void onError() { getAppInstanceAccountResponseListener.onFailure(4000, "DCR not supported"); }
            });
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Map<String, String> getDcrClientAssertionParams(@NonNull Context context) throws DcrClientAssertionException {
        Map<String, String> clientAssertionParams = AuthHelper.getDcrParams(context);
        AuthHelper.logDcrClientIdSuccess(context);
        return clientAssertionParams;
    }

    @Override
    public INotificationManager getPhoenixCustomPushNotificationManager() {

        try {
            Class<?> phoenixCustomClass = Class.forName(getPhoenixCustomManagerClassName());

            if (phoenixCustomClass.isInstance(notificationManager)) {
                return notificationManager;
            }
        } catch (ClassNotFoundException e) {
            // Do nothing
        }

        throw new PhoenixIntegrationException(PhoenixIntegrationException.PhoenixIntegrationExceptionTypes.YAK_MISUSING, PhoenixIntegrationException.ReadMeDocSections.YAK_MODULE_SECTION);
    }

    @Override
    @Nullable
    public Intent getTrapIntent(@NonNull Context context, @Nullable IAccount account) {

        final Map<String, Object> analyticsParams = AnalyticsLogger.buildParams(null);

        if (account != null && !account.isActive()) {
            account = null;
        }
        IPrivacyAccount privacyAccount = getTrapHelper().getPrivacyAccount(account);
        Uri privacyTrapUri = PrivacyTrapsManager.with(context).getCachedTrap(privacyAccount);


        // Background fetches get the application context so they do not hold on to the caller's
        // context.
        Context appContext = context.getApplicationContext();
        if (Util.isEmpty(privacyTrapUri)) {
            getTrapHelper().fetchPrivacyTrap(appContext, privacyAccount, account);

            if (account != null) {
                com.quatador.mobile.platform.phoenix.core.Account authAccount = (com.quatador.mobile.platform.phoenix.core.Account) account;
                if (authAccount.hasToken()) {
                    AccountTraps.Trap trapInfo = getTrapHelper().getFirstTrap((com.quatador.mobile.platform.phoenix.core.Account) account);
                    if (trapInfo != null && !Util.isEmpty(trapInfo.getHandlerUrl())) {
                        if (!"fidoFirstFactorUpsellTrap".equals(trapInfo.getType())) {
                            Uri trapUri = Uri.parse(trapInfo.getHandlerUrl());
                            return buildTrapIntent(
                                    context,
                                    "account",
                                    new BaseUri(trapUri.buildUpon()).initBuilder(context).build(),
                                    account);
                        } else {
                            // The dialog needs a live activity; without one, or when the app is
                            // not resumed, nothing is shown and null is returned.
                            final Activity activity = getActivityTracker().getActivity();
                            if (activity != null && getLifecycleObserver().isResumed()) {
                                showFidoUpsellDialog(activity, account, trapInfo);
                            }
                        }
                    } else {
                        getTrapHelper().scheduleAccountTrapFetch(appContext, (com.quatador.mobile.platform.phoenix.core.Account) account);
                    }
                }
            }
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_trap_retrieval_privacy_cache_hit", analyticsParams);
            return buildTrapIntent(context, "privacy", privacyTrapUri, account);
        }

        return null;
    }

    @Nullable
    private Intent buildTrapIntent(Context context, String trapType, Uri url, IAccount account) {
        TrapActivity.IntentBuilder builder = new TrapActivity.IntentBuilder().setUrl(url.toString());

        if (account != null) {
            builder.setUserName(account.getUserName());
        }

        builder.setTrapType(trapType);
        return builder.build(context);
    }

    @NonNull
    public static IAuthManager getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            synchronized (AuthManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthManager(context.getApplicationContext());
                }
            }
        }

        return INSTANCE;
    }

    @NonNull
    String generateNonce() {
        char[] text = new char[32];
        for (int i = 0; i < 32; i++) {
            text[i] = ALPHANUMERIC_CHARS[RANDOM.nextInt(ALPHANUMERIC_CHARS.length)];
        }
        nonce = new String(text);
        return nonce;
    }

    void initAccountSettings(com.quatador.mobile.platform.phoenix.core.Account authAccount) {
        // Each value is derived from all system accounts and the stored preferences, and the flag
        // set last marks the settings as initialized.
        authAccount.setAccountLockEnabled(isAccountLockRequired(context));
        authAccount.setAppLockEnabled(isAppLockRequired(context));
        authAccount.setAppLockTimeInterval(getLockIntervalForAccounts(context));
        authAccount.setAppLockBackgroundTime(getAccountsBackgroundTime(context));
        authAccount.setSettingsInitialized(true);
    }

    IAccount getAccountByGuid(@NonNull String guid) {

        IAccount iAccount = null;
        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(guid)) {
            for (Account account : accounts) {
                String accountGuid = accountManager.getUserData(account, "guid");
                String rawData = accountManager.getUserData(account, com.quatador.mobile.platform.phoenix.core.Account.ACCOUNT_DATA_KEY);
                if ((!TextUtils.isEmpty(rawData)) && guid.equals(accountGuid)) {
                    iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                    break;
                }
            }
        }
        return iAccount;
    }

    synchronized void storeAccountsInCache() {
        // Skipped below Android O, when running as the authenticator, when the resource flag is
        // off, or in an instant app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AccountRecoveryManager.isAuthenticator() || !context.getResources().getBoolean(R.bool.store_account_in_cache) || context.getPackageManager().isInstantApp()) {
            return;
        }
        Account[] accounts = getSystemAccounts();
        List<CachedAccount> cachedAccountList = new ArrayList<>();
        for (Account account : accounts) {
            String guid = accountManager.getUserData(account, "guid");
            String idToken = accountManager.getUserData(account, "id_token");
            String deviceSecret = accountManager.getUserData(account, "device_secret");
            String autoLoggedIn = accountManager.getUserData(account, com.quatador.mobile.platform.phoenix.core.Account.AUTO_LOGGED_IN_KEY);
            String deviceSessionValidState = accountManager.getUserData(account, "device_session_valid");
            // Only accounts with a guid, an id token and a device secret are cached. The whole
            // stored list is replaced, and when no account qualifies an empty list is written.
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(deviceSecret)) {
               // A missing flag counts as true: an empty "device_session_valid" gives true,
               // "false" gives false, and the auto-login flag follows the same rule.
               CachedAccount cachedAccount = new CachedAccount(guid, idToken, deviceSecret, TextUtils.isEmpty(deviceSessionValidState) || Boolean.parseBoolean(deviceSessionValidState), TextUtils.isEmpty(autoLoggedIn) || Boolean.parseBoolean(autoLoggedIn));
               cachedAccountList.add(cachedAccount);
            }
        }
        String serializedCachedAccountList = CachedAccountListUtils.serialize(cachedAccountList);
        AppAuthenticatorHelper.PreferenceStore.putString(context, "phnx_cached_accounts_list", serializedCachedAccountList);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isAppInstanceAccountPresent(@NonNull Context context) {
        // True only when a GUID is stored; no network call is made.
        return !TextUtils.isEmpty(new GuidStore(context).getGUID());
    }

    @Override
    public void isGDPR(@Nullable IAccount account, @NonNull final AccountGDPRStatusCallback callback) {
        // A null account is passed to getPrivacyAccount as is; the result is forwarded to the
        // caller's callback unchanged.
        IPrivacyAccount privacyAccount = getTrapHelper().getPrivacyAccount(account);

        PrivacyTrapsManager.with(context).isGDPR(privacyAccount, new GDPRStatusCallback() {
            @Override
            public void failure(Exception e) {
                callback.failure(e);

            }

            @Override
            public void success(boolean isGDPR) {
                callback.success(isGDPR);
            }
        });
    }

    IAccount getAccountByUsername(@NonNull String username) {

        IAccount iAccount = null;
        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts) && !TextUtils.isEmpty(username)) {
            for (Account account : accounts) {
                String accountUsername = accountManager.getUserData(account, "username");
                if (username.equals(accountUsername)) {
                    iAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                    break;
                }
            }
        }
        return iAccount;
    }

    synchronized void recoverAccountsFromCache() {

        // Same gates as storeAccountsInCache, except that the authenticator check is absent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !context.getResources().getBoolean(R.bool.store_account_in_cache) || context.getPackageManager().isInstantApp()) {
            return;
        }
        List<CachedAccount> cachedAccounts = getCachedAccounts();


        for (CachedAccount cachedAccount : cachedAccounts) {
            try {
                // Each cached entry is handled on its own; an id token that fails to parse only
                // skips that entry.
                JwtParser jwtParser = JwtParser.parse(cachedAccount.getIdToken());

                Account account = new Account(jwtParser.getUserName(), accountType);
                com.quatador.mobile.platform.phoenix.core.Account authAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                // Data is restored only when a new system account was really added, so accounts
                // already present are left as they are. An AuthenticatorSecurityException from the
                // add is not caught here and stops the loop.
                if (addAccountToSystem(account)) {
                    authAccount.setIdToken(cachedAccount.getIdToken());
                    authAccount.setDeviceSecret(cachedAccount.getDeviceSecret());
                    authAccount.setAutoLoggedIn(cachedAccount.getAutoLoggedIn());
                    authAccount.setDeviceSessionValid(cachedAccount.getDeviceSessionValidState());
                    populateAccountFromToken(authAccount, jwtParser);
                }
            } catch (JSONException e) {
                GlobalUtils.Log.error(TAG, "failed to decode IDToken in account auto-recovery flow");
            }
        }
    }

    @NonNull
    @VisibleForTesting
    Account[] getSystemAccounts() {
        try {
            // Accounts of the configured type are kept only when their type fully matches the
            // combined precondition pattern, since matches() requires the whole string to match.
            Account[] allAccounts = accountManager.getAccountsByType(accountType);
            List<Account> acceptedAccounts = new ArrayList<>();
            Pattern pattern = Pattern.compile(PhoenixPreconditions.INSTANCE.getAllRegexPatterns());
            for(Account account : allAccounts)
            {
                GlobalUtils.Log.log("Accepted type", PhoenixPreconditions.INSTANCE.getAllRegexPatterns());

                if(pattern.matcher(account.type).matches()) {
                    acceptedAccounts.add(account);
                }
            }
            return acceptedAccounts.toArray(new Account[0]);
        } catch (RuntimeException e) {
            // A DeadObjectException from the account service is logged and turned into an empty
            // array; any other runtime exception is rethrown. The method never returns null.
            if (UIUtils.isExceptionOfType(e, DeadObjectException.class)) {
                AnalyticsLogger.getInstance().logEventWithInfo("phnx_dead_object_exception",
                        "DeadObjectException in getAccountsByType");
                return new Account[0];
            }
            throw e;
        }
    }

    void setAccessToken(@NonNull com.quatador.mobile.platform.phoenix.core.Account authAccount, String accessToken) {
        authAccount.setAccessToken(accessToken);
    }

    @Override
    public void killMyApp() {
        AnalyticsLogger.getInstance().logEvent("phnx_disable_all_accounts", null);
        // Only accounts that hold a token are disabled; accounts without one are left alone.
        Set<IAccount> iAccounts = getAllAccounts();

        if (iAccounts.isEmpty()) {
            return;
        }

        for (IAccount iAccount : iAccounts) {
            com.quatador.mobile.platform.phoenix.core.Account authAccount = (com.quatador.mobile.platform.phoenix.core.Account) iAccount;
            authAccount.disable(context, null, true);
        }
    }

    /**
     * Accounts whose refresh token is empty; with no system accounts, the immutable empty list.
     */
    List<IAccount> getAccountsWithoutRefreshToken() {

        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts)) {

            List<IAccount> iAccounts = new ArrayList<>();

            for (Account account : accounts) {

                com.quatador.mobile.platform.phoenix.core.Account authAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                if (TextUtils.isEmpty(authAccount.getRefreshToken())) {
                    iAccounts.add(authAccount);
                }
            }

            return iAccounts;
        }

        return Collections.emptyList(); //return empty list instead of null
    }

    void setCookies(@NonNull com.quatador.mobile.platform.phoenix.core.Account authAccount, String cookie) {
        authAccount.setAppCookies(cookie);
    }

    ActivityLifecycleHandler getActivityTracker() {
        return activityTracker;
    }

    void setExpiresIn(@NonNull com.quatador.mobile.platform.phoenix.core.Account authAccount, String expiresIn) {
        authAccount.setCredentialsExpiry(expiresIn);
    }

    /**
     * Wraps every filtered system account, whether or not it holds a token; the bulk setters and
     * lock queries use this list.
     */
    List<IAccount> getAccountInstances() {

        Account[] accounts = getSystemAccounts();
        if (!Util.isEmpty(accounts)) {
            List<IAccount> iAccounts = new ArrayList<>();

            for (Account account : accounts) {
                iAccounts.add(new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account));
            }

            return iAccounts;
        }

        return Collections.emptyList();
    }

    void setIdToken(@NonNull com.quatador.mobile.platform.phoenix.core.Account authAccount, String idToken) {
        authAccount.setIdToken(idToken);
    }

    /**
     * Accounts that hold a token and have non-empty recovery info.
     */
    List<IAccount> getAccountsWithRecoveryInfo() {
        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts)) {

            List<IAccount> iAccounts = new ArrayList<>();

            for (Account account : accounts) {

                com.quatador.mobile.platform.phoenix.core.Account authAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                if (authAccount.hasToken()) {
                    if (!TextUtils.isEmpty(authAccount.getRecoveryInfo())) {
                        iAccounts.add(authAccount);
                    }
                }
            }

            return iAccounts;
        }

        return Collections.emptyList(); //return empty list instead of null
    }

    @VisibleForTesting
    void populateAccountFromToken(@NonNull com.quatador.mobile.platform.phoenix.core.Account authAccount, JwtParser jwtParser) {
        authAccount.setEmail(jwtParser.getEmail());
        authAccount.setFirstName(jwtParser.getGivenName());
        authAccount.setLastName(jwtParser.getFamilyName());
        authAccount.setGuid(jwtParser.getGuid());
        authAccount.setIssuer(jwtParser.getIssuer());
        authAccount.setImageUri(jwtParser.getPictureUrl());
        authAccount.setNickname(jwtParser.getNickname());
        authAccount.setFullName(jwtParser.getFullName());
        authAccount.setLocale(jwtParser.getLocale());
        authAccount.setUsername(jwtParser.getUserName());
        authAccount.setBrand(jwtParser.getBrand());
        authAccount.setYid(jwtParser.getYid());
        authAccount.setPhoneNumber(jwtParser.getPhoneNumber());
        authAccount.setAlias(jwtParser.getAlias());
    }

    /**
     * Accounts without a token, that is, the system accounts that getAllAccounts leaves out.
     */
    List<IAccount> getInactiveAccounts() {

        Account[] accounts = getSystemAccounts();

        if (!Util.isEmpty(accounts)) {

            List<IAccount> iAccounts = new ArrayList<>();

            for (Account account : accounts) {
                com.quatador.mobile.platform.phoenix.core.Account authAccount = new com.quatador.mobile.platform.phoenix.core.Account(accountManager, account);
                if (!authAccount.hasToken()) {
                    iAccounts.add(authAccount);
                }
            }

            return iAccounts;
        }

        return Collections.emptyList(); //return empty list instead of null
    }

    void setRefreshToken(@NonNull com.quatador.mobile.platform.phoenix.core.Account authAccount, String refreshToken) {
        authAccount.setRefreshToken(refreshToken);
    }

    /**
     * First non-zero background time in system order, otherwise the stored app value, which
     * defaults to 0.
     */
    long getAccountsBackgroundTime(@NonNull Context context) {

        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            if (((com.quatador.mobile.platform.phoenix.core.Account)iAccount).getAppLockBackgroundTime() != 0L) {
                return ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).getAppLockBackgroundTime();
            }
        }
        return getAppBackgroundTime(context);
    }

    void setDeviceSecretForAll(com.quatador.mobile.platform.phoenix.core.Account authAccount, String deviceSecret) {
        // The same secret is written to every system account under the Account class lock, with
        // the list read inside the lock.
        synchronized (com.quatador.mobile.platform.phoenix.core.Account.class) {
            List<IAccount> accounts = getAccountInstances();
            for (IAccount iAccount : accounts) {
                ((com.quatador.mobile.platform.phoenix.core.Account)iAccount).setDeviceSecret(deviceSecret);
            }
        }
    }

    void sendFsCookieBroadcast(@Nullable final String cookieVal, @Nullable final ConditionVariable blockCondition) {

        // The condition is closed before sending, so a caller waiting on it blocks until the final
        // receiver runs.
        if (blockCondition != null) {
            blockCondition.close();
        }

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (TextUtils.isEmpty(cookieVal)) {

                    if (blockCondition != null) {
                        blockCondition.open();
                    }

                    // getResultExtras(true) creates an empty bundle when none exists, so data is
                    // never null; fsCookie is null when no receiver filled it in.
                    Bundle data = getResultExtras(true);
                    String fsCookie = data.getString("fsc");
                    AuthManager.this.handleFsCookie(fsCookie, false);
                }
            }
        };

        Bundle extras = new Bundle();
        extras.putString("cn", "fsc");
        if (!TextUtils.isEmpty(cookieVal)) {
            extras.putString("cv", cookieVal);
        }

        Intent intent = new Intent();
        intent.setAction("com.yahoo.android.account.cookie");

        // Ordered broadcast: only receivers holding this permission get it, and this receiver runs
        // last with RESULT_OK as the initial code and the extras built above.
        context.sendOrderedBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", receiver, null, Activity.RESULT_OK, null, extras);
    }

    AppLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    boolean verifyNonce(JwtParser jwtParser) {
        // The stored nonce is cleared before the comparison, so each nonce is used for at most one
        // token. The check runs only when the issuer parses to a URI with an authority and a nonce
        // was pending; otherwise true is returned. Stored "abc" with token nonce "abc" gives true,
        // with "abd" false.
        boolean verifyConfirmed = true;
            Uri endpointUri = Uri.parse(jwtParser.getIssuer());
            String tempNonce = nonce;
            nonce = null;
            if ((endpointUri != null) && (endpointUri.getAuthority() != null) && (tempNonce != null)) {
                verifyConfirmed = tempNonce.equals(jwtParser.getNonce());
            }

        return verifyConfirmed;
    }

    /**
     * Stored app background time, 0 when never set; getAccountsBackgroundTime falls back to it.
     */
    long getAppBackgroundTime(@NonNull Context context) {
        return AppAuthenticatorHelper.PreferenceStore.getLong(context, "app_background_time", 0L);
    }

    @Override
    public void startAppLockIfRequired() {
        // SecurityManager decides whether the lock is due; the activity is launched only when it
        // says so.
        if (SecurityManager.getInstance().shouldShowAppLock(context)) {
            SecurityManager.getInstance().launchAppLockActivity(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    List<CachedAccount> getCachedAccounts() {
        String serializedCachedAccounts = AppAuthenticatorHelper.PreferenceStore.getString(context, "phnx_cached_accounts_list");
        return CachedAccountListUtils.deserialize(serializedCachedAccounts);
    }

    void subscribeActiveAccountNotifications() {
        // Only accounts that hold a token and are active are handled. Each is re-registered with
        // the resume flag and then subscribed; notificationManager is used without a null check.
        Set<IAccount> accounts = getAllAccounts();


        for (IAccount account : accounts) {

            if (account.isActive()) {
                if(TextUtils.isEmpty(getPushToken())) {
                    AnalyticsLogger.getInstance().logEventWithInfo("phnx_push_token_get_with_null_or_empty_AuthManager_watchNotificationsForLoggedInAccounts", getPushToken());
                }
                registerDeviceForAccount(account, true);
                notificationManager.subscribe(account);
            }
        }
    }

    /**
     * Cached username from preferences; null or empty when nothing was cached.
     */
    String getCachedUsername() {
        return AppAuthenticatorHelper.PreferenceStore.getString(context, "phnx_cached_username");
    }

    String getAccountDisplayName() {
        // First non-empty display name in system order, or "" when there is none.
        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            String displayName = ((com.quatador.mobile.platform.phoenix.core.Account) iAccount).getDisplayName();
            if (! TextUtils.isEmpty(displayName)) {
                return displayName;
            }
        }
        return "";
    }

    /**
     * The device secret is set on every account alike, so the first one found is returned; "" when
     * no account has one.
     */
    String getDeviceSecret() {
        List<IAccount> accounts = getAccountInstances();
        for (IAccount iAccount: accounts) {
            String deviceSecret = ((com.quatador.mobile.platform.phoenix.core.Account) iAccount).getDeviceSecret();
            if (! TextUtils.isEmpty(deviceSecret)) {
                return deviceSecret;
            }
        }
        return "";
    }

    @VisibleForTesting
    String getFsCookie() {
        String fs = AppAuthenticatorHelper.PreferenceStore.readString(context, "fsc");
        if (!Utils.CookieUtils.isValidCookie(context, "FS", fs)) {
            return null;
        }
        return fs;
    }

    String getStoredFsCookie() {
        return getFsCookie();
    }

    /**
     * Returns the value of the first cookie parsed from the stored string, for example "v1" for
     * "FS=v1", or "" when no valid cookie is stored.
     */
    String getCookieValue() {
        String fsCookie = getStoredFsCookie();
        if (!TextUtils.isEmpty(fsCookie)) {
            List<HttpCookie> httpCookieList = HttpCookie.parse(fsCookie);
            return httpCookieList.get(0).getValue();
        }
        return "";
    }
}
