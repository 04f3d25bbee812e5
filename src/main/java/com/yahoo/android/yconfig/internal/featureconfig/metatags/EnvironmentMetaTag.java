/*
 * Picks the value of an environment tag. From a map keyed by environment names, it returns the
 * entry whose key equals, ignoring case, the held Environment's getEnvironmentName(). Failing that
 * it returns the "__def" entry, and failing that null.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Map;

public class EnvironmentMetaTag implements MetaTag {

    private Environment environment;

    public EnvironmentMetaTag(Environment environment) {
        this.environment = environment;
    }

    @Override
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeEnvironment;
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

                // The default is stored rather than returned, so a matching key still wins in
                // whatever order the map yields its entries; non-map input returns null.
                if (mapKey.equals("__def")) {
                    defObject = mapObject;
                    continue;
                }

                if (mapKey.equalsIgnoreCase(this.environment.getEnvironmentName())) {
                    return mapObject;
                }
            }
        }
        return defObject;
    }

}
