/*
 * Maps positions to weakly held SelectableHolder references, so the tracked holders can still be
 * garbage-collected.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class WeakHolderTracker {
    SparseArray<WeakReference<SelectableHolder>> holdersByPosition = new SparseArray<>();
}
