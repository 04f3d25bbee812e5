package com.yahoo.mobile.client.android.ecshopping.adapters.endless;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import defaults.FragmentEventAdapterDelegateDefaults;

/**
 * {@link FragmentEventAdapter} implements {@link FragmentEventAdapterDelegate} by forwarding
 * every event to the delegate's default behaviour.
 */
public abstract class FragmentEventAdapter implements FragmentEventAdapterDelegate {

    /**
     * Every override hands itself to the shared defaults, so the default acts on this instance. A
     * subclass override replaces the default unless it calls super.
     */
    @Override
    public void onFragmentLogScreen() {
        FragmentEventAdapterDelegateDefaults.onFragmentLogScreen(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // outState may be null per the interface, and is forwarded as is.
        FragmentEventAdapterDelegateDefaults.onSaveInstanceState(this, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        FragmentEventAdapterDelegateDefaults.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onFragmentHiddenChange(boolean hidden) {
        FragmentEventAdapterDelegateDefaults.onFragmentHiddenChange(this, hidden);
    }

    @Override
    public void onFragmentScrollChanged(RecyclerView recyclerView, int newState) {
        // recyclerView and newState are forwarded unchanged.
        FragmentEventAdapterDelegateDefaults.onFragmentScrollChanged(this, recyclerView, newState);
    }
}
