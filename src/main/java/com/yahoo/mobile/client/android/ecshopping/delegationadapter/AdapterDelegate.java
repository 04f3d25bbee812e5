package com.yahoo.mobile.client.android.ecshopping.delegationadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A delegate that creates and binds view holders for one item type of an adapter.
 *
 * @param <T> Supported item type
 * @param <R> ViewHolder type
 */
public interface AdapterDelegate<T extends UIModel<?>, R extends RecyclerView.ViewHolder> {
    /**
     * Inflate a view holder
     *
     * @param parent ViewHolder's group parent
     * @return ViewHolder instance
     */
    @NotNull
    R onCreateViewHolder(@NotNull ViewGroup parent);

    /**
     * Bind data and UI
     *
     * @param holder View holder
     * @param item Item to bind
     */
    void onBindViewHolder(@NotNull R holder, @NotNull T item);

    /**
     * Bind data and UI with payloads
     *
     * @param holder View holder
     * @param item Item to bind
     * @param payloads payloads to bind
     */
    default void onBindViewHolder(@NotNull R holder, @NotNull T item, @NotNull List<? extends Object> payloads) {
        onBindViewHolder(holder, item);
    }
}
