/*
 * Most helpers here funnel into the three-argument showErrorMessage, which builds a one-button
 * Dialog through CustomDialogHelper and does nothing for a null or finishing activity. The exit
 * flag links closing the dialog to finishing the activity. The titled showErrorDialog, and
 * showInvalidAccountMessage through it, build their own one-button dialog, and
 * handleInvalidAccount builds a two-button dialog that can lead into the sign-in flow.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the account related messages of the sign-in screens as one- or two-button dialogs.
 */
class AccountMessenger {

    private AccountMessenger() {}

    /**
     * Called with exit set, so the screen closes once the user confirms the expired session.
     */
    static void showSessionExpired(final Activity activity) {
        showErrorMessage(activity, activity.getString(R.string.phoenix_session_expired), true);
    }

    /**
     * Leaves the activity open after the dialog closes.
     */
    static void showErrorMessage(final Activity activity, String errorMessage) {
        showErrorMessage(activity, errorMessage, false);
    }

    /**
     * Shows the message; when exit is set, the activity finishes once the dialog is dismissed.
     */
    static void showErrorMessage(final Activity activity, String errorMessage, final boolean exit) {
        // A dialog cannot be attached to an activity that is gone or going away, so nothing is
        // shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateOneButtonDialog(dialog, errorMessage,
                activity.getString(R.string.phoenix_ok), v -> {
                    dialog.dismiss();
                    // exit is read when the button is tapped, after the dialog is already
                    // dismissed.
                    if (exit) {
                        activity.finish();
                    }
                });
        // With exit set, back and outside taps cannot close the dialog, so the button is the only
        // way out and the activity always finishes with it.
        dialog.setCancelable(!exit);
        dialog.setCanceledOnTouchOutside(!exit);
        dialog.show();
    }

    static void showErrorDialog(final Activity activity, String errorMessage, final boolean exit) {
        showErrorMessage(activity, errorMessage, exit);
    }

    /**
     * This overload takes a plain Context and a title; its OK button, back or an outside tap just
     * close it.
     */
    static void showErrorDialog(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, message,
                context.getString(R.string.phoenix_ok), v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same dialog as an error message; the activity stays open.
     */
    static void showMessage(Activity activity, String message) {
        showErrorMessage(activity, message, false);
    }

    static void showAccountAlert(Activity activity, String label) {
        showErrorMessage(activity, label, false);
    }

    static void showSecurityUnavailable(Activity activity) {
        showErrorMessage(activity, activity.getString(R.string.phoenix_security_unavailable), false);
    }

    static void showInvalidAccountMessage(Activity activity, String userName) {
        // The user name is filled into the message string as its format argument.
        showErrorDialog(activity, activity.getString(R.string.phoenix_unable_to_use_this_account),
                activity.getString(R.string.phoenix_invalid_account, userName));
    }

    /**
     * Offers to sign the account in again; continuing starts the sign-in flow with the user name
     * as login hint.
     */
    static void handleInvalidAccount(final Activity activity, final String userName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateTwoVerticalButtonDialog(
                dialog,
                activity.getString(R.string.phoenix_unable_to_use_this_account),
                activity.getString(R.string.phoenix_invalid_refresh_token_error),
                activity.getString(R.string.phoenix_continue),
                v -> {
                    // The dialog is closed first, then the sign-in screen is started over this
                    // activity, which stays open.
                    dialog.dismiss();
                    Intent signInIntent = new Auth.SignIn().setLoginHint(userName).createIntent(activity);
                    activity.startActivity(signInIntent);
                },
                activity.getString(R.string.phoenix_cancel),
                v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
