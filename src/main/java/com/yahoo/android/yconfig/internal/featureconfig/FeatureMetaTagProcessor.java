/*
 * Resolves device- and build-dependent choices inside a parsed configuration tree of maps and
 * lists. A ConfigContext, either passed in or built from the host app and device, is held for the
 * processor's lifetime. processConfigObject walks the tree. For each map key that MetaTagFactory
 * recognises as a tag, it asks the factory for a MetaTag built from that context and replaces the
 * key's whole enclosing map with the value the tag picks. Plain keys and values are copied into
 * new maps and lists rather than edited in place.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.MetaTag;
import com.yahoo.android.yconfig.internal.utils.DeviceUtils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeatureMetaTagProcessor implements ConfigProcessor {

    /**
     * Every tag the factory builds is given this context, and setBuildEnvironment changes it in
     * place, so a new environment affects later processConfigObject calls.
     */
    private ConfigContext configContext;

    public FeatureMetaTagProcessor(ConfigContext configContext) {
        this.configContext = configContext;
    }

    public FeatureMetaTagProcessor(Context hostAppContext,
                                   List<SdkInfo> supportedSdks,
                                   Environment buildEnvironment) {
        this.configContext = createConfigContext(hostAppContext, supportedSdks, buildEnvironment);
    }

    @Override
    public ConfigContext getConfigContext() {
        return this.configContext;
    }

    /**
     * Implemented from ConfigProcessor.
     * @return Object The same structure with meta tags resolved to their values.
     */
    @Override
    public Object processConfigObject(String configName, Object configObject) {
        return resolveMetaTags(configName, configObject);
    }

    public void setBuildEnvironment(Environment buildEnvironment) {
        this.configContext.setConfigEnvironment(buildEnvironment);
    }

    /**
     * Gathers the facts the tags match against: the OS release string (such as "8.1.0"), the app
     * version, "tablet" or "smartphone" as judged by DeviceUtils, the package name, and the
     * default locale in Locale.toString form (such as "en_US"). It also records the API level as a
     * decimal string and the fixed platform "android".
     */
    private ConfigContext createConfigContext(Context hostAppContext,
                                              List<SdkInfo> supportedSdks,
                                              Environment buildEnvironment) {
        String osVersion = android.os.Build.VERSION.RELEASE;
        String appVersion = ApplicationCore.makeVersionString(hostAppContext);
        String deviceType = DeviceUtils.isTablet(hostAppContext) ? "tablet" : "smartphone";
        String appId = hostAppContext.getPackageName();
        String locale = Locale.getDefault().toString();

        return new ConfigContext(hostAppContext, osVersion, appVersion,
                                 supportedSdks, deviceType,
                                 Integer.toString(android.os.Build.VERSION.SDK_INT),
                                 appId, locale, buildEnvironment, "android");
    }

    /**
     * Rebuilds the tree depth-first. A list becomes a new list of resolved elements, and a value
     * that is neither a list nor a map is returned as is. Map keys must be Strings, or the cast
     * below throws ClassCastException.
     */
    private Object resolveMetaTags(String configName, Object configObject) {
        Map<String, Object> resolvedConfig;
        List<Object> list;

        if (configObject instanceof List) {
            List rawList = (List) configObject;
            list = new ArrayList<>();
            for (int i = 0; i < rawList.size(); i++) {
                Object object = rawList.get(i);
                Object processedItem = resolveMetaTags(configName, object);
                list.add(processedItem);
            }
            return list;
        } else if (configObject instanceof Map) {
            Map rawMap = (Map) configObject;
            resolvedConfig = new HashMap<>(rawMap.size());

            for (Object mapEntryObject : rawMap.entrySet()) {
                Map.Entry mapEntry = (Map.Entry) mapEntryObject;
                String key = (String) mapEntry.getKey();
                Object object = mapEntry.getValue();
                MetaTagType metaTagType = MetaTagFactory.metaTagTypeForString(key);
                Object processedItem;

                // A tag is fetched for each tag entry, using the config name and the context as it
                // stands at that moment.
                if (metaTagType != MetaTagType.MetaTagTypeTypeNone) {
                    MetaTag metaTag = MetaTagFactory.getTagForType(configName, metaTagType,
                            getConfigContext());

                    if (metaTag != null) {
                        processedItem = metaTag.resolve(object);
                    }
                    else {
                        processedItem = null;
                    }
                } else {
                    processedItem = object;
                }
                // If the nested object returned from the MetaTag type is not valid, create a new
                // instance of the same object type as the original one.
                if (processedItem == null ) {
                    // When a tag finds neither a match nor a default, its map value becomes an
                    // empty HashMap here, so the enclosing map is replaced by an empty map rather
                    // than null.
                    if (object instanceof Map) {
                        processedItem = new HashMap<>();
                    } else if (object instanceof List) {
                        processedItem = new ArrayList<>();
                    } else {
                        processedItem = "";
                    }
                }

                // A value picked by a tag may itself hold tag keys, so it is resolved again; a
                // tablet branch keyed by another tag is resolved at both levels.
                if (processedItem instanceof Map || processedItem instanceof List) {
                    processedItem = resolveMetaTags(configName, processedItem);
                }

                // A plain key whose value is a map gets a fresh HashMap holding that map's
                // entries; a non-null non-map value already stored under the key would block the
                // copy.
                if (metaTagType == MetaTagType.MetaTagTypeTypeNone) {
                    if (processedItem instanceof Map) {
                        if (resolvedConfig.get(key) == null) {
                            resolvedConfig.put(key, new HashMap<String, Object>());
                        }

                        if (resolvedConfig.get(key) instanceof Map) {
                            Map existing = (Map) resolvedConfig.get(key);
                            Map newElement = (Map) processedItem;
                            existing.putAll(newElement);
                            resolvedConfig.put(key, existing);
                        }
                    } else {
                        resolvedConfig.put(key, processedItem);
                    }
                } else {
                    // A tag key ends the loop. The enclosing map is replaced by the resolved value
                    // and its other entries are dropped, so with several tag keys the first in the
                    // raw map's iteration order wins. For example, a device-type tag whose value
                    // is {"tablet": A, "__def": B} becomes A on a tablet and B otherwise.
                    return processedItem;
                }
            }

            return resolvedConfig;
        } else {
            return configObject;
        }
    }

}
