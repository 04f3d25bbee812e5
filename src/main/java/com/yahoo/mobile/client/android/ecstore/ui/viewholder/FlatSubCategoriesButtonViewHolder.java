/*
 * Inflates the flat category button layout and lists the whole item view as its one clickable
 * view. It holds no fields and has no bind method, so it shows only the layout's own content.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class FlatSubCategoriesButtonViewHolder extends BaseViewHolder {

    public FlatSubCategoriesButtonViewHolder(final ViewGroup parent) {
        super(R.layout.sto_item_flat_category, parent);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[] { itemView };
    }
}
