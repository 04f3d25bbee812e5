package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.internal.KeyValueContainer;
import com.yahoo.uda.yi13n.internal.Utils;

import java.util.Map;

/**
 * The parameters of a page or event, sent with it.
 */
public class PageParams extends KeyValueContainer {

    /**
     * Drops the pairs whose values may not be sent.
     */
    public void validate() {
        for (Map.Entry<String, String> pair : getMap().entrySet()) {
            if (!Utils.isValidULTValue(pair.getValue())) {
                remove(pair.getKey());
            }
        }
    }
}
