package com.syvatix.sdk.setting;

import android.util.Base64;

/**
 * Headers of the SDK's web API calls.
 */
public class WebApiSetting {

    /**
     * Basic authorization of the client: "Basic " and the Base64 of "clientID:clientSecret".
     */
    public static String createAuthorization(String clientID, String clientSecret) {
        byte[] bytes = (clientID + ":" + clientSecret).getBytes();
        return "Basic " + new String(Base64.encode(bytes, Base64.NO_WRAP));
    }
}
