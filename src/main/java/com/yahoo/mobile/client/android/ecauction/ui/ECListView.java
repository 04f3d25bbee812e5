package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's ListView, the list inside ECPullToRefreshListView and the seller search list.
 */
public class ECListView extends ListView {

    public ECListView(Context context) {
        super(context);
    }

    public ECListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
