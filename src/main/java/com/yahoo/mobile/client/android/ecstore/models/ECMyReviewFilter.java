package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.listener.IFilter;

/**
 * A review filter: a shown name and a category id value, with a mutable checked state.
 */
public class ECMyReviewFilter implements IFilter {
    private final String mName;
    private final String mValue;
    private boolean mIsChecked;

    public ECMyReviewFilter(String name, String value) {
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
