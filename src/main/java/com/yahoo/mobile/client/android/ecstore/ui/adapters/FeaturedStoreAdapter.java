/*
 * Binds StoreInfo items from the array-backed base adapter to FeaturedStoreViewHolder. Partial
 * rebinds are supported: a FeaturedStoreSelectedPayload sent with an item change updates only the
 * selected state and skips the full bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.StoreIntro;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FeaturedStoreViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

import java.util.List;

/**
 * FeaturedStoreAdapter binds data to a {@link com.yahoo.mobile.client.android.ecstore.ui.viewholder.FeaturedStoreViewHolder}
 */
public class FeaturedStoreAdapter extends ArrayDataAdapter<StoreIntro.StoreInfo> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof FeaturedStoreViewHolder) {
            ((FeaturedStoreViewHolder) holder).bindViewHolder(getData(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Single view type; every row is a featured store.
        return new FeaturedStoreViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payloads the full bind runs. Otherwise each selection payload is applied in
        // order, so the last one decides the state, and other payload types are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof FeaturedStoreViewHolder) {
                FeaturedStoreViewHolder viewHolder = (FeaturedStoreViewHolder) holder;
                for (Object payload : payloads) {
                    if (payload instanceof FeaturedStoreSelectedPayload) {
                        ((FeaturedStoreSelectedPayload) payload).update(viewHolder);
                    }
                }
            }
        }
    }

    /**
     * Carries one selected flag from the change notification to the holder.
     */
    public static class FeaturedStoreSelectedPayload {
        private boolean mIsSelected;

        public FeaturedStoreSelectedPayload(boolean isSelected) {
            mIsSelected = isSelected;
        }

        public void update(FeaturedStoreViewHolder viewHolder) {
            viewHolder.setSelected(mIsSelected, true);

        }
    }
}
