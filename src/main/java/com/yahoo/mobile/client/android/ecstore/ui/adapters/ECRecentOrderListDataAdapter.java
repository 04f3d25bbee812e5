/*
 * Flattens orders into one list that mixes String date headers and CartOrderItem rows. A header
 * goes in whenever an item's formatted buy date differs from the last header added. The view type
 * comes from the class of each element, and binding casts by holder type. Clicks on any order row
 * reach one internal listener, which forwards them to the weakly held listener set by the outer
 * adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRatingOrderContentClickListener;
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatingOrderViewHolder;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Header tracking lasts across addAll calls, so a later batch adds a header only where its dates
 * change from the last appended item.
 */
class ECRecentOrderListDataAdapter extends BaseDataAdapter {

    private final int VIEW_TYPE_ORDER_DATE = 0;
    private final int VIEW_TYPE_ORDER_CONTENT = 1;

    /**
     * Element order is display order: Strings are header rows and every other element is an order
     * row.
     */
    private final List<Object> mDataSet;
    /**
     * Text of the most recent header. clear resets it, so header comparison starts over after a
     * refresh.
     */
    private String mHeaderTime;
    WeakReference<OnRatingOrderContentClickListener> mOnOrderContentClickListenerRef;

    ECRecentOrderListDataAdapter() {
        mDataSet = new ArrayList<>();
        mHeaderTime = "";
    }

    public void add(Object data) {
        mDataSet.add(data);
    }

    public void addAll(List<CartOrderItem> items) {
        for (CartOrderItem item : items) {
            // buyTime is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException. The format comes from a string resource.
            String rateTime = StringUtils.getTimeString(Long.valueOf(item.buyTime), ECStoreApplication.getContext().getString(R.string.sto_review_date_header_format));
            // The comparison ignores case. For example, items dated A, A, B give: header A, item,
            // item, header B, item.
            if (!mHeaderTime.equalsIgnoreCase(rateTime)) {
                mDataSet.add(rateTime);
                mHeaderTime = rateTime;
            }
            mDataSet.add(item);
        }
    }

    public void clear() {
        mDataSet.clear();
        mHeaderTime = "";
    }

    @Override
    public Object getData(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are the headers added in addAll.
        if (mDataSet.get(position) instanceof String) {
            return VIEW_TYPE_ORDER_DATE;
        }
        return VIEW_TYPE_ORDER_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Holder types match getItemViewType, so each cast matches the element stored at that
        // position.
        if (holder instanceof OrderDateViewHolder) {
            ((OrderDateViewHolder) holder).dateView.setText((String) mDataSet.get(position));
        } else if (holder instanceof RatingOrderViewHolder) {
            ((RatingOrderViewHolder) holder).bindViewHolder((CartOrderItem) mDataSet.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_ORDER_DATE:
                View view = inflater.inflate(R.layout.sto_item_rating_order_date, parent, false);
                return new OrderDateViewHolder(view);

            case VIEW_TYPE_ORDER_CONTENT:
                // Every order holder shares the same forwarding listener.
                return new RatingOrderViewHolder(parent).setOnOderContentClickListener(mHandleOrderContentClickListener);

        }
        // Only reached for a view type this adapter never returns.
        throw new IllegalStateException("unsupported view type " + viewType);
    }

    /**
     * The weak reference is read on each click. A listener set after holders exist still gets
     * clicks, and a collected or unset listener just drops them.
     */
    private final OnRatingOrderContentClickListener mHandleOrderContentClickListener = new OnRatingOrderContentClickListener() {
        @Override
        public void onOrderContentClicked(RatingOrderViewHolder viewHolder) {
            if (mOnOrderContentClickListenerRef != null) {
                OnRatingOrderContentClickListener listener = mOnOrderContentClickListenerRef.get();
                if (listener != null) {
                    listener.onOrderContentClicked(viewHolder);
                }
            }
        }

        @Override
        public void onStoreInfoClicked(RatingOrderViewHolder viewHolder) {
            if (mOnOrderContentClickListenerRef != null) {
                OnRatingOrderContentClickListener listener = mOnOrderContentClickListenerRef.get();
                if (listener != null) {
                    listener.onStoreInfoClicked(viewHolder);
                }
            }
        }
    };


    /**
     * Holds only the TextView that shows a header's date string.
     */
    private static class OrderDateViewHolder extends RecyclerView.ViewHolder {

        public final TextView dateView;

        public OrderDateViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.rating_order_date);
        }
    }
}
