package com.yahoo.mobile.client.share.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.model.TimeoutIntervals;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.activity.AlertUtils;
import com.yahoo.mobile.client.share.activity.BaseSecurityActivity;
import com.yahoo.mobile.client.share.util.Util;

import java.util.concurrent.TimeUnit;

/**
 * The {@link SecurityManager} checks, changes and stores lock settings.
 * It also provides the unlock flow for activities.
 */
public class SecurityManager {

    /** Set to 5 seconds */
    protected static final long unlockGraceMillis = TimeUnit.SECONDS.toMillis(5);

    /**
     * A persistence layer to save and load lock state.
     */
    public interface SecurityPersistence {

        /** Save whether or not a screen lock is required. */
        void saveScreenLockRequired(boolean isScreenLockRequired);

        /** Save whether or not application lock is enabled. */
        void saveLockEnabled(boolean isLockEnabled);

        /**
         * Checks whether screen lock is required or not.
         * Only used to determine initial state.
         */
        boolean isScreenLockRequired();

        /**
         * Checks whether application lock is enabled or not.
         * Only used to determine initial state.
         */
        boolean isLockEnabled();
    }

    /**
     * From the ENABLE_LOCK_PROTECTION resource; when false, isLockActive and needsUnlock always
     * return false.
     */
    private boolean lockProtectionEnabled;

    private Context context;
    protected SecurityPersistence persistence;
    public SharedPreferences prefs;

    /** Whether or not CONFIRM DEVICE CREDENTIAL flow is available on this platform. */
    private boolean credentialIntentAvailable;

    /** True if we have checked credential flow availability. */
    protected boolean availabilityChecked;

    /** Cached value for persistent screen lock setting. */
    private boolean screenLockRequired;

    /** Cached value for persistent app lock setting. */
    private boolean lockEnabled;

    /** Whether or not the user is prompted for device credentials. */
    public boolean promptEnabled;

    /**
     * Replaced from the "lt" preference only when the credential flow is available and the device
     * is secure.
     */
    public TimeoutIntervals timeout = TimeoutIntervals.ONE_MINUTE;

    /** When set, the next lock check only applies the short grace period. */
    boolean recentlyLaunched;

    /** When set, the next lock check does not show the lock screen. */
    boolean suppressNextPrompt;

    Dialog dialog;

    private ScreenLockBroadcastReceiver screenReceiver;

    /**
     * Loads the lock settings, falling back to the persistence layer for values
     * not yet stored in the preferences.
     * @param context Context used to access preferences and resources.
     * @param persistence Persistence layer for the lock settings.
     */
    public SecurityManager(Context context, SecurityPersistence persistence) {
        this.context = context;
        this.persistence = persistence;
        // All lock settings and the "allts" activity timestamp live in this preferences file.
        this.prefs = this.context.getSharedPreferences(Util.getPreferencesName(this.context), Context.MODE_PRIVATE);
        this.lockProtectionEnabled = this.context.getResources().getBoolean(
                R.bool.ENABLE_LOCK_PROTECTION);

        // The prompt defaults to enabled until disablePrompt stores false.
        promptEnabled = prefs.getBoolean(Constants.acdeKey, true);

        // Settings are loaded only on a secure device with the credential flow; otherwise the
        // cached flags stay false.
        if (isConfirmAvailable() && isDeviceSecure()) {
            if (prefs.contains(Constants.acprKey)) {
                screenLockRequired = prefs.getBoolean(Constants.acprKey, false);
            } else {
                // No stored value yet, so seed the preferences from the persistence layer.
                // setScreenLockRequired may decline to store it while the prompt is enabled,
                // leaving the key absent.
                screenLockRequired = persistence.isScreenLockRequired();
                setScreenLockRequired(screenLockRequired);
            }

            if (prefs.contains(Constants.apprKey)) {
                lockEnabled = prefs.getBoolean(Constants.apprKey, false);
            } else {
                lockEnabled = persistence.isLockEnabled();
                setLockEnabled(lockEnabled);
            }

            long lockTimeout = prefs.getLong("lt", TimeoutIntervals.ONE_MINUTE.mValue);
            timeout = TimeoutIntervals.fromMillis(lockTimeout);
        }
    }

    /**
     * Uses elapsedRealtime, which restarts at reboot; after a reboot the stored value can exceed
     * the clock, and such a time counts as long enough ago to show the lock screen.
     */
    public final void markActivityTime() {
        prefs.edit().putLong("allts", SystemClock.elapsedRealtime()).apply();
    }

    /**
     * Enables or disables screen lock. Enabling is ignored while the device
     * credential prompt is enabled.
     *
     * @param status True if you want to make screen lock required.
     */
    public final void setScreenLockRequired(boolean status) {

        // Disabling is always stored; enabling is dropped while the prompt is enabled.
        if (!isConfirmAvailable() || (status && promptEnabled)) {
            return;
        }

        screenLockRequired = status;
        prefs.edit().putBoolean(Constants.acprKey, screenLockRequired).apply();
    }

