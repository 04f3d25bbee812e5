/*
 * Defines how one kind of ShpUiModel is shown in a RecyclerView: create its typed view holder,
 * then bind each item into it.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

interface ShpAdapterDelegate<T : ShpUiModel<*>, R : RecyclerView.ViewHolder> {
    fun onCreateViewHolder(parent: ViewGroup): R

    fun onBindViewHolder(holder: R, item: T)

    // Payload-aware binding falls back to a full bind by default.
    fun onBindViewHolder(holder: R, item: T, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    /**
     * Does nothing unless a delegate overrides it.
     */
    fun clearData() = Unit
}
