package com.yahoo.mobile.client.android.libs.endless;

import android.database.Observable;
import android.os.AsyncTask;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A infinite list adapter, wraps a {@link BaseDataAdapter} object and will load data automatically
 * in background when the list coming to end.
 */
public abstract class EndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved for the trailing loading row; the data adapter must not use this view type.
     */
    static final int VIEW_TYPE_LOADING_MORE = Integer.MAX_VALUE;

    @NonNull
    private final BaseDataAdapter mDataAdapter;
    /**
     * Mirrors the registered observers so unregisterAllAdapterDataObservers() can reach each of
     * them.
     */
    private final CopyAdapterDataObservable mObservable = new CopyAdapterDataObservable();

    private LoadMoreTask mCurLoadingTask;
    private boolean mDisplayLoadingView = true;
    private boolean mLoadingMore;
    private boolean mRefreshing;
    private WeakReference<OnRefreshCompletedListener> mOnRefreshCompletedListenerRef;

    public EndlessAdapter(@NonNull BaseDataAdapter dataAdapter) {
        mDataAdapter = dataAdapter;
    }

    private void cancelCurrentLoadingTask() {
        if (mCurLoadingTask != null) {
            mCurLoadingTask.cancel(true);
            mCurLoadingTask = null;
        }
        // Cleared even with no running task so a new load can start right away.
        mLoadingMore = false;
    }

    private void loadMoreInBackground() {
        // Only one load runs at a time; onPostExecute clears the flag.
        if (!mLoadingMore) {
            mLoadingMore = true;
            mCurLoadingTask = new LoadMoreTask(this);
            mCurLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Append the cached data returned from {@link #cacheInBackground()}.
     */
    protected abstract void appendCachedData();

    /**
     * This loader would be executed in background thread,
     * it should uses to get data and cache them.
     * By default, it will fire {@link #appendCachedData()} automatically.
     *
     * @return return true if need to append cached data,
     * otherwise return false if no new data.
     */
    protected abstract boolean cacheInBackground() throws Throwable;

    /**
     * Checks does there have any data in next page, this method would be called before
     * load data in background.
     *
     * @return true if has more data in next page.
     */
    protected abstract boolean hasMoreData();

    /**
     * Creates loading more view holder, override this to customize loading more feedback.
     *
     * @param parent the view group of loading view.
     */
    protected LoadingMoreViewHolder createLoadingMoreViewHolder(ViewGroup parent) {
        int loadingMoreResId = StyleUtils.obtainLoadingMoreLayoutResId(parent.getContext());
        LoadingMoreViewHolder vh = new LoadingMoreViewHolder(loadingMoreResId, parent);
        ViewGroup.LayoutParams layoutParams = vh.itemView.getLayoutParams();
        // Only under a StaggeredGridLayoutManager; other managers keep the layout params as they
        // are.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // by default, uses full span as loading more view.
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
        return vh;
    }

    public BaseDataAdapter getDataAdapter() {
        return mDataAdapter;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the loading row, so an empty data set still has one item.
        return mDataAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position (equal to the data count) is always the loading row.
        return position == mDataAdapter.getItemCount() ?
                VIEW_TYPE_LOADING_MORE : mDataAdapter.getItemViewType(position);
    }

    public boolean isEmpty() {
        return mDataAdapter.getItemCount() == 0;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mDataAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOADING_MORE) {
            LoadingMoreViewHolder vh = (LoadingMoreViewHolder) holder;
            // Binding the loading row is what triggers the next page load when the list reaches
            // its end.
            if (hasMoreData()) {
                if (mDisplayLoadingView) {
                    vh.show();
                }
                loadMoreInBackground();
            } else {
                vh.hide();
                // Stays false until refreshData() or setDisplayLoadingView(true) turns it back on.
                mDisplayLoadingView = false; // hide it anyway, since we know it has no more data.
            }
        } else {
            mDataAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING_MORE) {
            return createLoadingMoreViewHolder(parent);
        } else {
            return mDataAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mDataAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return mDataAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mDataAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mDataAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mDataAdapter.onViewRecycled(holder);
    }

    /**
     * Starts a load without waiting for the loading row to be bound.
     */
    void preloadInBackground() {
        loadMoreInBackground();
    }

    /**
     * Cancels previous request and reloads data in background.
     */
    public final void refreshData() {
        mRefreshing = true;
        mDisplayLoadingView = true; // shows loading view once when refreshing
        // Cancel before onPreRefreshData so a stale task is dropped before the subclass resets its
        // data.
        cancelCurrentLoadingTask();
        onPreRefreshData();
        loadMoreInBackground();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        mObservable.registerObserver(observer);
    }

    /**
     * Whether the loading view should be visible or not.
     *
     * @param display true to display the loading view, otherwise hide it.
     */
    public void setDisplayLoadingView(boolean display) {
        if (mDisplayLoadingView != display) {
            mDisplayLoadingView = display;
            // The loading row is always the last item.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnClickListener(Class<? extends BaseViewHolder> holderClass, OnClickViewHolderListener listener) {
        mDataAdapter.setOnClickListener(holderClass, listener);
    }

    public void setOnLongClickListener(Class<? extends BaseViewHolder> holderClass, OnLongClickViewHolderListener listener) {
        mDataAdapter.setOnLongClickListener(holderClass, listener);
    }

    public void setOnRecyclerViewClickListener(Class<? extends BaseViewHolder> holderClass,
                                               Class<? extends BaseViewHolder> recyclerViewHolderClass,
                                               OnClickViewHolderListener listener) {
        mDataAdapter.setOnRecyclerViewClickListener(holderClass, recyclerViewHolderClass, listener);
    }

    public void setOnRecyclerViewLongClickListener(Class<? extends BaseViewHolder> holderClass,
                                                   Class<? extends BaseViewHolder> recyclerViewHolderClass,
                                                   OnLongClickViewHolderListener listener) {
        mDataAdapter.setOnRecyclerViewLongClickListener(holderClass, recyclerViewHolderClass, listener);
    }

    /**
     * Sets refresh completed callback.
     *
     * @param listener the refresh completed listener.
     */
    public void setOnRefreshCompletedListener(OnRefreshCompletedListener listener) {
        // Held weakly; the caller must keep its own reference or the callback is lost.
        mOnRefreshCompletedListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Exceptions are only logged, so unregistering an unknown observer does not crash.
        try {
            super.unregisterAdapterDataObserver(observer);
            mObservable.unregisterObserver(observer);
        } catch (IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void unregisterAllAdapterDataObservers() {
        List<RecyclerView.AdapterDataObserver> observers = mObservable.getObservers();
        for (RecyclerView.AdapterDataObserver observer : observers) {
            // The parent's call goes straight to super, avoiding this class's override.
            super.unregisterAdapterDataObserver(observer);
        }
        mObservable.unregisterAll();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payloads, falls back to the full bind, which also handles the loading row.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payload binds go straight to the data adapter; this path must not be used for the
            // loading row.
            mDataAdapter.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Callback when refreshing data.
     */
    protected void onPreRefreshData() {
        // nop
    }

    /**
     * A Copy Adapter data observable, for getting the list of observers
     * in order to deregister them all at once.
     */
    private static class CopyAdapterDataObservable extends Observable<RecyclerView.AdapterDataObserver> {
        List<RecyclerView.AdapterDataObserver> getObservers() {
            // Returns the live list, not a copy.
            return mObservers;
        }
    }

    /**
     * Task for loading data.
     */
    private static class LoadMoreTask extends AsyncTaskCompat<Void, Void, Boolean> {
        private final WeakReference<EndlessAdapter> mAdapterRef;

        public LoadMoreTask(EndlessAdapter adapter) {
            // Weak, so a pending task does not keep the adapter alive.
            mAdapterRef = new WeakReference<>(adapter);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            EndlessAdapter adapter = mAdapterRef.get();
            if (adapter != null) {
                try {
                    result = adapter.cacheInBackground();
                } catch (Throwable t) {
                    if (!(t instanceof InterruptedException)) {
                        t.printStackTrace();
                    }
                    t.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean hasMoreData) {
            EndlessAdapter adapter = mAdapterRef.get();
            // Adapter was collected; the refresh listener never fires in that case.
            if (adapter == null) {
                return;
            }

            if (hasMoreData) {
                // Runs on the main thread, so appending and notifying happen there.
                adapter.appendCachedData();
            }
            adapter.mLoadingMore = false;
            // Rebinds the loading row, which starts the next load if hasMoreData() is still true.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);

            if (adapter.mRefreshing) {
                adapter.mRefreshing = false;
                if (adapter.mOnRefreshCompletedListenerRef != null) {
                    OnRefreshCompletedListener listener = adapter.mOnRefreshCompletedListenerRef.get();
                    if (listener != null) {
                        listener.onRefreshCompleted();
                    }
                }
            }
        }
    }
}
