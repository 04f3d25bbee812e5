package com.yahoo.uda.yi13n.internal;

import java.util.Map;

/**
 * One link shown on a screen, as its parameters.
 */
public class LinkView extends KeyValueContainer {
    public LinkView(Map<String, String> pairs) {
        if (pairs != null) {
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                addPair(pair.getKey(), pair.getValue());
            }
        }
    }
}
