// Stand-in for the Overview card-stack library (com.wirelesspienetwork.overview, not served by a Maven
// registry): the adapter that creates and binds one card per model, with only the members the store uses.
package com.wirelesspienetwork.overview.model;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class OverviewAdapter<VH extends ViewHolder, Model> {

    private final List<Model> mModels;

    public OverviewAdapter(List<Model> models) {
        mModels = models;
    }

    public abstract VH onCreateViewHolder(Context context, ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder);

    public int getNumberOfItems() {
        return mModels == null ? 0 : mModels.size();
    }

    @SuppressWarnings("unchecked")
    public final VH createAndBindViewHolder(Context context, ViewGroup parent, int position) {
        VH holder = onCreateViewHolder(context, parent);
        holder.model = mModels.get(position);
        onBindViewHolder(holder);
        return holder;
    }
}
