package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONObject;

/**
 * An icon given for an application, by url.
 */
public class Icon {

    public final String url;

    public Icon(JSONObject json) {
        url = json.optString("url", null);
    }
}
