package com.yahoo.android.storedetect;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A simple Android library that detects the package that installed the current
 * application. Currently supports Google and Amazon Android app market.
 */
public class StoreDetect
{
    public final static String PACKAGE_GOOGLE = "com.android.vending";
    public final static String PACKAGE_GOOGLE_ALT = "com.google.android.feedback";
    public final static String PACKAGE_AMAZON = "com.amazon.venezia";
    /**
     * NONE means no installer package was reported; UNKNOWN means one was reported but not
     * recognised.
     */
    public final static int INSTALLER_NONE = 0;
    public final static int INSTALLER_GOOGLE = 10;
    public final static int INSTALLER_AMAZON = 20;
    public final static int INSTALLER_UNKNOWN = 1000;

    /**
     * detectInstallerPackage only ever produces HIGH or LOW.
     */
    public final static int CONFIDENCE_HIGH = 30;
    public final static int CONFIDENCE_MEDIUM = 20;
    public final static int CONFIDENCE_LOW = 10;

    /**
     * These fields are written under lock, but the getters read them after leaving it.
     */
    private static int installerId;
    private static int detectionConfidence;
    private static boolean initialized;
    private static String installerPackageName;

    private static Object lock = new Object();

    /**
     * Try to find a known App Store to install the given package
     * @param ctx a context for a package
     * @return INSTALLER_XXX constant, matching this package
     */
    public static int detectInstallerOrAvailableAppStore(Context ctx)
    {
        // A recognised direct installer wins; otherwise fall back to probing for installed stores.
        final int directInstaller = getInstallerId(ctx);

        if (directInstaller != INSTALLER_UNKNOWN && directInstaller != INSTALLER_NONE)
            return directInstaller;

        PackageManager pm = ctx.getPackageManager();

        try
        {
            // NameNotFoundException from getApplicationInfo serves as the "not installed" test.
            // Google is probed first, so it wins when several stores are present.
            pm.getApplicationInfo(PACKAGE_GOOGLE, 0);
            return INSTALLER_GOOGLE;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // not installed
        }

        try
        {
            pm.getApplicationInfo(PACKAGE_GOOGLE_ALT, 0);
            return INSTALLER_GOOGLE;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // not installed
        }

        try
        {
            pm.getApplicationInfo(PACKAGE_AMAZON, 0);
            return INSTALLER_AMAZON;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // not installed
        }

        // Reached only when none of the three store packages is installed; never returns
        // INSTALLER_NONE.
        return INSTALLER_UNKNOWN;
    }

    /**
     * A method to grab the value whether an application was installed from Amazon or Google. The resulting INSTALLER_XXX and CONFIDENCE_XXX
     * values are cached.
     *
     * @param ctx The Context value
     */
    protected static void detectInstallerPackage(Context ctx)
    {
        int id = INSTALLER_UNKNOWN;
        int confidence = CONFIDENCE_LOW;
        // Application context, so the package name is that of the whole app.
        ctx = ctx.getApplicationContext();

        // Grab the installer package name.
        PackageManager manager = ctx.getPackageManager();
        String pname = manager.getInstallerPackageName(ctx.getPackageName());
        // Cached even when null, so later calls return null without asking again.
        installerPackageName = pname; // cache for getInstallerPackageName();

        if (pname == null)
        {
            id = INSTALLER_NONE;
            confidence = CONFIDENCE_LOW;
        }
        else if (pname.startsWith(PACKAGE_AMAZON))
        {
            id = INSTALLER_AMAZON;
            confidence = CONFIDENCE_HIGH;
        }
        else if (pname.startsWith(PACKAGE_GOOGLE) || pname.startsWith(PACKAGE_GOOGLE_ALT))
        {
            id = INSTALLER_GOOGLE;
            confidence = CONFIDENCE_HIGH;
        }
        else
        {
            id = INSTALLER_UNKNOWN;
            confidence = CONFIDENCE_LOW;
        }

        installerId = id;
        detectionConfidence = confidence;
        // Set last, so later getters skip detection; only refreshCache runs it again.
        initialized = true;
    }
	

    /**
     * A method to gain information about how high the result getInstalledId() is. this may be a value such as CONFIDENCE_HIGH, CONFIDENCE_MEDIUM, or
     * CONFIDENCE_LOW, depending upon how certain the library is that the value returned by getInstallerId() is correct.
     *
     * @param ctx the Context value
     * @return the confidence value int
     */
    public static int getDetectionConfidence(Context ctx)
    {
        // The lock covers only the first detection, so concurrent first calls detect once.
        synchronized (lock)
        {
            if (!initialized)
            {
                detectInstallerPackage(ctx);
            }
        }
        return detectionConfidence;
    }

    /**
     * This returns the ID of the for the current application installer. Possible values are: INSTALLER_AMAZON, INSTALLER_GOOGLE, INSTALLER_NONE, and
     * INSTALLER_UNKNOWN.
     *
     * @param ctx the Context value
     * @return the installer ID
     */
    public static int getInstallerId(Context ctx)
    {
        synchronized (lock)
        {
            if (!initialized)
            {
                detectInstallerPackage(ctx);
            }
        }
        return installerId;
    }

    /**
     * Returns the package name of the app store installing the current app or "null".
     *
     * @see PackageManager#getInstallerPackageName(String)
     * @param ctx a Context instance for loading the package name
     * @return The name of the app store.
     */
    public static String getInstallerPackageName(Context ctx)
    {
        synchronized (lock)
        {
            if (!initialized)
            {
                detectInstallerPackage(ctx);
            }
        }
        return installerPackageName;
    }

    /**
     * Refresh the cached package detection static information.
     * @param ctx a Context instance for detection
     */
    public static void refreshCache(final Context ctx)
    {
        synchronized (lock)
        {
            // Detects again unconditionally, overwriting all cached values.
            detectInstallerPackage(ctx);
        }
    }
}
