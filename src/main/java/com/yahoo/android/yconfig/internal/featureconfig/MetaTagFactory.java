package com.yahoo.android.yconfig.internal.featureconfig;

import com.yahoo.android.yconfig.internal.featureconfig.metatags.BundleIdMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.DeviceTypeMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.EnvironmentMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.LocaleMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.MetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.OSMetaTag;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.VersionMetaTag;

/**
 * Maps config keys to meta tag types and builds the tag that resolves a type.
 */
public class MetaTagFactory {
    private MetaTagFactory() {
    }

    /**
     * The type a key names, or MetaTagTypeTypeNone for a plain key.
     */
    public static MetaTagType metaTagTypeForString(String key) {
        if (key != null) {
            for (MetaTagType type : MetaTagType.values()) {
                if (key.equals(type.getKey())) {
                    return type;
                }
            }
        }
        return MetaTagType.MetaTagTypeTypeNone;
    }

    /**
     * The tag for the type, set up from the context; null for MetaTagTypeTypeNone.
     */
    public static MetaTag getTagForType(String configName, MetaTagType type, ConfigContext context) {
        switch (type) {
            case MetaTagTypeTypeDeviceType:
                return new DeviceTypeMetaTag(context.getDeviceType());
            case MetaTagTypeTypeEnvironment:
                return new EnvironmentMetaTag(context.getConfigEnvironment());
            case MetaTagTypeTypeLocale:
                return new LocaleMetaTag(context.getLocale());
            case MetaTagTypeTypeOSVersion:
                return new VersionMetaTag(context.getOsVersion());
            case MetaTagTypeOSType:
                return new OSMetaTag(context.getOsType());
            case MetaTagTypeBundleId:
                return new BundleIdMetaTag(context.getAppId());
            default:
                return null;
        }
    }
}
