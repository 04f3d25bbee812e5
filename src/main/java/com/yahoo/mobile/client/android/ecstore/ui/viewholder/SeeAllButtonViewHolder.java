/*
 * Inflates the see-all button row; the button is the only view returned as clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class SeeAllButtonViewHolder extends BaseViewHolder {

    private final View mSeeAllButton;

    public SeeAllButtonViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_see_all_button, parent);

        mSeeAllButton = itemView.findViewById(R.id.btn_see_all);
    }

    @Override
    protected View[] getClickableViews() {
        // Returns only the see-all button; the rest of the row is not returned as clickable.
        return new View[] {mSeeAllButton};
    }
}
