/*
 * Shows a full-screen lock while the app is locked and closes it once the user authenticates. On
 * creation it displays the app name, wires the unlock button and back handling, and starts
 * authentication once on its own unless a prompt is already pending. The pending flag survives
 * recreation through the saved state. From Android Q it uses a biometric prompt with a callback;
 * earlier versions use device-credential confirmation, whose result comes back through
 * onActivityResult with request code 100. Both success paths log the resolution, clear the pending
 * flag, tell SecurityManager the lock is no longer shown, and finish.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

public class AppLockActivity extends BasePhoenixActivity {

    /**
     * These static helpers give the anonymous back callback below access to this activity's
     * private state.
     */
    static SecurityManager getAppLockManager(AppLockActivity activity) {
        return activity.appLockManager;
    }

    static void setWaitingForCredential(AppLockActivity activity, boolean waiting) {
        activity.waitingForCredential = waiting;
    }

    static void handleBackWhileLocked(AppLockActivity activity) {
        activity.showAuthRequiredToast();
    }

    @VisibleForTesting
    OnBackPressedCallback backPressedCallback;

    private SecurityManager appLockManager;
    /**
     * Prevents a second automatic prompt when the activity is recreated, for example after
     * rotation, while a credential prompt is still open.
     */
    private boolean waitingForCredential = false;

    private void onUnlockButtonClicked(View v) {
        authenticate();
    }

    private void showAuthRequiredToast() {
        Toast.makeText(this, R.string.phoenix_app_lock_authentication_required, Toast.LENGTH_SHORT).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    BiometricPrompt.AuthenticationCallback createAuthCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                AnalyticsLogger.getInstance().logUserEvent("phnx_app_lock_resolved", null);
                waitingForCredential = false;
                SecurityManager.getInstance().setLockShown(getApplicationContext(), false);
                finish();
            }
        };
    }

    @VisibleForTesting
    void authenticate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appLockManager.authenticateWithBiometrics(this, createAuthCallback());
        } else {
            // Request code 100 must match the check in onActivityResult, or a successful
            // confirmation would never close the lock.
            appLockManager.startDeviceCredentialConfirm(this, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or any other result is ignored, so the lock screen stays until the user taps
        // unlock again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.getInstance().logUserEvent("phnx_app_lock_resolved", null);
            waitingForCredential = false;
            SecurityManager.getInstance().setLockShown(getApplicationContext(), false);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The restored flag is read before the automatic prompt check below, so a pending
            // prompt is not started twice.
            waitingForCredential = savedInstanceState.getBoolean("is_waiting_for_credential");
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.phoenix_app_lock);

        appLockManager = SecurityManager.getInstance();
        CharSequence accountName = AccountUtils.getAppName(this);
        ((TextView) findViewById(R.id.app_lock_title)).setText(getString(R.string.phoenix_app_lock_message, accountName));
        ((TextView) findViewById(R.id.app_lock_desc)).setText(getString(R.string.phoenix_app_lock_desc, accountName));
        findViewById(R.id.app_lock_button).setOnClickListener(this::onUnlockButtonClicked);

        // While the app is locked, back only shows a reminder; otherwise the screen closes.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getAppLockManager(AppLockActivity.this).shouldShowAppLock(AppLockActivity.this)) {
                    handleBackWhileLocked(AppLockActivity.this);
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // On Android N and later, the automatic prompt is skipped in multi-window mode and the
        // user must tap the button. After a rotation with a prompt open, the restored flag is
        // true, so no second prompt starts.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode())
                && appLockManager.shouldShowAppLock(this) && !waitingForCredential) {
            // The flag is set before authenticate so that it is saved if the activity is recreated
            // during the prompt.
            waitingForCredential = true;
            authenticate();
        }
    }

    // Close once the app is no longer locked.
    @Override
    protected void onResume() {
        super.onResume();

        // This also runs right after onCreate, so an activity opened when no lock is needed closes
        // at once.
        if (!appLockManager.shouldShowAppLock(this)) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onCreate.
        outState.putBoolean("is_waiting_for_credential", waitingForCredential);
    }
}
