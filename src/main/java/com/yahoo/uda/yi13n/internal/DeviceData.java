/*
 * Carries the device facts as one immutable, timestamped snapshot.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * Facts about the device.
 */
public class DeviceData extends DataCapsuleBase {
    public final String mOSVersion;
    public final String mSystemName;
    public final String mDeviceMake;
    public final String mDeviceModel;
    public final String mScreenResolution;
    public final String mPlatform;
    public final String mCountryCode;
    public final String mOrientation;
    public final String mLocale;
    public final String mTimezoneOffset;

    /**
     * The parameters must be given in this order, and all of them are Strings, so a swap of two
     * arguments still compiles.
     */
    public DeviceData(String osVersion, String systemName, String deviceMake, String deviceModel,
                      String screenResolution, String platform, String countryCode,
                      String orientation, String locale, String timezoneOffset) {
        // Utils.addToPageParams sends these fields as _os, _osver, _dmake, _dmodel, _res, _orient,
        // _loc and _tz, but does not send mPlatform or mCountryCode.
        mOSVersion = osVersion;
        mSystemName = systemName;
        mDeviceMake = deviceMake;
        mDeviceModel = deviceModel;
        mScreenResolution = screenResolution;
        mPlatform = platform;
        mCountryCode = countryCode;
        mOrientation = orientation;
        mLocale = locale;
        mTimezoneOffset = timezoneOffset;
    }
}
