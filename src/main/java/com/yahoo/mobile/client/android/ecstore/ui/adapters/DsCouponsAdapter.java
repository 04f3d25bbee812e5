/*
 * Shows a list of CouponFeed entries, each in a DsCouponViewHolder. receiveCoupon marks an entry
 * as received. A rebind that carries a Boolean payload hands that flag to the holder in place of
 * the false used by a full bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.models.CouponFeed;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCouponViewHolder;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;

import java.util.List;

public class DsCouponsAdapter extends ArrayDataAdapter<CouponFeed> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof DsCouponViewHolder) {
            ((DsCouponViewHolder)holder).onBindViewHolder(getData(position), false);
        } else {
            // Only the coupon holder created below is expected, so any other holder is a state
            // error.
            throw new IllegalStateException("not supported ViewHolder: " + holder.getClass().getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DsCouponViewHolder(parent);
    }

    /**
     * Positions outside the data set are ignored. Only the data's flag is set; nothing here
     * refreshes the row.
     */
    public void receiveCoupon(int position) {
        if (position >= 0 && position < mDataSet.size()) {
            mDataSet.get(position).couponReceived = true;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (payload instanceof Boolean && holder instanceof DsCouponViewHolder) {
                ((DsCouponViewHolder)holder).onBindViewHolder(getData(position), (Boolean) payload);
            }
            super.onBindViewHolder(holder, position);
        } else {
            this.onBindViewHolder(holder, position);
        }
    }
}
