/*
 * Wraps a data list in a horizontal RecyclerView adapter that has a loading item at each end.
 * Binding any row near an end may ask the DataStatusListener to load more data on that side. One
 * load per side can be in flight at once, until the caller reports it done with
 * onFollowingDataReady or onPreviousDataReady. stopAppending and stopInsertBegin turn off loading
 * on a side for good and rebind its end item with the new flag. Creating and binding rows is
 * handed to two delegates: one for data items and one for the end items.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.delegate.RecyclerViewDelegate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HorizontalLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LOADING = 0;
    private static final int DATA = 1;

    @IntDef({LOADING, DATA})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewType {}

    /**
     * For example, with a count of 12 the previous load can start from positions 0 to 4 and the
     * following load from positions 8 to 11.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    private boolean mHasMoreFollowingData = true;
    /**
     * Set when a load is requested and cleared only by the matching ...DataReady call. If the
     * caller never clears it, no further load on that side starts.
     */
    private boolean mIsLoadingFollowingData = false;
    private boolean mHasMorePreviousData = true;
    private boolean mIsLoadingPreviousData = false;

    private final RecyclerViewDelegate<T> mDelegate;
    private final RecyclerViewDelegate<Boolean> mLoadingDelegate;
    private final DataStatusListener mDataStatusListener;
    /**
     * Held by reference. The adapter never notifies about new data items, so the caller must
     * change the list and notify.
     */
    private final List<T> mDataList;

    public interface DataStatusListener {

        void loadMoreFollowingData();
        void loadMorePreviousData();
        boolean hasMoreFollowingData();
        boolean hasMorePreviousData();
    }

    public HorizontalLoadMoreAdapter(@NonNull DataStatusListener dataStatusListener,
                                     @NonNull List<T> dataList,
                                     @NonNull RecyclerViewDelegate<T> delegate,
                                     @NonNull RecyclerViewDelegate<Boolean> loadingDelegate) {
        mDelegate = delegate;
        mDataList = dataList;
        mDataStatusListener = dataStatusListener;
        mLoadingDelegate = loadingDelegate;
        // Starting values come from the listener, but later loads also check the listener again,
        // so either side can stop them.
        mHasMorePreviousData = dataStatusListener.hasMorePreviousData();
        mHasMoreFollowingData = dataStatusListener.hasMoreFollowingData();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @ViewType int viewType) {
        if (viewType == LOADING) {
            return mLoadingDelegate.onCreateViewHolder(parent);
        }

        return mDelegate.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == DATA) {
            mDelegate.onBindViewHolder(holder, getDataAtPos(position));
        } else {
            // The end item is told whether its side still has more data. Position 0 is the leading
            // end and any other loading position is the trailing one.
            mLoadingDelegate.onBindViewHolder(holder, (position == 0) ? mHasMorePreviousData : mHasMoreFollowingData);
        }

        // Each bind checks both sides. With a short list both can start at once, for example with
        // 3 data items position 1 satisfies 1 < 5 and 1 > 0.
        loadPreviousDataIfPossible(position);
        loadFollowingDataIfPossible(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The first and last positions are always loading items. With an empty list the count is 2
        // and both rows are loading items.
        if (position == 0 || position == getItemCount() - 1) {
            return LOADING;
        } else {
            return DATA;
        }
    }

    @Override
    public int getItemCount() {
        // data items plus a leading and a trailing loading item
        return ArrayUtils.getLengthSafe(mDataList) + 2;
    }

    /**
     * Clears only the in-flight flag, so the next bind near the end can request again.
     */
    public void onFollowingDataReady() {
        mIsLoadingFollowingData = false;
    }

    public void onPreviousDataReady() {
        mIsLoadingPreviousData = false;
    }

    public void stopAppending() {
        onFollowingDataReady();

        if (mHasMoreFollowingData) {
            // The count does not depend on the flag, so the trailing loading item stays and is
            // bound again with the new flag.
            final int pos = getItemCount() - 1;
            mHasMoreFollowingData = false;
            notifyItemChanged(pos);
        }
    }

    /**
     * Unlike stopAppending, this refreshes every row, rebinding the leading item with false.
     */
    public void stopInsertBegin() {
        onPreviousDataReady();

        if (mHasMorePreviousData) {
            mHasMorePreviousData = false;
            // refresh everything so the leading loading item is bound again
            notifyDataSetChanged();
        }
    }

    public boolean hasMorePreviousData() {
        return mHasMorePreviousData;
    }

    public boolean hasMoreFollowingData() {
        return mHasMoreFollowingData;
    }

    private T getDataAtPos(int pos) {
        return mDataList.get(getDataPosition(pos));
    }

    // skip the leading loading item
    private int getDataPosition(int pos) {
        // Position 1 maps to data index 0 because of the leading item.
        return pos - 1;
    }


    private void loadPreviousDataIfPossible(int position) {
        // All four checks must hold: this adapter's flag, nearness to the start, no load in
        // flight, and the listener's own answer. The in-flight flag is set before the call, so
        // repeated binds do not queue another request.
        if (mHasMorePreviousData
                && position < LOAD_MORE_THRESHOLD
                && !mIsLoadingPreviousData
                && mDataStatusListener.hasMorePreviousData()) {
            mIsLoadingPreviousData = true;
            mDataStatusListener.loadMorePreviousData();
        }
    }

    private void loadFollowingDataIfPossible(int position) {
        // The check uses the current count, so after data is added and notified the trigger zone
        // moves along with the new last position.
        if (mHasMoreFollowingData
                && position > getItemCount() - LOAD_MORE_THRESHOLD
                && !mIsLoadingFollowingData
                && mDataStatusListener.hasMoreFollowingData()) {
            mIsLoadingFollowingData = true;
            mDataStatusListener.loadMoreFollowingData();
        }
    }
}
