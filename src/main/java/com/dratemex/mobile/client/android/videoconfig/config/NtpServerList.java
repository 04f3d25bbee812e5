package com.dratemex.mobile.client.android.videoconfig.config;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the configured list of NTP servers; the array stays null when absent.
 */
public class NtpServerList {
    @SerializedName("ntpServerList")
    public String[] ntpServerList;
}
