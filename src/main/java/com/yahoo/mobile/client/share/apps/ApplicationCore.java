package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Base class of the apps' Application: helpers for the version string, numeric values kept in raw
 * resources and the user agent.
 */
public abstract class ApplicationCore extends Application {

    private static final String TAG = "ApplicationCore";

    /**
     * @return the app's version name, or "unknown" when the package manager cannot tell it
     */
    public static String makeVersionString(Context context) {
        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                version = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (Log.sLogLevel <= Log.WARN) {
                Log.w(TAG, "Package not found: " + context.getPackageName());
            }
        }
        return version == null ? "unknown" : version;
    }

    /**
     * Reads a raw resource that holds one decimal number in text form.
     *
     * @return the number, or 0 when the resource cannot be read or parsed
     */
    public static double getDoubleResource(Context context, int rawResId) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(rawResId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = reader.readLine();
            return line == null ? 0d : Double.parseDouble(line.trim());
        } catch (RuntimeException | IOException e) {
            if (Log.sLogLevel <= Log.WARN) {
                Log.w(TAG, "Unable to read double resource " + rawResId, e);
            }
            return 0d;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds the user agent of the app once, on first use.
     */
    public static class UserAgentContainer {

        private final Context context;
        private String userAgent;

        public UserAgentContainer(Context context) {
            this.context = context;
        }

        /**
         * @param context the context to build the user agent with; the one given at construction
         *                is used when this is null
         * @return the user agent string
         */
        public synchronized String getUserAgent(Context context) {
            if (userAgent == null) {
                Context ctx = context != null ? context : this.context;
                userAgent = new DefaultUserAgentProvider(ctx).getUserAgent();
            }
            return userAgent;
        }
    }
}
