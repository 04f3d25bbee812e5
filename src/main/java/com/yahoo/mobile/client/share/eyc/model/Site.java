package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONObject;

/**
 * A site entry of the EYC backend: a page shown in the sites list, in the given order.
 */
public class Site {

    public final String url;

    private final String id;
    private final String name;
    private final int order;

    public Site(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        url = json.optString("url", null);
        order = json.optInt("order", 0);
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final int getOrder() {
        return order;
    }
}
