/*
 * Gson target that reads the surface_workaround_device_whitelist JSON key into a string array.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import com.google.gson.annotations.SerializedName;

public class DeviceWhiteList {
    @SerializedName("surface_workaround_device_whitelist")
    public String[] deviceWhiteList;
}
