/*
 * Carries the app's name, versions, type, partner flag and package name as one timestamped
 * snapshot that can be published like any DataCapsuleBase.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * Facts about the app.
 */
public class AppData extends DataCapsuleBase {
    public final String mAppName;
    public final String mAppVersion;
    public final String mInternalAppVersion;
    public final String mAppType;
    /**
     * Utils.addToPageParams sends every field except this one and mIsPartner is read by none of
     * the code here.
     */
    public final boolean mIsPartner;
    public final String mPackageName;

    public AppData(String appName, String appVersion, String internalAppVersion, String appType,
                   boolean isPartner, String packageName) {
        mAppName = appName;
        mAppVersion = appVersion;
        mInternalAppVersion = internalAppVersion;
        mAppType = appType;
        mIsPartner = isPartner;
        mPackageName = packageName;
    }
}
