/*
 * Contract for a delegate that creates a view holder from a parent, then binds non-null data of
 * type T.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface RecyclerViewDelegate<T : Any> {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: T)
}
