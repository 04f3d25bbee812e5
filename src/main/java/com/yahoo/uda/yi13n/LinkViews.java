package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.internal.LinkView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Represent a list of LinkView that a screen has.
 */
public class LinkViews extends ArrayList<LinkView> {
    /**
     * ArrayList is Serializable, so a fixed id keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 89168302396711004L;

    public LinkViews(final List<Map<String, String>> linkMaps) {
        // A null list yields an empty LinkViews.
        if (linkMaps == null) {
            return;
        }

        for (final Map<String, String> whvMap : linkMaps) {
            addLink(whvMap);
        }
    }

    /**
     * Add one link to the link list
     */
    public void addLink(final Map<String, String> whvMap) {
        this.add(new LinkView(whvMap));
    }

    /**
     * Convert the link views to a json array
     */
    public JSONArray toJSONArray() {
        JSONArray jsonArray = new JSONArray();

        // The array keeps the list's insertion order.
        for (int i = 0; i < size(); i++) {
            jsonArray.put(get(i).toJSONObject());
        }

        return jsonArray;
    }
}
