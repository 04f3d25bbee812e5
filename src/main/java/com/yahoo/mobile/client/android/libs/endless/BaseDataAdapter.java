package com.yahoo.mobile.client.android.libs.endless;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by the exact runtime class of the holder, so a subclass needs its own registration.
     */
    private final Map<Class<? extends BaseViewHolder>, ViewHolderClickEventBinder> mClickViewHolderBinders = new HashMap<>();

    private final Map<Class<? extends BaseViewHolder>, ViewHolderLongClickEventBinder> mLongClickViewHolderBinders = new HashMap<>();

    /**
     * Outer key is the holder that owns an inner RecyclerView, inner key is the holder class
     * inside that list.
     */
    private final Map<Class<? extends BaseViewHolder>, Map<Class<? extends BaseViewHolder>, OnClickViewHolderListener>>
            mClickViewHolderRecyclerViewListeners = new HashMap<>();

    private final Map<Class<? extends BaseViewHolder>, Map<Class<? extends BaseViewHolder>, OnLongClickViewHolderListener>>
            mLongClickViewHolderRecyclerViewListeners = new HashMap<>();

    /**
     * Keyed by BaseViewHolder.getStateId(), which is the adapter position when data was last
     * bound.
     */
    private final SparseArray<Bundle> mViewHolderStates = new SparseArray<>();

    /**
     * Gets data by position.
     *
     * @param position the item position want to get.
     */
    public abstract Object getData(int position);

    /**
     * Sets click event listeners.
     *
     * If has not clickable view from current view holder or there is no listeners need to set,
     * won't do anything.
     */
    private void setClickEventListeners(BaseViewHolder holder, ViewHolderClickEventBinder binder) {
        if (holder != null && binder != null) {
            // Listeners are attached once per holder instance; a recycled holder keeps its
            // binding, so a later setOnClickListener only swaps the callback inside the shared
            // binder.
            if (!holder.hasClickEventBinder()) {
                View[] clickableViews = holder.getClickableViews();
                if (clickableViews != null) {
                    for (View view : clickableViews) {
                        binder.listenClickEvent(holder, view);
                    }
                }
                // Set even when there are no clickable views, so getClickableViews() is never
                // asked again for this holder.
                holder.setHasClickEventBinder(true);
            }
        }
    }

    private void setLongClickEventListeners(BaseViewHolder holder,
                                            ViewHolderLongClickEventBinder binder) {
        if (holder != null && binder != null) {
            if (!holder.hasLongClickEventBinder()) {
                View[] longClickableViews = holder.getLongClickableViews();
                if (longClickableViews != null) {
                    for (View view : longClickableViews) {
                        binder.listenLongClickEvent(holder, view);
                    }
                }
                holder.setHasLongClickEventBinder(true);
            }
        }
    }

    /**
     * Clears all view holder's states.
     */
    public final void clearViewHolderStates() {
        mViewHolderStates.clear();
    }

    @Override
    @CallSuper
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // Data is set first so getStateId() below reflects this bind's position.
            baseViewHolder.setData(getData(position));

            Class<? extends BaseViewHolder> holderClass = baseViewHolder.getClass();
            setClickEventListeners(baseViewHolder, mClickViewHolderBinders.get(holderClass));
            setLongClickEventListeners(baseViewHolder, mLongClickViewHolderBinders.get(holderClass));
            // Inner RecyclerView listeners are applied after the direct ones, so they take effect
            // last.
            setClickEventListeners(baseViewHolder, mClickViewHolderRecyclerViewListeners.get(holderClass));
            setLongClickEventListeners(baseViewHolder, mLongClickViewHolderRecyclerViewListeners.get(holderClass));

            // Only states saved on detach exist here; a holder with no saved state is left as
            // bound.
            Bundle savedState = mViewHolderStates.get(baseViewHolder.getStateId());
            if (savedState != null) {
                baseViewHolder.restoreState(savedState);
            }
        }
    }

    @Override
    @CallSuper
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Saving on detach lets a holder scrolled back into view get its state restored in
        // onBindViewHolder.
        saveViewHolderState(holder);
    }

    /**
     * Saves the view holder's state.
     */
    public final void saveViewHolderState(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            Bundle state = baseViewHolder.getSavedState();
            // A null state leaves any earlier entry for this position unchanged rather than
            // removing it.
            if (state != null) {
                mViewHolderStates.put(baseViewHolder.getStateId(), state);
            }
        }
    }

    /**
     * Sets click event listener for a specific view holder.
     *
     * @param holderClass the view holder's class which need to get the click event.
     * @param listener    the listener which wants to get the click event.
     */
    public void setOnClickListener(Class<? extends BaseViewHolder> holderClass, OnClickViewHolderListener listener) {
        // One binder per holder class; calling again replaces only its callback, so views already
        // bound pick up the new listener.
        ViewHolderClickEventBinder binder = mClickViewHolderBinders.get(holderClass);
        if (binder == null) {
            binder = new ViewHolderClickEventBinder();
            mClickViewHolderBinders.put(holderClass, binder);
        }
        binder.setCallback(listener);
    }

    /**
     * Sets long click event listener for a specific view holder.
     *
     * @param holderClass the view holder's class which need to get the long click event.
     * @param listener    the listener which wants to get the long click event.
     */
    public void setOnLongClickListener(Class<? extends BaseViewHolder> holderClass, OnLongClickViewHolderListener listener) {
        ViewHolderLongClickEventBinder binder = mLongClickViewHolderBinders.get(holderClass);
        if (binder == null) {
            binder = new ViewHolderLongClickEventBinder();
            mLongClickViewHolderBinders.put(holderClass, binder);
        }
        binder.setCallback(listener);
    }

    /**
     * Sets click event listener from view holder's internal recycler view.
     *
     * @param holderClass the view holder's class which need to get the inner recycler view click event.
     * @param listener    the listener which wants to get the click event.
     */
    public void setOnRecyclerViewClickListener(Class<? extends BaseViewHolder> holderClass,
                                               Class<? extends BaseViewHolder> recyclerViewHolderClass,
                                               OnClickViewHolderListener listener) {
        Map<Class<? extends BaseViewHolder>, OnClickViewHolderListener> recyclerViewListeners;
        recyclerViewListeners = mClickViewHolderRecyclerViewListeners.get(holderClass);
        if (recyclerViewListeners == null) {
            recyclerViewListeners = new HashMap<>();
            mClickViewHolderRecyclerViewListeners.put(holderClass, recyclerViewListeners);
        }
        // A second call with the same inner class replaces the earlier listener.
        recyclerViewListeners.put(recyclerViewHolderClass, listener);
    }

    /**
     * Sets long click event listener from view holder's internal recycler view.
     *
     * @param holderClass             the view holder's class which need to get the inner recycler view long click event.
     * @param recyclerViewHolderClass the inner recycler view's view holder class.
     * @param listener                the listener which wants to get the long click event.
     */
    public void setOnRecyclerViewLongClickListener(Class<? extends BaseViewHolder> holderClass,
                                                   Class<? extends BaseViewHolder> recyclerViewHolderClass,
                                                   OnLongClickViewHolderListener listener) {
        Map<Class<? extends BaseViewHolder>, OnLongClickViewHolderListener> recyclerViewListeners;
        recyclerViewListeners = mLongClickViewHolderRecyclerViewListeners.get(holderClass);
        if (recyclerViewListeners == null) {
            recyclerViewListeners = new HashMap<>();
            mLongClickViewHolderRecyclerViewListeners.put(holderClass, recyclerViewListeners);
        }
        recyclerViewListeners.put(recyclerViewHolderClass, listener);
    }

    private void setClickEventListeners(BaseViewHolder holder,
                                        Map<Class<? extends BaseViewHolder>, OnClickViewHolderListener> recyclerViewListeners) {
        if (holder != null && recyclerViewListeners != null) {
            if (!holder.hasClickRecyclerViewEventBinder()) {
                RecyclerView clickableRecyclerView = holder.getClickableRecyclerView();
                if (clickableRecyclerView != null) {
                    RecyclerView.Adapter adapter = clickableRecyclerView.getAdapter();
                    // Inner adapters of other types are skipped and the flag stays false, so this
                    // is retried on the next bind.
                    if (adapter instanceof BaseDataAdapter) {
                        BaseDataAdapter dataAdapter = (BaseDataAdapter) adapter;
                        for (Map.Entry<Class<? extends BaseViewHolder>, OnClickViewHolderListener> entry : recyclerViewListeners.entrySet()) {
                            dataAdapter.setOnClickListener(entry.getKey(), entry.getValue());
                        }
                        // Set only after the listeners are copied, so a holder whose inner adapter
                        // is not ready yet is tried again.
                        holder.setHasClickRecyclerViewEventBinder(true);
                    }
                }
            }
        }
    }

    private void setLongClickEventListeners(BaseViewHolder holder,
                                            Map<Class<? extends BaseViewHolder>, OnLongClickViewHolderListener> recyclerViewListeners) {
        if (holder != null && recyclerViewListeners != null) {
            if (!holder.hasLongClickRecyclerViewBinder()) {
                RecyclerView longClickableRecyclerView = holder.getLongClickableRecyclerView();
                if (longClickableRecyclerView != null) {
                    RecyclerView.Adapter adapter = longClickableRecyclerView.getAdapter();
                    if (adapter instanceof BaseDataAdapter) {
                        BaseDataAdapter dataAdapter = (BaseDataAdapter) adapter;
                        for (Map.Entry<Class<? extends BaseViewHolder>, OnLongClickViewHolderListener> entry : recyclerViewListeners.entrySet()) {
                            dataAdapter.setOnLongClickListener(entry.getKey(), entry.getValue());
                        }
                        // Set only after the listeners are copied, so a holder whose inner adapter
                        // is not ready yet is tried again.
                        holder.setHasLongClickRecyclerViewEventBinder(true);
                    }
                }
            }
        }
    }
}
