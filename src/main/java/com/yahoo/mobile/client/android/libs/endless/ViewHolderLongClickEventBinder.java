/*
 * Uses the same tag-and-dispatch scheme as the click binder, but for long clicks.
 * listenLongClickEvent tags the view with its holder and installs this listener, and onLongClick
 * offers the holder and view id to the registered callbacks in turn.
 */
package com.yahoo.mobile.client.android.libs.endless;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;

import java.lang.ref.WeakReference;

public class ViewHolderLongClickEventBinder implements View.OnLongClickListener {
    private final SparseArray<WeakReference<OnLongClickViewHolderListener>> mListenerRefs
            = new SparseArray<>();

    public RecyclerView.ViewHolder listenLongClickEvent(RecyclerView.ViewHolder viewHolder) {
        return listenLongClickEvent(viewHolder, viewHolder.itemView);
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag(R.id.endless_longClickViewHolder);
        if (!(tag instanceof BaseViewHolder)) {
            return false;
        }

        BaseViewHolder viewHolder = (BaseViewHolder) tag;
        for (int i = 0; i < mListenerRefs.size(); i++) {
            OnLongClickViewHolderListener listener = mListenerRefs.valueAt(i).get();
            // Stops at the first listener that returns true and reports the event as consumed, so
            // later listeners are not called. Returns false when none consume it.
            if (listener != null && listener.onViewHolderLongClicked(viewHolder, view.getId())) {
                return true;
            }
        }

        return false;
    }

    public void setCallback(OnLongClickViewHolderListener listener) {
        mListenerRefs.put(listener.hashCode(),  new WeakReference<>(listener));
    }

    /**
     * Accepts any RecyclerView.ViewHolder, but onLongClick only dispatches when the tag is a
     * BaseViewHolder.
     */
    public RecyclerView.ViewHolder listenLongClickEvent(RecyclerView.ViewHolder viewHolder, View view) {
        view.setOnLongClickListener(this);
        view.setTag(R.id.endless_longClickViewHolder, viewHolder);
        return viewHolder;
    }
}
