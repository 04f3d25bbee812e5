/*
 * Lists PopularItem entries and can end with a see-all button, stored in the data as the Integer
 * constant of its own view type. getItemViewType returns such an Integer as it is and maps a
 * PopularItem to the item type. onCreateViewHolder builds the matching holder, and only item
 * holders receive data when bound.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.PopularItem;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsPopularItemViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SeeAllButtonViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

public class DsPopularItemsAdapter extends ArrayDataAdapter<Object> {

    private static final int VIEW_TYPE_POPULAR_ITEM = 1;
    private static final int VIEW_TYPE_SEE_ALL_BUTTON = 2;

    public void addSeeAllButton() {
        // Autoboxes to an Integer, which getItemViewType then returns unchanged as the view type.
        add(VIEW_TYPE_SEE_ALL_BUTTON);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getData(position);
        if (data instanceof Integer) {
            return (int) data;
        } else if (data instanceof PopularItem) {
            return VIEW_TYPE_POPULAR_ITEM;
        } else {
            // Only Integer markers and PopularItem entries have a view type, so data of any other
            // class throws here.
            throw new IllegalStateException("Unsupported view type at position " + position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof DsPopularItemViewHolder) {
            ((DsPopularItemViewHolder) holder).bindViewHolder((PopularItem) getData(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_POPULAR_ITEM) {
            return new DsPopularItemViewHolder(parent).setRankBackground(null);
        } else if (viewType == VIEW_TYPE_SEE_ALL_BUTTON) {
            return new SeeAllButtonViewHolder(parent);
        } else {
            throw new IllegalStateException("Unsupported view type " + viewType);
        }
    }
}
