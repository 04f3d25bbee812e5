/*
 * Shares an item with one chosen app by starting that app's SEND activity directly. An AppItem is
 * built from one ResolveInfo of the query, together with its 1-based position. prepare stores the
 * context and loads the label and icon once. share builds an explicit intent from the item and
 * starts it, and it logs the share with the app's package and position only if the activity
 * started.
 */
package com.yahoo.android.sharing.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.android.sharing.Analytics;
import com.yahoo.android.sharing.ShareAppInfo;
import com.yahoo.android.sharing.ShareImageInfo;

/**
 * An installed app that takes the share (found by a SEND query); sharing starts that app's
 * activity with the item.
 */
public class AppServiceProvider extends ServiceProvider {

    /** The app behind a share target. */
    public static final class AppItem {
        /** Package name of the app; custom share items are registered under it. */
        public final String key;
        /**
         * Class name of the activity inside the package; together with key it makes the explicit
         * component.
         */
        public final String activityName;
        /** 1-based place of the app in the sheet, for analytics. */
        public final int position;
        /**
         * Source of the label and icon, which prepare loads lazily.
         */
        final ResolveInfo resolveInfo;
        /**
         * Null until prepare runs, so getLabel and getIcon return null before that.
         */
        CharSequence label;
        Drawable icon;

        /**
         * activityInfo must not be null; ShareAssist skips such entries before it builds an item.
         */
        public AppItem(final ResolveInfo resolveInfo, final int position) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            this.key = activityInfo.packageName;
            this.activityName = activityInfo.name;
            this.position = position;
            this.resolveInfo = resolveInfo;
        }
    }

    public final AppItem appItem;

    public AppServiceProvider(final AppItem appItem) {
        this.appItem = appItem;
    }

    @Override
    public void prepare(final Context context) {
        super.prepare(context);
        final PackageManager packageManager = context.getPackageManager();
        // Loaded only while still null, so preparing the same item again needs no new
        // PackageManager lookup.
        if (appItem.label == null) {
            appItem.label = appItem.resolveInfo.loadLabel(packageManager);
        }
        if (appItem.icon == null) {
            appItem.icon = appItem.resolveInfo.loadIcon(packageManager);
        }
    }

    @Override
    public Drawable getIcon() {
        return appItem.icon;
    }

    @Override
    public CharSequence getLabel() {
        return appItem.label;
    }

    @Override
    public void share(final ShareAppInfo item) {
        if (context == null || item == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // With an explicit component the intent goes straight to this app and no chooser is shown.
        intent.setComponent(new ComponentName(appItem.key, appItem.activityName));
        // An image share without a URI is sent as plain text.
        if (item instanceof ShareImageInfo && ((ShareImageInfo) item).imageUri != null) {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(((ShareImageInfo) item).imageUri));
        } else {
            intent.setType("text/plain");
        }
        if (item.subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, item.subject);
        }
        // Always set, and it is an empty string when both summary and URL are empty.
        intent.putExtra(Intent.EXTRA_TEXT, item.getShareText());
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // the app went away since the query
            return;
        }
        // Reached only after the activity has started; a failed start logs nothing.
        final Analytics.AppInfo appInfo = new Analytics.AppInfo();
        appInfo.position = appItem.position;
        appInfo.packageName = appItem.key;
        Analytics.logShareEvent(appInfo, Analytics.ShareDestination.APP, item.URL);
    }
}
