/*
 * Runnable that shows a dialog offering to download an app. The context, appName and url fields
 * are read when run executes; context must be set beforehand, since the dialog builder and every
 * string lookup use it. Partner builds get only an informational message with an OK button. Other
 * builds ask yes or no, and yes opens url with a VIEW intent.
 */
package com.yahoo.mobile.client.share.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.libs.yapps.R;

final class DownloadAppPrompt implements Runnable {
    Context context;
    private String appName;
    String url;

    DownloadAppPrompt() {
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Partner builds cannot jump to the download page and only show a generic message.
        if (Util.isPartnerBuild(this.context)) {
            builder.setMessage(this.context.getString(R.string.download_app_generic_partner, appName)).setPositiveButton(this.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        } else {
            // The app name fills two placeholders in this message.
            builder.setMessage(this.context.getString(R.string.download_app, appName, appName)).setPositiveButton(this.context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Dismisses the dialog first, so it closes even if no activity can open the
                    // URL.
                    try {
                        DownloadAppPrompt.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(DownloadAppPrompt.this.url)));
                    } catch (ActivityNotFoundException e) {
                        // No activity could handle the URL, so the no-Google-Play dialog is shown
                        // instead.
                        AppLauncher.showNoGooglePlayDialog(DownloadAppPrompt.this.context);
                    }
                }
            }).setNegativeButton(this.context.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
