package com.yahoo.data.bcookieprovider.internal;

/**
 * The advertising ids of the device and whether ad tracking is limited (null: unknown).
 */
public class YAdInfo {
    public String mAdvertiserId;
    public String mAmazonAdvertiserId;
    public Boolean mLimitAdTracking;

    public YAdInfo(String advertiserId, String amazonAdvertiserId, Boolean limitAdTracking) {
        this.mAdvertiserId = advertiserId;
        this.mAmazonAdvertiserId = amazonAdvertiserId;
        this.mLimitAdTracking = limitAdTracking;
    }
}
