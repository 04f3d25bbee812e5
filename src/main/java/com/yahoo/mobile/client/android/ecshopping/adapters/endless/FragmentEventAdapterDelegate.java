/*
 * Each fragment event hook is a no-op by default, so an implementer overrides only the events it
 * cares about: screen logging, state save and restore, hidden changes and list scroll changes.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.endless;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface that adapters can implement to respond to fragment events.
 */
public interface FragmentEventAdapterDelegate {


    default void onFragmentLogScreen() {
    }

    /**
     * Both state bundles are nullable, so overrides must check before reading or writing.
     */
    default void onSaveInstanceState(@Nullable Bundle outState) {
    }

    default void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
    }

    default void onFragmentHiddenChange(boolean hidden) {
    }

    default void onFragmentScrollChanged(RecyclerView recyclerView, int newState) {
    }
}
