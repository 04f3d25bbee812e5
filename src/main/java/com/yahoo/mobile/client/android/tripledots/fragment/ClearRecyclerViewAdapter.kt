/*
 * Detaches a RecyclerView's adapter by setting it to null whenever invoked.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.recyclerview.widget.RecyclerView

internal object ClearRecyclerViewAdapter : (RecyclerView) -> Unit {
    override fun invoke(view: RecyclerView) {
        view.adapter = null
    }
}
