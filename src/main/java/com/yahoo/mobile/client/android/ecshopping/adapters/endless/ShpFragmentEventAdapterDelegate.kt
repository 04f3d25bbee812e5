/*
 * Fragment event callbacks for adapters; each has an empty default, so implementers override only
 * the events they need.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.endless

import androidx.recyclerview.widget.RecyclerView

interface ShpFragmentEventAdapterDelegate {
    //mark: 當前 adapter 綁定的 fragment 是否顯示狀態改變
    fun onFragmentHiddenChange(hidden: Boolean) {}

    fun onFragmentLogScreen() {}

    fun onFragmentScrollChanged(recyclerView: RecyclerView, newState: Int) {}
}
