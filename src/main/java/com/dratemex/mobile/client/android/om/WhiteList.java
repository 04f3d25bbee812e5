/*
 * Gson model for the string list under the JSON key omsdk_whitelist; Gson leaves the list null
 * when the key is absent.
 */
package com.dratemex.mobile.client.android.om;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhiteList {

    @SerializedName("omsdk_whitelist")
    private List<String> whitelist;

    public List<String> getOmsdkWhitelist() {
        return whitelist;
    }
}
