/*
 * Lists DsTopic entries and can end with a see-all button, stored in the data as the Integer
 * constant that is also its view type. getItemViewType returns such an Integer directly and maps a
 * DsTopic to the topic type; any other data throws. onCreateViewHolder builds the matching holder.
 * Only topic holders get data when bound, while the see-all holder receives just the base class
 * bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsTopicEntryViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SeeAllButtonViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

public class DsTopicEntriesAdapter extends ArrayDataAdapter<Object> {

    private static final int VIEW_TYPE_TOPIC = 1;
    private static final int VIEW_TYPE_SEE_ALL_BUTTON = 2;

    public void addSeeAllButton() {
        // Autoboxes to an Integer, so getItemViewType can hand the value straight back as the view
        // type.
        add(VIEW_TYPE_SEE_ALL_BUTTON);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getData(position);
        if (data instanceof Integer) {
            return (int)data;
        } else if (data instanceof DiscoveryStreamEntries.DsTopic) {
            return VIEW_TYPE_TOPIC;
        } else {
            throw new IllegalStateException("Unsupported view type at position " + position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof DsTopicEntryViewHolder) {
            ((DsTopicEntryViewHolder) holder).bindViewHolder((DiscoveryStreamEntries.DsTopic) getData(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TOPIC) {
            return new DsTopicEntryViewHolder(parent).setTagBackground(null);
        } else if (viewType == VIEW_TYPE_SEE_ALL_BUTTON) {
            return new SeeAllButtonViewHolder(parent);
        } else {
            throw new IllegalStateException("Unsupported view type " + viewType);
        }
    }
}
