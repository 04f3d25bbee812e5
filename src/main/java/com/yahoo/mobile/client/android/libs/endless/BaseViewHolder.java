package com.yahoo.mobile.client.android.libs.endless;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * A base view holder of infinite list.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private boolean mHasClickEventBinder;
    private boolean mHasClickRecyclerViewEventBinder;
    private boolean mHasLongClickEventBinder;
    private boolean mHasLongClickRecyclerViewEventBinder;
    /**
     * Position recorded at bind time; used as the key for saved view state.
     */
    private int mStateId;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(@LayoutRes int layoutRes, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * Gets the bind data.
     */
    public final Object getData() {
        // Data is kept as a tag on itemView rather than in a field.
        return itemView.getTag(R.id.endless_adapterData);
    }

    /**
     * Gets the bind data by the expected class. If the data is not the expected instance, returns a null.
     */
    public final <T> T getData(Class<T> dataClass) {
        Object data = itemView.getTag(R.id.endless_adapterData);
        // Null data or a data object of another type both yield null.
        if (dataClass.isInstance(data)) {
            return dataClass.cast(data);
        }
        return null;
    }

    /**
     * Restores views' state with saved bundle.
     */
    protected void restoreState(@NonNull Bundle savedState) {
        // nop
    }

    /**
     * Saves views' state to Bundle.
     */
    protected Bundle getSavedState() {
        // Returning null means nothing is saved for this holder.
        return null;
    }

    /**
     * Gets interest views for setting click listeners.
     *
     * @return view array need to set click event listener.
     */
    protected View[] getClickableViews() {
        return null;
    }

    /**
     * Gets interest views for setting click listeners. It would be called after clickable views
     * getting the listener. In other words, this listener will override previous setting which
     * indicates by getClickableViews() method.
     *
     * @return a recycler view which contains clickable views in their view holder.
     */
    protected RecyclerView getClickableRecyclerView() {
        return null;
    }

    /**
     * Gets interest views for setting long click listeners.
     *
     * @return view array need to set long click event listener.
     */
    protected View[] getLongClickableViews() {
        return null;
    }

    /**
     * Gets interest views for setting long click listeners. It would be called after clickable views
     * getting the listener. In other words, this listener will override previous setting which
     * indicates by getLongClickableViews() method.
     *
     * @return a recycler view which contains long clickable views in their view holder.
     */
    protected RecyclerView getLongClickableRecyclerView() {
        return null;
    }
    final int getStateId() {
        return mStateId;
    }

    public final boolean hasClickEventBinder() {
        return mHasClickEventBinder;
    }

    final boolean hasClickRecyclerViewEventBinder() {
        return mHasClickRecyclerViewEventBinder;
    }

    public final boolean hasLongClickEventBinder() {
        return mHasLongClickEventBinder;
    }

    final boolean hasLongClickRecyclerViewBinder() {
        return mHasLongClickRecyclerViewEventBinder;
    }

    /**
     * Binds the data with the specific item position.
     */
    public final void setData(Object data) {
        // getAdapterPosition() can be NO_POSITION (-1) if called outside a bind in progress.
        mStateId = getAdapterPosition();
        itemView.setTag(R.id.endless_adapterData, data);
    }

    public final void setHasClickEventBinder(boolean hasBinder) {
        mHasClickEventBinder = hasBinder;
    }

    final void setHasClickRecyclerViewEventBinder(boolean hasBinder) {
        mHasClickRecyclerViewEventBinder = hasBinder;
    }

    public final void setHasLongClickEventBinder(boolean hasBinder) {
        mHasLongClickEventBinder = hasBinder;
    }

    final void setHasLongClickRecyclerViewEventBinder(boolean hasBinder) {
        mHasLongClickRecyclerViewEventBinder = hasBinder;
    }
}
