package com.yahoo.android.yconfig.internal;

/**
 * An SDK the app embeds, named by its package, with its version; sent with each config request.
 */
public class SdkInfo {
    private final String packageName;
    private final String version;

    public SdkInfo(String packageName, String version) {
        this.packageName = packageName;
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }
}
