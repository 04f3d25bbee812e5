package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;

/**
 * Row of the posted item list: a container (posted_item_content) that the adapter fills with the
 * item layout, and the posted item the row shows.
 */
public class ECPostedItemRelativeLayout extends RelativeLayout {

    private ECPostedItem postedItem;

    public ECPostedItemRelativeLayout(ViewGroup parent, ECPostedItem postedItem) {
        super(parent.getContext());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(parent.getContext());
        content.setId(R.id.posted_item_content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bind(postedItem);
    }

    public void bind(ECPostedItem postedItem) {
        this.postedItem = postedItem;
    }

    public ECPostedItem getPostedItem() {
        return postedItem;
    }
}
