package com.yahoo.mobile.client.android.ecauction.adapters;

import android.widget.BaseAdapter;

/**
 * Base of the older list adapters: they keep their own lists and answer only getCount and
 * getView, so the rows carry no item object and a row's id is its position.
 */
public abstract class ECBaseAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
