package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.share.sidebar.util.Analytics;

/**
 * An app entry of the sidebar that was tapped: its package, the text shown for it, whether it is
 * installed, and its tracking info.
 */
public class AppInfo {
    public final String packageName;
    public final String boundText;
    public final boolean isInstalled;
    public final Analytics.ItemTrackingInfo trackingInfo;

    public AppInfo(String packageName, String boundText, boolean isInstalled,
                   Analytics.ItemTrackingInfo trackingInfo) {
        this.packageName = packageName;
        this.boundText = boundText;
        this.isInstalled = isInstalled;
        this.trackingInfo = trackingInfo;
    }
}
