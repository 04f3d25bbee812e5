/*
 * Notification and permission helpers for the account library. Auth notifications get a circular
 * avatar as their large icon. It is loaded asynchronously when a URI is given and falls back to
 * the unknown-user image. Notifications are posted and cancelled under one fixed tag, so the id
 * alone identifies them. The small-icon helper prefers the host app's icon over a library
 * drawable. The permission helpers either probe the notification app-op through reflection, giving
 * a three-state int, or scan the permissions the package declares.
 */
package com.yahoo.mobile.client.share.account.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.IAccountImageLoaderListener;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIUtils {

    /**
     * Shared by posting and cancelling; cancelNotification removes a notification only if both
     * this tag and the id match what was posted.
     */
    private static final String AUTH_NOTIFICATION_TAG = "account_auth_notification_tag";

    public static void showAuthNotification(final Context context, final int notificationId, String avatarUri,
                                            final NotificationCompat.Builder builder) {
        // With no URI the notification is built and posted synchronously on the caller's thread;
        // otherwise the captured builder is modified and posted later, from the image loader's
        // callback.
        if (avatarUri == null) {
            Bitmap croppedAvatar = AccountUtils.toCircleBitmap(ImageUtils.getUnknownAvatar(context));
            builder.setLargeIcon(croppedAvatar);
            Notification notification = builder.build();
            postNotification(context, notificationId, notification);
        } else {
            ImageUtils.loadAvatar(context, avatarUri, new IAccountImageLoaderListener() {
                @Override
                public final void onImageLoaded(Bitmap bitmap) {
                    // A null bitmap from the loader falls back to the unknown avatar, so the
                    // notification is still posted.
                    Bitmap croppedAvatar = AccountUtils.toCircleBitmap(bitmap == null ?
                            ImageUtils.getUnknownAvatar(context) : bitmap);
                    builder.setLargeIcon(croppedAvatar);
                    Notification notification = builder.build();
                    postNotification(context, notificationId, notification);
                }
            });
        }
    }

    static void postNotification(Context context, int id, Notification notification) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        mNM.notify(AUTH_NOTIFICATION_TAG, id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        mNM.cancel(AUTH_NOTIFICATION_TAG, id);
    }

    /**
     * This function returns the app icon of the client app, returns 0 when not available
     */
    private static int getAppIconId(final Context context) {
        // 0 doubles as "no icon": it is the default, it stays if the package lookup fails, and
        // ApplicationInfo.icon holds it when the app sets no icon.
        int appIconId = 0;
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appIconId = app.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
        }
        return appIconId;
    }

    public static int getNotificationIcon(final Context context) {
        int appIconId = getAppIconId(context);
        if (appIconId == 0) {
            // If app icon ID is not available, returns account lib icon
            appIconId = R.drawable.yahoo_account_notification_icon_key_white;
        }

        return appIconId;
    }

    /**
     * Returns 2 below API 19. From API 19 on, returns 1 if posting notifications is allowed,
     * 0 if it is not, and 2 if the state cannot be determined.
     */
    public static int getNotificationPermissionState(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 2;
        }

        return isPostNotificationAllowed(context);
    }

    @TargetApi(19)
    private static int isPostNotificationAllowed(final Context context) {
        // 2 is returned when the state cannot be determined
        int result = 2;
        try {
            final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return result;
            }
            final ApplicationInfo appInfo = context.getApplicationInfo();
            final String pkg = context.getApplicationContext().getPackageName();
            final int uid = appInfo.uid;
            // checkOpNoThrow(int, int, String) and OP_POST_NOTIFICATION are reached by reflection;
            // if either is absent or the call fails, the catch leaves result at 2. Only
            // MODE_ALLOWED maps to 1, and every other mode, including default, maps to 0.
            final Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            final Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            final Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            final int value = (int) opPostNotificationValue.get(Integer.class);
            result = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? 1 : 0;
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return result;
    }

    /**
     * Check if the app contains a specific permission. If error encountered or no permissions found, false is returned.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        // Reads the permissions the package requests in its manifest, not whether they are granted
        // now, so a runtime permission the user denied still returns true.
        final String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] permissions = packageInfo.requestedPermissions;
            if(permissions != null && permissions.length > 0) {
                for (String permissionTemp : permissions) {
                    // Matching is exact and case-sensitive; a null permission argument never
                    // matches.
                    if (permissionTemp.equals(permission)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
