/*
 * Carries the carrier, network and reachability facts of the device as one timestamped snapshot.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * The network the device is on and whether it can be reached.
 */
public class ReachabilityData extends DataCapsuleBase {
    public final String mCarrier;
    public final String mCountryCode;
    public final String mMCCMNC;
    /**
     * Utils.addToPageParams sends only carrier, MCC/MNC, network type and connection type, as
     * _carr, _mccmnc, _ntype and _conn.
     */
    public final String mNetworkType;
    public final String mConnectionType;
    public final boolean mIsNetworkReachable;
    public final boolean mIsWifiReachable;

    public ReachabilityData(String carrier, String countryCode, String mccmnc, String networkType,
                            String connectionType, boolean isNetworkReachable, boolean isWifiReachable) {
        mCarrier = carrier;
        mCountryCode = countryCode;
        mMCCMNC = mccmnc;
        mNetworkType = networkType;
        mConnectionType = connectionType;
        mIsNetworkReachable = isNetworkReachable;
        mIsWifiReachable = isWifiReachable;
    }
}
