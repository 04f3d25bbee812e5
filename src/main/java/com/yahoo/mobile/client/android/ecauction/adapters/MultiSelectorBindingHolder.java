/*
 * Registers each rebound holder with its MultiSelector's tracker under its current adapter
 * position, so rebindAll can later find live holders and refresh their selected state.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RebindReportingHolder;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class MultiSelectorBindingHolder extends RebindReportingHolder implements SelectableHolder {

    private final MultiSelector selector;

    public MultiSelectorBindingHolder(final View view, final MultiSelector selector) {
        super(view);
        this.selector = selector;
    }

    @Override
    protected void onRebind() {
        MultiSelector selector = this.selector;
        int position = getAdapterPosition();
        getItemId();
        // The weak reference lets the holder be collected while still listed.
        selector.holderTracker.holdersByPosition.put(position, new WeakReference<>(this));
    }
}
