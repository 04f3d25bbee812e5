/*
 * Generic task completion callback whose result argument may be null.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import androidx.annotation.Nullable;

public interface OnTaskCompletedListener<T> {

    public void onTaskCompleted(@Nullable T t);
}
