/*
 * Shows a lock screen that makes the user pass the device credential check while the security
 * manager's lock is active. onCreate fills in the title and description with the app's label and
 * starts the credential activity at once if the lock is active. The button retries the check, or
 * closes the screen once the lock is lifted. Every exit goes through finishWithResult, and back is
 * refused with a toast while the lock is still active.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.activity.BaseAccountActivity;

/**
 * A base activity that asks the user to authenticate when the SecurityManager requires it.
 */
public class BaseSecurityActivity extends BaseAccountActivity implements View.OnClickListener {

    private com.yahoo.mobile.client.share.account.SecurityManager securityManager;
    private Toast authRequiredToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yahoo_account_base_security);

        // Parsing and loading activity label
        final CharSequence appLabel = AccountUtils.getAppLabel(this);

        final TextView titleTextView = (TextView) findViewById(R.id.base_security_title);
        titleTextView.setText(
                getString(
                        R.string.account_security_base_security_message,
                        appLabel
                )
        );

        final TextView descTextView = (TextView) findViewById(R.id.base_security_desc);
        descTextView.setText(getString(R.string.account_security_base_security_desc, appLabel));

        findViewById(R.id.yahoo_account_security_button).setOnClickListener(this);

        AccountManager wrapper = (AccountManager) AccountManager.getInstance(this);
        securityManager = wrapper.getSecurityManager();

        // Start authentication right away if it is required
        if (securityManager.isLockActive()) {
            // When the lock is not active here, nothing is launched, and a button click finishes
            // with RESULT_OK.
            launchAuthentication();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the device has no secure lock set, both the lock and the screen-lock-required flag
        // are switched off. The screen closes with RESULT_OK only after the dialog is dismissed.
        if (!securityManager.isDeviceSecure()) {
            // Set flag to indicate it is no longer required to authenticate
            securityManager.setLockEnabled(false);
            // Reset the authentication cache flag
            securityManager.setScreenLockRequired(false);
            Dialog skipLockDialog = AlertUtils.createSecurityDialog(this);
            skipLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Finish the activity
                    finishWithResult(Activity.RESULT_OK);
                }
            });
            skipLockDialog.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 100 is the request code used by launchAuthentication. If the check fails and the lock is
        // still active, the screen stays open, so the user must use the button to try again.
        if (requestCode == 100) {
            // For authentication, this means we succeeded in authenticating so finish
            if (resultCode == Activity.RESULT_OK) {
                finishWithResult(resultCode);
            } else if (!securityManager.isLockActive()) {
                // Authentication failed, but it is no longer required
                finishWithResult(Activity.RESULT_OK);
            }
        } else {
            // Any other request is handed to the base class, and this screen then ends with the
            // same result code it received.
            super.onActivityResult(requestCode, resultCode, data);
            finishWithResult(resultCode);
        }
    }

    /**
     * setResult is called before finish so the caller receives the code.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void launchAuthentication() {
        Intent confirmIntent = securityManager.createCredentialIntent();
        startActivityForResult(confirmIntent, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yahoo_account_security_button) {
            if (securityManager.isLockActive()) {
                launchAuthentication();
            } else {
                // Finish the activity
                finishWithResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Shows an "Authentication needed" toast instead of leaving while authentication is still required.
     */
    @Override
    public void onBackPressed() {
        if (securityManager.isLockActive()) {
            // The toast is built on the first blocked back press and then reused, so repeated
            // presses show the same Toast instead of creating new ones.
            if (authRequiredToast == null) {
                authRequiredToast = Toast.makeText(
                        this,
                        R.string.account_security_authentication_required,
                        Toast.LENGTH_SHORT
                );
            }
            authRequiredToast.show();
        } else {
            super.onBackPressed();
        }
    }
}
