/*
 * Adds 12dp of space above each item whose holder is a CouponViewHolder; other items get no
 * offset.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CouponViewHolder;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class CouponItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpace;

    public CouponItemDecoration() {
        mVerticalSpace = (int) ViewUtils.dpToPx(12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Returns null for views outside the list, which fails the instanceof test and adds no
        // offset.
        final RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
        if (viewHolder instanceof CouponViewHolder) {
            outRect.top = mVerticalSpace;
        }
    }
}
