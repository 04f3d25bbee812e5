/*
 * Holds the sites a backend response lists: the constructor passes the "sites" key to the
 * inherited parseList, and parseEntry builds a Site from each JSON element.
 */
package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The sites the EYC backend lists for a partner.
 */
public class Sites extends AbstractEYCResponse<Site> {

    public final List<Site> siteList;

    public Sites(JSONObject json) throws JSONException {
        siteList = parseList(json, "sites");
    }

    @Override
    protected final Site parseEntry(JSONObject json) {
        return new Site(json);
    }

    public final boolean isEmpty() {
        return siteList.isEmpty();
    }
}
