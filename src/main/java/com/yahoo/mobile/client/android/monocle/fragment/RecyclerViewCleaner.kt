/*
 * Drops every scroll listener from a RecyclerView and clears its adapter.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import androidx.recyclerview.widget.RecyclerView

internal object RecyclerViewCleaner : (RecyclerView) -> Unit by { it.run {
    clearOnScrollListeners()
    adapter = null
}}
