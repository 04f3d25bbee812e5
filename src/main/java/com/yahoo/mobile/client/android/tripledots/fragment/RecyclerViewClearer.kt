/*
 * Detaches a RecyclerView from its adapter by setting the adapter to null.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.recyclerview.widget.RecyclerView

internal object RecyclerViewClearer : (RecyclerView) -> Unit {
    override fun invoke(view: RecyclerView) {
        view.adapter = null
    }
}
