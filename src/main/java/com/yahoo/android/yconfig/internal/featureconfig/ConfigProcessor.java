package com.yahoo.android.yconfig.internal.featureconfig;

/**
 * Rewrites each parsed config object before it is stored, for the device and build it runs on.
 */
public interface ConfigProcessor {
    Object processConfigObject(String configName, Object configObject);

    ConfigContext getConfigContext();
}
