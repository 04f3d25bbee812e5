package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The applications the EYC backend lists for a partner, with the market they were made for.
 */
public class Applications extends AbstractEYCResponse<Application> {

    public final List<Application> applicationList;
    public final Market market;

    public Applications(JSONObject json) throws JSONException {
        applicationList = parseList(json, "applications");
        JSONObject marketJson = json.optJSONObject("market");
        market = marketJson == null ? null : new Market(marketJson);
    }

    @Override
    protected final Application parseEntry(JSONObject json) {
        return new Application(json);
    }
}
