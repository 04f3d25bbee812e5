/*
 * Shows Topic items in a RecyclerView: each row gets a new TopicViewHolder, and binding hands the
 * Topic at that position to the holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.Topic;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.TopicViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

/* package */ class TopicListDataAdapter extends ArrayDataAdapter<Topic> {

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The superclass binding runs first. The cast below relies on onCreateViewHolder returning
        // a TopicViewHolder for every view type.
        super.onBindViewHolder(holder, position);

        Topic topic = getData(position);
        ((TopicViewHolder) holder).bindTo(topic);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(parent);
    }
}
