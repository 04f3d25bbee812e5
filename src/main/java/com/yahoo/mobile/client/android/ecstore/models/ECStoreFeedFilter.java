/*
 * A named filter option with a value and a mutable checked flag, implementing IFilter. The
 * constants list the filter values offered for store feeds.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.listener.IFilter;

public class ECStoreFeedFilter implements IFilter {
    public static final String FILTER_ALL = "all";
    public static final String FILTER_TRENDING_PRODUCTS = "trending_products";
    public static final String FILTER_NEW_PRODUCTS = "new_products";
    public static final String FILTER_PROMOTION_DISCOUNT = "promotion_discount";
    public static final String FILTER_PROMOTION_FREEBIES = "promotion_freebies";
    public static final String FILTER_PROMOTION_EXTRA_VALUE = "promotion_extra_value";
    public static final String FILTER_POINT_EVENTS = "point_events";
    public static final String FILTER_COUPON = "coupon";
    /**
     * Name and value are fixed at construction, and only the checked flag can change afterwards.
     */
    private final String mName;
    private final String mValue;
    /**
     * Starts false, so a new filter is unchecked until setChecked is called.
     */
    private boolean mIsChecked;

    public ECStoreFeedFilter(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

}
