/*
 * Shares an item through the system chooser. share builds the same SEND intent as an app target
 * but with no component, wraps it in a chooser titled with this entry's label, and starts the
 * chooser. The icon and label need a context from prepare or setContext and are null before one is
 * set.
 */
package com.yahoo.android.sharing.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.android.sharing.ShareAppInfo;
import com.yahoo.android.sharing.ShareImageInfo;

/**
 * The default entry of the share dialog: hands the item to the system share chooser, which lists
 * every app that takes it.
 */
public class DefaultShareServiceProvider extends ServiceProvider {

    @Override
    public Drawable getIcon() {
        return context == null ? null : context.getResources().getDrawable(android.R.drawable.ic_menu_share);
    }

    @Override
    public CharSequence getLabel() {
        return context == null ? null : context.getString(R.string.sharing_default_provider_label);
    }

    @Override
    public void share(final ShareAppInfo item) {
        // With no context or no item, nothing is started.
        if (context == null || item == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        if (item instanceof ShareImageInfo && ((ShareImageInfo) item).imageUri != null) {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((ShareImageInfo) item).imageUri));
        } else {
            intent.setType("text/plain");
        }
        if (item.subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, item.subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, item.getShareText());
        // The chooser is what gets started, not the inner intent, so the chooser is the one that
        // takes the new-task flag.
        final Intent chooser = Intent.createChooser(intent, getLabel());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (final ActivityNotFoundException e) {
            return;
        }
    }
}
