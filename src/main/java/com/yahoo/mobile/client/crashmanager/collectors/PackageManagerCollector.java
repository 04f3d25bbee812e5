package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects what the package manager knows about the app and the WebView package.
 */
public final class PackageManagerCollector {
    private PackageManagerCollector() {
    }

    /**
     * The package that installed the app, or null when unknown.
     */
    public static String getInstallerPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.exception(e, "in PackageManagerCollector.getInstallerPackageName");
            return null;
        }
    }

    /**
     * The app's package info, or null when it cannot be read.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.exception(e, "in PackageManagerCollector.getPackageInfo");
            return null;
        }
    }

    /**
     * The current WebView package as [{"package_name": ..., "version_name": ..., "version_code": ...}],
     * or an empty array when there is none.
     */
    public static JSONArray getWebViewPackageJson(Context context) throws JSONException {
        JSONArray packages = new JSONArray();
        PackageInfo info = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WebView.getCurrentWebViewPackage() : null;
        if (info != null) {
            JSONObject item = new JSONObject();
            item.put("package_name", info.packageName);
            item.put("version_name", info.versionName);
            item.put("version_code", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
            packages.put(item);
        }
        return packages;
    }
}
