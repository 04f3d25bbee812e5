/*
 * Loads one batch of cart orders in the background and hands it to an inner data adapter, which
 * adds date headers. cacheInBackground stores the fetched list in mTempCartOrderItems.
 * appendCachedData moves that list into the inner adapter, clears it, and reports a count to a
 * weakly held listener. mTotalCount stays null until a batch has been appended, and hasMoreData
 * reads that null. onPreRefreshData resets both fields so that a refresh starts the load over.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnRatingOrderContentClickListener;
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for list View of recent orders
 */
public class ECRecentOrderListAdapter extends EndlessAdapter {

    /**
     * Same instance the base class renders; kept typed so the batch can be cleared and appended
     * directly.
     */
    private final ECRecentOrderListDataAdapter mInnerAdapter;

    private List<CartOrderItem> mTempCartOrderItems;
    /**
     * Null means nothing has been appended since construction or the last refresh; any number
     * means the single load is done.
     */
    private Integer mTotalCount;

    private WeakReference<OnDataReadyListener> mOnDataReadyListenerRef;

    public ECRecentOrderListAdapter() {
        super(new ECRecentOrderListDataAdapter());
        mInnerAdapter = (ECRecentOrderListDataAdapter) getDataAdapter();
    }

    @Override
    protected void appendCachedData() {
        // The listener gets -1 when the fetch returned null, 0 for an empty list, or the item
        // count otherwise.
        int cacheDataCount = -1;
        // Clearing here means a refresh replaces the old rows instead of appending duplicates, and
        // it resets the inner header tracking.
        if (isRefreshing()) {
            mInnerAdapter.clear();
            notifyDataSetChanged();
        }
        if (mTempCartOrderItems == null) {
            mTotalCount = 0;
        } else if (ArrayUtils.isEmpty(mTempCartOrderItems)) {
            mTotalCount = 0;
            cacheDataCount = mTotalCount;
        } else {
            mTotalCount = mTempCartOrderItems.size();
            mInnerAdapter.addAll(mTempCartOrderItems);
            notifyDataSetChanged();
            cacheDataCount = mTotalCount;
        }
        // Dropped after use so the same batch is never appended twice.
        mTempCartOrderItems = null;

        if (mOnDataReadyListenerRef != null) {
            OnDataReadyListener listener = mOnDataReadyListenerRef.get();
            if (listener != null) {
                listener.onDataReady(cacheDataCount);
            }
        }
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {
        ECStoreClientAdapter SCA = new ECStoreClientAdapter();
        Calendar calendar = Calendar.getInstance();
        // Both bounds are in Unix seconds. The end is 92 days before now and the start is 92 days
        // before that.
        calendar.add(Calendar.DAY_OF_MONTH, -92);
        String endTime = String.valueOf(calendar.getTimeInMillis() / 1000);
        calendar.add(Calendar.DAY_OF_MONTH, -92);
        String startTime = String.valueOf(calendar.getTimeInMillis() / 1000);
        mTempCartOrderItems = SCA.getAllCartOrderItems(startTime, endTime);
        // True when data arrived, and also when nothing has been appended yet, so a null first
        // fetch still returns true.
        return (mTempCartOrderItems != null || mTotalCount == null);
    }

    @Override
    protected boolean hasMoreData() {
        // Becomes false after the first appendCachedData sets mTotalCount, so only one batch loads
        // per refresh.
        return mTotalCount == null;
    }

    @Override
    protected void onPreRefreshData() {
        mTotalCount = null;
        mTempCartOrderItems = null;
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        mOnDataReadyListenerRef = new WeakReference<>(listener);
    }

    public void setOnOrderContentClickedListener(OnRatingOrderContentClickListener listener) {
        // Stored on the inner adapter, whose forwarding listener reads it at click time.
        mInnerAdapter.mOnOrderContentClickListenerRef = new WeakReference<>(listener);
    }
}
