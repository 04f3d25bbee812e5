/*
 * Security settings screen with two lock switches and a timeout radio group, all backed by
 * SecurityManager. Turning a lock on is stored at once. Turning it off first asks the user to
 * confirm the device credential, and only onActivityResult stores the outcome. onResume resyncs
 * the switches from the stored state, or forces every lock off when a credential is available but
 * the device is no longer secure. The timeout options are shown only while app lock is on.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

public class SecurityActivity extends BasePhoenixActivity {
    Toolbar toolbar;
    SwitchCompat accountSecuritySwitch;
    SwitchCompat appSecuritySwitch;
    LinearLayout timeoutConfigLayout;
    RadioGroup timeoutIntervalGroup;
    /**
     * Set from SecurityManager.getInstance in onCreate; every handler relies on it being non-null.
     */
    SecurityManager lockManager;

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    /**
     * Runs after the click has already flipped the switch, so isChecked gives the state the user
     * asked for.
     */
    public void onAccountLockToggle(final SwitchCompat view) {
        if (!lockManager.isDeviceCredentialAvailable(this)) {
            AccountMessenger.showSecurityUnavailable(this);
            // Without a device credential, the switch is put back to off and nothing is stored.
            view.setChecked(false);
            return;
        }
        // Check if user is trying to turn off the switch.
        if (!view.isChecked()) {
            // The lock stays stored as on until confirmation; onActivityResult matches request
            // code 123 to this account lock.
            lockManager.startDeviceCredentialConfirm(this, 123);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_account_lock_on", null);
            lockManager.setAccountLockEnabled(this, true);
        }
    }

    /**
     * Request code 123 belongs to account lock and 234 to app lock. A confirmed credential turns
     * that lock off, and any other result stores it as on again. onResume, which runs after this,
     * then sets the switches from the stored values.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                AnalyticsLogger.getInstance().logEvent("phnx_account_lock_off", null);
                lockManager.setAccountLockEnabled(this, false);
            } else if (requestCode == 234) {
                AnalyticsLogger.getInstance().logEvent("phnx_app_lock_off", null);
                lockManager.setAppLockEnabled(this, false);
            }
        } else {
            if (requestCode == 123) {
                lockManager.setAccountLockEnabled(this, true);
            } else if (requestCode == 234) {
                lockManager.setAppLockEnabled(this, true);
            }
        }
    }

    public void onAppLockToggled(final SwitchCompat view) {
        if (!lockManager.isDeviceCredentialAvailable(this)) {
            AccountMessenger.showSecurityUnavailable(this);
            view.setChecked(false);
            return;
        }
        // Check if user is trying to turn off the switch.
        if (!view.isChecked()) {
            lockManager.startDeviceCredentialConfirm(this, 234);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_app_lock_on", null);
            lockManager.setAppLockEnabled(this, true);
            // Reveals the timeout options now that the app switch is checked.
            updateTimeoutVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockManager = SecurityManager.getInstance();
        setContentView(R.layout.phoenix_security);

        toolbar = findViewById(R.id.phoenix_security_toolbar);
        setupToolbar();

        accountSecuritySwitch = findViewById(R.id.account_security_switch);
        accountSecuritySwitch.setOnClickListener(this::onAccountSwitchClicked);

        appSecuritySwitch = findViewById(R.id.app_security_switch);
        appSecuritySwitch.setOnClickListener(this::onAppSwitchClicked);

        timeoutConfigLayout = findViewById(R.id.phoenix_security_configure_timeout);

        timeoutIntervalGroup = findViewById(R.id.phoenix_security_timeout_interval_group);
        timeoutIntervalGroup.setOnCheckedChangeListener(this::onTimeoutIntervalChecked);

        AnalyticsLogger.getInstance().logEvent("phnx_sec_settings_shown", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A credential is available but the device reports no secure lock. Every lock and
        // biometrics are forced off, the interval is reset to one minute and both switches are
        // disabled.
        if (lockManager.isDeviceCredentialAvailable(this) && !lockManager.isDeviceSecure(this)) {
            // disable all to force off because lock screen is removed.
            lockManager.setAccountLockEnabled(this, false);
            lockManager.setAppLockEnabled(this, false);
            lockManager.setBiometricEnabled(this, false);
            lockManager.setAppLockIntervalValue(this, SecurityTimeout.ONE_MINUTE.value());

            accountSecuritySwitch.setEnabled(false);
            appSecuritySwitch.setEnabled(false);
            timeoutConfigLayout.setVisibility(View.GONE);
            timeoutIntervalGroup.setVisibility(View.GONE);
        } else {
            accountSecuritySwitch.setChecked(lockManager.isAccountLockSet(this));
            appSecuritySwitch.setChecked(lockManager.isAppLockSet(this));
            updateTimeoutVisibility();
        }
    }

    /**
     * checkedId is a radio button view id; SecurityTimeout.lookup turns it into the timeout whose
     * value is stored.
     */
    public void onSelectAppLockInterval(final int checkedId) {
        final SecurityTimeout lockTimeout = SecurityTimeout.lookup(checkedId);
        lockManager.setAppLockIntervalValue(this, lockTimeout.value());
    }

    /**
     * Maps the stored interval in milliseconds to its SecurityTimeout and checks the matching
     * radio button. RadioGroup.check can fire the listener set in onCreate, which stores the same
     * value again.
     */
    @VisibleForTesting
    void updateTimeoutVisibility() {
        if (appSecuritySwitch.isChecked()) {
            timeoutConfigLayout.setVisibility(View.VISIBLE);

            final long lockTimeout = lockManager.getAppLockIntervalMs(this);
            final SecurityTimeout lockTimeoutEnum = SecurityTimeout.get(lockTimeout);
            timeoutIntervalGroup.check(lockTimeoutEnum.viewId());
        } else {
            timeoutConfigLayout.setVisibility(View.GONE);
        }
    }

    /// ----
    // Per-Instance Click Handlers
    /// ---

    private void onAccountSwitchClicked(final View src) {
        // The cast holds because this listener is attached only to the SwitchCompat views in
        // onCreate.
        onAccountLockToggle((SwitchCompat) src);
    }

    private void onAppSwitchClicked(final View src) {
        onAppLockToggled((SwitchCompat) src);
    }

    private void onTimeoutIntervalChecked(final RadioGroup group, final int checkedId) {
        onSelectAppLockInterval(checkedId);
    }

    /**
     * The toolbar's up arrow closes the screen.
     */
    private void onNavigationClicked(final View view) {
        finish();
    }
}
