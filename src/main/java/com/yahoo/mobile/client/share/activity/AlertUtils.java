/*
 * Shows error feedback for account screens. showErrorAlert maps an error code to a message dialog,
 * an airplane-mode dialog or a network-authentication dialog, and any other code to a long toast.
 * Each dialog starts as a new Dialog that CustomDialogHelper fills; then its cancel behaviour is
 * set and it is shown. createSecurityDialog instead returns its dialog unshown, so the caller must
 * call show. Button listeners dismiss their own dialog, and the settings buttons open system
 * settings screens.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;

public class AlertUtils {

    /**
     * publicMsg is the text of the message dialog and the toast. The airplane-mode and network
     * dialogs ignore it and use fixed strings.
     */
    public static void showErrorAlert(Context context, int errorCode, String publicMsg) {
        switch (errorCode) {
            case 2300:
                showMessageDialog(context, publicMsg);
                break;

            case 2301:
                showAirplaneModeDialog(context);
                break;

            // 2303 and 2306 share the network-authentication dialog, while 2300, 2302 and 2304 all
            // show publicMsg in a dialog.
            case 2303:
            case 2306:
                showNetworkAuthDialog(context);
                break;

            case 2302:
            case 2304:
                showMessageDialog(context, publicMsg);
                break;

            default:
                // Every other code, 0 included, falls through to a toast.
                showToast(context, publicMsg);
        }
    }

    public static void showAirplaneModeDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.showTwoButtonTitledDialog(dialog,
                context.getString(R.string.account_login_airplane_title),
                context.getString(R.string.account_login_airplane_mode),
                context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                context.getString(R.string.account_android_settings),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent iSystemSettings = new Intent(Settings.ACTION_SETTINGS);
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when context
                        // is not an Activity, which Android otherwise rejects.
                        iSystemSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(iSystemSettings);
                        dialog.dismiss();
                    }
                });
        // Neither back nor a tap outside closes this dialog, so the user must pick a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showMessageDialog(final Context context, String errorMessage) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.showOneButtonDialog(dialog,
                errorMessage,
                context.getString(R.string.account_ok),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Takes an Activity rather than a Context because the OK button also finishes it.
     */
    public static void showMessageDialogAndFinish(final Activity context, String errorMessage) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.showOneButtonDialog(dialog,
                errorMessage,
                context.getString(R.string.account_ok),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed before finish so that it is not left attached to
                        // the window of a closing activity.
                        context.finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showNetworkAuthDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.showTwoButtonDialog(dialog,
                context.getString(R.string.account_network_authentication_required),
                context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                context.getString(R.string.account_go_to_browser),
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example"));
                        context.startActivity(webIntent);
                        dialog.dismiss();
                    }
                }
                );
        // Unlike the other dialogs here, this one closes on back or on a tap outside.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void showToast(Context context, String errorMessage) {
        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The dialog is built and returned but not shown; the caller decides when to display it.
     */
    public static Dialog createSecurityDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.showTwoButtonIconDialog(dialog,
                context.getResources().getDrawable(R.drawable.yahoo_account_security_icon),
                context.getString(R.string.account_security_settings_dialog_message),
                context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                context.getString(R.string.account_android_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        dialog.setCancelable(true);
        // Back closes this dialog, but a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