    /**
     * <p>Enables or disables app lock. If enabled, the lock check compares the
     * time since the last activity against the timeout.
     *
     * <p>Disabling app lock resets the timeout to one minute.
     *
     * @param status True if you want to enable app lock.
     */
    public final void setLockEnabled(boolean status) {

        if (!isConfirmAvailable()) {
            return;
        }

        lockEnabled = status;
        // Only disabling resets the stored timeout; enabling keeps the current one.
        if (!lockEnabled) {
            timeout = TimeoutIntervals.ONE_MINUTE;
            prefs.edit().putLong("lt", timeout.mValue).apply();
        }

        prefs.edit().putBoolean(Constants.apprKey, lockEnabled).apply();

        // The receiver is registered at most once and unregistered when the lock goes inactive, so
        // repeated calls never register it twice.
        if (isLockActive()) {
            if (screenReceiver == null) {
                screenReceiver = new ScreenLockBroadcastReceiver(this);
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                this.context.registerReceiver(screenReceiver, filter);
            }
        } else {
            if (screenReceiver != null) {
                this.context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        }
    }

    /** returns the current settings for Application Lock. */
    public final boolean isLockActive() {

        if (!lockProtectionEnabled) {
            return false;
        }

        return lockEnabled;
    }

    /**
     * Returns true if lock protection is on, the device credential flow is
     * available, the device is secure, and either screen lock is required
     * or the device credential prompt is enabled.
     */
    public final boolean needsUnlock() {
        // Checked first so a build with lock protection off never asks for unlock.
        if (!lockProtectionEnabled) {
            return false;
        }

        if (isConfirmAvailable() && isDeviceSecure()) {
            if (screenLockRequired) {
                return true;
            }

            if (promptEnabled) {
                return true;
            }
        }

        return false;
    }

    /**
     * Saves lock settings to the persistence layer and dismisses a showing dialog.
     */
    public final void saveState() {

        // On platforms without the credential flow nothing is written to the persistence layer.
        if (!isConfirmAvailable()) {
            return;
        }

        persistence.saveScreenLockRequired(screenLockRequired);
        persistence.saveLockEnabled(lockEnabled);

        // A dialog can be tied to a window that is already gone, and dismiss then throws
        // IllegalArgumentException.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // Ignore
        }

        // Recording the time here makes the next resume measure idle time from this save.
        if (lockEnabled) {
            markActivityTime();
        }
    }

    /**
     * Check whether or not you should show a lock screen based on the specified parameters.
     */
    public final void checkLockOnResume(Activity activity) {
        if (!isConfirmAvailable()) {
            return;
        }

        // A dialog left from the previous check means this resume follows it, so the check is
        // skipped once.
        if (dialog != null) {
            // Drop the reference to the previous dialog so the next check creates a new one.
            dialog = null;
            return;
        }

        // Continues when app lock is active, or when screen lock is required while the prompt is
        // off.
        if (!isLockActive() && !(needsUnlock() && !promptEnabled)) {
            return;
        }

        // The device lost its secure lock: tell the user and turn both settings off.
        if (!isDeviceSecure()) {
            dialog = AlertUtils.createSecurityDialog(activity);
            dialog.show();

            setLockEnabled(false);
            setScreenLockRequired(false);
            return;
        }

        // Do not confirm device credential if we are the ones starting the
        // SecurityActivity.
        if (!isLockActive() || (activity instanceof BaseSecurityActivity)) {
            return;
        }

        boolean shouldDisplayLockScreen;
        if (suppressNextPrompt) {
            suppressNextPrompt = false;
            shouldDisplayLockScreen = false;
        } else {
            // With no stored time the default 0 makes the interval the whole uptime, so the lock
            // screen shows.
            long lockTimeoutTs = prefs.getLong("allts", 0);
            long intervalMillis = SystemClock.elapsedRealtime() - lockTimeoutTs;
            // A stored time later than the clock comes from an earlier boot, so the lock screen
            // shows.
            if (intervalMillis < 0) {
                intervalMillis = Long.MAX_VALUE;
            }

            if (recentlyLaunched) {
                recentlyLaunched = false;

                // Only the short grace period applies here.
                shouldDisplayLockScreen = !(intervalMillis <= unlockGraceMillis);
            } else {
                // Example: with ONE_MINUTE and 61 s idle, the lock screen is shown.
                shouldDisplayLockScreen = !(intervalMillis <= timeout.mValue);
            }
        }

        if (shouldDisplayLockScreen) {
            activity.startActivity(new Intent(activity, BaseSecurityActivity.class));
        }
    }

    /**
     * Disables the device credential prompt and stores that choice.
     */
    public final void disablePrompt() {
        this.promptEnabled = false;
        this.prefs.edit().putBoolean(Constants.acdeKey, false).apply();
    }

    /**
     * Checks whether the confirm device credential flow is available.
     * It never is below API 21. On a device without a secure lock it is
     * reported as available and the result is not cached.
     */
    public final boolean isConfirmAvailable() {
        // The insecure-device branch leaves availabilityChecked false, so the check runs again
        // once a lock is set.
        if (!availabilityChecked) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                credentialIntentAvailable = false;
                availabilityChecked = true;
            } else if (isDeviceSecure()) {
                final Intent intent = createCredentialIntent();
                credentialIntentAvailable = (intent != null &&
                        context.getPackageManager().resolveActivity(intent, 0) != null);
                availabilityChecked = true;
            } else {
                credentialIntentAvailable = true;
            }
        }

        return credentialIntentAvailable;
    }

    public final boolean isDeviceSecure() {
        final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // API 23 and up checks isDeviceSecure; API 21 and 22 use isKeyguardSecure; below 21 it is
        // always false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && km.isDeviceSecure()) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && km.isKeyguardSecure());
    }

    /**
     * Call only on API 21 or later; isConfirmAvailable guards this.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Intent createCredentialIntent() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.createConfirmDeviceCredentialIntent(
                context.getString(R.string.account_security_confirm_credentials_title),
                context.getString(R.string.account_security_confirm_credentials_subtitle));
    }
}
