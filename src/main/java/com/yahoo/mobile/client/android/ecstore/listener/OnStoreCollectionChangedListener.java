/*
 * Reports a store's collection state changing, with the triggering view, the store and the
 * isCollected flag.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECStore;

import org.jetbrains.annotations.NotNull;

public interface OnStoreCollectionChangedListener {

  void onStoreCollectionChanged(@NotNull View view, @NotNull ECStore store, boolean isCollected);
}
