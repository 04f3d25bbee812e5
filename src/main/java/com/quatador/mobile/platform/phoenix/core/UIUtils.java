/*
 * Stateless static helpers for the SDK's UI code: walking exception cause chains, securing
 * windows, turning HTML into plain text, choosing account display names, looking up manifest
 * permissions and packages, resolving theme attributes, picking a Custom Tabs browser package, and
 * reading foreground and device lock state. The nested classes only group related helpers and hold
 * no data.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility functions related to UI.
 */
class UIUtils {

    private UIUtils() {
    }

    static boolean isExceptionOfType(@NonNull Exception e,
                             @NonNull Class<? extends Throwable> exceptionClass) {
        // e itself is checked first, then each cause in turn; isInstance also matches subclasses,
        // so asking for IOException matches a wrapped SocketTimeoutException.
        if (exceptionClass.isInstance(e)) {
            return true;
        }
        Throwable cause = e.getCause();
        while (cause != null) {
            if (exceptionClass.isInstance(cause)) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Like isExceptionOfType, for exception classes that cannot be referenced: the simple class
     * names along the cause chain are compared.
     */
    static boolean isExceptionOfTypeName(@NonNull Exception e, @NonNull String simpleClassName) {
        // Starts at e itself; unlike isExceptionOfType, matching is by exact simple name, so
        // subclasses do not match, while a same-named class from another package does.
        Throwable cause = e;
        while (cause != null) {
            if (simpleClassName.equals(cause.getClass().getSimpleName())) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /*package*/ static boolean messageContains(@NonNull Exception e,
                              @NonNull String str) {
        // A null message yields false rather than an exception.
        return e.getMessage() != null && e.getMessage().contains(str);
    }

    static void setSecureFlag(Activity activity) {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    static String fromHtmlToString(String html) {

        Spanned spanned;
        // API 24 and later take a mode argument, and LEGACY mode matches the older one-argument
        // behaviour; tags are dropped and only text remains, e.g. "<b>Hi</b>" gives "Hi".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        return spanned.toString();
    }

    static Bitmap getDefaultProfileBitmap(Context context) {
        BitmapUtil bitmapUtil = BitmapUtil.getInstance();
        return bitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.phoenix_profile_image_default));
    }

    static String getAccountDisplayName(IAccount account) {
        // Falls back to the nickname when the display name is null or empty.
        return !TextUtils.isEmpty(account.getDisplayName()) ? account.getDisplayName() : account.getNickname();
    }

    static boolean hasManifestPermission(Context context, String permission) {
        String packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the permissions declared in the app's manifest, not those granted at runtime;
            // a match must be an exact string.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            if (permissions != null && permissions.length > 0) {
                for (String p : permissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is only logged, and the method then reports
            // false.
            GlobalUtils.Log.logError("UIUtils", "Error while checking for permissions in manifest. " + e.getMessage());
        }

        return false;
    }

    static class AttributeUtils {
        private AttributeUtils() {
        }

        @NonNull
        static TypedValue resolveThemeAttribute(@NonNull Context context, @AttrRes int resId) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // resolveRefs true follows references to the final value; resolveAttribute's boolean
            // result is ignored, so an unknown attribute returns a TypedValue left at its
            // defaults.
            theme.resolveAttribute(resId, typedValue, true/*resolveRefs*/);
            return typedValue;
        }
    }

    static class CustomTabUtils {

        private CustomTabUtils() {
        }

        /**
         * Returns com.android.chrome as soon as it is met among the URL's VIEW handlers, wherever
         * it sits in the list; otherwise the first handler, in PackageManager order, that also
         * offers a Custom Tabs service, or null if none does. Example: handlers A, B, C where only
         * B and C bind the service and none is Chrome gives B.
         */
        static String findCustomTabPackage(Context context, String url) {
            PackageManager pm = context.getPackageManager();
            // Get default VIEW intent handler that can view a web url.
            Intent activityIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url));

            // Get all apps that can handle VIEW intents.
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
            final String chromeStablePackage = "com.android.chrome";
            List<ResolveInfo> customTabIntentHandlerList = new ArrayList<>();
            for (ResolveInfo info : resolvedActivityList) {
                if (chromeStablePackage.equals(info.activityInfo.packageName)) {
                    return chromeStablePackage;
                }

                Intent customTabIntent = new Intent();
                customTabIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                customTabIntent.setPackage(info.activityInfo.packageName);

                // A package counts as a Custom Tabs provider only if a service resolves for
                // ACTION_CUSTOM_TABS_CONNECTION in that package.
                if (pm.resolveService(customTabIntent, 0) != null) {
                    customTabIntentHandlerList.add(info);
                }
            }
            return customTabIntentHandlerList.isEmpty() ? null /* i.e. default*/ : customTabIntentHandlerList.get(0).activityInfo.packageName;
        }
    }

    static class ProgressBarUtils {
        private ProgressBarUtils() {
        }

        static void hideProgressBar(ProgressBar progressBar) {
            // Accepts null, and only a VISIBLE bar changes; an INVISIBLE one is left as it is.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /* package */ static boolean isOwnActivityOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the most recent task returned by getRunningTasks(1).
        ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
        // The top activity must belong to this app and must not be the app lock screen
        return componentInfo.getPackageName().equals(context.getPackageName()) &&
                !componentInfo.getClassName().equals(AppLockActivity.class.getName());
    }

    /* package */ static boolean areNotificationsEnabled(Context context) {
        // Reflects the app-level notification setting through the compat library.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    static boolean canResolveIntentPackage(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Only checks that the package named by the intent is installed, not that any
            // component in it handles the intent.
            pm.getPackageInfo(intent.getPackage(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    static boolean isDeviceLocked(@NonNull Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return false;
        }

        // On API 22 and later, isDeviceLocked alone decides a true result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && keyguardManager.isDeviceLocked()) {
            return true;
        }

        // Before API 22 the device counts as locked only when the keyguard is showing and is
        // secure; on API 22 and later an unlocked device reaches here and gets false.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                && keyguardManager.isKeyguardLocked()
                && keyguardManager.isKeyguardSecure());
    }
}
