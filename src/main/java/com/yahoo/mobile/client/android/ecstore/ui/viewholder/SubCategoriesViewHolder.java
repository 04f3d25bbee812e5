/*
 * Shows a strip of sub-category names. bindViewHolder wraps each IProductListCategory as a
 * StoProductListCategory and passes the resulting list to StoSubCategoriesLayout, and
 * setOnClickListener forwards click handling to that same layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener;
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory;
import com.yahoo.mobile.client.android.ecstore.ui.StoSubCategoriesLayout;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubCategoriesViewHolder extends BaseViewHolder {

    private final StoSubCategoriesLayout mSubCategoriesLayout = itemView.findViewById(R.id.sub_categories_layout);

    public SubCategoriesViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_sub_categories, parent);
    }

    public void bindViewHolder(List<IProductListCategory> categories) {
        // A null input is passed through as null rather than as an empty list, while an empty
        // input gives an empty list.
        List<StoProductListCategory> items = null;
        if (categories != null) {
            items = new ArrayList<>();
            for (IProductListCategory category : categories) {
                // Each wrapper is a method reference back to the original category, so the name is
                // read when the layout asks for it, not copied here.
                items.add(category::getCategoryNameForProductList);
            }
        }
        mSubCategoriesLayout.setCategories(items);
    }

    public SubCategoriesViewHolder setOnClickListener(OnSubCategoriesClickListener listener) {
        mSubCategoriesLayout.setOnClickListener(listener);
        return this;
    }

}
