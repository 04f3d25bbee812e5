/*
 * A feed filter that behaves like its parent and adds one more filter-value constant.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public class ECDiggerFilter extends ECStoreFeedFilter {
    public static final String FILTER_PROMOTION_ALL_ITEMS_50_PERCENT = "promotion_all_items_50_percent";

    public ECDiggerFilter(String name, String value) {
        super(name, value);
    }
}
