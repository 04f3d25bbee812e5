/*
 * Gives single and multiple cross-promotion cards 12dp of bottom padding inside the card plus a
 * bottom offset from the product card margin dimension. Other items are left untouched.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionMultipleViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionSingleViewHolder;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class CrossPromotionMultipleItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpace;

    public CrossPromotionMultipleItemDecoration() {
        mVerticalSpace = (int) ViewUtils.dpToPx(12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
        if (viewHolder instanceof CrossPromotionMultipleViewHolder
            || viewHolder instanceof CrossPromotionSingleViewHolder) {
            // Replaces all four paddings of the item view each time offsets are computed,
            // overwriting any padding from its layout.
            view.setPadding(0, 0, 0, mVerticalSpace);
            outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.sto_product_card_item_margin);
        }
    }
}
