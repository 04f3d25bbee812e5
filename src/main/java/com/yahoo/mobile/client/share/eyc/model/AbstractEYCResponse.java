package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list answered by the EYC backend: the entries of one JSON array of the answer, parsed in the
 * order the backend gave them.
 *
 * @param <T> type of the entries
 */
public abstract class AbstractEYCResponse<T> {

    /**
     * Parses every object of the array under {@code key}; a missing array gives an empty list.
     */
    protected final List<T> parseList(JSONObject json, String key) throws JSONException {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<T>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(parseEntry(array.getJSONObject(i)));
        }
        return list;
    }

    protected abstract T parseEntry(JSONObject json) throws JSONException;
}
