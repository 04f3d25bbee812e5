/*
 * Binds DsStarStore entries to DsStarStoreViewHolder. There is a single view type, so every row
 * gets that holder, and the data bind runs after the base class bind only when the holder is of
 * that class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsStarStoreViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

public class DsStarStoreEntriesAdapter extends ArrayDataAdapter<DiscoveryStreamEntries.DsStarStore> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof DsStarStoreViewHolder) {
            ((DsStarStoreViewHolder) holder).bindViewHolder(getData(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DsStarStoreViewHolder(parent);
    }
}
