/*
 * Picks the value of a device-type tag. Given a map of device names to values, it returns the
 * value whose key equals, ignoring case, the device type given at construction; "tablet" and
 * "TABLET" both match "tablet".
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Map;

public class DeviceTypeMetaTag implements MetaTag {

    private String deviceType;

    public DeviceTypeMetaTag(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeDeviceType;
    }

    @Override
    public Object resolve(Object object) {
        Object defObject = null;
        if (object instanceof Map) {
            Map map = (Map) object;
            for ( Object mapEntryObject : map.entrySet() ) {
                Map.Entry mapEntry = (Map.Entry) mapEntryObject;
                String mapKey = (String) mapEntry.getKey();
                Object mapObject = mapEntry.getValue();

                // The "__def" entry is kept as a fallback and returned only if no key matches.
                // Non-map input, or no match with no "__def", gives null.
                if (mapKey.equals("__def")) {
                    defObject = mapObject;
                    continue;
                }

                if (mapKey.equalsIgnoreCase(this.deviceType)) {
                    return mapObject;
                }
            }
        }
        return defObject;
    }

}
