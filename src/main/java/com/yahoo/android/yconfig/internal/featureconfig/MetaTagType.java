package com.yahoo.android.yconfig.internal.featureconfig;

/**
 * The kinds of meta tag a config map may be keyed by, each with the key that names it.
 */
public enum MetaTagType {
    MetaTagTypeTypeNone(null),
    MetaTagTypeTypeDeviceType("__device_type"),
    MetaTagTypeTypeEnvironment("__environment"),
    MetaTagTypeTypeLocale("__locale"),
    MetaTagTypeTypeOSVersion("__os_version"),
    MetaTagTypeOSType("__os"),
    MetaTagTypeBundleId("__bundle_id");

    private final String key;

    MetaTagType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
