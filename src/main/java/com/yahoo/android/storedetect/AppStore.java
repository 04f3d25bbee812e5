package com.yahoo.android.storedetect;

import android.net.Uri;

/**
 * Enum that encapsulates information about various app stores known to the library. It also provides web urls and Intent target urls can be used
 * to send the user to an app store.
 */
public enum AppStore
{
    /**
     * The Google play store app.
     */
    GOOGLE
    (
        new String[]
            {
                /* normal installer */ "com.android.vending",
                /* alternate installer */ "com.google.android.feedback"
            },
        /* a normal Web url for Google play store */ "http://play.google.com/store/apps/details?id=%s",
        /* Intent target url for Google play store */ "market://details?id=%s"
    ),

    /**
     * The Amazon app store.
     */
    AMAZON
    (
        new String[]
            {
                /* Installer */ "com.amazon.venezia"
            },
        /* a normal Web url for Amazon app store */ "http://www.amazon.com/gp/mas/dl/android?p=%s",
        /* Intent target url for Amazon app store */ "amzn://apps/android?p=%s"
    );

    private final String[] mKnownPackageInstallerNames;
    private final String mWebUrlPattern;
    private final String mIntentTargetPattern;

    AppStore(String[] knownPackageInstallerNames, String webUrlPattern, String intentTargetPattern)
    {
        mKnownPackageInstallerNames = knownPackageInstallerNames;
        mWebUrlPattern = webUrlPattern;
        mIntentTargetPattern = intentTargetPattern;
    }

    /**
     * Returns  the Intent target url for a given package name in this app store
     * @param packageName The package name
     * @return the Uri containing the Intent target url
     */
    public Uri getIntentUri(String packageName)
    {
        // A null or empty package name gives null rather than a malformed URI.
        if (mIntentTargetPattern == null || mIntentTargetPattern.length() == 0 || packageName == null || packageName.length() == 0)
        {
            return null;
        }
        return Uri.parse(String.format(mIntentTargetPattern, packageName));
    }

    /**
     * Returns a HTTP url for a given package name in this app store
     * @param packageName The package name
     * @return the String containing the HTTP  url
     */
    public String getWebUrl(String packageName)
    {
        if (mWebUrlPattern == null || mWebUrlPattern.length() == 0 || packageName == null || packageName.length() == 0)
        {
            return null;
        }
        return String.format(mWebUrlPattern, packageName);
    }

    @Override
    public String toString()
    {
        // Lowercase constant name, such as "google" or "amazon", not a store URL.
        return name().toLowerCase();
    }

    /**
     * Return the AppStore object that mathces the provided installer ID.
     * @param installerId the installer ID
     * @return the corresponding AppStore object, or null if none match.
     */
    public static AppStore find(int installerId)
    {
        // INSTALLER_NONE, INSTALLER_UNKNOWN and any other value map to null.
        switch (installerId)
        {
            case StoreDetect.INSTALLER_AMAZON:
                return AppStore.AMAZON;

            case StoreDetect.INSTALLER_GOOGLE:
                return AppStore.GOOGLE;

            default:
                return null;
        }
    }
}
