/*
 * Decides when to show the app lock screen and stores the lock settings that the rest of the SDK
 * reads. Most lock state lives in the AuthManager singleton. The interval, lock and
 * background-time setters write to AuthManager first and then copy the value into global and
 * package-scoped shared preferences. updateBackgroundTime records when the app went to the
 * background. lockIfNeeded later compares the elapsed realtime with that time and the lock
 * interval, launches AppLockActivity when the lock is due and marks the lock as shown. On Android
 * Q and later, authentication uses BiometricPrompt with device credentials allowed.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * This class contains a collection of helper APIs for app lock and account lock
 *
 */
class SecurityManager {

    static private SecurityManager instance;

    /**
     * Creates the instance lazily under a lock. getInstance checks for null first, so the lock is
     * taken only while no instance exists.
     */
    static private synchronized void ensureInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
    }

    static SecurityManager getInstance() {
        if (instance == null) ensureInstance();
        return instance;
    }

    private SecurityManager() {
        // Left blank to enforce a single instance. Use getInstance to access APIs.
    }

    void updateBackgroundTime(@NonNull Context context) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so it can only be
        // compared with times recorded during the same boot. shouldShowAppLock relies on this.
        final long currentTimeMillis = SystemClock.elapsedRealtime();
        setBackgroundTime(context, currentTimeMillis);
    }

    void lockIfNeeded(@NonNull final Context context) {
        // Both checks must pass: the device must offer a credential screen, and the lock must be
        // due.
        if (isDeviceCredentialAvailable(context) && shouldShowAppLock(context)) {
            launchAppLockActivity(context);
            // Mark the lock as shown.
            setLockShown(context, true);
        }
    }

    boolean isAccountLockSet(@NonNull Context context) {
        // Both lock checks require a secure device. If the device's screen lock is removed, they
        // report false even when the stored setting is on.
        return isDeviceSecure(context) && ((AuthManager) AuthManager.getInstance(context)).isAccountLockEnabled(context);
    }

    boolean isAppLockSet(@NonNull Context context) {
        return isDeviceSecure(context) && ((AuthManager) AuthManager.getInstance(context)).isAppLockEnabled(context);
    }

    boolean isDeviceSecure(@NonNull Context context) {
        // A null context reports an insecure device.
        if (context == null) return false;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isDeviceSecure = false;
        if (keyguardManager != null) {
            // isDeviceSecure exists from API 23 (M). Older releases use isKeyguardSecure instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isDeviceSecure = keyguardManager.isDeviceSecure();
            } else {
                isDeviceSecure = keyguardManager.isKeyguardSecure();
            }
        }
        return isDeviceSecure;
    }

    boolean isDeviceCredentialAvailable(@NonNull Context context) {
        // From Q on, this returns true without any check. Below Q, availability depends on whether
        // the confirm-credential intent can be resolved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isDeviceCredentialAvailable = false;
        if (keyguardManager != null) {
            final Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
            isDeviceCredentialAvailable = UIUtils.canResolveIntentPackage(context, intent);
        }
        return isDeviceCredentialAvailable;
    }

    boolean isAccountLocked(@NonNull Context context) {
        return isDeviceSecure(context) && ((AuthManager) AuthManager.getInstance(context)).isAccountLocked();
    }

    long getAppLockIntervalMs(@NonNull Context context) {
        return ((AuthManager) AuthManager.getInstance(context)).getAppLockInterval(context);
    }

    void startDeviceCredentialConfirm(@NonNull Activity activity, int requestCode) {
        // Nothing is started when KeyguardManager is unavailable, so the caller then gets no
        // result for requestCode.
        KeyguardManager manager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        String title = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        String description = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);

        if (manager != null) {
            Intent intent = manager.createConfirmDeviceCredentialIntent(title, description);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    void authenticateWithBiometrics(@NonNull Activity activity, BiometricPrompt.AuthenticationCallback callback) {
        // A fresh builder is passed on. authenticateWithDeviceCredential enables device
        // credentials on it, so the prompt accepts either biometrics or the screen lock
        // credential.
        final BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity);
        authenticateWithDeviceCredential(activity, builder, callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    void authenticateWithDeviceCredential(@NonNull Activity activity, BiometricPrompt.Builder builder, BiometricPrompt.AuthenticationCallback callback) {
        String title = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        String description = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);
        final BiometricPrompt biometricPrompt = builder.setDeviceCredentialAllowed(true)
                .setTitle(title)
                .setDescription(description)
                .build();

        // Callbacks are delivered on the main thread through MainThreadExecutor.
        biometricPrompt.authenticate(new CancellationSignal(), new MainThreadExecutor(), callback);
    }

    // Executor used for biometric authentication; runs on main thread handler.
    static class MainThreadExecutor implements Executor {
        /**
         * Each command is posted to the main looper rather than run inline, so execute returns
         * before the callback runs.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NotNull Runnable command) {
            handler.post(command);
        }
    }

    long getLastBackgroundTime(@NonNull Context context) {
        return ((AuthManager) AuthManager.getInstance(context)).getAppBackgroundTime(context);
    }

    void setLockShown(@NonNull Context context, boolean isLocked) {
        ((AuthManager) AuthManager.getInstance(context)).setLockShown(isLocked);
    }

    /**
     * AuthManager is updated first, then both preference stores, so all of them hold the same
     * elapsedRealtime value. Tests call this directly to set a background time.
     */
    @VisibleForTesting
    void setBackgroundTime(@NonNull Context context, long time) {
        ((AuthManager) AuthManager.getInstance(context)).setAccountsBackgroundTime(time);
        setAppBackgroundTime(context, time);
    }

    // Stores the background time in shared preferences.
    private void setAppBackgroundTime(@NonNull Context context, long time) {
        // The same time goes under a global key and a package key. Both hold elapsedRealtime
        // values, not wall-clock time.
        Utils.SharedPreferenceUtils.putGlobalLong(context, "app_background_time", time);
        Utils.SharedPreferenceUtils.putPackageLong(context, "allts", time);
    }

    /**
     * Opening an enhanced section asks for the device credential only when the device can give
     * one.
     */
    boolean isEnhancedAuthRequired(@NonNull Context context) {
        return isDeviceCredentialAvailable(context) && isDeviceSecure(context);
    }

    void setBiometricEnabled(@NonNull Context context, boolean isEnabled) {
        // This is stored only in global preferences; unlike the lock setters, it writes nothing to
        // AuthManager.
        Utils.SharedPreferenceUtils.putGlobalBoolean(context, "biometric_enabled", isEnabled);
    }

    void setAccountLockEnabled(@NonNull Context context, boolean isEnabled) {
        ((AuthManager) AuthManager.getInstance(context)).setAccountLockEnabledForAll(isEnabled);
        // The flag is applied to every account through AuthManager before it is saved in
        // preferences.
        setAccountLock(context, isEnabled);
    }

    void setAppLockEnabled(@NonNull Context context, boolean isEnabled) {
        ((AuthManager) AuthManager.getInstance(context)).setAppLockEnabledForAll(isEnabled);
        setAppLock(context, isEnabled);
    }

    /**
     * Returns true when the account is locked, or when the app lock is set and the app
     * has stayed in the background longer than the app lock interval.
     */
    @VisibleForTesting
    boolean shouldShowAppLock(@NonNull Context context) {
        // An account lock shows the lock screen no matter how long the app was in the background.
        if (isAccountLocked(context)) {
            return true;
        } else if (isAppLockSet(context)) {
            long currentTimeMillis = SystemClock.elapsedRealtime();
            long appLockInterval = getAppLockIntervalMs(context);
            long lastBackgroundTime = getLastBackgroundTime(context);
            // Locks when the background time strictly exceeds the interval, e.g. interval
            // 15000 ms and 20000 ms elapsed locks, 15000 ms does not. A stored time later than
            // now comes from an earlier boot, so it also locks.
            return currentTimeMillis < lastBackgroundTime
                    || currentTimeMillis - lastBackgroundTime > appLockInterval;
        }
        return false;
    }

    void launchAppLockActivity(@NonNull Context context) {
        // The lock screen is started from the tracked foreground activity when there is one.
        // Otherwise it starts from the given context, which needs FLAG_ACTIVITY_NEW_TASK because
        // it may not be an activity.
        Activity activity = ((AuthManager) AuthManager.getInstance(context)).getActivityTracker().getActivity();
        if (activity == null) {
            Intent intent = new Intent(context, AppLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, AppLockActivity.class));
        }
    }

    /**
     * AuthManager is updated first, then the preferences, so both hold the same interval in
     * milliseconds.
     */
    void setAppLockIntervalValue(@NonNull Context context, long lockIntervalMillis) {
        ((AuthManager) AuthManager.getInstance(context)).setAccountsLockInterval(lockIntervalMillis);
        setAppLockInterval(context, lockIntervalMillis);
    }

    // Stores the app lock interval in shared preferences.
    private void setAppLockInterval(@NonNull Context context, long lockIntervalMillis) {
        Utils.SharedPreferenceUtils.putGlobalLong(context, "app_lock_interval", lockIntervalMillis);
        // For the FIFTEEN_SECONDS interval, the package key "lt" gets the fixed value 200 while
        // the global key keeps the interval itself. Every other interval is stored unchanged in
        // both.
        if (lockIntervalMillis == TimeoutIntervals.FIFTEEN_SECONDS.value()) {
            Utils.SharedPreferenceUtils.putPackageLong(context, "lt", 200L);
        } else {
            Utils.SharedPreferenceUtils.putPackageLong(context, "lt", lockIntervalMillis);
        }
    }

    private void setAppLock(@NonNull Context context, boolean isEnabled) {
        // The flag is written under a global key and a package key so both stores agree.
        Utils.SharedPreferenceUtils.putGlobalBoolean(context, "app_lock", isEnabled);
        Utils.SharedPreferenceUtils.putPackageBoolean(context, Utils.SharedPreferenceUtils.appLockKey, isEnabled);
    }

    // Stores the account lock flag in shared preferences.
    private void setAccountLock(@NonNull Context context, boolean isEnabled) {
        Utils.SharedPreferenceUtils.putGlobalBoolean(context, "account_lock", isEnabled);
        Utils.SharedPreferenceUtils.putPackageBoolean(context, Utils.SharedPreferenceUtils.accountLockKey, isEnabled);
        // Changing the account lock setting also resets the package account-delete flag to false.
        Utils.SharedPreferenceUtils.putPackageBoolean(context, Utils.SharedPreferenceUtils.accountDeleteKey, false);
    }
}
