/*
 * Drives a user-facing sign-out. signOut starts an AccountLogoutTask behind a progress dialog, and
 * the task calls back into onSignOutSuccess or onSignOutFailure on the UI thread. Success, and any
 * failure code not handled specially, finishes the sign-out through AccountManager and calls
 * completeListener.onSignedOut. A 428 offers a forced retry, 500 and 2308 show a connection error,
 * and 2306 shows the network authentication dialog. removeMode 0 removes the device account and
 * tracks cancellations; any other value signs out with signOutFromApp set.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.ErrorResponse;
import com.yahoo.mobile.client.share.account.model.LogoutPostBody;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;
import com.yahoo.mobile.client.share.activity.AlertUtils;
import com.yahoo.mobile.client.share.activity.ui.AccountProgressDialog;

public class AccountLogoutTaskHandler implements AccountLogoutTask.Listener {

    private String username = null;
    private Activity activity = null;
    private AccountManager accountManager = null;
    AccountLogoutTask logoutTask;
    private AccountProgressDialog progressDialog;

    private int removeMode;
    private boolean signOutFromApp;
    public OnTaskCompleteListener completeListener;

    public AccountLogoutTaskHandler(final Activity activity, final AccountManager accountManager, final int removeMode) {
        this.activity = activity;
        this.accountManager = accountManager;
        this.removeMode = removeMode;
        // Any non-zero removeMode sets signOutFromApp, which is sent in the request body and
        // passed to AccountManager.signOut.
        signOutFromApp = removeMode != 0;
    }

    /**
     * Rejects a null user name before doing any work. force goes into the request body and is true
     * for the retry offered after a 428.
     */
    public final void signOut(final String username, final boolean force){
        if (username == null) {
            throw new IllegalArgumentException("User name must not be null");
        }
        this.username = username;

        // Sign out current account.
        AccountLogoutTask.Builder builder = new AccountLogoutTask.Builder(accountManager);
        builder.userName = this.username;
        builder.appId = activity.getPackageName();
        builder.postBody = new LogoutPostBody(
                force,
                signOutFromApp,
                AccountUtils.getDeviceId(activity));
        builder.listener = this;
        logoutTask = builder.build();
        // No progress dialog is shown when the activity is finishing; dismissProgress repeats that
        // check before touching it.
        if (!activity.isFinishing()) {
            progressDialog = AccountProgressDialog.show(activity);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Runs on the shared thread pool, so this task does not queue behind other AsyncTasks on
        // the serial executor.
        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    @Override
    public final void onSignOutSuccess() {
        dismissProgress();
        if (completeListener != null) {
            completeListener.onSignedOut();
        }

        finishSignOut();
    }

    @Override
    public final void onSignOutFailure(final int errorCode, String errorMessage){
        dismissProgress();
        // If the activity is finishing, the 428, 500/2308 and 2306 cases show nothing and call no
        // listener method, so the account is neither removed nor signed out locally.
        if (errorCode == 428) {
            final ErrorResponse error = ErrorResponse.parse(errorMessage);
            if (!activity.isFinishing()) {
                final Dialog resetDialog = new Dialog(activity);
                resetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if(completeListener != null) {
                            completeListener.onCancel2();
                        }
                        // A cancel is tracked as a failed account removal only when removeMode is
                        // 0.
                        if (removeMode == 0) {
                            EventParams params = new EventParams();
                            params.put("success", false);
                            AccountUtils.trackEventWithCode("asdk_manage_accounts_remove_account", true, params, 3);
                        }
                    }
                });

                CustomDialogHelper.showTwoButtonDialog(
                        resetDialog,
                        error.response.message,
                        activity.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetDialog.dismiss();
                                if (completeListener != null) {
                                    completeListener.onCancel2();
                                }
                                if (removeMode == 0) {
                                    EventParams params = new EventParams();
                                    params.put("success", false);
                                    AccountUtils.trackEventWithCode("asdk_manage_accounts_remove_account", true, params, 3);
                                }
                            }
                        },
                        activity.getString(R.string.account_remove_label),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetDialog.dismiss();
                                // Retries the whole sign-out with force set; the new task replaces
                                // logoutTask.
                                signOut(username, true);
                            }
                        });
                resetDialog.setCancelable(true);
                resetDialog.setCanceledOnTouchOutside(true);
                resetDialog.show();
            }
        } else if (errorCode == 500
                ||
                errorCode == 2308
                ) {
            if (!activity.isFinishing()) {
                final Dialog signOutDialog = new Dialog(activity);
                CustomDialogHelper.showOneButtonTitledDialog(
                        signOutDialog,
                        activity.getString(R.string.account_unable_to_signout),
                        activity.getString(R.string.account_check_connection),
                        activity.getString(R.string.account_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                signOutDialog.dismiss();
                                if (completeListener != null) {
                                    completeListener.onCancel2();
                                }
                                if (removeMode == 0) {
                                    EventParams params = new EventParams();
                                    params.put("success", false);
                                    AccountUtils.trackEventWithCode("asdk_manage_accounts_remove_account", true, params, 3);
                                }
                            }
                        });
                signOutDialog.setCancelable(true);
                signOutDialog.setCanceledOnTouchOutside(true);
                signOutDialog.show();
            }
        } else if (errorCode == 2306) {
            // Show the network authentication dialog.
            if (!activity.isFinishing()) {
                AlertUtils.showNetworkAuthDialog(activity);
            }
        } else { // any other error still completes the sign out
            // Every other code counts as a completed sign-out. That includes 2200 from an
            // IOException and 0 from a task that never sent a request.
            if(completeListener != null) {
                completeListener.onSignedOut();
            }
            finishSignOut();
        }
    }

    private void dismissProgress() {
        if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Finish sign out by removing the account from the device or signing it out.
     */
    private void finishSignOut() {
        // Remove the signed-out account from accounts manager.
        if (removeMode == 0) {
            // The cache is cleared and the event tracked only when the device account was actually
            // removed.
            // Removes the device account (which also clears the cached accounts) and tracks the
            // device sign-out when it succeeded.
            accountManager.signOutDevice(username);
        } else {
            // Reached only with a non-zero removeMode, so signOutFromApp is always true here.
            accountManager.signOut(username, signOutFromApp);
        }
    }

    /**
     * onCancel2 does nothing by default, so a listener only has to implement onSignedOut.
     */
    public abstract static class OnTaskCompleteListener {
        public abstract void onSignedOut();
        public void onCancel2() {}
    }
}
