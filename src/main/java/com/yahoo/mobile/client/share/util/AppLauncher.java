package com.yahoo.mobile.client.share.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.apps.BinaryConfig;

/**
 * Sends the user to the app store page of a given application.
 */
public final class AppLauncher {

    /**
     * Shows a dialog telling the user that Google Play is not available.
     */
    static void showNoGooglePlayDialog(Context context) {
        // Tells the user no store handler was found; the single button only dismisses the dialog.
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
        errorDialog.setTitle(R.string.no_google_play_dialog_title);
        errorDialog.setMessage(R.string.no_google_play_dialog_message);
        errorDialog.setPositiveButton(context.getString(R.string.ok), new DismissListener());
        // Any exception from showing the dialog is absorbed, so a caller never fails because of
        // it.
        try {
            errorDialog.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * @param activity user's activity
     * @param appId    id of the app that needs to be downloaded
     */
    public static void openAppStore(final Activity activity, final String appId) {
        // if the activity is undefined or its state is invalid
        // we don't want to access any more properties from it
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // First tries the store URL built from the APP_STORE_BASE_URL property followed by the app
        // id.
        final Intent i = new Intent(Intent.ACTION_VIEW);
        final BinaryConfig config = BinaryConfig.a(activity.getApplicationContext());
        i.setData(Uri.parse(config.getProperty("APP_STORE_BASE_URL") + appId));
        // Is there an Activity that can handle this link?
        if (Util.isEmptyList(activity.getPackageManager()
            .queryIntentActivities(i, 0))) {
            // Fall back to the configured store prefix
            i.setData(Uri.parse(config.getProperty("appstore_prefix") + appId));
        }
        // If neither URL has a handler, startActivity can throw ActivityNotFoundException, which
        // is not caught here.
        activity.startActivity(i);
    }

    /**
     * Closes the dialog it is attached to.
     */
    private static final class DismissListener implements DialogInterface.OnClickListener {
        /**
         * Only dismisses; no further action follows the button press.
         */
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }
}
