/*
 * Carries the values that meta tags are resolved against; the constructor sets them and getters
 * read them. Only the environment can change later, through setConfigEnvironment, so code holding
 * this object sees the new environment on its next read. The SDK list is stored and returned as
 * given, not copied, so changes the caller makes to it show through.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.SdkInfo;

import java.util.List;

/**
 * What meta tags are resolved against: the device, the app and the build environment.
 */
public class ConfigContext {
    private final Context hostAppContext;
    private final String osVersion;
    private final String appVersion;
    /**
     * The same list object the caller passed; getSupportedSdks returns it unchanged.
     */
    private final List<SdkInfo> supportedSdks;
    private final String deviceType;
    /**
     * A String, like the other device values here.
     */
    private final String osApiLevel;
    private final String appId;
    private final String locale;
    /**
     * Not final: it is the one field that a setter changes.
     */
    private Environment configEnvironment;
    private final String osType;

    /**
     * Takes ten values in a fixed order. Several String parameters sit next to each other, so
     * swapped arguments still compile.
     */
    public ConfigContext(Context hostAppContext, String osVersion, String appVersion,
                         List<SdkInfo> supportedSdks, String deviceType, String osApiLevel,
                         String appId, String locale, Environment configEnvironment, String osType) {
        this.hostAppContext = hostAppContext;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.supportedSdks = supportedSdks;
        this.deviceType = deviceType;
        this.osApiLevel = osApiLevel;
        this.appId = appId;
        this.locale = locale;
        this.configEnvironment = configEnvironment;
        this.osType = osType;
    }

    public Context getHostAppContext() {
        return hostAppContext;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public List<SdkInfo> getSupportedSdks() {
        return supportedSdks;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsApiLevel() {
        return osApiLevel;
    }

    public String getAppId() {
        return appId;
    }

    public String getLocale() {
        return locale;
    }

    public Environment getConfigEnvironment() {
        return configEnvironment;
    }

    public void setConfigEnvironment(Environment configEnvironment) {
        this.configEnvironment = configEnvironment;
    }

    public String getOsType() {
        return osType;
    }
}
