package com.yahoo.data.bcookieprovider.internal;

import java.net.HttpCookie;
import java.util.List;

/**
 * Collects what the parts of one refresh found. A null (or 0, false) field was not refreshed.
 */
public class ResultWrapper {
    public HttpCookie mBCookie;
    public HttpCookie mAOCookie;
    public HttpCookie a1YahooCookie;
    public String mBCookieValue;
    public String mAIM;
    public Boolean mOptout;
    public Boolean mConfigOptout;
    public Boolean mLimitAdTracking;
    public String mAdId;
    public String mAmazonAdId;
    public String mAndroidId;
    public String mDI;
    public String mDeviceIdSource;
    public String mHashedMacAddress;
    public int mBCookieSource;
    public boolean mBCookieEOL;
    public boolean mIsBCookieSet;
    public String mOOCCookie;
    public List<HttpCookie> mOOCCookieList;
}
