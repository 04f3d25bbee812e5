package com.yahoo.mobile.client.android.ecshopping.adapters.endless;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link FragmentEventAdapter} implements {@link FragmentEventAdapterDelegate} by forwarding
 * every event to the delegate's default behaviour.
 */
public abstract class FragmentEventAdapter implements FragmentEventAdapterDelegate {

    /**
     * Every override runs the interface default, which acts on this instance. A
     * subclass override replaces the default unless it calls super.
     */
    @Override
    public void onFragmentLogScreen() {
        FragmentEventAdapterDelegate.super.onFragmentLogScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // outState may be null per the interface, and is forwarded as is.
        FragmentEventAdapterDelegate.super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        FragmentEventAdapterDelegate.super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onFragmentHiddenChange(boolean hidden) {
        FragmentEventAdapterDelegate.super.onFragmentHiddenChange(hidden);
    }

    @Override
    public void onFragmentScrollChanged(RecyclerView recyclerView, int newState) {
        // recyclerView and newState are forwarded unchanged.
        FragmentEventAdapterDelegate.super.onFragmentScrollChanged(recyclerView, newState);
    }
}
