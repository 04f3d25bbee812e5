/*
 * Routes clicks from views registered with listenClickEvent to every callback added through
 * setCallback that has not yet been garbage-collected. Registering sets this object as the view's
 * click listener and tags the view with its holder. onClick reads that tag back and passes the
 * holder and the clicked view's id to each live listener.
 */
package com.yahoo.mobile.client.android.libs.endless;

import android.util.SparseArray;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.core.R;

import java.lang.ref.WeakReference;

public class ViewHolderClickEventBinder implements View.OnClickListener {
    /**
     * Keyed by the listener's hashCode, so registering the same listener twice replaces its entry.
     * Weak references let listeners be collected, after which they are skipped.
     */
    private final SparseArray<WeakReference<OnClickViewHolderListener>> mListenerRefs
            = new SparseArray<>();

    public BaseViewHolder listenClickEvent(BaseViewHolder viewHolder) {
        return listenClickEvent(viewHolder, viewHolder.itemView);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.endless_clickedViewHolder);
        if (!(tag instanceof BaseViewHolder)) {
            return;
        }

        BaseViewHolder viewHolder = (BaseViewHolder) tag;
        for (int i = 0; i < mListenerRefs.size(); i++) {
            OnClickViewHolderListener listener = mListenerRefs.valueAt(i).get();
            if (listener != null) {
                listener.onViewHolderClicked(viewHolder, view.getId());
            }
        }
    }

    public void setCallback(OnClickViewHolderListener listener) {
        mListenerRefs.put(listener.hashCode(), new WeakReference<>(listener));
    }

    public BaseViewHolder listenClickEvent(BaseViewHolder viewHolder, View view) {
        view.setOnClickListener(this);
        view.setTag(R.id.endless_clickedViewHolder, viewHolder);
        return viewHolder;
    }
}
