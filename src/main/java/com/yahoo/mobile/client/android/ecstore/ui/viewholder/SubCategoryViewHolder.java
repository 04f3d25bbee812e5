/*
 * Row showing one sub-category's product-list name; the whole row is the only view reported as
 * clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class SubCategoryViewHolder extends BaseViewHolder {

    private final TextView mCategoryNameView = itemView.findViewById(R.id.sub_category_name);

    public SubCategoryViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_sub_category, parent);
    }

    public void bindViewHolder(IProductListCategory category) {
        // The category must not be null, because its name getter is called directly.
        mCategoryNameView.setText(category.getCategoryNameForProductList());
    }

    @Override
    protected View[] getClickableViews() {
        return new View[] { itemView };
    }

}
