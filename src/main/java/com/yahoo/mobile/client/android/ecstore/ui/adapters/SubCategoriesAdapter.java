/*
 * Lists sub-categories, with an optional flat-button row that is stored in the list as the Integer
 * of its own view type. getItemViewType returns any Integer item as its view type and treats every
 * other item as a sub-category. onCreateViewHolder builds a holder for each of the two types, and
 * only sub-category rows get data bound.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FlatSubCategoriesButtonViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SubCategoryViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

public class SubCategoriesAdapter extends ArrayDataAdapter<Object> {
    private static final int VIEW_TYPE_FLAT_BUTTON = 1;
    private static final int VIEW_TYPE_SUB_CATEGORY = 2;

    public void addFlatButton() {
        // The Integer 1 takes the place of a model object in the list, and its value is read back
        // as the view type.
        add(VIEW_TYPE_FLAT_BUTTON);
    }

    @Override
    public int getItemViewType(int position) {
        final Object data = getData(position);
        if (data instanceof Integer) {
            // Any Integer other than 1 yields a view type that onCreateViewHolder rejects.
            return (int)data;
        } else {
            return VIEW_TYPE_SUB_CATEGORY;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof SubCategoryViewHolder) {
            // Non-Integer items are cast to IProductListCategory, so items of any other type fail
            // here.
            final IProductListCategory category = (IProductListCategory)getData(position);
            ((SubCategoryViewHolder) holder).bindViewHolder(category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FLAT_BUTTON) {
            return new FlatSubCategoriesButtonViewHolder(parent);
        } else if (viewType == VIEW_TYPE_SUB_CATEGORY) {
            return new SubCategoryViewHolder(parent);
        }
        // Thrown for any view type other than the two constants.
        throw new IllegalStateException("Unsupported view type: " + viewType);
    }
}
