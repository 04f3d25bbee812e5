/*
 * Stand-in for com.commonsware.cwac.endless.EndlessAdapter (the CWAC EndlessAdapter library, not
 * served by a Maven registry here), with the members the app calls: a list adapter that wraps
 * another one and adds a pending row at the end; showing that row asks the subclass for more data
 * (cacheInBackground, on a background thread or, with setRunInBackground(false), on the calling
 * thread until onDataReady is called), then appends it (appendCachedData) and refreshes the list.
 * As the app's version does, it also listens for pull-to-refresh and then reloads the first page.
 */
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EndlessAdapter extends BaseAdapter implements PullToRefreshBase.OnRefreshListener {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ListAdapter wrapped;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean keepOnAppending = new AtomicBoolean(true);
    private boolean runInBackground = true;
    private boolean isLoading = false;
    private RefreshCompleteListener refreshCompleteListener;

    /**
     * True from a pull-to-refresh until the subclass has replaced its data with the reloaded page.
     */
    protected boolean isRefreshing = false;

    public EndlessAdapter(Context context, ListAdapter wrapped) {
        this.context = context;
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Fetches the next page; returns whether more pages may follow. Runs on a background thread
     * unless setRunInBackground(false) was called.
     */
    protected abstract boolean cacheInBackground() throws Exception;

    /**
     * Moves the fetched page into the wrapped adapter; runs on the main thread.
     */
    protected abstract void appendCachedData();

    /**
     * An animation for the pending row, or null for none.
     */
    protected Animation getPendingViewAnimation() {
        return null;
    }

    protected Context getContext() {
        return context;
    }

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public void setRefreshCompleteListener(RefreshCompleteListener listener) {
        this.refreshCompleteListener = listener;
    }

    public boolean getKeepOnAppending() {
        return keepOnAppending.get();
    }

    public void stopAppending() {
        setKeepOnAppending(false);
    }

    public void restartAppending() {
        setKeepOnAppending(true);
    }

    private void setKeepOnAppending(boolean newValue) {
        boolean same = newValue == keepOnAppending.getAndSet(newValue);
        if (!same) {
            notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh: reloads the first page (cacheInBackground sees isRefreshing).
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        restartAppending();
        appendNewData();
    }

    /**
     * With setRunInBackground(false): the data asked for in cacheInBackground is ready.
     */
    public void onDataReady() {
        isLoading = false;
        appendCachedData();
        notifyDataSetChanged();
        if (refreshCompleteListener != null) {
            refreshCompleteListener.onRefreshComplete();
        }
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending.get() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < wrapped.getCount() || !keepOnAppending.get()) {
            return position < wrapped.getCount() ? wrapped.getView(position, convertView, parent) : null;
        }
        appendNewData();
        return getPendingView(parent);
    }

    /**
     * The row shown while the next page loads.
     */
    protected View getPendingView(ViewGroup parent) {
        FrameLayout row = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        row.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Animation animation = getPendingViewAnimation();
        if (animation != null) {
            progressBar.startAnimation(animation);
        }
        return row;
    }

    /**
     * Starts loading the next page, unless a load is already running.
     */
    protected void appendNewData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!runInBackground) {
            try {
                keepOnAppending.set(cacheInBackground());
            } catch (Exception e) {
                keepOnAppending.set(false);
                isLoading = false;
            }
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean more;
                try {
                    more = cacheInBackground();
                } catch (Exception e) {
                    more = false;
                }
                final boolean keep = more;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        keepOnAppending.set(keep);
                        onDataReady();
                    }
                });
            }
        });
    }
}
