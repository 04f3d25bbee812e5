/*
 * Extends the generic adapter delegate contract with a span count, so code holding these delegates
 * can ask each one for its span value.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate;
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel;

public interface DynamicSpanAdapterDelegate<T extends UIModel<Object>, R extends RecyclerView.ViewHolder> extends AdapterDelegate<T, R> {
    int getSpanCount();
}
